/*
 * Shared helpers for the monitoring tests: short names for the SQZCommon status codes, a saved
 * config without default servers, a free local port with no listener, a server's log text, and
 * waits that read a monitor's status, check flag and last-check tick.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;

/** Helpers of the monitoring tests. */
public abstract class MonitorTestBase extends AppTestBase {
	static final int READY = SQZCommon.SERVER_STATUS_READY, UNKNOWN = SQZCommon.SERVER_STATUS_UNKNOWN, OK = SQZCommon.SERVER_STATUS_OK,
			WARNING = SQZCommon.SERVER_STATUS_WARNING, DOWN = SQZCommon.SERVER_STATUS_DOWN, BELOW = SQZCommon.SERVER_STATUS_BELOW,
			ABOVE = SQZCommon.SERVER_STATUS_ABOVE;

	/** A saved config without the default servers, so that only the test's own servers run. */
	void noDefaults() {
		app().createConfigVar();
		app().getConfig().initConfigData(false);
	}

	/** A port on 127.0.0.1 where nothing listens. */
	static String closedPort() throws IOException {
		// Port 0 makes the OS pick a free port, and the try block closes the socket before the
		// number is returned, so nothing listens there.
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			return String.valueOf(serverSocket.getLocalPort());
		}
	}

	String logs(String strId) {
		StringBuilder sb = new StringBuilder();
		for (SQZLogRecord r : app().getDatabaseLogs().getLogs(new ArrayList<>(Collections.singletonList(strId)), 0, 0, -1, 0, 1000, false)) {
			sb.append(r.mstrLogMessage).append('\n');
		}
		return sb.toString();
	}

	/** Waits until the server's check has ended with the status. */
	void awaitStatus(String strId, int iStatus) throws Exception {
		// monitor(strId) is null-checked first. A matching status left by an earlier check also
		// ends the wait once mbFlagChecking is clear.
		waitFor(strId + " status " + iStatus, () -> monitor(strId) != null && !monitor(strId).mbFlagChecking
				&& monitor(strId).miCurrentStatus == iStatus);
	}

	/** Waits until a check that ends after the last one has ended. */
	void awaitNextCheck(String strId, long lLastCheckTick) throws Exception {
		// There is no null check here, so the monitor must already exist, and its tick must be
		// strictly greater than the one passed in.
		waitFor(strId + " checked", () -> monitor(strId).mlLastCheckTick > lLastCheckTick && !monitor(strId).mbFlagChecking);
	}

	void operations(ActivityMain activityMain, int iItemText) {
		// The menu opens with a null view, then clickPopup picks the item by its text resource.
		activityMain.onClickMenuOperations(null);
		clickPopup(activityMain.mPopupWindowMenuOperations, iItemText);
	}
}
