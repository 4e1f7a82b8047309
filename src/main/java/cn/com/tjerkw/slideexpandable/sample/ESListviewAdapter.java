/*
 * Wraps VoiceWorkAdapter and adds the expanded controls to each row. getView takes the base row
 * and then sets the text and buttons A, B and C from operations and localFilenames. doUpdata
 * records the recording path, uploads the file on a worker thread, and reports the score to the
 * handler or shows a failure toast. setOperations replaces the button-state map and records which
 * item it touches.
 */
package cn.com.tjerkw.slideexpandable.sample;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixvelor.entity.VoiceWork;
import cn.com.ixvelor.utils.FormFile;
import cn.com.ixvelor.utils.HttpRequestUtil;
import cn.com.ixvelor.yxt.EFSBean;
import cn.com.ixvelor.yxt.EnglishFluentSaidList;
import cn.com.ixvelor.yxt.R;
import cn.com.ixvelor.yxt.adapter.VoiceWorkAdapter;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 家长/学生的英语口语作业列表：每行的作业信息由 VoiceWorkAdapter 显示，展开部分是原文和
 * 试听(A)、录音(B)、听自己的录音(C)、榜单(E)按钮，按钮状态取自 setOperations 给的表
 * (作业 id → 图标)。录音由 doUpdata 上传(地址 14)评分，评分以消息 992
 * {作业 id, 分数, 句子评分, 录音文件名} 交给列表页提交。
 */
public class ESListviewAdapter extends BaseAdapter {

	private Context con;
	/**
	 * Holds the item list; getCount and getItem delegate to it.
	 */
	private VoiceWorkAdapter rows;
	/**
	 * Folder in which a row's sample file (temp2) is looked for to choose between 试听 and 下载.
	 */
	private File myRecAudioDir;
	private String uid;
	private EnglishFluentSaidList owner;
	private Handler handler;
	/**
	 * Upload address, code 14, read once in the constructor.
	 */
	private String upUrl;
	/**
	 * The value is the drawable currently shown by the active button. The map starts empty, so
	 * every button starts idle.
	 */
	private HashMap<String, Integer> operations = new HashMap<String, Integer>();
	// 作业 id → 本地录音的路径
	private HashMap<String, String> localFilenames = new HashMap<String, String>();
	// 最近操作的作业：{原文, 作业 id}
	private String[] content = new String[2];

	public ESListviewAdapter(Context con, ArrayList<VoiceWork> items, File myRecAudioDir, String uid,
			EnglishFluentSaidList owner, Handler handler) {
		this.con = con;
		this.rows = new VoiceWorkAdapter(con, items);
		this.myRecAudioDir = myRecAudioDir;
		this.uid = uid;
		this.owner = owner;
		this.handler = handler;
		upUrl = MobileurlsBiz.getMobileurl(con, 14);
	}

	public void addItems(ArrayList<VoiceWork> items) {
		rows.addItems(items);
		notifyDataSetChanged();
	}

	public void setArrayListEmpty() {
		// Replaces the inner adapter rather than clearing it.
		rows = new VoiceWorkAdapter(con, null);
		notifyDataSetChanged();
	}

	/** 换上按钮状态，并记下所操作作业的原文和 id，供 getContent 取用 */
	public void setOperations(HashMap<String, Integer> operations) {
		this.operations = operations;
		// Every row is scanned; if the map holds several ids, the last matching row in list order
		// sets content.
		for (int i = 0; i < getCount(); i++) {
			VoiceWork vw = getItem(i);
			if (operations.containsKey(vw.getId())) {
				content = new String[] { vw.getContent(), vw.getId() };
			}
		}
		notifyDataSetChanged();
	}

	public String[] getContent() {
		return content;
	}

	/** 本次打开页面以来这篇作业的录音路径，没有录过时为 null */
	public String getLocalFilenames(String voiceworkid) {
		return localFilenames.get(voiceworkid);
	}

	/** 上传录音取评分；成功时发 992，失败时提示重录 */
	public void doUpdata(final String voiceworkid, final String text, final File file) {
		// A null file records nothing and uploads nothing.
		if (file == null) {
			return;
		}
		// The path is recorded before the upload, so button C is enabled even when the upload
		// fails.
		localFilenames.put(voiceworkid, file.getPath());
		notifyDataSetChanged();
		// The failure path cancels this dialog; on success, message 992 goes to the handler
		// instead.
		owner.showWaitDialog(0);
		new Thread() {
			@Override
			public void run() {
				String[] od = null;
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userid", uid);
					params.put("voiceworkid", voiceworkid);
					// A null text is sent as an empty string.
					params.put("text", text == null ? "" : text);
					String reply = HttpRequestUtil.uploadFiles(upUrl, params,
							new FormFile[] { new FormFile(file.getName(), file, "file", "audio/amr") });
					EFSBean.Egg egg = new EFSBean(reply).getEgg();
					if (egg != null) {
						// The overall score is parsed as a double and truncated, so 87.6 becomes
						// 87. A null egg leaves od null, which leads to the failure toast.
						od = new String[] { voiceworkid, "" + (int) Double.parseDouble(egg.getOverall()),
								egg.getSentence(), file.getName() };
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (od != null) {
					handler.obtainMessage(992, od).sendToTarget();
				} else {
					// This runs on the worker thread, so the dialog and the toast are posted to
					// the UI thread.
					owner.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							owner.cancelWaitDialog();
							Toast.makeText(con, "录音上传失败，请重新录音...", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	@Override
	public int getCount() {
		return rows.getCount();
	}

	@Override
	public VoiceWork getItem(int position) {
		return (VoiceWork) rows.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = rows.getView(position, convertView, parent);
		VoiceWork vw = getItem(position);
		Integer op = operations.get(vw.getId());
		((TextView) row.findViewById(R.id.content)).setText(vw.getContent());
		Button bta = (Button) row.findViewById(R.id.buttonA);
		// The row counts as listening only when its state is the stop drawable.
		boolean listening = op != null && op == R.drawable.try_listen_stop;
		bta.setBackgroundResource(listening ? R.drawable.try_listen_stop : R.drawable.try_listen);
		String tFilename = vw.getTemp2();
		// The text is empty while listening. Otherwise it is 试听 when the sample file exists in
		// myRecAudioDir, and 下载 when it does not.
		bta.setText(listening ? "" : tFilename != null && new File(myRecAudioDir, tFilename).isFile() ? "试听" : "下载");
		// The button is shown only for a name longer than four characters; for example, .amr alone
		// stays hidden.
		bta.setVisibility(tFilename != null && tFilename.length() > 4 ? View.VISIBLE : View.INVISIBLE);
		row.findViewById(R.id.buttonB).setBackgroundResource(
				op != null && op == R.drawable.recordstop ? R.drawable.recordstop : R.drawable.recordstart);
		Button btc = (Button) row.findViewById(R.id.buttonC);
		btc.setBackgroundResource(op != null && op == R.drawable.musicstop ? R.drawable.musicstop : R.drawable.musicstart);
		// Button C is enabled only after doUpdata has recorded a file for this item while this
		// adapter exists.
		btc.setEnabled(localFilenames.get(vw.getId()) != null);
		return row;
	}
}
