/*
 * Lists cities for a numeric type and returns them as a CountListResult tagged with that type.
 * setTimeout stores the type and calls execute with false. buildRequest sends the type, and
 * onResponseObject copies it back into the result along with cityCount, status and one ProgramInfo
 * per cityList entry.
 */
package unnamed;

import java.util.ArrayList;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class GetCityListTask extends BaseSoapRequest {
    /**
     * Set by setTimeout and read by both buildRequest and onResponseObject, so each result carries
     * the type it was requested with.
     */
    private int type;

    @Override
    public final String getMethodName() {
        return "GetCityList";
    }

    /**
     * Stores the type and then starts the request; the stored value must be in place before
     * execute because buildRequest reads it.
     */
    public final void setTimeout(int type) {
        this.type = type;
        super.execute(false);
    }

    @Override
    public final void onResponseObject(AttributeContainer soapObject) {
        try {
            CountListResult countListResult = new CountListResult();
            SoapObject response = (SoapObject) soapObject;
            countListResult.type = type;
            countListResult.count = Integer.parseInt(response.getPropertyAsString("cityCount"));
            countListResult.status = Integer.parseInt(response.getPropertyAsString("status"));
            SoapObject listProperty = (SoapObject) response.getProperty("cityList");
            // A cityList with no entries leaves items unset, while count and status have already
            // been read.
            if (listProperty.getPropertyCount() > 0) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < listProperty.getPropertyCount(); i++) {
                    ProgramInfo programInfo = new ProgramInfo();
                    SoapObject item = (SoapObject) listProperty.getProperty(i);
                    // cityName is trimmed of surrounding whitespace. The other values are copied
                    // as given: cityId to programId, userName to endTime, password to channel and
                    // serverUrl to startTime.
                    programInfo.programName = item.getPropertyAsString("cityName").trim();
                    programInfo.programId = item.getPropertyAsString("cityId");
                    programInfo.endTime = item.getPropertyAsString("userName");
                    programInfo.channel = item.getPropertyAsString("password");
                    programInfo.startTime = item.getPropertyAsString("serverUrl");
                    arrayList.add(programInfo);
                }
                countListResult.items = arrayList;
            }
            this.callback.endRequest(countListResult);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.callback.error(-1, exception.toString());
        }
    }

    @Override
    public final SoapObject buildRequest() {
        SoapObject buildAuthHeaders = buildAuthHeaders();
        SoapObject soapObject = new SoapObject("http://soap.example", "in0");
        soapObject.addProperty("type", Integer.valueOf(this.type));
        buildAuthHeaders.addSoapObject(soapObject);
        return buildAuthHeaders;
    }
}
