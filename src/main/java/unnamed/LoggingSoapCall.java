/*
 * Partial BaseSoapCall that fixes the parts every call shares. The endpoint and credentials are
 * read from the static SoapSettings each time a call runs, the response text is logged under the
 * "XML" tag, and failures print any exception and then pass the status and message to the
 * listener. Subclasses still supply the method name, the request body and the handling of the
 * response object.
 */
package unnamed;

import android.util.Log;

import org.ksoap2.serialization.SoapObject;

public abstract class LoggingSoapCall extends BaseSoapCall {

    public final void onFailure(int status, String msg, Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
        listener.error(status, msg);
    }

    public final String getEndpointUrl() {
        return SoapSettings.wsdlUrl;
    }

    public final String getUserName() {
        return SoapSettings.userName;
    }

    public final String getImsi() {
        return SoapSettings.imsi;
    }

    public final String getPassword() {
        return SoapSettings.getPassword();
    }

    public final void onResponseText(String responseText) {
        Log.d("XML", "from " + SoapSettings.wsdlUrl);
        Log.d("XML", responseText);
    }

    private SoapObject newRequest() {
        SoapObject request = new SoapObject(namespace, getMethodName());
        return request;
    }

}
