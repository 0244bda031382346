/*
 * Each monitor holds one server's options and live state, which the server list and other monitors
 * read while a check thread writes it, hence the volatile fields. doCheckServer starts a thread
 * that runs doCheckAndNotify: the pause test, the subclass's doCheck, the intermediate-server
 * override, the bad-result counters, the next interval, the logs, and doNotifications once a
 * counter reaches its threshold or the server recovers after an alarm. startMonitoringServer must
 * come first, since a result arriving while mbFlagMonitoring is false is dropped.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One monitored server or sensor. The engine calls doCheckServer when the next check is due; the
 * check runs on its own thread, sets the status, counts the bad results, picks the next interval,
 * logs, and notifies on a confirmed change of status.
 */
public abstract class SQZMonitorBase
{
	/**
	 * The owning service, which supplies the config, the logs database, the engine's monitor map
	 * and the Context for strings, sounds and intents.
	 */
	ServerStatusMonitorService mParent;
	SQZOptionsServer mSQZOptionsServer;
	String mstrServerId;

	/**
	 * mbFlagMonitoring decides whether a finished check is used; mbFlagExit lets a doCheck that
	 * waits end early; start and stop set them as a pair.
	 */
	volatile boolean mbFlagMonitoring = false;
	volatile boolean mbFlagChecking = false;
	volatile boolean mbFlagProcessingNotifications = false;
	volatile boolean mbFlagExit = false;

	/**
	 * True when the server type number is at or above the first sensor type; sensors log a reading
	 * instead of a response time.
	 */
	boolean mbFlagSensor;
	boolean mbFlagSensorSupported = false;

	volatile long mlNextCheckSeconds = 0;
	volatile long mlLastCheckTick = 0;
	/**
	 * Reset to 0 before each doCheck; doCheckWarning compares it with a timeout in ms.
	 */
	volatile long mlConnectTimeSpent = 0;
	volatile String mstrSensorValue = "";

	/**
	 * Consecutive down and warning results; each resets the other's count, and OK clears both.
	 */
	volatile int miDownTimes = 0;
	volatile int miWarningTimes = 0;
	/**
	 * Read by other monitors for the intermediate check and by the server list for its rows.
	 */
	volatile int miCurrentStatus = SQZCommon.SERVER_STATUS_READY;
	volatile String mstrCurrentOperation;

	// The notification options whose alarm went out in the current episode, null when none.
	SQZDataRecord mAlarmNotificationOptions = null;

	/**
	 * The engine from the last spoken alarm, shut down before a new one is made.
	 */
	TextToSpeech mTextToSpeech = null;

