/*
 * Shows the unpaid items passed in through the intent as a checkable list, lets the parent select
 * some or all of them, and submits the selection to a server. The items arrive as a map plus an
 * ordered id list and feed ForPayAdapter. The select-all checkbox and the row clicks keep the
 * adapter's check state and the checkbox in step. Pressing the next button runs newImpl, which
 * gathers the checked items and posts them from a worker thread in getOrderIds1. On a "00" reply
 * the Handler opens ForPay_End with the tag, sequence, summed amount and school prefix, then
 * finishes. Tapping the footer stores a skip timestamp in per-user preferences and closes the
 * screen.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.yxt.adapter.ForPayAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.forpaybiz.bean.ForPayItem;
import cn.com.ixvelor.yxt.forpaybiz.bean.ResultModel;
import cn.com.ixvelor.yxt.guide.GuideActivity;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ForPay extends Activity {
	private static final String PARNET_SPAN = "家长,您好！";
	// page states
	private static final int ENT_FOR = 1;
	private static final int FOR_SURE = 2;
	private static final int ONLINE_FOR = 3;
	// handler message codes
	private static final int GET_DATA_SUCCUSS_H = 1103;
	private static final int GET_DATA_SUCCUSS_H2 = 1104;
	private ListView lv_forpay;
	private TextView tv_pname, tv_detail, tv_forpay_next, tv_table_foot;
	private Button bt_forpay_next, bt_cnet_next;
	private CheckBox cb_forpay_all;
	/**
	 * True while no order request is in flight. A click clears it, and the network callbacks set
	 * it back, from whatever thread they run on.
	 */
	private boolean isInfoComeBack;
	private ForPayAdapter fpa;
	/**
	 * Item lookup keyed by the same ids that the adapter reports as checked; newImpl and oldImpl
	 * read amounts, types and sequence numbers from it.
	 */
	private HashMap<String, ForPayItem> fpis;
	private HashMap<String, String> mobilenames;
	private ArrayList<String> oids;
	private String from;
	private String pname;
	private String account;
	private String ordermenuurl;
	private String partnerOrderId;
	private String userid, schoolid;
	/**
	 * Page state chosen in onCreate; it decides what the text line and the next button do.
	 */
	private int stat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forpay);
		// Resolved once here for getOrderIds, while getOrderIds1 looks up the same entry again on
		// its worker thread.
		ordermenuurl = MobileurlsBiz.getMobileurl(this, 23);
		mobilenames = new HashMap<String, String>();
		mobilenames.put("133", "电信");
		mobilenames.put("153", "电信");
		mobilenames.put("180", "电信");
		mobilenames.put("181", "电信");
		mobilenames.put("189", "电信");
		mobilenames.put("177", "电信");

		Intent i = getIntent();
		// Start with the submit guard open so the first click can send a request.
		isInfoComeBack = true;
		// ShareManage gets its context and activity before getAccount is read.
		ShareManage.setContext(this);
		ShareManage.setnActivity(this);
		account = ShareManage.getAccount();
		account.substring(0, 3);
		userid = getSharedPreferences("yxtData", MODE_PRIVATE).getString(
				"relateUserId", "");
		schoolid = getSharedPreferences("yxtData", MODE_PRIVATE).getString(
				"pschoolid", "");
		from = i.getStringExtra("from");
		// Unchecked casts: the extras must really be a HashMap and an ArrayList, or a
		// ClassCastException is thrown here.
		fpis = (HashMap<String, ForPayItem>) i.getSerializableExtra("forpay");
		oids = (ArrayList<String>) i.getSerializableExtra("forpayids");
		pname = i.getStringExtra("name");
		stat = FOR_SURE;
		cb_forpay_all = (CheckBox) findViewById(R.id.cb_forpay_all);
		cb_forpay_all.setOnClickListener(checked);
		tv_pname = (TextView) findViewById(R.id.tv_pname);
		tv_detail = (TextView) findViewById(R.id.tv_detail);
		tv_forpay_next = (TextView) findViewById(R.id.tv_forpay_next);
		tv_table_foot = (TextView) findViewById(R.id.tv_table_foot);
		bt_forpay_next = (Button) findViewById(R.id.bt_forpay_next);
		bt_cnet_next = (Button) findViewById(R.id.bt_cnet_next);
		if (!"YGXY".equals(from)) {
			bt_cnet_next.setVisibility(View.GONE);
		}
		bt_cnet_next.setVisibility(View.GONE);
		bt_cnet_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ForPay.this, C_NET.class);
				startActivity(i);
			}
		});
		lv_forpay = (ListView) findViewById(R.id.lv_forpay);
		tv_table_foot.setText(Html.fromHtml("<u>暂时先跳过,下次再缴费</u>"));
		tv_table_foot.setClickable(true);
		tv_table_foot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long curtime = System.currentTimeMillis();
				// The preferences file name includes the user id, so each user keeps a separate
				// skip time.
				String sidstr = "yxtLogin" + userid;
				SharedPreferences preferences = getSharedPreferences(sidstr,
						MODE_PRIVATE);
				// The timestamp key depends on where the screen was opened from; commit writes
				// synchronously before finish closes the activity.
				if ("YGXY".equals(from)) {
					preferences.edit().putLong("ygxyTime", curtime).commit();
				} else {
					preferences.edit().putLong("ForPayTime", curtime).commit();
				}
				finish();
			}
		});
		fpa = new ForPayAdapter(this, fpis, oids);
		lv_forpay.setAdapter(fpa);
		lv_forpay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row by its ysyhid, then ticks the select-all box only if every row
				// is now checked.
				ForPayItem ofpi = fpa.getItem(position);
				String key = ofpi.getYsyhid();
				fpa.setCheckStatus(key);
				if (fpa.isAllChecked()) {
					cb_forpay_all.setChecked(true);
				} else {
					cb_forpay_all.setChecked(false);
				}
			}
		});
		// Puts the parent's name in bold in front of the word in the greeting template, so
		// fromHtml renders it emphasised.
		String html_pname = PARNET_SPAN.replace("家长", "<strong>" + pname
				+ "</strong>家长");
		String html_detail = "系统已检测到您已开通以下业务,且尚未完成缴费,请于<font color='#ff0000'>缴费截至日期</font>前确认并完成缴费!"
				+ "若因未及时缴费原因造成服务停止,(如,无法接收学校发送的短信)等后果,将由您个人承担!";
		tv_pname.setText(Html.fromHtml(html_pname));
		tv_detail.setText(Html.fromHtml(html_detail));

		tv_forpay_next.setVisibility(View.VISIBLE);
		// stat was set to FOR_SURE above, which makes the text line open GuideActivity.
		switch (stat) {
		case FOR_SURE:
			tv_forpay_next.setClickable(true);
			tv_forpay_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent i = new Intent(ForPay.this, GuideActivity.class);
					startActivity(i);
				}
			});
			break;
		case ENT_FOR:
			bt_forpay_next.setText("缴费办理");
			break;
		case ONLINE_FOR:
			bt_forpay_next.setText("在线缴费");
			break;
		}
		bt_forpay_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag and the disabled button together block a second request while one is
				// running; every failure callback restores both.
				if (isInfoComeBack) {
					isInfoComeBack = false;
					bt_forpay_next.setEnabled(false);
					switch (stat) {
					case FOR_SURE:
						ArrayList<String> checkedids = fpa.getCheckItemIds();
						// No checked ids means no request starts, so the guard is released here at
						// once.
						if (checkedids != null) {
							newImpl(checkedids);
						} else {
							Toast.makeText(ForPay.this, "请选择一个套餐",
									Toast.LENGTH_LONG).show();
							isInfoComeBack = true;
							bt_forpay_next.setEnabled(true);
						}
						break;
					case ENT_FOR:
						break;
					case ONLINE_FOR:
						break;
					}
				}
			}
		});
		// Starts with every row selected. setChecked does not fire an OnClickListener, so the
		// listener is called by hand to push the state into the adapter.
		if (!cb_forpay_all.isChecked()) {
			cb_forpay_all.setChecked(true);
			checked.onClick(cb_forpay_all);
		}
	}

	/**
	 * Builds semicolon-separated amount, type and ysyhid lists from the checked items and posts
	 * them through getOrderIds. The first item that has an amount supplies queryseq.
	 */
	private void oldImpl(ArrayList<String> checkedids) {
		StringBuffer sb_txnamount = new StringBuffer();
		StringBuffer sb_type = new StringBuffer();
		StringBuffer sb_ysyhid = new StringBuffer();
		int count = 0;
		String queryseq = null;
		int fsize = checkedids.size();
		String[] yuans = new String[fsize];
		for (int j = 0; j < fsize; j++) {
			ForPayItem ofpi = fpis.get(checkedids.get(j));
			if (ofpi != null) {
				String otxnamount = ofpi.getPayvalue();
				if (otxnamount != null) {
					if (queryseq == null) {
						queryseq = ofpi.getQueryseq();
					}
					yuans[j] = otxnamount;
					sb_txnamount.append(otxnamount);
					sb_txnamount.append(";");
					String otype = ofpi.getType();
					if (otype != null) {
						sb_type.append(otype);
						sb_type.append(";");
						String oysyhid = ofpi.getYsyhid();
						if (oysyhid != null) {
							sb_ysyhid.append(oysyhid);
							sb_ysyhid.append(";");
							count++;
						}
					}
				}
			}
		}
		String txnamount0 = sb_txnamount.toString();
		String type0 = sb_type.toString();
		String ysyhid0 = sb_ysyhid.toString();
		// Drops the trailing separator, for example "10;5;" becomes "10;5". With count at 0 the
		// strings are passed on as they were built.
		if (count > 0) {
			txnamount0 = txnamount0.substring(0, txnamount0.length() - 1);
			type0 = type0.substring(0, type0.length() - 1);
			ysyhid0 = ysyhid0.substring(0, ysyhid0.length() - 1);
		}

		getOrderIds(queryseq, txnamount0, type0, ysyhid0);
	}

	/**
	 * An item is used only if its amount, type and ysyhid are all present, and the first such item
	 * supplies seqno and tagno. Example: checked a (amount "10.50", T1, Y1) and b ("5", T2, Y2)
	 * give type0 "T1;T2", ysyhid0 "Y1;Y2" and yuans ["10.50","5"]. Skipped items leave their yuans
	 * slot null.
	 */
	private void newImpl(ArrayList<String> checkedids) {
		StringBuffer sb_type = new StringBuffer();
		StringBuffer sb_ysyhid = new StringBuffer();
		int count = 0;
		int fsize = checkedids.size();
		String[] yuans = new String[fsize];
		String seqno = null;
		String tagno = null;
		for (int j = 0; j < fsize; j++) {
			ForPayItem ofpi = fpis.get(checkedids.get(j));
			if (ofpi != null) {
				String otxnamount = ofpi.getPayvalue();
				String otype = ofpi.getType();
				String oysyhid = ofpi.getYsyhid();
				if (otxnamount != null && otype != null && oysyhid != null) {
					if (seqno == null) {
						seqno = ofpi.getQueryseq();
					}
					if (tagno == null) {
						tagno = ofpi.getTagno();
					}
					yuans[j] = otxnamount;
					sb_type.append(otype);
					sb_type.append(";");
					sb_ysyhid.append(oysyhid);
					sb_ysyhid.append(";");
					count++;
				}
			}
		}
		String type0 = sb_type.toString();
		String ysyhid0 = sb_ysyhid.toString();
		// If no item qualifies, the lists stay empty and seqno and tagno stay null, and they are
		// still posted.
		if (count > 0) {
			type0 = type0.substring(0, type0.length() - 1);
			ysyhid0 = ysyhid0.substring(0, ysyhid0.length() - 1);
		}
		getOrderIds1(tagno, seqno, type0, ysyhid0, yuans);
	}

	/**
	 * Copies the select-all checkbox state onto every row; onCreate also calls it directly for the
	 * initial full selection.
	 */
	View.OnClickListener checked = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (cb_forpay_all.isChecked()) {
				fpa.setCheckAllStatuss(true);
			} else {
				fpa.setCheckAllStatuss(false);
			}
		}
	};

	/**
	 * Posts the order form on a new thread. The callbacks touch views only through runOnUiThread
	 * and pass a successful result to the Handler.
	 */
	private void getOrderIds(final String queryseq, final String txnamount,
			final String type, final String ysyhid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] keys = { "queryseq", "txnamount", "productno", "type",
						"ysyhid", "userid", "schoolid" };
				String[] vals = { queryseq, txnamount, account, type, ysyhid,
						userid, schoolid };
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, ordermenuurl, new IpostResultCallBack() {
							@Override
							public void onNetErr() {
								System.out.println("getOrderIds:err ");
								isInfoComeBack = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bt_forpay_next.setEnabled(true);
									}
								});
							}

							@Override
							public void onBack_OK(int statusCode, String result) {
								System.out.println("" + result);
								String err = null;
								try {
									// All ten fields are read before responsecode is checked, so
									// any missing key throws JSONException. That is caught, and
									// the button is re-enabled.
									JSONObject jsonObj = new JSONObject(result);
									String responsecode = jsonObj
											.getString("responsecode").trim();
									// Positional array for ResultModel: partner id, partner name,
									// account, partner order id, order id, amount, rating, goods
									// name, goods count, sig.
									String[] vs = new String[10];
									vs[0] = jsonObj.getString("partnerid")
											.trim();
									vs[1] = jsonObj.getString("partnername")
											.trim();
									vs[2] = account;
									partnerOrderId = jsonObj.getString(
											"partnerorderid").trim();
									vs[3] = partnerOrderId;
									vs[4] = jsonObj.getString("orderid").trim();
									vs[5] = jsonObj.getString("txnamount")
											.trim();
									vs[6] = jsonObj.getString("rating").trim();
									vs[7] = jsonObj.getString("goodsname")
											.trim();
									vs[8] = jsonObj.getString("goodscount")
											.trim();
									vs[9] = jsonObj.getString("sig").trim();
									// Only response code "000000" leads on to ForPay_Detail.
									if ("000000".equals(responsecode)) {
										ResultModel resultBean = new ResultModel(
												vs);
										Message msn = new Message();
										msn.what = GET_DATA_SUCCUSS_H;
										msn.obj = resultBean;
										handler.sendMessage(msn);
									}
									System.out.println("orderId: " + vs[4]);
								} catch (Exception e) {
									e.printStackTrace();
									err = "返回数据格式错误_ZYFHQDD";
								}
								if (err != null) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											bt_forpay_next.setEnabled(true);
										}
									});
								}
								isInfoComeBack = true;
							}

							@Override
							public void onBack_NOT_OK(int statusCode,
									String result) {
								System.out.println("statusCode: " + statusCode
										+ "  result:---" + result);
								isInfoComeBack = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bt_forpay_next.setEnabled(true);
									}
								});
							}
						});
				ppagr.getBackData();
			}
		}).start();
	}

	/**
	 * Sends the selection under the underscore-prefixed keys, with the amounts summed into one
	 * total on the worker thread before posting.
	 */
	private void getOrderIds1(final String tagNo, final String seqno,
			final String type, final String ysyhid, final String[] yuans) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String[] keys = { "_seqno", "_money", "_type", "_ysyh",
						"_yxtuserid", "_schoolid", "_account" };
				// Final so the success callback can forward the same total to ForPay_End.
				final String txnamount = getYuan(yuans);
				String[] vals = { seqno, txnamount, type, ysyhid, userid,
						schoolid, account };
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, MobileurlsBiz.getMobileurl(ForPay.this, 23),
						new IpostResultCallBack() {
							@Override
							public void onNetErr() {
								System.out.println("getOrderIds:err ");
								isInfoComeBack = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bt_forpay_next.setEnabled(true);
									}
								});
							}

							@Override
							public void onBack_OK(int statusCode, String result) {
								System.out.println(result + result.length());
								String err = null;
								// Success means the body is exactly "00" after trimming; any other
								// body, including an empty one, goes down the failure branch.
								if (result != null
										&& "00".equals(result.trim())) {
									// Takes the first four characters of the school id, so
									// "12345678" gives "1234"; schoolid needs at least four
									// characters here.
									String sid = schoolid.substring(0, 4);
									// Order matters: ForPay_End receives tag, sequence number,
									// total amount and school prefix as one array under "vals".
									String[] valtemps = { tagNo, seqno,
											txnamount, sid };
									Message msn = new Message();
									msn.what = GET_DATA_SUCCUSS_H2;
									msn.obj = valtemps;
									handler.sendMessage(msn);
								} else {
									err = "提交失败";
								}
								if (err != null) {
									final String ee = err;
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											System.out.println("ForPay" + ee);
											bt_forpay_next.setEnabled(true);
										}
									});
								}
								isInfoComeBack = true;
							}

							@Override
							public void onBack_NOT_OK(int statusCode,
									String result) {
								System.out.println("statusCode: " + statusCode
										+ "  result:---" + result);
								isInfoComeBack = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										bt_forpay_next.setEnabled(true);
									}
								});
							}
						});
				ppagr.getBackData();
			}
		}).start();
	}

	/**
	 * Example: ["10.50", null, "5"] sums to 15.50. BigDecimal addition keeps the larger scale, so
	 * the result prints as "15.50", not "15.5".
	 */
	private String getYuan(String[] yuans) {
		int slen = yuans.length;
		// Every non-null entry must be a parseable decimal. newImpl leaves a slot null whenever a
		// checked id has no item or lacks payvalue, type or ysyhid; such slots are skipped, and an
		// empty array sums to 0.
		BigDecimal bd = BigDecimal.ZERO;
		for (int i = 0; i < slen; i++) {
			if (yuans[i] == null) {
				continue;
			}
			BigDecimal bdtemp = new BigDecimal(yuans[i]);
			bd = bd.add(bdtemp);
		}
		return bd.toString();
	}

	/**
	 * Created with no looper argument during construction on the main thread, so handleMessage
	 * runs there. Worker-thread results are routed through it to start activities. Each case opens
	 * the next screen with its payload and then finishes, so pressing back does not return here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int wch = msg.what;
			switch (wch) {
			case GET_DATA_SUCCUSS_H:
				ResultModel resultBean = (ResultModel) msg.obj;
				Intent i = new Intent(ForPay.this, ForPay_Detail.class);
				i.putExtra("resultBean", resultBean);
				startActivity(i);
				finish();
				break;
			case GET_DATA_SUCCUSS_H2:
				String[] vals = (String[]) msg.obj;
				Intent i2 = new Intent(ForPay.this, ForPay_End.class);
				i2.putExtra("vals", vals);
				startActivity(i2);
				finish();
				break;
			}
		}
	};
}
