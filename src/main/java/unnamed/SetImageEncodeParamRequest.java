/*
 * Sends a SetImageEncodeParam SOAP call and turns its reply into an MpInfo for the listener. The
 * setter stores the encode parameter entity first and then calls execute, so buildRequest reads a
 * field that is already set. buildRequest adds an in0 element with audioFlag, mpId and paramId to
 * the root returned by buildAuthHeaders.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class SetImageEncodeParamRequest extends BaseSoapRequest {
	/**
	 * 图像编码参数实体
	 */
	private UserInfo2 encodeParam;

	@Override
	public final void onResponseObject(AttributeContainer ac) {
		try {
			MpInfo netMpFullInfo = new MpInfo();
			SoapObject so = (SoapObject) ac;
			netMpFullInfo.retMsg = so.getPropertyAsString("retMsg");
			// The reply carries status as text. If the value is missing or not numeric, this
			// throws, the exception is only printed, and endRequest is never reached.
			netMpFullInfo.status = Integer.valueOf(so.getPropertyAsString("status"));
			listener.endRequest(netMpFullInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final String getMethodName() {
		return "SetImageEncodeParam";
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject root = buildAuthHeaders();
		SoapObject info = new SoapObject("http://webservices.vendor.example", "in0");
		info.addProperty("audioFlag", this.encodeParam.audioFlag);
		info.addProperty("mpId", this.encodeParam.mpId);
		info.addProperty("paramId", this.encodeParam.paramId);
		root.addSoapObject(info);
		return root;
	}

	private void setEncodeParam(UserInfo2 encodeParam) {
		this.encodeParam = encodeParam;
		super.execute(true);
	}
}
