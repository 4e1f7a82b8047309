/*
 * Sends password-login and organization-selection requests to the login endpoint and turns the
 * replies into calls on an ILoginResultDealer. Requests use CommunicateWithServer.doLogin with
 * this object as dealer, and doit branches on the method parameter the response echoes back. A
 * successful password login yields roles when a result set is present, and a single UserInfo
 * otherwise. Every other method, and every failure outside password login, goes to getInfo.
 */
package cn.com.evdevan.android.login.control;

import cn.com.evdevan.android.login.itf.ILoginResultDealer;
import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.evdevan.android.login.model.UserRole;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientLoginB implements ICommunicateResultDealer {

	private String baseurl = "http://10.66.27.122:8080/commonbackground/ajaxLoginSystem.do";
	private ILoginResultDealer listShower = null;

	public ClientLoginB(String serverurl, ILoginResultDealer listShower) {
		// The endpoint is built once from serverurl, and both request methods post to it.
		this.baseurl = serverurl + "/ajaxLoginSystem.do";
		this.listShower = listShower;
	}

	public void loginByPwd(String passid, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_002PassLogin");
		params.put("wherefrom", "android");
		params.put("passid", passid);
		params.put("userpwd", pwd);

		SDKLog.debug("loginByPwd");
		// The boolean from doLogin is only written to the log; callers that need it should use
		// selectLoginOrg's return value.
		SDKLog.debug(Boolean.valueOf(CommunicateWithServer.doLogin(this.baseurl, params, this)));
	}

	public boolean selectLoginOrg(String userid, String orgid, String key) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_011SelectLoginOrgAndUser");
		params.put("wherefrom", "android");
		params.put("userid", userid);
		params.put("orgid", orgid);
		params.put("key", key);

		return CommunicateWithServer.doLogin(this.baseurl, params, this);
	}

	@Override
	public void doit(TopsJSonObject response) {
		SDKLog.debug(response.toString());
		if (("ajaxJybJSON_002PassLogin").equals(response.getHttpCmdParameters()
				.get("method"))) {
			// When the result set exists it wins over the single result object, and the response
			// is treated as a role list.
			if ("0".equals(response.getErrorCode())) {
				List<TopsJSonObject> rs = response.getResultSetObject();
				if (rs==null) {
					TopsJSonObject resultObject = response.getResultObject();
					if (resultObject == null) {
						if (listShower != null)
							this.listShower.getInfo(null,
									response.getErrorCode(), response.getMsg());
					} else {
						UserInfo info = UserInfo.fromJson(resultObject);
						if (listShower != null)
							this.listShower.getInfo(info, response.getErrorCode(),
									response.getMsg());
					}
				} else {
					List<UserRole> roles=new ArrayList<UserRole>();
					
					// Entries that come back null or throw while parsing are dropped, so getRoles
					// may receive an empty list.
					for (int i=0;(rs!=null)&& i<rs.size();i++) {
						try {
							UserRole ur=UserRole.fromJson(rs.get(i));
							if (ur!=null) roles.add(ur);
						}catch (Exception x) {
						}
					}
					if (listShower != null) {
						listShower.getRoles(roles, "0", response.getMsg());
					}
				}
			} else {
				// Password-login failures go to getRoles with a null list and the server's code
				// and message.
				if (listShower != null)
					listShower.getRoles(null,
							response.getErrorCode(), response.getMsg());
			}
		} else {
			// This branch handles every method other than password login. It passes a null
			// UserInfo when the code is not "0" or no result object exists.
			if ("0".equals(response.getErrorCode())) {
				TopsJSonObject resultObject = response.getResultObject();
				if (resultObject == null) {
					if (listShower != null)
						this.listShower.getInfo(null, response.getErrorCode(),
								response.getMsg());
					// 用户信息反馈
				} else {
					UserInfo info = UserInfo.fromJson(resultObject);
					if (listShower != null)
						this.listShower.getInfo(info, response.getErrorCode(),
								response.getMsg());
					// 用户信息反馈
				}
			} else {
				if (listShower != null)
					listShower.getInfo(null, response.getErrorCode(),
							response.getMsg());
			}
		}
	}

}
