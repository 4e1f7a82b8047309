/*
 * Lists attachments fetched page by page from a remote resource service and, on a second tab, the
 * files already saved in the local attachment folder. Worker threads (MyAsy for the remote list,
 * MyAttachBtnClickThread for local files) post their results to the activity's handler, which
 * swaps adapters on the one ListView. showType records which tab is shown, and only the online tab
 * pages on scroll. gradeId, courseId, keyword and nextpage must be set before a MyAsy is built,
 * because its constructor copies them into the request. Row buttons open or download a file
 * through OpenFileClickListener, whose threads report back through their own handlers to update
 * that row's buttons and progress bar.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.io.File;
import java.io.FileOutputStream;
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

public class AttachmentListActivity extends Activity {

	/**
	 * Every remote row loaded so far. The online adapter is built on this same list object, so
	 * SECOND only appends here and notifies. Any reset must assign a new list and a new adapter
	 * together.
	 */
	private ArrayList<HashMap<String, String>> attachList;
	/**
	 * Compared against each page's row count to decide whether more pages remain, and used by the
	 * scroll listener to turn an item count into a page count. MyAsy sends a literal "10" as the
	 * page size, so the two values have to be changed together.
	 */
	private int pageSize = 10;   // size of each page
	/**
	 * One-based page number copied into the next request. The scroll listener recomputes it from
	 * the item count, and a new search resets it to 1.
	 */
	private int nextpage = 1;
	/**
	 * The dialog most recently built by createLoadingDialog. cancelDialog dismisses only this
	 * reference.
	 */
	protected Dialog loadingDialog;
	/**
	 * True means another page may be requested. It is cleared while a request is running and when
	 * a short, empty or failed page shows there is nothing more to load.
	 */
	private boolean loadfinish = true;
	/**
	 * Message codes for the activity handler. FIRST builds a new adapter and SECOND appends to the
	 * existing one. OpenFileClickListener reuses some of the same numbers, but it sends them to
	 * its own handler, so the two sets never meet.
	 */
	private static final int FIRST = 100;
	private static final int SECOND = 200;
	private static final int ERROR = 300;
	private static final int EMPTY = 400;
	private static final int MYATTACH = 500;
	private String keyword;
	private String courseId;
	private String gradeId;
	private ListView attach_search_list;
	private ProgressBar pbLoading; //the footer
	private AttachmentGridViewAdapter adapter;
	private EditText searchText;
	private Button top_btn_return;
	private ImageButton top_btn_setting;
	private ImageButton btnsearch;
	private SharedPreferences sharedPrefrences;
	private ImageButton online_attach;
	private ImageButton my_attach;
	private RelativeLayout online_attach_rl;
	private RelativeLayout my_attach_rl;

	private AttachmentMyAttachAdapter myAttachAdapter;
	/**
	 * True while the online tab is shown. The scroll listener requests pages only in that state,
	 * so scrolling the local-file list never fetches.
	 */
	private boolean showType = true;

	/**
	 * Binds views and listeners, works out the grade and course filters, then starts the
	 * first-page fetch on a worker thread. The fetch result arrives later through handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On Android a window feature must be requested before content is set, so this line has to
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_attach_searchlist);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		attachList = new ArrayList<HashMap<String, String>>();
		attach_search_list = (ListView) findViewById(R.id.attach_search_list);
		pbLoading = (ProgressBar) findViewById(R.id.pbLoading);
		pbLoading.setVisibility(View.VISIBLE);
		searchText = (EditText) findViewById(R.id.search_edit); //search text
		top_btn_return = (Button) findViewById(R.id.top_btn_return); // return btn
		btnsearch = (ImageButton) findViewById(R.id.btnsearch);// search btn
		top_btn_setting = (ImageButton) findViewById(R.id.top_btn_setting);// setting btn
		online_attach = (ImageButton) findViewById(R.id.online_attach);
		my_attach = (ImageButton)findViewById(R.id.my_attach);
		online_attach_rl = (RelativeLayout)findViewById(R.id.online_attach_rl);
		my_attach_rl = (RelativeLayout)findViewById(R.id.my_attach_rl);

		top_btn_setting.setVisibility(View.VISIBLE);
		top_btn_setting.setOnClickListener(new MoreClassListener());  //filter
		my_attach_rl.setOnClickListener(new MyAttachRlClickListener());
		online_attach_rl.setOnClickListener(new OnlineAttachRlClickListener());

		online_attach.setOnClickListener(new OnlineAttachRlClickListener());
		my_attach.setOnClickListener(new MyAttachRlClickListener());

		// The intent extras give the starting filters. Any of them may be absent and come back
		// null.
		gradeId = getIntent().getStringExtra("gradeId");
		courseId = getIntent().getStringExtra("courseId");
		keyword =  getIntent().getStringExtra("keyword");

		sharedPrefrences = getSharedPreferences(GlobalVariables.KNOWLEDGE_CONDITION_XML, Context.MODE_PRIVATE);
		String gradeIdShare = sharedPrefrences.getString(GlobalVariables.KNOWLEDGE_CONDITION_GRADE_XML, "");
		String courseIdShare = sharedPrefrences.getString(GlobalVariables.KNOWLEDGE_CONDITION_COURSE_XML, "");
		//shared preference priority high
		if(gradeIdShare != null && !"".equals(gradeIdShare) && !"error".equals(gradeIdShare)){
			gradeId = gradeIdShare;
		}
		if(courseIdShare != null && !"".equals(courseIdShare) && !"error".equals(courseIdShare)){
			courseId = courseIdShare;
		}

		// Null becomes an empty string, so the request map built by MyAsy never holds null values.
		gradeId = (gradeId == null) ? "" : gradeId;
		courseId = (courseId == null) ? "" : courseId;
		keyword = (keyword == null) ? "" : keyword;

		// The listener is attached before the first fetch. With no rows, totalItemCount is 0 and
		// its page guard blocks a request.
		attach_search_list.setOnScrollListener(new AttachSearchScrollListener()); //listening for Scroll event
		// nextpage is still 1 here, so this asks for the first page and the reply comes back as
		// FIRST.
		new Thread(new MyAsy(FIRST, gradeId, courseId, keyword)).start(); //get the data for first page

		top_btn_return = (Button) findViewById(R.id.top_btn_return);
		top_btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();      //back
			}
		});
		btnsearch.setOnClickListener(new SearchBtnClickListener());
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	public void showToast(String message, int timeLength){
		Toast.makeText(this, message, timeLength).show();
	}

	/**
	 * Created on the main thread with that thread's looper, so its cases may touch views. The
	 * worker threads must post here rather than update the list themselves.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			try {
				super.handleMessage(msg);
				Map<String, ArrayList<HashMap<String,String>>> temp = null;
				switch(msg.what){
					// Builds a fresh adapter over attachList. A page shorter than pageSize, for
					// example 7 rows with pageSize 10, clears loadfinish so scrolling stops asking
					// for more.
					case FIRST:
						temp = (Map<String, ArrayList<HashMap<String,String>>>) msg.obj;
						if(temp !=null && temp.size()>0){
							attachList.addAll(temp.get("dataList"));//all data
							adapter = new AttachmentGridViewAdapter(AttachmentListActivity.this, attachList);
							attach_search_list.setAdapter(adapter);

							loadfinish = true;
							if(temp.get("dataList").size() < pageSize){
								loadfinish = false;
								// next page is null
							}
						}else{
							// The online tab is reset to nothing: a new empty list, a null
							// adapter, and paging turned off.
							attachList = new ArrayList<HashMap<String,String>>(); // when the search keyword is wrong,and no result message
							adapter = null;
							attach_search_list.setAdapter(adapter);
							Toast.makeText(AttachmentListActivity.this, "亲~没有检索出相关知识点大全资源！", Toast.LENGTH_LONG).show();
							loadfinish = false;
						}
						pbLoading.setVisibility(View.GONE);
						break;

					// Appends to the list the current adapter already holds, so notifying is
					// enough. The result is dropped when no adapter exists, for example after a
					// search has cleared it.
					case SECOND:
						temp = (Map<String, ArrayList<HashMap<String,String>>>) msg.obj;
						if(adapter!=null){
							if(temp !=null && temp.size()>0){
								attachList.addAll(temp.get("dataList"));
								adapter.notifyDataSetChanged();
								loadfinish = true;
								// The same short-page rule as FIRST: a page with fewer than
								// pageSize rows ends paging.
								if(temp.get("dataList").size() < pageSize){
									loadfinish = false;
									// no more than pageSize  it is over
								}
							}else{
								loadfinish = false;
							}
						}
						pbLoading.setVisibility(View.GONE);
						break;

					// loadfinish stays false after an error, so paging only resumes after a later
					// successful page.
					case ERROR:
						loadfinish = false;
						pbLoading.setVisibility(View.GONE);
						showToast("亲~知识点大全数据加载异常，请稍后重试！", Toast.LENGTH_SHORT);
						break;
					// MyAsy sends this whenever the Records array is empty, for the first page as
					// well as later pages.
					case EMPTY:
						loadfinish = false;
						Toast.makeText(AttachmentListActivity.this, "亲~已加载所有知识点大全附件资源！", Toast.LENGTH_LONG).show();
						pbLoading.setVisibility(View.GONE);
						break;
					// obj is the list built by MyAttachBtnClickThread. A new local adapter is made
					// each time, and adapter is left alone so the online tab can restore it.
					case MYATTACH:
						ArrayList<Map<String, String>> tempList = (ArrayList<Map<String, String>>) msg.obj;
						myAttachAdapter = new AttachmentMyAttachAdapter(AttachmentListActivity.this, tempList);
						attach_search_list.setAdapter(myAttachAdapter);
						break;
					}
				} catch (Exception e) {
					showToast("亲~知识点大全数据加载异常，请稍后重试！", Toast.LENGTH_SHORT);
				}
			}
		};


		/**
		 * Requests the next page once the last row becomes visible. Page count is the item count
		 * divided by pageSize, rounded up. With 20 items that is 2 pages and nextpage 3; with 25
		 * items it is 3 pages and nextpage 4.
		 */
		public final class AttachSearchScrollListener implements AbsListView.OnScrollListener{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				try {
					if(showType){
						int loadtotal = firstVisibleItem + visibleItemCount;
						int i = totalItemCount % pageSize == 0 ? totalItemCount / pageSize : totalItemCount / pageSize + 1;
						nextpage = i + 1;
						// The last row is visible when loadtotal equals totalItemCount. With 0
						// items nextpage works out to 1, so the third test blocks a request on an
						// empty list.
						if ((loadtotal == totalItemCount) && loadfinish && (nextpage > 1)) {
							if(pbLoading!=null){
								pbLoading.setVisibility(View.VISIBLE);
							}
							// Cleared before the thread starts, because onScroll fires many times
							// during one fling and would otherwise start duplicate requests.
							loadfinish = false;
							// The MyAsy constructor reads nextpage, which was just set above, into
							// its request.
							new Thread(new MyAsy(SECOND, gradeId, courseId, keyword)).start();
						}
					}
				} catch (Exception e) {
					// Set back to true so a later scroll can try again after an unexpected
					// failure.
					loadfinish = true;
					e.printStackTrace();
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		}

		/**
		 * Rows for the remote results. Each row gets its own listeners bound to its own buttons
		 * and progress bar, which the download threads update later.
		 */
		class AttachmentGridViewAdapter extends BaseAdapter {

			private Context context;
			private ArrayList<HashMap<String, String>> classList;
			private LayoutInflater inflater;

			public AttachmentGridViewAdapter(Context context, ArrayList<HashMap<String, String>> classList) {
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

				// A new row is inflated on every call. The listeners created below hold references
				// to this row's views.
				View view = inflater.inflate(R.layout.attachment_grid_item, null);
				TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
				TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
				TextView attachment_hitnum_tv = (TextView) view.findViewById(R.id.attachment_hitnum_tv);
				TextView attachment_size_tv = (TextView) view.findViewById(R.id.attachment_size_tv);
				Button download_btn = (Button) view.findViewById(R.id.download_btn);
				Button open_btn = (Button) view.findViewById(R.id.open_btn);

				ProgressBar progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
				HashMap<String, String> dataMap = new HashMap<String, String>();
				dataMap = classList.get(position);

				String fileName = dataMap.get("FileName");
				// The type badge is derived from the extension after the last dot.
				loadImage(attachment_type, fileName);
				// knowledgeAttach is a comma-separated string of names, appended to by the open
				// and download choices. contains is a substring test on that whole string, so a
				// name that is part of a longer listed name also matches.
				if(GlobalVariables.knowledgeAttach.contains(fileName)){
					download_btn.setVisibility(View.GONE);
					open_btn.setVisibility(View.VISIBLE);
				}

				// openType "1" opens the file directly. openType "2", used by the download button,
				// first asks whether to open or download.
				open_btn.setOnClickListener(new OpenFileClickListener(dataMap.get("ResUrl"), fileName, "", null, dataMap.get("threadId"),
						dataMap.get("attachmentID"), download_btn, open_btn, progress_bar, "1"));
				download_btn.setOnClickListener(new OpenFileClickListener(dataMap.get("ResUrl"), fileName, "",null, dataMap.get("threadId"),
						dataMap.get("attachmentID"), download_btn, open_btn, progress_bar, "2"));

				attachment_title_tv.setText(dataMap.get("Title"));
				attachment_size_tv.setText( "  -   "+ dataMap.get("Size"));
				attachment_hitnum_tv.setText(dataMap.get("HitCount") + "人阅读");
				return view;

			}

			/**
			 * Tells the user which kind of viewer to install for fileType, or only points to the
			 * web platform. The first matching branch wins. For example, "rar" reaches the archive
			 * branch before the audio branch's "ra" test, and an empty type falls through to the
			 * last message.
			 */
			private void showExitGameAlert(String fileType) {

				final AlertDialog dlg = new AlertDialog.Builder(AttachmentListActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.pop_knowledge_attach);
				Button ok = (Button)window.findViewById(R.id.btn_yes);
				TextView tv_content = (TextView)window.findViewById(R.id.tv_content);
				String softMsg = "";
				String msg = "";
				// These are substring tests, so "docx" and "xlsx" land here too. Only the archive
				// branch uses exact matches.
				if(fileType.contains("doc") || fileType.contains("ppt") || fileType.contains("xls")){
					softMsg = "WPS(在主界面的'特色应用'-->'更多应用'里)";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp") ){
					softMsg = "图片查看";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab") || fileType.equals("7z")){
					softMsg = "解压缩软件";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi") || fileType.contains("wmv") 
						|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") || fileType.contains("3gp") 
						|| fileType.contains("asf")){
					softMsg = "视频播放";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("swf") || fileType.contains("flv")){
					softMsg = "FLASH播放";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("pdf")){
					softMsg = "PDF";
					msg = "亲~请下载"+softMsg+"软件或登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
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
			 * Sets the type badge from the file name. A name without a dot yields the whole name
			 * lower-cased, because lastIndexOf returns -1.
			 */
			private void loadImage(TextView attachment_type,String fileName) {
				// Takes the text after the last dot, so "a.b.pdf" yields "pdf".
				String fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

				attachment_type.setText(" " + fileType + " ");

				// The first matching branch wins. "docx" shows DOC, "rmvb" shows itself through
				// the video branch, and an extension not listed gets the unknown label.
				if(fileType.contains("doc")){
					attachment_type.setText(" DOC ");
				}else if(fileType.contains("ppt")){
					attachment_type.setText(" PPT ");
				}else if(fileType.contains("xls")){
					attachment_type.setText(" Excel ");
				}else if(fileType.contains("txt")){
					attachment_type.setText(" TXT ");
				}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp") ){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab") || fileType.equals("7z")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi") || fileType.contains("wmv") 
						|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") || fileType.contains("3gp") 
						|| fileType.contains("asf")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("swf") || fileType.contains("flv")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("pdf")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else{
					attachment_type.setText(" 未知 ");
				}
			}

			/**
			 * Handles the open and download buttons of one row. It starts the click-count thread
			 * and the file thread, and updates that row's buttons from the results.
			 */
			class OpenFileClickListener implements View.OnClickListener{
				/**
				 * Message codes for myHandler only. They are separate from the activity handler's
				 * codes even where the numbers match.
				 */
				private static final int FILE_ALREADY_EXISTS = 500;
				private static final int DOWNLOAD_FILE = 400;
				private static final int OPEN_FILE = 300;
				private static final int OPEN_FILE_NO = 600;
				private String optType;
				private String fileName;
				private String resUrl;
				private Dialog dialog;
				private String threadId;
				private String attachmentID;
				private Button download_btn;
				private Button open_btn;
				/**
				 * "1" opens at once; "2" first shows a dialog that offers open or download.
				 */
				private String openType;
				private ProgressBar progress_bar;
				public OpenFileClickListener(String resUrl, String fileName, String optType, Dialog dialog, String threadId, String attachmentID, Button download_btn, Button open_btn, ProgressBar progress_bar, String openType){
					this.resUrl = resUrl;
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
					// Each choice in the dialog records the click, starts the work, adds the name
					// to knowledgeAttach and closes the dialog.
					if("2".equals(openType)){
						final Dialog dialog = new Dialog(AttachmentListActivity.this, R.style.loading_dialog);
						dialog.setContentView(R.layout.dialog_green_attach);
						Window window = dialog.getWindow();
						Button cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
						Button openBtn = (Button) window.findViewById(R.id.open_btn);
						Button downloadBtn = (Button) window.findViewById(R.id.download_btn);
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
						openBtn.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// The click-count request runs on its own thread, and nothing
								// waits for its result.
								new Thread(new UpdateFileClickNum(threadId, attachmentID, "1")).start();
								// An empty resUrl means there is nothing to fetch, so a toast is
								// shown instead of starting a thread.
								if(!"".equals(resUrl)){
									try {
										// The loading dialog is shown before the thread starts.
										// myHandler, downloadHandler or downloadFailed dismisses
										// it through cancelDialog once a result comes back.
										createLoadingDialog(AttachmentListActivity.this, "亲~正在为您打开附件，请稍候...").show();
										openAttachFile(resUrl, fileName, "1");
									} catch (Exception e) {
										showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
									}
								}else{
									showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
								}
								// The name is appended whether or not the open started. Rows
								// rebuilt afterwards therefore show the open button for this name.
								String knowledgeAttach = GlobalVariables.knowledgeAttach;
								GlobalVariables.knowledgeAttach = knowledgeAttach + fileName + ",";

								dialog.cancel();
							}
						});
						downloadBtn.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								new Thread(new UpdateFileClickNum(threadId, attachmentID, "2")).start();
								if(!"".equals(resUrl)){
								try {
									createLoadingDialog(AttachmentListActivity.this, "亲~正在为您下载附件，请稍候...").show();
									openAttachFile(resUrl, fileName, "2");
								} catch (Exception e) {
									showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
								}
							}else{
								showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
							}
								String knowledgeAttach = GlobalVariables.knowledgeAttach;
								GlobalVariables.knowledgeAttach = knowledgeAttach + fileName + ",";
								dialog.cancel();
							}
						});
						dialog.show();

					}else{
						// The direct-open path for openType "1". It does not touch
						// knowledgeAttach.
						new Thread(new UpdateFileClickNum(threadId, attachmentID, "1")).start();
						if(!"".equals(resUrl)){
							try {
								createLoadingDialog(AttachmentListActivity.this, "亲~正在为您打开附件，请稍候...").show();
								openAttachFile(resUrl, fileName, "1");
							} catch (Exception e) {
								showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
							}
						}else{
							showToast("亲~该附件文件已损坏！", Toast.LENGTH_SHORT);
						}
					}
				}

				/**
				 * Posts one click record to the resource service. optType "1" sends threadId with
				 * one operation id; any other value adds attachmentID and a different operation
				 * id. The response is decoded, but nothing follows from it, and failures are only
				 * printed.
				 */
				class UpdateFileClickNum implements Runnable{
					HashMap<String, String> req  = new HashMap<String, String>();
					public UpdateFileClickNum(String threadId, String attachmentID, String optType){
						req.put("loginName", "");
						req.put("threadId", threadId);
						if("1".equals(optType)){
							req.put("userRole", "");
							req.put("optid", "10116102");
						}else{
							req.put("attachmentID", attachmentID);
							req.put("optid", "10116103");
						}
					}
					@Override
					public void run() {
						try {
							// Entry 40 from MobileurlsBiz gives the host. A value of length 0 or 1
							// falls back to the built-in default host.
							String host = MobileurlsBiz.getMobileurl(AttachmentListActivity.this, 40);
							String baseurl = (host.length() > 1 ? host : "http://api.example/Res_IFC") + "/phone/res.ashx";
							String encode = "utf-8";
							byte[] by = SocketHttpRequester.post(baseurl, req, encode);
							String jsonString = new String(by, "utf-8");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				/**
				 * Splits the name at the last dot. For example, "notes.v2.pdf" gives type "pdf"
				 * and name "notes.v2". A name with no dot makes substring(0, -1) throw, and the
				 * callers catch that and show the removed-file toast.
				 */
				private void openAttachFile(String resUrl,String fileFullName, String optType) throws Exception {
					String fileType = fileFullName.substring(fileFullName.lastIndexOf(".")+1, fileFullName.length());
					String fileName = fileFullName.substring(0, fileFullName.lastIndexOf("."));
					new Thread(new OpenAttachFileThread(resUrl, fileType, fileName, optType)).start();
				}

				/**
				 * Built on the main thread while getView runs, so its cases may touch the row's
				 * views. Every message first dismisses the loading dialog.
				 */
				Handler myHandler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						cancelDialog();
						String fileTypeTemp = "";
						try {
							super.handleMessage(msg);
							switch(msg.what){
								case FILE_ALREADY_EXISTS:
									showExitGameAlert("");
									break;
								// fileName here is the listener's full name including the
								// extension, so the type is worked out again from it. obj is the
								// local path to open.
								case OPEN_FILE:
									String localpath = (String) msg.obj;
									FileOpenHelper fo = FileOpenHelper.getInstance();
									String	fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
									fileTypeTemp = fileType;
									// open returns an Intent to launch, or null. A null result
									// shows the alert naming the kind of viewer needed.
									Intent it = fo.open(fileType, localpath);
									if(it!=null){
										startActivity(it);
									}else{
										showExitGameAlert(fileType);
									}
									// After an open attempt the row shows the open button in place
									// of download.
									download_btn.setVisibility(View.GONE);
									open_btn.setVisibility(View.VISIBLE);
									break;
								case OPEN_FILE_NO:
									showExitGameAlert("");
									break;
								// Builds the folder path with the same storage rule the threads
								// use, only to tell the user where the file was saved. The 1
								// passed to showToast is the value of Toast.LENGTH_LONG.
								case DOWNLOAD_FILE:
									download_btn.setVisibility(View.GONE);
									open_btn.setVisibility(View.VISIBLE);
									File path;
									if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//if SD card exists
										path = new File(FileHelper.getAttachmentFilesDir().toString());
									}else{
										File dir= getFilesDir();
										path = new File(FileHelper.getAttachmentFilesDir(dir).toString());
									}
									showToast("亲~附件已下载至" + path + "文件夹", 1);
									break;
							}
						} catch (Exception e) {
							showExitGameAlert(fileTypeTemp);
						}
					}

				};

				/**
				 * Resolves the local copy of one attachment and either opens it or downloads it.
				 * fileName here excludes the extension, and fileType holds it. totalsize and
				 * downLoadFileSize feed the progress bar.
				 */
				class OpenAttachFileThread implements Runnable{
					private String optType;
					String fileName;
					String resUrl;
					String fileType;
					int totalsize ;
					int downLoadFileSize;
					OpenAttachFileThread(String resUrl, String fileType, String fileName, String optType){
						this.resUrl = resUrl;
						this.fileType = fileType;
						this.optType = optType;
						this.fileName = fileName;
					}
					@Override
					public void run() {

						// Uses external storage when it is mounted and the app's internal files
						// folder otherwise. Every path in this file is chosen the same way.
						File path;
						if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//if SD card exists
							path = FileHelper.getAttachmentFilesDir();
						}else{
							File dir= getFilesDir();
							path = FileHelper.getAttachmentFilesDir(dir);
						}

						// Rejects a name from the server whose canonical path would leave the
						// attachment folder, for example one starting with "../". In that case it
						// reports OPEN_FILE_NO and touches no file.
						if(!isInsideDir(path, new File(path + "/" + fileName + "." + fileType))){
							Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
							msg.sendToTarget();
							return;
						}

						// Open request. Archive and audio types cannot be opened here and get
						// OPEN_FILE_NO. Because "ra" is a substring test, any type containing
						// those letters is refused as well.
						if("1".equals(optType)){
							if(fileType.contains("zip") || fileType.contains("rar") || fileType.contains("cab") || fileType.contains("7z") || fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
								Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
								msg.sendToTarget();
							}else{
								// An existing copy at the expected path is reused. Only a missing
								// one is fetched.
								File cacheFile = new File(path + "/" + fileName + "." + fileType);
								if(!cacheFile.exists()){
									// An open of a missing file downloads it through
									// FileDownloader and then opens the file it reports; a failed
									// download removes the partial file and tells the user.
									FileDownloader fd = new FileDownloader(AttachmentListActivity.this, resUrl, path, fileName+"."+fileType, 2);
									try {
										fd.download(null);
									} catch (Exception e) {
										e.printStackTrace();
										downloadFailed(cacheFile);
										return;
									}
									// Opens the path the downloader reports, which is not
									// necessarily the path built above.
									Message msg = myHandler.obtainMessage(OPEN_FILE, fd.getFile().getAbsolutePath());
									msg.sendToTarget();
								}else{
									Message msg = myHandler.obtainMessage(OPEN_FILE, path + "/" + fileName + "." + fileType);
									msg.sendToTarget();
								}
							}
						}else{
							// Download request. An existing copy is opened rather than fetched
							// again, except for archive and audio types, which report
							// OPEN_FILE_NO.
							File cacheFile = new File(path + "/" + fileName + "." + fileType);
							if(cacheFile.exists()){
								if(!fileType.contains("zip") && !fileType.contains("rar") && !fileType.contains("cab") && !fileType.contains("7z") && !fileType.contains("wma") && !fileType.contains("mp3") && !fileType.contains("ra")){
									Message msg = myHandler.obtainMessage(OPEN_FILE, path + "/" + fileName + "." + fileType);
									msg.sendToTarget();
								}else{
									Message msg = myHandler.obtainMessage(OPEN_FILE_NO);
									msg.sendToTarget();
								}
							}else{
								// The file is not present, so it is streamed with row progress and
								// left unopened.
								downLoadAttafile();
							}
						}
					}

					/**
					 * Copies the response into the file 4 KB at a time and adds up the bytes. It
					 * sends progress code 0 before the loop, 1 after each chunk and 2 at the end.
					 * totalsize comes from the Content-Length header.
					 */
					private void downLoadAttafile() {
						File file = null;
						try {
							URL url=new URL(resUrl);
							HttpURLConnection conection=(HttpURLConnection)url.openConnection();
							totalsize = conection.getContentLength();
							InputStream input=conection.getInputStream();
							File path;
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//if SD card exists
								path = FileHelper.getAttachmentFilesDir();
							}else{
								File dir= getFilesDir();
								path = FileHelper.getAttachmentFilesDir(dir);
							}
							// This is the same path that run already checked with isInsideDir.
							file=createFile(path + "/" + fileName + "." + fileType);
							OutputStream outputstream=new FileOutputStream(file);
							byte [] data=new byte [4096];
							int temp; 
							sentMassage(0);
							while ((temp = input.read(data)) != -1) {
								outputstream.write(data, 0, temp);
								downLoadFileSize += temp;
								sentMassage(1);
							}
							sentMassage(2);
							outputstream.flush();
							outputstream.close();
							input.close();
						} catch (Exception e) {
							e.printStackTrace();
							downloadFailed(file);
						}
					}

					/**
					 * file is null when the failure happened before createFile, so there is
					 * nothing to delete. The UI reset is posted to myHandler so that it runs on
					 * the main thread.
					 */
					private void downloadFailed(File file) {
						if(file != null){
							file.delete();
						}
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								cancelDialog();
								progress_bar.setVisibility(View.GONE);
								open_btn.setVisibility(View.GONE);
								download_btn.setVisibility(View.VISIBLE);
								showToast("亲~该附件可能已经被移除！", Toast.LENGTH_SHORT);
							}
						});
					}

					/**
					 * createNewFile returns false for an existing file, and that file is then
					 * truncated by the FileOutputStream the caller opens on it.
					 */
					private File createFile(String fileName)throws Exception{
						File file=new File(fileName);
						file.createNewFile();
						return file;
					}

					/**
					 * Canonical paths resolve ".." and symbolic links before the comparison. The
					 * separator is added so that a folder "/a/att" does not accept "/a/attx/f". If
					 * either path cannot be resolved, the file is treated as outside.
					 */
					private boolean isInsideDir(File dir, File file) {
						try {
							String base = dir.getCanonicalPath();
							String target = file.getCanonicalPath();
							String prefix = base.endsWith(File.separator) ? base : base + File.separator;
							return target.startsWith(prefix);
						} catch (Exception e) {
							return false;
						}
					}

					/**
					 * The flag becomes the message's what: 0 start, 1 progress, 2 done.
					 */
					public  void sentMassage(int flag) {
						downloadHandler.obtainMessage(flag).sendToTarget();
					}

					/**
					 * Created when the thread object is built, which happens on the main thread in
					 * openAttachFile, so its cases run on the main thread. Every message hides
					 * both buttons and shows the bar; case 2 then shows open and hides the bar.
					 */
					Handler downloadHandler = new Handler()
					{
						public void handleMessage(Message msg)
						{
							try {
								super.handleMessage(msg);
								progress_bar.setVisibility(View.VISIBLE);
								if(open_btn != null){
									open_btn.setVisibility(View.GONE);
								}
								if(download_btn != null){
									download_btn.setVisibility(View.GONE);
								}
								// The first progress message dismisses the loading dialog that was
								// shown when the click happened.
								cancelDialog();
								switch (msg.what)
								{

									case 0:
										progress_bar.setProgress(0);
										break;
									case 1:
										// Percentage of the bytes received so far. For example,
										// 2048 of 8192 bytes gives 2048*100/8192 = 25.
										int result=downLoadFileSize*100/totalsize;
										progress_bar.setProgress(result);
										break;
									case 2:
										if(open_btn != null){
											open_btn.setVisibility(View.VISIBLE);
										}
										if(progress_bar != null){
											progress_bar.setVisibility(View.GONE);
										}
										if(download_btn != null){
											download_btn.setVisibility(View.GONE);
										}
										break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
				}


			}

		}

		/**
		 * A non-empty search starts over. It switches to the online tab, drops the grade and
		 * course filters, clears the list and adapter, and resets nextpage before the FIRST fetch.
		 * Empty text does nothing.
		 */
		class SearchBtnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				String searchTextStr = searchText.getText().toString();
				if(searchTextStr!=null && !"".equals(searchTextStr)){
					showType = true;
					online_attach.setBackgroundResource(R.drawable.online_attach_click);
					my_attach.setBackgroundResource(R.drawable.my_attach);

					// The search is by keyword only. The saved filter preferences are left
					// unchanged.
					gradeId = "";
					courseId = "";
					keyword = searchTextStr;

					// A new list object is needed, because any earlier adapter still holds the old
					// one.
					attachList = new ArrayList<HashMap<String, String>>();
					adapter = null;
					nextpage = 1;
					attach_search_list.setAdapter(adapter);

					new Thread(new MyAsy(FIRST, gradeId, courseId, keyword)).start();
				}
			}

		}

		// start asyn thread to get data
		private final class MyAsy implements Runnable { 

			/**
			 * The code sent back on success: FIRST for a fresh list or SECOND for an appended
			 * page.
			 */
			int biz;
			HashMap<String, String> req;

			/**
			 * Copies the filters and the current nextpage at construction time, so callers must
			 * set nextpage first. The page size is sent as the literal "10".
			 */
			public MyAsy(int biz, String gradeId, String courseId, String keyword) {
				this.biz = biz;
				req = new HashMap<String, String>();
				req.put("categoryID", "");
				req.put("bookVersionID", ""); 
				req.put("gradeID", gradeId);
				req.put("courseID", courseId);
				req.put("chapterID", ""); 
				req.put("pageSize", "10");
				req.put("requestPage", nextpage+"");
				req.put("keyword", keyword);
				req.put("orderKey", "1");
			}

			/**
			 * Parses the Records array into maps whose keys the row adapter reads, renaming
			 * ThreadID and AttachmentID to threadId and attachmentID. A non-empty array goes back
			 * under biz in a map keyed "dataList". An empty array sends EMPTY. An empty body or
			 * any exception, such as a missing JSON key, sends ERROR.
			 */
			@Override
			public void run() {
				ArrayList<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
				try {

					// Entry 40 gives the host, with the same default fallback used for the click
					// counter.
					String host = MobileurlsBiz.getMobileurl(AttachmentListActivity.this, 40);
					String baseurl = (host.length() > 1 ? host : "http://api.example/Res_IFC") + "/GetResList.ashx";
					String encode = "utf-8";
					byte[] by = SocketHttpRequester.post(baseurl, req, encode);
					String jsonString = new String(by, "utf-8");
					if (!jsonString.equals("")) {
						JSONObject jsonObject = new JSONObject(jsonString);

						JSONArray arr = jsonObject.getJSONArray("Records");

						if (arr.length() > 0) {
							for (int i = 0; i < arr.length(); i++) {
								HashMap<String, String> hm = new HashMap<String, String>();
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
							Map<String, ArrayList<HashMap<String,String>>> dateMap = new HashMap<String,ArrayList<HashMap<String,String>>>();
							dateMap.put("dataList", dataList);
							handler.sendMessage(handler.obtainMessage(this.biz,
									dateMap));
						} else {
							handler.sendMessage(handler.obtainMessage(EMPTY));
						}
					} else {
						handler.sendMessage(handler.obtainMessage(ERROR));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(ERROR));
					Log.i("error", "视频-->子线程:" + e.toString());
				}
			}
		}

		/**
		 * Opens the filter screen with no transition animation. prepare is called with this
		 * activity and a view id before the screen starts.
		 */
		private class MoreClassListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				KnowledgeAttachConditionActivity.prepare(AttachmentListActivity.this, R.id.videolist);
				Intent intent = new Intent(AttachmentListActivity.this, KnowledgeAttachConditionActivity.class);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}

		/**
		 * Builds a cancelable loading dialog with an animated image and the given message, and
		 * keeps it in loadingDialog. A later call replaces that reference, so cancelDialog can
		 * only reach the newest dialog.
		 */
		public Dialog createLoadingDialog(Context context, String msg) {

			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.loading_dialog, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
			ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
			TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
			// load animation
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
			// setting Loading Animation
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
			tipTextView.setText(msg);// settign prompts message

			loadingDialog = new Dialog(context, R.style.loading_dialog);
			loadingDialog.setCancelable(true);
			// The dialog content is the inner layout from the inflated view, sized to fill the
			// dialog.
			loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			return loadingDialog;

		}

		/**
		 * Does nothing when no loading dialog has been created yet.
		 */
		public void cancelDialog(){
			if(loadingDialog!=null){
				loadingDialog.dismiss();
			}
		}

		/**
		 * Rows for files found in the local attachment folder, each map keyed by "fileName". Rows
		 * can open the file with a local viewer or delete it.
		 */
		class AttachmentMyAttachAdapter extends BaseAdapter{

			private Context context;
			/**
			 * This list is the one passed in from MyAttachBtnClickThread, and the delete
			 * confirmation removes rows from it.
			 */
			private List<Map<String, String>> attachList;
			private LayoutInflater inflater;
			public AttachmentMyAttachAdapter(Context context, List<Map<String, String>> attachList){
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
				TextView attachment_type = (TextView) view.findViewById(R.id.attachment_type);
				TextView attachment_title_tv = (TextView) view.findViewById(R.id.attachment_title_tv);
				Button delete_btn = (Button) view.findViewById(R.id.delete_btn);

				String fileName = attachList.get(position).get("fileName");
				// The title is the text before the first dot. For example, "notes.v2.pdf" shows
				// "notes".
				String fileTitle = fileName.split("\\.")[0];
				attachment_title_tv.setText(fileTitle);
				open_file_rl.setOnClickListener(new OpenAttachmentFileClickListener(fileName));
				delete_btn.setOnClickListener(new DeleteAttachmentFileListener(position));
				// The tag carries the file name to the delete confirmation, which reads it back
				// from the clicked view.
				delete_btn.setTag(fileName);
				loadImage(attachment_type, fileName);
				return view;

			}

			/**
			 * position is fixed when the row is built. After notifyDataSetChanged the rows are
			 * rebuilt with fresh positions and listeners.
			 */
			class DeleteAttachmentFileListener implements View.OnClickListener{
				private int position;
				public DeleteAttachmentFileListener(int position){
					this.position = position;
				}
				@Override
				public void onClick(final View v) {
					final Dialog dialog = new Dialog(AttachmentListActivity.this, R.style.loading_dialog);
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
							// The clicked button's tag supplies the name, so the path matches the
							// row that was tapped.
							String fileName = v.getTag().toString();
							File path;
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//if SD card exists
								path = new File(FileHelper.getAttachmentFilesDir() + "/" + fileName);
							}else{
								File dir= getFilesDir();
								path = new File(FileHelper.getAttachmentFilesDir(dir) + "/" + fileName);
							}
							// Deletes the file, then removes its row. It also removes "name," from
							// knowledgeAttach so the online row offers download again.
							deleteFile(path);
							attachList.remove(position);
							GlobalVariables.knowledgeAttach = GlobalVariables.knowledgeAttach.replace(fileName + ",", "");
							myAttachAdapter.notifyDataSetChanged();
							dialog.cancel();
						}
					});
					dialog.show();
				}

				/**
				 * Deletes the contents of a folder before the folder itself, because a folder that
				 * still holds files cannot be deleted. A missing path only shows a toast.
				 */
				public void deleteFile(File file){
					if(file.exists()){
						if(file.isFile()){
							file.delete();
						}else if(file.isDirectory()){
							File[] files = file.listFiles();
							for(int i = 0; i < files.length; i++){
								deleteFile(files[i]);
							}
						}
						file.delete();
					}else{
						Toast.makeText(getApplicationContext(), "文件不存在！", Toast.LENGTH_LONG).show();
					}
				}
			}

			/**
			 * Opens a saved file with a local viewer. Archive and audio types get the alert
			 * instead.
			 */
			class OpenAttachmentFileClickListener implements View.OnClickListener{
				private String fileName;
				public OpenAttachmentFileClickListener(String fileName){
					this.fileName = fileName;
				}

				@Override
				public void onClick(View v) {
					// The footer spinner is shown during the attempt and hidden on both the
					// success and the failure path.
					pbLoading.setVisibility(View.VISIBLE);
					String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());
					try {
						if(fileType.contains("zip") || fileType.contains("rar") || fileType.contains("cab") || fileType.contains("7z") || fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
							showExitGameAlert(fileType);
						}else{
							FileOpenHelper fo = FileOpenHelper.getInstance();
							File path;
							if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//if SD card exists
								path = new File(FileHelper.getAttachmentFilesDir() + "/" + fileName);
							}else{
								File dir= getFilesDir();
								path = new File(FileHelper.getAttachmentFilesDir(dir) + "/" + fileName);
							}
							// A null Intent means no viewer is available, and the alert names the
							// kind of app to install.
							Intent it = fo.open(fileType, path.toString());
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
			 * The same messages and branch order as the online adapter's alert.
			 */
			private void showExitGameAlert(String fileType) {
				final AlertDialog dlg = new AlertDialog.Builder(AttachmentListActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.pop_knowledge_attach);
				Button ok = (Button)window.findViewById(R.id.btn_yes);
				TextView tv_content = (TextView)window.findViewById(R.id.tv_content);
				String softMsg = "";
				String msg = "";
				if(fileType.contains("doc") || fileType.contains("ppt") || fileType.contains("xls")){
					softMsg = "WPS(在主界面的'特色应用'-->'更多应用'里)";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp") ){
					softMsg = "图片查看";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab") || fileType.equals("7z")){
					softMsg = "解压缩软件";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi") || fileType.contains("wmv") 
						|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") || fileType.contains("3gp") 
						|| fileType.contains("asf")){
					softMsg = "视频播放";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("swf") || fileType.contains("flv")){
					softMsg = "FLASH播放";
					msg = "亲~请下载"+softMsg+"软件或在PC端登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("pdf")){
					softMsg = "PDF";
					msg = "亲~请下载"+softMsg+"软件或登录http://www.portal.example教学云平台进行查看！";
				}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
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
			 * Badge rules are the same as the online adapter's loadImage, so a change to one
			 * should be made in both.
			 */
			private void loadImage(TextView attachment_type,String fileName) {
				// Same extension rule as the online list: text after the last dot, lower-cased.
				String fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
				attachment_type.setText(" " + fileType + " ");
				if(fileType.contains("doc")){
					attachment_type.setText(" DOC ");
				}else if(fileType.contains("ppt")){
					attachment_type.setText(" PPT ");
				}else if(fileType.contains("xls")){
					attachment_type.setText(" Excel ");
				}else if(fileType.contains("txt")){
					attachment_type.setText(" TXT ");
				}else if(fileType.contains("jpg") || fileType.contains("jpeg") || fileType.contains("png") || fileType.contains("gif") || fileType.contains("bmp") ){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.equals("zip") || fileType.equals("rar") || fileType.equals("cab") || fileType.equals("7z")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("mpg") || fileType.contains("mpeg") || fileType.contains("avi") || fileType.contains("wmv") 
						|| fileType.contains("mp4") || fileType.contains("rm") || fileType.contains("rmvb") || fileType.contains("3gp") 
						|| fileType.contains("asf")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("swf") || fileType.contains("flv")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("pdf")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else if(fileType.contains("wma") || fileType.contains("mp3") || fileType.contains("ra")){
					attachment_type.setText(" " + fileType.toUpperCase() + " ");
				}else{
					attachment_type.setText(" 未知 ");
				}
			}


		}

		/**
		 * Switches to the local tab. showType false stops scroll paging, and the worker thread
		 * lists the folder and posts MYATTACH.
		 */
		private class MyAttachRlClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try {
					showType = false;
					online_attach.setBackgroundResource(R.drawable.online_attach);
					my_attach.setBackgroundResource(R.drawable.my_attach_click);
					new Thread(new MyAttachBtnClickThread()).start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Restores the online adapter kept in adapter, which may be null after an empty search.
		 * Paging resumes because showType is true again.
		 */
		private class OnlineAttachRlClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				try {
					showType = true;
					online_attach.setBackgroundResource(R.drawable.online_attach_click);
					my_attach.setBackgroundResource(R.drawable.my_attach);
					attach_search_list.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Lists every entry in the attachment folder by name. When the folder is missing, nothing
		 * is posted and the list keeps its current adapter.
		 */
		private class MyAttachBtnClickThread implements Runnable{
			@Override
			public void run() {
				File path;
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//if SD card exists
					path = FileHelper.getAttachmentFilesDir();
				}else{
					File dir= getFilesDir();
					path = FileHelper.getAttachmentFilesDir(dir);
				}
				if(path!=null && path.exists()){
					File[] file = path.listFiles();
					List<Map<String, String>> attachList = new ArrayList<Map<String, String>>();
					for(File f : file){
						Map<String, String> tempMap = new HashMap<String, String>();
						tempMap.put("fileName", f.getName());
						attachList.add(tempMap);
					}
					// Posted to the main-thread handler, which builds the local adapter.
					handler.sendMessage(handler.obtainMessage(MYATTACH, attachList));
				}
			}

		}

}
