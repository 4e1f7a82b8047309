/*
 * Pages through notices on the notice endpoint and shows them through an INoticeList. refresh
 * resets the page counter and clears the display, then listNextPage asks for the next page of
 * pagesize notices. doit parses the "notices" list from the reply and passes it to listNotice with
 * a last-page flag. The page counter is shared between sending and receiving, so doit judges the
 * reply against the page most recently requested.
 */
package cn.com.evdevan.android.cms.control;

import cn.com.evdevan.android.cms.itf.INoticeList;
import cn.com.evdevan.android.cms.model.ActfrmCommonNotice;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticListClient implements ICommunicateResultDealer{
	
	/**
	 * Page size sent with every request and used in the last-page test.
	 */
	private int pagesize = 10;
	private String method = "";
	/**
	 * Number of the page last requested; listNextPage increments it before sending.
	 */
	private int curPage = 1;
	private String baseurl;
	private INoticeList listShower = null;
	
	public NoticListClient(String serverUrl, INoticeList listShower){
		this.baseurl = serverUrl + "/ajaxJybNotice.do";
		this.listShower = listShower;
	}
	
	public void refresh(){
		// Set to 0 so the increment in listNextPage makes the request for page 1.
		curPage = 0;
		if (listShower != null)
			listShower.clearNotices();
		listNextPage();
	}

	public void listNextPage(){
		curPage ++;
		// Keeps the page number at 1 or above, whatever value the counter held.
		if (curPage <= 0){
			curPage = 1;
		}
		method = "listNextPage";
    	// async call loading notices
        Map<String, String> args = new HashMap<String, String>();

        args.put("method", "m101LoadOrgNoticesPage");
        args.put("pagesize", "" + this.pagesize);
        // The pagesize and page values are sent as decimal strings, for example "10" and "1".
        args.put("page", "" + this.curPage);
        
        System.out.println(CommunicateWithServer.doit(baseurl, args, NoticListClient.this));
	}
	
	@Override
	public void doit(TopsJSonObject json) {
		SDKLog.debug(json.toString());
		String method = json.getHttpCmdParameters().get("method");
		if ("m101LoadOrgNoticesPage".equals(method)){
			String code = json.getErrorCode();
			if ("0".equals(code)){
				TopsJSonObject result = new TopsJSonObject(json.getResult());
				
				List<TopsJSonObject> resultSet = result.getTopsJSONList("notices");
				List<ActfrmCommonNotice> notices = new ArrayList<ActfrmCommonNotice>();
				for (int i = 0; resultSet != null && i < resultSet.size(); i++){
					try{
						ActfrmCommonNotice bean = ActfrmCommonNotice.fromJson(resultSet.get(i));
						if (bean != null){
							notices.add(bean);
						}
					} catch (Exception e){
						// ignore this exception, skip this record.
					}
				}
				
				if (this.listShower != null){
					// A reply for page 1 clears the list again, so a refresh never leaves earlier
					// rows above the fresh ones.
					if (this.curPage == 1)
						this.listShower.clearNotices();
					// The last page is reached once the pages loaded so far cover the total; for
					// example, a total of 25 on page 2 gives 25 <= 20, false, so more pages follow.
					this.listShower.listNotice(notices, result.getTopsInt("totalRecordCount", 0) <= this.curPage * this.pagesize, "0", "");
				}
			} else {
				if (this.listShower != null)
					this.listShower.listNotice(null, true, json.getErrorCode(), json.getMsg());
			}
		}
	}
}
