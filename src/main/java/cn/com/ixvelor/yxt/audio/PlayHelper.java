/*
 * Plays one audio file at a time, with a MediaPlayer that exists only while something is playing.
 * startPlay releases any current player before creating a new one, and a finished or failed
 * playback releases it too. isPlayStop therefore tells whether a player is held.
 */
package cn.com.ixvelor.yxt.audio;

import android.media.MediaPlayer;

import java.io.File;

/**
 * 播放一个音频文件；同一时刻只放一个。isPlayStop() 在没有播放时为 true。
 */
public class PlayHelper {

	private MediaPlayer mMediaPlayer;
	private MediaPlayer.OnCompletionListener mListener;

	/** 设定放完时的回调，下一次 startPlay 起用 */
	public void init(MediaPlayer.OnCompletionListener listener) {
		mListener = listener;
	}

	/** 停下正在放的，再放 file；文件放不了时保持停止状态 */
	public void startPlay(File file) {
		destory();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Released before the listener runs, so isPlayStop already returns true inside the
				// listener.
				destory();
				if (mListener != null) {
					mListener.onCompletion(mp);
				}
			}
		});
		try {
			mMediaPlayer.setDataSource(file.getCanonicalPath());
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether in reading the path or in preparing, leaves no player behind.
			destory();
		}
	}

	public void destory() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public boolean isPlayStop() {
		return mMediaPlayer == null;
	}
}
