/*
 * Sends an EditBillingAccount SOAP call with a Notice's message text and hands the reply back as a
 * PageInfo2. execute saves the Notice for buildRequest before the base request begins.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class EditBillingAccountRequest extends BaseSoapRequest {
    Notice billingAccount;

    public void execute(Notice param) {
        this.billingAccount = param;
        super.execute(true);
    }

    @Override
	public final String getMethodName() {
		return "EditBillingAccount";
	}

	@Override
	public final void onResponseObject(AttributeContainer body) {
		try {
			PageInfo2 pageInfo = new PageInfo2();
			SoapObject response = (SoapObject) body;
			// status fills pageIndex and retMsg fills pageToken; any exception, such as a
			// non-numeric status, reaches the listener as error -1.
			pageInfo.pageIndex = Integer.parseInt(response
					.getPropertyAsString("status"));
			pageInfo.pageToken =  response.getPropertyAsString("retMsg");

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

		// A null billingAccount throws here.
		inSO.addProperty("billingAccount", billingAccount.message);


		so.addSoapObject(inSO);

		return so;
	}

}
