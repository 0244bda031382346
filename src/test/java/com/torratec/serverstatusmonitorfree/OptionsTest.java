/*
 * Drives the app's option screens under Robolectric the way a user would, then reads the options
 * back from storage to prove what each answer saved. Every helper action ends with idle(), and
 * dialog() always means the most recently shown AlertDialog, so a dialog helper must run right
 * after the click that opened that dialog. Screens are unwound child first: back() or result()
 * hands a finished screen's result to its parent before the parent is used again. Row numbers
 * passed to click() and open() are list positions on the current screen.
 */
package com.torratec.serverstatusmonitorfree;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Server options (add, edit, clone, remove), global options, the file browser and remove ads, as a user runs them. */
public class OptionsTest extends AppTestBase {
	/**
	 * Clicks the row at iRow, passing the position as the row id too, and idles so the dialog or
	 * screen it opens exists before the next step.
	 */
	void click(Activity activity, int iRow) {
		ListView listView = activity.findViewById(R.id.listViewMain);
		listView.performItemClick(listView, iRow, iRow);
		idle();
	}

	<T extends Activity> T open(Activity activity, int iRow, Class<T> activityClass) {
		// The clicked row must start a screen of activityClass, which is returned typed so the
		// caller can go on with it.
		click(activity, iRow);
		return startNext(activityClass);
	}

	String detail(Activity activity, int iRow) {
		ListView listView = activity.findViewById(R.id.listViewMain);
		// With a null recycled view the adapter builds a fresh row, so the text reflects the
		// adapter's current data even when the list has not been laid out.
		TextView textView = listView.getAdapter().getView(iRow, null, listView).findViewById(R.id.textViewDetails);
		return textView.getText().toString();
	}

	AlertDialog dialog() {
		// Null when no dialog has been shown since the last ShadowAlertDialog.reset(), which the
		// remove test relies on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void button(int iWhich) {
		// iWhich is one of the DialogInterface BUTTON_ constants; in these screens BUTTON_NEUTRAL
		// answers No to the save question.
		dialog().getButton(iWhich).performClick();
		idle();
	}

	void choose(int iItem) {
		// iItem is zero-based; for example, item 1 of the server type list is shown as TCP and
		// saved as "1".
		shadowOf(dialog()).clickOnItem(iItem);
		idle();
	}

	/** Types the text into the latest dialog's edit box and answers OK. */
	void answer(String strText) {
		((EditText) shadowOf(dialog()).getView()).setText(strText);
		button(BUTTON_POSITIVE);
	}

	/** Taps the screen's back button and hands its result to the screen that started it for one. */
	void back(Activity activity, Activity parent) {
		((SQZActivity) activity).onClickBack(null);
		idle();
		// With a null parent the result is not delivered and finishing is not asserted.
		if (parent != null) {
			result(parent, activity);
		}
	}

	void result(Activity parent, Activity activity) {
		// Fails when the screen has not finished; the screen's own starting intent is passed so
		// Robolectric can match the result to the request that started it.
		assertTrue(activity.isFinishing());
		shadowOf(parent).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		idle();
	}

	void menu(ActivityMain activityMain, int iItemText) {
		// Opens the main menu popup and clicks the entry showing the string resource iItemText.
		activityMain.onClickMenu(null);
		clickPopup(activityMain.mPopupWindowMenu, iItemText);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The options as saved, read as the next start of the app reads them. */
	SQZConfig saved() {
		// A new SQZConfig rather than the app's live one, so only what reached storage is seen; a
		// failed load fails the test.
		SQZConfig sqzConfig = new SQZConfig(app());
		assertTrue(sqzConfig.loadConfigData());
		return sqzConfig;
	}

	SQZOptionsServer named(SQZConfig sqzConfig, String strName) {
		// Returns the first server with that name in hash-map order, or null when none has it,
		// which lets tests assert a removal.
		for (SQZOptionsServer sqzOptionsServer : sqzConfig.mSQZConfigData.mHashMapOptionsServer.values()) {
			if (sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "").equals(strName)) {
				return sqzOptionsServer;
			}
		}
		return null;
	}

	String id(SQZOptionsServer sqzOptionsServer) {
		return sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", "");
	}

