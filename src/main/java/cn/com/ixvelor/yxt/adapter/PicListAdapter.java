/*
 * Shows Picture entries as rows with a title, a formatted creation time, a Picasso-loaded
 * thumbnail, like and comment counts, and three edit buttons. Every field goes through fixString
 * first, so null, "", "null" and "undefined" all become "". Image URLs are the base from
 * MobileurlsBiz, read once at construction, plus the fileId and a size parameter. Tapping the
 * thumbnail starts DragActivity with the larger URL. replaceAllItems swaps the backing list and
 * refreshes the view.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixvelor.entity.Picture;
import cn.com.ixvelor.yxt.DragActivity;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.chat.SquaredImageView;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PicListAdapter extends BaseAdapter {
	private ArrayList<Picture> myarrayList;
	protected Activity contactActivity;
	protected LayoutInflater inflater;
	protected Context context;
	private String phpURL;

	public PicListAdapter(Activity con, ArrayList<Picture> cmyarrayList) {
		contactActivity = con;
		// The inflater, Picasso and startActivity all use this application context rather than the
		// Activity itself.
		context = contactActivity.getApplicationContext();
		inflater = LayoutInflater.from(context);
		if (cmyarrayList == null) {
			myarrayList = new ArrayList<Picture>();
		} else {
			myarrayList = cmyarrayList;
		}
		// The base URL is read only here, so later binds and replaceAllItems all reuse this value.
		phpURL = MobileurlsBiz.getMobileurl(context, 103);
	}

	@Override
	public int getCount() {
		return myarrayList.size();
	}

	@Override
	public Picture getItem(int position) {
		return myarrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_w21, null);
			holder = new ViewHolder();
			holder.siv = (SquaredImageView) convertView.findViewById(R.id.iv_pc);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_w21_title);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_w21_time);
			holder.bt1 = (Button) convertView.findViewById(R.id.bt_w21_1);
			holder.bt2 = (Button) convertView.findViewById(R.id.bt_w21_2);
			holder.bt3 = (Button) convertView.findViewById(R.id.bt_w21_3);
			holder.bt4 = (Button) convertView.findViewById(R.id.bt_w21_4);
			holder.bt5 = (Button) convertView.findViewById(R.id.bt_w21_5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Picture pic = myarrayList.get(position);
		// These values are final because the click listener captures fileId; fixString makes sure
		// none is null.
		final String id = fixString(pic.getId());
		final String dirId = fixString(pic.getDirId());
		final String fileId = fixString(pic.getFileId());
		final String fileRemark = fixString(pic.getFileRemark());

		final String sayGoodPersonCount = fixString(pic.getSayGoodPersonCount());
		final String commentUserCount = fixString(pic.getCommentUserCount());
		final String readUserCount = fixString(pic.getReadUserCount());
		final String creatorId = fixString(pic.getCreatorId());
		final String creatorRole = fixString(pic.getCreatorRole());
		final String creatorName = fixString(pic.getCreatorName());
		final String createDate = fixString(pic.getCreateDate());
		final String candelete = fixString(pic.getCandelete());
		final String ismyself = fixString(pic.getIsmyself());

		// For example, creatorName "A", creatorRole "B" and fileRemark "C" give "[A B]C"; empty
		// fields leave only the space and brackets.
		holder.tv1.setText("[" + creatorName + " " + creatorRole + "]"
				+ fileRemark);

		// createDate is read as epoch milliseconds, and -1 marks a failed parse. An empty
		// createDate throws NumberFormatException, so the row shows no time. "0" shows as
		// 1970年01月01日 08时00分, because the formatter uses GMT+8.
		long time = -1;
		try {
			time = Long.parseLong(createDate);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (time != -1)
			holder.tv2.setText(formatter.format(new Date(time)));
		else
			holder.tv2.setText("");

		// For fileId "42" the thumbnail URL is phpURL + "42&Size=Medium".
		if (fileId != null && !fileId.equals("")) {
			String fullURL = phpURL + fileId;
			fullURL = fullURL + "&Size=Medium";
			Picasso.with(context).load(fullURL).into(holder.siv);
			holder.siv.setClickable(true);
			holder.siv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String normalURL = phpURL + fileId;
					normalURL = normalURL + "&Size=Normal";
					// Starting an activity from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK, which is added below. The URL travels as the
					// intent's action.
					Intent it = new Intent(context, DragActivity.class);
					it.setAction(normalURL);
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				}
			});
		} else {
			// Clears the picture a recycled row may still show.
			holder.siv.setImageBitmap(null);
		}

		// A count such as "5" is shown in parentheses after the label; an empty count shows the
		// bare label.
		if (sayGoodPersonCount.length() > 0) {
			holder.bt1.setText(" 赞(" + sayGoodPersonCount + ") ");
		} else {
			holder.bt1.setText(" 赞 ");
		}
		if (commentUserCount.length() > 0) {
			holder.bt2.setText(" 评论(" + commentUserCount + ") ");
		} else {
			holder.bt2.setText(" 评论 ");
		}

		// The edit buttons show when candelete or ismyself is exactly "true" (W21PicList stores
		// both as "true"/"false").
		if ("true".equals(candelete) || "true".equals(ismyself)) {
			holder.bt3.setVisibility(View.VISIBLE);
			holder.bt4.setVisibility(View.VISIBLE);
			holder.bt5.setVisibility(View.VISIBLE);
		} else {
			holder.bt3.setVisibility(View.GONE);
			holder.bt4.setVisibility(View.GONE);
			holder.bt5.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * A null list is ignored and leaves the current rows unchanged; otherwise the given list
	 * itself becomes the backing list.
	 */
	public void replaceAllItems(ArrayList<Picture> aarrayList) {
		if (aarrayList != null) {
			myarrayList = aarrayList;
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		private SquaredImageView siv;
		private TextView tv1, tv2;
		private Button bt1, bt2, bt3, bt4, bt5;
	}

	/**
	 * Returns "" for null, empty, "null" or "undefined", and the input otherwise, so callers can
	 * call length() and equals without null checks.
	 */
	private String fixString(String in) {
		String out = in;
		if (null == in || in.length() == 0 || "null".equals(in)
				|| "undefined".equals(in))
			out = "";
		return out;
	}

	/**
	 * The field initializer runs before the instance initializer below, which sets GMT+8 so the
	 * shown times do not depend on the device's time zone.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
	{
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
	}
}
