/*
 * Multi-select screen for users of one class, reached in two steps. On create it immediately opens
 * SelectOneClassActivity with request code 1001. When a class ID comes back, the client loads that
 * class's users, and listStudents fills the checkbox list. Cancelling or getting an empty ID
 * closes this screen. OK returns the ticked users as "id=name" strings under "studentids".
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evdevan.android.cm.control.ClientStudentSelector;
import cn.com.evdevan.android.cm.itf.ISelectStudent;
import cn.com.evdevan.android.common.model.AndroidBeanUser;
import cn.com.ixvelor.yxt.adapter.CheckboxListViewAdapter;
import cn.com.ixvelor.yxt.adapter.IListViewCheckboxChangeListener;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nb.dialog;

public class SelectStudentActivity extends Activity implements ISelectStudent,IListViewCheckboxChangeListener{
	
	private List<AndroidBeanUser> users = new ArrayList<AndroidBeanUser>();
	private ClientStudentSelector client;
	private ListView myListView;
	private CheckboxListViewAdapter myadapter;
	private ArrayList<HashMap<String, Object>> myarrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_student);
		
		Intent intent = getIntent();
		// The flag is true only when the action equals that exact string; it is passed to the
		// client constructor.
		boolean isSelectStudent = "学生".equals(intent.getAction());
		
		myListView =(ListView)findViewById(R.id.student_listView);
		myListView.setCacheColorHint(0);
		myarrayList = new ArrayList<HashMap<String,Object>>();
		myadapter = new CheckboxListViewAdapter(this, myarrayList, R.layout.item_multi_select,
				new String[]{"selector","content"}, new int[]{R.id.item_selector,R.id.item_title}, R.id.item_selector,this,"selector");
		myListView.setAdapter(myadapter);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row shows the row view's string form in a dialog; ticking is done
				// through the checkbox.
				dialog.alertInUiThread(""+view, SelectStudentActivity.this);				
			}
		});
		
		setListener();
		
		String burl = MobileurlsBiz.getMobileurl(this,100);
		client = new ClientStudentSelector(burl,this,isSelectStudent);
		
		Intent intent2 =new Intent(this,SelectOneClassActivity.class);
		// The class picker opens at once, so this list stays empty until a class is chosen and its
		// users are loaded.
		startActivityForResult(intent2, 1001);
	}
	
	private void setListener(){
		Button btnOk = (Button)findViewById(R.id.btn_topbar_ok);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// A fresh set is built on each OK; unlike the class and group screens, no earlier
				// selection is read in.
				Set<String> selectedStudentIds = new HashSet<String>();
				for(int i=0;i<myarrayList.size();i++){
					if(myarrayList.get(i).get("id").equals("")) continue;
					if("true".equals(""+myarrayList.get(i).get("selector")))
						selectedStudentIds.add(myarrayList.get(i).get("id")+"="+myarrayList.get(i).get("content"));
				}
				
				Intent intent = new Intent();
				intent.putExtra("studentids", StringUtil.toString(selectedStudentIds));
				setResult(RESULT_OK, intent);
				SelectStudentActivity.this.finish();
				
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
        switch (resultCode) {  
        case RESULT_OK:
        	if(requestCode==1001){
        		// "value" is the key SelectOneClassActivity's selectItem uses for the class ID.
        		String clsid = data.getStringExtra("value");
        		// A null or empty ID closes this screen instead of loading users.
        		if(clsid!=null && !"".equals(clsid))
        			client.loadClassStudents(clsid);
        		else this.finish();        			
        	}
            break;  
        default:
        	// Any result other than RESULT_OK from the class picker, such as backing out, also
        	// closes this screen; data is not touched on this path.
        	if(requestCode==1001)
        		this.finish();
            break;  
        }  
    }

	@Override
	public void listStudents(List<AndroidBeanUser> students, String errCode,
			String errMsg) {
		// On a non-"0" code only the error is shown; the list stays empty.
		if(!"0".equals(errCode)){
			dialog.alertByBackGroundThread(errMsg, SelectStudentActivity.this);
			return;
		}
		SelectStudentActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map1 = new HashMap<String,Object>();
				map1.put("id", "");
				map1.put("content", "全部");
				map1.put("selector", false);
				myarrayList.add(map1);
				
				for(int i = 0;i<students.size();i++){
					AndroidBeanUser g = students.get(i);
					
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("id", g.getId());
					map.put("content", g.getName());
					// Users always start unticked, since no earlier selection is passed in.
					map.put("selector", false);
					myarrayList.add(map);
				}
				myadapter.notifyDataSetChanged();
			}
			
		});
		
	}

	@Override
	public void checkboxChange(int index, boolean stat) {
		// Row 0 ("all") sets every user row to its state; other rows do not affect row 0.
		if(index==0){
			for(int i=1;i<myarrayList.size();i++){
				HashMap<String, Object> map1 = myarrayList.get(i);
				map1.put("selector",stat);
			}
			myadapter.notifyDataSetChanged();
		}
	}

}
