/*
 * Sends a password change to the login endpoint and hands the outcome to an
 * IChangePwdResultDealer. changePwd builds the form parameters and passes this object as the
 * callback to CommunicateWithServer, which later calls doit with the parsed reply. The result
 * therefore comes through the dealer, never as a return value.
 */
package cn.com.evdevan.android.login.control;

import cn.com.evdevan.android.login.itf.IChangePwdResultDealer;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes a password with the old one; the result reaches the dealer as the reply's code and message.
 */
public class ClientChangePwd implements ICommunicateResultDealer {

	private String baseurl;
	private IChangePwdResultDealer dealer;

	public ClientChangePwd(String serverurl, IChangePwdResultDealer dealer) {
		// The action path is fixed at construction, so one instance always talks to one server.
		this.baseurl = serverurl + "/ajaxLoginSystem.do";
		this.dealer = dealer;
	}

	public void changePwd(String passid, String oldPwd, String newPwd) {
		Map<String, String> params = new HashMap<String, String>();
		// "method" selects the server action, and the old password goes as "userpwd" beside the
		// new one.
		params.put("method", "ajaxJybJSON_003ChangePwd");
		params.put("passid", passid);
		params.put("userpwd", oldPwd);
		params.put("newpwd", newPwd);
		CommunicateWithServer.doit(this.baseurl, params, this);
	}

	@Override
	public void doit(TopsJSonObject json) {
		dealer.changePwdResult(json.getErrorCode(), json.getMsg());
	}
}
