/*
 * Shows ForPayItem rows in the order of the ids list, looking each one up in the items map by id.
 * The check state is kept apart in checkStatuss, keyed by id, where the value "1" means checked
 * and a missing key means unchecked. setCheckStatus toggles one id, and setCheckAllStatuss sets or
 * clears all ids. Each change calls notifyDataSetChanged, and getView then redraws every checkbox
 * from the map, while isAllChecked and getCheckItemIds read the same map.
 */
package cn.com.ixvelor.yxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.forpaybiz.bean.ForPayItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ForPayAdapter extends BaseAdapter {
	
	/**
	 * Rows keyed by id; ids gives the order and the row count.
	 */
	private HashMap<String, ForPayItem> items;
	private LayoutInflater inflater;
	/**
	 * Checked ids map to "1"; unchecked ids have no entry.
	 */
	private HashMap<String,String> checkStatuss;
	private ArrayList<String> ids;
	
	public ForPayAdapter(Context con,HashMap<String,ForPayItem> items,ArrayList<String> ids) {	
		// A null map also replaces ids with an empty list. A non-null map with null ids leaves ids
		// null, which getCount and getItem handle.
		if(items == null){
			this.items = new HashMap<String,ForPayItem>();
			this.ids = new ArrayList<String>();
		}else{
			this.items = items;
			this.ids = ids;
					
		}
		inflater = LayoutInflater.from(con);
		checkStatuss = new HashMap<String, String>();
	}	
				
	@Override
	public int getCount() {
		return ids == null ? 0 : ids.size();
	}

	@Override
	public ForPayItem getItem(int position) {
		// An id that has no entry in the map gives null here.
		return ids == null ? null : items.get(ids.get(position));
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_forpay, null);
			vh = new ViewHolder();
			vh.cb_forpay_item = (CheckBox) convertView.findViewById(R.id.cb_forpay_item);
			vh.tv_forpay_bizname = (TextView) convertView.findViewById(R.id.tv_forpay_name);
			vh.tv_forpay_orderway = (TextView) convertView.findViewById(R.id.tv_forpay_time);
			vh.tv_forpay_timeper = (TextView) convertView.findViewById(R.id.tv_forpay_timeper);
			vh.tv_forpay_datefrom = (TextView) convertView.findViewById(R.id.tv_forpay_datefrom);
			vh.tv_forpay_dateto = (TextView) convertView.findViewById(R.id.tv_forpay_dateto);
			vh.tv_forpay_endpaytime = (TextView) convertView.findViewById(R.id.tv_forpay_endpaytime);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		ForPayItem fpi = getItem(position);
		/*check状态*/
		String id = fpi.getYsyhid();
		// Both branches set the checkbox, because a recycled row may still show the previous row's
		// state.
		if(getCheckStatus(id)){	
			vh.cb_forpay_item.setChecked(true);
		}else{
			vh.cb_forpay_item.setChecked(false);
		}
		
		vh.tv_forpay_timeper.setText(fpi.getPayvalue() + "元");
		vh.tv_forpay_datefrom.setText(fpi.getDatefrom() + "开始");
		vh.tv_forpay_dateto.setText(fpi.getDateto() + "结束");
		vh.tv_forpay_orderway.setText("" + fpi.getOrderway());
		vh.tv_forpay_endpaytime.setText("缴费截止时间: " +fpi.getEndpaytime());
		vh.tv_forpay_bizname.setText("业务名称: " + fpi.getBizname());
		return convertView;
	}

	/**
	 * 返回这个id的check状态
	 * @param id
	 * @return
	 */
	public boolean getCheckStatus(String id){
		boolean z = false;
		if(id != null){
			String CheckStatus = checkStatuss.get(id);
			if("1".equals(CheckStatus)){
				z = true;
			}else{
				z = false;	
			}
		}
		return z;
	}
	
	/**
	 * 设置已选的id状态
	 * @param key
	 */
	public void setCheckStatus(String key){
		// Toggles the key: a checked key is removed, and any other key is stored as "1". A null
		// key changes nothing and does not refresh the list.
		if(key != null){
			String CheckStatus = checkStatuss.get(key);
			if("1".equals(CheckStatus)){
				checkStatuss.remove(key);
			}else{
				checkStatuss.remove(key);
				checkStatuss.put(key,"1");
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 全选或全不选
	 * @param isChecked
	 */
	public void setCheckAllStatuss(boolean isChecked){
		if(this.ids == null || this.ids.size() == 0){//无数据
			return;
		}
		
		// Checking all rebuilds the map from ids and skips null ids; unchecking clears it.
		if(isChecked){
			checkStatuss.clear();
			int osize = ids.size();
			for(int i = 0; i < osize; i++){
				String id = ids.get(i);
				if(id != null){
					checkStatuss.put(id, "1");
				}
			}
		}else{
			checkStatuss.clear();
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * 是否全选
	 * @return
	 */
	public boolean isAllChecked(){
		if(this.ids == null || this.ids.size() == 0){//无数据
			return false;
		}
		
		// Counts checked ids; with no data the result is false rather than true.
		int count = 0;
		int size = ids.size();
		for(int i = 0; i < size; i++){
			if(getCheckStatus(ids.get(i))){
				count ++;
			}
		}
		if(size == count){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 返回被选择过的ids
	 * @return
	 */
	public ArrayList<String> getCheckItemIds(){
		// Keeps the order of ids and returns null, not an empty list, when there is no data or
		// nothing is checked.
		ArrayList<String> chekcIds = new ArrayList<String>();
		if(this.ids == null || this.ids.size() == 0){//无数据
			return null;
		}
		
		int size = ids.size();
		for(int i = 0; i < size; i++){
			String oid = ids.get(i);
			if(getCheckStatus(oid)){
				chekcIds.add(oid);
			}
		}
		if(chekcIds.size() <= 0){
			chekcIds = null;
		}
		return chekcIds;
	}
	
	
	class ViewHolder{
		CheckBox cb_forpay_item;
		TextView tv_forpay_bizname;
		TextView tv_forpay_orderway;
		TextView tv_forpay_timeper;
		TextView tv_forpay_datefrom;
		TextView tv_forpay_dateto;
		TextView tv_forpay_endpaytime;
	}
}
