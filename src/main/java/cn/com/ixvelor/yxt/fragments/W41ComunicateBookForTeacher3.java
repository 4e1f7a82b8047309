/*
 * Shows the school address book as a searchable list that dials a contact when tapped.
 * onCreateView builds an adapter over the shown list, hooks up the search box and the dial action,
 * and starts load on a background thread. load reads contact rows from the database and downloads
 * and parses the XML only when none are stored. It also builds a map from group id to group name.
 * On the UI thread it then swaps in the new contacts and names and calls filter. filter rebuilds
 * shown from contacts using the search text, so shown and the adapter are always changed on the UI
 * thread.
 */
package cn.com.ixvelor.yxt.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.entity.HGComunicateBook;
import cn.com.ixvelor.service.ContactService;
import cn.com.ixvelor.service.DBService;
import cn.com.ixvelor.utils.CustomerHttpClient;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The address book tab: the school's contacts from the contacts XML (address code 102 with the
 * ticket), kept in t_HGComunicateBook until a role switch or a logout empties it. Each contact shows
 * with the class or department it is listed under; the search box filters by name, pinyin or number,
 * and a tap dials the contact's mobile.
 */
public class W41ComunicateBookForTeacher3 extends Fragment {

	public static final String ARG_PAGE = "page_num";
	/**
	 * The full contact list. It is empty until load finishes, so an early filter shows nothing.
	 */
	private List<HGComunicateBook> contacts = new ArrayList<HGComunicateBook>();
	/**
	 * Maps a group row's ORGID to its ORGNAME; getView looks up each contact's PARENTID here.
	 */
	private HashMap<String, String> orgNames = new HashMap<String, String>();
	/**
	 * Backs the adapter. filter clears and refills this same list, so the adapter never needs a
	 * new reference.
	 */
	private ArrayList<HGComunicateBook> shown = new ArrayList<HGComunicateBook>();
	private EditText et_w41_search;
	private BaseAdapter adapter;

	public static W41ComunicateBookForTeacher3 create(int pagerNum) {
		W41ComunicateBookForTeacher3 fragment = new W41ComunicateBookForTeacher3();
		Bundle arg = new Bundle();
		arg.putInt(ARG_PAGE, pagerNum);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_w41_comunicate_book_for_teacher3, container, false);
		((TextView) view.findViewById(R.id.tv_model)).setText("┆  通讯录");
		et_w41_search = (EditText) view.findViewById(R.id.et_w41_search);
		ListView lv_w41 = (ListView) view.findViewById(R.id.lv_w41);
		adapter = new BaseAdapter() {
			public int getCount() {
				return shown.size();
			}

			public Object getItem(int position) {
				return shown.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, and convertView is not reused.
				View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_w41_listview, null);
				HGComunicateBook c = shown.get(position);
				((TextView) row.findViewById(R.id.tv_w41_name)).setText(c.getCONTACTNAME());
				((TextView) row.findViewById(R.id.tv_w41_phoneNum)).setText(c.getMOBILE());
				String org = orgNames.get(c.getPARENTID());
				((TextView) row.findViewById(R.id.tv_w41_position)).setText(org == null ? c.getNODETYPE() : org);
				return row;
			}
		};
		lv_w41.setAdapter(adapter);
		lv_w41.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// ACTION_DIAL opens the dialer with the number filled in and leaves the user to
				// place the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shown.get(position).getMOBILE())));
			}
		});
		et_w41_search.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Every edit refilters the whole contact list from scratch.
				filter();
			}
		});
		final Activity activity = getActivity();
		// DBService is given the activity before getInstance is used on the worker thread in load.
		DBService.setnActivity(activity);
		new Thread() {
			public void run() {
				load(activity);
			}
		}.start();
		return view;
	}

	/** Reads the stored contacts, fetching the contacts XML into the table first when it is empty. */
	private void load(final Activity activity) {
		String err = null;
		// Rows with MHASCHILD false are the contacts; rows with true are the groups, read further
		// down.
		List<HGComunicateBook> rows = DBService.getInstance().getInfo("HGComunicateBook", "MHASCHILD", "false");
		// The network is used only when the table is empty; stored rows are reused as they are.
		if (rows.isEmpty()) {
			UserLoginInfo user = CommunicateWithServer.loadCurUser(activity, UserLoginInfo.class);
			try {
				HttpResponse response = CustomerHttpClient.getHttpClient().execute(
						new HttpGet(MobileurlsBiz.getMobileurl(activity, 102) + user.getTicket()));
				String xml = EntityUtils.toString(response.getEntity(), "UTF-8");
				// Only a 200 reply is parsed. ParseXml is expected to fill the table, so the rows
				// are read again afterwards.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					ContactService.ParseXml(xml);
					rows = DBService.getInstance().getInfo("HGComunicateBook", "MHASCHILD", "false");
				} else {
					// For example, status 500 gives the toast "网络异常...TXL 500", and rows stays
					// empty.
					err = "网络异常...TXL " + response.getStatusLine().getStatusCode();
				}
			} catch (Exception e) {
				e.printStackTrace();
				err = "网络异常...TXL";
			}
		}
		final HashMap<String, String> orgs = new HashMap<String, String>();
		// If two group rows share an ORGID, the one read later overwrites the name.
		for (Object o : DBService.getInstance().getInfo("HGComunicateBook", "MHASCHILD", "true")) {
			orgs.put(((HGComunicateBook) o).getORGID(), ((HGComunicateBook) o).getORGNAME());
		}
		final List<HGComunicateBook> found = rows;
		final String msg = err;
		// The fields, the adapter and the toast are all touched on the UI thread only.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (msg != null) {
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				}
				contacts = found;
				orgNames = orgs;
				filter();
			}
		});
	}

	private void filter() {
		// The key is trimmed and lowercased. An empty key matches every contact, because contains
		// of an empty string is always true.
		String key = et_w41_search.getText().toString().trim().toLowerCase();
		shown.clear();
		for (HGComunicateBook c : contacts) {
			// Pinyin is lowercased before comparing but the name and mobile are not. For example,
			// key zh matches pinyin ZHANGSAN.
			if (c.getCONTACTNAME().contains(key) || c.getPINYIN().toLowerCase().contains(key) || c.getMOBILE().contains(key)) {
				shown.add(c);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
