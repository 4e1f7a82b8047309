package nb.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.ixvelor.yxt.audio.RecordHepler;

import java.io.File;

/**
 * 按住录音的按钮：按下开始录音到 setSavePath 给出的文件，松开结束并把文件交给监听者；录音时弹出一个话筒，
 * 图片随音量变化。A recording shorter than a second, or one that is cancelled, is thrown away.
 */
public class AudioRecordButton extends Button {
	private static final long MIN_MILLIS = 1000;

	private int[] mics;
	private int dialogStyle;
	private String savePath;
	private OnFinishedRecordListener listener;
	private RecordHepler recorder;
	private long startTime;
	private Dialog micDialog;
	private ImageView micView;
	private Handler handler = new Handler();

	/** Shows the loudness every 200 ms: one of the four microphone pictures. */
	private Runnable volume = new Runnable() {
		public void run() {
			if (recorder != null) {
				micView.setImageResource(mics[Math.min(3, recorder.getMaxAmplitude() * 4 / 32768)]);
				handler.postDelayed(this, 200);
			}
		}
	};

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	public AudioRecordButton(Context context) {
		super(context);
	}

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioRecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The four microphone pictures, quiet to loud, and the style of the dialog that shows them.
	 */
	public void initView(int mic1, int mic2, int mic3, int mic4, int style) {
		mics = new int[] { mic1, mic2, mic3, mic4 };
		dialogStyle = style;
	}

	public void setSavePath(String path) {
		savePath = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener l) {
		listener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			start();
			break;
		case MotionEvent.ACTION_UP:
			stop(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			stop(false);
			break;
		}
		return true;
	}

	private void start() {
		if (savePath == null || recorder != null) {
			return;
		}
		File file = new File(savePath);
		file.delete();
		recorder = new RecordHepler();
		recorder.init(file);
		if (!recorder.isRecording()) {
			recorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		startTime = SystemClock.uptimeMillis();
		setText("松开结束");
		micView = new ImageView(getContext());
		micView.setImageResource(mics[0]);
		micDialog = new Dialog(getContext(), dialogStyle);
		micDialog.setContentView(micView);
		micDialog.show();
		handler.post(volume);
	}

	private void stop(boolean keep) {
		if (recorder == null) {
			return;
		}
		recorder.destory(0);
		recorder = null;
		handler.removeCallbacks(volume);
		micDialog.dismiss();
		setText("按住说话");
		File file = new File(savePath);
		if (keep && SystemClock.uptimeMillis() - startTime < MIN_MILLIS) {
			Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			keep = false;
		}
		if (!keep || file.length() == 0) {
			file.delete();
		} else if (listener != null) {
			listener.onFinishedRecord(savePath);
		}
	}
}
