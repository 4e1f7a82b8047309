/*
 * Reads the image encoding profiles for one device and stream type and returns them as an
 * AreaInfo. startRequest stores the NameInfo before execute, and buildRequest sends its mpId and
 * streamType. onResponseObject maps each imageEncodeParamList entry to a ProfileInfo, then reads
 * audioFlag, retMsg and status.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetImageEncodeParamTask extends BaseSoapRequest {
    private NameInfo request;

    public void startRequest(NameInfo nameInfo) {
        this.request = nameInfo;
        super.execute(true);
    }

    @Override
    public final String getMethodName() {
        return "GetImageEncodeParam";
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            AreaInfo areaInfo = new AreaInfo();
            SoapObject response = (SoapObject) soapObject;
            SoapObject listProperty = (SoapObject) response.getProperty("imageEncodeParamList");
            // A missing or empty imageEncodeParamList leaves items unset; audioFlag, message and
            // status are read regardless.
            if (!(listProperty == null || listProperty.getPropertyCount() == 0)) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    ProfileInfo profileInfo = new ProfileInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // inUse is kept as the raw string, not converted to a boolean, so callers
                    // compare the text themselves.
                    profileInfo.inUse = item.getPropertyAsString("inUse");
                    profileInfo.paramId = item.getPropertyAsString("paramId");
                    profileInfo.paramName = item.getPropertyAsString("paramName");
                    arrayList.add(profileInfo);
                }
                areaInfo.items = arrayList;
            }
            areaInfo.audioFlag = response.getPropertyAsString("audioFlag");
            areaInfo.message = response.getPropertyAsString("retMsg");
            // status is read last, so an unparseable status fails only after the list is built.
            // The catch then reports -1, and the AreaInfo built so far is not delivered.
            areaInfo.status = Integer.valueOf(response.getPropertyAsString("status"));
            this.callback.endRequest(areaInfo);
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
        soapObject.addProperty("streamType", this.request.streamType);
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
