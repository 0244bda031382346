/*
 * Lets the user edit one server's SMS notification settings, for either the down case or the
 * warning case, and send a test message. preCreate picks which record to edit from the intent
 * extra. onDrawListViewItem shows the current value of each of the four rows. onClickListViewItem
 * opens a dialog per row that writes back into that record and refreshes the adapter. A recipient
 * picked from the contacts list comes back through onActivityResult with request code 1 and is
 * appended to the comma-separated recipient string.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.Toast;

public class ActivityOptionsServerNotificationsSendSMS extends SQZActivityOptions {

	/**
	 * Recipient editor, created fresh on each tap of row 2 and read later by the manual-entry
	 * dialog's OK handler.
	 */
	EditText mEditText;
	SQZOptionsServer mSQZOptionsServer;
	/**
	 * Record being edited, held by reference from mSQZOptionsServer, so each set call changes the
	 * server options object itself rather than a copy.
	 */
	SQZDataRecord mNotificationOptions;
	/**
	 * "0" selects the down options; any other value selects the warning options.
	 */
	String mstrDataType;
	/**
	 * Row title kept in a field so the nested manual-entry dialog can reuse it.
	 */
	String mstrTitle;

	/**
	 * Falls back to "0" when there are no extras or the KEY_UI_DATA_TYPE key is missing. For
	 * example, an extra of "1" makes every row edit mNotificationOptionsWarning. Both row handlers
	 * read mNotificationOptions, so it has to be bound here.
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
		return R.string.activity_options_server_notifications_send_sms_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_send_sms_item_title;
	}

	/**
	 * Returns 0 rather than an array id; each row's detail text is written in onDrawListViewItem
	 * instead.
	 */
	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	/**
	 * Rows 0 and 1 show Enabled only when the stored value is exactly "ENABLED", and a missing key
	 * reads as "DISABLED". Row 2 shows the raw recipient string and row 3 a fixed label.
	 */
	@Override
	void onDrawListViewItem(ViewItemOptions holder, int position) {

		switch (position) {
		case 0:

			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_SMS",
					"DISABLED").equals(
							"ENABLED"))
				holder.mTextViewDetails.setText(getString(R.string.common_enabled));
			else
				holder.mTextViewDetails
						.setText(getString(R.string.common_disabled));
			break;

		case 1:

			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP",
							"DISABLED").equals(
									"ENABLED"))
				holder.mTextViewDetails.setText(getString(R.string.common_enabled));
			else
				holder.mTextViewDetails
						.setText(getString(R.string.common_disabled));
			break;

		case 2:
			holder.mTextViewDetails.setText(mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_SMS_TO",
					""));
			break;

		case 3:
			holder.mTextViewDetails
					.setText(getString(R.string.activity_options_server_notifications_send_sms_test_sms));
			break;
		}

	}

	/**
	 * Titles come from the same array used for the row titles, so its indexes line up with the
	 * clicked positions.
	 */
	@Override
	void onClickListViewItem(int position) {
		final String[] strArrayTitles = getResources().getStringArray(
				R.array.activity_options_server_notifications_send_sms_item_title);
		int i;
		switch (position) {
		// Preselects index 0 (Enabled) for "ENABLED" and 1 (Disabled) otherwise, matching the
		// order of the two choices below.
		case 0:
			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_SMS",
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
									// Dismissing on the first pick makes the choice a single tap.
									// which 0 stores ENABLED and 1 stores DISABLED, then
									// notifyDataSetChanged redraws the detail text.
									dialog.dismiss();
									if (which == 0) {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_SEND_SMS",
												"ENABLED");
									} else {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_SEND_SMS",
												"DISABLED");
									}
									mSQZAdapterOptions
									.notifyDataSetChanged();
								} /* } FOR onClick */
							})
							.setNegativeButton(getString(R.string.common_cancel),
									null).show();
			break;

		// Same toggle as row 0, applied to the back-to-up key.
		case 1:
			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP",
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
												"KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP",
												"ENABLED");
									} else {
										mNotificationOptions
										.set(
												"KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP",
												"DISABLED");
									}
									mSQZAdapterOptions
									.notifyDataSetChanged();
								} /* } FOR onClick */
							})
							.setNegativeButton(getString(R.string.common_cancel),
									null).show();
			break;

		case 2:
			// The editor is filled with the current list before the first dialog opens, so manual
			// entry edits the existing recipients; OK then replaces the whole stored string with
			// the editor's text.
			mEditText = new EditText(this);

			mEditText
			.setText(mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_SMS_TO",
							""));
			mEditText
			.setHint(getString(R.string.common_ui_use_comma_to_seperate_each_item));

			mstrTitle = SQZCommonApis.cloneFrom(strArrayTitles[position]);

			new AlertDialog.Builder(this)
					.setTitle(mstrTitle)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(R.string.common_operation_select_contact_question)
					.setPositiveButton(
							R.string.common_operation_select_contact_from_contact_list,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												ContactsContract.Contacts.CONTENT_URI);
										// Request code 1 is matched in onActivityResult. If
										// starting the picker throws, a read-error toast is shown
										// instead.
										startActivityForResult(intent, 1);
									} catch (Exception e) {
										Toast.makeText(ActivityOptionsServerNotificationsSendSMS.this, getString(R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show();
									}
								} /* } FOR onClick */
							})
							.setNeutralButton(
									getString(R.string.common_operation_select_contact_input_manually),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Opens a second dialog hosting mEditText; Cancel
											// leaves the stored list untouched.
											new AlertDialog.Builder(
													ActivityOptionsServerNotificationsSendSMS.this)
													.setTitle(mstrTitle)
													.setIcon(
															android.R.drawable.ic_dialog_info)
															.setView(mEditText)
															.setPositiveButton(
																	getString(R.string.common_ok),
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			mNotificationOptions
																			.set(
																					"KEY_OPTION_NOTIFICATION_SEND_SMS_TO",
																					mEditText
																					.getText()
																					.toString());
																			mSQZAdapterOptions
																			.notifyDataSetChanged();
																		}
																	}
																	)
																	.setNegativeButton(
																			getString(R.string.common_cancel),
																			null)
																			.show();
										} /* } FOR onClick */
									})
									.setNegativeButton(
											getString(R.string.common_cancel), null)
											.show();

			break;

		case 3:

			// Captured only for the confirmation text; the send itself rereads the option when OK
			// is pressed.
			final String strMobiles;

			strMobiles = mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_SMS_TO", "");

			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.common_confirm))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							getString(R.string.common_operation_send_test_sms_to)
							+ " "
							+ strMobiles
							+ " ?")
							.setPositiveButton(getString(R.string.common_ok),
									new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {

							String strMessage;

							// Chooses the message by the same data type rule as preCreate: "0"
							// uses the global down message, anything else the warning one. The
							// body is then prefixed with a localized test marker inside "[***" and
							// "***] ".
							if (mstrDataType.equals("0"))
								strMessage = mSQZConfig
								.getOption(
										"KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN",
										"");
							else
								strMessage = mSQZConfig
								.getOption(
										"KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING",
										"");

							String strResult = SQZCommonApis
									.sendSMS(
											mNotificationOptions
											.get("KEY_OPTION_NOTIFICATION_SEND_SMS_TO",
													""),
													"[***"
															+ getString(R.string.common_test)
															+ "***] "
															+ strMessage);

							// An empty result is treated as success; any other result is appended
							// to the error text in the toast.
							if (strResult.length() > 0) {
								Toast.makeText(
										ActivityOptionsServerNotificationsSendSMS.this,
										getString(R.string.common_operation_send_sms_error)
										+ ":" + strResult,
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(
										ActivityOptionsServerNotificationsSendSMS.this,
										getString(R.string.common_operation_send_sms_ok),
										Toast.LENGTH_LONG).show();
							}

						} /* } FOR onClick */

					}).setNegativeButton(getString(R.string.common_cancel), null)
					.show();
			break;

		} /* } SWITCH = position */

		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful picks are handled, so cancelling the contacts picker changes nothing.
		if (resultCode == Activity.RESULT_OK)
			switch (requestCode) {
			case 1:
				Uri contactData = data.getData();
				// The cursor is moved to its first row before getContactPhone reads from it.
				Cursor c = managedQuery(contactData, null, null, null, null);
				c.moveToFirst();

				String strPhoneNumber = SQZCommonApis.getContactPhone(this, c);

				// A contact without a number produces a toast, and the stored list is left as it
				// was.
				if (strPhoneNumber.length() == 0) {
					Toast.makeText(
							this,
							getString(R.string.common_operation_select_contact_no_phone_number),
							Toast.LENGTH_LONG).show();
					break;
				}

				String strOldPhoneNumber = mNotificationOptions.get(
						"KEY_OPTION_NOTIFICATION_SEND_SMS_TO", "");

				// Appends with a comma separator. For example, stored "5551,5552" plus picked
				// "5553" gives "5551,5552,5553"; an empty list takes the picked number alone.
				if (strOldPhoneNumber.length() > 0)
					strPhoneNumber = strOldPhoneNumber + ","
					+ strPhoneNumber;

				mNotificationOptions.set(
						"KEY_OPTION_NOTIFICATION_SEND_SMS_TO",
						strPhoneNumber);

				// Redraws row 2 with the extended list.
				mSQZAdapterOptions.notifyDataSetChanged();
				break;
			}
	}

}
