/*
 * Shows a side list of four fixed text entries and reports a click on any of them to the hosting
 * activity. onAttach requires the activity to implement ContactListener and keeps a reference to
 * it. Each click then calls onChangeContact with a web address chosen by position and a flag that
 * is false only for the fourth entry.
 */
package cn.com.ixvelor.yxt.chat;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.ixvelor.yxt.R;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends Fragment {
	/**
	 * Callback the host must implement. The boolean arrives as hideleft and data carries a web
	 * address; acting on them is left to the activity.
	 */
	public interface ContactListener{
		public void onChangeContact(boolean hideleft, String data);
	}
	private ContactListener myActionObject;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view=inflater.inflate(R.layout.chat_right, container,false);
		initListView(view);
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		// Checked before super.onAttach, so a host without the callback fails at attach time
		// instead of at the first click; the exception carries no message.
		if (!(activity instanceof ContactListener)) {
			throw new ClassCastException();
		}
		myActionObject=(ContactListener) activity;
		super.onAttach(activity);
	}
	public void initListView(View v) {
		ListView lv = (ListView) v.findViewById(R.id.right_sliding);

		List<String> list = new ArrayList<String>();
		list.add("网易");
		list.add("腾讯");
		list.add("新浪");
		list.add("搜狐");
		ArrayAdapter adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.item_sliding, R.id.text,
				list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions follow the order in which the four labels were added; any other
				// position does nothing.
				switch (position) {
				case 0:
					myActionObject.onChangeContact(true, "http://www.163.com");
					break;
				case 1:
					myActionObject.onChangeContact(true, "http://www.qq.com");
					break;
				case 2:
					myActionObject.onChangeContact(true, "http://www.sina.com");
					break;
				case 3:
					myActionObject.onChangeContact(false, "http://www.sohu.com");
					break;
				default:
					break;
				}
			}
		});
	}
}
