/*
 * Shows the global camera settings as rows of an options list and edits each one through a
 * single-choice dialog. onDrawListViewItem turns the stored option strings into the detail text of
 * each row. onClickListViewItem opens a dialog whose preselected entry comes from the same
 * strings. Picking an entry writes the new string, saves the configuration and tells the list
 * adapter to refresh. Both methods must map the same stored strings to the same labels and
 * positions, so a new value has to be added in both. Row 3 only shows fixed text and has no
 * dialog.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;

/******************************************************************************
* ActivityOptionsGlobalCamera Description
* Activity to set global camera options. It uses a list view to host the
* options.
******************************************************************************/
public class ActivityOptionsGlobalCamera extends SQZActivityOptions {

	@Override
	void preCreate() {
	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_global_camera_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_global_camera_item_title;
	}

	@Override
	int getItemDetailsResourceId() {
		return 0;
	}
	
	@Override
	void onDrawListViewItem(SQZActivityOptions.ViewItemOptions viewItemOptions, int iIndex) {
		// iIndex is the row position and follows the order of the item title array, which
		// onClickListViewItem also indexes for dialog titles.
		switch(iIndex) {
		case 0:
		{
			// A missing key reads as back. An unrecognized value also shows back, which matches
			// the click handler leaving such a value preselected at index 0.
			String strValue = mSQZConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_BACK");
			if (strValue.equals("KEY_VALUE_CAMERA_SIDE_BACK"))
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_side_back));
			else if (strValue.equals("KEY_VALUE_CAMERA_SIDE_FRONT"))
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_side_front));
			else //Unknown value, shown as back side
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_side_back));
			break;
		}
		
		case 1:
			// Only the exact string ENABLED shows on. DISABLED or any other value shows off.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT", "ENABLED").
					equals("ENABLED"))
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_on));
			else
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_off));
			break;
			
		case 2:
		{
			// Comparisons are exact, so the stored size must be spelled as the dialog writes it,
			// including MEDIEM. Any other string, or a missing key, falls through to small.
			String strValue = mSQZConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "SMALL");
			if (strValue.equals("LARGEST"))
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_picture_size_largest));
			else if (strValue.equals("LARGE"))
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_picture_size_large));
			else if (strValue.equals("MEDIEM"))
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_picture_size_medium));
			else //SMALL
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_camera_picture_size_small));
			break;
		}
		
		case 3:
			// This row reads no stored option and only shows a fixed text.
			viewItemOptions.mTextViewDetails.setText(getString(R.string.activity_options_global_camera_preview));
			break;
		}
	}
	
	@Override
	void onClickListViewItem(int iIndex) {
		// Loaded here so each dialog title matches its row title. iIndex must lie within this
		// array.
		final String[] strArrayTitles = this.getResources().getStringArray(R.array.activity_options_global_camera_item_title);
		
		switch(iIndex) {
		case 0:
		{
			// Starts at 0, so an unknown stored value preselects back, the same label the row
			// shows.
			int iSelectIndex = 0;
			String strValue = mSQZConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_BACK");
			if (strValue.equals("KEY_VALUE_CAMERA_SIDE_BACK"))
				iSelectIndex = 0;
			else if (strValue.equals("KEY_VALUE_CAMERA_SIDE_FRONT"))
				iSelectIndex = 1;
			
			new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).
				setSingleChoiceItems(
		        		new String[] {
		        			this.getString(R.string.common_camera_side_back), 
		        			this.getString(R.string.common_camera_side_front)
		        		}, iSelectIndex, new DialogInterface.OnClickListener() {
		            
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	// Tapping an entry closes the dialog and applies the choice at once. There
		            	// is no confirm button, and Cancel closes it without touching the
		            	// configuration.
		            	dialog.dismiss();
		            	// which is the tapped position in the items array above: 0 is back and 1
		            	// is front.
		            	if (which == 0)
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_BACK");
		            	else
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE", "KEY_VALUE_CAMERA_SIDE_FRONT");
		            	// Saved before the refresh, so the redrawn row reads the value just set.
		            	mSQZConfig.saveConfigData();
		            	
		            	mSQZAdapterOptions.notifyDataSetChanged();
		            } //public void onClick(DialogInterface dialog, int which) {
		        }).
		        setNegativeButton(this.getString(R.string.common_cancel), null).
		        show();
			break;
		}
		
		case 1:
		{
			int iSelectIndex = 0;
			// ENABLED preselects position 0 (on), and every other value preselects 1 (off),
			// matching what the row shows.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT", "ENABLED").
					equals("ENABLED"))
				iSelectIndex = 0;
			else
				iSelectIndex = 1;
			
			new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).
				setSingleChoiceItems(
		        		new String[] {
		        			this.getString(R.string.common_on), 
		        			this.getString(R.string.common_off)
		        		}, iSelectIndex, new DialogInterface.OnClickListener() {
		            
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// Position 0 stores ENABLED, and position 1 stores DISABLED, which the row
		            	// then shows as off.
		            	if (which == 0)
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT", "ENABLED");
		            	else
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT", "DISABLED");
		            	mSQZConfig.saveConfigData();
		            	
		            	mSQZAdapterOptions.notifyDataSetChanged();
		            } //public void onClick(DialogInterface dialog, int which) {
		        }).
		        setNegativeButton(this.getString(R.string.common_cancel), null).
		        show();
			break;
		}
		
		case 2:
		{
			int iSelectIndex = 0;
			String strValue = mSQZConfig.getOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "SMALL");
			// Positions follow the label order largest, large, medium, small. For example, a
			// stored LARGE preselects 1, and an unknown string preselects 3.
			if (strValue.equals("LARGEST"))
				iSelectIndex = 0;
			else if (strValue.equals("LARGE"))
				iSelectIndex = 1;
			else if (strValue.equals("MEDIEM"))
				iSelectIndex = 2;
			else //SMALL
				iSelectIndex = 3;
			
			new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).
				setSingleChoiceItems(
		        		new String[] {
		        			this.getString(R.string.common_camera_picture_size_largest), 
		        			this.getString(R.string.common_camera_picture_size_large), 
		        			this.getString(R.string.common_camera_picture_size_medium), 
		        			this.getString(R.string.common_camera_picture_size_small)
		        		}, iSelectIndex, new DialogInterface.OnClickListener() {
		            
					@Override
		            public void onClick(DialogInterface dialog, int which) {
		            	dialog.dismiss();
		            	// The reverse of the mapping above: position 2 stores MEDIEM, so reading
		            	// it back preselects 2 again, and the last position stores SMALL.
		            	if (which == 0)
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "LARGEST");
		            	else if (which == 1)
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "LARGE");
		            	else if (which == 2)
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "MEDIEM");
		            	else
		            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE", "SMALL");
		            	mSQZConfig.saveConfigData();
		            	
		            	// Refreshes the list so the size row shows the new label.
		            	mSQZAdapterOptions.notifyDataSetChanged();
		            } //public void onClick(DialogInterface dialog, int which) {
		        }).
		        setNegativeButton(this.getString(R.string.common_cancel), null).
		        show();
			break;
		}
		}
	}

}
