package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.widget.ListView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSystem;

/**
 * App classes are not instrumented, so their System.currentTimeMillis() is the real clock. The
 * monitor service's is made Robolectric's (set to the real time first), so advance() moves it.
 */
@Config(instrumentedPackages = "com.torratec.serverstatusmonitorfree.ServerStatusMonitorService")
public class AutoSendTest extends AppTestBase {
	@Before
	public void serviceClockFromNow() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	void option(String strKey, String strValue) {
		app().getConfig().setOption("KEY_OPTION_GLOBAL_" + strKey, strValue);
		app().getConfig().saveConfigData();
	}

	/** HH:mm on the app's clock two minutes from now, and its week day counted from Monday. */
	int fixedTimeSoon() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ShadowSystem.currentTimeMillis() + 120000);
		option("AUTO_SEND_STATUS_BY_FIXED_TIMES", String.format("03:00,%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
		return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	@Test
	public void statusReportByIntervalAndFixedTimeOnChosenDaysOnly() throws Exception {
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		List<String> requests = new CopyOnWriteArrayList<>();
		httpServer.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		// the service's clock at noon tomorrow: the fixed times below stay on one day
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DAY_OF_MONTH, 1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		SystemClock.setCurrentTimeMillis(noon.getTimeInMillis());
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			greenMail.start();
			greenMail.setUser("ssm@localhost", "ssm", "secret");
			httpServer.start();
			String strId = addServer("Report TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			option("EMAIL_ACCOUNT_SMTP_SERVER_NAME", "127.0.0.1");
			option("EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED");
			option("EMAIL_ACCOUNT_SMTP_SERVER_PORT", String.valueOf(greenMail.getSmtp().getPort()));
			option("EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "ssm@localhost");
			option("EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "ssm");
			option("EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", "secret");
			option("AUTO_SEND_STATUS_SMS", "ENABLED");
			option("AUTO_SEND_STATUS_SMS_TO", "5551234");
			option("AUTO_SEND_STATUS_EMAIL", "ENABLED");
			option("AUTO_SEND_STATUS_EMAIL_TO", "admin@ssm.test");
			option("AUTO_SEND_STATUS_HTTP_REQUEST", "ENABLED");
			option("AUTO_SEND_STATUS_HTTP_REQUEST_URL", "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/report?s=1");
			option("AUTO_SEND_STATUS_BY_INTERVAL", "5");
			option("AUTO_SEND_STATUS_BY_DAYS", "1111111");
			ActivityMain activityMain = startApp();
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("up", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK && !monitor(strId).mbFlagChecking);
			ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

			advance(Duration.ofMinutes(4));
			assertNull(sms.getLastSentTextMessageParams());
			advance(Duration.ofMinutes(1));
			waitFor("report by interval", () -> requests.size() == 1 && greenMail.getReceivedMessages().length == 1 && sms.getLastSentTextMessageParams() != null);
			assertEquals("/report?s=1", requests.get(0));
			assertEquals("5551234", sms.getLastSentTextMessageParams().getDestinationAddress());
			assertEquals("Server Status Monitor is running", sms.getLastSentTextMessageParams().getText());
			assertEquals("Server Status Monitor is running", greenMail.getReceivedMessages()[0].getSubject());
			String strBody = GreenMailUtil.getBody(greenMail.getReceivedMessages()[0]);
			assertTrue(strBody, strBody.contains("[Report TCP] [Status changes] Status changed: Ready -> OK"));

			// at a fixed time, only on the days chosen in the options screen's week-days dialog
			option("AUTO_SEND_STATUS_EMAIL", "DISABLED");
			option("AUTO_SEND_STATUS_SMS", "DISABLED");
			option("AUTO_SEND_STATUS_BY", "1");
			ActivityOptionsGlobalAutoSendStatus options = start(ActivityOptionsGlobalAutoSendStatus.class, new Intent(app(), ActivityOptionsGlobalAutoSendStatus.class));
			for (String strRun : new String[] {"A", "B"}) {
				option("AUTO_SEND_STATUS_HTTP_REQUEST_URL", "http://127.0.0.1:" + httpServer.getAddress().getPort() + "/report?s=" + strRun);
				int iDay = fixedTimeSoon();
				ListView listView = options.findViewById(R.id.listViewMain);
				listView.performItemClick(listView, 9, 9);
				idle();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				shadowOf(dialog).clickOnItem(iDay);
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				idle();
				SQZConfig saved = new SQZConfig(app());
				saved.loadConfigData();
				assertEquals(strRun.equals("A") ? '0' : '1', saved.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", "").charAt(iDay));
				advance(Duration.ofMinutes(3));
			}
			waitFor("report at a fixed time", () -> requests.contains("/report?s=B"));
			assertEquals(List.of("/report?s=1", "/report?s=B"), requests);
		} finally {
			greenMail.stop();
			httpServer.stop(0);
		}
	}

	static final long DAY = 86400000L;

	void insert(String strId, long lTime, String strMessage) {
		app().getDatabaseLogs().mDB.execSQL("insert into logs values (null, ?, ?, ?, ?)", new Object[] {lTime, strId, SQZCommon.LOG_LEVEL_INFORMATION, strMessage});
		app().getDatabaseLogs().mDB.execSQL("insert into logs_check_result values (null, ?, ?, ?, ?)", new Object[] {lTime, strId, SQZCommon.SERVER_STATUS_OK, 5});
	}

	/** The inserted (older than an hour) logs of a server, with its older check results counted. */
	String old(String strId) {
		ArrayList<String> ids = new ArrayList<>(List.of(strId));
		StringBuilder strResult = new StringBuilder();
		for (SQZLogRecord log : app().getDatabaseLogs().getLogs(ids, 1, System.currentTimeMillis() - 3600000, -1, 0, 0, false)) {
			strResult.append(log.mstrLogMessage).append(',');
		}
		return strResult.append(app().getDatabaseLogs().getLogsCountCheckResult(ids, 1, System.currentTimeMillis() - 3600000)).toString();
	}

	@Test
	public void expiredLogsRemovedAtServiceStartAndHourlyPerServerLogDays() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String strShort = addServer("Two days", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			server(strShort).mOptionsLogs.set("KEY_OPTION_SERVER_LOG_DAYS", "2");
			app().getConfig().saveConfigData();
			String strDefault = addServer("Fourteen days", "1", "127.0.0.1", "1");
			ActivityMain activityMain = startApp();
			long lNow = System.currentTimeMillis();
			insert(strShort, lNow - 3 * DAY, "expired");
			insert(strShort, lNow - 2 * DAY + 1800000, "expires in half an hour");
			insert(strShort, lNow - DAY, "recent");
			insert(strDefault, lNow - 3 * DAY, "within 14 days");
			insert("0", lNow - 31 * DAY, "app log of 31 days");

			clickServer(activityMain, strShort, R.string.popup_menu_main_start);
			waitFor("removal at service start", () -> !old(strShort).contains("expired,"));
			assertEquals("expires in half an hour,recent,2", old(strShort));
			assertEquals("within 14 days,1", old(strDefault));
			assertEquals("0", old("0"));
			advance(Duration.ofMinutes(59));
			assertEquals("expires in half an hour,recent,2", old(strShort));
			advance(Duration.ofMinutes(2));
			assertEquals("recent,1", old(strShort));
		}
	}

	@Test
	public void bootStartsTheAutoStartServersOrClosesWhenOff() throws Exception {
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String[] ids = new String[3];
			for (int i = 0; i < 3; i++) {
				ids[i] = addServer("Boot " + i, "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
				server(ids[i]).mOptionsGeneral.set("KEY_OPTION_SERVER_AUTO_START", i < 2 ? "ENABLED" : "DISABLED");
			}
			app().getConfig().saveConfigData();

			app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle();
			ActivityMain activityMain = startNext(ActivityMain.class);
			assertTrue(activityMain.isFinishing());
			assertEquals(0, app().getMonitor().size());

			option("GENERAL_AUTO_START_ON_BOOT", "ENABLED");
			app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			idle();
			activityMain = startNext(ActivityMain.class);
			assertTrue(!activityMain.isFinishing());
			waitFor("auto-start servers up", () -> monitor(ids[0]) != null && monitor(ids[0]).miCurrentStatus == SQZCommon.SERVER_STATUS_OK
					&& monitor(ids[1]) != null && monitor(ids[1]).miCurrentStatus == SQZCommon.SERVER_STATUS_OK);
			assertEquals(2, app().getMonitor().size());
		}
	}
}
