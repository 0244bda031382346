/*
 * Checks an SMTP server by connecting, requiring a positive greeting and, if enabled, sending EHLO
 * and AUTH LOGIN on a background thread. Meanwhile doCheck polls shared volatile flags from the
 * calling thread. The worker sets bFlagConnected, or bFlagHaveError with the reply or exception
 * text. The poller sets bFlagTimeout past the configured limit, and the worker checks that flag
 * between protocol steps to quit early. Afterwards the client is disconnected and the flags map to
 * DOWN, OK or WARNING.
 */
package com.torratec.serverstatusmonitorfree;

import org.apache.commons.net.smtp.AuthenticatingSMTPClient;
import org.apache.commons.net.smtp.SMTPReply;

public class SQZMonitorSMTP extends SQZMonitorBase {

	long lSleepTime;

	long lStartCheckTick;
	long lCurrentTick;

	long lMaxTimeoutMS;

	long lMaxWarningTimeoutMS;

	volatile boolean bFlagConnected;

	volatile boolean bFlagHaveError;

	volatile boolean bFlagTimeout;

	volatile String mstrErrorMessage;

	AuthenticatingSMTPClient mClient;

	public SQZMonitorSMTP(ServerStatusMonitorService parent, String strServerId) {
		super(parent, strServerId);
	}

	@Override
	protected int doCheck() {
		int iReturn = SQZCommon.SERVER_STATUS_DOWN;
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		lStartCheckTick = System.currentTimeMillis();

		// The flags are reset on each call so that an earlier result cannot end this poll loop at
		// once.
		bFlagConnected = false;
		bFlagHaveError = false;
		bFlagTimeout = false;
		mstrErrorMessage = "";

		lMaxTimeoutMS = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get(
				"KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
		// The poll interval is half the timeout below 500 ms and 500 ms otherwise: 300 ms polls
		// every 150 ms, and 1 ms halves to 0, which becomes 1.
		if (lMaxTimeoutMS < 500L) {
			lSleepTime = lMaxTimeoutMS / 2;
			if (lSleepTime == 0L) {
				lSleepTime = 1L;
			}
		} else {
			lSleepTime = 500L;
		}
		try {
			mClient = new AuthenticatingSMTPClient();
		} catch (Exception e) {
		}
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
							Integer.valueOf(
									mSQZOptionsServer.mOptionsNetwork.get(
											"KEY_OPTION_SERVER_NETWORK_PORT",
											"25")));
					// The timeout is tested right after connecting, so a worker that outlived the
					// poller disconnects before reading the greeting.
					if (bFlagTimeout) {
						mClient.disconnect();
						return;
					}
					// A server that refuses the connection answers with a negative reply.
					if (!SMTPReply.isPositiveCompletion(mClient.getReplyCode())) {
						throw new Exception(mClient.getReplyString().trim());
					}
					// Authentication runs only when the option is exactly ENABLED; otherwise a
					// positive greeting alone counts as up.
					if (mSQZOptionsServer.mOptionsNetwork.get(
							"KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED")
							.equals("ENABLED")) {
						// EHLO is sent with the configured username as its argument before AUTH.
						// The timeout is then tested again, so a late worker stops without
						// authenticating.
						mClient.ehlo(mSQZOptionsServer.mOptionsNetwork.get(
								"KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", ""));
						if (bFlagTimeout) {
							mClient.disconnect();
							return;
						}
						// A false result from AUTH LOGIN throws the server's reply text, which
						// becomes mstrErrorMessage.
						if (!mClient.auth(
								AuthenticatingSMTPClient.AUTH_METHOD.LOGIN,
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
			mClient.disconnect();
		} catch (Exception e) {

		}
		// An error takes precedence over a timeout; only a clean connection reaches doCheckWarning
		// for OK versus WARNING.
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
