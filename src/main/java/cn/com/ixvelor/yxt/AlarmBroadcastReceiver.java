/*
 * Starts AlarmShowService whenever any broadcast reaches this receiver; the incoming intent's
 * action and extras are never read.
 */
package cn.com.ixvelor.yxt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, AlarmShowService.class);  
        context.startService(service);  
	}

}
