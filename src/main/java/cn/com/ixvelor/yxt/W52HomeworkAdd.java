/*
 * Lets a user compose one homework from a text description, at most one photo and one voice
 * recording, then pick a course, a due date and target classes or students, and submit it. Each
 * added item becomes a row in myarrayList tagged by "what" (1 text, 2 photo, 3 voice), mirrored by
 * the content, photoFileName and voiceFileName fields. Deleting a row clears the matching field.
 * onCreate builds the clients and asks for courses, which arrive in listCourses. On submit, any
 * attachments are uploaded first, and whichever upload finishes last calls clientAdd.add. The
 * server's answer returns through showAddResult.
 */
package cn.com.ixvelor.yxt;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.com.evdevan.android.homework.control.ClientHomeworkList;
import cn.com.evdevan.android.homework.control.ClientHomewrokAdd;
import cn.com.evdevan.android.homework.itf.IHomeworkAddDisplayer;
import cn.com.evdevan.android.homework.itf.IHomeworkListDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomework;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.ui.ImageDialog;
import cn.com.ixvelor.ui.VersionDialog;
import cn.com.ixvelor.yxt.adapter.HomeworkAddAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.NormalUploadProgress;
import com.talsabex.android.topssdk.file.UploadUtil;
import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.photo.PhotoGetterActivity;
import com.talsabex.android.topssdk.utils.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nb.dialog;
import nb.ui.AudioRecordButton;

/**
 * Serves as displayer for both homework clients. Of the list interface, only listCourses does any
 * work here.
 */
