/*
 * Sends a request to format a disk on a device and reports the outcome as an ErrorInfo.
 * startRequest stores the LoginInfo and then calls the inherited execute. buildRequest copies puId
 * and diskNumber into an in0 child of the auth headers. onResponseObject turns the reply's status
 * and retMsg into the result.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class FormatSdCardTask extends BaseSoapRequest {
    LoginInfo request;

    public void startRequest(LoginInfo loginInfo) {
        // Stored before execute because buildRequest reads puId and diskNumber from this field.
        this.request = loginInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "FormatSDCard";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            ErrorInfo errorInfo = new ErrorInfo();
            SoapObject response = (SoapObject) soapObject;
            // A status that is not a number makes parseInt throw. The catch then reports error
            // code -1 with the exception text instead of calling endRequest.
            errorInfo.status = Integer.parseInt(response.getPrimitivePropertyAsString("status"));
            errorInfo.message = response.getPrimitivePropertyAsString("retMsg");
            this.callback.endRequest(errorInfo);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("puId", this.request.puId);
        soapObject.addProperty("diskNumber", this.request.diskNumber);
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
