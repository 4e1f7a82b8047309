/*
 * Reads one notice and its comments from the notice endpoint and reports them through an
 * INoticeReader. The constructor stores the notice id and at once requests the notice itself.
 * Comment pages are fetched by loadNextCommentPage, and comment posts a new one. doit sends each
 * reply to showNotice, showComments or addCommentResult according to the method it carries.
 * curPage and curNoticeId are shared by all three request kinds.
 */
package cn.com.evdevan.android.cms.control;

import cn.com.evdevan.android.cms.itf.INoticeReader;
import cn.com.evdevan.android.cms.model.ActfrmCommonNotice;
import cn.com.evdevan.android.cms.model.ActfrmCommonNoticeComment;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeReaderClient implements ICommunicateResultDealer{
	
	private int pagesize = 20;
	/**
	 * Starts at 0 so the first loadNextCommentPage asks for page 1.
	 */
	private int curPage = 0;
	private String baseurl;
	private INoticeReader readerShower = null;
	/**
	 * Set once in the constructor and sent with every later request for this notice.
	 */
	private long curNoticeId = -1;
	
	public NoticeReaderClient(String serverUrl, INoticeReader shower, long noticeId){
		this.readerShower = shower;
		this.baseurl = serverUrl + "/ajaxJybNotice.do";
		this.curNoticeId = noticeId;
		
        Map<String, String> args = new HashMap<String, String>();
        args.put("method", "m104ReadNotice");
        args.put("noticeId", "" + noticeId);
        
        // The notice request goes out before any comment page is asked for; comments load only
        // when loadNextCommentPage is called.
        CommunicateWithServer.doit(baseurl, args, this);
	}
	
	public void loadNextCommentPage(){
		curPage ++;
		// Keeps the page number at least 1 if the counter has been reset to 0 or below.
		if (curPage <= 0){
			curPage = 1;
		}
        Map<String, String> args = new HashMap<String, String>();
        args.put("method", "m403LoadComment");
        args.put("noticeId", "" + this.curNoticeId);
        args.put("pagesize", "" + this.pagesize);
        args.put("page", "" + this.curPage);
        
        CommunicateWithServer.doit(baseurl, args, this);
	}
	
	/**
	 * Posts one comment on the current notice; the result comes back through addCommentResult, not
	 * as a reloaded comment page.
	 */
	public void comment(String comment){
        Map<String, String> args = new HashMap<String, String>();
        args.put("method", "m401Comment");
        args.put("noticeId", "" + this.curNoticeId);
        try {
			// The comment text is URL-encoded as UTF-8, which Java always supports, so the catch
			// branch is not expected to run; without it the request would lack the comment
			// parameter.
			args.put("comment", URLEncoder.encode(comment, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        args.put("pagesize", "" + this.pagesize);
        // The current page and page size go with the post without changing curPage; before any
        // comment page has loaded this sends page 0.
        args.put("page", "" + this.curPage);
        
        CommunicateWithServer.doit(baseurl, args, this);
	}
	
	@Override
	public void doit(TopsJSonObject json) {
		String method = json.getHttpCmdParameters().get("method");
		// The three branches match the three request methods this class sends; any other method
		// gets no callback.
		if ("m104ReadNotice".equals(method)){
			String code = json.getErrorCode();
			if ("0".equals(code)){
				// The reply's result object is parsed directly as one notice.
				ActfrmCommonNotice notice = ActfrmCommonNotice.fromJson(new TopsJSonObject(json.getResult()));
				if (this.readerShower != null)
					this.readerShower.showNotice(notice, "0", "");
			} else {
				if (this.readerShower != null)
					this.readerShower.showNotice(null, json.getErrorCode(), json.getMsg());
			}
		} else if ("m403LoadComment".equals(method)){
			String code = json.getErrorCode();
			if ("0".equals(code)){
				TopsJSonObject result = new TopsJSonObject(json.getResult());
				
				// Comments are read from the "comments" list inside the result; if that list is
				// null an empty list is shown.
				List<TopsJSonObject> resultSet = result.getTopsJSONList("comments");
				List<ActfrmCommonNoticeComment> comments = new ArrayList<ActfrmCommonNoticeComment>();
				for (int i = 0; resultSet != null && i < resultSet.size(); i++){
					try{
						ActfrmCommonNoticeComment bean = ActfrmCommonNoticeComment.fromJson(resultSet.get(i));
						if (bean != null){
							comments.add(bean);
						}
					} catch (Exception e){
						// ignore this exception, skip this record.
					}
				}
				ActfrmCommonNotice notice = ActfrmCommonNotice.fromJson(new TopsJSonObject(json.getResult()));
				if (this.readerShower != null){
					// The last page is reached once the pages loaded so far cover the total; for
					// example, a total of 45 on page 2 gives 45 <= 40, false, so more pages follow.
					this.readerShower.showComments(comments, result.getTopsInt("totalRecordCount", 0) <= this.curPage * this.pagesize, "0", "");
				}
			} else {
				if (this.readerShower != null)
					this.readerShower.showComments(null, true, json.getErrorCode(), json.getMsg());
			}
		} else if ("m401Comment".equals(method)){
			String code = json.getErrorCode();
			if ("0".equals(code)){
				ActfrmCommonNoticeComment notice = ActfrmCommonNoticeComment.fromJson(new TopsJSonObject(json.getResult()));
				if (this.readerShower != null)
					this.readerShower.addCommentResult(notice, json.getErrorCode(), json.getMsg());
			} else {
				if (this.readerShower != null)
					this.readerShower.addCommentResult(null, json.getErrorCode(), json.getMsg());
			}
		}
	}

}
