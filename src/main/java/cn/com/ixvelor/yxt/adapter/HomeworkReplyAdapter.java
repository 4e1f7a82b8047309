/*
 * Shows homework replies as chat-style rows. Each reply goes on the left or the right, depending
 * on whether its sender type names a teacher and whether the viewer is a teacher. Each row is
 * inflated once and its views are cached in a HomeworkReplysHolder tag. Binding then hides the
 * unused side and shows the text, voice and picture blocks according to what the reply carries.
 * Pictures load through PhotoLoader from a URL built from a prefix, read once in the constructor,
 * plus the picture file id. Taps on voice bars and pictures on either side report the row position
 * to an optional OnOkListener. A list of selected indices is kept by value, as in the add adapter.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evdevan.android.homework.model.AndroidBeanHomeworkReply;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.file.IPhotoLoaderDealer;
import com.talsabex.android.topssdk.file.PhotoLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * <p>
 * Description:适配器
 *
 */
public class HomeworkReplyAdapter extends BaseAdapter implements IPhotoLoaderDealer {

	protected Context context;
	protected Activity contactActivity;

	/** 布局填充器 */
	protected LayoutInflater inflater;
	/** 被选中的下标 **/
	protected ArrayList<Integer> selectedIndex;
	// 集合
	private ArrayList<AndroidBeanHomeworkReply> myarrayList;
	/**
	 * Two-digit year with hours and minutes, used for each reply's send time.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");

	/**
	 * Fixed at construction; getView uses it to decide which side a teacher's reply is drawn on.
	 */
	private boolean isTeacher=false;
	/**
	 * Each picture URL is this prefix followed by the picture file's id.
	 */
	private String phpurl;

	/**
	 * Passed unchanged to PhotoLoader as the fallback resource for reply pictures.
	 */
	private int defaultPicResourceId = -1;
	
	public HomeworkReplyAdapter(Activity activity, ArrayList<AndroidBeanHomeworkReply> myarrayList,boolean isTeacher) {
		this.contactActivity = activity;
		this.context = contactActivity.getApplicationContext();
		this.inflater = LayoutInflater.from(context);
		this.myarrayList = myarrayList;
		this.selectedIndex = new ArrayList<Integer>();
		this.isTeacher=isTeacher;
		// 图片地址前缀
		phpurl = MobileurlsBiz.getMobileurl(context, 103); 
	}

	public void addSelectedIndex(int condition) {
		this.selectedIndex.add(condition);
	}

	/**
	 * 移除被选中的下标
	 */
	public void removeSelectedIndex(int condition) {
		// Integer.valueOf selects remove(Object), so the call removes the first element equal to
		// the index, not the element at that position.
		this.selectedIndex.remove(Integer.valueOf(condition));
	}

	/**
	 * 判断此下标是否被选中。
	 */
	public boolean contains(int condition) {
		return this.selectedIndex.contains(Integer.valueOf(condition));
	}

	public ArrayList<Integer> getSelectedIndex() {
		// Returns the adapter's own list, so changes made by the caller change the selection.
		return this.selectedIndex;
	}

	public int getCount() {
		return myarrayList.size();
	}

