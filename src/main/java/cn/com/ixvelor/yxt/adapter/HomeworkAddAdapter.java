/*
 * Shows the parts of a homework being composed in a list. Each part is a map whose "what" value
 * selects text (1), image (2) or voice (3), and whose "msg" value holds the text or the Bitmap.
 * getView inflates a row only when no recycled view is offered, keeps its child views in a
 * HomeworkAddHolder stored as the row's tag, and then shows only the widgets for that kind of
 * part. Taps on the delete icon, the voice bar and the image all go to one OnOkListener set
 * through setOkListener. A separate list of selected indices is kept by value for callers.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.yxt.R;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * Description:适配器
 *
 */
public class HomeworkAddAdapter extends BaseAdapter implements IPhotoLoaderDealer {

	protected Context context;
	protected Activity contactActivity;

	/** 布局填充器 */
	protected LayoutInflater inflater;
	/** 被选中的下标 **/
	protected ArrayList<Integer> selectedIndex;
	// 集合
	private ArrayList<HashMap<String,Object>> myarrayList;

	public HomeworkAddAdapter(Activity activity, ArrayList<HashMap<String,Object>> myarrayList) {
		this.contactActivity = activity;
		this.context = contactActivity.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.myarrayList = myarrayList;
		this.selectedIndex = new ArrayList<Integer>();

	}

	/**
	 * Duplicates are allowed, so an index added twice needs two removals before contains returns
	 * false.
	 */
	public void addSelectedIndex(int condition) {
		this.selectedIndex.add(condition);
	}

	/**
	 * 移除被选中的下标
	 */
	public void removeSelectedIndex(int condition) {
		// Boxing with Integer.valueOf makes this call ArrayList.remove(Object), which removes the
		// first element equal to the index; passing the int directly would remove by list position
		// instead.
		this.selectedIndex.remove(Integer.valueOf(condition));
	}

	/**
	 * 判断此下标是否被选中。
	 */
	public boolean contains(int condition) {
		return this.selectedIndex.contains(Integer.valueOf(condition));
	}

	public ArrayList<Integer> getSelectedIndex() {
		// Returns the adapter's own list, so changes made by the caller change the adapter's
		// selection.
		return this.selectedIndex;
	}

	public int getCount() {
		return myarrayList.size();
	}

	public Object getItem(int position) {
		return myarrayList.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeworkAddHolder holder;
		
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// comes from the tag, so findViewById is not repeated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w52_listview, null);
			holder = new HomeworkAddHolder();
			holder.voiceLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_record_play);
			holder.voiceImageView = (ImageView) convertView.findViewById(R.id.iv_record);
			holder.contentTextView = (TextView) convertView.findViewById(R.id.tv_work_content);
			holder.photoImageView = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_work_record_time);
			holder.deleteImageView=(ImageView) convertView.findViewById(R.id.iv_delete);

			convertView.setTag(holder);
		} else {
			holder = (HomeworkAddHolder) convertView.getTag();
		}
		
		HashMap<String,Object> map = myarrayList.get(position);
		// 1:文字 2:图片 3:语音
		int what = (Integer) map.get("what");
		switch (what) {
		case 1:
			String text = map.get("msg").toString();
			holder.photoImageView.setVisibility(View.GONE);
			holder.voiceLinearLayout.setVisibility(View.GONE);
			
			holder.contentTextView.setVisibility(View.VISIBLE);
			holder.contentTextView.setText(text);
			holder.deleteImageView.setVisibility(View.VISIBLE);
			break;
		case 2:
			Bitmap bmp = (Bitmap) map.get("msg");
			holder.contentTextView.setVisibility(View.GONE);
			holder.voiceLinearLayout.setVisibility(View.GONE);
			
			holder.photoImageView.setVisibility(View.VISIBLE);
			holder.photoImageView.setImageBitmap(bmp);
			holder.deleteImageView.setVisibility(View.VISIBLE);
			
			break;
		// Voice rows show only the voice bar and the delete icon; nothing from "msg" is read for
		// them.
		case 3:
			holder.voiceLinearLayout.setVisibility(View.VISIBLE);
			holder.contentTextView.setVisibility(View.GONE);
			holder.photoImageView.setVisibility(View.GONE);
			holder.deleteImageView.setVisibility(View.VISIBLE);

		default:
			break;
		}
		
		//为ImageView添加点击事件
		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Listeners are set again on every bind because rows are recycled, so the captured
				// final position is always the row being bound now.
				doOk(position);
			}
		});
		
		holder.voiceLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doVoice();
				
			}
		});
		
		holder.photoImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImage();
				
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Receives all three kinds of tap; it stays null until setOkListener is called, and the
	  * forwarding methods below skip the call while it is null.
	  */
	 private OnOkListener onOkListener;   //声明Listener对象

	    public  interface OnOkListener{    
	    	void doOk(int position);
	    	void doVoice();       
	    	void doImage();  
	    }  
	    
	    public void setOkListener(OnOkListener okListener) {    
	        this.onOkListener = okListener;    
	    }
	    
	    private void doOk(int position) {    
	        if (onOkListener != null) {          
	        	onOkListener.doOk(position);    
	        }    
	    }
	    
	    private void doVoice() {    
	        if (onOkListener != null) {          
	        	onOkListener.doVoice();    
	        }    
	    }
	    
	    private void doImage() {    
	        if (onOkListener != null) {          
	        	onOkListener.doImage();    
	        }    
	    }

	/**
	 * Photo loader callbacks required by IPhotoLoaderDealer; they take no action.
	 */
	public void loadPhotoSuccess(ImageView imageView, String url) {

	}

	public void loadPhotoFailButLoadDefault(ImageView imageView, String url, String localUrl, String filename) {

	}

	public void loadPhotoFail(ImageView imageView, String url, String localUrl, String filename) {

	}

}
