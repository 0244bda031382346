/*
 * Tests the notifications sent when a monitored server changes status, and the test buttons of the
 * notification and e-mail account screens. Before each test, a GreenMail SMTP server and an
 * HttpServer start on 127.0.0.1. /page answers with miCode after mlDelay ms so that the test can
 * steer a web check, and /hook records each query string. The global e-mail account points at
 * GreenMail, and the down, warning and up messages are set to Gone, Slow and Back, which later
 * assertions look for in subjects, SMS texts and notification titles. Robolectric shadows record
 * players, SMS, calls, camera and speech for the assertions.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Notifications on a change of status through each channel, and the test actions of the
 * notification and e-mail account screens, against a local SMTP server and a local HTTP server.
 */
public class NotifyTest extends AppTestBase {
	GreenMail mGreenMail;
	HttpServer mHttpServer;
	/**
	 * It is volatile because the test thread sets it while the HTTP server's handler thread reads
	 * it.
	 */
	volatile int miCode = 200;
	volatile long mlDelay = 0;
	/**
	 * The server's thread fills it under its own lock, and the tests read it after check has
	 * waited for notifications to end.
	 */
	final List<String> mHooks = new ArrayList<>();
	/**
	 * Holds every MediaPlayer in creation order, filled by the create listener registered in
	 * startServers.
	 */
	final List<MediaPlayer> mPlayers = new ArrayList<>();

