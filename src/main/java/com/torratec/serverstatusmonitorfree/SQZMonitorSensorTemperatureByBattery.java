/*
 * Watches battery temperature through system broadcasts instead of a hardware sensor. The
 * constructor reads optional min and max limits, takes a first reading from the sticky battery
 * broadcast, and registers a receiver that refreshes mfX on each ACTION_BATTERY_CHANGED. doCheck
 * compares the latest mfX with the limits. stopMonitoringServer unregisters that receiver and then
 * lets the base class stop.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class SQZMonitorSensorTemperatureByBattery extends SQZMonitorBase {

	boolean mbFlagHaveValueMinX;
	boolean mbFlagHaveValueMaxX;

	float mfX;

	int miDelaySeconds;
	int miDownSeconds;
	
	float mfValueMinX;
	float mfValueMaxX;
	
	long mlDownTick;
	
	IntentFilter mIntentFilter;
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 means 31.5 °C. It
				// stays in that unit, and -99 stands in when the extra is absent.
				mfX = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -99);
			}
		}
	};
	
	public SQZMonitorSensorTemperatureByBattery(
			ServerStatusMonitorService parent, String strServerId) {
		super(parent, strServerId);
		String strTmpValue = mSQZOptionsServer.mOptionsCheck.get(
				"KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X",
				"NOLIMITATION");
		// The text NOLIMITATION turns that bound off; any other text must parse as a float, or
		// Float.valueOf throws and construction fails.
		if (strTmpValue.equals("NOLIMITATION")) {
			mbFlagHaveValueMinX = false;
		} else {
			mbFlagHaveValueMinX = true;
			mfValueMinX = Float.valueOf(strTmpValue);
		}
		
		strTmpValue = mSQZOptionsServer.mOptionsCheck.get(
				"KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X",
				"NOLIMITATION");
		if (strTmpValue.equals("NOLIMITATION")) {
			mbFlagHaveValueMaxX = false;
		} else {
			mbFlagHaveValueMaxX = true;
			mfValueMaxX = Float.valueOf(strTmpValue);
		}
		
		// Sticky broadcast: read the current battery state without a receiver
		Intent batteryStatus = mParent.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// Taken here so that doCheck has a value before the first broadcast reaches the receiver;
		// it is the same raw tenths-of-degree reading.
		mfX = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -99);
		
		miDelaySeconds = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get(
				"KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "0"));
		miDownSeconds = 0;		
		mbFlagSensorSupported = true;
		
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		mParent.registerReceiver(mBroadcastReceiver, mIntentFilter);
	}

	@Override
	protected int doCheck() {
		// The limits are compared with the raw reading, and the minimum is tested first. With
		// limits 100 and 450, a reading of 460 returns ABOVE, 90 returns BELOW, and a value equal
		// to a limit is OK.
		if (mbFlagHaveValueMinX && (mfX < mfValueMinX)) {
			return SQZCommon.SERVER_STATUS_BELOW;
		} else if (mbFlagHaveValueMaxX && (mfX > mfValueMaxX)) {
			return SQZCommon.SERVER_STATUS_ABOVE;
		} else {
			return SQZCommon.SERVER_STATUS_OK;
		}
	}

	@Override
	public void stopMonitoringServer() {
		// Unregistering first stops the receiver that the constructor registered on mParent before
		// the base class finishes stopping.
		mParent.unregisterReceiver(mBroadcastReceiver);
		super.stopMonitoringServer();
	}
}
