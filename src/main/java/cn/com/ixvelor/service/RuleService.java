/*
 * Checks whether the device has a live network and calls the SOAP getRule operation through
 * ksoap2. The endpoint is looked up from MobileurlsBiz under key 16. Parameter names and values
 * become request properties, and the reply's first property is returned as a string. Transport and
 * parse failures are shown as a Toast through a Handler on the main looper, so getWebservice can
 * run on a worker thread. When the call fails, the caller gets both the Toast and a null result.
 */
package cn.com.ixvelor.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 调用getRule接口获取数据
 */
public class RuleService {

	private static String tag = "webservice";

	/**
	 * Bound to the main looper so the error Toast in getWebservice is shown on the UI thread,
	 * whichever thread makes the call.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Returns true only when there is an active network, it reports isConnected, and its state is
	 * CONNECTED; a null manager, a null info or any exception gives false.
	 */
	public boolean isConnect(Context context) {// 检测设备是否联网
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	// 按参数名和参数值调用getRule接口，返回结果字符串；出错时在主线程提示
	public String getWebservice(final Context context, String[] paras,
			String[] values) {

		String weburl = MobileurlsBiz.getMobileurl(context, 16);

		SoapObject request = new SoapObject("http://service.com/", "getRule");

		// The loop runs over values.length, so paras must be at least as long as values or an
		// ArrayIndexOutOfBoundsException is thrown; extra names in paras are ignored.
		for (int index = 0; index < values.length; index++)
			request.addProperty(paras[index], values[index]);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = request;

		// Sets a 10000 ms timeout on the HTTP call.
		HttpTransportSE se = new HttpTransportSE(weburl, 10000);
		String err = null;

		try {
			se.call("http://service.com/getRule", envelope);
		} catch (IOException e) {
			err = "输入输出错误...YHXW";
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			err = "解析错误...YHXW";
			e.printStackTrace();
		}

		// The error text is copied into a final local because the anonymous Runnable below can
		// only capture final variables.
		final String errStr = err;
		if (errStr != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, errStr, Toast.LENGTH_LONG).show();
				}
			});
		}

		String ostr = null;

		// If the call failed, bodyIn may be null or not a SoapObject; then o is null and the
		// method returns null instead of throwing.
		SoapObject o = envelope.bodyIn instanceof SoapObject
				? (SoapObject) envelope.bodyIn : null;
		if (o != null) {
			ostr = o.getProperty(0).toString();
		}

		return ostr;

	}
}
