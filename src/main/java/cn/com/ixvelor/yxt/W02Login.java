/*
 * Runs the login screen: it refreshes the server URL table, signs the user in with a password,
 * lets them pick one of their roles, then opens either a promotional web page or the main pager
 * screen. A login starts either from the button or automatically in onCreate, and both paths post
 * message 2000 to mHandler. Message 2000 fetches and stores the URL list, 2001 rebuilds
 * clientLogin, and 2002 or 2003 call loginByPwd. ClientLogin then calls back getRoles, the doclick
 * role choice calls selectLoginOrg, and getInfo leads to getActivitys and goNext. Credentials and
 * profile values are shared through ShareManage and the "yxtData" preferences file.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.CloudUrls;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.fragments.FragmentPagerActivity;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.ixvelor.yxt.network2015.APINetBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;
import cn.com.zxing.always.MipcaActivityCapture;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ILoginResultDealer for ClientLogin, so getRoles and getInfo are where the server's
 * login answers arrive.
 */
public class W02Login extends Activity implements ILoginResultDealer {

    private EditText txtUid;
    private EditText txtPwd;
    private Button btnLogin;

    private CheckBox cbShowPwd;
    private CheckBox cbSavePwd;

    /**
     * Stays null until message 2001 builds it from the freshly read base URL, so no login call may
     * be made before the 2000/2001 sequence has run.
     */
    private ClientLogin clientLogin;

    /**
     * Holds the roles list from the last getRoles call; doclick indexes it by spinner position, so
     * it must stay in the same order as the spinner labels built in ChancePosition.
     */
    private List<UserRole> roles;

    /**
     * Holds the msg string that came with the roles in getRoles, and passes it unchanged to
     * selectLoginOrg for the chosen role.
     */
    private String key;
    private ProgressDialog pd;

    /**
     * Assigned each time ChancePosition inflates the role dialog; doclick reads its current
     * selection even when the dialog is never shown.
     */
    Spinner mySpinner;

    private String forget = "找回密码";

    private TextView tv_forget;

    UserApplication application = null;

    private ScrollView login_scoll;
    private Button et_login_uid_del;
    private Button et_login_pwd_del;

    /**
     * Base URL read from MobileurlsBiz; it is read once in onCreate and again in 2001 after the
     * URL table has been refreshed.
     */
    private String burl;

    /**
     * Guards the login button against double taps from the moment 2000 is posted until 2003 has
     * issued the login request.
     */
    private boolean isPressed = false;

    /**
     * Set from the "ischool" flag in the activity response and persisted by goNext as
     * "sunnyschool".
     */
    private boolean isSunnySchool = false;

