/*
 * Edits seven per-weekday auto-pause entries of the server options from mSQZAppGlobalVars. The
 * rows come from common_week_days, and mstrArrayKeys maps each row index to its option key. Both
 * drawing and editing read and write mOptionsGeneral directly, and nothing is written to
 * mSQZConfig on this screen.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class ActivityOptionsServerAutoPause extends SQZActivityOptions {
	SQZOptionsServer mSQZOptionsServer;

	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
	};

	int getLogoResourceId() {
		return R.drawable.logo_small;
	};

	int getTitleResourceId() {
		return R.string.activity_options_server_auto_pause_title;
	};

	int getItemTitleResrouceId() {
		return R.array.common_week_days;
	};

	int getItemDetailsResourceId() {
		return 0;
	};

	/**
	 * Must stay in the same order as common_week_days, Monday first: row i reads and writes key i,
	 * so reordering either one pairs days with the wrong keys.
	 */
	String[] mstrArrayKeys = {
			"KEY_OPTION_SERVER_AUTO_PAUSE_MONDAY", // 0
			"KEY_OPTION_SERVER_AUTO_PAUSE_TUESDAY", // 1
			"KEY_OPTION_SERVER_AUTO_PAUSE_WEDNESDAY", // 2
			"KEY_OPTION_SERVER_AUTO_PAUSE_THURSDAY", // 3
			"KEY_OPTION_SERVER_AUTO_PAUSE_FRIDAY", // 4
			"KEY_OPTION_SERVER_AUTO_PAUSE_SATURDAY", // 5
			"KEY_OPTION_SERVER_AUTO_PAUSE_SUNDAY" // 6
	};

	void onDrawListViewItem(ViewItemOptions viewItem, final int iIndex) {
		// An unset day shows as an empty string.
		viewItem.mTextViewDetails.setText(mSQZOptionsServer.mOptionsGeneral
				.get(mstrArrayKeys[iIndex], ""));
	};

	EditText mEditText;
	int miIndex;

	void onClickListViewItem(final int iIndex) {
		String[] strArrayTitles = getResources().getStringArray(
				R.array.common_week_days);

		mEditText = new EditText(this);
		mEditText.setHint(R.string.activity_options_server_auto_pause_hint);
		mEditText.setText(mSQZOptionsServer.mOptionsGeneral.get(
				mstrArrayKeys[iIndex], ""));

		// Saved in a field that the OK listener reads to pick the key to update.
		miIndex = iIndex;

		new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// The text is stored as typed, with no format check; an empty
								// field stores an empty string.
								mSQZOptionsServer.mOptionsGeneral.set(
										mstrArrayKeys[miIndex],
										mEditText.getText().toString());

								mSQZAdapterOptions.notifyDataSetChanged();
							}
						}).setNegativeButton(getString(R.string.common_cancel), null).show();
	}
}
