package com.torratec.serverstatusmonitorfree;

import static com.torratec.serverstatusmonitorfree.SQZCommon.SERVER_STATUS_DOWN;
import static com.torratec.serverstatusmonitorfree.SQZCommon.SERVER_STATUS_OK;
import static com.torratec.serverstatusmonitorfree.SQZCommon.SERVER_STATUS_WARNING;
import static org.junit.Assert.assertEquals;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Test;

/**
 * Each network check against a real server on 127.0.0.1, started from the main list and checked
 * again with "check now" after the server or the options change. Every server has warnings
 * enabled (2000 ms) and a down limit of 30 s, so that a slow connection is a warning, not down, on
 * a loaded machine too.
 */
public class NetworkCheckTest extends AppTestBase {
	static final ProxySelector DEFAULT_SELECTOR = ProxySelector.getDefault();
	ActivityMain mActivityMain;
	/**
	 * It is volatile because the test thread sets it while monitor threads read it in select.
	 */
	volatile boolean mbSlow;

	/**
	 * The monitors time a check with System.currentTimeMillis(), the real clock in app code here.
	 * Every check's connection (a java.net.Socket, or HttpURLConnection) first asks the default
	 * ProxySelector for a route, on the monitor's own thread: while mbSlow is set, that takes 2.5 s.
	 */
	void installSlowSelector() {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (mbSlow) {
					try {
						// 2500 ms is past the 2000 ms warning limit but far under the 30000 ms
						// down limit, so a reachable server ends as WARNING, not DOWN.
						Thread.sleep(2500);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
	}

	@After
	public void restoreSelector() {
		ProxySelector.setDefault(DEFAULT_SELECTOR);
	}

	/** Adds a server on 127.0.0.1 with network options given as name, value pairs. */
	String add(String strType, int iPort, String... strArrayOptions) {
		String strId = addServer("Local " + strType, strType, "127.0.0.1", String.valueOf(iPort));
		server(strId).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "ENABLED");
		server(strId).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "30000");
		// no check comes due by itself while the test runs
		server(strId).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING", "900");
		server(strId).mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "900");
		set(strId, strArrayOptions);
		return strId;
	}

	void set(String strId, String... strArrayOptions) {
		// Options come as name, value pairs under the KEY_OPTION_SERVER_NETWORK_ prefix. The
		// config is saved after every call so that the next check reads the new values.
		for (int i = 0; i < strArrayOptions.length; i += 2) {
			server(strId).mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_" + strArrayOptions[i], strArrayOptions[i + 1]);
		}
		app().getConfig().saveConfigData();
	}

	/** Starts each server from the main list (check now when it runs) and asserts its status. */
	void check(int iStatus, String... strArrayIds) throws Exception {
		// The app and the slow selector are set up on the first check only, and later checks in
		// the same test reuse them.
		if (mActivityMain == null) {
			installSlowSelector();
			mActivityMain = startApp();
		}
		for (String strId : strArrayIds) {
			// Before the first start there is no monitor, so 0 is used and any completed check
			// counts.
			long lLastCheck = monitor(strId) == null ? 0 : monitor(strId).mlLastCheckTick;
			clickServer(mActivityMain, strId, R.string.popup_menu_main_start);
			// Waiting for a newer tick and a clear mbFlagChecking keeps the status of the previous
			// check from being asserted.
			waitFor("check of " + strId, () -> monitor(strId) != null && monitor(strId).mlLastCheckTick > lLastCheck && !monitor(strId).mbFlagChecking);
			// The server name is the assertion message, so a failure names the server.
			assertEquals(server(strId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""), iStatus, monitor(strId).miCurrentStatus);
		}
	}

	/** A server on 127.0.0.1 that answers each connection with the reply, then waits for the close. */
	static int refusing(String strReply) throws IOException {
		ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = serverSocket.accept()) {
					// The reply ends with CRLF, as a protocol greeting does. read() then blocks
					// until the client sends a byte or closes.
					socket.getOutputStream().write((strReply + "\r\n").getBytes(StandardCharsets.US_ASCII));
					socket.getInputStream().read();
				} catch (IOException e) {
					return;
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return serverSocket.getLocalPort();
	}

	void checkWarning(String... strArrayIds) throws Exception {
		// Checks run between these two lines see the 2.5 s delay and are expected to end as
		// WARNING.
		mbSlow = true;
		check(SERVER_STATUS_WARNING, strArrayIds);
		mbSlow = false;
	}

	@Test
	public void pingAndTcp() throws Exception {
		ServerSocket serverSocket = new ServerSocket(0);
		// The ping entry gets port 0, and the TCP entry gets the listener's port. accept is never
		// called, so the TCP connection completes in the OS backlog.
		String strPing = add("0", 0);
		String strTcp = add("1", serverSocket.getLocalPort());
		check(SERVER_STATUS_OK, strPing, strTcp);
		checkWarning(strTcp);
		serverSocket.close();
		// A host name that no resolver can look up (a label over 63 characters): ping fails at once.
		set(strPing, "IP", "x".repeat(64) + ".invalid");
		// The TCP listener was closed above, so its port now refuses and both servers end DOWN.
		check(SERVER_STATUS_DOWN, strPing, strTcp);
	}

	@Test
	public void httpResponseCodeAndContents() throws Exception {
		// A one-element array lets the handler lambda read a code that the test changes between
		// checks.
		final int[] iArrayCode = { 200 };
		HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		httpServer.createContext("/", exchange -> {
			byte[] bytes = "<html>all\nfine</html>".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(iArrayCode[0], bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		httpServer.start();
		String strId = add("2", 0, "IP", "127.0.0.1:" + httpServer.getAddress().getPort() + "/status");
		check(SERVER_STATUS_OK, strId);
		set(strId, "CHECK_RESPONSE_CODE", "1");
		// With the response code check on, a 500 reply makes the check DOWN, and that check stays
		// on for the rest of the test.
		iArrayCode[0] = 500;
		check(SERVER_STATUS_DOWN, strId);
		iArrayCode[0] = 200;
		// lines are joined without their breaks
		set(strId, "CHECK_RESPONSE_DATA", "1", "CHECK_RESPONSE_DATA_CONTENTS", "allfine");
		check(SERVER_STATUS_OK, strId);
		set(strId, "CHECK_RESPONSE_DATA_CONTENTS", "error");
		// Mode 1 needs the contents present, and the page has no "error", so the check is DOWN.
		check(SERVER_STATUS_DOWN, strId);
		set(strId, "CHECK_RESPONSE_DATA", "2");
		// Mode 2 is the reverse: with "error" absent the check is OK.
		check(SERVER_STATUS_OK, strId);
		set(strId, "CHECK_RESPONSE_DATA_CONTENTS", "fine");
		// Under mode 2, "fine", which the page holds, gives DOWN.
		check(SERVER_STATUS_DOWN, strId);
		set(strId, "CHECK_RESPONSE_DATA", "0");
		// With the content check off again, the slow selector alone decides the WARNING.
		checkWarning(strId);
		httpServer.stop(0);
		// Once the server is stopped, nothing listens on the port and the check is DOWN.
		check(SERVER_STATUS_DOWN, strId);
	}

	@Test
	public void ftpWithAndWithoutLogin() throws Exception {
		FtpServerFactory ftpServerFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(0);
		ftpServerFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("ssm");
		user.setPassword("ssm");
		user.setHomeDirectory(Files.createTempDirectory("ftp").toString());
		ftpServerFactory.getUserManager().save(user);
		FtpServer ftpServer = ftpServerFactory.createServer();
		ftpServer.start();
		// The real port is known only after start, because the listener was asked for port 0.
		int iPort = ftpServerFactory.getListener("default").getPort();
		String strAnonymous = add("3", iPort);
		// Both entries use the same server: one connects without login, the other logs in with the
		// saved user.
		String strLogin = add("3", iPort, "LOGIN", "ENABLED", "LOGIN_USERNAME", "ssm", "LOGIN_PASSWORD", "ssm");
		check(SERVER_STATUS_OK, strAnonymous, strLogin);
		checkWarning(strAnonymous, strLogin);
		set(strLogin, "LOGIN_PASSWORD", "wrong");
		check(SERVER_STATUS_DOWN, strLogin);
		ftpServer.stop();
		check(SERVER_STATUS_DOWN, strAnonymous);
		// a server that refuses the connection
		set(strAnonymous, "PORT", String.valueOf(refusing("530 Access denied")));
		// A 530 greeting counts as DOWN even though the port accepts the connection.
		check(SERVER_STATUS_DOWN, strAnonymous);
	}

	@Test
	public void pop3SmtpImap4WithLogin() throws Exception {
		// dynamicPort asks for free ports, which are read back through getPop3, getSmtp and
		// getImap.
		GreenMail greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3).dynamicPort(),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort(), new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort() });
		greenMail.start();
		greenMail.setUser("ssm@localhost", "ssm", "ssm");
		String[] strArrayLogin = { "LOGIN", "ENABLED", "LOGIN_USERNAME", "ssm", "LOGIN_PASSWORD", "ssm" };
		// The three entries share one login array, and add writes its pairs into each server's
		// options.
		String[] strArrayIds = { add("4", greenMail.getPop3().getPort(), strArrayLogin), add("5", greenMail.getSmtp().getPort(), strArrayLogin),
				add("6", greenMail.getImap().getPort(), strArrayLogin) };
		// The try block stops GreenMail even when an assertion fails. The DOWN check after it
		// needs the servers gone.
		try {
			check(SERVER_STATUS_OK, strArrayIds);
			checkWarning(strArrayIds);
			for (String strId : strArrayIds) {
				set(strId, "LOGIN_PASSWORD", "wrong");
			}
			check(SERVER_STATUS_DOWN, strArrayIds);
			for (String strId : strArrayIds) {
				set(strId, "LOGIN", "DISABLED");
			}
			// With login off, the same servers report OK despite the wrong saved password.
			check(SERVER_STATUS_OK, strArrayIds);
		} finally {
			greenMail.stop();
		}
		check(SERVER_STATUS_DOWN, strArrayIds);
		// servers that refuse the connection
		set(strArrayIds[0], "PORT", String.valueOf(refusing("-ERR No POP3 service here")));
		set(strArrayIds[1], "PORT", String.valueOf(refusing("554 No SMTP service here")));
		// Only the POP3 and SMTP entries get refusing servers. The IMAP entry keeps its stopped
		// port.
		check(SERVER_STATUS_DOWN, strArrayIds[0], strArrayIds[1]);
	}

	@Test
	public void mysqlAndPostgresql() throws Exception {
		String[] strArrayLogin = { "DATABASE_NAME", "ssm", "LOGIN_USERNAME", "ssm", "LOGIN_PASSWORD", "ssm" };
		String strMySQL = add("7", 3306, strArrayLogin);
		String strPostgreSQL = add("8", 5432, strArrayLogin);
		check(SERVER_STATUS_OK, strMySQL, strPostgreSQL);
		checkWarning(strMySQL, strPostgreSQL);
		set(strMySQL, "LOGIN_PASSWORD", "wrong");
		set(strPostgreSQL, "LOGIN_PASSWORD", "wrong");
		check(SERVER_STATUS_DOWN, strMySQL, strPostgreSQL);
		int iPort;
		// The port is free once the socket closes, so the next checks meet a closed port and end
		// DOWN.
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			iPort = serverSocket.getLocalPort();
		}
		set(strMySQL, "LOGIN_PASSWORD", "ssm", "PORT", String.valueOf(iPort));
		set(strPostgreSQL, "LOGIN_PASSWORD", "ssm", "PORT", String.valueOf(iPort));
		check(SERVER_STATUS_DOWN, strMySQL, strPostgreSQL);
	}
}
