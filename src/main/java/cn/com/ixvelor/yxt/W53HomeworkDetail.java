/*
 * Shows one homework assignment and adapts the screen to the viewer's role. onCreate reads two URL
 * prefixes and the current user's role, binds the views, and creates a ClientHomeworkDetail only
 * when an "id" extra was passed. The client reports back through showHomework, which fills the
 * text fields and builds picture, audio and attachment URLs. It changes views only inside
 * runOnUiThread. Those URLs and the local audio file name are kept in fields that the click
 * handlers, onClick and playMusic, read later, so they stay null until a successful result
 * arrives.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import cn.com.evdevan.android.homework.control.ClientHomeworkDetail;
import cn.com.evdevan.android.homework.itf.IHomeworkDetailDisplayer;
import cn.com.evdevan.android.homework.model.AndroidBeanHomework;
import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkDetail;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.OnLineImageDialog;
import cn.com.ixvelor.yxt.adapter.HomeworkListAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.exception.NetWorkFailException;
import com.talsabex.android.topssdk.exception.StorageException;
import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;
import com.talsabex.android.topssdk.file.WebFileServer;
import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.SDKLog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import nb.dialog;

/**老师布置作业详情（发送作业和回复性）
 * 
 *
 */
public class W53HomeworkDetail extends Activity implements IHomeworkDetailDisplayer, IPhotoLoaderDealer {

