/*
 * Sends a CustomAdd SOAP call built from a VideoInfo and turns the reply into a ProgramGuide for
 * the listener. execute stores the VideoInfo, which buildRequest reads to fill five in0
 * properties, so it must be set first.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class CustomAddRequest extends BaseSoapRequest {
    private VideoInfo customInfo;

    public void execute(VideoInfo customInfo) {
        this.customInfo = customInfo;
        super.execute(false);
    }

    @Override
	public final String getMethodName() {
		return "CustomAdd";
	}

	@Override
	public final void onResponseObject(AttributeContainer body) {
		try {
			ProgramGuide pageInfo = new ProgramGuide();
			SoapObject response = (SoapObject) body;
			// status becomes index and respMsg title, while userAccount and userPassword are
			// carried in startTime and endTime.
			pageInfo.index = Integer.valueOf(response.getPrimitivePropertyAsString("status"));
			pageInfo.title = response.getPropertyAsString("respMsg");
			pageInfo.startTime =response.getPropertyAsString("userAccount");
			// A null userAccount or userPassword is turned into an empty string, so the listener
			// never sees null in startTime or endTime.
			if(pageInfo.startTime==null)pageInfo.startTime="";
			pageInfo.endTime = response.getPrimitivePropertyAsString("userPassword");
			if(pageInfo.endTime==null)pageInfo.endTime="";

			listener.endRequest(pageInfo);

		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject so = buildAuthHeaders();

		SoapObject inSO = new SoapObject("http://webservices.example", "in0");

		inSO.addProperty("areaId", customInfo.videoId);
		inSO.addProperty("authenticationCode", customInfo.videoName);
		inSO.addProperty("customName", customInfo.videoUrl);
		inSO.addProperty("phoneNum", customInfo.thumbnailUrl);
		inSO.addProperty("userPassword",customInfo.duration);

		so.addSoapObject(inSO);

		return so;
	}
}
