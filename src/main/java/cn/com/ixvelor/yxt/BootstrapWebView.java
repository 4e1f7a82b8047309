/*
 * Runs a full-screen WebView that loads the URL passed in the launching Intent and shows either a
 * title bar with a back button or a panel with a "go main" button. The page talks to native code
 * through alert() messages that carry a fixed prefix; onJsAlert parses these into commands that
 * close the screen, open an activity, open a link, or copy session data into the application
 * before starting SeconActivity. File inputs in the page open a chooser intent, and the waiting
 * ValueCallback is kept in mUploadMessage until onActivityResult hands back the picked or captured
 * file. The hardware back key, the title-bar back button and the "close" command share one exit
 * path: go back in the WebView history if possible, otherwise destroy the WebView, start the class
 * named by toActivity if set, and finish.
 */
package cn.com.ixvelor.yxt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage.QuotaUpdater;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.AppInfo;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.SDKLog;

import java.io.File;
import java.util.ArrayList;

public class BootstrapWebView extends Activity {
	/**
	 * Request code passed to startActivityForResult for the file chooser, and matched against in
	 * onActivityResult.
	 */
	private static int FILECHOOSER_RESULTCODE = 232;
	private WebView webViewSe;
	private RelativeLayout top_view;
	private LinearLayout panel_beforegomain;
	private RelativeLayout menu_title;
	/**
	 * Page callback for a pending upload; while it is non-null a chooser is open, so further
	 * openFileChooser calls are ignored until onActivityResult answers and clears it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private ProgressDialog webLoadProgressDialog;
	private ProgressDialog webUploadImagDialog;
	private String url;
	/**
	 * Read from the "title" extra; 0 hides the title bar, any other value shows it.
	 */
	private int titlestatus = 1;
	/**
	 * When true, webViewInit turns on the app cache and onReachedMaxAppCacheSize doubles the
	 * requested quota.
	 */
	private boolean iscache = false;
	/**
	 * Replaced in onCreate by a handler for codes 6 to 9, but only when a url was supplied.
	 */
	private Handler handler = new Handler();
	private int count = 0;
	ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
	private UserLoginInfo user = null;
	protected String ticket;
	UserApplication application = null;
	private OnClickListener gobackClick;
	Button left_btn;
	/**
	 * Fully qualified class name to start on leaving; it is used only if longer than 10 characters
	 * and is set to null once started.
	 */
	private String toActivity;
	/**
	 * File the camera intent is told to write to; set each time createCameraIntent runs and read
	 * in onActivityResult when the result carries no Intent.
	 */
	private String mCameraFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.function1);

		Intent i = getIntent();
		url = i.getStringExtra("url");
		if (url != null && url.startsWith("www")) {
			url = "http://" + url;
		}
		titlestatus = i.getIntExtra("title", 1);
		iscache = i.getBooleanExtra("iscache", false);
		toActivity = i.getStringExtra("toActivity");
		webViewSe = (WebView) findViewById(R.id.webView_func);
		top_view = (RelativeLayout) findViewById(R.id.top_webview);
		panel_beforegomain = (LinearLayout) findViewById(R.id.panel_beforegomain);
		menu_title = (RelativeLayout) top_view.findViewById(R.id.top_include);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int heightPixels = metric.heightPixels; // 屏幕高度（像素）
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		menu_title.setLayoutParams(param);
		left_btn = (Button) top_view.findViewById(R.id.suggestion_back);
		Button right_btn = (Button) top_view.findViewById(R.id.suggestion_send);
		TextView title = (TextView) top_view.findViewById(R.id.suggestion_title);
		Button btn_gomain = (Button) findViewById(R.id.btn_gomain);
		title.setText("精彩活动");
		right_btn.setVisibility(View.GONE);
		// A toActivity extra swaps the title bar for the go-main panel; the titlestatus check
		// below runs afterwards and decides the title bar's final visibility.
		if(toActivity!=null){
			btn_gomain.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(toActivity==null){
						webViewSe.setVisibility(View.GONE);
					}
					RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_func);
					// The WebView is detached from its layout before destroy() is called on it.
					layout.removeView(webViewSe);
					webViewSe.destroy();
					if(toActivity!=null){
						// Class.forName failures are only printed; the activity still finishes
						// below.
						if(toActivity.length()>10){
							try {
								Intent i =new Intent(getBaseContext(),Class.forName(toActivity));
								startActivity(i);
								toActivity=null;
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					BootstrapWebView.this.finish();
				}
			});
			top_view.setVisibility(View.GONE);
			panel_beforegomain.setVisibility(View.VISIBLE);
		}else{
			top_view.setVisibility(View.VISIBLE);
			panel_beforegomain.setVisibility(View.GONE);
		}
		
		if (titlestatus == 0) {// 没有标题栏
			top_view.setVisibility(View.GONE);
		} else {
			top_view.setVisibility(View.VISIBLE);
		}
		left_btn.setBackgroundResource(R.drawable.selector_back_out);
		// Shared back handler, also called by the "close" alert command in onJsAlert.
		gobackClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both dialogs are dismissed first so neither stays up while the page navigates
				// back or the activity finishes.
				if (webUploadImagDialog != null && webUploadImagDialog.isShowing())
					webUploadImagDialog.dismiss();
				if (webLoadProgressDialog != null && webLoadProgressDialog.isShowing())
					webLoadProgressDialog.dismiss();
				if (webViewSe.canGoBack()) {
					webViewSe.goBack();	
				} else {
					RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_func);
					layout.removeView(webViewSe);
					webViewSe.destroy();	
					if(toActivity!=null){
						if(toActivity.length()>10){
							try {
								Intent i =new Intent(getBaseContext(),Class.forName(toActivity));
								startActivity(i);
								toActivity=null;
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					BootstrapWebView.this.finish();
				}
			}
		};
		left_btn.setOnClickListener(gobackClick);
		// Settings and clients are installed before loadurl so they apply to the first page load.
		webViewInit(webViewSe);

		// With no url, no dialogs are created, the handler stays plain and nothing is loaded.
		if (url != null) {
			webLoadProgressDialog = new ProgressDialog(this);
			webLoadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 样式
			webLoadProgressDialog.setMessage("数据载入中，请稍候！");
			webUploadImagDialog = new ProgressDialog(this);// 另外一个数据传输状态
			webUploadImagDialog.setCanceledOnTouchOutside(false);
			webUploadImagDialog.setCancelable(false);
			webUploadImagDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			webUploadImagDialog.setIndeterminate(false);
			webUploadImagDialog.setMax(100);
			webUploadImagDialog.setCancelable(true);
			webUploadImagDialog.setButton("取消上传", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int i) {
					dialog.cancel();
				}
			});
			webUploadImagDialog.setMessage("正在上传，请稍候！");
			// Codes: 6 shows the upload dialog, 7 hides it, 8 shows an upload-failed toast, 9
			// shows a URL-error toast; any other code is ignored.
			handler = new Handler() {
				public void handleMessage(Message msg) {
					if (!Thread.currentThread().isInterrupted()) {
						switch (msg.what) {
						case 6:
							webUploadImagDialog.show();
							break;
						case 7:
							webUploadImagDialog.hide();
							break;
						case 8:
							Toast.makeText(BootstrapWebView.this, "上传失败", 1000).show();
							break;
						case 9:
							Toast.makeText(BootstrapWebView.this, "URL出错", 1000).show();
							break;
						}
					}
					super.handleMessage(msg);
				}
			};
			loadurl(webViewSe, url);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// Null when the chooser was cancelled or returned no Intent.
			Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
			// A camera capture given EXTRA_OUTPUT returns RESULT_OK with no Intent, so the file at
			// mCameraFilePath is used if it exists, and a media-scanner broadcast registers it.
			if (result == null && data == null && resultCode == RESULT_OK) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			// The callback is always answered, even with null, so the page's file input is not
			// left waiting; clearing it lets the next openFileChooser call through.
			mUploadMessage.onReceiveValue(result);
			
			mUploadMessage = null;
		}
	}

	public void webViewkeybord(WebView webview) {
		// Gives the WebView focus on every touch; returning false leaves the touch itself to the
		// WebView.
		webview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocus();
				return false;
			}
		});
	}

	@SuppressLint("ResourceAsColor")
	public void webViewInit(WebView webView1) {
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView1.getSettings().setDomStorageEnabled(true);
		if (iscache) {
			// 1024 * 1024 * 8 = 8,388,608 bytes.
			webView1.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
			String dir = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
			webView1.getSettings().setAppCachePath(dir);
			webView1.getSettings().setAllowFileAccess(true);
			webView1.getSettings().setAppCacheEnabled(true);
		}
		
		// Applied whether or not iscache is set.
		webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView1.setScrollBarStyle(0);
		
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);
				// Returning true stops the WebView from loading URLs containing this marker; all
				// others get the default handling.
				if (url.contains("phoneiosandhttp://andriodpaiz")) {
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("onPageFinished" + url);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}
		});
		webView1.setWebChromeClient(new WebChromeClient() {
			// These openFileChooser overloads are not part of the public WebChromeClient API, so
			// they carry no @Override; the one- and three-argument forms both funnel into this
			// one.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				SDKLog.debug(acceptType);
				// A second request while one is pending is dropped, so the first callback is not
				// lost.
				if (mUploadMessage == null) {
					SDKLog.debug("null");
					mUploadMessage = uploadMsg;					
					startActivityForResult(createDefaultOpenableIntent(acceptType), FILECHOOSER_RESULTCODE);
				}

			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage, long quota, QuotaUpdater quotaUpdater) {
				if (iscache) {
					// e.g. a request for 5,000,000 bytes sets the quota to 10,000,000.
					quotaUpdater.updateQuota(requiredStorage * 2);
				} else {
					super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				System.out.println(message);						
				// After the prefix is stripped, the rest is matched as "close", "toa:Name",
				// "tosa:bjxc", "chain:url" or "secon:url"; replace removes every occurrence of the
				// prefix, not only the leading one.
				if (message.startsWith("pubinfoandroidorios")) {
					String action = message.replace("pubinfoandroidorios", "");					
					if (action.startsWith("close")) {
						gobackClick.onClick(left_btn);
					} else if (action.startsWith("toa:")) {
						// e.g. "toa:Foo" starts cn.com.ixvelor.yxt.Foo; this local shadows the
						// toActivity field, which is left unchanged.
						String toActivity = "cn.com.ixvelor.yxt."+ action.replace("toa:", "");
						Intent i = null;
						try {
							i = new Intent(BootstrapWebView.this, Class.forName(toActivity));
							startActivity(i);

						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}else if (action.startsWith("tosa:")) {
						String toSecActivity = action.replace("tosa:", "");
						if("bjxc".equals(toSecActivity)){
							application = (UserApplication) getApplication();
							// Loads the saved user and copies ticket, org id, user name, school
							// name and role into the application before SeconActivity starts; the
							// first matching role gives "p", then "t", and with neither the role
							// is not set.
							user = CommunicateWithServer.loadCurUser(BootstrapWebView.this, UserLoginInfo.class);  
	                        ticket = user.getTicket();
							postAction("11");
							// URL is looked up through MobileurlsBiz by id 115; the passid comes
							// from the "uid" entry of the "yxtData" preferences, defaulting to an
							// empty string.
							application.setUrl(MobileurlsBiz.getMobileurl(BootstrapWebView.this, 115));
							application.setPassid(getSharedPreferences("yxtData", MODE_PRIVATE).getString("uid",""));
							application.setOrgid(user.getLoginOrgId());
							application.setTicket(ticket);
							application.setUsername(user.getUsername());
							application.setOrgname(user.getSchoolName());
							if(user.hasRole("家长")){
								application.setRole("p");
							}else if(user.hasRole("教师")){
								application.setRole("t");
							}
							Intent it10 = new Intent(BootstrapWebView.this, SeconActivity.class);
							startActivityForResult(it10, 22);
							
						}
					}else if(action.startsWith("chain:")){
						String toUrl = action.replace("chain:", "");
						// An empty link is ignored; otherwise the parsed URI is opened with
						// ACTION_VIEW.
						if(!"".equals(toUrl)){
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri uri = Uri.parse(toUrl);
							intent.setData(uri);
							startActivity(intent);
							}
					}else if (action.startsWith("secon:")) {
						// Unlike "tosa:", the remainder itself becomes the application URL, and
						// the posted action code is "secon".
						String toSecActivity = action.replace("secon:", "");
						if(!"".equals(toSecActivity)&&!"".equals(toSecActivity)){
							application = (UserApplication) getApplication();
							user = CommunicateWithServer.loadCurUser(BootstrapWebView.this, UserLoginInfo.class);  
	                        ticket = user.getTicket();
							postAction("secon");
							application.setUrl(toSecActivity);
							application.setPassid(getSharedPreferences("yxtData", MODE_PRIVATE).getString("uid",""));
							application.setOrgid(user.getLoginOrgId());
							application.setTicket(ticket);
							application.setUsername(user.getUsername());
							application.setOrgname(user.getSchoolName());
							if(user.hasRole("家长")){
								application.setRole("p");
							}else if(user.hasRole("教师")){
								application.setRole("t");
							}
							Intent it10 = new Intent(BootstrapWebView.this, SeconActivity.class);
							startActivityForResult(it10, 22);
						}
					}
					System.out.println(message);
				} else {
					// Alerts without the prefix appear as a long toast instead of a dialog.
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
				// 必须通过这个方法，才能恢复webView页面的js执行，否则一个alert就卡死了哦
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				// Each way the dialog can close answers the JsResult: OK confirms, Cancel or
				// cancelling cancels, so the page's confirm() always returns.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("提示").setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setNeutralButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});

				// 屏蔽keycode等于84之类的按键，避免按键后导致对话框消息而页面无法再弹出对话框的问题
				builder.setOnKeyListener(new OnKeyListener() {
					// Consumes every key, back included, so the dialog closes only through its
					// buttons.
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsConfirm", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				// 禁止响应按back键的事件

				final AlertDialog dialog = builder.create();
				dialog.show();
				// Returning true tells the WebView this dialog handles the confirm, so it shows
				// none of its own.
				return true;

			}
		});

	}

	public void loadurl(final WebView view, final String url) {
		// Code 0 matches no case in the handler.
		handler.sendEmptyMessage(0);
		view.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same path as gobackClick; returning true keeps the default back handling from also
		// finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webUploadImagDialog != null && webUploadImagDialog.isShowing())
				webUploadImagDialog.dismiss();
			if (webLoadProgressDialog != null && webLoadProgressDialog.isShowing())
				webLoadProgressDialog.dismiss();
			if (webViewSe.canGoBack()) {
				webViewSe.goBack();
			} else {
				RelativeLayout layout = (RelativeLayout)findViewById(R.id.layout_func);
				layout.removeView(webViewSe);
				webViewSe.destroy();
				if(toActivity!=null){
					if(toActivity.length()>10){
						try {
							Intent i =new Intent(getBaseContext(),Class.forName(toActivity));
							startActivity(i);
							toActivity=null;
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				BootstrapWebView.this.finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Passes the action code on to the application's postAction.
	 */
	public void postAction(String code){
		UserApplication mApplication = geUserApplication();
		mApplication.postAction(code);
	}
	protected UserApplication geUserApplication() {
		return (UserApplication) getApplication();
	}
	private Intent createDefaultOpenableIntent(String acceptType) {
	    // Create and return a chooser with the default OPENABLE
	    // actions including the camera, camcorder and sound
	    // recorder where available.
	    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	    i.addCategory(Intent.CATEGORY_OPENABLE);
	    Intent chooser;
	    if(acceptType.equals("image/*"))
	    {
	    	SDKLog.debug("acceptType:image/*");
	    	i.setType("image/*");	    	
	    	chooser = createChooserIntent(createCameraIntent());
	    }else if(acceptType.equals("vedio/*"))
	    {
	    	SDKLog.debug("acceptType:vedio/*");
	    	i.setType("vedio/*");	    	
	    	chooser = createChooserIntent(createCamcorderIntent());
	    }else if(acceptType.equals("audio/*"))
	    {
	    	SDKLog.debug("acceptType:audio/*");
	    	i.setType("audio/*");	
	    	chooser = createChooserIntent(createSoundRecorderIntent());
	    }
	    else // "*/*"
	    {
	    	SDKLog.debug("acceptType:*/*");
	    	chooser = createChooserIntent(createCameraIntent(), createCamcorderIntent(), createSoundRecorderIntent());
	    	i.setType("*/*");
	    }

	    // EXTRA_INTENT is the content-picking intent the chooser lists alongside the
	    // EXTRA_INITIAL_INTENTS capture options.
	    chooser.putExtra(Intent.EXTRA_INTENT, i);
	    return chooser;
	}
	private Intent createChooserIntent(Intent... intents) {
	    Intent chooser = new Intent(Intent.ACTION_CHOOSER);
	    // Capture intents shown as extra entries next to the content picker.
	    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
	    chooser.putExtra(Intent.EXTRA_TITLE, "文件选择");
	    return chooser;
	}
	/**
	 * Creates DCIM/browser-photos if needed and names the file by the current time in milliseconds
	 * plus ".jpg", storing the path in mCameraFilePath for onActivityResult.
	 */
	private Intent createCameraIntent() {
	    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    File externalDataDir = Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_DCIM);
	    File cameraDataDir = new File(externalDataDir.getAbsolutePath() +
	            File.separator + "browser-photos");
	    cameraDataDir.mkdirs();
	    mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator +
	            System.currentTimeMillis() + ".jpg";
	    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
	    return cameraIntent;
	}

	/**
	 * No output location is set, so the recorder returns the result through the Intent data.
	 */
	private Intent createCamcorderIntent() {
	    return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}

	private Intent createSoundRecorderIntent() {
	    return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
	}
}
