/*
 * Edits the sound channel of one server alert kind: whether it is on, which of ten bundled sounds
 * or a custom file to play, and the path of that file. preCreate picks the down or warning record
 * from the KEY_UI_DATA_TYPE extra, as the parent list does, and every edit goes straight into that
 * shared record. Choosing an index plays it at once through a single MediaPlayer field. Each new
 * play releases that player and replaces it, and onDestroy stops and releases it. The file path
 * comes from the app's file browser screen under request code 2.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;

public class ActivityOptionsServerNotificationsPlaySound extends SQZActivityOptions {
	EditText mEditText;
	String mstrDataType;
	SQZOptionsServer mSQZOptionsServer;
	SQZDataRecord mNotificationOptions;
	/**
	 * Holds at most one player: playSound replaces it and onDestroy frees it.
	 */
	MediaPlayer mMediaPlayer;
	
	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
		Bundle bundle = getIntent().getExtras();
		if ( bundle == null )
			mstrDataType = "0";
		else {
			// A missing key falls back to "0", the down record, just as a missing bundle does.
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
		return R.string.activity_options_server_notifications_play_sound_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_play_sound_item_title;
	}

	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	@Override
	void onDrawListViewItem( final ViewItemOptions viewItemOptions, final int iIndex ) {
		switch( iIndex ) {
		case 0: { // Enabled
			if ( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND", "DISABLED" ).equals( "ENABLED" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_enabled ));
			else
				viewItemOptions.mTextViewDetails.setText( getString( R.string.common_disabled ));
			break;
		}
		case 1: { // Index
			String strValue = mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX", "0" );
			// The value "10" is the custom-file entry at position 10 of the index dialog, so it is
			// shown by name; values 0 to 9 are shown as the digit.
			if ( strValue.equals( "10" ))
				viewItemOptions.mTextViewDetails.setText( getString( R.string.activity_options_server_notifications_play_sound_customized_sound_file )); 
			else	
				viewItemOptions.mTextViewDetails.setText( strValue );
			break;
		}
		case 2: { // Sound file
			// Shows the stored path, or an empty line if no file has been picked.
			viewItemOptions.mTextViewDetails.setText( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE", "" ));
			break;
		}
		}
	}

	@Override
	void onClickListViewItem( final int iIndex ) {
		final String[] strArrayTitles = this.getResources().getStringArray( R.array.activity_options_server_notifications_play_sound_item_title );

		switch( iIndex ) {
		case 0: { // Enabled
			int iSelectIndex;

			// Preselects 0 (enabled) or 1 (disabled), the same mapping the Enabled row uses.
			iSelectIndex = mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND", "DISABLED" ).equals( "ENABLED" ) ? 0 : 1;
			
			new AlertDialog.Builder( this ).setTitle( strArrayTitles[iIndex] ).setIcon(android.R.drawable.ic_dialog_info) 
			    .setSingleChoiceItems( new String[]{ getString( R.string.common_enabled ), getString( R.string.common_disabled )}
			    , iSelectIndex
			    , new DialogInterface.OnClickListener() {
			        public void onClick( DialogInterface dialog, int which ) {
			        	dialog.dismiss();
			        	
			        	if ( which == 0 )
			        		mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_PLAY_SOUND", "ENABLED" );
			        	else
			        		mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_PLAY_SOUND", "DISABLED" );
			        	mSQZAdapterOptions.notifyDataSetChanged();
			        }
			        }).setNegativeButton( getString( R.string.common_cancel ), null ).show(); 
			break;
		}
		case 1: { // Index
			// The stored index is parsed back to an int to preselect a choice; Integer.valueOf
			// throws if the stored text is not a whole number.
			final int iSelectIndex = Integer.valueOf( mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX", "0" ));
			
			// Offers eleven choices, the digits 0 to 9 for the bundled sounds and the custom file
			// at position 10. The position is stored as the index, so tapping the custom file
			// stores "10".
			new AlertDialog.Builder( this ).setTitle( strArrayTitles[iIndex] ).setIcon(android.R.drawable.ic_dialog_info) 
			    .setSingleChoiceItems( new String[]{ "0", "1", "2", "3", "4", "5", "6", "7", "8","9", getString( R.string.activity_options_server_notifications_play_sound_customized_sound_file )}
			    , iSelectIndex
			    , new DialogInterface.OnClickListener() {
			        public void onClick( DialogInterface dialog, int which ) {
			        	dialog.dismiss();
			        	mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX", String.valueOf( which ));
			        	// The choice is saved and redrawn before the preview plays, so a failed
			        	// playback still keeps the new index.
			        	mSQZAdapterOptions.notifyDataSetChanged();
			        	
			        	// test
			        	playSound( which );
			        }
			        }).setNegativeButton( getString( R.string.common_cancel ), null ).show(); 
			break;
		}
		case 2: { // Sound file
			final Intent intent = new Intent();
			intent.setClass( this, ActivityFileBrowser.class );
     	    // The file browser is started with this action and extra, and its chosen path comes
     	    // back as the filePathRet extra.
     	    intent.setAction( "com.torratec.serverstatusmonitorfree.SELECT_FILE_ACTION" );
    	    intent.putExtra( "com.torratec.serverstatusmonitorfree.showCannotRead", false );
     		startActivityForResult( intent, REQUEST_CODE_PICK_FILE );
			break;
		}
		}
	}
	
	final int REQUEST_CODE_PICK_DIR = 1;
	final int REQUEST_CODE_PICK_FILE = 2;
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		// Only the file pick is handled here; every other code is passed to the base class.
		if ( requestCode == REQUEST_CODE_PICK_FILE ) {
			if ( resultCode == Activity.RESULT_OK ) {
				String strFilename = data.getStringExtra( "com.torratec.serverstatusmonitorfree.filePathRet" );
				// The path is stored as returned; playSound only uses it when the index is 10 or
				// more.
				mNotificationOptions.set( "KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE", strFilename );
				mSQZAdapterOptions.notifyDataSetChanged();				
			}
		}
		else
			super.onActivityResult( requestCode, resultCode, data );
	}
	
	public void playSound( int iIndex ) {
		// resource id of the first of the ten bundled sounds
		int iSoundResourceId = R.raw.sound0 + iIndex;
		// Any exception raised while building or starting the player is caught, so the preview
		// just stays silent.
		try {
			// Each pick makes a new player: the one before is released first.
			if ( mMediaPlayer != null )
				mMediaPlayer.release();
			if ( iIndex >= 10 )
				mMediaPlayer = MediaPlayer.create( this, Uri.parse( "file://" + mNotificationOptions.get( "KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE", "" )));
			else
				mMediaPlayer = MediaPlayer.create( this, iSoundResourceId );
			mMediaPlayer.setLooping( false );
			mMediaPlayer.stop();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
		catch( Exception e ) {
			// Nothing
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stop and release are tried separately, so a stop that throws still lets release run.
		if ( mMediaPlayer != null ) {
			try {
				mMediaPlayer.stop();
			}
			catch( Exception e ) {
				// Nothing
			}
			try {
				mMediaPlayer.release();
			}
			catch( Exception e ) {
				// Nothing
			}
		}
		
		super.onDestroy();
	}	
}
