/*
 * Lists the device's contacts in a fragment. onCreateView binds a ContactListAdapter to w42List,
 * then fills that same list synchronously from the phone's contacts provider and from the SIM
 * card. It sorts the list and tells the adapter to redraw. Entries without a number are dropped,
 * and each kept entry gets an upper-cased index letter taken from its name's first character.
 */
package cn.com.ixvelor.yxt;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.ixvelor.entity.ContactVo;
import cn.com.ixvelor.utils.ChineseFCUtil;
import cn.com.ixvelor.utils.MyComparator;
import cn.com.ixvelor.yxt.adapter.ContactListAdapter;

import java.util.ArrayList;

public class W42ComunicateBookForParent extends Fragment{
	private View w42View;
	private ListView w42ListView;
	private ContactListAdapter w42adapter;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<ContactVo> w42List = new ArrayList<ContactVo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		w42View = inflater.inflate(R.layout.activity_w42_comunicate_book_for_parent, container, false);
		w42ListView =(ListView) w42View.findViewById(R.id.lv_w42);
		w42adapter = new ContactListAdapter(getActivity(), (ArrayList) w42List);
		w42ListView.setAdapter(w42adapter);
		
		getCotact();
		return w42View;
	}
	
	//获取手机和SIM卡通讯录
	private void getCotact(){
		// Clearing first keeps a repeat call from adding duplicate entries.
		w42List.clear();
		getLocalContacts();
		MyComparator.sort(w42List);
		// This runs from onCreateView on the UI thread, so the Runnable executes immediately.
		this.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				w42adapter.notifyDataSetChanged();
			}
		});
	
	}
	
	private void getLocalContacts() {
		ContentResolver resolver = getActivity().getContentResolver();
		
		String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
											ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
		
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
										projection,
										null, 
										null, 
										null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Columns are read by position, so 0 is the number and 1 the name, following the
				// projection order.
				String moblie = cursor.getString(0);
				
				if(TextUtils.isEmpty(moblie)){
					continue;
				}
				String name = cursor.getString(1);
				ContactVo item = new ContactVo();
				
				// The key is the upper-cased Char2Letter result for the first character of the
				// name; sorting happens only after both sources are loaded.
				char headChar = Character.toUpperCase(ChineseFCUtil.Char2Letter(name.charAt(0)));
				item.setKey(String.valueOf(headChar));
				item.setName(name);
				item.setMoblie(moblie);
				item.setLocal(true);
				w42List.add(item);
			}
			cursor.close();
		}
		// SIM 卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		// The SIM provider is queried with the same projection but read by its own column names,
		// number and name; entries with an empty name are also skipped here.
		cursor = resolver.query(uri, 
								projection, 
								null, 
								null, 
								null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String moblie = cursor.getString(cursor.getColumnIndex("number"));
				if(TextUtils.isEmpty(moblie)){
					continue;
				}
				String name = cursor.getString(cursor.getColumnIndex("name"));
				if(TextUtils.isEmpty(name)){
					continue;
				}
				
				ContactVo item = new ContactVo();
				
				char headChar = Character.toUpperCase(ChineseFCUtil.Char2Letter(name.charAt(0)));
				item.setKey(String.valueOf(headChar));
				item.setName(name);
				item.setMoblie(moblie);
				// SIM entries are flagged local, the same as phone entries.
				item.setLocal(true);
				w42List.add(item);
			}
			cursor.close();
		}
		
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
}
