/*
 * Sends one notice flag string through the SetAlarmNoice call. It reports a ValueInfo with status
 * and retMsg to the listener, or error -1 if parsing fails.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 设置报警通知
 *
 */
public final class SetAlarmNoticeTask extends BaseSoapRequest {

	private String noticeFlag;

	/**
	 * The flag is kept as a string and sent unchanged as noticeFlag by buildRequest.
	 */
	public void execute(String info) {
		noticeFlag = info;
		super.execute(true);
	}

	@Override
	public final String getMethodName() {
		return "SetAlarmNoice";
	}

	@Override
	public final void onResponseObject(AttributeContainer result) {

		try {
			ValueInfo info = new ValueInfo();
			SoapObject object = (SoapObject) result;
			// status must be numeric; otherwise the catch reports error -1 and no ValueInfo
			// reaches the listener.
			info.status = Integer.valueOf(object.getPrimitivePropertyAsString("status"));
			info.retMsg = object.getPropertyAsString("retMsg");

			listener.endRequest(info);

		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject object = buildAuthHeaders();
		SoapObject address = new SoapObject("http://webservices.sttri.com", "in0");

		address.addProperty("noticeFlag", noticeFlag);

		object.addSoapObject(address);
		return object;
	}

}
