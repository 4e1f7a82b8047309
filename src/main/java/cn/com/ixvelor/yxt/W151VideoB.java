/*
 * Shows a list of attendance records with video links. onCreate builds the header and list, then
 * shows a blocking spinner. onResume calls getOpenVideoList, which starts an OpenVedioNetBiz
 * request to BASEURL. Its callbacks post work to the UI thread: onBack_OK parses the JSON into
 * myarrayList and refreshes W151Adapter, and onEnd closes the spinner, toggles the empty-state
 * image and toasts on failure. Tapping a row opens VPlayerActivity with that row's url and vid.
 * myarrayList is shared state read by the adapter and the click handler, and it is replaced as a
 * whole rather than edited in place.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.utils.CryptUtils;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;
import cn.com.ixvelor.yxt.network2015.OpenVedioNetBiz;
import cn.com.ixvelor.yxt.network2015.interfaces.iPostToServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import nb.dialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W151VideoB extends Activity {
	private ImageView iv_back;
	private TextView txtTitle;
	private ListView myListView;
	/**
	 * Each row is a map with up to five keys: time, id, vid, inout and url, as filled by
	 * parseJson. The field is swapped for a new list on reload or parse failure, so readers must
	 * fetch it afresh each time.
	 */
	private ArrayList<HashMap<String,Object>> myarrayList;
	private W151Adapter myadapter;
	private String userid;
	private String schoolid;
	private RelativeLayout top_view;
	private ProgressDialog pd;
	String BASEURL;
	/**
	 * Formats attendance times as month, day, hour and minute; it is only used from parseJson on
	 * the UI thread.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("MM月dd日 HH点mm分");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w151_videob);
		// Both the list request and the report request post to this same endpoint.
		BASEURL= MobileurlsBiz.getMobileurl(this,20);
		top_view = (RelativeLayout) findViewById(R.id.zl_headerBar);
		top_view.setBackgroundColor(Color.parseColor("#b8fbc2"));
		
		userid = getIntent().getStringExtra("userid");
		schoolid = getIntent().getStringExtra("schoolid");
		txtTitle=(TextView)findViewById(R.id.tv_model);
		txtTitle.setText("┆视频考勤");
		iv_back=(ImageView)findViewById(R.id.iv_icon);
		iv_back.setBackgroundResource(R.drawable.back_new);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myListView = (ListView)findViewById(R.id.lv_w151);
		myListView.setBackgroundColor(Color.parseColor("#f2fdf4"));
		
		myarrayList = new ArrayList<HashMap<String,Object>>();
		
		
		myadapter = new W151Adapter();
		myListView.setAdapter(myadapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String,Object> map = myarrayList.get(position);
				String url = map.get("url")+"";
				String vid = map.get("vid")+"";
				// A missing key makes map.get return null, and null + "" gives the string "null",
				// so this test catches absent keys as well as a literal "null" value sent by the
				// server.
				if("null".equals(url) || "null".equals(vid)){
					dialog.alertInUiThread("暂不提供视频考勤查询", W151VideoB.this);
				}else{
					Intent i = new Intent(W151VideoB.this,VPlayerActivity.class);
					i.putExtra("url", url);
					i.putExtra("vid", vid);
					startActivity(i);
				}
			}
		});
		
		// The spinner is shown once per creation, while the list reloads on each onResume; only
		// the first load is covered by it.
		showWaitDialog();
	}
	
	/**
	 * Runs on its own thread because PostParamAndGetResult.getBackData is called directly here;
	 * the result is only printed.
	 */
	private void reportVideoErr(){
		new Thread(){
			public void run() {
				String Json = "{\"camid\":\"12121\",\"reportid\":\""+userid+"\",\"schoolid\":\""+"121313"+"\",\"entry\":\"ocr\"}";
				String secre0 = "appkey" + "YOUR_APP_KEY"
						+ "method" + "mobile.overr.report" + "req" + Json + "v" + "1.0";
				
				String secret = "YOUR_APP_SECRET";
				// sign = MD5(secret + sorted params + secret)
				secret = secret + secre0 + secret;
				secret = CryptUtils.MD5(secret);

				// keys and vals are paired by index, so sign, the MD5 built above, must stay in
				// the same slot in both arrays.
				String[] keys = { "appkey", "method", "v", "req", "sign" };
				String[] vals = { "YOUR_APP_KEY", "mobile.overr.report", "1.0", Json, secret };

				PostParamAndGetResult PPAGR = new PostParamAndGetResult(keys, vals, BASEURL,
						new IpostResultCallBack() {
					@Override
					public void onNetErr() {
					}
					@Override
					public void onBack_OK(int statusCode, String result) {
						System.out.println(result);
					}
					
					@Override
					public void onBack_NOT_OK(int statusCode, String result) {
						System.out.println(result);
					}
				});
				PPAGR.setOutTime(new int[]{30000,30000});
				PPAGR.getBackData();
			};
		}.start();
	}
	
	/**
	 * Holds kqfromdate and kqtodate from the first body element, overwritten by each successful
	 * parse.
	 */
	private String[] indexs=new String[2];
	
	private void getOpenVideoList(){
		String[] params = {userid,schoolid};
		
		OpenVedioNetBiz ovnb = new OpenVedioNetBiz(BASEURL, params, new iPostToServer() {
			@Override
			public void onEnd(final int statusCode,String objMsg) {
				W151VideoB.this.runOnUiThread(new Runnable() {
					public void run() {
						cancelWaitDialog();
						// This checks the list as it stands when this runnable runs; the data
						// update from onBack_OK is posted separately.
						if(myarrayList==null||myarrayList.size()==0){
							showNothing();
						}else{
							showNormalBg();
						}
						
						// A status of -1 is toasted without a code; any other status except 200
						// has its code appended to the message.
						if(statusCode==-1){
							Toast.makeText(getBaseContext(), "网络异常...KFLB", Toast.LENGTH_LONG).show();
						}else if(statusCode!=200){
							Toast.makeText(getBaseContext(),"网络异常...KFLB "+statusCode, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
			@Override
			public void onBack_OK(final String result) {
				
				W151VideoB.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						// Replies without "msgcode" are ignored and leave the current list on
						// screen.
						if(result!=null && result.contains("msgcode")){
							System.out.println(result);
							try {
								JSONObject jo = new JSONObject(result);
								String msgcode = jo.getString("msgcode");
								if("0000".equals(msgcode)&&result.contains("body")){
									
									JSONArray ja=jo.getJSONArray("body");
									// The body must hold exactly one element; any other length
									// jumps to the catch block, which empties the list.
									if(ja.length()!=1)throw new Exception();
									ArrayList<HashMap<String,Object>> BAKAL=parseJson(ja);
									// An empty parse keeps the old list, but the adapter is still
									// notified. The reversal puts the server's last record first.
									if(BAKAL!=null && BAKAL.size()>0){
										Collections.reverse(BAKAL);
										myarrayList=BAKAL;
									}
									myadapter.notifyDataSetChanged();
								}
							
							} catch (Exception e) {
								e.printStackTrace();
								// The list is emptied and the adapter is notified, so the old rows
								// are cleared from the screen.
								myarrayList=new ArrayList<HashMap<String,Object>>();
								myadapter.notifyDataSetChanged();
							}
						}
					}
				});
				
			
			}
		});
		ovnb.start();
	}
	
	private ArrayList<HashMap<String,Object>> parseJson(JSONArray ja) throws JSONException  {
		ArrayList<HashMap<String,Object>> BAKAL = new ArrayList<HashMap<String,Object>>();
		
		// Only the five keys present in hm2 are copied; the rest of this array is walked but
		// skipped, so adding a key here has no effect without an hm2 entry.
		String[]mapKeys=new String[]{"atttime","clsid","clsname","inOut","jjcardid","jybuserid","kqid","machineid","oricardid","recvtime","schoolid","tomobile","username","videoId","videoTimeStamp","videoUrl"};
		// JSON keys that are kept, mapped to the keys used by the list items
		HashMap<String,String>hm2=new HashMap<String,String>();
		hm2.put("atttime", "time");
		hm2.put("kqid", "id");
		hm2.put("videoId", "vid");
		hm2.put("inOut", "inout");
		hm2.put("videoUrl", "url");
		
		JSONObject baseBean=ja.getJSONObject(0);
		indexs[0]=baseBean.getString("kqfromdate");
		indexs[1]=baseBean.getString("kqtodate");
		
		JSONArray ja2=baseBean.getJSONArray("rs");
		
		for(int i=0,l1=ja2.length();i<l1;i++){
			JSONObject bs = ja2.getJSONObject(i);
			HashMap<String,Object> hm=new HashMap<String,Object>();
			for(int j=0,l2=mapKeys.length;j<l2;j++){
				String jkey=mapKeys[j];
				System.out.println(j+" "+jkey);
				if(hm2.containsKey(jkey)&&bs.has(jkey)){
					// Index 0 is "atttime", read as epoch milliseconds and turned into display
					// text; every other kept key is stored as its raw string.
					if(j==0){
						long lTime = bs.getLong(jkey);
						hm.put(hm2.get(jkey), sdf.format(new Date(lTime)));
						System.out.println(j+" "+bs.getString(jkey));
					}else{
						hm.put(hm2.get(jkey), bs.getString(jkey));
						System.out.println(j+" "+bs.getString(jkey));
					}
				}
			}
			BAKAL.add(hm);
		}
		
		return BAKAL;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again each time the activity returns to the foreground, such as
		// after the player closes.
		getOpenVideoList();
	}
	
	/**
	 * Wrapped in runOnUiThread so it can be called from any thread; from onEnd's runnable it is
	 * simply queued again.
	 */
	private void showNothing(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView iv = (ImageView)findViewById(R.id.iv_nothing);
				iv.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void showNormalBg(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView iv = (ImageView)findViewById(R.id.iv_nothing);
				iv.setVisibility(View.GONE);
			}
		});
	}
	
	private void showWaitDialog(){
		pd = new ProgressDialog(this);
		pd.setMessage("加载数据中..");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
	}
	
	private void cancelWaitDialog(){
		if(pd!=null && pd.isShowing()){
			pd.dismiss();
		}
	}
	
	
	
	class W151Adapter extends BaseAdapter{
		@Override
		public int getCount() {
			int count=0;
			if(myarrayList!=null){
				count=myarrayList.size();
			}
			return count;
		}
		@Override
		public HashMap<String, Object> getItem(int position) {
			HashMap<String, Object> obj=null;
			// Returns null for an empty list; the ListView only asks for positions below getCount,
			// so getView never sees that null.
			if(getCount()>0){
				obj=myarrayList.get(position);
			}
			return obj;
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handler finds its row by position, not by id.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder VH;
			// Inflates a row only when no recycled view is offered, keeping the two TextViews in a
			// ViewHolder tag to skip repeated lookups.
			if(convertView == null){
				convertView = LayoutInflater.from(W151VideoB.this).inflate(R.layout.item_w151_video, null);
				VH = new ViewHolder();
				VH.tv_inout = (TextView)convertView.findViewById(R.id.tv_inout);
				VH.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				convertView.setTag(VH);
			}else{
				VH=(ViewHolder)convertView.getTag();
			}
			HashMap<String, Object> obj = getItem(position);
			String inout = (String) obj.get("inout");
			// Concatenating with "" turns a missing field into the text "null" instead of
			// throwing.
			VH.tv_inout.setText(""+inout);
			String time = (String) obj.get("time");
			VH.tv_time.setText(""+ time);
			
			return convertView;
		}
		class ViewHolder{
			TextView tv_inout;
			TextView tv_time;
		}
	}
}
