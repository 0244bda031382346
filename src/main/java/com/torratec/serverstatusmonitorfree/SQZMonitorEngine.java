/*
 * Keeps one monitor object per server id in a concurrent map and drives them from its own thread,
 * which the constructor starts. startMonitoringServer builds the monitor from the stored server
 * type code, or re-arms an existing one. stopMonitoringServer only asks a monitor to stop. Once a
 * second, run removes monitors that have stopped and are idle. It starts a check when a monitor's
 * interval has passed, and otherwise writes a countdown into its current-operation text. The map
 * is concurrent because start and stop run on other threads while run iterates over it.
 */
package com.torratec.serverstatusmonitorfree;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SQZMonitorEngine Monitoring Engine
 * 
 * @see		SQZMonitorEngine
 * @see     SQZMonitorPOP3
 * @see     SQZMonitorIMAP4
 * @see     SQZMonitorSMTP
 * @see     SQZMonitorMySQL
 * @see     SQZMonitorFTP
 */

public class SQZMonitorEngine implements Runnable
{
	// Parent
	
	ServerStatusMonitorService mParent;
	
	/**
	 * Server options are looked up by id in this shared configuration.
	 */
	SQZConfig mSQZConfig;
	
	// Mapping for sever id and monitor object
	
	ConcurrentHashMap<String,SQZMonitorBase> mHashMapMonitor;
	
	// Stop flag.
	
	boolean mbFlagStop;
	
	boolean mbFlagRunning;
	
	public SQZMonitorEngine( ServerStatusMonitorService parent )
	{
		mParent = parent;
		mSQZConfig = mParent.mSQZConfig;
		
		mHashMapMonitor = new ConcurrentHashMap<String,SQZMonitorBase>();
		
		mbFlagStop = false;
		mbFlagRunning = false;
		
		new Thread(this).start();
	}
	
	/**
	 * Type codes "0" to "8" build network monitors and "100" to "106" build sensor monitors. An
	 * unknown code returns without doing anything. An id missing from the configuration makes
	 * sqzOptionsServer null, and the next line then throws.
	 */
	public void startMonitoringServer( String strServerId )
	{
		SQZMonitorBase sqzMonitorBase = this.mHashMapMonitor.get(strServerId);
						
		if(sqzMonitorBase==null)
		{
			SQZOptionsServer sqzOptionsServer = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(strServerId);
			
			// When no type is stored, the default "0" creates a ping monitor.
			String strServerType = sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "0");
								
			if(strServerType.equals("0"))
			{
				sqzMonitorBase = new SQZMonitorPING(mParent, strServerId);
			}
			else if(strServerType.equals("1"))
			{
				sqzMonitorBase = new SQZMonitorTCP(mParent, strServerId);
			}
			else if(strServerType.equals("2"))
			{
				sqzMonitorBase = new SQZMonitorHTTP(mParent, strServerId);
			}
			else if(strServerType.equals("3"))
			{
				sqzMonitorBase = new SQZMonitorFTP(mParent, strServerId);
			}
			else if(strServerType.equals("4"))
			{
				sqzMonitorBase = new SQZMonitorPOP3(mParent, strServerId);
			}
			else if(strServerType.equals("5"))
			{
				sqzMonitorBase = new SQZMonitorSMTP(mParent, strServerId);
			}
			else if(strServerType.equals("6"))
			{
				sqzMonitorBase = new SQZMonitorIMAP4(mParent, strServerId);
			}
			else if(strServerType.equals("7"))
			{
				sqzMonitorBase = new SQZMonitorMySQL(mParent, strServerId);
			}
			else if(strServerType.equals("8"))
			{
				sqzMonitorBase = new SQZMonitorPostgreSQL(mParent, strServerId);
			}
			// Sensors
			
			else if(strServerType.equals("100"))
			{
				sqzMonitorBase = new SQZMonitorSensorPower(mParent, strServerId);
			}
			else if(strServerType.equals("101"))
			{
				sqzMonitorBase = new SQZMonitorSensorTemperature(mParent, strServerId);
			}
			else if(strServerType.equals("102"))
			{
				sqzMonitorBase = new SQZMonitorSensorHumidity(mParent, strServerId);
			}
			else if(strServerType.equals("103"))
			{
				sqzMonitorBase = new SQZMonitorSensorLight(mParent, strServerId);
			}
			else if(strServerType.equals("104"))
			{
				sqzMonitorBase = new SQZMonitorSensorMagneticField(mParent, strServerId);
			}
			else if(strServerType.equals("105"))
			{
				sqzMonitorBase = new SQZMonitorSensorPressure(mParent, strServerId);
			}
			else if(strServerType.equals("106"))
			{
				sqzMonitorBase = new SQZMonitorSensorProximity(mParent, strServerId);
			}
			else
			{
				sqzMonitorBase = null;
			}
			
			
			if(sqzMonitorBase!=null)
			{
				mHashMapMonitor.put(strServerId, sqzMonitorBase);
			}
			else
			{
				return;
			}
		}
		else
		{
			// A zero interval makes the remaining time in run zero or negative, so the existing
			// monitor is checked on the next tick.
			sqzMonitorBase.mlNextCheckSeconds = 0;
		}
		
