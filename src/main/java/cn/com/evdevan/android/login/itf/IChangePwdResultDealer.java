package cn.com.evdevan.android.login.itf;

/**
 * Callback for the result of a password change, reported as a status and a message.
 */
public interface IChangePwdResultDealer
{
	/**
	 * 修改密码保存者使用
	 * 
	 * @param status
	 * @param msg
	 */
	void changePwdResult(String status, String msg);

}
