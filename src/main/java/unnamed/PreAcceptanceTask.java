/*
 * Submits PreAcceptance with content, user name and phone taken from an AddressInfo. It returns a
 * ResultInfo with status and respMsg to the listener, or error -1 if the reply cannot be parsed.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 预验收请求
 */
public final class PreAcceptanceTask extends BaseSoapRequest {

    private AddressInfo param;

    public void execute(AddressInfo param) {
        this.param = param;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "PreAcceptance";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            ResultInfo info = new ResultInfo();
            SoapObject object = (SoapObject) result;

            // status must be numeric or Integer.valueOf throws and the catch reports error -1.
            // respMsg is taken with getPropertyAsString, which yields the value's string form.
            info.status = Integer.valueOf(object.getPrimitivePropertyAsString("status"));
            info.respMsg = object.getPropertyAsString("respMsg");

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

        // The three fields are sent in this order inside in0. param must have been set by execute,
        // or this line throws NullPointerException.
        address.addProperty("content", param.content);
        address.addProperty("userName", param.userName);
        address.addProperty("userPhone", param.userPhone);

        object.addSoapObject(address);
        return object;
    }
}
