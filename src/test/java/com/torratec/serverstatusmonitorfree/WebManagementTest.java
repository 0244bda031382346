package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Base64;

import org.junit.Test;

public class WebManagementTest extends AppTestBase {
	int miPort;

	void webManagement(String strEnabled, int iPort) {
		app().getConfig().setOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT", strEnabled);
		app().getConfig().setOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT", String.valueOf(iPort));
		app().getConfig().saveConfigData();
	}

	String shown(ActivityMain activityMain) {
		return ((TextView) activityMain.findViewById(R.id.textViewWebManagement)).getText().toString();
	}

	HttpURLConnection get(String strLogin) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + miPort + "/").openConnection();
		if (strLogin != null) {
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(strLogin.getBytes()));
		}
		return connection;
	}

	@Test
	public void statusPageWithAdminLoginOnlyBusyPortAndDisabled() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0); ServerSocket busy = new ServerSocket(0)) {
			try (ServerSocket free = new ServerSocket(0)) {
				miPort = free.getLocalPort();
			}
			String strId = addServer("Web TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			webManagement("ENABLED", miPort);
			ActivityMain activityMain = startApp();
			waitFor("address shown", () -> shown(activityMain).startsWith("Web management: http://") && shown(activityMain).endsWith(":" + miPort + "/"));
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("up", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK);

			HttpURLConnection connection = get("admin:123456");
			assertEquals(200, connection.getResponseCode());
			String strPage = new String(connection.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(strPage, strPage.contains("<tr><td>Web TCP</td><td>TCP</td><td>OK</td><td>"));
			assertTrue(strPage, strPage.contains("<tr><td>Internet Gateway</td><td>PING</td><td>Ready</td><td></td></tr>"));
			assertEquals(401, get("admin:654321").getResponseCode());
			assertEquals(401, get(null).getResponseCode());

			// the options take effect when the main screen starts again
			webManagement("DISABLED", miPort);
			ActivityMain restarted = startApp();
			assertEquals("Web management is off", shown(restarted));
			// a connection that races the closing accept may still be taken, then the port refuses
			waitFor("port closed", () -> {
				try (Socket socket = new Socket("127.0.0.1", miPort)) {
					return false;
				} catch (ConnectException e) {
					return true;
				}
			});

			webManagement("ENABLED", busy.getLocalPort());
			ActivityMain onBusyPort = startApp();
			waitFor("error shown", () -> shown(onBusyPort).startsWith("Web management error: java.net.BindException"));
		}
	}
}
