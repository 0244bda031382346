/*
 * Checks reachability by running the system ping binary once with a whole-second deadline derived
 * from the down timeout, then collecting its full output. The round-trip time is parsed from the
 * "time=…ms" field and compared with the down threshold and, when enabled, the warning threshold,
 * giving DOWN, WARNING or OK. A failure to run ping, no reply, a missing time field or an
 * unparsable time all give DOWN. The parsed time is stored in mlConnectTimeSpent.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SQZMonitorPING extends SQZMonitorBase {
	
	public SQZMonitorPING(ServerStatusMonitorService serviceMonitor, String serverId) {
		super(serviceMonitor, serverId);
	}
	
	@Override
	protected int doCheck() {
		String strPingResult;
		int iIndexStart, iIndexEnd, iResponseTime;
		
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		
		long lOptionTimeOutDown = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
		long lOptionTimeOutWarning = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING", "2000"));
		
		// ping's -w deadline is in whole seconds
		long lActualTimeOut;
		// The deadline rounds down to whole seconds and adds one: 1000 or less gives 1, 1500 gives
		// 2, and 3000 gives 4.
		if (lOptionTimeOutDown <= 1000)
			lActualTimeOut = 1;
		else
			lActualTimeOut = lOptionTimeOutDown / 1000 + 1;
		
		try {
			Process process = null;
			// The host is appended to the command string, and exec(String) splits it on whitespace
			// into arguments.
			process = Runtime.getRuntime().exec(String.format("/system/bin/ping -c 1 -w %d ", lActualTimeOut) + mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			int iReadCount = 0;
			char[] buffer = new char[4096];
			StringBuffer output = new StringBuffer();
			// Reading continues until read returns -1 at end of stream, which happens once ping
			// has exited and closed its output.
			while ((iReadCount = reader.read(buffer)) > 0) {
				output.append(buffer, 0, iReadCount);
			}
			reader.close();
			process.destroy();
			strPingResult = output.toString();
		} catch (Exception e) {
			doLogE(doGetString(R.string.common_operation_ping_error));
			doLogE(e.toString());
			
			return SQZCommon.SERVER_STATUS_DOWN;
		}
			
		doLogD(doGetString(R.string.common_operation_ping_result));
		doLogD(strPingResult);
		
		// Any of these texts sends the output to time parsing; output with "100% packet loss" has
		// no "time=" field and so reaches DOWN below.
		if (strPingResult.contains("1 received" ) || strPingResult.contains("0% packet loss") || strPingResult.contains("100% packet loss")) {
			
			iIndexStart = strPingResult.indexOf("time=");
			if (iIndexStart == -1) {
				doLogI(doGetString(R.string.common_operation_ping_response_format_error));
			} else {
				// For "time=12.3 ms" this takes "12.3 ", which Float.valueOf accepts despite the
				// trailing space, and it rounds to 12.
				iIndexStart += "time=".length();
				iIndexEnd = strPingResult.indexOf("ms", iIndexStart);
				if (iIndexEnd == -1) {
					doLogI(doGetString(R.string.common_operation_ping_response_format_error));
				} else {
					try {
						iResponseTime = Math.round(Float.valueOf(strPingResult.substring(iIndexStart, iIndexEnd)).floatValue());
					} catch (Exception e) {
						doLogI(doGetString(R.string.common_operation_ping_response_format_error));
						return SQZCommon.SERVER_STATUS_DOWN;
					}
					doLogI(doGetString(R.string.common_operation_ping_response_time) + " " + String.valueOf(iResponseTime) + " ms");
					
					mlConnectTimeSpent = iResponseTime;
					
					// The comparison is strict: with a down threshold of 3000, a 3000 ms reply is
					// not DOWN.
					if (iResponseTime > lOptionTimeOutDown) {
						doLogE(doGetString(R.string.common_operation_ping_response_down) + " " + String.valueOf(lOptionTimeOutDown) + " ms");
						return SQZCommon.SERVER_STATUS_DOWN;
					} else if ((mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "DISABLED").equals("ENABLED")) && (iResponseTime > lOptionTimeOutWarning)) {
						doLogW(doGetString(R.string.common_operation_ping_response_warning) + " " + String.valueOf(lOptionTimeOutWarning) + " ms");
						return SQZCommon.SERVER_STATUS_WARNING;
					} else {
						return SQZCommon.SERVER_STATUS_OK;
					}
				}
			}
		} else {
			doLogE(doGetString(R.string.common_operation_ping_server_no_response));
		}
		
		// Reached when there is no reply or when the time field or its "ms" suffix is missing.
		return SQZCommon.SERVER_STATUS_DOWN;
	}
	
}
