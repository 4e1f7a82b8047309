/*
 * Shows a user's paged list of voice-work assignments and lets the user play, record and rank each
 * one. The list comes from a server, split by a done/undone radio group. A row's buttons play a
 * reference audio file, which is downloaded on demand into myRecAudioDir, record an attempt, play
 * that recording back, and open a ranking dialog. Each network call runs on a new thread through
 * PostParamAndGetResult, and its callbacks reach the views through runOnUiThread or the handle
 * Handler. Score results move through handler codes 992, 993 and 995 in that order. The pressOnce
 * guard, the single-entry operations map and the shared pd dialog coordinate the row actions,
 * paging and downloads.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.ui.LoadingProgress;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.utils.ParserXmlHandler;
import cn.com.ixvelor.utils.ParserXmlHandlerT;
import cn.com.ixvelor.yxt.adapter.DialogAdapter;
import cn.com.ixvelor.yxt.adapter.DialogAdapter1;
import cn.com.ixvelor.yxt.audio.PlayHelper;
import cn.com.ixvelor.yxt.audio.RecordHepler;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;
import cn.com.tjerkw.slideexpandable.sample.ESListviewAdapter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class EnglishFluentSaidList extends Activity {

	private RelativeLayout top_layout, bottom_layout;
	private TextView juese, lldown;
	private ListView lv_list, lv_list1;
	private View aselv_foot;

	/**
	 * Endpoints looked up by index in onCreate: baseUrl serves list pages, baseUrl1 the ranking
	 * list, baseUrl2 score submission, and baseUrl3 is the prefix that a reference audio filename
	 * is appended to for download.
	 */
	private String baseUrl, baseUrl1, baseUrl2, baseUrl3;
	private TextView foot_tv;
	/**
	 * Total item count from the `<total>` element of the last list response; getMaxPage divides it
	 * into pages of 15.
	 */
	private int Totalvw = 0;
	/**
	 * Last page loaded, reset to 0 on a tab switch; doOnback changes it only for requests that
	 * carried a page value.
	 */
	private int page = 0;
	/**
	 * Click guard: while true, row actions and footer clicks are ignored; each action clears it
	 * when it finishes or when its network callback returns.
	 */
	private boolean pressOnce = false;
	/**
	 * pd is shared by both showWaitDialog overloads, cancelWaitDialog and the download progress
	 * updates, so a newer dialog replaces the reference to an older one.
	 */
	private ProgressDialog pd, pd1;
	private String userid;
	private ESListviewAdapter aselv_adapter;
	private DialogAdapter da;
	private DialogAdapter1 da1;
	private ArrayList<VoiceWork> vms;
	private ActionSlideExpandableListView aselv;

	private Dialog oDialog, oDialog1;
	private TextView tv_score1, tv_order, tv_score, tv_order2, tv_vwcon;
	private Button bt_playvw1, bt_playvw, dl_bt1;

	private PlayHelper ph;
	private RecordHepler rh;
	private String currScore;
	private RadioGroup rg_el;

	/**
	 * Holds both downloaded reference audio and new recordings; initDir empties it on each create.
	 */
	private File myRecAudioDir;
	File localRecAudioFile;
	/**
	 * Maps a voiceworkid to the drawable that describes that row's button state, handed to the
	 * adapter through setOperations; every put is preceded by clear, so it holds at most one
	 * entry.
	 */
	private HashMap<String, Integer> operations;
	private LinearLayout mVUMeterLayout;
	/**
	 * Peak-hold index for the VU meter: it jumps up to a louder level at once and falls by one
	 * step per 100 ms refresh.
	 */
	private int mPreviousVUMax;
	/**
	 * Set in onStop so the self-rescheduling meter refresh stops.
	 */
	private boolean mStopUiUpdate;
	private RelativeLayout layout;

	private LoadingProgress progress;

	/**
	 * Handler codes: 1 shows and 3 hides the loading view, 992 submits a score, 993 fetches the
	 * ranking, 995 shows it, and 994 reports download bytes.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int key = msg.what;
			switch (key) {
			case 1:
				progress.show();
				break;
			case 3:
				if (progress != null)
					progress.dismiss();
				break;
			case 992:
				showWaitDialog(2);
				// Payload layout: index 0 is the voiceworkid, 1 the score, 3 the filename; index 2
				// is not read here.
				final String[] od = (String[]) msg.obj;
				final String[] keys = { "voiceworkid", "score", "filename" };
				final String[] vals = { od[0], od[1], od[3] };
				currScore = od[1];
				// Only scores above 10 are posted, so "11" is submitted while "10" shows a toast
				// asking the user to record again.
				if (Integer.parseInt(currScore) > 10) {
					new Thread() {
						@Override
						public void run() {
							PostParamAndGetResult ppagr = new PostParamAndGetResult(
									keys, vals, baseUrl2, new IpostResultCallBack() {

										@Override
										public void onBack_OK(int statusCode,
												String result) {
											Log.d("动态排名", "服务器异常"
													+ statusCode + result);
											// The reply is comma-separated: first field "0" means
											// the server refused, "1" means success with the rank
											// change in the third field.
											String[] results = result.split(",");
											if ("0".equals(results[0])) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														cancelWaitDialog();
														Toast.makeText(
																getApplicationContext(),
																"网络异常，请稍后再试...",
																Toast.LENGTH_LONG)
																.show();

													}

												});

											} else if ("1".equals(results[0])) {
												// Passes the id, the score and the rank change on to
												// code 993, which fetches the ranking list.
												Message msn = handle
														.obtainMessage(
																993,
																new String[] {
																		od[0],
																		currScore,
																		results[2] });
												handle.sendMessage(msn);
											}
										}

										@Override
										public void onBack_NOT_OK(
												final int statusCode,
												String result) {
											Log.d("动态排名", "服务器异常"
													+ statusCode);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													cancelWaitDialog();
													Toast.makeText(
															getApplicationContext(),
															"网络异常，请稍后再试...YYPM "
																	+ statusCode,
															Toast.LENGTH_LONG)
															.show();

												}

											});

										}

										@Override
										public void onNetErr() {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Log.d("动态排名", "网络异常");
													cancelWaitDialog();

													Toast.makeText(
															getApplicationContext(),
															"网络异常，请重试...YYPM",
															Toast.LENGTH_LONG)
															.show();

												}

											});

										}
									});
							ppagr.getBackData();
						}
					}.start();
				} else {// 分数不高于10分，要求重新录音
					cancelWaitDialog();
					Toast.makeText(getApplicationContext(), "分值过低，请重新录音...",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 993:
				final String[] packs = (String[]) msg.obj;
				final String vid = packs[0];
				final String cScore = packs[1];
				final String rank = packs[2];
				// Requests the ranking list for this voice work with role "p", the same request
				// that the buttonE row action sends.
				final String[] key1s = { "userid", "voiceworkid", "role" };
				final String[] val1s = { userid, vid, "p" };
				new Thread() {
					@Override
					public void run() {
						PostParamAndGetResult ppagr = new PostParamAndGetResult(
								key1s, val1s, baseUrl1, new IpostResultCallBack() {

									@Override
									public void onBack_OK(int statusCode,
											String result) {
										// 本次排名xx
										Message msn = handle.obtainMessage(995,
												new String[] { result,
														cScore, rank });
										handle.sendMessage(msn);

									}

									@Override
									public void onBack_NOT_OK(final int statusCode,
											String result) {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												cancelWaitDialog();

												Toast.makeText(
														getBaseContext(),
														"网络不给力,请重试...YYBD "
																+ statusCode,
														Toast.LENGTH_LONG)
														.show();

											}

										});

									}

									@Override
									public void onNetErr() {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												cancelWaitDialog();

												Toast.makeText(getBaseContext(),
														"网络不给力,请重试...YYBD",
														Toast.LENGTH_LONG)
														.show();

											}

										});

									}
								});
						ppagr.getBackData();
					}
				}.start();

				break;

			case 995:

				String[] results = (String[]) msg.obj;
				String result = results[0];
				final String ts = results[1];
				final String rk = results[2];
				// Only a reply that starts with this XML prolog is parsed; any other reply reaches
				// the cancelWaitDialog at the end of this case and nothing else.
				if (result != null
						&& result.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {
					int start = result.indexOf("<content>");
					int end = result.indexOf("</content>");
					String start1 = result.substring(0, start);
					// The `<content>` element is cut out before parsing, and end + 10 skips the 10
					// characters of "</content>": "<a><content>x</content><b/>" becomes "<a><b/>".
					String end1 = result.substring(end + 10);
					result = start1 + end1;
					final ArrayList<VoiceWork> arrayvw = getVoiceWorksFromXmlStr(
							result, 1);
					// A null list means the XML failed to parse, while an empty list means the
					// ranking exists but has no entries yet.
					if (arrayvw != null) {
						if (arrayvw.size() > 0) {
							// 对话框显示出来
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									da.replaceItems(arrayvw);
									cancelWaitDialog();
									tv_score.setText(ts);
									tv_order.setText(rk);
									// A leading minus means the rank fell: "-3" shows a drop of 3
									// places, and "3" shows a rise of 3.
									if (rk.startsWith("-")) {
										tv_order2.setText("本次排名下降了"
												+ rk.substring(1) + "名");
									} else {
										tv_order2.setText("本次排名上升了" + rk + "名");
									}
									// The dialog's list is hidden while the done tab
									// (radioButton1) is selected.
									if (rg_el.getCheckedRadioButtonId() == R.id.radioButton1)// 视图刷新
										lv_list.setVisibility(View.GONE);
									else
										lv_list.setVisibility(View.VISIBLE);
									oDialog.show();

								}

							});

						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									cancelWaitDialog();
									Toast.makeText(getApplicationContext(),
											"榜单还在创建中，请稍后再试...", Toast.LENGTH_LONG)
											.show();

								}

							});
						}
					} else {// 服务器异常
						Log.d("榜单995", "解析异常");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cancelWaitDialog();
								Toast.makeText(getApplicationContext(),
										"网络异常，请稍后再试...", Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				}
				cancelWaitDialog();
				break;
			case 994:
				// obj holds the cumulative bytes read; startFileAndShowPD sets the dialog maximum
				// to the content length.
				if (pd != null && pd.isShowing())
					pd.setProgress((Integer) msg.obj);
				break;
			default:
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_english_fluent_said_list);

		// Endpoint URLs are looked up by fixed index from MobileurlsBiz.
		baseUrl = MobileurlsBiz.getMobileurl(this, 11);
		baseUrl1 = MobileurlsBiz.getMobileurl(this, 10);
		baseUrl2 = MobileurlsBiz.getMobileurl(this, 12);
		baseUrl3 = MobileurlsBiz.getMobileurl(this, 14);
		ShareManage.setnActivity(this);
		userid = ShareManage.getAccount();
		operations = new HashMap<String, Integer>();
		ph = new PlayHelper();
		rh = new RecordHepler();
		// initDir has to run before initMiddle and both dialog builders, because they pass
		// myRecAudioDir into their adapters.
		initDir();
		initTop();
		initMiddle();
		initDialog();
		initDialog1();
		// The first request has no page key, so vals has 2 entries and doOnback leaves page at 0.
		String[] keys = { "userid", "done" };
		String[] vals = { userid, "0" };

		// Created here, before any handler message or tab change can call show on it.
		progress = new LoadingProgress(this);
		progress.show();
		doOnback(keys, vals);
	}

	private void initTop() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		juese = (TextView) top_layout.findViewById(R.id.juese);
		lldown = (TextView) top_layout.findViewById(R.id.lldown);
		rg_el = (RadioGroup) top_layout.findViewById(R.id.rg_el);

		juese.setClickable(true);
		juese.setBackgroundResource(R.drawable.selector_back_out);
		lldown.setVisibility(View.GONE);

		juese.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		rg_el.setVisibility(View.VISIBLE);
		rg_el.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stops playback and recording before the list is reloaded, and clearing
				// operations leaves no row showing a stop icon.
				if (!ph.isPlayStop())
					ph.destory();

				if (rh.isRecording())
					rh.destory(1);
				operations.clear();
				String[] keys;
				String[] vals;
				switch (checkedId) {
				case R.id.radioButton0:
					page = 0;
					// Emptying the adapter and resetting page makes the new tab's results replace
					// the old list instead of being appended.
					aselv_adapter.setArrayListEmpty();
					keys = new String[] { "userid", "done" };
					vals = new String[] { userid, "0" };// 未完成
					progress.show();
					doOnback(keys, vals);
					break;
				case R.id.radioButton1:
					page = 0;
					aselv_adapter.setArrayListEmpty();
					keys = new String[] { "userid", "done" };
					vals = new String[] { userid, "1" };// 已完成
					progress.show();
					doOnback(keys, vals);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initMiddle() {
		mVUMeterLayout = (LinearLayout) findViewById(R.id.vumeter_layout);
		bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		aselv = (ActionSlideExpandableListView) findViewById(R.id.efs_list);// 大列表
		aselv_foot = getLayoutInflater().inflate(R.layout.item_foot, null);
		RelativeLayout rl_foot = (RelativeLayout) aselv_foot
				.findViewById(R.id.rl_foot);
		rl_foot.setBackgroundColor(Color.parseColor("#fffce1"));
		foot_tv = (TextView) aselv_foot.findViewById(R.id.tv_more);
		foot_tv.setText(" 数据加载中... ");
		aselv.addFooterView(aselv_foot);
		// Account id read from the "yxtData" preferences, empty when absent.
		String acid = getSharedPreferences("yxtData", 0)
				.getString("uid", "");
		// The adapter gets the audio directory, this activity and the handler, so it can read
		// files here and post messages to this activity.
		aselv_adapter = new ESListviewAdapter(this, null, myRecAudioDir, acid,this,handle);
		aselv.setAdapter(aselv_adapter);

		aselv.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

			@Override
			public void onClick(View listView, final View buttonview,
					int position) {
				System.out.print("aselv_onClick");
				final VoiceWork ovw = aselv_adapter.getItem(position);
				final String tFilename = ovw.getTemp2();
				final String vid = ovw.getId();
				currScore = ovw.getScore();

				// Any click while another action is pending is dropped.
				if (!pressOnce) {
					pressOnce = true;
					ovw.getContent();
					if (buttonview.getId() == R.id.item) {

					} else if (buttonview.getId() == R.id.buttonA) {// 播放原文
						try {
							// The reference audio for a row is looked up in myRecAudioDir under
							// the filename held in temp2.
							String tFilenameAll = myRecAudioDir
									.getCanonicalFile() + File.separator
									+ tFilename;
							File temp = new File(tFilenameAll);
							if (temp.isFile()) {
								final Button bta = (Button) buttonview;
								// A row with no entry, or in the try_listen state, starts
								// playback; any other state stops it.
								if (operations.get(vid) == null
										|| R.drawable.try_listen == operations
												.get(vid)) {
									ph.init(new MediaPlayer.OnCompletionListener() {

										@Override
										public void onCompletion(MediaPlayer mp) {
											bta.setText("试听");
											operations.clear();
											operations
													.put(vid,
															R.drawable.try_listen);
											aselv_adapter
													.setOperations(operations);

										}

									});
									ph.startPlay(temp);

									bta.setText("");
									operations.clear();
									operations.put(vid,
											R.drawable.try_listen_stop);
									aselv_adapter.setOperations(operations);
								} else {
									ph.destory();
									bta.setText("试听");
									operations.clear();
									operations.put(vid,
											R.drawable.try_listen);
									aselv_adapter.setOperations(operations);
								}

							} else {
								// Names of 4 characters or fewer are not downloaded; "a.mp3" (5)
								// is. The file is fetched from baseUrl3 + filename.
								if (tFilename != null && tFilename.length() > 4) {// 执行下载的过程
									// The dialog is shown here on the UI thread; getFile
									// downloads on its own thread.
									showWaitDialog();
									getFile(baseUrl3, tFilename, buttonview);

								}

							}
						} catch (IOException e) {
							e.printStackTrace();
						}
						pressOnce = false;

					} else if (buttonview.getId() == R.id.buttonB) {// 录音处理
						Button btb = (Button) buttonview;
						// The second press stops recording and passes the content cached in the
						// adapter, together with the new file, to doUpdata.
						if (rh.isRecording()) {
							rh.destory(1);
							operations.clear();
							operations.put(vid, R.drawable.recordstart);
							aselv_adapter.setOperations(operations);
							// 取出存在缓存区的字段值
							String[] ocontent = aselv_adapter.getContent();
							aselv_adapter.doUpdata(ocontent[1], ocontent[0],
									localRecAudioFile);
							localRecAudioFile = null;
							pressOnce = false;

							// vu:image
							mVUMeterLayout.setVisibility(View.GONE);

						} else {
							// Each recording gets a new file named userid_timestamp.amr, for
							// example "u1_123.amr" for user "u1".
							long ct = System.currentTimeMillis();

							if (!ph.isPlayStop())
								ph.destory();
							try {
								localRecAudioFile = new File(myRecAudioDir
										.getCanonicalPath()
										+ File.separator
										+ userid
										+ "_"
										+ ct
										+ ".amr");

								localRecAudioFile.createNewFile();
								rh.init(localRecAudioFile);
								operations.clear();
								operations.put(vid, R.drawable.recordstop);
								aselv_adapter.setOperations(operations);// 刷新
								mPreviousVUMax = 0;
							} catch (IOException e) {
								e.printStackTrace();
							}

							btb.setBackgroundResource(R.drawable.recordstop);
							pressOnce = false;
							// The meter loop starts only when SDK_INT is 10 or higher.
							if (Build.VERSION.SDK_INT >= 10) {
								mStopUiUpdate = false;
								mVUMeterLayout.setVisibility(View.VISIBLE);
								updateVUMeterView();
							}
						}

					} else if (buttonview.getId() == R.id.buttonC) {// 播放录音文件
						final Button btc = (Button) buttonview;
						// The musicstop state means this row's recording is playing, so the press
						// stops it; otherwise the adapter's local file for the row is played, and
						// nothing happens if it has none.
						if (operations.get(vid) != null
								&& R.drawable.musicstop == operations.get(vid)) {

							ph.destory();
							btc.setText("");
							operations.clear();
							operations.put(vid, R.drawable.musicstart);
							aselv_adapter.setOperations(operations);
						} else {
							String localFileName = aselv_adapter
									.getLocalFilenames(vid);
							if (localFileName != null) {
								ph.init(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										btc.setText("");
										operations.clear();
										operations.put(vid,
												R.drawable.musicstart);
										aselv_adapter.setOperations(operations);
									}

								});
								ph.startPlay(new File(localFileName));
								btc.setText("");
								operations.clear();
								operations.put(vid, R.drawable.musicstop);
								aselv_adapter.setOperations(operations);
							}
						}

						pressOnce = false;
					} else if (buttonview.getId() == R.id.buttonE) {// 弹出本篇英文榜单对话框(该listview独有的性能)
						// Fetches this voice work's ranking; the text inside `<content>` fills the
						// dialog header, and start + 9 skips the 9 characters of "<content>".
						final String[] keys = { "userid", "voiceworkid", "role" };
						final String[] vals = { userid, ovw.getId(), "p" };
						new Thread() {
							@Override
							public void run() {
								PostParamAndGetResult ppagr = new PostParamAndGetResult(
										keys, vals, baseUrl1,
										new IpostResultCallBack() {

											@Override
											public void onBack_OK(
													int statusCode, String result) {
												if (result != null
														&& result
																.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {
													int start = result
															.indexOf("<content>");
													int end = result
															.indexOf("</content>");
													String start1 = result
															.substring(0,
																	start);
													String end1 = result
															.substring(end + 10);

													String content = result
															.substring(start + 9,
																	end);

													System.out.println(
															"result+" + vals[1]
																	+ "_"
																	+ result);
													result = start1 + end1;
													final ArrayList<VoiceWork> arrayvw = getVoiceWorksFromXmlStr(
															result, 1);
													if (arrayvw != null) {
														if (arrayvw.size() > 0) {
															// 对话框显示出来
															runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	tv_vwcon.setText(content);
																	da1.replaceItems(
																			arrayvw,
																			tv_score1);// 设置对话框得分情况
																	cancelWaitDialog();
																	oDialog1.show();

																}

															});

														} else {
															runOnUiThread(new Runnable() {

																@Override
																public void run() {

																	Toast.makeText(
																			getApplicationContext(),
																			"榜单还在创建中，请稍后再试...",
																			Toast.LENGTH_LONG)
																			.show();

																}

															});

														}
													} else {// 服务器异常
														Log.d("榜单", "解析异常");
														runOnUiThread(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		getApplicationContext(),
																		"网络异常，请稍后再试...",
																		Toast.LENGTH_LONG)
																		.show();
															}

														});

													}
												}
												// Cleared whatever the reply was, so the guard opens
												// again after the request returns.
												pressOnce = false;

											}

											@Override
											public void onBack_NOT_OK(
													final int statusCode,
													String result) {
												Log.d("榜单", "服务器异常"
														+ statusCode);
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"网络异常，请稍后再试...YYB2 "
																		+ statusCode,
																Toast.LENGTH_LONG)
																.show();
														pressOnce = false;
													}

												});

											}

											@Override
											public void onNetErr() {
												Log.d("榜单", "网络异常");
												runOnUiThread(new Runnable() {

													@Override
													public void run() {
														Toast.makeText(
																getApplicationContext(),
																"网络异常，请重试...YYB2",
																Toast.LENGTH_LONG)
																.show();
														pressOnce = false;
													}

												});

											}
										});
								ppagr.getBackData();
							}

						}.start();

					}

				}
			}
		}, R.id.item, R.id.buttonA, R.id.buttonB, R.id.buttonC, R.id.buttonE);
		// The footer is the last row because it was added with addFooterView, so position
		// getCount() - 1 means "load more".
		aselv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				System.out.print("aselv_onItemClick");
				if (!pressOnce)
					if (arg2 == aselv.getCount() - 1) {
						pressOnce = true;
						// Requests the next page while more remain, otherwise requests the current
						// page again only while the list is empty.
						int topage = getMaxPage() > page + 1 ? page + 1 : page;
						// With Totalvw 32, getMaxPage is 3: from page 0 topage is 1, but from page
						// 2 topage stays 2, and the request is skipped while the list has items.
						if (topage == page && aselv_adapter.getCount() > 0) {
							pressOnce = false;
							return;
						}
						int done = 0;
						// The done flag sent with the request follows the selected tab.
						switch (rg_el.getCheckedRadioButtonId()) {
						case R.id.radioButton0:
							done = 0;
							break;
						case R.id.radioButton1:
							done = 1;
							break;
						}
						String[] keys1 = { "userid", "page", "done" };
						String[] vals1 = { userid, topage + "", done + "" };
						showWaitDialog(1);
						doOnback(keys1, vals1);
					}

			}
		});
	}

	private void initDir() {
		// Uses the app's external files directory "yxt/efs" when storage is mounted, otherwise
		// filesDir/yxt/efs.
		final boolean sdCardExit = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		File myRecAudioDir0;
		try {
			if (sdCardExit) {
				myRecAudioDir0 = this.getExternalFilesDir("yxt/efs"); // 获取跟目录
				myRecAudioDir = myRecAudioDir0.getCanonicalFile();
			} else {
				myRecAudioDir0 = this.getFilesDir();
				myRecAudioDir = new File(myRecAudioDir0.getCanonicalPath()
						+ File.separator + "yxt/efs");
			}
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			} else {// 清空该文件夹中的所有文件
				File[] files = myRecAudioDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ranking dialog filled by handler code 995; its player is shared with the list so only one
	 * audio plays at a time.
	 */
	private void initDialog() {
		oDialog = new Dialog(this, R.style.MyDialog2);
		oDialog.setContentView(R.layout.dialog_lv);
		tv_score = (TextView) oDialog.findViewById(R.id.tv_score);
		tv_order2 = (TextView) oDialog.findViewById(R.id.tv_order2);
		tv_order = (TextView) oDialog.findViewById(R.id.tv_order);
		bt_playvw = (Button) oDialog.findViewById(R.id.bt_playvw);// 返回
		dl_bt1 = (Button) oDialog.findViewById(R.id.dl_bt1);
		lv_list = (ListView) oDialog.findViewById(R.id.lv_list);
		dl_bt1.setVisibility(View.GONE);
		lv_list.setVisibility(View.VISIBLE);
		// Code 995 sets this view's text but never changes its visibility.
		tv_order2.setVisibility(View.GONE);// 系统默认不显示排名
		da = new DialogAdapter(this, null, R.layout.item_dialoglv, myRecAudioDir,
				ph);

		bt_playvw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oDialog.dismiss();
			}
		});

		lv_list.setAdapter(da);
	}

	/**
	 * Ranking dialog for the buttonE row action; da1 receives tv_score1 so it can write the score
	 * into the header.
	 */
	private void initDialog1() {
		oDialog1 = new Dialog(this, R.style.MyDialog2);
		oDialog1.setContentView(R.layout.dialog_lv2);
		tv_vwcon = (TextView) oDialog1.findViewById(R.id.tv_vwcon);
		tv_score1 = (TextView) oDialog1.findViewById(R.id.tv_score);
		bt_playvw1 = (Button) oDialog1.findViewById(R.id.bt_playvw);// 返回
		lv_list1 = (ListView) oDialog1.findViewById(R.id.lv_list);
		da1 = new DialogAdapter1(userid, this, null,
				R.layout.item_dialoglv2, ph, myRecAudioDir, this, tv_score1);

		bt_playvw1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oDialog1.dismiss();
			}
		});

		lv_list1.setAdapter(da1);
	}

	/**
	 * Posts keys and vals to baseUrl on a new thread and appends parsed items to the list.
	 */
	private void doOnback(final String[] keys, final String[] vals) {
		new Thread() {
			@Override
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,
						vals, baseUrl, new IpostResultCallBack() {

							@Override
							public void onBack_OK(int statusCode, String result) {
								APKHelper.PrintDebug("" + result);
								if (result != null
										&& result
												.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {
									// start + 7 skips the 7 characters of "<total>", so
									// "<total>32</total>" yields 32; Totalvw is updated before the
									// items are parsed.
									int start = result.indexOf("<total>");
									int end = result.indexOf("</total>");
									String Totalvwstr = result.substring(
											start + 7, end);
									int currectTotalvw = Integer
											.parseInt(Totalvwstr);
									if (Totalvw > 0) {
									}
									Totalvw = currectTotalvw;

									final ArrayList<VoiceWork> arrayvw = getVoiceWorksFromXmlStr(
											result, 0);

									// Code 3 dismisses the loading view whether or not items came
									// back.
									handle.sendEmptyMessage(3);

									// listview显示
									if (arrayvw != null && arrayvw.size() > 0) {
										// Only footer requests send 3 values, and for those the
										// requested page becomes the current page once items
										// arrive.
										if (vals.length == 3) {
											// 要改变本地page的情况
											String currectpage = vals[1];
											if (!currectpage.equals(page + "")) {// 当前请求页，不一定是服务器上下传的当前页
												page = Integer
														.parseInt(currectpage);
											}
										}
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												aselv_adapter
														.addItems(arrayvw);
												cancelWaitDialog();
												foot_tv.setText("获取更多");
											}
										});

									} else {
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												cancelWaitDialog();
												foot_tv.setText("暂无数据");
											}
										});
									}
								} else {
									// A reply without the XML prolog takes the same path as a
									// network error, so the footer shows the retry text.
									onNetErr();
								}
								pressOnce = false;
							}

							@Override
							public void onBack_NOT_OK(final int statusCode,
									String result) {
								APKHelper.PrintDebug("" + result);
								// 反馈加载更多
								handle.sendEmptyMessage(3);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										cancelWaitDialog();
										// 反馈加载更多
										if (aselv_adapter.getCount() > 0) {
											foot_tv.setText(" 获取更多...YYZP "
													+ statusCode);
										} else {
											foot_tv.setText(" 暂无数据...YYZP "
													+ statusCode);
										}
										pressOnce = false;
									}

								});
							}

							@Override
							public void onNetErr() {
								handle.sendEmptyMessage(3);
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										cancelWaitDialog();
										// 反馈加载更多
										foot_tv.setText(" 加载失败请重试... YYZP");
										pressOnce = false;
									}

								});

							}
						});
				ppagr.getBackData();
			}
		}.start();
	}

	/**
	 * Parses with ParserXmlHandler for type 0 (list pages) or ParserXmlHandlerT for type 1
	 * (rankings). Any other type returns an empty list, and a parse failure returns null.
	 */
	public ArrayList<VoiceWork> getVoiceWorksFromXmlStr(String xml, int type) {
		boolean isNoerr = true;
		byte[] xmlBytes = xml.getBytes();
		ByteArrayInputStream oInputStream = new ByteArrayInputStream(xmlBytes);
		SAXParserFactory oFactory = SAXParserFactory.newInstance();
		// 不解析外部实体
		try {
			// Turns off external general and parameter entities; if the parser rejects a feature,
			// the error is printed and parsing goes ahead.
			oFactory.setFeature(
					"http://xml.org/sax/features/external-general-entities",
					false);
			oFactory.setFeature(
					"http://xml.org/sax/features/external-parameter-entities",
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<VoiceWork> array = new ArrayList<VoiceWork>();
		try {
			SAXParser oSAXParser = oFactory.newSAXParser();
			if (type == 0) {
				ParserXmlHandler oParserXmlHandler = new ParserXmlHandler(type);
				oSAXParser.parse(oInputStream, oParserXmlHandler);
				array = oParserXmlHandler.getResult();
			} else if (type == 1) {
				ParserXmlHandlerT oParserXmlHandlert = new ParserXmlHandlerT(
						type);
				oSAXParser.parse(oInputStream, oParserXmlHandlert);
				array = oParserXmlHandlert.getResult();

			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			isNoerr = false;
		} catch (SAXException e) {
			e.printStackTrace();
			isNoerr = false;
		} catch (IOException e) {
			e.printStackTrace();
			isNoerr = false;
		}
		if (!isNoerr) {
			array = null;
		}
		return array;
	}

	/**
	 * An older dialog still showing is dismissed before pd is replaced, so none is left open
	 * without a reference. Type 0, 1 and 2 choose the message, and any other type gives an empty
	 * one.
	 */
	public void showWaitDialog(int type) {

		// 每次加载都会weakcontext new 一个对象
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		String msg = "";
		switch (type) {
		case 0:
			msg = "开始上传录音...";
			break;
		case 1:
			msg = "开始获取更多作业信息...";
			break;
		case 2:
			msg = "开始获取评分...";
			break;

		}
		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	public void cancelWaitDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Rounds up Totalvw / 15: 30 gives 2, 31 gives 3, and 0 gives 0.
	 */
	public int getMaxPage() {
		return 	Totalvw % 15 > 0 ? Totalvw
				/ 15 + 1 : Totalvw
				/ 15;
	}

	/**
	 * Static, so it is shared across instances; task1 clears it 2 seconds after the first back
	 * press.
	 */
	private static Boolean isExit = false;
	Runnable task1 = new Runnable() {

		@Override
		public void run() {
			isExit = false;

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a toast and arms the flag, and a second press within 2
			// seconds finishes the activity.
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次回到主页面", Toast.LENGTH_SHORT).show();
				handle.postDelayed(task1, 2000);
			} else {
				handle.removeCallbacks(task1);
				isExit = false;
				finish();
			}
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	public String getVoiceWorkByTeacher(int statusCode, String result,
			String pid) {
		return "";
	}

	/**
	 * Set when the user backs out of the download dialog; the copy loop stops on it and
	 * getDataSource then resets it.
	 */
	protected boolean isPdCancel = false;
	/**
	 * Content length of the current download, used as the dialog maximum and compared with the
	 * size of an existing file.
	 */
	private int filelength;

	/**
	 * Runs the download on a new thread so the network and file work stay off the UI thread.
	 */
	private void getFile(final String strPath, final String filename,
			final View bView) {
		try {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					try {
						getDataSource(strPath, filename, bView);
					} catch (Exception e) {
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getDataSource(String strPath, String filename, final View bView) {
		InputStream is = null;
		try {
			// The URL is the base path joined with the filename, and a string that is not an HTTP
			// or HTTPS URL only shows a toast.
			if (!URLUtil.isNetworkUrl(strPath + filename)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(EnglishFluentSaidList.this, "不是正常的URL！", Toast.LENGTH_SHORT)
								.show();// 主线程中刷新
					}
				});
			} else {
				URL myURL = new URL(strPath + filename);
				HttpURLConnection conn = (HttpURLConnection) myURL
						.openConnection();
				conn.connect();
				is = conn.getInputStream();
				filelength = conn.getContentLength();
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				File baseDir = myRecAudioDir.getCanonicalFile();
				File file = new File(baseDir, filename);
				// Rejects a filename whose canonical path falls outside the audio directory, such
				// as "../x.mp3".
				if (!file.getCanonicalPath().startsWith(
						baseDir.getPath() + File.separator)) {
					throw new IOException("invalid file name: " + filename);
				}
				// An existing file is kept only when it is non-empty and its size matches the
				// content length; otherwise it is downloaded again.
				if (file.exists()) {
					if (file.length() == 0 || file.length() != filelength) {
						startFileAndShowPD(true, file, is);
					} else {
						Button btv = (Button) bView;
						btv.setText("播放");
					}
				} else {// 下载
					startFileAndShowPD(false, file, is);
				}
				// The dialog is cancelled here unless the user already cancelled it, in which case
				// the flag is reset for the next download.
				if (!isPdCancel) {
					if (pd.isShowing()) {
						pd.cancel();
					}
				} else {
					isPdCancel = false;
				}
				try {
					conn.disconnect();
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(EnglishFluentSaidList.this,
							"下载失败，请检查网络！", Toast.LENGTH_SHORT).show();// 主线程中刷新
				}
			});

			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			e.printStackTrace();
		} catch (Exception e) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Deletes any stale file and copies the stream in 8092-byte chunks. It posts the running byte
	 * count as code 994, so 20000 bytes report 8092, 16184 and 20000.
	 */
	private void startFileAndShowPD(boolean isFileExist, File file,
			InputStream is) throws IOException {
		if (pd != null && pd.isShowing()) {
			pd.setMax(filelength);
		}
		if (isFileExist) {
			file.delete();
		}
		String permission = "755"; // 读写权限
		String apkComm = "chmod " + permission + " " + file.getCanonicalPath();
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(apkComm);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buf = new byte[8092];
		int readall = 0;
		while (true) {
			int numread = bis.read(buf);
			if (numread <= 0) {
				break;
			}
			readall += numread;
			handle.obtainMessage(994, readall).sendToTarget();
			fos.write(buf, 0, numread);
			// A cancel from the dialog stops the copy and keeps the bytes written so far.
			if (isPdCancel) {
				break;
			}
		}
		fos.close();
		bis.close();
	}

	/**
	 * Horizontal progress dialog for the download. The back key cancels it and raises isPdCancel,
	 * and returning false leaves the key event unconsumed.
	 */
	public void showWaitDialog() {
		pd = new ProgressDialog(this);
		pd.setMessage("正将老师的录音下载到本地，请稍候...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);

		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& pd != null && pd.isShowing()) {
					pd.cancel();
					isPdCancel = true;
				}
				return false;
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
	}

	/**
	 * Releases the player and recorder and does not call super, so this path does not finish the
	 * activity.
	 */
	@Override
	public void onBackPressed() {
		ph.destory();
		rh.destory(1);
	}

	/**
	 * Stops the meter loop and releases audio whenever the activity leaves the screen.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mStopUiUpdate = true;
		ph.destory();
		rh.destory(1);
	}

	/**
	 * Re-runs the meter update until mStopUiUpdate is set.
	 */
	private Runnable mUpdateVUMetur = new Runnable() {
		public void run() {
			if (!mStopUiUpdate) {
				updateVUMeterView();
			}
		}
	};

	private void updateVUMeterView() {
		boolean[] showVUArray = new boolean[11];

		if (mVUMeterLayout.getVisibility() == View.VISIBLE && rh.isRecording()) {
			// Scales amplitude to a 0–10 level: 16384 gives 11 * 16384 / 32768 = 5, and a result
			// of 11 or more is held at 10.
			int vuSize = 11 * rh.getMaxAmplitude() / 32768;
			if (vuSize >= 11) {
				vuSize = 10;
			}

			if (vuSize >= mPreviousVUMax) {
				mPreviousVUMax = vuSize;
			} else if (mPreviousVUMax > 0) {
				--mPreviousVUMax;
			}

			// Lights every bar up to the current level, plus the single peak-hold bar.
			for (int k = 0; k < 11; ++k) {
				if (k <= vuSize) {
					showVUArray[k] = true;
				} else if (k == mPreviousVUMax) {
					showVUArray[k] = true;
				} else {
					showVUArray[k] = false;
				}
			}

			// Schedules itself again in 100 ms only while recording, so the loop ends once
			// recording stops.
			handle.postDelayed(mUpdateVUMetur, 100);
		} else if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
			mPreviousVUMax = 0;
			for (int k = 0; k < 11; ++k) {
				showVUArray[k] = false;
			}
		}

		if (mVUMeterLayout.getVisibility() == View.VISIBLE) {
			// All 11 bar views are rebuilt on each refresh, and only the lit ones get the icon
			// image.
			mVUMeterLayout.removeAllViews();
			for (boolean show : showVUArray) {
				ImageView imageView = new ImageView(this);
				imageView.setBackgroundResource(R.drawable.background_vumeter);
				if (show) {
					imageView.setImageResource(R.drawable.icon_vumeter);
				}

				imageView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				mVUMeterLayout.addView(imageView);
			}
		}
	}
}
