/*
 * Lists QR sources: two built-in entries followed by user-saved entries kept in the "yxtewm"
 * preferences. It opens a CreateEWMDialog to generate a code from a tapped entry, from typed input
 * or from a scan result. A long press offers deleting a saved entry or opening its URL. Invariant:
 * list positions 0 and 1 are built-in, and positions 2 onward mirror keys name0/url0… plus
 * "count". Every save or delete clears the preferences and rewrites them from the list.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.ui.ConfirmDialog2;
import cn.com.ixvelor.ui.CreateEWMDialog;
import cn.com.zxing.always.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.HashMap;

public class CreateEWM extends Activity {
	private ListView lv_creatwewm;
	private Button bt;
	private View.OnClickListener ocl;
	/**
	 * Pairs the scanner launch with its result in onActivityResult.
	 */
	private static final int QR_REQUEST_CODE = 4316;
	private static final String[] items = new String[] { "翼校通客户端", "翼校通播放器" };
	private SimpleAdapter myadapter;

	/**
	 * Shared with myadapter; every change must be followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> myarrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_ewm_new);
		myarrayList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> itemStrs1 = new HashMap<String, String>();
		HashMap<String, String> itemStrs2 = new HashMap<String, String>();
		itemStrs1.put("name", "翼校通客户端");
		itemStrs1.put("url", "http://www2.school-app.example/m/");

		itemStrs2.put("name", "翼校通播放器");
		itemStrs2.put("url", "http://www.school-app.example/yxtvideo.apk");
		myarrayList.add(itemStrs1);
		myarrayList.add(itemStrs2);
		// 获取用户动态本地保存url
		final SharedPreferences sp = getSharedPreferences("yxtewm", MODE_PRIVATE);
		// Defaults to 0 when nothing was saved; entries with an empty url are skipped, and the
		// next save rewrites the indices without gaps.
		int count = sp.getInt("count", 0);
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				String url = sp.getString("url" + i, "");
				String name = sp.getString("name" + i, "");
				if (!"".equals(url)) {
					HashMap<String, String> is = new HashMap<String, String>();
					is.put("name", name);
					is.put("url", url);
					// Marks user entries as deletable; built-in entries never carry this key.
					is.put("isCanBeDel", "1");
					myarrayList.add(is);
				}
			}
		}
		// 标题栏
		RelativeLayout topview = (RelativeLayout) findViewById(R.id.top_include);
		TextView tv_model = (TextView) topview.findViewById(R.id.tv_model);
		TextView lldown = (TextView) topview.findViewById(R.id.lldown);
		tv_model.setText("┆  二维码");
		lldown.setText("二维码扫描");
		lldown.setClickable(true);
		lldown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent();
				intent1.setClass(CreateEWM.this, MipcaActivityCapture.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				CreateEWM.this.startActivityForResult(intent1, QR_REQUEST_CODE);
			}
		});
		lv_creatwewm = (ListView) findViewById(R.id.lv_creatwewm);
		// Binds "name" to tv_name and "url" to tv_content in each row.
		myadapter = new SimpleAdapter(this, myarrayList, R.layout.item_createerm, new String[] { "name", "url" },
		/** int[] 中存放的是 item_createerm.xml 中控件的id **/
		new int[] { R.id.tv_name, R.id.tv_content });
		lv_creatwewm.setAdapter(myadapter);
		// 普通点击生成二维码
		lv_creatwewm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) myadapter.getItem(position);
				String url = map.get("url");
				// Positions 2 and up are saved entries and get generate and save buttons;
				// built-ins get only a close button, with the url prefilled either way.
				if (position >= 2) {
					buildDialogCreateEWM(CreateEWM.this, "生成", "本地保存", "关闭", url);
				} else {
					buildDialogCreateEWM(CreateEWM.this, "", "", "关闭", url);
				}
			}
		});
		lv_creatwewm.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final HashMap<String, String> itemStrs = (HashMap<String, String>) myadapter.getItem(position);
				String isCanBeDel = itemStrs.get("isCanBeDel");
				// Built-in entries get an empty delete label; saved entries get a delete option.
				if (!"1".equals(isCanBeDel)) {
					buildDelDialog(CreateEWM.this, itemStrs, position, "");
				} else {
					buildDelDialog(CreateEWM.this, itemStrs, position, "删除");
				}
				return true;
			}
		});
		bt = (Button) findViewById(R.id.bt_create_ewm);
		// 生成二维码按钮点击
		ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildDialogCreateEWM(CreateEWM.this, "生成", "本地保存", "关闭", null);
			}
		};
		bt.setOnClickListener(ocl);
	}

	/**
	 * 点击url弹出的dialog
	 * 
	 * @param context
	 * @param is
	 * @param position
	 * @param delStr
	 *            是否可删除
	 */
	private void buildDelDialog(Context context, final HashMap<String, String> is, int position, String delStr) {
		// Yes (labelled delStr) deletes the entry, the middle button opens it in a browser.
		final ConfirmDialog2 cd = new ConfirmDialog2(context, R.style.MyDialog, "操作", "", "", "", false, delStr, "取消", "浏览");
		cd.setonYesListener(new ConfirmDialog2.OnYesListener() {
			@Override
			public void doYes() {
				// 移除集合中的内容
				myarrayList.remove(is);
				// 获取数量（前两项为内置项，不保存）
				int len = myarrayList.size() - 2;
				// 删除本地存储
				SharedPreferences sp1 = getSharedPreferences("yxtewm", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp1.edit();
				// Clearing first drops keys beyond the new count, e.g. going from 3 to 2 removes
				// url2.
				ed.clear();
				ed.putInt("count", len);
				// 动态生成key value
				for (int i = 0; i < len; i++) {
					HashMap<String, String> ois = myarrayList.get(i + 2);
					ed.putString("name" + i, ois.get("name"));
					ed.putString("url" + i, ois.get("url"));
				}
				ed.commit();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						myadapter.notifyDataSetChanged();
					}
				});
			}
		});
		cd.setonMiddleListener(new ConfirmDialog2.OnMiddleListener() {

			@Override
			public void doMiddle() {
				String resultstr = is.get("url");
				if (resultstr != null && !"".equals(resultstr)) {
					// Only values beginning with http or www are opened; anything else shows a
					// toast.
					if (!resultstr.startsWith("http") && !resultstr.startsWith("https") && !resultstr.startsWith("www")) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(CreateEWM.this, "不是合法的URL", Toast.LENGTH_LONG).show();
							}
						});

					} else {
						if (resultstr.startsWith("www")) {
							resultstr = "http://" + resultstr;
						}
						Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(resultstr));
						// NEW_TASK lets the view intent start a separate task from the dialog
						// callback.
						intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent3);
					}
				}
			}
		});
		cd.show();
	}

	/**
	 * 生成二维码的dialog
	 * 
	 * @param context
	 * @param yesStr
	 * @param noStr
	 * @param msgg
	 */
	private void buildDialogCreateEWM(Context context, String yesStr, String noStr, String middleStr, String msgg) {
		final CreateEWMDialog cd2 = new CreateEWMDialog(context, R.style.MyDialog, "生成二维码", "请输入需要生成二维码的信息", yesStr, noStr, middleStr, msgg);
		cd2.setonYesListener(new CreateEWMDialog.OnYesListener() {
			@Override
			public void doYes() {
				// Yes renders the QR code from the dialog's current text.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						cd2.createEWM();
					}
				});
			}
		});
		cd2.setonNoListener(new CreateEWMDialog.OnNoListener() {
			@Override
			public void doNo() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The no button saves the typed text as both name and url, appends it as a
						// deletable entry and rewrites the preferences as in the delete path; the
						// dialog is cancelled whether or not anything was saved.
						String etstr = cd2.getEditTextString();
						// 保存至本地
						if (etstr != null && !"".equals(etstr)) {
							// 保存至集合
							HashMap<String, String> hm = new HashMap<String, String>();
							hm.put("name", etstr);
							hm.put("url", etstr);
							hm.put("isCanBeDel", "1");
							myarrayList.add(hm);
							// 前两项为内置项，不保存
							int len = myarrayList.size() - 2;
							// 保存至本地
							SharedPreferences sp1 = getSharedPreferences("yxtewm", MODE_PRIVATE);
							SharedPreferences.Editor ed = sp1.edit();
							ed.clear();
							ed.putInt("count", len);
							// 动态生成key value
							for (int i = 0; i < len; i++) {
								HashMap<String, String> ois = myarrayList.get(i + 2);
								ed.putString("name" + i, ois.get("name"));
								ed.putString("url" + i, ois.get("url"));
							}
							ed.commit();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									myadapter.notifyDataSetChanged();
								}
							});
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									myadapter.notifyDataSetChanged();
								}
							});
						}
						cd2.cancel();
					}
				});
			}
		});
		cd2.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case QR_REQUEST_CODE:
				// Only runs for RESULT_OK with the scanner's request code; a non-empty "result"
				// extra opens the generate dialog prefilled with the scanned text.
				String resultstr = data.getExtras().getString("result");
				if (resultstr != null && !"".equals(resultstr)) {
					buildDialogCreateEWM(this, "生成", "本地保存", "关闭", resultstr);
				}
				break;
			default:
				break;
			}
		}
	}
}
