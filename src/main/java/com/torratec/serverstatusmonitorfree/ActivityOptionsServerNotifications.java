/*
 * Shows a list of eight notification channels for one server alert kind, each row with its on or
 * off state, and opens a per-channel settings screen when a row is tapped. The alert kind comes in
 * as the string extra KEY_UI_DATA_TYPE: "0", or no value at all, picks the server's down record,
 * and any other value picks the warning record. preCreate must run before the draw and click
 * callbacks, because both read mstrDataType and mNotificationOptions. Each child screen is handed
 * the same extra, so it resolves the same record held by the global server options, and
 * onActivityResult redraws the rows when a child returns.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

public class ActivityOptionsServerNotifications extends SQZActivityOptions {
	EditText mEditText;
	/**
	 * Alert kind as a string; after preCreate it is never null, and "0" means down.
	 */
	String mstrDataType;
	SQZOptionsServer mSQZOptionsServer;
	/**
	 * Record object shared with the global server options: rows here read from it and the child
	 * screens write into it.
	 */
	SQZDataRecord mNotificationOptions;
	
	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
		Bundle bundle = getIntent().getExtras();
		// A missing bundle and a missing key both fall back to "0", so a launch with no extras
		// edits the down record.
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
		// Uses the same test as preCreate, so "0" gives the down title and, for example, "1" gives
		// the warning title.
		return mstrDataType.equals( "0" ) ? R.string.activity_options_server_notifications_title_down : R.string.activity_options_server_notifications_title_warning;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_item_title;
	}

	@Override
	int getItemDetailsResourceId() {
		// Zero is returned as the details resource id; each row's detail text is filled in by
		// onDrawListViewItem instead.
		return 0;
	}

	@Override
	void onDrawListViewItem( final ViewItemOptions viewItemOptions, final int iIndex ) {
		// Row positions are tied by index to the title array and to the screens opened in
		// onClickListViewItem. Each row checks one key, and only the exact value "ENABLED" shows
		// as enabled; a missing key reads as "DISABLED".
		switch( iIndex ) {
		case 0: { // Taskbar Icon
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_TASKBAR_ICON", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		case 1: { // Vibration
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_VIBRATION", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		case 2: { // Play Sound
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}	
		case 3: { // Play Voice
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_VOICE", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}	
		case 4: { // SMS
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_SEND_SMS", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		case 5: { // Email
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_SEND_EMAIL", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		case 6: { // Call Phone
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_CALL_PHONE", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}	
		case 7: { // HTTP Request
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		}
	}

	@Override
	void onClickListViewItem( final int iIndex ) {
		final Intent intent = new Intent();
		// Every case forwards mstrDataType so the child screen edits the same down or warning
		// record; an index outside 0 to 7 does nothing.
		switch( iIndex ) {
		case 0: { // Taskbar Icon
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsTaskBarIcon.class );
     		// Request code 0 is not checked on return, and any result leads to a redraw.
     		startActivityForResult( intent, 0 );
			break;
		}
		case 1: { // Vibration
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsVibration.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		case 2: { // Play Sound
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsPlaySound.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		case 3: { // Play Voice
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsPlayVoice.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		case 4: { // SMS
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsSendSMS.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		case 5: { // Email
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsSendEmail.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		case 6: { // Call Phone
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsCallPhone.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		case 7: { // HTTP Request
			intent.putExtra( "KEY_UI_DATA_TYPE", mstrDataType );
			intent.setClass( ActivityOptionsServerNotifications.this, ActivityOptionsServerNotificationsSendHTTPRequest.class );
     		startActivityForResult( intent, 0 );
			break;
		}
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		super.onActivityResult( requestCode, resultCode, data );

		// Child screens change the shared record in place, so redrawing the list is enough to show
		// their new states.
		mSQZAdapterOptions.notifyDataSetChanged();
	}
	
}
