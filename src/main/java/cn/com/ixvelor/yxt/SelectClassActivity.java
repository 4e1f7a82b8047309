/*
 * Lets the user tick several classes and returns them to the caller. The list rows are maps whose
 * "selector" key drives each checkbox and whose "content" key is the title. Classes previously
 * chosen arrive as the Intent action and are used to pre-tick rows. ClientClassSelector is given
 * this activity as its callback and hands back grades through listClasses. That callback adds an
 * "all" row and then one row per class under each grade. The OK button collects ticked rows as
 * "id=name" strings and returns them under "clsids".
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evdevan.android.cm.control.ClientClassSelector;
import cn.com.evdevan.android.cm.itf.IClassSelector;
import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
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

public class SelectClassActivity extends Activity implements IClassSelector,IListViewCheckboxChangeListener{
	
	private List<AndroidBeanOrgnization> gradeList = new ArrayList<AndroidBeanOrgnization>();
	private ClientClassSelector client;
	private ListView myListView;
	private CheckboxListViewAdapter myadapter;
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * On entry this holds the class IDs to pre-tick; on OK it is cleared and refilled with
	 * "id=name" entries for the result.
	 */
	private Set<String> selectedClassIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_class);
		
		myListView =(ListView)findViewById(R.id.class_listView);
		myListView.setCacheColorHint(0);
		myarrayList = new ArrayList<HashMap<String,Object>>();
		// The adapter maps "selector" to the checkbox and "content" to the title, and it reports
		// checkbox changes back to checkboxChange on this activity.
		myadapter = new CheckboxListViewAdapter(this, myarrayList, R.layout.item_multi_select,
				new String[]{"selector","content"}, new int[]{R.id.item_selector,R.id.item_title}, R.id.item_selector,this,"selector");
		myListView.setAdapter(myadapter);
		
		setListener();
		
		Intent intent = getIntent();
		// The action string carries the earlier selection; a null set from the parser is replaced
		// by an empty one so later contains/clear calls work.
		selectedClassIds = StringUtil.getSet(intent.getAction());		
		if (selectedClassIds == null) selectedClassIds = new HashSet<String>();
		
		String burl = MobileurlsBiz.getMobileurl(this,100);
		// The client keeps this activity as its IClassSelector and delivers results through
		// listClasses.
		client = new ClientClassSelector(burl,this);
	}
	
	private void setListener(){
		Button btnOk = (Button)findViewById(R.id.btn_topbar_ok);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				selectedClassIds.clear();			
				for(int i=0;i<myarrayList.size();i++){
					// Skips the "all" row at index 0, which has an empty id and must not appear in
					// the result.
					if(myarrayList.get(i).get("id").equals("")) continue;
					// Prefixing with "" turns the selector value into a string, so a Boolean true
					// and the string "true" both match.
					if("true".equals(""+myarrayList.get(i).get("selector")))
						selectedClassIds.add(myarrayList.get(i).get("id")+"="+myarrayList.get(i).get("content"));
				}
				
				Intent intent = new Intent();
				intent.putExtra("clsids", StringUtil.toString(selectedClassIds));
				setResult(RESULT_OK, intent);
				SelectClassActivity.this.finish();
				
			}
		});
	}
	
	/**
	 * Only the back icon's id is handled; clicks from any other view are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		}
	}

	@Override
	public void listClasses(List<AndroidBeanOrgnization> grades,
			String errCode, String errMsg) {
		// Any code other than "0" shows the error message and leaves the list as it was.
		if(!"0".equals(errCode)){
			dialog.alertByBackGroundThread(errMsg, SelectClassActivity.this);
			return;
		}
		gradeList = grades;
		
		// The adapter's backing list is changed and notified only on the UI thread.
		SelectClassActivity.this.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				HashMap<String, Object> map1 = new HashMap<String,Object>();
				map1.put("id", "");
				map1.put("content", "全部");
				map1.put("selector", false);
				myarrayList.add(map1);
				
				for(int i = 0;i<grades.size();i++){
					AndroidBeanOrgnization g = grades.get(i);
					for(int j = 0;j<g.getChildren().size();j++){
						HashMap<String, Object> map = new HashMap<String,Object>();
						map.put("id", g.getChildren().get(j).getId());
						map.put("content", g.getChildren().get(j).getName());
						// A row starts ticked when its class ID was among the IDs passed in the
						// Intent action.
						map.put("selector", 
								selectedClassIds!=null && selectedClassIds.contains(g.getChildren().get(j).getId()));
						myarrayList.add(map);
					}
				}
				
				myadapter.notifyDataSetChanged();
			}
			
		});
		
	}

	@Override
	public void checkboxChange(int index, boolean stat) {
		// Only the "all" row at index 0 spreads its state to every other row. Ticking an ordinary
		// row never changes row 0.
		if(index==0){
			for(int i=1;i<myarrayList.size();i++){
				HashMap<String, Object> map1 = myarrayList.get(i);
				map1.put("selector",stat);
			}
			myadapter.notifyDataSetChanged();
		}
	}

}
