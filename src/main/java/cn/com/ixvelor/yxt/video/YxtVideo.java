/*
 * Opens the app's own player activity on the given clip URL.
 */
package cn.com.ixvelor.yxt.video;

import android.content.Context;
import android.content.Intent;

import cn.com.ixvelor.yxt.VPlayerActivity;

/**
 * 播放一段考勤视频：交给应用自己的片段播放页
 */
public class YxtVideo {

	public static void play(Context context, String url) {
		Intent i = new Intent(context, VPlayerActivity.class);
		i.putExtra("url", url);
		context.startActivity(i);
	}
}
