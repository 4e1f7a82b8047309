/*
 * Lists the areas at a given level under a parent area and returns them as a StatusListResult with
 * the original StatusInfo attached. Unlike most of the other tasks, startRequest passes false to
 * execute. buildRequest sends areaLevel and parentAreaId. onResponseObject reads status first,
 * then maps each areaInfoList entry to a LinkItem.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetAreaInfoTask extends BaseSoapRequest {
    private StatusInfo request;

    public void startRequest(StatusInfo statusInfo) {
        this.request = statusInfo;
        super.execute(false);
    }

    @Override
    public final String getMethodName() {
        return "GetAreaInfo";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            StatusListResult statusListResult = new StatusListResult();
            statusListResult.request = this.request;
            SoapObject response = (SoapObject) soapObject;
            // status is parsed before the list, so a non-numeric status sends the whole reply to
            // the catch with code -1 and no items are read.
            statusListResult.status = Integer.valueOf(response.getPropertyAsString("status"));
            SoapObject listProperty = (SoapObject) response.getProperty("areaInfoList");
            // The list is created every time but assigned to items only when areaInfoList has
            // entries, so an empty reply leaves items unset.
            ArrayList arrayList = new ArrayList();
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    LinkItem linkItem = new LinkItem();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // areaId goes to name, areaName to link and parentAreaId to type; code reading
                    // LinkItem must follow this mapping.
                    linkItem.name = item.getPropertyAsString("areaId");
                    linkItem.link = item.getPropertyAsString("areaName");
                    linkItem.type = item.getPropertyAsString("parentAreaId");
                    arrayList.add(linkItem);
                }
                statusListResult.items = arrayList;
            }
            this.callback.endRequest(statusListResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("areaLevel", Integer.valueOf(this.request.areaLevel));
        soapObject.addProperty("parentAreaId", this.request.parentAreaId);
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