	/** 学生列表ListView动态数组 **/
	private static ArrayList<HashMap<String, Object>> myarrayList;
	/** 简单适配器 实例对象 **/
	private SimpleAdapter myadapter;
	/**
	 * imgFace shows the course icon; imgTeacher or imgParent shows the homework picture, depending
	 * on the role.
	 */
	private ImageView imgFace,imgParent,imgTeacher;
	/** listview **/
	private ListView myListView;
	/**
	 * Passed unchanged as the default-picture argument in both loadHttpImage calls.
	 */
	private int defaultPicResourceId = -1;
	private TextView txtContent, txtSubject, txtName, txtTime;
	/**
	 * The pattern ends in a space, so each formatted date is year-month-day followed by a space;
	 * it is used for the finish time and for student feedback times.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
	private LinearLayout llPlayParent,llPlayTeacher,llImgParent,llImgTeacher,llAttTeacher,llAttParent;
	/**
	 * phpurl is the prefix joined to file ids to build the picture, audio and attachment URLs;
	 * burl is handed to the client.
	 */
	private String burl,phpurl;
	private ClientHomeworkDetail client;
	private boolean isTeacher;
	private int homeworkid;
	private String imgUrl,musicUrl,fileUrl=null;
	private SlidingDrawer  slidingDrawer;
	/**
	 * 语音文件名
	 */
	String voiceFileName=null;
	/**
	 * Set only on a successful result; the teacher's reply button ignores clicks while it is null.
	 */
	private AndroidBeanHomework homework=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_w53_homework_detail);
		//获取地址
		phpurl=MobileurlsBiz.getMobileurl(this, 103);
		burl=MobileurlsBiz.getMobileurl(this, 100);
		//获取角色
		UserLoginInfo ui = CommunicateWithServer
				.loadCurUser(this, UserLoginInfo.class);
		// The role is matched by its literal name, and it must be known before getView, which
		// picks the button label and click behaviour from it.
		isTeacher = ui.hasRole("教师");
		getView();
		// -1 marks a missing extra, and then no client is created and the screen stays empty.
		homeworkid=getIntent().getIntExtra("id", -1);
		if(homeworkid!=-1){
			client=new ClientHomeworkDetail(burl, this, isTeacher, homeworkid);
		}
	}

	private void getView(){
		//头像
		imgFace=(ImageView) findViewById(R.id.iv_w53_face);
		imgParent=(ImageView) findViewById(R.id.iv_rec_image);
		 imgTeacher=(ImageView) findViewById(R.id.iv_send_image);
		txtContent=(TextView) findViewById(R.id.tv_w53_content);
		txtSubject=(TextView) findViewById(R.id.tv_w53_subject);
		txtName=(TextView) findViewById(R.id.tv_w53_name);
		txtTime=(TextView) findViewById(R.id.tv_w53_time);
		llPlayParent=(LinearLayout) findViewById(R.id.ll_rec_play);
		llPlayTeacher=(LinearLayout) findViewById(R.id.ll_send_play);
		llImgParent=(LinearLayout) findViewById(R.id.ll_rec_img);
		llImgTeacher=(LinearLayout) findViewById(R.id.ll_send_img);
		llAttTeacher=(LinearLayout) findViewById(R.id.ll_send_att);
		llAttParent=(LinearLayout) findViewById(R.id.ll_rec_att);
		slidingDrawer=(SlidingDrawer) findViewById(R.id.w53_sliding);
		Button btnReply=(Button) findViewById(R.id.btn_w53_submit);
		if(isTeacher){
			btnReply.setText("查看回复");
		}else{
			btnReply.setText("回复");
		}
		btnReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// Teachers slide the student list drawer open or closed; non-teachers go to the
				// reply screen with only the homework id.
				if(isTeacher){
					if(homework!=null){
						System.out.println("homewsize");
						slidingDrawer.animateToggle();
					}
					
				}else{
					Intent intent=new Intent(W53HomeworkDetail.this, W55HomeworkReply.class);
					intent.putExtra("id", homeworkid);
					startActivity(intent);
				}
				
			}
		});
		myListView=(ListView) findViewById(R.id.w53_students);
		// The list is static and is recreated on every getView. Rows map "name", "class" and
		// "time" to the three item TextViews, while the unmapped "id" key is read only on click.
		myarrayList=new ArrayList<HashMap<String,Object>>();
		myadapter=new SimpleAdapter(this, myarrayList, R.layout.item_w53_student, new String[]{"name","class","time"}, new int[]{R.id.tv_w53_name,R.id.tv_w53_class,R.id.tv_w53_backtime});
		myListView.setAdapter(myadapter);
		//点击进入回复界面
		myListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				//老师查看回复
				Intent intent=new Intent(W53HomeworkDetail.this, W55HomeworkReply.class);
				intent.putExtra("id", homeworkid);
				// The click position indexes myarrayList directly, which works because the adapter
				// displays that same list.
				intent.putExtra("studentid", myarrayList.get(arg2).get("id").toString());
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void showHomework(final AndroidBeanHomework hw, String errCode, String errMsg) {
		SDKLog.debug(errCode);
		// Only the code "0" counts as success; any other code shows errMsg in a dialog raised from
		// the background thread.
		if("0".equals(errCode)){
			homework=hw;
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					txtSubject.setText(hw.getTitle());
					txtName.setText(hw.getTeacherName());
					txtTime.setText(sdf.format(hw.getNeedFinishTime()));
					txtContent.setText(hw.getRemark());
					// A course name missing from the icon map falls back to the placeholder
					// drawable.
					Integer x=HomeworkListAdapter.courseImge.get(hw.getCourseName());
					if(x == null){
						x = R.drawable.work_no_image;
					}
					imgFace.setImageBitmap(BitmapFactory.decodeResource(getResources(), x.intValue()));
					if(isTeacher){
						if(hw.getPicFile()!=null){
							llImgTeacher.setVisibility(View.VISIBLE);
							// The URL is the prefix followed by the file id, for example prefix
							// plus id 42 gives the prefix ending in "42". onClick reuses it for
							// the enlarged image.
							imgUrl=phpurl+hw.getPicFile().getId();
							PhotoLoader.loadHttpImage(imgTeacher, imgUrl,null, defaultPicResourceId, W53HomeworkDetail.this,W53HomeworkDetail.this, null, W53HomeworkDetail.this);
						}
					}else{
						if(hw.getPicFile()!=null){
							llImgParent.setVisibility(View.VISIBLE);
							imgUrl=phpurl+hw.getPicFile().getId();
							PhotoLoader.loadHttpImage(imgParent, imgUrl,null, defaultPicResourceId, W53HomeworkDetail.this,W53HomeworkDetail.this, null, W53HomeworkDetail.this);
						}
					}
				
				}
			});
			//如果有音频文件
			if(hw.getMusicFile()!=null){
				// The local file name is resolved on the calling thread. If it throws,
				// voiceFileName keeps its earlier value, which is null on first load, and no play
				// panel is made visible.
				musicUrl=phpurl+hw.getMusicFile().getId();
				WebFileServer s;
				try {
					s = new WebFileServer(getApplicationContext());
					voiceFileName=s.getLocalFileName(musicUrl, hw.getMusicFile().getExt(), null);
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// The play panel appears only when a local file name was resolved, so
							// playMusic has something to open.
							if(voiceFileName!=null){
								if(isTeacher){
									llPlayTeacher.setVisibility(View.VISIBLE);
								}else{
									llPlayParent.setVisibility(View.VISIBLE);
								}
							}
						}
					});
				} catch (StorageException e1) {
					e1.printStackTrace();
				} catch (NetWorkFailException e2) {
					e2.printStackTrace();
				}
			}
			//如果有附件
			if(hw.getAttFile()!=null){
				System.out.println(hw.getAttFile().getId());
				// onClick opens this URL for whichever attachment panel is tapped.
				fileUrl=phpurl+hw.getAttFile().getId();
				runOnUiThread(new Runnable() {
					public void run() {
						if(fileUrl!=null){
							if(isTeacher){
								llAttTeacher.setVisibility(View.VISIBLE);
							}else{
								llAttParent.setVisibility(View.VISIBLE);
							}
						}
					}
				});
				
			}
			
			if(isTeacher){
				List<AndroidBeanHomeworkDetail> students=hw.getStudents();
				// The adapter is notified only when rows were added; an absent or empty list leaves
				// the view unchanged.
				if(students!=null && students.size()>0){
					// The rows are built outside runOnUiThread and handed to the UI thread, so the
					// adapter's list is changed only on that thread.
					final ArrayList<HashMap<String, Object>> rows=new ArrayList<HashMap<String,Object>>();
					for(int i=0;i<students.size();i++){
						AndroidBeanHomeworkDetail stu = students.get(i);
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("id", stu.getStudentId());
						map.put("name", stu.getStudentName());
						map.put("class", stu.getClsname());
						// Students with no feedback time show the "无反馈" placeholder instead of a
						// date.
						if(stu.getRecentFeedbackTime()==null){
							map.put("time","无反馈");
						}else {
							map.put("time",sdf.format(stu.getRecentFeedbackTime()));
						}
						
						rows.add(map);
						
					}
					runOnUiThread(new Runnable() {
						public void run() {
							// Rows are appended, not replaced, so each successful result adds its
							// students to those already listed.
							myarrayList.addAll(rows);
							myadapter.notifyDataSetChanged();
						}
					});
				}
			}
		}else{
			dialog.alertByBackGroundThread(errMsg, this);
			
		}
	}
	/**
	 *  按钮点击事件
	 */
	public void onClick(View v) {
		  // Both play panels lead to the same playMusic call, and both image views open the same
		  // imgUrl, because only the panels that match the role are ever shown.
		  int id=v.getId();
		  SDKLog.debug("id="+id);
		  switch(id){
		  //返回
		  case R.id.iv_w53_back:
			  finish();
			  break;
			  //播放音乐老师
		  case R.id.ll_send_play:
			  playMusic();
			  break;
			  //播放音乐家长
		  case R.id.ll_rec_play:
			  playMusic();
			  break;
		  case R.id.iv_send_image:
			  // imgUrl stays null unless the homework had a picture, and then no dialog opens.
			  if(imgUrl!=null){
				  OnLineImageDialog  dialog=new OnLineImageDialog(this, this, R.style.ImageDialog, imgUrl);  
	    		  dialog.show();  
				  
			  }
			  break;
		  case R.id.iv_rec_image:
			  if(imgUrl!=null){
				  OnLineImageDialog  dialog=new OnLineImageDialog(this, this, R.style.ImageDialog, imgUrl);  
	    		  dialog.show();  
			  }
			  break;
		  case R.id.ll_send_att:
			  //弹出浏览器
			  Intent intent = new Intent();
			  // A VIEW intent with the attachment URL and type "text/html" lets a browser-like app
			  // open the file.
			  intent.setAction("android.intent.action.VIEW");    
			  Uri name = Uri.parse(fileUrl);   
			  intent.setDataAndType(name, "text/html");  
			  startActivity(intent); 
			  break;  
		  case R.id.ll_rec_att:
			  //弹出浏览器
			  Intent intent1 = new Intent();
			  intent1.setAction("android.intent.action.VIEW");    
			  Uri name1 = Uri.parse(fileUrl);   
			  intent1.setDataAndType(name1, "text/html");  
			  startActivity(intent1); 
			  break;
		  default:
			  break;
		  }
	}
	
	/**
	 * 播放音乐
	 */
	private void playMusic(){
		// A new player is created on every call. It is released when playback completes, when any
		// caught exception occurs, or at once when no file name is known.
		MediaPlayer mediaPlayer=new MediaPlayer(); 
		SDKLog.debug(voiceFileName);
        if(voiceFileName!=null){
           try {
				mediaPlayer.setDataSource(voiceFileName);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
	            mediaPlayer.start();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				mediaPlayer.release();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				mediaPlayer.release();
			} catch (IOException e) {
				e.printStackTrace();
				mediaPlayer.release();
			}
        }else{
			mediaPlayer.release();
        }

	}
	/**
	 * These three PhotoLoader callbacks are empty, so load success or failure changes nothing on
	 * screen.
	 */
	@Override	
	public void loadPhotoFail(ImageView arg0, String arg1, String arg2,
			String arg3) {
	   
	}

	@Override
	public void loadPhotoFailButLoadDefault(ImageView arg0, String arg1,
			String arg2, String arg3) {
		
	}

	@Override
	public void loadPhotoSuccess(ImageView arg0, String arg1) {
		
	}
}
