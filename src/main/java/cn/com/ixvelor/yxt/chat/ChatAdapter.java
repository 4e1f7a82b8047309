/*
 * Backs a list of chat contacts by keeping every loaded contact in a map keyed by id, with two id
 * lists that set order: all loaded ids and the ids currently shown. addAllItems merges each new
 * batch into both, while the search methods and replaceItemsByTeacherSearch only swap which ids
 * are shown, and each ends by refreshing the list. Tapping a row in addable mode toggles an inline
 * contact panel for that one row, tracked by a shared id and status pair. From the panel,
 * showDialog builds a dialog of up to three numbers, each starting a direct phone call.
 */
package cn.com.ixvelor.yxt.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isAddable = false;
	/**
	 * Every loaded contact by id; getView and getItem look rows up here through showIds, so each
	 * id in showIds needs an entry.
	 */
	private HashMap<String, ChatOne> items;
	private LayoutInflater inflater;
	private String keyWord;
	private Dialog oDiaLog;
	/**
	 * childIds holds all loaded ids in display order; showIds holds the ids actually listed, and
	 * outside a search it is the same list object as childIds.
	 */
	private ArrayList<String> childIds, showIds;
	// 对联系方式的按钮
	private String clickedButtonId;
	/**
	 * Paired with clickedButtonId: 1 means that row's contact panel is open, -1 means it is
	 * closed.
	 */
	private int showStatus;
	/**
	 * Maps the first three digits of an 11-character number to a carrier label shown beside the
	 * number in the call dialog.
	 */
	private HashMap<String, String> mobilenames;
	public ChatAdapter() {
	}

	/**
	 * Every collection is created here, so the no-argument constructor leaves the adapter without
	 * an inflater or lists.
	 */
	public ChatAdapter(boolean isShowAddable, Context context) {
		this.isAddable = isShowAddable;
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		items = new HashMap<String, ChatOne>();
		showIds = new ArrayList<String>();
		childIds = new ArrayList<String>();
		clickedButtonId = null;
		showStatus = -1;
		mobilenames=new HashMap<String, String>();
		mobilenames.put("134", "移动");
		mobilenames.put("135", "移动");
		mobilenames.put("136", "移动");
		mobilenames.put("137", "移动");
		mobilenames.put("138", "移动");
		mobilenames.put("139", "移动");
		mobilenames.put("147", "移动");
		mobilenames.put("150", "移动");
		mobilenames.put("151", "移动");
		mobilenames.put("152", "移动");
		mobilenames.put("157", "移动");
		mobilenames.put("158", "移动");
		mobilenames.put("159", "移动");
		mobilenames.put("182", "移动");
		mobilenames.put("183", "移动");
		mobilenames.put("184", "移动");
		mobilenames.put("187", "移动");
		mobilenames.put("188", "移动");
		mobilenames.put("178", "移动");
		
		
		mobilenames.put("130", "联通");
		mobilenames.put("131", "联通");
		mobilenames.put("132", "联通");
		mobilenames.put("155", "联通");
		mobilenames.put("156", "联通");
		mobilenames.put("185", "联通");
		mobilenames.put("186", "联通");
		
		mobilenames.put("133", "电信");
		mobilenames.put("153", "电信");
		mobilenames.put("180", "电信");
		mobilenames.put("181", "电信");
		mobilenames.put("189", "电信");
		mobilenames.put("177", "电信");
		mobilenames.put("170", "虚拟");
	}

	/**
	 * Caches one row's child views in the row's tag, so findViewById runs only when a row view is
	 * first inflated.
	 */
	class ViewHolder {
		private RelativeLayout rl_chat_main;
		private ImageView iv_chat_person_icon, iv_chat_show_tips, iv_chat_ro;
		private TextView tv_chat_name, tv_chat_shortmsg, tv_chat_time;
		private LinearLayout ll_chat_show_com, chat_call_left,
				chat_call_right;
	}

	@Override
	public int getCount() {
		return showIds.size();
	}

	@Override
	public ChatOne getItem(int position) {
		// Position indexes showIds, the filtered order, and the id is then resolved through items.
		return items.get(showIds.get(position));
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_chat, null);
			holder = new ViewHolder();
			holder.rl_chat_main = (RelativeLayout) convertView
					.findViewById(R.id.rl_chat_main);
			holder.iv_chat_person_icon = (ImageView) convertView
					.findViewById(R.id.iv_chat_person_icon);
			holder.iv_chat_person_icon
					.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.iv_chat_ro = (ImageView) convertView
					.findViewById(R.id.iv_chat_ro);
			holder.tv_chat_name = (TextView) convertView
					.findViewById(R.id.tv_chat_name);
			holder.tv_chat_shortmsg = (TextView) convertView
					.findViewById(R.id.tv_chat_shortmsg);
			holder.tv_chat_time = (TextView) convertView
					.findViewById(R.id.tv_chat_time);
			holder.ll_chat_show_com = (LinearLayout) convertView
					.findViewById(R.id.ll_chat_show_com);
			// 左侧为详细信息
			holder.chat_call_left = (LinearLayout) convertView
					.findViewById(R.id.chat_call_left);
			// 右侧为联系家长
			holder.chat_call_right = (LinearLayout) convertView
					.findViewById(R.id.chat_call_right);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled row views keep the last row's state, so every branch below sets background,
		// visibility and listeners again rather than relying on defaults.
		final ChatOne item = items.get(showIds.get(position));
		final String id = item.getId();
		// Concatenating with "" turns a null name, role or time into the text "null" instead of
		// failing.
		String name = item.getChatfromname() + "";
		String role = item.getRoletype() + "";
		String time = item.getShowsendtime() + "";
		String lessontype = (item.getLessontype() == null ? "" : item
				.getLessontype());
		// 显示layout联系方式
		if (clickedButtonId != null && clickedButtonId.equals(id)
				&& showStatus == 1) {
			// The panel is open only for the row whose id matches clickedButtonId while showStatus
			// is 1; every other row gets the white background and a hidden panel.
			holder.rl_chat_main.setBackgroundColor(Color.parseColor("#f5f3f4"));
			holder.ll_chat_show_com.setVisibility(View.VISIBLE);
		} else {
			holder.rl_chat_main.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.ll_chat_show_com.setVisibility(View.GONE);
		}

		// Only a role of exactly "班" shows the badge; any other value hides it, so a recycled row
		// never keeps an old badge.
		if ("班".equals(role)) {
			holder.iv_chat_ro.setBackgroundResource(R.drawable.ban);
			holder.iv_chat_ro.setVisibility(View.VISIBLE);
		} else {
			holder.iv_chat_ro.setVisibility(View.GONE);
		}
		holder.tv_chat_name.setText(name);
		holder.tv_chat_shortmsg.setText(lessontype);
		holder.tv_chat_time.setText(time);
		// INVISIBLE keeps the time view's space in the layout while hiding the text set just
		// above.
		holder.tv_chat_time.setVisibility(View.INVISIBLE);
		// Listeners are set again on each bind so their closures capture this row's id and item
		// instead of those of the row the view last showed.
		if (isAddable) {
			holder.rl_chat_main.setOnClickListener(new OnClickListener() {// 显示联系详细电话
						@Override
						public void onClick(View v) {
							// Toggle rule: tapping a new row opens it (status 1), tapping the open
							// row flips status, and tapping a closed row opens it again. Example:
							// tap A gives (A, 1); tap A gives (A, -1); tap B gives (B, 1). The
							// full refresh then redraws every row, closing any other open panel.
							if (clickedButtonId == null) {
								clickedButtonId = id;
								showStatus = 1;
							} else {
								if (clickedButtonId.equals(id)) {
									clickedButtonId = id;
									showStatus = showStatus
											* (-1);
								} else {
									clickedButtonId = id;
									showStatus = 1;
								}
							}
							notifyDataSetChanged();

						}
					});
			// Closes the panel by setting status -1 for this id before showing the toast.
			holder.chat_call_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedButtonId = id;
					showStatus = -1;
					notifyDataSetChanged();
					Toast.makeText(mContext, "正在努力研发中，敬请期待...",
							Toast.LENGTH_LONG).show();
				}
			});
			// Closes the panel first, then opens the number dialog for the captured item; the
			// refresh redraws the row without its panel.
			holder.chat_call_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickedButtonId = id;
					showStatus = -1;
					showDialog(item);
					notifyDataSetChanged();
				}
			});
		} else {
			// In non-addable mode the panel is always hidden and tapping a row only shows a toast.
			holder.ll_chat_show_com.setVisibility(View.GONE);
			holder.rl_chat_main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(mContext, "正在努力研发中，敬请期待...",
							Toast.LENGTH_LONG).show();

				}
			});
		}
		return convertView;
	}

	/**
	 * 加载
	 * 
	 * @param additems
	 *            新的item
	 */
	public void addAllItems(HashMap<String, ChatOne> additems,
			ArrayList<String> showIds, ArrayList<String> delIds,
			boolean isChangedClasss) {
		// An empty batch changes nothing unless the class changed, in which case the map and both
		// id lists are replaced with empty ones and the list refreshes.
		if (this.items == null || showIds == null || showIds.size() == 0) {
			// 请求的数据是空
			if (isChangedClasss) {
				this.items = new HashMap<String, ChatOne>();
				this.childIds = new ArrayList<String>();
				this.showIds = this.childIds;
				notifyDataSetChanged();
			}
			return;
		}
		// 切换班级后
		if (isChangedClasss) {
			// A class change drops the old map and old ids, so the merge below starts from only
			// the incoming batch.
			this.items = new HashMap<String, ChatOne>();
			this.childIds = null;
		}
		// Incoming ids are removed from the old order and added back at the end, and delIds are
		// dropped. Example: childIds [a,b,c], showIds [b,d], delIds [a] gives [c] here and [c,b,d]
		// after the addAll below.
		if (this.childIds != null && this.childIds.size() != 0) {
			// 先合并老的和新的ids
			this.childIds.removeAll(showIds);
			if (delIds != null && delIds.size() > 0) {
				int size = delIds.size();
				for (int i = 0; i < size; i++) {
					this.childIds.remove(delIds.get(i));
				}
			}
		} else {
			this.childIds = new ArrayList<String>();
		}

		// Rebuilds the map from the surviving old ids plus the incoming ids, so items of deleted
		// ids leave the map. Null ids are skipped, and an incoming id gets an entry only if
		// additems has one for it.
		HashMap<String, ChatOne> newItems = new HashMap<String, ChatOne>();
		for (int i = 0; i < this.childIds.size(); i++) {
			String cid = this.childIds.get(i);
			if (cid != null) {
				ChatOne oldco = this.items.get(cid);
				if (oldco != null) {
					newItems.put(cid, oldco);
				}
			}
		}

		// Runs after the old items are copied, so an id present in both keeps the newer ChatOne
		// from additems.
		for (int i = 0; i < showIds.size(); i++) {
			String cid = showIds.get(i);
			if (cid != null) {
				ChatOne newco = additems.get(cid);
				if (newco != null) {
					newItems.put(cid, newco);
				}
			}
		}

		// Appending after the merge keeps childIds in step with the order of the map that was just
		// built.
		this.childIds.addAll(showIds);
		this.items = newItems;
		// 搜索时
		if (this.keyWord != null && !"".equals(this.keyWord.trim())) {
			// While a keyword is set, the new batch is filtered with the same rule as
			// notifyDataSearch, so newly loaded contacts follow the active search.
			if (this.childIds != null) {
				this.showIds.clear();
				for (int i = 0; i < this.childIds.size(); i++) {
					ChatOne co = this.items.get(this.childIds.get(i));
					String chatName = co.getChatfromname();
					if (chatName != null && !"".equals(chatName)
							&& !"null".equals(chatName)) {
						if (chatName.contains(this.keyWord)) {
							this.showIds.add(co.getId());
						}
					}
				}
			}
		} else {
			// Without a keyword, showIds is made the same list as childIds again.
			this.showIds = this.childIds;
		}
		notifyDataSetChanged();
	}

	/**
	 * 显示联系方式
	 * 
	 * @param mChatOne
	 */
	private void showDialog(final ChatOne mChatOne) {
		// Fixed slot order: index 0 is the mobile number, 1 the second mobile number, and 2 the
		// short number; each dialog button always dials its own slot.
		final String com[] = new String[] { mChatOne.getMobile(),
				mChatOne.getMobile1(), mChatOne.getShortnum() };
		System.out.println(mChatOne.getMobile() + "_" + mChatOne.getMobile1()
				+ "_" + mChatOne.getShortnum());
		// size counts missing entries (null or empty), so 0 means all three exist and 3 means
		// none.
		int size = 0;
		for (int i = 0; i < com.length; i++)
			if (com[i] == null || "".equals(com[i]))
				size++;
		// With no number at all the dialog is not built and a toast is shown instead.
		if (size == 3) {
			Toast.makeText(mContext, "暂无联系方式", Toast.LENGTH_LONG).show();
			return;
		}
		// The field keeps the most recent dialog so the cancel listener below can dismiss it.
		oDiaLog = new Dialog(mContext, R.style.MyDialogCall);
		oDiaLog.setContentView(R.layout.dialog_chat_call_layout);
		// 上中下及取消按钮
		Button negativeButton_top = (Button) oDiaLog
				.findViewById(R.id.negativeButton_top);
		View negativeButton_middle_line = oDiaLog
				.findViewById(R.id.v_negativeButton_middle_line);
		Button negativeButton_middle = (Button) oDiaLog
				.findViewById(R.id.negativeButton_middle);
		View negativeButton_bottom_line = oDiaLog
				.findViewById(R.id.v_negativeButton_bottom_line);
		Button negativeButton_bottom = (Button) oDiaLog
				.findViewById(R.id.negativeButton_bottom);
		Button negativeButton_cancel = (Button) oDiaLog
				.findViewById(R.id.negativeButton_cancel);
		// All three present: top, middle and bottom buttons each use their own background shape,
		// and both separator lines are visible.
		if (size == 0) {// 全有
			negativeButton_top
					.setBackgroundResource(R.drawable.dialog_top_bg);
			negativeButton_middle
					.setBackgroundResource(R.drawable.dialog_middle_bg);
			negativeButton_bottom
					.setBackgroundResource(R.drawable.dialog_bottom_bg);
			negativeButton_top.setText(getMoblieServiceName(com[0]));
			negativeButton_middle.setText(getMoblieServiceName(com[1]));
			negativeButton_bottom.setText("短号  " + com[2]);
			negativeButton_top.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + com[0]));
					mContext.startActivity(intent);
				}
			});
			negativeButton_middle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + com[1]));
					mContext.startActivity(intent);
				}
			});
			negativeButton_bottom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + com[2]));
					mContext.startActivity(intent);
				}
			});
			negativeButton_top.setVisibility(View.VISIBLE);
			negativeButton_middle_line.setVisibility(View.VISIBLE);
			negativeButton_middle.setVisibility(View.VISIBLE);
			negativeButton_bottom_line.setVisibility(View.VISIBLE);
			negativeButton_bottom.setVisibility(View.VISIBLE);
		} else if (size == 1) {// 有两个
			// One slot missing: the first visible button gets the top background and the last the
			// bottom background, so the two shown buttons read as one group; the separator next to
			// the hidden button becomes INVISIBLE and that button becomes GONE.
			if (com[0] != null && !"".equals(com[0])) {// 有mobile
				if (com[1] != null && !"".equals(com[1])) {// 有mobile和mobile1
					if (com[2] == null || "".equals(com[2])) {// 没有短号
						negativeButton_top
								.setBackgroundResource(R.drawable.dialog_top_bg);
						negativeButton_middle
								.setBackgroundResource(R.drawable.dialog_bottom_bg);
						negativeButton_top.setText(getMoblieServiceName(com[0]));
						negativeButton_middle.setText(getMoblieServiceName(com[1]));
						negativeButton_top.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + com[0]));
								mContext.startActivity(intent);
							}
						});
						negativeButton_middle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + com[1]));
								mContext.startActivity(intent);
							}
						});
						negativeButton_top.setVisibility(View.VISIBLE);
						negativeButton_middle_line.setVisibility(View.VISIBLE);
						negativeButton_middle.setVisibility(View.VISIBLE);
						negativeButton_bottom_line.setVisibility(View.INVISIBLE);
						negativeButton_bottom.setVisibility(View.GONE);
					}
				} else {// 没有mobile1
					negativeButton_top
							.setBackgroundResource(R.drawable.dialog_top_bg);
					negativeButton_bottom
							.setBackgroundResource(R.drawable.dialog_bottom_bg);
					negativeButton_top.setText(getMoblieServiceName(com[0]));
					negativeButton_bottom.setText("短号  " + com[2]);

					negativeButton_top.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + com[0]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_bottom
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_CALL);
									intent.setData(Uri.parse("tel:" + com[2]));
									mContext.startActivity(intent);
								}
							});
					negativeButton_top.setVisibility(View.VISIBLE);
					negativeButton_middle_line.setVisibility(View.INVISIBLE);
					negativeButton_middle.setVisibility(View.GONE);
					negativeButton_bottom_line.setVisibility(View.VISIBLE);
					negativeButton_bottom.setVisibility(View.VISIBLE);
				}
			} else {// 没有mobile
				// Missing first mobile: the middle button takes the top background because it is
				// now the first button shown.
				negativeButton_middle
						.setBackgroundResource(R.drawable.dialog_top_bg);
				negativeButton_bottom
						.setBackgroundResource(R.drawable.dialog_bottom_bg);
				negativeButton_middle.setText(getMoblieServiceName(com[1]));
				negativeButton_bottom.setText("短号  " + com[2]);
				negativeButton_middle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + com[1]));
						mContext.startActivity(intent);
					}
				});
				negativeButton_bottom
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:" + com[2]));
								mContext.startActivity(intent);
							}
						});

				negativeButton_top.setVisibility(View.GONE);
				negativeButton_middle_line.setVisibility(View.INVISIBLE);
				negativeButton_middle.setVisibility(View.VISIBLE);
				negativeButton_bottom_line.setVisibility(View.VISIBLE);
				negativeButton_bottom.setVisibility(View.VISIBLE);
			}

		} else if (size == 2) {// 只有一个
			// Exactly one number: only its button is shown, styled with btn_cancel_selector since
			// it stands alone; both separators are INVISIBLE.
			if (com[0] != null && !"".equals(com[0])) {// 只有mobile
				negativeButton_top
						.setBackgroundResource(R.drawable.btn_cancel_selector);
				negativeButton_top.setText(getMoblieServiceName(com[0]));
				negativeButton_top.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + com[0]));
						mContext.startActivity(intent);
					}
				});

				negativeButton_top.setVisibility(View.VISIBLE);
				negativeButton_middle_line.setVisibility(View.INVISIBLE);
				negativeButton_middle.setVisibility(View.GONE);
				negativeButton_bottom_line.setVisibility(View.INVISIBLE);
				negativeButton_bottom.setVisibility(View.GONE);
			} else if (com[1] != null && !"".equals(com[1])) {// 有mobile1
				negativeButton_middle
						.setBackgroundResource(R.drawable.btn_cancel_selector);
				negativeButton_middle.setText(getMoblieServiceName(com[1]));
				negativeButton_middle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button button = (Button) v;
						// getMoblieServiceName returns "暂无" for a number that is not 11
						// characters, and in that case this check keeps the button from dialing.
						if (!"暂无".equals(button.getText())) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + com[1]));
							mContext.startActivity(intent);
						}
					}
				});

				negativeButton_top.setVisibility(View.GONE);
				negativeButton_middle_line.setVisibility(View.INVISIBLE);
				negativeButton_middle.setVisibility(View.VISIBLE);
				negativeButton_bottom_line.setVisibility(View.INVISIBLE);
				negativeButton_bottom.setVisibility(View.GONE);
			} else if (com[2] != null && !"".equals(com[2])) {// 短号
				negativeButton_bottom
						.setBackgroundResource(R.drawable.btn_cancel_selector);
				negativeButton_bottom.setText("短号  " + com[2]);
				negativeButton_bottom.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Button button = (Button) v;
						if (!"暂无".equals(button.getText())) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + com[2]));
							mContext.startActivity(intent);
						}
					}
				});
				negativeButton_top.setVisibility(View.GONE);
				negativeButton_middle_line.setVisibility(View.INVISIBLE);
				negativeButton_middle.setVisibility(View.GONE);
				negativeButton_bottom_line.setVisibility(View.INVISIBLE);
				negativeButton_bottom.setVisibility(View.VISIBLE);
			}
		}
		// The cancel button only dismisses; each number button starts ACTION_CALL, which dials
		// directly and needs the CALL_PHONE permission.
		negativeButton_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				oDiaLog.dismiss();
			}
		});
		oDiaLog.show();
	}
	
	/**
	 * Returns the label for a dialog button. Example: "13800000000" has 11 characters, prefix
	 * "138" is in the map, so the result is that label, two spaces, then the number.
	 */
	private String getMoblieServiceName(String nums){
		String result = "";
		// Only 11-character values are looked up; null or any other length gives "暂无". An
		// 11-character value with an unknown prefix gives "其他" plus the number.
		if(nums!=null && nums.length()==11){
			String nums0_3 = nums.substring(0, 3);
			if(mobilenames.get(nums0_3)!=null){
				result = mobilenames.get(nums0_3)+"  "+nums;
			}else{
				result = "其他  "+nums;
			}
		}else{
			result = "暂无";
		}
		return result;
	}
	
	/**
	 * Clears the search and shows all loaded ids again, then refreshes the list.
	 */
	public void notifyDataNew() {
		this.keyWord = "";
		this.showIds = this.childIds;
		notifyDataSetChanged();

	}
	
	/**
	 * Same reset as notifyDataNew but without a refresh, so the caller must refresh the list
	 * itself.
	 */
	public void notifyDataNewInit() {
		this.keyWord = "";
		this.showIds = this.childIds;
	}

	/**
	 * Filters childIds by a case-sensitive substring match on the contact name; names that are
	 * null, empty or the text "null" never match. An empty key resets to the full list.
	 */
	public void notifyDataSearch(String key) {
		this.keyWord = key;
		if ("".equals(this.keyWord)) {
			notifyDataNew();
		} else {
			// A null key is stored as well, and addAllItems treats null like no search, so every
			// loaded id is shown.
			if (this.keyWord != null) {
				if (this.items != null) {
					if (this.childIds != null) {
						// A new list is built here, so childIds stays whole and clearing the
						// search restores it.
						this.showIds = new ArrayList<String>();
						for (int i = 0; i < this.childIds.size(); i++) {
							ChatOne co = this.items.get(this.childIds.get(i));
							String chatName = co.getChatfromname();
							if (chatName != null && !"".equals(chatName)
									&& !"null".equals(chatName)) {
								if (chatName.contains(this.keyWord)) {
									this.showIds.add(co.getId());
								}
							}
						}
					}
				}
			} else {
				this.showIds = this.childIds;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the shown ids with the teacher search results, using the given list itself, and adds
	 * the given items to the loaded ones. childIds is left alone, so clearing the search brings back
	 * the earlier loaded list.
	 */
	public void replaceItemsByTeacherSearch(ArrayList<String> showIds,
			HashMap<String, ChatOne> items) {
		// Any empty or null input leaves the current list and map untouched and skips the refresh.
		if (showIds == null || showIds.size() == 0 || items == null) {
			// 请求的数据是空
			return;
		}
		this.showIds = showIds;
		// A new map is built instead of editing the old one; for an id present in both, the search
		// result's entry wins because it is put last.
		HashMap<String, ChatOne> merged = new HashMap<String, ChatOne>();
		if (this.items != null) {
			merged.putAll(this.items);
		}
		merged.putAll(items);
		this.items = merged;
		notifyDataSetChanged();
	}
}
