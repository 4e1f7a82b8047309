/*
 * An Android activity that shows a grid of images from the MediaStore thumbnail table plus any jpg
 * left in a private "image" folder, lets the user toggle a check on tiles, can launch the camera,
 * and uploads one checked picture. All parts share the `list` of string maps (keys "image_id",
 * "path", "ischecked", "imagesmall", "postion"), which the grid adapter, the click listener and
 * the upload code read and change. `getInitDir` must run before `updateGridView`, because listing
 * reads `tempDir`. Tapping the top-left area compresses the checked image into "imagesmall", posts
 * it with school, class and user fields on a worker thread, and on success returns the chosen rows
 * and finishes.
 */
package cn.com.ixvelor.yxt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.ixvelor.service.ShareManage;
import cn.com.ixvelor.utils.FormFile;
import cn.com.ixvelor.utils.HttpRequestUtil;
import cn.com.ixvelor.yxt.chat.SquaredImageView;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.squareup.picasso.Picasso;
import com.talsabex.android.topssdk.photo.PhotoCompress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PictureChoose extends Activity {

	private LinearLayout chat_top_left_ll;
	/**
	 * One map per grid tile; the adapter, the click listener and the upload step all read and
	 * change these same map objects.
	 */
	private ArrayList<HashMap<String, String>> list;
	private GridView gridView;
	private MyGridAdapter adapter;
	/**
	 * Screen width in pixels; each tile is drawn as a width/4 square.
	 */
	private int width;
	private ContentResolver cr;
	public static final int PHOTO_GRAPH = 0x00001201;// 拍照
	/**
	 * Camera output target for the latest capture; it is created empty before the camera starts.
	 */
	private File tempFile;
	private File tempDir;
	private ProgressDialog pd;
	/**
	 * Paths that came from the MediaStore query, kept so jpg files in tempDir that are already
	 * listed are not added twice.
	 */
	private HashMap<String, String> isExistMap;
	/**
	 * Holds the compressed copies that get uploaded, one per source image and named after it with
	 * a .jpg extension.
	 */
	private File imageSmallDir;
	private String acc;
	private String userid;
	private String schoolid;
	private String classid;
	public static String TAG = "Thumbnails";
	private Button bt_chat_getphoto;
	/**
	 * True when external storage was not mounted and files go under the app's private files
	 * directory instead.
	 */
	private boolean isNoSD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picturechoose);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		ShareManage.setContext(this);
		ShareManage.setnActivity(this);
		acc = ShareManage.getAccount();
		userid = this.getSharedPreferences("yxtData", MODE_PRIVATE).getString("relateUserId","");
		classid = this.getSharedPreferences("yxtData", MODE_PRIVATE).getString("pclassid","");
		schoolid = this.getSharedPreferences("yxtData", MODE_PRIVATE).getString("pschoolid","");
		// Grid cells derive from this width, so it must be set before findViews builds the
		// adapter.
		width = metric.widthPixels;
		findViews();
	}

	private void findViews() {
		isExistMap = new HashMap<String, String>();
		chat_top_left_ll = (LinearLayout) findViewById(R.id.chat_top_left_ll);
		bt_chat_getphoto = (Button) findViewById(R.id.bt_chat_getphoto);
		gridView = (GridView) findViewById(R.id.gv_pc);
		list = new ArrayList<HashMap<String, String>>();
		cr = getContentResolver();
		getInitDir();
		// onCreate runs on the UI thread, so runOnUiThread runs this query at once, before the
		// adapter exists; passing true skips notifyDataSetChanged, which would otherwise hit the
		// still-null adapter.
		updateGridView(true);
		adapter = new MyGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);

		chat_top_left_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guards against double taps starting two uploads; every path that does not finish
				// the activity sets it back to false.
				if (!isBacking) {
					isBacking = true;
					ArrayList<HashMap<String, String>> paths = new ArrayList<HashMap<String, String>>();
					int size = PictureChoose.this.list.size();
					for (int i = 0; i < size; i++) {
						HashMap<String, String> item = list.get(i);
						String path = item.get("path");
						String ischecked = item.get("ischecked");
						if ("1".equals(ischecked) && path != null
								&& path.length() > 0) {
							File tf = new File(path);
							if (tf.isFile()) {
								// The copy takes the source's base name with a .jpg extension,
								// e.g. ".../DCIM/IMG_7.png" becomes imagesmall/IMG_7.jpg.
								int end = tf.getName().lastIndexOf(".");
								String filename = tf.getName().substring(0, end)
										+ ".jpg";
								File smallImageFile = new File(imageSmallDir,
										filename);
								// A copy with content from an earlier pass is reused; a missing or
								// zero-length copy is deleted and rebuilt from the source.
								if (smallImageFile.isFile()
										&& smallImageFile.length() > 0) {
									item.put("imagesmall",
											smallImageFile.getAbsolutePath());
									item.put("postion", "" + (i));
									paths.add(item);
								} else {
									smallImageFile.delete();
									Bitmap bmp = PhotoCompress.loadBmp(path, 2);
									dealBmp(bmp, smallImageFile.getAbsolutePath());
									item.put("imagesmall",
											smallImageFile.getAbsolutePath());
									item.put("postion", "" + (i));
									paths.add(item);
								}
							}
						}
					}
					// The check limit is only enforced here, since tapping tiles lets any number
					// be checked.
					if(paths.size()>1)
					{//最多只一张图片
						Toast.makeText(PictureChoose.this.getBaseContext(), "只能上传一张照片",Toast.LENGTH_LONG).show();
						isBacking = false;
						return;
					}
					else{
					// With no checked rows, doUpdata returns at once and only clears isBacking.
					doUpdata(paths);
					}
				}
			}
		});

		bt_chat_getphoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The notice does not block: the camera is launched straight after the dialog is
				// shown.
				if(isNoSD)
				{
					showWaitDialog2("注意：发现您的手机并未安装SD，所拍照片将存入私有文件夹，仅页面中可见");
				}
				takePhoto();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Plain back returns RESULT_OK with no "paths" extra, unlike a finished upload, which
		// attaches one.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Rebuilds list from the thumbnail cursor, then appends jpgs from tempDir that the cursor did
	 * not return. A null cursor or a missing tempDir throws inside the try and is only logged.
	 */
	private void getColumnData(Cursor cur) {
		try {
			if (cur.moveToFirst()) {
				int _id;
				int image_id;
				String image_path;
				int _idColumn = cur.getColumnIndex(Media._ID);
				int image_idColumn = cur
						.getColumnIndex(Thumbnails.IMAGE_ID);
				int dataColumn = cur.getColumnIndex(Thumbnails.DATA);
				// Clearing happens only when the cursor has rows, so an empty result leaves the
				// earlier rows in place.
				list.clear();
				isExistMap.clear();
				do {
					// Get the field values
					_id = cur.getInt(_idColumn);
					image_id = cur.getInt(image_idColumn);
					image_path = cur.getString(dataColumn);

					// 对应thumbnail页中原图Cursor中的三个字段
					Log.i(TAG, _id + " image_id:" + image_id + " path:"
							+ image_path + "---");
					HashMap<String, String> hash = new HashMap<String, String>();
					hash.put("image_id", image_id + "");
					hash.put("path", image_path);
					list.add(hash);
					isExistMap.put(image_path, "1");
				} while (cur.moveToNext());
			}
			cur.close();
			File[] files = tempDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				// This is a suffix test on the whole path, so "a.jpg" matches.
				if (f.getAbsolutePath().endsWith("jpg")) {
					if (isExistMap.get(f.getAbsolutePath()) == null) {
						HashMap<String, String> hash = new HashMap<String, String>();
						// A null image_id marks a local file; the click listener then uses the
						// stored path rather than querying MediaStore.
						hash.put("image_id", null);
						hash.put("path", f.getAbsolutePath());
						list.add(hash);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case PHOTO_GRAPH:
			if (resultCode == RESULT_OK) {
				// The placeholder file already exists, so a cancelled capture is told apart by its
				// zero length.
				if (tempFile != null && tempFile.isFile() && tempFile.length() > 0) {
					updateMedia();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Resizes and recompresses through three PhotoCompress calls, then writes to filename; a null
	 * bitmap writes nothing.
	 */
	private void dealBmp(Bitmap bmp,String filename) {
		if(bmp != null){
			bmp = PhotoCompress.zoomBitmapByMaxWidth(bmp, 1200);
			bmp = PhotoCompress.zoomBitmapByMaxHeight(bmp,720);
			bmp = PhotoCompress.compressImage(bmp, 1000);
			saveJpg(bmp,filename);
		}
	}
/**
 * Writes bmp as a quality-100 JPEG and returns filename, or null when bmp is null or the file
 * cannot be opened. Flush and close run in finally, and a close error is ignored.
 */
public String saveJpg(Bitmap bmp,String filename){
		if(bmp == null){
			filename = null;
		}else{
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filename);
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);//;100 不压缩
				
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				filename = null;
			}finally{
				if(fos != null){
					try {
						fos.flush();
						fos.close();
					} catch (IOException e1) {
					}
				}
			}
		}
		return filename;
}
	/**
	 * Recompresses the captured photo over its own file, asks for a media scan, and refreshes the
	 * grid when the scan callback arrives.
	 */
	private void updateMedia() {
		String localpath = tempFile.getAbsolutePath();
		Bitmap bmp = PhotoCompress.loadBmp(localpath, 2);
		if (bmp != null) {
			dealBmp(bmp,localpath);
			// The scanned path is derived by text replacement, e.g. ".../image/123.jpg" becomes
			// ".../image/123_small.jpg".
			MediaScannerConnection.scanFile(this, new String[] { localpath.replace(".jpg", "_small.jpg") },
				new String[] { "image/*" },
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {
						Log.i("ExternalStorage", "Scanned " + path + ":");
						Log.i("ExternalStorage", "-> uri=" + uri);
						// Only before KitKat is the mounted broadcast sent for tempDir.
						if (!hasKitkat()) {
							sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_MOUNTED, Uri
											.parse("file://"
													+ tempDir
															.getAbsolutePath())));
						}
					    // updateGridView posts to the UI thread, so it can be called from the scan
					    // callback whatever thread that runs on.
					    updateGridView(false);				
					}
				});
		}
	}

	/**
	 * On KitKat and later, scans the photo's folder, sends both new-picture broadcasts with the
	 * resulting uri, and then broadcasts a scan of the file itself; on older versions it does
	 * nothing.
	 */
	private void updateMedia1() {
		if (hasKitkat()) {
			MediaScannerConnection.scanFile(this, new String[] { tempFile
					.getParentFile().getAbsolutePath() }, new String[] {
					"image/*" },
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							PictureChoose.this
									.sendBroadcast(new Intent(
											"android.hardware.action.NEW_PICTURE",
											uri));
							PictureChoose.this
									.sendBroadcast(new Intent(
											"com.android.camera.NEW_PICTURE",
											uri));
						}
					});
			scanPhotos(tempFile);
		}
	}

	/**
	 * Picks external storage when mounted, else the private files directory, and ensures "image"
	 * and "imagesmall" exist under it, e.g. /storage/emulated/0/image and
	 * /storage/emulated/0/imagesmall.
	 */
	private void getInitDir() {
		String sdStatus = Environment.getExternalStorageState();
		File baseDir = null;
		tempFile = null;

		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			baseDir = this.getFilesDir();
			isNoSD = true;
		} else {
			baseDir = Environment.getExternalStorageDirectory();
			isNoSD = false;
		}

		String tempDirPath = baseDir.getAbsolutePath();
		if (!tempDirPath.endsWith("/")) {
			tempDirPath += "/";
		}
		String imageSmallPath = tempDirPath + "imagesmall";
		tempDirPath += "image";
		imageSmallDir = new File(imageSmallPath);
		if (!imageSmallDir.exists()) {
			imageSmallDir.mkdir();
		} else {
			// Zero-length copies left by an earlier failed compression are removed, so the next
			// selection regenerates them.
			File[] delF = imageSmallDir.listFiles();
			if (delF.length > 0) {
				for (int i = 0; i < delF.length; i++) {
					if (delF[i].length() == 0) {
						delF[i].delete();
					}
				}
			}
		}
		tempDir = new File(tempDirPath);
		if (!tempDir.exists()) {
			tempDir.mkdir();
		}
	}

	private void takePhoto() {
		// nanoTime makes each capture's name distinct, so earlier photos are not overwritten.
		tempFile = new File(tempDir, System.nanoTime() + ".jpg");
		try {
			// If the placeholder cannot be created, the camera is never started and tempFile keeps
			// pointing at the uncreated file.
			tempFile.createNewFile();
		} catch (Exception e1) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_GRAPH);
	}

	class MyGridAdapter extends BaseAdapter {

		public MyGridAdapter() {
		}

		/**
		 * Decodes the file and scales it to a width/4 square.
		 */
		public void setViewImage(ImageView v, String value) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(value);

				Bitmap newBit = Bitmap.createScaledBitmap(bitmap, width / 4,
						width / 4, true);
				v.setImageBitmap(newBit);
			} catch (NumberFormatException nfe) {
				v.setImageURI(Uri.parse(value));
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public HashMap<String, String> getItem(int position) {
			// An empty list yields null, which getView shows as an empty tile.
			if (list == null || list.size() == 0) {
				return null;
			}
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used by this grid, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = getLayoutInflater()
						.inflate(R.layout.item_pc, null);
				vh.iv_pc = (SquaredImageView) convertView
						.findViewById(R.id.iv_pc);
				vh.iv_pc_top_div = (ImageView) convertView
						.findViewById(R.id.iv_pc_top_div);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> item = this.getItem(position);
			if (item == null) {
				vh.iv_pc.setImageDrawable(null);
			} else {
				String itemPath = item.get("path");
				String ischecked = item.get("ischecked");
				// The overlay marks checked tiles and is hidden again when a recycled view gets an
				// unchecked row.
				if ("1".equals(ischecked)) {
					vh.iv_pc_top_div.setVisibility(View.VISIBLE);
				} else {
					vh.iv_pc_top_div.setVisibility(View.GONE);
				}
				if (itemPath != null) {
					Picasso.with(PictureChoose.this)
							.load(new File(itemPath))
							.resize(width / 4, width / 4).centerCrop()
							.into(vh.iv_pc);
				} else {
					// Cancelling stops an earlier Picasso load on a recycled view from landing on
					// this tile.
					Picasso.with(PictureChoose.this).cancelRequest(vh.iv_pc);
					vh.iv_pc.setImageDrawable(null);
				}
			}
			return convertView;
		}

		class ViewHolder {
			private SquaredImageView iv_pc;
			private ImageView iv_pc_top_div;
		}
	}

	private int count = 0;
	/**
	 * Blocks re-entry while one tap is handled; it is reset after the try, even when the handler
	 * throws.
	 */
	protected boolean isItemClicking = false;
	protected boolean isBacking = false;
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(!isItemClicking){
				isItemClicking = true;
				try {
					HashMap<String, String> item = list.get(position);
					String image_id = item.get("image_id");
					String ischecked = item.get("ischecked");
					String path = null;
					// MediaStore rows are looked up again by image id, e.g. "42" gives the clause
					// "_id=42", so the stored path follows the current file.
					if (image_id != null) {//原路径
						String[] projection = { Thumbnails._ID,Thumbnails.DATA };
						String whereCaluse = Thumbnails._ID + "=" + image_id;

						Cursor cursor = cr.query(
								Media.EXTERNAL_CONTENT_URI,
								projection, whereCaluse, null,
								null);
						if(cursor != null){
							// An empty cursor makes getString throw; the catch logs it and the
							// check state stays as it was.
							cursor.moveToFirst();
							path = cursor.getString(cursor
									.getColumnIndex(Thumbnails.DATA));
							item.remove("path");
							item.put("path", path);
						}else
						{
							item.remove("path");
						}

						cursor.close();
					} else {//缓存图片路径
						path = list.get(position).get("path");
					}
					if (path == null) {//原图已不存在
						Toast.makeText(PictureChoose.this, "所选图片已不存在!",
								Toast.LENGTH_LONG).show();
					} else {
						// Toggling: a row marked "1" loses the key, and any other row gets "1".
						if ("1".equals(ischecked)) {
							item.remove("ischecked");
						} else {
							item.remove("ischecked");
							item.put("ischecked", "1");
						}
						list.set(position, item);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isItemClicking = false;
			}
		}
	};

	/**
	 * Requeries thumbnails and rebuilds list on the UI thread; only non-initial calls notify the
	 * adapter.
	 */
	private void updateGridView(final boolean isInit) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String[] projection = { Media._ID,
						Thumbnails.IMAGE_ID,Thumbnails.DATA };
				Cursor cursor = cr.query(
						Thumbnails.EXTERNAL_CONTENT_URI,
						projection, null, null,
						null);
				getColumnData(cursor);
				if(!isInit){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Broadcasts a media-scanner request for the single file f.
	 */
	public void scanPhotos(File f) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(f);
		intent.setData(uri);
		sendBroadcast(intent);
	}

	/**
	 * True on API level 19 and above.
	 */
	public boolean hasKitkat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	/**
	 * Shows an information dialog whose one button only dismisses it.
	 */
	public void showWaitDialog2(String msg) {
		AlertDialog.Builder dialog2 = new AlertDialog.Builder(this);
		dialog2.setTitle("提示").setMessage(msg)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	private void doUpdata(final ArrayList<HashMap<String, String>> paths) {
		if (paths == null || paths.size() == 0) {
			isBacking = false;
			return;
		}
		// Form fields for the upload: "userid" carries the account and "roleid" the stored
		// relateUserId value.
		final HashMap<String, String> txt = new HashMap<String, String>();
		txt.put("schoolid", schoolid);
		txt.put("classid", classid);
		txt.put("userid", acc);
		txt.put("roleid", userid);
		txt.put("tempid", "gid");
		txt.put("pid", "聊天室p");
		
		// One form part per row, built from its "imagesmall" copy.
		final FormFile[] files = new FormFile[paths.size()];
		for (int i = 0; i < files.length; i++) {
			String path = paths.get(i).get("imagesmall");
			File f = new File(path);
			System.out.println(f.getName());
			FormFile file = new FormFile(f.getName(), f, "document",
					"text/plain");
			files[i] = file;
		}
		// The network call runs off the UI thread; setResult and finish are then called from this
		// worker thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String host = MobileurlsBiz.getMobileurl(PictureChoose.this, 63);
					// A configured host of one character or less falls back to the built-in host;
					// a null host throws and is reported as a failed upload.
					HttpRequestUtil.uploadFiles(
							(host.length() > 1 ? host : "http://203.0.113.1:8881") + "/updatafile/servlet/FileServlet",
							txt, files);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The rows, with their "imagesmall" and "postion" entries, go back to the
					// caller as a serializable extra.
					bundle.putSerializable("paths", paths);
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					// The toast and the isBacking reset must run on the UI thread, and the reset
					// lets the user retry.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							isBacking = false;
							Toast.makeText(PictureChoose.this, "上传失败，请重试",
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns the lower-cased text after the last dot, e.g. "Photo.JPG" gives "jpg".
	 */
	public String getExtension(File f) {
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');
		// A leading dot (".cfg") or a trailing dot ("a.") gives null, as does a name with no dot.
		if (i > 0 && i < s.length() - 1) {
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}
}
