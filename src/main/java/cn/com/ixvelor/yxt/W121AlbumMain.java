/*
 * Lists the class's photo albums (topics) page by page and lets the user create albums and edit or
 * delete their own. ClientPhotoShare makes the requests and answers through the IPhotoshare
 * callbacks. The album callbacks update topics on the UI thread, and showTopics rebuilds the
 * adapter's strings from it, so topics and rows share indexes. A "查看更多" footer asks for the next
 * page and is shown only while the last reply reports more. The photo and comment callbacks do
 * nothing here.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

/**
 * 共享相册：本班的相册（主题）每次十个，"查看更多"翻页；新建相册，长按自己的相册修改或删除，点一个看它的照片。
 */
public class W121AlbumMain extends Activity implements IPhotoshare {
	private ClientPhotoShare client;
	/**
	 * Compared with each topic's creator id to decide which albums may be edited or deleted.
	 */
	private String userid;
	/**
	 * Adapter rows are rebuilt from this list, so row position i shows topics.get(i).
	 */
	private List<ActfrmPhotoShareTopic> topics = new ArrayList<ActfrmPhotoShareTopic>();
	private ArrayAdapter<String> adapter;
	private Button moreButton;
	/**
	 * Holds the topic whose delete request is in flight, since the removeTopic callback carries no
	 * id.
	 */
	private ActfrmPhotoShareTopic pendingRemove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w121_album_main);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("共享相册");
		// The user id and the teacher role are read once from the stored current user.
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		userid = user.getLoginUserId();
		ListView listView = (ListView) findViewById(R.id.album_listView);
		moreButton = new Button(this);
		moreButton.setText("查看更多");
		moreButton.setVisibility(View.GONE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stays disabled until listTopic re-enables it, so a second tap cannot request the
				// same page twice.
				moreButton.setEnabled(false);
				client.listNextTopicPage();
			}
		});
		// The footer is added before setAdapter, the order older ListView versions require.
		listView.addFooterView(moreButton);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer also takes a list position, at index topics.size(), so it is
				// excluded.
				if (position < topics.size()) {
					Intent intent = new Intent(W121AlbumMain.this, W122AlbumMain.class);
					intent.putExtra("topicId", topics.get(position).getId() + "");
					intent.putExtra("topic", topics.get(position).getTitle());
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false for the footer or for another user's album leaves the long press
				// unhandled.
				if (position >= topics.size() || !userid.equals(topics.get(position).getCreatorId())) {
					return false;
				}
				final ActfrmPhotoShareTopic topic = topics.get(position);
				new AlertDialog.Builder(W121AlbumMain.this).setItems(new String[] { "修改", "删除" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (which == 0) {
							editTopic(topic);
						} else {
							ConfirmDialog confirm = new ConfirmDialog(W121AlbumMain.this, R.style.MyDialog, "删除相册“" + topic.getTitle() + "”？");
							confirm.setonYesListener(new ConfirmDialog.OnYesListener() {
								public void doYes() {
									// Remembered before the request so the callback knows which
									// topic to drop.
									pendingRemove = topic;
									client.removeTopic(topic.getId() + "");
								}
							});
							confirm.show();
						}
					}
				}).show();
				return true;
			}
		});
		// Both URL arguments get the same base address. The last argument tells the client whether
		// the user is a teacher.
		client = new ClientPhotoShare(MobileurlsBiz.getMobileurl(this, 100), MobileurlsBiz.getMobileurl(this, 100), this, user.hasRole("教师"));
		client.loadFirstTopicPage();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.iv_topbar_write:
			editTopic(null);
			break;
		}
	}

	/**
	 * 新建（topic 为 null）或修改相册的名称和介绍
	 */
	private void editTopic(final ActfrmPhotoShareTopic topic) {
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText title = new EditText(this);
		title.setHint("相册名称");
		final EditText remark = new EditText(this);
		remark.setHint("相册介绍");
		if (topic != null) {
			title.setText(topic.getTitle());
			remark.setText(topic.getRemark());
		}
		form.addView(title);
		form.addView(remark);
		new AlertDialog.Builder(this).setTitle(topic == null ? "新建相册" : "修改相册").setView(form)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						String t = title.getText().toString().trim();
						// An empty name shows a notice; the dialog still closes and nothing is
						// sent.
						if (t.length() == 0) {
							dialog.alertInUiThread("请输入相册名称", W121AlbumMain.this);
						} else if (topic == null) {
							client.createTopic(t, remark.getText().toString(), "");
						} else {
							// The existing cover picture id is passed back unchanged, so editing
							// the name and description leaves the cover as it is.
							client.modifyTopic(topic.getId() + "", t, remark.getText().toString(), topic.getCoverPicId());
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void showTopics() {
		adapter.clear();
		for (ActfrmPhotoShareTopic t : topics) {
			// A title 春游 with 12 photos and remark 二班 shows as "春游（12张）  二班"; a null remark adds
			// nothing.
			adapter.add(t.getTitle() + "（" + t.getPhotoCount() + "张）" + (t.getRemark() == null ? "" : "  " + t.getRemark()));
		}
	}

	/**
	 * Returns true and shows an alert when the code is not "0"; for "S" the alert is 服务器出错 instead
	 * of msg.
	 */
	private boolean failed(String errorCode, String msg) {
		if ("0".equals(errorCode)) {
			return false;
		}
		dialog.alertByBackGroundThread("S".equals(errorCode) ? "服务器出错" : msg, this);
		return true;
	}

	@Override
	public void listTopic(final List<ActfrmPhotoShareTopic> resultSet, final boolean part, String errorCode, String msg) {
		// Re-enabled even when the request failed, so the user can try again.
		runOnUiThread(new Runnable() {
			public void run() {
				moreButton.setEnabled(true);
			}
		});
		if (failed(errorCode, msg)) {
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Pages are appended; the list starts over only with loadFirstTopicPage in
				// onCreate.
				topics.addAll(resultSet);
				showTopics();
				moreButton.setVisibility(part ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void createTopic(final ActfrmPhotoShareTopic resultObj, String errorCode, String msg) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// A new album goes to the top without reloading the pages.
					topics.add(0, resultObj);
					showTopics();
				}
			});
		}
	}

	@Override
	public void modifyTopic(final ActfrmPhotoShareTopic resultObj, String errorCode, String msg) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					for (int i = 0; i < topics.size(); i++) {
						// The returned topic takes the place of the one with the same id, keeping
						// its position.
						if (topics.get(i).getId() == resultObj.getId()) {
							topics.set(i, resultObj);
						}
					}
					showTopics();
				}
			});
		}
	}

	@Override
	public void removeTopic(String errorCode, String msg) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Drops the topic saved when the delete was confirmed.
					topics.remove(pendingRemove);
					showTopics();
				}
			});
		}
	}

	/**
	 * The photo and comment callbacks are not used by this screen and ignore their results.
	 */
	public void sharePic(ActfrmPhotoSharePhoto resultObj, String errorCode, String msg) {
	}

	public void removePic(String errorCode, String msg) {
	}

	public void modifyPic(ActfrmPhotoSharePhoto resultObj, String errorCode, String msg) {
	}

	public void listPic(List<ActfrmPhotoSharePhoto> resultSet, boolean part, String errorCode, String msg) {
	}

	public void setReadFlag(String errorCode, String msg) {
	}

	public void sayGood(String errorCode, String msg) {
	}

	public void comment(ActfrmPhotoSharePhotoComment resultObj, String errorCode, String msg) {
	}

	public void listComment(List<ActfrmPhotoSharePhotoComment> resultSet, boolean part, String errorCode, String msg) {
	}

	public void removeComment(String errorCode, String msg) {
	}

	public void showMyCls(List<AndroidBeanOrgnization> resultSet, String errorCode, String msg) {
	}
}
