/*
 * Shows the options list for a server's AC-power check and edits its settings. The inherited list
 * calls onDrawListViewItem to fill each row's detail text from mOptionsCheck, and calls
 * onClickListViewItem when a row is tapped. Row 0 opens a numeric dialog for the notification
 * delay, and row 1 opens the notifications screen. A confirmed edit is written back into
 * mOptionsCheck, and the adapter is refreshed so the row redraws.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class ActivityOptionsServerCheckPower extends SQZActivityOptions {
	/**
	 * Holds the field of the open delay dialog so its OK listener can read the typed text; each
	 * tap on row 0 replaces it with a new one.
	 */
	EditText mEditText;
	SQZOptionsServer mSQZOptionsServer;

	@Override
	void preCreate() {
		// Caches the server options object that the draw and click handlers below read and write.
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();		
	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_check_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_check_ac_power_item_title;
	}
	
	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	@Override
	void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex) {
		switch (iIndex) {
			case 0 :
				// Shows the stored delay, with "3" passed as the default, followed by the seconds
				// label, e.g. "3" plus that label.
				viewItemOptions.mTextViewDetails.setText(
						mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "3")
						+ " " + getString(R.string.common_unit_seconds));
				break;
			case 1 :
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_ui_set_notification_options));
				break;
		}
	}

	@Override
	void onClickListViewItem(int iIndex) {
		Intent intent = new Intent();
		String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_check_ac_power_item_title);
		switch (iIndex) {
			case 0 :
				mEditText = new EditText(this);
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "3"));
				// Accepts up to five unsigned digits, so 0 to 99999; the text is saved as typed,
				// and an empty field saves an empty string.
				mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				
		        new AlertDialog.Builder(this)
		        .setTitle(strArrayTitles[iIndex])  
	            .setIcon(android.R.drawable.ic_dialog_info)  
	            .setView(mEditText)
	            .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {  
	                @Override
	                public void onClick(DialogInterface dialog, int which) {  
	                	mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", mEditText.getText().toString());
	                	// Redraws the list so row 0 shows the new delay through
	                	// onDrawListViewItem.
	                	mSQZAdapterOptions.notifyDataSetChanged();
	                }  
	            })
	            .setNegativeButton(getString(R.string.common_cancel), null)
	            .show();    
				break;
			case 1 :
				// Passes "0" as KEY_UI_DATA_TYPE to the notifications screen; the sensor options
				// screen sends the same value.
				intent.putExtra("KEY_UI_DATA_TYPE", "0");
				intent.setClass(this, ActivityOptionsServerNotifications.class);
				startActivity(intent);
				break;
		}
	}

}
