/*
 * Settings screen for the built-in web management service, with four rows: on/off, listen port,
 * admin user name and admin password. onDrawListViewItem shows each row's current value by reading
 * mSQZConfig, falling back to a default when the key is unset. onClickListViewItem opens one
 * AlertDialog per row. Confirming a dialog writes the value with setOption and persists it at once
 * with saveConfigData. It then calls notifyDataSetChanged so the list redraws and
 * onDrawListViewItem shows the new value. Row positions 0 to 3 must stay in step with the
 * activity_options_global_web_management_item_title array, which supplies both the row titles and
 * the dialog titles.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioButton;

public class ActivityOptionsGlobalWebManagement extends SQZActivityOptions {
	@Override
	void preCreate() {
	};

	int getLogoResourceId() {
		return R.drawable.logo_small;
	};

	int getTitleResourceId() {
		return R.string.activity_options_global_web_management_title;
	};

	int getItemTitleResrouceId() {
		return R.array.activity_options_global_web_management_item_title;
	};

	int getItemDetailsResourceId() {
		// No details array is supplied; each row's details text is set in onDrawListViewItem
		// instead.
		return 0;
	};

	void onDrawListViewItem(ViewItemOptions viewItem, final int iIndex) {
		switch (iIndex) {
		case 0:
			// Only the exact string "ENABLED" shows as enabled; a missing key falls back to
			// "DISABLED", and any other stored value also shows as disabled.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT",
					"DISABLED").equals("ENABLED")) {
				viewItem.mTextViewDetails.setText(getText(R.string.common_enabled));
			} else {
				viewItem.mTextViewDetails
						.setText(getText(R.string.common_disabled));
			}
			break;
		case 1:
			viewItem.mTextViewDetails.setText(mSQZConfig.getOption(
					"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT", "8080"));
			break;
		case 2:
			viewItem.mTextViewDetails
					.setText(mSQZConfig
							.getOption(
									"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME",
									"admin"));
			break;
		case 3:
			// The password row always shows a fixed mask, never the stored password.
			viewItem.mTextViewDetails.setText("********");
			break;
		}
	};

	/**
	 * Holds the editor of the most recently opened text dialog; the OK listeners read it when
	 * pressed, so each case must assign it before building its dialog.
	 */
	EditText mEditText;
	RadioButton mRadioButtonEnabled;
	RadioButton mRadioButtonDisabled;
	RadioButton mRadioButtonInternalMemory;
	RadioButton mRadioButtonExternalStorage;
	EditText mEditTextPath;

	void onClickListViewItem(final int iIndex) {
		// Loaded from the same array as getItemTitleResrouceId, so strArrayTitles[iIndex] titles
		// the dialog after the clicked row.
		String[] strArrayTitles = getResources().getStringArray(
				R.array.activity_options_global_web_management_item_title);

		switch (iIndex) {
		case 0:
			int iSelectIndex;
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT",
					"DISABLED").equals("ENABLED")) {
				// Preselected item: 0 for enabled and 1 otherwise, matching the order of the two
				// choices below.
				iSelectIndex = 0;
			} else {
				iSelectIndex = 1;
			}
			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] { getString(R.string.common_enabled), // 0
									getString(R.string.common_disabled) }, // 1
							iSelectIndex,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Picking a choice applies it immediately, with no OK step;
									// Cancel closes the dialog without touching the config.
									dialog.dismiss();
									if (which == 0) {
										mSQZConfig.setOption(
												"KEY_OPTION_GLOBAL_WEB_MANAGEMENT",
												"ENABLED");
									} else {
										mSQZConfig.setOption(
												"KEY_OPTION_GLOBAL_WEB_MANAGEMENT",
												"DISABLED");
									}

									mSQZConfig.saveConfigData();
									mSQZAdapterOptions
											.notifyDataSetChanged();
								}
							}).setNegativeButton(getString(R.string.common_cancel), null).show();

			break;
		case 1:
			mEditText = new EditText(this);
			// LengthFilter(5) allows at most five characters, enough for the largest port number
			// 65535. TYPE_CLASS_NUMBER brings up a digit keyboard.
			InputFilter[] filters = new InputFilter[1];
			filters[0] = new InputFilter.LengthFilter(5);
			mEditText.setFilters(filters);
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEditText.setText(mSQZConfig.getOption(
					"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT", "8080"));

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The text is stored exactly as entered, so an empty field
									// stores an empty string.
									mSQZConfig
											.setOption(
													"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT",
													mEditText.getText()
															.toString());
									mSQZConfig.saveConfigData();
									mSQZAdapterOptions.notifyDataSetChanged();
								}
							}).setNegativeButton(getString(R.string.common_cancel), null).show();

			break;
		case 2:
			mEditText = new EditText(this);

			mEditText
					.setText(mSQZConfig
							.getOption(
									"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME",
									"admin"));
			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mSQZConfig
											.setOption(
													"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME",
													mEditText.getText()
															.toString());
									mSQZConfig.saveConfigData();
									mSQZAdapterOptions.notifyDataSetChanged();
								}
							}).setNegativeButton(getString(R.string.common_cancel), null).show();
			break;
		case 3:
			mEditText = new EditText(this);

			mEditText
					.setText(mSQZConfig
							.getOption(
									"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD",
									"123456"));
			// The password variation masks characters as they are typed; the field starts with the
			// stored password, or the default if none is stored.
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mSQZConfig
											.setOption(
													"KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD",
													mEditText.getText()
															.toString());
									mSQZConfig.saveConfigData();
									mSQZAdapterOptions.notifyDataSetChanged();
								}
							}).setNegativeButton(getString(R.string.common_cancel), null).show();
			break;
		}
	};
}
