/*
 * Covers the bulk start, check and stop operations, the cap of three monitored servers that is
 * shown with the license toast, the read-only server editor, and the full-screen status view.
 * localServers calls noDefaults, then adds servers that all use one local ServerSocket, so each
 * check comes out OK. lastCheckTick and allChecked let a test wait until every monitor has checked
 * after a given tick. The tests drive the main menu through operations and clickServer and poll
 * with waitFor, because checks finish off the main thread.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MonitorAllTest extends MonitorTestBase {
	/**
	 * All iCount servers share the socket's port, so they stay up while the caller keeps the
	 * socket open.
	 */
	String[] localServers(int iCount, ServerSocket serverSocket) {
		noDefaults();
		String[] ids = new String[iCount];
		for (int i = 0; i < iCount; i++) {
			ids[i] = addServer("Local " + i, "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
		}
		return ids;
	}

	/**
	 * The highest mlLastCheckTick over the running monitors, or 0 when none runs.
	 */
	long lastCheckTick() {
		long lTick = 0;
		for (SQZMonitorBase sqzMonitorBase : app().getMonitor().values()) {
			lTick = Math.max(lTick, sqzMonitorBase.mlLastCheckTick);
		}
		return lTick;
	}

	/**
	 * True only when every running monitor has checked after lAfterTick, is not checking now and
	 * is OK; with 0 any finished check counts. With no monitors at all it returns true at once.
	 */
	boolean allChecked(long lAfterTick) {
		for (SQZMonitorBase sqzMonitorBase : app().getMonitor().values()) {
			if (sqzMonitorBase.mlLastCheckTick <= lAfterTick || sqzMonitorBase.mbFlagChecking || sqzMonitorBase.miCurrentStatus != OK) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void startCheckAndStopAllWithinTheFreeLimit() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String[] ids = localServers(5, serverSocket);
			ActivityMain activityMain = startApp();
			String strLicense = app().getString(R.string.activity_main_license);

			operations(activityMain, R.string.popup_menu_main_start_all);
			// Of five servers, Start all starts only three and shows the license toast.
			assertEquals(3, app().getMonitor().size());
			assertEquals(strLicense, ShadowToast.getTextOfLatestToast());
			waitFor("three checked", () -> allChecked(0));

			// the fourth, from its row, is refused too
			String strIdle = null;
			// strIdle ends up as the last id without a monitor, which is one of the two servers
			// left out.
			for (String strId : ids) {
				strIdle = monitor(strId) == null ? strId : strIdle;
			}
			ShadowToast.reset();
			clickServer(activityMain, strIdle, R.string.popup_menu_main_start);
			assertEquals(strLicense, ShadowToast.getTextOfLatestToast());
			assertEquals(3, app().getMonitor().size());

			// Taken before Check all, so allChecked(lTick) waits for a fresh check on all three
			// servers.
			long lTick = lastCheckTick();
			operations(activityMain, R.string.popup_menu_main_check_all);
			waitFor("three checked again", () -> allChecked(lTick));

			operations(activityMain, R.string.popup_menu_main_stop_all);
			waitFor("all stopped", () -> app().getMonitor().isEmpty());

			// the last one Start all reaches started from its row, then Start all: three in all
			String strLast = null;
			// strLast is the last key in the map's iteration order, which the comment above takes
			// as the last server Start all reaches.
			for (String strId : app().getConfig().mSQZConfigData.mHashMapOptionsServer.keySet()) {
				strLast = strId;
			}
			clickServer(activityMain, strLast, R.string.popup_menu_main_start);
			ShadowToast.reset();
			operations(activityMain, R.string.popup_menu_main_start_all);
			// With that server already running, Start all tops up only to the cap, so the total
			// stays three and the toast shows again.
			assertEquals(3, app().getMonitor().size());
			assertEquals(strLicense, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void autoStartAtFirstRunWithinTheFreeLimit() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String[] ids = localServers(5, serverSocket);
			// Four servers get auto start and the config is saved before startApp, so the first
			// run reads it; only three start, and ids[4] has no monitor.
			for (int i = 0; i < 4; i++) {
				server(ids[i]).mOptionsGeneral.set("KEY_OPTION_SERVER_AUTO_START", "ENABLED");
			}
			app().getConfig().saveConfigData();

			startApp();
			assertEquals(3, app().getMonitor().size());
			assertNull(monitor(ids[4]));
			assertEquals(app().getString(R.string.activity_main_license), ShadowToast.getTextOfLatestToast());
			waitFor("auto-started servers checked", () -> allChecked(0));
		}
	}

	@Test
	public void editOpensReadOnlyWhileMonitored() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String strId = localServers(1, serverSocket)[0];
			ActivityMain activityMain = startApp();
			// A monitored server makes Edit pass KEY_UI_READ_ONLY to the options screen.
			clickServer(activityMain, strId, R.string.popup_menu_main_start);

			clickServer(activityMain, strId, R.string.activity_options_server_title_edit);
			ActivityOptionsServer activityOptionsServer = startNext(ActivityOptionsServer.class);
			assertEquals("KEY_UI_READ_ONLY", activityOptionsServer.getIntent().getStringExtra("KEY_UI_READ_ONLY"));
			// a change made on its screens is not saved: back closes without asking
			app().getOptionsServer().mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", "Changed");
			ShadowDialog.reset();
			activityOptionsServer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(activityOptionsServer.isFinishing());
			assertEquals(200, shadowOf(activityOptionsServer).getResultCode());
			assertNull(ShadowDialog.getLatestDialog());
			// The stored server still has its original name, so the change was dropped.
			assertEquals("Local 0", server(strId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));

			clickServer(activityMain, strId, R.string.popup_menu_main_stop);
			waitFor("stopped", () -> monitor(strId) == null);
			clickServer(activityMain, strId, R.string.activity_options_server_title_edit);
			// Once the server is stopped, Edit opens without the read-only extra.
			assertNull(startNext(ActivityOptionsServer.class).getIntent().getStringExtra("KEY_UI_READ_ONLY"));
		}
	}

	/**
	 * The status text and the date-time line must share one colour, the image is matched by the
	 * drawable resource it was created from, and the monitoring label ends with the count.
	 */
	void assertFullScreen(ActivityFullScreen activityFullScreen, String strStatus, int iColor, int iImage, int iMonitoring) {
		TextView status = activityFullScreen.findViewById(R.id.textViewStatus);
		assertEquals(strStatus, status.getText().toString());
		assertEquals(iColor, status.getCurrentTextColor());
		assertEquals(iColor, ((TextView) activityFullScreen.findViewById(R.id.textViewLogItem)).getCurrentTextColor());
		ImageView imageView = activityFullScreen.findViewById(R.id.imageViewStatus);
		assertEquals(iImage, shadowOf(imageView.getDrawable()).getCreatedFromResId());
		assertEquals(app().getString(R.string.activity_full_screen_monitoring) + " " + iMonitoring,
				((TextView) activityFullScreen.findViewById(R.id.textViewMonitoring)).getText().toString());
	}

	String fullScreenStatus(ActivityFullScreen activityFullScreen) {
		return ((TextView) activityFullScreen.findViewById(R.id.textViewStatus)).getText().toString();
	}

	@Test
	public void fullScreenShowsCountsColoursAndGoesBack() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String strUp = localServers(1, serverSocket)[0];
			// closedPort gives a port that refuses connections, so Down reports DOWN. Behind lists
			// Down as an intermediate server and is expected to show UNKNOWN while Down is down.
			String strDown = addServer("Down", "1", "127.0.0.1", closedPort());
			String strBehind = addServer("Behind", "1", "127.0.0.1", closedPort());
			server(strBehind).mArrayListIntermediateServerIds.add(strDown);
			app().getConfig().saveConfigData();
			ActivityMain activityMain = startApp();

			activityMain.onClickMenu(null);
			clickPopup(activityMain.mPopupWindowMenu, R.string.popup_menu_main_full_screen);
			ActivityFullScreen activityFullScreen = startNext(ActivityFullScreen.class);
			// With nothing started the screen shows Ready in black, the ready image and a count of
			// 0.
			assertFullScreen(activityFullScreen, app().getString(R.string.common_ready), Color.BLACK, R.drawable.status_ready_full_screen, 0);
			TextView dateTime = activityFullScreen.findViewById(R.id.textViewLogItem);
			// textViewLogItem shows the current date and time; polling lets the display catch up
			// if the seconds roll over between reads.
			waitFor("date and time", () -> dateTime.getText().toString().equals(SQZCommonApis.formatDateTime(System.currentTimeMillis(), "0")));

			clickServer(activityMain, strUp, R.string.popup_menu_main_start);
			String strAllOk = app().getString(R.string.activity_full_screen_status_all_ok);
			waitFor("all OK", () -> fullScreenStatus(activityFullScreen).equals(strAllOk));
			assertFullScreen(activityFullScreen, strAllOk, Color.rgb(0, 0x99, 0), R.drawable.status_up_full_screen, 1);

			clickServer(activityMain, strDown, R.string.popup_menu_main_start);
			awaitStatus(strDown, DOWN);
			clickServer(activityMain, strBehind, R.string.popup_menu_main_start);
			awaitStatus(strBehind, UNKNOWN);
			// Counts are listed by status with leading spaces, for example " 1 Down,  1 Unknown";
			// with one server down the colour is red and three are monitored.
			String strCounts = " 1 " + app().getString(R.string.common_server_status_down) + ",  1 " + app().getString(R.string.common_server_status_unknown);
			waitFor("counts", () -> fullScreenStatus(activityFullScreen).equals(strCounts));
			assertFullScreen(activityFullScreen, strCounts, Color.RED, R.drawable.status_down_full_screen, 3);

			((ViewGroup) activityFullScreen.findViewById(android.R.id.content)).getChildAt(0).performClick();
			assertTrue(activityFullScreen.isFinishing());

			// left another way (a rotation, the system), it stops refreshing too
			activityMain.onClickMenu(null);
			clickPopup(activityMain.mPopupWindowMenu, R.string.popup_menu_main_full_screen);
			ActivityFullScreen left = startNext(ActivityFullScreen.class);
			// Destroys the newest controller, the full screen just opened. Any queued message 1 is
			// then dropped, and 1.5 s later none has been posted again, so the refresh loop ended
			// with the activity.
			mActivities.get(mActivities.size() - 1).pause().stop().destroy();
			left.mHandler.removeMessages(1);
			Thread.sleep(1500);
			assertFalse(left.mHandler.hasMessages(1));
		}
	}
}
