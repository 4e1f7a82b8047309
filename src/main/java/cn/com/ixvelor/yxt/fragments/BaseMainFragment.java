/*
 * Launches feature modules for the logged-in user, each gated by a rule web service and a version
 * check, and downloads and installs an APK when the server asks for one. A module request comes in
 * as a handler message or a direct call to open or an open_ method. getRule asks whether the user
 * may use the module, then a worker thread posts the installed version to a version endpoint, and
 * the callbacks switch to the UI thread to either start the module or call showAlertDialog.
 * Confirming that dialog streams the APK to private storage, checks its MD5 and hands it to the
 * system viewer. The download bar pd and the wait spinner pd2 are shared across all these paths,
 * and setUserInfo must be called before open or getRule, because both call methods on user.
 */
package cn.com.ixvelor.yxt.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.service.RuleService;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.W141ClassRoom;
import cn.com.ixvelor.yxt.W145VIDEOT;
import cn.com.ixvelor.yxt.W151VideoB;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class BaseMainFragment extends BaseFragment {
	/**
	 * Logged-in user, read for roles and the login org id by getRule and the spkq branch of open;
	 * it must be set before either runs.
	 */
	private UserLoginInfo user;
	/**
	 * Org id set through setOrgId; getRule sends it as the id field only for the bjql type.
	 */
	private String PID;
	/**
	 * pd is the download bar, with its max and progress in kilobytes; pd2 is the indeterminate
	 * spinner shown during rule and version checks and closed by cancelPd.
	 */
	private ProgressDialog pd, pd2;
	/**
	 * Set by the back key on pd. The copy loop stops after its current chunk, and getDataSource
	 * then skips the install and clears the flag for the next download.
	 */
	private boolean isPdCancel = false;
	/**
	 * Byte length the server reports for the current download, used only to size pd; an unknown
	 * length of -1 gives a max of 0, since -1 / 1024 is 0 in integer division.
	 */
	private int filelength;

	public boolean isPdCancel() {
		return isPdCancel;
	}

	public void setPdCancel(boolean isPdCancel) {
		this.isPdCancel = isPdCancel;
	}

	protected Handler getHandler() {
		return handler;
	}

	/**
	 * Bound to the looper of the thread that builds the fragment. Codes 1 and 18 open modules
	 * through open, codes 21, 23 and 26 start the version checks, and code 994 carries download
	 * progress.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				open("bbzx");
			} else if (msg.what == 18) {

				// getRule inside open makes a blocking web-service call, so this branch runs open
				// on its own thread and keeps that call off the handler's thread.
				new Thread() {
					public void run() {
						open("bjql");
					}
				}.start();
			} else if (msg.what == 21) {
				open_zxxzsd();
			} else if (msg.what == 23) {
				open_cloudshaoxing();
			} else if (msg.what == 26) {
				open_shb();
			} else if (msg.what == 994) {
				if (pd != null && pd.isShowing()) {
					// obj holds the running byte total from startFileAndShowPD; dividing it by
					// 1024 matches the kilobyte max, so 5,000 bytes read shows as progress 4.
					int pg = (Integer) msg.obj;
					pg = pg / 1024;
					pd.setProgress(pg);
				}
			}
		}
	};

	/**
	 * Closes only the spinner pd2; the download bar pd is closed by getDataSource and openFile.
	 */
	protected void cancelPd() {
		if (pd2 != null && pd2.isShowing()) {
			pd2.dismiss();
		}
	}

	protected void setUserInfo(UserLoginInfo userinfo) {
		this.user = userinfo;
	}

	protected void setOrgId(String pid) {
		this.PID = pid;
	}

	protected void showAlertDialog(final String APK) {
		showAlertDialog(APK, null, null);
	}

	/**
	 * A null msg shows the default install prompt. Confirming opens the download bar and then
	 * starts the download of APK, which is checked against md5; cancelling does nothing. The
	 * one-argument form passes null for both msg and md5.
	 */
	protected void showAlertDialog(final String APK, final String msg,
			final String md5) {

		new AlertDialog.Builder(getActivity())
				.setTitle("提示")
				.setMessage(
						msg == null ? "确定要安装相应的模块吗？如不安装，主要功能将无法使用！"
								: msg)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Must run before getFile, so that startFileAndShowPD finds pd showing and
						// can set its max from the content length.
						showWaitDialog();
						getFile(APK, md5);

					}
				}).show();
	}

	/**
	 * Builds a new pd on every call. Touches cannot cancel it, so the key listener is the only way
	 * to stop a download by hand.
	 */
	protected void showWaitDialog() {
		pd = new ProgressDialog(getActivity());
		pd.setMessage("开始下载...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					// Cancels the dialog and raises isPdCancel together, so the download loop and
					// getDataSource both see the cancel.
					if (pd != null && pd.isShowing()) {
						pd.cancel();
						isPdCancel = true;
					}
				}
				// Returning false leaves the dialog's default key handling in place.
				return false;
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
	}

	protected void ProgressDialog2() {
		ProgressDialog2("请稍等...", "正在读取应用...");
	}

	/**
	 * Closes any earlier spinner first, so only one pd2 is ever showing; the new one is
	 * indeterminate and not cancelable.
	 */
	protected void ProgressDialog2(String title, String msn) {
		cancelPd();
		pd2 = ProgressDialog.show(getActivity(), title, msn, true, false);
	}

	protected void getFile(final String strPath, final String md5str) {
		try {
			// getDataSource does network and file I/O, so it runs here on a new thread; its
			// exceptions never reach the UI caller.
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(strPath, md5str);
					} catch (Exception e) {

					}
				}

			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks the URL, streams the body into the files directory as yxt.apk, and then verifies and
	 * opens it unless the user cancelled. pd is closed at the end on every path.
	 */
	private void getDataSource(String strPath, String md5str) {
		try {
			// A URL that is not http or https only gives a toast, posted to the UI thread because
			// this method runs on the worker thread.
			if (!URLUtil.isNetworkUrl(strPath)) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "不是正常的URL！",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				URL myURL = new URL(strPath);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				filelength = conn.getContentLength();
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				File updateDir = getActivity().getFilesDir();
				// A fixed name, so each download replaces the previous APK.
				File file = new File(updateDir.getCanonicalPath(), "yxt.apk");
				if (file.exists()) {
					startFileAndShowPD(true, file, is);
				} else {
					startFileAndShowPD(false, file, is);
				}
				try {
					is.close();
					conn.disconnect();
				} catch (Exception e) {
				}
				// A cancelled download leaves a partial file, so the install is skipped and the
				// flag is reset.
				if (!isPdCancel) {
					openFile(file, md5str);
				} else {
					isPdCancel = false;
				}
			}
		} catch (UnknownHostException e) {
			// Unknown host usually means there is no network, so only this exception gets a
			// user-visible toast; other failures are just logged.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "下载失败，请检查网络！",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success and after failure alike, so the bar never stays on screen.
		if (pd != null && pd.isShowing()) {
			pd.cancel();
		}
	}

	/**
	 * Called on the download thread. Compares md5str with APKHelper.getFileMD5 of the file: on a
	 * match it sends ACTION_VIEW with the file's URI and getMIMEType's type, which is the
	 * package-archive type for yxt.apk, so the system installer takes it; otherwise it shows a
	 * toast and deletes the file on the UI thread.
	 */
	private void openFile(final File f, String md5str) {
		Log.i("++++++++++openFile", "openFile");
		if (pd.isShowing()) {
			pd.cancel();
		}
		if (md5str.equals(APKHelper.getFileMD5(f))) {
			Intent intent = new Intent();
			// NEW_TASK lets the installer start as its own task from this fragment's context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
		} else {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), "文件破损，请重新更新",
								Toast.LENGTH_LONG).show();
						if (f.exists()) {
							f.delete();
						}
					}
				});
			}
		}
	}

	/**
	 * Sets pd's max in kilobytes, recreates the file, marks it mode 755 so processes other than
	 * the app can read it, then copies the stream in 1024-byte chunks. After each chunk a 994
	 * message reports the running total.
	 */
	protected void startFileAndShowPD(boolean isFileExist, File file,
			InputStream is) throws IOException {
		if (pd != null && pd.isShowing()) {
			pd.setMax(filelength / 1024);
		}
		if (isFileExist) {
			// Deletion is retried until it reports success, so the new download always starts from
			// an empty file.
			while (!file.delete()) {

			}
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		String permission = "755";
		String apkComm = "chmod " + permission + " "
				+ file.getCanonicalPath();
		Runtime runtime = Runtime.getRuntime();
		
		runtime.exec(apkComm);

		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buf = new byte[1024];
		int numread = 0;
		int readall = 0;
		// read returns -1 at end of stream, and the test stops on anything not positive.
		while ((numread = bis.read(buf)) > 0) {
			readall = readall + numread;
			Message msg = new Message();
			msg.what = 994;
			msg.obj = readall;
			handler.sendMessage(msg);
			fos.write(buf, 0, numread);
			// Tested after the write, so a cancelled download keeps its last chunk; the caller
			// never opens such a file.
			if (isPdCancel) {
				break;
			}
		}
		fos.flush();
		fos.close();
		bis.close();
	}

	protected String getMIMEType(File f) {

		String type;

		String fName = f.getName();

		/* 取得扩展名 */

		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length())
				.toLowerCase();

		/* 依扩展名的类型决定MimeType */

		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {

			type = "audio";

		} else if (end.equals("3gp") || end.equals("mp4")) {

			type = "video";

		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {

			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";

		} else {
			type = "*";
		}

		if (end.equals("apk")) {

		} else {

			type += "/*";

		}

		return type;

	}

	/**
	 * Acts only for bjql: it starts the external welcome activity with CLEAR_TOP, SINGLE_TOP and
	 * NEW_TASK. If startActivity throws, for example because no app has that component, a toast is
	 * shown instead.
	 */
	protected void initIntent(String appName) {
		if ("bjql".equals(appName)) {
			Intent vIntent = new Intent();
			try {
				vIntent.setComponent(new ComponentName("im.yixin",
						"im.yixin.activity.WelcomeActivity"));
				vIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(vIntent);
			} catch (Exception e2) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(),
									"未知错误无法打开应用，请重新安装", Toast.LENGTH_LONG)
									.show();
						}
					});
				}

				e2.printStackTrace();
			}
		}
	}

	/**
	 * Branches on the rule reply: "-1" means the lookup failed, a leading "1" allows the module,
	 * and a leading "0" denies it. For example "0_text" splits into two parts and shows "text",
	 * "0" alone just closes the spinner, and "0_a_b" shows the unknown-error toast.
	 */
	protected void open(final String type) {
		if (getActivity() != null) {

			final SharedPreferences sp = getActivity().getSharedPreferences(
					"yxtData", Context.MODE_PRIVATE);

			final String vs = getRule(type);
			if ("-1".equals(vs)) {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							cancelPd();
							Toast.makeText(getActivity(), "网络异常_RULE", 2000)
									.show();
						}
					});
				}
			} else if (vs.startsWith("1")) {
				// bjql passes the whole rule reply, because openOrDownload reads the group id and
				// message from its "1_gid_ms" form.
				if ("bjql".equals(type)) {
					openOrDownload(type, sp, vs);
				} else if ("bbzx".equals(type) || "xyqqy".equals(type)) {
					openOrDownload(type, sp, null);
				} else if ("kfkt".equals(type)) {
					openOrDownload(type, null, null);
				} else if ("spkq".equals(type)) {
					// Users with the 家长 role get W151VideoB and everyone else W145VIDEOT; both
					// receive the stored relateUserId and the login org id.
					Intent it = new Intent(getActivity(), W151VideoB.class);
					boolean flag = user.hasRole("家长");

					if (!flag) {
						it = new Intent(getActivity(), W145VIDEOT.class);
					}
					if (getActivity() != null) {
						String uid = getActivity().getSharedPreferences(
								"yxtData", Context.MODE_PRIVATE)
								.getString("relateUserId", "");
						String schooid = user.getLoginOrgId();

						it.putExtra("userid", uid);
						it.putExtra("schoolid", schooid);
						startActivity(it);
						cancelPd();
					}
				}
			} else if (vs.startsWith("0")) {
				final String[] vss = vs.split("_");
				if (vss.length != 1) {
					if (vss.length == 2) {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), vss[1], 2000)
											.show();
								}
							});
						} else {
							return;
						}
					} else {
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getActivity(), "未知错误_RULE",
											2000).show();
								}
							});
						} else {
							return;
						}
					}
				}
				cancelPd();

			} else {
				if (getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "未知错误_RULE", 2000)
									.show();
						}
					});
					cancelPd();
				}
			}
		}
	}

	/**
	 * Builds type, id and role parameters and calls RuleService synchronously on the calling
	 * thread. A null reply, an exception or a detached fragment all give "-1", which open treats
	 * as a network failure.
	 */
	private String getRule(String type) {
		String vs;
		if (getActivity() != null) {
			String phone = getActivity().getSharedPreferences("yxtData",
					Context.MODE_PRIVATE).getString("uid", "");
			String id = user.getLoginOrgId();
			String[] paras = { "type", "id", "role" };
			// spkq and ygxy are looked up under the kfkt rule, so all three share one server
			// answer.
			type = "spkq".equals(type) ? "kfkt" : type;
			type = "ygxy".equals(type) ? "kfkt" : type;
			String[] values = { type, "", "" };
			String userRole = "";
			// The parent role is checked first, so a user who is both parent and teacher is sent
			// as "s"; a student sends an empty role.
			if (user.hasRole("家长")) {
				userRole = "s";
			} else if (user.hasRole("教师")) {
				userRole = "t";
			} else if (user.hasRole("学生")) {

			}
			if ("bjql".equals(type)) {
				values[1] = PID;
				values[2] = "";
			} else if ("bbzx".equals(type) || "xyqqy".equals(type)) {
				values[1] = id;
			} else if ("kfkt".equals(type) || "spkq".equals(type)
					|| "ygxy".equals(type)) {
				values[1] = phone;
				// For example, a teacher in org 42 sends the values kfkt, the stored uid, and
				// "42_t".
				values[2] = id + "_" + userRole;
			}
			RuleService bs = new RuleService();
			try {
				vs = bs.getWebservice(getActivity(), paras, values);
			} catch (Exception e) {
				e.printStackTrace();
				vs = "-1";
			}
			vs = vs == null ? "-1" : vs;
		} else {
			vs = "-1";
		}
		return vs;
	}

	/**
	 * Prepares the launch intent and reads the installed version of the matching package, then
	 * posts version and app name from a worker thread. Replies are split on "#p#": a first field
	 * of "1" means an update is needed, with field 2 as the download URL and field 3 as its MD5.
	 */
	protected void openOrDownload(final String type, final SharedPreferences sp,
			final String vs) {
		String VersionName = null;
		String appname = null;
		Intent it = new Intent();
		if ("kfkt".equals(type)) {
			it.setClass(getActivity(), W141ClassRoom.class);
			VersionName = getAppVersionName("com.simple.player2");
			appname = "YXTVIDEO";
		} else if ("bbzx".equals(type) || "xyqqy".equals(type)) {
			final ComponentName com = new ComponentName("com.baby.online",
					"com.baby.online.SchoolList");
			it.putExtra("Account", sp.getString("uid", ""));
			it.setComponent(com);
			VersionName = getAppVersionName("com.baby.online");
			appname = "YXTBBZX";
		} else if ("bjql".equals(type)) {
			VersionName = getAppVersionName("im.yixin");
			appname = "YXTYIXIN";
		}
		// A missing package is reported as "0.0", and the error callbacks also read this value to
		// tell whether the player is installed.
		VersionName = VersionName == null ? "0.0" : VersionName;
		String baseUrl = MobileurlsBiz.getMobileurl(getActivity(), 0);
		final String[] keys = { "version", "appname" };
		final String[] vals = { VersionName, appname };
		// The POST runs off the main thread, and each callback switches back to the UI thread
		// itself before touching dialogs or starting activities.
		new Thread() {
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {
							public void onNetErr() {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											// For kfkt with the player already installed, a failed
											// version check still opens W141ClassRoom; all other
											// cases only show a toast.
											if ("YXTVIDEO".equals(vals[1])
													&& !"0.0".equals(vals[0])) {
												Toast.makeText(
														getActivity(),
														"播放器版本信息获取失败...BBGX",
														Toast.LENGTH_LONG)
														.show();
												startActivity(it);
											} else {
												Toast.makeText(getActivity(),
														"网络异常请重试...BBGX",
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
								}
							}

							public void onBack_OK(int statusCode,
									final String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											String[] results = result
													.split("#p#");
											// For example, "1#p#x#p#URL#p#HASH" offers to download
											// URL and check it against HASH.
											if ("1".equals(results[0])) {
												showAlertDialog(results[2],
														null, results[3]);
											} else {
												if ("bjql".equals(type)) {
													String ms = "";
													String gid = "";
													// A reply such as "1_77_hello" splits into three
													// parts, giving gid "77" and message "hello"; any
													// other shape leaves gid empty.
													if (vs.length() > 3) {
														final String[] vss = vs
																.split("_");
														if (vss.length == 3) {
															gid = vss[1];
															ms = vss[2];
														}
													}
													if (gid == null
															|| "".equals(gid)) {
														Toast.makeText(
																getActivity(),
																"缺少班级群聊所需数据",
																2000).show();
													} else {
														// On the first launch the bjql preference is set and
														// the install dialog is shown with ms as its
														// message; after that, initIntent starts the app
														// directly.
														if (!sp.getBoolean(
																"bjql", false)) {
															sp.edit()
																	.putBoolean(
																			"bjql",
																			true)
																	.commit();

															showAlertDialog(
																	results[2],
																	ms,
																	results[3]);
														} else {
															initIntent("bjql");
														}
													}
												} else {
													// kfkt, bbzx and xyqqy start the intent built at the
													// top of this method.
													startActivity(it);
												}
											}
										}
									});
								}

							}

							public void onBack_NOT_OK(int statusCode,
									String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											if ("YXTVIDEO".equals(vals[1])
													&& !"0.0".equals(vals[0])) {
												Toast.makeText(
														getActivity(),
														"播放器版本信息获取失败...BBGX "
																+ statusCode,
														Toast.LENGTH_LONG)
														.show();
												startActivity(it);
											} else {
												Toast.makeText(getActivity(),
														"版本检测失败,请重试....BBGX "
																+ statusCode,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									});
								}

							}
						});
				ppagr.getBackData();
			}
		}.start();
	}

	/**
	 * Runs the same version check for a fixed app name. When no update is needed it starts the
	 * external MainActivity, and if that throws a toast asks the user to reinstall.
	 */
	protected void open_zxxzsd() {
		ProgressDialog2("请稍候", "正在匹配中小学知识点版本中...");
		String VersionName = getAppVersionName("com.eduresources");
		VersionName = VersionName == null ? "0.0" : VersionName;
		String baseUrl = MobileurlsBiz.getMobileurl(getActivity(), 0);
		final String[] keys = { "version", "appname" };
		final String[] vals = { VersionName, "YXTZXXZSD" };
		new Thread() {
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {
							public void onNetErr() {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											Toast.makeText(getActivity(),
													"网络异常请重试...BBGZ",
													Toast.LENGTH_LONG).show();

										}
									});
								}
							}

							public void onBack_OK(int statusCode,
									final String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											String[] results = result
													.split("#p#");
											if ("1".equals(results[0])) {

												showAlertDialog(results[2],
														null, results[3]);
											} else {
												Intent vIntent = new Intent();
												try {
													vIntent.setComponent(new ComponentName(
															"com.eduresources",
															"com.eduresources.MainActivity"));

													startActivity(vIntent);
												} catch (Exception e2) {
													Toast.makeText(
															getActivity(),
															"未知错误无法打开应用，请重新安装",
															Toast.LENGTH_LONG)
															.show();

													e2.printStackTrace();
												}

											}
										}
									});
								}
							}

							public void onBack_NOT_OK(int statusCode,
									String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {

											cancelPd();
											Toast.makeText(getActivity(),
													"中小学知识点版本检测失败,请重试...BBGZ "
															+ statusCode,
													Toast.LENGTH_LONG).show();

										}
									});
								}

							}
						});
				ppagr.getBackData();
			}
		}.start();
	}

	/**
	 * Runs the same version check as open_zxxzsd. Launching also needs a stored uid, which is
	 * passed as an extra; an empty uid gives a toast and no launch.
	 */
	protected void open_cloudshaoxing() {
		ProgressDialog2("请稍候", "正在匹配绍兴微课堂版本中...");
		String VersionName = getAppVersionName("tv.powerise.SXEduVod");
		VersionName = VersionName == null ? "0.0" : VersionName;
		String baseUrl = MobileurlsBiz.getMobileurl(getActivity(), 0);
		final String[] keys = { "version", "appname" };
		final String[] vals = { VersionName, "YXTCLOUDSHAOXING" };
		new Thread() {
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {
							public void onNetErr() {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {

											cancelPd();
											Toast.makeText(getActivity(),
													"网络异常请重试...BBGS",
													Toast.LENGTH_LONG).show();

										}
									});
								}
							}

							public void onBack_OK(int statusCode,
									final String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											String[] results = result
													.split("#p#");
											if ("1".equals(results[0])) {
												showAlertDialog(results[2],
														null, results[3]);
											} else {
												Intent vIntent = new Intent();
												try {
													if (getActivity() != null) {
														SharedPreferences sp = getActivity()
																.getSharedPreferences(
																		"yxtData",
																		Context.MODE_PRIVATE);

														vIntent.setComponent(new ComponentName(
																"tv.powerise.SXEduVod",
																"tv.powerise.SXEduVod.LogoActivity"));

														// uid is empty when the login never stored it, so
														// launching is refused rather than sending an empty
														// account.
														if ("".equals(sp.getString("uid",
																""))) {
															Toast.makeText(
																	getActivity(),
																	"网络异常请重试",
																	Toast.LENGTH_LONG)
																	.show();
														} else {
															vIntent.putExtra(
																	"uid",
																	sp.getString(
																			"uid",
																			""));
															startActivity(vIntent);
														}
													}
												} catch (Exception e2) {
													if (getActivity() != null) {
														Toast.makeText(
																getActivity(),
																"未知错误无法打开应用，请重新安装",
																Toast.LENGTH_LONG)
																.show();
													}

													e2.printStackTrace();
												}

											}
										}
									});
								}

							}

							public void onBack_NOT_OK(int statusCode,
									String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();

											Toast.makeText(getActivity(),
													"绍兴微课堂版本检测失败,请重试...BBGS "
															+ statusCode,
													Toast.LENGTH_LONG).show();

										}
									});
								}
							}
						});
				ppagr.getBackData();
			}
		}.start();
	}

	/**
	 * Runs the same flow as open_cloudshaoxing, with its own package name for the version lookup
	 * and its own login activity as the launch target.
	 */
	protected void open_shb() {
		ProgressDialog2("请稍候", "正在匹配宝宝卫士版本中...");
		String VersionName = getAppVersionName("com.example.com.testjsp");
		VersionName = VersionName == null ? "0.0" : VersionName;
		String baseUrl = MobileurlsBiz.getMobileurl(getActivity(), 0);
		final String[] keys = { "version", "appname" };
		final String[] vals = { VersionName, "YXTSHB" };
		new Thread() {
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {
							public void onNetErr() {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {

											cancelPd();
											Toast.makeText(getActivity(),
													"网络异常请重试...BBGS",
													Toast.LENGTH_LONG).show();

										}
									});
								}
							}

							public void onBack_OK(int statusCode,
									final String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();
											String[] results = result
													.split("#p#");
											if ("1".equals(results[0])) {
												showAlertDialog(results[2],
														null, results[3]);
											} else {
												Intent vIntent = new Intent();
												try {
													if (getActivity() != null) {
														SharedPreferences sp = getActivity()
																.getSharedPreferences(
																		"yxtData",
																		Context.MODE_PRIVATE);

														vIntent.setComponent(new ComponentName(
																"com.example.com.testjsp",
																"com.example.com.testjsp.LoginSHB"));

														// As in open_cloudshaoxing, the target is started
														// only with a non-empty stored uid.
														if ("".equals(sp.getString("uid",
																""))) {
															Toast.makeText(
																	getActivity(),
																	"网络异常请重试",
																	Toast.LENGTH_LONG)
																	.show();
														} else {
															vIntent.putExtra(
																	"uid",
																	sp.getString(
																			"uid",
																			""));
															startActivity(vIntent);
														}
													}
												} catch (Exception e2) {
													if (getActivity() != null) {
														Toast.makeText(
																getActivity(),
																"未知错误无法打开应用，请重新安装",
																Toast.LENGTH_LONG)
																.show();
													}

													e2.printStackTrace();
												}

											}
										}
									});
								}

							}

							public void onBack_NOT_OK(int statusCode,
									String result) {
								if (getActivity() != null) {
									getActivity().runOnUiThread(new Runnable() {
										public void run() {
											cancelPd();

											Toast.makeText(getActivity(),
													"绍兴微课堂版本检测失败,请重试...BBGS "
															+ statusCode,
													Toast.LENGTH_LONG).show();

										}
									});
								}
							}
						});
				ppagr.getBackData();
			}
		}.start();
	}
	
}
