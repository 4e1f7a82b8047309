/*
 * A bulk-SMS compose screen: the user picks recipients, types a message with an optional
 * signature, and sends it now or at a chosen time by HTTP POST. Recipients come from the shared
 * Listapp list and are shown in a ListView through MyAdapter. Adding recipients opens ExListView,
 * first downloading the contact book with getFirst if the local table has no root rows. Network
 * calls run on worker threads and report back through phonehandler, phonelisthandler or
 * runOnUiThread. The draft text is kept in ShareManage so it survives leaving for the contact
 * picker; closing the screen clears both the draft and the recipients.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import cn.com.ixvelor.entity.Listapp;
import cn.com.ixvelor.service.ContactService;
import cn.com.ixvelor.service.DBService;
import cn.com.ixvelor.service.SMService;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.adapter.MsgAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Msg extends Activity {
	HashMap<String, Object> map = null;
	/**
	 * Recipient maps read by the adapter, the send and the row delete, taken from
	 * Listapp.getList() when the activity is constructed; each map is read for its "nodeid",
	 * "name" and "phone" keys.
	 */
	ArrayList<HashMap<String, Object>> list = Listapp.getList();
	ListView lv = null;
	SimpleAdapter listAdapter = null;
	EditText message;
	Button message_bt;
	Button message_bt0;
	Button message_bt_ptime;
	TextView pnumber;
	TextView pclear;
	TextView left_message;
	private View.OnClickListener listen2 = null;
	private View.OnClickListener listen1 = null;
	private View.OnClickListener listen3 = null;
	private View.OnClickListener listen4 = null;
	private View.OnClickListener listen5 = null;//获取短语
	private View.OnClickListener listen6 = null;
	MyAdapter adapter = new MyAdapter();

	/**
	 * Both handlers are created in onCreate on the main thread so worker threads can post to them:
	 * phonehandler gets what 0 once the contact book has loaded, and phonelisthandler gets what 0
	 * after a successful send.
	 */
	private Handler phonehandler = null;
	private Handler phonelisthandler = null;

	/**
	 * Progress dialog for a send; doOnSendMessage1 shows it before starting the worker, and either
	 * phonelisthandler or showSendToast dismisses it.
	 */
	private ProgressDialog pd = null;
	LinearLayout menu_bottom;
	RelativeLayout top_view;
	RelativeLayout menu_title;
	FrameLayout middle_layout;
	RelativeLayout bottom_view;
	SMService sm = new SMService();
	/**
	 * Shared by the refresh button, the contact download and the phrase fetch; every dismissal
	 * first checks that it is non-null and showing.
	 */
	private ProgressDialog pdRefresh;
	/**
	 * Set while a phrase fetch is in progress so repeated taps on the phrase button start no
	 * second request; getShotMsg or the listener's other branches reset it.
	 */
	private boolean isgetShotMsg = false;
	Button bt1;
	/**
	 * Cached phrase rows from parserResult; null until the first successful fetch, after which the
	 * phrase button reopens oDialog without going to the network.
	 */
	private ArrayList<HashMap<String, String>> items;
	private Dialog oDialog;
	TextView dg_title;
	private ListView lv_list;
	private MsgAdapter ma;

	/**
	 * Builds the layout and wires every listener and both handlers; initDialog runs last, so
	 * oDialog and ma exist before any phrase result arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message);
		sm.setnActivity(Msg.this);
		top_view = (RelativeLayout) findViewById(R.id.top_message);
		menu_title = (RelativeLayout) top_view
				.findViewById(R.id.top_name_include);
		// 获取中间显示部分
		middle_layout = (FrameLayout) findViewById(R.id.middle_message);
		// 获取底部下方按钮部分
		bottom_view = (RelativeLayout) findViewById(R.id.bottom_message);
		menu_bottom = (LinearLayout) bottom_view
				.findViewById(R.id.bottom_name_include);

		// 设置我的短信顶部view的高度
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 获取屏幕宽度
		int width = metric.widthPixels;
		// 获取屏幕高度
		int height = metric.heightPixels;
		// The title bar is sized to one twelfth of the screen height, for example 160 px on a 1920
		// px tall screen.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				width, height / 12);
		menu_title.setLayoutParams(param);

		// 获取顶部标题TextView，并设置标题name
		TextView tv = (TextView) top_view.findViewById(R.id.top_tv);
		tv.setText("短信群发");
		ImageView setmsg = (ImageView) top_view.findViewById(R.id.set);
		// Close button: clears the recipients and the saved draft before finishing, the same
		// cleanup onBackPressed does.
		listen4 = new View.OnClickListener() {
			public void onClick(View v) {
				Listapp.destroylistArrayList();
				ShareManage.setMsg("");
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
		};
		
		listen5 = new View.OnClickListener() {
			public void onClick(View v) {
				if(!isgetShotMsg){
					isgetShotMsg = true;
					if(XmlService.isNetworkAvailable(Msg.this)){
						pdRefresh = ProgressDialog.show(Msg.this, "请稍等...",
								"正在获取短语...", true);
						// A null items means no phrases have been fetched yet, so a worker thread
						// calls getShotMsg; otherwise the cached dialog is shown at once.
						if(items == null){
							Thread getShotMsgThread = new Thread(){
								public void run(){
									getShotMsg();
								}
							};
							getShotMsgThread.start();
						}else{
							// The progress dialog shown just above is dismissed straight away
							// because no request is needed.
							if (pdRefresh != null && pdRefresh.isShowing()) 	pdRefresh.dismiss();
							oDialog.show();
							isgetShotMsg = false;
						}
					}else{
						Toast.makeText(Msg.this, "网络未连接,无法获取短语", Toast.LENGTH_SHORT).show();
						isgetShotMsg =false;
					}
				}
			}
		};
		setmsg.setOnClickListener(listen4);

		Button contact_refrush = (Button) top_view
				.findViewById(R.id.contactrefresh);
		contact_refrush.setBackgroundResource(R.drawable.topbar_submit_btn2);
		contact_refrush.setText("刷新");
		// Refresh deletes the local contact table t_HGComunicateBook and downloads it again with
		// isRef true, so the picker is not opened afterwards; getFirst dismisses pdRefresh when
		// done.
		contact_refrush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pdRefresh = ProgressDialog.show(Msg.this, "请稍等...",
						"正在刷新...", true);
				DbAdapter dbAdapter=new DbAdapter(Msg.this);
				dbAdapter.open();
				dbAdapter.deleteAllDiary("t_HGComunicateBook");
				dbAdapter.close();
				String ticket = ShareManage.getTicket();
				getFirst(ticket, true);
			}
		});

		// 获取显示部分组件
		View moreView = getLayoutInflater().inflate(R.layout.addphone, null);
		bt1 = (Button) moreView.findViewById(R.id.message_bt1);
		pnumber = (TextView) moreView.findViewById(R.id.pnumber);
		pclear = (TextView) moreView.findViewById(R.id.pclear);
		message_bt = (Button) bottom_view.findViewById(R.id.message_bt);
		message_bt0 = (Button) bottom_view.findViewById(R.id.message_bt0);
		message_bt_ptime = (Button) bottom_view
				.findViewById(R.id.message_bt_ptime);
		// Both send buttons start disabled and are enabled only while the editor holds text;
		// textWatcher keeps them in step.
		message_bt.setEnabled(false);
		message_bt_ptime.setEnabled(false);
		message = (EditText) bottom_view.findViewById(R.id.message_et);
		// Restores a draft saved before the user left for the contact picker, enabling the send
		// buttons since the editor is then non-empty.
		if (!"".equals(ShareManage.getMsg())) {
			message.setText(ShareManage.getMsg());
			message_bt.setEnabled(true);
			message_bt_ptime.setEnabled(true);
		}

		message.addTextChangedListener(textWatcher);

		// 点击添加收件人按钮，跳转到人员选择
		listen1 = new OnClickListener() {
			public void onClick(View v) {
				// 点击跳转到通讯录之前保存一下输入框的数据
				if (!message.getText().toString().equals("")) {
					ShareManage.setMsg(message.getText().toString());
				}
				DBService dbService = DBService.getInstance();
				dbService.setnActivity(Msg.this);
				// Counts the contact rows whose LEVEL is "0"; zero means no contact book is stored
				// locally, so it is downloaded first and phonehandler opens ExListView once
				// parsing is done.
				int num = dbService.getNum("t_HGComunicateBook",
						new String[] { "ORGID" }, "LEVEL", "0");
				System.out.println("一级根目录+" + num);
				if (num == 0) {
					pdRefresh = ProgressDialog.show(Msg.this, "请稍等...",
							"正在刷新...", true);
					String ticket = ShareManage.getTicket();
					getFirst(ticket, false);
				} else {
					Intent bIntent = new Intent(Msg.this, ExListView.class);
					startActivity(bIntent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}
		};
		bt1.setOnClickListener(listen1);

		// 设置已添加人员数量及清空按钮状态
		pnumber.setText("已添加人员(" + Listapp.getList().size() + "/1000)");
		// The clear link is shown and given its listener only when the list already has recipients
		// at creation time.
		if (Listapp.getList().size() == 0) {
			pclear.setVisibility(View.INVISIBLE);
			pnumber.setText("已添加人员(" + Listapp.getList().size() + "/1000)");
		} else {
			pclear.setVisibility(View.VISIBLE);
			pclear.setClickable(true);
			pclear.setFocusable(true);
			pclear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empties the shared recipient list, redraws the rows and resets the counter
					// to 0 before hiding the link.
					Listapp.destroylistArrayList();
					adapter.notifyDataSetChanged();
					pnumber.setText("已添加人员(" + Listapp.getList().size()
							+ "/1000)");
					pclear.setVisibility(View.INVISIBLE);
				}
			});
		}

		// 设置签名tag
		left_message = (TextView) moreView.findViewById(R.id.left);
		// The label reads "设置签名" (set signature) when no signature is stored, otherwise it shows
		// the current signature.
		if ("".equals(ShareManage.getUnitMessage().toString())) {
			left_message.setText("设置签名");
		} else {
			left_message.setText("短信签名：" + ShareManage.getUnitMessage().toString());
		}
		left_message.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				buildsetmsgDialog(Msg.this).show();
			}

		});
		
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The recipient controls in moreView are added as a list header so they scroll together
		// with the recipient rows.
		View middle_view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.list_name, null);
		middle_layout.addView(middle_view, layoutParams);
		ListView lv = (ListView) middle_view.findViewById(R.id.listView1);
		// The header is added before setAdapter, which older Android versions require.
		lv.addHeaderView(moreView);
		lv.setAdapter(adapter);
		listen3 = new View.OnClickListener() {
			public void onClick(View v) {
				
				// A null time means an immediate send with no preconcert_time parameter.
				doOnSendMessage1(null);
			}
		};
		
		listen6 = new View.OnClickListener() {
			public void onClick(View v) {
				
				createDateTimePicker();
					
			}
		};
		message_bt0.setOnClickListener(listen5);
		message_bt.setOnClickListener(listen3);
		message_bt_ptime.setOnClickListener(listen6);

		// ********************************通讯录加载完成 处理handler********************************
		this.phonehandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					if (pdRefresh != null && pdRefresh.isShowing()) 	pdRefresh.dismiss();
					Intent aIntent = new Intent(Msg.this, ExListView.class);
					startActivity(aIntent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				default:
					break;
				}
			}
		};
		
		// ********************************给联系人发送消息 处理handler********************************
		this.phonelisthandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					pd.dismiss();
					Toast.makeText(Msg.this, "发送成功", Toast.LENGTH_SHORT)
							.show();
					message.setText("");
					ShareManage.setMsg("");
					break;
				}
			}
		};
		initDialog();
	}

	/**
	 * 发送信息服务
	 */
	private void doOnSendMessage1(String preconcert_time) {
		// Checks run in order: network availability, then a minimum length of 3 characters, each
		// with its own toast and an early return before any dialog is shown.
		if(!XmlService.isNetworkAvailable(Msg.this)){
			Toast.makeText(Msg.this, "网络未连接,无法发送短信", Toast.LENGTH_SHORT).show();
			return;
		}
		if(message.getText().toString().length() < 3){
			Toast.makeText(Msg.this, "短信长度不得小于3", Toast.LENGTH_SHORT).show();
			return;
		}
		String phone = "";
		StringBuffer content = new StringBuffer("");
		// 获取当前输入的短信内容
		if (message.getText().toString().equals("") || message.getText().toString() == null ) {
			Toast.makeText(Msg.this, "短信内容不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		// A stored signature is appended in 【】 brackets, for example "hello" with signature "ABC"
		// becomes "hello【ABC】".
		if (ShareManage.getUnitMessage().toString().equals("")) {
			content.append(message.getText().toString());
		} else {
			content.append(message.getText().toString()).append("【" + ShareManage.getUnitMessage().toString() + "】");
		}
		final String content1 = content.toString();
	
		//先判断收件人
		if( list.size() > 0) {
			pd = ProgressDialog.show(Msg.this, "请稍等...", "正在发送...", true);
			// Joins the nodeid values with commas, for example ids 11, 12 and 13 give "11,12,13".
			phone += list.get(0).get("nodeid");
			for (int i = 1; i < list.size(); i++) {
				phone = phone + "," + list.get(i).get("nodeid");
			}
			final String phone1 = phone;
			final String ptime = preconcert_time;
			// The checkbox states are read here on the UI thread and captured as finals so the
			// worker thread never touches views.
			final boolean sendSelf = ((CheckBox)bottom_view.findViewById(R.id.cb_sendself)).isChecked();
			final boolean replySelf = ((CheckBox)bottom_view.findViewById(R.id.cb_replyself)).isChecked();
			final boolean sendMobile2 = ((CheckBox)bottom_view.findViewById(R.id.cb_send2mobile2)).isChecked();
			new Thread() {
			public void run() {
			try {
				HttpPost httpRequest = new HttpPost( MobileurlsBiz.getMobileurl(Msg.this, 125) );
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("method", "m011SendSms"));
				params.add(new BasicNameValuePair("jybTicket", ShareManage.getTicket()));
				params.add(new BasicNameValuePair("userids", phone1));
				params.add(new BasicNameValuePair("content", content1));
				// Optional parameters are added only when set; the last three are always sent with
				// fixed values.
				if(null != ptime)
					params.add(new BasicNameValuePair("preconcert_time", ptime));
				if(sendSelf)
					params.add(new BasicNameValuePair("send2MySelf", "true"));
				if(replySelf)
					params.add(new BasicNameValuePair("moReplyToMobile", "self"));
				if(sendMobile2)
					params.add(new BasicNameValuePair("send2mobile2", "true"));
				params.add(new BasicNameValuePair("show2username", "false"));
				params.add(new BasicNameValuePair("wherefrom", "phone"));
				params.add(new BasicNameValuePair("mobile2first", "false"));
				httpRequest.setEntity(new UrlEncodedFormEntity(params,
						HTTP.UTF_8));
				// The shared client from CustomerHttpClient gets 60-second connection and socket
				// timeouts set on its params for every send.
				HttpClient httpclient = CustomerHttpClient.getHttpClient();
				httpclient.getParams().setParameter("http.connection.timeout",
						60000);//连接超时
				httpclient.getParams().setParameter("http.socket.timeout",
						60000);//socket超时
				HttpResponse httpResponse = httpclient.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String result = EntityUtils.toString(httpResponse.getEntity());
		
					// A JSON body with code "0" counts as success; another code with a "msg" field
					// shows that message; any other body, JSON or not, is shown raw in a long
					// toast.
					if(result != null && result.startsWith("{")){
						JSONObject jo = new JSONObject(result);
						String code = jo.getString("code");
						if("0".equals(code)){
							phonelisthandler.obtainMessage(0).sendToTarget();
							return;
						}else{
							if(jo.has("msg")){
								String msg = jo.getString("msg");
								showSendToast("" + msg, Toast.LENGTH_LONG);
								return;
							}
						}
					}
					showSendToast(" " + result, Toast.LENGTH_LONG);
		
				} else {
					// A non-200 reply shows only its numeric status code.
					showSendToast(""+ httpResponse.getStatusLine().getStatusCode(),
							Toast.LENGTH_SHORT);
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				showSendToast("发送失败 ", Toast.LENGTH_SHORT);
			} catch (ParseException e) {
				e.printStackTrace();
				showSendToast("发送失败 ", Toast.LENGTH_SHORT);
			} catch (IOException e) {
				e.printStackTrace();
				showSendToast("发送失败 ", Toast.LENGTH_SHORT);
			} catch (Exception e) {
				e.printStackTrace();
				showSendToast("发送失败 ", Toast.LENGTH_SHORT);
			}
			}
			}.start();
		} else {
			Toast.makeText(Msg.this, "收件人不能为空，请添加收件人",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs on the UI thread and dismisses pd, so it is only called from the send worker after
	 * doOnSendMessage1 has shown that dialog.
	 */
	private void showSendToast(final String text, final int duration) {
		runOnUiThread(new Runnable() {
			public void run() {
				pd.dismiss();
				Toast.makeText(Msg.this, text, duration).show();
			}
		});
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			
		}

		// Enables or disables both send buttons on every edit, depending on whether the editor is
		// empty.
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
				if ("".equals(message.getText().toString())) {
					message_bt.setEnabled(false);
					message_bt_ptime.setEnabled(false);
				}else{
					message_bt.setEnabled(true);
					message_bt_ptime.setEnabled(true);
				}
				
		}
	};
	
	/**
	 * The adapter is built while items is still null; getShotMsg later fills it through
	 * replaceItems before showing the dialog.
	 */
	private void initDialog(){
		ma = new MsgAdapter(this, items, R.layout.item_dialoglv1);
		oDialog = new Dialog(this, R.style.MyDialog1);
		oDialog.setContentView(R.layout.dialog_lv1);
		dg_title = (TextView) oDialog.findViewById(R.id.dg_title);
		dg_title.setText("短语");
		lv_list = (ListView) oDialog.findViewById(R.id.dg_lv);
		lv_list.setAdapter(ma);
		lv_list.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				HashMap<String, String> omsg = ma.getItem(arg2);
				// Only phrase rows, which parserResult prefixes with four spaces, fill the editor
				// and close the dialog; tapping a group header row does nothing.
				if(omsg.get("str").startsWith("    ")){
					message.setText(omsg.get("msg"));
					if (oDialog != null && oDialog.isShowing()) {
						oDialog.dismiss();
					}
				}
			}
			
		});;
	}
	
	/**
	 * On OK the entered text is stored with ShareManage.setUnitMessage and the label is updated;
	 * an empty entry clears the signature and brings back the "设置签名" label.
	 */
	private Dialog buildsetmsgDialog(Context context) {

		View textEntryView = LayoutInflater.from(this).inflate(R.layout.settag,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.bind);
		builder.setTitle(R.string.set);
		builder.setView(textEntryView);
		final EditText editTag = (EditText) textEntryView
				.findViewById(R.id.settag);
		editTag.setText(ShareManage.getUnitMessage());
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ShareManage.setUnitMessage(editTag.getText()
								.toString());
						if ("".equals(editTag.getText().toString())) {
							left_message.setText("设置签名");
						} else {
							left_message.setText("短信签名："
									+ editTag.getText().toString());
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		return builder.create();
	}

	
	  /**
	   * Downloads the contact book with a GET to the MobileurlsBiz URL with the ticket appended,
	   * on a new thread, and parses it with ContactService.ParseXml. With isRef false,
	   * phonehandler then opens ExListView; with isRef true it only refreshes the stored data.
	   * Failures show a toast, and pdRefresh is dismissed at the end.
	   */
	  public void getFirst(final String ticket, final boolean isRef){
		  
		  Log.i("----ticket----", "getFirst");

		  String httpUrl = MobileurlsBiz.getMobileurl(this, 102) + ticket;
		  
		  Thread thread = new Thread()
			{
				public void run()
				{
					if(!XmlService.isNetworkAvailable(Msg.this)){
						if (pdRefresh != null && pdRefresh.isShowing()) 	pdRefresh.dismiss();
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(Msg.this, "网络未连接", Toast.LENGTH_SHORT).show();	
							}
						});
					}else{
						String err = null;
						try{
							Log.i("------------","通讯录读取接口");
							HttpGet httpRequest = new HttpGet(httpUrl);
							// A fresh client per call, with 20-second read and connect timeouts.
							HttpClient httpclient = new DefaultHttpClient();
							httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 20000);	//设置读取超时
							httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000); //设置连接超时
							HttpResponse httpResponse = httpclient.execute(httpRequest);
							int StatusCode = httpResponse.getStatusLine().getStatusCode();					
							if (StatusCode == HttpStatus.SC_OK){
								 String strResult = EntityUtils.toString(httpResponse.getEntity());
								 ContactService.ParseXml(strResult);
								 // For a refresh no message is posted, so the user stays on this
								 // screen.
								 if(!isRef) phonehandler.obtainMessage(0, strResult).sendToTarget();
							}else{
									err = "网络异常...DXT2 " + StatusCode;
							}
						}catch(Exception e){
							e.printStackTrace();
							err = "网络异常...DXT2";
						}
						if(err != null){
							final String errStr = err;
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									Toast.makeText(Msg.this, errStr, Toast.LENGTH_LONG).show();
								}
							});
						}
						if (pdRefresh != null && pdRefresh.isShowing()) 	pdRefresh.dismiss();
					}
				}
			};
			thread.start();
	  }

	/**
	 * The first back press closes the phrase dialog if it is open; otherwise it does the same
	 * cleanup as the close button.
	 */
	@Override
	public void onBackPressed() {
		if (oDialog != null && oDialog.isShowing()) {
			oDialog.dismiss();
		} else {
				Listapp.destroylistArrayList();
				ShareManage.setMsg("");
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				super.onBackPressed();
		}
	}
	
	/**
	 * Runs on the worker thread started by the phrase button: POSTs method ajaxInitPhrase with the
	 * ticket and 10-second timeouts. On status 200 it parses the body, and if there are rows it
	 * hands them to ma and shows oDialog on the UI thread. Whatever the outcome, it ends by
	 * dismissing pdRefresh and clearing isgetShotMsg so the button works again.
	 */
	public void getShotMsg(){
		String strUrl = MobileurlsBiz.getMobileurl(this, 113);
		HttpPost httpRequest = new HttpPost(strUrl);
		String ticket = ShareManage.getTicket();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "ajaxInitPhrase"));
		params.add(new BasicNameValuePair("jybTicket", ticket));
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params,HTTP.UTF_8));
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			defaultHttpClient.getParams().setParameter("http.connection.timeout", 10000);
			defaultHttpClient.getParams().setParameter("http.socket.timeout", 10000);
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			Log.i("---修改密码接口返回代码---", ""+httpResponse.getStatusLine().getStatusCode()) ;
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity());
				// items stays null when nothing could be parsed, so the next tap fetches again.
				items = parserResult(result);
				if(items != null)
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ma.replaceItems(items);
						oDialog.show();
					}
				});
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (org.apache.http.ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (pdRefresh != null && pdRefresh.isShowing()) 	pdRefresh.dismiss();
		isgetShotMsg = false;
		
	}
	
	/**
	 * Parses groups separated by "##templeate##", each "header:phrases", where phrases are
	 * separated by "##msgpack##" and each is "title##msg##body". For example
	 * "A:x##msg##hi##templeate##B:y##msg##yo" gives rows {str:A}, {str:"    x", msg:hi}, {str:B},
	 * {str:"    y", msg:yo}.
	 */
	private ArrayList<HashMap<String, String>> parserResult(String backstr){
		ArrayList<HashMap<String, String>> oitems = null;
		if(backstr == null) return null;
		oitems = new ArrayList<HashMap<String, String>>();
		// A body of one character or less yields no rows.
		if(backstr.length() > 1){
			String[] step1 = backstr.split("##templeate##");
			// At least one "##templeate##" separator is needed; a body holding a single group
			// without it yields null.
			if(step1.length > 1){
				for(int i=0;i<step1.length;i++){
					String step2 = step1[i];
					// The header ends at the first colon, so later colons stay in the phrase text;
					// groups without any colon are skipped.
					int start = step2.indexOf(":");
					if(start != -1){
						String step2_0 = step2.substring(0, start);
						HashMap<String, String> oitem0 = new HashMap<String, String>();
						oitem0.put("str", step2_0);
						oitems.add(oitem0);
						
						String[] step2_2 = step2.substring(start + 1).split("##msgpack##");
						for(int j=0;j<step2_2.length;j++){
							String[] step3_0 = step2_2[j].split("##msg##");
							// Pieces that do not split into exactly two parts on "##msg##" are
							// skipped.
							if(step3_0.length == 2){
								HashMap<String, String> oitem = new HashMap<String, String>();
								oitem.put("str", "    " + step3_0[0]);
								oitem.put("msg", step3_0[1]);
								oitems.add(oitem);
							}
							
						}
					}
				}
			}
		}
		// Null rather than an empty list signals that no phrases were found.
		if(oitems.size() <=0 ) oitems = null;
		return oitems;
	}
	
	/**
	 * The phrase dialog is closed whenever the activity pauses.
	 */
	@Override
	protected void onPause() {
		if (oDialog != null && oDialog.isShowing()) {
			oDialog.dismiss();
		} 
		super.onPause();
	}
	
	/**
	 * Opens a date and time picker that starts at the current moment. Confirming checks that the
	 * chosen time is not earlier than that moment, then sends with it formatted as "yyyy-MM-dd
	 * HH:mm".
	 */
	private void createDateTimePicker(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.datetimepicker);
		dialog.setTitle("请设定发送时间");
		final TimePicker tp = (TimePicker) dialog
				.findViewById(R.id.timePicker1);
		final DatePicker dp = (DatePicker) dialog
				.findViewById(R.id.datePicker1);
		tp.setIs24HourView(true);
		Button bt0 = (Button) dialog.findViewById(R.id.dl_bt0);
		Button bt1 = (Button) dialog.findViewById(R.id.dl_bt1);
		Calendar calendar = Calendar.getInstance();
		final int yy = calendar.get(Calendar.YEAR);
		final int MM = calendar.get(Calendar.MONTH);
		final int dd = calendar.get(Calendar.DAY_OF_MONTH);
		final int HH = calendar.get(Calendar.HOUR_OF_DAY);
		final int mm = calendar.get(Calendar.MINUTE);
		tp.setCurrentHour(HH);
		tp.setCurrentMinute(mm);
		dp.init(yy, MM, dd, new OnDateChangedListener() {
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
			}
		});
		tp.setOnTimeChangedListener(new OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay,
					int minute) {
			}
		});
		bt0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int year_0 = dp.getYear();
				int month_0 = dp.getMonth();
				int day_0 = dp.getDayOfMonth();
				int hour_0 = tp.getCurrentHour();
				int min_0 = tp.getCurrentMinute();
				// Adding 100 turns each field into three digits with a leading 1: month index 2
				// becomes 103 (month 3), day 5 becomes 105, hour 9 becomes 109, minute 7 becomes
				// 107. Joined after the four-digit year this gives a fixed-length 16-digit number
				// whose numeric order matches time order.
				int month0 = month_0 + 100 + 1;
				int day0 = day_0 + 100;
				int hour0 = hour_0 + 100;
				int min0 = min_0 + 100;
				
				// The reference time is the one captured when the dialog opened, not the moment
				// the user confirms.
				String beforetime = "" + yy + (MM+100+1) + (dd+100) + (HH+100) + (mm+100);
				String ptime = "" + year_0 + (month0) + (day0) + (hour0) + (min0);
				Long int_bt = Long.parseLong(beforetime);
				Long int_pt = Long.parseLong(ptime);
				
				// A time equal to the reference time is accepted.
				if(int_bt > int_pt){
					Toast.makeText(getApplicationContext(), "所选时间不能小于现在的时间", Toast.LENGTH_LONG).show();
				}else{
					// substring(1, 3) drops the leading 1, so 103 becomes "03" and single-digit
					// values get their zero padding.
					String month1 = "-" + new StringBuilder().append(month0).toString().substring(1, 3);
					String day1 = "-" + new StringBuilder().append(day0).toString().substring(1, 3);
					String hour1 = " " + new StringBuilder().append(hour0).toString().substring(1, 3);
					String min1 = ":" + new StringBuilder().append(min0).toString().substring(1, 3);
					String preconcert_time = new StringBuilder().append(year_0).append(month1).append(day1)
					.append(hour1).append(min1).toString();
					System.out.println(preconcert_time);
					// The dialog is dismissed once the send has been started; the request
					// itself runs on a worker thread.
					doOnSendMessage1(preconcert_time);
					dialog.dismiss();
				}
				
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Replaces each of the 15 listed characters with its own %specNN% token and keeps every other
	 * character, for example "a/b" becomes "a%spec01%b".
	 */
	private String dealSpecialChar(String sourceStr){
		String resultStr = "";
		for(int i=0;i<sourceStr.length();i++){
			String xchar = sourceStr.substring(i, i+1);
			if(xchar.indexOf("/") > -1){
				resultStr += "%spec01%";
			}else if(xchar.indexOf("!") > -1){
				resultStr += "%spec02%";
			}else if(xchar.indexOf("@") > -1){
				resultStr += "%spec03%";
			}else if(xchar.indexOf("#") > -1){
				resultStr += "%spec04%";
			}else if(xchar.indexOf("$") > -1){
				resultStr += "%spec05%";
			}else if(xchar.indexOf("&") > -1){
				resultStr += "%spec06%";
			}else if(xchar.indexOf("*") > -1){
				resultStr += "%spec07%";
			}else if(xchar.indexOf("(") > -1){
				resultStr += "%spec08%";
			}else if(xchar.indexOf(")") > -1){
				resultStr += "%spec09%";
			}else if(xchar.indexOf("=") > -1){
				resultStr += "%spec10%";
			}else if(xchar.indexOf(":") > -1){
				resultStr += "%spec11%";
			}else if(xchar.indexOf(";") > -1){
				resultStr += "%spec12%";
			}else if(xchar.indexOf("?") > -1){
				resultStr += "%spec13%";
			}else if(xchar.indexOf("+") > -1){
				resultStr += "%spec14%";
			}else if(xchar.indexOf("'") > -1){
				resultStr += "%spec15%";
			}else{
				resultStr += xchar;
			}
		}
		return resultStr;
	}

	// 自定义Adapter，用于展示（发送短信前选择的人员信息）
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {

			// Reuses a recycled row view when one is passed in, inflating R.layout.names only for
			// new rows.
			if (convertView == null) {
				// 为ListView的每一项初始化界面
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.names, null);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.names);
			textView.setText(list.get(index).get("phone").toString());
			TextView textView1 = (TextView) convertView.findViewById(R.id.phone);
			textView1.setText(list.get(index).get("name").toString());
			// 删除操作
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.delete);
			imageView.setBackgroundResource(R.drawable.ic_delete);
			// Deletes by the position captured when the row was bound; notifyDataSetChanged
			// rebinds every row, so the captured positions are refreshed after each removal.
			imageView.setTag(index);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = index;
					list.remove(pos);
					adapter.notifyDataSetChanged();
					// Updates the counter against the 1000 limit and hides the clear link once the
					// last recipient is removed.
					pnumber.setText("已添加人员(" + Listapp.getList().size()
							+ "/1000)");
					if(list.size() == 0) pclear.setVisibility(View.INVISIBLE);
				}
			});
			return convertView;
		}
	}
}
