/*
 * Runs one chat screen: an input bar with a five-page emoji panel, a send button that broadcasts
 * the text over LocalBroadcastManager and echoes it into the list, a picture button that starts
 * PictureChoose, and a ListView fed by ChatInAdapter. Replies arrive as RECV_MSG broadcasts to
 * ViewRefReceiver, which is registered only from onStart to onStop, the same span in which isRef
 * is true. Pull-to-refresh waits 2000 ms on mHandler, then adds one item per imageurls entry and
 * queues each URL with its target path in downloads. DOWNLOAD passes start at most two background
 * downloads at a time into the imagesmall folder, and each ended download posts another pass.
 */
package cn.com.ixvelor.yxt.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.PictureChoose;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 聊天中的一个interfactFragment
 */
public class ChatFragment extends Fragment implements OnRefreshListener {

    /**
     * True for a one-to-one chat; the send button then addresses contactid, otherwise groupid.
     */
    private boolean isSingle;
    /**
     * Set by talkTo together with groupid; after that call only one of the two is non-null.
     */
    private String contactid;

    // 群聊时有不为空
    private String groupid;

    /**
     * Action broadcast by the send button with extras "msn" (the text) and "to" (the recipient
     * id).
     */
    private static final String SEND_MSG = "cn.com.ixvelor.yxt.SENDMSG";
    /**
     * Action ViewRefReceiver listens for; its "from" and "backservice" extras decide between a
     * toast and a list item.
     */
    private static final String RECV_MSG = "cn.com.ixvelor.yxt.RECVMSG";
    private ViewRefReceiver vrr = new ViewRefReceiver();

    private SlidingPaneLayout spl;
    private String account;

    private LinearLayout ll_chat_vptips;
    private ViewPager vp;
    private Button bt_biaoqing;
    private Button bt_sendpic;

    private Button bt_sendmsg;
    ListView lv;
    ChatInAdapter ca;
    SwipeRefreshLayout id_swipe_ly;
    EditText entercon;
    /**
     * True from onStart to onStop; passed to every ChatInAdapter add call.
     */
    boolean isRef = false;
    boolean isSendding = false;
    private static final int ALBUMRESULT_OK = 0x1111;

    private static final int REFRESH_COMPLETE = 0x0110;
    private static final int DOWNLOAD = 0x1113;
    /**
     * Each entry is {url, local path}; entries stay in the list, and a DOWNLOAD pass skips those
     * whose file already exists.
     */
    private ArrayList<String[]> downloads; // 等待下载的List
    private ArrayList<View> listViews; // vp需要的显示集合

    /**
     * One indicator per emoji page; the selected one shows "。", the others ".".
     */
    private TextView[] tvs = new TextView[5];

    public boolean isSingle() {
	return isSingle;
    }

    public void setSingle(boolean isSingle) {
	this.isSingle = isSingle;
    }

    public String getContactid() {
	return contactid;
    }

    private File imageSmallDir;

    private	UserLoginInfo user=null;
    /**
     * Set when the view is created and compared in isPastTime.
     */
    private long localeTime=0;

    public void setContactid(String contactid) {
	this.contactid = contactid;
    }

    public String getGroupid() {
	return groupid;
    }

