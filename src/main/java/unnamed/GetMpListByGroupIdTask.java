/*
 * Lists the devices in one group and returns them as a GroupListResult tagged with the group id.
 * setGroupId stores the id and starts the request. buildRequest sends the id, and onResponseObject
 * copies it back along with the status and one UserMpInfo per userMpList entry.
 */
package unnamed;

import com.surfingeyes.soap.bean.UserMpInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetMpListByGroupIdTask extends BaseSoapRequest {
    /**
     * Read by both buildRequest and onResponseObject; set only by setGroupId.
     */
    private String groupId;

    @Override
    public final String getMethodName() {
        return "GetMpListByGroupId";
    }

    @Override
    public final void onResponseObject(AttributeContainer object) {
        try {
            GroupListResult groupListResult = new GroupListResult();
            SoapObject soapObject = (SoapObject) object;
            groupListResult.groupId = this.groupId;
            // status is parsed before the list, so a non-numeric status sends the reply to the
            // catch with code -1.
            groupListResult.status = Integer.valueOf(soapObject.getPropertyAsString("status"));
            SoapObject listProperty = (SoapObject) soapObject.getProperty("userMpList");
            ArrayList arrayList = new ArrayList();
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    UserMpInfo info = new UserMpInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // Each flag is true only when its value parses to 1, so "0" or "2" gives
                    // false. Text that is not an integer throws and fails the whole reply.
                    info.downloadFlag = Integer.valueOf(item.getPropertyAsString("downloadFlag")).intValue() == 1;
                    // Latitude and longitude stay as strings.
                    info.latitude = item.getPropertyAsString("latitude");
                    info.longitude = item.getPropertyAsString("longitude");
                    info.mpId = item.getPropertyAsString("mpId");
                    info.mpName = item.getPropertyAsString("mpName");
                    info.onlineFlag = Integer.valueOf(item.getPropertyAsString("onlineFlag")).intValue() == 1;
                    info.playbackFlag = Integer.valueOf(item.getPropertyAsString("playbackFlag")).intValue() == 1;
                    info.ptzFlag = Integer.valueOf(item.getPropertyAsString("ptzFlag")).intValue() == 1;
                    arrayList.add(info);
                }
                groupListResult.items = arrayList;
            }
            this.callback.endRequest(groupListResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("groupId", this.groupId);
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }

    /**
     * Stores the id before execute because buildRequest reads it. Calling this again overwrites
     * the id held by this instance.
     */
    public final void setGroupId(String str) {
        this.groupId = str;
        super.execute(true);
    }
}
