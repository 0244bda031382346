/*
 * Checks a web server by opening an HTTP or HTTPS connection to the configured address, optionally
 * requiring a 2xx status code, reading the whole body, and optionally testing whether the body
 * contains a configured text. All settings are read from the mSQZOptionsServer option maps at the
 * start of each doCheck call. An unparsable URL gives UNKNOWN, and any connect, status, read or
 * content failure gives DOWN. Otherwise the elapsed time is stored in mlConnectTimeSpent, and
 * doCheckWarning then decides between OK and WARNING.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class SQZMonitorHTTP extends SQZMonitorBase {
	
	long lMaxWarningTimeoutMS;
	boolean bFlagConnected;
	boolean bFlagHaveError;
	boolean bFlagTimeout;
	long lCurrentTick;
	long lStartCheckTick;
	long lSleepTime;
	long lMaxTimeoutMS;

	String mstrErrorMessage;
	
	String strResponseData;
	
	public SQZMonitorHTTP(ServerStatusMonitorService serviceMonitor, String serverId) {
		super(serviceMonitor, serverId);
	}
	
	@Override
	protected int doCheck() {
		HttpURLConnection httpConn = null;
		HttpsURLConnection httpsConn = null;
		int iResponseCode;
		int iCheckType;
		
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		
		lStartCheckTick = System.currentTimeMillis();
		
		bFlagConnected = false;
		bFlagHaveError = false;
		bFlagTimeout = false;
		
		mstrErrorMessage = "";
		
		// The timeout in ms (default 3000) is used as both the connect and the read timeout; a
		// non-numeric option makes Integer.valueOf throw NumberFormatException out of this method.
		lMaxTimeoutMS = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
		
		String strURL = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", "");
		String strURLPrefixCheck = SQZCommonApis.cloneFrom(strURL);
		String strURLCheck = SQZCommonApis.cloneFrom(strURL);
		URL url = null;
		
		strURLPrefixCheck = strURLPrefixCheck.toLowerCase();
		if (strURLPrefixCheck.startsWith("http://"))
			iCheckType = 0;
		else if (strURLPrefixCheck.startsWith("https://"))
			iCheckType = 1;
		else {
			iCheckType = 0;
			strURLCheck = "http://" + strURLCheck;
		}
		
		try {
			// A malformed URL returns UNKNOWN rather than DOWN, because no connection was
			// attempted.
			url = new URL(strURLCheck);
		} catch (Exception e2) {
			return SQZCommon.SERVER_STATUS_UNKNOWN;
		}
		
		try {
			if (iCheckType == 0) {
				httpConn = (HttpURLConnection) url.openConnection();
				httpConn.setConnectTimeout(new Long(lMaxTimeoutMS).intValue());
				httpConn.setReadTimeout(new Long(lMaxTimeoutMS).intValue());
				httpConn.connect();
			} else {
				httpsConn = (HttpsURLConnection) url.openConnection();
				httpsConn.setConnectTimeout(new Long(lMaxTimeoutMS).intValue());
				httpsConn.setReadTimeout(new Long(lMaxTimeoutMS).intValue());
				httpsConn.connect();
			}
			
			// The status is checked only when this option is "1"; for example 200 or 204 pass,
			// while 301 or 404 give DOWN.
			String strValue = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE", "0");
			if (strValue.equals("1")) {
				if (iCheckType == 0) {
					iResponseCode = httpConn.getResponseCode();
				} else {
					iResponseCode = httpsConn.getResponseCode();
				}
				doLogD(doGetString(R.string.common_response_code) + String.valueOf(iResponseCode));
				
				if ((iResponseCode < 200) || (iResponseCode >= 300)) {
					try {
						if (iCheckType == 0)
							httpConn.disconnect();
						else
							httpsConn.disconnect();
					} catch (Exception e3) {
						
					}
					return SQZCommon.SERVER_STATUS_DOWN;
				}
			}
		} catch (Exception e2) {
			// Any exception while connecting or reading the status code, including a connect
			// timeout, is logged and reported as DOWN.
			mstrErrorMessage = e2.toString();
			doLogE(doGetString(R.string.common_operation_error_connect_to_server) + mstrErrorMessage );
			
			return SQZCommon.SERVER_STATUS_DOWN;
		}
		
		BufferedReader in;
		try {
			if (iCheckType == 0) {
				in = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "utf-8"));
			} else {
				in = new BufferedReader(new InputStreamReader(httpsConn.getInputStream(), "utf-8"));
			}
			String strTemp;
			
			// readLine drops line terminators, so the lines are joined with no separator: a body
			// "a\nb" becomes "ab", which affects content matches that span lines.
			strResponseData = "";
			while ((strTemp = in.readLine()) != null)
				strResponseData += strTemp;
		} catch (Exception e2) {
			mstrErrorMessage = e2.toString();
			doLogE(doGetString(R.string.common_operation_error_receive_data) + mstrErrorMessage);
			if (iCheckType == 0)
				httpConn.disconnect();
			else
				httpsConn.disconnect();
			
			return SQZCommon.SERVER_STATUS_DOWN;
		}
		
		lCurrentTick = System.currentTimeMillis();
		// The measured time covers the connect and the full body read, not just the connect.
		mlConnectTimeSpent = lCurrentTick - lStartCheckTick;
		
		try {
			// Errors on close are ignored because the response has already been read.
			in.close();
			
			if (iCheckType == 0) {
				httpConn.disconnect();
			} else {
				httpsConn.disconnect();
			}
		} catch (Exception e2) {
			
		}
		
		doLogI(String.format(doGetString(R.string.common_operation_connected_server_in_ms), mlConnectTimeSpent));
		
		doLogD(doGetString(R.string.common_operation_received));
		doLogD(strResponseData);
		
		String strValue = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA", "0");
		// "1" requires the text and "2" forbids it; other non-zero values, or an empty text, skip
		// the content test.
		if (!strValue.equals("0")) {
			String strCheckResponseData = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA_CONTENTS", "");
			
			if (strCheckResponseData.length() > 0) {
				if (strValue.equals("1")) {
					if (strResponseData.indexOf(strCheckResponseData) < 0) {
						doLogE(doGetString(R.string.common_check_response_data_not_contains) + strCheckResponseData);
						return SQZCommon.SERVER_STATUS_DOWN;
					}
				} else if (strValue.equals("2")) {
					if (strResponseData.indexOf(strCheckResponseData) >= 0) {
						doLogE(doGetString(R.string.common_check_response_data_contains) + strCheckResponseData);
						return SQZCommon.SERVER_STATUS_DOWN;
					}
				}
			}
		}
		
		// Reached only when every enabled check has passed.
		if (doCheckWarning()) {
			return SQZCommon.SERVER_STATUS_OK;
		} else {
			return SQZCommon.SERVER_STATUS_WARNING;
		}
	}

}
