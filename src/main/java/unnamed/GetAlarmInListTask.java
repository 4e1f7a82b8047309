/*
 * Fetches one page of alarm-input entries for a RangeInfo's pageCount and pageNum and returns them
 * as a ListPageResult that keeps the original request. startRequest stores the range before
 * execute, and buildRequest sends the two paging values. onResponseObject copies each alarmInList
 * entry into a ClientInfo, then reads the total count and the status.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetAlarmInListTask extends BaseSoapRequest {
    private RangeInfo request;

    public void startRequest(RangeInfo rangeInfo) {
        this.request = rangeInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetAlarmInList";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            ListPageResult pageResult = new ListPageResult();
            // Keeping the request lets the receiver tell which page this result answers.
            pageResult.request = this.request;
            SoapObject response = (SoapObject) soapObject;
            SoapObject listProperty = (SoapObject) response.getProperty("alarmInList");
            // A missing or empty alarmInList leaves items unset, so callers get no list rather
            // than an empty one; count and status are still read.
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    ClientInfo clientInfo = new ClientInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // Reply fields go into ClientInfo fields with different names: puName to
                    // author, channelId to url, alarmStatus to title, puId to description and
                    // puLogoutAlarmStatus to coverUrl.
                    clientInfo.author = item.getPropertyAsString("puName");
                    clientInfo.url = item.getPropertyAsString("channelId");
                    clientInfo.title = item.getPropertyAsString("alarmStatus");
                    clientInfo.description = item.getPropertyAsString("puId");
                    clientInfo.coverUrl = item.getPropertyAsString("puLogoutAlarmStatus");
                    arrayList.add(clientInfo);
                }
                pageResult.items = arrayList;
            }
            // count and status must be decimal integer strings; otherwise valueOf throws and the
            // catch reports -1.
            pageResult.count = Integer.valueOf(response.getPropertyAsString("count"));
            pageResult.status = Integer.valueOf(response.getPropertyAsString("status"));
            this.callback.endRequest(pageResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("pageCount", Integer.valueOf(this.request.pageCount));
        soapObject.addProperty("pageNum", Integer.valueOf(this.request.pageNum));
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