public class W52HomeworkAdd extends PhotoGetterActivity implements
		IHomeworkAddDisplayer, IHomeworkListDisplayer,AudioRecordButton.OnFinishedRecordListener{
	/**
	 * Starts as the current moment and changes only through the date picker. It is sent as the
	 * homework's required date, time of day included.
	 */
	private Date requiredDate = new Date();

	private AudioRecordButton btnAudio;
	private Button btnTime;
	private Button btnCourse;
	private TextView tvClass;
	private TextView tvStudent;
	private CheckBox ckSms, ckCopySelf;
	private ListView myListView;

	private TextView txtAudio;

	/****** 上传地址相关 *******/
	private String upurl, burl;
	private VersionDialog upDialog;

	private UploadUtil uploadUtil_img,uploadUtil_voice;

	/**
	 * Static, so all instances of this activity share it. Each onCreate assigns a fresh list,
	 * which the adapter then reads.
	 */
	private static ArrayList<HashMap<String, Object>> myarrayList;
	private HomeworkAddAdapter myadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w52_homework_add);

		// burl is the base address for both clients and upurl is where UploadUtil sends attachment
		// files.
		burl = MobileurlsBiz.getMobileurl(this, 100);
		upurl = MobileurlsBiz.getMobileurl(this, 104);
		upDialog = new VersionDialog(this, R.layout.dialog_uploading,
				R.style.MyDialog);

		btnAudio = (AudioRecordButton) findViewById(R.id.btn_w52_press_record);
		btnAudio.initView(R.drawable.mic_2, R.drawable.mic_3, R.drawable.mic_4,
				R.drawable.mic_5, R.style.like_toast_dialog_style);
		btnAudio.setOnFinishedRecordListener(this);

		// 录音基本地操作
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Every recording is saved under the same fixed file name at the root of external storage.
		path = path + "/" + "mmmm" + ".amr";
		btnAudio.setSavePath(path);
		
		
		txtAudio = (TextView) findViewById(R.id.btn_w52_press_record1);

		btnTime = (Button) findViewById(R.id.btn_w52_time);
		btnCourse = (Button) findViewById(R.id.btn_w52_course);
		tvClass = (TextView) findViewById(R.id.tv_w52_class);
		tvStudent = (TextView) findViewById(R.id.tv_w52_student);
		ckSms = (CheckBox) findViewById(R.id.cb_sendsms);
		ckCopySelf = (CheckBox) findViewById(R.id.cb_copyself);

		myListView = (ListView) findViewById(R.id.lv_w52);
		myarrayList = new ArrayList<HashMap<String, Object>>();
		myadapter = new HomeworkAddAdapter(this, myarrayList);
		// The adapter reports three row actions: delete with confirmation, play the voice and show
		// the photo.
		myadapter.setOkListener(new HomeworkAddAdapter.OnOkListener() {
			@Override
			public void doOk(final int position) {
				final ConfirmDialog dialog = new ConfirmDialog(W52HomeworkAdd.this, R.style.MyDialog, "删除本条？");
				dialog.setonYesListener(new ConfirmDialog.OnYesListener() {
					@Override
					public void doYes() {
						// The "what" tag maps the row back to its field. Clearing that field lets
						// the user add that kind of item again, because each add path refuses when
						// its field is non-null.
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
						// position is the index captured when the row's delete button was pressed,
						// before the confirmation.
						myarrayList.remove(position);
						myadapter.notifyDataSetChanged();
					}
				});
				dialog.show();
			}
			@Override
			public void doVoice() {
				if (voiceFileName != null) {
					// MediaPlayer.create returns an already prepared player, so start can be
					// called directly.
					MediaPlayer mMediaPlayer = MediaPlayer.create(W52HomeworkAdd.this, Uri.fromFile(new File(voiceFileName)));
					mMediaPlayer.start();
				}
			}
			@Override
			public void doImage() {
				if (photoFileName != null) {
					ImageDialog imgdialog = new ImageDialog(W52HomeworkAdd.this, R.style.ImageDialog,photoFileName);
					imgdialog.show();
				}
			}
		});
		
		myListView.setAdapter(myadapter);

		setListener();

		UserLoginInfo user = CommunicateWithServer
				.loadCurUser(this, UserLoginInfo.class);

		clientAdd = new ClientHomewrokAdd(burl, this);
		// The boolean passed to ClientHomeworkList tells it whether the current user has the
		// teacher role.
		clientList = new ClientHomeworkList(burl, this,  user.hasRole("教师"));
		// The answer comes back in listCourses, which updates the button through runOnUiThread.
		clientList.loadCourse();
	}
	
	private ClientHomewrokAdd clientAdd;
	private ClientHomeworkList clientList;

	private void setListener() {
		btnCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The course picker only opens once listCourses has filled courses. Before that,
				// the click does nothing.
				if (courses.size() > 0) {
					new SelectDialog(W52HomeworkAdd.this, R.layout.dialog_select_course, R.style.MyDialog, courses).show();
				}
			}
		});
		// btnTime year month day
		btnTime.setText(sdf.format(requiredDate));
		btnTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Calendar is seeded from requiredDate, so the picker opens on the current
				// choice. Months are zero-based in both Calendar and DatePicker, so the values
				// pass straight through. The hour and minute of the old date are kept.
				final Calendar c = Calendar.getInstance();
				c.setTime(requiredDate);
				Dialog dialog = new DatePickerDialog(W52HomeworkAdd.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
									int dayOfMonth) {
								c.set(Calendar.YEAR, year);
								c.set(Calendar.MONTH, monthOfYear);
								c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								requiredDate = c.getTime();
								btnTime.setText(sdf.format(requiredDate));
							}
						}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
	}

	/**
	 * Formats a two-digit year and an unpadded month and day, followed by the Chinese year, month
	 * and day marks.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yy年M月d日");
	/**
	 * Keys are the ids sent to the server as recipients. The values are kept but not read in this
	 * class.
	 */
	private Map<String, String> clsMap = new HashMap<String, String>();
	private Map<String, String> studentMap = new HashMap<String, String>();
	private List<HashMap<String, String>> courses = new ArrayList<HashMap<String, String>>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1005 returns classes and 1001 returns students. Class results replace clsMap
		// because it is cleared first, while student results are added to what studentMap already
		// holds.
		if (resultCode == RESULT_OK && requestCode == 1005) {
			String clsids = data.getStringExtra("clsids");
			clsMap.clear();
			if (clsids != null) {
				Set<String> x = StringUtil.getSet(clsids);
				Iterator<String> it = x.iterator();
				while (it.hasNext()) {
					// Each set element is expected to be "key=value". For example, "12=x" stores
					// key "12". Elements with no "=" or with more than one are skipped.
					String[] z = it.next().split("=");
					if (z.length == 2) {
						clsMap.put(z[0], z[1]);
					}
				}
				showSelectCount();
			}
		} else if (resultCode == RESULT_OK && requestCode == 1001) {
			String studentids = data.getStringExtra("studentids");
			if (studentids != null) {
				Set<String> x = StringUtil.getSet(studentids);
				Iterator<String> it = x.iterator();
				while (it.hasNext()) {
					String[] z = it.next().split("=");
					if (z.length == 2) {
						studentMap.put(z[0], z[1]);
					}
				}
				showSelectCount();
			}
		}
	}

	private void showSelectCount() {
		// Shows counts such as "3班" for three classes. The "+" label returns when a map is empty.
		if (clsMap.size() > 0) {
			tvClass.setText(clsMap.size() + "班");
		} else {
			tvClass.setText("+班级");
		}
		if (studentMap.size() > 0) {
			tvStudent.setText(studentMap.size() + "人");
		} else {
			tvStudent.setText("+学生");
		}
	}

	@Override
	public void showAddResult(String errCode, String errMsg) {
		// The progress dialog is cancelled on the UI thread because this callback may arrive on
		// another thread. An errCode of "0" means success.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				upDialog.cancel();
			}
		});
		if ("0".equals(errCode)) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		} else {
			dialog.alertOnTopByBackGroundThread(errMsg, this);
		}
	}

	public void onClick(View v) {
		EditText contentText = ((EditText) findViewById(R.id.et_w52_content));
		ViewSwitcher vs = (ViewSwitcher) findViewById(R.id.w52_view_switcher);
		int id = v.getId();
		switch (id) {
		case R.id.iv_w52_back:// 返回按钮
			finish();
			break;
		case R.id.btn_w52_sure:
			// Only one text description is allowed. It must be deleted from the list before
			// another can be added.
			if (content != null) {
				dialog.alertInUiThread("已经存在作业描述！", this);
				return;
			}
			// Leading and trailing whitespace is removed. Text made only of
			// spaces counts as empty and content stays null.
			content = contentText.getText().toString().trim();
			if (content != null && !content.equals("")) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("what", 1);
				map.put("msg", content);
				myarrayList.add(map);
			}else {
				content = null;
			}
			myadapter.notifyDataSetChanged();
			contentText.setText("");
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
			break;
		case R.id.btn_w52_record:
			// Switches to the recording panel. btn_w52_delete goes back to child 0.
			vs.showNext();
			InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(contentText.getWindowToken(), 0);
			
			// Recording needs mounted external storage because the save path is there. Otherwise a
			// text view replaces the record button.
			String extr = Environment.getExternalStorageState();
			if (!extr.equals(Environment.MEDIA_MOUNTED)) {
				btnAudio.setVisibility(View.GONE);
				txtAudio.setVisibility(View.VISIBLE);
			} else {
				btnAudio.setVisibility(View.VISIBLE);
				txtAudio.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_w52_add_picture:
			if (photoFileName != null) {
				dialog.alertInUiThread("已经存在图片描述！", this);
				return;
			}
			paizAlert();

			break;
		case R.id.btn_w52_delete:
			vs.setDisplayedChild(0);
			break;
		case R.id.btn_w52_class:
			Intent intent = new Intent(this, SelectClassActivity.class);
			// The currently selected class ids travel to the selector as the intent's action
			// string.
			intent.setAction(StringUtil.toString(clsMap.keySet()));
			startActivityForResult(intent, 1005);
			break;
		case R.id.btn_w52_student:
			Intent intent2 = new Intent(this, SelectStudentActivity.class);
			intent2.setAction("学生");
			startActivityForResult(intent2, 1001);
			break;
		case R.id.btn_w52_submit:
			// Submitting needs a text description and at least one class or student.
			if (content != null) {
				if (clsMap.size() == 0 && studentMap.size() == 0) {
					dialog.alertInUiThread("请选择班级学生！", this);
					return;
				}
				
				upDialog.show();
				// Uploads run in parallel. The finished flag and id for each upload are reset
				// right after it starts. Each success callback sets its own flag and submits only
				// if the other upload is done or was never needed. For example, with both files:
				// if the photo finishes first, it sees uploadVoiceFinished false and waits, then
				// the voice callback sees uploadImgFinished true and submits both ids.
				if (photoFileName != null) {
					 NormalUploadProgress photoProgress=new NormalUploadProgress() {
						
						@Override
						public void uploadFinished(String fileid) {
							uploadImgFinished=true;
							photouid=fileid;
							if(uploadVoiceFinished||voiceFileName==null){
								clientAdd.add(btnCourse.getText().toString(),
										clsMap.keySet(), studentMap.keySet(), content,
										ckSms.isChecked(), requiredDate, voiceuid,photouid,ckCopySelf.isChecked());
							}
						}
						
						// A failed upload alerts the user and closes the progress dialog. Its flag
						// stays false, so the other upload's callback will not submit either.
						@Override
						public void uploadFail(String msg) {
							dialog.alertByBackGroundThread("图片上传失败", getActivity());
							if (upDialog.isShowing()) {
								upDialog.cancel();
							}
						}
					};
					photoProgress.setActivity(this);
					photoProgress.setLocalFileName(photoFileName);
					uploadUtil_img = UploadUtil.uploadFile(upurl, photoFileName, photoProgress);	
					uploadImgFinished=false;
					photouid=null;
				}
				if (voiceFileName != null) {
					 NormalUploadProgress voiceProgress=new NormalUploadProgress() {
						
						@Override
						public void uploadFinished(String fileid) {
							uploadVoiceFinished=true;
							voiceuid=fileid;
							if(uploadImgFinished||photoFileName==null){
								clientAdd.add(btnCourse.getText().toString(),
										clsMap.keySet(), studentMap.keySet(), content,
										ckSms.isChecked(), requiredDate, voiceuid,photouid,ckCopySelf.isChecked());
							}
						}
						
						@Override
						public void uploadFail(String msg) {
							dialog.alertByBackGroundThread("声音上传失败", getActivity());
							if (upDialog.isShowing()) {
								upDialog.cancel();
							}
						}
					};
					voiceProgress.setActivity(this);
					voiceProgress.setLocalFileName(voiceFileName);
					uploadUtil_voice = UploadUtil.uploadFile(upurl, voiceFileName, voiceProgress);	
					uploadVoiceFinished=false;
					voiceuid=null;
				}
				// With no attachments there is nothing to wait for, so the add request goes out at
				// once with null file ids.
				if(photoFileName==null&&voiceFileName==null){
					clientAdd.add(btnCourse.getText().toString(),
							clsMap.keySet(), studentMap.keySet(), content,
							ckSms.isChecked(), requiredDate, null,null,ckCopySelf.isChecked());	
				}
			}else{
				dialog.alertInUiThread("没有作业描述！", this);
				return;
			}
			break;
		}
	}

	@Override
	public void listCourses(List<String> courses, String errCode, String errMsg) {
		if ("0".equals(errCode)) {
			// Walking backwards keeps removals from shifting entries not yet visited. The two
			// fixed entries are then appended, so each appears exactly once and last. For example,
			// [A, 其他, B] becomes [A, B, 课题设计, 其他].
			for (int i = courses.size() - 1; i >= 0; i--) {
				if ("课题设计".equals(courses.get(i))) {
					courses.remove(i);
				} else if ("其他".equals(courses.get(i))) {
					courses.remove(i);
				}
			}
			courses.add("课题设计");
			courses.add("其他");
			for (int i = 0; i < courses.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", courses.get(i));
				this.courses.add(map);
			}
			// The list holds at least the two appended entries, so get(0) always finds the first
			// course, which becomes the default choice.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btnCourse.setText(W52HomeworkAdd.this.courses.get(0).get("name").toString());
				}
			});
		} else {
			dialog.alertByBackGroundThread(errMsg, this);
		}
	}

	private String photoFileName = null;
	private String photouid=null;
	
	private String content = null;
	
	private String voiceFileName = null;
	private String voiceuid=null;

	private boolean uploadVoiceFinished = false;
	private boolean uploadImgFinished = false;

	/**
	 * Shows the course maps in a list through SimpleAdapter on the key "name". Tapping an entry
	 * copies its name onto btnCourse and closes the dialog.
	 */
	public class SelectDialog extends Dialog {

		private List<HashMap<String, String>> list;
		Context context;
		/**
		 * Despite its name, it holds a layout resource that onCreate passes to setContentView.
		 */
		private int drawableId;

		public SelectDialog(Context context) {
			super(context);
			this.context = context;
		}

		public SelectDialog(Context context, int drawableId, int theme) {
			super(context, theme);
			this.context = context;
			this.drawableId = drawableId;
		}

		public SelectDialog(Context context, int drawableId, int theme,
				List<HashMap<String, String>> list) {
			super(context, theme);
			this.context = context;
			this.drawableId = drawableId;
			this.list = list;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setContentView(drawableId);
			ListView listView = (ListView) findViewById(R.id.lv_selectcourse);
			SimpleAdapter adapter = new SimpleAdapter(context, list,
					R.layout.item_popmenu, new String[] { "name" },
					new int[] { R.id.popmenu_txt });
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					btnCourse.setText(list.get(position).get("name").toString());
					SelectDialog.this.cancel();
				}
			});
		}
	}

	/**
	 * The three methods below belong to the list displayer and have no work here.
	 */
	@Override
	public void clearHomeworkList() {
		// 不需要
	}

	@Override
	public void listHomework(List<AndroidBeanHomework> hwList,
			boolean hasMore, String errCode, String errMsg) {
		// 不需要
	}

	@Override
	public void removeHomework(int hwid, String errCode, String errMsg) {
		// 不需要
	}

	@Override
	public void onFinishedRecord(String audioPath) {
		// Only one recording per homework is allowed. Its row carries an empty message because the
		// adapter plays the file through doVoice.
		if(voiceFileName==null){
			voiceFileName=audioPath;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("what", 3);
			map.put("msg", "");
			myarrayList.add(map);
			myadapter.notifyDataSetChanged();
		}else{
			dialog.alertInUiThread("已经存在语音描述！", this);
		}
	}
	private void paizAlert() {
		// Index 0 opens the camera and 1 the gallery. "Cancel" closes only the dialog. Any other
		// index cancels and closes this whole screen with RESULT_CANCELED, not just the dialog.
		final String[] itemPu = { "拍新照片", "从相册选", "取消" };
		// startCamera and selectPhotoFile come from PhotoGetterActivity. The photo obtained is
		// handed to gotPhotoFinish below.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
							setResult(RESULT_CANCELED, (new Intent())
									.setAction("Corky!"));
							finish();
							break;
						}
					}

				}).create().show();
		builder.setCancelable(false);
	}
	/**
	 * These three values are the maximum width, height and size in KB returned to the base class
	 * for the photo it produces.
	 */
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
	protected ImageView getPreviewImageView() {
		// Returning null supplies no preview view, since the photo is shown as a list row instead.
		return null;
	}
	@Override
	public void gotPhotoFinish(String filename) {
		// The path becomes the single allowed photo, and its decoded bitmap is put in the row for
		// the adapter to draw. BitmapFactory.decodeFile returns null if the file cannot be
		// decoded.
		photoFileName=filename;
		Bitmap mbitmap = BitmapFactory.decodeFile(photoFileName, null);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("what", 2);
		map.put("msg", mbitmap);
		myarrayList.add(map);
		myadapter.notifyDataSetChanged();
	}

	@Override
	public void gotPhotoFail(String errMsg) {
		// Failures from the photo getter are shown as an alert raised from a background thread.
		dialog.alertOnTopByBackGroundThread(errMsg, this);
	}

	@Override
	public void getPhotoCancel() {
	}
}
