/*
 * Settings screen: four short lists whose rows open the role switch, the version check, feedback,
 * activities, change password, logout, customer service and the QR code page, each row picked by
 * its position. The role switch runs as a chain of mHandler messages: 2000 loads the URL table
 * from the server, 2001 forwards to 2002, and 2002 logs in again with the stored uid and pwd. The
 * login callbacks then fill oUserRoles and keys, show the role dialog, and after an org is picked
 * rewrite the yxtData preferences and restart through cancelActivity1. Most network results come
 * back through callbacks that check getActivity() and then post UI work with runOnUiThread.
 */
package cn.com.ixvelor.yxt.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.control.ClientLogin;
import cn.com.evdevan.android.login.itf.ILoginResultDealer;
import cn.com.evdevan.android.login.model.Dept;
import cn.com.evdevan.android.login.model.UserDetail;
import cn.com.evdevan.android.login.model.UserInfo;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.evdevan.android.login.model.UserRole;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.service.XmlService;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.BootstrapWebView;
import cn.com.ixvelor.yxt.CreateEWM;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.Suggestion;
import cn.com.ixvelor.yxt.W02Login;
import cn.com.ixvelor.yxt.W13ChangePwd;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.cancelActivity1;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.ixvelor.yxt.network2015.APINetBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置Fragment
 */
public class SetFragment extends BaseMainFragment {
	/**
	 * Bundle key that create() writes and onCreate() reads back into currentPageNum.
	 */
	public static final String ARG_PAGE = "page_num";
	private int currentPageNum;
	private RelativeLayout top_view4;
	private ListView set_list;
	private ListView set_list1;
	private ListView set_list2;
	private ListView set_list3;
	/**
	 * Each adapter reads the item list with the same suffix; those lists are only filled in
	 * initMiddle, so the adapters must not be asked for rows before onCreateView has run.
	 */
	MyAdapter adapter = new MyAdapter();
	MyAdapter1 adapter1 = new MyAdapter1();
	MyAdapter2 adapter2 = new MyAdapter2();
	MyAdapter3 adapter3 = new MyAdapter3();
	/**
	 * Each list holds rows whose only key is "item_name". A row's index here must match the case
	 * number in the click listener and in the icon switch of the adapter for the same list.
	 */
	private ArrayList<HashMap<String, Object>> item_list;
	private ArrayList<HashMap<String, Object>> item_list1;
	private ArrayList<HashMap<String, Object>> item_list2;
	private ArrayList<HashMap<String, Object>> item_list3;
	private UserLoginInfo user;
	private FrameLayout middle_layout;
	private RelativeLayout.LayoutParams layoutParams;

	// ============================处理系统的角色转换
	private ClientLogin clientLogin;

