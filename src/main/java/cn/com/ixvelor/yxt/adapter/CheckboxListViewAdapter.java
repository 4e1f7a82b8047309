/*
 * Binds a list of maps to rows through SimpleAdapter and makes a checkbox in each row toggle a
 * boolean kept in that row's map. Each click flips the value stored under selectorDataName and
 * reports the row position and new value to the listener, if one was given.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class CheckboxListViewAdapter extends SimpleAdapter {

	private int checkboxResourceId;
	private IListViewCheckboxChangeListener listener;
	private Context context;
	private LayoutInflater inflater;
	int listRId;
	List<? extends Map<String, ?>> data;
	private String selectorDataName;

	public CheckboxListViewAdapter(Context context, List<? extends Map<String, ?>> data, 
			int listResourceId, String[] gridFormArryString,
			int[] gridToArryinInteger, int checkboxResourceId, IListViewCheckboxChangeListener listener, 
			String selectorDataName) {
		super(context, data, listResourceId, gridFormArryString, gridToArryinInteger);
		this.checkboxResourceId = checkboxResourceId;
		this.listener = listener;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listRId = listResourceId;
		this.data = data;
		this.selectorDataName = selectorDataName;
	}

	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, ViewGroup parant) {
		if (convertView == null) {

			convertView = inflater.inflate(listRId, null);
		}

		convertView = super.getView(position, convertView, parant);

		CheckBox cb = (CheckBox) convertView.findViewById(checkboxResourceId);

		// The click listener is replaced on every bind, so a recycled view reports the position it
		// now shows rather than the one it was first built for.
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {										
				Map<String, Object> d = (Map<String, Object>) data.get(position);
				// Any stored value whose text is not "false" counts as checked. "false" gives
				// true, while Boolean.TRUE, "true" or null (whose text is "null") gives false.
				boolean now = ("false".equals("" + d.get(selectorDataName)));
				d.put(selectorDataName, new Boolean(now));
				if (listener != null) {
					listener.checkboxChange(position, now);
				}
			}
		});

		return convertView;
	}
}