	@Before
	public void startServers() throws Exception {
		mGreenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mGreenMail.start();
		mGreenMail.setUser("mon@mon.test", "mon", "secret");
		mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mHttpServer.createContext("/page", exchange -> {
			try {
				// The delay lets a test make the web check slow. A length of -1 sends the headers
				// with no body.
				Thread.sleep(mlDelay);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(miCode, -1);
			exchange.close();
		});
		mHttpServer.createContext("/hook", exchange -> {
			synchronized (mHooks) {
				// The raw query keeps the encoding the app used, so a space arrives as "+", as in
				// "n=Web+A".
				mHooks.add(exchange.getRequestURI().getRawQuery());
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		mHttpServer.start();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
		// Every data source reports a 1000 ms length with no preparation delay, so any sound or
		// voice source can be prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SQZConfig config = app().getConfig();
		// A config may already exist. Only a missing one is created and filled with defaults.
		if (config == null) {
			app().createConfigVar();
			config = app().getConfig();
			config.initConfigData(true);
		}
		set(config.mSQZConfigData.mHashMapOptionsGeneral, "GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "127.0.0.1",
				"GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", String.valueOf(mGreenMail.getSmtp().getPort()),
				"GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED", "GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "mon@mon.test",
				"GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "mon", "GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", "secret",
				"GLOBAL_NOTIFICATION_MESSAGE_DOWN", "Gone", "GLOBAL_NOTIFICATION_MESSAGE_WARNING", "Slow", "GLOBAL_NOTIFICATION_MESSAGE_UP", "Back");
		// The config is saved so that the app reads the SMTP settings and messages set just above.
		config.saveConfigData();
	}

	@After
	public void stopServers() {
		mGreenMail.stop();
		mHttpServer.stop(0);
	}

	/**
	 * The port is the one the HttpServer picked at start.
	 */
	String url(String strPath) {
		return "http://127.0.0.1:" + mHttpServer.getAddress().getPort() + strPath;
	}

	/**
	 * Arguments come as name, value pairs and get the KEY_OPTION_ prefix. The overload below
	 * writes to a record instead of a plain map.
	 */
	static void set(java.util.Map<String, String> map, String... strArrayKeyValues) {
		for (int i = 0; i < strArrayKeyValues.length; i += 2) {
			map.put("KEY_OPTION_" + strArrayKeyValues[i], strArrayKeyValues[i + 1]);
		}
	}

	static void set(SQZDataRecord record, String... strArrayKeyValues) {
		for (int i = 0; i < strArrayKeyValues.length; i += 2) {
			record.set("KEY_OPTION_" + strArrayKeyValues[i], strArrayKeyValues[i + 1]);
		}
	}

	/** Starts the server, or checks it now when it runs, and waits until its check and notifications end. */
	void check(ActivityMain activityMain, String strId) throws Exception {
		// This is the same wait as a status check, plus mbFlagProcessingNotifications, so every
		// channel has run before the assertions.
		long lLast = monitor(strId) == null ? 0 : monitor(strId).mlLastCheckTick;
		clickServer(activityMain, strId, R.string.popup_menu_main_start);
		waitFor("check", () -> monitor(strId) != null && monitor(strId).mlLastCheckTick > lLast && !monitor(strId).mbFlagChecking
				&& !monitor(strId).mbFlagProcessingNotifications);
		idle();
	}

	AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	String message() {
		// The latest dialog may be absent, so this returns "" instead of throwing.
		return dialog() == null ? "" : String.valueOf(shadowOf(dialog()).getMessage());
	}

	void press(int iButton) {
		dialog().getButton(iButton).performClick();
		idle();
	}

	void clickItem(SQZActivityOptions activity, int iPosition) {
		// Position and id are both the item position, and no row view is passed.
		activity.mListView.performItemClick(null, iPosition, iPosition);
		idle();
	}

	void choose(int iPosition) {
		dialog().getListView().performItemClick(null, iPosition, iPosition);
		idle();
	}

	<T extends SQZActivityOptions> T screen(Class<T> activityClass, SQZOptionsServer options, String strDataType) {
		// The screen edits the options set here. Data type "0" is the down record and "1" the
		// warning one, as the Gone and Slow texts in the tests show.
		app().setOptionsServer(options);
		return start(activityClass, new Intent(app(), activityClass).putExtra("KEY_UI_DATA_TYPE", strDataType));
	}

	/** Starts ActivitySendTestEmail as the screen asked and waits for its closing dialog. */
	String sendTestEmail() throws Exception {
		startNext(ActivitySendTestEmail.class);
		// The OK button and a title that is neither null nor the confirm title tell the result
		// dialog apart from the confirmation one.
		waitFor("test e-mail", () -> dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().equals(app().getString(R.string.common_ok))
				&& shadowOf(dialog()).getTitle() != null && !shadowOf(dialog()).getTitle().equals(app().getString(R.string.common_confirm)));
		return message();
	}

	String logs(String strId) {
		// Returns up to the last 100 log lines of the server.
		return SQZCommonApis.getLastLogs(app(), app().getDatabaseLogs(), app().getConfig(), strId, 100);
	}

	SmsManager sms() {
		return SmsManager.getDefault();
	}

	String lastSms() {
		// Reads only the most recently sent SMS, so a list of numbers is checked through its last
		// destination.
		return shadowOf(sms()).getLastSentTextMessageParams().getText();
	}

	@Test
	public void downAndBackNotifyEachChannel() throws Exception {
		for (int i = 0; i < 2; i++) {
			// Registers two cameras facing 0 (back) and 1 (front). With the front side chosen,
			// camera 1 is expected to open.
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			cameraInfo.facing = i;
			ShadowCamera.addCameraInfo(i, cameraInfo);
		}
		app().getConfig().setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_FRONT");
		ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
		String strId = addServer("Web A", "2", url("/page"), "80");
		SQZOptionsServer options = server(strId);
		set(options.mOptionsCheck, "SERVER_CHECK_OPTION_TIMES_DOWN", "1");
		set(options.mNotificationOptionsDown, "NOTIFICATION_TASKBAR_ICON", "ENABLED", "NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP", "ENABLED",
				"NOTIFICATION_VIBRATION", "ENABLED", "NOTIFICATION_PLAY_SOUND", "ENABLED", "NOTIFICATION_PLAY_SOUND_INDEX", "2",
				"NOTIFICATION_PLAY_VOICE", "ENABLED", "NOTIFICATION_PLAY_VOICE_TEXT", "Panne", "NOTIFICATION_PLAY_VOICE_LANGUAGE", "3",
				"NOTIFICATION_SEND_SMS", "ENABLED", "NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP", "ENABLED", "NOTIFICATION_SEND_SMS_TO", "5551,5552",
				"NOTIFICATION_SEND_EMAIL", "ENABLED", "NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP", "ENABLED", "NOTIFICATION_SEND_EMAIL_TO", "ops@mon.test",
				"NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES", "3", "NOTIFICATION_SEND_EMAIL_TAKE_PICTURE", "ENABLED",
				"NOTIFICATION_CALL_PHONE", "ENABLED", "NOTIFICATION_CALL_PHONE_NUMBER", "5553",
				"NOTIFICATION_SEND_HTTP_REQUEST", "ENABLED", "NOTIFICATION_SEND_HTTP_REQUEST_URL", url("/hook?n=$server_name&s=$server_status&v=$check_value"));
		// TIMES_DOWN of 1 lets the single failing check below notify. Saving before startApp lets
		// the app load these options.
		app().getConfig().saveConfigData();

		ActivityMain activityMain = startApp();
		check(activityMain, strId);
		assertEquals(SQZCommon.SERVER_STATUS_OK, monitor(strId).miCurrentStatus);
		// The /page handler now answers 500, and the next check is expected to go DOWN and notify.
		miCode = 500;
		check(activityMain, strId);

		Context context = app();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the hashCode of the server id, and the title puts the server name
		// in brackets before the down message.
		assertEquals("[Web A] Gone", shadowOf(shadowOf(notificationManager).getNotification(strId.hashCode())).getContentTitle());
		assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(1, mPlayers.size());
		assertEquals(DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/2130968578")),
				shadowOf(mPlayers.get(0)).getDataSource());
		assertTrue(mPlayers.get(0).isPlaying());
		TextToSpeech textToSpeech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// onInit is invoked here by hand, and the language and spoken-text assertions depend on
		// it.
		shadowOf(textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.FRENCH, shadowOf(textToSpeech).getCurrentLanguage());
		assertEquals("[Panne]", shadowOf(textToSpeech).getSpokenTextList().toString());
		// Of the list 5551,5552, the last message goes to the second number.
		assertEquals("5552", shadowOf(sms()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("[Web A] Gone Down 0 ms", lastSms());
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:5553", call.getAction() + " " + call.getDataString());
		// Placeholders are replaced and encoded: $server_name gives Web+A, $server_status gives
		// DOWN and $check_value gives 0+ms.
		assertEquals("[n=Web+A&s=DOWN&v=0+ms]", mHooks.toString());
		assertEquals(1, mGreenMail.getReceivedMessages().length);
		String strMail = GreenMailUtil.getWholeMessage(mGreenMail.getReceivedMessages()[0]);
		assertTrue(strMail, strMail.contains("Subject: [Web A] Gone"));
		// The message is expected to have "Down 0 ms", a blank line, exactly three log lines
		// naming the server (ATTACH_LOG_LINES 3), another blank line and a MIME boundary.
		assertTrue(strMail, strMail.matches("(?s).*Down 0 ms\r?\n\r?\n(\\[[^\n]*\\] \\[Web A\\] [^\n]*\r?\n){3}\r?\n--.*"));
		// The picture is attached as a JPEG named picture_<id>.jpg.
		assertTrue(strMail, strMail.matches("(?s).*Content-Type: image/jpeg.*filename.*picture_" + strId + "\\.jpg.*"));
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(logs(strId).contains("Play voice: OK"));

		miCode = 200;
		// Back at 200, the channels with WHEN_BACK_TO_UP enabled (taskbar, SMS, e-mail) send the
		// Back text. The hook, sound, voice and call stay at their DOWN counts.
		check(activityMain, strId);
		assertEquals(2, mGreenMail.getReceivedMessages().length);
		assertTrue(GreenMailUtil.getWholeMessage(mGreenMail.getReceivedMessages()[1]).contains("Subject: [Web A] Back"));
		assertEquals("[Web A] Back", shadowOf(shadowOf(notificationManager).getNotification(strId.hashCode())).getContentTitle());
		assertTrue(lastSms(), lastSms().matches("\\[Web A\\] Back OK \\d+ ms"));
		assertEquals(1, mHooks.size());
		assertEquals(1, mPlayers.size());
		assertEquals(textToSpeech, ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertNull(shadowOf(app()).getNextStartedActivity());
		// a server no longer monitored sends nothing
		assertFalse(SQZCommonApis.sendEmail(service(ServerStatusMonitorService.class), strId + "0", "ops@mon.test", "x", "y", null));
		// sendEmail returned false for an id that no monitor has, and GreenMail still holds only
		// the two earlier messages.
		assertEquals(2, mGreenMail.getReceivedMessages().length);
	}

	@Test
	public void confirmedWarningUsesWarningRecord() throws Exception {
		// A one-byte file in the app's files folder serves as the warning voice file given below.
		File voice = new File(app().getFilesDir(), "1_warning.wav");
		Files.write(voice.toPath(), new byte[] { 1 });
		// A wrong SMTP password makes e-mail sending fail, which the log assertions check.
		app().getConfig().setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", "wrong");
		String strId = addServer("Web", "2", url("/page"), "80");
		SQZOptionsServer options = server(strId);
		set(options.mOptionsCheck, "SERVER_CHECK_OPTION_CHECK_WARNING", "ENABLED", "SERVER_CHECK_OPTION_TIMEOUT_WARNING", "1500",
				"SERVER_CHECK_OPTION_TIMEOUT_DOWN", "10000");
		set(options.mNotificationOptionsDown, "NOTIFICATION_CALL_PHONE", "ENABLED", "NOTIFICATION_SEND_SMS", "ENABLED", "NOTIFICATION_SEND_SMS_TO", "5550");
		set(options.mNotificationOptionsWarning, "NOTIFICATION_PLAY_SOUND", "ENABLED", "NOTIFICATION_PLAY_SOUND_INDEX", "10",
				"NOTIFICATION_PLAY_SOUND_FILE", "/sdcard/alarm.mp3", "NOTIFICATION_PLAY_VOICE", "ENABLED", "NOTIFICATION_PLAY_VOICE_FILE", voice.getPath(),
				"NOTIFICATION_SEND_SMS", "ENABLED", "NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP", "ENABLED", "NOTIFICATION_SEND_SMS_TO", "5551",
				"NOTIFICATION_SEND_EMAIL", "ENABLED", "NOTIFICATION_SEND_EMAIL_TO", "ops@mon.test",
				"NOTIFICATION_SEND_HTTP_REQUEST", "ENABLED", "NOTIFICATION_SEND_HTTP_REQUEST_URL", url("/hook?n=$server_name&s=$server_status&v=$check_value"));
		// The warning limit is 1500 ms and the down limit 10000 ms, so a 2000 ms delay on /page
		// lands between them and gives WARNING.
		app().getConfig().saveConfigData();

		ActivityMain activityMain = startApp();
		check(activityMain, strId);
		mlDelay = 2000;
		// The first slow check sets WARNING but sends nothing, as the zero count of hooks and
		// players shows.
		check(activityMain, strId);
		assertEquals(SQZCommon.SERVER_STATUS_WARNING, monitor(strId).miCurrentStatus);
		assertEquals(0, mHooks.size() + mPlayers.size());
		// The second slow check makes miWarningTimes 2 and fires the warning record's channels.
		// The down record's SMS and call do not fire: the last SMS goes to 5551 and no call
		// starts.
		check(activityMain, strId);

		assertEquals(2, monitor(strId).miWarningTimes);
		// A delay of about 2000 ms gives a four-digit value, such as 2003+ms.
		assertTrue(mHooks.toString(), mHooks.get(0).matches("n=Web&s=WARNING&v=\\d{4}\\+ms"));
		assertTrue(lastSms(), lastSms().matches("\\[Web\\] Slow Warning \\d{4} ms"));
		assertEquals("5551", shadowOf(sms()).getLastSentTextMessageParams().getDestinationAddress());
		// Sound index 10 with a file plays that file, and a second MediaPlayer plays the voice
		// file, so no TextToSpeech is created.
		assertEquals(DataSource.toDataSource(app(), Uri.parse("file:///sdcard/alarm.mp3")), shadowOf(mPlayers.get(0)).getDataSource());
		assertEquals(DataSource.toDataSource(app(), Uri.parse("file://" + voice.getPath())), shadowOf(mPlayers.get(1)).getDataSource());
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals(0, mGreenMail.getReceivedMessages().length);
		assertTrue(logs(strId).contains(app().getString(R.string.error_email_user_password)));
		assertTrue(logs(strId).contains("Send email: " + app().getString(R.string.error_email_send_data)));
		assertNull(shadowOf(app()).getNextStartedActivity());

		mlDelay = 0;
		// With no delay the check is OK again. Only the SMS has WHEN_BACK_TO_UP, so hooks and
		// players keep their counts.
		check(activityMain, strId);
		assertTrue(lastSms(), lastSms().matches("\\[Web\\] Back OK \\d+ ms"));
		assertEquals(1, mHooks.size());
		assertEquals(2, mPlayers.size());
	}

	@Test
	public void testEmailsReachSmtpServerAndWrongPasswordIsReported() throws Exception {
		ActivityOptionsGlobalEmailAccount account = start(ActivityOptionsGlobalEmailAccount.class, null);
		// Item 7, then the neutral button, the address typed into mEditText and two positive
		// presses start the test e-mail that sendTestEmail waits on.
		clickItem(account, 7);
		press(AlertDialog.BUTTON_NEUTRAL);
		account.mEditText.setText("ops@mon.test");
		press(AlertDialog.BUTTON_POSITIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.common_send_email_ok), sendTestEmail());
		assertEquals(app().getString(R.string.common_test_message), mGreenMail.getReceivedMessages()[0].getSubject());

		SQZOptionsServer options = new SQZOptionsServer();
		set(options.mNotificationOptionsWarning, "NOTIFICATION_SEND_EMAIL_TO", "ops@mon.test");
		// Data type "1" uses the warning message, so the subject is the test prefix followed by
		// Slow.
		clickItem(screen(ActivityOptionsServerNotificationsSendEmail.class, options, "1"), 5);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.common_send_email_ok), sendTestEmail());
		assertEquals("[***Test***] Slow", mGreenMail.getReceivedMessages()[1].getSubject());

		// Item 6 stores the wrong password. The same test e-mail steps then fail with the
		// user/password error, and GreenMail's count stays at 2.
		clickItem(account, 6);
		account.mEditText.setText("wrong");
		press(AlertDialog.BUTTON_POSITIVE);
		clickItem(account, 7);
		press(AlertDialog.BUTTON_NEUTRAL);
		account.mEditText.setText("ops@mon.test");
		press(AlertDialog.BUTTON_POSITIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		String strError = sendTestEmail();
		assertTrue(strError, strError.startsWith(app().getString(R.string.error_email_user_password)));
		assertEquals(2, mGreenMail.getReceivedMessages().length);
	}

	@Test
	public void smsHttpRequestAndCallScreensTest() throws Exception {
		SQZOptionsServer options = new SQZOptionsServer();
		set(options.mNotificationOptionsWarning, "NOTIFICATION_SEND_HTTP_REQUEST_URL", url("/hook?n=$server_name&s=$server_status&v=$check_value"),
				"NOTIFICATION_CALL_PHONE_NUMBER", "5553");
		ActivityOptionsServerNotificationsSendSMS smsScreen = screen(ActivityOptionsServerNotificationsSendSMS.class, options, "0");
		clickItem(smsScreen, 2);
		press(AlertDialog.BUTTON_NEUTRAL);
		// The trailing comma leaves an empty entry, yet the last SMS still goes to 5552. Data type
		// "0" gives the down text Gone.
		smsScreen.mEditText.setText("5551,5552,");
		press(AlertDialog.BUTTON_POSITIVE);
		clickItem(smsScreen, 3);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("5552", shadowOf(sms()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("[***Test***] Gone", lastSms());
		assertEquals(app().getString(R.string.common_operation_send_sms_ok), ShadowToast.getTextOfLatestToast());

		clickItem(screen(ActivityOptionsServerNotificationsSendHTTPRequest.class, options, "1"), 2);
		press(AlertDialog.BUTTON_POSITIVE);
		// The test screen fills the placeholders with TestServer, WARNING and TestValue. The
		// result message arrives later, hence waitFor.
		waitFor("request", () -> message().equals(app().getString(R.string.activity_options_server_notifications_send_http_request_ok)));
		assertEquals("[n=TestServer&s=WARNING&v=TestValue]", mHooks.toString());

		// Item 2 of the call screen starts an ACTION_CALL to the saved number.
		clickItem(screen(ActivityOptionsServerNotificationsCallPhone.class, options, "1"), 2);
		Intent call = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:5553", call.getAction() + " " + call.getDataString());
	}

	@Test
	public void soundAndVoicePreviewsAndSavedVoiceFile() throws Exception {
		SQZOptionsServer options = new SQZOptionsServer();
		ActivityOptionsServerNotificationsPlaySound soundScreen = screen(ActivityOptionsServerNotificationsPlaySound.class, options, "1");
		clickItem(soundScreen, 1);
		// Choice 3 plays a bundled raw resource, and the next assertion ties that id to its entry
		// name.
		choose(3);
		assertEquals(2130968579, shadowOf(mPlayers.get(0)).getSourceResId());
		assertEquals("sound3", app().getResources().getResourceEntryName(2130968579));
		assertTrue(mPlayers.get(0).isPlaying());
		clickItem(soundScreen, 2);
		// Item 2 starts the app's file picker, and receiveResult hands back a path as if a file
		// had been chosen.
		Intent browse = shadowOf(app()).getNextStartedActivity();
		assertEquals("com.torratec.serverstatusmonitorfree.SELECT_FILE_ACTION", browse.getAction());
		shadowOf(soundScreen).receiveResult(browse, android.app.Activity.RESULT_OK,
				new Intent().putExtra("com.torratec.serverstatusmonitorfree.filePathRet", "/sdcard/alarm.mp3"));
		clickItem(soundScreen, 1);
		// Choice 10 stores index "10" in the options and plays the chosen file with a second
		// player.
		choose(10);
		assertEquals("10", options.mNotificationOptionsWarning.get("KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX", ""));
		assertEquals(DataSource.toDataSource(app(), Uri.parse("file:///sdcard/alarm.mp3")), shadowOf(mPlayers.get(1)).getDataSource());
		assertTrue(mPlayers.get(1).isPlaying());

		// External storage is mounted so that the voice text can be saved as a file there.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
		String strId = addServer("Web", "2", url("/page"), "80");
		// ActivityOptionsServer starts on a clone of the server's options. Back with a positive
		// answer saves them into the server, as the file path assertion shows.
		app().setOptionsServer(SQZCommonApis.cloneFrom(server(strId)));
		ActivityOptionsServer serverScreen = start(ActivityOptionsServer.class, new Intent());
		ActivityOptionsServerNotificationsPlayVoice voiceScreen = screen(ActivityOptionsServerNotificationsPlayVoice.class, app().getOptionsServer(), "0");
		// The TextToSpeech init is run by hand before the items that speak.
		shadowOf(voiceScreen.mSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		clickItem(voiceScreen, 1);
		voiceScreen.mEditText.setText("Panne");
		press(AlertDialog.BUTTON_POSITIVE);
		clickItem(voiceScreen, 2);
		choose(3);
		clickItem(voiceScreen, 0);
		choose(0);
		// These steps are expected to produce three spoken entries, in French.
		assertEquals("[Panne, Panne, Panne]", shadowOf(voiceScreen.mSpeech).getSpokenTextList().toString());
		assertEquals(Locale.FRENCH, shadowOf(voiceScreen.mSpeech).getCurrentLanguage());
		assertTrue(ShadowToast.showedToast(app().getString(R.string.common_operation_play_voice_ok)));
		voiceScreen.finish();
		serverScreen.onClickBack(null);
		press(AlertDialog.BUTTON_POSITIVE);
		// The saved file sits in external storage, is named after the server id and the down
		// record, and holds the spoken text.
		String strFile = android.os.Environment.getExternalStorageDirectory() + "/" + strId + "_down.wav";
		assertEquals(strFile, server(strId).mNotificationOptionsDown.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", ""));
		assertEquals("Panne", Files.readString(new File(strFile).toPath()).trim());
	}
}
