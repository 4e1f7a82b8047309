/*
 * Shows a paged homework list with teacher-only course filtering, adding and deleting.
 * ClientHomeworkList does the fetching: clearHomeworkList empties the rows and listHomework
 * appends each page, while the scroll listener asks for listNextPage once the end of the list is
 * visible. The hasMore and loading flags, changed on the UI thread, keep at most one page request
 * going and stop paging when the server has no more pages or a page failed. Rows are HashMaps
 * filled in listHomework and handed to HomeworkListAdapter.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evdevan.android.homework.control.ClientHomeworkList;
import cn.com.evdevan.android.homework.itf.IHomeworkListDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomework;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.yxt.adapter.HomeworkListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 家庭作业列表：教师看自己布置的作业（按课程，可删除、可布置新作业），家长看孩子的作业。一次十条，列表拉到底时取下一页；
 * 点一条进入作业详情。
 */
public class W51HomeworkList extends Activity implements IHomeworkListDisplayer {
	private ClientHomeworkList client;
	private boolean isTeacher;
	/**
	 * Row maps shared with HomeworkListAdapter; keys are set in listHomework.
	 */
	private ArrayList<HashMap<String, Object>> myarrayList = new ArrayList<HashMap<String, Object>>();
	private HomeworkListAdapter myadapter;
	private View pb;
	private Button btnCourse;
	private List<String> courses = new ArrayList<String>();
	private boolean hasMore = false;
	/**
	 * Starts true so no scroll event calls listNextPage before the first page arrives;
	 * listHomework sets it back to false.
	 */
	private boolean loading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w51_homework_list);
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		isTeacher = user.hasRole("教师");
		findViewById(R.id.iv_topbar_write).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
		btnCourse = (Button) findViewById(R.id.btn_topbar_section);
		pb = findViewById(R.id.w51_pb);

		ListView listView = (ListView) findViewById(R.id.w51_listview);
		myadapter = new HomeworkListAdapter(isTeacher, this, this, myarrayList, R.layout.item_w51_listview, new String[] {}, new int[] {});
		myadapter.setLongListener(new HomeworkListAdapter.OnLongListener() {
			public void doLong(int position) {
				final HashMap<String, Object> row = myarrayList.get(position);
				// Only teachers may delete, and only rows whose candel flag, taken from isCanEdit,
				// is true.
				if (isTeacher && (Boolean) row.get("candel")) {
					ConfirmDialog confirm = new ConfirmDialog(W51HomeworkList.this, R.style.MyDialog, "删除本条？");
					confirm.setonYesListener(new ConfirmDialog.OnYesListener() {
						public void doYes() {
							// Sends the row's id; the removeHomework reply drops every row with
							// that id.
							client.removeHomework((Integer) row.get("id"));
						}
					});
					confirm.show();
				}
			}
		});
		listView.setAdapter(myadapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				// With 10 rows, first 4 and 6 visible, 4 + 6 >= 10 so the next page is requested;
				// total > 0 skips an empty list, and setting loading at once blocks further scroll
				// events until the reply.
				if (hasMore && !loading && total > 0 && first + visible >= total) {
					loading = true;
					pb.setVisibility(View.VISIBLE);
					client.listNextPage();
				}
			}
		});

		client = new ClientHomeworkList(MobileurlsBiz.getMobileurl(this, 100), this, isTeacher);
		client.loadCourse();
		client.loadFirstPage(null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.iv_topbar_write:
			startActivityForResult(new Intent(this, W52HomeworkAdd.class), 1);
			break;
		case R.id.btn_topbar_section:
			// Entry 0 is the all-courses choice, so course i sits at items[i + 1]; choosing it
			// reloads with null, the same value onCreate uses for the first load.
			final String[] items = new String[courses.size() + 1];
			items[0] = "全部";
			for (int i = 0; i < courses.size(); i++) {
				items[i + 1] = courses.get(i);
			}
			new AlertDialog.Builder(this).setTitle("选择课程").setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					btnCourse.setText(items[which]);
					reload(which == 0 ? null : items[which]);
				}
			}).show();
			break;
		}
	}

	private void reload(String course) {
		loading = true;
		pb.setVisibility(View.VISIBLE);
		client.loadFirstPage(course);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 布置成功后刷新
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Reloads with the course the client currently filters by, so the new entry appears
			// under the same filter.
			reload(client.currentCourse);
		}
	}

	@Override
	public void listCourses(final List<String> list, String errCode, String errMsg) {
		if ("0".equals(errCode)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Replaced on the UI thread, where onClick reads it to build the picker; a
					// failed load keeps the previous list.
					courses = list;
				}
			});
		}
	}

	@Override
	public void clearHomeworkList() {
		runOnUiThread(new Runnable() {
			public void run() {
				myarrayList.clear();
				myadapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void listHomework(List<AndroidBeanHomework> list, boolean more, String errCode, String errMsg) {
		// 出错时不再自动取下一页
		final boolean next = more && "0".equals(errCode);
		// After the alert the page still flows through below, so loading is cleared and the
		// spinner hidden even when it failed.
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
		}
		final List<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; list != null && i < list.size(); i++) {
			AndroidBeanHomework hw = list.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", hw.getId());
			// A missing finish time is shown as the current time.
			map.put("sendtime", hw.getNeedFinishTime() == null ? new Date() : hw.getNeedFinishTime());
			map.put("content", hw.getTitle());
			map.put("remark", hw.getRemark() == null ? "" : hw.getRemark());
			map.put("candel", hw.isCanEdit());
			map.put("reply", "已读" + hw.getReadedStudentCount());
			// With 30 students of whom 12 have read, this gives 已读12 and 未读18.
			map.put("unreply", "未读" + (hw.getStudentCount() - hw.getReadedStudentCount()));
			map.put("notscore", hw.getTeacherName());
			map.put("coursename", hw.getCourseName());
			map.put("type", hw.getType());
			rows.add(map);
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Appends because pages accumulate; clearing happens only in clearHomeworkList.
				myarrayList.addAll(rows);
				myadapter.notifyDataSetChanged();
				hasMore = next;
				loading = false;
				pb.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void removeHomework(final int id, String errCode, String errMsg) {
		if (!"0".equals(errCode)) {
			dialog.alertByBackGroundThread(errMsg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Walks backwards so removing an entry does not shift the ones still to be
				// checked; the stored Integer id is compared with equals against the boxed int.
				for (int i = myarrayList.size() - 1; i >= 0; i--) {
					if (myarrayList.get(i).get("id").equals(id)) {
						myarrayList.remove(i);
					}
				}
				myadapter.notifyDataSetChanged();
			}
		});
	}
}
