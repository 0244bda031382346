/*
 * Settings screen for automatic status reports. It shows sixteen option rows, numbered 0 to 15,
 * each with its stored value under the title. Each row opens a dialog that edits the value in
 * mSQZConfig, saves it and refreshes the list through mSQZAdapterOptions. onDrawListViewItem and
 * onClickListViewItem use the same position numbers, so a row's display and its editor must change
 * together. Rows 13 to 15 run tests: the SMS test runs inside the click handler, the email test is
 * handed to SQZCommonApis, and the HTTP test starts a thread on this object whose run method
 * reports back through mHandler. Contact picks for SMS and email recipients come back in
 * onActivityResult under request codes 1 and 2 and are appended to the stored comma-separated
 * lists.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

/**
 * Implements Runnable so the HTTP test row can hand this activity to a new Thread; run reads the
 * saved URL and sends its results only through mHandler, never touching views itself.
 */
public class ActivityOptionsGlobalAutoSendStatus extends SQZActivityOptions
	implements Runnable
{
	/**
	 * Loaded in preCreate from the same array that getItemTitleResrouceId names.
	 */
	String[] mstrArrayTitles;
	/**
	 * Each editing case replaces this with a new text box before building its dialog, and that
	 * dialog's OK listener later reads the typed text from this field.
	 */
	EditText mEditText;
	EditText mEditTextPath;
	/**
	 * Holds the row title for the second, manual-input dialog of rows 2 and 4, which is built
	 * later inside a button listener.
	 */
	String mstrTitle;
	RadioButton mRadioButtonEnabled;
	RadioButton mRadioButtonDisabled;
	RadioButton mRadioButtonInternalMemory;
	RadioButton mRadioButtonExternalStorage;
	/**
	 * Created in preCreate; carries messages from the HTTP test thread to the thread whose looper
	 * it is bound to, where the toast or dialog is shown.
	 */
	Handler mHandler;
	/**
	 * Working copy of the seven day flags edited in the row 9 dialog; index i matches the i-th
	 * name in common_week_days.
	 */
	boolean mbAutoSendStatusSendDays[];
	
	/**
	 * Must run before displayMessage or displayMessage2, which both use mHandler. The Handler is
	 * built with no explicit looper, so it binds to the looper of the thread that calls this
	 * method and handles every message there.
	 */
	void preCreate ()
	{
		mstrArrayTitles = getResources ().getStringArray (R.array.activity_options_global_auto_send_status_item_title);
        mHandler = new Handler()
        {
            public void handleMessage(Message msg) 
            {
            	// Drops any still-queued messages with the same code, so only the message being
            	// handled is shown. For example, with two code 0 messages queued, handling the
            	// first removes the second.
            	removeMessages (msg.what);
            	
                String strCurrentOperation = (String) msg.obj;
                // Code 0 comes from displayMessage and shows a long toast; code 1 comes from
                // displayMessage2 and shows an information dialog titled with the HTTP test label.
                if (msg.what == 0)
                {
                	// A message that arrives once mbFlagFinished is true is dropped without being
                	// shown.
                	if (mbFlagFinished == false)
                		Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, strCurrentOperation, Toast.LENGTH_LONG).show ();
                }
                else if (msg.what == 1)
                {
                	if (mbFlagFinished == false)
                	{
                		new AlertDialog.Builder (ActivityOptionsGlobalAutoSendStatus.this)
    					.setTitle (getString(R.string.activity_options_server_notifications_send_http_request_test))
    					.setIcon (android.R.drawable.ic_dialog_info)
    					.setMessage (strCurrentOperation)
    					.setPositiveButton (getString (R.string.common_ok),
    							new DialogInterface.OnClickListener() 
    							{
                                    // The OK button only closes the dialog.
                                    public void onClick(DialogInterface dialog, int whichButton) 
                                    {
                                    }
                                }
    					)
                    	.show ()
                    	;
                	}
                }
            }
        };
	}
	int getLogoResourceId ()
	{
		return R.drawable.logo_small;
	}
	int getTitleResourceId ()
	{
		return R.string.activity_options_global_auto_send_status_title;
	}
	/**
	 * Returns the same title array that preCreate and onClickListViewItem load, so list titles and
	 * dialog titles match by position.
	 */
	int getItemTitleResrouceId ()
	{
		return R.array.activity_options_global_auto_send_status_item_title;
	}
	int getItemDetailsResourceId ()
	{
		return 0;
	}
	
	// Seven characters, one per weekday, "1" for a selected day
	boolean[] configDataToArray (String strConfigData)
	{
		// All seven flags start false, so a string of any other length, or any character other
		// than 1, leaves that day unselected. For example, "1010000" gives true at indexes 0 and 2
		// only, and "101" gives all false. A null argument throws at the length check.
		boolean balldays[] = new boolean [7];
		int i;
		String strDay;

		if (strConfigData.length () == 7)
		{
			for (i=0; i<7; i++)
			{
				strDay = strConfigData.substring (i,i+1);
				if (strDay.equals ("1"))
					balldays [i] = true;
				else
					balldays [i] = false;
			}
		}
		return balldays;
	}
	/**
	 * Inverse of configDataToArray: builds the seven-character day string that is stored under
	 * KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS.
	 */
	String arrayToConfigData (boolean aballdays[])
	{
		int i;
		String strDays;
		
		// An array that is not exactly seven long is stored as no days selected. For example,
		// {true,false,true,false,false,false,false} becomes "1010000", and a five-element array
		// becomes "0000000".
		if (aballdays.length != 7)
		{
			strDays = "0000000";
		}
		else 
		{
			strDays = "";
			for (i=0; i<7; i++)
			{
				if (aballdays[i])
					strDays += "1";
				else
					strDays += "0";
			}
		}
		return strDays;
	}
	/**
	 * Turns the day string into a comma-separated list of day names, taken from common_week_days
	 * by position, so that array must hold at least seven names. For example, "1000001" gives
	 * names[0] + ", " + names[6].
	 */
	String configDataToDisplay(String strConfigData)
	{
		int i;
		String strDays;
		String strDay;
		String[] strarrayDays = getResources ().getStringArray (R.array.common_week_days);
		
		strDays = "";
		// A string of any length other than seven, or one with no 1s, yields an empty string.
		if (strConfigData.length () == 7)
		{
			for (i=0; i<7; i++)
			{
				strDay = strConfigData.substring (i,i+1);
				if (strDay.equals ("1"))
				{
					// The first name is added without a separator, so the list never starts with a
					// comma.
					if (strDays.length () == 0)
						strDays = strDays + strarrayDays [i]; 
					else
						strDays = strDays + ", " + strarrayDays [i];
				}
			}
		}
		return strDays;
	}
	/**
	 * Fills the details line of row nPosition with the stored option or, for rows 13 to 15, a
	 * fixed action label. Any other position leaves the details untouched.
	 */
	void onDrawListViewItem (ViewItemOptions viewItemOptions, int nPosition)
	{
		switch (nPosition)
		{
		case 0:
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS", "30"));
			break;
		case 1:
			// Toggle options are stored as the strings ENABLED and DISABLED. Any value other than
			// ENABLED, including a missing one, is shown as disabled.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS", "DISABLED").equals("ENABLED"))
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_disabled));
			break;
		case 2:
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", ""));
			break;
		case 3:
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL", "DISABLED").equals("ENABLED"))
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_disabled));
			break;
		case 4:
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", ""));
			break;
		case 5:
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES", "0"));
			break;
		case 6:
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE", "DISABLED").equals("ENABLED"))
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_disabled));
			break;
		case 7:
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST", "DISABLED").equals("ENABLED"))
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails.setText (getText (R.string.common_disabled));
			break;
		case 8:
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", ""));
			break;
		case 9:
			// configDataToDisplay returns an empty string unless the stored value is exactly seven
			// characters with at least one 1, so a row with no saved days shows blank.
			viewItemOptions.mTextViewDetails.setText (configDataToDisplay (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", "00000000")));
			break;
		case 10:
			// Mode 0 is shown as sending by interval; any other stored value is shown as fixed
			// times. Row 10's editor writes only 0 or 1.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY", "0").equals("0"))
				viewItemOptions.mTextViewDetails.setText (getText (R.string.activity_options_global_auto_send_status_by_interval));
			else
				viewItemOptions.mTextViewDetails.setText (getText (R.string.activity_options_global_auto_send_status_by_fixed_times));
			break;
		case 11:
			// The stored number is shown with the minutes unit appended after a space, so the
			// default shows as 240 followed by the minutes word.
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL", "240") + " " + getString (R.string.common_unit_minutes));
			break;
		case 12:
			viewItemOptions.mTextViewDetails.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES", ""));
			break;
		case 13:
			// Rows 13 to 15 hold no value; they show the label of the test they start.
			viewItemOptions.mTextViewDetails.setText (getString (R.string.activity_options_server_notifications_send_sms_test_sms));
			break;
		case 14:
			viewItemOptions.mTextViewDetails.setText (getString (R.string.activity_options_global_email_account_test_server));
			break;
		case 15:
			viewItemOptions.mTextViewDetails.setText (getString (R.string.activity_options_server_notifications_send_http_request_test));
			break;
		}
	}
	/**
	 * Opens the editor for row nPosition. Every editing row, 0 to 12, commits in the same order:
	 * setOption, then saveConfigData, then notifyDataSetChanged, so that onDrawListViewItem
	 * redraws the new value. Cancel buttons pass a null listener and change nothing.
	 */
	void onClickListViewItem (int nPosition)
	{
		// Dialog titles use the same index as the clicked row.
		String strArrayTitles[] = getResources ().getStringArray (R.array.activity_options_global_auto_send_status_item_title);
		
		switch (nPosition)
		{
		case 0:
			mEditText = new EditText (this);
			// The numeric rows (0, 5 and 11) limit input to six characters and a number keyboard.
			// The text is stored as typed, without parsing, so an empty box is saved as an empty
			// string.
			mEditText.setFilters (new InputFilter[] {new InputFilter.LengthFilter (6)});
			mEditText.setInputType (InputType.TYPE_CLASS_NUMBER);
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS", "30"));
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setView (mEditText)
			.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() 
			{
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	// Reads mEditText when OK is pressed, which is the box this case assigned
                	// before showing the dialog.
                	mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS", mEditText.getText().toString());
                	mSQZConfig.saveConfigData ();
                	mSQZAdapterOptions.notifyDataSetChanged ();
                	
                }
			}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 1:
		{
			int nItemSelected;
			// Single-choice toggles put Enabled at index 0 and Disabled at index 1, so the stored
			// value picks the preselected item and the tapped index maps back to the stored
			// string.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS", "DISABLED").equals("ENABLED"))
				nItemSelected = 0;
			else
				nItemSelected = 1;
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems (
				new String[] {getString (R.string.common_enabled), getString (R.string.common_disabled)},
				nItemSelected,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// Tapping an item saves at once and closes the dialog; the dialog has no
						// OK button, only Cancel.
						dialog.dismiss();
						if (which == 0)
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS", "ENABLED");
						else
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS", "DISABLED");
						mSQZConfig.saveConfigData ();
						mSQZAdapterOptions.notifyDataSetChanged ();
					}
				}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			}break;
		case 2:
			mEditText = new EditText (this);
			// The box is filled now but is shown only if the user chooses manual input. Choosing
			// the contact list instead leaves it unused, and the picked number is appended later
			// in onActivityResult.
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", ""));
			mEditText.setHint (getString (R.string.common_ui_use_comma_to_seperate_each_item));
			// Kept in a field because the manual-input dialog is built later, inside the neutral
			// button's listener.
			mstrTitle = SQZCommonApis.cloneFrom (strArrayTitles[nPosition]);
			new AlertDialog.Builder (this)
			.setTitle (mstrTitle)
			.setIcon (android.R.drawable.ic_dialog_info)
			.setMessage(R.string.common_operation_select_contact_question)
			.setPositiveButton(R.string.common_operation_select_contact_from_contact_list, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					try
					{
						Intent intent = new Intent (Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						// Request code 1 is read back in onActivityResult as a phone-number pick.
						// If no app handles the pick, the user is told so.
						startActivityForResult (intent, 1);
					}
					catch (Exception e)
					{
						Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show ();
					}
				}
			})
			.setNeutralButton (getString (R.string.common_operation_select_contact_input_manually), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// This second dialog shows the mEditText prepared above; OK replaces the whole
					// SMS recipient list with the box's text.
					new AlertDialog.Builder(ActivityOptionsGlobalAutoSendStatus.this)
					.setTitle(mstrTitle)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString (R.string.common_ok), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							// Manual entry overwrites the list, while a contact pick appends to
							// it.
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", mEditText.getText().toString());
							mSQZConfig.saveConfigData ();
							mSQZAdapterOptions.notifyDataSetChanged ();
						}
					}
					)
					.setNegativeButton(getString (R.string.common_cancel), null)
					.show()
					;
				}
			})
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 3:
		{
			int nItemSelected;
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL", "DISABLED").equals("ENABLED"))
				nItemSelected = 0;
			else
				nItemSelected = 1;
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems (
				new String[] {getString (R.string.common_enabled), getString (R.string.common_disabled)},
				nItemSelected,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						if (which == 0)
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL", "ENABLED");
						else
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL", "DISABLED");
						mSQZConfig.saveConfigData ();
						mSQZAdapterOptions.notifyDataSetChanged ();
					}
				}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			}break;
		case 4:
			mEditText = new EditText (this);
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", ""));
			mEditText.setHint (getString (R.string.common_ui_use_comma_to_seperate_each_item));
			// Same two-step flow as row 2, for email recipients instead of phone numbers.
			mstrTitle = SQZCommonApis.cloneFrom (strArrayTitles[nPosition]);
			new AlertDialog.Builder (this)
			.setTitle (mstrTitle)
			.setIcon (android.R.drawable.ic_dialog_info)
			.setMessage(R.string.common_operation_select_contact_question)
			.setPositiveButton(R.string.common_operation_select_contact_from_contact_list, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					try
					{
						Intent intent = new Intent (Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
						// Request code 2 makes onActivityResult look up an email address for the
						// picked contact rather than a phone number.
						startActivityForResult (intent, 2);
					}
					catch (Exception e)
					{
						// Shown when starting the picker throws, for example when no app can
						// handle the pick.
						Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show ();
					}
				}
			})
			.setNeutralButton (getString (R.string.common_operation_select_contact_input_manually), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					new AlertDialog.Builder(ActivityOptionsGlobalAutoSendStatus.this)
					.setTitle(mstrTitle)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString (R.string.common_ok), new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							// Overwrites the email recipient list with the edited text, unlike a
							// contact pick, which appends.
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", mEditText.getText().toString());
							mSQZConfig.saveConfigData ();
							mSQZAdapterOptions.notifyDataSetChanged ();
						}
					}
					)
					.setNegativeButton(getString (R.string.common_cancel), null)
					.show()
					;
				}
			})
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 5:
			mEditText = new EditText (this);
			mEditText.setFilters (new InputFilter[] {new InputFilter.LengthFilter (6)});
			mEditText.setInputType (InputType.TYPE_CLASS_NUMBER);
			// The default shown is 0, the same default that onDrawListViewItem displays for this
			// row.
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES", "0"));
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setView (mEditText)
			.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() 
			{
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES", mEditText.getText().toString());
                	mSQZConfig.saveConfigData ();
                	mSQZAdapterOptions.notifyDataSetChanged ();
                	
                }
			}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 6:
		{
			int nItemSelected;
			// Same toggle pattern as row 1, for attaching a picture to the email.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE", "DISABLED").equals("ENABLED"))
				nItemSelected = 0;
			else
				nItemSelected = 1;
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems (
				new String[] {getString (R.string.common_enabled), getString (R.string.common_disabled)},
				nItemSelected,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						if (which == 0)
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE", "ENABLED");
						else
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE", "DISABLED");
						mSQZConfig.saveConfigData ();
						mSQZAdapterOptions.notifyDataSetChanged ();
					}
				}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			}break;
		case 7:
		{
			int nItemSelected;
			// Same toggle pattern, for sending the status as an HTTP request.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST", "DISABLED").equals("ENABLED"))
				nItemSelected = 0;
			else
				nItemSelected = 1;
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems (
				new String[] {getString (R.string.common_enabled), getString (R.string.common_disabled)},
				nItemSelected,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						if (which == 0)
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST", "ENABLED");
						else
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST", "DISABLED");
						mSQZConfig.saveConfigData ();
						mSQZAdapterOptions.notifyDataSetChanged ();
					}
				}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			}break;
		case 8:
			mEditText = new EditText (this);
			// The URL is stored exactly as typed; nothing checks its form before the HTTP test in
			// row 15 uses it.
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", ""));
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setView (mEditText)
			.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() 
			{
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", mEditText.getText().toString());
                	mSQZConfig.saveConfigData ();
                	mSQZAdapterOptions.notifyDataSetChanged ();
                	
                }
			}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 9:
			// The same array gives the dialog its starting check marks and collects the changes.
			// Only OK writes it back to the config and saves it, so Cancel discards the edits.
			mbAutoSendStatusSendDays = configDataToArray (mSQZConfig.getOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", "0000000"));
    		new AlertDialog
    		.Builder (ActivityOptionsGlobalAutoSendStatus.this)
    		.setTitle (strArrayTitles [nPosition])
            .setIcon (android.R.drawable.ic_dialog_info)
            .setMultiChoiceItems (getResources ().getStringArray (R.array.common_week_days), 
                    mbAutoSendStatusSendDays,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) 
                        {
                        	// whichButton is the day index 0 to 6, so it lands on the matching
                        	// flag in the seven-element array.
                        	mbAutoSendStatusSendDays [whichButton] = isChecked;
                        }
                    }
            )
            .setNegativeButton (R.string.common_cancel, null)
    		.setPositiveButton (R.string.common_ok, new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int whichButton) 
                {
	    			mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS", 
	    					arrayToConfigData (mbAutoSendStatusSendDays));
	    			mSQZConfig.saveConfigData ();
	    			mSQZAdapterOptions.notifyDataSetChanged ();
                }
            })
            .create()
            .show()
            ;
			break;
		case 10:
		{
			int nItemSelected;
			// Stored mode 0 preselects Interval, and any other value preselects Fixed times. A tap
			// writes 0 or 1.
			if (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY", "0").equals("0"))
				nItemSelected = 0;
			else
				nItemSelected = 1;
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems (
				new String[] {getString (R.string.activity_options_global_auto_send_status_by_interval), getString (R.string.activity_options_global_auto_send_status_by_fixed_times)},
				nItemSelected,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
						if (which == 0)
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY", "0");
						else
							mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY", "1");
						mSQZConfig.saveConfigData ();
						mSQZAdapterOptions.notifyDataSetChanged ();
					}
				}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			}break;
		case 11:
			mEditText = new EditText (this);
			mEditText.setFilters (new InputFilter[] {new InputFilter.LengthFilter (6)});
			mEditText.setInputType (InputType.TYPE_CLASS_NUMBER);
			// The default shown is 240, the same default that onDrawListViewItem displays for this
			// row.
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL", "240"));
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setView (mEditText)
			.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() 
			{
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL", mEditText.getText().toString());
                	mSQZConfig.saveConfigData ();
                	mSQZAdapterOptions.notifyDataSetChanged ();
                	
                }
			}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 12:
			mEditText = new EditText (this);
			mEditText.setText (mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES", ""));
			// Fixed times are kept as one free-text string. The hint asks for comma-separated
			// items, but the text is saved without checking them.
			mEditText.setHint (getString (R.string.common_ui_use_comma_to_seperate_each_item));
			new AlertDialog.Builder (this)
			.setTitle (strArrayTitles [nPosition])
			.setIcon (android.R.drawable.ic_dialog_info)
			.setView (mEditText)
			.setPositiveButton (getString (R.string.common_ok), new DialogInterface.OnClickListener() 
			{
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES", mEditText.getText().toString());
                	mSQZConfig.saveConfigData ();
                	mSQZAdapterOptions.notifyDataSetChanged ();
                	
                }
			}
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 13:
			new AlertDialog.Builder (this)
			.setTitle (getString (R.string.common_confirm))
			.setIcon (android.R.drawable.ic_dialog_info)
			.setMessage (getString (R.string.common_operation_send_test_sms_to) + mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", "") + "?")
			.setPositiveButton (getString (R.string.common_ok),
					new DialogInterface.OnClickListener() 
					{
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                        	String strResult;
                        	// sendSMS runs directly in this click handler. It returns an empty
                        	// string on success, or error text that is appended to the failure
                        	// toast. The message body is the stored auto-send notification message
                        	// with a bracketed test marker in front.
                        	strResult = SQZCommonApis.sendSMS (
                        			mSQZConfig.getOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", ""),
                        			"[***" + getString(R.string.common_test) + "***] " + mSQZConfig.getOption ("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", "")
                        	);
                        	if (strResult.length () == 0)
                        	{
                        		Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_send_sms_ok), Toast.LENGTH_SHORT).show ();
                        	}
                        	else
                        	{
                        		Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_send_sms_error) + ":" + strResult, Toast.LENGTH_SHORT).show ();
                        	}
                        }
                    }
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 14:
			new AlertDialog.Builder (this)
			.setTitle (getString (R.string.common_confirm))
			.setIcon (android.R.drawable.ic_dialog_info)
			.setMessage (getString (R.string.common_operation_send_test_email_to) + mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", "") + "?")
			.setPositiveButton (getString (R.string.common_ok),
					new DialogInterface.OnClickListener() 
					{
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                        	// Sending and reporting the result are left to doSendTestEmail, which
                        	// is given this activity and the config. The body uses the same
                        	// test-marker format as the SMS test.
                        	SQZCommonApis.doSendTestEmail (
                        		ActivityOptionsGlobalAutoSendStatus.this, 
                        		mSQZConfig,
                        		mSQZConfig.getOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", ""),
                        		"[***" + getString(R.string.common_test) + "***] " + mSQZConfig.getOption ("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", ""));
                        }
                    }
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		case 15:
			new AlertDialog.Builder (this)
			.setTitle (getString (R.string.common_confirm))
			.setIcon (android.R.drawable.ic_dialog_info)
			.setMessage (getString (R.string.activity_options_server_notifications_send_http_request_test) + " " + mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", "") + " ?")
			.setPositiveButton (getString (R.string.common_ok),
					new DialogInterface.OnClickListener() 
					{
                        public void onClick(DialogInterface dialog, int whichButton) 
                        {
                        	// Send Test HTTP Request
                        	new Thread (ActivityOptionsGlobalAutoSendStatus.this).start ();
                        }
                    }
			)
			.setNegativeButton (getString (R.string.common_cancel), null)
			.show ()
			;
			break;
		}
	}
    /**
     * Posts the text to mHandler with code 0, which shows it as a toast on the handler's thread,
     * so it can be called from the test thread.
     */
    public void displayMessage(String strCurrentOperation) 
    {
        Message msg = mHandler.obtainMessage();
        msg.what = 0;
        msg.obj = strCurrentOperation;
        mHandler.sendMessage(msg);
    }
    /**
     * Same as displayMessage but with code 1, which the handler shows in a dialog with an OK
     * button.
     */
    public void displayMessage2(String strCurrentOperation) 
    {
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = strCurrentOperation;
        mHandler.sendMessage(msg);
    }
    /**
     * Runs on the thread started by row 15. It first posts a sending notice as a toast, then posts
     * the outcome as a dialog.
     */
    public void run ()
    {
    	String strURL;
    	String strResult;

    	strURL = mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL", "");

		displayMessage (getString (R.string.activity_options_server_notifications_send_http_request_sending));
    	// The URL is read when the thread starts, so it is whatever was saved last. An empty
    	// result string means success.
    	strResult = SQZCommonApis.sendHTTPRequest (strURL, SQZCommon.HTTP_REQUEST_TIMEOUT);
    	if (strResult.equals (""))
    		displayMessage2(getString (R.string.activity_options_server_notifications_send_http_request_ok));
    	else
    		displayMessage2(getString (R.string.activity_options_server_notifications_send_http_request_error) + " " + strResult);
    }
    /**
     * Handles contact picks started from rows 2 and 4. A cancelled pick, or any result code other
     * than RESULT_OK, is ignored, as are request codes other than 1 and 2.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	if (resultCode == RESULT_OK)
    	{
    		String id;
    		String strOldRecipients;
    		String strRecipient;
    		int emailIdx;
    		Cursor cur;
    		Uri result;
    		cur = null;
    		strRecipient = "";
    		
    		switch (requestCode)
    		{
	    	case 1:
	    		result = data.getData();
	    		// managedQuery reads the picked contact's row, and the activity manages this
	    		// cursor, so it is not closed here.
	    		cur = managedQuery(result, null, null, null, null);
	    		cur.moveToFirst();
	    		// getContactPhone returns an empty string when no number is found; that shows a
	    		// toast and leaves the recipient list unchanged.
	    		strRecipient = SQZCommonApis.getContactPhone (this, cur);
	    		if (strRecipient.length () == 0)
	    			Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_select_contact_no_phone_number), Toast.LENGTH_LONG).show ();
	    		else
	    		{
	    			strOldRecipients = mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", "");
	    			// A new recipient is appended after a comma, or stored alone when the list is
	    			// empty. For example, stored "111" and picked "222" give "111,222". Existing
	    			// entries are not compared, so picking the same contact twice lists it twice.
	    			if (strOldRecipients.length () > 0)
	    				strRecipient = strOldRecipients + "," + strRecipient;
	    			mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO", strRecipient);
					mSQZConfig.saveConfigData ();
					mSQZAdapterOptions.notifyDataSetChanged ();
	    		}
		    	break;
	    	case 2:
	    		try
	    		{
	    			// Look up the picked contact's email address
	    			result = data.getData();
	    			// The contact id is taken as the last path segment of the returned contact URI
	    			// and then used to select rows of the email table.
	    			id = result.getLastPathSegment();
	    			cur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
	    					ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?",
	    					new String[] { id },
	    					null);
	    			cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
	    			emailIdx = cur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
	    			// Only the first email row is used when the contact has several addresses.
	    			if (cur.moveToFirst()) 
	    			{
	    				strRecipient = cur.getString(emailIdx);
	    				strOldRecipients = mSQZConfig.getOption("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", "");
		    			// Appended with the same comma rule as the SMS case: an empty list takes
		    			// the address alone.
		    			if (strOldRecipients.length () > 0)
		    				strRecipient = strOldRecipients + "," + strRecipient;
		    			mSQZConfig.setOption ("KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO", strRecipient);
						mSQZConfig.saveConfigData ();
						mSQZAdapterOptions.notifyDataSetChanged ();
	    			}
	    			else
	    			{
	    				Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_select_contact_no_email_address), Toast.LENGTH_LONG).show ();
	    			}
	    		}
	    		catch (Exception e)
	    		{
	    			// Any failure in the lookup, such as a result with no data URI, ends with this
	    			// toast instead of stopping the activity.
	    			Toast.makeText (ActivityOptionsGlobalAutoSendStatus.this, getString (R.string.common_operation_select_contact_read_contact_error), Toast.LENGTH_LONG).show ();
	    		}
	    		finally
	    		{
	    			// The cursor is closed whether or not the query threw.
	    			if (cur != null)
	    				cur.close ();
	    		} 
	    		break;
    		}
    	}
    }
}
