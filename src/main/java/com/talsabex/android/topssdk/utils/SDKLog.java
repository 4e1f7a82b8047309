package com.talsabex.android.topssdk.utils;

import android.util.Log;

/**
 * Debug log of the SDK, under the tag "topssdk".
 */
public class SDKLog
{
	public static void debug(Object msg)
	{
		Log.d("topssdk", String.valueOf(msg));
	}
}
