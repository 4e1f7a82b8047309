/*
 * Opens a fixed recorded-video URL in the PlayList player beneath a pager that holds a comment
 * page. It hides the tab row, shows the other bar, and writes the InitVideo result to standard
 * output.
 */
package cn.com.ixvelor.yxt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.com.ixvelor.yxt.adapter.MyPagerAdapter;
import cn.com.ixvelor.yxt.adapter.PlayLayoutListViewAdapter;

import com.pubinfo.vsplayer.StVideoInfo;

/**
 * 点播视频播放界面
 * 
 */
public class S14VODPlay extends PlayList {

	private View callbackView;// 评论列表视图
	private MyPagerAdapter mpa;// 适配器
	private ListView lv;// 评论列表列表区对象
	private PlayLayoutListViewAdapter plla;

	private StVideoInfo mStVideoInfo = new StVideoInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		initView();
		initClickListener();

		mStVideoInfo.filename = "http://vod.example/record/40284aa649a217e00149a7c6e95f0dee/2015/01/13/16/23685634.mp4";
		mStVideoInfo.mode = 2;
		mStVideoInfo.yuv2rgb_status = 0;
		// The status code returned by InitVideo is not checked. It is only printed below.
		int playstatus = InitVideo(mStVideoInfo);
		System.out.println("0");
		System.out.println(""+playstatus);
	}

	private void initView() {
		// 隐藏播放列表横版布局中部分组件
		getLl_tabs().setVisibility(View.GONE);
		getLl_tabsb().setVisibility(View.VISIBLE);

		// 评论列表初始化
		callbackView = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.playlayout_p2, null);
		lv = (ListView) callbackView.findViewById(R.id.playlayout_p2_lv);
		plla = new PlayLayoutListViewAdapter(getApplicationContext(), null);
		lv.setAdapter(plla);
		getListViews().add(callbackView);
		// mpa is built here but set on the pager in initClickListener. initView must therefore run
		// first, or the pager receives a null adapter.
		mpa = new MyPagerAdapter(getListViews());
	}

	private void initClickListener() {
		getVp_play().setAdapter(mpa);

	}

}
