/*
 * Replacement for outside code (an open-source wheel picker that no registry serves), written from
 * its callers in this app: a wheel adapter whose rows are inflated from a layout (or plain text
 * views) and show getItemText in the text view given by id.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

	/** No layout or text view id: the row is a plain text view. */
	public static final int NO_RESOURCE = 0;

	protected Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/** The row for an item, or null outside the range. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			// NO_RESOURCE gives a plain, unstyled TextView here; in the library
			// TEXT_VIEW_ITEM_RESOURCE does that, and NO_RESOURCE gives no view.
			convertView = itemResource == NO_RESOURCE ? new TextView(context)
					: LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = itemTextResource == NO_RESOURCE ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResource);
		if (text != null) {
			CharSequence s = getItemText(index);
			text.setText(s == null ? "" : s);
		}
		return convertView;
	}
}
