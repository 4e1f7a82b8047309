/*
 * Lists the open classrooms from ClientOpenClassList and opens the video of a selected one.
 * loadOpenClassList rebuilds two parallel lists on the UI thread: data holds the display rows for
 * the SimpleAdapter, and rooms holds the beans at the same index, which onItemClick uses to find
 * the URL.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.kq.control.ClientOpenClassList;
import cn.com.evdevan.android.kq.itf.IOpenClassListDisplayer;
import cn.com.evdevan.android.kq.model.AndroidBeanOpenClass;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**
 * 开放课堂: the classrooms open to watch, each with when it is open; one open now plays its video
 * address in the player.
 */
public class W141ClassRoom extends Activity implements IOpenClassListDisplayer {
	/**
	 * data and rooms must keep the same length and order, because one row position indexes both.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private List<AndroidBeanOpenClass> rooms = new ArrayList<AndroidBeanOpenClass>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w141_classroom);
		((TextView) findViewById(R.id.tv_topbar_pathName)).setText("开放课堂");
		adapter = new SimpleAdapter(this, data, R.layout.item_w141_room, new String[] { "place", "content" },
				new int[] { R.id.tv_place, R.id.tv_content });
		ListView lv = (ListView) findViewById(R.id.lv_w141);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AndroidBeanOpenClass room = rooms.get(position);
				// A room that is not active or has no URL only shows a toast and opens nothing.
				if (!room.isActive() || room.getUrl() == null) {
					Toast.makeText(W141ClassRoom.this, "现在不在开放时间", Toast.LENGTH_SHORT).show();
				} else {
					// ACTION_VIEW lets the system choose an app that can handle the URL.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(room.getUrl())));
				}
			}
		});
		new ClientOpenClassList(MobileurlsBiz.getMobileurl(this, 100), this).loadOpenClassList();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.iv_topbar_back) {
			finish();
		}
	}

	@Override
	public void loadOpenClassList(final List<AndroidBeanOpenClass> openClasss, String errorcode, String msg) {
		// A null list means failure and alerts msg; an empty list just clears the screen.
		if (openClasss == null) {
			dialog.alertByBackGroundThread(msg, this);
			return;
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Both lists are cleared and refilled together, so every load replaces the
				// previous one.
				data.clear();
				rooms.clear();
				for (AndroidBeanOpenClass room : openClasss) {
					HashMap<String, Object> row = new HashMap<String, Object>();
					// An active room at place A shows as "A（开放中）"; the content line is the
					// daytime, plus the remark on a second line when present.
					row.put("place", room.getPlace() + (room.isActive() ? "（开放中）" : ""));
					row.put("content", room.getDaytime() + (room.getRemark() == null ? "" : "\n" + room.getRemark()));
					data.add(row);
					rooms.add(room);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
}
