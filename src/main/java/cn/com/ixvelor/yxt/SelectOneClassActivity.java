/*
 * Single-choice class picker built on ActivitySelectItemFromList. It supplies the row layout and
 * title view id, and it receives the chosen entry through selectItem. ClientClassSelector delivers
 * grades through listClasses. These are flattened into a label-to-ID map and handed to
 * initActivity along with the list view. Choosing a row returns its value and caption to the
 * caller and closes the screen.
 */
package cn.com.ixvelor.yxt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import cn.com.evdevan.android.cm.control.ClientClassSelector;
import cn.com.evdevan.android.cm.itf.IClassSelector;
import cn.com.evdevan.android.common.model.AndroidBeanOrgnization;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.baseActivity.ActivitySelectItemFromList;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import nb.dialog;

public class SelectOneClassActivity extends ActivitySelectItemFromList implements IClassSelector{
	
	private ClientClassSelector client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_one_object);
		
		String burl = MobileurlsBiz.getMobileurl(this,100);
		client = new ClientClassSelector(burl,this);
	}
	
	public void BackClickListener(View v) {
		finish();
	}
	
	@Override
	public int getItemViewResourceId() {
		return R.layout.item_single_select;
	}

	@Override
	public int getItemTextViewResourceId() {
		return R.id.item_title;
	}

	/**
	 * The class ID is returned under "value" and its label under "caption"; SelectStudentActivity
	 * reads "value".
	 */
	@Override
	public void selectItem(String val,String caption) {
		Intent intent = new Intent();
		intent.putExtra("value", val);
		intent.putExtra("caption", caption);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void listClasses(final List<AndroidBeanOrgnization> grades, String errCode,
			String errMsg) {
		// A non-"0" code shows errMsg and never builds the list.
		if(!"0".equals(errCode)){
			dialog.alertByBackGroundThread(errMsg, SelectOneClassActivity.this);
			return;
		}
		this.runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				// The map is keyed by class name, so names come out sorted. A class name that
				// occurs more than once is shown with its grade name in front.
				Map<String,Integer> nameCount = new TreeMap<String,Integer>();
				for(int i = 0;i<grades.size();i++){
					AndroidBeanOrgnization g = grades.get(i);
					for(int j = 0;j<g.getChildren().size();j++){
						String name = g.getChildren().get(j).getName();
						// First pass counts how often each class name occurs across all grades.
						nameCount.put(name, nameCount.containsKey(name) ? nameCount.get(name) + 1 : 1);
					}
				}
				Map<String,String> s = new TreeMap<String,String>();
				for(int i = 0;i<grades.size();i++){
					AndroidBeanOrgnization g = grades.get(i);
					for(int j = 0;j<g.getChildren().size();j++){
						String name = g.getChildren().get(j).getName();
						// Second pass builds the labels, mapping each to its class ID. Example: if
						// "Class 1" occurs under "Grade 1" and under "Grade 2", its count is 2, so
						// the labels become "Grade 1 Class 1" and "Grade 2 Class 1"; a name seen
						// once stays unprefixed.
						s.put(nameCount.get(name) > 1 ? g.getName() + " " + name : name,g.getChildren().get(j).getId());
					}
				}
				
				// The base class fills the list view from the label-to-ID map.
				SelectOneClassActivity.this.initActivity(s,(ListView)SelectOneClassActivity.this.findViewById(R.id.object_listView));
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

}
