/*
 * Edits the phone-call channel of one server alert kind: whether it is on, which number to dial,
 * and a test row that dials that number right away. preCreate resolves the alert kind from the
 * KEY_UI_DATA_TYPE extra, just as the parent list does, and every edit is written straight into
 * the shared down or warning record. The number can be typed into a dialog or taken from a contact
 * chosen in the system contacts picker. The picker's answer comes back through onActivityResult
 * under request code 1.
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

public class ActivityOptionsServerNotificationsCallPhone extends SQZActivityOptions {
	String mstrDataType;
	SQZOptionsServer mSQZOptionsServer;
	SQZDataRecord mNotificationOptions;
	/**
	 * Created fresh on each tap of the number row, then reused by the manual-entry dialog and its
	 * OK handler.
	 */
	EditText mEditText;
	/**
	 * Copy of the row title, kept in a field so the nested manual-entry dialog can show it too.
	 */
	String mstrTitle;
	
	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
		Bundle bundle = getIntent().getExtras();
		// A missing bundle or a missing key both fall back to "0", the down record.
		if ( bundle == null )
			mstrDataType = "0";
		else {
			mstrDataType = bundle.getString("KEY_UI_DATA_TYPE");
			if ( mstrDataType == null )
				mstrDataType = "0";
		}
		
		// down
		if( mstrDataType.equals( "0" ))
			 mNotificationOptions = mSQZOptionsServer.mNotificationOptionsDown;
		else
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsWarning;
	}
	
	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_notifications_call_phone_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_call_phone_item_title;
	}

	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	@Override
	void onDrawListViewItem( final ViewItemOptions viewItemOptions, final int iIndex ) {
		switch( iIndex ) {
		case 0: { // Enabled
			// Only the exact value "ENABLED" counts as on; a missing key reads as "DISABLED".
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_CALL_PHONE", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		case 1: { // Phone number
			// A number that was never set shows as an empty detail line.
			viewItemOptions.mTextViewDetails.setText( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER", "" ));
			break;
		}
		case 2: { // Test
			viewItemOptions.mTextViewDetails.setText( getString( R.string.activity_options_server_notifications_call_phone_test ));
			break;
		}
		}
	}

	@Override
	void onClickListViewItem( final int iIndex ) {
		// Indexed by the tapped row to give each dialog its title.
		final String[] strArrayTitles = this.getResources().getStringArray( R.array.activity_options_server_notifications_call_phone_item_title );

		switch( iIndex ) {
		case 0: { // Enabled
			int iSelectIndex;
			// Preselects choice 0 (enabled) or 1 (disabled). Picking 0 stores "ENABLED", and any
			// other pick stores "DISABLED".
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_CALL_PHONE", "DISABLED" ).equals( "ENABLED" ))
				iSelectIndex = 0;
			else
				iSelectIndex = 1;
			
			new AlertDialog.Builder( this ).setTitle( strArrayTitles[iIndex] ).setIcon(android.R.drawable.ic_dialog_info) 
			    .setSingleChoiceItems( new String[]{ getString( R.string.common_enabled ), getString( R.string.common_disabled )}
			    , iSelectIndex
			    , new DialogInterface.OnClickListener() {
			        public void onClick( DialogInterface dialog, int which ) {
			        	// Closing on the first pick means a single tap both chooses and closes.
			        	dialog.dismiss();
			        	
			        	if ( which == 0 )
			        		mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_CALL_PHONE", "ENABLED" );
			        	else
			        		mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_CALL_PHONE", "DISABLED" );
			        	// Redraws the rows so the Enabled row shows the new state.
			        	mSQZAdapterOptions.notifyDataSetChanged();
			        }
			        }).setNegativeButton( getString( R.string.common_cancel ), null ).show(); 
			break;
		}
		case 1: { // Phone number
			// The edit box is prefilled with the stored number, and nothing is written unless OK
			// is pressed.
			mEditText = new EditText(this);
			mEditText.setText( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER", "" ));

			mstrTitle = SQZCommonApis.cloneFrom(strArrayTitles[iIndex]);
     		// Offers three ways out: pick from contacts, type the number by hand, or cancel, which
     		// leaves the stored number as it was.
     		new AlertDialog.Builder( this ).setTitle( mstrTitle ).setIcon(android.R.drawable.ic_dialog_info) 
     		    .setMessage( R.string.common_operation_select_contact_question )
     		    .setPositiveButton( R.string.common_operation_select_contact_from_contact_list, 
      		        new DialogInterface.OnClickListener() {
     		        	public void onClick( DialogInterface dialog, int which ) {
     		        		try {
     		        			// Request code 1 must match the case handled in onActivityResult.
     		        			// If no picker can be started, the user is told so.
     		        			final Intent intent = new Intent( Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI );
     		            		startActivityForResult( intent, 1 );
     		        		}
     		        		catch( Exception e ) {
     		        			Toast.makeText( ActivityOptionsServerNotificationsCallPhone.this, getString( R.string.common_operation_select_contact_read_contact_error ), Toast.LENGTH_LONG ).show();
     		        		}
         		        }
      		        })     		    
     		    .setNeutralButton( getString( R.string.common_operation_select_contact_input_manually )
     		    , new DialogInterface.OnClickListener() {
     		        public void onClick( DialogInterface dialog, int which ) {
     		        	// Shows the edit box built above, and the text is stored exactly as typed.
     		        	new AlertDialog.Builder( ActivityOptionsServerNotificationsCallPhone.this ).setTitle( mstrTitle ).setIcon( android.R.drawable.ic_dialog_info )
     		        	    .setView( mEditText )
     		        	    .setPositiveButton( getString( R.string.common_ok ), new DialogInterface.OnClickListener() {
			     		        public void onClick( DialogInterface dialog, int which ) {
			     		        	mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER", mEditText.getText().toString() );
			     		        	// Refreshes the number row after the edit.
			     		        	mSQZAdapterOptions.notifyDataSetChanged();
			     		        }
     		        	    })
     		        	    .setNegativeButton( getString( R.string.common_cancel ), null ).show();
 		        	}
     		    })     		     		    
     		    .setNegativeButton( getString( R.string.common_cancel ), null ).show();
			break;
		}
		case 2: { // Test
			// Performe ACTION_CALL
			final Intent intent = new Intent(Intent.ACTION_CALL);
			// The stored number is appended unchanged to "tel:" to form the dial URI.
			intent.setData(Uri.parse( "tel:" + mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER", "" )));
		    // The NEW_TASK flag starts the call screen in its own task.
		    intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
			startActivity( intent );
			break;
		}
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Only request code 1 is handled here; any other code is ignored by this method.
		switch ( requestCode ) {
		case 1: { // From Contact list
			if ( resultCode == Activity.RESULT_OK ) {
			    Uri contactData = data.getData();
			    // Cursor over the picked contact, moved to its first row before the phone lookup
			    // reads it.
			    Cursor c =  managedQuery( contactData, null, null, null, null);
			    c.moveToFirst();
			    final String strPhoneNumber = SQZCommonApis.getContactPhone( this, c );
			    // A contact with no phone number leaves the stored number unchanged and shows a
			    // notice instead.
			    if ( strPhoneNumber.length() == 0 ) {
			    	Toast.makeText( this, getString( R.string.common_operation_select_contact_no_phone_number ), Toast.LENGTH_LONG ).show();
			    }
			    else {
			    	mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER", strPhoneNumber );
			    	mSQZAdapterOptions.notifyDataSetChanged();
			    }
			}
			break;
		}
		}
	}
}
