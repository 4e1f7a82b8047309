/*
 * Searches a remote resource service for attachments by grade, course and keyword, and lists them
 * page by page as the user scrolls. Each row can open or download its file into a local attachment
 * folder. A second mode lists the files already in that folder and lets the user open or delete
 * them. Network work runs on plain threads: MyAsy posts the search and parses the "Records" JSON,
 * then sends the rows to `handler`, which appends them to `attachList` and refreshes the list
 * adapter on the main thread. The fields `nextpage`, `loadfinish` and `showType` are shared
 * between the scroll listener, the search button and `handler`, and decide whether another page
 * may be requested. `nextpage` must be set before a MyAsy is built, because its constructor reads
 * it.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.utils.FileDownloader;
import cn.com.ixvelor.utils.FileHelper;
import cn.com.ixvelor.utils.FileOpenHelper;
import cn.com.ixvelor.utils.GlobalVariables;
import cn.com.ixvelor.utils.SocketHttpRequester;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttachSearchListActivity extends Activity {
	/**
	 * Values for `msg.what` in `handler`: FIRST fills a fresh list with the first page, SECOND
	 * appends a later page, ERROR and EMPTY stop paging, and MYATTACH shows the local file list.
	 */
	private static final int FIRST = 100;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int SECOND=200;
	private static final int MYATTACH=500;
	private ProgressBar pbLoading;
	/**
	 * Used by the scroll arithmetic and by the short-page checks in `handler`; MyAsy sends the
	 * literal "10" as the page size, so the two have to change together.
	 */
	private int pageSize = 10; 
	/**
	 * Page number the next MyAsy will request. The scroll listener recomputes it from the row
	 * count, and the search button resets it to 1.
	 */
	private int nextpage = 1;
	private AttachmentGridViewAdapter adapter ;
	/**
	 * True only while another page may be fetched. It is cleared while a request is in flight and
	 * after a short, empty or failed page, so further scrolling stops requesting.
	 */
	private boolean loadfinish = true;
	/**
	 * True in online-results mode. The local-files mode sets it to false so that scrolling that
	 * list never triggers a network page load.
	 */
	private boolean showType = true;
	/**
	 * Online result rows. The same list object is handed to AttachmentGridViewAdapter, so
	 * appending here and calling notifyDataSetChanged shows the new rows.
	 */
	private ArrayList<HashMap<String, String>> attachList;
	private String gradeId;
	private String courseId;
	private String keyword;
    private ListView attach_search_list;
	private EditText searchText;

	private Button top_btn_return;
	private ImageButton top_btn_setting;
	private ImageButton btnsearch;
	private ImageButton my_attach;
	private ImageButton online_attach;
	private RelativeLayout my_attach_rl;
	private RelativeLayout online_attach_rl;
	private AttachmentMyAttachAdapter myAttachAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this runs ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_attach_searchlist);
		/*键盘弹出的时候，平移界面而不改变布局大小*/
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		attachList = new ArrayList<HashMap<String, String>>();
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		searchText = (EditText) findViewById(R.id.search_edit);
		top_btn_return=(Button)findViewById(R.id.top_btn_return);
		btnsearch=(ImageButton)findViewById(R.id.btnsearch);
		top_btn_setting = (ImageButton)findViewById(R.id.top_btn_setting);
		top_btn_setting.setVisibility(View.VISIBLE);
		top_btn_setting.setOnClickListener(new MoreClassListener());
		online_attach=(ImageButton)findViewById(R.id.online_attach);
		my_attach=(ImageButton)findViewById(R.id.my_attach);
		
		online_attach_rl=(RelativeLayout)findViewById(R.id.online_attach_rl);
		my_attach_rl=(RelativeLayout)findViewById(R.id.my_attach_rl);
		my_attach_rl.setOnClickListener(new MyAttachRlClickListener());
		online_attach_rl.setOnClickListener(new OnlineAttachRlClickListener());
		online_attach.setOnClickListener(new OnlineAttachRlClickListener());
		my_attach.setOnClickListener(new MyAttachRlClickListener());
		// Missing extras become empty strings, so the request map built by MyAsy never holds a
		// null value.
		gradeId = this.getIntent().getStringExtra("gradeId");
		courseId = this.getIntent().getStringExtra("courseId");
		keyword = this.getIntent().getStringExtra("keyword");
		gradeId=(gradeId==null)?"":gradeId;
		courseId = (courseId==null)?"":courseId;
		keyword = (keyword==null)?"":keyword;
		// The first page is requested with the initial `nextpage` of 1, and the result arrives in
		// `handler` as FIRST.
		attach_search_list.setOnScrollListener(new AttachSearchScrollListener());
        new Thread(new MyAsy(FIRST,gradeId, courseId, keyword)).start();
        top_btn_return=(Button)findViewById(R.id.top_btn_return);
        top_btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        btnsearch.setOnClickListener(new SearchBtnClickListener());
	}
	
	
	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}
	
	/**
	 * 返回时回到主界面
	 */
	@Override
	public void onBackPressed() {
		// Finishes this screen and brings FragmentPagerActivity forward. REORDER_TO_FRONT moves an
		// existing instance in the task to the top instead of stacking a second one.
		super.onBackPressed();
		finish();
		Intent intent = new Intent(this, FragmentPagerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	public void showToast(String message,int timeLength){
		Toast.makeText(this, message, timeLength).show();
	}
	
	protected Dialog loadingDialog = null;
	/**
	 * Builds a cancelable loading dialog with an animated image and the given text, and stores it
	 * in `loadingDialog`. Each call replaces the field, so cancelDialog can only dismiss the most
	 * recent one.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView)v.findViewById(R.id.img);
		TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);
		loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));   
		return loadingDialog;
	}
	
	/**
	 * Called by both download handlers as soon as they get a message, which hides the loading
	 * dialog shown by the click handlers.
	 */
	public void cancelDialog(){
		if(loadingDialog!=null)
			loadingDialog.dismiss();
	}
	
	
	
	/**
	 * Drives paging. When the last row becomes visible and no request is pending, it starts a
	 * SECOND load for the page after the rows already shown.
	 */
	public final class AttachSearchScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				int total = totalItemCount;
				// Paging only applies to online results; the local-files list keeps `showType`
				// false.
				if(showType){
					int loadtotal = firstVisibleItem+visibleItemCount;
					// Works out how many pages of pageSize rows are already in the list, rounding
					// up. For example, 20 rows give 2 pages and nextpage 3, and 21 rows give 3
					// pages and nextpage 4. An empty list gives nextpage 1, which the check below
					// rejects.
					int i = total%pageSize==0?total/pageSize:total/pageSize+1;
					nextpage=i+1;
					// Example: with 10 rows, firstVisibleItem 3 and 7 visible, loadtotal is 10,
					// which equals total, and nextpage is 2. If `loadfinish` is true, a request
					// starts. Clearing `loadfinish` first stops the many onScroll calls that
					// follow from starting duplicate requests.
					if(loadtotal==total && loadfinish && nextpage>1){
							if(pbLoading!=null)
							{
								pbLoading.setVisibility(View.VISIBLE);
							}
						    loadfinish=false;
					        new Thread(new MyAsy(SECOND,gradeId, courseId, keyword)).start();
					}
				}
			} catch (Exception e) {
				// Lets a later scroll retry if starting the request failed.
				loadfinish=true;
				e.printStackTrace();
			}						
		}
	}

	/**
	 * Created with the activity, so it handles messages on the main thread. Worker threads hand
	 * their results here so that views are only touched from that thread.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				switch (msg.what) {
				case FIRST:
					@SuppressWarnings("unchecked")
					Map<String,ArrayList<HashMap<String,String>>> temp = (Map<String, ArrayList<HashMap<String,String>>>) msg.obj;				    
					// A first page shorter than pageSize means there is nothing more to fetch. For
					// example, 7 rows leave `loadfinish` false, so scrolling never asks for page
					// 2.
					if(temp!=null && temp.size()>0){
					    attachList.addAll(temp.get("dataList"));
					    adapter=new AttachmentGridViewAdapter(AttachSearchListActivity.this, attachList);
						attach_search_list.setAdapter(adapter);
						loadfinish=true;
						if(temp.get("dataList").size()<pageSize){
					    	loadfinish=false;
					    }
				    }else{
				    	// Clears the list and detaches the adapter, then shows a no-results toast
				    	// and stops paging.
				    	attachList=new ArrayList<HashMap<String, String>>();
				    	adapter=null;
				    	attach_search_list.setAdapter(adapter);
				    	Toast.makeText(AttachSearchListActivity.this, "亲~没有检索出相关知识点大全资源！", Toast.LENGTH_LONG).show();
				    	loadfinish=false;
				    }
					pbLoading.setVisibility(View.GONE);
					break;
				case SECOND:
					@SuppressWarnings("unchecked")
					Map<String,ArrayList<HashMap<String,String>>> temp1 = (Map<String, ArrayList<HashMap<String,String>>>) msg.obj;				    
					// A later page is applied only while an online adapter exists. After a new
					// search sets `adapter` to null, any page that comes back before FIRST is
					// dropped.
					if(adapter!=null){
						if(temp1!=null &&temp1.size()>0){
							// Appends into the list the adapter already holds, so
							// notifyDataSetChanged is enough to show the rows. A short page ends
							// paging, just as in FIRST.
							attachList.addAll(temp1.get("dataList"));
							adapter.notifyDataSetChanged();
							loadfinish=true;
							if(temp1.get("dataList").size()<pageSize){
							    loadfinish=false;
							}
						}else{
							loadfinish=false;
						}
					}
					pbLoading.setVisibility(View.GONE);
					break;
				// A failed request or an empty page stops paging until a new search resets the
				// state.
				case ERROR:
					loadfinish=false;
					pbLoading.setVisibility(View.GONE);
					showToast("亲~知识点大全数据加载异常，请稍后重试！",Toast.LENGTH_SHORT);
					break;
				case EMPTY:
					loadfinish=false;
					Toast.makeText(AttachSearchListActivity.this, "亲~已加载所有知识点大全附件资源！", Toast.LENGTH_LONG).show();
					pbLoading.setVisibility(View.GONE);
					break;
				// Only the list view's adapter changes; `adapter` and `attachList` are kept, so
				// switching back to online mode restores the earlier results.
				case MYATTACH:
					ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>)msg.obj;
					myAttachAdapter=new AttachmentMyAttachAdapter(AttachSearchListActivity.this, tempList);
					attach_search_list.setAdapter(myAttachAdapter);
					break;
				}
			} catch (Exception e) {
				showToast("亲~知识点大全数据加载异常，请稍后重试！",Toast.LENGTH_SHORT);
			}
		}
	};
	
	/**
	 * Snapshot of one search request, built on the calling thread and run on a worker thread.
	 * `biz` is echoed back as the message code, so the same runnable serves both first and later
	 * pages.
	 */
	private final class MyAsy implements Runnable{		
		HashMap<String,String> req;
		int biz;
		public MyAsy(int biz,String gradeId, String courseId, String keyword) {
			this.biz = biz;
			req = new HashMap<String, String>();
			req.put("categoryID", "");
			req.put("bookVersionID", "");//教材版本
			req.put("gradeID", gradeId);//年级
			req.put("courseID", courseId);//科目
			req.put("chapterID", "");//章节
			req.put("pageSize", "10");//每页显示记录数
			// `nextpage` is read here, when the object is built, not when it runs. Callers must
			// update it before calling the constructor.
			req.put("requestPage", String.valueOf(nextpage));//请求页号
			req.put("keyword", keyword);//搜索关键字
			req.put("orderKey", "1");//排序关键字

		}
		public void run(){
			ArrayList<HashMap<String,String>> dataList = new ArrayList<HashMap<String,String>>();
	    	try {
	    		// The host comes from MobileurlsBiz. When the stored value is one character or
	    		// shorter, the built-in default base is used instead.
	    		String host = MobileurlsBiz.getMobileurl(AttachSearchListActivity.this, 41);
	    		byte[] by = SocketHttpRequester.post((host.length() > 1 ? host : "http://res.example/Res_IFC") + "/GetResList.ashx", req, "utf-8");
	    		String jsonString = new String(by,"utf-8");
    			// An empty response body is treated as a load error.
    			if(!jsonString.equals("")){
   				    // Each record is copied into a map under the keys the row adapter reads, with
   				    // ThreadID and AttachmentID renamed to threadId and attachmentID. If any of
   				    // these fields is missing, getString throws and the whole page is reported as
   				    // ERROR.
   				    JSONArray arr = new JSONObject(jsonString).getJSONArray("Records");
   				    if(arr.length()>0){
   				    	for (int i = 0; i < arr.length(); i++) {
   				    		HashMap<String,String> hm = new HashMap<String,String>();
   				    		JSONObject j = arr.getJSONObject(i);
   				    		hm.put("PostID", j.getString("PostID"));
   				    		hm.put("Title", j.getString("Title"));
   				    		hm.put("ResUrl", j.getString("ResUrl"));
   				    		hm.put("FileName", j.getString("FileName"));
   				    		hm.put("Size", j.getString("Size"));
   				    		hm.put("HitCount", j.getString("HitCount"));
   				    		hm.put("DownCount", j.getString("DownCount"));
							hm.put("threadId", j.getString("ThreadID"));
							hm.put("attachmentID", j.getString("AttachmentID"));
   				    		dataList.add(hm);
   				    	}
	    				Map<String,ArrayList<HashMap<String,String>>> dateMap = new HashMap<String, ArrayList<HashMap<String,String>>>();
	    				dateMap.put("dataList", dataList);
	    				// Only a non-empty page sends `biz`. The return skips the messages below,
	    				// so each run sends exactly one message.
	    				handler.sendMessage(handler.obtainMessage(biz, dateMap));
	    				return ;
   				    }
   				    else{
   				    	// Zero records gives EMPTY, even for the first page of a search.
   				    	handler.sendMessage(handler.obtainMessage(EMPTY));
   				    }
    			}
    			else{
    				handler.sendMessage(handler.obtainMessage(ERROR));
    			}
	    	} catch (Exception e) {
				handler.sendMessage(handler.obtainMessage(ERROR));
				Log.i("error", "视频-->子线程:"+e.toString());
			}
		}
	}
	
	/**
	 * 标准的Adapter
	 *
	 */
	class AttachmentGridViewAdapter extends BaseAdapter{

		/**
		 * Rows come from `attachList` in the activity and are shared by reference with it.
		 */
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<HashMap<String,String>> classList;
		
		public AttachmentGridViewAdapter(Context context,ArrayList<HashMap<String,String>> classList) {
			inflater = LayoutInflater.from(context);
			this.context = context;
			this.classList = classList;
		}
		
		@Override
		public int getCount() {
			return classList.size();
		}
		@Override
		public Object getItem(int position) {
			return classList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row layout is inflated on every call, and fresh click listeners are bound to
			// this row's URL, ids, buttons and progress bar.
			View view = inflater.inflate(R.layout.attachment_grid_item, null);
			TextView attachment_type = (TextView)view.findViewById(R.id.attachment_type);
			TextView attachment_title_tv = (TextView)view.findViewById(R.id.attachment_title_tv);
			TextView attachment_hitnum_tv = (TextView)view.findViewById(R.id.attachment_hitnum_tv);
			TextView attachment_size_tv = (TextView)view.findViewById(R.id.attachment_size_tv);
			Button download_btn = (Button)view.findViewById(R.id.download_btn);
			Button open_btn = (Button)view.findViewById(R.id.open_btn);
			ProgressBar progress_bar = (ProgressBar)view.findViewById(R.id.progress_bar);
			Map<String,String> dataMap = new HashMap<String,String>();
			dataMap = classList.get(position);	
			String fileName = dataMap.get("FileName");
			loadImage(attachment_type,fileName);	
			/**
			 *  若附件已为打开状态，则显示打开按钮，否则显示下载按钮
			 */
			if(GlobalVariables.knowledgeAttach.contains(fileName)){
				// The row shows its open button when GlobalVariables.knowledgeAttach, a
				// comma-joined list of names, contains this file name. The test is a plain
				// substring match, so a name inside a longer stored name also counts.
				download_btn.setVisibility(View.GONE);
				open_btn.setVisibility(View.VISIBLE);
			}
			
			// Both buttons share one listener class. Open type "1" opens straight away, while
			// download type "2" first asks the user whether to open or download.
			open_btn.setOnClickListener(new OpenFileClickListener(dataMap.get("ResUrl"),fileName,"",null,dataMap.get("threadId"),dataMap.get("attachmentID"),download_btn, open_btn,progress_bar,"1"));
			
			download_btn.setOnClickListener(new OpenFileClickListener(dataMap.get("ResUrl"),fileName,"",null,dataMap.get("threadId"),dataMap.get("attachmentID"),download_btn, open_btn,progress_bar,"2"));
			attachment_title_tv.setText(dataMap.get("Title"));
			attachment_size_tv.setText("  -   "+dataMap.get("Size"));
			attachment_hitnum_tv.setText(dataMap.get("HitCount")+"人阅读");
			return view;
		}
		
		
		
		/**
		 * Shows a notice naming a kind of viewer app for the given extension. The dialog is shown
		 * before its window content is replaced, so the window exists when the custom layout is
		 * set.
		 */
		private void showExitGameAlert(String fileType) {
			final AlertDialog dlg = new AlertDialog.Builder(AttachSearchListActivity.this).create();
			String softMsg = "";
			String msg = "";
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			// The first matching branch wins. For example, "docx" contains "doc", so it takes the
			// office branch, and archive names must match exactly. An empty type, which myHandler
			// passes for refused files, matches nothing and gets the generic message.
			if(fileType.contains("doc")||fileType.contains("ppt")||fileType.contains("xls")){
				softMsg = "WPS(在主界面的'特色应用'-->'更多应用'里)";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("jpg")||fileType.contains("jpeg")||fileType.contains("png")||fileType.contains("gif")||fileType.contains("bmp")){
				softMsg = "图片查看";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.equals("zip")||fileType.equals("rar")||fileType.equals("cab")||fileType.equals("7z")){
				softMsg = "解压缩软件";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("mpg")||fileType.contains("mpeg")||fileType.contains("avi")||fileType.contains("wmv")||fileType.contains("mp4")||fileType.contains("rm")||fileType.contains("rmvb")||fileType.contains("3gp")||fileType.contains("asf")){
				softMsg = "视频播放";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("swf")||fileType.contains("flv")){
				softMsg = "FLASH播放";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("pdf")){
				softMsg = "PDF";
				msg = "亲~请下载"+softMsg+"软件或登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra") ){
				softMsg = "音频播放";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else{
				msg = "亲~请在PC端登录http://www.portal.example教学云平台进行查看！";
			}
			tv_content.setText(msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
		
		/**
		 * Takes the text after the last dot as the type. For example, "a.b.pdf" gives "pdf".
		 */
		private void loadImage(TextView attachment_type,String fileName) {
			String fileType = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase();
			attachment_type.setText(" " + fileType + " ");
			// The type is lower-cased first, so "Report.PDF" is labelled " PDF ". A name with no
			// dot yields the whole name as its type.
			if(fileType.contains("doc")){
				attachment_type.setText(" DOC ");
			}else if(fileType.contains("ppt")){
				attachment_type.setText(" PPT ");
			}else if(fileType.contains("xls")){
				attachment_type.setText(" Excel ");
			}else if(fileType.contains("txt")){
				attachment_type.setText(" TXT ");
			}else if(fileType.contains("jpg")||fileType.contains("jpeg")||fileType.contains("png")||fileType.contains("gif")||fileType.contains("bmp")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.equals("zip")||fileType.equals("rar")||fileType.equals("cab")||fileType.equals("7z")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("mpg")||fileType.contains("mpeg")||fileType.contains("avi")||fileType.contains("wmv")||fileType.contains("mp4")||fileType.contains("rm")||fileType.contains("rmvb")||fileType.contains("3gp")||fileType.contains("asf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("swf")||fileType.contains("flv")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("pdf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra") ){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			} else{
				attachment_type.setText(" 未知 ");
			}
		}
		
		/**
		 * One listener per row and button. It carries the row's resource URL, file name, ids,
		 * buttons and progress bar so the download thread and `myHandler` can update that row.
		 */
		class OpenFileClickListener implements View.OnClickListener{
			
			private String resUrl;
			private String fileName;
			private String optType;
			private Dialog dialog;
			private String threadId;
			private String attachmentID;
			private Button download_btn;
			private Button open_btn;
			private String openType;//1.打开按钮  2.下载按钮
			private ProgressBar progress_bar;
		
			public OpenFileClickListener(String resUrl,String fileName,String optType,Dialog dialog,String threadId,String attachmentID,Button download_btn,Button open_btn,ProgressBar progress_bar,String openType){
				this.resUrl=resUrl;
				this.fileName = fileName;
				this.optType = optType;
				this.dialog = dialog;
				this.threadId = threadId;
				this.attachmentID = attachmentID;
				this.download_btn = download_btn;
				this.open_btn = open_btn;
				this.openType = openType;
				this.progress_bar = progress_bar;
			}
			
			@Override
			public void onClick(View v) {
				// Download type: a chooser dialog offers open or download. Both choices append the
				// file name to knowledgeAttach, so rebuilt rows show the open button.
				if("2".equals(openType)){
					final Dialog dialog = new Dialog(AttachSearchListActivity.this, R.style.loading_dialog);
					dialog.setContentView(R.layout.dialog_green_attach);
					Window window = dialog.getWindow();
					Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
					final Button openBtn = (Button) window.findViewById(R.id.open_btn);
					final Button downloadBtn = (Button) window.findViewById(R.id.download_btn);
					TextView title = (TextView) window.findViewById(R.id.title);
					TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
					title.setText("友情提示");
					dialog_content.setText("亲~请选择文件操作类型：");
					cancelBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.cancel();
						}
					});
					openBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Reports the action to the server in the background. "1" marks an
							// open and "2" a download, and the result is not awaited.
							new Thread(new UpdateFileClickNum(OpenFileClickListener.this.threadId,OpenFileClickListener.this.attachmentID,"1")).start();
							// An empty URL gives the damaged-file toast. Otherwise the loading
							// dialog shows until the first message reaches a download handler.
							// Only exceptions thrown before the worker starts reach this catch.
							if(!"".equals(resUrl)){
								try{
									createLoadingDialog(AttachSearchListActivity.this, "亲~正在为您打开附件，请稍候...").show();
									openAttachFile(resUrl, fileName,"1");
								}catch (Exception e) {
									showToast("亲~该附件可能已经被移除！",Toast.LENGTH_SHORT);
								}
							}else{
								showToast("亲~该附件文件已损坏！",Toast.LENGTH_SHORT);
							}
							// The name is appended after the attempt, whatever its result.
							GlobalVariables.knowledgeAttach = GlobalVariables.knowledgeAttach + fileName + ",";
							dialog.cancel();
						}
					});
					downloadBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							new Thread(new UpdateFileClickNum(OpenFileClickListener.this.threadId,OpenFileClickListener.this.attachmentID,"2")).start();
							if(!"".equals(resUrl)){
								try{
									createLoadingDialog(AttachSearchListActivity.this, "亲~正在为您下载附件，请稍候...").show();
									openAttachFile(resUrl, fileName,"2");
								}catch (Exception e) {
									showToast("亲~该附件可能已经被移除！",Toast.LENGTH_SHORT);
								}
							}else{
								showToast("亲~该附件文件已损坏！",Toast.LENGTH_SHORT);
							}
							GlobalVariables.knowledgeAttach = GlobalVariables.knowledgeAttach + fileName + ",";
							dialog.cancel();
						}
					});
					dialog.show();
				}else{
					// Open type: opens at once with no chooser, and knowledgeAttach is left
					// unchanged.
					new Thread(new UpdateFileClickNum(threadId,attachmentID,"1")).start();
					if(!"".equals(resUrl)){
						try{
							createLoadingDialog(AttachSearchListActivity.this, "亲~正在为您打开附件，请稍候...").show();
							openAttachFile(resUrl, fileName,"1");
						}catch (Exception e) {
							showToast("亲~该附件可能已经被移除！",Toast.LENGTH_SHORT);
						}
					}else{
						showToast("亲~该附件文件已损坏！",Toast.LENGTH_SHORT);
					}
				}
			}
			
			/**
			 * Splits at the last dot, so "notes.v2.pdf" gives type "pdf" and base name "notes.v2".
			 * A name with no dot makes substring(0, -1) throw, and the caller's catch shows the
			 * removed-file toast.
			 */
			private void openAttachFile(String resUrl, String fileFullName,String optType) throws Exception{
				String fileType = fileFullName.substring(fileFullName.lastIndexOf(".")+1, fileFullName.length());
				String fileName = fileFullName.substring(0,fileFullName.lastIndexOf("."));
				new Thread(new OpenAttachFileThread(resUrl,fileType,fileName,optType)).start();
			}
			
			/**
			 * File work for one click, run on its own thread. It is constructed on the main
			 * thread, so its `downloadHandler` binds to the main looper. Progress goes to
			 * `downloadHandler`; open or refuse outcomes go to `myHandler`.
			 */
			class OpenAttachFileThread implements Runnable{
		       
		    	int totalsize;       // 文件总大小 
				Handler downloadHandler = new Handler(){
					public void handleMessage(android.os.Message msg) {
						try {
							super.handleMessage(msg);
							// Any progress message swaps the row's buttons for the progress bar
							// and dismisses the loading dialog.
							progress_bar.setVisibility(View.VISIBLE);
							if(open_btn!=null){
								open_btn.setVisibility(View.GONE);
							}
							if(download_btn!=null){
								download_btn.setVisibility(View.GONE);
							}
							cancelDialog();
							switch (msg.what) {
							case 0:
								progress_bar.setProgress(0);
								break;

							case 1:
								// Percentage of bytes received so far. For example, 2048 of 8192
								// bytes gives 25.
								int result = downLoadFileSize * 100 / totalsize;
								progress_bar.setProgress(result);
								break;
							// Sent after the last chunk is read: the bar is hidden and only the
							// open button remains.
							case 2:
								if(open_btn!=null){
									open_btn.setVisibility(View.VISIBLE);
								}
								if(progress_bar!=null){
									progress_bar.setVisibility(View.GONE);
								}
								if(download_btn!=null){
									download_btn.setVisibility(View.GONE);
								}
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
				
				String resUrl;
				String fileType;
				String optType;
				String fileName;
				int downLoadFileSize; // 已下载大小 
				
				OpenAttachFileThread(String resUrl,String fileType,String fileName,String optType){
					this.resUrl = resUrl;
					this.fileType = fileType;
					this.optType = optType;
					this.fileName = fileName;
				}
				
				/**
				 * Saves to the FileHelper attachment directory when external storage is mounted,
				 * and otherwise to the one derived from the app's internal files directory. Both
				 * branches must match the directory used in downLoadAttafile and the local-file
				 * listeners.
				 */
				public void run() {
					File path;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						path = FileHelper.getAttachmentFilesDir();
					} else {
						File dir = AttachSearchListActivity.this.getFilesDir();	
						path = FileHelper.getAttachmentFilesDir(dir);
					}
					// A name that resolves outside the attachment directory, such as one starting
					// with "../", gets the cannot-open notice and nothing is written.
					if(!isInsideDir(path, fileName+"."+fileType)){
						Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
						msg.sendToTarget();
						return;
					}
					// Open action: archive and audio types are never opened in the app. Others
					// reuse a cached file when present, or are fetched with FileDownloader first.
					// A download failure is only logged, and OPEN_FILE is still sent with the
					// downloader's file path.
					if("1".equals(optType))
					{
						if(fileType.contains("zip")||fileType.contains("rar")||fileType.contains("cab")||fileType.contains("7z")
							||fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra")){
							Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
							msg.sendToTarget();
						}else{
							File cacheFile = new File(path+"/"+fileName+"."+fileType);
							if (!cacheFile.exists()) {
								FileDownloader fd = new FileDownloader(AttachSearchListActivity.this,resUrl, path, fileName +"." +fileType,2);
								try {
									fd.download(null);
								} catch (Exception e) {
									e.printStackTrace();
								}
								Message msg = myHandler.obtainMessage(OPEN_FILE,fd.getFile().getAbsolutePath());
								msg.sendToTarget();
							}else{
								Message msg = myHandler.obtainMessage(OPEN_FILE,path+"/"+fileName+"."+fileType);
								msg.sendToTarget();
							}	
						}
					}else{
						// Download action: an existing file is handled like an open. A missing
						// file is streamed with progress, and no OPEN_FILE message follows.
						File cacheFile = new File(path+"/"+fileName+"."+fileType);
						if (cacheFile.exists()) {
							if(fileType.contains("zip")||fileType.contains("rar")||fileType.contains("cab")||fileType.contains("7z")
								||fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra")){
								Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
								msg.sendToTarget();
							}else{
								Message msg = myHandler.obtainMessage(OPEN_FILE,path+"/"+fileName+"."+fileType);
								msg.sendToTarget();
							}
						}else{
							downLoadAttafile();
						}
					}
				}
			
				/**
				 * 下载文件
				 */
				private void downLoadAttafile() {
					// Streams the resource into the attachment directory in 4096-byte chunks. It
					// adds each chunk to `downLoadFileSize` and sends progress 0 before the loop,
					// 1 after every chunk and 2 at the end. Any failure deletes the partial file
					// and resets the row on the main thread.
					File file = null;
					try {
						URL url = new URL(resUrl);
						HttpURLConnection conection = (HttpURLConnection) url.openConnection();
						// Set before any progress message is sent, because the progress handler
						// divides by it.
						totalsize = conection.getContentLength();
						InputStream input = conection.getInputStream();
						File path;
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							path = FileHelper.getAttachmentFilesDir();
						} else {
							File dir = AttachSearchListActivity.this.getFilesDir();	
							path = FileHelper.getAttachmentFilesDir(dir);
						}
						// The same directory check as in run. Here it closes the input and returns
						// quietly without any UI message.
						if(!isInsideDir(path, fileName+"."+fileType)){
							input.close();
							return;
						}
						// createNewFile leaves an existing file in place, and FileOutputStream
						// then truncates it, so a new download overwrites old content.
						file = createFile(path+"/"+fileName+"."+fileType);
						OutputStream outputstream = new FileOutputStream(file);
						byte[] data = new byte[4096];
						int temp = 0;
						sentMassage(0);
						while ((temp = input.read(data)) != -1) {
							outputstream.write(data, 0, temp);
							downLoadFileSize += temp;
							sentMassage(1);// 发送消息，下载进度更新 

						}
						sentMassage(2);// 下载结束 
						outputstream.flush();
						outputstream.close();
						input.close();
					} catch (Exception e) {
						e.printStackTrace();
						if(file!=null){
							file.delete();
						}
						// Posted to `myHandler` because the views may only be changed on the main
						// thread. The row goes back to showing the download button.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								cancelDialog();
								if(progress_bar!=null){
									progress_bar.setVisibility(View.GONE);
								}
								if(open_btn!=null){
									open_btn.setVisibility(View.GONE);
								}
								if(download_btn!=null){
									download_btn.setVisibility(View.VISIBLE);
								}
								showToast("亲~附件下载失败，请稍后重试！",Toast.LENGTH_SHORT);
							}
						});
					}
				}
	
				private File createFile(String fileName) throws Exception {
					File file = new File(fileName);
					file.createNewFile();
					return file;
				}

				/**
				 * Compares canonical paths, with the base forced to end in a separator. For
				 * example, dir "/d/att" and name "../att2/x" resolve to "/d/att2/x", which does
				 * not start with "/d/att/", so the result is false. The trailing separator stops a
				 * sibling like "att2" from passing as a prefix. An IOException also gives false.
				 */
				private boolean isInsideDir(File dir, String name) {
					try {
						String base = dir.getCanonicalPath();
						String target = new File(dir, name).getCanonicalPath();
						return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
					} catch (IOException e) {
						return false;
					}
				}
	
				/**
				 * Hands the flag to `downloadHandler`, so the progress bar is updated on the main
				 * thread rather than on the download thread.
				 */
				public void sentMassage(int flag) {
					downloadHandler.obtainMessage(flag).sendToTarget();
				}
			}

			/**
			 * Codes local to `myHandler`, apart from the activity's own codes; case 500 below is
			 * handled like OPEN_FILE_NO.
			 */
			private static final int OPEN_FILE = 300;
			private static final int DOWNLOAD_FILE = 400;
			private static final int OPEN_FILE_NO=600;
			/**
			 * Created when the listener is built in getView, so it runs on the main thread. Every
			 * message first dismisses the loading dialog.
			 */
			Handler myHandler = new Handler(){
				public void handleMessage(android.os.Message msg) {
					cancelDialog();
					String fileTypeTemp = "";
					try {
						super.handleMessage(msg);
						switch (msg.what) {
						case OPEN_FILE:
							String localpath = (String)msg.obj;
							FileOpenHelper fo = FileOpenHelper.getInstance();
							// `fileName` here is the listener's full name with its extension, not
							// the worker's base name. For example, "a.pdf" gives "pdf". A null
							// intent from FileOpenHelper shows the viewer notice instead.
							String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
							fileTypeTemp = fileType;
							Intent it = fo.open(fileType,localpath);
							if(it!=null){
								startActivity(it);
							}else{
								showExitGameAlert(fileType);
							}
							download_btn.setVisibility(View.GONE);
							open_btn.setVisibility(View.VISIBLE);
							break;
						case DOWNLOAD_FILE:
							download_btn.setVisibility(View.GONE);
							open_btn.setVisibility(View.VISIBLE);
							File path;
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								path = FileHelper.getAttachmentFilesDir();
							} else {
								File dir = AttachSearchListActivity.this.getFilesDir();	
								path = FileHelper.getAttachmentFilesDir(dir);
							}
							showToast("亲~附件已下载至"+path+"文件夹",Toast.LENGTH_LONG);
							break;
						case OPEN_FILE_NO:
							showExitGameAlert("");
							break;
						case 500:
							showExitGameAlert("");
							break;
						}
					} catch (Exception e) {
						showExitGameAlert(fileTypeTemp);
					}
				};
			};
			
			/**
			 * Builds the report request when constructed. Opens send the user role and downloads
			 * send the attachment id, each with its own optid. The response is decoded and then
			 * discarded, and failures are only logged.
			 */
			class UpdateFileClickNum implements Runnable{
				HashMap<String,String> req;
				public UpdateFileClickNum(String threadId,String attachmentID,String optType){
					req = new HashMap<String,String>();
					req.put("loginName", GlobalVariables.USER_ACCOUNT);
					req.put("threadId", threadId);
					if("1".equals(optType)){
						req.put("userRole", GlobalVariables.USER_ROLE);
						req.put("optid", "10116102");//打开附件时上报
					}else{
						req.put("attachmentID", attachmentID);
						req.put("optid", "10116103");
					}
				}
				@Override
				public void run() {
					try{
						String host = MobileurlsBiz.getMobileurl(AttachSearchListActivity.this, 41);
						byte[] by = SocketHttpRequester.post((host.length() > 1 ? host : "http://res.example/Res_IFC") + "/phone/res.ashx", req,"utf-8");
						new String(by, "utf-8");
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 我的资源适配器
	 *
	 */
	class AttachmentMyAttachAdapter extends BaseAdapter{
		/**
		 * Rows built by MyAttachBtnClickThread, one map per file in the attachment directory under
		 * the key "fileName".
		 */
		private List<Map<String,String>> attachList;
		private Context context;
		private LayoutInflater inflater;
		
		public AttachmentMyAttachAdapter(Context context,List<Map<String,String>> attachList) {
			this.attachList = attachList;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return attachList.size();
		}
		@Override
		public Object getItem(int position) {
			return attachList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.myattachment_list_item, null);
			RelativeLayout open_file_rl = (RelativeLayout)view.findViewById(R.id.open_file_rl);
			TextView attachment_type = (TextView)view.findViewById(R.id.attachment_type);
			TextView attachment_title_tv = (TextView)view.findViewById(R.id.attachment_title_tv);
			Button delete_btn = (Button)view.findViewById(R.id.delete_btn);
			String fileName=attachList.get(position).get("fileName");
			// The title is the text before the first dot, so "a.b.pdf" shows "a", while loadImage
			// takes the type after the last dot.
			String fileTitle = fileName.split("\\.")[0];
			attachment_title_tv.setText(fileTitle);
			open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(fileName));
			// The delete listener keeps the position at bind time, and the file name is read back
			// from the button's tag when confirmed.
			delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
			delete_btn.setTag(fileName);
			loadImage(attachment_type,fileName);		
			return view;
		}
		
		
		/**
		 * Asks for confirmation. It then removes the file from disk, the row from the list and the
		 * name from knowledgeAttach.
		 */
		class DeleteAttachmentFileListener implements View.OnClickListener{
			private int position;
			public DeleteAttachmentFileListener(int position){
				this.position = position;
			}
			
			@Override
			public void onClick(final View v) {
				final Dialog dialog = new Dialog(AttachSearchListActivity.this, R.style.loading_dialog);
				dialog.setContentView(R.layout.dialog_green);
				Window window = dialog.getWindow();
				Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
				Button yesBtn = (Button) window.findViewById(R.id.yes_btn);
				TextView title = (TextView) window.findViewById(R.id.title);
				TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
				title.setText("友情提示");
				dialog_content.setText("亲~确认删除该文件吗？");
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.cancel();
					}
				});
				yesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// `v` is the delete button, whose tag was set to the file name in getView.
						String fileName = v.getTag().toString();
						File path;
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							path = new File(FileHelper.getAttachmentFilesDir()+"/"+fileName);
						} else {
							File dir = AttachSearchListActivity.this.getFilesDir();	
							path = new File(FileHelper.getAttachmentFilesDir(dir)+"/"+fileName);
						}
						deleteFile(path);
						// Removes the row by the position captured at bind time. It then refreshes
						// through the activity's `myAttachAdapter`, which MYATTACH set to this
						// adapter.
						attachList.remove(position);
						// Dropping "name," lets online rows for this file show the download button
						// again.
						GlobalVariables.knowledgeAttach = GlobalVariables.knowledgeAttach.replace(fileName+",", "");
						myAttachAdapter.notifyDataSetChanged();
						dialog.cancel();
					}
				});
				dialog.show();
			}
			
			
			/**
			 * Deletes recursively: a directory has its children removed first so that its own
			 * delete can succeed. A path that does not exist only shows a toast.
			 */
			public void deleteFile(File file) {  
				 if(file.exists()){//判断文件是否存在    
				        if(file.isFile()){//判断是否是文件    
				            file.delete();//删除文件     
				        }else if(file.isDirectory()){//否则如果它是一个目录    
				            File[] files = file.listFiles();//声明目录下所有的文件 files[];    
				            for(int i=0;i<files.length;i++){//遍历目录下所有的文件    
				                deleteFile(files[i]);//把每个文件用这个方法进行迭代    
				            }    
				        }
				        file.delete();//删除文件夹
				    }else{    
				        Toast.makeText(getApplicationContext(), "文件不存在！",Toast.LENGTH_LONG).show();    
				    }    
				}
		}
		
		/**
		 * Opens a file that is already stored locally. Archive and audio types get the viewer
		 * notice; other types are passed to FileOpenHelper with the full local path.
		 */
		class OpenAttachmentFileClickListener implements View.OnClickListener{
			private String fileName;
			public OpenAttachmentFileClickListener(String fileName){
				this.fileName=fileName;
			}
			
			@Override
			public void onClick(View v) {
				// The page spinner is shown for the attempt and hidden on both the success and
				// failure paths.
				pbLoading.setVisibility(View.VISIBLE);
				String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
				try {
					if(fileType.contains("zip")||fileType.contains("rar")||fileType.contains("cab")||fileType.contains("7z")
							||fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra")){
						showExitGameAlert(fileType);
					}else{
						FileOpenHelper fo = FileOpenHelper.getInstance();	
						File path;
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							path = FileHelper.getAttachmentFilesDir();
						} else {
							File dir = AttachSearchListActivity.this.getFilesDir();	
							path = FileHelper.getAttachmentFilesDir(dir);
						}
						Intent it = fo.open(fileType,path+"/"+fileName);
						if(it!=null){
							startActivity(it);
						}else{
							showExitGameAlert(fileType);
						}
					}
					pbLoading.setVisibility(View.GONE);
				} catch (Exception e) {
					pbLoading.setVisibility(View.GONE);
					showExitGameAlert(fileType);
				}
			}
		}
		
		
		/**
		 * Same extension-to-message mapping as in AttachmentGridViewAdapter; changes must be made
		 * in both.
		 */
		private void showExitGameAlert(String fileType) {
			final AlertDialog dlg = new AlertDialog.Builder(AttachSearchListActivity.this).create();
			String softMsg = "";
			String msg = "";
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.pop_knowledge_attach);
			Button ok = (Button) window.findViewById(R.id.btn_yes);
			TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
			if(fileType.contains("doc")||fileType.contains("ppt")||fileType.contains("xls")){
				softMsg = "WPS(在主界面的'特色应用'-->'更多应用'里)";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("jpg")||fileType.contains("jpeg")||fileType.contains("png")||fileType.contains("gif")||fileType.contains("bmp")){
				softMsg = "图片查看";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.equals("zip")||fileType.equals("rar")||fileType.equals("cab")||fileType.equals("7z")){
				softMsg = "解压缩软件";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("mpg")||fileType.contains("mpeg")||fileType.contains("avi")||fileType.contains("wmv")||fileType.contains("mp4")||fileType.contains("rm")||fileType.contains("rmvb")||fileType.contains("3gp")||fileType.contains("asf")){
				softMsg = "视频播放";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("swf")||fileType.contains("flv")){
				softMsg = "FLASH播放";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("pdf")){
				softMsg = "PDF";
				msg = "亲~请下载"+softMsg+"软件或登录http://www.portal.example教学云平台进行查看！";
			}else if(fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra") ){
				softMsg = "音频播放";
				msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
			}else{
				msg = "亲~请在PC端登录http://www.portal.example教学云平台进行查看！";
			}
			tv_content.setText(msg);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}
		
		/**
		 * Same labelling as the online adapter's loadImage, so local and online rows show
		 * identical type tags.
		 */
		private void loadImage(TextView attachment_type,String fileName) {
			String fileType = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase();
			attachment_type.setText(" " + fileType + " ");
			if(fileType.contains("doc")){
				attachment_type.setText(" DOC ");
			}else if(fileType.contains("ppt")){
				attachment_type.setText(" PPT ");
			}else if(fileType.contains("xls")){
				attachment_type.setText(" Excel ");
			}else if(fileType.contains("txt")){
				attachment_type.setText(" TXT ");
			}else if(fileType.contains("jpg")||fileType.contains("jpeg")||fileType.contains("png")||fileType.contains("gif")||fileType.contains("bmp")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.equals("zip")||fileType.equals("rar")||fileType.equals("cab")||fileType.equals("7z")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("mpg")||fileType.contains("mpeg")||fileType.contains("avi")||fileType.contains("wmv")||fileType.contains("mp4")||fileType.contains("rm")||fileType.contains("rmvb")||fileType.contains("3gp")||fileType.contains("asf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("swf")||fileType.contains("flv")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("pdf")){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			}else if(fileType.contains("wma") ||fileType.contains("mp3") ||fileType.contains("ra") ){
				attachment_type.setText(" "+fileType.toUpperCase()+" ");
			} else{
				attachment_type.setText(" 未知 ");
			}
		}
	}
	
	
	/**
	 * Prepares KnowledgeAttachConditionActivity with the videolist id and opens it. Passing 0, 0
	 * to overridePendingTransition turns off the switch animation.
	 */
	private class MoreClassListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			KnowledgeAttachConditionActivity.prepare(AttachSearchListActivity.this, R.id.videolist);
			Intent intent = new Intent(AttachSearchListActivity.this,
					KnowledgeAttachConditionActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
	}
	
	/**
	 * Lists the attachment directory off the main thread and sends one map per entry as MYATTACH.
	 * When the directory does not exist, no message is sent and the list keeps its current
	 * adapter. File.listFiles gives no fixed order, so rows may not be sorted.
	 */
	private class MyAttachBtnClickThread implements Runnable{

		@Override
		public void run() {
			File path;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				path = FileHelper.getAttachmentFilesDir();
			} else {
				File dir = AttachSearchListActivity.this.getFilesDir();	
				path = FileHelper.getAttachmentFilesDir(dir);
			}
			if(path!=null && path.exists())
			{
				File[] file = path.listFiles();
				List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
				for (File f : file) {
					Map<String, String> tempMap = new HashMap<String, String>();
					tempMap.put("fileName", f.getName());
					attachList.add(tempMap);
				}
				handler.sendMessage(handler.obtainMessage(MYATTACH, attachList));
			}else{
				return;
			}
		}
	}
	
	/**
	 * Back to online mode: paging is allowed again and the saved `adapter` is restored, which may
	 * be null if no results have loaded.
	 */
	private class OnlineAttachRlClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				showType=true;
				online_attach.setBackgroundResource(R.drawable.online_attach_click);
				my_attach.setBackgroundResource(R.drawable.my_attach);
				attach_search_list.setAdapter(adapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Local mode: paging is turned off before the directory scan starts, so scrolling the file
	 * list never requests pages.
	 */
	private class MyAttachRlClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			try {
				showType=false;
				online_attach.setBackgroundResource(R.drawable.online_attach);
				my_attach.setBackgroundResource(R.drawable.my_attach_click);
				new Thread(new MyAttachBtnClickThread()).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Runs a new keyword search and ignores empty text. Grade and course filters are cleared and
	 * the list, adapter and page number are reset before MyAsy is built, because its constructor
	 * reads `nextpage`.
	 */
	class SearchBtnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			String searchTextStr = searchText.getText().toString();
			if(null!=searchTextStr && !"".equals(searchTextStr)){
				showType=true;
				online_attach.setBackgroundResource(R.drawable.online_attach_click);
				my_attach.setBackgroundResource(R.drawable.my_attach);
				gradeId = "";
				courseId = "";
				keyword = searchTextStr;
				// A new list object is needed because the old adapter still refers to the previous
				// one. FIRST later builds a fresh adapter over this list.
				attachList=new ArrayList<HashMap<String, String>>();
				adapter=null;
				nextpage = 1;
				attach_search_list.setAdapter(adapter);
				new Thread(new MyAsy(FIRST,gradeId, courseId, keyword)).start();
			}
		}
	}
}
