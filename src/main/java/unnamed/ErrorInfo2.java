/*
 * Serializable pair of an integer error code and its message, filled and read through public
 * fields.
 */
package unnamed;

import java.io.Serializable;

public final class ErrorInfo2 implements Serializable {

    private static final long serialVersionUID = -6117288668750540076L;

    /**
     * 错误代码
     */
    public int errorCode;

    /**
     * 错误信息
     */
    public String errorMessage;

}
