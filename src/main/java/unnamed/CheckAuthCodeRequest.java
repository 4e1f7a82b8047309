/*
 * Verifies an authentication code for a phone number over SOAP and returns the reply's status and
 * retMsg to the listener as an ErrorInfo2. The KeyValue passed to execute must be stored before
 * buildRequest reads it.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class CheckAuthCodeRequest extends BaseSoapRequest {
     private KeyValue authInfo;

    public void execute(KeyValue authInfo) {
        this.authInfo = authInfo;
        super.execute(false);
    }

    @Override
	public final String getMethodName() {
		return "CheckAuthCode";
	}

	@Override
	public final void onResponseObject(AttributeContainer body) {
		try {
			ErrorInfo2 pageInfo = new ErrorInfo2();
			SoapObject response = (SoapObject) body;
			// A non-numeric status throws and becomes error -1.
			pageInfo.errorCode = Integer.valueOf(response.getPrimitivePropertyAsString("status"));
			pageInfo.errorMessage = response.getPropertyAsString("retMsg");

			listener.endRequest(pageInfo);

		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject so = buildAuthHeaders();

		SoapObject inSO = new SoapObject("http://webservices.example", "in0");

		// The KeyValue's value is sent as the code and its key as the phone number.
		inSO.addProperty("authenticationCode", authInfo.value);
		inSO.addProperty("phoneNum", authInfo.key);

		so.addSoapObject(inSO);

		return so;
	}

}
