/*
 * Supplies emoticon cells for an adapter view. Each position shows the image at the same index of
 * resIds, while resNames sets the item count and each item's value. isNeedUpdata is only stored
 * and returned by its accessors here.
 */
package cn.com.ixvelor.yxt.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.ixvelor.yxt.R;

public class BiaoQingAdapter extends BaseAdapter{
	
	private Context myContext;
	
	private int[] resIds;
	
	private String[] resNames;
	
	public boolean isNeedUpdata() {
		return isNeedUpdata;
	}

	public void setNeedUpdata(boolean isNeedUpdata) {
		this.isNeedUpdata = isNeedUpdata;
	}

	private boolean isNeedUpdata = false;
	
	public BiaoQingAdapter(Context myContext,int[]resIds,String[]resNames){
		this.myContext =myContext;
		this.resIds = resIds;
		this.resNames = resNames;
	}

	@Override
	public int getCount() {
		// resIds must be at least as long as resNames, or getView throws for the later positions.
		return resNames.length;
	}

	@Override
	public String getItem(int position) {
		return resNames[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh view is inflated on each call, and the passed-in view is overwritten rather than
		// reused.
		view = LayoutInflater.from(myContext).inflate(R.layout.item_biaoqing, null);
		ImageView itemIcon = (ImageView)view.findViewById(R.id.iv_biaoqiang);
		itemIcon.setImageResource(resIds[position]);
		itemIcon.setAdjustViewBounds(true);
		return view;
	}
   
}
