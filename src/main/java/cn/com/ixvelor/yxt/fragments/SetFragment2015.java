/*
 * Shows the settings page as a grid of eight entries, and itemClick40 maps each grid position to
 * one action: refreshing the URL list and re-logging in to switch identity, checking for an
 * update, feedback, the activities web page, changing the password, logging out, calling customer
 * service and the QR code screen. Switching identity is a chain of mHandler messages: 2000 fetches
 * and saves the URL list, 2001 posts 2002, and 2002 logs in again. That login fills oUserRoles and
 * keys, buildChooseDialog lets the user pick one role, and getInfo then stores the chosen identity
 * and restarts the app. Logout and a successful password change both clear the stored password,
 * turn off auto login, stop the message service and go back to W02Login.
 */
package cn.com.ixvelor.yxt.fragments;

import android.app.Activity;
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
import android.widget.GridView;
import android.widget.ImageView;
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
import cn.com.ixvelor.utils.Util;
import cn.com.ixvelor.yxt.BootstrapWebView;
import cn.com.ixvelor.yxt.CreateEWM;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.Suggestion;
import cn.com.ixvelor.yxt.W02Login;
import cn.com.ixvelor.yxt.W13ChangePwd;
import cn.com.ixvelor.yxt.adapter.DbAdapter;
import cn.com.ixvelor.yxt.adapter.SetAdapter;
import cn.com.ixvelor.yxt.cancelActivity1;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.ixvelor.yxt.network2015.APINetBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetFragment2015 extends BaseMainFragment {

    /**
     * Key under which create stores the page number; onCreate reads it back from getArguments()
     * with no null check, so instances must come from create or be given an arguments Bundle some
     * other way.
     */
    public static final String ARG_PAGE = "page_num";
    private int currentPageNum;

    /**
     * Filled by the getRoles callback; buildChooseDialog lists these roles in the same order, so a
     * spinner position is also an index into this list.
     */
    private List<UserRole> oUserRoles;
    /**
     * Kept so that a second getRoles callback does not open another role dialog while this one is
     * still showing.
     */
    AlertDialog adChangeRole;
    /**
     * Request id from the last getRoles callback, passed back to selectLoginOrg when a role is
     * confirmed. Case 1 of itemClick40 declares a local array with the same name that hides this
     * field there.
     */
    private String keys;
    /**
     * Rebuilt on every 2002 message, so the role dialog's confirm button always uses the instance
     * from the most recent login.
     */
    private ClientLogin clientLogin;
    /**
     * Loaded in onCreateView; case 3 of the click listener reads its roles and login org id, which
     * happens only after the view exists.
     */
    private UserLoginInfo user;

    /*
     * top
     */

    private RelativeLayout top_view4;

    /*
     * middle
     */
    private ImageView android_left;
    private GridView gv;
    /**
     * The order of these labels fixes the positions that itemClick40 switches on, so adding or
     * moving an entry means changing the matching case.
     */
    private ArrayList<String> item_list;
    private SetAdapter sa;

    /**
     * Last time shown for each showToast key, indexed 0 to 3; all start at zero, so the first
     * toast for any key is always shown.
     */
    long[] toasttime = new long[4];

    /**
     * 发送2002消息，重新登录以切换身份
     */
    private void WriteCloudUrlsBaseurlBySP() {
        // Posting 2002 instead of logging in here keeps the login on the handler's thread, after
        // the URL list saved by the 2000 step is already in place.
        mHandler.sendEmptyMessage(2002);
    }

    /**
     * 给GridItem点击处理事件
     */
    AdapterView.OnItemClickListener itemClick40 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
            // The position equals the label's index in item_list built in initMiddle.
            switch (position) {
                case 0:
                    /*
                     * 重新获取接口数据
					 */
                    SetFragment2015.this.ProgressDialog2("提示", "接口数据读取中...");
                    // Starts the 2000 → 2001 → 2002 chain; the progress dialog stays open until
                    // the 2002 step calls cancelPd just before it logs in.
                    mHandler.sendEmptyMessage(2000);
                    break;
                case 1:
                /*
                 * 检测更新
				 */
                    postAction("52");
                    // Request parameters paired by index: version goes with the curversion string
                    // resource and appname with a fixed app name.
                    final String[] keys = new String[]{"version", "appname"};
                    final String[] vals = new String[]{
                            getString(R.string.curversion), "YXT4ANDROID"};

                    final boolean isNetworkOn = XmlService.isNetworkAvailable(SetFragment2015.this.getActivity());
                    final boolean isWifiOn = XmlService
                            .isWiFiActive(SetFragment2015.this.getActivity());
                    // The no-network toast shows only when both checks fail; either connection
                    // being up lets the check go ahead.
                    if (!isNetworkOn && !isWifiOn) {
                        showToast(0);
                    } else {
                        SetFragment2015.this.ProgressDialog2("更新版本", "版本正在匹配中...");
                        //进行版本更新检测
                        final String baseUrl = MobileurlsBiz
                                .getMobileurl(getActivity(),
                                        0);
                        // The request runs on a new worker thread. Each callback goes back to the
                        // UI thread through runOnUiThread, and it first checks getActivity() so
                        // that nothing happens once the fragment is detached.
                        new Thread() {
                            @Override
                            public void run() {
                                PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals, baseUrl, new IpostResultCallBack() {

                                    @Override
                                    public void onNetErr() {
                                        if (getActivity() != null) {
                                            SetFragment2015.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SetFragment2015.this.cancelPd();
                                                    Toast.makeText(SetFragment2015.this.getActivity(), "版本检测失败...BBG4", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onBack_OK(int statusCode,
                                                          final String result) {
                                        if (getActivity() != null) {
                                            SetFragment2015.this.getActivity()
                                                    .runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            SetFragment2015.this.cancelPd();
                                                            // The reply is a list of fields joined by "#p#": [0]
                                                            // a status, [1] the latest version, [2] and [3] the
                                                            // arguments for getFile, and [4] optional change
                                                            // notes. For example "1#p#2.1#p#x#p#y#p#fixes" gives
                                                            // status 1, version 2.1 and notes "fixes".
                                                            String[] results = result.split("#p#");
                                                            // Status "1" always offers the upgrade and shows the
                                                            // notes; with fewer than five fields the notes part
                                                            // is left blank.
                                                            if ("1".equals(results[0])) {
                                                                String content = "";
                                                                if (results.length >= 5) {
                                                                    content = results[4];
                                                                }
                                                                String msg = "检测到翼校通的最新版本是" + results[1] + "\n\n有以下改变：\n\n" + content + "\n是否要升级？";
                                                                new AlertDialog.Builder(
                                                                        SetFragment2015.this
                                                                                .getActivity())
                                                                        .setTitle("升级提示")
                                                                        .setMessage(msg)
                                                                        .setPositiveButton(
                                                                                "是",
                                                                                new DialogInterface.OnClickListener() {
                                                                                    public void onClick(
                                                                                            DialogInterface dialog,
                                                                                            int whichButton) {
                                                                                        SetFragment2015.this.showWaitDialog();
                                                                                        SetFragment2015.this.getFile(results[2], results[3]);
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
                                                            } else if ("0"
                                                                    .equals(results[0])) {
                                                                // Status "0" compares the server version with the
                                                                // installed curversion string. If they are equal it
                                                                // only says the app is up to date; otherwise it asks
                                                                // to update and warns that some functions will not
                                                                // work without it.
                                                                if (SetFragment2015.this
                                                                        .getString(R.string.curversion)
                                                                        .equals(results[1])) {
                                                                    Toast.makeText(
                                                                            SetFragment2015.this
                                                                                    .getActivity(),
                                                                            "已经是最新版本了",
                                                                            2000).show();
                                                                } else {
                                                                    String msg = "检测到翼校通的最新版本是"
                                                                            + results[1]
                                                                            + "，是否要更新？注：如不更新，部分功能将不可用！";
                                                                    new AlertDialog.Builder(
                                                                            SetFragment2015.this
                                                                                    .getActivity())
                                                                            .setTitle("提示")
                                                                            .setMessage(msg)
                                                                            .setPositiveButton(
                                                                                    "是",
                                                                                    new DialogInterface.OnClickListener() {
                                                                                        public void onClick(
                                                                                                DialogInterface dialog,
                                                                                                int whichButton) {
                                                                                            SetFragment2015.this.showWaitDialog();
                                                                                            SetFragment2015.this.getFile(results[2], results[3]);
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
                                                                // Status "2" shows a data error toast; any other
                                                                // status just closes the progress dialog and shows
                                                                // nothing.
                                                                Toast.makeText(
                                                                        SetFragment2015.this
                                                                                .getActivity(),
                                                                        "数据异常...BBG4", 2000)
                                                                        .show();
                                                            }

                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onBack_NOT_OK(int statusCode,
                                                              String result) {
                                        // A non-OK reply closes the progress dialog and puts the
                                        // status code in the failure toast.
                                        if (getActivity() != null) {
                                            SetFragment2015.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SetFragment2015.this.cancelPd();
                                                    Toast.makeText(SetFragment2015.this.getActivity(), "版本检测失败...BBG4 " + statusCode, 2000).show();
                                                }
                                            });
                                        }
                                    }
                                });
                                // Called on the worker thread started above, so the request and
                                // the wait for its callbacks stay off the UI thread.
                                ppagr.getBackData();
                            }
                        }.start();
                    }
                    break;
                case 2:
                /*
                 * 意见反馈
				 */
                    postAction("53");

                    Intent suggestIntent = new Intent(
                            SetFragment2015.this.getActivity(),
                            Suggestion.class);
                    startActivity(suggestIntent);
                    // Replaces the default activity transition with a fade.
                    getActivity().overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 3:
                /*
                 * 精彩活动
				 */
                    postAction("57");
                    Intent webIntent = new Intent(SetFragment2015.this.getActivity(), BootstrapWebView.class);
                    String role = "";
                    // 家长 is checked first, so an account holding both roles is sent as "s". An
                    // account with neither role sends an empty role value.
                    if (user.hasRole("家长")) {
                        role = "s";//孩子
                    } else if (user.hasRole("教师")) {
                        role = "t";//老师
                    }
                    // The base is entry 21 of the saved URL list, followed by the school id and
                    // role. For example org id 123 and a parent account give
                    // "…?schoolid=123&role=s".
                    webIntent.putExtra("url", MobileurlsBiz.getMobileurl(getActivity(), 21) + "?schoolid="
                            + user.getLoginOrgId() + "&role="
                            + role);
                    startActivity(webIntent);
                    break;
                case 4:
                /*
				 * 修改密码
				 */
                    postAction("55");
                    Intent changePwdIntent = new Intent();
                    changePwdIntent.setClass(SetFragment2015.this.getActivity(),
                            W13ChangePwd.class);
                    changePwdIntent.putExtra("nogo", 1);
                    // Request code 9918 is matched in onActivityResult, which logs the user out
                    // when the password change returns RESULT_OK.
                    startActivityForResult(changePwdIntent, 9918);
                    break;
                case 5:
                    /*
                     * 注销
                     */
                    postAction("56");
                    new AlertDialog.Builder(SetFragment2015.this.getActivity())
                            .setTitle("提示").setMessage("确定要注销账号？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                // Logout order: stop the message service, clear the password in
                                // ShareManage and in the yxtData preferences, turn off auto login,
                                // empty three local tables, then open the login screen and finish
                                // the host activity.
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    //把之前开启的服务先暂停下
                                    Intent iService = new Intent("cn.com.ixvelor.yxt.ReceiveMessage2015").setPackage(getActivity().getPackageName());
                                    SetFragment2015.this.getActivity().stopService(iService);

                                    //保存到共享到ShareManage
                                    ShareManage.setPassword("");
                                    //保存在data中的share

                                    SharedPreferences sp = SetFragment2015.this.getActivity().getSharedPreferences("yxtData", 0);
                                    // commit writes the empty password at once, before the host
                                    // activity is finished below.
                                    sp.edit().putString("pwd", "").commit();
                                    ShareManage.setAutoLogin(false);

                                    DbAdapter oDbAdapter = new DbAdapter(
                                            SetFragment2015.this.getActivity());
                                    // The adapter must be opened before the deletes and is closed
                                    // once they are done.
                                    oDbAdapter.open();
                                    oDbAdapter.deleteAllDiary("t_single_unit");
                                    oDbAdapter.deleteAllDiary("t_multiple_unit");
                                    oDbAdapter.deleteAllDiary("t_HGComunicateBook");// 删除所有短信息，互动班级
                                    oDbAdapter.close();

                                    Intent loginIntent = new Intent(
                                            SetFragment2015.this.getActivity(), W02Login.class);
                                    startActivity(loginIntent);
                                    SetFragment2015.this.getActivity().finish();
                                }
                            }
                            )
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        // Does nothing, because an AlertDialog button dismisses
                                        // the dialog on its own.
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                        }
                                    })
                            .show();
                    break;
                case 6:
                    /*
					 * 客服电话
					 */
                    postAction("54");
                    AlertDialog.Builder bd = new AlertDialog.Builder(
                            SetFragment2015.this.getActivity());
                    bd.setIcon(R.drawable.logo2);
                    bd.setTitle("客服电话").setMessage("客服电话：400 1234 567");
                    bd.setNegativeButton("关  闭",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    bd.setPositiveButton("拨打电话",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent callIntent = new Intent();
                                    // ACTION_CALL places the call straight away instead of opening
                                    // the dialer, which Android allows only when the app holds the
                                    // CALL_PHONE permission.
                                    callIntent.setAction(Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:4001234567"));
                                    SetFragment2015.this.getActivity().startActivity(callIntent);
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog dialog = bd.create();
                    dialog.show();
                    break;
                case 7:
                    /*
                     * 二维码
                     */
                    Intent ewmIntent = new Intent(SetFragment2015.this.getActivity(), CreateEWM.class);
                    SetFragment2015.this.getActivity().startActivity(ewmIntent);
                    break;
            }
        }
    };

    /**
     * Shows one of four fixed messages on the UI thread and throttles each key on its own. A key
     * is shown again only after its toast's display time plus 200 ms has passed since it was last
     * shown.
     */
    private void showToast(final int key) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    long toasttime0 = System.currentTimeMillis();
                    String toasttext = "";
                    int durtime = Toast.LENGTH_LONG;
                    int realdurtime = 2000;
                    // Keys 2 and 3 use the short toast and a 1000 ms window; keys 0 and 1 use the
                    // long toast and a 2000 ms window.
                    switch (key) {
                        case 0:
                            toasttext = "亲，你还没联网哦！";
                            break;
                        case 1:
                            toasttext = "亲，目前已经是最新版本了哦，无需更新！";
                            break;
                        case 2:
                            toasttext = "不是正常的URL！";
                            durtime = Toast.LENGTH_SHORT;
                            realdurtime = 1000;
                            break;
                        case 3:
                            toasttext = "下载失败，请检查网络！";
                            durtime = Toast.LENGTH_SHORT;
                            realdurtime = 1000;
                            break;
                    }
                    // Example for key 0: shown at t=10000, a call at 11500 gives 1500, which is
                    // not over 2200, so it is dropped; a call at 12300 gives 2300, so it is shown
                    // and the time becomes 12300.
                    if (toasttime0 - toasttime[key] > realdurtime + 200) {
                        Toast.makeText(getActivity(), toasttext,
                                durtime).show();
                        toasttime[key] = toasttime0;
                    }
                }
            });

        }
    }

    /**
     * Factory that puts the page number into the arguments Bundle that onCreate expects.
     */
    public static SetFragment2015 create(int pageNumber) {
        SetFragment2015 fragment = new SetFragment2015();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPageNum = getArguments().getInt(ARG_PAGE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.setting2015, container, false);

        initTopLayout(rootView);
        initMiddle(rootView);

        // The current user is loaded after the views are built; the click listener reads it only
        // when an item is clicked, after this method has returned.
        user = CommunicateWithServer.loadCurUser(getActivity(), UserLoginInfo.class);
        return rootView;
    }

    private void initMiddle(ViewGroup rootView) {
        // Sizes are taken from the screen width. For example a width of 1080 gives a grid 540 high
        // and a 720×720 image, and SetAdapter also gets the width so it can size its cells.
        int width = Util.getScreenWidthHeight(getActivity())[0];
        gv = (GridView) rootView.findViewById(R.id.set2015_gv);
        ViewGroup.LayoutParams lpgv = gv.getLayoutParams();
        lpgv.height = width / 2;
        gv.setLayoutParams(lpgv);


        item_list = new ArrayList<>();
        item_list.add("身份切换");
        item_list.add("升级");
        item_list.add("意见反馈");
        item_list.add("精彩活动");
        item_list.add("修改密码");
        item_list.add("注销");
        item_list.add("客服电话");
        item_list.add("二维码");

        sa = new SetAdapter(getActivity(), item_list, width);
        gv.setAdapter(sa);
        gv.setOnItemClickListener(itemClick40);

        android_left = (ImageView) rootView.findViewById(R.id.android_left);
        ViewGroup.LayoutParams lpiv = android_left.getLayoutParams();
        lpiv.width = width * 2 / 3;
        lpiv.height = width * 2 / 3;
        android_left.setLayoutParams(lpiv);
    }

    private void initTopLayout(ViewGroup rootView) {
        top_view4 = (RelativeLayout) rootView.findViewById(R.id.top_layout);

        TextView but_bind = (TextView) top_view4.findViewById(R.id.lldown);
        TextView but_title2 = (TextView) top_view4.findViewById(R.id.tv_model);

        String ver;
        try {
            // If the version name cannot be read, any exception falls back to the version string
            // resource.
            ver = getVersionName();
        } catch (Exception e1) {
            e1.printStackTrace();
            ver = getActivity().getString(R.string.version);
        }

        but_bind.setText("版本号:" + ver);
        but_title2.setText("┆  设置");


    }

    /**
     * Lists each role as "orgname username userrole" in a spinner and preselects the entry that
     * equals the text saved by ShareManage.ChooseRole(). Confirming saves the chosen text and
     * calls selectLoginOrg with that role's user id and org id and the stored keys.
     */
    private void buildChooseDialog(Context context) {
        String cr = ShareManage.ChooseRole();
        int index = -1;

        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View textEntryView = factory.inflate(
                R.layout.alert_role_bind, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setIcon(R.drawable.bind);
        builder.setTitle(R.string.alert_dialog_text_bind);
        builder.setView(textEntryView);

        final Spinner mySpinner = (Spinner) textEntryView.findViewById(R.id.login_role);
        ArrayList<String> message = new ArrayList<String>();
        for (int i = 0; i < oUserRoles.size(); i++) {
            String ritem = oUserRoles.get(i).getOrgname() + " " + oUserRoles.get(i).getUsername() + " " + oUserRoles.get(i).getUserrole();
            message.add(ritem);
            // If several entries match, the last one wins; with no match index stays -1 and the
            // spinner keeps its first entry.
            if (cr != null && ritem.equals(cr)) {
                index = i;
            }
        }
        ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, message);
        mySpinner.setAdapter(myArrayAdapter);
        if (index != -1) {
            mySpinner.setSelection(index, true);
        }
        // Setting the dropdown layout after setAdapter still works, because the adapter reads it
        // only when it builds the dropdown views.
        myArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);//设置下拉框

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        // The spinner was filled in oUserRoles order, so this position picks the
                        // matching UserRole below.
                        int wch = mySpinner.getSelectedItemPosition();//按位置选择
                        String choosedrole = (String) mySpinner.getSelectedItem();
                        // The saved text becomes the preselected entry the next time this dialog
                        // is built.
                        ShareManage.setChooseRole(choosedrole);
                        UserRole or = oUserRoles.get(wch);

                        // Uses the request id saved by getRoles. The identity that results comes
                        // back through the getInfo callback of the same ClientLogin.
                        clientLogin.selectLoginOrg(or.getUserid(), or.getOrgid(), keys);//进行切换班级
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // Kept in adChangeRole so that getRoles can check whether it is showing.
        adChangeRole = builder.create();
        adChangeRole.show();
        builder.setCancelable(true);
    }

    /**
     * Created without a Looper, so messages run on the thread that built the fragment. The three
     * cases run one after another as a chain: 2000, then 2001, then 2002.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2000:
                    // These fixed values go to APINetBiz as the request body values; they are
                    // passed unchanged.
                    String[] jsonvalues = {"ALL", "0"};
                    APINetBiz apinb = new APINetBiz(
                            jsonvalues, new iPostToServer() {
                        // Left empty; all handling of the reply is done in onEnd, which also
                        // continues the chain.
                        @Override
                        public void onBack_OK(String result) {
                        }

                        @Override
                        public void onEnd(int statusCode, String result) {
                            APKHelper.PrintDebug("2000 " + statusCode + result);
                            // On a failed status, -1 gets a generic network error toast and any
                            // other code is shown in the message. A detached fragment shows
                            // nothing.
                            if (statusCode != 200) {
                                final Activity act = SetFragment2015.this.getActivity();
                                if (act != null && statusCode != -1) {
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    act,
                                                    "获取学校接口数据失败,请重试..." + statusCode,
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                                } else if (act != null) {
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(
                                                    act,
                                                    "网络异常...",
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                                }
                            } else {
                                // Expects a reply shaped like {"body":[{"urls":[…]}]}. The list is
                                // saved only when body has exactly one element and urls is not
                                // empty. A missing key throws JSONException, which is logged and
                                // the save is skipped.
                                if (result != null && result.contains("urls")) {
                                    JSONArray body = null;
                                    try {
                                        JSONObject jo = new JSONObject(result);
                                        if (jo != null) {
                                            body = jo.getJSONArray("body");
                                        }
                                        if (body != null && body.length() == 1) {
                                            JSONObject urlsObje = body.getJSONObject(0);
                                            JSONArray urls = null;
                                            if (urlsObje != null) {
                                                urls = urlsObje.getJSONArray("urls");
                                            }
                                            if (urls != null && urls.length() > 0) {
                                                //把urls依据list填入
                                                MobileurlsBiz.saveMobileurls(SetFragment2015.this.getActivity(), urls);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Sent on every outcome, so the re-login always follows, using the
                            // newly saved URLs or, on failure, the ones saved before.
                            mHandler.sendEmptyMessage(2001);
                        }
                    }
                    );
                    apinb.start();
                    break;
                case 2001:
                    WriteCloudUrlsBaseurlBySP();
                    break;
                case 2002:
                    // The login endpoint is entry 100 of the saved URL list, read here after the
                    // refresh step has run.
                    clientLogin = new ClientLogin(MobileurlsBiz.getMobileurl(getActivity(), 100),
                            new ILoginResultDealer() {
                                @Override
                                public void getInfo(UserInfo userInfo,
                                                    String errorCode, String requestid) {
                                    // Runs only when user info and its dept list are present; the
                                    // first dept supplies the stored class id.
                                    if (userInfo != null) {
                                        UserDetail ud = userInfo.getDetail();
                                        List<Dept> ldept = ud.getDepts();
                                        if (ldept != null) {
                                            //执行切换身份，关闭当前Activity
                                            if (getActivity() != null) {
                                                //把之前开启的服务先暂停下
                                                Intent i = new Intent("cn.com.ixvelor.yxt.ReceiveMessage2015").setPackage(getActivity().getPackageName());
                                                SetFragment2015.this.getActivity().stopService(i);
                                                System.out.println("fragment closing Service" + System.currentTimeMillis());

                                                // These yxtData keys hold the active identity:
                                                // school name and id, class id, related user id,
                                                // user id and roles. commit writes them before the
                                                // app restarts.
                                                SharedPreferences sp = SetFragment2015.this.getActivity().getSharedPreferences("yxtData", 0);
                                                SharedPreferences.Editor edit = sp.edit();
                                                edit.putString("pschoolname", ud.getOrgName());
                                                edit.putString("pschoolid", ud.getOrgId());
                                                edit.putString("pclassid", ldept.get(0).getOrgid());
                                                edit.putString("relateUserId", ud.getRelateUserId());
                                                edit.putString("userId", ud.getUserid());
                                                edit.putString("userrole", userInfo.getUserroles());

                                                edit.commit();

                                                /*
                                                 * 删除以前身份数据库
												 */
                                                DbAdapter oDbAdapter = new DbAdapter(SetFragment2015.this.getActivity());
                                                oDbAdapter.open();
                                                // Only the t_HGComunicateBook table is cleared on an
                                                // identity switch; logout also clears two unit
                                                // tables.
                                                oDbAdapter.deleteAllDiary("t_HGComunicateBook");
                                                oDbAdapter.close();
                                                /*
                                                 * 删除以前用户缴费费用
                                                 */
                                                String sidstr = "yxtLogin" + ud.getRelateUserId();
                                                // Each user has its own preferences file named
                                                // "yxtLogin" plus the related user id, for example
                                                // "yxtLogin42"; ForPayTime is reset to 0 there.
                                                SharedPreferences.Editor editor = getActivity().getSharedPreferences(sidstr, 0).edit();
                                                editor.putLong("ForPayTime", 0L);
                                                editor.commit();

                                                APKHelper.PrintDebug(sp.getString("pschoolid", ""));
                                                APKHelper.PrintDebug(sp.getString("pclassid", ""));
                                                APKHelper.PrintDebug(sp.getString("relateUserId", ""));

                                                // Starts cancelActivity1 and finishes the host
                                                // activity, so the app carries on under the new
                                                // identity.
                                                Intent cancelIntent = new Intent(SetFragment2015.this.getActivity(), cancelActivity1.class);
                                                getActivity().startActivity(cancelIntent);
                                                getActivity().finish();
                                            }
                                        }
                                    }

                                }

                                @Override
                                public void getRoles(final List<UserRole> userRoles,
                                                     String errorCode, String requestid) {
                                    // A non-null role list is saved along with its request id, and
                                    // the choose dialog is opened on the UI thread. A null list
                                    // passes requestid to dialog.alertByBackGroundThread.
                                    if (userRoles != null) {
                                        oUserRoles = userRoles;//存储
                                        keys = requestid;
                                        if (SetFragment2015.this.getActivity() != null) {
                                            SetFragment2015.this.getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Skips building a new dialog while the one from an
                                                    // earlier callback is still on screen.
                                                    if (adChangeRole == null || !adChangeRole.isShowing()) {
                                                        buildChooseDialog(SetFragment2015.this.getActivity());
                                                    }
                                                }
                                            });
                                        }
                                    } else {//有问题，要提示
                                        if (SetFragment2015.this.getActivity() != null) {
                                            dialog.alertByBackGroundThread(requestid, SetFragment2015.this.getActivity());
                                        }
                                    }
                                }
                            });

                    // Closes the progress dialog opened by case 0 before the login starts.
                    cancelPd();
                    SharedPreferences sp = getActivity().getSharedPreferences("yxtData", 0);
                    postAction("51");
                    // Logs in with the uid and pwd kept in yxtData; the result arrives through the
                    // getRoles and getInfo callbacks above.
                    clientLogin.loginByPwd(sp.getString("uid", ""), sp.getString("pwd", ""));
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the 9918 result from W13ChangePwd. RESULT_OK clears the saved password, turns
        // off auto login, stops the message service and reopens the login screen. Unlike logout it
        // leaves the local tables in place.
        if (requestCode == 9918) {
            if (resultCode == getActivity().RESULT_OK) {
                //保存到共享到ShareManage
                ShareManage.setPassword("");
                //保存在data中的share

                SharedPreferences sp = getActivity().getSharedPreferences("yxtData", 0);
                sp.edit().putString("pwd", "").commit();
                ShareManage.setAutoLogin(false);
                //停止服务
                Intent i = new Intent("cn.com.ixvelor.yxt.ReceiveMessage2015").setPackage(getActivity().getPackageName());
                getActivity().stopService(i);

                Intent loginIntent = new Intent(getActivity(), W02Login.class);
                getActivity().startActivity(loginIntent);
                getActivity().finish();
            }
        }
    }
}
