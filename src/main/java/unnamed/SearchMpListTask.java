/*
 * Searches device entries by name through SearchMpList. execute keeps the search text, and
 * buildRequest sends it as mpName in in0. onResponseObject builds a GetMpListResp that echoes the
 * search text, then hands it to the listener or reports error -1. It uses the same response bean
 * and per-entry loop as GetMpListTask but reads fewer fields per entry.
 */
package unnamed;

import com.surfingeyes.soap.bean.GetMpListResp;
import com.surfingeyes.soap.bean.UserMpInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

/**
 * 搜索设备
 */
public final class SearchMpListTask extends BaseSoapRequest {

    private String mpName;

    public void execute(String name) {
        mpName = name;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "SearchMpList";
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            GetMpListResp getResp = new GetMpListResp();
            SoapObject soapObject = (SoapObject) result;

            getResp.mpCount = Integer.valueOf(soapObject.getPropertyAsString("mpCount"));
            // The search text is copied from this task, not from the reply, so the receiver can
            // tell which query the result belongs to.
            getResp.searchString = mpName;

            // Both numbers use Integer.valueOf. A non-numeric value throws, so the response ends
            // in error -1.
            getResp.status = Integer.valueOf(soapObject.getPropertyAsString("status"));

            SoapObject userMpListObject = (SoapObject) soapObject.getProperty("userMpList");
            // An empty result leaves userMpLists unassigned rather than setting an empty list.
            if (userMpListObject.getPropertyCount() != 0) {
                ArrayList<UserMpInfo> userMpList = new ArrayList<UserMpInfo>();
                for (int i = 0; i < userMpListObject.getPropertyCount(); i++) {
                    UserMpInfo info = new UserMpInfo();
                    SoapObject userMpObject = (SoapObject) userMpListObject.getProperty(i);


                    // Only eight fields are filled here. mptype, billingStat, alarmStatus and
                    // puSn, which GetMpListTask reads, remain unset on these UserMpInfo objects.
                    info.downloadFlag = parseFlag(userMpObject.getPropertyAsString("downloadFlag"));
                    info.latitude = userMpObject.getPropertyAsString("latitude");
                    info.longitude = userMpObject.getPropertyAsString("longitude");
                    info.mpId = userMpObject.getPropertyAsString("mpId");
                    info.mpName = userMpObject.getPropertyAsString("mpName");
                    info.onlineFlag = parseFlag(userMpObject.getPropertyAsString("onlineFlag"));
                    info.playbackFlag = parseFlag(userMpObject.getPropertyAsString("playbackFlag"));
                    info.ptzFlag = parseFlag(userMpObject.getPropertyAsString("ptzFlag"));


                    userMpList.add(info);
                }
                getResp.userMpLists = userMpList;
            }
            listener.endRequest(getResp);

        } catch (Exception e) {
            e.printStackTrace();
            listener.error(-1, e.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject object = buildAuthHeaders();
        SoapObject servers = new SoapObject("http://webservices.sttri.com", "in0");

        servers.addProperty("mpName", mpName);

        object.addSoapObject(servers);
        return object;
    }
}
