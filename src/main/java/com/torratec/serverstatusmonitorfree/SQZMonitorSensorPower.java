/*
 * Registers a receiver for the sticky battery broadcast, whose first intent gives the plugged
 * state at creation and whose later ones update mbFlagPlugged and zero mlNextCheckSeconds on a
 * change. doCheck then waits out the delay while the power is off, and stopMonitoringServer
 * unregisters the receiver once.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * External power, from the battery broadcast: connected is 1, and 3 once it has stayed off for
 * the notification delay in seconds. A change of the plugged state checks at once.
 */
public class SQZMonitorSensorPower extends SQZMonitorBase
{
	/**
	 * Written by the receiver on the main thread and read by the check thread, hence volatile.
	 */
	volatile boolean mbFlagPlugged;
	boolean mbFlagRegistered;

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Any nonzero plug type, such as AC or USB, counts as connected.
			boolean bPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
			if (bPlugged != mbFlagPlugged)
			{
				mbFlagPlugged = bPlugged;
				mlNextCheckSeconds = 0;
			}
		}
	};

	public SQZMonitorSensorPower(ServerStatusMonitorService parent, String strServerId)
	{
		super(parent, strServerId);

		Intent batteryStatus = mParent.registerReceiver(mBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		mbFlagRegistered = true;
		// The sticky intent can be null, which counts as unplugged.
		mbFlagPlugged = batteryStatus != null && batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		mbFlagSensorSupported = true;
	}

	@Override
	protected int doCheck()
	{
		int iDelaySeconds;
		try
		{
			// A blank or non-numeric delay gives 3 s, i.e. at most 30 sleeps of 100 ms; "0" or a
			// negative value skips the wait.
			iDelaySeconds = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "3"));
		}
		catch (Exception e)
		{
			iDelaySeconds = 3;
		}

		// Waits in 100 ms steps for the power to come back.
		for (int i = 0; i < iDelaySeconds * 10 && !mbFlagPlugged && !mbFlagExit; i++)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (Exception e)
			{
			}
		}

		// Power back within the delay, e.g. within 3 s for the default, reports connected, so a
		// brief drop sends nothing.
		if (mbFlagPlugged)
		{
			mstrSensorValue = doGetString(R.string.common_operation_power_connected);
			doLogI(mstrSensorValue);
			return SQZCommon.SERVER_STATUS_OK;
		}

		mstrSensorValue = doGetString(R.string.common_operation_power_disconnected);
		doLogE(mstrSensorValue);
		return SQZCommon.SERVER_STATUS_DOWN;
	}

	// The delay is the only confirmation: the first check that finds the power off counts.
	@Override
	int getTimesDown()
	{
		return 1;
	}

	// The logs chart draws 20 at the "power connected" line and a disconnection as a full bar.
	@Override
	float getCheckResultValue(int iStatus)
	{
		return iStatus == SQZCommon.SERVER_STATUS_OK ? 20 : 40;
	}

	@Override
	public void stopMonitoringServer()
	{
		// Unregistering a receiver that is not registered throws, so the flag keeps a second stop
		// from trying again.
		if (mbFlagRegistered)
		{
			mbFlagRegistered = false;
			mParent.unregisterReceiver(mBroadcastReceiver);
		}
		super.stopMonitoringServer();
	}
}
