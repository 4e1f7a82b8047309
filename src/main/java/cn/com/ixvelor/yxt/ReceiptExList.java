/*
 * Shows a teacher's receipts for one class in an expandable list, with a popup menu to switch
 * class and a radio group whose checked id is handed to the adapter. Startup reads the school id
 * and class ids from the intent, then asks KqDayLogTeacherClient for the teacher's classes; the
 * showMyCls callback fills the menu, selects the first class and starts the first fetch. The
 * reload paths (menu choice, refresh button, handler message 999, activity result 2013, showMyCls)
 * each clear the adapter and run getReceiptByTeacher on a new thread. That method posts adapter
 * updates and dialog dismissal back through runOnUiThread, sharing curClsId, isRule, pressOnce and
 * the adapter with the UI code.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.evdevan.android.kq.control.KqDayLogTeacherClient;
import cn.com.evdevan.android.kq.itf.IKqDayLogTeacher;
import cn.com.evdevan.android.kq.model.ActfrmKqDayLog;
import cn.com.ixvelor.entity.Receipt;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.utils.ParserXmlHandlerRPL;
import cn.com.ixvelor.yxt.adapter.Receipt_T_Adapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class ReceiptExList extends Activity implements IKqDayLogTeacher {

	/**
	 * Blocks the refresh button while a fetch runs; set by the refresh button and by a menu
	 * choice, and cleared on the UI thread when getReceiptByTeacher finishes, whatever its
	 * outcome.
	 */
	protected boolean pressOnce = false;

	private ExpandableListView vwlist;
	private ArrayList<Receipt> vms;
	private Receipt_T_Adapter vwa;
	private ProgressDialog pd;

	private TextView lldown;
	private PopMenu popMenuClasses_main;
	private TextView juese;

	private int width;
	private int height;
	private String userid = "";
	/**
	 * Flattened list of the second-level children built by showMyCls; onItemClick reads the chosen
	 * class from it by menu position.
	 */
	private List<AndroidBeanOrgnization> Classes_main = null;
	/**
	 * Class sent as classid in each fetch; null until showMyCls picks the first class, then
	 * changed by menu choices.
	 */
	private String curClsId;
	private ArrayList<String> classids;// 含有请假信息的班级id
	private Button btn_receipt_refresh;

	/**
	 * Takes "0" or "1" from the teacher tag of a reply, and other values leave it unchanged; "1"
	 * lets groups expand and skips the permission toast.
	 */
	private String isRule;/* 是否班主任 */
	private String Schoolid;
	private RadioGroup rg_receipt;
	protected String curClsName;

	private RelativeLayout top_layout;
	private float scale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_ask_for_leave_exlist_t);
		ShareManage.setnActivity(this);// 将本Activity加入到临时变量中
		Bundle extras = this.getIntent().getExtras();
		Schoolid = extras.getString("schoolid");
		classids = extras.getStringArrayList("classids");
		userid = ShareManage.getAccount();
		getDisplayMetrics();
		initTop();
		initMiddle();
		initBottom();

		// The client gets the URL stored under index 100 and this activity as its IKqDayLogTeacher
		// callback, through which the class list comes back.
		kqDayLogTeacherClient = new KqDayLogTeacherClient(MobileurlsBiz
				.getMobileurl(this, 100), this);
		kqDayLogTeacherClient.loadClsByTeacher();
	}

	private KqDayLogTeacherClient kqDayLogTeacherClient;

	private void initTop() {
		top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		lldown = (TextView) top_layout.findViewById(R.id.lldown);
		juese = (TextView) top_layout.findViewById(R.id.juese);
		juese.setVisibility(View.VISIBLE);
		juese.setClickable(true);
		juese.setBackgroundResource(R.drawable.selector_back_out);
		lldown.setVisibility(View.VISIBLE);
		lldown.setText("班级");

		popMenuClasses_main = new PopMenu(ReceiptExList.this, width, height,
				"2", R.layout.include_popmenu1);

		String[] a = { "班级" };
		popMenuClasses_main.addItems(a);

		lldown.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label reads "班级" until showMyCls sets a class name, so a tap before classes
				// load retries loading them instead of opening the menu.
				if (!"班级".equals(lldown.getText())) {

					System.out.println(lldown.getLeft());
					System.out.println(lldown.getRight());

					int xoffInPixels = width / 4;

					int xoffInDp = (int) (xoffInPixels / scale);
					popMenuClasses_main.showAsDropDown(v, 0);
				} else {
					kqDayLogTeacherClient.loadClsByTeacher();
				}

			}
		});

		popMenuClasses_main
				.setOnItemClickListener(new PopMenu.OnItemClickListener() {

					@Override
					public void onItemClick(int paramInt) {
						// Switching class marks a fetch as running, empties the list, shows the
						// wait dialog and fetches the new class off the main thread.
						curClsId = Classes_main.get(paramInt).getId();
						lldown.setText(Classes_main.get(paramInt).getName()
								+ "▼");
						pressOnce = true;
						final String[] keys = { "phone", "classid", "schoolid" };
						final String[] vals = { userid, curClsId, Schoolid };
						int checkbtid = getCheckedButtonId();
						vwa.replaceItems(new ArrayList<Receipt>(), isRule,
								checkbtid, true);

						showWaitDialog();
						new Thread() {
							public void run() {
								getReceiptByTeacher(keys, vals);
							}
						}.start();

					}
				});

		juese.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rg_receipt = (RadioGroup) findViewById(R.id.rg_receipt);
		rg_receipt
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// 清除列表
						vwa.clearItems();

						int checkbtid = getCheckedButtonId();
						// A radio change makes no request: the list is cleared and the adapter
						// gets only the new checked id, with a null list and a false flag.
						vwa.replaceItems(null, isRule, checkbtid, false);

					}
				});
	}

	/**
	 * Keeps screen size in pixels for the popup menu and the density in scale.
	 */
	private void getDisplayMetrics() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		scale = this.getResources().getDisplayMetrics().density;

	}

	private void initMiddle() {
		vwlist = (ExpandableListView) findViewById(R.id.qj_exlist);
		vms = new ArrayList<Receipt>();
		// The array holds the values of isRule, Schoolid and userid at this moment; isRule is
		// still null here, so later role changes reach the adapter only through replaceItems.
		vwa = new Receipt_T_Adapter(this, this, vms, new String[] { isRule,
				Schoolid, userid }, handler);
		vwlist.setAdapter(vwa);
		vwlist.setBackgroundColor(Color.parseColor("#f2f1ec"));
		vwlist.setGroupIndicator(null);
		vwlist
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {

						// Returning true consumes the click so the group does not expand; only
						// when isRule is "1" can a group be opened.
						return !"1".equals(isRule);
					}
				});
	}

	private void initBottom() {
		btn_receipt_refresh = (Button) findViewById(R.id.btn_receipt_refresh);
		btn_receipt_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while pressOnce is set, so repeated presses don't start
				// parallel fetches.
				if (!pressOnce) {
					pressOnce = true;
					final String[] keys = { "phone", "classid", "schoolid" };
					final String[] vals = { userid, curClsId, Schoolid };
					int checkbtid = getCheckedButtonId();
					vwa.replaceItems(new ArrayList<Receipt>(), isRule, checkbtid,
							true);

					showWaitDialog();
					new Thread() {
						public void run() {
							getReceiptByTeacher(keys, vals);
						}
					}.start();
				}

			}
		});
	}

	private int getCheckedButtonId() {
		int checkbtid = rg_receipt.getCheckedRadioButtonId();
		return checkbtid;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Created while the activity is constructed, so it handles messages on the main thread; it is
	 * passed to the adapter, and message 999 reloads the current class.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				// 重新加载列表，构建入参
				final String[] keys = { "phone", "classid", "schoolid" };
				final String[] vals = { userid, curClsId, Schoolid };
				int checkbtid = getCheckedButtonId();
				vwa.replaceItems(new ArrayList<Receipt>(), isRule, checkbtid, true);

				// 开始获取信息

				showWaitDialog();
				new Thread() {
					public void run() {
						getReceiptByTeacher(keys, vals);
					}
				}.start();
				break;

			}
		};
	};

	/**
	 * 查询收条信息
	 */
	public void getReceiptByTeacher(final String[] keys, final String[] vals) {
		// Posts phone, classid and schoolid as a UTF-8 form to the URL stored under index 7; keys
		// and vals are paired by position, and vals sets how many fields are sent.
		final String strUrl = MobileurlsBiz
				.getMobileurl(ReceiptExList.this, 7);
		String result = null;
		HttpPost httpRequest = new HttpPost(strUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < vals.length; i++) {
			params.add(new BasicNameValuePair(keys[i], vals[i]));
		}
		int ret = 0;
		String errStr = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse httpResponse = CustomerHttpClient.getHttpClient()
					.execute(httpRequest);
			ret = httpResponse.getStatusLine().getStatusCode();
			if (ret == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(result);
				// Newlines are removed before the header check and the tag searches.
				result = result.replace("\n", "");
				if (result != null
						&& result
								.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {
					// The role is cut out by string offsets: 9 is the length of "<teacher>", so a
					// reply containing <teacher>1</teacher> yields "1".
					int indexteacher = result.indexOf("<teacher>");
					int indexteachere = result.indexOf("</teacher>");
					String isBanZhuRen = result.substring(indexteacher + 9,
							indexteachere);
					if ("0".equals(isBanZhuRen) || "1".equals(isBanZhuRen)) {
						isRule = isBanZhuRen;
					}

					int indexsick = result.indexOf("<sickperson>");
					int indexsicke = result.indexOf("</sickperson>");
					int indexperson = result.indexOf("<id>");
					// Without an id tag there is nothing to show; result becomes empty rather than
					// null, so finally treats the call as a success and only dismisses the dialog.
					if (indexperson != -1) {
						// Drops everything from the teacher tag through the closing sickperson tag
						// (13 characters), so header + <teacher>…</sickperson><id>… becomes header
						// + <id>… before parsing.
						result = result.substring(0, indexteacher)
								+ result.substring(indexsicke + 13).trim();
						System.out.println(result);
						final ArrayList<Receipt> receipts = getReceiptsFromXmlStr(result);
						// An empty or failed parse leaves the list as it was cleared before the
						// call.
						if (receipts != null && receipts.size() > 0) {

							runOnUiThread(new Runnable() {

								public void run() {
									if (!"1".equals(isRule)) {
										Toast
												.makeText(
														ReceiptExList.this
																.getApplicationContext(),
														"非班主任或相关权限老师无法查看学生详细信息",
														Toast.LENGTH_LONG).show();
									}
									int checkbtid = getCheckedButtonId();
									vwa.replaceItems(receipts, isRule,
											checkbtid, true);
								}
							});
						}
					} else {
						result = "";
					}
				} else {
					// A 200 reply without the expected XML header ends with result and errStr both
					// null, which takes the toast branch in finally.
					result = null;
				}
			} else {

				errStr = "网络异常...QJIF " + ret;
			}
		} catch (Exception e) {
			e.printStackTrace();
			errStr = "网络异常...QJIF";
		} finally {
			// Both branches run on the UI thread and clear pressOnce and the wait dialog, so the
			// screen can fetch again after any outcome.
			if (result != null && errStr == null) {

				runOnUiThread(new Runnable() {

					public void run() {
						cancelWaitDialog();
						pressOnce = false;

					}
				});
			} else {
				final String toastText = errStr;
				runOnUiThread(new Runnable() {

					public void run() {
						cancelWaitDialog();
						Toast.makeText(getApplicationContext(), toastText,
								Toast.LENGTH_LONG).show();
						pressOnce = false;
					}
				});

			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2013 with RESULT_OK reloads the current class with the same steps as
		// handler message 999.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 2013) {
			// 重新加载列表，构建入参
			final String[] keys = { "phone", "classid", "schoolid" };
			final String[] vals = { userid, curClsId, Schoolid };
			int checkbtid = getCheckedButtonId();
			vwa.replaceItems(new ArrayList<Receipt>(), isRule, checkbtid, true);

			// 开始获取信息

			showWaitDialog();
			new Thread() {
				public void run() {
					getReceiptByTeacher(keys, vals);
				}
			}.start();

		}
	}

	/**
	 * Returns the handler's receipts, or null if parser setup, parsing or reading fails;
	 * getReceiptByTeacher treats null the same as an empty list.
	 */
	public ArrayList<Receipt> getReceiptsFromXmlStr(String xml) {
		boolean isNoerr = true;
		ParserXmlHandlerRPL xmlHandler = new ParserXmlHandlerRPL(1);
		byte[] xmlBytes = xml.getBytes();
		ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlBytes);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler matches local names, which a parser reports only when namespace-aware.
		factory.setNamespaceAware(true);
		SAXParser parser;
		ArrayList<Receipt> array = new ArrayList<Receipt>();
		try {
			parser = factory.newSAXParser();
			parser.parse(inputStream, xmlHandler);
			array = xmlHandler.getResult();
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

	public void showWaitDialog() {
		// Any earlier dialog is dismissed first so repeated reloads don't stack dialogs; the new
		// one can't be cancelled and is closed by getReceiptByTeacher's finally.
		cancelWaitDialog();
		String msg = "开始获取更多请假信息...";

		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	public void cancelWaitDialog() {
		// Does nothing before the first dialog exists or when it is already hidden.
		if (pd != null) {
			if (pd.isShowing())
				pd.dismiss();
		}
	}

	/**
	 * Left empty: this screen only uses the class list callback.
	 */
	@Override
	public void showKqDayLogs(List<ActfrmKqDayLog> logs, String errorCode,
			String msg) {

	}

	@Override
	public void showMyCls(List<AndroidBeanOrgnization> logs, String errorCode,
			String msg) {
		// Any errorCode other than "0" leaves the menu and the list untouched.
		if ("0".equals(errorCode)) {
			// 第一层list
			Classes_main = new ArrayList<AndroidBeanOrgnization>();
			if (logs != null) {

				for (int k = 0, c = logs.size(); k < c; k++) {
					// 第二层list
					AndroidBeanOrgnization org2Level = logs.get(k);
					// Only the children of each top-level entry are taken, so top-level entries
					// never appear in the menu.
					for (int n = 0, m = org2Level.getChildren().size(); n < m; n++) {
						Classes_main
								.add(org2Level
										.getChildren().get(n));
					}
				}
			}
			String[] gs = new String[Classes_main.size()];
			 // Maps class id to name so the intent's classids can be shown by name; ids outside
			 // the teacher's classes are skipped.
			 idandNames = new HashMap<String, String>();
			for (int s = 0; s < Classes_main.size(); s++) {
				String clsid = Classes_main.get(s)
						.getId();
				String clsnm = Classes_main.get(s)
						.getName();
				idandNames.put(clsid, clsnm);
				// The first class becomes current, so with classes [A, B] the first fetch is for
				// A.
				if (s == 0) {
					curClsId = clsid;
					curClsName = clsnm;
				}
				gs[s] = clsnm;
			}
			// These names replace the initial "班级" item from initTop, so menu positions match
			// Classes_main indexes in onItemClick.
			popMenuClasses_main.addItems(gs);
			// With no classes curClsId is not reassigned, and if it is still null no fetch starts.
			if(curClsId!=null){
				
				// Label, menu and alert change here on the UI thread, while the fetch still runs
				// on its own thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						//显示班级，调请假列表接口
						lldown.setText(curClsName + "▼");
						
						
						popMenuClasses_main.refresh();
						if (classids != null) {
							int size = classids.size();
							if (size > 0) {
								// With classids [c1, c9] where only c1 is known, the alert reads
								// c1's name followed by the fixed sentence; the alert appears even
								// when no id matched.
								StringBuffer msg = new StringBuffer("");
								for (int i = 0; i < size; i++) {
									String passinId = classids.get(i);
									String passinname = idandNames.get(passinId);
									if (passinname != null) {
										msg.append(passinname + " ");
									}
								}
								msg.append("这些班级有人请假了.");
								showAlertDialog(msg.toString());
							}
						}
						final String[] keys = { "phone", "classid", "schoolid" };
						final String[] vals = { userid, curClsId, Schoolid };
						int checkbtid = getCheckedButtonId();
						vwa.replaceItems(new ArrayList<Receipt>(), isRule,
								checkbtid, true);
						// Unlike the other reload paths, no wait dialog is shown and pressOnce is
						// not set here, though getReceiptByTeacher still calls cancelWaitDialog.
						new Thread() {
							public void run() {
								getReceiptByTeacher(keys, vals);
							}
						}.start();
					}
					
				});
			}
			return;
		}
	
	}
	private HashMap<String, String> idandNames;
	/**
	 * Informational alert; its button only closes it.
	 */
	private void showAlertDialog(String msg) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(msg).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
	}
}