    /**
     * Created on the thread that builds the activity, so every case runs there in posting order;
     * background callbacks use sendMessage to get back onto it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Fetches the URL table from the server; msg.obj carries whether this is an
                // automatic login, and that flag is passed on to 2001.
                case 2000:
                    final boolean isAuto2000 = (Boolean) msg.obj;
                    String[] jsonvalues = {"ALL", "0"};
                    APINetBiz apinb = new APINetBiz(jsonvalues, new iPostToServer() {
                        @Override
                        public void onBack_OK(String result) {
                        }

                        @Override
                        public void onEnd(final int statusCode, String result) {
                            // onEnd handles every outcome; the Toasts go through runOnUiThread
                            // because this callback is not assumed to be on the UI thread.
                            APKHelper.PrintDebug("2000 " + statusCode + result);
                            if (statusCode == 200) {
                                // Only a 200 response whose text contains "urls" is parsed, and
                                // only a body array of exactly one element is stored; anything
                                // else leaves the previously saved URLs in place.
                                if (result != null && result.contains("urls")) {
                                    JSONArray body = null;
                                    JSONArray urls = null;
                                    try {
                                        JSONObject jo = new JSONObject(result);
                                        if (jo != null) {
                                            body = jo.getJSONArray("body");
                                        }
                                        if (body != null && body.length() == 1) {
                                            JSONObject urlsObje = body.getJSONObject(0);
                                            if (urlsObje != null) {
                                                urls = urlsObje.getJSONArray("urls");
                                            }

                                            //表入库
                                            MobileurlsBiz.saveMobileurls(W02Login.this, urls);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (statusCode != -1) {
                                // Any status other than 200 and -1 is reported with its code, for
                                // example "...重试...500", while -1 is treated as a network failure
                                // with a separate message.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(W02Login.this, "获取学校接口数据失败,请重试..." + statusCode, Toast.LENGTH_LONG).show();
                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(W02Login.this, "网络异常...", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                            // Message 2001 is sent whether or not the fetch succeeded, so login
                            // always goes ahead, falling back to the URLs stored earlier when the
                            // refresh failed.
                            Message msn = new Message();
                            msn.what = 2001;
                            msn.obj = isAuto2000;
                            mHandler.sendMessage(msn);
                        }
                    });
                    apinb.start();
                    break;
                // The 2002/2003 message posted by WriteCloudUrlsBaseurlBySP(boolean) is only
                // queued, so clientLogin is assigned below before that message is handled.
                case 2001:
                    //得到baseurl
                    burl = MobileurlsBiz.getMobileurl(W02Login.this, 100);
                    boolean isAuto2001 = (Boolean) msg.obj;
                    WriteCloudUrlsBaseurlBySP(isAuto2001);
                    clientLogin = new ClientLogin(burl, W02Login.this);
                    break;

                case 2002:
                    // Automatic login uses the account and password held by ShareManage and ticks
                    // the save box, so doclick keeps auto-login switched on.
                    closeWaitDialog();
                    String account = ShareManage.getAccount();
                    String pwd = ShareManage.getPassword();
                    cbSavePwd.setChecked(true);
                    txtUid.setText(account);
                    txtPwd.setText(pwd);
                    clientLogin.loginByPwd(account, pwd);
                    // The form is hidden during automatic login; getRoles or doclick make it
                    // visible again if the login fails.
                    login_scoll.setVisibility(View.INVISIBLE);
                    break;

                case 2003:
                    closeWaitDialog();
                    // replaceAll removes every space, not just leading and trailing ones, so "ab
                    // c" is sent and saved as "abc".
                    String uid1 = txtUid.getText().toString().replaceAll(" ", "");
                    String pwd1 = txtPwd.getText().toString().replaceAll(" ", "");
                    // Saves the typed credentials before the request so that setListener can
                    // prefill the fields next time, whatever the outcome.
                    SharedPreferences.Editor edit = getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit();
                    edit.putString("uid", uid1);
                    edit.putString("pwd", pwd1);
                    edit.commit();
                    clientLogin.loginByPwd(uid1, pwd1);
                    // Re-enables the login button once the request has been issued; the result
                    // arrives later through getRoles.
                    isPressed = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Reads the stored base URL before anything else, from the table saved by an earlier run.
        burl = MobileurlsBiz.getMobileurl(this, 100);
        CommunicateWithServer.loadCurUser(W02Login.this, UserLoginInfo.class);

        setContentView(R.layout.activity_w02_login);

        application = (UserApplication) getApplication();

        // ShareManage is given this activity as context before any of its getters or setters are
        // used below.
        ShareManage.setContext(this);
        ShareManage.setnActivity(this);

        btnLogin = (Button) findViewById(R.id.btn_login_login);
        et_login_uid_del = (Button) findViewById(R.id.et_login_uid_del);
        et_login_pwd_del = (Button) findViewById(R.id.et_login_pwd_del);
        bt_ewm_search = (Button) findViewById(R.id.bt_ewm_search);
        cbShowPwd = (CheckBox) findViewById(R.id.cb_login_showpwd);
        cbSavePwd = (CheckBox) findViewById(R.id.cb_login_autologin);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        login_scoll = (ScrollView) findViewById(R.id.login_scoll);
        // Wraps the label in <u> tags through Html.fromHtml so it is shown underlined, like a
        // link.
        tv_forget.setText(Html.fromHtml("<u>" + forget + "</u>"));
        tv_forget.setClickable(true);
        tv_forget.setFocusable(true);
        txtUid = (EditText) findViewById(R.id.et_login_uid);
        txtPwd = (EditText) findViewById(R.id.et_login_pwd);

        setListener();

        // With auto-login on, the form stays hidden and the 2000 flow runs with obj true, ending
        // in message 2002 instead of 2003.
        if (ShareManage.getAutoLogin()) {//自动登陆时,先更新接口数据再登录
            showWaitDialog("接口数据更新中...");
            Message msn = new Message();
            msn.what = 2000;
            msn.obj = true;
            mHandler.sendMessage(msn);
        } else {
            login_scoll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 此方法中，自动存入baseurl和cloudurls
     */
    private void WriteCloudUrlsBaseurlBySP() {
        SharedPreferences sp = getSharedPreferences("yxtData", Context.MODE_PRIVATE);
        String[] codes = CloudUrls.getCodes();
        int i;
        for (i = 0; i < codes.length; i++) {
            String code = codes[i];
            String url = sp.getString("mobileurls" + code, null);
            if (url != null && url.length() > 6) {
                CloudUrls.setUrl(i, url);
                APKHelper.PrintDebug(CloudUrls.getUrl(i));
            }
        }

        // BaseUrl slots are offset by 100, so the code at position 0 of BaseUrl.getCodes() is
        // written to slot 100, the code at position 1 to slot 101, and so on.
        codes = BaseUrl.getCodes();
        for (i = 0; i < codes.length; i++) {
            String code = codes[i];
            String url = sp.getString("mobileurls" + code, null);
            if (url != null && url.length() > 6) {
                BaseUrl.setUrl(i + 100, url);
            }
        }
    }

