/*
 * Shows a feedback screen: a top bar with back and submit buttons, plus a text box inflated into
 * the middle frame. Going back, through the button or the system back key, closes the screen with
 * a fade. Submit shows a toast and clears the box.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Suggestion extends Activity

{

	 private RelativeLayout top_view,menu_title;
	 private FrameLayout middle_layout;
	 
	 private RelativeLayout.LayoutParams layoutParams;
	 
	 //意见反馈界面关键控件
	 private EditText et;
	 
	
	
	 @Override

	 public void onCreate(Bundle savedInstanceState)

	 {

	  super.onCreate(savedInstanceState);
	  requestWindowFeature(Window.FEATURE_NO_TITLE);
	  setContentView(R.layout.return_suggestion);

	  //声明各项布局控件
	  top_view  = (RelativeLayout) findViewById(R.id.top_suggestion);
	  
	  menu_title = (RelativeLayout)top_view.findViewById(R.id.top_include);
	  middle_layout = (FrameLayout)findViewById(R.id.middle_suggestion);
	  
	  //获取屏幕宽高
	  DisplayMetrics metric = new DisplayMetrics();  
	  getWindowManager().getDefaultDisplay().getMetrics(metric);  
	  int width  = metric.widthPixels;            // 屏幕宽度(像素)  
      int height = metric.heightPixels;           // 屏幕高度(像素)  
	  
	  
	  // The title bar takes the screen's width in pixels, read from the display metrics, and fills
	  // its parent's height.
	  RelativeLayout.LayoutParams param = 
			  new RelativeLayout.LayoutParams(width,
				                              RelativeLayout.LayoutParams.MATCH_PARENT);
	  menu_title.setLayoutParams(param);
	  
	  /*返回按钮*/
	  Button left_btn = (Button)top_view.findViewById(R.id.suggestion_back);
	  /*提交按钮*/
	  Button right_btn = (Button)top_view.findViewById(R.id.suggestion_send);
	  /*标题*/
	  TextView title = (TextView)top_view.findViewById(R.id.suggestion_title);
	  title.setText("意见反馈");
	 
		left_btn.setBackgroundResource(R.drawable.selector_back_out);
		left_btn.setOnClickListener(new View.OnClickListener() {
					
		@Override
		public void onClick(View v) {
					
		 finish();
		 // The fade pair is set right after finish so that it replaces the default exit animation.
		 overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
		}
		});
	  
	  
      right_btn.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
		Toast.makeText(Suggestion.this,"您的意见已提交", Toast.LENGTH_SHORT).show();
		// et is assigned at the end of onCreate, after this listener is set, so it already holds
		// the text box before any click can happen.
		et.setText("");	
		}
	});

	 
	  right_btn.setText("提 交");
	  
	  layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
			    RelativeLayout.LayoutParams.MATCH_PARENT);
	  
	  
	  // The feedback form is inflated without a parent and then added to middle_layout with
	  // match-parent params, so it fills the frame.
	  View middle_view = LayoutInflater.from(getBaseContext()).inflate(R.layout.suggestion_detail, null);
	  
	  middle_layout.addView(middle_view, layoutParams);
	  
	  
	  //意见反馈界面关键部件 
	  et = (EditText)middle_view.findViewById(R.id.suggest_et);
	  

	 
	 }
	
	@Override
    public void onBackPressed()



	{
		finish();
		// Uses the same fade as the back button before the default back handling runs.
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        super.onBackPressed();
	}

}
