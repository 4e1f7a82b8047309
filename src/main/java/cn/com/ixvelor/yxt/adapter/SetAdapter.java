/*
 * Shows a fixed menu of labelled entries, each with an icon picked by looking up the label text in
 * a map built from the first eight labels. Row height is a quarter of the given width and the icon
 * a ninth, so a width of 720 gives 180-pixel rows and 80-by-80 icons. Each call to getView
 * inflates a new row without reuse.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SetAdapter extends BaseAdapter {

	private Context myContext;
	private ArrayList<String> oLVItems;
	private HashMap<String, Integer> ImageRess;
	public int position;
	private int width;
	
	/**
	 * The list must hold at least eight labels or get throws; duplicate labels keep the icon of
	 * the later one.
	 */
	public SetAdapter(Context myContext, ArrayList<String> oLVItems,int width) {
		super();
		this.myContext = myContext;
		this.oLVItems = oLVItems;
		this.width = width;
		
		ImageRess = new HashMap<String, Integer>();
		ImageRess.put(oLVItems.get(0), R.drawable.set_1);
		ImageRess.put(oLVItems.get(1), R.drawable.set_2);
		ImageRess.put(oLVItems.get(2), R.drawable.set_3);
		ImageRess.put(oLVItems.get(3), R.drawable.set_4);
		ImageRess.put(oLVItems.get(4), R.drawable.set_5);
		ImageRess.put(oLVItems.get(5), R.drawable.set_6);
		ImageRess.put(oLVItems.get(6), R.drawable.set_7);
		ImageRess.put(oLVItems.get(7), R.drawable.set_8);
	}

	@Override
	public int getCount() {
		return oLVItems.size();
	}

	@Override
	public String getItem(int position) {
		return oLVItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every entry reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(myContext).inflate(R.layout.item_set2015, null);
		RelativeLayout rl_Item = (RelativeLayout) view.findViewById(R.id.rl_Item);
		ViewGroup.LayoutParams lprl = rl_Item.getLayoutParams();
		lprl.height=width/4;
		rl_Item.setLayoutParams(lprl);
		ImageView itemIcon = (ImageView) view.findViewById(R.id.imagItem);
		ViewGroup.LayoutParams lpiv = itemIcon.getLayoutParams();
		lpiv.height=width/9;
		lpiv.width=width/9;
		itemIcon.setLayoutParams(lpiv);
		String str=oLVItems.get(position);
		// The label must be one of the first eight, since the icon comes from the map by its text.
		itemIcon.setImageResource(ImageRess.get(str));
		itemIcon.setAdjustViewBounds(true);
		TextView itemText=(TextView) view.findViewById(R.id.textItem);
		itemText.setText(str);
		
		return view;
	}
}
