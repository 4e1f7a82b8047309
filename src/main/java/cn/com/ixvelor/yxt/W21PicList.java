/*
 * Shows the pictures of one album. onCreate reads the album id, name, remark and delete flag from
 * the launching Intent, sets up the header and an adapter over an empty list, and calls getList
 * when an id is present. getList builds a query URL from the base address and the user's ticket
 * and fetches it asynchronously. It then parses each entry of the "rs" array into a Picture and
 * hands the finished list to the adapter on the UI thread. refresh reruns the same query when no
 * request is busy, both from the view and after a child screen returns OK with request code 1001.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.Picture;
import cn.com.ixvelor.yxt.adapter.PicListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.talsabex.android.topssdk.http.CommunicateWithServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import nb.activity.ActivityWithBusiItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class W21PicList extends ActivityWithBusiItem{
	private UserLoginInfo user;
	private ListView myListView;

	private PicListAdapter myadapter;
	Bundle BL = null;

	private String burl;

	private int width;
	private int height;
	private float scale;
	private TextView txtTitle;
	private Button bt1, bt2;
	private ArrayList<Picture> olist;// 解析返回的json列表
	private SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
	private String bookid, dirremark, candelete, dir;
	private RelativeLayout top_ll;
	private TextView album_remark;
	private TextView lldown;
	/**
	 * Handle of the latest list request; getList overwrites it on each call.
	 */
	private Future<String> photolistControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w21bjxc);

		// Loaded first because the role check below and the ticket in every list URL need it.
		user = CommunicateWithServer
				.loadCurUser(this, UserLoginInfo.class);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		scale = this.getResources().getDisplayMetrics().density;
		
		bt1 = (Button) findViewById(R.id.bt_change_remark);
		bt2 = (Button) findViewById(R.id.bt_del_album);
		
		myListView = (ListView) findViewById(R.id.lv_phone);
		txtTitle = (TextView) findViewById(R.id.tv_model);
		top_ll = (RelativeLayout) findViewById(R.id.zl_headerBar);
		lldown = (TextView) findViewById(R.id.lldown);
		txtTitle.setText("");
		// Users with the parent role never see the lldown text view.
		if (user.hasRole("家长")){
			lldown.setVisibility(View.GONE);
		}

		// Base address that getList puts in front of the query path.
		burl = MobileurlsBiz.getMobileurl(this, 116);
		Intent i = getIntent();
		dirremark = i.getStringExtra("dirremark");
		bookid = i.getStringExtra("id");
		candelete = i.getStringExtra("candelete");
		dir = i.getStringExtra("dir");
		
		if(dir!= null && dir.length()>0){
			txtTitle.setText(dir);
		}
		if(dirremark != null && dirremark.length()>0){
			album_remark = (TextView) findViewById(R.id.album_remark);
			album_remark.setText("相册介绍:"+dirremark);
		}
		// The edit-remark and delete-album buttons stay visible only when the caller passed
		// exactly the string "true"; a null or "false" extra hides both.
		if (!"true".equals(candelete)) {
			bt1.setVisibility(View.GONE);
			bt2.setVisibility(View.GONE);
		}
		
		// A cache color hint of 0 stops the list from painting an opaque background while
		// scrolling.
		myListView.setCacheColorHint(0);
		olist = new ArrayList<Picture>();
		// The adapter is built over olist, but later results reach it through replaceAllItems
		// rather than through changes to olist.
		myadapter = new PicListAdapter(this, olist);
		myListView.setAdapter(myadapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// Without an id no request is sent and the list stays empty.
		if (bookid != null) {
			getList(bookid);
			showBusy(true);
		}
	}
	
	/**
	 * Used as a view click handler and also called with null from onActivityResult; the isBusy
	 * check keeps a second request from starting while one is still outstanding.
	 */
	public void refresh(View v){
		if(!isBusy()){
			showBusy(true);
			getList(bookid);
		}
	}
	
	private void more(){
		if(!isBusy()){
			showBusy(true);
		}
	}
	
	/**
	 * Each call fills a fresh local list, so rows from one response never mix with another's, and
	 * the adapter's contents are swapped only after parsing has finished.
	 */
	private void getList(final String bookid){
        final ArrayList<Picture> mlist=new ArrayList<Picture>();
    	// Only page 1 with 10 entries is requested, and the random ect value makes every request
    	// URL different.
    	String url = burl+"/ajaxClassPhotoBookQuery.do?page=1&pagesize=10&method=ajaxJybJSON_001QryBookPhoto" +
				"&bookid="+bookid+"&properties=creatorId,creatorRole,creatorName,createDate,candelete,ismyself&jybTicket="+user.getTicket()+"&ect="+Math.random();
    	AsyncHttpGet get = new AsyncHttpGet(url);
    	final long t0 = System.currentTimeMillis();
        photolistControl = AsyncHttpClient.getDefaultInstance().executeString(get, new AsyncHttpClient.StringCallback() {
			@Override 
	        public void onCompleted(Exception ex, AsyncHttpResponse arg1, String result) {
	        	// A transport error only hides the busy indicator; no message is shown.
	        	if(ex!=null){
	        		ex.printStackTrace();
	        		runOnUiThread(new Runnable() {
	        			public void run() {
	        				showBusy(false);
	        			}
	        		});
	        	}else{
	        		long t1 = System.currentTimeMillis();
	        		System.out.println("AscynHttpclient_21" + result);
	        		// A body that lacks the text "code": is skipped entirely.
	        		if (result!=null&&result.contains("\"code\":")) {
						System.out.println(t1 - t0);
						JSONObject jo = null;
						try {
							jo = new JSONObject(result);
							// Matches only a string code: {"code":"0"} passes, while a numeric
							// {"code":0} yields an Integer and goes to the error branch, which
							// then reads msg.
							if ("0".equals(jo.get("code"))) {
								if (jo.has("rs")) {
									JSONArray ja = jo.getJSONArray("rs");
									if (ja != null && ja.length() > 0) {

										int len = ja.length();
										for (int j = 0; j < len; j++) {
											JSONObject ojo = ja.getJSONObject(j);
											Picture omap = new Picture();
											
											// Each field is copied only when present and is stored
											// as a string, so readUserCount 12 becomes "12" and
											// candelete true becomes "true".
											if(ojo.has("id"))
											omap.setId(""+ojo.getInt("id"));
											
											if(ojo.has("dirId"))
											omap.setDirId(""+ojo.getInt("dirId"));
											
											if(ojo.has("fileId"))
											omap.setFileId(""+ojo.getString("fileId"));
											
											if(ojo.has("fileRemark"))
											omap.setFileRemark(""+ojo.getString("fileRemark"));
											
											if(ojo.has("sayGoodPersonCount"))
											omap.setSayGoodPersonCount(""+ojo.getInt("sayGoodPersonCount"));
											
											if(ojo.has("commentUserCount"))
											omap.setCommentUserCount(""+ojo.getInt("commentUserCount"));
											
											if(ojo.has("readUserCount"))
											omap.setReadUserCount(""+ojo.getInt("readUserCount"));
											
											if(ojo.has("creatorId"))
											omap.setCreatorId(""+ojo.getString("creatorId"));
											
											if(ojo.has("creatorRole"))
											omap.setCreatorRole(""+ojo.getString("creatorRole"));
											
											if(ojo.has("creatorName"))
											omap.setCreatorName(""+ojo.getString("creatorName"));
											
											if(ojo.has("createDate"))
											omap.setCreateDate(""+ojo.getLong("createDate"));
											
											if(ojo.has("candelete"))
											omap.setCandelete(""+ojo.getBoolean("candelete"));
											
											if(ojo.has("ismyself"))
												omap.setIsmyself(""+ojo.getBoolean("ismyself"));
											
											mlist.add(omap);
										}
									}
								}
								// Also reached with an empty list when rs is missing or empty.
								runOnUiThread(new Runnable() {
									public void run() {
										// The list is replaced and the busy indicator hidden
										// either way. An empty list also shows "暂无内容".
										myadapter.replaceAllItems(mlist);
										showBusy(false);
										if (mlist.size() == 0) {
											Toast.makeText(W21PicList.this,
													"暂无内容",
													Toast.LENGTH_LONG).show();
										}
									}
								});
							} else {
								final String errMsg = jo.getString("msg");
								runOnUiThread(new Runnable() {
									public void run() {
										showBusy(false);
										Toast.makeText(W21PicList.this,
												"" + errMsg,
												Toast.LENGTH_LONG).show();
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse or lookup failure, including a missing msg in the error
							// branch, ends in the generic failure toast below.
							jo = null;
						}
						if (jo == null) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(W21PicList.this, "照片列表获取失败",
											Toast.LENGTH_LONG).show();
								}
							});
						}



					}
	        	}
			}
        });
    }

	@Override
	public View busyItem() {
		// Gives the base class the icon_busy view from this layout.
		return findViewById(R.id.icon_busy);
	}

	@Override
	public View refreshButton() {
		return findViewById(R.id.btn_refresh);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// A successful return for request code 1001 reloads the album.
			case 1001:
				refresh(null);
				break;
			default:
				break;
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Only the top bar back button is handled, and it closes this screen.
		case R.id.iv_topbar_back:
			finish();
			break;
		default:
			break;
		}
	}
}
