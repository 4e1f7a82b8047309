/*
 * Shows the photos of one shared album as a paged list and lets the user upload new ones and
 * re-caption or delete their own. onCreate builds the list, its footer button and the long-press
 * menu, then asks ClientPhotoShare for the first page. Each server reply comes back through an
 * IPhotoshare callback, which checks the error code with failed and applies the change to the
 * photos list on the UI thread through onSuccess. An upload runs in three steps: the
 * PhotoGetterActivity base hands a picked file to gotPhotoFinish, UploadUtil uploads it and calls
 * uploadFinished, and only then is sharePic sent with the caption captured before the upload.
 */
package cn.com.ixvelor.yxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.evdevan.android.photoshare.control.ClientPhotoShare;
import cn.com.evdevan.android.photoshare.itf.IPhotoshare;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhoto;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoSharePhotoComment;
import cn.com.evdevan.android.photoshare.model.ActfrmPhotoShareTopic;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.IUploadProgress;
import com.talsabex.android.topssdk.file.PhotoLoader;
import com.talsabex.android.topssdk.file.UploadUtil;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.util.ArrayList;
import java.util.List;

import nb.dialog;

/**
 * 一个共享相册的照片：每次十张，"查看更多"翻页；拍照或从相册选一张，带上说明上传分享；长按自己的照片修改说明或
 * 删除，点一张看大图、赞和评论。相册的id和名称在 extra "topicId"、"topic" 里。
 */
