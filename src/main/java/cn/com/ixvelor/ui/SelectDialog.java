/*
 * Dialog that lists the "name" value of each map in a ListView placed in a caller-supplied layout.
 * The layout id and the list come from the constructor, and onCreate binds them with a
 * SimpleAdapter using the item_popmenu row.
 */
package cn.com.ixvelor.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.ixvelor.yxt.R;

import java.util.HashMap;
import java.util.List;

public class SelectDialog extends Dialog {

	Context context;
	private int drawableId;
	private List<HashMap<String, String>> list;

	public SelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public SelectDialog(Context context, int resLayout, int theme) {
		super(context, theme);
		this.context = context;
		// The layout resource is kept here and used by setContentView in onCreate.
		this.drawableId = resLayout;
	}

	public SelectDialog(Context context, int resLayout, int theme,
			List<HashMap<String, String>> list) {
		super(context, theme);
		this.context = context;
		this.drawableId = resLayout;
		// Only this constructor sets list; the adapter in onCreate reads it.
		this.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(drawableId);
		// The layout passed in must contain a ListView with id lv_selectcourse.
		ListView lv = (ListView) findViewById(R.id.lv_selectcourse);
		// Each map's "name" value is written into popmenu_txt, one row per map.
		SimpleAdapter adapter = new SimpleAdapter(context, list,
				R.layout.item_popmenu, new String[] { "name" },
				new int[] { R.id.popmenu_txt });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				HashMap<String, String> map = list.get(position);
				String selectStr = map.get("name").toString();
			}
		});
	}
}
