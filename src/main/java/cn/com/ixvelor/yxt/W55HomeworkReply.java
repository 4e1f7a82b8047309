/*
 * Shows the replies to one homework and lets the user compose and submit a new reply made of one
 * text, at most one photo and at most one voice clip. onCreate loads the current user and the
 * server URLs, then wires two lists: the pending items of the reply being written (myarrayList,
 * shown by HomeworkAddAdapter) and the replies already on the server (myArrayReplys, shown by
 * HomeworkReplyAdapter). On submit, the photo and the voice file are uploaded separately.
 * Whichever upload finishes last, or the submit itself when there are no files, calls
 * clientAddReply.add with the returned file ids. Server results come back through showAddResult,
 * listHomeworkReply and removeHomeworkReply, which change views through runOnUiThread and reload
 * the reply list after a successful add or delete.
 */
package cn.com.ixvelor.yxt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.evdevan.android.homework.control.ClientHomeworkReplyAdd;
import cn.com.evdevan.android.homework.control.ClientHomeworkReplyList;
import cn.com.evdevan.android.homework.itf.IHomeworkReplyAddDisplayer;
import cn.com.evdevan.android.homework.itf.IHomeworkReplyListDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkReply;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.ui.ImageDialog;
import cn.com.ixvelor.ui.OnLineImageDialog;
import cn.com.ixvelor.ui.VersionDialog;
import cn.com.ixvelor.yxt.adapter.HomeworkAddAdapter;
import cn.com.ixvelor.yxt.adapter.HomeworkReplyAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.NormalUploadProgress;
import com.talsabex.android.topssdk.file.UploadUtil;
import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.photo.PhotoGetterActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;
import nb.ui.AudioRecordButton;

