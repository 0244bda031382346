/*
 * Checks a POP3 server by connecting, testing the greeting and, if enabled, logging in on a
 * background thread, while doCheck polls shared volatile flags from the calling thread. The worker
 * sets bFlagConnected, or sets bFlagHaveError with mstrErrorMessage. The poller sets bFlagTimeout
 * once the elapsed time passes the configured limit, and the worker reads that flag to stop early.
 * After the loop the client is disconnected and the flags become DOWN, OK or WARNING.
 */
package com.torratec.serverstatusmonitorfree;

import org.apache.commons.net.pop3.POP3Client;

public class SQZMonitorPOP3 extends SQZMonitorBase {

	long lSleepTime;

	long lStartCheckTick;
	long lCurrentTick;

	long lMaxTimeoutMS;

	long lMaxWarningTimeoutMS;

	volatile boolean bFlagConnected;

	volatile boolean bFlagHaveError;

	volatile boolean bFlagTimeout;

	volatile String mstrErrorMessage;

	POP3Client mClient;

	public SQZMonitorPOP3(ServerStatusMonitorService parent,
			String strServerId) {
		super(parent, strServerId);
	}

	@Override
	protected int doCheck() {
		int iReturn = SQZCommon.SERVER_STATUS_DOWN;
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		lStartCheckTick = System.currentTimeMillis();

		// The flags are reset on each call; otherwise the poll loop below would exit at once if an
		// earlier call left one of them set.
		bFlagConnected = false;
		bFlagHaveError = false;
		bFlagTimeout = false;
		mstrErrorMessage = "";

		lMaxTimeoutMS = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get(
				"KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
		// The poll interval is half the timeout below 500 ms and 500 ms otherwise. A 300 ms
		// timeout polls every 150 ms, and a 1 ms timeout halves to 0, which is raised to 1.
		if (lMaxTimeoutMS < 500L) {
			lSleepTime = lMaxTimeoutMS / 2;
			if (lSleepTime == 0L) {
				lSleepTime = 1L;
			}
		} else {
			lSleepTime = 500L;
		}
		mClient = new POP3Client();
		// The same limit bounds the socket connect, so an unreachable host also fails inside the
		// worker after about that time.
		mClient.setConnectTimeout((int) lMaxTimeoutMS);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mClient.connect(
							mSQZOptionsServer.mOptionsNetwork.get(
									"KEY_OPTION_SERVER_NETWORK_IP", ""),
							Integer.valueOf(mSQZOptionsServer.mOptionsNetwork
									.get("KEY_OPTION_SERVER_NETWORK_PORT",
											"110")));
					// If the poller has already declared a timeout, disconnect here instead of
					// logging in.
					if (bFlagTimeout) {
						mClient.disconnect();
						return;
					}
					// A server that refuses the connection greets with -ERR.
					if (!mClient.getReplyString().startsWith("+OK")) {
						throw new Exception(mClient.getReplyString().trim());
					}
					// Login is tried only when the option is exactly ENABLED; otherwise a +OK
					// greeting alone counts as up.
					if (mSQZOptionsServer.mOptionsNetwork.get(
							"KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED")
							.equals("ENABLED")) {
						if (!mClient.login(
								mSQZOptionsServer.mOptionsNetwork.get(
										"KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME",
										""),
								mSQZOptionsServer.mOptionsNetwork.get(
										"KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD",
										""))) {
							throw new Exception(mClient.getReplyString().trim());
						}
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
			// Disconnect runs in every outcome, and its exceptions are ignored.
			mClient.disconnect();
		} catch (Exception e) {

		}
		// An error takes precedence over a timeout; only a connection with neither reaches
		// doCheckWarning, which picks OK or WARNING.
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
