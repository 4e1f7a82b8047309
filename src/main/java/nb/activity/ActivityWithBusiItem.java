/*
 * Shows a busy indicator in place of an optional refresh button for subclasses that supply both
 * views. showBusy switches them on the UI thread, and isBusy reads the indicator's visibility back
 * as the state.
 */
package nb.activity;

import android.app.Activity;
import android.view.View;

public abstract class ActivityWithBusiItem extends Activity {
    public abstract View busyItem();
    public abstract View refreshButton();
    /**
     * The change is posted with runOnUiThread, so when called from a background thread it lands
     * later, and an immediate isBusy may still see the old state.
     */
    public void showBusy(boolean showOrNot) {
        if (showOrNot)
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                busyItem().setVisibility(View.VISIBLE);
                if (refreshButton()!=null)
                        refreshButton().setVisibility(View.GONE);
            }
        });
        else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    busyItem().setVisibility(View.GONE);
                    if (refreshButton()!=null)
                    refreshButton().setVisibility(View.VISIBLE);
                }
            });
    }
    public boolean isBusy(){
        return busyItem().getVisibility()==View.VISIBLE;
    }
}
