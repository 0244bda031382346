/*
 * Edits the e-mail notification settings for one server, either the "down" set or the "warning"
 * set, as a list of six rows, and can send a test e-mail. preCreate picks which SQZDataRecord to
 * use from the KEY_UI_DATA_TYPE extra. onDrawListViewItem then reads that record to fill each
 * row's detail text, and onClickListViewItem opens a dialog for the tapped row. Each dialog writes
 * the chosen value back to the record and calls notifyDataSetChanged to redraw. The recipient row
 * can also start the system contact picker, whose answer comes back through onActivityResult.
 * doSendTestEmail confirms the send and passes the stored recipients to SQZCommonApis.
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
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class ActivityOptionsServerNotificationsSendEmail extends SQZActivityOptions {

	SQZOptionsServer mSQZOptionsServer;
	/**
	 * "0" means the down settings. Any other value means the warning settings, and it also picks
	 * the subject in doSendTestEmail.
	 */
	String mstrDataType;

	/**
	 * This is the record held by mSQZOptionsServer itself, not a copy, so every set() here changes
	 * that server's settings directly.
	 */
	SQZDataRecord mNotificationOptions;

	String mstrEmailAddress;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled pick returns here and leaves the stored recipients untouched.
		if (resultCode != Activity.RESULT_OK)
			return;

		switch (requestCode) {
		// Request code 1 is the one the row 2 dialog passes to startActivityForResult for the
		// contact picker.
		case 1:
			Cursor cursor = null;
			String email = "";
			try {
				// The picker returns a contact URI, and its last path segment is the contact id
				// used to filter the Email rows.
				Uri result = data.getData();
				// Get the contact id from the Uri
				String id = result.getLastPathSegment();

				// Query the email addresses of the contact
				cursor = getContentResolver().query(Email.CONTENT_URI, null,
						Email.CONTACT_ID + "=?", new String[] { id },
						null);

				int nameId = cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
				// Email.DATA is the column that holds the address itself.
				int emailIdx = cursor.getColumnIndex(Email.DATA);

				// let's just get the first email
				if (cursor.moveToFirst()) {
					// Only the first address is used, even when the contact has several.
					email = cursor.getString(emailIdx);
					cursor.getString(nameId);
					Log.d("ssma", "Got email: " + email);

					mstrEmailAddress = email;

					// This replaces the whole stored value, so a comma-separated list typed by
					// hand is overwritten by the single picked address.
					mNotificationOptions.set(
							"KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO",
							mstrEmailAddress);

					// Redraws the list so row 2 shows the new recipient.
					mSQZAdapterOptions.notifyDataSetChanged();

				} else {
					Toast.makeText(
							ActivityOptionsServerNotificationsSendEmail.this,
							this.getString(R.string.common_operation_select_contact_no_email_address),
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				// Any failure lands here, such as null result data or a null cursor, which fails
				// at getColumnIndex. The user sees a read error.
				Toast.makeText(
						ActivityOptionsServerNotificationsSendEmail.this,
						this.getString(R.string.common_operation_select_contact_read_contact_error),
						Toast.LENGTH_LONG).show();
			} finally {
				// The cursor is closed on every path, including after an exception.
				if (cursor != null) {
					cursor.close();

				}

			}
			break;

		}
	}

	/**
	 * Each click on rows 2 and 3 makes a new EditText and stores it here, so the anonymous
	 * listeners read the one from the dialog now showing.
	 */
	EditText mEditText;
	/**
	 * doSendTestEmail sets this before showing the confirmation dialog, and the OK listener reads
	 * it later.
	 */
	String strSubject;

	/**
	 * preCreate must run before any row is drawn or clicked, because those methods dereference
	 * mNotificationOptions without checking for null.
	 */
	@Override
	void preCreate() {
		mSQZOptionsServer = this.mSQZAppGlobalVars.getOptionsServer();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			// With no extras, or no KEY_UI_DATA_TYPE key, the screen falls back to the down
			// settings.
			mstrDataType = "0";
		} else {
			mstrDataType = bundle.getString("KEY_UI_DATA_TYPE");
			if (mstrDataType == null)
				mstrDataType = "0";
		}

		if (mstrDataType.equals("0")) {
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsDown;
		} else {
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsWarning;
		}
	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_notifications_send_email_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_send_email_item_title;
	}

	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	/**
	 * Fills the detail line of row iIndex (0 to 5) from the record. A missing key counts as
	 * "DISABLED", "" or "0", so a new server shows disabled switches and an empty recipient list.
	 */
	@Override
	void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex) {
		switch (iIndex) {
		case 0:
			// Switch values are stored as the strings "ENABLED" and "DISABLED", and anything other
			// than "ENABLED" displays as disabled.
			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_EMAIL",
					"DISABLED").equals("ENABLED"))
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_disabled));

			break;
		case 1:
			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP",
							"DISABLED").equals(
							"ENABLED"))
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_disabled));

			break;
		case 2:
			// The recipient string is shown exactly as stored, commas included.
			viewItemOptions.mTextViewDetails
					.setText(mNotificationOptions
							.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO",
									""));

			break;
		case 3:
			viewItemOptions.mTextViewDetails
					.setText(mNotificationOptions
							.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES",
									"0"));

			break;
		case 4:
			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE",
					"DISABLED").equals("ENABLED"))
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_disabled));

			break;

		case 5:
			// Row 5 is an action, not a setting, so it shows a fixed label.
			viewItemOptions.mTextViewDetails
					.setText(getString(R.string.activity_options_server_notifications_send_email_test_email));

			break;

		}
	}

	@Override
	void onClickListViewItem(int iIndex) {

		// Dialog titles are taken from the same array that labels the rows, by the same index.
		String[] strArrayTitles = getResources().getStringArray(
				R.array.activity_options_server_notifications_send_email_item_title);

		switch (iIndex) {
		case 0:
			// The choice list puts Enabled at position 0 and Disabled at position 1. A stored
			// "ENABLED" therefore preselects 0, and the listener maps which == 0 back to
			// "ENABLED".
			int iSelectIndex = 0;

			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_EMAIL",
					"DISABLED").equals("ENABLED"))
				iSelectIndex = 0;
			else
				iSelectIndex = 1;

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] {
									getString(R.string.common_enabled),
									getString(R.string.common_disabled) },
							iSelectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// Dismisses on the first tap, so a choice is saved at once
									// without a separate OK button.
									dialog.dismiss();

									if (which == 0) {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL",
														"ENABLED");

									} else {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL",
														"DISABLED");

									}

									mSQZAdapterOptions
											.notifyDataSetChanged();
								}
							})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
			break;
		case 1:
			iSelectIndex = 0;

			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP",
							"DISABLED").equals(
							"ENABLED"))
				iSelectIndex = 0;
			else
				iSelectIndex = 1;

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] {
									getString(R.string.common_enabled),
									getString(R.string.common_disabled) },
							iSelectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

									if (which == 0) {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP",
														"ENABLED");

									} else {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP",
														"DISABLED");

									}

									mSQZAdapterOptions
											.notifyDataSetChanged();
								}
							})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
			break;
		case 2:
			// Prefilled with the current recipients. The nested manual-entry dialog shows this
			// same view.
			mEditText = new EditText(this);
			mEditText
					.setText(mNotificationOptions
							.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO",
									""));
			// The hint tells the user to separate several addresses with commas. The text is
			// stored as typed, with no splitting or checking.
			mEditText
					.setHint(getString(R.string.common_ui_use_comma_to_seperate_each_item));

			// Offers three paths: pick from contacts (positive), type by hand (neutral) or cancel.
			new AlertDialog.Builder(this)
					.setTitle(
							getString(R.string.common_operation_send_test_email_to))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							R.string.common_operation_select_contact_question)
					.setPositiveButton(
							R.string.common_operation_select_contact_from_contact_list,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									try {
										Intent intent = new Intent(
												Intent.ACTION_PICK,
												Contacts.CONTENT_URI);
										// Code 1 must match the case in onActivityResult. If no
										// app can handle the pick, the user is told so.
										startActivityForResult(intent, 1);
									} catch (Exception e) {
										Toast.makeText(ActivityOptionsServerNotificationsSendEmail.this, getString(R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show();
									}

								}
							})

					.setNeutralButton(
							getString(R.string.common_operation_select_contact_input_manually),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									// Opens a second dialog around mEditText, whose text was set
									// before the first dialog appeared.
									new AlertDialog.Builder(
											ActivityOptionsServerNotificationsSendEmail.this)
											.setTitle(
													getString(R.string.common_operation_send_test_email_to))
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.setView(
													ActivityOptionsServerNotificationsSendEmail.this.mEditText)
											.setPositiveButton(
													ActivityOptionsServerNotificationsSendEmail.this
															.getString(R.string.common_ok),
													new DialogInterface.OnClickListener() {

														public void onClick(
																DialogInterface dialog,
																int whichButton) {
															// Stores the raw text, which may be empty.
															mNotificationOptions
																	.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO",
																			mEditText
																					.getText()
																					.toString());

															mSQZAdapterOptions
																	.notifyDataSetChanged();
														}
													})
											.setNegativeButton(
													getString(R.string.common_cancel),
													null).show();
								}
							})

					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();

			break;
		case 3:
			mEditText = new EditText(this);
			// The 6-character limit plus numeric input keep the entry to at most six digits,
			// 999999 at most. It can still be left empty, and then "" is stored.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					6) });
			mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mEditText
					.setText(mNotificationOptions
							.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES",
									"0"));

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The line count is kept as text, not parsed here.
									mNotificationOptions
											.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES",
													mEditText.getText()
															.toString());
									mSQZAdapterOptions.notifyDataSetChanged();

									mSQZAdapterOptions.notifyDataSetChanged();
								}
							})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
			break;

		case 4:
			iSelectIndex = 0;

			if (mNotificationOptions.get(
					"KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE",
					"DISABLED").equals("ENABLED"))
				iSelectIndex = 0;
			else
				iSelectIndex = 1;

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] {
									getString(R.string.common_enabled),
									getString(R.string.common_disabled) },
							iSelectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

									if (which == 0) {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE",
														"ENABLED");

									} else {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE",
														"DISABLED");

									}

									mSQZAdapterOptions
											.notifyDataSetChanged();
								}
							})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();

			break;

		case 5:
			doSendTestEmail();
			break;
		}
	}

	/**
	 * The subject comes from the global message for this data type. For example, with "Server
	 * down" stored and common_test reading "Test", the mail goes out with subject "[***Test***]
	 * Server down".
	 */
	public void doSendTestEmail() {
		if (mstrDataType.equals("0")) {
			strSubject = mSQZConfig.getOption(
					"KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", "");

		} else {
			strSubject = mSQZConfig.getOption(
					"KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING",
					"");
		}

		// Shows the stored recipient string in the question, so the user sees exactly what will be
		// used.
		new AlertDialog.Builder(ActivityOptionsServerNotificationsSendEmail.this)
				.setTitle(this.getString(R.string.common_confirm))
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(
						getString(R.string.common_operation_send_test_email_to)
								+ " "
								+ mNotificationOptions
										.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO",
												"") + " ?")
				.setPositiveButton(
						this.getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Recipients are read again at click time, so the value stored at
								// that moment is what gets sent.
								SQZCommonApis.doSendTestEmail(
										ActivityOptionsServerNotificationsSendEmail.this,
										mSQZConfig,
										mNotificationOptions
												.get("KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO",
														""),
										"[***"
												+ getString(R.string.common_test)
												+ "***] " + strSubject);
							}
						})
				.setNegativeButton(this.getString(R.string.common_cancel), null)
				.show();

	}

}
