/*
 * Serves a ViewPager from a list of ready-made page views, and each view is its own page key.
 * instantiateItem attaches the listed view, destroyItem detaches it, and getItemPosition tells the
 * pager where each page sits now.
 */
package cn.com.ixvelor.yxt.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的适配器：每页是列表中的一个View
 * <p>
 * The list is the caller's own: pages added to or removed from it show after
 * notifyDataSetChanged.
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> list;

	public MyPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = list.get(position);
		// a page still attached is not added twice
		if (v.getParent() == null) {
			// Adding a view that already has a parent makes addView throw IllegalStateException.
			container.addView(v);
		}
		return v;
	}

	/** Removes the given page; it may already be gone from the list. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		int i = list.indexOf(object);
		// A page that is no longer in the list returns POSITION_NONE, so the pager drops it; every
		// other page reports its current index.
		return i < 0 ? POSITION_NONE : i;
	}
}
