/*
 * Abstract holder for login keys, values and a callback. Each Login call builds a fresh
 * UserForPayLogin from them and starts its lookup.
 */
package cn.com.ixvelor.yxt.forpaybiz;

import cn.com.ixvelor.yxt.interfaces.IforPayLogin;

public abstract class UserForPay
{
	private UserForPayLogin ufpl;
	private String[] keys;
	private String[] vals;
	private IforPayLogin ifpl;

	public UserForPay(String[] keys, String[] vals, IforPayLogin ifpl) {
		super();

		this.keys = keys;
		this.vals = vals;
		this.ifpl = ifpl;
	}

	public void Login()
	{

		ufpl = new UserForPayLogin(keys, vals, ifpl);

		ufpl.getLoginInfo();

	}

}
