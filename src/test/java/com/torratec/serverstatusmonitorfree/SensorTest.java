/*
 * Runs the sensor and power server types against Robolectric's sensor manager and battery
 * broadcasts, then checks the status and shown value each monitor reaches. send() delivers a
 * reading to the listeners registered at that moment, so readings are sent only after the monitors
 * run, and they count at the monitor's next check. Server types are given as numbers: 101 onward
 * for the six sensors in the order of the types array, and 100 for power.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

public class SensorTest extends MonitorTestBase {
	ShadowSensorManager sensors() {
		return shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE));
	}

	// as the device delivers it: as many values as the platform gives for the sensor's type
	void send(Sensor sensor, float... values) {
		// Arrays.copyOf pads with zeros or cuts to the length the platform gives for this sensor's
		// type, so a test may pass three values for any sensor.
		float[] fValues = Arrays.copyOf(values, Sensor.getMaxLengthValuesArray(sensor, Build.VERSION.SDK_INT));
		sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, fValues).build(), sensor);
	}

	@Test
	public void eachSensorWithinBelowAndAboveItsLimits() throws Exception {
		noDefaults();
		// paid: the six start at once
		app().getConfig().setOption("KEY_OPTION_PURCHASED", "ENABLED");
		int[] types = { Sensor.TYPE_AMBIENT_TEMPERATURE, Sensor.TYPE_RELATIVE_HUMIDITY, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD,
				Sensor.TYPE_PRESSURE, Sensor.TYPE_PROXIMITY };
		String[][] limits = { { "10", "25" }, { "40", "70" }, { "10", "NOLIMITATION" }, { "NOLIMITATION", "50" }, { "800", "1100" },
				{ "1", "NOLIMITATION" } };
		Sensor[] sensorArray = new Sensor[6];
		String[] ids = new String[6];
		for (int i = 0; i < 6; i++) {
			sensorArray[i] = ShadowSensor.newInstance(types[i]);
			sensors().addSensor(sensorArray[i]);
			// Type 101 + i pairs each sensor with its place in types, e.g. 103 for the light
			// sensor at i = 2; NOLIMITATION leaves that side of the range open.
			ids[i] = addServer("Sensor " + i, String.valueOf(101 + i), "", "");
			server(ids[i]).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", limits[i][0]);
			server(ids[i]).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", limits[i][1]);
		}
		// Saved before startApp so the monitors start with these limits.
		app().getConfig().saveConfigData();
		ActivityMain activityMain = startApp();
		operations(activityMain, R.string.popup_menu_main_start_all);
		waitFor("six monitors", () -> app().getMonitor().size() == 6);

		// light shows whole units, the magnetic field the mean of its three axes, proximity 0 is "near"
		float[][] readings = { { 20, 0, 0 }, { 30, 0, 0 }, { 123.9f, 0, 0 }, { 30, -60, 90 }, { 1013.25f, 0, 0 }, { 0, 0, 0 } };
		// Traced: 20 is within 10–25, 30 below 40, 123.9 above 10 with no maximum, 1013.25 within
		// 800–1100, 0 below 1, and the magnetic field's (30 + 60 + 90) / 3 = 60, taken without
		// signs, is above 50.
		int[] statuses = { OK, BELOW, OK, ABOVE, OK, BELOW };
		// Light is shown cut to 123, not rounded to 124; the others keep two decimals.
		String[] values = { "20.00", "30.00", "123", "60.00", "1013.25", "0.00" };
		for (int i = 0; i < 6; i++) {
			send(sensorArray[i], readings[i]);
		}
		for (int i = 0; i < 6; i++) {
			awaitStatus(ids[i], statuses[i]);
			assertEquals(values[i], monitor(ids[i]).mstrSensorValue);
		}

		// new readings count at the next check
		send(sensorArray[0], 30, 0, 0);
		send(sensorArray[1], 50, 0, 0);
		operations(activityMain, R.string.popup_menu_main_check_all);
		// 30 is now above 25, and 50 is back within 40–70.
		awaitStatus(ids[0], ABOVE);
		awaitStatus(ids[1], OK);
		assertEquals("50.00", monitor(ids[1]).mstrSensorValue);
	}

	@Test
	public void unsupportedSensorStopsWithItsMessage() throws Exception {
		// Type 102 pairs with the humidity sensor as in the first test, and no such sensor was
		// added to the manager, so the start fails.
		String strId = addServer("No humidity", "102", "", "");
		ActivityMain activityMain = startApp();
		clickServer(activityMain, strId, R.string.popup_menu_main_start);

		String strMessage = app().getString(R.string.common_sensor_not_supported);
		// The message is both toasted and logged, and the monitor is then removed.
		assertEquals(strMessage, ShadowToast.getTextOfLatestToast());
		assertTrue(logs(strId).contains(strMessage));
		waitFor("monitor removed", () -> monitor(strId) == null);
	}

	@Test
	public void powerOnAndOffThroughTheBatteryBroadcast() throws Exception {
		// A waits 30 s for the power to come back, B 1 s
		String strIdA = addServer("Power A", "100", "", "");
		String strIdB = addServer("Power B", "100", "", "");
		server(strIdA).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "30");
		server(strIdB).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "1");
		app().getConfig().saveConfigData();
		// A sticky broadcast stays available to receivers registered later, so the monitors
		// started next see the AC plug.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		ActivityMain activityMain = startApp();
		clickServer(activityMain, strIdA, R.string.popup_menu_main_start);
		clickServer(activityMain, strIdB, R.string.popup_menu_main_start);
		awaitStatus(strIdA, OK);
		awaitStatus(strIdB, OK);
		assertEquals(app().getString(R.string.common_operation_power_connected), monitor(strIdA).mstrSensorValue);

		// EXTRA_PLUGGED 0 means unplugged: B's one-second delay runs out and it goes down, while A
		// stays OK and keeps checking within its 30 seconds.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		awaitStatus(strIdB, DOWN);
		assertEquals(app().getString(R.string.common_operation_power_disconnected), monitor(strIdB).mstrSensorValue);
		waitFor("A within its delay", () -> monitor(strIdA).mbFlagChecking);
		assertEquals(OK, monitor(strIdA).miCurrentStatus);

		// back within A's delay: A never goes down, B comes back at once
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		// USB counts as power as well, so both come back OK; B's log records the disconnection and
		// A's never does.
		awaitStatus(strIdB, OK);
		awaitStatus(strIdA, OK);
		assertTrue(logs(strIdB).contains(app().getString(R.string.common_operation_power_disconnected)));
		assertTrue(!logs(strIdA).contains(app().getString(R.string.common_operation_power_disconnected)));
	}
}
