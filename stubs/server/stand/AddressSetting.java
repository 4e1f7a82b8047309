/*
 * The address setting: SharedPreferences yxtData mobileurls<code>, written before the app's code runs so
 * that every address the app reads points at the stand-in on 127.0.0.1, path kept, and the push host and
 * port at the push stand-in started with it.
 */
package stand;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.BaseUrl;

public class AddressSetting {

	/** The preset address of a code with its scheme, host and port replaced by base. */
	public static String rebase(String preset, String base) {
		if (preset == null || !preset.startsWith("http")) {
			return preset;
		}
		int slash = preset.indexOf('/', preset.indexOf("//") + 2);
		return base + (slash < 0 ? "" : preset.substring(slash));
	}

	public static void point(Context ctx, String base) {
		SharedPreferences.Editor edit = ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit();
		String[] codes = CloudUrls.getCodes();
		for (int i = 0; i < codes.length; i++) {
			edit.putString("mobileurls" + codes[i], rebase(CloudUrls.getUrl(i), base));
		}
		codes = BaseUrl.getCodes();
		for (int i = 0; i < codes.length; i++) {
			edit.putString("mobileurls" + codes[i], rebase(BaseUrl.getUrl(100 + i), base));
		}
		for (int code : new int[] { 121, 125 }) {
			edit.putString("mobileurls" + code, rebase(BaseUrl.getUrl(code), base));
		}
		// codes whose literal stays the app's default: the attachment hosts, the office, the chat picture
		// upload and default picture, the SOAP version service, the APK download host
		for (String code : new String[] { "40", "41" }) {
			edit.putString("mobileurls" + code, base + "/Res_IFC");
		}
		for (String code : new String[] { "62", "63", "64" }) {
			edit.putString("mobileurls" + code, base);
		}
		edit.putString("mobileurls65", base + "/VerService");
		edit.putString("mobileurls66", base + "/download");
		// the push server's host and port (codes 28, 29, no http addresses): the push stand-in beside base
		edit.putString("mobileurls28", "127.0.0.1");
		edit.putString("mobileurls29", String.valueOf(PushStandIn.port(base)));
		edit.commit();
	}
}
