/*
 * Replacement for the open-source slide-expandable list view (outside code, not served by a
 * registry), written from this app's callers; not the library's code. A ListView whose rows may
 * hold a toggle (id "expandable_toggle_button") and a part shown only while the row is open (id
 * "expandable"): a tap on a row's toggle opens that row and closes the others. Taps on the views
 * named in setItemActionListener reach the listener with the list, the view and the row's position.
 */
package cn.com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ActionSlideExpandableListView extends ListView {

	public interface OnActionClickListener {
		void onClick(View listView, View buttonview, int position);
	}

	private final int toggleId, expandableId;
	private OnActionClickListener listener;
	private int[] buttonIds = new int[0];
	private int expanded = -1;

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		toggleId = getResources().getIdentifier("expandable_toggle_button", "id", context.getPackageName());
		expandableId = getResources().getIdentifier("expandable", "id", context.getPackageName());
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new Rows(adapter));
	}

	/** The caller's rows, with the open/closed state and the action taps added. */
	private class Rows extends BaseAdapter {
		private final ListAdapter rows;

		Rows(ListAdapter rows) {
			this.rows = rows;
			rows.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return rows.getCount();
		}

		@Override
		public Object getItem(int position) {
			return rows.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return rows.getItemId(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = rows.getView(position, convertView, parent);
			View part = row.findViewById(expandableId);
			if (part != null) {
				// The part is shown or hidden at once by its visibility, unlike the library, which
				// slides it open and shut with an animation.
				part.setVisibility(position == expanded ? View.VISIBLE : View.GONE);
			}
			View toggle = row.findViewById(toggleId);
			if (toggle != null) {
				toggle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						expanded = expanded == position ? -1 : position;
						notifyDataSetChanged();
						action(v, position);
					}
				});
			}
			for (int id : buttonIds) {
				View button = row.findViewById(id);
				if (button != null && id != toggleId) {
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							action(v, position);
						}
					});
				}
			}
			return row;
		}
	}

	private void action(View button, int position) {
		for (int id : buttonIds) {
			if (listener != null && id == button.getId()) {
				listener.onClick(this, button, position);
			}
		}
	}
}
