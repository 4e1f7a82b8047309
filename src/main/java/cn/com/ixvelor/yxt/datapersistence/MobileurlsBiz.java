/*
 * Keeps service urls in the private shared preferences file yxtData, one entry per code under the
 * key "mobileurls" plus the code. initMobileurls seeds entries that are missing or blank from the
 * built-in CloudUrls and BaseUrl tables without touching stored ones, saveMobileurls overwrites
 * entries from a JSON array of code/url objects, and getMobileurl reads one entry back. Each
 * writer collects its changes in one editor and commits once, so an exception part way through
 * leaves the stored values as they were.
 */
package cn.com.ixvelor.yxt.datapersistence;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.BaseUrl;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 手机服务urls管理
 */
public class MobileurlsBiz {

	private static final String NAME = "yxtData";

	/**
	 * 首先获取本地保存的手机服务urls
	 * <p>
	 * 然后判断本地是否有手机服务urls，没有用预置的
	 * 
	 * @param mContext
	 *            上下文
	 */
	public static void initMobileurls(Context mContext) {
		try {
			if (mContext != null) {
				SharedPreferences sp = mContext.getSharedPreferences(NAME,
						Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = sp.edit();
				String[] codes = CloudUrls.getCodes();
				// CloudUrls codes pair with CloudUrls.getUrl by index, and a stored value shorter
				// than two characters or the text "null" counts as missing.
				for (int i = 0; i < codes.length; i++) {
					String code = codes[i];
					String url = sp.getString("mobileurls" + code, "");
					if (url.length() < 2 || "null".equals(url)) {
						edit.putString("mobileurls" + code, CloudUrls.getUrl(i));
					}
				}
				String[] codesBugs = BaseUrl.getCodes();
				// BaseUrl codes map to BaseUrl.getUrl(100 + i), so the first code reads url 100
				// and the second 101.
				for (int i = 0; i < codesBugs.length; i++) {
					String code = codesBugs[i];
					String url = sp.getString("mobileurls" + code, "");
					if (url.length() < 2 || "null".equals(url)) {
						edit.putString("mobileurls" + code,
								BaseUrl.getUrl(100 + i));
					}
				}
				// 121 and 125 stand beside the code list (short messages), seeded the same way
				for (String code : new String[] { "121", "125" }) {
					if (sp.getString("mobileurls" + code, "").length() < 2)
						edit.putString("mobileurls" + code, BaseUrl.getUrl(Integer.parseInt(code)));
				}
				// commit writes synchronously and is reached only when no step above threw.
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从新数据中更新本地数据
	 * 
	 * @param mContext
	 *            上下文
	 * @param urls
	 *            新数据
	 */
	public static void saveMobileurls(Context mContext, JSONArray urls) {
		try {
			if (mContext != null) {
				SharedPreferences sp = mContext.getSharedPreferences(NAME,
						Context.MODE_PRIVATE);
				// Returns before creating an editor, so a null or empty array changes nothing.
				if (urls == null || urls.length() <= 0) {
					return;
				}
				SharedPreferences.Editor edit = sp.edit();
				for (int i = 0; i < urls.length(); i++) {
					// A missing "code" or "url" key makes getString throw, which skips the commit
					// for the whole array, not just that element.
					JSONObject jsonObject = urls.getJSONObject(i);
					String code = jsonObject.getString("code");
					String url = jsonObject.getString("url");
					// Entries with an empty code or a url of at most one character are skipped;
					// valid ones replace any stored value.
					if (url != null && code != null && code.length() > 0
							&& url.length() > 1) {
						edit.putString("mobileurls" + code, url);
					}
				}
				edit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机服务url
	 * 
	 * @param mContext
	 *            上下文
	 * @param code
	 *            类型（code）
	 * @return 服务url
	 */
	public static String getMobileurl(Context mContext, int code) {
		String mobileurl = "";
		try {
			if (mContext != null) {
				String codestr = "0";
				// Codes below ten get a leading zero: 5 reads "mobileurls05", 64 reads
				// "mobileurls64". A missing entry or a null context returns the empty string.
				if (code < 10) {
					codestr += code;
				} else {
					codestr = "" + code;
				}
				SharedPreferences sp = mContext.getSharedPreferences(NAME,
						Context.MODE_PRIVATE);
				mobileurl = sp.getString("mobileurls" + codestr, "");
				APKHelper.PrintDebug(mobileurl);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mobileurl = "";
		}
		return mobileurl;
	}
}
