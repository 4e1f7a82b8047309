/*
 * Runs one request for the list of mobile service addresses. The constructor picks the API
 * address, builds the signed request and wraps it in a PostToServer. run blocks until the reply
 * arrives, and iposttoserver is called back on this thread.
 */
package cn.com.ixvelor.yxt.network2015;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

/**
 * 获取手机服务urls：向通用API接口(编号20)请求url列表，start()在本线程中请求
 * <p>
 * The reply is {"msgcode":"0000","body":[{"urls":[{"code":..,"url":..}]}]}; the caller stores
 * it with MobileurlsBiz.saveMobileurls.
 */
public class APINetBiz extends Thread {

	private PostToServer pts;

	/**
	 * @param jsonvalues
	 *            the list type (CloudUrls.URLSTYPE "ALL" for every code) and the version held
	 */
	public APINetBiz(String[] jsonvalues, iPostToServer iposttoserver) {
		super();
		// The address comes from the stored setting (code 20), read through the context the
		// splash and login screens hand to ShareManage; the preset is the fallback.
		String apiurl = MobileurlsBiz.getMobileurl(ShareManage.context, 20);
		// A stored value shorter than two characters, including an empty one, counts as unset.
		if (apiurl.length() < 2) {
			apiurl = CloudUrls.getURLS;
		}
		APIPostToServerBean bean = new APIPostToServerBean(apiurl, "mobile.urls", "urls",
				new String[] { "type", "ver" }, jsonvalues);
		pts = new PostToServer(bean, iposttoserver);
	}

	/**
	 * run does the blocking post; call start so it runs on its own thread.
	 */
	public void run() {
		pts.getBackData();
	}
}
