/*
 * Shows a settings list for the global outgoing mail (SMTP) account and edits each entry through
 * small dialogs. The row index ties everything together: onDrawListViewItem fills each row's
 * detail text from mSQZConfig, and onClickListViewItem opens the matching editor for the same
 * index. Each editor writes its option, saves the config and notifies the adapter so the row
 * redraws. The last row sends a test message. Its recipient comes either from manual entry or from
 * a Contacts pick returned through onActivityResult. Both paths store mstrEmailAddress and then
 * call doSendTestEmail, which asks for confirmation before handing off to SQZCommonApis.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class ActivityOptionsGlobalEmailAccount extends SQZActivityOptions 
{    
	/**
	 * Shared by every text editor dialog: each tap assigns a new EditText here and the OK listener
	 * reads it back later, so a listener always reads whichever EditText was assigned last.
	 */
	EditText             mEditText;
	EditText             mEditTextPath;

	RadioButton          mRadioButtonEnabled;
	RadioButton          mRadioButtonDisabled;
	RadioButton          mRadioButtonInternalMemory;
	RadioButton          mRadioButtonExternalStorage;

	/**
	 * Test recipient, set by the manual entry path or by a contact pick; doSendTestEmail reads it
	 * both when building its message and when OK is pressed.
	 */
	String               mstrEmailAddress;

	@Override
	void preCreate() 
	{

	}

	@Override
	int getLogoResourceId() 
	{
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() 
	{
		return R.string.activity_options_global_email_account_title;
	}

	@Override
	int getItemTitleResrouceId() 
	{
		return R.array.activity_options_global_email_account_item_title;
	}

	/**
	 * No details array is used; the detail text for rows 0 to 7 is set directly in
	 * onDrawListViewItem.
	 */
	@Override
	int getItemDetailsResourceId() 
	{
		return 0;
	}

	/**
	 * Case numbers must stay in the same order as the title array and as the cases in
	 * onClickListViewItem. Unset string options default to "" and show as a blank detail line.
	 */
	@Override
	void onDrawListViewItem(ViewItemOptions itemOptions, int iCurrentIndex) 
	{
		switch (iCurrentIndex)
		{
		case 0:
			itemOptions.mTextViewDetails.setText(getString(R.string.activity_options_global_email_account_select_server_template));
			break;
		case 1:
			itemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", ""));
			break;			
		case 2:
			itemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", ""));
			break;
		case 3:
			// Only the exact value "ENABLED" shows as enabled; a missing key falls back to
			// "DISABLED", and any other text also shows as disabled.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED").equals("ENABLED") == true)
			{
				itemOptions.mTextViewDetails.setText(getText(R.string.common_enabled));
			}
			else
			{
				itemOptions.mTextViewDetails.setText(getText(R.string.common_disabled));
			}			
			break;
		case 4:
			itemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", ""));
			break;
		case 5:
			itemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", ""));
			break;			
		case 6:
			// A fixed mask is shown whatever the stored password is, including when none is
			// stored, so its length is not revealed.
			itemOptions.mTextViewDetails.setText("******");
			break;
		case 7:
			itemOptions.mTextViewDetails.setText(getString(R.string.activity_options_global_email_account_test_server));
			break;
		default:
			break;
		}
	}

	@Override
	void onClickListViewItem(final int iCurrentIndex) 
	{		
		
		// Dialog titles for rows 0 to 6 are taken from this array by row index, so it needs at
		// least seven entries; row 7 uses its own title string.
		String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_global_email_account_item_title);
		
		switch (iCurrentIndex)
		{
		case 0:
			// Tapping a template dismisses the list at once and overwrites five keys: server,
			// port, SSL flag, login name and sender. The stored password is left as it was. The
			// list always opens with the first template checked, whatever is currently configured.
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(new String[] { "Gmail", "Apple iCloud", "Yahoo!" }, 0,  new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					/* User clicked on a radio buttons do some stuff */
					dialog.dismiss();
					// The value of which follows the order of the three-item array above, so the
					// default branch cannot be reached from this list.
					switch (which)
					{
					case 0:
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "smtp.gmail.com");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "465");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "ENABLED");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "your_gmail_id@gmail.com");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "your_gmail_id@gmail.com");
						break;
					case 1:
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "smtp.mail.me.com");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "587");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "ENABLED");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "your_mac_id@me.com");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "your_mac_id@me.com");
						break;
					case 2:
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", "smtp.yahoo.com");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "465");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "ENABLED");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", "your_yahoo_id@yahoo.com");
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", "your_yahoo_id@yahoo.com");
						break;
					default:
						break;
					}
					// A single save after the switch persists all five template values together,
					// and the notify call redraws their rows.
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();
			break;
		case 1:
			// A fresh EditText is made on each tap, because reusing one that already sits in an
			// earlier dialog would give it a second parent.
			mEditText = new EditText(this);
			mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", ""));
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(mEditText)
			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// The text is stored as typed, with no trimming or checks; an empty value is
					// accepted.
					mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME", mEditText.getText().toString());
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();			
			break;			
		case 2:
			mEditText = new EditText(this);
			// The editor falls back to "465" when no port is stored, while the list row falls back
			// to "", so an unset port shows blank in the list but prefilled here.
			mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", "465"));
			// Five digits at most, so out-of-range values such as 65536 to 99999 can still be
			// typed and are caught by the range check below.
			mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
			mEditText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(mEditText)
			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					/* We have to make sure the port value can be converted to integer first */
					try
					{
						// Integer.valueOf throws on empty or non-numeric text, which lands in the
						// catch below. For example, "70000" parses but fails the range check,
						// while "0" is accepted because the lower bound is inclusive. After either
						// early return the dialog still closes and the stored port is unchanged.
						int iTCPPort = Integer.valueOf(mEditText.getText().toString());
						if (iTCPPort < 0 || iTCPPort > 65535)
						{
							Toast.makeText(ActivityOptionsGlobalEmailAccount.this, getText(R.string.common_ui_message_port_range_error), Toast.LENGTH_SHORT).show();
							return;
						}
					}
					catch (Exception e)
					{
						Toast.makeText(ActivityOptionsGlobalEmailAccount.this, getText(R.string.common_ui_message_port_range_error), Toast.LENGTH_SHORT).show();
						return;
					}
					
					/* It can, set the new value to config file */
					mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT", mEditText.getText().toString());
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();
			break;
		case 3:	
			// Maps the stored flag to a list position, ENABLED to 0 and anything else to 1,
			// matching the order of the two items below.
			int iSelectIndex;
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED").equals("ENABLED") == true)
			{
				iSelectIndex = 0;
			}
			else
			{
				iSelectIndex = 1;
			}
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(new String[] { getString(R.string.common_enabled), getString(R.string.common_disabled) }, iSelectIndex,  new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					/* User clicked on a radio buttons do some stuff */
					dialog.dismiss();
					// Position 0 is the enabled item; any other position writes DISABLED.
					if (which == 0)
					{
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "ENABLED");
					}
					else
					{
						mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL", "DISABLED");
					}		
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();
			break;
		case 4:
			mEditText = new EditText(this);
			mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", ""));
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(mEditText)
			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM", mEditText.getText().toString());					
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();			
			break;
		case 5:
			mEditText = new EditText(this);
			mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", ""));
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(mEditText)
			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME", mEditText.getText().toString());					
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();			
			break;
		case 6:
			mEditText = new EditText(this);
			mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", ""));
			// The field is prefilled with the stored password and masked while editing.
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(strArrayTitles[iCurrentIndex])
			.setIcon(android.R.drawable.ic_dialog_info)
			.setView(mEditText)
			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// An empty entry replaces the stored password with an empty string.
					mSQZConfig.setOption("KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD", mEditText.getText().toString());					
					mSQZConfig.saveConfigData();
					mSQZAdapterOptions.notifyDataSetChanged();
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();			
			break;
		case 7:
			/* Send a test email to specified addresses */
			mEditText = new EditText(this);
			// The EditText is created up front but is only shown if the user chooses manual input.
			// The whole text, commas included, is later passed on as one string.
			mEditText.setHint(getString(R.string.common_ui_use_comma_to_seperate_each_item));
			new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
			.setTitle(getString(R.string.common_operation_send_test_email_to))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setMessage(R.string.common_operation_select_contact_question)
			.setPositiveButton(R.string.common_operation_select_contact_from_contact_list, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					try 
					{
						/* call Contacts app to pick contacts */
						Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						// Request code 1 must match the case in onActivityResult. If the pick
						// cannot be started, for example because no activity handles it, the
						// exception shows the error toast instead.
						startActivityForResult(intent, 1);
					} 
					catch (Exception e) 
					{
						Toast.makeText(ActivityOptionsGlobalEmailAccount.this, getString(R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show();
					}
				}
			})
			.setNeutralButton(getString(R.string.common_operation_select_contact_input_manually), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{					
					new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
					.setTitle(getString(R.string.common_operation_send_test_email_to))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							// Stored unsplit and unchecked, so an empty entry still reaches the
							// confirmation step.
							mstrEmailAddress = mEditText.getText().toString();
							doSendTestEmail();
						}
					})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();					
				}
			})
			.setNegativeButton(getString(R.string.common_cancel), null)
			.show();			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Callers must set mstrEmailAddress first. The prompt is the send title, a space, the address
	 * and " ?". On OK, the activity, the config, the address and the test text are passed to
	 * SQZCommonApis.doSendTestEmail.
	 */
	public void doSendTestEmail()
	{	
		new AlertDialog.Builder(ActivityOptionsGlobalEmailAccount.this)
		.setTitle(getString(R.string.common_confirm))
		.setIcon(android.R.drawable.ic_dialog_info)
		.setMessage(new StringBuilder().append(getString(R.string.common_operation_send_test_email_to)).append(" ").append(mstrEmailAddress).append(" ?").toString())
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				SQZCommonApis.doSendTestEmail(ActivityOptionsGlobalEmailAccount.this, mSQZConfig, mstrEmailAddress, getString(R.string.common_test_message));
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// A cancelled pick returns a result other than RESULT_OK and is ignored without any
		// message.
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			case 1: 
				Cursor cursor = null;
				String email = "";
				try 
				{
					// The last path segment of the returned contact Uri is used as the contact id,
					// and email rows are then queried with that id.
					Uri result = data.getData();
					/* Get the contact id from the Uri */
					String id = result.getLastPathSegment();
					/* Query and loop for every email of the contact */
					cursor = getContentResolver().query( ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[] { id }, null);
					// getColumnIndex returns -1 for a column the cursor lacks; reading with -1
					// throws, which lands in the catch and shows the read-error toast.
					int nameId  = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
					// No rows means the contact has no email address. When there are several, only
					// the first row's address is used.
					if (cursor.moveToFirst() == false)
					{
						/* There is no email address from here */
						Toast.makeText(this, getString(R.string.common_operation_select_contact_no_email_address), Toast.LENGTH_LONG).show();
					}
					else
					{
						/* Got the email address */
						email = cursor.getString(emailIdx);
						/* Retrieve name info here */
						String name  = cursor.getString(nameId);
						// Logs the picked address under the tag "ssma" before the confirmation
						// dialog opens.
						Log.d("ssma", "Got email: " + email);
						
						/* Show confirm dialog here */
						mstrEmailAddress = email;
						doSendTestEmail();
					}
				} 
				catch (Exception e) 
				{
					Toast.makeText(this, getString(R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show();
				}
				finally
				{
					// The cursor is still null if the lookup failed before the query returned, so
					// it is checked before being closed on every path, including after exceptions.
					if(cursor != null) 
					{
						cursor.close();
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
