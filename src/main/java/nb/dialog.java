/*
 * Static helpers that show short toasts and a login prompt for an Activity. The toast helpers come
 * in pairs: the BackGroundThread ones post their work through runOnUiThread, while the InUiThread
 * ones build the toast directly and so must be called on the UI thread. The login prompt builds a
 * vertical form of two text fields and reports the entered values, or a cancel, to an
 * IAfterLoginClick callback.
 */
package nb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

public class dialog {
    /**
     * Can be called from any thread, because the toast is created and shown inside a Runnable
     * posted to the activity's UI thread.
     */
    public static void alertByBackGroundThread(String msg, Activity currentActivity)
    {
        final String message = msg;
        final Activity activity = currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds and shows the toast at once, so the caller must already be on the UI thread.
     */
    public static void alertInUiThread(String msg, Activity currentActivity)
    {
        final String message = msg;
        final Activity activity = currentActivity;
        Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void alertOnTopByBackGroundThread(String msg, Activity currentActivity)
    {
        final String message = msg;
        final Activity activity = currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast t = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
                // Anchors the toast at the top of the screen, 100 pixels down, with no horizontal
                // shift.
                t.setGravity(Gravity.TOP,0, 100);
                t.show();
            }
        });
    }
    public static void alertOnTopInUiThread(String msg, Activity currentActivity)
    {
        final String message = msg;
        final Activity activity = currentActivity;
        Toast t = Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.TOP,0, 100);
        t.show();
    }
    /**
     * Shows a dialog with a user-id field and a masked password field. The callback gets whatever
     * text is in the fields, which may be empty, because nothing is checked here.
     */
    static public void login(final Activity activity, String caption, String defaultUserId, String defaultPwd, final IAfterLoginClick dealer) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(caption);
        final LinearLayout layout = new LinearLayout(activity);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        param.setMargins(20,10,20,10);
        layout.setLayoutParams(param);
        layout.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText editUserId = new EditText(activity);
        editUserId.setGravity(Gravity.LEFT);
        final FrameLayout.LayoutParams itemParam2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(editUserId, itemParam2);
        final EditText editUserPwd = new EditText(activity);
        editUserPwd.setGravity(Gravity.LEFT);
        // Combining the text class with the password variation masks the typed characters.
        editUserPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(editUserPwd, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(layout)
                .setPositiveButton("登陆", new DialogInterface.OnClickListener() {
                    // The dialog closes itself after a positive-button click, so this handler only
                    // needs to pass the text to the callback.
                    public void onClick(DialogInterface dialog, int which) {
                        String username = editUserId.getText().toString();
                        String password = editUserPwd.getText().toString();
                        dealer.doLogin(username, password);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs before the dialog is cancelled, so it still sees the
                        // dialog open.
                        dealer.doCancel();
                        dialog.cancel();
                    }
                })
                .create().show();
    }

    /**
     * Implemented by the caller of login. Exactly one of the two methods runs for each button
     * press, and it runs on the UI thread as a dialog click handler.
     */
    public static interface IAfterLoginClick {
        void  doLogin(String userId, String pwd);
        void  doCancel();
    }
}
