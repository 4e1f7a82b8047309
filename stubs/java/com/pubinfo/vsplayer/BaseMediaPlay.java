/*
 * Plain stand-in for a video player SDK (renderer and decoder, not served by any registry); it
 * lets the app's player screens run. It opens no stream and decodes nothing: VideoStart reports
 * the stream as playing at a fixed picture size and then hands on plain grey frames from a
 * player thread, with the position advancing, until the nominal length is reached, the stream is
 * stopped, or the player is destroyed. Pausing holds the frames, seeking moves the position, and
 * stopping ends with notify_close. The callbacks are called on the player thread, as the SDK does.
 */
package com.pubinfo.vsplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

public class BaseMediaPlay extends Activity {

	/** The picture size the stand-in reports (CIF). */
	static final int WIDTH = 352, HEIGHT = 288;
	/** Nominal length of a stream in seconds, and the time between frames in milliseconds. */
	static final float LENGTH = 60f;
	static final int FRAME_MS = 100;

	/** The last frame. */
	protected Bitmap mBitmap;

	private Player player;

	private class Player extends Thread {
		volatile boolean paused, stopped, destroyed;
		volatile float position;

		@Override
		public void run() {
			notify_status(0, WIDTH, HEIGHT);
			while (!stopped && position < LENGTH) {
				if (!paused) {
					synchronized (mBitmap) {
						mBitmap.eraseColor(Color.DKGRAY);
					}
					display(WIDTH, HEIGHT, position, LENGTH, 32);
					position += FRAME_MS / 1000f;
				}
				try {
					Thread.sleep(FRAME_MS);
				} catch (InterruptedException e) {
					break;
				}
			}
			if (!destroyed) {
				notify_close();
			}
		}
	}

	/** Opens the stream; 0 when it is opening, -1 without an address. */
	public int VideoStart(StVideoInfo info) {
		if (info == null || info.filename == null || info.filename.length() == 0) {
			return -1;
		}
		stopPlayer(true);
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		}
		player = new Player();
		player.start();
		return 0;
	}

	public int VideoPlay() {
		Player p = player;
		if (p != null) {
			p.paused = false;
		}
		return 0;
	}

	public int VideoPause() {
		Player p = player;
		if (p != null) {
			p.paused = true;
		}
		return 0;
	}

	/** Moves the position to the given second. */
	public int VideoSeek(float position) {
		Player p = player;
		if (p != null) {
			p.position = Math.max(0f, position);
		}
		return 0;
	}

	/** Stops the stream; notify_close follows on the player thread. */
	public int VideoStop() {
		stopPlayer(false);
		return 0;
	}

	/** Releases the player; no callback follows. */
	public void PlayerDestroy() {
		stopPlayer(true);
	}

	/** Sound on or off: the stand-in has no sound. */
	public void audioSwitch(boolean on) {
	}

	private void stopPlayer(boolean destroy) {
		Player p = player;
		if (p != null) {
			p.destroyed = destroy;
			p.stopped = true;
			p.interrupt();
		}
	}

	/** 0 when the stream plays, else the error. */
	public void notify_status(int status, int width, int height) {
	}

	/** After the stream has been stopped or has ended. */
	public void notify_close() {
	}

	/** For each frame: its size, the position and the length in seconds, and the colour depth. */
	public void display(int width, int height, float position, float duration, int bitCount) {
	}
}
