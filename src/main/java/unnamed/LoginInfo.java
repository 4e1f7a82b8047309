/*
 * Serializable login record. account and password start as empty strings, so a new instance never
 * has them null.
 */
package unnamed;

import java.io.Serializable;

public final class LoginInfo implements Serializable {
    private static final long serialVersionUID = 8336728952244374291L;
    public String account = "";
    public String password = "";
    public String puId;
    public String diskNumber;
}
