/*
 * Drives ActivityLogs and its export screens end to end under Robolectric with native graphics.
 * Servers are monitored against a local ServerSocket so that real OK and Down results are logged,
 * and extra rows are then written straight into the logs database. The helpers row, menu, choose,
 * tap and page read list rows and work the popup menu and dialogs, calling idle after a click so
 * that queued work runs before the asserts. The tests cover newest-first order, colours per level,
 * paging by 100 rows, filters by server, level and time range, the chart, the saved display type,
 * and export with cancel.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogsTest extends AppTestBase {
	/**
	 * The activity under test; each test sets it with startNext before any helper reads it.
	 */
	ActivityLogs mLogs;

	/**
	 * Asks the adapter for a fresh row view instead of reading the ListView's children, so it
	 * works whether or not rows were laid out; i indexes the current page only.
	 */
	TextView row(int i) {
		ListView listView = mLogs.findViewById(R.id.listViewMain);
		return listView.getAdapter().getView(i, null, listView).findViewById(R.id.textViewLogItem);
	}

	/**
	 * Opens the popup menu with a null view and clicks the entry whose text is the given string
	 * resource.
	 */
	void menu(int iItemText) {
		mLogs.onClickMenu(null);
		clickPopup(mLogs.mPopupWindowMenu, iItemText);
	}

	/**
	 * For menu entries that open a single-choice AlertDialog: clicks item iWhich in the latest
	 * dialog, then idles so that the list reloads before the asserts.
	 */
	void choose(int iItemText, int iWhich) {
		menu(iItemText);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(iWhich);
		idle();
	}

	/** Counts the chart's pixels of one pure colour (red, green or blue channel only). */
	int pixels(int iChannel) {
		// Channel bits are red 1, green 2 and blue 4, so 2 counts pure green pixels and 1 pure red
		// ones; a transparent pixel or one mixing channels, such as yellow (1 + 2 = 3), never
		// matches.
		Bitmap bitmap = ((BitmapDrawable) mLogs.mImageViewCheckResult.getDrawable()).getBitmap();
		int iCount = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int c = bitmap.getPixel(x, y);
				if (Color.alpha(c) > 0 && (Color.red(c) > 0 ? 1 : 0) + (Color.green(c) > 0 ? 2 : 0) + (Color.blue(c) > 0 ? 4 : 0) == iChannel) {
					iCount++;
				}
			}
		}
		return iCount;
	}

	@Test
	public void serverLogsNewestFirstColouredChartLevelDisplayTypeAndRemove() throws Exception {
		ActivityMain activityMain;
		String strId;
		// Port 0 gets a free port, and the open socket accepts the connection, so the first check
		// is OK; closing it at the end of the try makes the next check fail.
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			strId = addServer("Local TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			activityMain = startApp();
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("up", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK && !monitor(strId).mbFlagChecking);
		}
		// Start on a server that is already monitored runs a new check, and this one meets the
		// closed socket and reports Down.
		clickServer(activityMain, strId, R.string.popup_menu_main_start);
		waitFor("down", () -> monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_DOWN && !monitor(strId).mbFlagChecking);
		// Stopping before the inserted test row keeps later checks from adding rows that would
		// change the counts asserted below.
		clickServer(activityMain, strId, R.string.popup_menu_main_stop);
		// an OK result 12 hours ago draws a green bar in the middle of the day's chart
		app().getDatabaseLogs().doLogCheckResultTestData(strId, System.currentTimeMillis() - 12 * 3600000L, SQZCommon.SERVER_STATUS_OK, 50);

		clickServer(activityMain, strId, R.string.activity_options_server_logs_title);
		mLogs = startNext(ActivityLogs.class);
		// Rows are newest first: index 0 is the last status change, and index 5 is the first
		// Checking... line.
		assertEquals(6, mLogs.mArrayListLogRecords.size());
		assertTrue(row(0).getText().toString(), row(0).getText().toString().endsWith("[Local TCP] [Status changes] Status changed: OK -> Down"));
		assertEquals(Color.BLUE, row(0).getCurrentTextColor());
		assertTrue(row(1).getText().toString().contains("[Error] Cannot connect to the server"));
		assertEquals(Color.RED, row(1).getCurrentTextColor());
		assertEquals(Color.BLACK, row(2).getCurrentTextColor());
		assertTrue(row(5).getText().toString().endsWith("Checking..."));
		// logs and chart: the old OK bar green, the last check's down bar red
		assertEquals(View.VISIBLE, mLogs.mImageViewCheckResult.getVisibility());
		// Pure green comes from the inserted OK result at midday of the chart, and pure red from
		// the failed check.
		assertTrue(pixels(2) > 0 && pixels(1) > 0);

		// Level item 1 leaves three rows, one page, shown as "0/0" (page index 0 of last index 0).
		choose(R.string.activity_logs_log_select_log_level, 1);
		assertEquals(3, mLogs.mArrayListLogRecords.size());
		assertEquals("0/0", mLogs.mTextViewCurrengPage.getText().toString());

		// Display type 1 hides the chart; 2 shows the chart and hides the list. The choice is
		// saved, which a freshly loaded SQZConfig confirms.
		choose(R.string.popup_menu_logs_display_type, 1);
		assertEquals(View.GONE, mLogs.mImageViewCheckResult.getVisibility());
		choose(R.string.popup_menu_logs_display_type, 2);
		assertEquals(View.VISIBLE, mLogs.mImageViewCheckResult.getVisibility());
		assertEquals(View.GONE, mLogs.findViewById(R.id.listViewMain).getVisibility());
		SQZConfig saved = new SQZConfig(app());
		saved.loadConfigData();
		assertEquals("2", saved.getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", ""));

		// Confirming the removal must clear both the log rows and the check-result rows, so the
		// two counts together must be 0.
		menu(R.string.popup_menu_logs_remove);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Remove the logs of server: Local TCP", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ArrayList<String> arrayListIds = new ArrayList<>(List.of(strId));
		assertEquals(0, mLogs.mArrayListLogRecords.size());
		assertEquals(0, app().getDatabaseLogs().getLogsCount(arrayListIds, 0, 0, -1) + app().getDatabaseLogs().getLogsCountCheckResult(arrayListIds, 0, 0));
	}

	/**
	 * Finds a view by its shown text anywhere in the activity's decor view, clicks it and idles.
	 */
	void tap(Activity activity, String strText) {
		findText(activity.getWindow().getDecorView(), strText).performClick();
		idle();
	}

	/**
	 * The page label reads current index/last index, so "0/2" is the first of three pages.
	 */
	void page(String strPage, String strFirstRow) {
		assertEquals(strPage, mLogs.mTextViewCurrengPage.getText().toString());
		assertTrue(row(0).getText().toString(), row(0).getText().toString().endsWith(strFirstRow));
	}

	@Test
	public void allLogsPagingServerFilterAndTimeRange() throws Exception {
		// Nothing listens on ports 1 and 2, but neither server is started here; they only supply
		// ids and names for the log rows.
		String strAlpha = addServer("Alpha", "1", "127.0.0.1", "1");
		String strBeta = addServer("Beta", "1", "127.0.0.1", "2");
		ActivityMain activityMain = startApp();
		SQZDatabaseLogs db = app().getDatabaseLogs();
		long lNow = System.currentTimeMillis();
		// Inserted directly with a timestamp 20 hours back, so it is the oldest row and the only
		// one before the end time of 10 hours ago set later.
		db.mDB.execSQL("insert into logs values (null, ?, ?, ?, ?)", new Object[] {lNow - 20 * 3600000L, strBeta, SQZCommon.LOG_LEVEL_ERROR, "old"});
		db.mDB.beginTransaction();
		for (int i = 0; i < 200; i++) {
			db.doLog(strAlpha, SQZCommon.LOG_LEVEL_INFORMATION, "line " + i);
		}
		db.mDB.setTransactionSuccessful();
		db.mDB.endTransaction();
		// Server id "0" is listed as [App logs] and drawn in magenta.
		db.doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, "app line");

		activityMain.onClickMenu(null);
		clickPopup(activityMain.mPopupWindowMenu, R.string.popup_menu_main_view_all_logs);
		mLogs = startNext(ActivityLogs.class);
		page("0/2", "[App logs] [Information] app line");
		assertEquals(Color.MAGENTA, row(0).getCurrentTextColor());
		assertTrue(row(1).getText().toString().endsWith("line 199"));
		tap(mLogs, ">");
		page("1/2", "line 100");
		tap(mLogs, ">|");
		assertEquals(2, mLogs.mArrayListLogRecords.size());
		page("2/2", "line 0");
		assertTrue(row(1).getText().toString().endsWith("[Beta] [Error] old"));
		tap(mLogs, "<");
		page("1/2", "line 100");
		tap(mLogs, "|<");
		page("0/2", "app line");

		menu(R.string.activity_logs_log_select_server);
		// Two dialog items come before the servers, so Alpha's item is 2 plus its index in
		// mArrayListSortedAllServerIds.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2 + mLogs.mArrayListSortedAllServerIds.indexOf(strAlpha));
		idle();
		// exactly 200: the last page is the second, and Next stays on it
		assertEquals(200, mLogs.mlTotalLogs);
		page("0/1", "[Alpha] [Information] line 199");
		tap(mLogs, ">|");
		page("1/1", "line 99");
		tap(mLogs, ">");
		assertEquals(100, mLogs.mArrayListLogRecords.size());
		page("1/1", "line 99");
		// Item 0 brings back all servers, so the time range below also sees Beta's row.
		choose(R.string.activity_logs_log_select_server, 0);

		// time range: the last 24 hours up to 10 hours ago holds only the old line
		menu(R.string.popup_menu_logs_select_time_range);
		// Only the end date and time are changed; the start stays at the range screen's own
		// default.
		ActivitySelectDateRange range = startNext(ActivitySelectDateRange.class);
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(lNow - 10 * 3600000L);
		// The end is set through the picker dialogs from a Calendar 10 hours before lNow, which
		// puts the 200 new lines and the app line after the range.
		range.mTextViewEndDate.performClick();
		DatePickerDialog datePicker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		datePicker.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
		datePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		range.mTextViewEndTime.performClick();
		TimePickerDialog timePicker = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
		timePicker.updateTime(end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE));
		timePicker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		tap(range, "OK");
		// Robolectric does not carry results between activities on its own, so the range screen's
		// result code and intent are handed to mLogs together with the intent it started.
		shadowOf(mLogs).receiveResult(shadowOf(mLogs).getNextStartedActivityForResult().intent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
		// Only Beta's row from 20 hours ago lies inside the range.
		assertEquals(1, mLogs.mlTotalLogs);
		page("0/0", "[Beta] [Error] old");
		// The range label must end with the chosen end date and time exactly as the range screen
		// shows them.
		assertTrue(mLogs.mTextViewLogRanges.getText().toString().endsWith(" - " + range.mTextViewEndDate.getText() + " " + range.mTextViewEndTime.getText()));
	}

	/**
	 * Returns the latest AlertDialog only when its title matches, and null otherwise, so that
	 * waitFor can poll for one specific dialog.
	 */
	AlertDialog dialog(String strTitle) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && strTitle.equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	@Test
	public void exportChosenServerLevelRangeAndFolderThenCancelMidWay() throws Exception {
		ActivityMain activityMain;
		String strId;
		// As in the first test, one OK check is logged while the socket is still open.
		try (ServerSocket serverSocket = new ServerSocket(0)) {
			strId = addServer("Export TCP", "1", "127.0.0.1", String.valueOf(serverSocket.getLocalPort()));
			activityMain = startApp();
			clickServer(activityMain, strId, R.string.popup_menu_main_start);
			waitFor("up", () -> monitor(strId) != null && monitor(strId).miCurrentStatus == SQZCommon.SERVER_STATUS_OK && !monitor(strId).mbFlagChecking);
		}
		clickServer(activityMain, strId, R.string.popup_menu_main_stop);
		SQZDatabaseLogs db = app().getDatabaseLogs();
		// Logged under id "0" at status-change level, so it would match the level but must stay
		// out of an export limited to this server.
		db.doLog("0", SQZCommon.LOG_LEVEL_STATUS_CHANGED, "app line");
		db.mDB.beginTransaction();
		// 10000 error rows in one transaction give the cancel step below several batches to
		// interrupt.
		for (int i = 0; i < 10000; i++) {
			db.doLog(strId, SQZCommon.LOG_LEVEL_ERROR, "bulk " + i);
		}
		db.mDB.setTransactionSuccessful();
		db.mDB.endTransaction();
		File folder = new File(Environment.getExternalStorageDirectory(), "exports");
		// mkdirs must return true: the folder has to be new so that the file browser lists it at a
		// known index.
		assertTrue(folder.mkdirs());

		activityMain.onClickMenu(null);
		clickPopup(activityMain.mPopupWindowMenu, R.string.popup_menu_main_view_all_logs);
		mLogs = startNext(ActivityLogs.class);
		menu(R.string.activity_logs_export_title);
		ActivityLogsExport export = startNext(ActivityLogsExport.class);
		tap(export, "All servers");
		// The same two items precede the sorted server ids as in the logs screen's server dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2 + export.mArrayListSortedAllServerIds.indexOf(strId));
		export.mTextViewLogLevel.performClick();
		// Level item 0 is "Status changes", as the assert below shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Export TCP", export.mTextViewSelectedServers.getText().toString());
		assertEquals("Status changes", export.mTextViewLogLevel.getText().toString());
		export.mTextViewDateRange.performClick();
		ActivitySelectDateRange range = startNext(ActivitySelectDateRange.class);
		tap(range, "OK");
		// The range is accepted unchanged, and its result is handed back by hand as in the
		// previous test.
		shadowOf(export).receiveResult(shadowOf(export).getNextStartedActivityForResult().intent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
		tap(export, "Browse");
		ActivityFileBrowser browser = startNext(ActivityFileBrowser.class);
		ListView listView = browser.findViewById(R.id.listViewMain);
		int iRow = browser.mArrayListFiles.indexOf(folder);
		// Clicking the folder's row opens it; "Select this folder" then returns its path as the
		// browser's result.
		listView.performItemClick(listView, iRow, iRow);
		tap(browser, "Select this folder");
		shadowOf(export).receiveResult(shadowOf(export).getNextStartedActivityForResult().intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		assertEquals(folder.getPath(), export.mEditTextExportTo.getText().toString());

		tap(export, "Export");
		ActivityLogsExportProgress progress = startNext(ActivityLogsExportProgress.class);
		// The export runs in the background, so waitFor polls until a dialog titled Done appears.
		waitFor("done", () -> dialog("Done") != null);
		assertEquals("Logs exported to:\n" + progress.mstrFileNameTxt + "\n" + progress.mstrFileNameCsv, shadowOf(dialog("Done")).getMessage().toString());
		String strDate = "\\[\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\]";
		List<String> lines = Files.readAllLines(Paths.get(progress.mstrFileNameTxt));
		// The TXT file holds only the status change Ready -> OK. The CSV file holds one check
		// result: date, server name, status, a time in ms with one decimal, and an empty last
		// field.
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches(strDate + " \\[Export TCP\\] \\[Status changes\\] Status changed: Ready -> OK"));
		lines = Files.readAllLines(Paths.get(progress.mstrFileNameCsv));
		assertEquals(1, lines.size());
		assertTrue(lines.get(0), lines.get(0).matches(strDate + ", \\[Export TCP\\], \\[OK\\], \\[\\d+\\.\\d ms\\], "));
		new File(progress.mstrFileNameTxt).delete();
		new File(progress.mstrFileNameCsv).delete();

		// a server removed from the options since keeps its rows, under the name "?"
		AlertDialog done = dialog("Done");
		// Removes the server from the in-memory options map only; the export then names its rows
		// "?". The options are put back afterwards.
		SQZOptionsServer options = app().getConfig().mSQZConfigData.mHashMapOptionsServer.remove(strId);
		tap(export, "Export");
		ActivityLogsExportProgress removed = startNext(ActivityLogsExportProgress.class);
		// Comparing with done makes the wait skip the previous export's Done dialog.
		waitFor("done", () -> dialog("Done") != null && dialog("Done") != done);
		lines = Files.readAllLines(Paths.get(removed.mstrFileNameCsv));
		assertTrue(lines.get(0), lines.get(0).matches(strDate + ", \\[\\?\\], \\[OK\\], \\[\\d+\\.\\d ms\\], "));
		new File(removed.mstrFileNameTxt).delete();
		new File(removed.mstrFileNameCsv).delete();
		app().getConfig().mSQZConfigData.mHashMapOptionsServer.put(strId, options);

		// errors too (10000 more lines): cancel while the TXT stage runs, the batch in hand is
		// written, then the export stops
		export.mTextViewLogLevel.performClick();
		// Level item 1 adds the errors, so 10000 more lines come into the export.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(export, "Export");
		ActivityLogsExportProgress cancelled = startNext(ActivityLogsExportProgress.class);
		// Polls for up to 30 s of real time until mlOffset leaves 0, which shows that the export
		// has started reading batches.
		for (long lStart = System.nanoTime(); cancelled.mlOffset == 0 && System.nanoTime() - lStart < 30_000_000_000L;) {
			Thread.sleep(1);
		}
		db.mDB.beginTransaction();
		tap(cancelled, "Cancel");
		db.mDB.endTransaction();
		// A cancelled export still creates the CSV file, so its existence shows that the TXT stage
		// has ended.
		waitFor("CSV stage", () -> new File(cancelled.mstrFileNameCsv).exists());
		int iLines = Files.readAllLines(Paths.get(cancelled.mstrFileNameTxt)).size();
		assertTrue(cancelled.isFinishing());
		// The TXT file must hold a whole number of LOG_EXPORT_UNIT batches, more than none and
		// fewer than all 10001 lines.
		assertTrue(iLines > 0 && iLines < 10001 && iLines % SQZCommon.LOG_EXPORT_UNIT == 0);
	}
}