    /**
     * 根据是否自动登录，发送对应的登录消息
     */
    private void WriteCloudUrlsBaseurlBySP(boolean isAuto) {
        if (isAuto) {
            mHandler.sendEmptyMessage(2002);
        } else {
            mHandler.sendEmptyMessage(2003);
        }
    }

    /*接口回调方法，用来获取家长信息和所选学校信息*/
    @Override

    public void getInfo(final UserInfo info, final String errorcode, final String msg) {
        System.out.println("getInfo"+errorcode+System.nanoTime());
        if (info != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Saves the spaceless field values as the ShareManage credentials, together
                    // with the session ticket, only once a profile has come back.
                    String pwd = txtPwd.getText().toString().replaceAll(" ", "");
                    String account = txtUid.getText().toString().replaceAll(" ", "");
                    ShareManage.setPassword(pwd);
                    ShareManage.setAccount(account);
                    ShareManage.setTicket(info.getTicket());

                    UserDetail ud = info.getDetail();
                    // Profile ids are written only when a department list exists, and the class id
                    // is always taken from its first entry.
                    if (ud.getDepts() != null) {
                        SharedPreferences sp = W02Login.this.getSharedPreferences("yxtData",
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putString("pschoolname", ud.getOrgName());
                        edit.putString("pschoolid", ud.getOrgId());
                        edit.putString("pclassid", ud.getDepts().get(0).getOrgid());
                        edit.putString("userId", ud.getUserid());
                        edit.putString("relateUserId", ud.getRelateUserId());
                        edit.putString("userrole", info.getUserroles());
                        edit.commit();

                        // Each related user has a separate preferences file named "yxtLogin" plus
                        // the relateUserId, and logging in resets its ForPayTime value to 0.
                        String sidstr = "yxtLogin" + ud.getRelateUserId();
                        SharedPreferences sp2 = W02Login.this.getSharedPreferences(sidstr, Context.MODE_PRIVATE);
                        sp2.edit()
                                .putLong("ForPayTime", (long) 0).commit();


                        System.out.println(sp.getString("pschoolid", ""));
                        System.out.println(sp.getString("pclassid", ""));
                        System.out.println(sp.getString("relateUserId", ""));
                        // The login org id and the role string from info decide which activity
                        // page is requested next.
                        ToNext(info.getLoginOrgId(), info.getUserroles());
                    } else {
                        Toast.makeText(W02Login.this, ud.getOrgType() + "部门信息没有配置", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } else {
            dialog.alertByBackGroundThread(msg, W02Login.this);
        }
    }

    /*接口回调方法，用来获取家长的身份角色信息*/
    @Override
    public void getRoles(final List<UserRole> roles, final String errorcode, final String msg) {
        if ("14".equals(errorcode)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pwd = txtPwd.getText().toString().replaceAll(" ", "");
                    String account = txtUid.getText().toString().replaceAll(" ", "");
                    ShareManage.setPassword(pwd);
                    ShareManage.setAccount(account);
                    // Credentials are saved before the prompt so that W13ChangePwd can use them
                    // through ShareManage.
                    showWaitDialog2();
                }
            });

        } else if (roles != null) {
            // Both fields are set before the UI task is posted, because ChancePosition and doclick
            // read them later.
            this.roles = roles;
            key = msg;
            runOnUiThread(new Runnable() {
                public void run() {
                    ChancePosition();
                }
            });
        } else {
            // On a failed automatic login the hidden form is shown again so the user can type
            // credentials by hand.
            if (ShareManage.getAutoLogin()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        login_scoll.setVisibility(View.VISIBLE);
                    }
                });
            }
            // A message containing "3次" is shown in a dialog the user must dismiss; any other
            // error text goes to dialog.alertByBackGroundThread.
            if (msg != null && msg.contains("3次")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWaitDialog2(msg);
                    }
                });
            } else {
                dialog.alertByBackGroundThread(msg, W02Login.this);
            }

        }
    }

    /**
     * 监听器方法
     */
    private void setListener() {
        txtUid.setText(this.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("uid", ""));
        txtPwd.setText(this.getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("pwd", ""));
        // Each clear button is shown only while its field has focus.
        txtUid.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_login_uid_del.setVisibility(View.VISIBLE);
                } else {
                    et_login_uid_del.setVisibility(View.GONE);
                }
            }
        });
        txtPwd.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_login_pwd_del.setVisibility(View.VISIBLE);
                } else {
                    et_login_pwd_del.setVisibility(View.GONE);
                }
            }
        });
        et_login_uid_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txtUid.setText("");
            }
        });
        et_login_pwd_del.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                txtPwd.setText("");
            }
        });
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap posts message 2000; later taps do nothing until 2003 clears
                // isPressed.
                if (!isPressed) {
                    isPressed = true;
                    showWaitDialog("获取接口数据中...");
                    Message msn = new Message();
                    msn.what = 2000;
                    msn.obj = false;
                    mHandler.sendMessage(msn);
                }
            }
        });
        cbShowPwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Swaps between plain and masked display, then sets the cursor to the length
                    // of the text with its spaces removed.
                    txtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    txtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                String pwd = txtPwd.getText().toString().replaceAll(" ", "");
                txtPwd.setSelection(pwd.length());
            }
        });

        cbSavePwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        tv_forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports action code "33" through the application, then replaces this screen with
                // ForgetActivity.
                postAction("33");
                Intent i = new Intent();
                i.setClass(W02Login.this, ForgetActivity.class);
                startActivity(i);
                finish();

            }
        });

        // The QR scan button is hidden when the SDK level is below 10, but it is wired up either
        // way.
        if (Build.VERSION.SDK_INT < 10) {
            bt_ewm_search.setVisibility(View.GONE);
        }
        bt_ewm_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.setClass(W02Login.this, MipcaActivityCapture.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The scan result comes back in onActivityResult under QR_REQUEST_CODE.
                startActivityForResult(intent1, QR_REQUEST_CODE);
            }
        });
    }

    /**
     * Confirms the chosen role. The save box decides whether later launches log in automatically,
     * and the spinner label is stored as the remembered role.
     */
    DialogInterface.OnClickListener doclick = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            if (cbSavePwd.isChecked()) {
                ShareManage.setAutoLogin(true);
            } else {
                ShareManage.setAutoLogin(false);
            }
            int wch = mySpinner.getSelectedItemPosition();
            String choosedrole = (String) mySpinner.getSelectedItem();
            // The previous role is read before setChooseRole overwrites it, because the comparison
            // below needs the old value.
            String beforeChooseRole = ShareManage.ChooseRole();
            ShareManage.setChooseRole(choosedrole);//保存选择角色

            UserRole role = roles.get(wch);
            // roles.get(wch) relies on the spinner list being built from roles in the same order,
            // so position 2 maps to the third role.
            boolean isLoaded = clientLogin.selectLoginOrg(role.getUserid(), role.getOrgid(), key);
            System.out.println("isLoaded");
            if (!isLoaded) {
                W02Login.this.login_scoll.setVisibility(View.VISIBLE);
                if (cbSavePwd.isChecked()) {
                    Toast.makeText(getApplicationContext(), "自动登录失败，请尝试手动登录", Toast.LENGTH_LONG).show();
                }
            } else if (!choosedrole.equals(beforeChooseRole)) {//与上一次选择角色不一样 则清空缓存数据
                DbAdapter adapter = new DbAdapter(W02Login.this);
                adapter.open();
                adapter.deleteAllDiary("t_HGComunicateBook");
                adapter.close();
            }
        }
    };

    /**
     * Builds the role chooser from roles. Each label is org name, user name and role joined by
     * single spaces, and the list preselects the label that equals the remembered role.
     */
    private void ChancePosition() {
        ArrayList<String> itemPu = new ArrayList<String>();
        String ritem;
        String cr = ShareManage.ChooseRole();
        int index = -1;
        if (roles != null && roles.size() > 0) {
            for (int i = 0; i < roles.size(); i++) {
                ritem = roles.get(i).getOrgname() + " " + roles.get(i).getUsername() + " " + roles.get(i).getUserrole();
                itemPu.add(ritem);
                if (ritem.equals(cr)) {
                    index = i;
                }
            }
        }

        LayoutInflater factory = LayoutInflater.from(this);
        View textEntryView = factory.inflate(R.layout.alert_role_bind, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.bind);
        builder.setTitle(R.string.alert_dialog_text_bind);
        builder.setView(textEntryView);
        mySpinner = (Spinner) textEntryView.findViewById(R.id.login_role);

        ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, itemPu);
        mySpinner.setAdapter(myArrayAdapter);

        // When no label matches, index stays -1 and the spinner keeps its default first item.
        if (index != -1) {
            mySpinner.setSelection(index, true);
        }
        myArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        DialogInterface dialogbak = builder.setPositiveButton("确定", doclick)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();
        builder.setCancelable(true);
        // During auto-login the dialog is created but never shown; doclick runs at once with the
        // spinner's current selection, which is the remembered role or the first one.
        if (ShareManage.getAutoLogin()) {
            login_scoll.setVisibility(View.GONE);
            tv_forget.setText("自动登录中...");
            tv_forget.setClickable(false);
            doclick.onClick(dialogbak, 0);
        } else {
            // Showing a dialog for a finishing activity is skipped, so a callback that arrives
            // late does not open it.
            if (!this.isFinishing()) {
                ((Dialog) dialogbak).show();
            }
        }
    }

    private void ToNext(String schoolid, String role) {
        getActivitys(schoolid, role);
    }

    /**
     * Asks the server, at the URL stored under key 2, whether an activity page should be shown for
     * this school and role, and then calls goNext.
     */
    private void getActivitys(String schoolid, String role) {
        String baseUrl = MobileurlsBiz.getMobileurl(this, 2);
        String[] keys = {"schoolid", "role"};

        String role1 = "";
        // The role text "家长" maps to "s", any role containing "教师" maps to "t", and any other role
        // is sent as an empty string.
        if ("家长".equals(role)) {
            role1 = "s";
        } else if (role.contains("教师")) {
            role1 = "t";
        }
        String[] vals = {schoolid, role1};

        // The stored value has the form "<id>_<count>"; with nothing stored, the id is empty and
        // the count defaults to 3.
        String spatask = getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("activityid", "");
        String activityid = "";
        int aidcount = 3;
        if (!"".equals(spatask)) {
            String aidcountstr = spatask.split("_")[1];
            activityid = spatask.split("_")[0];
            aidcount = Integer.parseInt(aidcountstr);
        }
        System.out.println(activityid);
        final String[] keys0 = {activityid, String.valueOf(aidcount)};
        PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals, baseUrl, new IpostResultCallBack() {
            @Override
            public void onBack_OK(int statusCode, String result) {
                String toUrl = null;
                // A response of 8 characters or fewer counts as a failure; the first object of the
                // JSON array carries iscode, ischool, url and id.
                if (result != null && result.length() > 8) {
                    APKHelper.PrintDebug(result);
                    toUrl = null;
                    try {
                        JSONArray ja = new JSONArray(result);
                        JSONObject jo = (JSONObject) ja.get(0);
                        String iscode = jo.getString("iscode");
                        String ischool = jo.getString("ischool");
                        if ("1".equals(ischool)) {
                            isSunnySchool = true;
                        }
                        if ("1".equals(iscode)) {
                            String url = jo.getString("url");
                            toUrl = url;
                            String aid = jo.getString("id");
                            String activityid = keys0[0];
                            int aidcount = Integer.parseInt(keys0[1]);
                            int abak = 3;
                            // The same activity id uses up its count. A first login stores "7_3",
                            // and later logins store "7_2", "7_1" and "7_0", so the page appears
                            // four times and then stops; a new id resets the count to 3.
                            if (activityid.equals(aid)) {
                                if (aidcount == 0) {
                                    toUrl = null;
                                    abak = aidcount;
                                } else {
                                    abak = aidcount - 1;
                                }
                            }
                            getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit()
                                    .putString("activityid", aid + "_" + abak).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error drops the page URL, so goNext falls back to the main
                        // screen.
                        toUrl = null;
                    }
                    goNext(toUrl);
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(W02Login.this.getBaseContext(), "活动页面加载失败", Toast.LENGTH_LONG).show();
                            goNext(null);
                        }
                    });
                }
            }

            @Override
            public void onBack_NOT_OK(int statusCode, String result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(W02Login.this.getBaseContext(), "活动页面加载失败 " + statusCode, Toast.LENGTH_LONG).show();
                        goNext(null);
                    }
                });
            }

            @Override
            public void onNetErr() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(W02Login.this.getBaseContext(), "活动页面加载失败", Toast.LENGTH_LONG).show();
                        goNext(null);
                    }
                });
            }
        });
        // The request runs on a new thread, so getBackData must not be called on the UI thread.
        new Thread() {
            @Override
            public void run() {
                ppagr.getBackData();
            }
        }.start();
    }

    /**
     * Persists the school flag and opens FragmentPagerActivity directly, or opens BootstrapWebView
     * with the page URL and the class name to move on to next; it then closes the login screen.
     */
    void goNext(String toUrl) {
        SharedPreferences sp = this.getSharedPreferences("yxtData",
                Context.MODE_PRIVATE);
        sp.edit().putBoolean("sunnyschool", isSunnySchool).commit();

        Intent intent = new Intent(this, FragmentPagerActivity.class);

        String toActivity = "cn.com.ixvelor.yxt.fragments.FragmentPagerActivity";
        if (toUrl != null) {
            intent = new Intent(W02Login.this, BootstrapWebView.class);
            intent.putExtra("toActivity", toActivity);
            intent.putExtra("url", toUrl);
        }

        // The keyboard is hidden for both fields before leaving, whichever one had focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtUid.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(txtPwd.getWindowToken(), 0);

        startActivity(intent);
        finish();
    }

    /**
     * Dismisses the progress dialog only if one exists and is showing, so calling it when none is
     * open does nothing.
     */
    public void closeWaitDialog() {

        if (this.pd != null && this.pd.isShowing()) {
            this.pd.dismiss();
        }
    }

    public void showWaitDialog(String msgs) {
        // Any earlier progress dialog is closed first, so pd always refers to the only one open; a
        // null text shows "等待更新...".
        closeWaitDialog();
        pd = new ProgressDialog(W02Login.this);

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
     * First-login prompt; its button opens W13ChangePwd without closing this screen.
     */
    public void showWaitDialog2() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("这是您第一次登录翼校通系统，请在密码修改页修改密码!")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // 修改密码
                        Intent ai = new Intent(W02Login.this, W13ChangePwd.class);
                        W02Login.this.startActivity(ai);
                    }
                }).show();
    }

    /**
     * Shows msn in a dialog whose button only closes it.
     */
    public void showWaitDialog2(String msn) {
        new AlertDialog.Builder(this).setTitle("提示").setMessage(msn)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Passes an action code such as "33" on to the application's postAction.
     */
    public void postAction(String code) {
        application.postAction(code);
    }


    /**
     * 二维码搜索请求码
     */
    private static final int QR_REQUEST_CODE = 4316;

    /**
     * 二维码搜索
     */
    private Button bt_ewm_search;

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled scan is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = null;
            switch (requestCode) {
                case QR_REQUEST_CODE:
                    bundle = data.getExtras();
                    String resultstr = bundle.getString("result");
                    Toast.makeText(getBaseContext(), "" + resultstr, Toast.LENGTH_LONG).show();
                    if (resultstr != null && (resultstr.startsWith("http") || resultstr.startsWith("https") || resultstr.startsWith("www"))) {
                        if (resultstr.startsWith("www")) {
                            resultstr = "http://" + resultstr;
                        }
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(resultstr));
                        // The view intent is started as a new task, outside this activity's back
                        // stack.
                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent3);
                    }
                    break;
            }

        }
    }
}
