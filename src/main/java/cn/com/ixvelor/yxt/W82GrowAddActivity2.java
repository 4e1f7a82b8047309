/*
 * Lets a user compose a text entry with up to seven photos, a level from -7 to 7 and, for
 * teachers, a set of selected students, then submits it through ClientCzjlAdd. Students come
 * either from a class picker result or from a scanned QR code, which is looked up on the server
 * before being added to studentMap. Photos are kept as saved file names in dataList, which the
 * grid adapter displays. On submit, the photos are uploaded one at a time, each uploadFinished
 * callback starting the next, and the collected file ids are passed to client.add once the queue
 * is empty. The add result closes the activity on success or re-enables the submit button.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.czjl.control.ClientCzjlAdd;
import cn.com.evdevan.android.czjl.itf.ICzjlAdd;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.ui.Confirm1Dialog;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.utils.YXT_StringUtils;
import cn.com.ixvelor.yxt.adapter.W82GridImageAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.zxing.always.MipcaActivityCapture;

import com.talsabex.android.topssdk.exception.StorageException;
import com.talsabex.android.topssdk.file.IUploadProgress;
import com.talsabex.android.topssdk.file.UploadUtil;
import com.talsabex.android.topssdk.file.WebFileServer;
import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.photo.PhotoCompress;
import com.talsabex.android.topssdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class W82GrowAddActivity2 extends PhotoGetterActivity implements
		ICzjlAdd, IUploadProgress {

	/**
	 * Request code for the photo picker opened by selectPhoto; its result carries image paths
	 * under "dataList", not students.
	 */
	private static final int STUDENT_REQUEST_CODE = 8861;
	private static final int QR_REQUEST_CODE = 4316;
	/**
	 * Upload endpoint shared by every UploadUtil.uploadFile call; it is set in onCreate before any
	 * upload can start.
	 */
	private static String requestURL;
	/**
	 * Lookup endpoint used by doOnback for scanned student codes.
	 */
	private String baseUrl;
	UserLoginInfo user;
	private GridView gridView;
	private W82GridImageAdapter gridImageAdapter;
	private TextView txtTitle;
	private Button btnSubmit;
	private Button tvStudentCount;
	private ClientCzjlAdd client;
	/**
	 * codeStuid and codeStuname hold the last student resolved from a QR lookup until the confirm
	 * dialog adds them to studentMap.
	 */
	private String codeStuid = "";
	private String codeStuname = "";
	/**
	 * Selected students, keyed by student id with the name as value; its key set is what gets
	 * submitted, and its size drives the counter button.
	 */
	private Map<String, String> studentMap = new HashMap<String, String>();
	private TextView tvLv;
	/**
	 * Non-null only while an upload is running; addHomework uses it to refuse a second submit
	 * during the chain.
	 */
	private UploadUtil uploadUtil = null;
	/**
	 * Queue of file names still to upload, and the ids returned for finished uploads, in upload
	 * order.
	 */
	private List<String> localFileName = new ArrayList<String>();
	private List<String> localFileId = new ArrayList<String>();
	/**
	 * Upper bound on dataList, checked by selectImg, selectPhoto and addToList.
	 */
	private int maxSize = 7;
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Level value sent with the entry, stepped by onClick within -7..7.
	 */
	private int lv = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w82grow_add2);

		// Endpoints are fetched by index from MobileurlsBiz; all three must be read before any
		// listener can fire a request.
		baseUrl = MobileurlsBiz.getMobileurl(this, 9);

		requestURL = MobileurlsBiz.getMobileurl(this, 105);
		user = CommunicateWithServer.loadCurUser(this,
				UserLoginInfo.class);
		// The client is told whether the user has the "教师" role, which also decides in addHomework
		// whether students are required.
		client = new ClientCzjlAdd(
				MobileurlsBiz.getMobileurl(this, 100),
				this, user.hasRole("教师"));
		txtTitle = (TextView) findViewById(R.id.tv_topbar_pathName);
		txtTitle.setText("新的故事");

		btnSubmit = (Button) findViewById(R.id.btn_send);

		tvStudentCount = (Button) findViewById(R.id.txt_selected_student);
		// Users with the "家长" role never see the student selector, so studentMap stays empty for
		// them.
		if (user.hasRole("家长")) {
			tvStudentCount.setVisibility(View.GONE);
		}
		init();

		initListener();

		// Hides the busy icon at start, since isBusy reads that icon's visibility to block
		// submits.
		showBusy(false);
	}

	public void selectImg(View v) {
		// Refuses once seven photos are held; otherwise the source chooser opens.
		if (dataList.size() >= maxSize) {
			Toast.makeText(this, "无法添加更多", Toast.LENGTH_SHORT).show();
		} else {
			paizAlert();
		}
	}

	private void paizAlert() {
		String[] itemPu = { "拍新照片", "从相册选", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("获取照片")
				.setItems(itemPu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item indexes follow the order of itemPu: 0 camera, 1 gallery, 2 cancel.
						switch (which) {
						case 0:
							startCamera();
							dialog.cancel();
							break;
						case 1:
							selectPhoto();
							dialog.cancel();
							break;
						case 2:
							dialog.cancel();
							break;
						default:
							dialog.cancel();
							break;
						}
					}

				}).create().show();
		builder.setCancelable(false);
	}

	private void studentsAlert() {
		String[] itemPu = { "从班级选", "二维码", "取消" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择学生")
				.setItems(itemPu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: {
							// 从班级选
							Intent intent = new Intent(
									W82GrowAddActivity2.this,
									SelectStudentActivity.class);
							intent.setAction("学生");
							// Request code 1001 is matched in onActivityResult to read the
							// "studentids" extra.
							startActivityForResult(intent, 1001);
							dialog.cancel();
						}
							break;
						case 1: {
							// 二维码
							Intent intent = new Intent();
							intent.setClass(W82GrowAddActivity2.this,
									MipcaActivityCapture.class);
							// QR_REQUEST_CODE routes the scan text to the QR branch of
							// onActivityResult.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(intent, QR_REQUEST_CODE);
							dialog.cancel();
						}
							break;
						case 2:
							dialog.cancel();
							break;
						default:
							dialog.cancel();
							break;
						}
					}

				}).create().show();
		builder.setCancelable(false);
	}

	/**
	 * 显示已选学生人数
	 */
	private void showSelectCount() {
		// For example, two selected students show "2人"; an empty map restores the "+学生" prompt.
		if (studentMap.size() > 0) {
			tvStudentCount.setText(new StringBuilder(studentMap.size() + "")
					.append("人").toString());
		} else {
			tvStudentCount.setText("+学生");
		}
	}

	public void selectStudent(View v) {
		studentsAlert();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == STUDENT_REQUEST_CODE) {
			// -1 is Activity.RESULT_OK; cancelled pickers fall through without touching dataList.
			if (resultCode == -1) {
				Bundle bundle = data.getExtras();
				ArrayList<String> tDataList = (ArrayList<String>) bundle
						.getSerializable("dataList");
				for (String string : tDataList) {
					// Each picked image is shrunk to at most 1200x720 and compressed with the
					// getImageMaxKbSize limit before being saved as a JPEG; a StorageException
					// just skips that image.
					Bitmap bmp = PhotoCompress.loadBmp(string, 2);
					bmp = PhotoCompress.zoomBitmapByMaxWidth(bmp,
							getImageMaxWidth());
					bmp = PhotoCompress.zoomBitmapByMaxHeight(bmp,
							getImageMaxHeight());
					bmp = PhotoCompress.compressImage(bmp, getImageMaxKbSize());

					String filename = null;
					try {
						filename = new WebFileServer(getApplicationContext())
								.saveJpg(bmp);
					} catch (StorageException e) {
					}
					if (filename != null) {
						// addToList still drops images past the seventh, so a picker returning too
						// many cannot overflow dataList.
						addToList(filename);
					}
				}
			}
		} else if (resultCode == -1 && requestCode == 1001) {
			String studentids = data.getStringExtra("studentids");
			if (studentids != null) {
				Set<String> x = StringUtil.getSet(studentids);
				Iterator<String> it = x.iterator();
				while (it.hasNext()) {
					// Each entry is expected as "id=name"; for example "12=Li" stores key 12 with
					// name Li, while an entry without exactly one "=" is skipped.
					String[] z = it.next().split("=");
					if (z.length == 2)
						studentMap.put(z[0], z[1]);
				}
				showSelectCount();
			}
		} else if (resultCode == -1 && requestCode == QR_REQUEST_CODE) {
			Bundle bundle = data.getExtras();
			String resultstr = bundle.getString("result");
			int size = 0;
			String[] results = null;
			if (resultstr != null && resultstr.length() > 0) {
				results = resultstr.split("\n");// 把结果分割成行
				size = results.length;
			}
			// Only a scan of exactly three lines is handled; the third line is taken as the
			// student id.
			if (size == 3) {
				String sid = results[2];
				char[] sids = sid.toCharArray();
				// Every non-digit character becomes a space and the ends are trimmed, so
				// "ID:4521\r" turns into "4521"; spaces between digit groups stay.
				for (int i = 0; i < sids.length; i++) {
					if (!isNumChar(sids[i]))
						sids[i] = ' ';
				}
				String sid1 = new String(sids);
				sid1 = sid1.trim();
				System.out.println(sid1);
				// The lookup is sent with the current account as teacherid and the cleaned digits
				// as studentid.
				String tid = ShareManage.getAccount();
				String[] keys = { "teacherid", "studentid" };
				String[] vals = { tid, sid1 };
				doOnback(keys, vals);
			}
		}
	}

	public void addHomework(View v) {
		// isBusy is true while the busy icon is visible, which blocks submitting during that
		// state.
		if (isBusy()) {
			return;
		}

		// Teachers must pick at least one student; other roles may submit with an empty map.
		if (studentMap.isEmpty() && user.hasRole("教师")) {
			dialog.alertOnTopInUiThread("请选择学生",
					W82GrowAddActivity2.this);
			return;
		}

		EditText et = (EditText) findViewById(R.id.edt_homework_txt);
		final String content = et.getText().toString();
		if (content == null || "".equals(content)) {
			dialog.alertOnTopInUiThread("请输入点评内容",
					W82GrowAddActivity2.this);
			return;
		}

		if (uploadUtil != null) {// 正在上传，禁止添加作业
			return;
		}
		localFileName.clear();
		localFileId.clear();
		// The queue is a copy of dataList, so deleting photos from the grid later does not change
		// an upload already under way.
		localFileName.addAll(dataList);
		if (localFileName != null && localFileName.size() >= 1) {
			// Only the first file is started here; uploadFinished pulls the rest one by one and
			// finally calls client.add with the ids.
			String fname = localFileName.remove(0);
			uploadUtil = UploadUtil.uploadFile(requestURL, fname,
					this);
			showBusy(fname);
		} else {
			// With no photos, the entry is added at once with a null file list.
			client.add(content, studentMap.keySet(), null, lv);
		}
		// The button stays disabled until showAddResult or uploadFail reports a failure and turns it
		// back on.
		btnSubmit.setBackgroundResource(R.drawable.btn_gray_up);
		btnSubmit.setClickable(false);
	}

	@Override
	public void showAddResult(String errCode, String errMsg) {
		showBusy(false);
		// Error code "0" is success: the caller gets RESULT_OK and this screen closes; any other
		// code shows errMsg and lets the user retry.
		if ("0".equals(errCode)) {
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			dialog.alertOnTopByBackGroundThread(errMsg,
					W82GrowAddActivity2.this);
			// The callback may arrive off the UI thread, so the button is restored through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					btnSubmit.setBackgroundResource(R.drawable.btn_red);
					btnSubmit.setClickable(true);
				}
			});
		}
	}

	@Override
	public void getPhotoCancel() {

	}

	@Override
	public void gotPhotoFail(String errMsg) {
		dialog.alertOnTopByBackGroundThread(errMsg,
				W82GrowAddActivity2.this);
	}

	@Override
	public void gotPhotoFinish(String filename) {
		// A camera photo goes through the same capped list as gallery picks.
		addToList(filename);
	}

	@Override
	protected ImageView getPreviewImageView() {

		// No single preview view is used; photos appear in the grid instead.
		return null;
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

	public View busyItem() {
		return findViewById(R.id.icon_busy);
	}

	public View refreshButton() {
		return findViewById(R.id.btn_refresh);
	}

	public void showBusy(boolean busy) {
		// Both branches post to the UI thread so this can be called from callbacks on other
		// threads.
		if (busy) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					busyItem().setVisibility(View.VISIBLE);
					if (refreshButton() != null) {
						refreshButton().setVisibility(View.GONE);
					}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					busyItem().setVisibility(View.GONE);
					if (refreshButton() != null) {
						refreshButton().setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}

	public boolean isBusy() {
		// The busy icon's visibility doubles as the busy flag checked by addHomework.
		return busyItem().getVisibility() == View.VISIBLE;
	}

	@Override
	public void uploadProgress(long totalSize, long uploadedSize, int percent) {

	}

	@Override
	public void uploadFail(String errMsg) {
		dialog.alertOnTopByBackGroundThread("照片上传失败",
				W82GrowAddActivity2.this);
		// Clearing the handle and the button lets addHomework start a new upload chain.
		uploadUtil = null;// 无上传中的文件
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btnSubmit.setBackgroundResource(R.drawable.btn_red);
				btnSubmit.setClickable(true);
			}
		});
	}

	@Override
	public void uploadFinished(String fileId) {
		// Ids accumulate in the order uploads finish, which matches queue order because only one
		// upload runs at a time.
		localFileId.add(fileId);
		EditText et = (EditText) findViewById(R.id.edt_homework_txt);
		final String content = et.getText().toString();
		uploadUtil = null;
		// Queue entries equal to "0" are skipped; the first other name starts the next upload and
		// returns, so client.add runs only after the last file.
		while (localFileName.size() > 0) {
			String fname = localFileName.remove(0);
			if (!fname.equals("0")) {
				uploadUtil = UploadUtil.uploadFile(
						requestURL, fname, this);

				return;
			}
		}

		// client.add is posted to the UI thread because this callback may arrive from the upload's
		// own thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				client.add(content, studentMap.keySet(),
						localFileId, lv);
			}
		});
	}

	private void init() {
		gridView = (GridView) findViewById(R.id.gv_w82);
		// The adapter holds the same dataList instance, so adding or removing items here only
		// needs notifyDataSetChanged.
		gridImageAdapter = new W82GridImageAdapter(this, dataList);
		gridView.setAdapter(gridImageAdapter);

		tvLv = (TextView) findViewById(R.id.tv_lv);
		// Shows the starting level of 0.
		tvLv.setText(new StringBuilder(lv + "").toString());
	}

	private void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping any grid cell asks whether to delete that photo.
				deleteImg(position);
			}
		});
	}

	private void deleteImg(final int which) {
		// Positions at or past the end of dataList are ignored.
		if (dataList.size() > which) {
			final ConfirmDialog dialog = new ConfirmDialog(
					W82GrowAddActivity2.this, R.style.MyDialog, "删除这张照片？");
			dialog.setonYesListener(new ConfirmDialog.OnYesListener() {
				@Override
				public void doYes() {
					// The index captured when the dialog opened is removed, so the list must not
					// change while the dialog is shown.
					dataList.remove(which);
					gridImageAdapter.notifyDataSetChanged();
				}
			});
			dialog.show();
		}
	}

	private void selectPhoto() {
		if (dataList.size() < maxSize) {
			Intent intent = new Intent(this, PhotoSelectorActivity.class);
			// Asks the picker for only the free slots; with three photos held, size is 4.
			int size = maxSize - dataList.size();
			intent.putExtra("size", size);
			startActivityForResult(intent, STUDENT_REQUEST_CODE);
		}
	}

	private void addToList(String data) {
		if (data != null) {
			// When the list is full, the new file is dropped but the grid is still refreshed.
			if (dataList.size() < maxSize) {
				dataList.add(data);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gridImageAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * 标记正在上传的文件
	 * 
	 * @param filename
	 */
	private void showBusy(String filename) {
		// Marks the file currently uploading in the grid; unlike showBusy(boolean) it does not
		// touch the busy icon.
		gridImageAdapter.notifyDataBusy(filename);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.iv_lv_down:
			// Level steps are clamped to -7..7; for example, at 7 a further up tap leaves lv at 7.
			if (lv > -7) {
				lv--;
				tvLv.setText(new StringBuilder(lv + "").toString());
			}
			break;
		case R.id.iv_lv_up:
			if (lv < 7) {
				lv++;
				tvLv.setText(new StringBuilder(lv + "").toString());
			}
			break;
		default:
			break;
		}
	}

	public void BackClickListener(View v) {
		this.finish();
	}

	public boolean isNumChar(char ch) {
		int chi = (int) ch;
		// 48 to 57 are the ASCII codes of '0' through '9', so only Latin digits count.
		if (chi >= 48 && chi <= 57) {
			return true;
		} else {
			return false;
		}
	}

	private void doOnback(final String[] keys, final String[] vals) {
		// The network request runs on a new thread, and every result handler posts back to the UI
		// thread before touching views or dialogs.
		new Thread() {
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {
							@Override
							public void onBack_OK(int statusCode,
									final String result) {
								runOnUiThread(new Runnable() {
									public void run() {
										System.out.println(result);
										try {
											JSONTokener jsonParser = new JSONTokener(
													result);
											// The reply must be a JSON array whose first object
											// carries "iscode"; any parse error is only printed,
											// leaving the screen unchanged.
											JSONObject obj = new JSONArray(jsonParser)
													.getJSONObject(0);
											String iscode = obj
													.getString("iscode");
											String[] backinfo = new String[6];
											if (iscode != null
													&& "1".equals(iscode)) {
												backinfo[0] = obj
														.getString("schoolname");
												backinfo[1] = obj
														.getString("gradename");
												backinfo[2] = obj
														.getString("classname");
												backinfo[3] = obj
														.getString("studentname");
												backinfo[4] = obj
														.getString("studentnumber");
												backinfo[5] = obj
														.getString("schoolid");
												// Null fields become empty strings so the equality
												// checks and message building below work.
												backinfo = YXT_StringUtils
														.null2EmptyString(backinfo);
												StringBuffer sb = new StringBuffer();
												System.out.println("OrgId"
														+ user.getLoginOrgId());
												// A student from another school than the user's
												// login org gets a warning line and a dialog whose
												// yes action adds nothing.
												if (!user.getLoginOrgId()
														.equals(backinfo[5])) {
													sb.append(
															"\n请切换到正确的学校")
															.append("\n\n");
												}
												sb.append("学生学校：")
														.append(backinfo[0])
														.append("\n");
												sb.append("学生年级：")
														.append(backinfo[1])
														.append("\n");
												sb.append("学生班级：")
														.append(backinfo[2])
														.append("\n");
												sb.append("学生姓名：")
														.append(backinfo[3])
														.append("\n");
												codeStuname = backinfo[3];
												// With a school name present, the scanned id is kept
												// as the student id; otherwise the server's student
												// number is used.
												if (!"".equals(backinfo[0])) {
													sb.append("学生学号：")
															.append(vals[1])
															.append("\n");
													codeStuid = vals[1];
												} else {
													sb.append("学生学号：")
															.append(backinfo[4])
															.append("\n");
													codeStuid = backinfo[4];
												}
												if (!user.getLoginOrgId()
														.equals(backinfo[5])) {
													Confirm1Dialog dialog = new Confirm1Dialog(
															W82GrowAddActivity2.this,
															R.style.MyDialog3,
															"学生信息",
															sb.toString(), -1);
													dialog.setonYesListener(new Confirm1Dialog.OnYesListener() {
														@Override
														public void doYes() {

														}
													});
													dialog.show();
												} else {
													Confirm1Dialog dialog = new Confirm1Dialog(
															W82GrowAddActivity2.this,
															R.style.MyDialog3,
															"学生信息",
															sb.toString());
													dialog.setonYesListener(new Confirm1Dialog.OnYesListener() {
														@Override
														public void doYes() {
															// Only confirming this dialog adds the scanned
															// student to studentMap, overwriting any entry with
															// the same id.
															studentMap
																	.put(codeStuid,
																			codeStuname);
															showSelectCount();
														}
													});
													dialog.setonNoListener(new Confirm1Dialog.OnNoListener() {
														@Override
														public void doNo() {

														}
													});
													dialog.show();
												}
											} else if ("0".equals(iscode)
													|| "-1".equals(iscode)) {
												ConfirmDialog dialog = new ConfirmDialog(
														W82GrowAddActivity2.this,
														R.style.MyDialog,
														"无此学生！");
												dialog.setonYesListener(new ConfirmDialog.OnYesListener() {
													@Override
													public void doYes() {
														W82GrowAddActivity2.this
																.finish();
													}
												});
												dialog.setonNoListener(new ConfirmDialog.OnNoListener() {
													@Override
													public void doNo() {
														W82GrowAddActivity2.this
																.finish();
													}
												});
												dialog.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}

							@Override
							public void onBack_NOT_OK(final int statusCode,
									String result) {
								runOnUiThread(new Runnable() {
									public void run() {
										// A non-OK status shows the status code in a toast;
										// nothing is added and the user can scan again.
										Toast.makeText(
												getBaseContext(),
												"网络不给力...EWMS "
														+ statusCode,
												Toast.LENGTH_LONG).show();
									}
								});
							}

							@Override
							public void onNetErr() {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getBaseContext(),
												"网络不给力,请重试...EWMS",
												Toast.LENGTH_LONG).show();
									}
								});
							}
						});
				// getBackData performs the request on this worker thread and delivers the reply to
				// one of the three callbacks above.
				ppagr.getBackData();
			}
		}.start();
	}

}
