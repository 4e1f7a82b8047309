/*
 * Builds the home grid of function tiles and opens a screen for whichever tile is tapped.
 * onCreateView loads the current user and decides whether the school is a kindergarten, which
 * selects the label and icon arrays. It then wires the add button and the grid, and initGrid fills
 * the grid. Returning from the add screen with result code 102 rebuilds the grid. onItem matches
 * the tapped tile's text to a target: usually an Intent started at the end, sometimes a web page
 * through toSecon or a background thread. The user and isYEY fields are set only in onCreateView,
 * so initGrid, onItem and toSecon depend on it having run first.
 */
package cn.com.ixvelor.yxt.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.LVItem;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.AddIconActivity;
import cn.com.ixvelor.yxt.BootstrapWebView;
import cn.com.ixvelor.yxt.FuncActivity;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.ReceiptExList;
import cn.com.ixvelor.yxt.ReceiptList;
import cn.com.ixvelor.yxt.S03Video;
import cn.com.ixvelor.yxt.SeconActivity;
import cn.com.ixvelor.yxt.W101Attendance;
import cn.com.ixvelor.yxt.W103Recipe;
import cn.com.ixvelor.yxt.W111Sms;
import cn.com.ixvelor.yxt.W51HomeworkList;
import cn.com.ixvelor.yxt.W56HomeworkProgress;
import cn.com.ixvelor.yxt.W61ScoreList;
import cn.com.ixvelor.yxt.W71NoticeList;
import cn.com.ixvelor.yxt.W82GrowActivity;
import cn.com.ixvelor.yxt.W91Schedule;
import cn.com.ixvelor.yxt.adapter.AllInOneAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.always.application.UserApplication;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;

/**
 * The home grid (进校互动): the first four labels of the school type, the one label the more-functions
 * screen never offers (值日考勤, or 家校微博 in a kindergarten) and the labels added there (yxtData
 * "YXTCI"+relateUserId). A tap opens the label's screen, chosen by its displayed text as the other
 * grids do; the top bar's button opens the more-functions screen.
 */
public class MainFragment extends BaseMainFragment {

	/**
	 * Key under which create stores the pager position in the fragment's arguments.
	 */
	public static final String ARG_PAGE = "page_num";
	/**
	 * Loaded in onCreateView; onItem and toSecon dereference it without a null check.
	 */
	private UserLoginInfo user = null;
	private GridView gridview1;
	/**
	 * True when the school type contains 幼; initGrid then uses the menuStrs1/mImageIds1 arrays
	 * instead of menuStrs/mImageIds.
	 */
	private boolean isYEY = false;

