/*
 * Sends a SetMpBillingStat SOAP call that sets an access device's billing flag, and reports a
 * TypeInfo result to the listener. setBillingStatParam stores the entity before calling execute,
 * because buildRequest copies its billingStat and mpId into the in0 element under the auth-header
 * root.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class SetMpBillingStatRequest extends BaseSoapRequest {
	/**
	 * 接入设备计费设置
	 */
	SettingInfo billingStatParam;

	@Override
	public final void onResponseObject(AttributeContainer ac) {
		try {
			TypeInfo res = new TypeInfo();
			SoapObject so = (SoapObject) ac;
			res.retMsg = so.getPropertyAsString("retMsg");
			res.status = Integer.parseInt(so.getPropertyAsString("status"));
			this.listener.endRequest(res);
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure, such as a missing or non-numeric status, is sent to the listener
			// as error code -1 with the exception text.
			this.listener.error(-1, e.toString());
		}
	}

	@Override
	public final String getMethodName() {
		return "SetMpBillingStat";
	}

	@Override
	public final SoapObject buildRequest() {
		SoapObject root = buildAuthHeaders();
		SoapObject info = new SoapObject("http://webservices.vendor.example", "in0");
		info.addProperty("billingStat", this.billingStatParam.billingStat);
		info.addProperty("mpId", this.billingStatParam.mpId);
		root.addSoapObject(info);
		return root;
	}

	private void setBillingStatParam(SettingInfo billingStatParam) {
		this.billingStatParam = billingStatParam;
		super.execute(true);
	}
}
