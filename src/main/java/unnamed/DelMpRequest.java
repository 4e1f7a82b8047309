/*
 * Sends a DelMP SOAP call for one CategoryInfo and passes the reply's status and retMsg to the
 * listener in a PageInfo. execute must store the CategoryInfo before the base request starts
 * because buildRequest reads it.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class DelMpRequest extends BaseSoapRequest {
    CategoryInfo mpInfo;

    public void execute(CategoryInfo mpInfo) {
        this.mpInfo = mpInfo;
        super.execute(true);
    }

    @Override
	public final String getMethodName() {
		return "DelMP";
	}

	@Override
	public final void onResponseObject(AttributeContainer body) {
		try {
			PageInfo pageInfo = new PageInfo();
			SoapObject response = (SoapObject) body;
			// A non-numeric status becomes error -1 with the exception text.
			pageInfo.status = Integer.parseInt(response
					.getPropertyAsString("status"));
			pageInfo.retMsg = response.getPropertyAsString("retMsg");

			listener.endRequest(pageInfo);

		} catch (Exception e) {
			e.printStackTrace();
			listener.error(-1, e.toString());
		}
	}

	@Override
	public final SoapObject buildRequest() {
		// 指定webservice的命名空间和调用的方法名
		SoapObject so = buildAuthHeaders();

		SoapObject inSO = new SoapObject("http://webservices.example", "in0");

		// The mpid property is taken from categoryName.
		inSO.addProperty("mpid", mpInfo.categoryName);


		so.addSoapObject(inSO);

		return so;
	}

}
