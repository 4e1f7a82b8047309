/*
 * Shows a teacher the voice homework for one selected class at a time, in an expandable list, and
 * lets them page through it. onCreate resolves two service URLs and prepares the audio directory,
 * the header and the list, then asks KqDayLogTeacherClient for the teacher's classes. showMyCls
 * receives those classes, fills the class dropdown and fetches the first class's work. Picking a
 * class or tapping the list footer starts a worker thread that calls getVoiceWorkByTeacher. Its
 * callbacks update the shared paging state (Totalvw, page, pressOnce) and post adapter and footer
 * changes back to the UI thread.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.kq.control.KqDayLogTeacherClient;
import cn.com.evdevan.android.kq.itf.IKqDayLogTeacher;
import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;
import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.ui.ConfirmDialog2;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.utils.ParserXmlHandlerT;
import cn.com.ixvelor.yxt.adapter.SeeVoiceWorkAdapter;
import cn.com.ixvelor.yxt.audio.PlayHelper;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

//英语口语作业  多班级  expandable listview 形式
public class EnglishFluentSaidExList extends Activity implements
		IKqDayLogTeacher {

	/**
	 * Screen size in pixels, passed to PopMenu, so it must be filled by getDisplayMetrics before
	 * initTop runs.
	 */
	private int width = 0;
	private int height = 0;

	private PlayHelper ph;// 语音

	private TextView lldown;// 下拉框
	private TextView juese;// 角色按钮
	private TextView tv_more;// 脚（加载更多）

	private RelativeLayout top_layout;// 顶部导航条

	private PopMenu popMenuClasses_main;// 班级下拉菜单(主要使用)

	private ExpandableListView vwlist;// 中间语音作业列表
	private ArrayList<VoiceWork> vms;// 语音作业列表
	private SeeVoiceWorkAdapter vwa;// 语音作业列表Adapter

	/**
	 * Total item count from the latest server response; zero until the first response, and the
	 * input to getMaxPage.
	 */
	private int Totalvw = 0;// 班级总语音作业数量
	/**
	 * Index of the last page loaded. A class switch resets it to 0, and a successful footer
	 * request sets it to the page number that was sent.
	 */
	private int page = 0;// 当前pageId
	private boolean isNeedUpdate = false;// 是否需要更新当前列表

	private File myRecAudioDir;// 自身语音文件存放目录

	/**
	 * Guard so repeated footer taps do not start overlapping requests; every callback path of
	 * getVoiceWorkByTeacher clears it.
	 */
	private boolean pressOnce = false;// 防止在页脚连续快速获取数据

	private String userid = "";// 老师userid
	private String curClsId;// 当前所选择的班级Id

	protected String curClsName; // 当前所选择的班级名称

	private KqDayLogTeacherClient kqDayLogTeacherClient;

	private List<AndroidBeanOrgnization> Classes_main = null;// 主要使用的

	private ProgressDialog pd;// --for wait
	private float scale;// 屏幕密度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_english_fluent_said_exlist);
		// baseUrl is the endpoint for homework requests and BURL the endpoint for the class
		// client; both must be set before the client is built or any fetch starts.
		baseUrl = MobileurlsBiz.getMobileurl(this, 10);
		BURL = MobileurlsBiz.getMobileurl(this, 100);

		ShareManage.setnActivity(this);// 设置当前activity

		userid = ShareManage.getAccount();

		// Order matters: metrics feed PopMenu in initTop, while myRecAudioDir and ph are handed to
		// the adapter in initMiddle.
		getDisplayMetrics();
		initDir();

		ph = new PlayHelper();

		initTop();
		initMiddle();

		// The type-0 notice is shown every time the activity is created.
		initDialog(0);
		kqDayLogTeacherClient = new KqDayLogTeacherClient(BURL, this);
		// The class list arrives asynchronously through showMyCls.
		kqDayLogTeacherClient.loadClsByTeacher();
	}

	private void getDisplayMetrics() {
		// 兼容各个不同型号手机
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		width = metric.widthPixels;
		height = metric.heightPixels;

		scale = this.getResources().getDisplayMetrics().density;
	}

	private void initTop() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);

		lldown = (TextView) top_layout.findViewById(R.id.lldown);
		juese = (TextView) top_layout.findViewById(R.id.juese);

		juese.setVisibility(View.VISIBLE);
		juese.setClickable(true);
		juese.setBackgroundResource(R.drawable.selector_back_out);
		lldown.setVisibility(View.VISIBLE);
		lldown.setText("班级");

		popMenuClasses_main = new PopMenu(EnglishFluentSaidExList.this, width,
				height, "1");
		// Placeholder entry shown until showMyCls adds the real class names.
		popMenuClasses_main.addItems(new String[] { "班级" });

		lldown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label stays "班级" until classes have loaded, so a tap in that state retries
				// the class load instead of opening an empty menu.
				if (!"班级".equals(lldown.getText())) {
					System.out.println(lldown.getLeft());
					System.out.println(lldown.getRight());
					int xoffInPixels = width / 4;
					// 像素转为dp
					int xoffInDip = (int) (xoffInPixels / scale);
					popMenuClasses_main.showAsDropDown(v, 0);
				} else {
					kqDayLogTeacherClient.loadClsByTeacher();
				}
			}
		});

		popMenuClasses_main
				.setOnItemClickListener(new PopMenu.OnItemClickListener() {

					@Override
					public void onItemClick(int index) {
						// 班级列表
						AndroidBeanOrgnization oabo = Classes_main.get(index);
						// Switching class resets paging, so the next footer tap asks for page 1 of
						// the new class.
						curClsId = oabo.getId();
						page = 0;
						lldown.setText(oabo.getName() + "▼");

						// 发送请求，获取对应班级的作业信息列表
						String[] keys = new String[] { "userid", "classid" };
						String[] values = new String[] { userid, curClsId };

						// Cleared before the fetch so items from the previous class are not mixed
						// with the new ones.
						vwa.replaceItems(new ArrayList<VoiceWork>());

						new Thread() {
							@Override
							public void run() {
								getVoiceWorkByTeacher(keys, values);
							}
						}.start();
					}

				});

		juese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onStop() {
		// Releases the player whenever the activity leaves the foreground.
		if (ph != null) {
			ph.destory();
		}

		super.onStop();
	}

	private void initMiddle() {
		vwlist = (ExpandableListView) findViewById(R.id.efs_exlist);

		// The footer is the last row of the list and serves as the "load more" control.
		View foot = getLayoutInflater().inflate(R.layout.item_foot, null);
		tv_more = (TextView) foot.findViewById(R.id.tv_more);
		tv_more.setText(" 数据加载中... ");
		vms = new ArrayList<VoiceWork>();
		vwa = new SeeVoiceWorkAdapter(this, this, mhandler, ph, myRecAudioDir,
				vms, vwlist, userid);
		vwlist.addFooterView(foot);
		vwlist.setAdapter(vwa);

		vwlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!pressOnce) {
					// 如果点击了页脚(Footer)则进行相应的获取更多作业数据

					if (position == vwlist.getCount() - 1) {
						// Nothing is requested when every page is already loaded. Example:
						// Totalvw=30 gives getMaxPage()=2; with page=1, 2<=2 and the list is
						// non-empty, so the tap is ignored.
						if (getMaxPage() <= page + 1 && vwa.getGroupCount() > 0) {
							return;
						}
						pressOnce = true;

						// The last known page is requested again only while the list is empty.
						int topage = (getMaxPage() > page + 1) ? page + 1
								: page;

						String[] keys = new String[] { "userid", "page", "classid" };
						String[] values = new String[] { userid, topage + "", curClsId };

						showWaitDialog();

						new Thread() {
							@Override
							public void run() {
								getVoiceWorkByTeacher(keys, values);
							}
						}.start();
					} else {
						pressOnce = false;
					}

				}

			}
		});
	}

	/**
	 * 老师端根据classesId和page获取对应的语音作业列表
	 * 
	 * @param keys
	 * @param values
	 */
	public void getVoiceWorkByTeacher(String[] keys, String[] values) {
		// keys and values are parallel arrays of post parameters. In each callback, UI changes are
		// posted with runOnUiThread.
		PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, values,
				baseUrl, new IpostResultCallBack() {

					@Override
					public void onNetErr() {
						runOnUiThread(new Runnable() {
							public void run() {
								cancelWaitDialog();

								tv_more.setText("加载失败请重试......YYZY");

								pressOnce = false;
							}
						});
					}

					@Override
					public void onBack_OK(final int statusCode,
							final String result) {

						// A response counts as data only if it begins with this exact XML
						// declaration; anything else shows " 暂无数据 ".
						if (result != null
								&& result
										.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {

							// Cuts the count out of the <total> element: +7 skips "<total>" and +8
							// skips "</total>". Example: "…<total>23</total>…" gives "23", and
							// that element is removed before the rest is parsed. Both tags must be
							// present.
							int start = result.indexOf("<total>");
							int end = result.indexOf("</total>");

							String Totalvwstr = result.substring(start + 7, end);

							int currectTotalvw = Integer.parseInt(Totalvwstr);

							// 去掉total节点
							String s = result.substring(0, start)
									+ result.substring(end + 8);

							// 判断是否需要更新当前ListView
							if (Totalvw > 0) {
								if (currectTotalvw > Totalvw) {
									isNeedUpdate = true;
								}
							}

							// Updated before the items are parsed, so getMaxPage reflects the
							// latest total even when no items come back.
							Totalvw = currectTotalvw;

							final ArrayList<VoiceWork> arrayvw = getVoiceWorksFromXmlStr(s);

							if (arrayvw != null && arrayvw.size() > 0) {
								// 如果有page参数则重新设置当前page信息，防止存在跳班级；
								if (values.length == 3) {
									String currectpage = values[1];
									if (!currectpage.equals(page + "")) {
										page = Integer.parseInt(currectpage);
									}
								}

								runOnUiThread(new Runnable() {
									public void run() {
										// Appends to the existing items rather than replacing
										// them, which is how later pages build up the list.
										vwa.addItems(arrayvw);
										if (vwa.getGroupCount() > 0) {
											tv_more.setText(" 获取更多 ");
										}
										cancelWaitDialog();

										pressOnce = false;
									}
								});

							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										cancelWaitDialog();

										pressOnce = false;

										tv_more.setText(" 暂无数据 ");
									}
								});
							}

						} else {
							runOnUiThread(new Runnable() {
								public void run() {
									cancelWaitDialog();

									pressOnce = false;

									tv_more.setText(" 暂无数据 ");
								}
							});
						}

					}

					@Override
					public void onBack_NOT_OK(final int statusCode,
							final String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								cancelWaitDialog();

								pressOnce = false;

								tv_more.setText(" 网络异常...YYZY " + statusCode);

								System.out.println("" + result);
							}
						});
					}
				});

		// Sends the request; callers always run this on a worker thread.
		ppagr.getBackData();
	}

	/**
	 * 根据xml文本内容获取语音作业列表
	 * 
	 * @param xml
	 * @return
	 */
	public ArrayList<VoiceWork> getVoiceWorksFromXmlStr(String xml) {
		// Any parser exception makes the method return null rather than a partial list, and
		// onBack_OK treats null the same as an empty result.
		boolean isNoerr = true;

		ParserXmlHandlerT oParserXmlHandler = new ParserXmlHandlerT(0);
		byte[] xmlBytes = xml.getBytes();

		ByteArrayInputStream oInputStream = new ByteArrayInputStream(xmlBytes);

		SAXParserFactory factory = SAXParserFactory.newInstance();

		ArrayList<VoiceWork> array = new ArrayList<VoiceWork>();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(oInputStream, oParserXmlHandler);

			array = oParserXmlHandler.getResult();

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

	public int getMaxPage() {
		// Ceiling division with 15 items per page. Examples: 31 gives 2+1=3, 30 gives 2, 0 gives
		// 0.
		return (Totalvw % 15 > 0) ? Totalvw / 15 + 1 : Totalvw / 15;
	}

	/**
	 * 主要用于在老师第一次进入时的提示！
	 */
	private ConfirmDialog2 dialog;

	public void initDialog(int type) {
		switch (type) {
		case 0:
			// Type 0 is an informational notice with a single confirm button.
			dialog = new ConfirmDialog2(
					EnglishFluentSaidExList.this,
					R.style.MyDialog,
					"",
					"亲爱的老师，若需要发布英语口语作业,您需要电脑登录校园平台官网:www.school-portal.example。目前，手机客户端仅供查看学生作业完成情况.",
					"", "", false, "确认", "", "");
			dialog.setonYesListener(new ConfirmDialog2.OnYesListener() {
				@Override
				public void doYes() {
					dialog.cancel();
				}
			});
			dialog.show();
			break;
		case 1: {

			// 比较本地保存的提示版本与当前版本
			final int localver = getSharedPreferences("yxtData",
					Activity.MODE_PRIVATE).getInt("english_t", 0);
			String currver0 = getString(R.string.version_yyky);

			// The version_yyky resource must hold an integer, or parseInt throws.
			final int currver = Integer.parseInt(currver0);

			if (localver < currver) {

				dialog = new ConfirmDialog2(
						EnglishFluentSaidExList.this,
						R.style.MyDialog,
						"",
						"您将点评本次英语口语作业，并发布至学生成长记录，是否继续？",
						"不要再问我。", "", false, "确定", "取消", "");
				dialog.setonYesListener(new ConfirmDialog2.OnYesListener() {
					@Override
					public void doYes() {

						if (dialog.isCheckBoxCheck(0)) {
							SharedPreferences sharedPreferences = getSharedPreferences(
									"yxtData", Activity.MODE_PRIVATE);

							sharedPreferences.edit()
									.putInt("english_t", currver).commit();
						}

						dialog.cancel();
					}
				});
				dialog.setonNoListener(new ConfirmDialog2.OnNoListener() {
					@Override
					public void doNo() {
						dialog.cancel();
					}
				});
				dialog.show();
			}

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Passed to the adapter; message code 995 opens the type-1 dialog on the UI thread.
	 */
	private Handler mhandler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 995:
				initDialog(1);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载更多数据wait
	 */
	public void showWaitDialog() {
		// Any open dialog is dismissed first so pd always refers to the one on screen.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		String msg = "开始获取更多作业信息...";
		pd = new ProgressDialog(EnglishFluentSaidExList.this);
		pd.setMessage(msg);
		pd.setIndeterminate(false);
		// The dialog cannot be dismissed by the user; cancelWaitDialog, called on every response
		// path, removes it.
		pd.setCancelable(false);
		pd.show();

	}

	public void cancelWaitDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	// 给班级下拉框赋值
	@Override
	public void showMyCls(List<AndroidBeanOrgnization> logs, String errorCode,
			String msg) {
		// Only errorCode "0" rebuilds the class list; any other code leaves the menu as it was.
		if ("0".equals(errorCode)) {
			Classes_main = new ArrayList<AndroidBeanOrgnization>();
			if (logs != null) {
				int csize = logs.size();
				for (int i = 0; i < csize; i++) {
					AndroidBeanOrgnization g = logs.get(i);

					// Only the children of each top-level entry become selectable classes.
					// Example: two entries with 3 and 2 children give 5 classes; top-level entries
					// with no children add nothing.
					int gsize = g.getChildren().size();
					for (int j = 0; j < gsize; j++) {
						Classes_main.add(g
								.getChildren().get(j));
					}
				}
			}

			int cmsize = Classes_main.size();
			String[] gs = new String[cmsize];
			for (int i = 0; i < cmsize; i++) {
				// The first class becomes the default selection.
				if (i == 0) {
					curClsId = Classes_main.get(i).getId();
					curClsName = Classes_main.get(i).getName();
				}
				gs[i] = Classes_main.get(i).getName();
			}

			popMenuClasses_main.addItems(gs);

			// Skipped when curClsId is still null, which happens when no class has been found.
			if (curClsId != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						lldown.setText(curClsName + "▼");

						popMenuClasses_main.refresh();

						// 发送请求，获取对应班级的作业信息列表，起第一页
						String[] keys = new String[] { "userid", "classid" };
						String[] values = new String[] { userid, curClsId };

						new Thread() {
							@Override
							public void run() {
								getVoiceWorkByTeacher(keys, values);
							}
						}.start();
					}
				});
			}

		}
	}

	@Override
	public void showKqDayLogs(List<ActfrmKqDayLog> logs, String errorCode,
			String msg) {
	}

	String baseUrl;
	String BURL;

	// init file dir
	private void initDir() {
		// Uses app-specific external storage when it is mounted, otherwise a "yxt/efs" path under
		// internal files.
		boolean sdCardExit = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		try {
			if (sdCardExit) {
				myRecAudioDir = getExternalFilesDir("yxt/efs");
				myRecAudioDir = myRecAudioDir.getCanonicalFile();

			} else {
				myRecAudioDir = getFilesDir();
				myRecAudioDir = new File(myRecAudioDir.getCanonicalPath()
						+ File.separator + "yxt/efs");
			}

			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			} else {
				// The directory's existing entries are deleted on each creation, so only audio
				// saved during this run is present.
				File[] files = myRecAudioDir.listFiles();

				for (int i = 0; i < files.length; i++) {
					files[i].delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();

		}
	}
}
