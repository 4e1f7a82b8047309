/*
 * Wraps an Android MediaRecorder that records microphone audio into a given file. init builds,
 * configures, prepares and starts the recorder in one call; destory stops and releases it;
 * getMaxAmplitude reads the input level in between. The isRecording flag is shared between them:
 * it is set only when start succeeds and cleared on teardown.
 */
package cn.com.ixvelor.yxt.audio;

import android.media.MediaRecorder;
import android.os.Build;

import java.io.File;

public class RecordHepler {
	
	private MediaRecorder mMediaRecorder;
	private boolean isRecording = false;
	
	public boolean isRecording(){
		return isRecording;
	}

	public void init(File myRecAudioFile){
        mMediaRecorder = new MediaRecorder();// 创建mediarecorder
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Below API level 10, narrowband AMR at 8000 Hz is used with a 4*60*1000 = 240000 ms cap;
        // otherwise wideband AMR at 16000 Hz is used with a 1024*1024 = 1048576 byte cap.
        if (Build.VERSION.SDK_INT < 10){
        	 mMediaRecorder.setAudioSamplingRate(8000); //设置录音采样率(Hz)
			 mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置输出格式
			 mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置音频的编码
			 mMediaRecorder.setMaxDuration(4*60*1000);
			 mMediaRecorder.setAudioEncodingBitRate(5900);
        }else{
        	 mMediaRecorder.setAudioSamplingRate(16000); 
        	 mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
        	 mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
        	 mMediaRecorder.setMaxFileSize(1024*1024);
        }
        try {
			mMediaRecorder.setOutputFile(myRecAudioFile.getCanonicalPath());// 录制文件的存储路径，参数是一个String类型的参数
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			isRecording = true;
		} catch (Exception e) {
			// A failure in path lookup, prepare or start leaves the recorder object set but the
			// flag false, so destory(0) skips it while destory(1) still releases it.
			isRecording = false;
		}
	}
	
	public void destory(int type){
		// Type 0 tears down only a recorder that started; type 1 tears down any existing recorder;
		// other values do nothing.
		switch(type){
			case 0:
				if(mMediaRecorder != null && isRecording){
					// stop can throw a RuntimeException, for example when no audio was captured;
					// it is swallowed so release still runs.
					try {
						mMediaRecorder.stop();
					} catch (RuntimeException e) {
					}
					mMediaRecorder.release();
					mMediaRecorder = null;
					isRecording = false;
				}
				break;
			case 1:
				if(mMediaRecorder != null){
					try {
						mMediaRecorder.stop();
					} catch (RuntimeException e) {
					}
					mMediaRecorder.release();
					mMediaRecorder = null;
					isRecording = false;
				}
				break;
		}
	}
	
	/**
	 * 获取最大振幅 
	 */
	public int getMaxAmplitude(){
		// Returns 0 when no recorder exists, such as before init or after destory.
		return mMediaRecorder != null ?mMediaRecorder.getMaxAmplitude():0;
	}
}
