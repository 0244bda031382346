package com.torratec.serverstatusmonitorfree;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Web management: listens on KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT on its own thread and,
 * to a request with the admin user name and password (HTTP basic authentication), answers one page
 * with each server's type, live status and current operation. The address where it listens, or
 * the error, is the web management message.
 */
public class WebManagementService extends Service implements Runnable
{
	SQZAppGlobalVars mSQZAppGlobalVars;
	SQZConfig mSQZConfig;
	ServerSocket mServerSocket = null;
	String mstrAuthorization;
	String mstrMessage;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		mSQZAppGlobalVars = (SQZAppGlobalVars)getApplication();
		mSQZConfig = mSQZAppGlobalVars.getConfig();

		// Each start takes the options as they are saved now: the login checked, and a new socket
		// when the port changed.
		String strLogin = mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME", "admin") + ":"
				+ mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD", "123456");
		mstrAuthorization = "Basic " + Base64.encodeToString(strLogin.getBytes(), Base64.NO_WRAP);

		try
		{
			int iPort = Integer.valueOf(mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT", "8080"));
			if (mServerSocket == null || mServerSocket.getLocalPort() != iPort)
			{
				if (mServerSocket != null)
				{
					mServerSocket.close();
				}
				mServerSocket = new ServerSocket(iPort);

				String strIPAddress = SQZCommonApis.getWifiIPAddress(this);
				if (strIPAddress.equals(""))
				{
					strIPAddress = SQZCommonApis.getIpAddress();
				}
				mstrMessage = getString(R.string.web_management_service_running) + "http://" + strIPAddress + ":" + iPort + "/";

				new Thread(this).start();
			}
		}
		catch (Exception e)
		{
			mServerSocket = null;
			mstrMessage = getString(R.string.web_management_service_error) + e.toString();
		}

		// ActivityMain clears the message before each start.
		mSQZAppGlobalVars.setWebManagmenetServiceMessage(mstrMessage);

		return START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		try
		{
			mServerSocket.close();
		}
		catch (Exception e)
		{
		}
		mServerSocket = null;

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
		ServerSocket serverSocket = mServerSocket;

		while (!serverSocket.isClosed())
		{
			try
			{
				Socket socket = serverSocket.accept();
				doRequest(socket);
				socket.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	void doRequest(Socket socket) throws Exception
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		boolean bAuthorized = false;
		String strLine = reader.readLine();

		while (strLine != null && strLine.length() > 0)
		{
			int iIndex = strLine.indexOf(':');
			if (iIndex > 0 && strLine.substring(0, iIndex).trim().equalsIgnoreCase("Authorization"))
			{
				bAuthorized = strLine.substring(iIndex + 1).trim().equals(mstrAuthorization);
			}
			strLine = reader.readLine();
		}

		String strResponse;
		if (bAuthorized)
		{
			strResponse = "HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=UTF-8\r\n\r\n" + getStatusPage();
		}
		else
		{
			strResponse = "HTTP/1.0 401 Unauthorized\r\nWWW-Authenticate: Basic realm=\"" + getString(R.string.app_name) + "\"\r\n\r\n";
		}

		OutputStream out = socket.getOutputStream();
		out.write(strResponse.getBytes("UTF-8"));
		out.flush();
	}

	String getStatusPage()
	{
		StringBuilder page = new StringBuilder("<html><head><title>" + getString(R.string.app_name) + "</title></head><body><table border=\"1\">");
		ArrayList<String> arrayListIds = new ArrayList<String>(mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet());
		Collections.sort(arrayListIds, new SQZSortServerId());

		for (String strServerId : arrayListIds)
		{
			SQZOptionsServer sqzOptionsServer = mSQZConfig.getServerOptions(strServerId);
			SQZMonitorBase sqzMonitorBase = mSQZAppGlobalVars.getMonitor().get(strServerId);
			int iStatus = sqzMonitorBase == null ? SQZCommon.SERVER_STATUS_READY : sqzMonitorBase.miCurrentStatus;

			page.append("<tr><td>").append(TextUtils.htmlEncode(sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "")))
					.append("</td><td>").append(TextUtils.htmlEncode(SQZCommonApis.getServerTypeString(this, sqzOptionsServer)))
					.append("</td><td>").append(TextUtils.htmlEncode(SQZCommonApis.getServerStatusString(this, iStatus)))
					.append("</td><td>").append(sqzMonitorBase == null ? "" : TextUtils.htmlEncode(sqzMonitorBase.mstrCurrentOperation))
					.append("</td></tr>");
		}

		return page.append("</table></body></html>").toString();
	}
}