	// 触发角色转换
	private void WriteCloudUrlsBaseurlBySP() {
		// Moves straight to step 2002 of the handler chain, the re-login with the stored
		// credentials, without reloading the URL table.
		mHandler.sendEmptyMessage(2002);
	}

	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds the fragment. The what codes form a chain: 2000 then 2001 then 2002.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message _msg) {
			switch (_msg.what) {
			case 2000:
				// Request values passed unchanged to APINetBiz for the URL table call.
				String[] jsonvalues = { "ALL", "0" };
                APINetBiz apinb=new APINetBiz(jsonvalues, new iPostToServer() {
					
					@Override
					public void onBack_OK(String result) {
						
					}
					
					@Override
					public void onEnd(int statusCode, String result) {
						APKHelper.PrintDebug("2000 "+statusCode+result);
						final android.app.Activity activity = getActivity();
						if (activity == null)
							return;
						 // statusCode -1 is handled as a network failure and any other non-200
						 // code as a server failure; both only show a toast, and the chain still
						 // goes on below.
						 if(statusCode!=200)
						 {
							 if(statusCode!=-1)
							 {
								 activity.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(activity,
													"获取学校接口数据失败,请重试..." + String.valueOf(statusCode),
													Toast.LENGTH_LONG).show();
										}
									});
							 }
							 else
							 {
								 activity.runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(activity, "网络异常...",
													Toast.LENGTH_LONG).show();
										}
									});
							 }
						 }else
						 {
							 // The body is parsed only when it mentions "urls". The URL table is
							 // saved only when "body" holds exactly one element, for example
							 // {"body":[{"urls":[...]}]}; a body with zero or two elements leaves
							 // the stored URLs as they were.
							 if (result != null
										&& result.contains("urls")) {
									// 写入MobileurlsBiz
									JSONArray body = null;
									JSONObject urlsObje = null;
									try {
										JSONObject jo = new JSONObject(result);
										if (jo != null) {
											body = jo.getJSONArray("body");
										}
										if (body != null && body.length() == 1) {
											urlsObje = body.getJSONObject(0);
											JSONArray urls = null;
											if (urlsObje != null) {
												urls = urlsObje.getJSONArray("urls");
											}
											// 写urls
											MobileurlsBiz.saveMobileurls(
													activity, urls);
										
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
						 }
						// Sent on every path, including errors and JSON failures, so the re-login
						// at 2002 always runs and uses whatever URL table is stored at that point.
						mHandler.sendEmptyMessage(2001);	
						
						
					}
				});
                apinb.start();
				break;
			case 2001:
                 WriteCloudUrlsBaseurlBySP();
				break;
			case 2002:
				if (getActivity() == null)
					break;
				// The login endpoint is URL slot 100 of the stored table, so this step relies on
				// the table written at 2000 or earlier. clientLogin is replaced on each pass, and
				// buildChooseDialog calls selectLoginOrg on this same instance.
				clientLogin = new ClientLogin(MobileurlsBiz.getMobileurl(
						getActivity(), 100),
                        new ILoginResultDealer() {
							
							@Override
							public void getRoles(List<UserRole> roles,
									String errorcode, String msg) {
								// A non-null role list means the password login succeeded. The
								// list and msg are kept as oUserRoles and keys, and
								// buildChooseDialog later needs both.
								if (roles != null) {
									oUserRoles = roles;
									keys = msg;
									if(getActivity()!=null)
									{
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											// Stops a second role dialog from opening while one is
											// already on screen, for example when the role list is
											// reported again.
											if (adChangeRole == null
													|| adChangeRole.isShowing()==false)
												buildChooseDialog(getActivity());
										}
									});
									}
								} else {
									if(getActivity()!=null)
										dialog.alertByBackGroundThread(msg,getActivity());
								}
							}
							
							@Override
							public void getInfo(UserInfo info, String errorcode,String msg) {
								if(info!=null)
								{
									// 解析数据
									UserDetail ud = info.getDetail();
									// Runs after selectLoginOrg returns the chosen org's details.
									// It needs at least one dept, because index 0 becomes
									// pclassid; with a null dept list nothing is saved and the
									// screen stays as it is.
									if (ud.getDepts() != null && getActivity()!=null) {
										// 停止Service
										Intent i = new Intent(
												"cn.com.ixvelor.yxt.ReceiveMessage2015");
										getActivity().stopService(i);
										System.out.println("fragment closing Service"
												+ System.currentTimeMillis());
										SharedPreferences sp = getActivity()
												.getSharedPreferences(
														"yxtData",
														android.app.Activity.MODE_PRIVATE);
										SharedPreferences.Editor edit = sp.edit();
										edit.putString("pschoolname", ud.getOrgName());
										edit.putString("pschoolid", ud.getOrgId());
										// Only the first dept is kept as the class. For a user
										// with depts [A, B], pclassid becomes A's orgid.
										edit.putString("pclassid",
												ud.getDepts().get(0).getOrgid());
										edit.putString("relateUserId",
												ud.getRelateUserId());
										edit.putString("userId", ud.getUserid());
										edit.commit();
										// 重新登录之后，清空缓存
										DbAdapter adapter = new DbAdapter(
												getActivity());
										adapter.open();
										// Clears the cached rows of t_HGComunicateBook, which
										// belonged to the previous role.
										adapter.deleteAllDiary("t_HGComunicateBook");
										adapter.close();
										// The ForPayTime reset goes to a preferences file named
										// per user, for example "yxtLogin" + "123" gives
										// "yxtLogin123", so only the new role's file is reset.
										String sidstr = "yxtLogin"
												+ ud.getRelateUserId();
										getActivity().getSharedPreferences(
												sidstr,
												android.app.Activity.MODE_PRIVATE)
												.edit()
												.putLong("ForPayTime",
														0L).commit();
										APKHelper.PrintDebug(sp.getString("pschoolid",
												""));
										APKHelper.PrintDebug(sp.getString("pclassid", ""));
										APKHelper.PrintDebug(sp.getString("relateUserId", ""));
										Intent cancelIntent = new Intent(
												getActivity(),
												cancelActivity1.class);
										getActivity().startActivity(cancelIntent);
										// The next screen is started before finish(), so the task
										// still has that screen once this activity closes.
										getActivity().finish();
									}}
									
							}
						});
				// cancelPd runs before the login is sent, so nothing here closes the "接口数据读取中"
				// progress dialog when the login finishes.
				cancelPd();
				SharedPreferences sp = getActivity().getSharedPreferences(
						"yxtData",
						android.app.Activity.MODE_PRIVATE);

				postAction("51");

				// 取登录名称和密码
				// 用户名获取
				String uid = sp.getString("uid", "");
				// 密码获取
				String pwd = sp.getString("pwd", "");

				// Uses the uid and pwd saved under yxtData. After a logout pwd is the empty
				// string, and whatever the server returns for it comes back through getRoles.
				clientLogin.loginByPwd(uid, pwd);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Value received as msg in getRoles and sent back as the third argument of selectLoginOrg.
	 */
	private String keys;
	/**
	 * Roles in server order. The spinner labels in buildChooseDialog are built in this same order,
	 * so a spinner position is also an index here.
	 */
	private List<UserRole> oUserRoles;
	/**
	 * Kept only so getRoles can tell whether a role dialog is already showing.
	 */
	AlertDialog adChangeRole;

	/**
	 * Stores the page number in the arguments Bundle. onCreate reads getArguments() without a null
	 * check, so instances need to come from here.
	 */
	public static SetFragment create(int pagerNum) {
		SetFragment myPageFrament = new SetFragment();
		Bundle arg = new Bundle();
		arg.putInt(ARG_PAGE, pagerNum);
		myPageFrament.setArguments(arg);
		return myPageFrament;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPageNum = getArguments().getInt(ARG_PAGE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.setting_new, container, false);
		initTopLayout(rootView);
		initMiddle(rootView);
		// user is read once per view creation and used later by the activities row to build its
		// URL.
		user = CommunicateWithServer.loadCurUser(
				getActivity(), UserLoginInfo.class);

		// Listeners are attached only after initMiddle has created the ListViews; setOnitem0 to
		// setOnitem2 can replace them afterwards.
		set_list.setOnItemClickListener(itemClick40);
		set_list1.setOnItemClickListener(itemClick41);
		set_list2.setOnItemClickListener(itemClick42);
		set_list3.setOnItemClickListener(itemClick43);
		return rootView;
	}

	/**
	 * Builds four two-row lists, then inflates middle_set into middle_layout and binds one adapter
	 * to each ListView. Rows: list 0 = role switch, upgrade; list 1 = feedback, activities; list 2
	 * = change password, logout; list 3 = customer service phone, QR code.
	 */
	private void initMiddle(ViewGroup rootView) {
		item_list = new ArrayList<HashMap<String, Object>>();
		item_list1 = new ArrayList<HashMap<String, Object>>();
		item_list2 = new ArrayList<HashMap<String, Object>>();
		item_list3 = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("item_name", "身份切换");
		item_list.add(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("item_name", "升级");
		item_list.add(map2);
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("item_name", "意见反馈");
		item_list1.add(map3);
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("item_name", "精彩活动");
		item_list1.add(map4);
		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("item_name", "修改密码");
		item_list2.add(map5);
		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("item_name", "注销");
		item_list2.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("item_name", "客服电话");
		item_list3.add(map7);
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("item_name", "二维码");
		item_list3.add(map8);

		middle_layout = (FrameLayout) rootView.findViewById(R.id.middle_layout);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		View middle_view = LayoutInflater.from(getActivity()).inflate(
				R.layout.middle_set, null);
		middle_layout.addView(middle_view, layoutParams);
		set_list = (ListView) middle_view.findViewById(R.id.set_listView);
		set_list1 = (ListView) middle_view.findViewById(R.id.set_listView1);
		set_list2 = (ListView) middle_view.findViewById(R.id.set_listView2);
		set_list3 = (ListView) middle_view.findViewById(R.id.set_listView3);
		set_list.setAdapter(adapter);
		set_list1.setAdapter(adapter1);
		set_list2.setAdapter(adapter2);
		set_list3.setAdapter(adapter3);

	}

	/**
	 * Shows the version in the header. If getVersionName throws, the text from R.string.version is
	 * shown instead.
	 */
	private void initTopLayout(ViewGroup rootView) {
		top_view4 = (RelativeLayout) rootView.findViewById(R.id.top_layout);
		TextView but_bind = (TextView) top_view4.findViewById(R.id.lldown);
		TextView tv = (TextView) top_view4.findViewById(R.id.tv_model);
		tv.setText("┆  设置");
		String ver;
		try {
			ver = getVersionName();
		} catch (Exception e) {
			e.printStackTrace();
			ver = getActivity().getString(R.string.version);
		}
		but_bind.setText("版本号:" + ver);
	}

	/**
	 * The ListViews only exist after onCreateView, so calling these setters earlier throws a
	 * NullPointerException. No setter is given for the fourth list.
	 */
	public void setOnitem0(AdapterView.OnItemClickListener itemClick40) {
			set_list.setOnItemClickListener(itemClick40);
		
	}

	public void setOnitem1(AdapterView.OnItemClickListener itemClick41) {
			set_list1.setOnItemClickListener(itemClick41);
	}

	public void setOnitem2(AdapterView.OnItemClickListener itemClick42) {
		
			set_list2.setOnItemClickListener(itemClick42);
	}

	AdapterView.OnItemClickListener itemClick40 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ListView listView = (ListView) parent;
			switch (position) {
			// Position 0 starts the role switch: shows a progress dialog, then sends 2000 to fetch
			// the URL table and log in again.
			case 0:
                // 写URLs
				SetFragment.this.ProgressDialog2("提示","接口数据读取中...");
				mHandler.sendEmptyMessage(2000);
				break;
			case 1:
				
				postAction("52");

				
				// 版本升级
				boolean isNetworkOn = XmlService
						.isNetworkAvailable(getActivity());
				boolean isWifiOn = XmlService.isWiFiActive(getActivity());

				// The check stops only when both tests report no connection; in that case
				// showToast(0) is rate limited and no request is sent.
				if (!(isNetworkOn || isWifiOn)) {
					showToast(0);
				}
			
				else {
					SetFragment.this.ProgressDialog2("更新版本","版本正在匹配中...");
					// The version check is posted to URL slot 0 of the stored table.
					String baseUrl = MobileurlsBiz.getMobileurl(
							getActivity(), 0);
					
					// keys and vals are parallel arrays, so keys[i] is sent with vals[i]: version
					// = current version string, appname = the fixed app tag.
					final String[] keys = { "version", "appname" };
					final String[] vals = { getString(R.string.curversion),
							"YXT4ANDROID" };

					// ppagr.getBackData() is called on a new Thread, and each callback posts its
					// UI work back through runOnUiThread.
					new Thread() {
						@Override
						public void run() {
							PostParamAndGetResult ppagr = new PostParamAndGetResult(
									keys, vals, baseUrl,new IpostResultCallBack() {
										
										@Override
										public void onNetErr() {
											if(getActivity()!=null)
											{
												
												getActivity().runOnUiThread(new Runnable() {
													public void run() {
														 cancelPd();
												 Toast.makeText(getActivity(), "版本检测失败...BBG4",
												 Toast.LENGTH_LONG).show();
														
													}
												});
											}
										}
										
										@Override
										public void onBack_OK(int statusCode, String result) {
											if(getActivity()!=null)
											{
												getActivity().runOnUiThread(new Runnable() {
													public void run() {
														SetFragment.this.cancelPd();
														// The reply is fields split on "#p#": [0] status,
														// [1] latest version, [2] and [3] passed to getFile,
														// optional [4] change notes. For example
														// "1#p#3.2#p#x#p#y#p#notes" gives five fields.
														final String[] results = result.split("#p#");
														// Status "1" always asks to upgrade and lists the
														// notes; "0" asks only when the version differs from
														// curversion; "2" shows a data error; any other
														// status only closes the progress dialog.
														if ("1".equals(results[0])) {
															String msg;
															String content = "";
															// The notes are optional; with four fields content
															// stays empty. Statuses 0 and 1 read results[1], and
															// the Yes button reads [2] and [3], so those replies
															// need at least four fields.
															if (results.length >= 5) {
																content = results[4];
															}
															msg = "检测到翼校通的最新版本是"
																	+ results[1] + "\n\n有以下改变：\n\n"
																	+ content + "\n是否要升级？";
															new AlertDialog.Builder(
																	getActivity())
																	.setTitle("升级提示")
																	.setMessage(
																			msg)
																	.setPositiveButton(
																			"是",
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int whichButton) {
																					showWaitDialog();
																					getFile(
																							results[2],
																							results[3]);
																				}
																			})
																	.setNegativeButton(
																			"否",
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int whichButton) {
																					dialog.dismiss();
																				}
																			})
																	.show();
														}

														else if ("0"
																.equals(results[0])) {
															// Equality is a plain string comparison, so "3.2"
															// and "3.20" count as different versions and the
															// update dialog is shown.
															if (getString(R.string.curversion)
																	.equals(results[1])) {
																Toast.makeText(
																		getActivity(),
																		"已经是最新版本了",
																		2000)
																		.show();
															} else {
																String msg = "检测到翼校通的最新版本是"
																		+ results[1]
																		+ "，是否要更新？注：如不更新，部分功能将不可用！";
																new AlertDialog.Builder(
																		getActivity())
																		.setTitle(
																				"提示")
																		.setMessage(
																				msg)
																		.setPositiveButton(
																				"是",
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int whichButton) {
																						showWaitDialog();
																						getFile(
																								results[2],
																								results[3]);
																					}
																				})
																		.setNegativeButton(
																				"否",
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int whichButton) {
																						dialog.dismiss();
																					}
																				})
																		.show();
															}

														} else if ("2"
																.equals(results[0])) {
															Toast.makeText(
																	getActivity(),
																	"数据异常...BBG4",
																	2000)
																	.show();

														}
													}
												});
											}
										}
										
										@Override
										public void onBack_NOT_OK(int statusCode, String result) {
											if(getActivity()!=null)
											{
												getActivity().runOnUiThread(new Runnable() {
													public void run() {
														SetFragment.this.cancelPd();
														Toast.makeText(
																getActivity(),
																"版本检测失败..."
																		+ "BBG4 "+statusCode,
																2000)
																.show();
													}
												});
											}
										}
									});
							ppagr.getBackData();
						}
					}.start();

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Positions follow item_list1: 0 feedback, 1 activities.
	 */
	AdapterView.OnItemClickListener itemClick41 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ListView listView = (ListView) parent;

			switch (position) {
			case 0:
				
				postAction("53");
				// 意见反馈
				Intent suggestionIntent = new Intent(getActivity(),
						Suggestion.class);
				startActivity(suggestionIntent);
				getActivity().overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 1:
				// 精彩活动
				postAction("57");

				
				Intent i = new Intent(getActivity(), BootstrapWebView.class);
				// Role code is "s" when the user has the 家长 role, else "t" when it has 教师, else
				// empty. 家长 is checked first, so a user with both roles gets "s".
				String role = "";
				if (user.hasRole("家长")) {
					role = "s";
				} else if (user.hasRole("教师")) {
					role = "t";
				}

				i.putExtra(
						"url",MobileurlsBiz.getMobileurl(getActivity(),   21) + "?schoolid="
								+ user.getLoginOrgId() + "&role=" + role);
				startActivity(i);
				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener itemClick42 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ListView listView = (ListView) parent;
			// The preferences are read before the switch because the logout confirm callback below
			// writes "pwd" through this same object.
			SharedPreferences sp = getActivity().getSharedPreferences(
					"yxtData",
					android.app.Activity.MODE_PRIVATE);
			switch (position) {
			case 0:
				// 修改密码
				postAction("55");
				Intent i = new Intent();
				i.setClass(getActivity(), W13ChangePwd.class);
				i.putExtra("nogo", 1);
				// The result for request code 9918 is handled in onActivityResult, which sends the
				// user back to the login screen after a successful change.
				startActivityForResult(i, 9918);

				break;
			case 1:

				postAction("56");
				// 注销
				new AlertDialog.Builder(getActivity())
						.setTitle("提示")
						.setMessage("确定要注销账号？")
						.setPositiveButton(
								"确定",
								new android.content.DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int whichButton) {

										// Logout order: stop the message service, clear the stored
										// password in both ShareManage and yxtData, turn off
										// auto-login, empty the three cached tables, then open
										// W02Login and finish this activity.
										Intent i = new Intent(
												"cn.com.ixvelor.yxt.ReceiveMessage2015");
										getActivity().stopService(i);
										ShareManage.setPassword("");
										sp.edit()
												.putString("pwd",
														"").commit();
										ShareManage.setAutoLogin(false);
										// 清空本地的数据库情况

										DbAdapter adapter = new DbAdapter(
												getActivity());
										adapter.open();
										adapter.deleteAllDiary("t_single_unit");
										adapter.deleteAllDiary("t_multiple_unit");
										adapter.deleteAllDiary("t_HGComunicateBook");
										adapter.close();

										Intent intentLogout = new Intent(
												getActivity(), W02Login.class);
										startActivity(intentLogout);
										getActivity().finish();
									}
								})
						.setNegativeButton("取消", null).show();

				break;
			default:
				break;
			}
		}
	};

	AdapterView.OnItemClickListener itemClick43 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ListView listView = (ListView) parent;
			switch (position) {
			case 0:
				postAction("54");
				// 客服电话
				
				AlertDialog.Builder bd = new AlertDialog.Builder(getActivity());
				// The Call button uses ACTION_CALL, which dials at once rather than opening the
				// dialer, and so needs the call-phone permission in the manifest.
				bd.setIcon(R.drawable.logo2);// 设置标题栏中的Icon
				bd.setTitle("客服电话").setMessage("客服电话：400 000 0000");
				bd.setNegativeButton("关  闭", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
				bd.setPositiveButton("拨打电话", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + "4000000000"));
						getActivity().startActivity(intent);
						dialog.dismiss();
					}
				});

				final AlertDialog dialog = bd.create();
				dialog.show();
				break;
			case 1:

				// 二维码
				Intent intent = new Intent(getActivity(), CreateEWM.class);
				// Position 1 opens CreateEWM and sends no postAction code, unlike the other rows.
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The four adapters differ only in their item list and icons. getItem returns null and
	 * getItemId returns 0, so click handling depends only on the position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return item_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled convertView is reused, and every branch below sets both icons again, so a
			// reused row never keeps the previous row's images.
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.set_item, null);
			}
			ImageView imageView_left = (ImageView) view.findViewById(R.id.pic);
			ImageView imageView = (ImageView) view.findViewById(R.id.delete);
			// Icons are chosen by position. A third row in item_list would keep the default icons,
			// or the recycled view's icons, because default does nothing.
			switch (position) {
			case 0:
				imageView_left
						.setBackgroundResource(R.drawable.check_version);
				imageView.setBackgroundResource(R.drawable.infodetail);
				break;
			case 1:
				imageView_left.setBackgroundResource(R.drawable.capacity);
				imageView.setBackgroundResource(R.drawable.infodetail);
				break;
			default:
				break;
			}

			TextView textView = (TextView) view.findViewById(R.id.set_name);
			// Each row map must contain "item_name"; a missing key makes toString() throw.
			textView.setText(item_list.get(position).get("item_name")
					.toString());
			return view;
		}
	}
	/**
	 * Also sets the tv_new badge: it is hidden on row 0 and shown on row 1. Both branches set it
	 * because rows are recycled.
	 */
	private class MyAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return item_list1.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.set_item, null);
			}
			ImageView imageView_left = (ImageView) view.findViewById(R.id.pic);
			ImageView imageView = (ImageView) view.findViewById(R.id.delete);
			TextView tv_new = (TextView) view.findViewById(R.id.tv_new);
			switch (position) {
			case 0:
				imageView_left.setBackgroundResource(R.drawable.idea);
				imageView.setBackgroundResource(R.drawable.infodetail);
				tv_new.setVisibility(View.INVISIBLE);
				break;
				
			case 1:// 精彩活动
				imageView_left.setBackgroundResource(R.drawable.about_us);
				imageView.setBackgroundResource(R.drawable.infodetail);
				tv_new.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			TextView textView = (TextView) view.findViewById(R.id.set_name);
			textView.setText(item_list1.get(position).get("item_name")
					.toString());
			return view;
		}
	}

	/**
	 * Icons for change password (row 0) and logout (row 1).
	 */
	private class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return item_list2.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.set_item, null);
			}
			ImageView imageView_left = (ImageView) view.findViewById(R.id.pic);
			ImageView imageView = (ImageView) view.findViewById(R.id.delete);
			switch (position) {
			case 0:
				imageView_left.setBackgroundResource(R.drawable.information2);
				imageView.setBackgroundResource(R.drawable.infodetail);

				break;
			case 1:
				imageView_left.setBackgroundResource(R.drawable.information);
				imageView.setBackgroundResource(R.drawable.infodetail);
				break;
			default:
				break;
			}

			TextView textView = (TextView) view.findViewById(R.id.set_name);
			textView.setText(item_list2.get(position).get("item_name")
					.toString());
			return view;
		}

	}
	/**
	 * Icons for customer service (row 0) and QR code (row 1).
	 */
	private class MyAdapter3 extends BaseAdapter {

		@Override
		public int getCount() {
			return item_list3.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.set_item, null);
			}
			ImageView imageView_left = (ImageView) view.findViewById(R.id.pic);
			ImageView imageView = (ImageView) view.findViewById(R.id.delete);
			switch (position) {
			case 0:
				
				imageView_left.setBackgroundResource(R.drawable.information2);
				imageView.setBackgroundResource(R.drawable.infodetail);

				break;
			case 1:
				imageView_left.setBackgroundResource(R.drawable.ewm2);
				imageView.setBackgroundResource(R.drawable.infodetail);
				break;
			default:
				break;
			}

			TextView textView = (TextView) view.findViewById(R.id.set_name);
			textView.setText(item_list3.get(position).get("item_name")
					.toString());
			return view;
		}

	}

	/**
	 * Only calls through to the superclass; no state is saved or released here.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Toast处理
	private void showToast(final int key) {
		// Does nothing when the fragment is detached. Otherwise the toast is posted to the UI
		// thread, so callers can be on any thread.
		if(getActivity()!=null)
		{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					long toasttime0 = System.currentTimeMillis();
					String toasttext = "";
					// durtime is the Toast length flag: 1 long, 0 short. realdurtime is the
					// matching time in milliseconds used by the throttle below.
					int durtime = 1;
					int realdurtime = 2000;
					switch (key) {
					case 0:
						toasttext = "亲，你还没联网哦！";
						break;
					case 1:
						toasttext = "亲，目前已经是最新版本了哦，无需更新！";
						break;
					case 2:
						toasttext = "不是正常的URL！";
						durtime = 0;
						realdurtime = 1000;
						break;
					case 3:
						toasttext = "下载失败，请检查网络！";
						durtime = 0;
						realdurtime = 1000;
						break;
					default:
						break;
					}
					// Throttle per key. With realdurtime 2000, a toast shown at 10000 ms blocks
					// the same key until after 12200 ms: a call at 12100 is dropped and one at
					// 12300 shows. key must be 0 to 3, because it indexes the four slots of
					// toasttime.
					if (toasttime0 - toasttime[key] > realdurtime + 200) {
						Toast.makeText(getActivity(), toasttext, durtime).show();
						toasttime[key] = toasttime0;
					}
				}
			});
		}
		
	}

	/**
	 * Last show time of each toast key in milliseconds, indexed by the showToast key. A slot
	 * starts at 0, so the first toast for a key always shows.
	 */
	long[] toasttime = new long[4];// Toast距离上次多久了

	/**
	 * Needs oUserRoles and clientLogin set by step 2002. Each label is "orgname username
	 * userrole", and the one equal to the saved ShareManage choice is preselected.
	 */
	private void buildChooseDialog(Context context) {

		String cr = ShareManage.ChooseRole();
		int index = -1;

		String ritem;
		View textEntryView = LayoutInflater.from(getActivity()).inflate(
				R.layout.alert_role_bind, null);
		// 以下是选择切换角色对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(context);// 创建对话框
		builder.setIcon(R.drawable.bind);
		builder.setTitle(R.string.alert_dialog_text_bind);
		builder.setView(textEntryView);

		final Spinner mySpinner = (Spinner) textEntryView
				.findViewById(R.id.login_role); // 获取布局中Spinner控件

		// 建立数据列表
		ArrayList<String> message = new ArrayList<String>();
		for (int i = 0; i < oUserRoles.size(); i++) {
			ritem = oUserRoles.get(i).getOrgname() + " "
					+ oUserRoles.get(i).getUsername() + " "
					+ oUserRoles.get(i).getUserrole();
			message.add(ritem);
			// If two roles have the same label the later one wins, so index holds the last match.
			if (cr != null && ritem.equals(cr))
				index = i;
		}

		// 建立数组适配器
		ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, message);
		// 设置盒子的内容
		mySpinner.setAdapter(myArrayAdapter);
		// 显示上次选择的
		if (index != -1) {
			mySpinner.setSelection(index, true);
		}
		myArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				// Spinner positions match oUserRoles indexes because message was built in the same
				// loop, so wch picks the role whose label was chosen.
				int wch = mySpinner.getSelectedItemPosition();
				String choosedrole = (String) mySpinner.getSelectedItem();
				ShareManage.setChooseRole(choosedrole);
				// 选择角色后的登录动作
				UserRole role = oUserRoles.get(wch);

				
				// Sends the chosen org with the keys from getRoles; the reply comes back to
				// getInfo in the 2002 callback, which saves the new identity and restarts.
				clientLogin.selectLoginOrg(role.getUserid(), role.getOrgid(),
						keys);

			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

		// Kept in adChangeRole so getRoles can check isShowing() before opening another one.
		adChangeRole = builder.create();
		adChangeRole.show();
		builder.setCancelable(true);
	}

	/**
	 * Only request code 9918, the change-password screen, is handled. On RESULT_OK the message
	 * service is stopped and the user is sent to the login screen; any other result leaves the
	 * screen as it is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 9918:
			// 修改密码
			if (android.app.Activity.RESULT_OK == resultCode) {

				Intent i = new Intent("cn.com.ixvelor.yxt.ReceiveMessage2015");
				getActivity().stopService(i);

				Intent intentLogout = new Intent(getActivity(), W02Login.class);
				getActivity().startActivity(intentLogout);
				getActivity().finish();
			}

			break;

		}
	}
}
