/*
 * Runs one TCP server through start, check now and stop against a local ServerSocket, and checks
 * what the monitoring service does around it. An ongoing notification and a held wake lock must
 * appear while the server is monitored and go once it stops. advance moves time forward so that
 * the service ticks, and waitFor polls because checks finish on other threads.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

public class MonitorTest extends AppTestBase {
	/**
	 * Shadow of the system NotificationManager, used to look up the ongoing notification by its
	 * id.
	 */
	ShadowNotificationManager notificationManager() {
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void startCheckNowAndStopOneServer() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String strId = addServer("Local TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			ActivityMain activityMain = startApp();

			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("first check", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK);
			waitFor("countdown", () -> monitor(strId).mstrCurrentOperation.startsWith("Next check"));

			// the service's ongoing notification and wake lock while monitoring, from its next tick
			advance(Duration.ofSeconds(1));
			waitFor("ongoing notification", () -> notificationManager().getNotification(ServerStatusMonitorService.NOTIFICATION_ID_MONITORING) != null);
			assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

			ListView listView = activityMain.findViewById(R.id.listViewMain);
			int iRow = listView.getAdapter().getCount() - 1;
			TextView details = listView.getAdapter().getView(iRow, null, listView).findViewById(R.id.textViewDetails);
			// The details must show the type, then the status with a countdown that reads 4 or 5
			// minutes, for example "OK: Next check in 00:04:59".
			assertTrue(details.getText().toString(), details.getText().toString().matches("(?s)TCP\\nOK: Next check in 00:0[45]:[0-9][0-9]"));

			long lLastCheck = monitor(strId).mlLastCheckTick;
			// After 10 s, Start on the running server checks at once, which shows as a newer
			// mlLastCheckTick.
			advance(Duration.ofSeconds(10));
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("check now", () -> monitor(strId).mlLastCheckTick > lLastCheck);

			clickServer(activityMain, strId, R.string.popup_menu_main_stop);
			waitFor("stopped", () -> monitor(strId) == null);
			assertEquals(0, app().getMonitor().size());
			// One more tick lets the service remove the notification and release the wake lock.
			advance(Duration.ofSeconds(1));
			waitFor("ongoing notification removed", () -> notificationManager().getNotification(ServerStatusMonitorService.NOTIFICATION_ID_MONITORING) == null);
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
	}
}
