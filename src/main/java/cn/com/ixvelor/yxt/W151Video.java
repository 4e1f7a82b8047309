/*
 * Shows the user's video-attendance records and plays the clip when one is tapped. On each
 * onResume, a new ClientkqList for endpoint index 100 runs loadVideoKQList, and the results arrive
 * through loadKQList from IkqListDisplayer. That method rebuilds the list on the UI thread,
 * keeping only records that carry a video URL. onClick closes the screen when the view is the
 * top-bar back icon.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.evdevan.android.kq.control.ClientkqList;
import cn.com.evdevan.android.kq.itf.IkqListDisplayer;
import cn.com.evdevan.android.kq.model.AndroidBeankq;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.video.YxtVideo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/** 视频考勤 */
public class W151Video extends Activity implements IkqListDisplayer{
	private TextView txtTitle;
	private ListView myListView;
	private SimpleAdapter myadapter;
	private ArrayList<HashMap<String,Object>> myarrayList;
	private ClientkqList client;
	private boolean isStoped = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w151_video);
		
		//顶部
		txtTitle = (TextView) findViewById(R.id.tv_topbar_pathName);
		txtTitle.setText("视频考勤");
		//中间
		myListView = (ListView) findViewById(R.id.lv_w151);
		myarrayList = new ArrayList<HashMap<String,Object>>();
		myadapter = new SimpleAdapter(this, 
				myarrayList, R.layout.item_w151_video, 
				new String[]{"inout","time"}, 
				new int[]{R.id.tv_inout, R.id.tv_time});
		myListView.setAdapter(myadapter);
		myListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				HashMap<String, Object> map = myarrayList.get(position);
				// The ""+ concatenation turns a null url into the text "null". That case shows a
				// notice instead of starting playback.
				String url = ""+map.get("url");
				if("null".equals(url))
				{
					dialog.alertInUiThread("暂不提供视频考勤查询", W151Video.this);
				}
				else
				{
					YxtVideo.play(W151Video.this, url);
				}
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// A new client is created on every resume, so the list reloads each time the screen comes
		// back into view.
		client=new ClientkqList(MobileurlsBiz.getMobileurl(this, 100), this,null);
		client.loadVideoKQList() ;
	}
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
			case R.id.iv_topbar_back:
				finish();
				break;
		}
	}
	@Override
	public void loadKQList(final List<AndroidBeankq> kqs, String errCode, String errMsg) {
		// errCode "0" means success. On any other code, the message is shown and the placeholder
		// is made visible.
		if(!"0".equals(errCode))
		{
			dialog.alertByBackGroundThread(errMsg, this);
			showNothing();
		}else
		{
			// The placeholder decision uses kqs.size(), which counts records before those without
			// a video URL are filtered out below.
			if(kqs.size() == 0)
			{
				showNothing();
			}else
			{
				showNormalBg();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Cleared first so that each resume replaces the rows instead of appending to
					// them.
					myarrayList.clear();
					// "HH" is the 24-hour clock, so 14:05 shows as 14点05分.
					SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH点mm分");
					for (int i = 0; kqs != null && i < kqs.size(); i++)
					{
						// Only records with a video URL are listed. Each row stores time,
						// direction, record id and url; the time is formatted as month, day, hour
						// and minute.
						if(kqs.get(i).getVideoUrl()!=null){
							HashMap<String,Object> map = new HashMap<String,Object>();
							map.put("time", sdf.format(kqs.get(i).getAtttime()));
							map.put("inout", kqs.get(i).getInout());
							map.put("id", kqs.get(i).getKqid());
							map.put("url", kqs.get(i).getVideoUrl());//有http为有，无该字段为null
							myarrayList.add(map);
						}
					}
					myadapter.notifyDataSetChanged();
				}
			});
		}
	}
	
	private void showNothing() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Both helpers look up the placeholder image again and change its visibility on
				// the UI thread.
				ImageView iView = (ImageView) findViewById(R.id.iv_nothing);
				iView.setVisibility(View.VISIBLE);
			}
		});
	}
	private void showNormalBg() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageView iView = (ImageView) findViewById(R.id.iv_nothing);
				iView.setVisibility(View.GONE);
			}
		});
	}
	
}
