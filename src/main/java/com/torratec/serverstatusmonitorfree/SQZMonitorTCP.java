package com.torratec.serverstatusmonitorfree;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Connects to IP:PORT within the down timeout. It returns 3 on error or timeout, otherwise 1 or 2
 * depending on doCheckWarning().
 */
public class SQZMonitorTCP extends SQZMonitorBase
{
	public SQZMonitorTCP(ServerStatusMonitorService parent, String strServerId)
	{
		super(parent, strServerId);
	}

	@Override
	protected int doCheck()
	{
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));

		int iTimeOut = getOptionNumber(mSQZOptionsServer.mOptionsCheck, "KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", 3000);
		long lStartCheckTick = System.currentTimeMillis();
		Socket socket = new Socket();

		try
		{
			socket.connect(new InetSocketAddress(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""),
					Integer.valueOf(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", "80"))), iTimeOut);
			mlConnectTimeSpent = System.currentTimeMillis() - lStartCheckTick;
		}
		catch (SocketTimeoutException e)
		{
			doLogE(doGetString(R.string.common_operation_error_connect_to_server_timeout));
			return SQZCommon.SERVER_STATUS_DOWN;
		}
		catch (Exception e)
		{
			doLogE(doGetString(R.string.common_operation_error_connect_to_server) + e.toString());
			return SQZCommon.SERVER_STATUS_DOWN;
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{
			}
		}

		doLogI(String.format(doGetString(R.string.common_operation_connected_server_in_ms), mlConnectTimeSpent));

		return doCheckWarning() ? SQZCommon.SERVER_STATUS_OK : SQZCommon.SERVER_STATUS_WARNING;
	}
}
