/*
 * Shows a teacher's list of leave requests as an expandable list, where each group row summarises
 * one request and its reply state and has exactly one child row with the reason and an actions
 * button. replaceItems keeps the full list in allitems and copies a subset, picked by the selected
 * filter id, into items; both view methods then read items by group position. The child's button
 * opens a ConfirmDialog3 with up to three actions: reply (checkInfo_T), text the gate keeper, or
 * phone the parent. Each action that posts to url3 runs its request on a new thread, and the
 * callbacks return to the UI thread through runOnUiThread to show toasts. Request details are
 * built only when isRule is "1".
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.Receipt;
import cn.com.ixvelor.ui.ConfirmDialog3;
import cn.com.ixvelor.utils.APKHelper;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;
import cn.com.ixvelor.yxt.interfaces.IpostResultCallBack;
import cn.com.ixvelor.yxt.network.PostParamAndGetResult;

import java.util.ArrayList;

public class Receipt_T_Adapter extends BaseExpandableListAdapter {

	private String isRule;// 是否可以查看数据
	private String schoolid;// 学校Id

	private Activity activity;
	private ArrayList<Receipt> items;// 当前显示的请假条
	private ArrayList<Receipt> allitems;// 全部
	private LayoutInflater inflater;
	private boolean needUpdate = true;// 是否刷新

	private String teacherid;// 用户id
	private Handler handler;

	private String url3 = "";

	/**
	 * strings must hold at least three entries: the rule flag, the school id and the teacher id,
	 * in that order. allitems stays null until replaceItems is called with isref true. url3 is
	 * read once here and used as the endpoint for every post this adapter makes.
	 */
	public Receipt_T_Adapter(Activity activity, Context mContext,
			ArrayList<Receipt> items, String[] strings, Handler handler) {

		if (items != null)
			this.items = items;
		else
			this.items = new ArrayList<Receipt>();

		isRule = strings[0];// 是否可以查看数据
		schoolid = strings[1];// 学校Id
		teacherid = strings[2];

		this.activity = activity;

		inflater = LayoutInflater.from(mContext);
		this.handler = handler;

		url3 = MobileurlsBiz.getMobileurl(mContext, 3);
	}

	/**
	 * Only the shown list is emptied; allitems is kept, so a later replaceItems with isref false
	 * filters the old full list again.
	 */
	public void clearItems() {
		this.items = new ArrayList<Receipt>();
		notifyDataSetChanged();
	}

	/**
	 * 替换消息
	 * 
	 * @param orationItems
	 */
	public void replaceItems(ArrayList<Receipt> orationItems, String rule,
			int checkbtid, boolean isref) {
		// With isref false the filter is applied again to the list stored earlier. For example,
		// after a refresh with five requests, two of them with checkType2 "1", a call with
		// rb_receipt_2 and isref false shows just those two.
		this.isRule = rule;

		if (isref)
			this.allitems = orationItems;

		if (allitems != null) {
			this.items = getChildItems(allitems, checkbtid);
			notifyDataSetChanged();
		}

		else {
			// No full list has been stored yet, so nothing is shown whatever the filter is.
			this.items = new ArrayList<Receipt>();
			notifyDataSetChanged();
		}
	}

	/**
	 * 按批复状态筛选（未批复、同意、不同意）
	 */
	private ArrayList<Receipt> getChildItems(ArrayList<Receipt> orationItems,
			int checkbtid) {

		// Items keep their source order, and the source list must not be null. An id that matches
		// none of the three buttons gives an empty list.
		ArrayList<Receipt> ChildItems = new ArrayList<Receipt>();

		// The "not replied" filter tests for empty reply text, while the other two test
		// checkType2, so an item with reply text and any other checkType2 value appears under none
		// of the three.
		if (checkbtid == R.id.rb_receipt_1) {

			for (int i = 0; i < orationItems.size(); i++) {
				Receipt item = orationItems.get(i);

				String content_t = item.getContent_t();

				if (content_t == null || "".equals(content_t)) {
					ChildItems.add(item);
				}
			}

			return ChildItems;

		} else if (checkbtid == R.id.rb_receipt_2) {

			for (int i = 0; i < orationItems.size(); i++) {
				Receipt item = orationItems.get(i);

				String pifu = item.getCheckType2();

				if ("1".equals(pifu)) {

					ChildItems.add(item);
				}
			}

		} else if (checkbtid == R.id.rb_receipt_3) {

			for (int i = 0; i < orationItems.size(); i++) {
				Receipt item = orationItems.get(i);

				String pifu = item.getCheckType2();

				if ("2".equals(pifu)) {

					ChildItems.add(item);
				}
			}
		}

		return ChildItems;

	}

	/**
	 * 是否需要更新
	 * 
	 * @return
	 */
	public boolean isNeedUpdate() {
		// The flag starts true; this class only stores it and hands it back.
		return needUpdate;
	}

	/**
	 * 设置是否需要更新
	 * 
	 * @param oneedUpdate
	 */
	public void setNeedUpdate(boolean oneedUpdate) {
		this.needUpdate = oneedUpdate;
	}

	// Child Methods
	public Receipt getChild(int groupPosition, int childPosition) {
		return null;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup p_parent) {

		// The child is looked up by group position because every group has exactly one child.
		final Receipt rt = items.get(groupPosition);

		if ("1".equals(isRule)) {
			// A new row is inflated on every call; the recycled view passed in is not reused.
			view = inflater.inflate(R.layout.item_qjsublist, null);

			LinearLayout ll_qj_t = (LinearLayout) view
					.findViewById(R.id.ll_qj_t);
			TextView tv_rqcon = (TextView) view.findViewById(R.id.tv_rqcon);
			TextView tv_rqcon2 = (TextView) view.findViewById(R.id.tv_rqcon2);
			Button bt_phone = (Button) view.findViewById(R.id.bt_phone);

			String content = rt.getContent();

			if (content == null || "".equals(content)) {
				content = "暂无";
			}

			String content_t = rt.getContent_t();

			// pifu0 is filled only when there is no reply yet, which enables the dialog's reply
			// action. duanxin0 is filled only when a reply exists and checkType2 is "1", which
			// enables the gate-keeper text.
			String pifu0 = "";
			String duanxin0 = "";

			String check2 = rt.getCheckType2();

			if (content_t != null && !"".equals(content_t)) {

				tv_rqcon2.setVisibility(View.VISIBLE);
				tv_rqcon2.setText("批复：\n" + content_t);

				if ("1".equals(check2)) {
					duanxin0 = "短信门卫";
				}

			} else {
				tv_rqcon2.setVisibility(View.GONE);
				pifu0 = "批 复";
			}

			tv_rqcon.setText("请假原因：\n" + content);

			// Final copies are needed so the anonymous listener below can capture them.
			final String pifu = pifu0;
			final String duanxin = duanxin0;
			bt_phone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final ConfirmDialog3 cd3 = new ConfirmDialog3(activity,
							R.style.MyDialog,
							"'短信门卫'功能会将请假学生信息发送给门卫,让门卫放行", pifu, duanxin,
							"联系家长");

					// An empty pifu means a reply already exists, so no reply handler is attached.
					if (!"".equals(pifu)) {

						cd3.setonYesListener(new ConfirmDialog3.OnYesListener() {
							public void doYes() {
								Receipt_T_Adapter.this
										.checkInfo_T(cd3, rt);
							}
						});
					} else {
						// Passes 8, the same value as View.GONE, to the dialog because there is
						// nothing left to reply to.
						cd3.setContentVisable(8);
					}

					cd3.setonNoListener(new ConfirmDialog3.OnNoListener() {
						public void doNo() {
							// Sends the request id with send set to "1" and the teacher id. A
							// result of "-1" is shown as the parent having withdrawn the request.
							String[] keys = {"id","send","teacherid"};
							String[] vals = {rt.getId(), "1",teacherid};

							PostParamAndGetResult ppagr = new PostParamAndGetResult(
									keys, vals, url3,
									new IpostResultCallBack() {

										@Override
										public void onNetErr() {
											// Callbacks can arrive off the UI thread, and toasts
											// must be shown on it.
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(activity,
															"网络不给力,请重试...QJMW ",
															1).show();
												}
											});
										}

										@Override
										public void onBack_OK(int statusCode,
												String result) {
											
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if("-1".equals(result)){
														Toast.makeText(activity, "家长已撤销请假...",Toast.LENGTH_LONG).show();
													}else{
														Toast.makeText(activity, "短信已发送成功...",Toast.LENGTH_LONG).show();
													}
													
												}
											});
										}

										@Override
										public void onBack_NOT_OK(int statusCode,
												String result) {
											activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(activity,
															"网络不给力,请重试...QJMW "+statusCode,
															1).show();
												}
											});
										}
									});

							// Off the UI thread: Android refuses network calls on it.
							new Thread() {
								public void run() {
									ppagr.getBackData();
								}
							}.start();
						}
					});

					cd3.setonMiddleListener(new ConfirmDialog3.OnMiddleListener() {
						public void doMiddle() {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							// The user id is dialled directly as the phone number.
							intent.setData(Uri.parse("tel:" + rt.getUserid()));
							activity.startActivity(intent);
						}
					});

					cd3.show();
				}
			});
		} else {
			// getChildrenCount still reports 1, so an empty view stands in for the hidden details.
			view = new View(activity);
		}

		return view;
	}

	public int getChildrenCount(int groupPosition) {
		// Always 1, even when isRule is not "1" and the child is an empty view.
		return 1;
	}

	// Group Methods
	public Receipt getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	public int getGroupCount() {
		return items.size();
	}

	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The first inflation caches the row's views in a ViewHolder stored as the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_qj_ex, null);

			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView
			.findViewById(R.id.tv_title);
			holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
			holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
			holder.imicon = (ImageView) convertView
			.findViewById(R.id.iv_icon);
			holder.tv_qj_tips = (TextView) convertView
			.findViewById(R.id.tv_qj_tips);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (isExpanded) {
			
			holder.imicon.setBackgroundResource(R.drawable.weibo_filter_arrow_up);
			
		} else {
			holder.imicon.setBackgroundResource(R.drawable.weibo_filter_arrow_down);
		}
		
		if (!"1".equals(isRule)) {
			// INVISIBLE rather than GONE keeps the arrow's space, so rows line up whether or not
			// details can be opened.
			holder.imicon.setVisibility(View.INVISIBLE);
		} else {
			holder.imicon.setVisibility(View.VISIBLE);
		}
		
		
		Receipt rt = items.get(groupPosition);
		
		String ct1 = rt.getCheckType1(); // 请假
		String name = rt.getRolename();
		String from = rt.getDateFrom();
		// A content3 value of "0" adds a padded NEW marker after the end date. Any other value
		// adds nothing.
		String isread = rt.getContent3().trim();
		
		if("0".equals(isread)){
			isread = "          NEW" ;
		}else{
			isread = "";
		}
		
		String content_t = rt.getContent_t();
		
		// Reply state colours: green for "1" or an unknown value with reply text, blue for "2",
		// and red when there is no reply text.
		if (content_t != null && !"".equals(content_t)) {
			holder.tv_qj_tips.setTextColor(Color.parseColor("#00ff00"));
			
			String pifu = rt.getCheckType2();
			if ("1".equals(pifu)) {
				holder.tv_qj_tips.setText("同意");
			}else if ("2".equals(pifu)) {
				holder.tv_qj_tips.setTextColor(Color.parseColor("#0000ff"));
				holder.tv_qj_tips.setText("不同意");
			} else{
				holder.tv_qj_tips.setText("已批复");
			}
		} else {
			holder.tv_qj_tips.setTextColor(Color.parseColor("#ff0000"));
			holder.tv_qj_tips.setText("未批复");
		}
		
		String to = rt.getDateTo();
		
		holder.tv_title.setText("[" + ct1 + "]" + name);
		holder.tv_from.setText(from + "开始");
		holder.tv_to.setText(to + "结束" + isread);
		
		
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Holds one group row's views so getGroupView can rebind them without looking them up again.
	 */
	class ViewHolder {

		private TextView tv_title;
		private TextView tv_from;
		private TextView tv_to;
		private ImageView imicon;
		private TextView tv_qj_tips;
	}

	private void checkInfo_T(final ConfirmDialog3 cd3, final Receipt rt) {
		// An empty message from the dialog's check means its input is acceptable. Otherwise the
		// message is shown as a toast and nothing is posted.
		String backmsgPage3 = cd3.checkInfoThree();

		String backmsgALL = backmsgPage3;

		if (backmsgALL.length() == 0) {
			String id = rt.getId();
			String check = cd3.getCheckType();

			// Posts the request id, the chosen check type, the reply text and the teacher id to
			// url3.
			String[] keys = { "id", "check", "content", "teacherid" };
			String[] vals = { id, check, cd3.getContent_t(), teacherid };
			
			PostParamAndGetResult ppagr = new PostParamAndGetResult(keys, vals,
					url3, new IpostResultCallBack() {

						@Override
						public void onNetErr() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity.getBaseContext(),
											"网络不给力，请重试...QJPF ", Toast.LENGTH_LONG).show();
								}
							});
						}

						@Override
						public void onBack_OK(int statusCode, String result) {
							if("-1".equals(result)){
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(activity	.getBaseContext(), 
												"请假已被撤销...",Toast.LENGTH_LONG).show();
									}
								});
								
							}else{
									// On success the dialog closes and message 999 goes to the
									// handler passed to the constructor, which lets the owner
									// reload the list. The list itself is not changed here.
									cd3.cancel();
									handler.sendEmptyMessage(999);
								
							}
							
						}

						@Override
						public void onBack_NOT_OK(int statusCode, String result) {
							// The server's body is logged, and the toast shows the status code
							// together with that body.
							APKHelper.PrintDebug(""+result);
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity.getBaseContext(),
											"网络不给力，请重试...QJPF "+statusCode+result, Toast.LENGTH_LONG)
											.show();
								}
							});

						}
					});
			// Off the UI thread: Android refuses network calls on it.
			new Thread() {
				public void run() {
					ppagr.getBackData();
				}
			}.start();
		} else {
			Toast.makeText(activity.getBaseContext(), backmsgALL, Toast.LENGTH_LONG).show();
		}
	}

}
