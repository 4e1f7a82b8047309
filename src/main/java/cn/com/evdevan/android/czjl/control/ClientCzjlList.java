/*
 * Pages through the record list ten at a time and deletes records, using the ajaxGrowup.do
 * endpoint and reporting to an ICzjlList displayer. curPage holds the last requested page number:
 * refresh and loadFirstPage reset it to 0, and listNextPage increments it before sending. doit,
 * called back by CommunicateWithServer, parses the list, clears the displayer on page 1 and
 * reports whether another page may exist.
 */
package cn.com.evdevan.android.czjl.control;

import cn.com.evdevan.android.czjl.itf.ICzjlList;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjl;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.SDKLog;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长记录列表
 * 
 */
public class ClientCzjlList implements ICommunicateResultDealer{

	private ICzjlList displayer =null;
	private String serverUrl="";
	private int pagesize=10;
	/**
	 * Zero means no page has been requested yet; the first request sends currentPage 1.
	 */
	private int curPage=0;
	
	private boolean isTeacher=false;
	
	public ClientCzjlList(String serverUrl_,ICzjlList displayer_,boolean isTeacher_){
		displayer=displayer_;
		serverUrl=serverUrl_+"/ajaxGrowup.do";
		isTeacher=isTeacher_;
	}

	public void refresh(){
		curPage=0;
		listNextPage();
	}
	
	public void loadFirstPage(){
		curPage=0;
		listNextPage();
	}
	
	public void listNextPage(){
		curPage++;
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_001QryCzjl");
		p.put("listcount", pagesize+"");
		p.put("currentPage", curPage+"");
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	public void removeCzjl(int id){
		Map<String,String> p=new HashMap<String,String>();
		p.put("method", "ajaxJybJSON_103DeleteCzjl");
		p.put("czjlid", id+"");
		CommunicateWithServer.doit(serverUrl, p, this);
	}
	
	@Override
	public void doit(TopsJSonObject r) {
		SDKLog.debug(r.toString());
		if("ajaxJybJSON_001QryCzjl".equals(r.getHttpCmdParameters().get("method"))){
			if("0".equals(r.getErrorCode())){
				TopsJSonObject rr=new TopsJSonObject(r.getResult());
				List<TopsJSonObject> rs=rr.getTopsJSONList("czjlList");
				List<AndroidBeanCzjl> czjls=new ArrayList<AndroidBeanCzjl>();
				AndroidBeanCzjl n;
				// Items that throw or parse to null are skipped silently, so fewer beans than JSON
				// items may be delivered.
				for(int i=0;rs!=null&&i<rs.size();i++){
					try{
						n=AndroidBeanCzjl.fromJSON(rs.get(i));
						if(n!=null) czjls.add(n);
					}catch(Exception ex){}
				}
				if(displayer!=null){
					// curPage is read when the response arrives, so page 1 is detected from the
					// current counter rather than from the echoed request parameter.
					if(curPage==1) displayer.clearCzjlList();
					// A full page signals that more may follow: with pagesize 10, ten beans give
					// hasNextPage true and seven give false. Skipped items lower the count, so a
					// full server page with one bad item reports false.
					if(czjls.size()<pagesize){
						displayer.listCzjls(czjls, false, "0", "");
					}else{
						displayer.listCzjls(czjls, true, "0", "");
					}
				}
			}else{
				// Rolls the counter back only if it still equals the failed request's page, so the
				// next listNextPage asks for that page again; e.g. page 3 fails while curPage is
				// 3, and curPage becomes 2.
				if(String.valueOf(curPage).equals(r.getHttpCmdParameters().get("currentPage"))) curPage--;
				if(displayer!=null){
					displayer.listCzjls(null, false, r.getErrorCode(), r.getMsg());
				}
			}
		}else if("ajaxJybJSON_103DeleteCzjl".equals(r.getHttpCmdParameters().get("method"))){
			if(displayer!=null){
				// The id is read back from the echoed request parameters, so each result names the
				// record it belongs to even with several deletes in flight.
				displayer.deleteCzjlResult(Integer.parseInt(r.getHttpCmdParameters().get("czjlid")),r.getErrorCode(), r.getMsg());
			}
		}
	}

	
	
}
