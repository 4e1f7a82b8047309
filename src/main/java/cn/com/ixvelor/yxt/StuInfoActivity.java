/*
 * Shows one student's school, grade, class, name and number, looked up with the logged-in
 * teacher's account and the studentid intent extra. onCreate binds the five value views and their
 * rows and sets up the top bar. It then calls doOnback, which posts the two ids to baseUrl on a
 * new thread through PostParamAndGetResult. Every callback switches back to the UI thread. On
 * success, each row with a non-empty value is filled and made visible. An unknown student brings
 * up a dialog where either button closes the screen, and network errors show a toast.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.ui.ConfirmDialog;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StuInfoActivity extends Activity{
	
	//顶部布局控件
	private RelativeLayout top_layout  ;
	private Button btn_back;       //返回
	private Button btn_set ;       //设置
	private TextView text_title  ;
	
	private TextView text_id ;
	private TextView text_name ;
	private TextView text_class;
	private TextView text_grade;
	private TextView text_school;
	
	/**
	 * Rows 1 to 5 hold the number, name, class, grade and school. Each row is made visible only
	 * after its value arrives.
	 */
	private RelativeLayout rlayout1,rlayout2,rlayout3,rlayout4,rlayout5;
	
	/**
	 * Starts as mobile URL entry 9. onCreate then appends the teacher and student ids to it as a
	 * query string.
	 */
	private String baseUrl;           //通讯地址
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stuinfo);
		
		baseUrl = MobileurlsBiz.getMobileurl(StuInfoActivity.this, 9);
		
		text_id = (TextView)findViewById(R.id.textView1);
		text_name = (TextView)findViewById(R.id.textView2);
		text_class = (TextView)findViewById(R.id.textView3);
		text_grade = (TextView)findViewById(R.id.textView4);
		text_school = (TextView)findViewById(R.id.textView5);
		rlayout1 = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rlayout2 = (RelativeLayout)findViewById(R.id.relativeLayout2);
		rlayout3 = (RelativeLayout)findViewById(R.id.relativeLayout3);
		rlayout4 = (RelativeLayout)findViewById(R.id.relativeLayout4);
		rlayout5 = (RelativeLayout)findViewById(R.id.relativeLayout5);
		
		initTop();
		
		String teacherid = ShareManage.getAccount();   //获取教师id
		String studentid = getIntent().getStringExtra("studentid");  //获取学生id
		// For teacherid T1 and studentid S2, this produces baseUrl?teacherid=T1&studentid=S2. The
		// same two pairs are also passed as keys and values.
		baseUrl = baseUrl + "?teacherid=" + teacherid + "&studentid=" + studentid;
		
		String keys[] = {"teacherid","studentid"};
		String vals[] = {teacherid,studentid};
		doOnback(keys,vals);

	}
	/**
	 * 初始化顶部控件
	 */
	private void initTop(){
		//获取布局文件中设定的控件
		top_layout = (RelativeLayout) findViewById(R.id.top_include);
        // All three views are looked up inside top_include rather than in the whole window.
        btn_set = (Button) top_layout.findViewById(R.id.suggestion_send);
        text_title = (TextView) top_layout.findViewById(R.id.suggestion_title);
        btn_back =  (Button) top_layout.findViewById(R.id.suggestion_back);
        
        btn_back.setBackgroundResource(R.drawable.selector_back_out);
		// The send button is hidden on this screen. The back button only closes it.
		btn_set.setVisibility(View.GONE);
		btn_back.setClickable(true);
        
        
        text_title.setText("学生信息");
        btn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	/**
	 * 查询返回
	 * @param keys
	 * @param vals
	 */
	private void doOnback(final String keys[],final String vals[]) {
		// The request runs on a new thread, and each callback below uses runOnUiThread before it
		// touches any view.
		new Thread(){
			public void run() {
				PostParamAndGetResult ppagr = new PostParamAndGetResult(keys,vals,baseUrl,new IpostResultCallBack() {
					
					@Override
					public void onBack_OK(int statusCode, final String result) {
						StuInfoActivity.this.runOnUiThread(new Runnable() {
							public void run() {
           
							try {  //解析字符串
								
								JSONTokener jsonParser = new JSONTokener(result);
				                // The response must be a JSON array whose first element is the
				                // student object. A JSONException, for example from getString on a
				                // missing key, is caught below and only printed, so the rows stay
				                // as they were.
				                JSONObject obj  = (JSONObject) ((JSONArray)jsonParser.nextValue()).get(0);
				                // iscode 1 means the student was found, and 0 or -1 means there is
				                // no such student. Any other value changes nothing on screen.
				                String iscode = obj.getString("iscode");           //是否存在该学生
				                                
				                if (iscode != null && "1".equals(iscode)){
				                	String schoolname = obj.getString("schoolname");           //学校名称
					                String gradename  = obj.getString("gradename");            //年级名称
					                String classname  = obj.getString("classname");            //班级名称
					                String studentname = obj.getString("studentname");         //学生姓名
					                String studentnumber = obj.getString("studentnumber");     //学生学号
					                
					                // Each field fills its view and reveals its row only when it
					                // is non-empty. For example, an empty classname leaves
					                // rlayout3 untouched.
					                if (schoolname != null && ! "".equals(schoolname)) {
						                text_school.setText(schoolname);
						                rlayout5.setVisibility(View.VISIBLE);
						            }
					                
					                if (gradename != null && ! "".equals(gradename)) {
							            text_grade.setText(gradename);
							            rlayout4.setVisibility(View.VISIBLE);
							        }
					                if (classname != null && ! "".equals(classname)) {
							            text_class.setText(classname);
							            rlayout3.setVisibility(View.VISIBLE);
					                }
					                if (studentname != null && ! "".equals(studentname)) {
							            text_name.setText(studentname);
							            rlayout2.setVisibility(View.VISIBLE);
					                }
					                if (studentnumber != null && ! "".equals(studentnumber)) {
							            text_id.setText(studentnumber);
							            rlayout1.setVisibility(View.VISIBLE);
					                }
				                }else if ("0".equals(iscode)|| "-1".equals(iscode)){
				                	
								    // Both buttons of this not-found dialog close the screen.
								    ConfirmDialog dialog = new ConfirmDialog(StuInfoActivity.this,R.style.MyDialog,"无此学生！");
								    dialog.setonYesListener(new ConfirmDialog.OnYesListener() {
									
								    	@Override
									    public void doYes() {
								 				finish();
									    }
								    });
							        dialog.setonNoListener(new ConfirmDialog.OnNoListener() {
									
									    @Override
									    public void doNo() {
										    finish();
									    }
							        });
								    dialog.show();
						
						} 
				                 
			                } catch (JSONException e) {							
			                	e.printStackTrace();
			                } 
                     
                    
						}
                     
                  });
                
            }
			
			@Override
			public void onBack_NOT_OK(final int statusCode, final String result) {
				StuInfoActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The status code given to onBack_NOT_OK is appended so that it shows in
						// the toast.
						Toast.makeText(getBaseContext(), "网络不给力,请重试...XSXX "+statusCode, Toast.LENGTH_LONG).show();
						
					}
				});
			}
			
			@Override
			public void onNetErr() {
				StuInfoActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// A network error has no status code, so the toast shows only the message.
						Toast.makeText(getBaseContext(), "网络不给力,请重试...XSXX", Toast.LENGTH_LONG).show();
						
					}
				});
			}
		});
			ppagr.getBackData();
		};
	}.start();
		
		
	}
	
	
	

}
