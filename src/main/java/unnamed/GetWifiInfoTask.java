/*
 * Lists Wi-Fi networks reported for one unit through GetWifiInfo. execute stores the puId that
 * buildRequest places in in0. onResponseObject turns the reply into a ServiceInfo with status,
 * retMsg and one OrderInfo per network. It passes that to the listener, or reports failures as
 * error -1.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetWifiInfoTask extends BaseSoapRequest {

    /**
     * Only execute sets this, and buildRequest sends it unchanged as puId.
     */
    private String puId;

    public void execute(String puId) {
        this.puId = puId;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetWifiInfo";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            ServiceInfo info = new ServiceInfo();
            SoapObject wifiInfo = (SoapObject) result;
            info.status = Integer.parseInt(wifiInfo.getPrimitivePropertyAsString("status"));
            info.retMsg = wifiInfo.getPrimitivePropertyAsString("retMsg");
            // If the reply has no usable wifiList element, the cast or the following count call
            // throws. The listener then gets error -1 rather than an empty list.
            SoapObject wifiList = (SoapObject) wifiInfo.getProperty("wifiList");
            // An empty list leaves info.wifiList unassigned.
            if (wifiList.getPropertyCount() != 0) {
                ArrayList<OrderInfo> infos = new ArrayList<OrderInfo>();
                for (int i = 0; i < wifiList.getPropertyCount(); i++) {
                    OrderInfo order = new OrderInfo();
                    SoapObject o = (SoapObject) wifiList.getProperty(i);
                    // All four fields, including inUse and signal, stay strings exactly as
                    // returned.
                    order.inUse = o.getPropertyAsString("inUse");
                    order.security = o.getPropertyAsString("security");
                    order.signal = o.getPropertyAsString("signal");
                    order.ssid = o.getPropertyAsString("ssid");

                    infos.add(order);
                }
                info.wifiList = infos;
            }

            listener.endRequest(info);

        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject object = buildAuthHeaders();
        SoapObject sessionInfo = new SoapObject("http://webservices.sttri.com", "in0");

        sessionInfo.addProperty("puId", puId);

        object.addSoapObject(sessionInfo);
        return object;
    }
}
