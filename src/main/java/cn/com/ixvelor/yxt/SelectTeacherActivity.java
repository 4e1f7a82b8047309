/*
 * Shows a checkable list of teachers, headed by an all-rows entry, and returns the ticked ones to
 * the caller. onCreate binds the list to an adapter backed by myarrayList. It reads the earlier
 * selection from the launching intent's action string and creates a ClientTeacherSelector that
 * reports back through listTeachers. listTeachers fills the rows on the UI thread, and
 * checkboxChange copies the first row's state onto the rest. The OK button collects the ticked
 * rows into selectedUserIds and returns them as the teacherids extra.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evdevan.android.cm.control.ClientTeacherSelector;
import cn.com.evdevan.android.cm.itf.ISelectTeacher;
import cn.com.evdevan.android.common.model.AndroidBeanUser;
import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.yxt.adapter.CheckboxListViewAdapter;
import cn.com.ixvelor.yxt.adapter.IListViewCheckboxChangeListener;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;
import com.talsabex.android.topssdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nb.dialog;

public class SelectTeacherActivity extends Activity implements ISelectTeacher, IListViewCheckboxChangeListener {
	
	/**
	 * Holds the selection. It is filled from the intent action in onCreate and rebuilt from the
	 * rows when OK is pressed, where each entry takes the form id=content.
	 */
	private Set<String> selectedUserIds;
 
	private ListView myListView;
	private CheckboxListViewAdapter myadapter; 
	/**
	 * One map per row, with the keys id, content and selector. Row 0 is the all-rows entry with an
	 * empty id. The adapter, listTeachers, checkboxChange and the OK handler all share this list.
	 */
	private ArrayList<HashMap<String, Object>> myarrayList; 
	private List<AndroidBeanUser> users = new ArrayList<AndroidBeanUser>();
	private ClientTeacherSelector client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_teacher);
		myListView = (ListView)findViewById(R.id.teacher_listView);
		myListView.setCacheColorHint(0);
		 
			 //获得数据
		myarrayList = new ArrayList<HashMap<String , Object>>(); 
		// The selector and content keys are bound to item_selector and item_title. This activity
		// is also passed as the IListViewCheckboxChangeListener that receives checkboxChange.
		myadapter = new CheckboxListViewAdapter( 
				this, 
				myarrayList, 
				R.layout.item_multi_select, 
				new String[]{"selector","content"}, 
				new int[]{R.id.item_selector,R.id.item_title},
				R.id.item_selector,
				 this,"selector");
		 	 //设置适配器
		myListView.setAdapter(myadapter);
		setListener();
		
		Intent intent = getIntent();
		// The earlier selection arrives as the intent's action string rather than as an extra.
		// When getSet returns null, an empty set is used instead.
		selectedUserIds = StringUtil.getSet(intent.getAction());
		if (selectedUserIds == null) {
			selectedUserIds = new HashSet<String>();
		}
		UserLoginInfo user = CommunicateWithServer.loadCurUser(this, UserLoginInfo.class);
		// The client gets mobile URL entry 100, this activity as its ISelectTeacher callback, and
		// the logged-in user's org id.
		client = new ClientTeacherSelector(MobileurlsBiz.getMobileurl(SelectTeacherActivity.this, 100), this, user.getLoginOrgId());
		
	}
	
	private void setListener() {
		Button btnOk = (Button) findViewById(R.id.btn_topbar_ok);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				//把当前状态保存到内部变量
				selectedUserIds.clear();
				for(int i=0;i<myarrayList.size();i++)
				{
					// Skips the all-rows entry, whose id is the empty string, so it never ends up
					// in the result.
					if(!myarrayList.get(i).get("id").equals(""))
					{
						// The selector value may be a Boolean, so it is turned into a string
						// before the comparison. For example, a ticked row with id 7 and content
						// Li adds 7=Li.
						String ifSelected = "" + myarrayList.get(i).get("selector");
						if("true".equals(ifSelected)) {
							selectedUserIds.add(myarrayList.get(i).get("id") + "=" + myarrayList.get(i).get("content"));
						}
					}
					
				}
				
				Intent intent = new Intent();
				intent.putExtra("teacherids", StringUtil.toString(selectedUserIds));
				SelectTeacherActivity.this.setResult(RESULT_OK, intent);
				finish(); 
			}
 			
		});
		
	}
	
	public void onClick(View view){
		int id= view.getId();
		switch(id){
		case R.id.iv_topbar_back:
			finish();
			break;
		}	
	}

	@Override
	public void listTeachers(final List<AndroidBeanUser> teachers,String errCode, String errMsg) {
		// Any errCode other than 0 shows errMsg and leaves the list as it is.
		if (!"0".equals(errCode)) {
        	
        	dialog.alertByBackGroundThread(errMsg, this);
        	
        } else {
        	users = teachers;
        	// The rows and the adapter notice are posted to the UI thread, because the adapter's
        	// data must change there.
        	this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The all-rows entry is added first so that it sits at index 0, which
					// checkboxChange and the OK handler both rely on.
					HashMap<String, Object> map1 = new HashMap<String, Object>();
					map1.put("id", "");     
					map1.put("content", "全部");
					map1.put("selector", false); 
					myarrayList.add(map1); 
					
					for (int i=0;i<teachers.size();i++) {
		        		AndroidBeanUser teacher = teachers.get(i);
		        		HashMap<String, Object> map = new HashMap<String, Object>();
		    			map.put("id", teacher.getId());     
		    			map.put("content", teacher.getName());
		    			// A teacher starts out ticked when its id is in selectedUserIds.
		    			map.put("selector", selectedUserIds == null ? false : selectedUserIds.contains(teacher.getId())); 
		    			myarrayList.add(map); 
		        	}
					myadapter.notifyDataSetChanged();
				}
			});
        	
        }
		
	}



	@Override
	public void checkboxChange(int selectedIndex, boolean checked) 
	{
		// Only row 0 acts here. Ticking or unticking it sets every later row to the same state,
		// while any other row's change does nothing in this method.
		if(selectedIndex==0)
		{
			for(int i=1;i<myarrayList.size();i++)
			{
				HashMap<String , Object> map1= myarrayList.get(i); 
				map1.put("selector", checked);
			}
			myadapter.notifyDataSetChanged();
		}
	}
	

}
