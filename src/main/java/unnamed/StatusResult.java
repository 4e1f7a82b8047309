/*
 * Serializable wrapper around a single integer status.
 */
package unnamed;

import java.io.Serializable;

public final class StatusResult implements Serializable {

    private static final long serialVersionUID = -4354180821079346641L;

    public int status;

}
