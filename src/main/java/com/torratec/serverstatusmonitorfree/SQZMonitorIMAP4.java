/*
 * Checks an IMAP server by connecting, and logging in when enabled, on a worker thread while the
 * calling thread polls until the worker finishes or the timeout elapses. The two threads share the
 * volatile flags: the worker sets bFlagConnected, or bFlagHaveError with mstrErrorMessage, and the
 * poll loop sets bFlagTimeout, which the worker reads after connecting. After polling, the client
 * is disconnected in every case. Error or timeout gives DOWN; otherwise doCheckWarning chooses OK
 * or WARNING.
 */
package com.torratec.serverstatusmonitorfree;

import org.apache.commons.net.imap.IMAPClient;

public class SQZMonitorIMAP4 extends SQZMonitorBase {
	
	IMAPClient mClient;
	long lMaxWarningTimeoutMS;
	volatile boolean bFlagConnected;
	volatile boolean bFlagHaveError;
	volatile boolean bFlagTimeout;
	long lCurrentTick;
	long lStartCheckTick;
	long lSleepTime;
	long lMaxTimeoutMS;

	volatile String mstrErrorMessage;
	
	public SQZMonitorIMAP4(ServerStatusMonitorService serviceMonitor, String serverId) {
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
		// otherwise: 300 gives 150, 1 gives 1, and 3000 gives 500.
		if (lMaxTimeoutMS < 500L) {
			lSleepTime = lMaxTimeoutMS / 2;
			if (lSleepTime == 0)
				lSleepTime = 1;
		}
		else
			lSleepTime = 500L;
		
		mClient = new IMAPClient();
		mClient.setConnectTimeout((int)lMaxTimeoutMS);		
		
		Thread threadConnect = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mClient.connect(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""), Integer.valueOf(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", "143")));
					// Disconnects before logging in when the poll loop has already given up.
					if (bFlagTimeout) {
						mClient.disconnect();
						return;
					}
					if (mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED").equals("ENABLED")) {
						// A rejected login is turned into an exception carrying the server reply,
						// so it follows the error path and gives DOWN.
						if (!mClient.login(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", ""), mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD", "")))
							throw new Exception(mClient.getReplyString().trim());
					}
				} catch (Exception e) {
					bFlagHaveError = true;
					mstrErrorMessage = e.toString();
					return;
				}
				// Set only after the connect, and the login if enabled, have succeeded.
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
			// lSleepTime; the strict > lets a check run slightly past lMaxTimeoutMS.
			if (mlConnectTimeSpent > lMaxTimeoutMS) {
				bFlagTimeout = true;
				break;
			}
				
		} while (!((bFlagConnected) || (bFlagHaveError)));
		
		try {
			// Runs in every outcome; exceptions, for example when no connection exists, are
			// ignored.
			mClient.disconnect();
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
