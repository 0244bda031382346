/*
 * Lets the user switch two taskbar icon notification options on or off for one server, either for
 * the down case or for the warning case. preCreate picks the record from the KEY_UI_DATA_TYPE
 * extra, and onDrawListViewItem shows each row's state. onClickListViewItem opens a single-choice
 * dialog that writes "ENABLED" or "DISABLED" into that record and refreshes the list. Row 0 holds
 * the main option and row 1 the back-to-up option.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

public class ActivityOptionsServerNotificationsTaskBarIcon extends
		SQZActivityOptions {

	EditText mEditText;
	SQZOptionsServer mSQZOptionsServer;
	/**
	 * Held by reference from mSQZOptionsServer, so dialog choices change the server options object
	 * directly.
	 */
	SQZDataRecord mNotificationOptions;
	String mstrDataType;

	/**
	 * The data type defaults to "0" when the extra or its key is absent. "0" binds the down
	 * options and any other value binds the warning options.
	 */
	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();

		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			mstrDataType = "0";
		} else {
			mstrDataType = extras.getString("KEY_UI_DATA_TYPE");
			if (mstrDataType == null)
				mstrDataType = "0";
		}

		if (mstrDataType.equals("0"))
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsDown;
		else
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsWarning;

		return;
	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_notifications_taskbar_icon_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_taskbar_icon_item_title;
	}

	/**
	 * Returns 0 rather than an array id; detail text is set per row in onDrawListViewItem.
	 */
	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	/**
	 * Only rows 0 and 1 are handled. A row shows Enabled only for an exact "ENABLED", and a
	 * missing key reads as "DISABLED".
	 */
	@Override
	void onDrawListViewItem(ViewItemOptions holder, int position) {

		switch (position) {
		case 0:
			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_TASKBAR_ICON",
					"DISABLED").equals(
					"ENABLED"))
				holder.mTextViewDetails.setText(getString(R.string.common_enabled));
			else
				holder.mTextViewDetails
						.setText(getString(R.string.common_disabled));
			break;

		case 1:
			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP",
							"DISABLED").equals(
							"ENABLED"))
				holder.mTextViewDetails.setText(getString(R.string.common_enabled));
			else
				holder.mTextViewDetails
						.setText(getString(R.string.common_disabled));
			break;
		}

	}

	@Override
	void onClickListViewItem(int position) {

		final String[] strArrayTitles = getResources().getStringArray(
				R.array.activity_options_server_notifications_taskbar_icon_item_title);

		int i;
		switch (position) {
		case 0:
			// Index 0 (Enabled) is preselected for "ENABLED" and 1 (Disabled) otherwise, matching
			// the choice order below.
			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_TASKBAR_ICON",
					"DISABLED").equals(
					"ENABLED")) {
				i = 0;
			} else {
				i = 1;
			}
			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[position])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] { getString(R.string.common_enabled),
									getString(R.string.common_disabled) }, i,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The dialog closes on the first pick. which 0 stores ENABLED
									// and anything else DISABLED, then notifyDataSetChanged
									// redraws the row.
									dialog.dismiss();
									if (which == 0) {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_TASKBAR_ICON",
												"ENABLED");
									} else {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_TASKBAR_ICON",
												"DISABLED");
									}
									mSQZAdapterOptions
									.notifyDataSetChanged();
								} /* } FOR onClick */
							})
							.setNegativeButton(getString(R.string.common_cancel),
									null).show();

			break;

		case 1:

			// Same toggle as row 0, applied to the back-to-up key.
			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP",
							"DISABLED").equals(
							"ENABLED")) {
				i = 0;
			} else {
				i = 1;
			}
			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[position])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] { getString(R.string.common_enabled),
									getString(R.string.common_disabled) }, i,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == 0) {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP",
												"ENABLED");
									} else {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP",
												"DISABLED");
									}
									mSQZAdapterOptions
									.notifyDataSetChanged();
								} /* } FOR onClick */
							})
							.setNegativeButton(getString(R.string.common_cancel),
									null).show();

			break;
		} /* } SWITCH = position */

	}

}
