/*
 * Login screen that sends the typed or stored account and password through ClientLogin and reacts
 * to its callbacks: getRoles first, then getInfo after a role is confirmed. getRoles either shows
 * a first-login password prompt or stores the role list and key and opens the role dialog in
 * ChancePosition, whose confirm listener doclick calls selectLoginOrg. getInfo stores credentials
 * and department data, then ToNext opens the main pager or, when an activity type is stored, asks
 * a server for an activity page through getActivitys. When ShareManage reports auto login,
 * onCreate logs in at once with hidden form fields and ChancePosition confirms the remembered role
 * without showing the dialog. Callback work that touches views is wrapped in runOnUiThread.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.utils.DensityUtil;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ILoginResultDealer so the ClientLogin built in onCreate, which receives this activity
 * as its second argument, can deliver getRoles and getInfo results here.
 */
public class W02Loginhg extends Activity implements ILoginResultDealer {
	private EditText txtUid;
	private EditText txtPwd;
	private Button et_login_uid_del;
	private Button et_login_pwd_del;
	private Button btnLogin;
	private CheckBox cbShowPwd;
	private CheckBox cbSavePwd;
	private ClientLogin clientLogin;
	private int errPScount;
	/**
	 * Progress dialog owned by showWaitDialog; closeWaitDialog dismisses it only when it exists
	 * and is showing.
	 */
	private ProgressDialog pd;
	private AlertDialog pd2;
	/**
	 * Role list from the latest getRoles result; doclick indexes it by spinner position, so its
	 * order must match the labels ChancePosition builds from it.
	 */
	private List<UserRole> roles;
	/**
	 * The msg value from getRoles, passed unchanged as the third argument of selectLoginOrg in
	 * doclick.
	 */
	private String key;
	private ScrollView login_scoll;
	private TextView tv_forget;
	private String forget = "找回密码";
	private boolean isResetP = false;
	UserApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		setContentView(R.layout.activity_w02_login);
		application=(UserApplication)this.getApplication();
		ShareManage.setContext(W02Loginhg.this);
		ShareManage.setnActivity(W02Loginhg.this);
		btnLogin = (Button) this.findViewById(R.id.btn_login_login);
		et_login_uid_del = (Button) this
				.findViewById(R.id.et_login_uid_del);
		et_login_pwd_del = (Button) this
				.findViewById(R.id.et_login_pwd_del);
		cbShowPwd = (CheckBox) this.findViewById(R.id.cb_login_showpwd);
		cbSavePwd = (CheckBox) this.findViewById(R.id.cb_login_autologin);
		// Mobile URL slot 100 overrides the login base URL; a value of length 0 or 1 counts as
		// unset, and BaseUrl.baseUrl[CloudUrls.OLDYXT] is used instead.
		String burl = MobileurlsBiz.getMobileurl(this, 100);
		clientLogin = new ClientLogin(burl.length() > 1 ? burl : BaseUrl.baseUrl[CloudUrls.OLDYXT],
				this);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		login_scoll = (ScrollView) findViewById(R.id.login_scoll);
		// ///////////////////////////////////////////////////////文本的下画线start
		tv_forget.setText(Html.fromHtml("<u>" + forget + "</u>"));
		tv_forget.setClickable(true);
		tv_forget.setFocusable(true);
		// ///////////////////////////////////////////////////////文本的下画线end
		txtUid = (EditText) this.findViewById(R.id.et_login_uid);
		txtPwd = (EditText) this.findViewById(R.id.et_login_pwd);
		// Must run after all findViewById calls, because it fills the fields from the stored uid
		// and pwd and attaches listeners to every one of these views; the auto-login branch below
		// then overwrites the field texts with the ShareManage values.
		setListener();
		// 自动登录
		if (ShareManage.getAutoLogin()) {
			String account = ShareManage.getAccount();
			String pwd = ShareManage.getPassword();
			cbSavePwd.setChecked(true);
			txtUid.setText(account);
			txtPwd.setText(pwd);
			clientLogin.loginByPwd(account, pwd);
			login_scoll.setVisibility(View.INVISIBLE);
		} else {
			login_scoll.setVisibility(View.VISIBLE);
		}
	}

	// 设置界面加载完之后"找回密码"文本的位置，首先获得屏幕的高度，以及文本控件的高度，用高度减去距离底部的距离，以及文本控件本身
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Recomputed on each focus gain. Top margin is screen height minus link height, converted
		// margin and status bar top; with height 1280, link height 40, margin 30 and status bar 50
		// it is 1160. Left margin is screen width minus link width minus the same margin.
		if (hasFocus) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// 获取当前布局参数
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_forget
					.getLayoutParams();
			int px = height - tv_forget.getHeight();
			// 设置单位dp转换为对应的px
			int margin = getResources().getDimensionPixelOffset(
					R.dimen.login_forget_margin);
			// The dimension is read as a pixel offset and then passed through DensityUtil.dip2px
			// before being subtracted.
			margin = DensityUtil.dip2px(this, margin);
			px -= margin;
			// 获取系统状态栏高度
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			px -= rect.top;
			params.setMargins(width - tv_forget.getWidth() - margin, px, 0, 0);

			tv_forget.setLayoutParams(params);
		}
	}

	@Override
	public void getInfo(final UserInfo info, final String errorcode,
			final String msg) {
		System.out.println("getInfo" + errorcode);
		// A non-null info means the role login succeeded; a null info sends msg to
		// dialog.alertByBackGroundThread without switching threads.
		if (info != null) {
			W02Loginhg.this.runOnUiThread(new Runnable() {
				// 在主线程中执行
				@Override
				public void run() {
					// Spaces are stripped the same way the login button strips them, so the saved
					// credentials match what was sent.
					String pwd = txtPwd.getText().toString()
							.replaceAll(" ", "");
					String account = txtUid.getText().toString()
							.replaceAll(" ", "");
					ShareManage.setPassword(pwd);
					ShareManage.setAccount(account);

					UserDetail ud = info.getDetail();
					// The first department's orgid is stored as pclassid. When getDepts is null
					// the user only sees a toast with the org type and stays on this screen.
					if (ud.getDepts() != null) {
						// //////////////////////////自定义数据存储start
						W02Loginhg.this
								.getSharedPreferences("yxtData",
										Activity.MODE_PRIVATE)
								.edit()
								.putString(
										"pclassid",
										ud.getDepts().get(0).getOrgid())
								.commit();
						W02Loginhg.this
								.getSharedPreferences("yxtData",
										Activity.MODE_PRIVATE)
								.edit()
								.putString("relateUserId",
										ud.getRelateUserId())
								.commit();
						// //////////////////////////自定义数据存储end
						ToNext(info.getLoginOrgId(), info.getUserroles());
					} else {
						Toast.makeText(W02Loginhg.this,
								ud.getOrgType() + "部门信息没有配置",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		} else {
			dialog.alertByBackGroundThread(msg, W02Loginhg.this);
		}

	}

	@Override
	public void getRoles(List<UserRole> roles, String errorcode,
			final String msg) {
		// Error code 14 is checked before roles: the credentials are saved and the first-login
		// change-password prompt appears instead of the role dialog.
		if ("14".equals(errorcode)) {
			W02Loginhg.this.runOnUiThread(new Runnable() {
				// 在主线程中执行
				@Override
				public void run() {
					String pwd = txtPwd.getText().toString()
							.replaceAll(" ", "");
					String account = txtUid.getText().toString()
							.replaceAll(" ", "");
					ShareManage.setPassword(pwd);
					ShareManage.setAccount(account);
					showWaitDialog2();
				}
			});
		} else if (roles != null) {
			// roles and key are assigned before ChancePosition is posted, because doclick reads
			// both fields when the choice is confirmed.
			this.roles = roles;
			key = msg;
			W02Loginhg.this.runOnUiThread(new Runnable() {
				// 在主线程中执行
				@Override
				public void run() {
					ChancePosition();
				}
			});
		} else {
			// 自动登录密码不正确之后，给用户现实登录页面
			if (ShareManage.getAutoLogin()) {
				W02Loginhg.this.runOnUiThread(new Runnable() {
					// 在主线程中执行
					@Override
					public void run() {
						login_scoll.setVisibility(View.VISIBLE);
					}
				});
			}
			dialog.alertByBackGroundThread(msg, W02Loginhg.this);
		}
	}

	private void setListener() {
		// 加载用户名密码
		this.txtUid.setText(this.getSharedPreferences("yxtData",
				Activity.MODE_PRIVATE).getString("uid", ""));
		this.txtPwd.setText(this.getSharedPreferences("yxtData",
				Activity.MODE_PRIVATE).getString("pwd", ""));

		// 点击删除按钮删除学号或者密码
		txtUid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_login_uid_del.setVisibility(View.VISIBLE);

				} else {
					et_login_uid_del.setVisibility(View.GONE);
				}
			}

		});
		txtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_login_pwd_del.setVisibility(View.VISIBLE);

				} else {
					et_login_pwd_del.setVisibility(View.GONE);
				}
			}

		});
		et_login_uid_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtUid.setText("");
			}
		});
		et_login_pwd_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtPwd.setText("");
			}
		});
		btnLogin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The space-stripped values are saved under uid and pwd before loginByPwd, so
				// setListener shows them again on the next launch even if this login fails.
				String uid = txtUid.getText().toString().replaceAll(" ", "");
				String pwd = txtPwd.getText().toString().replaceAll(" ", "");

				// ////////////////////////////////////////////////////////////保留登录用户名密码start
				W02Loginhg.this
						.getSharedPreferences("yxtData", Activity.MODE_PRIVATE)
						.edit().putString("uid", uid).commit();
				W02Loginhg.this
						.getSharedPreferences("yxtData", Activity.MODE_PRIVATE)
						.edit().putString("pwd", pwd).commit();
				// ////////////////////////////////////////////////////////////保留登录用户名密码end

				clientLogin.loginByPwd(uid, pwd);
			}
		});
		cbShowPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggles between plain and masked password display; setSelection then puts the
				// cursor at the stripped text length.
				if (isChecked) {
					txtPwd.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
				} else {
					txtPwd.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
				}
				String pwd = txtPwd.getText().toString().replaceAll(" ", "");
				txtPwd.setSelection(pwd.length());
			}
		});
		// The checkbox has no live effect; its state is read only when doclick runs.
		cbSavePwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports action code 33 through the application, opens ForgetActivity and
				// finishes this screen, so going back does not return to this login.
				postAction("33");
				Intent i = new Intent();
				i.setClass(W02Loginhg.this, ForgetActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Replaced on every ChancePosition call; doclick reads the selection from the spinner built
	 * most recently.
	 */
	Spinner mySpinner;

	/**
	 * Confirm handler for the role dialog, also called directly during auto login. The auto-login
	 * flag follows the remember checkbox. The chosen role is looked up by spinner position, and
	 * its label replaces the remembered label. When selectLoginOrg succeeds and the label differs
	 * from the previous one, the table t_HGComunicateBook is emptied. For example, switching from
	 * label "A B 教师" to "A C 家长" clears it, while choosing "A B 教师" again keeps it.
	 */
	DialogInterface.OnClickListener doclick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 获取用户是否自动登录标识
			// 只有勾选自动登录的用户才有权限进行自动登录
			if (cbSavePwd.isChecked()) {
				ShareManage.setAutoLogin(true);
			} else {
				ShareManage.setAutoLogin(false);
			}

			// 获取选择对象的下标
			int wch = mySpinner.getSelectedItemPosition();
			String choosedrole = (String) mySpinner.getSelectedItem();
			String beforeChooseRole = ShareManage.ChooseRole();
			ShareManage.setChooseRole(choosedrole);
			UserRole role = roles.get(wch);
			boolean isLoaded = clientLogin.selectLoginOrg(role.getUserid(),
					role.getOrgid(), key);
			System.out.println("isLoaded");
			// 用户登陆失败
			if (!isLoaded) {
				// 自动登录失败，切换弹出登录窗口
				login_scoll.setVisibility(View.VISIBLE);
				if (cbSavePwd.isChecked()) {
					Toast.makeText(getApplicationContext(),
							"自动登录失败，请尝试手动登录", Toast.LENGTH_LONG).show();
				}
			} else {
				if (!choosedrole.equals(beforeChooseRole)) {
					// 清除缓存
					DbAdapter adapter = new DbAdapter(W02Loginhg.this);
					adapter.open();
					adapter.deleteAllDiary("t_HGComunicateBook");
					adapter.close();
				}
			}
		}
	};

	/**
	 * Builds one label per role as orgname, username and userrole joined by single spaces. This is
	 * the same text doclick stores with setChooseRole, so a remembered label preselects its row.
	 * If several rows match, the last one wins; with no match index stays -1 and the spinner keeps
	 * its first item.
	 */
	private void ChancePosition() {

		ArrayList<String> itemPu = new ArrayList<String>();
		String cr = ShareManage.ChooseRole();
		int index = -1;
		for (int i = 0; i < roles.size(); i++) {

			String ritem = roles.get(i).getOrgname()
					+ " "
					+ roles.get(i).getUsername()
					+ " "
					+ roles.get(i).getUserrole();
			itemPu.add(ritem);
			if (cr != null && ritem.equals(cr)) {
				index = i;
			}
		}

		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.alert_role_bind,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.bind);
		builder.setTitle(R.string.alert_dialog_text_bind);
		builder.setView(textEntryView);

		mySpinner = (Spinner) textEntryView.findViewById(R.id.login_role);

		ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itemPu);
		mySpinner.setAdapter(myArrayAdapter);
		if (index != -1) {
			mySpinner.setSelection(index, true);
		}
		// setDropDownViewResource设置菜单显示样式
		myArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Create is called explicitly so the dialog object can be handed to doclick in the
		// auto-login case without being shown.
		DialogInterface dialogbak = builder.setPositiveButton("确定", doclick)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).create();
		builder.setCancelable(true);
		// During auto login the dialog is never shown: doclick runs directly, so the role used is
		// the preselected one or the first item. With the remembered label at index 2,
		// roles.get(2) is selected.
		if (ShareManage.getAutoLogin()) {
			// 自动登录过程中不显示登录界面
			login_scoll.setVisibility(View.GONE);
			tv_forget.setText("自动登录中...");
			tv_forget.setClickable(false);
			doclick.onClick(dialogbak, 0);
		} else if(!W02Loginhg.this.isFinishing()){
			((Dialog) dialogbak).show();
		}
	}

	/**
	 * An empty stored activity type opens the pager with schoolid and role extras, hides the
	 * keyboard for both fields and finishes this screen. Any other value delegates to
	 * getActivitys, which chooses the destination after a server call.
	 */
	private void ToNext(String schoolid, String role) {
		// 读取活动类型
		String activitytype = this.getSharedPreferences("yxtData",
				Activity.MODE_PRIVATE).getString("activitytype", "");
		if ("".equals(activitytype)) {
			Intent intent = new Intent(W02Loginhg.this,
					FragmentPagerActivity.class);
			intent.putExtra("schoolid", schoolid);
			intent.putExtra("role", role);
			startActivity(intent);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtUid.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(txtPwd.getWindowToken(), 0);
			W02Loginhg.this.finish();
		} else {
			getActivitys(activitytype, schoolid, role);
		}
	}

	/**
	 * 通过post传值过去，获取活动页面链接
	 * 
	 * @param activitytype
	 *            活动类型。
	 * @param schoolid
	 *            学校id
	 * @param role
	 *            用户角色
	 */
	private void getActivitys(String activitytype, String schoolid, String role) {
		// Mobile URL slot 2 supplies the activity endpoint; a value of length 0 or 1 falls back to
		// the fixed address.
		String baseUrl = MobileurlsBiz.getMobileurl(this, 2);
		baseUrl = baseUrl.length() > 1 ? baseUrl : "http://203.0.113.58:8881/bbzx/servlet/HuoDongServlet";
		String[] keys = { "schoolid", "role" };
		String role1 = "";
		// Role mapping: exactly 家长 gives s, any role containing 教师 gives t, and anything else
		// sends an empty string.
		if ("家长".equals(role)) {
			role1 = "s";
		} else if (role.contains("教师")) {
			role1 = "t";
		}
		String[] vals = { schoolid, role1 };
		// The stored activityid has the form id_count; for 42_3, activityid becomes 42 and
		// aidcount 3. When nothing is stored the count defaults to 3 and the id is empty.
		String activityid0 = this.getSharedPreferences("yxtData",
				Activity.MODE_PRIVATE).getString("activityid", "");
		String activityid1 = "";
		int aidcount0 = 3;
		if (!"".equals(activityid0)) {
			String aidcount1 = activityid0.split("_")[1];
			activityid1 = activityid0.split("_")[0];
			aidcount0=Integer.parseInt(aidcount1);
		}
		final int aidcount = aidcount0;
		final String activityid = activityid1;
		System.out.println(activityid);
		PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals,
				baseUrl, new IpostResultCallBack() {
					@Override
					public void onNetErr() {
						W02Loginhg.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getBaseContext(),
										"网络异常，请稍后再试...HQHD",
										Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onBack_OK(int statusCode, String result) {
						// A result of 8 characters or fewer, or null, is treated as a failed load.
						// Otherwise the first element of a JSON array is read, and iscode 1 means
						// url and id are present.
						if (result != null && result.length() > 8) {
							// 判断链接对应数据状态
							String iscode = null;
							System.out.println(result);
							JSONObject jo = null;
							String toUrl = null;
							try {
								jo = (JSONObject) new JSONArray(result).get(0);
								iscode = jo.getString("iscode");
								if ("1".equals(iscode)) {
									// 有数据
									toUrl = jo.getString("url");
									String aid = jo.getString("id");
									int abak = 3;
									// Countdown per activity id: a repeated id lowers the count by
									// one, and at 0 the page is skipped and 0 is stored again; a
									// new id resets the count to 3. Stored 42_1 with id 42 becomes
									// 42_0, and the next login skips the page. Id 7 instead stores
									// 7_3.
									if (activityid.equals(aid)) {
										if (aidcount == 0) {
											// 取消当前活动进入活动之前的一页
											toUrl = null;
											abak = 0;
										} else {
											abak = aidcount - 1;
										}
									}
									W02Loginhg.this.getSharedPreferences(
											"yxtData", Activity.MODE_PRIVATE)
											.edit()
											.putString("activityid",
													aid+"_"+abak)
											.commit();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// Any JSON error drops the URL, so the pager opens directly.
								toUrl = null;
							}

							Intent intent = new Intent(W02Loginhg.this,
									FragmentPagerActivity.class);
							String toActivity = "cn.com.ixvelor.yxt.fragments.FragmentPagerActivity";
							// With a URL, BootstrapWebView opens it and gets the pager's fully
							// qualified class name as toActivity; without one the pager itself is
							// started.
							if (toUrl != null) {
								intent = new Intent(W02Loginhg.this,
										BootstrapWebView.class);
								intent.putExtra("toActivity", toActivity);
								intent.putExtra("url", toUrl);
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(txtUid.getWindowToken(), 0);
							imm.hideSoftInputFromWindow(txtPwd.getWindowToken(), 0);
							startActivity(intent);
						} else {
							// The short or null result branch only shows a toast, so the user
							// stays on the login screen.
							W02Loginhg.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getBaseContext(), "活动页面加载失败，请重试",
											Toast.LENGTH_LONG).show();
								}
							});
						}

					}

					@Override
					public void onBack_NOT_OK(final int statusCode, String result) {
						W02Loginhg.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(getBaseContext(),
										"服务异常，请稍后再试...HQHD " + statusCode,
										Toast.LENGTH_LONG).show();
							}
						});
					}
				});
		// Starts the request; every outcome arrives through the callback above.
		ppagr.getBackData();
	}

	/**
	 * 关闭加载对话框
	 */
	public void closeWaitDialog() {
		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Any earlier dialog is closed first, so pd holds at most one open dialog; a null message
	 * shows 等待更新... instead.
	 */
	public void showWaitDialog(String msgs) {
		closeWaitDialog();
		pd = new ProgressDialog(this);
		String showmsg = "等待更新...";
		if (msgs != null) {
			showmsg = msgs;
		}
		pd.setMessage(showmsg);
		pd.setIndeterminate(true);
		pd.setCancelable(true);

		pd.show();
	}

	/**
	 * The single button opens W13ChangePwd without finishing this activity.
	 */
	public void showWaitDialog2() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("这是您第一次登录翼校通系统，请在密码修改页修改密码!")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent ai = new Intent(W02Loginhg.this,
										W13ChangePwd.class);
								startActivity(ai);
							}
						}).show();

	}

	/**
	 * 通过Application提交操作代码
	 * 
	 * @param code
	 *            操作code
	 */
	public void postAction(String code) {
		application.postAction(code);
	}
}
