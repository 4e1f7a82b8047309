/*
 * Requests a streaming address with GetVauUrl. execute stores the GetVauUrlReq, and buildRequest
 * copies its five fields into in0. onResponseObject returns a GetVauUrlResp holding videoPlayUrl,
 * an optional ptzUrl and status to the listener, or reports error -1 when parsing fails.
 */
package unnamed;

import com.surfingeyes.soap.bean.GetVauUrlReq;
import com.surfingeyes.soap.bean.GetVauUrlResp;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 获取流媒体地址
 */
public final class GetVauUrlTask extends BaseSoapRequest {

    private GetVauUrlReq request;

    @Override
    public final String getMethodName() {
        return "GetVauUrl";
    }

    public final void execute(GetVauUrlReq req) {
        this.request = req;
        super.execute(true);
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            GetVauUrlResp localBean = new GetVauUrlResp();
            SoapObject soapObject = (SoapObject) result;
            localBean.videoPlayUrl = soapObject.getPrimitivePropertyAsString("videoPlayUrl");

            // ptzUrl may be absent from the reply. Checking hasProperty first keeps its absence
            // from failing the whole response, and the bean's ptzUrl then stays unset.
            if (soapObject.hasProperty("ptzUrl")) {
                localBean.ptzUrl = soapObject.getPrimitivePropertyAsString("ptzUrl");
            }

            // status is parsed last, so a non-numeric value discards the URLs already read and the
            // listener gets error -1.
            localBean.status = Integer.parseInt(soapObject.getPrimitivePropertyAsString("status"));

            listener.endRequest(localBean);

        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject soapObject = buildAuthHeaders();
        SoapObject localSoapObject = new SoapObject("http://webservices.sttri.com", "in0");

        // netType, playMethod and streamingType are boxed as Integer, while mcuIp and mpId are
        // sent as given. request must have been set by execute, or this line throws
        // NullPointerException.
        localSoapObject.addProperty("mcuIp", request.mcuIp);
        localSoapObject.addProperty("mpId", request.mpId);
        localSoapObject.addProperty("netType", Integer.valueOf(request.netType));
        localSoapObject.addProperty("playMethod", Integer.valueOf(request.playMethod));
        localSoapObject.addProperty("streamingType", Integer.valueOf(request.streamingType));

        soapObject.addSoapObject(localSoapObject);
        return soapObject;
    }
}
