/*
 * Serializable user profile: user name, nickname and email, plus audio flag, mpId and paramId
 * strings.
 */
package unnamed;

import java.io.Serializable;

public final class UserInfo2 implements Serializable {
	
	
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7223598250507560492L;
	public String userName;
	public String nickName;
	public String email;
	public String audioFlag;
	public String mpId;
	public String paramId;
}
