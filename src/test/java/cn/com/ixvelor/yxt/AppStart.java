/*
 * Runs the app's own start path twice inside Robolectric and records each screen it reaches. run
 * builds the launcher activity and waits for it to start another activity; it saves and prints the
 * current screen, then builds the next screen from the started intent. It stops when nothing
 * starts or the intent leaves the package. show draws the window, and any dialog that is showing,
 * to PNG through save, and texts collects visible text depth first.
 */
package cn.com.ixvelor.yxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stand.AddressSetting;
import stand.ChatStandIn;
import stand.StandInServer;

/**
 * The start (not a test; run it with the README's start command): starts the stand-in servers, writes the
 * address setting, launches W01Splash as the launcher does and lets the app run its own start path, with
 * Robolectric as its host. Each screen it reaches is saved as target/screens/NN-Name.png and its visible
 * texts are printed. It drives nothing a user would do: it stops where the app waits for the user.
 * First as a new install, then as a returning user (the state the app itself keeps after a login with
 * 自动登录 ticked and the notice accepted), which the app logs in by itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Counts screens over both runs, so the second run's file names continue the numbering instead
	 * of overwriting the first run's files.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer();
		ChatStandIn chat = ChatStandIn.start(server);
		Context ctx = RuntimeEnvironment.getApplication();
		AddressSetting.point(ctx, server.base());
		// The chat host and port go into yxtData under mobileurls60 and mobileurls61, so the app
		// reaches the ChatStandIn started above.
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("mobileurls60", chat.host())
				.putString("mobileurls61", String.valueOf(chat.port())).commit();
		System.out.println("== a new install");
		run(ctx);
		System.out.println("== a returning user");
		// Before the second run, the prefs record a ticked auto-login with both tags accepted, and
		// the account and password are stored in both Info and yxtData.
		ctx.getSharedPreferences("Info", Context.MODE_PRIVATE).edit().putString("WarnTag", "1").putString("NotifTag", "1")
				.putBoolean("AutoLogin", true).putString("account", "13900000001").putString("accountpsw", "123456").commit();
		ctx.getSharedPreferences("yxtData", Context.MODE_PRIVATE).edit().putString("uid", "13900000001").putString("pwd", "123456").commit();
		run(ctx);
		chat.stop();
		server.stop();
	}

	private void run(Context ctx) throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(ctx, W01Splash.class);
		Activity screen = Robolectric.buildActivity(W01Splash.class, launch).setup().get();
		while (screen != null) {
			Intent next = null;
			// Each of up to 300 rounds advances the main looper clock by 100 ms, about 30 seconds
			// in all, so delayed main-looper tasks come due.
			for (int i = 0; i < 300 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(30);
				next = shadowOf(screen).getNextStartedActivity();
			}
			show(screen);
			// A missing intent, one without a component, or one for another package ends the run,
			// because only this app's screens are built.
			if (next == null || next.getComponent() == null || !next.getComponent().getPackageName().equals(ctx.getPackageName())) {
				System.out.println("(the app waits here" + (next == null ? "" : ", having asked for " + next) + ")");
				return;
			}
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private void show(Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String name = String.format("%02d-%s", ++shot, screen.getClass().getSimpleName());
		save(root, name);
		System.out.println("-- " + name + ": " + texts(root));
		if (dialog != null && dialog.isShowing()) {
			save(dialog.getWindow().getDecorView(), name + "-dialog");
			System.out.println("   dialog: " + texts(dialog.getWindow().getDecorView()));
		}
	}

	private static void save(View v, String name) throws Exception {
		// A view that was never laid out has size 0, and the floor of 1 keeps createBitmap from
		// rejecting a zero width or height.
		int w = Math.max(v.getWidth(), 1), h = Math.max(v.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A view that is not visible adds nothing, and its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
