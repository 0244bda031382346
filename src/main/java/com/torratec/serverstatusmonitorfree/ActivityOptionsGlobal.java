/*
 * Shows the global options list and acts on each row by its index. Rows 0–5 and 9 open other
 * options screens, 6 and 7 back up or restore the config through a file path typed into a dialog,
 * and 8 resets the log database and config after a confirmation. Restore and reset finish this
 * screen with result code 201.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityOptionsGlobal extends SQZActivityOptions {
	/**
	 * Holds the path box of the dialog currently shown, so the OK listeners, which run later, read
	 * what was typed there; rows 6 and 7 each replace it with a new box.
	 */
	EditText mEditText;

	@Override
	void preCreate() {		
	}
 
	@Override
	int getLogoResourceId() {
		return (R.drawable.logo_small);
	}
 
	@Override
	int getTitleResourceId() {
		return (R.string.activity_options_global_title);
	}
	
	@Override
	int getItemTitleResrouceId() {
		return (R.array.activity_options_global_item_title);
	}
	
	@Override
	int getItemDetailsResourceId() {
		return (R.array.activity_options_global_item_details);
	}
	
	@Override
	public void onClickBack(View v) {
		// The reminder is shown before super.onClickBack, which may finish the activity.
		Toast.makeText(this, getString(R.string.activity_options_global_restart_monitor), Toast.LENGTH_LONG).show();
		
		super.onClickBack(v);
	}
	
	@Override
	void onDrawListViewItem(ViewItemOptions viewItemOptions, int iId) {
	}
	
	@Override
	void onClickListViewItem(int iId) {
		// Loaded from the same array that names the list rows, so iId also picks the dialog title
		// for rows 6 and 7.
		String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_global_item_title);
	       
		Intent intent;
		intent = new Intent();
		
		switch (iId) {
		case 0:
			intent.setClass(this, ActivityOptionsGlobalGeneral.class);
			startActivity(intent);
			break;
		case 1:
			intent.setClass(this, ActivityOptionsGlobalEmailAccount.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, ActivityOptionsGlobalNotificationMessage.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(this, ActivityOptionsGlobalAutoSendStatus.class);
			startActivity(intent);
			break;
		case 4:
			intent.setClass(this, ActivityOptionsGlobalWebManagement.class);
			startActivity(intent);
			break;
		case 5:
			intent.setClass(this, ActivityOptionsGlobalCamera.class);
			startActivity(intent);
			break;
		case 6:
			mEditText = new EditText(this);
			// The suggested backup name puts the current day_month_year into the file name under
			// the external storage root; the user can change it before pressing OK.
			mEditText.setText(Environment.getExternalStorageDirectory().getPath() + "/config_" + new SimpleDateFormat ("dd_MM_yyyy").format(new Date().getTime()) + ".dat");
		    new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iId])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// saveConfigDataToFile reports success as a boolean, and the result
							// only picks which toast is shown.
							if (mSQZConfig.saveConfigDataToFile(mEditText.getText().toString()) == false) {
								Toast.makeText(ActivityOptionsGlobal.this, getString(R.string.activity_options_global_backup_error), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ActivityOptionsGlobal.this, getString(R.string.activity_options_global_backup_done), Toast.LENGTH_LONG).show();
							}
						}
					}
				)
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
			break;
		case 7:
			mEditText = new EditText(this);
			mEditText.setText(Environment.getExternalStorageDirectory().getPath() + "/config.dat");
		    new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iId])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok), 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// A second confirmation is shown because a successful restore also
							// clears the log database.
							new AlertDialog.Builder(ActivityOptionsGlobal.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(getString(R.string.common_confirm))
								.setMessage(getString(R.string.activity_options_global_restore_confirm))
								.setPositiveButton(R.string.common_yes, 
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											// The config is reset before the file is read and
											// taken back when the load fails; the logs are
											// cleared only after a load that succeeds.
											SQZDatabaseLogs sqzDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
											SQZConfigData sqzConfigDataBefore = mSQZConfig.mSQZConfigData;
											mSQZConfig.initConfigData(false);
											if (mSQZConfig.loadConfigDataFromFile(mEditText.getText().toString()) == false) {
												mSQZConfig.mSQZConfigData = sqzConfigDataBefore;
												mSQZConfig.saveConfigData();
												Toast.makeText(ActivityOptionsGlobal.this, getString(R.string.activity_options_global_restore_error), Toast.LENGTH_LONG).show();
											} else {
												sqzDatabaseLogs.initDatabase();
												// The log database is cleared before the loaded
												// config is saved.
												mSQZConfig.saveConfigData();
												Toast.makeText(ActivityOptionsGlobal.this, getString(R.string.activity_options_global_restore_done), Toast.LENGTH_LONG).show();
												// The caller receives 201 in its activity result
												// after a restore or reset.
												setResult(201);
												finish();												
											}
										}
									}
								)
								.setNegativeButton(getString(R.string.common_cancel), null)
								.show();
						}
					}
				)
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
			break;
		case 8:
			// The reset is refused with a toast while the monitor list is present and not empty.
			if (mSQZAppGlobalVars.getMonitor() != null && mSQZAppGlobalVars.getMonitor().size() > 0) {
				Toast.makeText(this, getString(R.string.activity_options_global_stop_monitoring), Toast.LENGTH_LONG).show();
				break;
			}
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getString(R.string.common_confirm))
				.setMessage(getString(R.string.activity_options_global_initialize_confirm))
				.setPositiveButton(R.string.common_yes, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							SQZDatabaseLogs sqzDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
							// Order matters here: the logs are cleared first, then the config is
							// reset and loaded again, so the fresh config is in memory before
							// generateTestData runs.
							sqzDatabaseLogs.initDatabase();
							mSQZConfig.initConfigData(true);
							mSQZConfig.loadConfigData();

							generateTestData();

							Toast.makeText(ActivityOptionsGlobal.this, getString(R.string.activity_options_global_initialize_done), Toast.LENGTH_LONG).show();
							setResult(201);
							
							finish();
						}
					}
				)
				.setNegativeButton(R.string.common_no, null)
				.show();
			break;
		case 9:
			intent.setClass(this, ActivityAbout.class);
			startActivity(intent);
			break;
		}
	}
	
	public void generateTestData() {
	}
}
