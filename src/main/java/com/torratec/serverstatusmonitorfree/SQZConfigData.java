/*
 * Builds the app's default settings: a map of general options from key to string value, filled
 * with defaults when the object is made, and an empty map of per-server options. The constructor
 * stores the Context before calling doInitData, because doInitData reads the notification texts
 * from string resources when a Context is present and uses built-in English texts otherwise. Every
 * value is a string: switches are "ENABLED" or "DISABLED", choices are index strings such as "0",
 * and ports and counts are decimal text. The Context is transient, so a deserialized copy keeps
 * both maps but has a null Context.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

//
// values for items
//       enabled/disabled   --> "ENABLED"/"DISABLED"
//	     0",1",2"...        --> "0","1","2"
//       "dadada"           --> "dadada"
//
//
class SQZConfigData implements Serializable  {      
	private static final long serialVersionUID = 1L;
   
	/**
	 * Read only while doInitData fills the notification texts; it may be null, and it is not
	 * serialized.
	 */
	transient Context mContext = null;

	/**
	 * Null until doInitData runs; after that it holds one entry for each KEY_OPTION_GLOBAL_* key
	 * put below.
	 */
	HashMap<String, String>        mHashMapOptionsGeneral = null;	
	/**
	 * Starts empty after doInitData; no server entries are added in this class.
	 */
	HashMap<String, SQZOptionsServer> mHashMapOptionsServer = null;
	
	
	/**
	 * Assigns new maps to both fields, so a second call would drop any changed values and any
	 * servers added since.
	 */
	private void doInitData()
	{
		mHashMapOptionsGeneral = new HashMap<String, String>();		
		
		// ********
		// GENERAL
		// ********
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT", "DISABLED");		
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN", "DISABLED");
		
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME", "0");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_GENERAL_TASK_BAR_ICON", "ENABLED");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE", "ENABLED");		
		
		// **********************
		// EMAIL ACCOUNT (SMTP)
		// **********************
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "smtp.gmail.com");
		// Numbers are stored as text, so readers must parse them, for example "465" to the port
		// 465.
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "465");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "ENABLED");	
				
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "yourgmailid@gmail.com");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "yourgmailid@gmail.com");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", "yourgmailpassword@gmail.com");
		
		// **************************
		// NOTIFICATION MESSAGES
		// **************************	
		if(mContext == null){ // no context: fall back to built-in English texts
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING", "Server status had changed to WARNING");
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", "Server status had changed to DOWN");
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP", "Server status had changed to OK");
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", "Server Status Monitor is running");
		} else {
			// Needs mContext to be set, which is why the constructor assigns it before calling
			// this method.
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING", mContext.getString(R.string.common_message_server_status_changed_warning));
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", mContext.getString(R.string.common_message_server_status_changed_down));
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP", mContext.getString(R.string.common_message_server_status_changed_up));
			mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", mContext.getString(R.string.common_message_auto_send_status));
		}
		
		// ************************
		// AUTO SEND STATUS (LOG)
		// ************************
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS", "30");
		
		// **************************
		// AUTO SEND STATUS (METHOD)
		// **************************
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS", "DISABLED");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", "");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL", "DISABLED");
		// Holds several recipients in one string, separated by commas.
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", "email1@domain.com,email2@domain.com");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES", "200");
		
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST", "DISABLED");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", "http://www.yourhost.com/autosendstatus");
		
		// ************************
		// AUTO SEND STATUS (TIME)
		// ************************
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY", "0");
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", "1111100");
		// "0" in the BY option above sends by this interval in minutes, "1" at the fixed times.
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL", "240");
		// Fixed times are comma-separated HH:MM values in 24-hour form, five of them here.
		mHashMapOptionsGeneral.put("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES", "00:00,08:00,12:00,16:00,20:00");
	    		
		// ***************************************	
		// SERVER OPTIONS
		// ***************************************
		mHashMapOptionsServer = new HashMap<String, SQZOptionsServer>();
	}
		
	
	/**
	 * The context may be null; the notification defaults then come from the English texts above.
	 */
	public SQZConfigData(Context context)
	{
		mContext = context;
		
		// Must run after mContext is set, or the resource texts would never be used.
		doInitData();
	}	
	
}
