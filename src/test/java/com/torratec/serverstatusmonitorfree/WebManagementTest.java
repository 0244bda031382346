/*
 * Exercises the app's web management page end to end: options are saved to the config, the main
 * screen is started, and the test checks both the text it shows and what an HTTP client gets on
 * the loopback address. miPort is the state shared by get and closed, and it is set before each
 * start so both follow the port the app was told to use. Every change must be saved before
 * startApp, since each start reads the options as saved. A real listening socket is added as a TCP
 * server so the status page has a row in the OK state.
 */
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
	/**
	 * Reassigned whenever the test moves the app to a new free port.
	 */
	int miPort;

	/**
	 * Writes both options and saves at once; without the save a following startApp would not see
	 * them.
	 */
	void webManagement(String strEnabled, int iPort) {
		app().getConfig().setOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT", strEnabled);
		app().getConfig().setOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT", String.valueOf(iPort));
		app().getConfig().saveConfigData();
	}

	String shown(ActivityMain activityMain) {
		return ((TextView) activityMain.findViewById(R.id.textViewWebManagement)).getText().toString();
	}

	/**
	 * Only builds the request; nothing is sent until getResponseCode or getInputStream. The login
	 * is "user:password" encoded for Basic auth, and null sends no Authorization header at all.
	 */
	HttpURLConnection get(String strLogin) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + miPort + "/").openConnection();
		if (strLogin != null) {
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(strLogin.getBytes()));
		}
		return connection;
	}

	// a connection that races the closing accept may still be taken, then the port refuses
	boolean closed() throws IOException {
		// Only a refused connection counts as closed; any other IOException leaves the method.
		try (Socket socket = new Socket("127.0.0.1", miPort)) {
			return false;
		} catch (ConnectException e) {
			return true;
		}
	}

	@Test
	public void statusPageWithAdminLoginOnlyBusyPortNewPortAndLoginAndDisabled() throws Exception {
		// serverSocket stays listening for the whole test so the TCP check on its port can
		// connect, and busy stays bound so a later bind to its port fails.
		try (ServerSocket serverSocket = new ServerSocket(0); ServerSocket busy = new ServerSocket(0)) {
			// Binding port 0 and closing at once yields a port that was free a moment ago for the
			// app to bind.
			try (ServerSocket free = new ServerSocket(0)) {
				miPort = free.getLocalPort();
			}
			String strId = addServer("Web TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			webManagement("ENABLED", miPort);
			ActivityMain activityMain = startApp();
			// Only the scheme and the port are checked, not the host part of the shown address.
			waitFor("address shown", () -> shown(activityMain).startsWith("Web management: http://") && shown(activityMain).endsWith(":" + miPort + "/"));
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("up", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK);

			HttpURLConnection connection = get("admin:123456");
			assertEquals(200, connection.getResponseCode());
			String strPage = new String(connection.getInputStream().readAllBytes(), "UTF-8");
			assertTrue(strPage, strPage.contains("<tr><td>Web TCP</td><td>TCP</td><td>OK</td><td>"));
			// The page also lists a server this test never added or started, with an empty last
			// cell.
			assertTrue(strPage, strPage.contains("<tr><td>Internet Gateway</td><td>PING</td><td>Ready</td><td></td></tr>"));
			// A wrong password and a missing header are both refused with 401.
			assertEquals(401, get("admin:654321").getResponseCode());
			assertEquals(401, get(null).getResponseCode());

			// each start of the main screen takes the options as saved: a port held by another
			// program shows the error, a new port and password are used at once
			webManagement("ENABLED", busy.getLocalPort());
			ActivityMain onBusyPort = startApp();
			waitFor("error shown", () -> shown(onBusyPort).startsWith("Web management error: java.net.BindException"));
			// The server left on the earlier port must stop even though the new bind failed.
			waitFor("old port closed", this::closed);
			try (ServerSocket free = new ServerSocket(0)) {
				miPort = free.getLocalPort();
			}
			webManagement("ENABLED", miPort);
			app().getConfig().setOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD", "654321");
			app().getConfig().saveConfigData();
			ActivityMain onNewPort = startApp();
			waitFor("new address shown", () -> shown(onNewPort).endsWith(":" + miPort + "/"));
			assertEquals(200, get("admin:654321").getResponseCode());
			assertEquals(401, get("admin:123456").getResponseCode());

			webManagement("DISABLED", miPort);
			// Read without waiting, so the off text must be set by the time startApp returns.
			assertEquals("Web management is off", shown(startApp()));
			waitFor("port closed", this::closed);
		}
	}
}