	public SQZMonitorBase(ServerStatusMonitorService parent, String strServerId)
	{
		mParent = parent;
		mstrServerId = strServerId;
		mSQZOptionsServer = mParent.mSQZConfig.getServerOptions(strServerId);

		mbFlagSensor = Integer.valueOf(mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "0")) >= Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_SENSOR_START);
		mstrCurrentOperation = doGetString(R.string.common_ready);
	}

	protected abstract int doCheck();

	public void startMonitoringServer()
	{
		mbFlagExit = false;
		mbFlagMonitoring = true;
	}

	public void stopMonitoringServer()
	{
		mbFlagMonitoring = false;
		mbFlagExit = true;
	}

	/**
	 * Called on the engine's thread. mbFlagChecking is set before it returns, so the next tick
	 * does not start a second check, and it is always cleared when the check ends.
	 */
	public void doCheckServer()
	{
		mbFlagChecking = true;

		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					doCheckAndNotify();
				}
				catch (Exception e)
				{
					doLogE(e.toString());
				}
				finally
				{
					// The tick is stamped after every run, also a paused or failed one.
					mlLastCheckTick = System.currentTimeMillis();
					mbFlagProcessingNotifications = false;
					mbFlagChecking = false;
				}
			}
		}).start();
	}

	void doCheckAndNotify()
	{
		// A paused server keeps its status and counters and waits the up interval before the next
		// try.
		if (isPaused())
		{
			setCurrentOperation(doGetString(R.string.common_operation_paused));
			mlNextCheckSeconds = getIntervalSeconds("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", 300);
			return;
		}

		int iStatus;
		// Cleared first so a doCheck that never measures a time reports 0 ms.
		mlConnectTimeSpent = 0;
		try
		{
			iStatus = doCheck();
		}
		catch (Exception e)
		{
			doLogE(e.toString());
			// An exception from doCheck counts as down, so it moves the down counter like a failed
			// connection.
			iStatus = SQZCommon.SERVER_STATUS_DOWN;
		}

		// Stopped meanwhile: the result is dropped.
		if (!mbFlagMonitoring)
		{
			return;
		}

		// A bad result while an intermediate server on the path is down becomes unknown, which
		// leaves the counters as they are and sends nothing; only statuses ordered at or above
		// warning are tested.
		if (iStatus >= SQZCommon.SERVER_STATUS_WARNING)
		{
			String strIntermediateServer = getIntermediateServerDown();
			if (strIntermediateServer != null)
			{
				doLogI(doGetString(R.string.common_operation_intermediate_server_down) + strIntermediateServer);
				iStatus = SQZCommon.SERVER_STATUS_UNKNOWN;
			}
		}

		// The log line names the previous status, so miCurrentStatus is only overwritten after it.
		if (iStatus != miCurrentStatus)
		{
			doLog(SQZCommon.LOG_LEVEL_STATUS_CHANGED, doGetString(R.string.common_operation_status_changed)
					+ SQZCommonApis.getServerStatusString(mParent, miCurrentStatus) + " -> " + SQZCommonApis.getServerStatusString(mParent, iStatus));
		}
		miCurrentStatus = iStatus;
		doLogCheckResult(iStatus);

		SQZDataRecord notificationOptions = null;
		boolean bBackToOk = false;

		switch (iStatus)
		{
			// OK hands on the saved alarm options, so a recovery is reported only after an alarm
			// went out in this episode.
			case SQZCommon.SERVER_STATUS_OK:
				miDownTimes = 0;
				miWarningTimes = 0;
				mlNextCheckSeconds = getIntervalSeconds("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", 300);
				notificationOptions = mAlarmNotificationOptions;
				bBackToOk = true;
				mAlarmNotificationOptions = null;
				break;
			case SQZCommon.SERVER_STATUS_WARNING:
				miDownTimes = 0;
				miWarningTimes++;
				mlNextCheckSeconds = getIntervalSeconds("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING", 60);
				// Equality, not at-least, fires once per episode: with the default 2, the second
				// warning in a row notifies and the third and later stay silent.
				if (miWarningTimes == getOptionNumber(mSQZOptionsServer.mOptionsCheck, "KEY_OPTION_SERVER_CHECK_OPTION_TIMES_WARNING", 2))
				{
					notificationOptions = mSQZOptionsServer.mNotificationOptionsWarning;
				}
				break;
			case SQZCommon.SERVER_STATUS_UNKNOWN:
				mlNextCheckSeconds = getIntervalSeconds("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", 30);
				break;
			// Down and every other status, such as below or above, count as down here.
			default:
				miWarningTimes = 0;
				miDownTimes++;
				mlNextCheckSeconds = getIntervalSeconds("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", 30);
				// With the defaults of 3 times and 30 s, the third down in a row notifies, about a
				// minute after the first.
				if (miDownTimes == getTimesDown())
				{
					notificationOptions = mSQZOptionsServer.mNotificationOptionsDown;
				}
				break;
		}

		if (notificationOptions != null)
		{
			if (!bBackToOk)
			{
				// A recovery sends through the options kept here, so a warning alarm followed by a
				// down alarm recovers with the down options.
				mAlarmNotificationOptions = notificationOptions;
			}
			mbFlagProcessingNotifications = true;
			// The check itself is over, so mbFlagChecking drops now and
			// mbFlagProcessingNotifications marks the slow notification work; the finally clears
			// both.
			mbFlagChecking = false;
			doNotifications(notificationOptions, iStatus, bBackToOk);
		}
	}

	int getTimesDown()
	{
		return getOptionNumber(mSQZOptionsServer.mOptionsCheck, "KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", 3);
	}

	/**
	 * The interval option's unit "0" is seconds, any other unit minutes.
	 */
	long getIntervalSeconds(String strKey, int iDefaultSeconds)
	{
		// E.g. "5" with unit "1" gives 300 seconds; an empty or bad value takes the default before
		// the unit is applied.
		long lSeconds = getOptionNumber(mSQZOptionsServer.mOptionsCheck, strKey, iDefaultSeconds);

		if (!mSQZOptionsServer.mOptionsCheck.get(strKey + "_UNIT", "0").equals("0"))
		{
			lSeconds = lSeconds * 60;
		}

		return lSeconds;
	}

	static int getOptionNumber(SQZDataRecord options, String strKey, int iDefault)
	{
		return getNumber(options.get(strKey, ""), iDefault);
	}

	/**
	 * Options are stored as typed: an empty or invalid number, or one below 1, takes the default.
	 */
	static int getNumber(String strValue, int iDefault)
	{
		try
		{
			// E.g. " 15 " gives 15, while "0", "-3" or "abc" give the default.
			int iValue = Integer.valueOf(strValue.trim());
			return iValue < 1 ? iDefault : iValue;
		}
		catch (Exception e)
		{
			return iDefault;
		}
	}

	/**
	 * Paused while Wi-Fi and mobile data are off (when so set), or within one of today's auto-pause
	 * ranges: comma-separated HH:mm-HH:mm, a range whose end is before its start runs past
	 * midnight.
	 */
	boolean isPaused()
	{
		if (mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED", "DISABLED").equals("ENABLED")
				&& !SQZCommonApis.isNetworkAvailable(mParent))
		{
			return true;
		}

		String[] strArrayDayKeys = { "KEY_OPTION_SERVER_AUTO_PAUSE_SUNDAY", "KEY_OPTION_SERVER_AUTO_PAUSE_MONDAY",
				"KEY_OPTION_SERVER_AUTO_PAUSE_TUESDAY", "KEY_OPTION_SERVER_AUTO_PAUSE_WEDNESDAY", "KEY_OPTION_SERVER_AUTO_PAUSE_THURSDAY",
				"KEY_OPTION_SERVER_AUTO_PAUSE_FRIDAY", "KEY_OPTION_SERVER_AUTO_PAUSE_SATURDAY" };
		Calendar calendar = Calendar.getInstance();
		int iMinute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		// DAY_OF_WEEK counts Sunday as 1, hence the array starting with Sunday and the minus one.
		String strRanges = mSQZOptionsServer.mOptionsGeneral.get(strArrayDayKeys[calendar.get(Calendar.DAY_OF_WEEK) - 1], "");

		// An empty option splits into one empty range, which fails the two-part test and is
		// skipped.
		for (String strRange : strRanges.split(","))
		{
			String[] strArrayTimes = strRange.trim().split("-");
			if (strArrayTimes.length != 2)
			{
				continue;
			}
			int iStart = getMinuteOfDay(strArrayTimes[0]);
			int iEnd = getMinuteOfDay(strArrayTimes[1]);
			if (iStart < 0 || iEnd < 0)
			{
				continue;
			}
			// The start is inclusive and the end exclusive: "22:00-06:00" pauses at 23:30 (1410 is
			// at least 1320) and at 05:59, not at 06:00; equal start and end never pause.
			if (iStart <= iEnd ? (iMinute >= iStart && iMinute < iEnd) : (iMinute >= iStart || iMinute < iEnd))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * "HH:mm" to minutes since midnight, -1 when it is no time.
	 */
	static int getMinuteOfDay(String strTime)
	{
		try
		{
			String[] strArrayParts = strTime.trim().split(":");
			// A missing colon or part throws and gives -1, as does an hour above 23 or a minute
			// above 59; "7:5" gives 425.
			int iHour = Integer.valueOf(strArrayParts[0]);
			int iMinute = Integer.valueOf(strArrayParts[1]);
			return (iHour < 24 && iMinute < 60) ? iHour * 60 + iMinute : -1;
		}
		catch (Exception e)
		{
			return -1;
		}
	}

	/**
	 * The name of a monitored intermediate server that is down, null when none is.
	 */
	String getIntermediateServerDown()
	{
		// Returns at the first down one in list order; only status down counts, not below or
		// above.
		for (String strId : mSQZOptionsServer.mArrayListIntermediateServerIds)
		{
			// Looked up in the engine's live map, so an id without a running monitor is ignored.
			SQZMonitorBase sqzMonitorBase = mParent.mSQZMonitorEngine.mHashMapMonitor.get(strId);
			if (sqzMonitorBase != null && sqzMonitorBase.miCurrentStatus == SQZCommon.SERVER_STATUS_DOWN)
			{
				return sqzMonitorBase.mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "");
			}
		}

		return null;
	}

	boolean doCheckWarning()
	{
		if (!mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "DISABLED").equals("ENABLED"))
		{
			return true;
		}

		long lTimeOutWarning = getOptionNumber(mSQZOptionsServer.mOptionsCheck, "KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING", 2000);
		// E.g. 2500 ms against the default 2000 logs a warning and returns false.
		if (mlConnectTimeSpent > lTimeOutWarning)
		{
			doLogW(doGetString(R.string.common_operation_response_warning) + " " + String.valueOf(lTimeOutWarning) + " ms");
			return false;
		}

		return true;
	}

	/**
	 * The value a check-result row carries: the response time in ms, or the sensor reading (NaN
	 * when there is none).
	 */
	float getCheckResultValue(int iStatus)
	{
		if (!mbFlagSensor)
		{
			return mlConnectTimeSpent;
		}

		try
		{
			// Readings may use a decimal comma: "21,5" becomes 21.5; text that is no number gives
			// NaN.
			return Float.valueOf(mstrSensorValue.replace(',', '.'));
		}
		catch (Exception e)
		{
			return Float.NaN;
		}
	}

	String getCheckValueString()
	{
		return (mbFlagSensor ? mstrSensorValue : String.valueOf(mlConnectTimeSpent)) + " " + SQZCommonApis.getServerSensorUnitString(mParent, mSQZOptionsServer);
	}

	void doLogCheckResult(int iStatus)
	{
		float fValue = getCheckResultValue(iStatus);

		// NaN values and a level of no logging write no check-result row.
		if (!Float.isNaN(fValue) && getLogLevel() > SQZCommon.LOG_LEVEL_NO_LOG)
		{
			mParent.mSQZDatabaseLogs.doLogCheckResult(mstrServerId, iStatus, fValue);
		}
	}

	int getLogLevel()
	{
		try
		{
			return Integer.valueOf(mSQZOptionsServer.mOptionsLogs.get("KEY_OPTION_SERVER_LOG_LEVEL", "4"));
		}
		catch (Exception e)
		{
			return SQZCommon.LOG_LEVEL_INFORMATION;
		}
	}

	void doLog(int iLevel, String strMessage)
	{
		// A message is stored when its level is at or below the server's configured level.
		if (iLevel <= getLogLevel())
		{
			mParent.mSQZDatabaseLogs.doLog(mstrServerId, iLevel, strMessage);
		}
	}

	void doLogE(String strMessage)
	{
		doLog(SQZCommon.LOG_LEVEL_ERROR, strMessage);
	}

	void doLogW(String strMessage)
	{
		doLog(SQZCommon.LOG_LEVEL_WARNING, strMessage);
	}

	void doLogI(String strMessage)
	{
		doLog(SQZCommon.LOG_LEVEL_INFORMATION, strMessage);
	}

	void doLogD(String strMessage)
	{
		doLog(SQZCommon.LOG_LEVEL_DEBUG, strMessage);
	}

	String doGetString(int iResId)
	{
		return mParent.getString(iResId);
	}

	void setCurrentOperation(String strOperation)
	{
		mstrCurrentOperation = strOperation;
	}

	static boolean isEnabled(SQZDataRecord options, String strKey)
	{
		return options.get(strKey, "DISABLED").equals("ENABLED");
	}

	/**
	 * Runs each channel that the notification options enable, in the order of the notifications
	 * screen; back to OK only the channels whose "when back to OK" option is enabled too. Each
	 * result goes to the log.
	 */
	void doNotifications(SQZDataRecord options, int iStatus, boolean bBackToOk)
	{
		// Recovery uses the up message, a warning alarm the warning message, and every other alarm
		// the down message.
		String strMessageKey = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN";
		if (bBackToOk)
		{
			strMessageKey = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP";
		}
		else if (iStatus == SQZCommon.SERVER_STATUS_WARNING)
		{
			strMessageKey = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING";
		}

		String strServerName = mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "");
		// E.g. a server named "web" gives "[web] " followed by the global message text.
		String strMessage = "[" + strServerName + "] " + mParent.mSQZConfig.getOption(strMessageKey, "");
		String strDetails = SQZCommonApis.getServerStatusString(mParent, iStatus) + " " + getCheckValueString();

		// Taskbar, SMS, e-mail and phone call may also fire on recovery, each only with its own
		// "when back to up" option; the other channels fire on alarms only.
		if (isEnabled(options, "KEY_OPTION_NOTIFICATION_TASKBAR_ICON") && (!bBackToOk || isEnabled(options, "KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP")))
		{
			String strResult = "";
			try
			{
				SQZCommonApis.setNotification(mParent, strMessage, strDetails, R.drawable.logo_small, false, false, 0, mstrServerId.hashCode());
			}
			catch (Exception e)
			{
				strResult = e.toString();
			}
			doLogNotification(0, strResult);
		}

		if (!bBackToOk && isEnabled(options, "KEY_OPTION_NOTIFICATION_VIBRATION"))
		{
			String strResult = "";
			// The pattern waits 0 ms, then vibrates three times for 1 s with 500 ms pauses; -1
			// plays it once.
			try
			{
				((Vibrator)mParent.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[] { 0, 1000, 500, 1000, 500, 1000 }, -1);
			}
			catch (Exception e)
			{
				strResult = e.toString();
			}
			doLogNotification(1, strResult);
		}

		if (!bBackToOk && isEnabled(options, "KEY_OPTION_NOTIFICATION_PLAY_SOUND"))
		{
			// Values below 1 take the default 0 in getOptionNumber, so index 0 and an empty option
			// both pick the first bundled sound.
			int iIndex = getOptionNumber(options, "KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX", 0);
			// 0 to 9 are the bundled sounds, as the play sound screen plays them, 10 the chosen file
			Uri uri = Uri.parse("android.resource://" + mParent.getPackageName() + "/" + (R.raw.sound0 + iIndex));
			if (iIndex >= 10)
			{
				uri = Uri.parse("file://" + options.get("KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE", ""));
			}
			doLogNotification(2, playMedia(uri));
		}

		if (!bBackToOk && isEnabled(options, "KEY_OPTION_NOTIFICATION_PLAY_VOICE"))
		{
			String strVoiceFile = options.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE", "");
			// A recorded voice file wins; without one the text is spoken, and its log line comes
			// later from the speech callback.
			if (SQZFileOperate.fileExists(strVoiceFile))
			{
				doLogNotification(3, playMedia(Uri.parse("file://" + strVoiceFile)));
			}
			else
			{
				speak(options.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", ""), getOptionNumber(options, "KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", 0));
			}
		}

		if (isEnabled(options, "KEY_OPTION_NOTIFICATION_SEND_SMS") && (!bBackToOk || isEnabled(options, "KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP")))
		{
			doLogNotification(4, SQZCommonApis.sendSMS(options.get("KEY_OPTION_NOTIFICATION_SEND_SMS_TO", ""), strMessage + " " + strDetails));
		}

		if (isEnabled(options, "KEY_OPTION_NOTIFICATION_SEND_EMAIL") && (!bBackToOk || isEnabled(options, "KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP")))
		{
			String strContents = strDetails;
			// With a positive line count, that many recent log lines of this server follow the
			// details.
			int iLines = getOptionNumber(options, "KEY_OPTION_NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES", 0);
			if (iLines > 0)
			{
				strContents += "\n\n" + SQZCommonApis.getLastLogs(mParent, mParent.mSQZDatabaseLogs, mParent.mSQZConfig, mstrServerId, iLines);
			}
			ArrayList<String> arrayListAttachments = new ArrayList<String>();
			// The picture path is per server in the cache directory and is deleted after sending
			// whether or not the e-mail went out.
			String strPicture = mParent.getCacheDir() + "/picture_" + mstrServerId + ".jpg";
			if (isEnabled(options, "KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE") && SQZCommonApis.takePicture(mParent, mParent.mSQZConfig, strPicture))
			{
				arrayListAttachments.add(strPicture);
			}
			boolean bSent = SQZCommonApis.sendEmail(mParent, mstrServerId, options.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO", ""), strMessage, strContents, arrayListAttachments);
			SQZFileOperate.delFile(strPicture);
			doLogNotification(5, bSent ? "" : doGetString(R.string.error_email_send_data));
		}

		if (isEnabled(options, "KEY_OPTION_NOTIFICATION_CALL_PHONE") && (!bBackToOk || isEnabled(options, "KEY_OPTION_NOTIFICATION_CALL_PHONE_WHEN_BACK_TO_UP")))
		{
			String strResult = "";
			try
			{
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + options.get("KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER", "")));
				// Started from the service, not an activity, so the call needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mParent.startActivity(intent);
			}
			catch (Exception e)
			{
				strResult = e.toString();
			}
			doLogNotification(6, strResult);
		}

		if (!bBackToOk && isEnabled(options, "KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST"))
		{
			// The request names the status as WARNING, BELOW, ABOVE, or DOWN for any other.
			String strStatus = iStatus == SQZCommon.SERVER_STATUS_WARNING ? "WARNING" : iStatus == SQZCommon.SERVER_STATUS_BELOW ? "BELOW"
					: iStatus == SQZCommon.SERVER_STATUS_ABOVE ? "ABOVE" : "DOWN";
			String strURL = SQZCommonApis.buildHTTPRequest(options.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL", ""), strServerName, strStatus, getCheckValueString());
			doLogNotification(7, SQZCommonApis.sendHTTPRequest(strURL, SQZCommon.HTTP_REQUEST_TIMEOUT));
		}
	}

	void doLogNotification(int iChannel, String strResult)
	{
		// The channel number picks the title from the notifications screen's array, so 0 to 7 must
		// follow that array's order.
		String strChannel = mParent.getResources().getStringArray(R.array.activity_options_server_notifications_item_title)[iChannel];

		// An empty result means success and logs as information; anything else is logged as an
		// error.
		if (strResult.equals(""))
		{
			doLogI(doGetString(R.string.common_operation_notification) + " " + strChannel + ": " + doGetString(R.string.common_ok));
		}
		else
		{
			doLogE(doGetString(R.string.common_operation_notification) + " " + strChannel + ": " + strResult);
		}
	}

	/**
	 * Plays a sound once and releases the player when it ends. Returns "" or the error.
	 */
	String playMedia(Uri uri)
	{
		try
		{
			// MediaPlayer.create returns null when it cannot open the URI, and the exception that
			// follows is returned as the error.
			MediaPlayer mediaPlayer = MediaPlayer.create(mParent, uri);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
			mediaPlayer.start();
		}
		catch (Exception e)
		{
			return e.toString();
		}

		return "";
	}

	/**
	 * Text to speech starts on the main thread and speaks once it is ready, in the language of the
	 * play voice screen ("0" the engine's own).
	 */
	void speak(final String strText, final int iLanguage)
	{
		// Index 0 is null and skips setLanguage, keeping the engine's default; numbers above 7
		// keep it too.
		final Locale[] localeArray = { null, Locale.CHINESE, Locale.ENGLISH, Locale.FRENCH, Locale.GERMAN, Locale.ITALIAN, Locale.JAPANESE, Locale.KOREAN };

		// Posting to the main looper keeps every creation and shutdown of mTextToSpeech on that
		// one thread.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (mTextToSpeech != null)
				{
					// An earlier engine, even one still speaking, is shut down before it is
					// replaced.
					mTextToSpeech.shutdown();
				}
				mTextToSpeech = new TextToSpeech(mParent, new TextToSpeech.OnInitListener()
				{
					public void onInit(int iStatus)
					{
						int iResult = iStatus;
						if (iResult == TextToSpeech.SUCCESS && iLanguage > 0 && iLanguage < localeArray.length)
						{
							iResult = mTextToSpeech.setLanguage(localeArray[iLanguage]);
						}
						// setLanguage results of 0 or above mean the language is available;
						// missing data or no support are negative and skip speaking.
						if (iResult >= TextToSpeech.SUCCESS)
						{
							iResult = mTextToSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, null);
						}
						doLogNotification(3, iResult >= TextToSpeech.SUCCESS ? "" : doGetString(R.string.common_operation_play_voice_error));
					}
				});
			}
		});
	}
}
