/*
 * Satisfies TabHost's content factory by returning a new blank View for every tab tag; the context
 * is kept only to build those views.
 */
package cn.com.ixvelor.entity;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * An empty view for each tab of a TabHost whose pages are fragments shown elsewhere.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
