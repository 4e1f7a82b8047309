/*
 * Shows a parent's leave-request list for one school, loaded from a server one page at a time.
 * onCreate reads the account, role and school id, builds the list with a footer row, and starts a
 * background thread that posts a form to a configured URL. The XML reply carries a total count and
 * a page of Receipt rows, which are handed to the UI thread to replace or extend the adapter's
 * items. Tapping the footer asks for the next page, and tapping a row or the top-right button
 * opens the application/detail screen; a successful return reloads from the first page. The fields
 * page, Totalvw, pressOnce and the dialog pd hold the state that the loader's UI-thread callbacks
 * read and reset.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.entity.Receipt;
import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.utils.ParserXmlHandlerRPL;
import cn.com.ixvelor.yxt.adapter.Receipt_P_Adapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class ReceiptList extends Activity {
	private String userid = "";
	private String rolename = "";
	private TextView juese;
	private ProgressDialog pd; // 刷新进度圈
	private RelativeLayout top_layout; // 上边标题布局
	private Button set; // 右上角按钮
	private TextView lldown; // 中间标题
	private ListView ReceiptLV;
	private boolean isNeedUpdate; // 标记是否需要更新
	private ArrayList<Receipt> rlist; // 数据源ArrayList
	private Receipt_P_Adapter rpa; // 自定义Adapter
	protected boolean pressOnce = false; // 标记是否连按两次
	/**
	 * Zero-based index of the page last requested; 0 means the next reply replaces the list
	 * instead of appending.
	 */
	private int page = 0;
	private TextView tv_more;
	private View footView;
	/**
	 * Total row count parsed from the last reply's total element; getMaxPage derives the page
	 * limit from it.
	 */
	private int Totalvw = 0;
	private String schoolid ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ask_for_leavelist);
		ShareManage.setnActivity(ReceiptList.this);
		userid = ShareManage.getAccount();
		// Takes the second space-separated token of the chosen role, so that string must contain a
		// space or this throws ArrayIndexOutOfBoundsException.
		rolename = ShareManage.ChooseRole().split(" ")[1];
		
		//接受之前页面 传递过来的学校ID
		Bundle b = this.getIntent().getExtras();
		// The starting Intent must carry extras with "schoolid"; without any extras, b is null and
		// this line throws.
		schoolid = b.getString("schoolid");
		initTop();
		initMiddle();
		// 获取请假列表
		final String[] keys = { "phone", "childname", "schoolid"};
		// The role name is URL-encoded here, and the form entity later encodes every pair again.
		final String[] vals = { userid, URLEncoder.encode(rolename), schoolid};
		// The dialog is shown on the UI thread before the request runs on a separate thread,
		// because the network call blocks.
		showWaitDialog(0);
		new Thread() {
			@Override
			public void run() {
				getReceiptListByParents(keys, vals);
			}
		}.start();
	}
	
	
	
	private void initTop() {
		top_layout = (RelativeLayout) findViewById(R.id.top_include);
		set = (Button) top_layout.findViewById(R.id.suggestion_send);
		lldown = (TextView) top_layout.findViewById(R.id.suggestion_title);
		juese = (TextView) top_layout.findViewById(R.id.suggestion_back);
		juese.setBackgroundResource(R.drawable.selector_back_out);
		set.setBackgroundResource(R.drawable.topbar_submit_btn2);
		set.setText("请假申请");
		juese.setClickable(true);
		lldown.setText("请假信息");

		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ReceiptList.this, Receipt_PActivity.class);
				Receipt oReceipt = new Receipt();
				oReceipt.setUserid(userid);
				oReceipt.setRolename(rolename);
				oReceipt.setRole("p");
				i.putExtra("Receipt", oReceipt);
				i.putExtra("schoolid", schoolid);
				// Request code 2014 is one of the two codes that onActivityResult answers by
				// reloading the list.
				startActivityForResult(i, 2014);
			}
		});
		juese.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceiptList.this.finish();
			}
		});
	}
	
	private void initMiddle() {
		ReceiptLV = (ListView) findViewById(R.id.qj_list);
		rlist = new ArrayList<Receipt>();
		footView = getLayoutInflater().inflate(R.layout.item_foot, null);
		RelativeLayout rl_foot = (RelativeLayout) footView.findViewById(R.id.rl_foot);
		rl_foot.setBackgroundColor(Color.parseColor("#fefefe"));
		tv_more = (TextView) footView.findViewById(R.id.tv_more);
		tv_more.setText(" 数据加载中... ");
		ReceiptLV.addFooterView(footView);
		rpa = new Receipt_P_Adapter(ReceiptList.this, rlist);
		ReceiptLV.setAdapter(rpa);

		// 点击条目时
		ReceiptLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 避免连按两下
				if (pressOnce == false) {
					pressOnce = true;
					// 判断是否是最后一个条目 是：加载更多 否：进入详细页面
					if (arg2 == ReceiptLV.getCount() - 1) {

						HeaderViewListAdapter hvladapter = (HeaderViewListAdapter) ReceiptLV.getAdapter();
						Receipt_P_Adapter wrappedAdapter = (Receipt_P_Adapter) hvladapter.getWrappedAdapter();
						// Advances one page only while more pages exist. With Totalvw 31,
						// getMaxPage is 3, so page 0 goes to 1 and 1 goes to 2, but 2 stays 2
						// because 3 > 3 is false.
						int topage = (getMaxPage() > (page + 1)) ? (page + 1) : page;
						page = topage;
						final String[] keys = { "phone", "childname", "schoolid", "page" };
						final String[] vals = { userid,URLEncoder.encode(rolename), schoolid, topage + "" };
						showWaitDialog(0);
						new Thread() {
							public void run() {
								getReceiptListByParents(keys, vals); // 请求数据
							}
						}.start();
					} else {
						// With no header views, positions before the footer map directly to
						// adapter items, so this returns the tapped Receipt.
						Receipt rt = (Receipt) ReceiptLV.getItemAtPosition(arg2);
						rt.setUserid(userid);
						rt.setRolename(rolename);
						rt.setRole("p");
						String check = rt.getCheckType2();
						// Status "0" marks a request with no check value; otherwise the check
						// value is prefixed with "1", so check "2" gives "12".
						if (check==null || "".equals(check) || "null".equals(check)) {
							rt.setStatus("0");
						}else{
							rt.setStatus("1"+check);
						}
						// 进入请假详情页面
						Intent ia = new Intent(ReceiptList.this, Receipt_PActivity.class);
						ia.putExtra("schoolid", schoolid);
						ia.putExtra("Receipt", rt);
						startActivityForResult(ia, 2013);
					}
					// Cleared as soon as the click is handled; the loader's finally block also
					// clears it once its reply is processed.
					pressOnce = false;
				}
			}
		});
	}

	/**
	 * 返回最大页面（每页15条）
	 */
	public int getMaxPage() {
		// Ceiling of Totalvw / 15. For example, 31 gives 31 / 15 = 2 plus 1 for the remainder, so
		// 3; 30 gives exactly 2; 0 gives 0.
		return (Totalvw % 15 > 0) ? (Totalvw / 15 + 1) : (Totalvw / 15);
	}
	
	/**
	 * 请求家长的请假列表并刷新界面
	 * 
	 * @param keys 请求参数名
	 * @param vals 请求参数值
	 */
	private void getReceiptListByParents(String[] keys, String[] vals) {
		// Reads the server URL stored under index 6 in the app's URL table.
		String strUrl = MobileurlsBiz.getMobileurl(this, 6);
		String result = null;
		HttpPost httpRequest = new HttpPost(strUrl);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Keys and values are paired by index, so keys needs at least as many entries as vals.
		for (int i = 0; i < vals.length; i++) {
			params.add(new BasicNameValuePair(keys[i], vals[i]));
		}
		String err = null;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			DefaultHttpClient defaultHttpClient = CustomerHttpClient.getHttpClient();
			HttpResponse httpResponse = defaultHttpClient.execute(httpRequest);
			int StatusCode = httpResponse.getStatusLine().getStatusCode();
			if (StatusCode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
				// Only a body that begins with this exact XML declaration is parsed. Any other
				// body leaves result null, which sends the finally block to its error branch with
				// no error text.
				if (result != null && result.startsWith("<?xml version='1.0' encoding='utf-8'?>")) {
					System.out.println(result);
					// The total count drives getMaxPage for the next "more" request; the +7 skips "<total>".
					Totalvw = Integer.parseInt(result.substring(result.indexOf("<total>") + 7, result.indexOf("</total>")));
					// Parse type 0 is passed to the handler. A null list means the parse failed,
					// returned nothing, or gave a first item without an id.
					final ArrayList<Receipt> receipts = getReceiptsFromXmlStr(result, 0);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A later page (page > 0) is added to the rows already shown; the
							// first page replaces them.
							if (receipts != null && receipts.size() > 0) {
								if (page > 0) {
									rpa.addItems(receipts);
								} else {
									rpa.replaceItems(receipts);
								}
							} else if (page == 0) {
								// An empty or unparsable first page still replaces the items, so the
								// old rows are cleared instead of staying on screen.
								rpa.replaceItems(new ArrayList<Receipt>());
							}
						}
					});
				} else {
					result = null;
				}
			} else {
				// A non-200 status keeps result null and shows the status code in the footer.
				err = "加载失败请重试...QJIP " + StatusCode;
			}
		} catch (Exception e) {
			result = null;
			err = "加载失败请重试...QJIP";
			e.printStackTrace();
		} finally {
			// Copied to a final local so the anonymous Runnable can read it.
			final String errStr = err;
			// Both branches close the dialog and clear pressOnce on the UI thread, so a failed
			// load still lets the footer be tapped again.
			if (result == null || err != null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelWaitDialog();
						tv_more.setText(errStr);
						pressOnce = false;
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cancelWaitDialog();
						// Checks the adapter after the earlier posted update has run, because both
						// Runnables go to the same UI thread queue in order.
						if (rpa.getCount() > 0) {
							tv_more.setText(" 获取更多 ");
						} else {
							tv_more.setText(" 暂无数据 ");
						}
						pressOnce = false;
					}
				});
			}
		}
	}

	/**
	 * 从请假清单xml字符串中解析请假对象清单
	 * 
	 * @param scinquiryXmlString
	 *            :请假清单xml字符串
	 * @param pType
	 *            :解析类型
	 * @return :请假清单，解析失败或为空时返回null
	 */
	private ArrayList<Receipt> getReceiptsFromXmlStr(String scinquiryXmlString, int pType) {
		ParserXmlHandlerRPL oParserXmlHandler = new ParserXmlHandlerRPL(pType);
		// getBytes uses the platform default charset, even though the declaration in the text
		// names utf-8.
		byte[] xmlBytes = scinquiryXmlString.getBytes();
		ByteArrayInputStream oInputStream = new ByteArrayInputStream(xmlBytes);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The handler matches local names, which a parser reports only when namespace-aware.
		factory.setNamespaceAware(true);
		// 禁止加载外部实体
		try {
			// Each setFeature can throw if the parser does not support it; the error is only
			// printed, and parsing continues with the factory's defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<Receipt> array = new ArrayList<Receipt>();
		boolean isNoerr = true;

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
		// Parse errors, an empty result, and a first item with a null id all return null instead
		// of a list.
		if (isNoerr && array.size() > 0) {
			if (array.get(0).getId() == null) {
				array = null;
			}
		} else {
			array = null;
		}
		return array;
	}

	
	/**
	 * 定义一个共用等待框
	 */
	public void showWaitDialog(){
		// Any dialog already showing is dismissed first, so pd only ever refers to one visible
		// dialog.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}		
		String msg = "开始获取更多请假信息...";

		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();		
	}
	
	public void cancelWaitDialog(){
		if(pd!=null &&pd.isShowing()){
			pd.dismiss();
		}
	}
	/**
	 * 请假申请或详情页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the two screens started with 2013 or 2014 reloads the
		// list; page resets to 0 so the reply replaces the rows.
		if (resultCode == Activity.RESULT_OK && (requestCode==2013 || requestCode==2014)) {
			page = 0;
			final String[] keys = { "phone", "childname", "schoolid"};
			final String[] vals = { userid, URLEncoder.encode(rolename), schoolid};
			showWaitDialog(0);
			new Thread() {
				@Override
				public void run() {
					getReceiptListByParents(keys, vals);
				}
			}.start();
		}
	}

	/**
	 * 定义一个等待框
	 * @param type 0 获取信息  1 获取详情
	 */
	public void showWaitDialog(int type) {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
		String msg = "";
		// Types other than 0 and 1 leave the message empty.
		switch(type){
		case 0:
			msg = "努力获取请假信息中，请稍后...";
			break;
		case 1:
			msg = "努力获取请假详情中，请稍后...";
			break;
		}
		pd = new ProgressDialog(this);
		pd.setMessage(msg);
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}
}
