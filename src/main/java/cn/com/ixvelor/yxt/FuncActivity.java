/*
 * Shows a web page in a WebView under a title bar, with a toolbar of up to four image buttons. The
 * launching intent's "url", "functiontype" and "title" extras choose what is loaded and shown.
 * onCreate sizes the title bar, calls initButton and webViewInit, creates the handler that shows
 * and hides the progress dialog, and only then loads the url, because loadurl and the
 * page-progress callback both send messages to that handler. Page scripts can reshape the toolbar
 * through the "initButton" JavaScript interface. The camera and gallery buttons start activities
 * with request codes 113 and 112, and onActivityResult uploads the picked image to requestURL and
 * hands the returned id to the page's Phonesaveimg function.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.login.UploadUtil;
import cn.com.ixvelor.service.FileService;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.File;

public class FuncActivity extends Activity {
    
    private WebView web;
    private Handler handler;           //主要用于控制进度条的显示
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it before any picture
     * can be picked.
     */
    private static String requestURL = null;
    /**
     * Holds the id returned by an upload only until it is passed to the page, then it is reset to
     * null.
     */
    private String picId = null;
    private Bitmap mbitmap = null;
    /**
     * File path of the gallery image being uploaded; alert() clears it when the user confirms an
     * invalid pick.
     */
    private String picPath = null;
    
    private ProgressDialog webLoadProgressDialog;//进度条

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.func);
        requestURL = MobileurlsBiz.getMobileurl(this, 106);

        // The launching intent is expected to carry extras; a missing "url" leaves the WebView
        // empty and the dialog never shown.
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("url");
        int functiontype = bundle.getInt("functiontype");
        String title = bundle.getString("title");
        web = (WebView) findViewById(R.id.Func_webV);


        RelativeLayout menu_title = (RelativeLayout) findViewById(R.id.Func_title);
        DisplayMetrics metric = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay(); 
        display.getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）  
        int height = metric.heightPixels; // 屏幕高度（像素）  

        // The title bar spans the full width and one twelfth of the height, e.g. a 1080x1920
        // screen gives a 1080x160 bar.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,height/12);
        menu_title.setLayoutParams(param);

        //初始化button
        initButton(functiontype,title);
        //初始化webview控件
        webViewInit(); 

        // Created on the main thread, so showing and hiding the dialog always runs there: message
        // 0 shows it, message 1 hides it.
        handler = new Handler() {  
            @Override  
            public void handleMessage(Message msg) {  
                if(!Thread.currentThread().isInterrupted()){
                    switch(msg.what)
                    {  
                        case 0:  
                            //加载ProgressDialog  
                            webLoadProgressDialog.show();  
                            break;  
                        case 1:  
                            //撤销ProgressDialog  
                            webLoadProgressDialog.hide();  
                            break;  
                    }  
                }  
                super.handleMessage(msg);  
            }  
        };  
        if (url != null)
        {
            loadurl(url);
        }
        // Back only hides the dialog; returning false leaves the dialog's own back handling in
        // place.
        webLoadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    webLoadProgressDialog.hide();
                }
                return false;
            }
        });
        // JavaScript interface methods run off the main thread, so the toolbar rebuild is posted
        // to the handler before it touches any views.
        web.addJavascriptInterface(new Object()
        {
            @JavascriptInterface
            public void clickOnAndroid(final int type,final String title)// 与js交互时用到的方法，在js里直接调用的
            {
                handler.post(new Runnable()
                {
                    public void run()
                    {
                        initButton(type,title);
                    }
                });
            }
        }, "initButton"); // 拿去给js处理
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);  
        getContentResolver();  
        // Gallery result: the content URI is resolved to a file path through the DATA column of
        // the first cursor row. The suffix test is case-sensitive, so "a.png" is uploaded while
        // "a.PNG" or "a.gif" leads to alert().
        if (requestCode == 112) {  
            try {  
                // 获得图片的uri   
                Uri originalUri = data.getData();  
                String[] pojo = { MediaStore.Images.Media.DATA };  
                Cursor cursor = managedQuery(originalUri, pojo, null, null,  
                                null);  
                if (cursor != null) {  
                    ContentResolver cr = this.getContentResolver();  
                    int colunm_index = cursor  
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
                    cursor.moveToFirst();  
                    String path = cursor.getString(colunm_index);  
                    if(path.endsWith("jpg") || path.endsWith("png")){
                    	picPath = path;
                        // 将图片内容解析成Bitmap    
                        mbitmap = BitmapFactory.decodeStream(cr.openInputStream(originalUri));
                        
                        File file = new File(picPath);  
                        // The upload returns an id or null. Only a non-null id is sent to the page
                        // as Phonesaveimg('id'), and it is then cleared.
                        picId = UploadUtil.uploadFile(file,requestURL);  
                        System.out.println(picId);  
                        if(picId!=null){  
                                web.loadUrl("javascript:Phonesaveimg('" + picId + "')");  
                                picId = null;  
                            } 
                    }else{
                    	alert();
                    }
                } else {  
                    alert();  
                }
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        } else if (requestCode == 113) {  
            try {  
                onRestart();  
                super.onActivityResult(requestCode, resultCode, data);  
                mbitmap = (Bitmap) data.getExtras().get("data");  
                String filename = "PIC" + System.currentTimeMillis()+".png";  
                FileService.saveToSD(filename, mbitmap);  
                File file = new File(Environment.getExternalStorageDirectory() + "/yixiaotong/" + filename);  
                picId = UploadUtil.uploadFile(file,requestURL);  
                if(picId!=null){  
                        web.loadUrl("javascript:Phonesaveimg('" + picId + "')");  
                        picId = null;  
                    }  
            } catch (Exception e) {  
                e.printStackTrace();  
            }

    	} 
	}

    /**
     * Sets the title and the toolbar layout for a type. Type 0 hides the toolbar, 1 shows buttons
     * 3 and 4, 2 shows all four, and 3 shows buttons 2 to 4. Any other type leaves visibility as
     * it was. The click listeners are set again on every call, replacing the earlier ones.
     */
    private void initButton(int type,String title){
        TextView textView = (TextView) findViewById(R.id.Func_webinfo);
        textView.setText(title);
        Button but_back = (Button) findViewById(R.id.but_back);
    	but_back.setBackgroundResource(R.drawable.selector_back_out);

    	LinearLayout linearLayout = (LinearLayout) findViewById(R.id.Func_toolbar);
        ImageView imageV1 = (ImageView) findViewById(R.id.Func_imageV1);
        ImageView imageV2 = (ImageView) findViewById(R.id.Func_imageV2);
        ImageView imageV3 = (ImageView) findViewById(R.id.Func_imageV3);
        ImageView imageV4 = (ImageView) findViewById(R.id.Func_imageV4);
        switch(type){
        case 0:
        	linearLayout.setVisibility(View.GONE);
            break;
        case 1:
        	linearLayout.setVisibility(View.VISIBLE);
        	imageV4.setVisibility(View.VISIBLE);
        	imageV3.setVisibility(View.VISIBLE);
        	imageV2.setVisibility(View.GONE);
        	imageV1.setVisibility(View.GONE);
            break;
        case 2:
        	linearLayout.setVisibility(View.VISIBLE);
        	imageV4.setVisibility(View.VISIBLE);
        	imageV3.setVisibility(View.VISIBLE);
        	imageV2.setVisibility(View.VISIBLE);
        	imageV1.setVisibility(View.VISIBLE);
            break;
        case 3:
        	linearLayout.setVisibility(View.VISIBLE);
        	imageV4.setVisibility(View.VISIBLE);
        	imageV3.setVisibility(View.VISIBLE);
        	imageV2.setVisibility(View.VISIBLE);
        	imageV1.setVisibility(View.GONE);
            break;
        }
        imageV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String status=Environment.getExternalStorageState();
                // The camera is only offered when external storage is mounted, because the
                // captured picture is saved there before upload.
                if(status.equals(Environment.MEDIA_MOUNTED)){
                	Intent getImageByCamera= new Intent("android.media.action.IMAGE_CAPTURE");  
                    startActivityForResult(getImageByCamera, 113); 
                }else{
                    Toast.makeText(FuncActivity.this, "SD卡不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });        
        imageV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
                getImage.addCategory(Intent.CATEGORY_OPENABLE);
                // The picker is asked for JPEG, but onActivityResult still checks the returned
                // path's suffix.
                getImage.setType("image/jpeg");
                startActivityForResult(getImage, 112); 
            }
        });
        imageV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buttons 3 and 4 do nothing natively; they only call the page's Phonesave and
                // cancle functions.
                web.loadUrl("javascript:Phonesave()");
            }
        }); 
        imageV4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                web.loadUrl("javascript:cancle()");
            }
        }); 
    	but_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The dialog is dismissed before finishing, so it is not left attached to a
            	// closing activity.
            	if (webLoadProgressDialog.isShowing()) {
            		webLoadProgressDialog.dismiss();
            	}
            	finish();
            }
        });
    }


    public void webViewInit() 
    {
        // JavaScript must be on both for the "initButton" interface and for the javascript: URLs
        // this class loads.
        web.getSettings().setJavaScriptEnabled(true);//*支持javascript
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存
        int screenDensity = getResources().getDisplayMetrics().densityDpi ; 
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM; 
        // Only extra-high density screens get CLOSE, e.g. 320 dpi gives CLOSE while 240 or 480 dpi
        // keeps MEDIUM.
        switch (screenDensity){ 
        case DisplayMetrics.DENSITY_XHIGH: 
                zoomDensity = WebSettings.ZoomDensity.CLOSE; 
                break; 
        } 
        web.getSettings().setDefaultZoom(zoomDensity); //设置屏幕缩放密度
        web.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格，为0指滚动条不占用空间，直接叠加在网页上
        web.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { 
                view.loadUrl(url);
                return true;
            }
        });//点击界面中的链接时，重定向到新的链接
        web.setWebChromeClient(new WebChromeClient()
        {
            public void onProgressChanged(WebView view, int progress)
            {
                // At 100 the page is told the platform. Because loadurl queues message 0 before
                // message 1 is queued here, the handler shows and then hides the dialog, so it
                // ends up hidden. Progress can reach 100 more than once per page, and each time
                // repeats this. Toggling visibility makes the WebView lay itself out again.
                if(progress == 100)
                {
                	loadurl("javascript:IsIphoneOrAndroid('Android')");
                	 handler.sendEmptyMessage(1);
                	 web.setVisibility(View.GONE); 
                     web.setVisibility(View.VISIBLE); 
                }
                super.onProgressChanged(view, progress);
            }
        });
        
        // The dialog exists only after this runs, so onCreate must call webViewInit before loadurl
        // or setOnKeyListener use it.
        webLoadProgressDialog = new ProgressDialog(this);
        webLoadProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        webLoadProgressDialog.setMessage("数据载入中，请稍候！");
    }  
 
    
    /**
     * Queues a show of the dialog rather than showing it directly, so the dialog appears once the
     * handler runs, after this call returns. Load errors are only printed.
     */
    public void loadurl(final String url)
    {
        handler.sendEmptyMessage(0);
        try
        {
            web.loadUrl(url);
        }
        catch(Exception e)
        { 
            e.printStackTrace();
        }
    }


    /**
     * Back always closes the activity instead of stepping back through the WebView's history, and
     * returns false after finishing.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webLoadProgressDialog.isShowing()) {
                webLoadProgressDialog.dismiss();
            }
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    } 
    /**
     * Used for a gallery pick that has no cursor or is not a jpg/png path; confirming clears
     * picPath so no stale path is kept.
     */
    private void alert(){
        Dialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您选择的不是有效的图片")   
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {   
              public void onClick(DialogInterface dialog, int which) {  
                picPath = null;
              }   
            })   
            .create(); 
        dialog.show();
    }
    
}
