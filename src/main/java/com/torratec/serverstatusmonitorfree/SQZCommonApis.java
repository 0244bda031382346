package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.AuthenticationFailedException;

class SQZCommonApis
{	
	public static boolean checkLicenseKey(String old_strLicense)
	{
		boolean bValid = false;

		if (old_strLicense == null)
		{
			return bValid;
		}

		if (old_strLicense.length() != 16)
		{
			return bValid;
		}

		String strLicense = old_strLicense.toLowerCase();
		
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("SHA-1"); //SHA-1
		}
		catch (NoSuchAlgorithmException e)
		{
			return bValid;
		}
		
		String strUsername = "TorraTec";
		
		// a key is valid if it is the prefix of the hash of one of the first 200 generated seeds
		for (int j=0;j<200;j++)
		{
			String strPlainPassword = strUsername+String.format("%08d", j);
			
			byte[] cipherBytes = digest.digest(strPlainPassword.getBytes());

			String strHexString = bytesToHexStr(cipherBytes);
		
			if (strHexString.indexOf(strLicense)==0)
			{
				bValid = true;
				break;
			}
		}
		
		return bValid;
	}

	@SuppressWarnings("unchecked")
	public static <T> T cloneFrom(T src) throws RuntimeException
	{
		T dist = null;
		ByteArrayOutputStream memoryBuffer = new ByteArrayOutputStream();
		ObjectOutputStream out = null;
		ObjectInputStream in = null;

		try
		{
			out = new ObjectOutputStream(memoryBuffer);
			out.writeObject(src);
			out.flush();

			in = new ObjectInputStream(new ByteArrayInputStream(memoryBuffer.toByteArray()));
			dist = (T) in.readObject();
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}

			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}

		}

		return dist;
	}
	
	public static String getWifiIPAddress(Context context)
	{
		String strResult = "";
		
        try
        {
        	WifiManager wifiManager = (WifiManager) context .getSystemService(Context.WIFI_SERVICE);
        	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        	
        	int iIpAddress = wifiInfo.getIpAddress();
        	
    		if (iIpAddress==0)
    		{
    			strResult="";
    		}
    		else
    		{
    			strResult=new StringBuilder().append(iIpAddress & 0xFF ).append(".").append(iIpAddress >> 8 & 0xFF).append(".").append(iIpAddress >> 16 & 0xFF).append(".").append(iIpAddress >> 24 & 0xFF ).toString();
    		}	
        }
        catch (Exception e)
        {        	
        }
        
		return strResult;
	}

	
	/**
	* Get the first non-loopback IPv4 address of any interface
	* @return  address or empty string
	*/
	public static String getIpAddress()
	{
    	try
        {
	          for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
	          {
	              NetworkInterface intf = en.nextElement();
	              for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
	              {
	                  InetAddress inetAddress = enumIpAddr.nextElement();
	                  if (!inetAddress.isLoopbackAddress())
	                  {            	  
		                  if (inetAddress instanceof Inet4Address)
		                  {
		                	   return inetAddress.getHostAddress().toString(); 
		                  }
	                  }
	              }
	          }
        }
        catch (Exception e)
        {
             e.printStackTrace();
        }
		return "";
	}
	
	//convert bytes to hex string
	public static String bytesToHexStr(byte[] bArray) 
	{
		String strHexString = "0123456789abcdef"; 
		StringBuffer strBuffer = new StringBuffer(bArray.length * 2);

		for (int i = 0; i < bArray.length; i++)
		{
            strBuffer.append(strHexString.charAt((bArray[i] >>> 4) & 0x0f)); 
            strBuffer.append(strHexString.charAt(bArray[i] & 0x0f)); 
        } 
		
        return strBuffer.toString(); 
	}

	//convert hex string to bytes

	public static byte[] hexStrToBytes(String strHexString)
	{
		byte[] bResult = new byte[strHexString.length()/2];

		for (int i=0, j=bResult.length; i<j ; i++)
		{
			bResult[i] = (byte)Integer.parseInt(strHexString.substring(i*2, i*2+2),16);
		}

		return bResult;
	}
	
	public static String objectToString(Object obj)
	{
		String strResult = null;
		try
		{
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ObjectOutputStream oos = new ObjectOutputStream( baos );
		    oos.writeObject( obj );
		    oos.close();
	        strResult = SQZCommonApis.bytesToHexStr(baos.toByteArray());
		}
		catch (Exception e)
		{
		}
		
		return strResult;
	}
	
	public static Object stringToObject(String strData)
	{
		Object result = null;
		try
		{
			byte[] bData = SQZCommonApis.hexStrToBytes(strData);
	        ByteArrayInputStream bais = new ByteArrayInputStream(bData);
	        ObjectInputStream ois;
			ois = new ObjectInputStream( bais );
			result = ois.readObject();
			ois.close();
		}
		catch (Exception e)
		{
			result = null;
		}
		
		return result;
	}
	
	public static String sendSMS(String strSendSMSTo, String strSMSContents)
	{
		String strSendSMStoTemp;
		SmsManager smsManager = SmsManager.getDefault();
		String strResult = "";
		int iIndex = 0;
		
		try
		{
			do
			{
				iIndex = strSendSMSTo.indexOf(",");
				if (iIndex==-1)
				{
					strSendSMStoTemp=strSendSMSTo;
				}
				else
				{
					strSendSMStoTemp=strSendSMSTo.substring(0,iIndex);
					if (strSendSMStoTemp.length()==0)
					{
						if (iIndex==strSendSMSTo.length()-1)
						{
							//",", no receiver, ignore
							return strResult;
						}
						strSendSMSTo=strSendSMSTo.substring(iIndex+1);
						continue;
					}
					else
					{
						//number followed by a trailing ",": the last receiver
						if (iIndex==strSendSMSTo.length()-1)
						{
							iIndex=-1;
						}
						else
						{
							strSendSMSTo=strSendSMSTo.substring(iIndex+1);
						}
					}
				}
			
				if (strSMSContents.length()>70)
				{
					List<String> liststrMessages = smsManager.divideMessage(strSMSContents);
					for (String strSMSOneSegment : liststrMessages)
					{
						smsManager.sendTextMessage(strSendSMStoTemp, null, strSMSOneSegment, null, null);
					}
				}
				else
				{
					smsManager.sendTextMessage(strSendSMStoTemp, null, strSMSContents, null, null);
				}
				
				if (iIndex==-1)
				{
					break;
				}			
			} while(true);
		}
		catch (Exception e)
		{
			strResult = e.toString();
		}
		
		return strResult;
	}

	static String getServerTypeString(Context context, SQZOptionsServer sqzOptionsServer)
	{
		String[] strArrayTypes = context.getResources().getStringArray(R.array.common_server_types);
		int iMaxServerType = Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX);

		String strResult;

		String strServerType = sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "");

		int iServerType = 0;

		try
		{
			iServerType = Integer.valueOf(strServerType);			
		}
		catch (Exception e)
		{
			iServerType = 0;
		}
		
		if (iServerType <= iMaxServerType)
		{
			strResult = strArrayTypes[iServerType];
		
			if (sqzOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_USE_SSL", "DISABLED").equals("ENABLED"))
			{
				strResult += "(SSL)";
			}
		}
		else
		{
			// service types start at 100 and follow the basic types in the array
			iServerType = iServerType - 100;
			
			strResult = strArrayTypes[iMaxServerType + 1 + iServerType];
		}
	
		return strResult;
	}

	static String getServerSensorUnitString(Context context, SQZOptionsServer sqzOptionsServer)
	{
		String[] strArrayValue = context.getResources().getStringArray(R.array.common_sensor_unit);

		int iStartValue = Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_SENSOR_START);

		String strResult;

		String strServerType = sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "");

		int iServerType;
		
		try
		{
			iServerType = Integer.valueOf(strServerType);			
		}
		catch (Exception e)
		{
			iServerType = iStartValue;
		}
		
		if (iServerType < iStartValue)
		{
			strResult = context.getString(R.string.common_unit_ms);
		}
		else if (iServerType == iStartValue)
		{
			strResult = "";
		}
		else
		{
			strResult = strArrayValue[iServerType - iStartValue - 1];
		}

		return strResult;
	}

	public static String formatDateTime(long lDateTime, String strFormat)
	{
		String strResult = "";
		SimpleDateFormat sdf;
		
		if (strFormat.equals("1"))
		{
			// DD/MM/YYYY 24
			sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			strResult = sdf.format(Long.valueOf(lDateTime));
		}
		else if (strFormat.equals("0"))
		{
			// MM/DD/YYYY 24
			sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			strResult = sdf.format(Long.valueOf(lDateTime));
		}
		else if (strFormat.equals("2"))
		{
			// YYYY/MM/DD 24
			sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			strResult = sdf.format(Long.valueOf(lDateTime));
		}
		else if (strFormat.equals("3"))
		{
			sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			strResult = sdf.format(Long.valueOf(lDateTime));
		}
		else
		{
			sdf = new SimpleDateFormat("MMddyyyyHHmmss");
			strResult = sdf.format(Long.valueOf(lDateTime));
		}

		return strResult;
	}	
	
	
	static String getLogLevelString(Context context, String strLogLevel)
	{
		String strResult = "";
		
		if (strLogLevel.equals("0"))
		{
			//0 --> No Logs
			strResult = context.getString(R.string.common_log_level_no_log);
		}
		else if (strLogLevel.equals("1"))
		{
			//1 --> Status Changed
			strResult = context.getString(R.string.common_log_level_status_changed);
		}
		else if (strLogLevel.equals("2"))
		{
			//2 --> Error
			strResult = context.getString(R.string.common_log_level_error);
		}
		else if (strLogLevel.equals("3"))
		{
			//3 -->Warning
			strResult = context.getString(R.string.common_log_level_warning);
		}
		else if (strLogLevel.equals("4"))
		{
			//4 --> Information
			strResult = context.getString(R.string.common_log_level_information);
		}
		else if (strLogLevel.equals("5"))
		{
			//5 --> Debug
			strResult = context.getString(R.string.common_log_level_debug);
		}
		
		return strResult;
	}

	static String getServerStatusString(Context context, int iStatus)
	{
		switch (iStatus)
		{
			case SQZCommon.SERVER_STATUS_OK:
				return context.getString(R.string.common_server_status_up);
			case SQZCommon.SERVER_STATUS_WARNING:
				return context.getString(R.string.common_server_status_warning);
			case SQZCommon.SERVER_STATUS_DOWN:
				return context.getString(R.string.common_server_status_down);
			case SQZCommon.SERVER_STATUS_BELOW:
				return context.getString(R.string.common_sensor_status_below);
			case SQZCommon.SERVER_STATUS_ABOVE:
				return context.getString(R.string.common_sensor_status_above);
			case SQZCommon.SERVER_STATUS_UNKNOWN:
				return context.getString(R.string.common_server_status_unknown);
			default:
				return context.getString(R.string.common_ready);
		}
	}

	public static void setNotification(Context context, String strNotificationMessage,
										String strLastMessage,
										int iIcon, boolean bPlaySound, boolean bVibrate, int iFlags, int iId)
	{
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(context, ActivityMain.class);  

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		Notification notification = new Notification(iIcon, strNotificationMessage, System.currentTimeMillis());

		if (bPlaySound)
		{
			notification.defaults |= Notification.DEFAULT_SOUND;//播放默认声音
			notification.audioStreamType = AudioManager.STREAM_SYSTEM;
		}
		
		if(bVibrate)
		{
			notification.defaults |= Notification.DEFAULT_VIBRATE;//使用默认的震动
			notification.vibrate = new long[] {1000, 1000, 1000, 1000, 1000};//震动模式
		}

		notification.flags = iFlags | Notification.FLAG_AUTO_CANCEL;
		
		notification.setLatestEventInfo(context, strNotificationMessage,
										strLastMessage,
										pendingIntent);

		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);  
		notificationManager.notify(iId, notification);		
	}

	/**
	 * init the log database
	 * @return true, successful; otherwise, false
	 */
	public static boolean initLogFile(Context context, String strLogFile)
	{
		boolean bResult = false;
		
		SQZDatabaseLogs sqzDatabaseLogs = new SQZDatabaseLogs(context, strLogFile);
		
		if (!sqzDatabaseLogs.openDatabase())
		{
			sqzDatabaseLogs.closeDatabase();
			return bResult;
		}
		else
		{
			if (!sqzDatabaseLogs.initDatabase())
			{
				sqzDatabaseLogs.closeDatabase();
				return bResult;
			}
			else
			{
				bResult = true;
				sqzDatabaseLogs.closeDatabase();
				return bResult;
			}
		}
	}

	static void doSendTestEmail(Context context, SQZConfig sqzConfig, String strSendTo, String strSubject)
	{
		Intent intent = new Intent();

		SQZMailAccountOptions mailAccountOptions = new SQZMailAccountOptions();
		mailAccountOptions.mstrHostName = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "");
		mailAccountOptions.miPort = Integer.valueOf(sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "25"));

		if (sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED").equals("ENABLED"))
		{
			mailAccountOptions.mbUseSSL = true;
		}
		else
		{
			mailAccountOptions.mbUseSSL = false;
		}

		mailAccountOptions.mstrSendFrom = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "");
		mailAccountOptions.mstrLoginID = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "");
		mailAccountOptions.mstrLoginPassword = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", "");

		SQZMailSendOptions sendoptions = new SQZMailSendOptions();
		sendoptions.mstrSendTo = strSendTo;
		sendoptions.mstrSubject = strSubject;

		intent.setClass(context, ActivitySendTestEmail.class);
		intent.putExtra("KEY_ACTIVITY_DATA", mailAccountOptions);
		intent.putExtra("KEY_ACTIVITY_DATA2", sendoptions);
		context.startActivity(intent);
	}

	/**
	 * @param parent monitor service
	 * @param strServerId if the server id is not 0 and not in the monitor HashMap, sending is aborted
	 * @return true - successful; false - fail
	 */
	public static boolean sendEmail( ServerStatusMonitorService	parent,
									String strServerId,
									String strMailTo,
									String strMailSubject,
									String strMailContents, 
									ArrayList<String> arrayListAttachments)
	{
		SQZConfig sqzConfig = parent.mSQZConfig;

		ConcurrentHashMap<String, SQZMonitorBase> hashMapMonitor = parent.mSQZAppGlobalVars.getMonitor();

		if (!strServerId.equals("0"))
		{
			SQZMonitorBase sqzMonitorBase = hashMapMonitor.get(strServerId);
			if (sqzMonitorBase == null)
			{
				return false;
			}
			sqzMonitorBase.mstrCurrentOperation=parent.getString(R.string.common_operation_sending_email_notification);
		}

		SQZMailAccountOptions mailAccountOptions = new SQZMailAccountOptions();
		SQZMailSendOptions sendoptions = new SQZMailSendOptions();
		String strOperation;

		SQZMail mail;
		boolean bResult = false;

		mailAccountOptions.mstrHostName = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "");
		mailAccountOptions.miPort = Integer.valueOf(sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "25"));

		if (sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED").equals("ENABLED"))
		{
			mailAccountOptions.mbUseSSL = true;
		}
		else
		{
			mailAccountOptions.mbUseSSL = false;
		}

		mailAccountOptions.mstrSendFrom = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "");
		mailAccountOptions.mstrLoginID = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "");
		mailAccountOptions.mstrLoginPassword = sqzConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", "");

		sendoptions.mstrSendTo = strMailTo;
		sendoptions.mstrSubject = strMailSubject;
		sendoptions.mstrContents = strMailContents;
		sendoptions.marrayListAttachments = arrayListAttachments;

		strOperation = parent.getString(R.string.common_email_connecting_to_mail_server);
		{
			parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);

			if (strServerId.equals("0") || (parent.mSQZMonitorEngine.mHashMapMonitor.containsKey(strServerId)))
			{
				mail = new SQZMail(parent, mailAccountOptions);

				try
				{
					mail.startSend(sendoptions);
				}
				catch (Exception e_SendMail)
				{
					strOperation = parent.getString(R.string.error_email_parameters);
					parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);
					bResult = false;
					return bResult;
				}

				try
				{
					mail.connectServer();
				}
				catch (AuthenticationFailedException e)
				{
					strOperation = parent.getString(R.string.error_email_user_password);
					parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);
					bResult = false;
					return bResult;
				}
				catch (Exception e_SendMail)
				{
					strOperation = parent.getString(R.string.error_email_connect_to_server);
					parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);
					bResult = false;
					return bResult;
				}
										
				//the server was removed from monitoring meanwhile, stop here
				if (!strServerId.equals("0") && (!parent.mSQZMonitorEngine.mHashMapMonitor.containsKey(strServerId)))
				{
					try
					{
						mail.closeConnection();
					} catch (Exception e){;}

					bResult = true;
					return bResult;
				}
												
				strOperation = parent.getString(R.string.common_email_sending_mail);
				parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);

				try
				{
					mail.sendData();
				}
				catch (Exception e_SendMail)
				{
					strOperation = parent.getString(R.string.error_email_send_data);
					parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation + " "+e_SendMail.toString());
					try
					{
						mail.closeConnection();
					} catch (Exception e){;}
					bResult = false;
					return bResult;
				}

				strOperation = parent.getString(R.string.common_email_disconnecting);
				parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);

				try
				{
					mail.closeConnection();
				} catch (Exception e){;}
				strOperation = parent.getString(R.string.common_done);
				parent.mSQZDatabaseLogs.doLog(strServerId, SQZCommon.LOG_LEVEL_INFORMATION, strOperation);
				bResult = true;
				return bResult;
			}
			else
			{
				// the server is no longer monitored
				bResult = false;
				return bResult;
			}
		}
	}
	
	/*
	 * replaces the placeholders $server_name, $server_status and $check_value in the URL,
	 * e.g. name=$server_name&status=$server_status&report=$check_value
	 * the server name and the check value are URL encoded
	 */
	public static String buildHTTPRequest(String strURL, String strServerName, String strStatus, String strCheckResult)
	{
		String strMyEncodedName = "EncodeServerNameError";
		
		try
		{
			strMyEncodedName=URLEncoder.encode(strServerName, "UTF-8");
		}
		catch (Exception e)
		{
		}
		
 
		String strTarget = strURL.replace("$server_name", strMyEncodedName);
		strTarget = strTarget.replace("$server_status", strStatus);
		 
		try
		{
			strCheckResult=URLEncoder.encode(strCheckResult, "UTF-8");
		}
		catch (Exception e)
		{
		}
		
		strTarget = strTarget.replace("$check_value", strCheckResult);
		
		return strTarget;
	}

	public static String sendHTTPRequest(String strURL, int iTimeOut)
	{
		
		URL url;
		
		try
		{
			url = new URL(strURL);
		}
		catch (Exception e)
		{
			return e.toString();
		}
		
		HttpURLConnection httpCon = null;

		try
		{
			httpCon = (HttpURLConnection)url.openConnection();
			
			httpCon.setConnectTimeout(iTimeOut);
			httpCon.setReadTimeout(iTimeOut);
			httpCon.connect();
		}
		catch (Exception e)
		{
			return e.toString();
		}

		BufferedReader br;
		int iReturnCode;

		//receive the contents
		try
		{
			br = new BufferedReader(new InputStreamReader(httpCon.getInputStream(), "utf-8"));

			String strTemp; 
			String strResponseData = "";
			while ((strTemp = br.readLine()) != null)  
			{ 
				strResponseData = strResponseData + strTemp;	
			}
			br.close();

			//check the response return code
			iReturnCode = httpCon.getResponseCode();
			 
			if (iReturnCode < 200 || iReturnCode >=300)
			{
				//return error code
				String strResult="ERROR: HTTP response code is "+String.format("%d", iReturnCode)+", not 2XX";
				httpCon.disconnect();
				return strResult;
			}
		}
		catch(Exception e)
		{
			try{httpCon.disconnect();} catch(Exception e_disconnect){;}
			return e.toString();
		}

		try
		{		
			httpCon.disconnect();
		}
		catch(Exception e)
		{;}

		return "";
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			// any connected network is enough
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null)
			{
				for (int i = 0; i < info.length; i++)
				{
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String loadFromAssets(Context context, String fileName)  
	{
		ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
		byte[] buf=new byte[2048];  
		int len;  
		try
		{
			InputStream is=context.getResources().getAssets().open(fileName);  
		
			while((len=is.read(buf))!=-1)
			{  
				outputStream.write(buf,0,len);  
			}  
			outputStream.close();  
			is.close();  
		}  
		catch(IOException e)
		{  
			return "";
		}  
		
		return outputStream.toString();  
	}  

	public static void displayReleaseNotes(Context context, EditText editTextReleaseNotes)
	{
		EditText textView = new EditText(context);  

		String strReleaseNotes = loadFromAssets(context, "releasenotes.txt");
	
		textView.setSingleLine(false);
		textView.setText(strReleaseNotes);
		textView.setCursorVisible(false);
		textView.setFocusable(false);
		textView.setFocusableInTouchMode(false);
		 
		new AlertDialog.Builder(context)  
		.setTitle("What's new in version "+context.getString(R.string.app_version))
		.setIcon(android.R.drawable.ic_dialog_info)   
		.setView(textView) 
		.setPositiveButton(context.getString(R.string.common_ok), null)
		.show();  
	}
	
	public static boolean isIPAddress(String ipaddr)
	{  
	    boolean flag=false;	    
	    
	    try
	    {  
		    String ip="\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";  
		    Pattern pattern=Pattern.compile(ip);  
		    Matcher m=pattern.matcher(ipaddr);    
		    flag=m.matches();    
	    }
	    catch(Exception e)
	    {  
	    	flag=false;  
	    }
	    
	    return flag;
	}

	/**
	 * @return an empty string if no log found
	 */
	public static String getLastLogs(Context context, SQZDatabaseLogs sqzDatabaseLogs, SQZConfig sqzConfig, String strServerId, long lLines)
	{
		String strResult = "";

		ArrayList<SQZLogRecord> arrayLogs = new ArrayList<SQZLogRecord>();

		ArrayList<String> arrayServersIDs = new ArrayList<String>();
		if (strServerId.length() > 0)
		{
			arrayServersIDs.add(strServerId);
		}

		arrayLogs = sqzDatabaseLogs.getLogs(arrayServersIDs, 0, 0, SQZCommon.LOG_LEVEL_DEBUG,
				(long)0, lLines, true);

		Collections.reverse(arrayLogs);

		for (int i=0;i<arrayLogs.size();i++)
		{
			SQZLogRecord sqzLogRecord = arrayLogs.get(i);

			String strDateTime = "["+formatDateTime(sqzLogRecord.mlLogDateTime, sqzConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0"))+"] ";
			String strServerName;

			try
			{
				strServerName = "["+sqzConfig.mSQZConfigData.mHashMapOptionsServer.get(sqzLogRecord.mstrServerId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME","")+"] ";
			}
			catch (Exception e)
			{
				if (sqzLogRecord.mstrServerId.equals("0"))
				{
					strServerName = "["+context.getString(R.string.common_ui_app_logs)+"] ";
				}
				else
				{
					strServerName = "[?] ";
				}
			}

			String strLogLevel = "[" + SQZCommonApis.getLogLevelString(context, String.valueOf(sqzLogRecord.miLogLevel)) + "] ";
			strResult = strResult+strDateTime+strServerName+strLogLevel+sqzLogRecord.mstrLogMessage+"\n";
		}
		return strResult;
	}

	public static String getContactPhone(Context context, Cursor cursor)
	{
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		String phoneResult = "";

		if (phoneNum>0)
		{
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,null, null);

			if (phones.moveToFirst())
			{
					// the last mobile number of the contact wins
					for (; !phones.isAfterLast(); phones.moveToNext())
					{
						int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
						int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
						int phone_type = phones.getInt(typeindex);

						String phoneNumber = phones.getString(index);
						switch (phone_type)
						{
							case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
								phoneResult = phoneNumber;
								break;
							default:
									break;
						 }
					}
			}

			if (!phones.isClosed())
			{
				phones.close();
			}
		}

		return phoneResult;
	}

	/**
	 * Takes one picture with the camera that the camera options choose (side, flashlight, picture
	 * size) and saves the JPEG data to the file.
	 * @return true - saved; false - no such camera or the picture failed
	 */
	public static boolean takePicture(Context context, SQZConfig sqzConfig, final String strFileName)
	{
		final boolean[] bResult = { false };
		final CountDownLatch latch = new CountDownLatch(1);
		int iFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera camera = null;

		if (sqzConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_BACK").equals("KEY_VALUE_CAMERA_SIDE_FRONT"))
		{
			iFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}

		try
		{
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras() && camera == null; i++)
			{
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraInfo.facing == iFacing)
				{
					camera = Camera.open(i);
				}
			}

			if (camera == null)
			{
				return false;
			}

			Camera.Parameters parameters = camera.getParameters();

			// sizes from the largest to the smallest
			List<Camera.Size> listSizes = parameters.getSupportedPictureSizes();
			if (listSizes != null && listSizes.size() > 0)
			{
				Collections.sort(listSizes, new Comparator<Camera.Size>()
				{
					public int compare(Camera.Size size1, Camera.Size size2)
					{
						return size2.width * size2.height - size1.width * size1.height;
					}
				});
				String strSize = sqzConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "SMALL");
				int iIndex = listSizes.size() - 1;
				if (strSize.equals("LARGEST"))
				{
					iIndex = 0;
				}
				else if (strSize.equals("LARGE"))
				{
					iIndex = iIndex / 3;
				}
				else if (strSize.equals("MEDIEM"))
				{
					iIndex = iIndex * 2 / 3;
				}
				parameters.setPictureSize(listSizes.get(iIndex).width, listSizes.get(iIndex).height);
			}

			List<String> listFlashModes = parameters.getSupportedFlashModes();
			String strFlashMode = sqzConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT", "ENABLED").equals("ENABLED") ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
			if (listFlashModes != null && listFlashModes.contains(strFlashMode))
			{
				parameters.setFlashMode(strFlashMode);
			}

			camera.setParameters(parameters);
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			camera.takePicture(null, null, new Camera.PictureCallback()
			{
				public void onPictureTaken(byte[] data, Camera pictureCamera)
				{
					try
					{
						FileOutputStream fos = new FileOutputStream(strFileName);
						fos.write(data);
						fos.close();
						bResult[0] = true;
					}
					catch (Exception e)
					{
					}
					latch.countDown();
				}
			});
			latch.await(10, TimeUnit.SECONDS);
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (camera != null)
			{
				camera.release();
			}
		}

		return bResult[0];
	}
}
