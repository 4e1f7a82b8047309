/*
 * Supplies a grid's tiles from two parallel arrays, one of names and one of icons. The constructor
 * decides how many tiles show, and getView inflates one item layout per tile, using the icon and
 * name at the same index.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

/**
 * The second classroom's grid. Variant 221 (a school with its own office site) adds 数字校园 to the
 * tiles of variant 22.
 */
public class Page2Adapter extends BaseAdapter {
	/**
	 * names and icons must stay in the same order, and the optional tile must stay last, because
	 * the shorter count simply drops the last entry.
	 */
	private static final String[] names = { "知识点大全", "中小学知识点", "绍兴微课堂", "英语口语", "宝宝卫士", "数字校园" };
	private static final int[] icons = { R.drawable.zsddq, R.drawable.zxxzsd, R.drawable.videosx, R.drawable.btn_yingyu,
			R.drawable.shb, R.drawable.school_icon };
	private Context myContext;
	private int count;

	public Page2Adapter(Context myContext, int type) {
		this.myContext = myContext;
		// Type 221 gives all 6 tiles; any other type gives 5 and leaves out 数字校园.
		this.count = type == 221 ? names.length : names.length - 1;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public String getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new item view is inflated on every call; convertView is not reused.
		View view = LayoutInflater.from(myContext).inflate(R.layout.item_pageonelist, null);
		((ImageView) view.findViewById(R.id.imagItem)).setImageResource(icons[position]);
		((TextView) view.findViewById(R.id.textItem)).setText(names[position]);
		return view;
	}
}
