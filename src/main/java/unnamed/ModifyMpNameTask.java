/*
 * Renames a device entry through ModifyMpName. execute stores a ChangeInfo, and buildRequest sends
 * its mpId and mpName inside in0. onResponseObject hands the listener just the status as an
 * Integer, or error -1 if it cannot be parsed.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 修改设备名称
 */
public final class ModifyMpNameTask extends BaseSoapRequest {

    /**
     * Only execute sets this, and buildRequest dereferences it.
     */
    private ChangeInfo param;

    public void execute(ChangeInfo changeInfo) {
        param = changeInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "ModifyMpName";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            SoapObject mySoapObject = (SoapObject) result;
            // The listener receives a bare Integer here rather than a bean, so its endRequest must
            // expect that type for this task.
            listener.endRequest(Integer.valueOf(mySoapObject.getPrimitivePropertyAsString("status")));
        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject soapObject = buildAuthHeaders();
        SoapObject infoObject = new SoapObject("http://webservices.sttri.com", "in0");

        infoObject.addProperty("mpId", param.mpId);
        infoObject.addProperty("mpName", param.mpName);

        soapObject.addSoapObject(infoObject);
        return soapObject;
    }
}
