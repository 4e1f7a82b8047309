/*
 * Finds the devices within a range of a map point and returns them in a GetMpListResp that keeps
 * the original ContactInfo. startRequest stores the point before execute, and buildRequest sends
 * latitude, longitude and range. onResponseObject reads mpCount and status, then builds one
 * UserMpInfo per userMpList entry, using the same mapping as the group device lookup.
 */
package unnamed;

import com.surfingeyes.soap.bean.GetMpListResp;
import com.surfingeyes.soap.bean.UserMpInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetMpListForMapTask extends BaseSoapRequest {
    private ContactInfo request;

    public void startRequest(ContactInfo contactInfo) {
        this.request = contactInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetMpListForMap";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            GetMpListResp resp = new GetMpListResp();
            SoapObject response = (SoapObject) soapObject;
            // Keeping the request lets the receiver know which point and range these devices
            // answer.
            resp.getMpListForMapReq = this.request;
            // mpCount and status are parsed before the list. A non-numeric value means the list is
            // never read, and the catch reports -1.
            resp.mpCount = Integer.valueOf(response.getPropertyAsString("mpCount"));
            resp.status = Integer.valueOf(response.getPropertyAsString("status"));
            SoapObject listProperty = (SoapObject) response.getProperty("userMpList");
            ArrayList arrayList = new ArrayList();
            // A missing or empty userMpList leaves userMpLists unset, even though an empty list
            // has been built.
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    UserMpInfo info = new UserMpInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // A flag is true only when its value parses to exactly 1, so "0" gives false.
                    // Text that is not an integer throws and fails the whole reply.
                    info.downloadFlag = Integer.valueOf(item.getPropertyAsString("downloadFlag")).intValue() == 1;
                    info.latitude = item.getPropertyAsString("latitude");
                    info.longitude = item.getPropertyAsString("longitude");
                    info.mpId = item.getPropertyAsString("mpId");
                    info.mpName = item.getPropertyAsString("mpName");
                    info.onlineFlag = Integer.valueOf(item.getPropertyAsString("onlineFlag")).intValue() == 1;
                    info.playbackFlag = Integer.valueOf(item.getPropertyAsString("playbackFlag")).intValue() == 1;
                    info.ptzFlag = Integer.valueOf(item.getPropertyAsString("ptzFlag")).intValue() == 1;
                    arrayList.add(info);
                }
                resp.userMpLists = arrayList;
            }
            this.callback.endRequest(resp);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("latitude", this.request.latitude);
        soapObject.addProperty("longitude", this.request.longitude);
        // range is boxed to Integer, while latitude and longitude are passed as they are stored.
        soapObject.addProperty("range", Integer.valueOf(this.request.range));
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
