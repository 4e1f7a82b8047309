/*
 * Sends a SetUserLoginNotice SOAP call carrying one user notice flag, and returns a LevelInfo with
 * status and retMsg. setNoticeFlag stores the flag before calling execute, because buildRequest
 * copies it into the in0 element under the auth-header root.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class SetUserLoginNoticeRequest extends BaseSoapRequest {
	/**
	 * 用户通知标志
	 */
	private String noticeFlag;

	@Override
	public final void onResponseObject(AttributeContainer ac) {
		try {
			LevelInfo res = new LevelInfo();
			SoapObject so = (SoapObject) ac;
			// If status is missing or not numeric, this throws, and the catch below passes error
			// -1 and the exception text to the listener.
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
		return "SetUserLoginNotice";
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
