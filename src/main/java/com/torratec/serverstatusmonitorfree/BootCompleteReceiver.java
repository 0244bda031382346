/*
 * On the boot-completed broadcast, starts ActivityMain with the KEY_FLAG_BOOT_COMPLETE extra set,
 * so that activity can tell a boot start from a user launch.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts ActivityMain after boot. ActivityMain closes at once unless auto start on boot is
 * enabled, and otherwise starts the servers set to auto start.
 */
public class BootCompleteReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Intent intentMain = new Intent(context, ActivityMain.class);
			intentMain.putExtra("KEY_FLAG_BOOT_COMPLETE", "KEY_FLAG_BOOT_COMPLETE");
			// A receiver's context is no activity, so starting one needs the new task flag.
			intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intentMain);
		}
	}
}
