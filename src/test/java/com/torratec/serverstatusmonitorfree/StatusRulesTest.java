/*
 * Runs monitors against a local HTTP server and local TCP sockets to check the status rules: how
 * slow or failing answers count toward warning and down, when a notification is posted, which
 * interval follows each status, and when a check is paused or its result is unknown. checkNow()
 * forces a check on a running monitor, waits until its last-check tick changes and then until the
 * countdown text matches a pattern, so each step sees the outcome of exactly one check. The HTTP
 * answers are switched between checks through two volatile fields.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StatusRulesTest extends MonitorTestBase {
	/**
	 * Read by the HTTP server's handler thread and set by the test thread, hence volatile; 200
	 * answers success and 500 an error.
	 */
	volatile int miResponse = 200;
	volatile boolean mbSlow;

	String operation(String strId) {
		return monitor(strId).mstrCurrentOperation;
	}

	String notificationTicker(String strId) {
		// Looks up the notification posted under the server id's hash code, and returns null when
		// none is posted.
		android.app.Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(strId.hashCode());
		return notification == null ? null : notification.tickerText.toString();
	}

	/** Checks now and waits for the countdown that follows, e.g. 00:0[12]:.. for an interval of 2 minutes. */
	void checkNow(ActivityMain activityMain, String strId, int iStatus, String strCountdown) throws Exception {
		// The tick before the click lets awaitNextCheck tell the new check from the last one.
		long lTick = monitor(strId).mlLastCheckTick;
		clickServer(activityMain, strId, R.string.popup_menu_main_start);
		awaitNextCheck(strId, lTick);
		assertEquals(iStatus, monitor(strId).miCurrentStatus);
		waitFor(strCountdown, () -> operation(strId).matches("Next check in " + strCountdown));
	}

	@Test
	public void timesDownAndWarningAndIntervalUnits() throws Exception {
		HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpServer.createContext("/", exchange -> {
			if (mbSlow) {
				try {
					Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
			}
			// The content length of 2 matches the two bytes of "ok".
			exchange.sendResponseHeaders(miResponse, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		httpServer.start();
		try {
			String strId = addServer("Web", "2", "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/", "");
			SQZDataRecord check = server(strId).mOptionsCheck;
			// Per the countdowns below, up 10 in unit 0 reads as 10 seconds, warning 2 in unit 1
			// as 2 minutes, and down 1 as 1 minute. Two warnings or two downs are needed before a
			// notification, and the 10000 ms timeout keeps the slow answer from counting as down.
			String[][] options = { { "INTERVAL_UP", "10" }, { "INTERVAL_UP_UNIT", "0" }, { "INTERVAL_WARNING", "2" }, { "INTERVAL_WARNING_UNIT", "1" },
					{ "INTERVAL_DOWN", "1" }, { "INTERVAL_DOWN_UNIT", "1" }, { "TIMES_WARNING", "2" }, { "TIMES_DOWN", "2" },
					{ "CHECK_WARNING", "ENABLED" }, { "TIMEOUT_DOWN", "10000" } };
			for (String[] option : options) {
				check.set("KEY_OPTION_SERVER_CHECK_OPTION_" + option[0], option[1]);
			}
			server(strId).mNotificationOptionsWarning.set("KEY_OPTION_NOTIFICATION_TASKBAR_ICON", "ENABLED");
			server(strId).mNotificationOptionsDown.set("KEY_OPTION_NOTIFICATION_TASKBAR_ICON", "ENABLED");
			app().getConfig().saveConfigData();
			// A ticker is the server name in brackets followed by the global warning or down
			// message.
			String strWarning = "[Web] " + app().getConfig().getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING", "");
			String strDown = "[Web] " + app().getConfig().getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", "");
			ActivityMain activityMain = startApp();

			// answers slower than the default 2000 ms: warning, next in 2 minutes, notified the second time
			mbSlow = true;
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("first warning", () -> monitor(strId) != null && operation(strId).matches("Next check in 00:0[12]:.. \\(W 1\\)"));
			// The first warning posts nothing; the second posts the warning ticker.
			assertNull(notificationTicker(strId));
			checkNow(activityMain, strId, WARNING, "00:0[12]:.. \\(W 2\\)");
			assertEquals(strWarning, notificationTicker(strId));

			// errors: down, counted from 1, next in 1 minute, notified the second time
			mbSlow = false;
			miResponse = 500;
			// The first 500 counts as down 1 while the warning ticker stays; the second down
			// replaces it. The pattern takes 01:00 or 00:20–00:59 to allow for time spent waiting.
			checkNow(activityMain, strId, DOWN, "00:(01:00|00:[2-5].) \\(D 1\\)");
			assertEquals(strWarning, notificationTicker(strId));
			checkNow(activityMain, strId, DOWN, "00:(01:00|00:[2-5].) \\(D 2\\)");
			assertEquals(strDown, notificationTicker(strId));

			// up again: counts cleared, next in 10 seconds
			miResponse = 200;
			// The pattern takes 00:00:10 or 00:00:00–09.
			checkNow(activityMain, strId, OK, "00:00:(10|0.)");
		} finally {
			httpServer.stop(0);
		}
	}

	@Test
	public void pauseRulesAndIntermediateServers() throws Exception {
		// The listening socket keeps Gateway reachable until it is closed.
		ServerSocket gateway = new ServerSocket(0);
		String strGateway = addServer("Gateway", "1", "127.0.0.1", String.valueOf(gateway.getLocalPort()));
		String strBehind = addServer("Behind", "1", "127.0.0.1", closedPort());
		// Behind names Gateway as its intermediate server, so Behind's result depends on Gateway's
		// status.
		server(strBehind).mArrayListIntermediateServerIds.add(strGateway);
		String strPaused = addServer("Paused", "1", "127.0.0.1", closedPort());
		server(strPaused).mOptionsGeneral.set("KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED", "ENABLED");
		app().getConfig().saveConfigData();
		ActivityMain activityMain = startApp();

		// the intermediate server up: down; the intermediate server down: unknown
		clickServer(activityMain, strGateway, R.string.popup_menu_main_start);
		awaitStatus(strGateway, OK);
		clickServer(activityMain, strBehind, R.string.popup_menu_main_start);
		awaitStatus(strBehind, DOWN);
		gateway.close();
		clickServer(activityMain, strGateway, R.string.popup_menu_main_start);
		awaitStatus(strGateway, DOWN);
		clickServer(activityMain, strBehind, R.string.popup_menu_main_start);
		awaitStatus(strBehind, UNKNOWN);
		// The log entry is the fixed message followed by the intermediate server's name.
		assertTrue(logs(strBehind).contains(app().getString(R.string.common_operation_intermediate_server_down) + "Gateway"));

		// no network: paused, not checked
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) service(ServerStatusMonitorService.class)
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Connectivity is set on the monitoring service's context with wifi and mobile both
		// disconnected, so Paused is scheduled but stays READY.
		for (int iType : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			connectivity.setNetworkInfo(iType, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, iType, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		clickServer(activityMain, strPaused, R.string.popup_menu_main_start);
		waitFor("paused", () -> monitor(strPaused).mlLastCheckTick > 0 && operation(strPaused).startsWith("Next check"));
		assertEquals(READY, monitor(strPaused).miCurrentStatus);

		// network back, within one of today's auto-pause ranges: still paused
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 picks today's
		// name from the array.
		String strDayKey = "KEY_OPTION_SERVER_AUTO_PAUSE_" + new String[] { "SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY",
				"SATURDAY" }[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
		Calendar now = Calendar.getInstance();
		int iMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// An unparsable entry comes first, then a range from an hour ago to two hours ago, which
		// wraps past midnight and so covers the present minute; Paused stays READY.
		server(strPaused).mOptionsGeneral.set(strDayKey, "bad, " + range(iMinute - 60, iMinute - 120));
		long lTick = monitor(strPaused).mlLastCheckTick;
		clickServer(activityMain, strPaused, R.string.popup_menu_main_start);
		awaitNextCheck(strPaused, lTick);
		assertEquals(READY, monitor(strPaused).miCurrentStatus);

		// outside the range: checked
		server(strPaused).mOptionsGeneral.set(strDayKey, range(iMinute + 120, iMinute + 180));
		clickServer(activityMain, strPaused, R.string.popup_menu_main_start);
		awaitStatus(strPaused, DOWN);
	}

	static String range(int iFrom, int iTo) {
		// Minutes of the day are wrapped into 0–1439 and split into hours and minutes, so -60
		// becomes 1380, written "23:00". Inputs must stay above -1440.
		return String.format("%02d:%02d-%02d:%02d", (iFrom + 1440) % 1440 / 60, (iFrom + 1440) % 60, (iTo + 1440) % 1440 / 60, (iTo + 1440) % 60);
	}
}
