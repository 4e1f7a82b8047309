/*
 * Binds a list of VoiceWork records to list rows that show a rank, title, formatted date and
 * score, plus a button that plays a local recording or downloads it first. Ranks are worked out
 * inside getView from the previous item's rank stored in temp1, so each row depends on the one
 * before it having been bound. A download click shows a progress dialog, then starts a thread that
 * starts another thread running getDataSource. getDataSource streams the file through
 * startFileAndShowPD, which posts byte counts to handler. isPdCancel is shared by the dialog's
 * back-key listener and the copy loop, which is how a running download is stopped.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.audio.PlayHelper;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class DialogAdapter extends BaseAdapter {
	private Context con;
	private ArrayList<VoiceWork> items;
	private int layout;
	private LayoutInflater inflater;
	/**
	 * Only read and written through its accessors; nothing else in this class consults it.
	 */
	private boolean needUpdate = true;
	/**
	 * Base download URL; the file name from temp2 is appended to it directly to form the full URL.
	 */
	private String furl;
	private File myRecAudioDir;
	private PlayHelper ph;
	/**
	 * Content length of the latest connection, or -1 when the server does not send one; it becomes
	 * the dialog maximum and the expected size of a complete file.
	 */
	private int filelength = 0;
	// 用于取消文件下载
	private boolean isPdCancel = false;
	/**
	 * Replaced on each download click and read from worker threads, so it always refers to the
	 * most recently shown dialog.
	 */
	private ProgressDialog pd;

	public DialogAdapter(Context context, ArrayList<VoiceWork> ordItems,
			int orderLayout, File oMyRecAudioDir, PlayHelper oPh) {
		con = context;
		// A null list becomes an empty one, so getCount and the add methods never see null.
		if (ordItems != null) {
			items = ordItems;
		} else {
			items = new ArrayList<VoiceWork>();
		}
		// 获取音频下载地址
		furl = MobileurlsBiz.getMobileurl(context, 14);
		ph = oPh;
		myRecAudioDir = oMyRecAudioDir;
		layout = orderLayout;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Builds a new list with the incoming items first and the existing ones after them; ranks are
	 * recomputed the next time the rows are bound.
	 */
	public void addItems(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			ArrayList<VoiceWork> objs = new ArrayList<VoiceWork>();
			objs.addAll(orationItems);
			objs.addAll(this.items);
			this.items = objs;
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends in place, which also changes whatever list was handed to the constructor or
	 * replaceItems.
	 */
	public void addItemsForScroll(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			this.items.addAll(orationItems);
			notifyDataSetChanged();
		}
	}

	/**
	 * Adopts the caller's list itself rather than a copy; null leaves the current list unchanged.
	 */
	public void replaceItems(ArrayList<VoiceWork> orationItems) {
		if (orationItems != null) {
			this.items = orationItems;
			notifyDataSetChanged();
		}
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean oneedUpdate) {
		this.needUpdate = oneedUpdate;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A null or empty id maps to 0; a non-numeric id makes parseInt throw
		// NumberFormatException.
		int intgid = 0;
		String gid = items.get(position).getId();
		if (gid != null && !"".equals(gid)) {
			intgid = Integer.parseInt(gid);
		}
		return intgid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);

			// 为每个view定义一个holder对象，来保存其控件中的数据
			holder = new ViewHolder();
			holder.dl_ll = (LinearLayout) convertView.findViewById(R.id.dl_ll);
			holder.tv0 = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_score);
			holder.bt0 = (Button) convertView.findViewById(R.id.bt_play);

			// 把每个view找到的数据全部存到holder中
			convertView.setTag(holder);
		} else {
			// 如果不为空，则直接取出view中的holder
			holder = (ViewHolder) convertView.getTag();
		}

		// 动态适配背景色
		if (position == 0) {
			// Positions 0 to 3 each get their own background, and every later row shares the
			// fifth.
			holder.dl_ll.setBackgroundResource(R.drawable.mydialoglistitemback_0);
		} else if (position == 1) {
			holder.dl_ll.setBackgroundResource(R.drawable.mydialoglistitemback_1);
		} else if (position == 2) {
			holder.dl_ll.setBackgroundResource(R.drawable.mydialoglistitemback_2);
		} else if (position == 3) {
			holder.dl_ll.setBackgroundResource(R.drawable.mydialoglistitemback_3);
		} else {
			holder.dl_ll.setBackgroundResource(R.drawable.mydialoglistitemback_4);
		}

		final VoiceWork item = items.get(position);
		// 同样的分数比较
		String score = item.getScore();
		String orderbefore = "";
		String scorebefore = "";
		// An equal score reuses the previous rank; otherwise the previous rank plus 1001 is cut to
		// three digits, e.g. "007" gives 1008 and then "008", and "099" gives 1100 and then "100".
		// This needs the previous item's temp1 to have been set by its own getView call.
		if (position > 0) {
			VoiceWork itembefore = items.get(position - 1);
			scorebefore = itembefore.getScore();
			orderbefore = itembefore.getTemp1();
			if (scorebefore.equals(score)) {
				holder.tv0.setText(orderbefore);
				item.setTemp1(orderbefore);
			} else {
				int currectOrder = Integer.parseInt(orderbefore) + 1001;
				String co = String.valueOf(currectOrder).substring(1, 4);
				holder.tv0.setText(co);
				item.setTemp1(co);
			}
		} else {
			holder.tv0.setText("001");
			item.setTemp1("001");
		}
		items.set(position, item);

		// 设置姓名
		String name = item.getTitle();
		holder.tv1.setText(name);
		// 设置时间
		String date = item.getDate();
		// The first eight characters are read as a year, month and day split 4-2-2; anything
		// shorter is shown as the zero placeholder.
		if (date != null && !"".equals(date) && date.length() >= 8) {
			String Y = date.substring(0, 4);
			String M = date.substring(4, 6);
			String D = date.substring(6, 8);
			date = Y + "-" + M + "-" + D;
		} else {
			date = "0000-00-00";
		}
		holder.tv2.setText(date);
		// 设置分数
		holder.tv3.setText(score);
		// 设置文件存在标志
		final String filename = item.getTemp2();
		final File file = filename != null ? new File(myRecAudioDir, filename) : null;
		// A missing file shows the download label, and an existing file shows the play label only
		// while the player is stopped; otherwise the recycled button keeps its earlier text.
		if (filename != null && !file.exists()) {
			holder.bt0.setText("下载");
		} else if (filename != null && file.exists() && ph.isPlayStop()) {
			holder.bt0.setText("播放");
		}

		// 给播放按钮添加点击事件
		holder.bt0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rechecked at click time because the file may have been downloaded since the row
				// was bound.
				final boolean needDownload = filename != null && !file.exists();
				if (needDownload) {
					// 显示下载进度框
					showWaitDialog();
				} else if (filename != null) {
					// 本地已有录音，直接播放
					ph.startPlay(file);
					return;
				}
				// With no file name, the thread only shows the notice that this older work has no
				// audio. Looper.prepare lets the Toast be made on this thread, and Looper.loop
				// then keeps the thread running.
				Thread thread = new Thread() {
					public void run() {
						if (needDownload) {
							// getFile starts yet another thread, so this one ends right after.
							getFile(furl, filename);
						} else {
							// 增加判断是否是系统升级前的音频
							Looper.prepare();
							Toast
									.makeText(con,
											"这是系统升级前的英语作业,没有收录学生的音频文件",
											Toast.LENGTH_LONG).show();
							Looper.loop();
						}
					}
				};
				thread.start();
			}
		});
		return convertView;
	}

	// 获取服务端文件
	private void getFile(final String strPath, final String filename) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(strPath, filename);
					} catch (Exception e) {
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取服务器音频文件
	private void getDataSource(String strPath, String filename) {
		try {
			if (!URLUtil.isNetworkUrl(strPath + filename)) {
				Looper.prepare();
				Toast.makeText(con, "不是正常的URL！", Toast.LENGTH_SHORT).show();
				Looper.loop();
			} else {
				URL myURL = new URL(strPath + filename);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				this.filelength = conn.getContentLength();
				if (is == null) {
					throw new RuntimeException("stream is null");
				} else {
					// 获得音频文件
					File updateDir = myRecAudioDir;
					String baseDir = updateDir.getCanonicalPath();
					File file = new File(baseDir, filename);
					// Rejects names whose canonical path falls outside the recording directory,
					// e.g. "../x", before anything is written.
					if (!file.getCanonicalPath().startsWith(
							baseDir + File.separator)) {
						try {
							conn.disconnect();
							is.close();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						throw new IOException("invalid file name: " + filename);
					}
					// An existing file is downloaded again only if it is empty or its size differs
					// from the server's length; a matching size leaves it as it is.
					if (file.exists()) {
						if (file.length() == 0
								|| file.length() != this.filelength) {
							startFileAndShowPD(true, file, is);
						}
					} else {
						startFileAndShowPD(false, file, is);
					}
					// After copying, the dialog is closed unless the user has already cancelled
					// it; in that case the flag is reset so the next download is not stopped at
					// once.
					if (!this.isPdCancel) {
						if (this.pd.isShowing()) {
							pd.cancel();
						}
					} else {
						this.isPdCancel = false;
					}
				}
				try {
					conn.disconnect();
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		} catch (UnknownHostException e) {
			// The Toast is posted to handler so it is shown on the handler's looper thread rather
			// than this worker.
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(con, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			});
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			e.printStackTrace();
		} catch (Exception e) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Created without a looper argument, so it runs on the thread that built the adapter; message
	 * 994 carries the running byte total.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 994) {
				if (pd != null && pd.isShowing()) {
					pd.setProgress((Integer) msg.obj);
				}
			}

		}
	};

	/**
	 * Sets the dialog maximum, removes a stale file, then copies the stream chunk by chunk while
	 * reporting progress.
	 */
	private void startFileAndShowPD(boolean isFileExist, File file,
			InputStream is) throws IOException {
		// 显示下载进度
		if (pd != null && pd.isShowing()) {
			pd.setMax(this.filelength);
		}
		// 如果文件已经存在或不完整就删除
		if (isFileExist) {
			file.delete();
		}
		// 设置文件权限
		String permission = "755";
		String apkComm = "chmod " + permission + " " + file.getCanonicalPath();
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(apkComm);
		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		// Each chunk sends the cumulative count, e.g. 8092, 16184 and then 24276 after three full
		// reads.
		byte[] buf = new byte[8092];
		int readall = 0;
		int numread = 0;
		// 循环读取
		do {
			numread = bis.read(buf);
			if (numread <= 0) {
				break;
			}
			readall = readall + numread;
			// 设置进度
			Message msg = new Message();
			msg.what = 994;
			msg.obj = readall;
			handler.sendMessage(msg);
			fos.write(buf, 0, numread);
		} while (!this.isPdCancel);
		fos.close();
		bis.close();
	}

	// 显示下载进度
	public void showWaitDialog() {
		pd = new ProgressDialog(con);
		pd.setMessage("正将学生的录音下载到本地，请稍候...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd
				.setOnKeyListener(new DialogInterface.OnKeyListener() {// 按返回键时关闭进度框并取消下载
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_DOWN) {
							if (pd != null && pd.isShowing()) {
								pd.cancel();
								// Setting the flag stops the copy loop and keeps getDataSource
								// from cancelling the dialog again.
								isPdCancel = true;
							}
						}
						// Returning false lets the key event go on to the dialog's default
						// handling.
						return false;
					}
				});

		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
	}

	/**
	 * Holds a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		private LinearLayout dl_ll;
		private TextView tv0;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private Button bt0;
	}
}
