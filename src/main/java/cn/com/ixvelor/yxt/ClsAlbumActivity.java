package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.ui.PopMenu;
import cn.com.ixvelor.yxt.adapter.classAlbumAdapter;

/** 
* 班级相册
*/
public class ClsAlbumActivity extends Activity {

	private classAlbumAdapter caa;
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
		caa=new classAlbumAdapter(ClsAlbumActivity.this,null,width);
		lv_classalbum.setAdapter(caa);
	}
}
