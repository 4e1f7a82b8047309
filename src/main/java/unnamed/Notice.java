/*
 * Serializable holder for the text of a single notice.
 */
package unnamed;

import java.io.Serializable;

/**
 * 公告
 *
 */
public final class Notice implements Serializable {

    private static final long serialVersionUID = -445206113445016973L;

    public String message;

}
