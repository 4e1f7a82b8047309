/*
 * Resets a password through ResetPswd using the phone number, authenticationCode and new password
 * from a PhoneInfo. The reply becomes a CountInfo2 with status and retMsg for the listener, or
 * error -1 on a parsing failure. Like PhoneAuthTask, it starts the base request with false.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 重置密码
 *
 */
public final class ResetPswdTask extends BaseSoapRequest {

	private PhoneInfo param;

	/**
	 * param must be stored before super.execute, since buildRequest reads all three of its fields.
	 */
	public void execute(PhoneInfo info) {
		param = info;
		super.execute(false);

	}

	@Override
	public final String getMethodName() {
		return "ResetPswd";
	}

	@Override
	public final void onResponseObject(AttributeContainer result) {
		try {
			CountInfo2 info = new CountInfo2();

			SoapObject infoObject = (SoapObject) result;
			info.status = Integer.valueOf(infoObject.getPrimitivePropertyAsString("status"));
			info.retMsg = infoObject.getPropertyAsString("retMsg");

			listener.endRequest(info);

		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {

		SoapObject soapObject = buildAuthHeaders();
		SoapObject infoObject = new SoapObject("http://webservices.sttri.com", "in0");

		// The order inside in0 is authenticationCode, then newPassword, then phoneNum.
		infoObject.addProperty("authenticationCode", param.authenticationCode);
		infoObject.addProperty("newPassword", param.newPassword);
		infoObject.addProperty("phoneNum", param.phoneNum);

		soapObject.addSoapObject(infoObject);
		return soapObject;

	}
}
