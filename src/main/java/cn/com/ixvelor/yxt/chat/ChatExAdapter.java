/*
 * Shows chat contacts as a two-level list in a ListView: group headers, each followed by its
 * children while the group is open. All groups and children are flattened into `showItems`, which
 * `getView` renders row by row. The maps of groups, children and open states stay in step through
 * the `replace`/`add`/`close` methods, each of which rebuilds that flat list the same way. Tapping
 * a child row shows an action bar under it, and one of its buttons opens a dialog for calling that
 * contact's numbers.
 */
package cn.com.ixvelor.yxt.chat;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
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

public class ChatExAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Group id to that group's child items, in display order. An entry exists only after
	 * `replaceChilds` or `addChilds` has loaded that group.
	 */
	private HashMap<String, ArrayList<ChatOne>> ChildItemsMap;
	/**
	 * Display order of the group headers. After `replaceGroups` this is the same list object the
	 * caller passed in, not a copy.
	 */
	private ArrayList<String> GroupIds;
	/**
	 * Group id to its header item. Every id in `GroupIds` needs an entry here, or a null row is
	 * added and `getView` fails on it.
	 */
	private HashMap<String, ChatOne> GroupItems;
	/**
	 * The flat list the ListView shows: each header, then its children if the group is open. It is
	 * rebuilt whole, never edited in place.
	 */
	private ArrayList<ChatOne> showItems;
	/**
	 * Group id to "1" while that group is open; a missing key means closed.
	 */
	private HashMap<String, String> openstats;
	/**
	 * Id of the child row touched last. Together with `showStatus`, it decides which single row
	 * shows its bottom action bar.
	 */
	private String clickedButtonId;
	/**
	 * 1 means the action bar of `clickedButtonId` is shown and -1 means it is hidden. It starts at
	 * -1, so no bar shows at first.
	 */
	private int showStatus;
	private HashMap<String, String> mobilenames;
	/**
	 * The call dialog shown last. The cancel listener reads this field, so it must hold the dialog
	 * being shown.
	 */
	private Dialog oDiaLog;
	public ChatExAdapter(Context context) {
		this.mContext = context;
		ChildItemsMap = new HashMap<String, ArrayList<ChatOne>>();
		GroupIds = new ArrayList<String>();
		GroupItems = new HashMap<String, ChatOne>();
		showItems = new ArrayList<ChatOne>();
		openstats= new HashMap<String, String>();
		
		//号段前三位 -> 运营商名
		mobilenames = new HashMap<String, String>();
		// Each key is exactly three characters, matched against the first three characters of an
		// 11-character number in `getMoblieServiceName`.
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
		
		showStatus = -1;
	}

	@Override
	public int getCount() {
		// Returns the size of the flat display list, so the ListView row count follows header and
		// child rows together.
		return showItems == null?0:showItems.size();
	}

	@Override
	public ChatOne getItem(int position) {
		return showItems == null?null:showItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the id 0; rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, and inflates and caches its child views only
		// when none is given.
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			// Inflates without a parent, so layout params in the item layout's root are not
			// applied from a parent.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chatexall, null);
			
			vh.ll_chat_top_group = (LinearLayout) convertView.findViewById(R.id.ll_chat_top_group);
			vh.iv_chat_top_group = (ImageView) convertView.findViewById(R.id.iv_chat_top_group);
			vh.tv_chat_top_group_left = (TextView) convertView.findViewById(R.id.tv_chat_top_group_left);
			vh.tv_chat_top_group_right = (TextView) convertView.findViewById(R.id.tv_chat_top_group_right);
			
			vh.ll_chat_notgroup = (LinearLayout) convertView.findViewById(R.id.ll_chat_notgroup);
			vh.rl_chat_main_middle = (RelativeLayout) convertView.findViewById(R.id.rl_chat_main_middle);
			vh.iv_chat_person_icon = (ImageView) convertView.findViewById(R.id.iv_chat_person_icon);
			vh.iv_chat_show_tips = (ImageView) convertView.findViewById(R.id.iv_chat_show_tips);
			vh.iv_chat_ro = (ImageView) convertView.findViewById(R.id.iv_chat_ro);
			vh.tv_chat_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
			vh.tv_chat_shortmsg = (TextView) convertView.findViewById(R.id.tv_chat_shortmsg);
			vh.tv_chat_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			vh.ll_chat_show_bottom = (LinearLayout) convertView.findViewById(R.id.ll_chat_show_bottom);
			vh.chat_call_left = (LinearLayout) convertView.findViewById(R.id.chat_call_left);
			vh.chat_call_middle = (LinearLayout) convertView.findViewById(R.id.chat_call_middle);
			vh.chat_call_right = (LinearLayout) convertView.findViewById(R.id.chat_call_right);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Reads the row from the flat list, so a position maps to a header or a child row
		// depending on which groups are open.
		final ChatOne item = getItem(position);
		final String id = item.getId();
		item.getGroupid();
		// Null fields become empty strings so the comparisons and setText calls below never
		// receive null. `total` and `time` are not converted.
		String nodetype = item.getNodetype()==null?"":item.getNodetype();
		String name = item.getChatfromname()==null?"":item.getChatfromname();
		String role = item.getRoletype()==null?"":item.getRoletype();
		String lessontype = item.getLessontype()==null?"":item.getLessontype();
		String total = item.getTotal();
		final String time = item.getShowsendtime();
		
		// A "root" node is a group header. Each branch sets visibility on both row halves because
		// a recycled view may last have shown the other kind of row.
		if("root".equals(nodetype)){
			vh.ll_chat_top_group.setVisibility(View.VISIBLE);
			vh.ll_chat_notgroup.setVisibility(View.GONE);
			// Concatenating with an empty string turns a null `total` into the text "null" instead
			// of failing.
			vh.tv_chat_top_group_left.setText(""+name);
			vh.tv_chat_top_group_right.setText(""+total);
			// The arrow icon shows the open state held in `openstats`. It only changes after the
			// list is rebuilt and `notifyDataSetChanged` redraws it.
			if("1".equals(this.openstats.get(id))){
				vh.iv_chat_top_group.setBackgroundResource(R.drawable.arrow_down);
			}else{
				vh.iv_chat_top_group.setBackgroundResource(R.drawable.arrow_right);
			}
		}else{
			vh.ll_chat_top_group.setVisibility(View.GONE);
			vh.ll_chat_notgroup.setVisibility(View.VISIBLE);
			vh.rl_chat_main_middle.setVisibility(View.VISIBLE);
			// Only the one row whose id matches `clickedButtonId` while `showStatus` is 1 gets the
			// highlighted background and the visible action bar. Every other row is reset, which
			// matters for recycled views.
			if(clickedButtonId != null && clickedButtonId.equals(id) && showStatus == 1){
				vh.rl_chat_main_middle.setBackgroundColor(Color.parseColor("#f5f3f4"));
				vh.ll_chat_show_bottom.setVisibility(View.VISIBLE);
			}else{
				vh.rl_chat_main_middle.setBackgroundColor(Color.parseColor("#fafafa"));
				vh.ll_chat_show_bottom.setVisibility(View.GONE);
			}
			vh.tv_chat_name.setText(name);
			vh.tv_chat_shortmsg.setText(lessontype);
			if("班".equals(role)){
				vh.iv_chat_ro.setBackgroundResource(R.drawable.ban);
				vh.iv_chat_ro.setVisibility(View.VISIBLE);
			}else{
				vh.iv_chat_ro.setVisibility(View.GONE);
			}
			vh.tv_chat_time.setText(time);
			// The time text is set but kept INVISIBLE, so it still takes up its space in the
			// layout.
			vh.tv_chat_time.setVisibility(View.INVISIBLE);
			// The listener is built for each bind and captures this row's `id`, so a recycled view
			// always acts on the item it currently shows.
			vh.rl_chat_main_middle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the same row again multiplies `showStatus` by -1, so it flips
					// between 1 and -1; tapping another row selects it and opens its bar. For
					// example, tap A gives (A, 1), tap A again gives (A, -1), then tap B gives (B,
					// 1).
					if(clickedButtonId != null && clickedButtonId.equals(id)){
						clickedButtonId = id;
						showStatus = showStatus*-1;
					}else{
						clickedButtonId = id;
						showStatus = 1;
					}
					notifyDataSetChanged();
				}
			});
			// A long press hides every action bar, then collapses all groups through
			// `closeGroups`, which also refreshes the list.
			vh.rl_chat_main_middle.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(clickedButtonId != null && clickedButtonId.equals(id)){
						clickedButtonId = id;
						showStatus = -1;
					}else{
						clickedButtonId = id;
						showStatus = -1;
					}
					closeGroups();
					Toast.makeText(mContext, "长按收拢了", Toast.LENGTH_LONG).show();
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
			final String className = name;
			// The left action hides the bar and only shows a toast message; it starts no other
			// action.
			vh.chat_call_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedButtonId = id;
					showStatus = -1;
					notifyDataSetChanged();
					Toast.makeText(mContext, "正在努力研发中，敬请期待...", Toast.LENGTH_LONG).show();
				}
			});
			// The right action hides the bar, then opens the call dialog for this row's item.
			vh.chat_call_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickedButtonId = id;
					showStatus = -1;
					showDialog(item);//item里面，取手机、手机1、短号写到弹出的按钮上
					notifyDataSetChanged();
				} 
			});
		}
		return convertView;
	}
	
	//替换顶级节点
	public void replaceGroups(ArrayList<String> groupids,HashMap<String, ChatOne> groupitems){
		// Removes the new ids from the old list, which leaves only the groups being dropped. Their
		// children and open state are then discarded, while groups kept across the call keep both.
		// For example, old [g1, g2] and new [g2, g3] drop g1, and g2 stays open if it was open.
		GroupIds.removeAll(groupids);
		for(int i=0,size=GroupIds.size();i<size;i++){
			String gid = GroupIds.get(i);
			ChildItemsMap.remove(gid);
			openstats.remove(gid);
		}
		// Keeps the caller's list and map as they are, so a later `replaceGroups` runs `removeAll`
		// on this same list object.
		GroupIds = groupids;
		GroupItems = groupitems;
		
		//重建显示列表
		ArrayList<ChatOne> tempca = new ArrayList<ChatOne>();
		// This rebuild is the same one every mutator uses: each group header in `GroupIds` order,
		// followed by its loaded children only while `openstats` marks it "1".
		for(int i=0,size=GroupIds.size();i<size;i++){
			final String gid = GroupIds.get(i);
			ChatOne gco = GroupItems.get(gid);
			tempca.add(gco);
			if("1".equals(openstats.get(gid))){
				//如果已经打开，接下来要加上子节点
				ArrayList<ChatOne> childlist = ChildItemsMap.get(gid);
				if(childlist!=null){
					for(int j=0,size1=childlist.size();j<size1;j++){
						tempca.add(childlist.get(j));
					}
				}
			}
		}
		showItems=tempca;
		this.notifyDataSetChanged();
	}
	
	//收拢所有节点
	public void closeGroups(){
		
		// Discards every loaded child list and every open flag. The rebuilt list then holds
		// headers only, and a group needs its children loaded again after it is reopened.
		for(int i=0,size=GroupIds.size();i<size;i++){
			String gid = GroupIds.get(i);
			ChildItemsMap.remove(gid);
			openstats.remove(gid);
		}
		
		//重建显示列表
		ArrayList<ChatOne> tempca = new ArrayList<ChatOne>();
		for(int i=0,size=GroupIds.size();i<size;i++){
			final String gid = GroupIds.get(i);
			ChatOne gco = GroupItems.get(gid);
			tempca.add(gco);
			if("1".equals(openstats.get(gid))){
				//如果已经打开，接下来要加上子节点
				ArrayList<ChatOne> childlist = ChildItemsMap.get(gid);
				if(childlist!=null){
					for(int j=0,size1=childlist.size();j<size1;j++){
						tempca.add(childlist.get(j));
					}
				}
			}
		}
		showItems=tempca;
		this.notifyDataSetChanged();
	}
	
	//替换子节点
	public void replaceChilds(String groupid,ArrayList<String> childids,HashMap<String, ChatOne> childs){
		// Replaces the whole child list of one group. Ids with no matching item are skipped, so
		// `childids` may list more ids than `childs` holds, and `childids` itself must not be
		// null.
		ChildItemsMap.remove(groupid);
		ArrayList<ChatOne> childco=new ArrayList<ChatOne>();
		for(int i=0;i<childids.size();i++){
			String cid=childids.get(i);
			ChatOne co=childs.get(cid);
			if(cid!=null&&co!=null){
				childco.add(co);
			}
		}
		ChildItemsMap.put(groupid, childco);
		
		//重建显示列表
		ArrayList<ChatOne> tempca = new ArrayList<ChatOne>();
		for(int i=0,size=GroupIds.size();i<size;i++){
			final String gid = GroupIds.get(i);
			ChatOne gco = GroupItems.get(gid);
			tempca.add(gco);
			if("1".equals(openstats.get(gid))){
				//如果已经打开，接下来要加上子节点
				ArrayList<ChatOne> childlist = ChildItemsMap.get(gid);
				if(childlist!=null){
					for(int j=0,size1=childlist.size();j<size1;j++){
						tempca.add(childlist.get(j));
					}
				}
			}
		}
		showItems=tempca;
		this.notifyDataSetChanged();
	}
	
	//增加，修改，删除子节点
	public void addChilds(String groupid,ArrayList<String> childids,HashMap<String, ChatOne> childs,HashMap<String, String> dels){
		// A null or empty id list returns with nothing changed, so deletions in `dels` take effect
		// only if at least one id is given with them.
		if((childids==null)||(childs==null)||(childids.size()==0)){
			return;
		}
		ArrayList<ChatOne> childco=new ArrayList<ChatOne>();
		// Merges into the existing list. Old children are kept unless they appear in `childs`
		// (updated) or in `dels` (deleted). All incoming children are then appended in `childids`
		// order.
		ArrayList<ChatOne> oldChildItems = ChildItemsMap.remove(groupid);//先从列表中删掉原来的，再从现在的获取数据
		if(oldChildItems!=null&&oldChildItems.size()!=0){//如果原来的列表不为空,下面整理并添加
			for(int i=0,size2=oldChildItems.size();i<size2;i++){
				ChatOne co_iOld = oldChildItems.get(i);
				if(co_iOld!=null&&co_iOld.getId()!=null){
					String id_iOld = co_iOld.getId();
					boolean migong_in_newitem = true;//为true表示新数据中没有该节点
					boolean migong_in_dels = false;
					boolean dels_is_notnull = (dels==null?false:true);
					// Any old child whose id appears in `childs` is dropped here and added again
					// later from the new data, so an updated child moves to the end.
					if(childs.get(id_iOld)!=null){
						migong_in_newitem = false;//原来的节点被修改过，去掉原来的，添加新的
					}
					if(dels_is_notnull){
						if(dels.get(id_iOld)!=null){
							migong_in_dels = true;//原来的节点被删除了，去掉原来的
						}
					}
					// For example, old [a, b, c] with new ids [b, d] and dels {c}: a is kept, b is
					// dropped to be replaced, and c is deleted. Then b and d are appended, giving
					// [a, b, d].
					if(migong_in_newitem && !migong_in_dels){
						childco.add(co_iOld);//没有被修改，也没有被删除的，添加原来的
					}
				}
			}
		}
		// Null ids and ids with no item in `childs` are skipped.
		for(int i=0,size1=childids.size();i<size1;i++){
			String cid=childids.get(i);
			if(cid!=null&&childs.get(cid)!=null){
				childco.add(childs.get(cid));//添加现在的
			}
		}
		ChildItemsMap.put(groupid, childco);//放入childitem中
		
		//重建显示列表
		ArrayList<ChatOne> tempca = new ArrayList<ChatOne>();
		for(int i=0,size=GroupIds.size();i<size;i++){
			final String gid = GroupIds.get(i);
			ChatOne gco = GroupItems.get(gid);
			tempca.add(gco);
			if("1".equals(openstats.get(gid))){
				//如果已经打开，接下来要加上子节点
				ArrayList<ChatOne> childlist = ChildItemsMap.get(gid);
				if(childlist!=null){
					for(int j=0,size2=childlist.size();j<size2;j++){
						tempca.add(childlist.get(j));
					}
				}
			}
		}
		showItems=tempca;
		this.notifyDataSetChanged();
	}
	
	public boolean getGroupIsOpened(String gid){
		// A group counts as open only when its flag is exactly "1".
		return "1".equals(openstats.get(gid));
	}
	//关闭或展开顶级节点
	public void setOnClickedGroupId(String ogid) {
		// Toggles a group. Closing removes the flag and rebuilds `showItems` at once, but does not
		// call `notifyDataSetChanged`, so the caller must refresh the list.
		if("1".equals(openstats.get(ogid))){
			//是打开的，现在要关上
			openstats.remove(ogid);
			
			//重建显示列表
			ArrayList<ChatOne> tempca = new ArrayList<ChatOne>();
			for(int i=0,size=GroupIds.size();i<size;i++){
				final String gid = GroupIds.get(i);
				ChatOne gco = GroupItems.get(gid);
				tempca.add(gco);
				if("1".equals(openstats.get(gid))){
					//如果已经打开，接下来要加上子节点
					ArrayList<ChatOne> childlist = ChildItemsMap.get(gid);
					if(childlist!=null){
						for(int j=0,size1=childlist.size();j<size1;j++){
							tempca.add(childlist.get(j));
						}
					}
				}
			}
			showItems=tempca;
		}else{
			//是关闭的，现在要给它打开
			openstats.remove(ogid);
			// Opening only sets the flag. The children show up after the next rebuild, such as a
			// `replaceChilds` or `addChilds` call for this group.
			openstats.put(ogid, "1");
		}
	}
	
	/**
	 * Caches the views found once per inflated row, so binding a recycled row skips the
	 * `findViewById` lookups.
	 */
	class ViewHolder {
		private LinearLayout ll_chat_top_group;
		private ImageView iv_chat_top_group;
		private TextView tv_chat_top_group_left;
		private TextView tv_chat_top_group_right;
		
		private LinearLayout ll_chat_notgroup;
		private RelativeLayout rl_chat_main_middle;
		private ImageView iv_chat_person_icon;
		private ImageView iv_chat_show_tips;
		private ImageView iv_chat_ro;
		private TextView tv_chat_name;
		private TextView tv_chat_shortmsg;
		private TextView tv_chat_time;
		
		private LinearLayout ll_chat_show_bottom;
		private LinearLayout chat_call_left;
		private LinearLayout chat_call_middle;
		private LinearLayout chat_call_right;
	}
	
	/**
	 * 点击“打电话”弹出对话框
	 */
	private void showDialog(ChatOne mChatOne){
		// Gathers the three numbers in a fixed order: first mobile, second mobile, then short
		// number. The index of each number decides which button it goes on.
		final String com[] = {mChatOne.getMobile(),mChatOne.getMobile1(), mChatOne.getShortnum()};
		// `size` counts the missing numbers, where null and empty both count, so 0 to 3 selects a
		// layout. For example, with only the short number present, `size` is 2.
		int size = 0;
		for(int i=0;i<com.length;i++){
			if(com[i] == null || "".equals(com[i])){
				size++;
			}
		}
		// With no number at all, a toast is shown and no dialog is built.
		if(size == 3){
			Toast.makeText(mContext, "暂无联系方式", Toast.LENGTH_LONG).show();
		}else{
			oDiaLog=new Dialog(mContext,R.style.MyDialogCall); 
			oDiaLog.setContentView(R.layout.dialog_chat_call_layout);
			Button negativeButton_top = (Button) oDiaLog.findViewById(R.id.negativeButton_top);
			View negativeButton_middle_line = oDiaLog.findViewById(R.id.v_negativeButton_middle_line);
			Button negativeButton_middle = (Button) oDiaLog.findViewById(R.id.negativeButton_middle);
			View negativeButton_bottom_line = oDiaLog.findViewById(R.id.v_negativeButton_bottom_line);
			Button negativeButton_bottom = (Button) oDiaLog.findViewById(R.id.negativeButton_bottom);
			Button negativeButton_cancel = (Button) oDiaLog.findViewById(R.id.negativeButton_cancel);
			// With all three numbers present, all three buttons and both divider lines are shown,
			// each with its top, middle or bottom background.
			if(size == 0){
				negativeButton_top.setBackgroundResource(R.drawable.dialog_top_bg);
				negativeButton_middle.setBackgroundResource(R.drawable.dialog_middle_bg);
				negativeButton_bottom.setBackgroundResource(R.drawable.dialog_bottom_bg);
				negativeButton_top.setText(getMoblieServiceName(com[0]));
				negativeButton_middle.setText(getMoblieServiceName(com[1]));
				negativeButton_bottom.setText("短号  " + com[2]);
				negativeButton_top.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Only the two mobile buttons in this branch test for the "暂无" text. That
						// text comes from `getMoblieServiceName` when a number is not 11
						// characters long, and then a tap places no call.
						if(!"暂无".equals(((Button) v).getText())){
							Intent intent = new Intent();
							// ACTION_CALL dials at once instead of opening the dialer, and on
							// Android it needs the CALL_PHONE permission.
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[0]));
							mContext.startActivity(intent);
						}
					}
				});
				negativeButton_middle.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(!"暂无".equals(((Button) v).getText())){
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[1]));
							mContext.startActivity(intent);
						}
					}
				});
				negativeButton_bottom.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+com[2]));
						mContext.startActivity(intent);
					}
				});
				negativeButton_top.setVisibility(View.VISIBLE);
				negativeButton_middle_line.setVisibility(View.VISIBLE);
				negativeButton_middle.setVisibility(View.VISIBLE);
				negativeButton_bottom_line.setVisibility(View.VISIBLE);
				negativeButton_bottom.setVisibility(View.VISIBLE);
			}else if(size == 1){
				// With one number missing, the two remaining buttons get the top and bottom
				// backgrounds. The missing one is GONE, and its divider is INVISIBLE so it keeps
				// its space.
				if(com[0] == null || "".equals(com[0])){
					negativeButton_middle.setBackgroundResource(R.drawable.dialog_top_bg);
					negativeButton_bottom.setBackgroundResource(R.drawable.dialog_bottom_bg);
					negativeButton_middle.setText(getMoblieServiceName(com[1]));
					negativeButton_bottom.setText("短号  " + com[2]);
					negativeButton_middle.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[1]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_bottom.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[2]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_top.setVisibility(View.GONE);
					negativeButton_middle_line.setVisibility(View.INVISIBLE);
					negativeButton_middle.setVisibility(View.VISIBLE);
					negativeButton_bottom_line.setVisibility(View.VISIBLE);
					negativeButton_bottom.setVisibility(View.VISIBLE);
				}else if(com[1] == null || "".equals(com[1])){
					negativeButton_top.setBackgroundResource(R.drawable.dialog_top_bg);
					negativeButton_bottom.setBackgroundResource(R.drawable.dialog_bottom_bg);
					negativeButton_top.setText(getMoblieServiceName(com[0]));
					negativeButton_bottom.setText("短号  " + com[2]);
					negativeButton_top.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[0]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_bottom.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[2]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_top.setVisibility(View.VISIBLE);
					negativeButton_middle_line.setVisibility(View.INVISIBLE);
					negativeButton_middle.setVisibility(View.GONE);
					negativeButton_bottom_line.setVisibility(View.VISIBLE);
					negativeButton_bottom.setVisibility(View.VISIBLE);
				}else if(com[2] == null || "".equals(com[2])){
					negativeButton_top.setBackgroundResource(R.drawable.dialog_top_bg);
					negativeButton_middle.setBackgroundResource(R.drawable.dialog_bottom_bg);
					negativeButton_top.setText(getMoblieServiceName(com[0]));
					negativeButton_middle.setText(getMoblieServiceName(com[1]));
					negativeButton_top.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[0]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_middle.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[1]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_top.setVisibility(View.VISIBLE);
					negativeButton_middle_line.setVisibility(View.VISIBLE);
					negativeButton_middle.setVisibility(View.VISIBLE);
					negativeButton_bottom_line.setVisibility(View.INVISIBLE);
					negativeButton_bottom.setVisibility(View.GONE);
				}
			}else if(size == 2){
				// With only one number present, just that button shows, styled with the standalone
				// cancel-style background. Both dividers are hidden.
				if(com[0] != null && !"".equals(com[0])){
					negativeButton_top.setBackgroundResource(R.drawable.btn_cancel_selector);
					negativeButton_top.setText(getMoblieServiceName(com[0]));
					negativeButton_top.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[0]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_top.setVisibility(View.VISIBLE);
					negativeButton_middle_line.setVisibility(View.INVISIBLE);
					negativeButton_middle.setVisibility(View.GONE);
					negativeButton_bottom_line.setVisibility(View.INVISIBLE);
					negativeButton_bottom.setVisibility(View.GONE);
				}else if(com[1] != null && !"".equals(com[1])){
					negativeButton_middle.setBackgroundResource(R.drawable.btn_cancel_selector);
					negativeButton_middle.setText(getMoblieServiceName(com[1]));
					negativeButton_middle.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[1]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_top.setVisibility(View.GONE);
					negativeButton_middle_line.setVisibility(View.INVISIBLE);
					negativeButton_middle.setVisibility(View.VISIBLE);
					negativeButton_bottom_line.setVisibility(View.INVISIBLE);
					negativeButton_bottom.setVisibility(View.GONE);
				}else if(com[2] != null && !"".equals(com[2])){
					negativeButton_bottom.setBackgroundResource(R.drawable.btn_cancel_selector);
					negativeButton_bottom.setText("短号  " + com[2]);
					negativeButton_bottom.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:"+com[2]));
							mContext.startActivity(intent);
						}
					});
					negativeButton_top.setVisibility(View.GONE);
					negativeButton_middle_line.setVisibility(View.INVISIBLE);
					negativeButton_middle.setVisibility(View.GONE);
					negativeButton_bottom_line.setVisibility(View.INVISIBLE);
					negativeButton_bottom.setVisibility(View.VISIBLE);
				}
			}
			// Cancel dismisses the dialog through the `oDiaLog` field, which by then points to the
			// dialog built in this call.
			negativeButton_cancel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					oDiaLog.dismiss();
				}
			});
			oDiaLog.show();
		}
	}
	
	private String getMoblieServiceName(String nums){
		// Builds the label for a number's button: a carrier label from its three-digit prefix, two
		// spaces, then the number.
		String returnStr = "暂无";
		// A null number, or one that is not exactly 11 characters long, gets the plain "暂无" text
		// and no number.
		if(nums == null || nums.length() != 11){
			return returnStr;
		}else{
			String nums0_3 = nums.substring(0,3);
			// An 11-character number whose prefix is not in `mobilenames` still shows, labelled
			// "其他". For example, a number starting with 199 gives "其他  " followed by the number.
			if(mobilenames.get(nums0_3) == null){
				returnStr = "其他  " + nums;
			}else{
				returnStr = mobilenames.get(nums0_3) + "  " + nums;
			}
		}
		return returnStr;
	}
}
