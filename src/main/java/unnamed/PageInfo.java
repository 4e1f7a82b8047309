/*
 * Status and retMsg pair. DelMpRequest fills both from the DelMP reply.
 */
package unnamed;

import java.io.Serializable;

public final class PageInfo implements Serializable {
	private static final long serialVersionUID = -8542712076816290678L;
	public int status;
//	 返回的文本信息
	public String retMsg;
}
