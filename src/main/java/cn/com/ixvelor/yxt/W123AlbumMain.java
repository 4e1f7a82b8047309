/*
 * Shows one album photo with its caption, counts and comments, and lets the user like it, comment
 * on it and delete their own comments. onCreate reads the photo from the intent extras, loads the
 * medium image, then sends setReadFlag and the first comment page through ClientPhotoShare. Each
 * reply arrives in an IPhotoshare callback that posts its view change to the UI thread. Like and
 * read counts are kept locally and only incremented after a successful reply, and comments live as
 * TextViews inside commentsLayout instead of in a list model.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.evdevan.android.photoshare.control.ClientPhotoShare;
import cn.com.evdevan.android.photoshare.itf.IPhotoshare;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhoto;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhotoComment;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoShareTopic;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.text.SimpleDateFormat;
import java.util.List;

import nb.dialog;

/**
 * 共享相册的一张照片：打开即记为已读；点图看大图，可赞，评论每次十条，可发表评论，长按删除自己的评论。
 * 照片在 extras topicId、photoId、fileId、fileRemark、creatorName、sayGood、readCount 里（W122AlbumMain）。
 */
public class W123AlbumMain extends Activity implements IPhotoshare, IPhotoLoaderDealer {
	private ClientPhotoShare client;
	private String topicId, photoId, userid;
	/**
	 * Start from the values the album list passed and go up by one on successful replies; they are
	 * never re-read from the server here.
	 */
	private int sayGood, readCount;
	private TextView countTxt;
	private LinearLayout commentsLayout;
	private Button moreButton;
	private EditText commentEdit;
	/**
	 * Comment view whose delete was last confirmed; the removeComment reply carries no id, so this
	 * is the view that gets removed.
	 */
	private View pendingRemove;
	/**
	 * Renders comment send times to the minute.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w123_album_main);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("照片");
		Intent i = getIntent();
		topicId = i.getStringExtra("topicId");
		photoId = i.getStringExtra("photoId");
		// Default to 0 when the extra is missing.
		sayGood = i.getIntExtra("sayGood", 0);
		readCount = i.getIntExtra("readCount", 0);
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		userid = user.getLoginUserId();
		String remark = i.getStringExtra("fileRemark");
		((TextView) findViewById(R.id.w123_remark)).setText("[" + i.getStringExtra("creatorName") + "] " + (remark == null ? "" : remark));
		countTxt = (TextView) findViewById(R.id.w123_counts);
		showCounts();
		commentsLayout = (LinearLayout) findViewById(R.id.w123_comments);
		moreButton = (Button) findViewById(R.id.w123_more);
		commentEdit = (EditText) findViewById(R.id.et_w123_comment);
		final String phpurl = MobileurlsBiz.getMobileurl(this, 103);
		final String fileId = i.getStringExtra("fileId");
		ImageView image = (ImageView) findViewById(R.id.w123_img);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping opens DragActivity with the Normal-size URL passed as the intent action,
				// not as data.
				startActivity(new Intent(W123AlbumMain.this, DragActivity.class).setAction(phpurl + fileId + "&Size=Normal"));
			}
		});
		PhotoLoader.loadHttpImage(image, phpurl + fileId + "&Size=Medium", null, -1, this, this, null, this);
		client = new ClientPhotoShare(MobileurlsBiz.getMobileurl(this, 100), MobileurlsBiz.getMobileurl(this, 100), this, user.hasRole("教师"));
		// Marks the photo read; a successful reply raises the shown read count by one.
		client.setReadFlag(topicId, photoId);
		client.listCommentFirst(photoId);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.btn_w123_good:
			// Never enabled again on this screen, whatever the reply, so one visit sends at most
			// one like.
			v.setEnabled(false);
			client.sayGood(topicId, photoId);
			break;
		case R.id.w123_more:
			// Stays disabled until listComment answers so one click fetches one page.
			moreButton.setEnabled(false);
			client.listCommentNext();
			break;
		case R.id.btn_w123_comment:
			// Text is trimmed, so input of only spaces is rejected locally without a request.
			String comment = commentEdit.getText().toString().trim();
			if (comment.length() == 0) {
				dialog.alertInUiThread("请输入评论内容", this);
				return;
			}
			client.comment(comment, photoId, topicId);
			break;
		}
	}

	private void showCounts() {
		countTxt.setText("赞 " + sayGood + "  阅读 " + readCount);
	}

	private boolean failed(String errorCode, String msg) {
		// Only "0" is success; other codes alert, with a generic server error text for "S", and
		// return true.
		if ("0".equals(errorCode)) {
			return false;
		}
		dialog.alertByBackGroundThread("S".equals(errorCode) ? "服务器出错" : msg, this);
		return true;
	}

	@Override
	public void setReadFlag(String errorCode, String msg) {
		// A failed read flag is silent: no alert and the count stays unchanged.
		if ("0".equals(errorCode)) {
			runOnUiThread(new Runnable() {
				public void run() {
					readCount++;
					showCounts();
				}
			});
		}
	}

	@Override
	public void sayGood(String errorCode, String msg) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					sayGood++;
					showCounts();
				}
			});
		}
	}

	@Override
	public void listComment(final List<ActfrmPhotoSharePhotoComment> resultSet, final boolean part, String errorCode, String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Enabled on success and on failure so the next page can be requested again.
				moreButton.setEnabled(true);
			}
		});
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					for (ActfrmPhotoSharePhotoComment c : resultSet) {
						// A first page with part true adds its comments below any earlier ones and
						// shows the more button; a page with part false hides it.
						commentsLayout.addView(commentView(c));
					}
					moreButton.setVisibility(part ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void comment(final ActfrmPhotoSharePhotoComment resultObj, String errorCode, String msg) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					commentEdit.setText("");
					// A new comment is inserted at index 0, above the loaded pages.
					commentsLayout.addView(commentView(resultObj), 0);
				}
			});
		}
	}

	@Override
	public void removeComment(String errorCode, String msg) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					commentsLayout.removeView(pendingRemove);
				}
			});
		}
	}

	/**
	 * Builds one row as sender, send time in full-width parentheses (empty when absent) and
	 * content; only the user's own comments get a long-press delete prompt.
	 */
	private TextView commentView(final ActfrmPhotoSharePhotoComment c) {
		final TextView t = new TextView(this);
		t.setText(c.getSenderName() + "（" + (c.getSendTime() == null ? "" : format.format(c.getSendTime())) + "）：" + c.getContent());
		if (userid.equals(c.getSenderId())) {
			t.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					ConfirmDialog confirm = new ConfirmDialog(W123AlbumMain.this, R.style.MyDialog, "删除这条评论？");
					confirm.setonYesListener(new ConfirmDialog.OnYesListener() {
						public void doYes() {
							// Set only when the user confirms, just before the request is sent.
							pendingRemove = t;
							client.removeComment(c.getId() + "", photoId);
						}
					});
					confirm.show();
					return true;
				}
			});
		}
		return t;
	}

	/**
	 * The remaining IPhotoshare and IPhotoLoaderDealer callbacks are not used by this screen and
	 * do nothing.
	 */
	public void listTopic(List<ActfrmPhotoShareTopic> resultSet, boolean part, String errorCode, String msg) {
	}

	public void createTopic(ActfrmPhotoShareTopic resultObj, String errorCode, String msg) {
	}

	public void removeTopic(String errorCode, String msg) {
	}

	public void modifyTopic(ActfrmPhotoShareTopic resultObj, String errorCode, String msg) {
	}

	public void sharePic(ActfrmPhotoSharePhoto resultObj, String errorCode, String msg) {
	}

	public void removePic(String errorCode, String msg) {
	}

	public void modifyPic(ActfrmPhotoSharePhoto resultObj, String errorCode, String msg) {
	}

	public void listPic(List<ActfrmPhotoSharePhoto> resultSet, boolean part, String errorCode, String msg) {
	}

	public void showMyCls(List<AndroidBeanOrgnization> resultSet, String errorCode, String msg) {
	}

	public void loadPhotoSuccess(ImageView iv, String cachePath) {
	}

	public void loadPhotoFail(ImageView iv, String url, String cachePath, String msg) {
	}

	public void loadPhotoFailButLoadDefault(ImageView iv, String url, String cachePath, String msg) {
	}
}
