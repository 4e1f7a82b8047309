/*
 * Drives password login and login-organization selection against the server's login endpoint and
 * reports the results to an ILoginResultDealer. Both requests go through
 * CommunicateWithServer.doLogin with this object as the result dealer. doit routes each response
 * by its echoed method parameter. A password login ends in either a role list through getRoles or
 * a user record through getInfo. Any other method, organization selection included, ends in
 * getInfo.
 */
package cn.com.evdevan.android.login.control;

import cn.com.evdevan.android.login.itf.ILoginResultDealer;
import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.evdevan.android.login.model.UserRole;
import cn.com.ixvelor.utils.APKHelper;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientLogin implements ICommunicateResultDealer {

	private String baseurl;
	private ILoginResultDealer listShower = null;

	public ClientLogin(String serverurl,
			ILoginResultDealer listShower) {
		// The endpoint path is fixed at construction, so both requests share one URL and differ
		// only by their method parameter.
		this.baseurl = serverurl + "/ajaxLoginSystem.do";

		APKHelper.PrintDebug("ClientLogin" + this.baseurl);
		this.listShower = listShower;
	}

	public void loginByPwd(String passid, String pwd) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("method", "ajaxJybJSON_002PassLogin");
		params.put("wherefrom", "android");
		params.put("passid", passid);
		params.put("userpwd", pwd);

		SDKLog.debug("loginByPwd");
		// doLogin's boolean result is only logged here, whereas selectLoginOrg returns it to the
		// caller.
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
			// A success may carry a result set or a single result object. The result set is
			// checked first and, when present, is read as roles.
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
					
					// Roles that parse to null or throw are skipped, so the list passed on can be
					// empty.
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
				// A failed password login reports through getRoles with a null list, not through
				// getInfo.
				if (listShower != null)
					listShower.getRoles(null,
							response.getErrorCode(), response.getMsg());
			}
		} else {
			// Every response whose method is not the password login lands here. It gives a null
			// UserInfo on failure or when no result object came back.
			if ("0".equals(response.getErrorCode())) {
				TopsJSonObject resultObject = response.getResultObject();
				if (resultObject == null) {
					if (listShower != null)
						this.listShower.getInfo(null, response.getErrorCode(),
								response.getMsg());
				} else {
					UserInfo info = UserInfo.fromJson(resultObject);
					if (listShower != null)
						this.listShower.getInfo(info, response.getErrorCode(),
								response.getMsg());
				}
			} else {
				if (listShower != null)
					listShower.getInfo(null, response.getErrorCode(),
							response.getMsg());
			}
		}
	}

}
