/*
 * Shows a grid of second-classroom entries and opens a screen or starts background work when an
 * entry is tapped. create stores the page number in the arguments and onCreate reads it back.
 * onCreateView loads the current user, then starts a thread that queries a URL built from the
 * user's organisation id and uses the reply to choose the adapter variant. The grid is filled on
 * the UI thread, and its click listener passes the tapped cell to onPage2ZXX. The user field set
 * in onCreateView is read by the click handler, so clicks depend on the view having been created
 * first.
 */
package cn.com.ixvelor.yxt.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.SimpleCrypto;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.yxt.AttachmentListActivity;
import cn.com.ixvelor.yxt.EnglishFluentSaidExList;
import cn.com.ixvelor.yxt.EnglishFluentSaidList;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.adapter.Page2Adapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.phoneClient;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

public class SedClassFragment extends BaseMainFragment {

	/**
	 * Bundle key that create writes the page number under and onCreate reads it from.
	 */
	public static final String ARG_PAGE = "page_num";
	private int currentPageNum;

	private RelativeLayout top_view2;
	private GridView gridview2;
	/**
	 * Raw reply of the server lookup, written on the background thread before the adapter variant
	 * is chosen.
	 */
	private String ipUrl = "";

	private String ticket = "";// 用户凭证
	private UserLoginInfo user = null;
	private UserApplication application = null;

	private Page2Adapter view2ZXX;

	@SuppressWarnings("deprecation")
	public static SedClassFragment create(final int pagerNum) {
		SedClassFragment myPageFrament = new SedClassFragment();

		Bundle arg = new Bundle();
		arg.putInt(SedClassFragment.ARG_PAGE, pagerNum);
		myPageFrament.setArguments(arg);

		return myPageFrament;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects arguments to have been set, as create does; a fragment built without them gets
		// null from getArguments.
		currentPageNum = getArguments().getInt(SedClassFragment.ARG_PAGE);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.lay2_new, container, false);
		// The loaded user is kept in a field because the click handler later reads its roles and
		// organisation id.
		user = CommunicateWithServer.loadCurUser(
				getActivity(), UserLoginInfo.class);
		
		setUserInfo(user);
		application =  (UserApplication) getActivity()
				.getApplication();

		ticket = user.getTicket();

		top_view2 = (RelativeLayout) rootView.findViewById(R.id.top_layout);
		TextView title = (TextView) top_view2.findViewById(R.id.tv_model);
		title.setText("┆  第二课堂");

		/** ************* 第二课堂 ************ */
		// 网络操作，相关操作建议在子线程中完成
		new Thread() {
			public void run() {
				String ssid = user.getLoginOrgId();
				// The school id is appended straight after the stored base URL with no separator
				// added, so the base must already end where a query value can follow.
				String url = MobileurlsBiz.getMobileurl(getActivity(),
						26) + "schoolid=" + ssid;
				ipUrl = phoneClient.posturl2(url);
				Log.i("----ipUrl----", String.valueOf(ipUrl));
				// The fragment may have been detached while the request ran; getActivity then
				// returns null and the thread stops without touching the view.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				// && binds tighter than ||, so 221 is chosen when the reply is non-null and not
				// the literal "NULL", or whenever ssid is "05710332". For example, a null reply
				// with ssid "05710332" gives 221, while a reply of "NULL" with any other id gives
				// 22.
				if (ipUrl != null && !ipUrl.equals("NULL")
						|| "05710332".equals(ssid)) {
					view2ZXX = new Page2Adapter(activity,
							221);
				} else {
					view2ZXX = new Page2Adapter(activity,
							22);
				}

				// 更新界面
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// 加载App
						gridview2 = (GridView) rootView
								.findViewById(R.id.gridview2);
						gridview2.setAdapter(view2ZXX);
						gridview2.setOnItemClickListener(mainOnItemClickZXX2);

					}
				});

			};
		}.start();

		/** ************* 第二课堂 ************ */

		return rootView;
	}
	

	/** 构建第二课堂的监听类 */
	AdapterView.OnItemClickListener mainOnItemClickZXX2 = new AdapterView.OnItemClickListener() {
		// position and id are ignored; routing depends only on the label text inside the clicked
		// cell.
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			onPage2ZXX(v);
		}
	};

	/** 第二课堂 */
	private void onPage2ZXX(View v) {
		SharedPreferences settings = getActivity()
				.getSharedPreferences("yxtData",
						getActivity().MODE_PRIVATE);

		// The branch is chosen by the displayed label, so changing a label in the adapter changes
		// which branch runs, and an unmatched label does nothing.
		TextView it_item = (TextView) v.findViewById(R.id.textItem);
		String itemname = it_item.getText().toString();

		if ("名师微博".equals(itemname)) {
			// 名师微博：不做处理
		} else if ("知识点大全".equals(itemname)) {
			// 知识点大全
			postAction("19");
			Intent it10 = new Intent(getActivity(),
					AttachmentListActivity.class);
			startActivity(it10);
		} else if ("中小学知识点".equals(itemname)) {
			// 中小学知识点
			postAction("22");
			ProgressDialog2();
			// readPhoneApp runs off the UI thread, then a Message goes to getHandler(); its what
			// code (21 here, 23 and 26 below) tells the handler which entry finished.
			new Thread() {
				public void run() {
					readPhoneApp();
					Message m = new Message();
					m.what = 21;
					getHandler().sendMessage(m);
				}
			}.start();
		} else if ("绍兴微课堂".equals(itemname)) {

			postAction("23");
			// 绍兴微课堂
			ProgressDialog2();
			new Thread() {
				public void run() {
					readPhoneApp();
					Message m = new Message();
					m.what = 23;
					getHandler().sendMessage(m);
				}
			}.start();
		} else if ("英语口语".equals(itemname)) {
			// 英语口语
			postAction("24");

			// A user with neither role gets no screen, though the action has already been posted.
			if (user.hasRole("家长")) {
				Intent i3 = new Intent(getActivity(),
						EnglishFluentSaidList.class);
				startActivity(i3);
			} else if (user.hasRole("教师")) {
				Intent i3 = new Intent(getActivity(),
						EnglishFluentSaidExList.class);
				startActivity(i3);
			}

		} else if ("数字校园".equals(itemname)) {
			postAction("25");// 数字校园

			Intent intent = null;
			intent = new Intent(getActivity(),
					phoneClient.class);
			String k = "";
			try {
				// If encryption throws, k stays empty and the activity still starts with an empty
				// keyword.
				k = SimpleCrypto.encrypt("YOUR_CRYPTO_KEY", ShareManage.getAccount());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Bundle bundle1 = new Bundle();
			// Roles are checked in order, so a user who is both parent and teacher gets "2"; a
			// user with none of the three roles gets "-1".
			String usertype = "-1";
			if (user.hasRole("家长")) {
				usertype = "2";
			} else if (user.hasRole("教师")) {
				usertype = "1";
			} else if (user.hasRole("学生")) {
				usertype = "0";
			}
			bundle1.putString("usertype", usertype);
			bundle1.putString("keyword", k);
			bundle1.putString("schoolid", user.getLoginOrgId());
			intent.putExtras(bundle1);
			startActivity(intent);

		} else if ("宝宝卫士".equals(itemname)) {
			
			postAction("26");
			// 宝宝卫士
			ProgressDialog2();
			new Thread() {
				public void run() {
					readPhoneApp();
					Message m = new Message();
					m.what = 26;
					getHandler().sendMessage(m);
				}
			}.start();

		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
