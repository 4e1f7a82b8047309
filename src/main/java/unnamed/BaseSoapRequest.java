/*
 * Common base for the SOAP requests here. It takes the endpoint, user name, IMSI and MD5 password
 * from the static SoapConsts values, logs raw reply text, sends failures to the listener, and
 * creates the method-named SoapObject that each subclass fills. Every getter is final and reads
 * SoapConsts each time it is called, so a change there affects all later requests.
 */
package unnamed;

import android.util.Log;

import com.surfingeyes.soap.soap.SoapConsts;

import org.ksoap2.serialization.SoapObject;

public abstract class BaseSoapRequest extends BaseSoapCall {
    @Override
	public final void onFailure(int what, String msg, Throwable e) {
		if(null != e){
			e.printStackTrace();
		}
		// Only the code and message reach the listener. The throwable is printed when present.
		listener.error(what, msg);
	}

	@Override
	public final void onResponseText(String result) {
		Log.d("XML", "from " + SoapConsts.endpointUrl);
		Log.d("XML", result);
	}

	@Override
	public final String getEndpointUrl() {
		return SoapConsts.endpointUrl;
	}

	@Override
	public final String getUserName() {
		return SoapConsts.account;
	}

	@Override
	public final String getImsi() {
		return SoapConsts.imsi;
	}

	@Override
	public final String getPassword() {
		return SoapConsts.getMD5Password();
	}

	/**
	 * Builds the outer element in the service namespace, named by the subclass's getMethodName.
	 * Subclasses then add their "in0" child to it.
	 */
	public final SoapObject buildAuthHeaders() {
	    SoapObject ret = new SoapObject("http://webservices.example", getMethodName());
	    return ret;
	}

}
