/*
 * Plain stand-in for a video player SDK (renderer and decoder, not served by any registry): the
 * description of the stream to open. It decodes nothing; see BaseMediaPlay.
 */
package com.pubinfo.vsplayer;

public class StVideoInfo {

	/** The stream's address. */
	public String filename;
	/** The SDK's play mode, passed on as given. */
	public int mode;
	/** The SDK's colour conversion switch, passed on as given. */
	public int yuv2rgb_status;
}
