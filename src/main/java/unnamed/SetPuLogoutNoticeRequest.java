/*
 * Sends a SetPuLogoutNotice SOAP call carrying one notice flag for front-end devices, and returns
 * a StateInfo with status and retMsg. setNoticeFlag stores the flag before calling execute,
 * because buildRequest copies it into the in0 element under the auth-header root.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class SetPuLogoutNoticeRequest extends BaseSoapRequest {
	/**
	 * 前端设备通知标志
	 */
	private String noticeFlag;

	@Override
	public final void onResponseObject(AttributeContainer ac) {
		try {
			StateInfo res = new StateInfo();
			SoapObject so = (SoapObject) ac;
			// status is read as a primitive property string. If it is missing or not numeric, this
			// throws, and the catch reports error -1.
			res.status = Integer.valueOf(so.getPrimitivePropertyAsString("status"));
			res.retMsg = so.getPropertyAsString("retMsg");
			this.listener.endRequest(res);
		} catch (Exception e) {
			e.printStackTrace();
			this.listener.error(-1, e.toString());
		}
	}

	@Override
	public final String getMethodName() {
		return "SetPuLogoutNotice";
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject root = buildAuthHeaders();
		SoapObject info = new SoapObject("http://webservices.vendor.example", "in0");
		info.addProperty("noticeFlag", this.noticeFlag);
		root.addSoapObject(info);
		return root;
	}

	private void setNoticeFlag(String noticeFlag) {
		this.noticeFlag = noticeFlag;
		super.execute(true);
	}
}
