/*
 * Shows one day's attendance records in a list, either by class for a teacher or directly for a
 * parent. onCreate saves the attendanceRecord extra into a per-user preferences file, builds the
 * list and the class menu, then picks a client by whether the logged-in user has the "教师" role.
 * The teacher client loads classes first, and showMyCls selects the first class and loads its
 * logs; the parent client loads logs at once. Both kinds of result come back through
 * showKqDayLogs. The date picker and the class menu reload logs for the chosen date and class. On
 * each pause, showTips fetches the latest record count on a worker thread and overwrites the same
 * preferences key.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.kq.control.KqDayLogParentClient;
import cn.com.evdevan.android.kq.control.KqDayLogTeacherClient;
import cn.com.evdevan.android.kq.itf.IKqDayLogParent;
import cn.com.evdevan.android.kq.itf.IKqDayLogTeacher;
import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.adapter.AttendanceAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤页面
 *
 */
public class W101Attendance extends Activity implements IKqDayLogTeacher,
		 IKqDayLogParent {
	private TextView txtDate;
	private TextView txtTitle;
	private ImageView btnDate;
	/**
	 * Two-digit year with Chinese year, month and day markers; used only for the date label set in
	 * showKqDayLogs.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yy年MM月dd日");
	/**
	 * Format sent to the server as the start and end dates of loadKqDayLog, and passed as the
	 * "date" extra to the statistics screen.
	 */
	private static SimpleDateFormat sdfl = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * onCreate creates exactly one of client and client1, chosen by role; the other stays null.
	 */
	private KqDayLogTeacherClient client;
	private KqDayLogParentClient client1;
	/**
	 * Date currently shown: starts as now, is replaced by the date picker, and is read by the
	 * reload calls, the statistics intent and the header label.
	 */
	private Date date;
	private int myid = 0;
	private ListView myListView;
	/**
	 * Backing list of myadapter; it is changed only inside runOnUiThread, followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Object>> myarrayList;
	private AttendanceAdapter myadapter;
	private PopMenu popMenuClasses;
	/**
	 * Flattened children of every grade from showMyCls; null until a non-empty result arrives. The
	 * popup item index is used directly as an index into it.
	 */
	private ArrayList<AndroidBeanOrgnization> Classes;
	/**
	 * Set only in the teacher path, and its being non-null is used as the teacher-mode test in the
	 * date listener.
	 */
	private String curClsId;
	private String curClsName;
	
	private int width; // 屏幕宽度
	private int height; // 屏幕高度
	/**
	 * Used to convert the title's pixel offset to dip before the popup is shown.
	 */
	private float scale; // 屏幕密度
	
	private String burl;
	private String ourl;
	private String userid;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w101_kq);
		// burl feeds the attendance clients; ourl is the endpoint that showTips posts to.
		burl = MobileurlsBiz.getMobileurl(this, 100);
		ourl = MobileurlsBiz.getMobileurl(this, 112);
		
		// The launching intent must carry extras, since getExtras returns null otherwise; a
		// missing "attendanceRecord" is read as 0.
		Bundle BL = getIntent().getExtras();
		int attendanceRecord = BL.getInt("attendanceRecord");
		userid = BL.getString("userid");
		
		// The same file name is used in showTips, so the count stored here is replaced when that
		// request succeeds.
		SharedPreferences sp = getSharedPreferences("yxtData" + userid, Activity.MODE_PRIVATE);
		sp.edit().putInt("attendanceRecord", attendanceRecord).commit();
		
		date = new Date();
		txtDate = (TextView) findViewById(R.id.tv_date);
		txtTitle = (TextView) findViewById(R.id.tv_topbar_pathName);
		txtTitle.setText("选择班级");
		
		myListView = (ListView) findViewById(R.id.lv_w101);
		myarrayList = new ArrayList<HashMap<String, Object>>();
		myadapter = new AttendanceAdapter(this, myarrayList);
		myListView.setAdapter(myadapter);

		// 获取屏幕大小
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度
		height = metric.heightPixels; // 屏幕高度
		scale = getResources().getDisplayMetrics().density;

		// The popup is sized to the screen and holds the "班级" item until classes are added in
		// showMyCls.
		popMenuClasses = new PopMenu(this, width, height);
		popMenuClasses.addItems(new String[] { "班级" });

		// Must run after txtTitle, date and popMenuClasses are set, because it attaches listeners
		// that use all three.
		setListener();

		UserLoginInfo userinfo = CommunicateWithServer
				.loadCurUser(this, UserLoginInfo.class);
		if (userinfo.hasRole("教师")) {
			client = new KqDayLogTeacherClient(burl, this);
			client.loadClsByTeacher(); // 班级加载后再加载考勤数据
		} else {
			client1 = new KqDayLogParentClient(burl, this);
			// Parents first load without explicit dates; later loads from the date picker pass the
			// chosen day as both start and end.
			client1.loadKqDayLog(null, null);
		}
	}

	// 获取最近的考勤记录数并保存
	private void showTips() {
		// keys and vals are parallel arrays, paired by position into the posted parameters.
		final String[] keys = { "method", "_userId", "_sessionId", "models" };
		APKHelper.PrintDebug("showTips" + userid);
		final String[] vals = { "i001LoadRecentDataId", userid, "SESSIONID",
				"attendanceRecord" };

		// ourl is copied into a final local so the anonymous thread and callback can read it.
		final String baseUrl = ourl;
		// The request runs on a worker thread. The failure callbacks post their toasts through
		// runOnUiThread, while the success callback only writes preferences.
		new Thread() {
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {
							public void onBack_OK(int statusCode, String result) {
								APKHelper.PrintDebug("W101Attendance_showTips"
										+ result);
								// Parsing is attempted only when the key text appears; on a
								// JSONException the stack trace is printed and the stored value
								// stays unchanged.
								if (result.contains("attendanceRecord")) {
									try {
										JSONObject jo = new JSONObject(result);
										// For example, a body of {"attendanceRecord":3} stores 3,
										// replacing the value saved from the intent in onCreate.
										int growup = jo
												.getInt("attendanceRecord");
										SharedPreferences sp = getSharedPreferences(
												"yxtData" + userid,
												Activity.MODE_PRIVATE);
										sp.edit()
												.putInt("attendanceRecord",
														growup).commit();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							};

							public void onBack_NOT_OK(final int statusCode,
									String result) {
								System.out.println("showTips " + statusCode
										+ " " + result);
								runOnUiThread(new Runnable() {

									public void run() {
										Toast.makeText(getBaseContext(),
												"网络异常...JBXS " + statusCode,
												Toast.LENGTH_LONG).show();
									}
								});
							}

							public void onNetErr() {
								runOnUiThread(new Runnable() {

									public void run() {
										Toast.makeText(getBaseContext(),
												"网络异常...JBXS",
												Toast.LENGTH_LONG).show();
									}
								});
							};
						});
				ppagr.getBackData();
			};
		}.start();
	}

	@Override
	protected void onPause() {
		// Runs on every pause, including the pause that comes before finish from the back button.
		showTips();
		super.onPause();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_topbar_back:
			this.finish();
			break;
		// Does nothing for a parent, or for a teacher before any class is chosen, because curClsId
		// is still null.
		case R.id.tv_stat:
			// A teacher's class: its statistics of the day shown.
			if (curClsId != null)
				startActivity(new Intent(this, W102KqStatistics.class).putExtra("classid", curClsId)
						.putExtra("title", curClsName).putExtra("date", sdfl.format(date)));
			break;
		default:
			break;
		}
	}

	private void setListener() {
		btnDate = (ImageView) findViewById(R.id.iv_topbar_more);
		btnDate.setImageResource(R.drawable.topbar_date_btn);
		btnDate.setVisibility(View.VISIBLE);
		btnDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The calendar starts at the shown date so the dialog opens on it, and the same
				// instance is modified in onDateSet.
				final Calendar c = Calendar.getInstance();
				c.setTime(date);
				Dialog dialog = new DatePickerDialog(W101Attendance.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								c.set(Calendar.YEAR, year);
								// monthOfYear is zero-based, like Calendar.MONTH, so it is set
								// without adjustment; Calendar.DATE is the day of the month.
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DATE, dayOfMonth);
								date = c.getTime();
								// A non-null curClsId is taken to mean teacher mode, and the
								// parent client, when present, is used otherwise. A teacher
								// with no class yet loads nothing.
								if (curClsId != null)
									client.loadKqDayLog(
											sdfl.format(W101Attendance.this.date),
											sdfl.format(W101Attendance.this.date),
											curClsId);
								else if (client1 != null)
									client1.loadKqDayLog(sdfl
											.format(W101Attendance.this.date),
											sdfl.format(W101Attendance.this.date));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DATE));
				dialog.show();
			}
		});

		txtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: a screen 1080 px wide and a title 200 px wide give 440 px; at a scale
				// of 3.0 that is (int)(146.67 + 0.5) = 147, and the offset passed is -147 / 2 =
				// -73.
				int xoffInPixels = ((width / 2) - (txtTitle.getWidth() / 2));
				int xoffInDip = (int) (xoffInPixels / scale + 0.5f);
				popMenuClasses.showAsDropDown(v, -xoffInDip / 2);
			}
		});

		popMenuClasses.setOnItemClickListener(new PopMenu.OnItemClickListener() {
			public void onItemClick(int index) {
				// Taps before classes arrive, or in parent mode where Classes stays null, change
				// nothing; this also keeps the null teacher client from being used.
				if (Classes == null || Classes.size() == 0)
					return;
				curClsId = Classes.get(index).getId();
				curClsName = Classes.get(index).getName();
				txtTitle.setText(curClsName);
				// Uses the shown date as both start and end, so exactly that one day is requested.
				client.loadKqDayLog(sdfl.format(W101Attendance.this.date),
						sdfl.format(W101Attendance.this.date), curClsId);
			}
		});
	}

	/**
	 * May be called from a background thread. All view changes and the update of myarrayList
	 * are posted to the UI thread.
	 */
	@Override
	public void showKqDayLogs(List<ActfrmKqDayLog> kqlogs, String serCode,
			String serMsg) {
		// "0" means success; any other code shows serMsg in an alert and then shows the empty
		// placeholder.
		if ("0".equals(serCode)) {
			if (kqlogs.size() != 0) {
				showNormalBg();
				// Rows are built in a separate list and swapped into myarrayList on the UI thread,
				// so the adapter never sees a list that is only partly filled.
				final ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
				for (int i = 0; i < kqlogs.size(); i++) {
					ActfrmKqDayLog kq = kqlogs.get(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("userid", kq.getUserid());
					map.put("time", kq.getCheckdetail());
					System.out.println(kq.getCheckdetail());
					// A null in/out flag becomes an empty string; "face" is always empty.
					map.put("inout",
							kq.getInoutflag() == null ? "" : kq.getInoutflag());
					map.put("face", "");
					map.put("name", kq.getUsername());
					rows.add(map);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						myarrayList.clear();
						myarrayList.addAll(rows);
						// The header date changes only when logs are returned, so it is left as it
						// was for an empty day.
						txtDate.setText(sdf.format(date));
						myadapter.notifyDataSetChanged();
					}
				});
			} else {
				// Only the placeholder image is shown; rows already in the list are left as they
				// are.
				showNothing();
			}
		} else {
			dialog.alertByBackGroundThread(serMsg, W101Attendance.this);
			showNothing();
		}
	}

	@Override
	public void showMyCls(List<AndroidBeanOrgnization> grades, String serCode,
			String serMsg) {
		// On a null or empty result, Classes and curClsId keep their earlier values.
		if (grades == null || grades.size() <= 0) {
			dialog.alertOnTopByBackGroundThread("没有您可以查看的班级", this);
		} else {
			// Children are appended in grade order. For example, grades A (1a, 1b) and B (2a) give
			// [1a, 1b, 2a], the same order as the menu names, and 1a becomes the current class.
			Classes = new ArrayList<AndroidBeanOrgnization>();
			for (int i = 0; i < grades.size(); i++) {
				Classes.addAll(grades.get(i).getChildren());
			}
			String[] gs = new String[Classes.size()];
			for (int i = 0; i < Classes.size(); i++) {
				if (i == 0) {
					curClsId = Classes.get(i).getId(); // 用第一个班级
					curClsName = Classes.get(i).getName();
				}
				gs[i] = Classes.get(i).getName();
			}
			popMenuClasses.addItems(gs);

			// Still null when no grade has any children.
			if (curClsId != null) {// 如果有班级信息，就显示第一个班级的考勤

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Appends a down-pointing triangle to the class name; a class later picked
						// from the menu sets the plain name without it.
						txtTitle.setText(curClsName + "\u25BC");
						// The first load for the chosen class passes null dates and is issued from
						// the UI thread.
						client.loadKqDayLog(null, null, curClsId);
						popMenuClasses.refresh();
					}
				});
			}
		}
	}

	/**
	 * Shows the iv_nothing image; showNormalBg hides it again when a non-empty result arrives.
	 */
	private void showNothing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView bg = (ImageView) findViewById(R.id.iv_nothing);
				bg.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showNormalBg() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView bg = (ImageView) findViewById(R.id.iv_nothing);
				bg.setVisibility(View.GONE);
			}
		});
	}
}
