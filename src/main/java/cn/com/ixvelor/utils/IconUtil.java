/*
 * Asks the home screen, through launcher broadcasts, to add or remove a desktop shortcut that
 * opens one of this app's activities. Both methods build the same name and launch intent. A remove
 * therefore finds the shortcut an add made only when it is given the same localClassName.
 */
package cn.com.ixvelor.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

/**
 * 桌面快捷方式：通过桌面程序的广播删除、添加本应用某个界面的快捷方式
 */
public class IconUtil {

	/**
	 * @param localClassName 界面相对于包名的类名 (Activity.getLocalClassName())
	 */
	public static void delShortcut(Activity activity, String localClassName) {
		Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName(activity));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(activity, localClassName));
		activity.sendBroadcast(shortcut);
	}

	/**
	 * @param duplicate 1 允许重复添加, 0 不允许
	 */
	public static void addShortcutToDesktop(Activity activity, String localClassName, int duplicate) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName(activity));
		// Any value other than 1, 0 included, asks the launcher not to add a second copy.
		shortcut.putExtra("duplicate", duplicate == 1);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(activity, localClassName));
		ApplicationInfo info = activity.getApplicationInfo();
		// The shortcut uses the application's own icon resource.
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, info.icon));
		activity.sendBroadcast(shortcut);
	}

	private static String appName(Activity activity) {
		// The app's label as the user sees it, which is also the shortcut's title.
		return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
	}

	private static Intent launchIntent(Activity activity, String localClassName) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The class name is the package, a dot, then localClassName: local name ui.Main in package
		// p becomes p.ui.Main.
		launch.setComponent(new ComponentName(activity.getPackageName(), activity.getPackageName() + "." + localClassName));
		return launch;
	}
}
