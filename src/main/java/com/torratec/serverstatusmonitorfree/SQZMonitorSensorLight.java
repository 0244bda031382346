/*
 * Monitors the light sensor: doCheck waits in 100 ms steps until a reading or exit is flagged,
 * sets the display text, then defers to the base class.
 */
package com.torratec.serverstatusmonitorfree;

import android.hardware.Sensor;

public class SQZMonitorSensorLight extends SQZMonitorBaseSensor {

	public SQZMonitorSensorLight(ServerStatusMonitorService parent,
			String strServerId) {
		super(parent, strServerId);
	}

	@Override
	protected int doCheck() {
		while (true) {
			if (mbFlagHaveValues || mbFlagExit) {
				break;
			}
			try {
				Thread.sleep(100);
			} catch (Exception e) {

			}
		}
		if (mbFlagHaveValues) {
			// The cast truncates toward zero, so 123.9 shows as 123; "?" marks an exit before any
			// reading.
			mstrSensorValue = String.valueOf((int) mfX);
		} else {
			mstrSensorValue = "?";
		}
		return super.doCheck();
	}

	@Override
	protected Sensor getSensorObject() {
		return mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
	}
}
