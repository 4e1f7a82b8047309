/*
 * Splash screen that runs the app's startup checks before sending the user to W02Login. onCreate
 * may first test whether a toast becomes visible, as a check on notifications; it then posts
 * message 1001, which handles the desktop shortcut and calls doafterCreateView. That method checks
 * the network and asks a web service for the version state on a worker thread, then, on the UI
 * thread, offers an update, the user notice or login. An accepted update is downloaded on another
 * thread, which reports progress to mHandler and hands the APK to the system viewer. Flags set
 * before leaving for settings or the installer make onResume restart this activity so the checks
 * run again.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.Toast;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.ui.GuideHelper;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.IconUtil;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class W01SplashB extends Activity implements GuideHelper.GuideAfter{
	private ProgressDialog progressDialog;
	private boolean isNetworkOn;
	/**
	 * Only written by doafterCreateView; together with isNetworkOn it decides whether the network
	 * settings dialog is shown.
	 */
	private boolean isWifiOn;
	private Toast toast=null;
	private Intent loginIntent;
	/**
	 * Set when the user leaves for settings from dialog 1, so onResume restarts the splash on
	 * return.
	 */
	private boolean isGoWifiSet=false;
	/**
	 * Set when the download is finished or the existing APK is reused; onResume then restarts the
	 * splash.
	 */
	private boolean isUpdataed=false;
	private boolean isGoNotifSet=false;
	/**
	 * Content length reported by the download connection; the handler compares progress against it
	 * in KB.
	 */
	private int filelength=0;
	
	/**
	 * Runs on the main thread. Message 994 carries download progress, 969 restarts the splash, and
	 * 1001 continues startup after the notification check.
	 */
	private Handler mHandler=new Handler()
	{
		public void handleMessage(Message msg)
        {   		
    		int key = msg.what;
            switch (key)
            {
            	case 994:  
    				if(progressDialog!=null&&progressDialog.isShowing())
    				{
    					// obj is the running byte count from getDataSource; it is shown in KB to
    					// match the max set as filelength/1024.
    					int pg = (Integer)msg.obj;
    					pg=pg/1024;
    					progressDialog.setProgress(pg);
    				}

    				// Marks the update done once progress reaches the full size, e.g. filelength
    				// 2,097,152 gives 2048 KB, so onResume restarts the splash after the installer
    				// returns.
    				if(progressDialog.getProgress()==filelength/1024)
    					isUpdataed=true;
    				break;
            	case 969:
					Intent intent = new Intent();
					intent.setClass(W01SplashB.this, W01SplashB.class);
					W01SplashB.this.finish();
					W01SplashB.this.startActivity(intent);
					isGoWifiSet=false;
					isUpdataed=false;
					break;
            	case 1001:
        			String mainClassName=getLocalClassName();
        			SharedPreferences isfrist = getSharedPreferences("yxtData", 0);
        			// "isnew" false means first run: set it once, then replace the desktop
        			// shortcut for this class name so the step is not repeated.
        			boolean isFirst=isfrist.getBoolean("isnew", false);
        			if(!isFirst)
        			{
        				getSharedPreferences("yxtData", 0).edit().putBoolean("isnew", true).commit();
            			IconUtil.delShortcut(W01SplashB.this, mainClassName);
            			IconUtil.addShortcutToDesktop(W01SplashB.this, mainClassName,0);
        			}
        			doafterCreateView();
            		break;
            }
        }
	};
	/**
	 * Set when the back key closes the progress dialog; the download loop checks it after each
	 * chunk and stops.
	 */
	protected boolean isPdCancel=false;
	Runnable notifToastTask=new Runnable(){		  		
		public void run() {
			W01SplashB.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Shows the toast only when there is none or its window is not visible, so
					// repeated posts never stack toasts.
					if(toast==null||toast.getView().getWindowVisibility()!=View.VISIBLE)
					{
						toast = Toast.makeText(W01SplashB.this, "通知已开启!", Toast.LENGTH_LONG);
						toast.show();
					}
				}
			});
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences sp=this.getSharedPreferences("yxtData",0);
		// One-time migration: unless "verbug" is already "2", clear both chooseicon values and
		// store "2" so this runs only once.
		String  verbug=sp.getString("verbug", "");
		if(!"2".equals(verbug))
		{
			sp.edit().putString("chooseicon", "").commit();
			sp.edit().putString("chooseicon1", "").commit();
			sp.edit().putString("verbug", "2").commit();
		}
		// When the ReceiveMessage service already runs and the APKHelper check fails, the splash
		// closes at once without any checks.
		if(APKHelper.isServiceExisted(this, "cn.com.ixvelor.yxt.ReceiveMessage")&&!APKHelper.isBaseActivityName(this))
		{
			finish();
		}
		else
		{
			setContentView(R.layout.activity_w01_splash);
			ShareManage.setContext(this);
			ShareManage.setnActivity(this);
			// With notif tag "0" on API 16+, the app tests whether notifications show: a toast is
			// posted after 500 ms and a thread polls its window visibility for up to 1500 ms.
			if(Build.VERSION.SDK_INT >= 16&&"0".equals(ShareManage.getNotifTag()))
			{
				mHandler.postDelayed(notifToastTask, 500);
				new Thread(){
					public void run() {
						long before=System.currentTimeMillis();
						boolean isToastShow=false;
						while(System.currentTimeMillis()-before<1500)
						{
							if(toast!=null&&toast.getView().getWindowVisibility()==View.VISIBLE)
							{	
								isToastShow=true;
								break;
							}
						}
						// No visible toast within the window leads to the notification settings
						// dialog; otherwise startup continues via message 1001.
						if(!isToastShow)
						{
							W01SplashB.this.runOnUiThread(new Runnable() {
			
								@Override
								public void run() {
									showDialog(3);
								}
							});
						}
						else
							mHandler.sendEmptyMessageDelayed(1001, 200);
					}
				}.start();
			}
			else
				mHandler.sendEmptyMessageDelayed(1001, 200);
		}
	}
	
	/** 创建对话框 */
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;

		// Ids used with showDialog: 1 network settings, 2 user notice, 3 notification settings;
		// any other id returns null.
		switch (id) 
		{
			case 1:
				dialog = buildDialogNetSet(W01SplashB.this);
				break;
			case 2:
				dialog = buildDialogNetWarn(W01SplashB.this);
				break;
			case 3:
				dialog = buildDialogNotifSet(W01SplashB.this);
				break;
		}
		return dialog;
	}
	
	/**
	 * Returns true only when the active network is connected and in CONNECTED state; a missing
	 * service, no active network or an exception gives false.
	 */
	private boolean checkNet(Context context)
	{
		try 
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");

			if (connectivity != null) 
			{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null&&info.isConnected()) 
				{
					if (info.getState() == NetworkInfo.State.CONNECTED) 
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		
		return false;
	}
	
	private void doafterCreateView()
	{
	    isNetworkOn=XmlService.isNetworkAvailable(this);
	    isWifiOn=XmlService.isWiFiActive(this);
		// Both checks false means no connection, so the network settings dialog is shown instead
		// of the version check.
		if(!isNetworkOn&&!isWifiOn)
			showDialog(1);
		else
		{
			// A stored URL longer than one character is used for the version check; otherwise the
			// webservice resource string is.
			final String ws=MobileurlsBiz.getMobileurl(this, 65);
			new Thread(){
				public void run() {
			final String isNeedUpata=XmlService.CheckVersion2(getString(R.string.version), getString(R.string.nameSpace), ws.length()>1?ws:getString(R.string.webservice));
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// Only results starting with "1" or "2" offer an update; null or any other value goes
			// straight to the notice or login.
			if(!(isNeedUpata==null||(!isNeedUpata.startsWith("1")&&!isNeedUpata.startsWith("2"))))
			{
				String conStr=null;
				// A '_' at index 2 marks extra text: for "12_text", conStr is "_text", which
				// becomes the message while the default question moves into the title.
				if(isNeedUpata.length()>2&&isNeedUpata.indexOf("_")==2)
					conStr=isNeedUpata.substring(2);
				
				String msg="检测到新版本，是否要更新？";
				String title="提示";
				if(conStr!=null&&conStr.length()>1)
				{
					title=msg;
					msg=conStr;
				}
				AlertDialog.Builder mBuilder= new AlertDialog.Builder(W01SplashB.this)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("更新",new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						// The dialog is only built for a non-null result, so this branch always
						// shows the progress dialog and starts the download.
						if(isNeedUpata!=null)
						{
							showWaitDialog();
							getFile(W01SplashB.this.getString(R.string.updateurl));
						}
						else
							doafterCreateView();
					}
				});
				// Only a "2" result gets a decline button; with "1" the dialog can only start the
				// update.
				if(isNeedUpata.startsWith("2"))
				{
					mBuilder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() 
					{
			            @Override
			            public void onClick(DialogInterface dialog, int which) 
			            {
			            	dialog.dismiss();
			            	// Warn tag "1" means the user already ticked the notice checkbox, so
			            	// login opens directly.
			            	if(!(ShareManage.getWarnTag().equals("1")))
			            		showDialog(2);
			            	else
			            	{
				            	Intent intent = new Intent();
				                intent.setClass(W01SplashB.this, W02Login.class);
				                startActivity(intent);
				                W01SplashB.this.finish();
			            	}   
			            }

			        });
				}
				mBuilder.show();
			}
			else
			{
				if(!(ShareManage.getWarnTag().equals("1")))
            		showDialog(2);
            	else
            	{
	            	Intent intent = new Intent();
	                intent.setClass(W01SplashB.this, W02Login.class);
	                startActivity(intent);
	                finish();
            	}   
			}
				}
			});
				}
			}.start();
		}
	}
	

    
    /**
     * Not cancelable, so the user must choose. Going to settings sets isGoNotifSet so the test is
     * repeated on return; "否" stores notif tag "1", which skips the test in later onCreate calls,
     * and restarts the splash.
     */
    private Dialog buildDialogNotifSet(Context context)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("开启'显示通知'才能显示应用提示和校园消息");
		builder.setPositiveButton("前去设置", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
	            Uri uri=Uri.fromParts("package", "cn.com.ixvelor.yxt", null);
	            localIntent.setData(uri);
	            startActivity(localIntent);
	            isGoNotifSet=true;
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	ShareManage.setNotifTag("1");
            	dialog.cancel();
                Intent intent = new Intent();
                intent.setClass(W01SplashB.this, W01SplashB.class);
                startActivity(intent);
                W01SplashB.this.finish();
            }

        });
		builder.setCancelable(false);
		return builder.create();
    	
    }
    
	
	/**
	 * Above API 10 the general settings screen opens and onResume restarts the splash on return.
	 * On older versions the WirelessSettings component is started and the process is ended with
	 * System.exit. "否" goes to login without a network.
	 */
	private Dialog buildDialogNetSet(Context context) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("没有可用的网络");
		builder.setMessage("是否对网络进行设置？若不设置，业务不可用");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener()           
        {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				if(android.os.Build.VERSION.SDK_INT > 10 ) 
				{
			        Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
			        W01SplashB.this.startActivity(mIntent);
			        isGoWifiSet=true;
			    } 
				else 
				{ 
			        Intent mIntent = new Intent("/");
			        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
			        mIntent.setComponent(comp);
			        mIntent.setAction("android.intent.action.VIEW");
			        W01SplashB.this.startActivityForResult(mIntent,0);
			        System.exit(0);
				} 
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	dialog.cancel();
                Intent intent = new Intent();
                intent.setClass(W01SplashB.this, W02Login.class);
                startActivity(intent);
                W01SplashB.this.finish();
            }

        });
		return builder.create();
	}
	
	/**
	 * The checkbox starts unticked each time the dialog is built; confirming with it ticked stores
	 * warn tag "1" so doafterCreateView skips this notice later. Cancel closes the splash without
	 * logging in.
	 */
	private Dialog buildDialogNetWarn(Context context) 
	{
		View dialogView=LayoutInflater.from(W01SplashB.this).inflate(R.layout.warn_dialog,null);
		final CheckBox cb=(CheckBox)dialogView.findViewById(R.id.checkbox);
		cb.setChecked(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("用户须知");
		builder.setView(dialogView);
		builder.setCancelable(false);
		builder.setIcon(R.drawable.logo2);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	if(cb.isChecked())
            		ShareManage.setWarnTag("1");
            	dialog.dismiss();
        		loginIntent=new Intent(W01SplashB.this,W02Login.class);
            	W01SplashB.this.startActivity(loginIntent);
            	W01SplashB.this.finish();
            	
            }

        });
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
            	dialog.dismiss();
            	W01SplashB.this.finish();
            }

        });
		return builder.create();
	}


	protected void onResume()
	{
		super.onResume();
		// Restarts this activity after returning from settings or the installer, so the network,
		// notification and version checks run again; the flags are cleared so it happens once per
		// return.
		if(isGoWifiSet||isUpdataed||isGoNotifSet)
		{
			Intent intent = new Intent();
			intent.setClass(W01SplashB.this, W01SplashB.class);
			W01SplashB.this.finish();
			W01SplashB.this.startActivity(intent);
			isGoWifiSet=false;
			isUpdataed=false;
			isGoNotifSet=false;
		}
	}
	
	
	/**
	 * Horizontal style with a max later set in KB by getDataSource; it cannot be dismissed by the
	 * usual cancel path.
	 */
	public void showWaitDialog()
	{
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("开始更新...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			public boolean onKey(DialogInterface dialog,    
			        int keyCode, KeyEvent event) 
			{
				if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN)
				{
					if(progressDialog!=null&&progressDialog.isShowing())
					{
						progressDialog.cancel();
						isPdCancel=true;
					}
				}
				// Returning false leaves the back key event to the dialog's normal handling after
				// the cancel flag is set.
				return false;
			}
		});
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
	}
	 
	// 下载APK
	private void getFile(final String strPath)
	{
		try
		{
			Runnable r = new Runnable()
			{	
			   public void run() 
			   {
				   try 
				   {
					   getDataSource(strPath);
				   } 
				   catch (Exception e) 
				   {
				   }		
			 	}
			 };
			 
			Thread downLoadThread = new Thread(r);
			downLoadThread.start();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the download thread. It writes yxt.apk in the app's files directory, posts progress
	 * as 994 messages and ends by opening the APK, or by restarting the splash through 969 on
	 * cancel or error.
	 */
	private void getDataSource(String strPath) 
	{
	try
	{
		if (!URLUtil.isNetworkUrl(strPath))
		{
			showError("不是正常的URL!");
		}
		else
		{
			URL myURL = new URL(strPath);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			conn.connect();
			Log.i("+++++++++++", "connect");
			InputStream is = conn.getInputStream();
			filelength=conn.getContentLength();
			if (is == null) 
			{
				throw new RuntimeException("stream is null");
			}
			
			
	        File updateDir = getFilesDir();
	        File file=new File(updateDir.getCanonicalPath(),"yxt.apk");
	        boolean exists=file.exists();
	        // Download unless the file exists, is non-empty and matches the server length, e.g. a
	        // 5,000,000-byte file with content length 5,000,000 is reused.
	        if(!(exists&file.length()!=0)||file.length()!=filelength)
	        {
				if(progressDialog!=null&&progressDialog.isShowing())
					progressDialog.setMax(filelength/1024);
		
				String permission = "755";
		    	// chmod 755 lets other users read the APK in the private files directory; it runs
		    	// after the file is written.
		    	String apkComm = "chmod " + permission + " "+ file.getAbsolutePath();
		        Runtime runtime = Runtime.getRuntime();
		        FileOutputStream fos = new FileOutputStream(file);
				BufferedInputStream bis = new BufferedInputStream(is);
				byte[] buf = new byte[8092];
				int readall=0;
				while (true) 
				{
					int numread = bis.read(buf);
					if (numread <= 0)   
						break;
					readall+=numread;
					// Each chunk sends the running total, not the chunk size, so the handler can
					// set the progress directly.
					mHandler.obtainMessage(994, readall).sendToTarget();
					fos.write(buf, 0, numread);
					if(isPdCancel)
						break;
				}
				fos.close();
				bis.close();
		        runtime.exec(apkComm);
			}
			else
			{
				if(progressDialog!=null&&progressDialog.isShowing())
				progressDialog.cancel();
				isUpdataed=true;
			}
			try
			{
				is.close();
				conn.disconnect();
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
			 // A cancelled download resets the flag and restarts the splash instead of opening the
			 // partial file.
			 if(!isPdCancel)
				openFile(file);
			 else
			 {
				 isPdCancel=false;
				 mHandler.sendEmptyMessage(969);
			 }
		}
	} 
	catch (Exception e) 
	{
		// On any failure the dialog is closed, the error toast is posted to the UI thread and the
		// splash restarts.
		if(progressDialog.isShowing())
			progressDialog.cancel();
		e.printStackTrace();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showError("更新下载失败，请稍后重试");
			}
		});
		mHandler.sendEmptyMessage(969);
	}
 }
	
	/**
	 * Closes the progress dialog and asks the system to view the file with the type from
	 * getMIMEType; NEW_TASK is added to the intent.
	 */
	private void openFile(File f)
	{
		Log.i("++++++++++openFile", "openFile");
		if(progressDialog.isShowing())
			progressDialog.cancel();
		Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(Intent.ACTION_VIEW);
		String type = getMIMEType(f);
	    intent.setDataAndType(Uri.fromFile(f), type);
	    startActivity(intent);
	}
	
	private String getMIMEType(File f) 
	{ 
        String type="";
        String fName=f.getName();
        // The extension is the text after the last dot, lowercased; a name with no dot yields the
        // whole name.
        String end=fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
        
        if(end.equals("m4a")||end.equals("mp3")||end.equals("mid")||
                end.equals("xmf")||end.equals("ogg")||end.equals("wav"))
        {
            type = "audio"; //音频
        }
        else if(end.equals("3gp")||end.equals("mp4"))
        {
            type = "video"; //视频
        }
        else if(end.equals("jpg")||end.equals("gif")||end.equals("png")||
                end.equals("jpeg")||end.equals("bmp"))
        {
            type = "image"; //图像
        }
        else if (end.equals("apk"))
        {
                type = "application/vnd.android.package-archive";
        }
        else
        {
            type="*";
        }
        
        if (!end.equals("apk"))
            {
                type += "/*";
            }
        return type;
    }
	
	public void showError(String error)
	{
		Toast.makeText(W01SplashB.this, error, Toast.LENGTH_LONG).show();
	}

	/**
	 * Callback from GuideHelper.GuideAfter; it reruns the network and version checks.
	 */
	@Override
	public void doAfter() {
		doafterCreateView();
	}
}
