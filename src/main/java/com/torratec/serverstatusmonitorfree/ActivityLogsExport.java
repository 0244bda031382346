package com.torratec.serverstatusmonitorfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Collects the server, date range, log level and target directory, then hands them to
 * ActivityLogsExportProgress.
 */
public class ActivityLogsExport extends SQZActivity {
	TextView mTextViewSelectedServers;
	TextView mTextViewDateRange;
	TextView mTextViewLogLevel;
	EditText mEditTextExportTo;
	
	SQZAppGlobalVars mSQZAppGlobalVars;
	SQZConfig mSQZConfig;

	/**
	 * "" means all servers, "0" means the app's own log, and any other value is a key of the
	 * configured servers.
	 */
	String mstrSelectedServerId;
	
	ArrayList<String> mArrayListSelectedServerIDs;
	int miLogLevel;
	ArrayList<String> mArrayListTempSelectedServerIds;
	ArrayList<String> mArrayListSortedAllServerIds;
	long mlStartDate;
	long mlEndDate;
	
	void getAllUIComponents() {
		mTextViewSelectedServers = (TextView) findViewById(R.id.textViewSelectedServers);
		mTextViewDateRange =  (TextView) findViewById(R.id.textViewDateRange);
		mTextViewLogLevel =  (TextView) findViewById(R.id.textViewLogLevel);
		mEditTextExportTo =  (EditText) findViewById(R.id.editTextExportTo);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logs_export);
		
		getAllUIComponents();
		mSQZAppGlobalVars = (SQZAppGlobalVars) getApplicationContext();
		mSQZConfig = mSQZAppGlobalVars.getConfig();
		mArrayListSelectedServerIDs = new ArrayList<String>();
		// Levels run from 1 to 5 and map to dialog index level - 1, so 5 is the fifth entry.
		miLogLevel = SQZCommon.LOG_LEVEL_DEBUG;
		Date curDate = new Date(); 
		mlEndDate = curDate.getTime();
		//	Default range: the last day
		mlStartDate = mlEndDate - DateUtils.DAY_IN_MILLIS;
		mstrSelectedServerId = "";
		mArrayListTempSelectedServerIds = new ArrayList<String>();
		mArrayListSortedAllServerIds = new ArrayList<String>();
		
		String path = Environment.getExternalStorageDirectory().getPath();
		if(null != path)
		{
			mEditTextExportTo.setText(path);
		}
		
		DataToUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}

	public void DataToUI()
	{
		if(true == mstrSelectedServerId.equals(""))
		{
			mTextViewSelectedServers.setText(getString(R.string.common_ui_all_servers));			
		}
		else if(true == mstrSelectedServerId.equals("0"))
		{
			mTextViewSelectedServers.setText(getString(R.string.common_ui_app_logs));
		}
		else
		{
			// The selected id must still exist in the server options, or this lookup fails.
			mTextViewSelectedServers.setText(mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(mstrSelectedServerId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));			
		}

		// Keeps the first 10 characters of each formatted time as the date part. The formatted
		// string must be at least 10 characters long.
		String strDateRange = SQZCommonApis.formatDateTime(mlStartDate, 
				mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0")).substring(0, 10)
			+ " - " + SQZCommonApis.formatDateTime(mlEndDate, 
				mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0")).substring(0, 10);
		
		mTextViewDateRange.setText(strDateRange);
		
		mTextViewLogLevel.setText(SQZCommonApis.getLogLevelString(this, String.valueOf(miLogLevel)));
	}
	
	public void OnClickBack(View view) 
	{
		finish();
	}
	
	public void OnClickSelectServer(View view)
	{
		ArrayList<String> arrayListServerNames = new ArrayList<String>();

		Iterator<String> iterator = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet().iterator();
		int iSelectedServer = -1;
		String serverId;
		String serverName;
		
		// Rebuilt on every open; dialog positions map into this sorted list with an offset of 2.
		mArrayListSortedAllServerIds.clear();
		while(iterator.hasNext())
		{
			serverId = iterator.next();

			mArrayListSortedAllServerIds.add(serverId);			
		}
		Collections.sort(mArrayListSortedAllServerIds, new SQZSortServerId());

		//	The first two entries are "all servers" and "app logs"
		arrayListServerNames.add(getString(R.string.common_ui_all_servers));
		arrayListServerNames.add(getString(R.string.common_ui_app_logs));
		
		iterator = mArrayListSortedAllServerIds.iterator();
		while(iterator.hasNext())
		{			
			serverId = iterator.next();
			serverName = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(serverId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "");
			arrayListServerNames.add(serverName);
		}
		String strServerNamesArray[] = new String[arrayListServerNames.size()];
		arrayListServerNames.toArray(strServerNamesArray);

		if(true == mstrSelectedServerId.equals(""))
		{
			iSelectedServer = 0;
		}
		else 
		{
			// The offset of 2 skips the two fixed entries. For "0", indexOf gives -1, so the
			// selection lands on 1, the app log entry.
			iSelectedServer = mArrayListSortedAllServerIds.indexOf(mstrSelectedServerId) + 2;				
		}
		
		new AlertDialog.Builder(this)
		.setTitle(getString(R.string.activity_logs_log_select_server))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(strServerNamesArray, iSelectedServer, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if(0 == which)
                    {
                    	mstrSelectedServerId = "";
                    }
                    else if(1 == which)
                    {
                    	mstrSelectedServerId = "0";
                    }
                    else
                    {
                    	// Reverses the offset. This relies on the sorted list not changing while
                    	// the dialog is open.
                    	mstrSelectedServerId = mArrayListSortedAllServerIds.get(which - 2);
                    }
                
                    DataToUI();
                 }
            })
		.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked Cancel */
                dialog.dismiss();
            }
		})
        .show();

	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		// Request code 1 is the date range picker and 2 is the directory browser, matching the
		// startActivityForResult calls below.
		if(requestCode == 1) {
			if(resultCode == Activity.RESULT_OK) {
				// A missing extra falls back to 0.
				mlStartDate = data.getLongExtra("KEY_ACTIVITY_DATA" , 0);
				mlEndDate = data.getLongExtra("KEY_ACTIVITY_DATA2" , 0);
				DataToUI();
			}
		}
		else if(requestCode == 2) 
		{
			if(resultCode == Activity.RESULT_OK) 
			{
				String strPath = data.getStringExtra("com.torratec.serverstatusmonitorfree.directoryPathRet");
				mEditTextExportTo.setText(strPath);
			}			
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void OnClickDateRange(View view)
	{
		final Intent intent = new Intent();
		intent.putExtra("KEY_ACTIVITY_DATA", mlStartDate);
		intent.putExtra("KEY_ACTIVITY_DATA2", mlEndDate);
		intent.setClass(this, ActivitySelectDateRange.class);
		startActivityForResult(intent, 1);
	}
	
	public void OnClickLogLevel(View view)
	{
	    new AlertDialog.Builder(ActivityLogsExport.this)
	        .setTitle(getString(R.string.activity_logs_export_log_level))
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setSingleChoiceItems(new String[] {
	        		getString(R.string.common_log_level_status_changed)
	        		, getString(R.string.common_log_level_error)
	        		, getString(R.string.common_log_level_warning)
	        		, getString(R.string.common_log_level_information)
	        		, getString(R.string.common_log_level_debug)
	        		}, miLogLevel - 1, new DialogInterface.OnClickListener() {

	           public void onClick(DialogInterface dialog, int which) {
	               dialog.dismiss();
                   // Dialog index 0–4 becomes level 1–5.
                   miLogLevel = which + 1;
                   DataToUI();
	            }
	        })
	        .setNegativeButton(getString(R.string.common_cancel), null)
	        .show();

	}
	
	public void onClickBrowse(View view)
	{
		Intent intent = new Intent();
		intent.setClass(this, ActivityFileBrowser.class);
		intent.setAction("com.torratec.serverstatusmonitorfree.SELECT_DIRECTORY_ACTION");
		intent.putExtra("com.torratec.serverstatusmonitorfree.showCannotRead", false);
		
		String strDirectory = mEditTextExportTo.getText().toString();
		if(true == strDirectory.endsWith("/"))
		{
			
		}
		
		intent.putExtra("com.torratec.serverstatusmonitorfree.directoryPath", strDirectory);
		
		this.startActivityForResult(intent, 2);
	}

	public void OnClickExport(View view)
	{
		final Intent intent = new Intent();
		intent.setClass(this, ActivityLogsExportProgress.class);
		
		SQZLogExportOptions mSQZLogExportOptions = new SQZLogExportOptions();
		mSQZLogExportOptions.mArrayListServerIds = new ArrayList<String>();
		// An empty id list means all servers; "0" is passed through unchanged for the app log.
		if(false == mstrSelectedServerId.equals(""))
		{
			mSQZLogExportOptions.mArrayListServerIds.add(mstrSelectedServerId);
		}
		mSQZLogExportOptions.mlStartDateTime = mlStartDate;
		mSQZLogExportOptions.mlEndDateTime = mlEndDate;
		mSQZLogExportOptions.miLogLevel = miLogLevel;
		mSQZLogExportOptions.mstrExportPath = mEditTextExportTo.getText().toString();
		// Only emptiness is checked here; whether the directory exists is not.
		if(0 == mSQZLogExportOptions.mstrExportPath.length())
		{
			new AlertDialog.Builder(ActivityLogsExport.this)
			.setTitle(getString(R.string.common_error))
			.setMessage(getString(R.string.common_error_input_is_empty))
			.setPositiveButton(getString(R.string.common_ok), null)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.create()
			.show();
			
			mEditTextExportTo.requestFocus();
		}
		else
		{
			intent.putExtra("KEY_ACTIVITY_DATA", mSQZLogExportOptions);	
			
			startActivity(intent);
		}
	}
}
