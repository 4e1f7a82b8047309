/*
 * Hands the stored keys and values to the callback's getDetail on a new thread, so getLoginInfo
 * returns without waiting.
 */
package cn.com.ixvelor.yxt.forpaybiz;

import cn.com.ixvelor.yxt.interfaces.IforPayLogin;

public class UserForPayLogin
{

	private String[] keys;
	private String[] vals;
	private IforPayLogin ifpl;

	public UserForPayLogin(String[] keys, String[] vals, IforPayLogin ifpl) {
		super();
		this.keys = keys;
		this.vals = vals;
		this.ifpl = ifpl;
	}

	public void getLoginInfo()
	{

		Thread t = new Thread()
		{
			public void run() {
				ifpl.getDetail(keys, vals);
			}
		};

		t.start();

	}

}
