/*
 * Monitors the pressure sensor: doCheck waits in 100 ms steps until a reading or exit is flagged,
 * then formats mfX and defers to the base class.
 */
package com.torratec.serverstatusmonitorfree;

import android.hardware.Sensor;

public class SQZMonitorSensorPressure extends SQZMonitorBaseSensor {

	public SQZMonitorSensorPressure(ServerStatusMonitorService parent,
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
			// Uses two decimals in the default locale, so 1013.256 becomes 1013.26; "?" marks an
			// exit before any reading.
			mstrSensorValue = String.format("%.2f", mfX);
		} else {
			mstrSensorValue = "?";
		}
		return super.doCheck();
	}

	@Override
	protected Sensor getSensorObject() {
		return mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
	}
}
