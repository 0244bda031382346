package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;

public class MonitorTest extends AppTestBase {
	@Test
	public void startCheckNowAndStopOneServer() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String strId = addServer("Local TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			ActivityMain activityMain = startApp();

			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("first check", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK);
			waitFor("countdown", () -> monitor(strId).mstrCurrentOperation.startsWith("Next check"));

			ListView listView = activityMain.findViewById(R.id.listViewMain);
			int iRow = listView.getAdapter().getCount() - 1;
			TextView details = listView.getAdapter().getView(iRow, null, listView).findViewById(R.id.textViewDetails);
			assertTrue(details.getText().toString(), details.getText().toString().contains("OK: Next check in 00:05:00"));

			long lLastCheck = monitor(strId).mlLastCheckTick;
			advance(Duration.ofSeconds(10));
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("check now", () -> monitor(strId).mlLastCheckTick > lLastCheck);

			clickServer(activityMain, strId, R.string.popup_menu_main_stop);
			waitFor("stopped", () -> monitor(strId) == null);
			assertEquals(0, app().getMonitor().size());
		}
	}
}