public class W122AlbumMain extends PhotoGetterActivity implements IPhotoshare, IUploadProgress, IPhotoLoaderDealer {
	/**
	 * Created at the end of onCreate; the listeners that use it can only fire after onCreate
	 * returns.
	 */
	private ClientPhotoShare client;
	private String topicId;
	private String userid;
	private String phpurl;
	/**
	 * Backing list of the adapter; it is changed only inside onSuccess runnables on the UI thread,
	 * each followed by notifyDataSetChanged.
	 */
	private List<ActfrmPhotoSharePhoto> photos = new ArrayList<ActfrmPhotoSharePhoto>();
	private BaseAdapter adapter;
	private Button moreButton;
	private EditText remarkEdit;
	/**
	 * Caption read from the edit box when a photo is picked and held until uploadFinished shares
	 * the file, so typing during the upload does not change what is sent.
	 */
	private String remark;
	/**
	 * Photo whose deletion was last requested; the removePic reply carries no photo, so this field
	 * tells it which item to drop.
	 */
	private ActfrmPhotoSharePhoto pendingRemove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w122_album_main);
		topicId = getIntent().getStringExtra("topicId");
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText(getIntent().getStringExtra("topic"));
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		userid = user.getLoginUserId();
		// Image URL prefix: getView appends the file id and a Size parameter to it.
		phpurl = MobileurlsBiz.getMobileurl(this, 103);
		remarkEdit = (EditText) findViewById(R.id.et_w122_remark);
		ListView listView = (ListView) findViewById(R.id.lv_w122);
		// Footer button that fetches the next page; it stays hidden until a listPic reply reports
		// more pages, and it is disabled while a request is out so one click sends one
		// listPicNext.
		moreButton = new Button(this);
		moreButton.setText("查看更多");
		moreButton.setVisibility(View.GONE);
		moreButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreButton.setEnabled(false);
				client.listPicNext();
			}
		});
		// Added before setAdapter, because older platform versions only accept footer views before
		// the adapter is set.
		listView.addFooterView(moreButton);
		adapter = new BaseAdapter() {
			public int getCount() {
				return photos.size();
			}

			public Object getItem(int position) {
				return photos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// Reuses the recycled row when one is given and inflates a new row only otherwise.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.item_w122, parent, false);
				}
				ActfrmPhotoSharePhoto p = photos.get(position);
				((TextView) view.findViewById(R.id.tv_w122_text)).setText("[" + p.getCreatorName() + "] "
						+ (p.getFileRemark() == null ? "" : p.getFileRemark()) + "\n赞 " + p.getSayGoodPersonCount() + "  评论 " + p.getCommentPersonCount());
				// For a photo with file id 42 this loads phpurl + "42&Size=Medium" into the row
				// image, with this activity as the loader's callbacks.
				PhotoLoader.loadHttpImage((ImageView) view.findViewById(R.id.iv_w122_img), phpurl + p.getFileId() + "&Size=Medium", null,
						-1, W122AlbumMain.this, W122AlbumMain.this, null, W122AlbumMain.this);
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position photos.size() is the footer row, so only positions below it map to a
				// photo.
				if (position < photos.size()) {
					ActfrmPhotoSharePhoto p = photos.get(position);
					// Passes the photo's fields as extras so the detail screen can draw it without
					// another request; the numeric id is sent as a string.
					Intent intent = new Intent(W122AlbumMain.this, W123AlbumMain.class);
					intent.putExtra("topicId", topicId);
					intent.putExtra("photoId", p.getId() + "");
					intent.putExtra("fileId", p.getFileId());
					intent.putExtra("fileRemark", p.getFileRemark());
					intent.putExtra("creatorName", p.getCreatorName());
					intent.putExtra("sayGood", p.getSayGoodPersonCount());
					intent.putExtra("readCount", p.getReadPersonCount());
					startActivity(intent);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the creator's own photos get the menu; returning false for other photos and
				// for the footer leaves the long press unconsumed.
				if (position >= photos.size() || !userid.equals(photos.get(position).getCreatorId())) {
					return false;
				}
				final ActfrmPhotoSharePhoto p = photos.get(position);
				new AlertDialog.Builder(W122AlbumMain.this).setItems(new String[] { "修改说明", "删除" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						if (which == 0) {
							final EditText edit = new EditText(W122AlbumMain.this);
							edit.setText(p.getFileRemark());
							new AlertDialog.Builder(W122AlbumMain.this).setTitle("照片说明").setView(edit)
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface d, int which) {
											// The row itself changes only when the modifyPic reply
											// returns the updated photo.
											client.modifyPic(topicId, p.getId() + "", edit.getText().toString());
										}
									}).setNegativeButton("取消", null).show();
						} else {
							// Set before the request so the reply knows which item to remove.
							pendingRemove = p;
							client.removePic(topicId, p.getId() + "");
						}
					}
				}).show();
				return true;
			}
		});
		// Both URL arguments use entry 100; the last argument is whether the user has the 教师 role.
		client = new ClientPhotoShare(MobileurlsBiz.getMobileurl(this, 100), MobileurlsBiz.getMobileurl(this, 100), this, user.hasRole("教师"));
		// The reply to this request arrives in listPic.
		client.listPicFirst(topicId);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.iv_topbar_write:
			// The write button offers the base class's startCamera or selectPhotoFile.
			new AlertDialog.Builder(this).setTitle("上传照片").setItems(new String[] { "拍新照片", "从相册选" }, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					if (which == 0) {
						startCamera();
					} else {
						selectPhotoFile();
					}
				}
			}).show();
			break;
		}
	}

	@Override
	public void gotPhotoFinish(String filename) {
		remark = remarkEdit.getText().toString();
		// Disabled so a second upload cannot start; uploadFail or the sharePic reply enables it
		// again.
		findViewById(R.id.iv_topbar_write).setEnabled(false);
		// Progress and result of the upload are reported to this activity through IUploadProgress.
		UploadUtil.uploadFile(MobileurlsBiz.getMobileurl(this, 105), filename, this);
	}

	@Override
	public void gotPhotoFail(String errMsg) {
		dialog.alertByBackGroundThread(errMsg, this);
	}

	@Override
	public void getPhotoCancel() {
	}

	@Override
	protected int getImageMaxWidth() {
		// Size limits the base class applies to the picked image; the same 1200 is used for width
		// and height.
		return 1200;
	}

	@Override
	protected int getImageMaxHeight() {
		return 1200;
	}

	@Override
	protected int getImageMaxKbSize() {
		return 1000;
	}

	@Override
	protected ImageView getPreviewImageView() {
		// Returning null means no preview image is shown.
		return null;
	}

	public void uploadProgress(long totalSize, long uploadedSize, int percent) {
	}

	public void uploadFail(String errMsg) {
		dialog.alertByBackGroundThread("照片上传失败", this);
		// Upload failure ends the flow without sharing, so the button is enabled again for a
		// retry.
		enableUpload();
	}

	public void uploadFinished(String fileId) {
		// Second step of an upload: the server file id is shared into this album with the caption
		// captured in gotPhotoFinish.
		client.sharePic(topicId, fileId, remark);
	}

	private void enableUpload() {
		// Posted to the UI thread because the upload and client callbacks that call it may run off
		// it.
		runOnUiThread(new Runnable() {
			public void run() {
				findViewById(R.id.iv_topbar_write).setEnabled(true);
			}
		});
	}

	private boolean failed(String errorCode, String msg) {
		// Only error code "0" counts as success; any other code shows an alert, a generic server
		// error text for "S" and the server's msg otherwise, and returns true.
		if ("0".equals(errorCode)) {
			return false;
		}
		dialog.alertByBackGroundThread("S".equals(errorCode) ? "服务器出错" : msg, this);
		return true;
	}

	/**
	 * Runs r on the UI thread when the reply is a success, then shows the list again.
	 */
	private void onSuccess(String errorCode, String msg, final Runnable r) {
		if (!failed(errorCode, msg)) {
			runOnUiThread(new Runnable() {
				public void run() {
					r.run();
					// Runs after r so the adapter sees the change r just made.
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void listPic(final List<ActfrmPhotoSharePhoto> resultSet, final boolean part, String errorCode, String msg) {
		// Enabled whether the page loaded or failed, so a failed page can be requested again.
		runOnUiThread(new Runnable() {
			public void run() {
				moreButton.setEnabled(true);
			}
		});
		onSuccess(errorCode, msg, new Runnable() {
			public void run() {
				// Pages are appended in the order they arrive: after a first page of ten with part
				// true the list holds ten photos and the button shows; a final page with part
				// false hides it.
				photos.addAll(resultSet);
				moreButton.setVisibility(part ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void sharePic(final ActfrmPhotoSharePhoto resultObj, String errorCode, String msg) {
		// Enabled before the result is checked so a failed share does not leave uploading locked.
		enableUpload();
		onSuccess(errorCode, msg, new Runnable() {
			public void run() {
				remarkEdit.setText("");
				// A newly shared photo goes to the top, ahead of the pages already loaded.
				photos.add(0, resultObj);
			}
		});
	}

	@Override
	public void modifyPic(final ActfrmPhotoSharePhoto resultObj, String errorCode, String msg) {
		onSuccess(errorCode, msg, new Runnable() {
			public void run() {
				// Replaces the entry whose id matches the returned photo, keeping its position in
				// the list.
				for (int i = 0; i < photos.size(); i++) {
					if (photos.get(i).getId() == resultObj.getId()) {
						photos.set(i, resultObj);
					}
				}
			}
		});
	}

	@Override
	public void removePic(String errorCode, String msg) {
		onSuccess(errorCode, msg, new Runnable() {
			public void run() {
				// Removes by object rather than by index, so the right item goes even if a new
				// photo has shifted positions since the request.
				photos.remove(pendingRemove);
			}
		});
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

	public void loadPhotoSuccess(ImageView iv, String cachePath) {
	}

	public void loadPhotoFail(ImageView iv, String url, String cachePath, String msg) {
	}

	public void loadPhotoFailButLoadDefault(ImageView iv, String url, String cachePath, String msg) {
	}
}
