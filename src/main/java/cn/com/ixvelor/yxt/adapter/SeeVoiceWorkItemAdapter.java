/*
 * Binds a list of voice work records to list rows, each showing a rank, a date, a title, a score
 * or an unfinished mark, and a play button. Ranks are worked out while rows are bound: each row
 * reads the rank its predecessor wrote into temp1, so equal neighbouring scores share one rank.
 * The play button uses its own label as state. It drives the shared PlayHelper when the audio file
 * named by temp2 exists, and otherwise posts message 800 carrying the record to the handler.
 * Records can be prepended, appended or swapped out, and each change notifies the list.
 */
package cn.com.ixvelor.yxt.adapter;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.audio.PlayHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SeeVoiceWorkItemAdapter extends BaseAdapter {

	private ArrayList<VoiceWork> items;
	private LayoutInflater inflater;
	/**
	 * Kept only for callers through isNeedUpdate and setNeedUpdate; nothing in this class reads
	 * it.
	 */
	private boolean needUpdate = true;

	/**
	 * Player shared by every row; a label is reset to 试听 only while isPlayStop reports it stopped.
	 */
	private PlayHelper ph;
	/**
	 * Directory under which each record's temp2 file name is resolved.
	 */
	private File myRecAudioDir;
	public SeeVoiceWorkItemAdapter(Handler handle, LayoutInflater inflater, PlayHelper ph,
			ArrayList<VoiceWork> items, File myRecAudioDir) {
		// A null list becomes an empty one, so getCount never dereferences null; a non-null list
		// is kept by reference.
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<VoiceWork>();
		}
		this.ph = ph;
		this.myRecAudioDir = myRecAudioDir;
		this.inflater = inflater;
		this.handle = handle;
	}

	/**
	 * Builds a new list with the new records first and the old ones after, so prepended rows get
	 * ranks recomputed on their next binding.
	 */
	public void addItems(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			ArrayList<VoiceWork> bakVoiceWorks = new ArrayList<VoiceWork>();
			bakVoiceWorks.addAll(orationItems);
			bakVoiceWorks.addAll(items);
			this.items = bakVoiceWorks;
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends in place to the current list, which may be the list the caller passed in.
	 */
	public void addItemsForScroll(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			this.items.addAll(orationItems);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Swaps in the caller's list itself; null is ignored and the old list stays.
	 */
	public void replaceItems(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			this.items = orationItems;
			this.notifyDataSetChanged();
		}
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean oneedUpdate) {
		needUpdate = oneedUpdate;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids must be numeric text: null or empty gives 0, and anything else goes to
		// Integer.parseInt, which throws on non-digits.
		String gid = items.get(position).getId();
		int intgid = 0;
		if(gid!=null&&!"".equals(gid))
			intgid =Integer.parseInt(gid);
		return intgid;
	}

	/**
	 * Caches the row's views once per inflated row, stored in the row's tag for reuse.
	 */
	class ViewHolder {
		private TextView tv_efs_rownum;
		private TextView tv0;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private Button bt_play;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_efs1, null);
			holder = new ViewHolder();
			holder.tv_efs_rownum = (TextView) convertView
					.findViewById(R.id.tv_efs_rownum);
			holder.tv0 = (TextView) convertView.findViewById(R.id.tv_efs_date);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.tv_efs_title);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_efs_type);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_efs_score);
			holder.bt_play = (Button) convertView
					.findViewById(R.id.bt_efs_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The type column is hidden in every row.
		holder.tv2.setVisibility(View.GONE);
		final VoiceWork item = items.get(position);
		String score = item.getScore();	
		// Expects the previous record's temp1 to already hold a numeric rank, which binding rows
		// in order from position 0 provides.
		if (position > 0) {
			final VoiceWork itembefore = items.get(position - 1);
			String scorebefore = itembefore.getScore();
			String orderbefore = itembefore.getTemp1();
			// A null scorebefore matches only a null score.
			if (scorebefore == null ? score == null : scorebefore.equals(score)) {
				holder.tv_efs_rownum.setText(orderbefore);
				item.setTemp1(orderbefore);
			} else {
				// Adding 1001 and keeping characters 1 to 3 gives a three-digit, zero-padded next
				// rank, e.g. "007" gives 1008 and then "008"; past 998 it wraps, so "999" gives
				// "000".
				int currectOrder = Integer.parseInt(orderbefore) + 1001;

				String co = (currectOrder + "").substring(1, 4);
				holder.tv_efs_rownum.setText(co);
				item.setTemp1(co);
			}
		} else {
			// The first row always starts the ranking at "001".
			holder.tv_efs_rownum.setText("001");
			item.setTemp1("001");
		}
		items.set(position, item);// 将排序的名次,将明次暂存起来
		String date = item.getDate();
		// The first eight characters are read as four, two and two digits, so "abcdefgh" is shown
		// as "abcd-ef-gh"; shorter or missing text shows the zero placeholder.
		if (date != null && !"".equals(date) && date.length() >= 8) {
			String Y = date.substring(0, 4);
			String M = date.substring(4, 6);
			String D = date.substring(6, 8);
			date = Y + "-" + M + "-" + D;
			holder.tv0.setTextColor(Color.parseColor("#333333"));
		} else {
			date = "0000-00-00";
			holder.tv0.setTextColor(Color.parseColor("#333333"));
		}

		holder.tv0.setText(date);
		String title = item.getTitle();
		if(title==null){
			title = "无";
		}
		holder.tv1.setText(title);
		String completion = item.getCompletion();
		String filename = item.getTemp2();
	    System.out.println("slvitem"+filename);
		// Only completion "1" shows a score with the 分 suffix (null or empty gives "0分") and can
		// enable playback, which also needs a file name longer than four characters.
		if ("1".equals(completion)) {
			if (score == null||score.equals(""))
				score = "0分";
			else
				score = score + "分";
			holder.tv3.setTextColor(Color.parseColor("#333333"));

			if(filename!=null&&filename.length()>4){
				holder.bt_play.setEnabled(true);
			}else{
				holder.bt_play.setEnabled(false);
			}
		} else {// 未完成的作业
			holder.bt_play.setEnabled(false);
			score = "未完成";
			holder.tv3.setTextColor(Color.parseColor("#333333"));
		}
		holder.tv3.setText(score);

		File file0 = null;
		// If the canonical path fails, file stays null and the click handler does nothing.
		try {
			if (filename != null)
				file0 = new File(myRecAudioDir.getCanonicalPath(), filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		final File file = file0;
		
		// A name of exactly four characters leaves the button visible but, per the check above,
		// disabled.
		if(filename==null||filename.length()<4)
			holder.bt_play.setVisibility(View.INVISIBLE);
		else
			holder.bt_play.setVisibility(View.VISIBLE);
		
		// A missing file is labelled 下载; an existing one is relabelled 试听 only when the player is
		// stopped, otherwise a recycled row keeps its previous label.
		if (file != null && !file.exists()) {
			holder.bt_play.setText("下载");
		} else {
			if (file != null && file.isFile()) {
				if (ph.isPlayStop()) {
					holder.bt_play.setText("试听");
				}
			}
		}


		// The button's current text selects the action, so labels must match these literals
		// exactly.
		holder.bt_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Button btv = (Button) v;
				if (file != null && file.isFile()) {
					if ("试听".equals(btv.getText())) {
						// The completion listener resets the label once playback ends by itself.
						ph.init(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								btv.setText("试听");
							}
						});
						ph.startPlay(file);
						btv.setText("停止");
					} else if ("停止".equals(btv.getText())) {
						ph.destory();
						btv.setText("试听");
					} else if ("下载".equals(btv.getText())) {
						btv.setText("试听");
					}
				} else if (file != null && !file.exists()) {// 如果音频文件不存在，就去下
					if ("下载".equals(btv.getText())) {
						btv.setText("试听");
					}
					Message msn = new Message();
					msn.what = 800;
					msn.obj = item;
					handle.sendMessage(msn);
				}
			}
		});
		return convertView;
	}
/**
 * Set in the constructor; it receives the message-800 requests from the play button.
 */
private Handler handle;

}
