/*
 * Checks an FTP server. Apache Commons Net connects, and logs in if that option is enabled, on a
 * worker thread. Meanwhile the calling thread polls shared volatile flags until the connection
 * succeeds, an error occurs or the timeout passes. After that the client is disconnected, and the
 * outcome becomes a down, warning or OK status. The connect time is stored in mlConnectTimeSpent.
 */
package com.torratec.serverstatusmonitorfree;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class SQZMonitorFTP extends SQZMonitorBase
{
	FTPClient mClient;
	
	long lMaxTimeoutMS;
	long lMaxWarningTimeoutMS;
	/**
	 * These are volatile because the worker thread writes them while the calling thread polls
	 * them.
	 */
	volatile boolean bFlagTimeout;
	volatile boolean bFlagHaveError;
	volatile boolean bFlagConnected;
	volatile String mstrErrorMessage;
	
	long lSleepTime;
	long lCurrentTick;
	long lStartCheckTick;
	
	public SQZMonitorFTP(ServerStatusMonitorService parent,String strServerId) 
	{
		super(parent,strServerId);
	}
	
	@Override
	protected int doCheck()
	{
		// 3 on error or timeout, otherwise 1 or 2 depending on doCheckWarning()
		
		int iCheckStatus = SQZCommon.SERVER_STATUS_DOWN;
		
		setCurrentOperation(doGetString(R.string.common_operation_start_checking));
		doLogI(doGetString(R.string.common_operation_start_checking));
		
		lStartCheckTick = System.currentTimeMillis();
		
		bFlagConnected = false;
		bFlagHaveError = false;
		bFlagTimeout = false;
		mstrErrorMessage = "";
		
		// The timeout is in milliseconds, with a default of 3000. Integer.valueOf throws on text
		// that is not a number.
		lMaxTimeoutMS = Integer.valueOf(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000" ));
		
		// The poll interval is half the timeout below 500 ms and 500 ms otherwise. Examples: 300
		// gives 150, 1 gives 0 and is raised to 1, and 3000 gives 500.
		if(lMaxTimeoutMS<500)
		{
			lSleepTime = lMaxTimeoutMS / 2;
			
			if(lSleepTime==0)
			{
				lSleepTime = 1;
			}
		}
		else
		{
			lSleepTime = 500;
		}
		
		mClient = new FTPClient();
    	// This limits only the socket connect; the polling loop below times the whole connect and
    	// login.
    	mClient.setConnectTimeout((int)lMaxTimeoutMS);
    	
    	// Connect on a worker thread while this one watches the timeout
    	
    	Thread t = new Thread(new Runnable()
    	{
    		public void run()
    		{
    			try
                {
            		// The port defaults to 21 when no port is stored.
            		mClient.connect(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""),Integer.valueOf(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", "21")));
                	
            		// If the watcher has already timed out, login is skipped and the connection closed.
            		if(bFlagTimeout==true)
                	{
                		mClient.disconnect();
                		return;
                	}
            		
            		// A server that refuses the connection answers with a negative reply.
            		if(FTPReply.isPositiveCompletion(mClient.getReplyCode())==false)
            		{
            			throw new Exception(mClient.getReplyString().trim());
            		}
            		
                	// Login runs only when the option is exactly "ENABLED". A rejected login
                	// returns false, and the server's reply text becomes the error.
                	if(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED").equals("ENABLED")==true)
                	{
                		if(mClient.login(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", ""), mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD", ""))==false)
                		{
                			throw new Exception(mClient.getReplyString().trim());
                		}
                	}
                }
                catch(Exception e)
                {
                	// Every failure, including the reply texts thrown above, ends here.
                	// e.toString() puts the exception class name before the message.
                	bFlagHaveError = true;
                	mstrErrorMessage = e.toString();
                	return;
                }
    			
    			// Set only after the connect and the optional login have both succeeded.
    			bFlagConnected=true;
    		}
    	});
    	
		t.start();
		
    	// The loop sleeps before its first test, so even an instant connect is reported as at
    	// least one poll interval. The measured time is only as fine as lSleepTime.
    	do
    	{
    		try
    		{
    			Thread.sleep(lSleepTime);
    		}
    		catch(Exception ex)
    		{
    		}
    		
    		lCurrentTick = System.currentTimeMillis();
    		mlConnectTimeSpent = lCurrentTick - lStartCheckTick;
    		
    		if(mlConnectTimeSpent>lMaxTimeoutMS)
    		{
    			// The worker thread is not stopped. If its connect returns later, the flag makes
    			// it disconnect instead of logging in.
    			bFlagTimeout = true;
    			break;
    		}
    		
    	}while(bFlagConnected==false && bFlagHaveError==false);

    	try
    	{
    		// Disconnecting from this thread closes the connection whatever state the worker
    		// reached. Exceptions are ignored, for example when no connection was made.
    		mClient.disconnect();
    	}
    	catch(Exception e)
    	{
    	}
    	
    	// An error takes precedence over a timeout when both flags are set.
    	if(bFlagHaveError==true)
    	{
    		doLogE(doGetString(R.string.common_operation_error_connect_to_server)+mstrErrorMessage);
    		
			iCheckStatus = SQZCommon.SERVER_STATUS_DOWN;
    	}
    	else
    	{
    		if(bFlagTimeout==true)
    		{
    			doLogE(doGetString(R.string.common_operation_error_connect_to_server_timeout));
    			iCheckStatus = SQZCommon.SERVER_STATUS_DOWN;
    		}
    		else
    		{
    			doLogI(String.format(doGetString(R.string.common_operation_connected_server_in_ms), mlConnectTimeSpent));
    			
    			// A true result from doCheckWarning keeps the status OK; a false result gives the
    			// warning status.
    			if(doCheckWarning()==true)
    			{
    				iCheckStatus = SQZCommon.SERVER_STATUS_OK;
    			}
    			else
    			{
    				iCheckStatus = SQZCommon.SERVER_STATUS_WARNING;
    			}
    		}
    	}
    	
		return iCheckStatus;
    }
}
