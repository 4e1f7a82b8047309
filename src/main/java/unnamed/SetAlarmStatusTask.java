/*
 * Changes the alarm status of one channel through SetAlarmStatus. execute stores a TimeInfo, and
 * buildRequest sends its alarmStatus, channelId and puId inside in0. onResponseObject passes only
 * the parsed status Integer to the listener, or reports error -1.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 设置报警状态
 */
public final class SetAlarmStatusTask extends BaseSoapRequest {

	private TimeInfo param;

	public void execute(TimeInfo info) {
		param = info;
		super.execute(true);
	}

	@Override
	public final String getMethodName() {
		return "SetAlarmStatus";
	}

	@Override
	public final void onResponseObject(AttributeContainer result) {

		try {
			SoapObject object = (SoapObject) result;
			// As in ModifyMpNameTask, the listener gets a bare Integer instead of a bean.
			listener.endRequest(Integer.valueOf(object.getPrimitivePropertyAsString("status")));

		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject object = buildAuthHeaders();
		SoapObject address = new SoapObject("http://webservices.sttri.com", "in0");

		// alarmStatus is boxed as an Integer, while channelId and puId are sent as given.
		address.addProperty("alarmStatus", Integer.valueOf(param.alarmStatus));
		address.addProperty("channelId", param.channelId);
		address.addProperty("puId", param.puId);

		object.addSoapObject(address);
		return object;
	}

}
