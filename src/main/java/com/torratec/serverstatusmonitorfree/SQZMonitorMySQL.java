/*
 * Checks a MySQL server by opening a JDBC connection on a worker thread while the calling thread
 * polls until the worker reports success or error, or the timeout elapses. The volatile flags and
 * mClient are shared: the worker sets bFlagConnected, or bFlagHaveError with mstrErrorMessage, and
 * the poll loop sets bFlagTimeout. After polling, the connection is closed. Error or timeout gives
 * DOWN; otherwise doCheckWarning chooses OK or WARNING.
 */
package com.torratec.serverstatusmonitorfree;

import com.mysql.jdbc.Connection;

import java.sql.DriverManager;

public class SQZMonitorMySQL extends SQZMonitorBase {
	
	String mstrConnectionURL;
	volatile com.mysql.jdbc.Connection mClient = null;
	
	long lMaxWarningTimeoutMS;
	volatile boolean bFlagConnected;
	volatile boolean bFlagHaveError;
	volatile boolean bFlagTimeout;
	long lCurrentTick;
	long lStartCheckTick;
	long lSleepTime;
	long lMaxTimeoutMS;

	volatile String mstrErrorMessage;
	
	public SQZMonitorMySQL(ServerStatusMonitorService serviceMonitor, String serverId) {
		super(serviceMonitor, serverId);
	}
	
	@Override
	protected int doCheck() {
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		
		lStartCheckTick = System.currentTimeMillis();
		
		bFlagConnected = false;
		bFlagHaveError = false;
		bFlagTimeout = false;
		
		mstrErrorMessage = "";
		
		lMaxTimeoutMS = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
		// The poll step is half the timeout below 500 ms, with a minimum of 1 ms, and 500 ms
		// otherwise: 300 gives 150 and 3000 gives 500.
		if (lMaxTimeoutMS < 500L) {
			lSleepTime = lMaxTimeoutMS / 2;
			if (lSleepTime == 0)
				lSleepTime = 1;
		}
		else
			lSleepTime = 500L;
		
		mstrConnectionURL = "jdbc:mysql://" + mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", "");
		mstrConnectionURL += ":" + mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", "3306" ) + "/";
		if (mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", "").length() > 0) {
			mstrConnectionURL += mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", "");
		}
		
		Thread threadConnect = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
			        // The username and password are always passed, as empty strings when unset;
			        // DriverManager picks the driver from the jdbc:mysql prefix.
			        mClient = (Connection)DriverManager.getConnection( mstrConnectionURL, mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", ""), mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD", "") );
					// When the poll loop has already given up, the worker closes its own late
					// connection, because the main thread's close may already have run.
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
		});
		threadConnect.start();
		
		// Poll until the connect thread finishes or the timeout elapses
		do {
			try {
				Thread.sleep(lSleepTime);
			} catch (Exception e) {
				
			}
			
			lCurrentTick = System.currentTimeMillis();
			mlConnectTimeSpent = lCurrentTick - lStartCheckTick;
			// The timeout is tested only after each sleep, so it is detected in steps of
			// lSleepTime.
			if (mlConnectTimeSpent > lMaxTimeoutMS) {
				bFlagTimeout = true;
				break;
			}
				
		} while (!((bFlagConnected) || (bFlagHaveError)));
		
		try {
			// Exceptions from close are ignored, for example when the worker never stored a
			// connection.
			mClient.close();
		} catch (Exception e) {
			
		}
		
		// An error outranks a timeout in the log; both return DOWN.
		if (bFlagHaveError) {
			doLogE(doGetString(R.string.common_operation_error_connect_to_server) + mstrErrorMessage);
		} else if (bFlagTimeout) {
			doLogE(doGetString(R.string.common_operation_error_connect_to_server_timeout));
		} else {
			doLogI(String.format(doGetString(R.string.common_operation_connected_server_in_ms), mlConnectTimeSpent));
			
			if (doCheckWarning()) {
				return SQZCommon.SERVER_STATUS_OK;
			} else {
				return SQZCommon.SERVER_STATUS_WARNING;
			}
		}
		
		return SQZCommon.SERVER_STATUS_DOWN;
	}
	
}
