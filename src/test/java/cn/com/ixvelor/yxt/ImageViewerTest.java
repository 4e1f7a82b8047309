/*
 * Drives the two image viewer screens against a StandInServer. Each test starts a viewer with the
 * image address carried in the intent's action, then waits until a loaded bitmap fills the view.
 * It then sends touch events built by hand and reads the image matrix to check panning and pinch
 * zoom. setUp loads the current user and points the app's addresses at the server before any
 * screen is built, and tearDown stops the server after each test.
 */
package cn.com.ixvelor.yxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static stand.Wait.waitFor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.evdevan.android.login.model.UserLoginInfo;
import cn.com.ixvelor.ui.DragImageView;
import cn.com.ixvelor.yxt.datapersistence.MobileurlsBiz;

import com.talsabex.android.topssdk.http.CommunicateWithServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stand.AddressSetting;
import stand.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
	private StandInServer server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new StandInServer();
		ctx = RuntimeEnvironment.getApplication();
		CommunicateWithServer.loadCurUser(ctx, UserLoginInfo.class);
		// The address is set after the user is loaded and before any activity is built, so every
		// request the viewers make goes to this test's server.
		AddressSetting.point(ctx, server.base());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Builds one MotionEvent with a pointer for each point given, numbering pointer ids from 0,
	 * and gives it the same down time and event time. It then dispatches the event to the view as
	 * a touch would arrive. For ACTION_POINTER_DOWN and ACTION_POINTER_UP, callers must shift the
	 * pointer index into the action themselves.
	 */
	private static void touch(View v, int action, float[]... points) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
		for (int i = 0; i < points.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
		}
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Copies the 3x3 image matrix in row-major order, so MTRANS_X and MTRANS_Y hold the
	 * translation and MSCALE_X the horizontal scale.
	 */
	private static float[] values(ImageView v) {
		float[] m = new float[9];
		v.getImageMatrix().getValues(m);
		return m;
	}

	@Test
	public void dragViewerShowsTheImageFromItsActionCentredAndMovesItWithAFinger() throws Exception {
		String url = MobileurlsBiz.getMobileurl(ctx, 103) + "album0001&Size=Normal";
		DragActivity screen = Robolectric.buildActivity(DragActivity.class, new Intent(ctx, DragActivity.class).setAction(url)).setup().get();
		final DragImageView image = (DragImageView) screen.findViewById(R.id.drag_imgmain);
		// The image loads asynchronously. A BitmapDrawable in the view means the downloaded
		// bitmap, 40 pixels wide here, has arrived.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(View.GONE, screen.findViewById(R.id.drag_pro).getVisibility());
		float[] m = values(image);
		// A positive x translation means the narrow bitmap was shifted right to sit in the middle
		// of the wider view.
		assertTrue("centred", m[Matrix.MTRANS_X] > 0);

		touch(image, MotionEvent.ACTION_DOWN, new float[] { 100, 100 });
		touch(image, MotionEvent.ACTION_MOVE, new float[] { 130, 80 });
		touch(image, MotionEvent.ACTION_UP, new float[] { 130, 80 });
		float[] moved = values(image);
		// The finger moved from (100,100) to (130,80), so the translation must change by +30 in x
		// and -20 in y.
		assertEquals(m[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(m[Matrix.MTRANS_Y] - 20, moved[Matrix.MTRANS_Y], 0.01);
	}

	@Test
	public void magnifierReadsTheAddressFromItsJsonActionAndZoomsWithTwoFingers() throws Exception {
		String url = MobileurlsBiz.getMobileurl(ctx, 103) + "album0002";
		// Unlike the drag viewer, this screen takes a JSON array as its action and the address
		// sits in the first object's id field.
		String action = "[{\"id\":\"" + url + "\"}]";
		MagnActivity screen = Robolectric.buildActivity(MagnActivity.class, new Intent(ctx, MagnActivity.class).setAction(action)).setup().get();
		final ImageView image = (ImageView) screen.findViewById(R.id.magn_imageview);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
		assertEquals(View.GONE, screen.findViewById(R.id.magn_prog).getVisibility());

		touch(image, MotionEvent.ACTION_DOWN, new float[] { 100, 100 });
		// A second pointer goes down 50 px to the right of the first, with its index 1 shifted
		// into the action bits.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { 100, 100 }, new float[] { 150, 100 });
		touch(image, MotionEvent.ACTION_MOVE, new float[] { 75, 100 }, new float[] { 175, 100 });
		// The fingers' distance grows from 50 (100 to 150) to 100 (75 to 175), so the scale must
		// double to 2.
		assertEquals(2f, values(image)[Matrix.MSCALE_X], 0.01);
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[] { 75, 100 }, new float[] { 175, 100 });
		touch(image, MotionEvent.ACTION_UP, new float[] { 75, 100 });
		// Lifting both fingers must keep the zoom that the move reached.
		assertEquals(2f, values(image)[Matrix.MSCALE_X], 0.01);
	}
}
