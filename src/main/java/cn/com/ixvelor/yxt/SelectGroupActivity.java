/*
 * Multi-select screen for groups, built the same way as the class selector, except that each group
 * becomes exactly one row. Groups already chosen arrive as the Intent action string and pre-tick
 * matching rows. ClientGroupSelector, given this activity as IGroupSelector, delivers the list
 * through listGroups. Pressing OK returns the ticked groups as "id=name" strings under the
 * "groupids" extra.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import cn.com.evdevan.android.cm.control.ClientGroupSelector;
import cn.com.evdevan.android.cm.itf.IGroupSelector;
import cn.com.evdevan.android.common.model.AndroidBeanGroup;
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

public class SelectGroupActivity extends Activity implements IGroupSelector,IListViewCheckboxChangeListener{
	
	private List<AndroidBeanGroup> groupList = new ArrayList<AndroidBeanGroup>();
	private ClientGroupSelector client;
	private ListView myListView;
	private CheckboxListViewAdapter myadapter;
	private ArrayList<HashMap<String, Object>> myarrayList;
	/**
	 * Starts as the set of preselected group IDs; the OK handler clears it and reuses it to hold
	 * the "id=name" result entries.
	 */
	private Set<String> selectedGroupIds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_group);
		
		myListView =(ListView)findViewById(R.id.group_listView);
		myListView.setCacheColorHint(0);
		myarrayList = new ArrayList<HashMap<String,Object>>();
		myadapter = new CheckboxListViewAdapter(this, myarrayList, R.layout.item_multi_select,
				new String[]{"selector","content"}, new int[]{R.id.item_selector,R.id.item_title}, R.id.item_selector,this,"selector");
		myListView.setAdapter(myadapter);
		
		setListener();
		
		Intent intent = getIntent();
		selectedGroupIds = StringUtil.getSet(intent.getAction());		
		// A null parse result becomes an empty set, so nothing is pre-ticked.
		if(selectedGroupIds == null) selectedGroupIds = new HashSet<String>();
		
		// The base URL comes from the stored mobile URL with key 100, the same key the other
		// selectors use.
		client = new ClientGroupSelector(MobileurlsBiz.getMobileurl(this,100),this);
	}
	
	private void setListener(){
		Button btnOk = (Button)findViewById(R.id.btn_topbar_ok);
		btnOk.setVisibility(View.VISIBLE);
		btnOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				selectedGroupIds.clear();
				for(int i=0;i<myarrayList.size();i++){
					// Row 0 is the "all" row, marked by an empty id, and is never returned.
					if(myarrayList.get(i).get("id").equals("")) continue;
					if("true".equals(""+myarrayList.get(i).get("selector")))
						selectedGroupIds.add(myarrayList.get(i).get("id")+"="+myarrayList.get(i).get("content"));
				}
				
				Intent intent = new Intent();
				// The set is serialised with StringUtil.toString so the caller receives a single
				// string extra.
				intent.putExtra("groupids", StringUtil.toString(selectedGroupIds));
				setResult(RESULT_OK, intent);
				SelectGroupActivity.this.finish();
				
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

	@Override
	public void listGroups(List<AndroidBeanGroup> groups, String errCode,
			String errMsg) {
		// A failed lookup only shows errMsg; no rows are added.
		if(!"0".equals(errCode)){
			dialog.alertByBackGroundThread(errMsg, SelectGroupActivity.this);
			return;
		}
		// Keeps the delivered groups; the rows below are built from the same list.
		groupList = groups;
		SelectGroupActivity.this.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				HashMap<String, Object> map1 = new HashMap<String,Object>();
				map1.put("id", "");
				map1.put("content", "全部");
				map1.put("selector", false);
				myarrayList.add(map1);
				
				for(int i = 0;i<groups.size();i++){
					AndroidBeanGroup g = groups.get(i);
					HashMap<String, Object> map = new HashMap<String,Object>();
					// The group ID is stored under "id" and later joined with the name as
					// "id=name" when OK is pressed.
					map.put("id", g.getId());
					map.put("content", g.getName());
					map.put("selector", 
							selectedGroupIds!=null && selectedGroupIds.contains(g.getId()));
					myarrayList.add(map);
				}
				
				myadapter.notifyDataSetChanged();
			}
			
		});
		
	}

	@Override
	public void checkboxChange(int index, boolean stat) {
		// Only index 0 acts as "select all / none"; the loop starts at 1 so the "all" row itself
		// is not rewritten.
		if(index==0){
			for(int i=1;i<myarrayList.size();i++){
				HashMap<String, Object> map1 = myarrayList.get(i);
				map1.put("selector",stat);
			}
			myadapter.notifyDataSetChanged();
		}
	}

}
