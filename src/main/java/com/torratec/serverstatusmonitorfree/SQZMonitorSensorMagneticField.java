/*
 * Monitors the magnetic field sensor: doCheck waits in 100 ms steps until a reading or exit is
 * flagged, collapses the three axes into one number and defers to the base class.
 */
package com.torratec.serverstatusmonitorfree;

import android.hardware.Sensor;

public class SQZMonitorSensorMagneticField extends SQZMonitorBaseSensor {

	public SQZMonitorSensorMagneticField(ServerStatusMonitorService parent,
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
			// Average of the absolute values on the three axes
			mfX = (Math.abs(mfX) + Math.abs(mfY) + Math.abs(mfZ)) / 3;
			// mfX itself is replaced by the average. For example, axes 30, -40 and 20 give 90 / 3,
			// shown as 30.00 in the default locale.
			mstrSensorValue = String.format("%.2f", mfX);
		} else {
			mstrSensorValue = "?";
		}
		return super.doCheck();
	}

	@Override
	protected Sensor getSensorObject() {
		return mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}
}
