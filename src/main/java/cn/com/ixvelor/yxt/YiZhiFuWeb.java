/*
 * Sends a signed payment request into an embedded WebView and reports the outcome to the calling
 * screen. onCreate reads the student tag, order id, amount and area from the "vals" extra and
 * converts the amount to an integer in hundredths. It signs the fields with an MD5 MAC, wraps them
 * as Base64 JSON and POSTs them to the MobileurlsBiz address at index 25. The WebViewClient swaps
 * the notify redirect for the index-24 page and, once that page loads, injects an alert of its
 * body; onJsAlert reads that alert for "success" or "error" and finishes with the matching result.
 * The shared count field makes the body be dumped and checked once per load cycle, and Back asks
 * before abandoning the flow.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.math.BigDecimal;

import org.apache.http.util.EncodingUtils;

public class YiZhiFuWeb extends Activity {
	private WebView webViewSe;
	String requestseq;
	String merchanturl;

	/**
	 * Spinner shown on each page start and hidden on each page finish through mhandler messages 6
	 * and 7.
	 */
	private ProgressDialog webUploadImagDialog;

	private Handler mhandler;

	/**
	 * Stays 0 until the body-dump alert has been injected on the index-24 page; onJsAlert acts on
	 * success or error only when it is above 0, and resets it to 0 when the body holds neither, so
	 * the next load of that page can inject again.
	 */
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yizhifuweb);
		webViewSe = (WebView) findViewById(R.id.wv_yzf);
		webViewInit(webViewSe);
		
		Intent i = getIntent();
		// vals needs at least four entries in the order tag, order id, amount, area; a shorter
		// array throws here.
		String[] vals = i.getStringArrayExtra("vals");
		String tagno = vals[0];// 学生标识
		requestseq = vals[1];// 订单id
		String am0 = vals[2];// 支付金额
		String area = vals[3];
		merchanturl = i.getStringExtra("merchanturl");// 支付响应地址

		// 进度条初始化
		webUploadImagDialog = new ProgressDialog(this);
		webUploadImagDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		webUploadImagDialog.setMessage("数据载入中，请稍候！");

		mhandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 6:
						webUploadImagDialog.show();
						break;
					case 7:
						webUploadImagDialog.hide();
						break;
					case 8:
						Toast.makeText(YiZhiFuWeb.this, "上传失败", 1000).show();
						break;
					case 9:
						Toast.makeText(YiZhiFuWeb.this, "URL出错", 1000).show();
						break;
					default:
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		// am0 must be a plain decimal string, or new BigDecimal throws NumberFormatException.
		// Example: "12.34" times 100 gives 1234.00, sent as "1234"; intValue drops any remaining
		// fraction, so "12.345" also gives 1234.
		BigDecimal bd = new BigDecimal(am0);
		BigDecimal bd1 = new BigDecimal(100);
		bd = bd.multiply(bd1);
		
		String SIGNKEY = "YOUR_SIGN_KEY";
		String ACCEPTSYSTEMID = "24";//接入系统编号
		String BUSITYPEID = "13600";//业务编号
		String BUSITYPESUBID = "20";//子业务编号
		String TAGNO = tagno;
		String AMOUNT = bd.intValue() + "";
		String AREACODE = area;
		String REQUESTSEQ = requestseq;
		String MERCHANTURL = merchanturl;

		// The MAC covers these fields in this exact order with the sign key appended;
		// BUSITYPESUBID and AREACODE are sent in the body but left out of the signed string, and
		// any change to order or membership changes the resulting MAC.
		String beforMd5 = ACCEPTSYSTEMID + BUSITYPEID + TAGNO + AMOUNT
				+ REQUESTSEQ + MERCHANTURL + SIGNKEY;
		String MAC = CryptUtils.MD5(beforMd5);

		// Every value, AMOUNT included, is written as a JSON string, and MAC comes last.
		String inga = "{" + "\"" + "ACCEPTSYSTEMID" + "\"" + ":" + "\""
				+ ACCEPTSYSTEMID + "\"" + "," + "\"" + "BUSITYPEID" + "\""
				+ ":" + "\"" + BUSITYPEID + "\"" + "," + "\"" + "BUSITYPESUBID"
						+ "\"" + ":" + "\"" + BUSITYPESUBID + "\"" + ","
						+ "\"" + "TAGNO" + "\"" + ":" + "\"" + TAGNO + "\""
						+ "," + "\"" + "AMOUNT" + "\"" + ":" + "\"" + AMOUNT
						+ "\"" + "," + "\"" + "AREACODE" + "\"" + ":" + "\""
						+ AREACODE + "\"" + "," + "\"" + "REQUESTSEQ" + "\""
						+ ":" + "\"" + REQUESTSEQ + "\"" + "," + "\""
						+ "MERCHANTURL" + "\"" + ":" + "\"" + MERCHANTURL
						+ "\"" + "," + "\"" + "MAC" + "\"" + ":" + "\"" + MAC
						+ "\"" + "}";

		byte[] bt;

		// Base64.DEFAULT inserts line breaks every 76 characters; Uri.encode then percent-escapes
		// them along with '+', '/' and '=' so the text survives as a single form value.
		bt = Base64.encode(inga.getBytes(), Base64.DEFAULT);
		String userInfo = "ReqParams=" + Uri.encode(new String(bt));

		// The body is one ReqParams form field sent as UTF-8; the pages this POST leads to drive
		// the rest of the activity.
		webViewSe.postUrl(MobileurlsBiz.getMobileurl(YiZhiFuWeb.this, 25),
				EncodingUtils.getBytes(userInfo, "utf-8"));
	}

	public void webViewInit(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		// The state goes through its name and back, which gives ON_DEMAND.
		webView.getSettings().setPluginState(
				PluginState.valueOf(PluginState.ON_DEMAND.toString()));
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		
		
		
		// Pages are always fetched from the network rather than the HTTP cache, though app cache
		// and database storage are still turned on below.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // allow window.open() and popups
        webView.getSettings().setSupportMultipleWindows(true);
		webView.setScrollBarStyle(0);
		webView.setDrawingCacheEnabled(true);
		// 打开或关闭缓存功能
		webView.getSettings().setAppCacheEnabled(true);
		// 支持数据库存储
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				APKHelper.PrintDebug("shouldOverrideUrlLoading\n" + url);
				String tempurl = url.trim();
				// When navigation reaches the notify action, the index-24 page is loaded instead;
				// returning true stops the WebView from following the original URL.
				if (tempurl != null && tempurl.endsWith("TyzfPayAction.notifyMobile.act")) {
					tempurl = MobileurlsBiz.getMobileurl(YiZhiFuWeb.this,
							24);
					view.loadUrl(tempurl);
					return true;
				}
				// 注册页面交给系统浏览器打开
				if(tempurl!=null && tempurl.endsWith("wap.bestpay.com.cn/regist")){
					Intent intent = new Intent(); 
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(tempurl);
					intent.setData(content_url);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					return false;
				}
				return super.shouldOverrideUrlLoading(view, tempurl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mhandler.sendEmptyMessage(7);
				APKHelper.PrintDebug("onPageFinished\n" + url);
				// On the payment page the script hides the first element with class navret.
				if (url.trim().contains("wappaywg.bestpay.com.cn/payWap.action?")) {
					//不显示返回按钮
					webView.loadUrl("javascript:document.getElementsByClassName('navret')[0].style.display ='none'");
				}
				// Once per cycle, on the index-24 page, the page body is sent back through alert
				// so onJsAlert can read it; count becomes 1, so a later finish of that page does
				// not inject again.
				if (MobileurlsBiz.getMobileurl(YiZhiFuWeb.this, 24).equals(
						url.trim()) && count == 0) {
					webView.loadUrl("javascript:alert(document.body.innerHTML)");
					count++;
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mhandler.sendEmptyMessage(6);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
				return super.shouldOverrideKeyEvent(view, event);
			}

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {  
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();  
            }  
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				APKHelper.PrintDebug("onJsAlert" + message);
				APKHelper.PrintDebug("onJsAlert" + url);
				APKHelper.PrintDebug("onJsAlert" + count);
				// Messages with this prefix are commands from the page: after "toa:" comes a
				// simple class name inside cn.com.ixvelor.yxt, which is started as an activity.
				// For example "pubinfoandroidoriostoa:W01Splash" starts W01Splash; an unknown name
				// only prints the stack trace.
				if (message.startsWith("pubinfoandroidorios")) {
					String action = message.replace("pubinfoandroidorios", "");
					if (action.startsWith("toa:")) {
						String toActivity = "cn.com.ixvelor.yxt."
								+ action.replace("toa:", "");
						try {
							Intent i = new Intent(YiZhiFuWeb.this,
									Class.forName(toActivity));
							startActivity(i);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					}
				} else if (url != null && MobileurlsBiz.getMobileurl(YiZhiFuWeb.this, 24).equals(url) || 
						(url != null && url.contains(MobileurlsBiz.getMobileurl(YiZhiFuWeb.this, 31)))) {
					// An alert on these pages before the injection (count 0) is confirmed and
					// ignored, with no toast.
					if (count > 0) {
						// "error" is tested before "success", so a body holding both ends as
						// error, with result code 0 and callBack extra "error".
						if (message.contains("error")) {
							Intent it = new Intent();
							it.putExtra("callBack", "error");
							setResult(0, it);
							YiZhiFuWeb.this.finish();
							result.confirm();
							return true;
						} else if (message.contains("success")) {
							Intent it = new Intent();
							setResult(RESULT_OK, it);
							YiZhiFuWeb.this.finish();
							result.confirm();
							return true;
						} else {
							count = 0; // 如果Web表单返回的error和success都不包含该字段，将count重置为初始值
						}
					}
				} else {
					// Alerts from any other page are shown as long toasts.
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_LONG).show();
				}
				APKHelper.PrintDebug(message);
				// Every path answers the JsResult exactly once, because the page's alert call
				// waits until it is confirmed.
				result.confirm();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {

				// Page confirm() calls get a native dialog: OK confirms, while Cancel or
				// cancelling the dialog rejects, so the result is always answered.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						view.getContext());

				builder.setTitle("提示").setMessage(message)
						.setPositiveButton("确定", new AlertDialog.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						})
						.setNeutralButton("取消", new AlertDialog.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						result.cancel();
					}
				});

				// 屏蔽keycode等于84之类的按键
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					// Returning true for every key means Back no longer cancels this dialog; key
					// codes are only logged.
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						Log.v("onJsConfirm", "keyCode==" + keyCode + "event="
								+ event);
						return true;
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
				return true;
			}
		});
	}

	public void loadurl(WebView webView, String url) {
		mhandler.sendEmptyMessage(0);
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with page history asks before leaving; without history it destroys the WebView and
		// exits at once with result 1.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webViewSe.canGoBack()) {
				showWaitDialog("是否要退出支付流程？\n如果已支付成功，请点击取消，否则翼校通无法正确获取支付成功回执!");
				
				return true;
			} else {
				webViewSe.destroy();
				setResult(1);
				finish();
				return true;
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Exit destroys the WebView and finishes with result 1, the same code as an immediate Back on
	 * the first page, so the caller sees 1 for an abandoned flow, 0 for error and RESULT_OK for
	 * success; Cancel leaves the flow running.
	 */
	public void showWaitDialog(String msn) {
		new AlertDialog.Builder(YiZhiFuWeb.this).setTitle("提示")
				.setMessage(msn)
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// 点击确定按钮之后要执行的事件
						webViewSe.destroy();
						setResult(1);
						finish();
					}
				})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
}
