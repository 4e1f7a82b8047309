/*
 * Single-screen QR generator: the typed text is rendered into an ImageView by
 * CreateQRImageTest.createQRImage when the generate button is pressed. Other buttons clear the
 * field or open the text in a browser if it looks like a URL. A PopMenu dropdown of presets fills
 * the field and reuses the generate listener ocl, so choosing a preset both fills and renders. The
 * TextWatcher hides the image once the field becomes empty.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.ui.PopMenu;
import cn.com.zxing.CreateQRImageTest;

import java.util.HashMap;

public class CreateEWMB extends Activity {
	private ImageView iv;
	private EditText et;
	private Button bt;
	private Button bt_clear_ewm;
	private Button bt_brower_ewm;
	private View.OnClickListener ocl;
	private int width;
	private int height;
	private PopMenu popMenuYXTURL;
	/**
	 * Labels shown in PopMenu; a chosen index is looked up here and then in itemStrs, so both must
	 * list the same labels.
	 */
	private static final String[] items = new String[] { "翼校通客户端", "翼校通播放器", "中央气象台" };
	/**
	 * Maps each preset label to the text placed in the field.
	 */
	private HashMap<String, String> itemStrs;

	/**
	 * EditText的TextWatcher监听器
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Last text from onTextChanged, which Android calls before afterTextChanged reads it.
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// 获取文本输入框中的数据
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (temp.length() == 0) {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_ewm);
		itemStrs = new HashMap<String, String>();
		itemStrs.put("翼校通客户端", "http://www2.school-app.example/m/");
		itemStrs.put("翼校通播放器", "http://www.school-app.example/yxtvideo.apk");
		itemStrs.put("中央气象台", "http://m.weather.gov.cn/forecast/AZJ/index.html");
		RelativeLayout topview = (RelativeLayout) findViewById(R.id.top_include);
		TextView tv_model = (TextView) topview.findViewById(R.id.tv_model);
		TextView lldown = (TextView) topview.findViewById(R.id.lldown);
		tv_model.setText("┆  二维码生成");
		lldown.setText("常用二维码");
		lldown.setClickable(true);
		et = (EditText) findViewById(R.id.et_create_ewm);
		// 添加输入框变化监听事件
		et.addTextChangedListener(mTextWatcher);
		iv = (ImageView) findViewById(R.id.iv_create_erw);
		bt = (Button) findViewById(R.id.bt_create_ewm);
		bt_clear_ewm = (Button) findViewById(R.id.bt_clear_ewm);
		bt_brower_ewm = (Button) findViewById(R.id.bt_brower_ewm);
		// 生成二维码按钮点击
		ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et.getText().toString();
				// The image is made visible before drawing so a previously hidden view shows the
				// new code.
				iv.setVisibility(View.VISIBLE);
				CreateQRImageTest.createQRImage(text, iv);
				InputMethodManager imm = (InputMethodManager) CreateEWMB.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard after generating.
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		};
		bt.setOnClickListener(ocl);
		// 清除文本框的点击事件
		bt_clear_ewm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text also fires the watcher, which hides the image too.
				et.setText("");
				iv.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) CreateEWMB.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			}
		});
		// 在浏览器里面打开
		bt_brower_ewm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String resultstr = et.getText().toString();
				if (resultstr != null) {
					if (resultstr.startsWith("www")) {
						resultstr = "http://" + resultstr;
					}
					if (resultstr.startsWith("http://") || resultstr.startsWith("https://") || resultstr.startsWith("ftp://")) {
						Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(resultstr));
						intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent3);
					} else {
						Toast.makeText(CreateEWMB.this.getBaseContext(), "不是合法的url地址", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen size in pixels is passed to PopMenu.
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		popMenuYXTURL = new PopMenu(getBaseContext(), width, height);
		popMenuYXTURL.addItems(items);
		lldown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popMenuYXTURL.showAsDropDown(v, -10);
			}
		});
		popMenuYXTURL.setOnItemClickListener(new PopMenu.OnItemClickListener() {

			@Override
			public void onItemClick(int index) {
				// For example index 2 gives the third label and its text from itemStrs; calling
				// ocl directly then generates the code as if the button had been pressed.
				String value = itemStrs.get(items[index]);
				et.setText(value);
				ocl.onClick(bt);
			}
		});
	}
}
