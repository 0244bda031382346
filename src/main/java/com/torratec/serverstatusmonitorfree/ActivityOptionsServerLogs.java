/*
 * Shows and edits two log settings of the server options object: a log level and a number of days.
 * The level is stored as the index of one of six labels and chosen from a single-choice dialog
 * that commits on tap. The day count is typed into a numeric EditText and saved on OK. After each
 * change the options adapter is notified so onDrawListViewItem redraws the rows from mOptionsLogs.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

public class ActivityOptionsServerLogs extends SQZActivityOptions
{
	// Data
	EditText mEditText;
	SQZOptionsServer mSQZOptionsServer;
	String strServerType;
	
	// Functions
    @Override
    void preCreate()
    {
    	// Data
        mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
    }

    @Override
    int getLogoResourceId()
    {
    	return R.drawable.logo_small;
    }

    @Override
    int getTitleResourceId()
    {
    	return R.string.activity_options_server_logs_title;
    }

    @Override
    int getItemTitleResrouceId()
    {
    	return R.array.activity_options_server_logs_item_title;
    }

    @Override
    int getItemDetailsResourceId()
    {
    	// Android never uses 0 as a resource id, so there is no details array; onDrawListViewItem
    	// supplies the detail texts.
    	return 0;
    }

    @Override
    void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex)
    {
		switch (iIndex)
		{
			case 0:
				// The level is stored as a number string, default 4, which getLogLevelString turns
				// into its label.
				viewItemOptions.mTextViewDetails.setText(SQZCommonApis.getLogLevelString(this, mSQZOptionsServer.mOptionsLogs.get("KEY_OPTION_SERVER_LOG_LEVEL", "4")));
				break;
			case 1:
				viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsLogs.get("KEY_OPTION_SERVER_LOG_DAYS", "14"));
				break;
		}
    }

    @Override
    void onClickListViewItem(int iIndex)
    {
    	String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_logs_item_title);
		int iSelectIndex;
    	switch (iIndex)
		{
			case 0:
				// The stored level is used directly as the preselected row, so the six labels
				// below must stay in level order: the default 4 preselects the fifth label, and
				// picking the third row stores 2.
				iSelectIndex = Integer.valueOf(mSQZOptionsServer.mOptionsLogs.get("KEY_OPTION_SERVER_LOG_LEVEL", "4"));
				new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
						new String[] {getString(R.string.common_log_level_no_log), getString(R.string.common_log_level_status_changed), getString(R.string.common_log_level_error), getString(R.string.common_log_level_warning), getString(R.string.common_log_level_information), getString(R.string.common_log_level_debug)},
						iSelectIndex,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								mSQZOptionsServer.mOptionsLogs.set("KEY_OPTION_SERVER_LOG_LEVEL", String.valueOf(which));
								mSQZAdapterOptions.notifyDataSetChanged();
							}
						})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
				break;
			case 1:
				mEditText = new EditText(this);
				mEditText.setText(mSQZOptionsServer.mOptionsLogs.get("KEY_OPTION_SERVER_LOG_DAYS", "14"));
				// At most four characters on a numeric keyboard, so the longest count that can be
				// typed is 9999 days.
				mEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							String strValue = mEditText.getText().toString();
							// Empty input is ignored and the previous day count kept; any other
							// text is stored as typed, with no range check.
							if (strValue.length() > 0)
							{
								mSQZOptionsServer.mOptionsLogs.set("KEY_OPTION_SERVER_LOG_DAYS", strValue);
								mSQZAdapterOptions.notifyDataSetChanged();
							}
						}
					})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
				break;
		}
    }
}
