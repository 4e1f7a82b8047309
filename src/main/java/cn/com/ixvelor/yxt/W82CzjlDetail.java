/*
 * Shows one growth record and lets the user reply to it. onCreate reads the record id from the
 * intent and builds a ClientCzjlDetail from the detail URL, this activity as listener, the
 * teacher-role flag and the id. The client answers through displayDetail, sendReplyResult and
 * deleteReplyResult. Each of these posts its view work with runOnUiThread, so it may be called
 * from any thread. replyView draws both the loaded replies and a newly sent one, and pendingDelete
 * links a confirmed deletion to the result that arrives later.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evdevan.android.czjl.control.ClientCzjlDetail;
import cn.com.evdevan.android.czjl.itf.ICzjlDetail;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjl;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjlReply;
import cn.com.evdevan.android.czjl.model.AndroidBeanCzjlStudent;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import nb.dialog;

/**
 * 一条成长记录：写的人、时间、等级、学生、内容、照片（点开可拖曳查看）和回复；可回复，长按删除自己的回复。
 * 记录的id在 extra "czjlid" 里。
 */
public class W82CzjlDetail extends Activity implements ICzjlDetail, IPhotoLoaderDealer {
	private ClientCzjlDetail client;
	private int czjlid;
	private LinearLayout imgsLayout, repliesLayout;
	private EditText replyEdit;
	private String phpurl;
	/**
	 * The one reply view whose deletion was confirmed and is waiting for deleteReplyResult;
	 * confirming another before that result arrives replaces it.
	 */
	private View pendingDelete;
	/**
	 * Shared formatter for record and reply times; it is only used inside code that runs on the UI
	 * thread.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w82czjl_detail);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("成长记录");
		imgsLayout = (LinearLayout) findViewById(R.id.w82_detail_imgs);
		repliesLayout = (LinearLayout) findViewById(R.id.w82_detail_replies);
		replyEdit = (EditText) findViewById(R.id.et_w82_reply);
		// Base for photo URLs: a file id and a "&Size=..." parameter are appended to it directly.
		phpurl = MobileurlsBiz.getMobileurl(this, 103);
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		// The same id goes to the client here and to every sendCzjlReply call.
		czjlid = getIntent().getIntExtra("czjlid", -1);
		client = new ClientCzjlDetail(MobileurlsBiz.getMobileurl(this, 100), this, user.hasRole("教师"), czjlid);
	}

	/**
	 * The file ids of a record's photos: entries "id,name,ext,size,unit" joined by ";" (ClientCzjlAdd).
	 */
	static List<String> picIds(String uploadfilepic) {
		// Ids keep their order in the string and blank entries are skipped, so
		// "12,a,jpg,3,KB;;34,b,png,1,MB" gives ["12", "34"] and null gives an empty list;
		// W82GrowActivity uses the first id as a list thumbnail.
		List<String> ids = new ArrayList<String>();
		for (String pic : uploadfilepic == null ? new String[0] : uploadfilepic.split(";")) {
			if (pic.split(",")[0].trim().length() > 0) {
				ids.add(pic.split(",")[0].trim());
			}
		}
		return ids;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.btn_addreply:
			// Blank or whitespace-only input is refused with an alert, and no request is sent.
			String content = replyEdit.getText().toString().trim();
			if (content.length() == 0) {
				dialog.alertInUiThread("请输入回复内容", this);
				return;
			}
			client.sendCzjlReply(czjlid, content);
			break;
		}
	}

	@Override
	public void displayDetail(final AndroidBeanCzjl n, final String errorCode, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A null record means the load failed: error code "S" shows a fixed server-error
				// text, and any other code shows the server's msg.
				if (n == null) {
					dialog.alertInUiThread("S".equals(errorCode) ? "服务器出错" : msg, W82CzjlDetail.this);
					return;
				}
				setText(R.id.w82_detail_user, n.getUsername());
				setText(R.id.w82_detail_time, n.getSendDate() == null ? "" : format.format(n.getSendDate()));
				setText(R.id.w82_detail_level, "等级：" + n.getContentLevel());
				StringBuilder students = new StringBuilder();
				for (AndroidBeanCzjlStudent s : n.getStudents()) {
					if (s != null) {
						// Non-null students are joined as "学生：A、B"; when there are none, the line
						// stays empty.
						students.append(students.length() == 0 ? "学生：" : "、").append(s.getName());
					}
				}
				setText(R.id.w82_detail_students, students.toString());
				setText(R.id.w82_detail_content, n.getContent());
				// Each photo gets its own view, loaded at the medium size; a tap opens
				// DragActivity with the normal-size URL passed as the intent action.
				for (final String id : picIds(n.getUploadfilepic())) {
					ImageView iv = new ImageView(W82CzjlDetail.this);
					iv.setAdjustViewBounds(true);
					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(W82CzjlDetail.this, DragActivity.class).setAction(phpurl + id + "&Size=Normal"));
						}
					});
					imgsLayout.addView(iv);
					PhotoLoader.loadHttpImage(iv, phpurl + id + "&Size=Medium", null, -1, W82CzjlDetail.this,
							W82CzjlDetail.this, null, W82CzjlDetail.this);
				}
				// Replies are appended in the record's order, and null entries are skipped.
				for (AndroidBeanCzjlReply r : n.getReplys()) {
					if (r != null) {
						repliesLayout.addView(replyView(r));
					}
				}
			}
		});
	}

	@Override
	public void sendReplyResult(final String errorCode, final String msg, final AndroidBeanCzjlReply reply) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (reply == null) {
					dialog.alertInUiThread("S".equals(errorCode) ? "服务器出错" : msg, W82CzjlDetail.this);
					return;
				}
				// On success the input box is cleared and the returned reply is added at the
				// bottom, without reloading the record.
				replyEdit.setText("");
				repliesLayout.addView(replyView(reply));
			}
		});
	}

	@Override
	public void deleteReplyResult(String errorCode, String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Removes whichever view pendingDelete holds at the moment the result arrives.
				repliesLayout.removeView(pendingDelete);
			}
		});
	}

	/**
	 * Builds one reply line as "name（yyyy-MM-dd HH:mm）：content", with an empty time when the date
	 * is missing. Only the user's own replies get a long-click that asks before deleting.
	 */
	private TextView replyView(final AndroidBeanCzjlReply r) {
		final TextView t = new TextView(this);
		t.setText(r.getUsername() + "（" + (r.getSendDate() == null ? "" : format.format(r.getSendDate())) + "）：" + r.getContent());
		if (r.isIsmyself()) {
			t.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ConfirmDialog confirm = new ConfirmDialog(W82CzjlDetail.this, R.style.MyDialog, "删除这条回复？");
					confirm.setonYesListener(new ConfirmDialog.OnYesListener() {
						public void doYes() {
							// Stored before the request so that deleteReplyResult knows which line
							// to remove.
							pendingDelete = t;
							client.deleteReply(r.getId());
						}
					});
					confirm.show();
					// Returning true consumes the long-click, so no other handler sees it.
					return true;
				}
			});
		}
		return t;
	}

	/**
	 * Null text is shown as an empty string.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	public void loadPhotoSuccess(ImageView iv, String cachePath) {
	}

	public void loadPhotoFail(ImageView iv, String url, String cachePath, String msg) {
	}

	public void loadPhotoFailButLoadDefault(ImageView iv, String url, String cachePath, String msg) {
	}
}
