/*
 * Holds the objects shared across the process in the one Application instance, reached by casting
 * getApplicationContext(). The config is created once, and the logs database is built from a file
 * location the config holds.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.Application;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The application object: what the activities and the services of this process share.
 */
public class SQZAppGlobalVars extends Application {
	SQZConfig mSQZConfig = null;
	SQZDatabaseLogs mSQZDatabaseLogs = null;
	SQZOptionsServer mSQZOptionsServer = null;

	boolean mbFirstRunApp = true;

	/**
	 * Volatile so a message written on one thread is seen by readers on others.
	 */
	volatile String mstrWebManagementServiceMessage = "";

	// Server id to monitor. The monitor service's engine fills this map; it exists before the
	// service runs, so the free-monitor limit can always count it.
	ConcurrentHashMap<String, SQZMonitorBase> mHashMapMonitor = new ConcurrentHashMap<String, SQZMonitorBase>();

	boolean getFirstRunApp() {
		return mbFirstRunApp;
	}

	void setFirstRunApp(boolean bFirstRunApp) {
		mbFirstRunApp = bFirstRunApp;
	}

	/**
	 * Repeat calls keep the first config.
	 */
	void createConfigVar() {
		if (mSQZConfig == null) {
			mSQZConfig = new SQZConfig(this);
		}
	}

	SQZConfig getConfig() {
		return mSQZConfig;
	}

	/**
	 * Each call builds a new logs object and replaces the old one; it reads mSQZConfig, which
	 * stays null until createConfigVar has run.
	 */
	void createDatabaseLogsVar() {
		mSQZDatabaseLogs = new SQZDatabaseLogs(this, mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", ""));
	}

	SQZDatabaseLogs getDatabaseLogs() {
		return mSQZDatabaseLogs;
	}

	void setDatabaseLogs(SQZDatabaseLogs sqzDatabaseLogs) {
		mSQZDatabaseLogs = sqzDatabaseLogs;
	}

	ConcurrentHashMap<String, SQZMonitorBase> getMonitor() {
		return mHashMapMonitor;
	}

	void setOptionsServer(SQZOptionsServer sqzOptionsServer) {
		mSQZOptionsServer = sqzOptionsServer;
	}

	SQZOptionsServer getOptionsServer() {
		return mSQZOptionsServer;
	}

	void setWebManagmenetServiceMessage(String strMessage) {
		mstrWebManagementServiceMessage = strMessage;
	}

	String getWebManagmenetServiceMessage() {
		return mstrWebManagementServiceMessage;
	}
}
