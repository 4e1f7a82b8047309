/*
 * Adds and removes a full-screen overlay with a centered progress bar on the activity's decor
 * view, while the LoadingProgress view itself is only a holder and is never attached. The overlay
 * is built once in the constructor. show and dismiss each check whether the overlay is attached
 * before acting, so a second show or dismiss in a row does nothing.
 */
package cn.com.ixvelor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.com.ixvelor.yxt.R;

public class LoadingProgress extends View {
	//窗口管理
	private ViewGroup window;
	private Activity activity;
	
	//布局容器管理
	private RelativeLayout layout;
	private Context context;
	
	
	public LoadingProgress(Context context) {
		super(context);
		
		// The context must be an Activity; the cast fails otherwise, and the decor view is reached
		// through it.
		this.activity = (Activity)context;
		this.context = context;
		
		window = (ViewGroup)activity.getWindow().getDecorView();
		layout = this.getView();
	}
	
	private RelativeLayout getView(){
		layout = new RelativeLayout(context);
		
		ProgressBar pb = new ProgressBar(context);
		Drawable loadingDrawable = activity.getResources().getDrawable(R.anim.loading);
		pb.setIndeterminateDrawable(loadingDrawable);
		pb.setIndeterminate(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		LinearLayout wrapLayout = new LinearLayout(context);
		wrapLayout.setLayoutParams(params);
		layout.addView(wrapLayout);
		wrapLayout.addView(pb);
		
		//重新设置进度条的大小
		LinearLayout.LayoutParams wrapParams = (LinearLayout.LayoutParams)pb.getLayoutParams();
		wrapParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		wrapParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

		// Tagging the layout with itself lets findViewWithTag, which compares tags with equals,
		// find it in the window exactly while it is attached.
		layout.setTag(layout);
		
		return layout;
	}
	
	/**
	 * 显示
	 */
	public void show() {
		if(window.findViewWithTag(layout) == null) {
			window.addView(layout);
		}
	}

	/**
	 * 隐藏
	 */
	public void dismiss() {
		if(window.findViewWithTag(layout) != null) {
			window.removeView(layout);
		}
	}
}
