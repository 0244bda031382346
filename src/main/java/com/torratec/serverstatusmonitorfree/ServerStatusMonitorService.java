package com.torratec.serverstatusmonitorfree;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Runs the monitoring engine. KEY_UI_SERVICE_COMMAND START / STOP with KEY_UI_SERVER_ID start or
 * stop one server (START on a running server checks it now). Once a second on the main thread it
 * keeps the ongoing notification and the wake lock while monitoring, sends the status report on
 * its schedule and, every REMOVE_EXPIRED_LOGS_INTERVAL seconds, removes expired logs.
 */
public class ServerStatusMonitorService extends Service implements Runnable
{
	static final int NOTIFICATION_ID_MONITORING = 1;

	SQZConfig mSQZConfig;
	SQZAppGlobalVars mSQZAppGlobalVars;
	SQZDatabaseLogs mSQZDatabaseLogs;
	SQZMonitorEngine mSQZMonitorEngine;

	Handler mHandler;
	PowerManager.WakeLock mWakeLock = null;
	int miMonitoringCount = 0;
	long mlLastAutoSendTick;
	long mlLastAutoSendMinute = 0;
	long mlLastRemoveLogsTick = 0;

	@Override
	public void onCreate()
	{
		super.onCreate();

		mSQZAppGlobalVars = (SQZAppGlobalVars)getApplication();
		mSQZConfig = mSQZAppGlobalVars.getConfig();
		mSQZDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();

		mSQZMonitorEngine = new SQZMonitorEngine(this);
		mSQZMonitorEngine.mHashMapMonitor = mSQZAppGlobalVars.getMonitor();

		mlLastAutoSendTick = System.currentTimeMillis();
		mHandler = new Handler();
		mHandler.post(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if (intent != null)
		{
			String strCommand = intent.getStringExtra("KEY_UI_SERVICE_COMMAND");
			String strServerId = intent.getStringExtra("KEY_UI_SERVER_ID");

			if (strServerId != null && mSQZConfig.getServerOptions(strServerId) != null)
			{
				if ("KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER".equals(strCommand))
				{
					mSQZMonitorEngine.startMonitoringServer(strServerId);
				}
				else if ("KEY_VALUE_UI_SERVICE_COMMAND_STOP_SERVER".equals(strCommand))
				{
					mSQZMonitorEngine.stopMonitoringServer(strServerId);
				}
			}
		}

		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		mHandler.removeCallbacks(this);

		for (String strServerId : mSQZMonitorEngine.mHashMapMonitor.keySet())
		{
			mSQZMonitorEngine.stopMonitoringServer(strServerId);
		}
		mSQZMonitorEngine.mbFlagStop = true;
		mSQZMonitorEngine.mHashMapMonitor.clear();
		updateMonitoringState();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void run()
	{
		long lCurrentTick = System.currentTimeMillis();

		updateMonitoringState();

		if (lCurrentTick - mlLastRemoveLogsTick >= SQZCommon.REMOVE_EXPIRED_LOGS_INTERVAL * 1000L)
		{
			mlLastRemoveLogsTick = lCurrentTick;
			removeExpiredLogs(lCurrentTick);
		}

		if (isAutoSendStatusDue(lCurrentTick))
		{
			new Thread(new Runnable()
			{
				public void run()
				{
					sendStatus();
				}
			}).start();
		}

		mHandler.postDelayed(this, 1000);
	}

	/**
	 * The ongoing notification (KEY_OPTION_GLOBAL_GENERAL_TASK_BAR_ICON) and the wake lock
	 * (KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE) are held while any server is monitored.
	 */
	void updateMonitoringState()
	{
		int iCount = mSQZMonitorEngine.mHashMapMonitor.size();

		if (iCount == miMonitoringCount)
		{
			return;
		}
		miMonitoringCount = iCount;

		if (iCount > 0 && mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_TASK_BAR_ICON", "DISABLED").equals("ENABLED"))
		{
			SQZCommonApis.setNotification(this, getString(R.string.app_name), getString(R.string.activity_full_screen_monitoring) + " " + iCount,
					R.drawable.logo_small, false, false, Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, NOTIFICATION_ID_MONITORING);
		}
		else
		{
			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID_MONITORING);
		}

		if (iCount > 0 && mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE", "DISABLED").equals("ENABLED"))
		{
			if (mWakeLock == null)
			{
				mWakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ServerStatusMonitor:monitoring");
				mWakeLock.acquire();
			}
		}
		else if (mWakeLock != null)
		{
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Each server keeps its logs for its KEY_OPTION_SERVER_LOG_DAYS, the app's own logs (id "0")
	 * for KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS.
	 */
	void removeExpiredLogs(long lCurrentTick)
	{
		for (String strServerId : mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet())
		{
			SQZOptionsServer sqzOptionsServer = mSQZConfig.getServerOptions(strServerId);
			int iDays = SQZMonitorBase.getOptionNumber(sqzOptionsServer.mOptionsLogs, "KEY_OPTION_SERVER_LOG_DAYS", 14);
			mSQZDatabaseLogs.removeLogs(strServerId, lCurrentTick - iDays * 86400000L);
		}

		int iDays = getOptionNumber("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS", 30);
		mSQZDatabaseLogs.removeLogs("0", lCurrentTick - iDays * 86400000L);
	}

	int getOptionNumber(String strKey, int iDefault)
	{
		return SQZMonitorBase.getNumber(mSQZConfig.getOption(strKey, ""), iDefault);
	}

	/**
	 * By interval ("0"): every KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL minutes from the
	 * start. By fixed times ("1"): at each HH:mm of KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES.
	 * Either only on the week days (Monday first) of KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS.
	 */
	boolean isAutoSendStatusDue(long lCurrentTick)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(lCurrentTick);

		String strDays = mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", "0000000");
		int iDay = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		boolean bDay = strDays.length() == 7 && strDays.charAt(iDay) == '1';

		if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY", "0").equals("1"))
		{
			long lMinute = lCurrentTick / 60000;
			if (lMinute == mlLastAutoSendMinute)
			{
				return false;
			}

			int iMinuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			for (String strTime : mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES", "").split(","))
			{
				if (SQZMonitorBase.getMinuteOfDay(strTime) == iMinuteOfDay)
				{
					mlLastAutoSendMinute = lMinute;
					return bDay;
				}
			}

			return false;
		}

		if (lCurrentTick - mlLastAutoSendTick < getOptionNumber("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL", 240) * 60000L)
		{
			return false;
		}
		mlLastAutoSendTick = lCurrentTick;

		return bDay;
	}

	/**
	 * The status report: the auto send status message by SMS, by e-mail (with the last log lines
	 * and a picture when so set) and by HTTP request, each as enabled. Results go to the app's log.
	 */
	void sendStatus()
	{
		String strMessage = mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", "");

		if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS", "DISABLED").equals("ENABLED"))
		{
			String strResult = SQZCommonApis.sendSMS(mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", ""), strMessage);
			if (strResult.equals(""))
			{
				mSQZDatabaseLogs.doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, getString(R.string.common_operation_send_sms_ok));
			}
			else
			{
				mSQZDatabaseLogs.doLog("0", SQZCommon.LOG_LEVEL_ERROR, getString(R.string.common_operation_send_sms_error) + ":" + strResult);
			}
		}

		if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL", "DISABLED").equals("ENABLED"))
		{
			String strContents = "";
			int iLines = getOptionNumber("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES", 0);
			if (iLines > 0)
			{
				strContents = SQZCommonApis.getLastLogs(this, mSQZDatabaseLogs, mSQZConfig, "", iLines);
			}
			ArrayList<String> arrayListAttachments = new ArrayList<String>();
			String strPicture = getCacheDir() + "/picture_0.jpg";
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE", "DISABLED").equals("ENABLED")
					&& SQZCommonApis.takePicture(this, mSQZConfig, strPicture))
			{
				arrayListAttachments.add(strPicture);
			}
			SQZCommonApis.sendEmail(this, "0", mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", ""), strMessage, strContents, arrayListAttachments);
			SQZFileOperate.delFile(strPicture);
		}

		if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST", "DISABLED").equals("ENABLED"))
		{
			String strResult = SQZCommonApis.sendHTTPRequest(mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", ""), SQZCommon.HTTP_REQUEST_TIMEOUT);
			if (strResult.equals(""))
			{
				mSQZDatabaseLogs.doLog("0", SQZCommon.LOG_LEVEL_INFORMATION, getString(R.string.activity_options_server_notifications_send_http_request_ok));
			}
			else
			{
				mSQZDatabaseLogs.doLog("0", SQZCommon.LOG_LEVEL_ERROR, getString(R.string.activity_options_server_notifications_send_http_request_error) + " " + strResult);
			}
		}
	}
}
