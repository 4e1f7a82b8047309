/*
 * Fetches one page of alarm records for a device within a time window and returns them in a
 * ProductListResult that keeps the original ProductInfo. buildRequest sends mpId, the paging
 * values, startTime and endTime. onResponseObject maps each alarmList entry to a MediaList, then
 * reads alarmNum as the count and the status.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetAlarmListTask extends BaseSoapRequest {
    private ProductInfo request;

    public void startRequest(ProductInfo productInfo) {
        this.request = productInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetAlarmList";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            ProductListResult productListResult = new ProductListResult();
            productListResult.request = this.request;
            SoapObject response = (SoapObject) soapObject;
            SoapObject listProperty = (SoapObject) response.getProperty("alarmList");
            // An alarmList with no entries leaves items unset; count and status are read either
            // way.
            if (listProperty.getPropertyCount() != 0) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    MediaList mediaList = new MediaList();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // additionalInfo is stored in mediaUrls and serverUrl in cover. cover must be
                    // assigned before parseMediaUrls, because that call is passed the cover value.
                    mediaList.mediaUrls = item.getPropertyAsString("additionalInfo");
                    mediaList.cover = item.getPropertyAsString("serverUrl");
                    mediaList.parseMediaUrls(mediaList.cover);
                    // alarmCode becomes name and alarmOccurTime becomes category.
                    mediaList.name = item.getPropertyAsString("alarmCode");
                    mediaList.category = item.getPropertyAsString("alarmOccurTime");
                    arrayList.add(mediaList);
                }
                productListResult.items = arrayList;
            }
            // The total comes from alarmNum. A non-numeric alarmNum or status makes valueOf throw,
            // and the catch reports error code -1.
            productListResult.count = Integer.valueOf(response.getPropertyAsString("alarmNum"));
            productListResult.status = Integer.valueOf(response.getPropertyAsString("status"));
            this.callback.endRequest(productListResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("mpId", this.request.mpId);
        soapObject.addProperty("pageCount", Integer.valueOf(this.request.pageCount));
        soapObject.addProperty("pageNum", Integer.valueOf(this.request.pageNum));
        soapObject.addProperty("startTime", this.request.startTime);
        soapObject.addProperty("endTime", this.request.endTime);
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
