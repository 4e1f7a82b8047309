/*
 * Holds one static version number. Because it is static, it is not written when an instance is
 * serialized.
 */
package unnamed;

import java.io.Serializable;

public final class Constants implements Serializable {
	private static final long serialVersionUID = -9175363175981928120L;
	
    public static int version;
}
