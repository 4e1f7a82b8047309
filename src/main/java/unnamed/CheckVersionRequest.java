/*
 * Asks the server whether a newer client exists. execute writes the client version and login mode
 * into static SoapConsts fields, where buildRequest reads them back, so the values stay shared
 * with any other code using SoapConsts. The reply is parsed into a LoginResp and passed to the
 * listener.
 */
package unnamed;

import com.surfingeyes.soap.bean.LoginResp;
import com.surfingeyes.soap.soap.SoapConsts;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class CheckVersionRequest extends BaseSoapRequest {
	public void execute(String clientVersion, int loginMode) {
		SoapConsts.clientVersion = clientVersion;
		SoapConsts.loginMode = loginMode;
		super.execute(true);
	}

	@Override
	public final String getMethodName() {
		return "checkVersion";
	}

	@Override
	public final void onResponseObject(AttributeContainer body) {
		try {
			LoginResp pageInfo = new LoginResp();
			SoapObject response = (SoapObject) body;
			pageInfo.newVersionFlag = Integer.parseInt(response.getPrimitivePropertyAsString("newVersionFlag"));
			// Only a newVersionFlag of 1 makes the upgrade fields and status get read; any other
			// flag leaves them as a new LoginResp has them, so a reply with flag 0 and no upgrade
			// fields still succeeds.
			if(pageInfo.newVersionFlag==1){
				pageInfo.nenwVersionCode = response.getPrimitivePropertyAsString("nenwVersionCode");
				pageInfo.pkNecessary =  Integer.parseInt(response.getPrimitivePropertyAsString("pkNecessary"));
				pageInfo.pkUpgradeDescription = response.getPrimitivePropertyAsString("pkUpgradeDescription");
				pageInfo.pkUpgradeUrl =response.getPrimitivePropertyAsString("pkUpgradeUrl");
				pageInfo.status =  Integer.parseInt(response.getPrimitivePropertyAsString("status"));
			}
			listener.endRequest(pageInfo);
		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {
		// 指定webservice的命名空间和调用的方法名
		SoapObject so = buildAuthHeaders();

		SoapObject inSO = new SoapObject("http://webservices.example", "in0");

		inSO.addProperty("clientVersion", SoapConsts.clientVersion);
		inSO.addProperty("loginMode", SoapConsts.loginMode);

		so.addSoapObject(inSO);

		return so;
	}

}
