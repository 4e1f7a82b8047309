/*
 * Checks in the background whether the user saved in the "yxtData" preferences has pending
 * collection payments and, if the server lists any, opens the ForPay screen with them.
 * onHandleIntent reads the user and school ids, skips everything when either is empty, and
 * otherwise starts a thread that signs and posts an is.payed.user request through
 * PostParamAndGetResult. The reply arrives in one of three callbacks, and the success path turns
 * each listed item into a ForPayItem keyed by ysyhid. All three callbacks call saveEndTime, which
 * stamps the current time in a per-user preferences file, and the two error callbacks show a Toast
 * through the main-thread handler.
 */
package cn.com.ixvelor.yxt;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.ixvelor.login.TopsJSonObject_New;
import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.forpaybiz.bean.ForPayItem;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * an {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ForPayService extends IntentService {

	/**
	 * Bound to the main looper, so Runnables posted from the request thread's callbacks run on the
	 * UI thread, where the Toasts are created.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Android instantiates services through a public no-argument constructor, and the name passed
	 * up labels the IntentService worker thread.
	 */
	public ForPayService() {
		super("ForPayService");
	}

	/**
	 * @param threadName
	 *            Used to name the worker thread, important only for debugging.
	 */
	public ForPayService(String threadName) {
		super(threadName);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Both ids default to the empty string when absent, which the check below treats as no
		// user, so no request is sent.
		final String yxtuid = getSharedPreferences("yxtData", Context.MODE_PRIVATE)
				.getString("relateUserId", "");
		final String yxtsid = getSharedPreferences("yxtData", Context.MODE_PRIVATE)
				.getString("pschoolid", "");
		System.out.println("ForPayService " + yxtuid + " " + yxtsid);

		if (!"".equals(yxtuid) && !"".equals(yxtsid)) {    // 没有uid 与 sid就不查询自缴费信息
			// The request runs on its own thread, so onHandleIntent returns without waiting for
			// the reply.
			new Thread() {
				public void run() {
					final String name = intent.getStringExtra("name");
					// Built by plain concatenation: with sid S1 and uid U1 it reads
					// {"schoolid":"S1","yxtuserid":"U1"}.
					String phoneJson = "{\"schoolid\":\"" + yxtsid + "\",\"yxtuserid\":\"" + yxtuid + "\"}";
					// 参数列表
					String secre0 = "appkey" + "oauthsp1" +
							"method" + "is.payed.user" + "req" + phoneJson + "v" + "1.0";
					String secret = "YOUR_APP_SECRET";
					// The sign is the MD5 of the secret, then each key and value in key-name order
					// (appkey, method, req, v), then the secret again, so a change to any posted
					// value must be made here as well or the sign will not match.
					String secret1 = (secret + secre0 + secret);
					String secret2 = CryptUtils.MD5(secret1);
					System.out.println("secret1" + secret2);
					String[] keys = new String[]{"appkey", "method", "v", "req", "sign"};
					String[] vals = new String[]{"oauthsp1", "is.payed.user", "1.0", phoneJson, secret2};

					PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals,
							MobileurlsBiz.getMobileurl(ForPayService.this, 22), new IpostResultCallBack() {

						@Override
						public void onNetErr() {
							saveEndTime();
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getBaseContext(), "...ZFFW", Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onBack_OK(final int statusCode, String result) {
							System.out.println("ForPayService" + result);

							String msgcode, msg, body;
							TopsJSonObject_New j;

							// A null reply or one that is not a JSON object only gets the end time
							// recorded below.
							if (result != null && result.startsWith("{")) {
								try {
									j = new TopsJSonObject_New(result);
									msgcode = j.getMsg();
									msg = j.getTopsString("msg");
									if ("0000".equals(msgcode)) {    // 查询成功
										body = j.getTopsString("body");
										if (body != null && j.isRawJSONStringContains(new String[]{"amount",
												"endtime", "method", "starttime"})) {
											JSONArray ja = new JSONArray(body);
											HashMap<String, ForPayItem> fpis = new HashMap<String, ForPayItem>();
											ArrayList<String> ids = new ArrayList<String>();

											if (ja != null && ja.length() >= 1) {
												for (int i = 0; i < ja.length(); i++) {

													// getString throws JSONException when a field is
													// missing, so one incomplete item abandons the whole
													// list and no screen opens, and the catch below only
													// logs it.
													JSONObject jp = (JSONObject) ja.get(i); // 取出一条信息体封装成对象

													String acceptuser = jp.getString("acceptuser");
													String amount = jp.getString("amount");
													String starttime = jp.getString("starttime");
													String endtime = jp.getString("endtime");
													String method = jp.getString("method");
													String endpaytime = jp.getString("endpaytime");
													String bizname = jp.getString("businame");    // 代收商家名称

													String tagno = jp.getString("tagno");    // 订单号
													System.out.println("tagno" + tagno);
													String queryseq = jp.getString("queryseq");    // 查询流水
													String type = jp.getString("type");
													String ysyhid = jp.getString("ysyhid");
													if (ysyhid == null) {
														throw new JSONException("ysyhid不能为null");
													}

													// Codes 0, 1 and 2 become yearly, monthly and
													// per-term plan labels, and any other value is shown
													// as received.
													if ("0".equals(method)) {
														method = "套餐: " + "包年";
													} else if ("1".equals(method)) {
														method = "套餐: " + "包月";
													} else if ("2".equals(method)) {
														method = "套餐: " + "包学期";
													}
													ForPayItem fpi = new ForPayItem();
													fpi.setPayvalue(amount);
													fpi.setDatefrom(starttime);
													fpi.setDateto(endtime);
													fpi.setOrderway(method);
													fpi.setEndpaytime(endpaytime);
													fpi.setBizname(bizname);
													fpi.setQueryseq(queryseq);
													fpi.setTagno(tagno);
													fpi.setType(type);
													fpi.setYsyhid(ysyhid);

													// A repeated ysyhid replaces the earlier map entry
													// while ids keeps both, so the list then holds that
													// id twice, each pointing at the last item.
													ids.add(ysyhid);
													fpis.put(ysyhid, fpi);
												}

												Intent i = new Intent(getBaseContext(), ForPay.class);
												// FLAG_ACTIVITY_NEW_TASK is required when starting
												// an activity from a service context, which has no
												// task of its own.
												i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    // 必须得有这一行，否则startActivity会挂了
												i.putExtra("forpay", fpis);
												i.putExtra("forpayids", ids);
												i.putExtra("name", name);
												startActivity(i);
											}
										}
									} else if ("0001".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0002".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0003".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0004".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0005".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0006".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0007".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0008".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									} else if ("0009".equals(msgcode)) {
										if (msg != null && !"".equals(msg) && !"null".equals(msg)) {
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// Also runs after a JSONException, because the catch above swallows
							// it.
							saveEndTime();    //不管结果如何 记录成功
						}


						@Override
						public void onBack_NOT_OK(final int statusCode, String result) {
							saveEndTime();
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getBaseContext(), "...ZFFW " + statusCode, Toast.LENGTH_LONG).show();
								}
							});
						}
					});
					ppagr.getBackData();

				}

			}.start();
		}
	}

	/**
	 * 保存serEndTime 查询 待代收的方法结束时间
	 */
	private void saveEndTime() {

		long curtime = System.currentTimeMillis();
		// The file name is yxtLogin plus relateUserId, read again here, so uid U1 gives yxtLoginU1
		// and each user keeps a separate serend timestamp.
		String sidstr = "yxtLogin" + getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("relateUserId", "");
		SharedPreferences preferences = getSharedPreferences(sidstr, Context.MODE_PRIVATE);

		preferences.edit().putLong("serend", curtime).commit();
	}
}
