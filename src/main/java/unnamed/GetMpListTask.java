/*
 * Fetches one page of the user's mp entries through the getMpList SOAP call. execute stores the
 * paging request and starts the base request. buildRequest nests pageCount and pageNum in an in0
 * element under the object from buildAuthHeaders. onResponseObject turns the reply into a
 * GetMpListResp with one UserMpInfo per returned entry and passes it to the listener. Any parsing
 * exception is reported as error -1.
 */
package unnamed;

import com.surfingeyes.soap.bean.GetMpListReq;
import com.surfingeyes.soap.bean.GetMpListResp;
import com.surfingeyes.soap.bean.UserMpInfo;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetMpListTask extends BaseSoapRequest {

    /**
     * Only execute sets this and buildRequest dereferences it, so calling buildRequest before any
     * execute(req) throws NullPointerException.
     */
    private GetMpListReq request;

    @Override
    public final String getMethodName() {
        return "getMpList";
    }

    public final void execute(GetMpListReq req) {
        this.request = req;
        super.execute(true);
    }

    @Override
    public final void onResponseObject(AttributeContainer result) {
        try {
            GetMpListResp localBean = new GetMpListResp();
            SoapObject soapObject = (SoapObject) result;

            // The originating request is attached to the response, so the receiver can see which
            // pageNum and pageCount the reply answers.
            localBean.getMpListReq = request;

            // mpCount and status arrive as text. A missing or non-numeric value throws, and the
            // catch reports error -1 instead of delivering a partial bean.
            localBean.mpCount = Integer.valueOf(soapObject.getPropertyAsString("mpCount"));
            localBean.status = Integer.parseInt(soapObject.getPropertyAsString("status"));

            SoapObject userMpListObject = (SoapObject) soapObject.getProperty("userMpList");
            // With no child entries userMpLists is never assigned and keeps whatever a new
            // GetMpListResp starts with, so receivers must handle that value rather than an empty
            // list.
            if (userMpListObject.getPropertyCount() != 0) {

                ArrayList<UserMpInfo> userMpList = new ArrayList<UserMpInfo>();

                for (int i = 0; i < userMpListObject.getPropertyCount(); i++) {

                    UserMpInfo userMp = new UserMpInfo();
                    // Each child is cast to SoapObject, so a primitive child throws
                    // ClassCastException and aborts the whole list.
                    SoapObject userMpObject = (SoapObject) userMpListObject.getProperty(i);


                    // The four flags go through parseFlag, while every other field is kept as the
                    // raw string from the reply.
                    userMp.downloadFlag = parseFlag(userMpObject.getPropertyAsString("downloadFlag"));
                    userMp.mptype = userMpObject.getPropertyAsString("mptype");
                    userMp.billingStat = userMpObject.getPropertyAsString("billingStat");
                    userMp.latitude = userMpObject.getPropertyAsString("latitude");
                    userMp.longitude = userMpObject.getPropertyAsString("longitude");
                    userMp.mpId = userMpObject.getPropertyAsString("mpId");
                    userMp.mpName = userMpObject.getPropertyAsString("mpName");
                    userMp.onlineFlag = parseFlag(userMpObject.getPropertyAsString("onlineFlag"));
                    userMp.playbackFlag = parseFlag(userMpObject.getPropertyAsString("playbackFlag"));
                    userMp.ptzFlag = parseFlag(userMpObject.getPropertyAsString("ptzFlag"));
                    userMp.alarmStatus = userMpObject.getPropertyAsString("alarmStatus");
                    userMp.puSn = userMpObject.getPropertyAsString("puSn");


                    userMpList.add(userMp);
                }

                localBean.userMpLists = userMpList;
            }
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

        // Both paging values are sent boxed as Integer properties. For example, pageNum 2 with
        // pageCount 20 yields in0 with pageCount=20 first and pageNum=2 second.
        localSoapObject.addProperty("pageCount", Integer.valueOf(this.request.pageCount));
        localSoapObject.addProperty("pageNum", Integer.valueOf(this.request.pageNum));
        soapObject.addSoapObject(localSoapObject);
        return soapObject;
    }
}
