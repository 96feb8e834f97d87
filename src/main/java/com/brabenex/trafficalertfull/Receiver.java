/*
 * Starts the traffic counting service whenever this receiver gets any broadcast, whatever its
 * action.
 */
package com.brabenex.trafficalertfull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent myStarterIntent = new Intent(context, TrafficAlertService.class);
		context.startService(myStarterIntent);
	}
}
