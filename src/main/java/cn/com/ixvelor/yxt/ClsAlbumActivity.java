/*
 * Class photo album list. It sets up the top bar with a one-item PopMenu, fills a ListView through
 * AlbumListAdapter, and loads the albums of the class saved as "pclassid" in the "yxtData"
 * preferences. loadBooks sends a query through CommunicateWithServer, copies each result row into
 * a string map, and replaces the adapter's items on the UI thread when the error code is "0".
 * Tapping an album passes its "id", "dir", "dirremark" and "candelete" values to W21PicList.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.yxt.adapter.AlbumListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.http.ICommunicateResultDealer;
import com.talsabex.android.topssdk.utils.TopsJSonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
* 班级相册
*/
public class ClsAlbumActivity extends Activity {

	private AlbumListAdapter caa;
	private ListView lv_classalbum;
	private int width;
	private int height;
	private PopMenu popMenuClasses_main;
	private TextView tv_model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_classalbum);
		
		//top栏
		RelativeLayout top_view = (RelativeLayout) findViewById(R.id.top_layout);
		ImageView iv_icon=(ImageView) top_view.findViewById(R.id.iv_icon);
		iv_icon.setVisibility(View.VISIBLE);
		
		// The screen size in pixels is read here and passed to the PopMenu constructor.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		popMenuClasses_main = new PopMenu(
				ClsAlbumActivity.this, width,height,"2",R.layout.include_popmenu1);
		//设置PopMenu数据
		String[]str={"班级"};
		popMenuClasses_main.addItems(str);
		
		tv_model = (TextView) top_view.findViewById(R.id.tv_model);
		tv_model.setText("班级相册");
		
		lv_classalbum=(ListView) findViewById(R.id.lv_classalbum);
		//班级相册Adapter
		caa=new AlbumListAdapter(ClsAlbumActivity.this,null);
		lv_classalbum.setAdapter(caa);
		//点一本相册看它的照片
		lv_classalbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(ClsAlbumActivity.this, W21PicList.class);
				// Only four of the six keys stored for each book are passed on; dirCoverId and
				// photonum stay in the list.
				for (String key : new String[] { "id", "dir", "dirremark", "candelete" })
					it.putExtra(key, caa.getItem(position).get(key));
				startActivity(it);
			}
		});
		loadBooks();
	}

	/**
	 * 本班的相册：名字、介绍、封面、照片数
	 */
	private void loadBooks() {
		Map<String, String> p = new HashMap<String, String>();
		p.put("method", "ajaxJybJSON_001QryBook");
		// When no class id is saved, an empty classid is sent.
		p.put("classid", getSharedPreferences("yxtData", MODE_PRIVATE).getString("pclassid", ""));
		CommunicateWithServer.doit(MobileurlsBiz.getMobileurl(this, 116) + "/ajaxClassPhotoBookQuery.do", p, new ICommunicateResultDealer() {
			@Override
			public void doit(final TopsJSonObject r) {
				final ArrayList<HashMap<String, String>> books = new ArrayList<HashMap<String, String>>();
				List<TopsJSonObject> rs = r.getResultSetObject();
				// A null result set gives an empty list; with error code "0", that empties the
				// adapter.
				for (int i = 0; rs != null && i < rs.size(); i++) {
					HashMap<String, String> book = new HashMap<String, String>();
					for (String key : new String[] { "id", "dir", "dirremark", "dirCoverId", "photonum", "candelete" })
						book.put(key, rs.get(i).getTopsString(key));
					books.add(book);
				}
				// The rows are built on the callback's thread, and only the adapter update and the
				// toast are posted to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// Error code "S" shows a fixed server-error text; any other code that is
						// not "0" shows the server's own message.
						if ("0".equals(r.getErrorCode()))
							caa.replaceAllItems(books);
						else
							Toast.makeText(ClsAlbumActivity.this, "S".equals(r.getErrorCode()) ? "服务器出错" : r.getMsg(), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
