/*
 * Sends a SetWifiInfo SOAP call that configures a WiFi front-end device, and returns a FlagInfo
 * with status and retMsg. setWifiInfo stores the device entity before calling execute.
 * buildRequest then copies puId, password, security and ssid from that entity into the in0 element
 * under the auth-header root.
 */
package unnamed;

import org.ksoap2.serialization.AttributeContainer;
import org.ksoap2.serialization.SoapObject;

public final class SetWifiInfoRequest extends BaseSoapRequest {
	/**
	 * WiFi前端设备信息
	 */
	private DeviceInfo wifiInfo;

	@Override
	public final void onResponseObject(AttributeContainer ac) {
		try {
			FlagInfo res = new FlagInfo();
			SoapObject so = (SoapObject) ac;
			// A missing or non-numeric status throws here, and the catch below reports it as error
			// -1.
			res.status = Integer.valueOf(so.getPrimitivePropertyAsString("status"));
			res.retMsg = so.getPropertyAsString("retMsg");
			this.listener.endRequest(res);
		} catch (Exception e) {
			e.printStackTrace();
			this.listener.error(-1, e.toString());
		}
	}

	@Override
	public final String getMethodName() {
		return "SetWifiInfo";
	}

	@Override
	public final SoapObject buildRequest() {
		// wifiInfo must already be set by setWifiInfo, because each property below reads it
		// directly.
		SoapObject root = buildAuthHeaders();
		SoapObject info = new SoapObject("http://webservices.vendor.example", "in0");
		info.addProperty("puId", this.wifiInfo.puId);
		info.addProperty("password", this.wifiInfo.password);
		info.addProperty("security", this.wifiInfo.security);
		info.addProperty("ssid", this.wifiInfo.ssid);
		root.addSoapObject(info);
		return root;
	}

	private void setWifiInfo(DeviceInfo wifiInfo) {
		this.wifiInfo = wifiInfo;
		super.execute(true);
	}
}