	public Object getItem(int position) {
		return myarrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeworkReplysHolder holder;
		
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// comes from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w55_detail, null);
			holder = new HomeworkReplysHolder();
			holder.time =  (TextView) convertView.findViewById(R.id.tv_addTime);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.ll_left);
			holder.leftLayoutContent = (LinearLayout) convertView.findViewById(R.id.ll_left_content);
			holder.leftLayoutVoice = (LinearLayout) convertView.findViewById(R.id.ll_left_voice);
			holder.leftLayoutPhoto = (LinearLayout) convertView.findViewById(R.id.ll_left_photo);
			holder.leftFaceContent = (ImageView) convertView.findViewById(R.id.iv_left_face1);
			holder.leftFaceVoice = (ImageView) convertView.findViewById(R.id.iv_left_face2);
			holder.leftFacePhoto = (ImageView) convertView.findViewById(R.id.iv_left_face3);
			holder.leftContent = (TextView) convertView.findViewById(R.id.tv_left_content);
			holder.leftVoice = (LinearLayout) convertView.findViewById(R.id.ll_left_play);
			holder.leftPhoto = (ImageView) convertView.findViewById(R.id.iv_left_image);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.ll_right);
			holder.rightLayoutContent = (LinearLayout) convertView.findViewById(R.id.ll_right_content);
			holder.rightLayoutVoice = (LinearLayout) convertView.findViewById(R.id.ll_right_voice);
			holder.rightLayoutPhoto = (LinearLayout) convertView.findViewById(R.id.ll_right_photo);
			holder.rightFaceContent = (ImageView) convertView.findViewById(R.id.iv_right_face1);
			holder.rightFaceVoice = (ImageView) convertView.findViewById(R.id.iv_right_face2);
			holder.rightFacePhoto = (ImageView) convertView.findViewById(R.id.iv_right_face3);
			holder.rightContent = (TextView) convertView.findViewById(R.id.tv_right_content);
			holder.rightVoice = (LinearLayout) convertView.findViewById(R.id.ll_right_play);
			holder.rightPhoto = (ImageView) convertView.findViewById(R.id.iv_right_image);
			convertView.setTag(holder);
		} else {
			holder = (HomeworkReplysHolder) convertView.getTag();
		}
		
		AndroidBeanHomeworkReply replybean = myarrayList.get(position);
		String type = replybean.getSendUserType();
		//发送时间
		if (replybean.getSendTime() != null) {
			// The time text is set only when the reply has a send time.
			holder.time.setText(sdf.format(replybean.getSendTime()));
		}
		
		// Teacher viewers see teacher replies on the right and all others on the left. A sender
		// type counts as a teacher when it contains either teacher word; a null type counts as not
		// a teacher.
		if(isTeacher==true){
			//老师端：老师在右边，用户在左边
			if ((type != null) && (type.contains("教师") || type.contains("老师"))) {
				// Each branch hides the opposite side, because a recycled row may have shown it
				// before.
				holder.leftLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				
				// getReplyContent must not be null; an empty string hides the text block.
				if (!replybean.getReplyContent().equals("")) {
					holder.rightLayoutContent.setVisibility(View.VISIBLE);
					holder.rightContent.setText(replybean.getReplyContent());
				}else{
					holder.rightLayoutContent.setVisibility(View.GONE);
				}
				// The voice block shows whenever music files are attached; nothing about the file
				// itself is bound here.
				if (replybean.getMusicFiles()!=null) {
					holder.rightLayoutVoice.setVisibility(View.VISIBLE);
				}else{
					holder.rightLayoutVoice.setVisibility(View.GONE);
				}
				if (replybean.getPicFiles()!=null) {
					holder.rightLayoutPhoto.setVisibility(View.VISIBLE);
					// The picture URL is the prefix plus the picture file id, loaded into the
					// photo view with this adapter as the callback receiver.
					String imgUrl = phpurl + replybean.getPicFiles().getId();
					PhotoLoader.loadHttpImage(holder.rightPhoto, imgUrl, null, defaultPicResourceId, context, this, null, contactActivity);
				}else{
					holder.rightLayoutPhoto.setVisibility(View.GONE);
				}
			}else{
				// Non-teacher replies for a teacher viewer use the same logic on the left-side
				// views.
				holder.rightLayout.setVisibility(View.GONE);
				holder.leftLayout.setVisibility(View.VISIBLE);
				
				//学生
				if (!replybean.getReplyContent().equals("")) {
					holder.leftLayoutContent.setVisibility(View.VISIBLE);
					holder.leftContent.setText(replybean.getReplyContent());
				}else{
					holder.leftLayoutContent.setVisibility(View.GONE);
				}
				if (replybean.getMusicFiles()!=null) {
					holder.leftLayoutVoice.setVisibility(View.VISIBLE);
				}else{
					holder.leftLayoutVoice.setVisibility(View.GONE);
				}
				if (replybean.getPicFiles()!=null) {
					holder.leftLayoutPhoto.setVisibility(View.VISIBLE);
					String imgUrl = phpurl + replybean.getPicFiles().getId();
					PhotoLoader.loadHttpImage(holder.leftPhoto, imgUrl, null, defaultPicResourceId, context, this, null, contactActivity);
				}else{
					holder.leftLayoutPhoto.setVisibility(View.GONE);
				}
			}
		}else{
			//左边老师，右边用户
			if ((type != null) && (type.contains("教师") || type.contains("老师"))) {
				// Student viewers get the mirror layout: teacher replies on the left, all others
				// on the right.
				holder.rightLayout.setVisibility(View.GONE);
				holder.leftLayout.setVisibility(View.VISIBLE);
				
				//老师
				if (!replybean.getReplyContent().equals("")) {
					holder.leftLayoutContent.setVisibility(View.VISIBLE);
					holder.leftContent.setText(replybean.getReplyContent());
				}else{
					holder.leftLayoutContent.setVisibility(View.GONE);
				}
				if (replybean.getMusicFiles()!=null) {
					holder.leftLayoutVoice.setVisibility(View.VISIBLE);
				}else{
					holder.leftLayoutVoice.setVisibility(View.GONE);
				}
				if (replybean.getPicFiles()!=null) {
					holder.leftLayoutPhoto.setVisibility(View.VISIBLE);
					String imgUrl = phpurl + replybean.getPicFiles().getId();
					PhotoLoader.loadHttpImage(holder.leftPhoto, imgUrl, null, defaultPicResourceId, context, this, null, contactActivity);
				}else{
					holder.leftLayoutPhoto.setVisibility(View.GONE);
				}
				
			}else{
				holder.leftLayout.setVisibility(View.GONE);
				holder.rightLayout.setVisibility(View.VISIBLE);
				
				//用户
				if (!replybean.getReplyContent().equals("")) {
					holder.rightLayoutContent.setVisibility(View.VISIBLE);
					holder.rightContent.setText(replybean.getReplyContent());

				}else{
					holder.rightLayoutContent.setVisibility(View.GONE);
				}
				if (replybean.getMusicFiles()!=null) {
					holder.rightLayoutVoice.setVisibility(View.VISIBLE);
				}else{
					holder.rightLayoutVoice.setVisibility(View.GONE);
				}
				if (replybean.getPicFiles()!=null) {
					holder.rightLayoutPhoto.setVisibility(View.VISIBLE);
					String imgUrl = phpurl + replybean.getPicFiles().getId();
					PhotoLoader.loadHttpImage(holder.rightPhoto, imgUrl, null, defaultPicResourceId, context, this, null, contactActivity);
				}else{
					holder.rightLayoutPhoto.setVisibility(View.GONE);
				}
			}
		}

		//为语音和图片添加点击事件
		holder.leftVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both sides get listeners on every bind, so whichever side is visible reports
				// this row's current position.
				doVoice(position);
			}
		});
		holder.rightVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doVoice(position);
			}
		});
		
		holder.leftPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImage(position);
				
			}
		});
		
		holder.rightPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImage(position);
				
			}
		});
		
		return convertView;
	}
	
	 /**
	  * Receives voice and picture taps; while it is null, taps are ignored.
	  */
	 private OnOkListener onOkListener;   //声明Listener对象

	    public  interface OnOkListener{       
	    	void doVoice(int position);       
	    	void doImage(int position);  
	    }  
	    
	    public void setOkListener(OnOkListener okListener) {    
	        this.onOkListener = okListener;    
	    }
	    
	    private void doVoice(int position) {    
	        if (onOkListener != null) {          
	        	onOkListener.doVoice(position);    
	        }    
	    }
	    
	    private void doImage(int position) {    
	        if (onOkListener != null) {          
	        	onOkListener.doImage(position);    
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
