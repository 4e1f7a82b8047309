/*
 * Shows one notice with its attachments and comments, and posts new comments. The notice id is
 * parsed as a long from the Intent action. The notice arrives through showNotice and the comment
 * pages through showComments, and each posts its view changes to the UI thread. A new comment goes
 * through comment. addCommentResult puts it at the top and raises the count kept in commentCount.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.evdevan.android.cms.control.NoticeReaderClient;
import cn.com.evdevan.android.cms.itf.INoticeReader;
import cn.com.evdevan.android.cms.model.ActfrmCommonNotice;
import cn.com.evdevan.android.cms.model.ActfrmCommonNoticeComment;
import cn.com.evdevan.android.cms.model.ActfrmCommonNoticeFile;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.text.SimpleDateFormat;
import java.util.List;

import nb.dialog;

/**
 * 通知详情：标题、时间、内容、封面图片、附件、阅读和评论数，评论每次二十条，可发表评论。
 * The notice id comes as the Intent's action (NoticeAdapter).
 */
public class W73NoticeDetail extends Activity implements INoticeReader, IPhotoLoaderDealer {
	private NoticeReaderClient client;
	private TextView titleTxt, timeTxt, countTxt, contentTxt;
	private ImageView coverImage;
	private LinearLayout filesLayout, commentsLayout;
	private ProgressBar progress;
	private Button moreButton;
	private EditText commentEdit;
	private String phpurl;
	/**
	 * Formats the notice time and comment times, and is used only inside runnables posted to the
	 * UI thread.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Kept from showNotice so addCommentResult can add to it without parsing the label.
	 */
	private int commentCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w73_notice_detail);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("通知详情");
		titleTxt = (TextView) findViewById(R.id.notice_detail_title);
		timeTxt = (TextView) findViewById(R.id.notice_detail_time);
		countTxt = (TextView) findViewById(R.id.notice_detail_click);
		contentTxt = (TextView) findViewById(R.id.notice_detail_content);
		progress = (ProgressBar) findViewById(R.id.notice_detail_progress);
		coverImage = (ImageView) findViewById(R.id.notice_detail_cover);
		filesLayout = (LinearLayout) findViewById(R.id.notice_detail_files);
		commentsLayout = (LinearLayout) findViewById(R.id.notice_detail_comments);
		moreButton = (Button) findViewById(R.id.notice_detail_more);
		commentEdit = (EditText) findViewById(R.id.et_word_content);
		phpurl = MobileurlsBiz.getMobileurl(this, 103);
		// A non-numeric action makes parseLong throw here.
		client = new NoticeReaderClient(MobileurlsBiz.getMobileurl(this, 100), this, Long.parseLong(getIntent().getAction()));
		client.loadNextCommentPage();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.notice_detail_more:
			// showComments enables it again, so one tap asks for one page.
			moreButton.setEnabled(false);
			client.loadNextCommentPage();
			break;
		case R.id.btn_send:
			String comment = commentEdit.getText().toString().trim();
			if (comment.length() == 0) {
				dialog.alertInUiThread("请输入评论内容", this);
				return;
			}
			// The edit box is cleared only once addCommentResult gets the saved comment back.
			client.comment(comment);
			break;
		default:
			break;
		}
	}

	@Override
	public void showNotice(final ActfrmCommonNotice notice, final String result, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The spinner is hidden whether or not the load worked.
				progress.setVisibility(View.GONE);
				if (notice == null) {
					dialog.alertInUiThread("S".equals(result) ? "服务器出错" : msg, W73NoticeDetail.this);
					return;
				}
				titleTxt.setText(notice.getTitle());
				timeTxt.setText(notice.getCreateDate() == null ? "" : format.format(notice.getCreateDate()));
				commentCount = notice.getCommentCount();
				countTxt.setText("阅读 " + notice.getReadCount() + "  评论 " + commentCount);
				// The content is rendered as HTML, and null becomes empty text.
				contentTxt.setText(Html.fromHtml(notice.getContent() == null ? "" : notice.getContent()));
				String cover = notice.getCoverPicFileId();
				// The cover view is made visible only when there is a cover id.
				if (cover != null && cover.length() > 0) {
					coverImage.setVisibility(View.VISIBLE);
					PhotoLoader.loadHttpImage(coverImage, phpurl + cover, null, -1, W73NoticeDetail.this,
							W73NoticeDetail.this, null, W73NoticeDetail.this);
				}
				List<ActfrmCommonNoticeFile> files = notice.getFiles();
				for (final ActfrmCommonNoticeFile f : files) {
					TextView fileTxt = new TextView(W73NoticeDetail.this);
					fileTxt.setText("附件：" + f.getFileName());
					fileTxt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the attachment with any app that handles ACTION_VIEW for the
							// address phpurl plus the file id.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(phpurl + f.getId())));
						}
					});
					filesLayout.addView(fileTxt);
				}
			}
		});
	}

	@Override
	public void showComments(final List<ActfrmCommonNoticeComment> comments, final boolean lastPage, final String result, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Re-enabled before the result check so a failed page doesn't leave the button
				// dead.
				moreButton.setEnabled(true);
				if (comments == null) {
					dialog.alertInUiThread("S".equals(result) ? "服务器出错" : msg, W73NoticeDetail.this);
					return;
				}
				for (ActfrmCommonNoticeComment c : comments) {
					commentsLayout.addView(commentView(c));
				}
				// lastPage hides the button; otherwise it shows for the next page.
				moreButton.setVisibility(lastPage ? View.GONE : View.VISIBLE);
			}
		});
	}

	@Override
	public void addCommentResult(final ActfrmCommonNoticeComment comment, final String result, final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (comment == null) {
					dialog.alertInUiThread("S".equals(result) ? "服务器出错" : msg, W73NoticeDetail.this);
					return;
				}
				commentEdit.setText("");
				// Index 0 puts the new comment above the loaded ones, while later pages still
				// append at the bottom.
				commentsLayout.addView(commentView(comment), 0);
				commentCount++;
				// Rewrites only the comment number in the label, e.g. "阅读 5  评论 3" becomes "阅读 5
				// 评论 4", leaving the read count alone.
				countTxt.setText(countTxt.getText().toString().replaceAll("评论 \\d+", "评论 " + commentCount));
			}
		});
	}

	private TextView commentView(ActfrmCommonNoticeComment c) {
		TextView t = new TextView(this);
		// Builds "name（time）：text", with the time left empty when the comment has no date.
		t.setText(c.getUserName() + "（" + (c.getCreateDate() == null ? "" : format.format(c.getCreateDate())) + "）：" + c.getComment());
		return t;
	}

	public void loadPhotoSuccess(ImageView iv, String cachePath) {
	}

	public void loadPhotoFail(ImageView iv, String url, String cachePath, String msg) {
	}

	public void loadPhotoFailButLoadDefault(ImageView iv, String url, String cachePath, String msg) {
	}
}