    public void setGroupid(String groupid) {
	this.groupid = groupid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    	Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.chat_left, container, false);
	// user supplies the sender name for picked pictures; getInitDir sets imageSmallDir, which
	// UrlToFileName needs before any refresh runs.
	user=CommunicateWithServer.loadCurUser(getActivity(), UserLoginInfo.class);		
	getInitDir();
	downloads = new ArrayList<String[]>();
	isDownloading = new HashSet<String>();
	initBottom(view);
	initMiddle(view);
	localeTime=System.currentTimeMillis();
	return view;
    }

    /**
     * 初始化聊天窗口的ListView
     * 
     * @param view
     */
    private void initMiddle(View view) {

	// 下拉刷新部分
	id_swipe_ly = (SwipeRefreshLayout) view.findViewById(R.id.id_swipe_ly);
	id_swipe_ly.setOnRefreshListener(this);
	id_swipe_ly.setColorSchemeColors(
		android.graphics.Color.RED,
		Color.parseColor("#EDA13D"),
		Color.YELLOW,
		android.graphics.Color.GREEN);

	// 中间聊天的ListView
	lv = (ListView) view.findViewById(R.id.lv);

	// The screen width in pixels is handed to ChatInAdapter.
	DisplayMetrics metric = new DisplayMetrics();
	getActivity().getWindowManager().getDefaultDisplay()
		.getMetrics(metric);
	int width = metric.widthPixels; // 屏幕宽度（像素）

	ca = new ChatInAdapter(getActivity(), width);

	lv.setAdapter(ca);

	lv.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		HashMap<String, Object> item = ca
			.getItem(position);
		if (item != null) {
		    // Codes set in this class: 1 typed message, 2 confirmed send, 10 picked picture, 21
		    // refreshed image; only 10 and 11 open a viewer.
		    int what = (Integer) item.get("what");
		    // 图片类消息
		    if ((10 == what)
			    || (11 == what)) {
			String path = (String) item.get("path");
			String imagesmall = (String) item.get("imagesmall");
			if (path != null && path.length() > 0) {
			    // Opens the full picture through an ACTION_VIEW image intent; the toast reports
			    // the path and the size in bytes of the small image file.
			    openPicture(new File(path));
			    Toast.makeText(
				    getActivity(),
				    "路径为" + path + "^^^^"
					    + new File(imagesmall).length(),
				    Toast.LENGTH_LONG).show();
			}
		    }
		}
	    }
	});

    }

    private void initBottom(View view) {

	entercon = (EditText) view.findViewById(R.id.entercon);
	bt_biaoqing = (Button) view.findViewById(R.id.chat_biaoqing);
	bt_sendpic = (Button) view.findViewById(R.id.chat_updatepic);
	bt_sendmsg = (Button) view.findViewById(R.id.chat_send);
	vp = (ViewPager) view.findViewById(R.id.chat_page);
	ll_chat_vptips = (LinearLayout) view.findViewById(R.id.ll_chat_vptips);

	tvs[0] = (TextView) view.findViewById(R.id.tv_chat_bqtips1);
	tvs[1] = (TextView) view.findViewById(R.id.tv_chat_bqtips2);
	tvs[2] = (TextView) view.findViewById(R.id.tv_chat_bqtips3);
	tvs[3] = (TextView) view.findViewById(R.id.tv_chat_bqtips4);
	tvs[4] = (TextView) view.findViewById(R.id.tv_chat_bqtips5);

	listViews = new ArrayList<View>();

	initViewPager();

	vp.setAdapter(new MyPagerAdapter(listViews));
	vp.setOnPageChangeListener(new MyOnPageChangeListener());
	vp.setCurrentItem(0);// 当前为0
	tvs[0].setText("。");

	// Sender name for typed messages comes from the "Info" preferences, "" when no account was
	// saved.
	account = getActivity().getSharedPreferences("Info",
		getActivity().MODE_PRIVATE).getString("account", "");

	entercon.addTextChangedListener(mTextWatcher);

	// Focus on the input closes the emoji panel and its indicator row.
	entercon.setOnFocusChangeListener(new OnFocusChangeListener() {
	    @Override
	    public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
		    vp.setVisibility(View.GONE);
		    ll_chat_vptips.setVisibility(View.GONE);
		}
	    }
	});

	// 发送按钮设置
	bt_sendmsg.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		//保证只有发送一次

		vp.setVisibility(View.GONE);
		ll_chat_vptips.setVisibility(View.GONE);

		if(!isSendding)
		{
		    isSendding=true;

		    // The broadcast goes out before the emptiness check below, with the recipient chosen
		    // by isSingle.
		    Intent intent = new Intent(SEND_MSG);
		    intent.putExtra("msn", entercon.getText().toString());
		    intent.putExtra("to", isSingle ? contactid : groupid);
		    // 发送通知到聊天测试主界面
		    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

		    HashMap<String, Object> item = new HashMap<String, Object>();
		    
		    String sendmsg = entercon.getText().toString();
		    if ((sendmsg != null) && (!"".equals(sendmsg))) {
			item.put("content", sendmsg);
			item.put("from", account);
			item.put("what", 1);
			// Typed text is appended at the end of the list with what=1; the confirmed copy comes
			// later through ViewRefReceiver as what=2 at the top.
			ca.addLastItem(item, isRef);

			InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(
				entercon.getWindowToken(), 0);
		    } else {
			Toast.makeText(getActivity(), "发送内容不得为空...",
				Toast.LENGTH_LONG).show();
		    }
		    isSendding=false;
		}
	    }
	});

	/**
	 * 点击表情按钮切换表情面板的显示
	 */
	bt_biaoqing.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		// The emoji button toggles the pager and its indicator row together.
		if (android.view.View.GONE == vp.getVisibility()) {
		    vp.setVisibility(View.VISIBLE);
		    ll_chat_vptips.setVisibility(View.VISIBLE);
		} else {
		    vp.setVisibility(View.GONE);
		    ll_chat_vptips.setVisibility(View.GONE);
		}
	    }
	});

	bt_sendpic.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		Intent i = new Intent(getActivity(), PictureChoose.class);
		// The chosen pictures come back in onActivityResult under this request code.
		startActivityForResult(i, ALBUMRESULT_OK);
	    }
	});

    }

    /**
     * True when localeTime exceeds the current time by more than 600000 ms (ten minutes), in which
     * case localeTime is reset to now.
     */
    private boolean isPastTime() {
	long now = System.currentTimeMillis();
	if ((localeTime - now) > 600000) {
	    localeTime = now;
	    return true;
	}
	return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	getActivity();
	// Only RESULT_OK for ALBUMRESULT_OK with extras is handled; "paths" holds maps with "path" and
	// "imagesmall", and only the first map is shown.
	if (Activity.RESULT_OK == resultCode) {
	    if ((ALBUMRESULT_OK == requestCode) && (null != data)) {
		Bundle bundle = data.getExtras();

		if (null != bundle) {
		  ArrayList<HashMap<String,String>> tempstr=(ArrayList<HashMap<String, String>>) bundle.getSerializable("paths");
		  
		  if (null != tempstr && tempstr.size() > 0) {

		  HashMap<String, Object> item = new HashMap<String, Object>();
		  HashMap<String,String> backitem=tempstr.get(0);
			item.put("content", "上传图片");
			item.put("from", "" + user.getUsername());
			item.put("path", backitem.get("path"));
			item.put("imagesmall",backitem.get("imagesmall"));
			item.put("what", 10);
			// The picture item goes to the top with what=10, so a tap on it opens "path".
			ca.addFirstItem(item, isRef);
			ca.notifyDataSetChanged();

		    }
		}
	    }
	}

	super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Five pages share the view_biaoqing layout but each gets its own icon and name arrays from
     * ChatUtils; listViews is cleared first so a second call does not double the pages.
     */
    private void initViewPager() {
	View pageView0 = LayoutInflater.from(getActivity()).inflate(
		R.layout.view_biaoqing, null);
	View pageView1 = LayoutInflater.from(getActivity()).inflate(
		R.layout.view_biaoqing, null);
	View pageView2 = LayoutInflater.from(getActivity()).inflate(
		R.layout.view_biaoqing, null);
	View pageView3 = LayoutInflater.from(getActivity()).inflate(
		R.layout.view_biaoqing, null);
	View pageView4 = LayoutInflater.from(getActivity()).inflate(
		R.layout.view_biaoqing, null);

	initVPView(pageView0, ChatUtils.biaoqings1, ChatUtils.biaoqingName1);
	initVPView(pageView1, ChatUtils.biaoqings2, ChatUtils.biaoqingName2);
	initVPView(pageView2, ChatUtils.biaoqings3, ChatUtils.biaoqingName3);
	initVPView(pageView3, ChatUtils.biaoqings4, ChatUtils.biaoqingName4);
	initVPView(pageView4, ChatUtils.biaoqings5, ChatUtils.biaoqingName5);

	listViews.clear();
	listViews.add(pageView0);
	listViews.add(pageView1);
	listViews.add(pageView2);
	listViews.add(pageView3);
	listViews.add(pageView4);
    }

    private void initVPView(View oview, int[] resIds, String[] resNames) {
	GridView gv = (GridView) oview.findViewById(R.id.bq_gv);
	final BiaoQingAdapter bqa = new BiaoQingAdapter(getActivity(), resIds,
		resNames);
	gv.setAdapter(bqa);
	gv.setOnItemClickListener(new OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> arg0, View view, int position,
		    long id) {
		// Appends the icon's name string from BiaoQingAdapter at the end of the input text, not at
		// the cursor.
		String s = bqa.getItem(position);
		entercon.append(s);
	    }
	});
    }

    public class MyOnPageChangeListener implements OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	    // Keeps the indicator row in step with the shown page, whose index runs 0 to 4.
	    setTvs(arg0);
	}
    }

    TextWatcher mTextWatcher = new TextWatcher() {
	private CharSequence temp;
	private int editStart;
	private int editEnd;

	public void onTextChanged(CharSequence s, int start, int before,
		int count) {
	    // Holds the current text so afterTextChanged can test its length.
	    temp = s;
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	}

	public void afterTextChanged(Editable s) {

	    editStart = entercon.getSelectionStart();
	    editEnd = entercon.getSelectionEnd();

	    // Empty input shows the picture button and hides send; any text does the reverse, so
	    // exactly one of the two is visible.
	    if (temp.length() == 0) {

		bt_sendpic.setVisibility(View.VISIBLE);
		bt_sendmsg.setVisibility(View.GONE);
		// 发送图片

	    } else {
		bt_sendpic.setVisibility(View.GONE);
		bt_sendmsg.setVisibility(View.VISIBLE);

	    }

	}
    };

    /**
     * 切换大聊天窗口的参数授受方法
     * 
     * @param isSingle2
     * @param id
     */
    public void talkTo(boolean isSingle2, String id) {
	// Both branches set isSingle and clear the id that does not apply, so the send button never
	// picks a stale recipient.
	if (isSingle2) {
	    // 单聊
	    this.isSingle = isSingle2;
	    contactid = id;
	    groupid = null;

	} else {
	    // 群聊
	    this.isSingle = isSingle2;
	    contactid = null;
	    groupid = id;

	}
    }

    public class ViewRefReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    if (intent.getAction().equals(RECV_MSG)) {
		// 需要修改消息头
		String msn = intent.getStringExtra("msn");
		String from = intent.getStringExtra("from");
		String backservice = intent.getStringExtra("backservice");

		// No sender, "senderr" and any unknown backservice value only show a toast; "sendsuc" adds
		// the message at the top with what=2 and clears the input.
		if (from == null) {
		    Toast.makeText(getActivity(), msn + "", Toast.LENGTH_LONG).show();
		} else if ("senderr".equals(backservice)) {
		    Toast.makeText(getActivity(), msn + "", Toast.LENGTH_LONG).show();
		} else if (("sendsuc".equals(backservice))) {
		    // 发送信息重发的信息执行
		    HashMap<String, Object> item = new HashMap<String, Object>();
		    item.put("content", msn);
		    item.put("from", from);
		    item.put("what", 2);
		    ca.addFirstItem(item, isRef);
		    entercon.setText("");

		} else {
		    Toast.makeText(getActivity(), msn + "", Toast.LENGTH_LONG).show();
		}
	    }
	}

    }

    @Override
    public void onRefresh() {
	// The 2000 ms delay keeps the spinner visible; the handler then adds the items and stops it.
	mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
    }

    @Override
    public void onStart() {
	IntentFilter myIntentFilter = new IntentFilter();
	myIntentFilter.addAction(RECV_MSG);
	// Paired with the unregister in onStop, so broadcasts reach the list only while isRef is true.
	LocalBroadcastManager.getInstance(getActivity()).registerReceiver(vrr, myIntentFilter);
	isRef = true;
	super.onStart();
    }

    @Override
    public void onStop() {
	isRef = false;
	LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(vrr);
	super.onStop();
    }

    @Override
    public void onDestroy() {
	// A refresh still waiting would run after the screen is gone, when getActivity() is null.
	mHandler.removeMessages(REFRESH_COMPLETE);
	super.onDestroy();
    }

    /**
     * getDataSource posts DOWNLOAD to this handler from its download thread, so every pass runs
     * here and not on that thread.
     */
    private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case REFRESH_COMPLETE:

		// Each imageurls entry becomes a what=21 item titled with chat_top_middle's text; its
		// target path is imageSmallDir plus the URL's last path segment.
		for (int i = 0; i < imageurls.length; i++) {
		    HashMap<String, Object> item = new HashMap<String, Object>();
		    item.put("content", "刷新");
		    item.put("from", ((TextView) getActivity().findViewById(
			    R.id.chat_top_middle)).getText().toString());
		    item.put("what", 21);
		    String imageurl = imageurls[i];
		    item.put("imageurl", imageurl);
		    String path = UrlToFileName(imageurl);
		    item.put("path", path);
		    String[] downloadInfo=new String[]{imageurl,path};
		    downloads.add(downloadInfo);
		    ca.addFirstItem(item, isRef);
		    // One DOWNLOAD is posted per URL; since each pass starts at most two new fetches,
		    // extra messages only re-check the queue.
		    sendEmptyMessage(DOWNLOAD);
		}

		id_swipe_ly.setRefreshing(false);
		break;

	    case DOWNLOAD:

		if (downloads.size() > 0) {

		    // 每次最多启动两个下载
		    int count = 0;
		    for (int i = 0; i < downloads.size(); i++) {
			String[] recs = downloads.get(i);
			
			// A pass skips entries whose file exists or whose URL is in isDownloading; with three
			// missing files and none running, the first two start and the third waits for the pass
			// posted when one ends.
			if (!new File(recs[1]).isFile()) {
			    if (!isDownloading.contains(recs[0])) {
				isDownloading.add(recs[0]);
				getFile(recs[0], recs[1], null);
				count++;
			    }
			}
			if (count >= 2)
			    break;
		    }
		}
		
		break;
	    default:
		break;
	    }
	};
    };

    // 重置滑动图标点亮情况
    private void setTvs(int indexs) {
	// indexs must be 0 to 4, the length of tvs.
	for (int i = 0; i < tvs.length; i++) {
	    tvs[i].setText(".");
	}
	tvs[indexs].setText("。");
    }
    
    private void openPicture(File picFile) {
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(Uri.fromFile(picFile), "image/*");
	    startActivity(intent);
	}
    
    //缓存文件夹
    private void getInitDir() {	
 			File tempDir;
 			// External storage root when mounted, otherwise the app's files directory; imagesmall
 			// is made one level below it, e.g. root "/x" gives "/x/imagesmall".
 			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
 			    tempDir = Environment.getExternalStorageDirectory();
 			} else {
 			    tempDir = getActivity().getFilesDir();
 			}
 			String tempDirStr = tempDir.getAbsolutePath();
 			if (!tempDirStr.endsWith("/")) {
 			    tempDirStr = tempDirStr + "/";
 			}
 			String tempDirPath = "imagesmall";
 			String tempDirName = tempDirStr + tempDirPath;
 			imageSmallDir=new File(tempDirName);

 			if (!imageSmallDir.exists()) {
 			    imageSmallDir.mkdir();
 			}	
     }
  
    
  // 获得消息图片或者视频
 			private void getFile(String strPath, final String targtPath,
 				final String md5str) {
 			    try {
 				final String strPath2 = strPath;

 				// The download runs on a new thread; getDataSource catches its own errors, and
 				// anything else thrown there is dropped.
 				Runnable r = new Runnable() {
 				    public void run() {
 					try {
 					    getDataSource(strPath2, targtPath, md5str);
 					} catch (Exception e) {
 					}
 				    }
 				};
 				new Thread(r).start();
 			    } catch (final Exception e) {
 				e.printStackTrace();
 			    }
 			}
  
    /**
     * 下载文件
     * 
     * @param strPath
     * @param targtPath
     */
    private void getDataSource(final String strPath, String targtPath,
	    String md5str0) {
	try {
	    final String strPath2 = strPath;

	    // Only network URLs are fetched; for others nothing is written, but the bookkeeping at the
	    // end still runs.
	    if (URLUtil.isNetworkUrl(strPath2)) {
		URL myURL = new URL(strPath2);
		HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
		conn.connect();
		InputStream is = conn.getInputStream();

		if (is == null) {
		    throw new RuntimeException("stream is null");
		}
		File file = new File(targtPath);
		System.out.println(file.getAbsolutePath());
		if (!file.exists()) {
		    // FileOutputStream truncates an existing file. If the copy fails partway, the partial
		    // file is deleted below, so the next pass downloads it again.
		    file.createNewFile();
		}
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buf = new byte[1024];
		int numread = 0;

		// Copies in 1024-byte chunks until read returns -1 at end of stream.
		while ((numread = bis.read(buf)) >= 0) {
		    fos.write(buf, 0, numread);
		}

		fos.close();
		bis.close();

		try {
		    is.close();
		    conn.disconnect();
		    // The list is redrawn on the UI thread so rows that point at this path can show the
		    // new file.
		    getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
			    ca.notifyDataSetChanged();
			}
		    });
		} catch (final Exception ex) {
		    ex.printStackTrace();
		}
	    }
	} catch (final Exception e) {
	    e.printStackTrace();
	    // Removing the failed file lets the next pass see it as missing and fetch it again.
	    new File(targtPath).delete();
	}

	// Runs after success or failure: frees the URL for another attempt and posts the next pass,
	// which keeps the queue moving.
	isDownloading.remove(strPath);
	mHandler.sendEmptyMessage(DOWNLOAD);

    }
  
    /**
     * Fixed list of eight image URLs that every refresh adds to the chat and queues for download.
     */
    private String[] imageurls = { "http://img2.imgtn.bdimg.com/it/u=3912490200,4158441012&fm=23&gp=0.jpg",
	    									  "http://images.51eng.com/p/97814/296/238/9781429623896.jpg", 
	    									  "http://img3.imgtn.bdimg.com/it/u=2611084832,3661147367&fm=90&gp=0.jpg",
	    									  "http://img4.imgtn.bdimg.com/it/u=811059462,2706778504&fm=21&gp=0.jpg",
	    									  "http://img3.imgtn.bdimg.com/it/u=2358678968,3038348111&fm=21&gp=0.jpg", 
	    									  "http://img0.imgtn.bdimg.com/it/u=3325691621,4082716649&fm=21&gp=0.jpg", 
	    									  "http://img1.imgtn.bdimg.com/it/u=535836959,3305670380&fm=23&gp=0.jpg",
	    									  "http://img4.imgtn.bdimg.com/it/u=1407714810,933658246&fm=90&gp=0.jpg" };
    
    /**
     * URLs with a running download; added during a DOWNLOAD pass, removed by the download thread
     * when it ends.
     */
    private HashSet<String> isDownloading; // 正在下载的集合
  
    /**
     * Returns null for a null URL or one under 10 characters; otherwise the part from the last "/"
     * onward is appended, so a URL ending in "/a.jpg" maps to imageSmallDir's path plus "/a.jpg",
     * and URLs with the same last segment share one file.
     */
    private String UrlToFileName(String url) {
	String res=null;
	if(url!=null&&url.length()>=10)
	{
	    int start=url.lastIndexOf("/");
	    res=imageSmallDir.getAbsolutePath()+url.substring(start,url.length());
	}
	return res;
    }
}
