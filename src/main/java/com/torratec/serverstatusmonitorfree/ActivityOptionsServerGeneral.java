/*
 * Shows and edits four general settings of the server options object: a free-text name, two
 * ENABLED/DISABLED flags and a numeric server type. onDrawListViewItem fills each row's detail
 * text from mOptionsGeneral, and onClickListViewItem opens an AlertDialog for the same row index.
 * Each dialog writes its result back with set and then notifies mSQZAdapterOptions so the rows
 * redraw. Both hooks read mSQZOptionsServer, which only preCreate assigns, so they depend on it
 * having run first.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class ActivityOptionsServerGeneral extends SQZActivityOptions
{
	// Data
	EditText mEditText;
	/**
	 * Options object being edited; every read and write in this activity goes through its
	 * mOptionsGeneral store, and the dialog listeners change it in place.
	 */
	SQZOptionsServer mSQZOptionsServer;
	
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
    	return R.string.activity_options_server_general_title;
    }

    @Override
    int getItemTitleResrouceId()
    {
    	return R.array.activity_options_server_general_item_title;
    }

    @Override
    int getItemDetailsResourceId()
    {
    	// Android never uses 0 as a resource id, so there is no details array here;
    	// onDrawListViewItem sets each row's detail text instead.
    	return 0;
    }

    @Override
    void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex)
    {
		// Row indexes follow the order of activity_options_server_general_item_title; an index
		// outside 0 to 3 leaves the details text untouched.
		switch (iIndex)
		{
			case 0:
				viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
				break;
			case 1:
				// Any stored value other than exactly ENABLED, including a missing key, is shown
				// as disabled.
				if (mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_AUTO_START", "DISABLED").equals("ENABLED"))
					viewItemOptions.mTextViewDetails.setText(getString(R.string.common_enabled));
				else
					viewItemOptions.mTextViewDetails.setText(getString(R.string.common_disabled));
				break;
			case 2:
				viewItemOptions.mTextViewDetails.setText(SQZCommonApis.getServerTypeString(this, mSQZOptionsServer));
				break;
			case 3:
				if (mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED", "DISABLED").equals("ENABLED"))
					viewItemOptions.mTextViewDetails.setText(getString(R.string.common_enabled));
				else
					viewItemOptions.mTextViewDetails.setText(getString(R.string.common_disabled));
				break;
		}
    }

    @Override
    void onClickListViewItem(int iIndex)
    {
    	// Dialog titles come from the same array as the row titles, indexed by the clicked row.
    	String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_general_item_title);
		int iSelectIndex;
    	switch (iIndex)
		{
			case 0:
				mEditText = new EditText(this);
				mEditText.setText(mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
				// The name is saved only when OK is pressed; Cancel leaves the stored name as it
				// was, while an empty name is stored as is.
				new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mEditText.getText().toString());
							mSQZAdapterOptions.notifyDataSetChanged();
						}
					})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
				break;
			case 1:
				// Preselects row 0 for enabled or row 1 for disabled, matching the order of the
				// two labels passed below.
				if (mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_AUTO_START", "DISABLED").equals("ENABLED"))
					iSelectIndex = 0;
				else
					iSelectIndex = 1;
				new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
						new String[] {getString(R.string.common_enabled), getString(R.string.common_disabled)},
						iSelectIndex,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// Dismissing on selection makes a single tap commit the choice,
								// since this dialog has no OK button.
								dialog.dismiss();
								if (which == 0)
									mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_AUTO_START", "ENABLED");
								else
									mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_AUTO_START", "DISABLED");
								// Redraw the list so the auto-start row shows its new state.
								mSQZAdapterOptions.notifyDataSetChanged();
							}
						})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
				break;
			case 2:
				String[] strArrayTypes = getResources().getStringArray(R.array.common_server_types);
				String strServerType = mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "0");
				// A stored type that is not a decimal integer makes Integer.valueOf throw
				// NumberFormatException.
				iSelectIndex = Integer.valueOf(strServerType);
				// Types from 100 upwards are listed right after type 8
				if (iSelectIndex > Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX))
					iSelectIndex = iSelectIndex - Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_SENSOR_START) + Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX) + 1;
				new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
						strArrayTypes,
						iSelectIndex,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								// Reverses the preselection mapping: rows up to MAX are stored as
								// their own index, and row MAX + 3 is written back as SENSOR_START
								// + 2.
								if (which <= Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX))
									mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", String.valueOf(which));
								else
									mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", String.valueOf(which - Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX) - 1 + Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_SENSOR_START)));
								mSQZAdapterOptions.notifyDataSetChanged();
							}
						})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
				break;
			case 3:
				// Same two-state flag handling as auto-start, under its own key; a value that is
				// not ENABLED preselects the disabled row.
				if (mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED", "DISABLED").equals("ENABLED"))
					iSelectIndex = 0;
				else
					iSelectIndex = 1;
				new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
						new String[] {getString(R.string.common_enabled), getString(R.string.common_disabled)},
						iSelectIndex,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								if (which == 0)
									mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED", "ENABLED");
								else
									mSQZOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED", "DISABLED");
								mSQZAdapterOptions.notifyDataSetChanged();
							}
						})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
				break;
		}
    }
}
