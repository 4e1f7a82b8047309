/*
 * Lists every image path in the device's media store, newest first, in a grid, and lets the user
 * tick photos up to a limit before returning the ticked paths. photos holds all paths and dataList
 * the ticked ones in tick order. The adapter and the click handler both read dataList, so each
 * change is followed by notifyDataSetChanged and showCount. The done button puts dataList in the
 * result.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 从手机相册选照片：相册里的图片新的在前，最多选 extra "size" 张；"完成"时所选文件的路径按选择顺序放在
 * extra "dataList" 里返回。
 */
public class PhotoSelectorActivity extends Activity {
	/**
	 * Every image path in the cursor's newest-first order; a position here is a grid position.
	 */
	private ArrayList<String> photos = new ArrayList<String>();
	/**
	 * Ticked paths in the order they were ticked; its size never passes size.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	private int size;
	private Button okButton;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photoselector);
		// Without the extra, the limit is 1.
		size = getIntent().getIntExtra("size", 1);
		okButton = (Button) findViewById(R.id.btn_photoselector_ok);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// Only the file path column is read; a null cursor leaves the grid empty.
		while (c != null && c.moveToNext()) {
			photos.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		adapter = new BaseAdapter() {
			public int getCount() {
				return photos.size();
			}

			public Object getItem(int position) {
				return photos.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.item_photoselector, parent, false);
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 8 decodes one pixel in 8 each way, so 1/64 of the pixels.
				options.inSampleSize = 8;//缩略图
				((ImageView) view.findViewById(R.id.iv_item_photoselector_img))
						.setImageBitmap(BitmapFactory.decodeFile(photos.get(position), options));
				((CheckBox) view.findViewById(R.id.iv_item_photoselector_cb)).setChecked(dataList.contains(photos.get(position)));
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gv_photoselector);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String photo = photos.get(position);
				// A tap on a ticked photo unticks it even at the limit; a tap on an unticked one
				// at the limit only shows a message. With size 3 and three ticked, a fourth tap
				// adds nothing.
				if (dataList.contains(photo)) {
					dataList.remove(photo);
				} else if (dataList.size() >= size) {
					Toast.makeText(PhotoSelectorActivity.this, "最多选择" + size + "张", Toast.LENGTH_SHORT).show();
				} else {
					dataList.add(photo);
				}
				// Redraws the check boxes from dataList, since getView sets each one from it.
				adapter.notifyDataSetChanged();
				showCount();
			}
		});
		// Shows (0/size) before any tap.
		showCount();
	}

	private void showCount() {
		okButton.setText("完成(" + dataList.size() + "/" + size + ")");
	}

	/**
	 * Handles the back and done buttons by view id; back finishes without setting a result.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			finish();
			break;
		case R.id.btn_photoselector_ok:
			Bundle bundle = new Bundle();
			// ArrayList is Serializable, so the caller reads it back with
			// getSerializableExtra("dataList").
			bundle.putSerializable("dataList", dataList);
			setResult(RESULT_OK, new Intent().putExtras(bundle));
			finish();
			break;
		}
	}
}