	public static MainFragment create(int pagerNum) {
		MainFragment fragment = new MainFragment();
		Bundle arg = new Bundle();
		arg.putInt(ARG_PAGE, pagerNum);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.lay1_new, container, false);
		// The loaded user is handed to the base class and kept here for the role and ticket
		// lookups in onItem and toSecon.
		user = CommunicateWithServer.loadCurUser(getActivity(), UserLoginInfo.class);
		setUserInfo(user);
		// Empty when pclassid was never stored. It is final so the add-button listener can capture
		// it and pass it on as the classid extra.
		final String classid = getActivity().getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("pclassid", "");
		setOrgId(classid);
		// The null check makes a missing school type count as a regular school; any type name
		// containing the character 幼 counts as a kindergarten.
		isYEY = user.getSchoolType() != null && user.getSchoolType().contains("幼");
		((TextView) rootView.findViewById(R.id.tv_model)).setText("┆  进校互动");
		rootView.findViewById(R.id.addicon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(getActivity(), AddIconActivity.class);
				it.putExtra("classid", classid);
				// onActivityResult tests the result code, not this request code, so the grid is
				// rebuilt only when AddIconActivity finishes with result code 102.
				startActivityForResult(it, 102);
			}
		});
		gridview1 = (GridView) rootView.findViewById(R.id.gridview1);
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tile is identified by its displayed text, so renaming a label in APKHelper
				// also needs the matching string in onItem changed.
				onItem(((TextView) v.findViewById(R.id.textItem)).getText().toString());
			}
		});
		initGrid();
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the grid unchanged, including returns from SeconActivity,
		// which is started with request code 22.
		if (resultCode == 102) {
			initGrid();
		}
	}

	private void initGrid() {
		// names and icons are parallel arrays read with the same index, so icons must be at least
		// as long as names.
		String[] names = isYEY ? APKHelper.menuStrs1 : APKHelper.menuStrs;
		Integer[] icons = isYEY ? APKHelper.mImageIds1 : APKHelper.mImageIds;
		SharedPreferences sp = getActivity().getSharedPreferences("yxtData", Context.MODE_PRIVATE);
		// The added labels are stored per linked user (YXTCI followed by relateUserId) as one
		// string. With no relateUserId the key is just YXTCI.
		String added = sp.getString("YXTCI" + sp.getString("relateUserId", ""), "");
		ArrayList<LVItem> items = new ArrayList<LVItem>();
		for (int i = 0; i < names.length; i++) {
			// The first four labels always show. After that, a label shows only if it is 值日考勤 or
			// 家校微博, or if it occurs as a substring of the stored added string.
			if (i < 4 || "值日考勤".equals(names[i]) || "家校微博".equals(names[i]) || added.contains(names[i])) {
				LVItem item = new LVItem();
				item.setId(icons[i]);
				item.setName(names[i]);
				items.add(item);
			}
		}
		// A new adapter is created on every call, so a rebuild replaces the whole list rather than
		// patching it.
		gridview1.setAdapter(new AllInOneAdapter(getActivity(), items));
	}

	private void onItem(String itemname) {
		String uid = getActivity().getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("relateUserId", "");
		// Counters are kept in a per-user preferences file named yxtData plus the uid; both
		// counters read below default to 0.
		SharedPreferences tips = getActivity().getSharedPreferences("yxtData" + uid, Context.MODE_PRIVATE);
		Intent it = null;
		// A label that matches no branch leaves it null, so the tap does nothing.
		if ("通知公告".equals(itemname)) {
			it = new Intent(getActivity(), W71NoticeList.class);
		} else if ("家庭作业".equals(itemname)) {
			it = new Intent(getActivity(), W51HomeworkList.class);
		} else if ("成长记录".equals(itemname)) {
			it = new Intent(getActivity(), W82GrowActivity.class);
		} else if ("校园短信".equals(itemname)) {
			it = new Intent(getActivity(), W111Sms.class);
		} else if ("阳光校园".equals(itemname)) {
			it = new Intent(getActivity(), S03Video.class);
		} else if ("精彩活动".equals(itemname)) {
			it = new Intent(getActivity(), BootstrapWebView.class);
			// The URL comes from address code 21 with the school id and a role: s for a parent, t
			// for a teacher, empty otherwise. The parent role is tested first, so a user with both
			// roles gets s.
			it.putExtra("url", MobileurlsBiz.getMobileurl(getActivity(), 21) + "?schoolid=" + user.getLoginOrgId() + "&role="
					+ (user.hasRole("家长") ? "s" : user.hasRole("教师") ? "t" : ""));
		} else if ("考勤查询".equals(itemname) || "接送记录".equals(itemname)) {
			it = new Intent(getActivity(), W101Attendance.class);
			it.putExtra("attendanceRecord", tips.getInt("attendanceRecord", 0));
			it.putExtra("userid", uid);
		} else if ("我的课表".equals(itemname) || "活动安排".equals(itemname)) {
			postAction("08");
			it = new Intent(getActivity(), W91Schedule.class);
			it.putExtra("activity", tips.getInt("activity", 0));
			it.putExtra("userid", uid);
		} else if ("成绩管理".equals(itemname)) {
			postAction("03");
			it = new Intent(getActivity(), W61ScoreList.class);
		} else if ("作业进度".equals(itemname)) {
			postAction("18");
			it = new Intent(getActivity(), W56HomeworkProgress.class);
		} else if ("请假信息".equals(itemname)) {
			postAction("13");
			// A user who is neither parent nor teacher gets no Intent, so the schoolid extra is
			// skipped and nothing opens.
			if (user.hasRole("家长")) {
				it = new Intent(getActivity(), ReceiptList.class);
			} else if (user.hasRole("教师")) {
				it = new Intent(getActivity(), ReceiptExList.class);
			}
			if (it != null) {
				it.putExtra("schoolid", user.getLoginOrgId());
			}
		} else if ("值日考勤".equals(itemname)) {
			postAction("12");
			it = new Intent(getActivity(), FuncActivity.class);
			// The ticket is appended directly to the end of the code 114 address.
			it.putExtra("url", MobileurlsBiz.getMobileurl(getActivity(), 114) + user.getTicket());
			it.putExtra("functiontype", 0);
			it.putExtra("title", "值日检查");
		} else if ("班级相册".equals(itemname)) {
			postAction("11");
			// toSecon starts its own activity, so it stays null here and the final startActivity
			// is skipped.
			toSecon(MobileurlsBiz.getMobileurl(getActivity(), 115));
		} else if ("家校微博".equals(itemname)) {
			postAction("15");
			toSecon("file:///android_asset/www/yjbphone/03weibo/weibo.html");
		} else if ("营养配餐".equals(itemname)) {
			it = new Intent(getActivity(), W103Recipe.class);
		} else if ("开放课堂".equals(itemname) || "宝宝在线".equals(itemname) || "视频考勤".equals(itemname)) {
			// 开放课堂 and 宝宝在线 both map to kfkt with usage code 06; only 视频考勤 maps to spkq with code
			// 07.
			final String type = "视频考勤".equals(itemname) ? "spkq" : "kfkt";
			postAction("spkq".equals(type) ? "07" : "06");
			// open runs off the UI thread; this branch also leaves it null.
			new Thread() {
				public void run() {
					open(type);
				}
			}.start();
		} else if ("班级群聊".equals(itemname)) {
			postAction("09");
			ProgressDialog2();
			new Thread() {
				public void run() {
					readPhoneApp();
					// Message 18 goes to the base class handler only after readPhoneApp returns,
					// while the dialog shown just above is still up.
					getHandler().obtainMessage(18).sendToTarget();
				}
			}.start();
		}
		// This is the single place a matched screen is started; branches that start their own
		// activity or work on a thread never reach it with a value.
		if (it != null) {
			startActivity(it);
		}
	}

	/** A page of the school's web site, opened with the login fields SeconActivity reads. */
	private void toSecon(String url) {
		// The login fields go on the Application object, where SeconActivity reads them, rather
		// than into Intent extras.
		UserApplication application = (UserApplication) getActivity().getApplication();
		application.setUrl(url);
		application.setPassid(getActivity().getSharedPreferences("yxtData", Context.MODE_PRIVATE).getString("uid", ""));
		application.setOrgid(user.getLoginOrgId());
		application.setTicket(user.getTicket());
		application.setUsername(user.getUsername());
		application.setOrgname(user.getSchoolName());
		// The role is p for a parent and t for a teacher, parent first, and null for anyone else.
		application.setRole(user.hasRole("家长") ? "p" : user.hasRole("教师") ? "t" : null);
		startActivityForResult(new Intent(getActivity(), SeconActivity.class), 22);
	}
}
