/*
 * Signs a user in and routes them to the next screen. Credentials go to ClientLogin.loginByPwd,
 * and the results come back through the ILoginResultDealer callbacks. getRoles stores the role
 * list and key, and ChancePosition turns the roles into a spinner dialog. Its handler doclick
 * calls selectLoginOrg with the chosen role. A non-null UserInfo in getInfo leads to ToNext, which
 * opens FragmentPagerActivity directly or first asks getActivitys whether to show a web page. The
 * fields roles, key and mySpinner are shared across these steps, so doclick may only run after
 * getRoles and ChancePosition have filled them; stored auto-login credentials skip the manual
 * steps.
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
import cn.com.evdevan.android.login.model.UserRole;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.DensityUtil;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.always.application.UserApplication;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W02LoginB extends Activity implements ILoginResultDealer {
	private Button et_login_uid_del;
	private Button et_login_pwd_del;
	private CheckBox cbShowPwd;
	private CheckBox cbSavePwd;
	private Button btnLogin;
	private ClientLogin clientLogin;
	private EditText txtUid;
	private EditText txtPwd;
	private ScrollView login_scoll;
	private ProgressDialog pd;
	private AlertDialog pd2;
	private int errPScount;
	/**
	 * Set in getRoles; its order matches the spinner items built in ChancePosition, so doclick can
	 * index it by spinner position.
	 */
	private List<UserRole> roles;
	/**
	 * Recreated on each ChancePosition call and read by doclick to pick the role.
	 */
	Spinner mySpinner;
	/**
	 * The msg string received with the roles in getRoles, later passed unchanged to
	 * selectLoginOrg.
	 */
	private String key;
	private TextView tv_forget;
	private String forget = "找回密码";
	private boolean isResetP = false;// 是否通过找回登录
	UserApplication application = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w02_login);
		application = (UserApplication) getApplication();
		// ShareManage gets this activity as context before any of its getters are read below.
		ShareManage.setContext(this);
		ShareManage.setnActivity(this);
		btnLogin = (Button) findViewById(R.id.btn_login_login);
		et_login_uid_del = (Button) findViewById(R.id.et_login_uid_del);
		et_login_pwd_del = (Button) findViewById(R.id.et_login_pwd_del);
		cbShowPwd = (CheckBox) findViewById(R.id.cb_login_showpwd);
		cbSavePwd = (CheckBox) findViewById(R.id.cb_login_autologin);
		// This activity is the result dealer, so login outcomes arrive in getInfo and getRoles
		// rather than as return values.
		clientLogin = new ClientLogin(MobileurlsBiz.getMobileurl(this, 100), this);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		login_scoll = (ScrollView) findViewById(R.id.login_scoll);
		tv_forget.setText(Html.fromHtml("<u>" + forget + "</u>"));
		tv_forget.setClickable(true);
		tv_forget.setFocusable(true);

		txtUid = (EditText) findViewById(R.id.et_login_uid);
		txtPwd = (EditText) findViewById(R.id.et_login_pwd);
		// setListener fills the fields from the "uid" and "pwd" preferences; the auto-login branch
		// below then overwrites them with the ShareManage account and password.
		setListener();

		// 判断为自动登陆
		boolean autoLogin = ShareManage.getAutoLogin();
		// Auto-login submits the stored credentials at once and hides the form; getRoles and
		// doclick make it visible again on failure.
		if (autoLogin) {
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

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Pins tv_forget near the bottom-right once the window has focus and view sizes are known.
		// For example, a 1080x1920 display, a 200x60 label, a margin of 30 after conversion and
		// rect.top 72 give left 1080-200-30=850 and top 1920-60-30-72=1758.
		if (hasFocus) {
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_forget
					.getLayoutParams();
			int px = height - tv_forget.getHeight();
			int margin = getResources().getDimensionPixelOffset(
					R.dimen.login_forget_margin);

			margin = DensityUtil.dip2px(this, margin);
			px -= margin;
			Rect rect = new Rect();
			this.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(rect);
			// The margins are measured inside the content area, so the height above the visible
			// frame (rect.top) is taken off.
			px -= rect.top;
			params.setMargins(width - tv_forget.getWidth() - margin, px, 0, 0);

			tv_forget.setLayoutParams(params);
		}
	}

	@Override
	public void getInfo(UserInfo info, String errorcode, String msg) {
		System.out.println("getInfo" + errorcode);
		// A non-null info means the org login succeeded; the work runs on the UI thread because it
		// reads and changes views.
		if (info != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Spaces are stripped just as in the login click handler, so the saved account
					// matches what was submitted.
					String pwd = txtPwd.getText().toString().replaceAll(" ", "");
					String account = txtUid.getText().toString()
							.replaceAll(" ", "");

					ShareManage.setPassword(pwd);
					ShareManage.setAccount(account);

					UserDetail ud = info.getDetail();
					// Only the first department's orgid is kept, as "pclassid". With no
					// departments the user stays on this screen and sees a toast.
					if (ud.getDepts() != null) {

						getSharedPreferences("yxtData", 0)
								.edit()
								.putString("pclassid",
										ud.getDepts().get(0).getOrgid())
								.commit();
						getSharedPreferences("yxtData", 0)
								.edit()
								.putString("relateUserId",
										ud.getRelateUserId()).commit();
						ToNext(info.getLoginOrgId(), info.getUserroles());
					} else
						Toast.makeText(W02LoginB.this,
								ud.getOrgType() + "部门信息没有配置", Toast.LENGTH_LONG)
								.show();
				}
			});
		} else {
			// On failure msg is shown through the dialog helper's background-thread alert.
			dialog.alertByBackGroundThread(msg, W02LoginB.this);
		}
	}

	@Override
	public void getRoles(List<UserRole> roles, String errorcode, String msg) {
		if ("14".equals(errorcode))// 首次登录，提醒修改密码
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String pwd = txtPwd.getText().toString().replaceAll(" ", "");
					String account = txtUid.getText().toString()
							.replaceAll(" ", "");
					ShareManage.setPassword(pwd);
					ShareManage.setAccount(account);
					showWaitDialog2();
				}
			});
		} else if (roles != null) {
			// On this path msg carries the key that selectLoginOrg needs later.
			this.roles = roles;
			this.key = msg;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ChancePosition();
				}
			});
		} else {
			// On failure, a form hidden by auto-login is shown again so the user can retry by
			// hand.
			if (ShareManage.getAutoLogin())
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						login_scoll.setVisibility(View.VISIBLE);
					}
				});
			dialog.alertByBackGroundThread(msg, W02LoginB.this);
		}
	}

	/**
	 * Pre-fills both fields and wires the handlers. Each clear button is visible only while its
	 * field has focus.
	 */
	private void setListener() {
		txtUid.setText(getSharedPreferences("yxtData", 0).getString("uid", ""));
		txtPwd.setText(getSharedPreferences("yxtData", 0).getString("pwd", ""));

		txtUid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)
					et_login_uid_del.setVisibility(View.VISIBLE);
				else
					et_login_uid_del.setVisibility(View.GONE);
			}
		});

		txtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (hasFocus)
					et_login_pwd_del.setVisibility(View.VISIBLE);
				else
					et_login_pwd_del.setVisibility(View.GONE);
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

		// Saves the trimmed uid and pwd to the "yxtData" preferences before logging in; the answer
		// arrives asynchronously in getRoles.
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String uid = txtUid.getText().toString().replaceAll(" ", "");
				String pwd = txtPwd.getText().toString().replaceAll(" ", "");
				getSharedPreferences("yxtData", 0).edit()
						.putString("uid", uid).commit();
				getSharedPreferences("yxtData", 0).edit()
						.putString("pwd", pwd).commit();
				clientLogin.loginByPwd(uid, pwd);
			}
		});

		cbShowPwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked)
							txtPwd.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
						else
							txtPwd.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
						// The cursor goes to the length of the text with spaces removed; for text
						// without spaces that is the end.
						String pwd = txtPwd.getText().toString()
								.replaceAll(" ", "");
						txtPwd.setSelection(pwd.length());
					}
				});

		// The checkbox state is only read later, in doclick.
		cbSavePwd
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		tv_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports code "33" through the application, then opens ForgetActivity and
				// finishes this screen.
				postAction("33");
				Intent i = new Intent();
				i.setClass(W02LoginB.this, ForgetActivity.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Positive-button handler of the role dialog, which ChancePosition also calls directly during
	 * auto-login. It saves the auto-login flag from the save checkbox, records the chosen role
	 * label and selects the org with the key from getRoles.
	 */
	DialogInterface.OnClickListener doclick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			if (cbSavePwd.isChecked()) {
				ShareManage.setAutoLogin(true);
			} else
				ShareManage.setAutoLogin(false);
			int wch = mySpinner.getSelectedItemPosition();
			String choosedrole = (String) mySpinner.getSelectedItem();
			// The previous label is read before it is overwritten so the two can be compared
			// below.
			String beforeChooseRole = ShareManage.ChooseRole();
			ShareManage.setChooseRole(choosedrole);
			UserRole role = roles.get(wch);
			String account = txtUid.getText().toString().replaceAll(" ", "");
			boolean isLoaded = clientLogin.selectLoginOrg(role.getUserid(),
					role.getOrgid(), key);
			System.out.println("isLoaded");
			if (isLoaded) {
				// 切换用户了，应当清空表t_HGComunicateBook数据
				if(!choosedrole.equals(beforeChooseRole)){
					DbAdapter dba = new DbAdapter(W02LoginB.this);
					dba.open();
					dba.deleteAllDiary("t_HGComunicateBook");
					dba.close();
				}
				
			} else {

				// On failure the form is shown again; the toast appears only when the save
				// checkbox is ticked.
				login_scoll.setVisibility(View.VISIBLE);
				if (cbSavePwd.isChecked())
					Toast.makeText(getApplicationContext(), "自动登录失败，请尝试手动登录",
							Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Builds one label "orgname username userrole" per role and preselects the label equal to the
	 * last chosen role. For example, with two roles whose second label matches the stored choice,
	 * index becomes 1; with no match the spinner keeps position 0.
	 */
	private void ChancePosition() {
		ArrayList<String> itemPu = new ArrayList<String>();
		String cr = ShareManage.ChooseRole();
		int index = -1;
		for (int i = 0; i < roles.size(); i++) {
			String ritem = roles.get(i).getOrgname() + " "
					+ roles.get(i).getUsername() + " "
					+ roles.get(i).getUserrole();
			itemPu.add(ritem);
			if ((cr != null) && ritem.equals(cr)) {
				index = i;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.alert_role_bind, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.bind);
		builder.setTitle(R.string.alert_dialog_text_bind);
		builder.setView(textEntryView);
		mySpinner = (Spinner) textEntryView.findViewById(R.id.login_role); //找到所需要的ID
		ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(
				W02LoginB.this, android.R.layout.simple_spinner_item,
				(List<String>) itemPu);
		mySpinner.setAdapter(myArrayAdapter);
		if (index != -1) {
			mySpinner.setSelection(index, true);
		}
		myArrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		DialogInterface dialogbak = (Dialog) builder
				.setPositiveButton("确定", doclick)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).create();
		builder.setCancelable(true);
		// In auto-login the dialog is built but never shown; doclick runs with the spinner's
		// current selection, which is the remembered role or the first one.
		if (ShareManage.getAutoLogin()) {
			login_scoll.setVisibility(View.GONE);
			tv_forget.setText("自动登录中...");
			tv_forget.setClickable(false);
			doclick.onClick(dialogbak, 0);
		} else {
			// The dialog is not shown once the activity is finishing.
			if (!isFinishing())
				((Dialog) dialogbak).show();
		}
	}


	/**
	 * An empty "activitytype" preference goes straight to FragmentPagerActivity, hides the
	 * keyboard and finishes. Any other value goes through getActivitys first.
	 */
	private void ToNext(String schoolid, String role) {
		String  activitytype= getSharedPreferences("yxtData", 0).getString("activitytype",
				"");
		if("".equals(activitytype)){
			Intent intent = new Intent(W02LoginB.this,
					FragmentPagerActivity.class);
			intent.putExtra("schoolid", schoolid);
			intent.putExtra("role", role);
			startActivity(intent);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(txtUid.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(txtPwd.getWindowToken(), 0);
			
			finish();
			
		}else{
			getActivitys(activitytype,schoolid,role);
		}
		
	}

	private void getActivitys(String activitytype, final String schoolid,
			final String role) {
		String baseUrl = MobileurlsBiz.getMobileurl(this, 2);
		// When the stored URL has one character or fewer, a fixed URL is used instead.
		baseUrl = baseUrl.length() > 1 ? baseUrl : "http://203.0.113.10:8881/bbzx/servlet/HuoDongServlet";
		String[] keys = { "schoolid", "role" };

		String role1 = "";
		// "家长" maps to "s", any role containing "教师" maps to "t" and anything else to an empty
		// string.
		if ("家长".equals(role)) {
			role1 = "s";
		} else if (role.contains("教师")) {
			role1 = "t";
		}
		String[] vals = { schoolid, role1 };
		String activityid0 = getSharedPreferences("yxtData", 0).getString("activityid",
				"");
		String activityid1="";
		int aidcount0 = 3;
		// The "activityid" preference holds "id_count"; with none saved the count starts at 3.
		if (!"".equals(activityid0)) {
			String aidcount1 = activityid0.split("_")[1];
			activityid1 = activityid0.split("_")[0];
			aidcount0 = Integer.parseInt(aidcount1);
		}
		final int aidcount = aidcount0;
		final String activityid = activityid1;
		System.out.println(activityid);
		PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals,
				baseUrl, new IpostResultCallBack() {
					@Override
					public void onNetErr() {
						// 网络错误
						W02LoginB.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(W02LoginB.this.getBaseContext(),
										"网络异常，请稍后再试", Toast.LENGTH_LONG).show();
							}
						});
					}

					@Override
					public void onBack_OK(int statusCode, String result) {
						// Replies of 8 characters or fewer count as a failed load.
						if (result != null && result.length() > 8) {
							System.out.println(result);
							String toUrl = null;
							try {
								JSONArray jr = new JSONArray(result);
								JSONObject jo = (JSONObject) jr.get(0);
								String iscode = jo.getString("iscode");
								if ("1".equals(iscode)) {
									toUrl = jo.getString("url");
									String aid = jo.getString("id");
									int abak = 3;
									// Limits how often the same activity page appears. Starting
									// with nothing saved and server id "8", the saved value goes
									// "8_3", "8_2", "8_1", "8_0" over four logins with the page
									// shown each time. On the fifth login the count is 0, so toUrl
									// becomes null and FragmentPagerActivity opens instead.
									if (activityid.equals(aid)) {
										if (aidcount == 0) {
											toUrl = null;
											abak = aidcount;
										} else {
											abak = aidcount - 1;
										}
									}
									getSharedPreferences("yxtData", 0).edit().putString("activityid", aid+"_"+abak).commit();
								} else {
									toUrl = null;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								toUrl = null;
							}
							// FragmentPagerActivity is the default. With a URL, BootstrapWebView
							// opens instead and receives the page URL and that activity's class
							// name as extras.
							Intent intent = new Intent(W02LoginB.this,
									FragmentPagerActivity.class);
							String toActivity = "cn.com.ixvelor.yxt.fragments.FragmentPagerActivity";
							if (toUrl != null) {
								intent = new Intent(W02LoginB.this,
										BootstrapWebView.class);
								intent.putExtra("toActivity", toActivity);
								intent.putExtra("url", toUrl);
							}
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									txtUid.getWindowToken(), 0);
							imm.hideSoftInputFromWindow(
									txtPwd.getWindowToken(), 0);
							startActivity(intent);

						} else {
							W02LoginB.this.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											W02LoginB.this.getBaseContext(),
											"活动页面加载失败，请重试", Toast.LENGTH_LONG)
											.show();
								}
							});
						}
					}

					@Override
					public void onBack_NOT_OK(int statusCode, String result) {
						W02LoginB.this.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(W02LoginB.this.getBaseContext(),
										"服务异常，请稍后再试", Toast.LENGTH_LONG).show();
							}
						});
					}
				});
		// Starts the request. The callbacks post their toasts with runOnUiThread.
		ppagr.getBackData();
	}
	
	public void closeWaitDialog() {
		if (pd != null && pd.isShowing())
			pd.dismiss();
	}
	
	/**
	 * Any earlier progress dialog is closed first, so pd refers to at most one open dialog. A null
	 * msgs uses the default text.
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
	 * Prompt for code "14" from getRoles. "是" opens W13ChangePwd without finishing this activity.
	 */
	public void showWaitDialog2() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("这是您第一次登录翼校通系统，请在密码修改页修改密码!")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent ai = new Intent(W02LoginB.this, W13ChangePwd.class);// 修改密码
						startActivity(ai);
					}
				}).show();
	}

	/**
	 * Forwards the code to UserApplication.postAction.
	 */
	public void postAction(String code) {
		application.postAction(code);
	}
}
