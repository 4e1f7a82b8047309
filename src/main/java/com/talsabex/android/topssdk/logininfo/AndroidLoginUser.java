/*
 * Base type for the signed-in user that AndoridLoginUserManager saves and restores. It holds the
 * RSA client, ticket and login time, while subclasses supply the user id and the JSON form of
 * their own fields.
 */
package com.talsabex.android.topssdk.logininfo;

import com.talsabex.android.topssdk.utils.RSAClient;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import org.json.JSONObject;

public abstract class AndroidLoginUser
{
	
	private RSAClient rsaClient;
	private long loginTime;
	private String ticket;
	
	public RSAClient getRsaClient() {
		return rsaClient;
	}
	public void setRsaClient(RSAClient rsaClient) {
		this.rsaClient = rsaClient;
	}
	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	public String getTicket() {
		return ticket;
	}
	public void setTicket(String ticket) {
		this.ticket = ticket;
	}
	/**
	 * The manager calls this after setLoginUserId and setTicket, passing the JSON that toJson
	 * produced earlier; throwing makes the whole load return null.
	 */
	public abstract void fromJSON(TopsJSonObject json) throws Exception;
	public abstract JSONObject toJson();
	public abstract String getLoginUserId();
	public abstract void setLoginUserId(String loginUserId);
}