	String title(ActivityMain activityMain, int iRow) {
		ListView listView = activityMain.findViewById(R.id.listViewMain);
		return ((TextView) listView.getAdapter().getView(iRow, null, listView).findViewById(R.id.textViewTitle)).getText().toString();
	}

	long logs(String strServerId) {
		ArrayList<String> arrayListIds = new ArrayList<String>();
		arrayListIds.add(strServerId);
		SQZDatabaseLogs sqzDatabaseLogs = app().getDatabaseLogs();
		// Adds log entries and check results for the one server over the whole time range, so 0
		// means neither kind is left.
		return sqzDatabaseLogs.getLogsCount(arrayListIds, 0, Long.MAX_VALUE, -1) + sqzDatabaseLogs.getLogsCountCheckResult(arrayListIds, 0, Long.MAX_VALUE);
	}

	String title(SQZActivityOptions activity) {
		return ((TextView) activity.findViewById(R.id.textViewTitle)).getText().toString();
	}

	@Test
	public void addServerThroughItsScreens() {
		ActivityMain activityMain = startApp();
		menu(activityMain, R.string.activity_options_server_title_add);
		ActivityOptionsServer server = startNext(ActivityOptionsServer.class);
		assertEquals(app().getString(R.string.activity_options_server_title_add), title(server));
		// Row 0 opens the general screen, where row 0 is the name and row 2 the type.
		ActivityOptionsServerGeneral general = open(server, 0, ActivityOptionsServerGeneral.class);
		click(general, 0);
		answer("Local web");
		click(general, 2);
		choose(1);
		assertEquals("TCP", detail(general, 2));
		// The general screen's result goes back to the server screen, which holds the new server
		// until it is saved.
		back(general, server);
		ActivityOptionsServerNetwork network = open(server, 1, ActivityOptionsServerNetwork.class);
		click(network, 0);
		answer("127.0.0.1");
		click(network, 1);
		answer("8080");
		assertEquals("8080", detail(network, 1));
		// The network screen's result is not handed back, yet its IP and port are found saved
		// below.
		back(network, null);
		click(server, 6);
		answer("rack 2");
		// Back on an edited server asks whether to save; the positive answer saves and finishes
		// with a result for the main list.
		server.onClickBack(null);
		button(BUTTON_POSITIVE);
		result(activityMain, server);

		SQZOptionsServer added = named(saved(), "Local web");
		assertEquals("1", added.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", ""));
		assertEquals("127.0.0.1", added.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
		assertEquals("8080", added.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", ""));
		assertEquals("rack 2", added.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_MEMO", ""));
		// The 11 default servers plus the new one make 12, and the new one is listed last at row
		// 11.
		assertEquals(12, activityMain.mSQZAdapterServer.getCount());
		assertEquals("Local web", title(activityMain, 11));

		// a sensor gets the sensor rows once the type is chosen; No leaves it unsaved
		menu(activityMain, R.string.activity_options_server_title_add);
		server = startNext(ActivityOptionsServer.class);
		general = open(server, 0, ActivityOptionsServerGeneral.class);
		click(general, 2);
		// Item 10 of the type list is a sensor type; the server screen then has 6 rows, and row 1
		// opens the sensor check screen in place of the network one.
		choose(10);
		back(general, server);
		assertEquals(6, ((ListView) server.findViewById(R.id.listViewMain)).getAdapter().getCount());
		open(server, 1, ActivityOptionsServerCheckSensor.class);
		// the Back key asks too, and Cancel keeps the screen
		server.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		server.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		// The key press raises the same save question, and Cancel dismisses it without finishing
		// the screen.
		button(BUTTON_NEGATIVE);
		assertFalse(server.isFinishing());
		server.onClickBack(null);
		button(BUTTON_NEUTRAL);
		result(activityMain, server);
		assertEquals(12, saved().mSQZConfigData.mHashMapOptionsServer.size());
		assertEquals(12, activityMain.mSQZAdapterServer.getCount());
	}

	@Test
	public void editServerAndPickItsSoundFileWithTheFileBrowser() throws Exception {
		// A three-byte file under external storage gives the file browser a folder and a file to
		// pick.
		File sound = new File(Environment.getExternalStorageDirectory(), "sounds/alarm.mp3");
		sound.getParentFile().mkdirs();
		Files.write(sound.toPath(), new byte[] {1, 2, 3});
		ActivityMain activityMain = startApp();
		// The id is read before the rename, so the edited server can still be found by id
		// afterwards.
		String strId = id(named(app().getConfig(), "Google DNS"));
		clickServer(activityMain, strId, R.string.activity_options_server_title_edit);
		ActivityOptionsServer server = startNext(ActivityOptionsServer.class);
		assertEquals(app().getString(R.string.activity_options_server_title_edit), title(server));
		ActivityOptionsServerGeneral general = open(server, 0, ActivityOptionsServerGeneral.class);
		click(general, 0);
		answer("DNS resolver");
		back(general, server);
		// Server row 2 opens the check screen, its row 9 the notifications, then row 2 play sound,
		// and its row 2 the file browser.
		ActivityOptionsServerCheck check = open(server, 2, ActivityOptionsServerCheck.class);
		ActivityOptionsServerNotifications notifications = open(check, 9, ActivityOptionsServerNotifications.class);
		ActivityOptionsServerNotificationsPlaySound playSound = open(notifications, 2, ActivityOptionsServerNotificationsPlaySound.class);
		ActivityFileBrowser fileBrowser = open(playSound, 2, ActivityFileBrowser.class);
		// Entries are matched by their exact list text, so the folder is picked with its trailing
		// slash and the browser then lists its contents.
		pick(fileBrowser, "sounds/");
		pick(fileBrowser, "alarm.mp3");
		// The browser finishes with the picked file, and the play sound screen shows its full path
		// in row 2.
		result(playSound, fileBrowser);
		assertEquals(sound.getPath(), detail(playSound, 2));
		// Only the play sound result goes up a level; the other screens go back without
		// delivering, and the sound path still reaches the saved server.
		back(playSound, notifications);
		back(notifications, null);
		back(check, null);
		server.onClickBack(null);
		button(BUTTON_POSITIVE);
		result(activityMain, server);

		SQZOptionsServer edited = saved().getServerOptions(strId);
		assertEquals("DNS resolver", edited.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
		assertEquals(sound.getPath(), edited.mNotificationOptionsDown.get("KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE", ""));
		assertEquals("8.8.8.8", edited.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
		assertEquals(11, saved().mSQZConfigData.mHashMapOptionsServer.size());
		assertEquals("DNS resolver", title(activityMain, 1));

		// edits answered No are dropped, also from the options in use
		clickServer(activityMain, strId, R.string.activity_options_server_title_edit);
		server = startNext(ActivityOptionsServer.class);
		general = open(server, 0, ActivityOptionsServerGeneral.class);
		click(general, 0);
		answer("Other");
		back(general, server);
		server.onClickBack(null);
		button(BUTTON_NEUTRAL);
		result(activityMain, server);
		assertEquals("DNS resolver", app().getConfig().getServerOptions(strId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
		assertEquals("DNS resolver", saved().getServerOptions(strId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
	}

	void pick(ActivityFileBrowser fileBrowser, String strName) {
		// Scans the browser's list for an item equal to strName, clicks it and idles; an absent
		// name fails the test with the name in the message.
		ListView listView = fileBrowser.findViewById(R.id.listViewMain);
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			if (listView.getAdapter().getItem(i).equals(strName)) {
				listView.performItemClick(listView, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no entry " + strName);
	}

	@Test
	public void cloneServerWithItsVoiceFile() throws Exception {
		ActivityMain activityMain = startApp();
		SQZOptionsServer source = named(app().getConfig(), "Google HTTP Port");
		// The two-byte voice file is named after the source's id and is stored in its
		// down-notification options, which are saved before cloning.
		File voice = new File(app().getFilesDir(), id(source) + "_down.wav");
		Files.write(voice.toPath(), new byte[] {4, 5});
		source.mNotificationOptionsDown.set("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", voice.getPath());
		app().getConfig().saveConfigData();

		clickServer(activityMain, id(source), R.string.activity_main_confirm_clone_server);
		// The question names the source server, and the negative answer leaves the stored count at
		// 11.
		assertEquals("Clone server Google HTTP Port ?", shadowOf(dialog()).getMessage().toString());
		button(BUTTON_NEGATIVE);
		assertEquals(11, saved().mSQZConfigData.mHashMapOptionsServer.size());
		clickServer(activityMain, id(source), R.string.activity_main_confirm_clone_server);
		button(BUTTON_POSITIVE);

		// The copy is listed last, at row 11, under "Copy of " plus the source name, with a new id
		// and the source's network options.
		assertEquals(12, activityMain.mSQZAdapterServer.getCount());
		assertEquals("Copy of Google HTTP Port", title(activityMain, 11));
		SQZOptionsServer copy = named(saved(), "Copy of Google HTTP Port");
		assertFalse(id(copy).equals(id(source)));
		assertEquals("www.google.com", copy.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
		assertEquals("80", copy.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", ""));
		String strVoice = copy.mNotificationOptionsDown.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", "");
		// The copy points at its own voice file holding the same two bytes, while the source keeps
		// its original path.
		assertFalse(strVoice.equals(voice.getPath()));
		assertEquals(2, Files.readAllBytes(new File(strVoice).toPath()).length);
		assertEquals(voice.getPath(), named(saved(), "Google HTTP Port").mNotificationOptionsDown.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", ""));
	}

	@Test
	public void removeServerAfterConfirmationWithItsLogs() throws Exception {
		// Port 0 binds a free local port that accepts connections, giving the added TCP server
		// something to reach; try-with-resources closes it at the end.
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			String strLocal = addServer("Local TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			ActivityMain activityMain = startApp();
			String strId = id(named(app().getConfig(), "Google DNS"));
			// Google DNS gets an entry and a check result and Local TCP one entry, so the removal
			// is shown to delete only the removed server's logs.
			app().getDatabaseLogs().doLog(strId, SQZCommon.LOG_LEVEL_INFORMATION, "checked");
			app().getDatabaseLogs().doLogCheckResult(strId, SQZCommon.SERVER_STATUS_OK, 12);
			app().getDatabaseLogs().doLog(strLocal, SQZCommon.LOG_LEVEL_INFORMATION, "checked");

			// a monitored server is neither removed nor are options opened
			clickServer(activityMain, strLocal, R.string.popup_menu_main_start);
			waitFor("monitored", () -> monitor(strLocal) != null);
			// Clears the recorded dialogs so the assertNull below proves the refused removal
			// showed none.
			ShadowAlertDialog.reset();
			clickServer(activityMain, strLocal, R.string.activity_main_confirm_remove_server);
			assertEquals(app().getString(R.string.activity_main_stop_monitoring_before_removing), toast());
			assertNull(dialog());
			// While a server is monitored, the global options are refused with a toast and no
			// screen is started.
			menu(activityMain, R.string.activity_options_global_title);
			assertEquals(app().getString(R.string.activity_main_stop_all_servers), toast());
			assertNull(shadowOf(app()).getNextStartedActivity());
			clickServer(activityMain, strLocal, R.string.popup_menu_main_stop);
			waitFor("stopped", () -> monitor(strLocal) == null);

			clickServer(activityMain, strId, R.string.activity_main_confirm_remove_server);
			assertEquals("Remove server Google DNS ?", shadowOf(dialog()).getMessage().toString());
			button(BUTTON_NEGATIVE);
			// The negative answer keeps all 12 rows: the 11 defaults plus Local TCP.
			assertEquals(12, activityMain.mSQZAdapterServer.getCount());
			clickServer(activityMain, strId, R.string.activity_main_confirm_remove_server);
			button(BUTTON_POSITIVE);

			// The confirmed removal leaves 11 rows and 11 stored servers, clears both kinds of
			// Google DNS logs and keeps Local TCP's.
			assertEquals(11, activityMain.mSQZAdapterServer.getCount());
			assertNull(named(saved(), "Google DNS"));
			assertEquals(11, saved().mSQZConfigData.mHashMapOptionsServer.size());
			assertEquals(0, logs(strId));
			assertTrue(logs(strLocal) > 0);
		}
	}

	@Test
	public void backUpToAFileAndRestoreFromIt() {
		ActivityMain activityMain = startApp();
		menu(activityMain, R.string.activity_options_global_title);
		ActivityOptionsGlobal global = startNext(ActivityOptionsGlobal.class);
		String strSD = Environment.getExternalStorageDirectory().getPath();
		// Row 6 is backup; its dialog suggests a file in the external storage root named config_,
		// then digit groups, then .dat.
		click(global, 6);
		String strBackup = ((EditText) shadowOf(dialog()).getView()).getText().toString();
		assertTrue(strBackup, strBackup.matches(strSD + "/config_\\d\\d_\\d\\d_\\d{4}\\.dat"));
		// A path inside a folder that does not exist fails with the error toast.
		answer(strSD + "/missing/config.dat");
		assertEquals(app().getString(R.string.activity_options_global_backup_error), toast());
		// Accepting the suggested name succeeds, so the backup is at strBackup.
		click(global, 6);
		button(BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.activity_options_global_backup_done), toast());

		// Changes made after the backup, which a successful restore must undo: one server removed,
		// the date format set to "2" and a log entry added.
		SQZConfig sqzConfig = app().getConfig();
		String strId = id(named(sqzConfig, "Google DNS"));
		sqzConfig.removeServerOptions(strId);
		sqzConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "2");
		sqzConfig.saveConfigData();
		app().getDatabaseLogs().doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, "before restore");

		// Row 7 is restore; its suggested config.dat was never written, so after the path and the
		// confirmation the restore fails and changes nothing: 10 servers, format "2", the log kept
		// and the screen still open.
		click(global, 7);
		assertEquals(strSD + "/config.dat", ((EditText) shadowOf(dialog()).getView()).getText().toString());
		answer(strSD + "/config.dat");
		button(BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.activity_options_global_restore_error), toast());
		assertEquals(10, app().getConfig().mSQZConfigData.mHashMapOptionsServer.size());
		assertEquals("2", saved().getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", ""));
		assertTrue(logs("0") > 0);
		assertFalse(global.isFinishing());

		click(global, 7);
		answer(strBackup);
		button(BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.activity_options_global_restore_done), toast());
		result(activityMain, global);
		// A successful restore finishes the global screen with result code 201, and the main
		// screen finishes on receiving it.
		assertEquals(201, shadowOf(global).getResultCode());
		assertTrue(activityMain.isFinishing());

		// The backup's state is back: 11 servers including Google DNS with its IP, format "0", and
		// the logs under "0" cleared.
		assertEquals(11, saved().mSQZConfigData.mHashMapOptionsServer.size());
		assertEquals("8.8.8.8", saved().getServerOptions(strId).mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
		assertEquals("0", saved().getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", ""));
		assertEquals(0, logs("0"));
	}

	@Test
	public void aboutAndResetToDefaults() {
		// The extra server, the date format "1" and the log entry are there so the reset is seen
		// to undo them.
		addServer("Local TCP", "1", "127.0.0.1", "1");
		ActivityMain activityMain = startApp();
		app().getConfig().setOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "1");
		app().getConfig().saveConfigData();
		app().getDatabaseLogs().doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, "before reset");
		menu(activityMain, R.string.activity_options_global_title);
		ActivityOptionsGlobal global = startNext(ActivityOptionsGlobal.class);

		// Row 9 opens the about screen, whose text must begin with the name line and a blank line
		// and go on beyond that.
		ActivityAbout about = open(global, 9, ActivityAbout.class);
		String strAbout = ((TextView) about.findViewById(R.id.textViewAbout)).getText().toString();
		assertTrue(strAbout, strAbout.startsWith("Server Status Monitor 1.0\n\n") && strAbout.length() > 30);
		back(about, null);

		// Row 8 is reset; the negative answer keeps all 12 servers.
		click(global, 8);
		button(BUTTON_NEGATIVE);
		assertEquals(12, saved().mSQZConfigData.mHashMapOptionsServer.size());
		click(global, 8);
		// The positive answer resets and toasts, and the global screen's result finishes the main
		// screen.
		button(BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.activity_options_global_initialize_done), toast());
		result(activityMain, global);
		assertTrue(activityMain.isFinishing());

		SQZConfig sqzConfig = saved();
		// Only the 11 defaults remain, with format "0", purchase DISABLED and no logs under "0".
		assertEquals(11, sqzConfig.mSQZConfigData.mHashMapOptionsServer.size());
		assertNull(named(sqzConfig, "Local TCP"));
		assertEquals("Internet Gateway", named(sqzConfig, "Internet Gateway").mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
		assertEquals("0", sqzConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", ""));
		assertEquals("DISABLED", sqzConfig.getOption("KEY_OPTION_PURCHASED", ""));
		assertEquals(0, logs("0"));
	}

	@Test
	public void logsDatabaseMovesToTheChosenFolder() throws Exception {
		ActivityMain activityMain = startApp();
		menu(activityMain, R.string.activity_options_global_title);
		ActivityOptionsGlobalGeneral general = open(startNext(ActivityOptionsGlobal.class), 0, ActivityOptionsGlobalGeneral.class);
		// Row 5 shows Internal memory while the location option is empty.
		assertEquals("Internal memory", detail(general, 5));
		File folder = new File(Environment.getExternalStorageDirectory(), "ssm");
		folder.mkdirs();
		// A plain file inside the folder, used to show that a file path is refused as the
		// location.
		File file = new File(folder, "file");
		Files.write(file.toPath(), new byte[] {1});

		// a file named as the folder is refused and nothing is saved
		click(general, 5);
		// The path box stays disabled until external storage is picked; location() picks it, which
		// enables the box and fills it with the external storage root.
		EditText editText = shadowOf(dialog()).getView().findViewById(R.id.editTextPath);
		assertFalse(editText.isEnabled());
		assertEquals(Environment.getExternalStorageDirectory().getPath(), location().getText().toString());
		assertTrue(editText.isEnabled());
		editText.setText(file.getPath());
		button(BUTTON_POSITIVE);
		// The refusal toasts and leaves the option empty both in storage and in the live config,
		// and logging keeps working.
		assertEquals(app().getString(R.string.activity_options_global_general_log_database_file_location_changed_error), toast());
		assertEquals("", saved().getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", ""));
		assertEquals("", app().getConfig().getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", ""));
		assertTrue(app().getDatabaseLogs().doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, "still logged"));

		click(general, 5);
		location().setText(folder.getPath());
		button(BUTTON_POSITIVE);
		assertEquals(app().getString(R.string.activity_options_global_general_log_database_file_location_changed_ok), toast());
		assertEquals(folder.getPath(), detail(general, 5));
		assertEquals(folder.getPath(), saved().getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", ""));
		app().getDatabaseLogs().doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, "moved");
		// A second SQZDatabaseLogs opened on the folder finds one entry under "0", so logging now
		// writes to the database file there.
		SQZDatabaseLogs sqzDatabaseLogs = new SQZDatabaseLogs(app(), folder.getPath());
		assertTrue(sqzDatabaseLogs.openDatabase());
		ArrayList<String> arrayListIds = new ArrayList<String>();
		arrayListIds.add("0");
		assertEquals(1, sqzDatabaseLogs.getLogsCount(arrayListIds, 0, Long.MAX_VALUE, -1));

		click(general, 5);
		// Switching back to internal memory shows Internal memory again, stores an empty location,
		// and leaves ssm.db in the app's files folder.
		shadowOf(dialog()).getView().findViewById(R.id.radioButtonInternalMemory).performClick();
		button(BUTTON_POSITIVE);
		assertEquals("Internal memory", detail(general, 5));
		assertEquals("", saved().getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", "x"));
		assertTrue(new File(app().getFilesDir(), "ssm.db").exists());
	}

	/** Picks external storage in the location dialog and returns its folder box. */
	EditText location() {
		android.view.View view = shadowOf(dialog()).getView();
		view.findViewById(R.id.radioButtonExternalStorage).performClick();
		return view.findViewById(R.id.editTextPath);
	}

	@Test
	public void removeAdsBillingUnavailableAndAWrongLicenceKey() {
		ActivityMain activityMain = startApp();
		// Item 0 buys, which under the test reports that billing is not supported; item 1 asks for
		// a licence key.
		menu(activityMain, R.string.popup_menu_main_remove_ad);
		choose(0);
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith(app().getString(R.string.activity_main_in_app_billing_not_supported)));
		button(BUTTON_POSITIVE);

		// An empty key and a wrong one are both refused with the same toast, leaving the purchase
		// DISABLED and the remove-ad entry in the menu.
		for (String strKey : new String[] {"", "0123456789abcdef"}) {
			menu(activityMain, R.string.popup_menu_main_remove_ad);
			choose(1);
			assertEquals("Input License Key", shadowOf(dialog()).getTitle().toString());
			answer(strKey);
			assertEquals("License Key Error", toast());
		}
		assertFalse(activityMain.isFinishing());
		assertEquals("DISABLED", saved().getOption("KEY_OPTION_PURCHASED", ""));
		activityMain.onClickMenu(null);
		assertTrue(findText(activityMain.mPopupWindowMenu.getContentView(), app().getString(R.string.popup_menu_main_remove_ad)) != null);
	}

	void assertMasked(Activity screen, int iRow) {
		// Opens the row's edit dialog, checks that it masks its text as a password, and cancels so
		// nothing is saved.
		click(screen, iRow);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, ((EditText) shadowOf(dialog()).getView()).getInputType());
		button(BUTTON_NEGATIVE);
	}

	@Test
	public void globalOptionScreensSaveTheirRows() {
		ActivityMain activityMain = startApp();
		menu(activityMain, R.string.activity_options_global_title);
		ActivityOptionsGlobal global = startNext(ActivityOptionsGlobal.class);
		// General row 2, item 2 saves date format "2"; row 0, item 0 saves auto start on boot as
		// ENABLED.
		Activity screen = open(global, 0, ActivityOptionsGlobalGeneral.class);
		click(screen, 2);
		choose(2);
		click(screen, 0);
		choose(0);
		back(screen, null);
		screen = open(global, 1, ActivityOptionsGlobalEmailAccount.class);
		click(screen, 2);
		// 70000 is above the largest port, 65535, so it is refused with a toast and the saved port
		// stays 465.
		answer("70000");
		assertEquals(app().getString(R.string.common_ui_message_port_range_error), toast());
		assertEquals("465", saved().getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", ""));
		click(screen, 2);
		answer("2525");
		// Row 1 is the SMTP server name, and row 6 holds a masked field.
		click(screen, 1);
		answer("127.0.0.1");
		assertMasked(screen, 6);
		back(screen, null);
		screen = open(global, 2, ActivityOptionsGlobalNotificationMessage.class);
		click(screen, 1);
		answer("went down");
		back(screen, null);
		screen = open(global, 3, ActivityOptionsGlobalAutoSendStatus.class);
		// Row 9 is a multi-choice of days: toggling item 5 and confirming saves one digit per day
		// as 1111110; both checks run before leaving the screen, so rows are saved as they are
		// answered.
		click(screen, 9);
		choose(5);
		button(BUTTON_POSITIVE);
		assertTrue(detail(screen, 9).endsWith("Friday, Saturday"));
		assertEquals("1111110", saved().getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", ""));
		click(screen, 10);
		choose(1);
		back(screen, null);
		screen = open(global, 4, ActivityOptionsGlobalWebManagement.class);
		// Row 1 sets listen port 8181, row 2 admin user root, and row 3 is masked.
		click(screen, 1);
		answer("8181");
		click(screen, 2);
		answer("root");
		assertMasked(screen, 3);
		back(screen, null);
		screen = open(global, 5, ActivityOptionsGlobalCamera.class);
		click(screen, 0);
		choose(1);
		back(screen, null);

		SQZConfig sqzConfig = saved();
		String[][] strExpected = {{"GENERAL_DATE_TIME_FORMAT", "2"}, {"GENERAL_AUTO_START_ON_BOOT", "ENABLED"},
				{"EMAIL_ACCOUNT_SMTP_SERVER_PORT", "2525"}, {"EMAIL_ACCOUNT_SMTP_SERVER_NAME", "127.0.0.1"},
				{"NOTIFICATION_MESSAGE_DOWN", "went down"}, {"AUTO_SEND_STATUS_BY", "1"},
				{"WEB_MANAGEMENT_LISTEN_PORT", "8181"}, {"WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME", "root"},
				{"CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_FRONT"}};
		for (String[] strPair : strExpected) {
			// The key suffix is the failure message, so a mismatch names the option.
			assertEquals(strPair[0], strPair[1], sqzConfig.getOption("KEY_OPTION_GLOBAL_" + strPair[0], ""));
		}
	}
}
