/*
 * Splash screen that routes a launch either to a video player, to an app update, or on to the
 * login screen. On first run it blanks some stored icon-choice preferences. A VIEW intent whose
 * url parameter is long enough goes to S13VideoPlay; otherwise the layout is shown and an optional
 * notification check runs. It then posts the current version to the server, and a reply starting
 * with "1" offers an update: the APK is downloaded, its MD5 and signer are checked, and the
 * installer is opened. Most steps move on through mHandler messages: 1001 starts the check, 994
 * reports progress, 969 restarts this activity and 1999 opens login. Three flags make onResume
 * restart the splash after the user comes back from settings or the installer.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.ui.ConfirmDialog2;
import cn.com.ixvelor.ui.GuideHelper;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.IconUtil;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;

public class W01Splash extends Activity implements GuideHelper.GuideAfter {

	/**
	 * Filled by doafterCreateView; the version check runs only when at least one of these is true.
	 */
	private boolean isNetworkOn;
	private boolean isWifiOn;
	private ProgressDialog pd;
	private ProgressDialog pd2;
	private Toast toast = null;
	/**
	 * isGoWifiSet, isUpdataed and isGoNotifSet are set before leaving for settings or the
	 * installer; onResume restarts the splash when any of them is true.
	 */
	private boolean isGoWifiSet = false;
	private boolean isUpdataed = false;
	private boolean isGoNotifSet = false;

	/**
	 * Byte count reported by the download connection; HttpURLConnection gives -1 when the length
	 * is unknown.
	 */
	private int filelength = 0; //文件长度

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences sp=getSharedPreferences("yxtData", MODE_PRIVATE);
		String verbug= sp.getString("verbug","");
		// One-time migration: once "verbug" holds "8", later launches skip this whole block.
		if(!"8".equals(verbug)){
			String userids= sp.getString("chooseiconuserids","");
			String FINALCI="YXTCI";
			if(userids.length()>0){
				try {
					// chooseiconuserids holds a JSON array of ids; for ["12","34"] the keys
					// YXTCI12 and YXTCI34 are blanked. Bad JSON only prints a trace, and the keys
					// below are still cleared.
					JSONArray ja=new JSONArray(userids);
					for(int i=0;i<ja.length();i++){
						String spName=FINALCI+ja.getString(i);
						sp.edit().putString(spName, "").commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			sp.edit().putString("chooseicon", "").commit();
			sp.edit().putString("chooseicon1", "").commit();
			sp.edit().putString("chooseiconuserids", "").commit();
			sp.edit().putString("verbug", "8").commit();
		}
		// Must run before doafterCreateView reads URL index 0 through getMobileurl.
		MobileurlsBiz.initMobileurls(this);

		// Reached only when the named service is running and this activity is not the task's base.
		if (APKHelper.isServiceExisted(W01Splash.this,
				"cn.com.ixvelor.yxt.ReceiveMessage2015") && !APKHelper.isBaseActivityName(W01Splash.this)) {
			// The app is already running: a web callback starts the video player and finishes
			// this activity itself; any other launch just closes the splash, uncovering the app.
			if(!doOnWebCallBack()){this.finish();}
		} else {
			// ShareManage needs its context set before showNotif reads the notification tag.
			if(!doOnWebCallBack()){
				setContentView(R.layout.activity_w01_splash);
				ShareManage.setContext(this);
				ShareManage.setnActivity(this);
				showNotif();
			}
		}

	}

	/**
	 * Returns true only after starting the player and finishing this activity. A missing url
	 * parameter makes decode throw, which is caught, and the method returns false.
	 */
	private boolean doOnWebCallBack() {
		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if (Intent.ACTION_VIEW.equals(action)){
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				try{
					String url = URLDecoder.decode(uri.getQueryParameter("url"), "UTF-8");
					// The type parameter is read but its value is discarded.
					uri.getQueryParameter("type");
					// A decoded url of 10 characters or fewer falls through and returns false.
					if(url.length()>10){
						Intent intent=new Intent(this, S13VideoPlay.class) ;
						intent.putExtra("url", url);
						startActivity(intent);
						this.finish();
						return true;
					}
				}
				catch (Exception e)	{
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	private void showNotif() {
		// Below API 16, or when the notification tag is not "0", the version check simply starts
		// 200 ms later.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			if("0".equals(ShareManage.getNotifTag())){
				// ra shows a toast after 500 ms and stores it in toast. The thread below polls
				// that field for up to 1500 ms, waiting for the toast window to turn visible
				// (visibility 0).
				mHandler.postDelayed(ra, 500);
				new Thread() {
					public void run() {
						long bef=System.currentTimeMillis();
						boolean isToastShow=false;
						while(System.currentTimeMillis()-bef<1500){
							if(toast!=null && toast.getView().getWindowVisibility()==0){
								isToastShow=true;
								break;
							}
						}
						// A visible toast lets the flow go on to message 1001; otherwise dialog 3
						// asks the user to enable notifications.
						if(isToastShow){mHandler.sendEmptyMessageDelayed(1001,200);}
						else{
							runOnUiThread(new Runnable(){
								public void run() {
									showDialog(3);
								}
							});
						}
					}
				}.start();
			}else{
				mHandler.sendEmptyMessageDelayed(1001, 200);
			}
		}else{
			mHandler.sendEmptyMessageDelayed(1001, 200);
		}

	}

	protected void ProgressDialog2() { //等待页面
		// Indeterminate and not cancelable, so it closes only through cancelPd.
		pd2 = ProgressDialog.show(this, "请稍等...", "正在匹配版本中...",true, false);
	}

	protected void cancelPd() { //取消页面
		if (pd2 != null && pd2.isShowing()) {pd2.dismiss();}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Ids 1, 2 and 3 match the showDialog calls in this class; any other id returns null.
		switch (id) {
		case 1:
			dialog = buildDialogNetSet(this);
			break;
		case 2:
			dialog = buildDialogNetWarn(this);
			break;
		case 3:
			dialog = buildDialogNotifSet(this);
			break;
		}
		return dialog;
	}

	/**
	 * Reached from message 1001 or from doAfter. With neither network nor Wi-Fi it shows dialog 1;
	 * otherwise the version POST runs on a worker thread, and each callback moves back to the UI
	 * thread before it touches views.
	 */
	private void doafterCreateView() {
		isNetworkOn = XmlService.isNetworkAvailable(this);
		isWifiOn = XmlService.isWiFiActive(this);
		if (!isNetworkOn && !isWifiOn) {
			showDialog(1);

		} else { //联网版本测试 连接版本库
			ProgressDialog2();

			final String baseUrl = MobileurlsBiz.getMobileurl(this, 0);

			// Keys and values pair up by index: version=curversion and appname=YXT4ANDROID.
			String[] keys = {"version", "appname"};
			String[] vals = {getString(R.string.curversion), "YXT4ANDROID"};
			new Thread() {
				public void run() {
					PostParamAndGetResult ppagr = new PostParamAndGetResult(
							keys, vals, baseUrl, new IpostResultCallBack() {

								@Override
								public void onNetErr() {
									runOnUiThread(new Runnable(){
										public void run(){
											// 超时或者异常返回
											cancelPd();
											Toast.makeText(W01Splash.this,
													"版本检测失败...BBG1",
													2000).show();
											// Warn tag "1" means the user ticked "don't show
											// again". The notice is then skipped, and the
											// background zoom runs before login.
											if (!ShareManage.getWarnTag().equals("1")) {
												buildDialogNetWarn1(W01Splash.this);
											} else {
												final ImageView w01_backgroud=(ImageView) findViewById(R.id.w01_backgroud);
												// Scales the background from 1.0 to 1.3 about its
												// centre over 4500 ms. setFillAfter keeps it zoomed,
												// and the end of the animation sends 1999.
												Animation scaleAnimation=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
												scaleAnimation.setDuration(4500);
												scaleAnimation.setFillAfter(true);
												w01_backgroud.startAnimation(scaleAnimation);
												scaleAnimation.setAnimationListener(new Animation.AnimationListener(){
													public void onAnimationEnd(Animation animation){
														mHandler.sendEmptyMessage(1999);
													}
													public void onAnimationRepeat(
															Animation animation) {}
													public void onAnimationStart(
															Animation animation) {}
												});
											}
										}
									});
								}

								@Override
								public void onBack_OK(int statusCode,final String result) {
									//最新版本的信息
									APKHelper.PrintDebug(result + "");
									runOnUiThread(new Runnable(){
										public void run(){
											final String sidstr="yxtLogin";
											final SharedPreferences preferences = getSharedPreferences(sidstr, MODE_PRIVATE);
											final long curtime=System.currentTimeMillis();
											cancelPd();
											// Reply fields split on "#p#": flag, new version,
											// download URL, MD5, then optional change notes. For
											// "1#p#2.1#p#U#p#M#p#N", version 2.1 is offered, U is
											// downloaded and checked against M, and N is shown.
											final String[] results = result.split("#p#");
											if ("1".equals(results[0])) {
												//发现新版本
												String content = "";
												if (results.length >= 5) {
													content = results[4];
												}
												String msg = "检测到翼校通的最新版本是" + results[1] + "\n\n"
														+"有以下改变：\n\n"+content
														+"\n\n"
														+ "是否要更新？";
												new AlertDialog.Builder(W01Splash.this)
												.setTitle("更新提示")
												.setMessage(msg)
												.setPositiveButton("更新", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) { //点击确定
														//更新
														showWaitDialog();
														// showWaitDialog must come first, because
														// getDataSource and openFile use pd for progress and
														// dismissal.
														getFile(results[2], results[3]);
													}
												})
												.setOnCancelListener(new DialogInterface.OnCancelListener() {
													public void onCancel(DialogInterface dialog) {
														// Backing out of the update prompt restarts the
														// splash instead of going on to login.
														mHandler.sendEmptyMessage(969);
													}
												})
												.setNegativeButton("取消", new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) { //点击取消
														// Declining stores a time 43200000 ms (12 hours)
														// from now under vitime in the yxtLogin preferences.
														if(preferences!=null) preferences.edit().putLong("vitime", curtime+43200000L).commit();
														dialog.dismiss();
														if (!ShareManage.getWarnTag().equals("1")) {
															buildDialogNetWarn1(W01Splash.this);
														} else {
															mHandler.sendEmptyMessage(1999);
														}
													}
												})
												.show();
											} else {

												if (!ShareManage.getWarnTag().equals("1")) {
													buildDialogNetWarn1(W01Splash.this);
												} else {
													final ImageView w01_backgroud=(ImageView) findViewById(R.id.w01_backgroud);
													Animation scaleAnimation=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
													scaleAnimation.setDuration(4500);
													scaleAnimation.setFillAfter(true);
													w01_backgroud.startAnimation(scaleAnimation);
													scaleAnimation.setAnimationListener(new Animation.AnimationListener(){
														public void onAnimationEnd(Animation animation){
															mHandler.sendEmptyMessage(1999);
														}
														public void onAnimationRepeat(
																Animation animation) {}
														public void onAnimationStart(
																Animation animation) {}
													});
												}
											}
										}
									});

								}

								@Override
								public void onBack_NOT_OK(int statusCode,String result) {
									// 超时或者异常返回
									runOnUiThread(new Runnable(){
										public void run(){
											cancelPd();
											// Unlike the onNetErr path, this toast appends the
											// HTTP status code.
											Toast.makeText(W01Splash.this,
													"版本检测失败...BBG1 "+ statusCode,
													2000).show();
											if (!ShareManage.getWarnTag().equals("1")) {
												buildDialogNetWarn1(W01Splash.this);
											} else {
												final ImageView w01_backgroud=(ImageView) findViewById(R.id.w01_backgroud);
												Animation scaleAnimation=new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f,Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
												scaleAnimation.setDuration(4500);
												scaleAnimation.setFillAfter(true);
												w01_backgroud.startAnimation(scaleAnimation);
												scaleAnimation.setAnimationListener(new Animation.AnimationListener(){
													public void onAnimationEnd(Animation animation){
														mHandler.sendEmptyMessage(1999);
													}
													public void onAnimationRepeat(
															Animation animation) {}
													public void onAnimationStart(
															Animation animation) {}
												});
											}
										}
									});
								}
							});
					// Runs the request on this worker thread; the result reaches the callbacks
					// above.
					ppagr.getBackData();
				}
			}.start();
		}
	}

	private Dialog buildDialogNotifSet(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("开启'显示通知'才能显示应用提示和校园消息");
		// Sets isGoNotifSet so that onResume restarts the splash when the user returns from the
		// app's settings page.
		builder.setPositiveButton("前去设置",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				Uri uri = Uri.fromParts("package", "cn.com.ixvelor.yxt", null);
				intent.setData(uri);
				startActivity(intent);
				isGoNotifSet = true;
			}
		});
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() { //点击取消
			public void onClick(DialogInterface dialog, int whichButton) {
				// Notification tag "1" makes later showNotif calls skip the toast check and go
				// straight to 1001.
				ShareManage.setNotifTag("1");
				dialog.cancel();
				Intent restartIntent=new Intent();
				restartIntent.setClass(W01Splash.this, W01Splash.class);
				W01Splash.this.startActivity(restartIntent);
				W01Splash.this.finish();
			}
		});
		// Not cancelable, so the user must pick one of the two buttons.
		builder.setCancelable(false);
		return builder.create();
	}

	private Dialog buildDialogNetSet(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("没有可用的网络");
		builder.setMessage("是否对网络进行设置？若不设置，业务不可用");
		builder.setPositiveButton("是",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {// 前往设置
				// 前往设置界面 , 包括WLAN ,Bluetooth
				int i = android.os.Build.VERSION.SDK_INT;
				// Above API 10 it opens the general settings screen; older releases target the
				// WirelessSettings component directly. Both set isGoWifiSet so that onResume
				// retries.
				if (i > 10) {
					Intent mIntent = new Intent(
							android.provider.Settings.ACTION_SETTINGS);
					startActivity(mIntent);
					isGoWifiSet = true;
				} else {
					Intent mIntent = new Intent(
							"/"); 
					ComponentName comp = new ComponentName(
							"com.android.settings", "com.android.settings.WirelessSettings"); 
					mIntent.setComponent(comp); 
					mIntent.setAction("android.intent.action.VIEW");
					startActivityForResult(mIntent, 0);
					isGoWifiSet = true;
				}
			}
		});
		builder.setNegativeButton("否",
				new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				// Declining still goes on to login, without a network.
				mHandler.sendEmptyMessage(1999);
			}
		});
		return builder.create();
	}

	private Dialog buildDialogNetWarn( Context context) {
		View dialogView = LayoutInflater.from(W01Splash.this).inflate(
				R.layout.warn_dialog, null);
		final CheckBox cb = (CheckBox) dialogView.findViewById(R.id.checkbox);
		cb.setChecked(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("用户须知");
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.logo2);
		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				// A ticked box stores warn tag "1" so later launches skip this notice.
				if (cb.isChecked()) {
					ShareManage.setWarnTag("1");
				}
				dialog.dismiss();
				mHandler.sendEmptyMessage(1999);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() { //点击取消
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Cancelling the notice finishes the splash without reaching login.
				finish();
			}
		});
		return builder.create();

	}

	@SuppressWarnings("deprecation")
	private void buildDialogNetWarn1( Context context) {

		// The version-check paths use this custom dialog; checkbox index 0 is the "don't show next
		// time" option.
		final ConfirmDialog2 cd2 = new ConfirmDialog2(context,R.style.MyDialog,"用户须知",getString(R.string.alert)+"\n"+getString(R.string.alert2),
				"下次不再显示", "",false,"确认","取消","");
		cd2.setonYesListener(new ConfirmDialog2.OnYesListener(){
			public void doYes() {
				if (cd2.isCheckBoxCheck(0)) {
					ShareManage.setWarnTag("1");
				}
				cd2.dismiss();
				mHandler.sendEmptyMessage(1999);
			}
		});
		cd2.setonNoListener(new ConfirmDialog2.OnNoListener(){
			public void doNo() {
				cd2.dismiss();
				finish();
			}
		});
		cd2.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// finish comes before startActivity, so the current instance is replaced by a fresh one
		// that repeats the whole splash flow.
		if (isGoWifiSet || isUpdataed||isGoNotifSet) {
			Intent restartIntent=new Intent();
			restartIntent.setClass(W01Splash.this, W01Splash.class);
			W01Splash.this.finish();
			W01Splash.this.startActivity(restartIntent);
			isGoWifiSet = false;
			isUpdataed = false;
			isGoNotifSet = false;
		}
	}

	/**
	 * Horizontal progress dialog measured in KiB. The back key cancels it and sets isPdCancel,
	 * which the download loop checks after each chunk. onKey returns false, so the key event is
	 * not consumed.
	 */
	public void showWaitDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("开始更新...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (pd != null && pd.isShowing()) {
						pd.cancel();
						isPdCancel = true;
					}
				}
				return false;
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
	}

	//下载文件，连接处理
	private void getFile(final String strPath,final String md5str) {
		try {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						getDataSource(strPath,md5str);
					} catch (Exception e) {
					}

				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set on the UI thread by the back key and read by the download thread; it is reset to false
	 * after a cancelled download.
	 */
	protected boolean isPdCancel = false;

	private void getDataSource(String strPath,final String md5str) {
		try {

			// A non-HTTP(S) path only shows a toast and does not restart the splash.
			if (!URLUtil.isNetworkUrl(strPath)) {
				runOnUiThread(new Runnable(){
					public void run(){
						showError("不是正常的URL!");
					}
				});
			} else {

				URL myURL = new URL(strPath);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();
				Log.i("+++++++++++", "connect");

				InputStream is = conn.getInputStream();
				filelength = conn.getContentLength();   // 获取文件大小

				if(is == null) {

					throw new RuntimeException("stream is null");
				}

				File updateDir = getFilesDir();

                // Every file in the app's files directory is deleted first, and each delete is
                // retried until it succeeds.
                File[] files=updateDir.listFiles();
				if(files!=null&&files.length>0){
					for(int j=0;j<files.length;j++){
						while(!files[j].delete()){}
					}
				}
				
				File file = new File(updateDir.getCanonicalPath(), "yxt.apk");

				if(!file.exists())file.createNewFile();

				if (pd != null && pd.isShowing()) {
					// The maximum is in KiB: 5242880 bytes gives 5120.
					pd.setMax(filelength/1024);	 //设置进度条最大值
				}

				String permission = "755";
				// Sets mode 755 on the APK in private storage so the package installer, which runs
				// as another app, can read it.
				String apkComm = "chmod " + permission + " " + file.getAbsolutePath();
				Runtime runtime = Runtime.getRuntime();   
				runtime.exec(apkComm);      //获取apk的可读写权限

				FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buf = new byte[1024];//申请缓存的大小

				int readall = 0;
				while(true) {//循环读取
					int numread = bis.read(buf);
					if (numread < 0) {
						break;
					} 
					readall += numread;
					// Sends the running byte total after each chunk; the handler converts it to
					// KiB for the progress bar.
					mHandler.obtainMessage(994, readall).sendToTarget();
					fos.write(buf,0,numread);
					// Cancel is checked after a chunk is written, so a partial yxt.apk stays until
					// the next download clears the directory.
					if(isPdCancel){break;}
				}
				fos.close();
				bis.close();
				try {
					is.close();
					conn.disconnect();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// A finished download is verified on this same worker thread; a cancelled one
				// clears the flag and restarts the splash.
				if(!isPdCancel){
					openFile(file,md5str);
				}
				else{
					isPdCancel=false;
					mHandler.sendEmptyMessage(969);
				}
			}
		} catch (Exception e) {

			// Any download failure closes the progress dialog, tells the user and restarts the
			// splash through 969.
			if(pd.isShowing())pd.cancel();
			e.printStackTrace();
			runOnUiThread(new Runnable(){
				public void run(){
					showError("更新失败，请重试");
				}
			});
			mHandler.sendEmptyMessage(969);
		}
	}

	//校验并打开文件
	private void openFile(File f,final String md5str) {
		Log.i("++++++++++openFile", "openFile");
		if(pd.isShowing())pd.cancel();
		//判断MD5校验值是否相等
		if(md5str.equals(APKHelper.getFileMD5(f)) && hasSameSigner(f)){
			Intent intent = new Intent();
			// A new task is used because the installer is a separate app.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);

			String type = getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
		}else{
			runOnUiThread(new Runnable(){
				public void run(){
					Toast.makeText(getBaseContext(), "文件破损，请重新更新", Toast.LENGTH_LONG).show();
				}
			});
			if(f.exists())f.delete();
			mHandler.sendEmptyMessage(969);
		}
	}

	//判断安装包与当前应用的包名和签名是否一致
	private boolean hasSameSigner(File f) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			if (!getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	//根据文件后缀返回MIME类型
	private String getMIMEType(File f) { 
		String type="";
		String fName=f.getName();
		//Get the file extension.
		String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase(); 

		if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||
				end.equals("xmf")||end.equals("ogg")||end.equals("wav")){ 
			type = "audio"; 
		}
		else if(end.equals("3gp")||end.equals("mp4")){ 
			type = "video"; 
		}
		else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||end.equals("jpeg")||end.equals("bmp")){ 
			type = "image";
		}
		else if(end.equals("apk")){
			type = "application/vnd.android.package-archive"; 
		}
		else{ type = "*"; }
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type; 
	} 

	public void showError(String error) { //提示
		Toast.makeText(this, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the toast unless one is already visible, and keeps it in toast so the polling thread
	 * in showNotif can see its window.
	 */
	Runnable ra = new Runnable() {
		@Override
		public void run() {
			W01Splash.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (toast == null || toast.getView().getWindowVisibility()!=0) {
						toast=Toast.makeText(
								W01Splash.this, "通知已开启!",
								Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
		}
	};


	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 994:
				if (pd != null && pd.isShowing()) {
					// msg.obj is the running byte total from the download loop, converted to KiB.
					int pg = (Integer) msg.obj;
					pg =pg/1024;
					pd.setProgress( pg );
				}
				// Reaching the full KiB count sets isUpdataed, so returning from the installer
				// restarts the splash through onResume.
				if(pd.getProgress()==filelength/1024){
					isUpdataed=true;
				}
				break;
			case 969:
				Intent restartIntent=new Intent();
				restartIntent.setClass(W01Splash.this, W01Splash.class);
				W01Splash.this.finish();
				W01Splash.this.startActivity(restartIntent);
				// isGoNotifSet is left unchanged here, unlike in onResume.
				isGoWifiSet = false;
				isUpdataed = false;
				break;
			case 1999:
				Intent loginIntent=new Intent();
				loginIntent.setClass(W01Splash.this, W02Login.class);
				W01Splash.this.startActivity(loginIntent);
				W01Splash.this.finish();
				break;
			case 1001:
				String cn=W01Splash.this.getLocalClassName();
				SharedPreferences ps=getSharedPreferences("yxtData", MODE_PRIVATE);
				// Only when the isnew flag is false does it replace the desktop shortcut with a
				// fresh one, then it sets the flag so this runs once.
				if(!ps.getBoolean("isnew", false)){
					ps.edit().putBoolean("isnew", true).commit();
					IconUtil.delShortcut(W01Splash.this, cn);
					IconUtil.addShortcutToDesktop(W01Splash.this, cn, 0);
				}
				// Message 1001 starts the network check and version request.
				doafterCreateView();
				break;
			}
		}
	};

	@Override
	public void doAfter() {
		doafterCreateView();
	}

}
