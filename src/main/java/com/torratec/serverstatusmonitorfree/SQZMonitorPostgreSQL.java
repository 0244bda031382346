/*
 * Checks a PostgreSQL server by opening a JDBC connection on a background thread while doCheck
 * polls shared volatile flags from the calling thread. It first builds the connection URL and a
 * Properties set with credentials and driver timeouts. The worker marks bFlagConnected, or
 * bFlagHaveError with the exception text. The poller sets bFlagTimeout when the elapsed time
 * passes the configured limit, and the worker reads that flag to close a late connection. The
 * connection is then closed and the flags map to DOWN, OK or WARNING.
 */
package com.torratec.serverstatusmonitorfree;

import java.sql.DriverManager;
import java.util.Properties;

import java.sql.Connection;

public class SQZMonitorPostgreSQL extends SQZMonitorBase {

	long lSleepTime;

	long lStartCheckTick;
	long lCurrentTick;

	long lMaxTimeoutMS;

	long lMaxWarningTimeoutMS;

	volatile boolean bFlagConnected;

	volatile boolean bFlagHaveError;

	volatile boolean bFlagTimeout;

	volatile String mstrErrorMessage;

	volatile Connection mClient = null;

	String mstrConnectionURL;

	Properties mProperties;

	public SQZMonitorPostgreSQL(ServerStatusMonitorService parent,
			String strServerId) {
		super(parent, strServerId);
	}

	@Override
	protected int doCheck() {
		int iReturn = SQZCommon.SERVER_STATUS_DOWN;
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		lStartCheckTick = System.currentTimeMillis();

		// The flags are reset on each call so that a result left from an earlier check cannot end
		// this poll loop early.
		bFlagConnected = false;
		bFlagHaveError = false;
		bFlagTimeout = false;
		mstrErrorMessage = "";

		lMaxTimeoutMS = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get(
				"KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
		// The poll interval is half the timeout below 500 ms and 500 ms otherwise: 300 ms polls
		// every 150 ms, and 1 ms halves to 0, which is raised to 1.
		if (lMaxTimeoutMS < 500L) {
			lSleepTime = lMaxTimeoutMS / 2;
			if (lSleepTime == 0L) {
				lSleepTime = 1L;
			}
		} else {
			lSleepTime = 500L;
		}

		mstrConnectionURL = "jdbc:postgresql://"
				+ mSQZOptionsServer.mOptionsNetwork.get(
						"KEY_OPTION_SERVER_NETWORK_IP", "");
		mstrConnectionURL += (":"
				+ mSQZOptionsServer.mOptionsNetwork.get(
						"KEY_OPTION_SERVER_NETWORK_PORT", "5432") + "/");
		if (mSQZOptionsServer.mOptionsNetwork.get(
				"KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", "").length() > 0) {
			mstrConnectionURL += mSQZOptionsServer.mOptionsNetwork.get(
					"KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", "");
		}
		
		// The credentials travel as the user and password properties, not inside the URL.
		mProperties = new Properties();
		mProperties.setProperty("user",	mSQZOptionsServer.mOptionsNetwork.get(
				"KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME",
				""));
		mProperties.setProperty("password",
				mSQZOptionsServer.mOptionsNetwork.get(
						"KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD",
						""));
		// Both driver timeouts are in seconds: the poll limit, rounded up.
		mProperties.setProperty("connectTimeout", String.valueOf((lMaxTimeoutMS + 999) / 1000));
		// For 3000 ms both timeouts become 3 seconds. For 2500 ms the rounding up gives 3 rather
		// than 2, and 1 ms gives 1.
		mProperties.setProperty("socketTimeout", String.valueOf((lMaxTimeoutMS + 999) / 1000));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// A failed connect lands in the catch below and is reported
					// as an error.
					mClient = DriverManager
							.getConnection(mstrConnectionURL, mProperties);
					// If the poller has already timed out, close and leave without marking success.
					if (bFlagTimeout) {
						mClient.close();
						return;
					}
				} catch (Exception e) {
					bFlagHaveError = true;
					mstrErrorMessage = e.toString();
					return;
				}
				bFlagConnected = true;
			}
		}).start();
		// Poll the connecting thread until it finishes or the timeout expires
		do {
			try {
				Thread.sleep(lSleepTime);
			} catch (Exception e) {
			}
			lCurrentTick = System.currentTimeMillis();

			mlConnectTimeSpent = lCurrentTick - lStartCheckTick;
			// Elapsed time is checked only after each sleep, so a timeout is noticed up to one
			// poll interval late.
			if (mlConnectTimeSpent > lMaxTimeoutMS) {
				bFlagTimeout = true;
				break;
			}
		} while ((!bFlagConnected) && (!bFlagHaveError));
		try {
			// Close runs in every outcome, and any exception it raises is ignored, including when
			// no connection object exists.
			mClient.close();
		} catch (Exception e) {

		}
		// An error takes precedence over a timeout; only a connection with neither reaches
		// doCheckWarning, which decides between OK and WARNING.
		if (bFlagHaveError) {
			doLogE(doGetString(R.string.common_operation_error_connect_to_server)
					+ mstrErrorMessage);
		} else if (bFlagTimeout) {
			doLogE(doGetString(R.string.common_operation_error_connect_to_server_timeout));
		} else {
			doLogI(String
					.format(doGetString(R.string.common_operation_connected_server_in_ms),
							mlConnectTimeSpent));
			if (doCheckWarning()) {
				iReturn = SQZCommon.SERVER_STATUS_OK;
			} else {
				iReturn = SQZCommon.SERVER_STATUS_WARNING;
			}
		}
		return iReturn;
	}
}
