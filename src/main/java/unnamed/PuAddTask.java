/*
 * Adds a unit through PuAdd. execute stores a BillingInfo, and buildRequest sends its activeNum,
 * areaId, puName and puSn inside in0. onResponseObject reports a CountInfo with status and retMsg
 * to the listener, or error -1 when parsing fails.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 激活摄像机
 */
public final class PuAddTask extends BaseSoapRequest {

    private BillingInfo param;

    public void execute(BillingInfo info) {
        param = info;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "PuAdd";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            CountInfo info = new CountInfo();
            SoapObject infoObject = (SoapObject) result;
            // A non-numeric status throws NumberFormatException, which is caught below and
            // reported as error -1, so no CountInfo is delivered.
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
        SoapObject localSoapObject = new SoapObject("http://webservices.sttri.com", "in0");

        // All four values go out as provided, with no checks here for empty or null fields.
        localSoapObject.addProperty("activeNum", param.activeNum);
        localSoapObject.addProperty("areaId", param.areaId);
        localSoapObject.addProperty("puName", param.puName);
        localSoapObject.addProperty("puSn", param.puSn);

        soapObject.addSoapObject(localSoapObject);
        return soapObject;
    }
}
