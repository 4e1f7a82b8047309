package com.talsabex.android.topssdk.baseActivity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A screen that lists captions and hands the tapped one, with its value, to selectItem.
 */
public abstract class ActivitySelectItemFromList extends Activity
{
	/**
	 * Row layout of the list.
	 */
	public abstract int getItemViewResourceId();

	/**
	 * The TextView of the row layout that shows the caption.
	 */
	public abstract int getItemTextViewResourceId();

	public abstract void selectItem(String value, String caption);

	/**
	 * Shows the captions of items (caption to value) in listView, in the map's order.
	 */
	public void initActivity(final Map<String, String> items, ListView listView)
	{
		final List<String> captions = new ArrayList<String>(items.keySet());
		listView.setAdapter(new ArrayAdapter<String>(this, getItemViewResourceId(), getItemTextViewResourceId(), captions));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String caption = captions.get(position);
				selectItem(items.get(caption), caption);
			}
		});
	}
}