		// Go on!
		
		if( sqzMonitorBase.mbFlagSensor==true )
		{
			// A sensor monitor sets mbFlagSensorSupported in its constructor. An unsupported one
			// is stopped, so run removes it, and a later start builds it again.
			if( sqzMonitorBase.mbFlagSensorSupported==true )
			{
				// Sensor is Supported!
				
				sqzMonitorBase.startMonitoringServer();
			}
			else
			{
				// Sensor is not Supported!
				
				sqzMonitorBase.stopMonitoringServer();
			}
		}
		else
		{
			sqzMonitorBase.startMonitoringServer();
		}
	}
	
	/**
	 * This only clears the monitor's state through its own method; the map entry is removed later
	 * by run.
	 */
	public void stopMonitoringServer(String strServerId)
	{
		SQZMonitorBase sqzMonitorBase = mHashMapMonitor.get(strServerId);
		
		if(sqzMonitorBase!=null)
		{
			sqzMonitorBase.stopMonitoringServer();
		}
	}

	
	/**
	 * public void run()
	 *
	 * Runs on its own thread
	 */
	
	@Override
	public void run()
	{
		while(mbFlagStop==false)
		{
			try
			{
				// An interrupted sleep is ignored, so the loop simply runs early.
				Thread.sleep(1000);
			}
			catch(Exception ex)
			{
			}
			
			// The iterator of a ConcurrentHashMap does not throw when entries are added or removed
			// during the loop, which makes the remove below allowed.
			Iterator<String> iteratorMapServerId = mHashMapMonitor.keySet().iterator();
			
			while(iteratorMapServerId.hasNext())
			{
				String strServerId = iteratorMapServerId.next();
				
				SQZMonitorBase sqzMonitorBase = mHashMapMonitor.get(strServerId);
				
				// A stopped monitor stays in the map while a check or notification is still
				// running, and is removed on the first tick after both finish.
				if(sqzMonitorBase.mbFlagMonitoring==false)
				{
					// If flagMonitoring=false
					
					if(sqzMonitorBase.mbFlagChecking==false && sqzMonitorBase.mbFlagProcessingNotifications==false)
					{
						mHashMapMonitor.remove(strServerId);
						continue;
					}
				}
				else
				{
					// If flagMonitoring=true
					
					if(sqzMonitorBase.mbFlagChecking==false && sqzMonitorBase.mbFlagProcessingNotifications==false)
					{
						// No checking,notifications
						
						long  lCurrentTimeTick = System.currentTimeMillis();
		            	// The remaining time is the interval minus the whole seconds since the
		            	// last check. Example: with an interval of 300 and 125,400 ms elapsed, 125
		            	// seconds are subtracted and 175 remain.
		            	long  lNextCheckTime = sqzMonitorBase.mlNextCheckSeconds-(lCurrentTimeTick-sqzMonitorBase.mlLastCheckTick)/1000;
		            	
		            	if(lNextCheckTime<=0)
						{
		            		// Start doCheckServer!
		            		
		            		sqzMonitorBase.doCheckServer();
		            	}
		            	else
		            	{
		            		long lHour,lMinute,lSecond;
		            		
		            		// Splits the remaining seconds: 3725 gives 1 hour, then 125 seconds,
		            		// which gives 2 minutes and 5 seconds.
		            		lSecond = lNextCheckTime;
		            		
							lHour = lSecond / 3600;
							
							lSecond=lSecond-lHour*3600;
							lMinute = lSecond / 60;
							
							lSecond=lSecond - lMinute * 60;
							
							String strTimes;
							
							// The down count takes precedence over the warning count, giving
							// suffixes such as " (D 2)".
							if(sqzMonitorBase.miDownTimes>0)
							{
								strTimes = " (D " + String.valueOf(sqzMonitorBase.miDownTimes) + ")";
							}
							else if(sqzMonitorBase.miWarningTimes>0)
							{
								strTimes = " (W " + String.valueOf(sqzMonitorBase.miWarningTimes) + ")";
							}
							else
							{
								strTimes = "";
							}
							
			            	sqzMonitorBase.mstrCurrentOperation = String.format(mParent.getString(R.string.common_next_check),lHour,lMinute,lSecond) + strTimes;
							
		            	}
					}
				}
			}
		}
	}
}
