/*
 * Lists VoiceWork entries with a rank, a title, a date, a score and a button that either plays the
 * recording from myRecAudioDir or downloads it there first. A click starts a worker thread. That
 * thread shows a ProgressDialog through runOnUiThread, then either toggles playback through
 * PlayHelper or calls getFile, which runs getDataSource on another thread. getDataSource streams
 * the file through startFileAndShowPD, which posts byte counts to handler so the dialog's progress
 * bar moves. The fields pd, isPdCancel and filelength are shared by the UI thread and these
 * download threads. rank also writes each row's rank into its temp1 field.
 */
package cn.com.ixvelor.yxt.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class DialogAdapter1 extends BaseAdapter {
	
	/**
	 * Backing list of rows; it is never null, since the constructor substitutes an empty list and
	 * the add and replace methods ignore null input.
	 */
	private ArrayList<VoiceWork> items ;
	private int layout;
	private LayoutInflater inflater;
	private Context con;
	private PlayHelper ph;
	private File myRecAudioDir;
	private Activity mActivity;
	private ProgressDialog pd;
	private String userid;
	
	/**
	 * Read and written only through isNeedUpdate and setNeedUpdate; nothing else in the adapter
	 * consults it.
	 */
	private boolean needUpdate = true;
	
	/**
	 * Content length of the current download, set in getDataSource; it is -1 when the server sends
	 * no length, and it becomes the dialog maximum and the size compared against an existing file.
	 */
	private int filelength = 0;
	/**
	 * Set when the user backs out of the dialog or when an existing file skips the download; the
	 * copy loop stops after its current chunk once this is true, and getDataSource resets it to
	 * false at the end.
	 */
	private boolean isPdCancel = false;
	
	/**
	 * Base download URL; each recording's file name is appended directly to it.
	 */
	private String furl ;
	/**
	 * A view outside the list that shows the score of the row whose file name contains userid.
	 */
	private TextView tv_score1;

	
	public DialogAdapter1(String userid,Context con, ArrayList<VoiceWork>orationItems, int layout, PlayHelper ph, File myRecAudioDir, Activity mActivity,TextView tv_score1) {
		super();
		this.con = con;
		if(orationItems != null){
			this.items = orationItems;
		}else{
			this.items = new ArrayList<VoiceWork>();
		}
		// The URL is read once here, so later changes in MobileurlsBiz do not reach an existing
		// adapter.
		this.furl= MobileurlsBiz.getMobileurl(con, 14);
		this.myRecAudioDir = myRecAudioDir;
		this.userid = userid;
		this.layout = layout;
		this.ph = ph;
		this.mActivity = mActivity;
		inflater = LayoutInflater.from(this.con);
		this.tv_score1 = tv_score1;
	}
	
	/**
	 * 添加项目 
	 * @param orationItems 添加list
	 */
	public void addItems(ArrayList<VoiceWork> orationItems){
		// New items go in front of the old ones, so old [A,B] plus new [C] gives [C,A,B], held in
		// a fresh list.
		if(orationItems != null ){
			ArrayList<VoiceWork> objs = new ArrayList<VoiceWork>();
			objs.addAll(orationItems);
			objs.addAll(items);
			this.items = objs;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Appends to the end of the current list in place, as when more rows arrive while scrolling.
	 */
	public void addItemsForScroll(ArrayList<VoiceWork> orationItems){
		if(orationItems != null ){
			items.addAll(orationItems);
			notifyDataSetChanged();
		}
	}
	
	public void replaceItems(ArrayList<VoiceWork> orationItems,TextView tv_score1){
		if(orationItems != null ){
			// The caller's list is stored by reference, so later changes the caller makes to it
			// appear after the next notifyDataSetChanged.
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
		// A null or empty id gives 0, and a non-numeric id makes Integer.parseInt throw
		// NumberFormatException.
		String gid=items.get(position).getId();
		int intgid=0;
		if((gid!=null)&&(!"".equals(gid))){
		 intgid=Integer.parseInt(gid);
		}
		return intgid;
	}

	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			holder = new ViewHolder();
			holder.tv0 = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tv_bt = (TextView) convertView.findViewById(R.id.tv_bottomshow);
			holder.bt0 = (Button) convertView.findViewById(R.id.bt_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bottom separator is hidden only on the last row.
		if (position == (getCount() - 1)) {
			holder.tv_bt.setVisibility(View.GONE);
		} else {
			holder.tv_bt.setVisibility(View.VISIBLE);
		}
		// 设置第一列的排名
		VoiceWork item = items.get(position);
		String score = item.getScore();
	        // rank also caches the value in item.temp1, which rank reads for the next row.
	        holder.tv0.setText(rank(position));
	        items.set(position, item); //重新装到VoiceWorkItems里 便于重复利用
	        	
	        	
		
        // 设置第二列的名称
        String name = item.getTitle();
        holder.tv1.setText(name);
                
        //设置第三列的时间
        String date = item.getDate(); //20130923
        // Only the first eight characters are used, so "20130923" becomes "2013-09-23". A null
        // date or one shorter than eight characters shows "0000-00-00".
        if (date != null && !"".equals(date) && date.length() >= 8) { // 利用 时间进行转换
        	String Y = date.substring(0,4);
        	String M = date.substring(4,6);
        	String D = date.substring(6,8);
            date = Y + "-" + M +"-"+ D;// 20130923变成2013-09-23
            holder.tv2.setTextColor(Color.parseColor("#ffffff"));
        } else {
            date = "0000-00-00";// 没有配音时间
            holder.tv2.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.tv2.setText(date);
                
        holder.tv3.setText(score);

		// 检查历史配音文件是否存在,设置Button的文字
		final String filename = item.getTemp2();
		// When several rows match, the last one drawn sets the header score.
		if(filename != null && filename.contains(userid)){
			tv_score1.setText(score);
		}
		// f is null only when filename is null, and the length check below tests filename before
		// f.exists() is called.
		final File f = filename != null ? new File(myRecAudioDir, filename) : null;
		// A name of exactly four characters still shows the button, but the click handler needs
		// more than four, so clicking it shows the "暂无" (none) toast.
		if (filename != null	&& filename.length() >= 4) {
			holder.bt0.setVisibility(View.VISIBLE); //显示 试听 or 下载
			if (f.exists()) {//判断本地有无此文件
				holder.bt0.setText("试听");
			} else {
				holder.bt0.setText("下载");
			}
		} else {
			holder.bt0.setVisibility(View.INVISIBLE);//消失 试听 or 下载 暂无
		}

		// A new listener is set on every getView so that the recycled button uses this row's
		// filename and file.
		holder.bt0.setOnClickListener(new View.OnClickListener() {
			private Button bv;
			public void onClick(View v) {
				this.bv = (Button) v;
				// Network and file work runs on this thread; every view or dialog change is posted
				// back with runOnUiThread.
				new Thread() {
					public void run() {
						if (filename != null && filename.length() > 4) {
							mActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showWaitDialog();
								}
							});
						
							
							if (!f.exists()) {//没有文件就下载
		
								isPdCancel = false;
								getFile(furl,filename);
							}else{
								// The file is already local, so the dialog just shown is closed at
								// once. Both runnables go to the UI queue in order, so the dialog
								// closes before playback starts.
								mActivity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										pd.cancel();
										isPdCancel = true;
									}
								});
								mActivity.runOnUiThread(new Runnable() {
									public void run() {
										// The label acts as the player state. "试听" (listen)
										// releases any previous player, starts this file and
										// switches the label to "停止" (stop). "停止" stops playback,
										// and the completion listener restores "试听".
										if (f.exists() && bv.getText().equals("试听")) {
											ph.destory();
											ph.init(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(MediaPlayer mp) {
													bv.setText("试听");
												}
											});
											ph.startPlay(f);
											bv.setText("停止");
										} else if (bv.getText().equals("停止")) {
											bv.setText("试听");
											ph.destory();
										}
									}
								});	
							}
						}else{
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									bv.setText("暂无");
									Toast.makeText(con, "这是系统升级前的英语作业,没有收录学生的音频文件", Toast.LENGTH_LONG).show();
								}
							});
						}
					};
				}.start();
				
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView tv0;
		private TextView tv1;
		private TextView tv2;
		private TextView tv3;
		private TextView tv_bt;
		private Button bt0;
	}

	/**
	 * The rank of row position, also kept in its temp1. Ranks depend on the previous row's temp1;
	 * when the predecessor was never drawn, its rank is computed first.
	 */
	private String rank(int position){
		VoiceWork item = items.get(position);
		// Ranks are dense, so scores 90, 90, 80 give 001, 001, 002.
		String rank = "001";
		if(position>0){
			VoiceWork itembefore = items.get(position-1);
			String orderbefore = itembefore.getTemp1();
			// When the previous row has never been drawn, the recursion fills temp1 back to the
			// nearest cached row or to row 0.
			if(orderbefore == null){
				orderbefore = rank(position-1);
			}
			if(itembefore.getScore().equals(item.getScore())){//与前一个作业同分  排名相同
				rank = orderbefore;
			}else{//与前一个作业分数不同  排名+1
				// Adding 1000 keeps three digits. For example, previous "002" gives 1000+1+2=1003,
				// and substring(1,4) yields "003". After "999" the result becomes "000".
				rank = (1000 + 1 + Integer.parseInt(orderbefore) + "").substring(1,4);
			}
		}
		item.setTemp1(rank);
		return rank;
	}
	
	
	//下载服务器上的文件下来
	private void getFile(final String strPath,final String filename) {		
		try {
			Runnable r = new Runnable() {
		        @Override
		        public void run() {
		            try {
		                //执行网络请求，处理结果。
		            	
		            	getDataSource(strPath,filename);
			                
		            }catch(Exception e){

		            }
		        }
		    };
		    Thread thread = new Thread(r);
		    thread.start();		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void getDataSource(final String strPath,String filename) {
		System.out.println(strPath+filename);
		try {
			// The check is made on the full URL, base plus file name; a non-network URL only shows
			// a toast.
			if (!URLUtil.isNetworkUrl(strPath+filename)) {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(con, "不是正常的URL！", Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				// The canonical path of the target must start with the directory's canonical path
				// plus a separator. A name such as "../x" resolves outside it, throws IOException
				// and ends in the failure toast.
				String basePath = myRecAudioDir.getCanonicalPath();
				String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
				File file = new File(basePath,filename);
				if (!file.getCanonicalPath().startsWith(basePrefix)) {
					throw new IOException("invalid file name: " + filename);
				}
				URL myURL = new URL(strPath+filename);
				HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
				conn.connect();	
				InputStream is = conn.getInputStream();	
				
				filelength = conn.getContentLength();
				
				if (is == null) {
					throw new RuntimeException("stream is null");
				}
				// An existing file is rewritten only when it is empty or its size differs from the
				// content length; otherwise the response is left unread.
				if(file.exists()){
					if(file.length()==0 ||(file.length()!=filelength)){
						startFileAndShowPD(true,file, is);
					}
				}else{
					startFileAndShowPD(false,file, is);
				}
				
				// If the user did not cancel, this thread closes the dialog itself; otherwise the
				// flag is reset so the next download starts clear.
				if(isPdCancel==false){
					if(pd.isShowing()){
						pd.cancel();
					}
				}else{
					isPdCancel=false;
				}
				try {
					conn.disconnect();
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}	
			}
		} catch (UnknownHostException e) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(con, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
					if((pd!=null)&&(pd.isShowing())){
						pd.cancel();
					}
				}
			});
			e.printStackTrace();
		} catch (Exception e) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if((pd!=null)&&(pd.isShowing())){
						pd.cancel();
					}
					Toast.makeText(con, "下载失败，请检查网络！", Toast.LENGTH_SHORT).show();
				}
			});
			e.printStackTrace();
		}		
	}
	

	/**
	 * Sets the dialog maximum, deletes any stale copy, runs chmod 755 on the path, then copies the
	 * stream in 8092-byte chunks and reports the running byte total after each read.
	 */
	private void startFileAndShowPD(boolean isFileExist,File file,InputStream is) throws IOException
	{

		if((pd!=null)&&(pd.isShowing()))
			pd.setMax(filelength);
		
		if(isFileExist==true)
			file.delete();
		
		String permission = "755"; // 读写权限
		String apkComm = "chmod " + permission + " " + file.getCanonicalPath();
		Runtime runtime = Runtime.getRuntime();
		runtime.exec(apkComm);

		FileOutputStream fos = new FileOutputStream(file);
		BufferedInputStream bis = new BufferedInputStream(is);
		byte[] buf = new byte[8092];
		
		int readall =0;
		while (true) {
			int numread = bis.read(buf);
			// read returns -1 at end of stream; a return of 0 also ends the loop.
			if (numread <= 0) {
				break;
			}else{
				readall+=numread;
				
				// The message carries the running total, and handler applies it to the dialog on
				// the handler's thread.
				Message msg = new Message();
		   		msg.what=994;
		   		msg.obj=readall;
		   		handler.sendMessage(msg);	   		
			}	  			
			// 写到本地
			fos.write(buf, 0, numread);
			// Cancellation is checked after the chunk is written, so the bytes read so far stay in
			// the file.
			if(isPdCancel==true){				
				break;
			}			
		}
		
		fos.close();
		bis.close();
		
		
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the adapter and
	 * runs setProgress there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.what==994){
				if((pd!=null)&&(pd.isShowing())){
					pd.setProgress((Integer)msg.obj);
				}
			}
		}
	};
	
	/**
	 * 显示正在下载对话框
	 */
	public void showWaitDialog() {
		// Each call replaces pd with a new dialog. Because setCancelable(false) stops the back key
		// from closing it, the key listener cancels it on back-key down and sets isPdCancel.
		// Returning false lets normal key handling continue.
		pd = new ProgressDialog(con);
		pd.setMessage("正将学生的录音下载到本地，请稍候...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);		
		pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(android.content.DialogInterface dialog,int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					if((pd!=null)&&(pd.isShowing())){
						pd.cancel();
						isPdCancel=true;						
					}										
				}
				return false;
			}
		});
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
	}	
}
