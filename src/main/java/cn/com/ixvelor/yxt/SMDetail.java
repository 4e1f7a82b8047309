/*
 * Shows the time and text of one short message inside the shared three-part screen. The top bar
 * gets a title, a hidden bind button and a back button. The bottom bar shows the current user's
 * type and name, read from the local database. The middle frame receives the smdetail layout,
 * filled from the launching Intent's "CONTENT" and "TIME" extras. The content is rendered as HTML,
 * and pressing back simply finishes the activity.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.entity.Unit;
import cn.com.ixvelor.service.DBService;

import java.util.List;

public class SMDetail extends Activity {
	// 声明控件
	private TextView title;
	private Button right_Button;//绑定按钮
	private TextView textView_bot1;
	private TextView textView_bot2;
	private Button setButton;
	
	private Button but_refresh;//返回

	private RelativeLayout top_view;
	private RelativeLayout bottom_view;
	private View middle_view;
	private RelativeLayout.LayoutParams params;
	private FrameLayout middle_layout;
	
	Intent intent;
	Bundle bl;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Hide the title bar */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        /* Get the Activity View from the resource file */
        setContentView(R.layout.mainactivity);
        
        top_view=  (RelativeLayout) findViewById(R.id.top_layout);
        title = (TextView) top_view.findViewById(R.id.title);
        title.setText("短信详情");
        
        middle_layout = (FrameLayout) findViewById(R.id.middle_layout);
        bottom_view = (RelativeLayout)findViewById(R.id.bottom_layout);   
        
        RelativeLayout menu_title =(RelativeLayout) top_view.findViewById(R.id.top_include);
        RelativeLayout menu_bottom =(RelativeLayout) bottom_view.findViewById(R.id.bottom_include);
        
        
        // Bar heights are fractions of the screen height, using integer division: a 1280 px tall
        // display gives a title bar of 1280/12 = 106 px and a bottom bar of 1280/8 = 160 px, both
        // full width.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width=metric.widthPixels;
        int height=metric.heightPixels;
        
        
        RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(width, height/12);
		RelativeLayout.LayoutParams param2=new RelativeLayout.LayoutParams(width, height/8);
		
		menu_title.setLayoutParams(param);
		menu_bottom.setLayoutParams(param2);

        textView_bot1=(TextView) bottom_view.findViewById(R.id.juese);
        textView_bot2=(TextView) bottom_view.findViewById(R.id.lldown);
        setButton= (Button) bottom_view.findViewById(R.id.setButton);
        // This screen has no settings action, so the bottom bar's button is removed from layout
        // rather than just made invisible.
        setButton.setVisibility(View.GONE);
        
        /*重现用户身份*/
        DBService dbservice = DBService.getInstance();
        // The service is handed this activity before the query below runs on it.
        DBService.setnActivity(this);
        List<Unit> list = dbservice.getAllbydesc("Unit", "USERID", "CHOOSED", "1");
        // The first row of the query result is shown as the current user, so the query must return
        // at least one row; an empty list makes get(0) throw.
        Unit unit = list.get(0);
    	String usertemp=unit.getUSERTYPE();
    	String username=unit.getNAME();
    	textView_bot1.setText(usertemp);
        textView_bot2.setText(username);
        
     
        // Inflated without a parent, so the fill-parent params are supplied explicitly when the
        // view is added to the middle frame.
        middle_view = LayoutInflater.from(getBaseContext()).inflate(R.layout.smdetail, null);
        params =new RelativeLayout.LayoutParams(  
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
        middle_layout.addView(middle_view, params); 
        
        //隐藏绑定按钮
        right_Button = (Button) top_view.findViewById(R.id.bind);
        right_Button.setVisibility(View.GONE);
        //侦听“详情”返回按钮
        but_refresh = (Button) top_view.findViewById(R.id.refresh);
        but_refresh.setBackgroundResource(R.drawable.btn_back);
		but_refresh.setOnClickListener(backListener);
		
		//获取传过来的短信内容
		intent = getIntent();
		// The launcher must pass extras: getExtras returns null when none were put, and the
		// getString calls below would then throw.
		bl = intent.getExtras();
		String CONTENT=bl.getString("CONTENT");
		String time=bl.getString("TIME");
		
		//在middle_view中控件中赋值
		TextView time1= (TextView)middle_view.findViewById(R.id.sm_time);
		TextView info=(TextView)middle_view.findViewById(R.id.sm_content);
		time1.setText(time);
		// Html.fromHtml turns any markup in the message into styled text instead of showing the
		// tags literally.
		info.setText(Html.fromHtml(CONTENT));
	}

	
	/**
	 * 短信详情返回按钮
	 */
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Finishing this activity returns to whichever screen started it.
			SMDetail.this.finish();
		}
	};

}