public class W55HomeworkReply extends PhotoGetterActivity implements
		IHomeworkReplyAddDisplayer, IHomeworkReplyListDisplayer,
		AudioRecordButton.OnFinishedRecordListener {

	private ClientHomeworkReplyAdd clientAddReply;
	private ClientHomeworkReplyList clientListReply;
	private int homeworkId;
	private String stuid;
	private boolean isTeacher;
	private SlidingDrawer sliding;
	private Button btnAdd;
	/**
	 * A non-null value in content, photoFileName or voiceFileName means an item of that kind is
	 * already pending, and the add handlers refuse a second one. photouid and voiceuid hold the
	 * ids returned by the uploads.
	 */
	private String content = null;
	private String photoFileName = null;
	private String photouid = null;
	private String voiceFileName = null;
	private String voiceuid = null;
	/**
	 * Each entry is a map with "what" (1 text, 2 image, 3 voice) and "msg" (the text String, the
	 * decoded Bitmap, or an empty string for voice). Recreated in every onCreate.
	 */
	private static ArrayList<HashMap<String, Object>> myarrayList = null;
	private ListView myListView;
	private HomeworkAddAdapter myadapter;

	private static ArrayList<AndroidBeanHomeworkReply> myArrayReplys = null;
	private ListView myListReplys;
	private HomeworkReplyAdapter myAdapterReplys;
	private AudioRecordButton btnAudio;
	private TextView txtAudio;

	private VersionDialog upDialog;
	private UploadUtil uploadUtil_voice;
	private UploadUtil uploadUtil_img;
	/**
	 * Each upload callback reads the other upload's flag to decide whether it is the last one and
	 * must send the reply.
	 */
	private boolean uploadVoiceFinished = false;
	private boolean uploadImgFinished = false;
	private String upurl;
	private String phpurl, burl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w55_homework_reply);

		// 第一步：获得当前用户信息
		UserLoginInfo user = CommunicateWithServer.loadCurUser(
				W55HomeworkReply.this, UserLoginInfo.class);

		// phpurl is prefixed to a file id to build the playback and image URLs, burl is given to
		// both reply clients, and upurl is where the files are uploaded.
		phpurl = MobileurlsBiz.getMobileurl(this, 103);
		burl = MobileurlsBiz.getMobileurl(this, 100);
		upurl = MobileurlsBiz.getMobileurl(this, 104);

		upDialog = new VersionDialog(this, R.layout.dialog_uploading,
				R.style.MyDialog);

		// 第二步：实例化控件
		sliding = (SlidingDrawer) findViewById(R.id.sd_w55);
		btnAudio = (AudioRecordButton) findViewById(R.id.btn_w55_press_record);
		btnAudio.initView(R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_4,
				R.drawable.mic_5, R.style.like_toast_dialog_style);
		btnAudio.setOnFinishedRecordListener(this);

		String dirString = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Every recording is given this same fixed path on external storage.
		dirString = dirString + "/" + "mmmm" + ".amr";
		btnAudio.setSavePath(dirString);
		txtAudio = (TextView) findViewById(R.id.btn_w55_press_record1);
		// 待提交的回复内容列表
		myListView = (ListView) findViewById(R.id.lv_w55_reply);
		myarrayList = new ArrayList<HashMap<String, Object>>();
		myadapter = new HomeworkAddAdapter(this, myarrayList);
		myadapter.setOkListener(new HomeworkAddAdapter.OnOkListener() {
			public void doOk(final int position) {
				ConfirmDialog dialog = new ConfirmDialog(W55HomeworkReply.this,
						R.style.MyDialog, "删除本条？");
				dialog.setonYesListener(new ConfirmDialog.OnYesListener() {
					public void doYes() {
						// what: 1 文字, 2 图片, 3 语音
						switch ((Integer) myarrayList.get(position).get("what")) {
						case 1:
							content = null;
							break;
						case 2:
							photoFileName = null;
							break;
						case 3:
							voiceFileName = null;
							break;
						default:

							break;
						}
						// Removes by the position captured when the row's button was pressed.
						myarrayList.remove(position);
						myadapter.notifyDataSetChanged();
					}
				});
				dialog.show();
			}

			// Only one recording can be pending, so the local file is played without using the row
			// position.
			public void doVoice() {
				if (voiceFileName != null) {
					MediaPlayer
							.create(W55HomeworkReply.this,
									Uri.fromFile(new File(voiceFileName)))
							.start();
				}
			}

			public void doImage() {
				if (photoFileName != null) {
					ImageDialog dialog = new ImageDialog(W55HomeworkReply.this,
							R.style.ImageDialog, photoFileName);
					dialog.show();
				}

			}
		});
		myListView.setAdapter(myadapter);

		// 加载具体作业回复列表
		myListReplys = (ListView) findViewById(R.id.lv_w55_replys);
		myArrayReplys = new ArrayList<AndroidBeanHomeworkReply>();
		// The third argument is true when the user has the teacher role.
		myAdapterReplys = new HomeworkReplyAdapter(W55HomeworkReply.this,
				myArrayReplys, user.hasRole("教师"));
		myAdapterReplys.setOkListener(new HomeworkReplyAdapter.OnOkListener() {
			@Override
			public void doVoice(int position) {
				AndroidBeanHomeworkReply homeworkReply = myArrayReplys
						.get(position);
				if (homeworkReply.getMusicFiles() != null) {
					// The URL is phpurl followed by the file id; for an id of 42 it is phpurl +
					// "42".
					String musicurl = phpurl
							+ homeworkReply.getMusicFiles().getId();
					playMusic(musicurl);
				}
			}

			@Override
			public void doImage(int position) {
				AndroidBeanHomeworkReply homeworkReply = myArrayReplys
						.get(position);
				if (homeworkReply.getPicFiles() != null) {

					System.out.println(phpurl
							+ homeworkReply.getPicFiles().getId());
					String photourl = phpurl
							+ homeworkReply.getPicFiles().getId();
					OnLineImageDialog dialog = new OnLineImageDialog(
							W55HomeworkReply.this, W55HomeworkReply.this,
							R.style.ImageDialog, photourl);
					dialog.show();
				}
			}
		});
		myListReplys.setAdapter(myAdapterReplys);
		// 长按删除一条回复
		myListReplys.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, final int position, long id) {
				ConfirmDialog dialog = new ConfirmDialog(W55HomeworkReply.this, R.style.MyDialog, "删除本条？");
				dialog.setonYesListener(new ConfirmDialog.OnYesListener() {
					public void doYes() {
						// Only asks the server to delete the reply. The list is refreshed once
						// removeHomeworkReply reports code "0".
						clientListReply.removeHomeworkReply(myArrayReplys.get(position).getId());
					}
				});
				dialog.show();
				return true;
			}
		});
		// 第三步：初始化事件监听器
		setListener();

		Intent intent = getIntent();
		// A missing extra gives -1, which leaves homeworkId at its default of 0.
		int id = intent.getIntExtra("id", -1);
		if (id != -1) {
			homeworkId = id;
		}
		clientAddReply = new ClientHomeworkReplyAdd(burl, this);
		clientListReply = new ClientHomeworkReplyList(burl, this);

		isTeacher = user.hasRole("教师");
		if (isTeacher) {
			stuid = intent.getStringExtra("studentid");
			// A teacher sees the replies of the student passed in the "studentid" extra; other
			// users pass null.
			clientListReply.loadReplyByHomework(homeworkId, stuid);
		} else {
			clientListReply.loadReplyByHomework(homeworkId, null);
		}

	}

	/**
	 * The add button opens the drawer and hides itself. listHomeworkReply shows it again when the
	 * list is not empty.
	 */
	private void setListener() {
		btnAdd = (Button) findViewById(R.id.btn_addreply);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!sliding.isOpened()) {
					sliding.animateOpen();
				}
				btnAdd.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Dispatches on the id of the clicked view. The text field and the view switcher are looked up
	 * again on each click.
	 */
	public void onClick(View v) {
		// 输入的文字
		EditText contentText = (EditText) findViewById(R.id.et_w55_content);
		ViewSwitcher vs = (ViewSwitcher) findViewById(R.id.w55_view_switcher);
		int id = v.getId();
		switch (id) {
		case R.id.iv_w55_back:
			this.finish();
			break;
		case R.id.btn_w55_submit:

			// A text description is required before submitting; the photo and the voice clip are
			// optional.
			if (content == null) {
				dialog.alertInUiThread("沒有作业描述！", this);
			} else {
				upDialog.show();
				// With both a photo and a voice clip, both uploads start and the one that finishes
				// second sees the other's flag set, so it sends both ids. With only a photo, this
				// callback sees voiceFileName null and sends the reply at once.
				if (photoFileName != null) {
					NormalUploadProgress photoProgress = new NormalUploadProgress() {

						@Override
						public void uploadFail(String msg) {
							// A failure shows an alert and closes the uploading dialog. This
							// branch never calls add.
							dialog.alertByBackGroundThread("图片上传失败", this
									.getActivity());
							if (upDialog.isShowing()) {
								upDialog.cancel();
							}
						}

						@Override
						public void uploadFinished(String fileid) {
							uploadImgFinished = true;
							photouid = fileid;
							if (uploadVoiceFinished || voiceFileName == null) {
								if (isTeacher) {
									clientAddReply.add(homeworkId, content,
											stuid, null, null, voiceuid,
											photouid);
								} else {
									clientAddReply.add(homeworkId, content,
											null, null, null, voiceuid,
											photouid);
								}
							}
						}

					};
					photoProgress.setActivity(this);
					photoProgress.setLocalFileName(photoFileName);
					uploadUtil_img = UploadUtil.uploadFile(upurl, photoFileName,
							photoProgress);
					// Resets this upload's flag and id so that values from an earlier submit are
					// not reused.
					uploadImgFinished = false;
					photouid = null;
				}

				if (voiceFileName != null) {
					NormalUploadProgress voiceProgress = new NormalUploadProgress() {
						@Override
						public void uploadFail(String msg) {
							dialog.alertByBackGroundThread("声音上传失败", this
									.getActivity());
							if (upDialog.isShowing()) {
								upDialog.cancel();
							}
						}

						@Override
						public void uploadFinished(String fileid) {
							uploadVoiceFinished = true;
							voiceuid = fileid;
							if (uploadImgFinished || photoFileName == null) {
								if (isTeacher) {
									clientAddReply.add(homeworkId, content,
											stuid, null, null, voiceuid,
											photouid);
								} else {
									clientAddReply.add(homeworkId, content,
											null, null, null, voiceuid,
											photouid);
								}
							}
						}
					};
					voiceProgress.setActivity(this);
					voiceProgress.setLocalFileName(voiceFileName);
					uploadUtil_voice = UploadUtil.uploadFile(upurl,
							voiceFileName, voiceProgress);
					uploadVoiceFinished = false;
					voiceuid = null;
				}
				// With no files to upload, the reply is sent straight away without waiting for any
				// callback.
				if (photoFileName == null && voiceFileName == null) {
					if (isTeacher) {
						clientAddReply.add(homeworkId, content, stuid, null,
								null, voiceuid, photouid);
					} else {
						clientAddReply.add(homeworkId, content, null, null,
								null, voiceuid, photouid);
					}
				}
			}
			break;
		case R.id.btn_w55_record:
			vs.showNext();
			// 输入法隐藏方法
			InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
			imm.hideSoftInputFromWindow((contentText.getWindowToken()), 0);
			// The recorder saves to external storage, so when that storage is not mounted the
			// button is replaced by a text view.
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				btnAudio.setVisibility(View.GONE);
				txtAudio.setVisibility(View.VISIBLE);
			} else {
				btnAudio.setVisibility(View.VISIBLE);
				txtAudio.setVisibility(View.GONE);
			}
			break;
		// 确定按钮
		case R.id.btn_w55_sure:
			if (content != null) {
				dialog.alertInUiThread("已经存在作业描述！", this);
			} else {
				// replaceAll removes every space, not only those at the ends, so "a b" becomes
				// "ab". Input made only of spaces becomes empty and resets content to null, so
				// nothing is added.
				content = contentText.getText().toString().replaceAll(" ", "");
				if (content != null && !content.equals("")) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("what", 1);
					map.put("msg", content);
					myarrayList.add(map);
				} else {
					content = null;
				}
				myadapter.notifyDataSetChanged();
				// 输入框内容清空
				contentText.setText("");
				// 输入法隐藏方法
				InputMethodManager imm2 = (InputMethodManager) getSystemService("input_method");
				imm2.hideSoftInputFromWindow((contentText.getWindowToken()), 0);
			}
			break;
		case R.id.btn_w55_delete:
			// Switches back to the first child of the view switcher.
			vs.setDisplayedChild(0);
			break;
		case R.id.btn_w55_add_picture:
			if (photoFileName == null) {
				paizAlert();
			} else {
				dialog.alertInUiThread("已经存在图片描述！", this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFinishedRecord(String filePathName) {
		// Only one recording is kept. While one is pending, later recordings are refused with an
		// alert.
		if (voiceFileName == null) {
			voiceFileName = filePathName;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("what", 3);
			map.put("msg", "");
			myarrayList.add(map);
			myadapter.notifyDataSetChanged();
		} else {
			dialog.alertInUiThread("已经存在语音描述！", this);
		}
	}

	private void paizAlert() {
		// Item 0 opens the camera, 1 opens the gallery and 2 only closes the dialog. The default
		// branch, which finishes the activity with RESULT_CANCELED, runs only for an index outside
		// 0 to 2.
		String[] itemPu = { "拍新照片", "从相册选", "取消" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				W55HomeworkReply.this);
		builder.setTitle("获取照片")
				.setItems(itemPu, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							startCamera();
							dialog.cancel();
							break;
						case 1:
							selectPhotoFile();
							dialog.cancel();
							break;
						case 2:
							dialog.cancel();
							break;
						default:
							dialog.cancel();
							W55HomeworkReply.this.setResult(RESULT_CANCELED,
									new Intent().setAction("Corky!"));
							W55HomeworkReply.this.finish();
							break;
						}
					}
				}).create().show();
		builder.setCancelable(false);
	}

	@Override
	protected ImageView getPreviewImageView() {
		// No preview view is supplied, so the picked picture appears only as a row of the pending
		// list.
		return null;
	}

	@Override
	public void gotPhotoFinish(String fileName) {
		photoFileName = fileName;
		// The whole decoded Bitmap is stored as "msg" so the adapter can draw the picture.
		Bitmap mbitmap = BitmapFactory.decodeFile(photoFileName, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("what", 2);
		map.put("msg", mbitmap);
		myarrayList.add(map);
		myadapter.notifyDataSetChanged();

	}

	@Override
	public void getPhotoCancel() {

	}

	@Override
	public void gotPhotoFail(String errMsg) {
		dialog.alertOnTopByBackGroundThread(errMsg, this);

	}

	@Override
	protected int getImageMaxWidth() {
		return 1200;
	}

	@Override
	protected int getImageMaxHeight() {
		return 720;
	}

	@Override
	protected int getImageMaxKbSize() {
		return 1000;
	}

	@Override
	public void showAddResult(String errCode, String errMsg) {
		// The dialog is closed through runOnUiThread, as are all view changes in these result
		// callbacks.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				upDialog.cancel();
			}
		});
		// "0" means success. A null errCode falls into the else branch, because "0".equals(null)
		// is false.
		if ("0".equals(errCode)) {
			// On success the pending list is emptied (on the UI thread, where its list view reads
			// it) and the reply list is reloaded, so the new reply shows up.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					myarrayList.clear();
					content = photoFileName = voiceFileName = null;
					photouid = voiceuid = null;
					if (sliding.isOpened()) {
						sliding.animateClose();
					}
					myadapter.notifyDataSetChanged();
				}
			});

			if (isTeacher) {
				// Uses the same teacher and student rule as onCreate.
				clientListReply.loadReplyByHomework(homeworkId, stuid);
			} else {
				clientListReply.loadReplyByHomework(homeworkId, null);
			}

		} else {
			dialog.alertOnTopByBackGroundThread(errMsg, this);
		}
	}

	@Override
	public void removeHomeworkReply(String errCode, String errMsg) {
		if ("0".equals(errCode)) {
			// Reloads with the student id only for teachers, the same rule as in onCreate.
			clientListReply.loadReplyByHomework(homeworkId, isTeacher ? stuid : null);
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
		}
	}

	@Override
	public void listHomeworkReply(final List<AndroidBeanHomeworkReply> rlst,
			String errCode, String errMsg) {

		if ("0".equals(errCode)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Refills the same list the adapter was built with, then notifies the adapter
					// at the end.
					myArrayReplys.clear();
					for (int i = 0; i < rlst.size(); i++) {
						myArrayReplys.add(rlst.get(i));
					}
					// With no replies, the drawer opens and the add button is hidden, so the user
					// can write the first reply directly.
					if (myArrayReplys.size() == 0) {
						if (!sliding.isOpened()) {
							sliding.animateOpen();

						}
						btnAdd.setVisibility(View.GONE);
					} else {
						btnAdd.setVisibility(View.VISIBLE);
					}

					myAdapterReplys.notifyDataSetChanged();
				}
			});
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
		}
	}

	/**
	 * prepare() runs synchronously on the calling thread, and the player is released when playback
	 * ends or fails. Any failure is only printed, so nothing plays and the user gets no message.
	 */
	private void playMusic(String url) {
		// Creates a new player on each call.
		MediaPlayer mediaPlayer = new MediaPlayer();
		if (url != null) {
			try {
				mediaPlayer.setDataSource(url);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
			}
		} else {
			mediaPlayer.release();
		}
	}
}
