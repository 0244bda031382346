/*
 * Shows the options list for a server's sensor check and edits each setting through a dialog. Rows
 * 0 and 1 are the MIN_VALUE_X and MAX_VALUE_X bounds, which displayValue and editValue handle
 * together and which use the "NOLIMITATION" string for an unset bound. Rows 2 and 3 are the up and
 * down check intervals, each stored as a number plus a unit key where "0" means seconds and any
 * other value means minutes. Row 4 is the TIMES_DOWN count, and row 5 opens the notifications
 * screen. Each OK writes into mOptionsCheck and then notifies the adapter so onDrawListViewItem
 * redraws the row.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

public class ActivityOptionsServerCheckSensor extends SQZActivityOptions {
	/**
	 * Widgets of the dialog most recently opened; each tap rebuilds them, so the OK listeners read
	 * the latest dialog's views.
	 */
	EditText mEditText;
	RadioButton mRadioButtonUnitSeconds,mRadioButtonUnitMinutes;
	CheckBox mCheckBox;
	SQZOptionsServer mSQZOptionsServer;
	/**
	 * mstrEditKey records which bound, row 0 or row 1, is being edited; editValue sets it before
	 * building its dialog, and the OK listener writes to that key.
	 */
	String mstrUnit,mstrEditKey;

	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();		
	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_check_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_check_sensor_item_title;
	}
	
	@Override
	int getItemDetailsResourceId() {
		return 0;
	}
	
	public void displayValue(ViewItemOptions viewItemOptions,String strKey)
	{
		String strValue;

		// "NOLIMITATION" marks a bound that is not set
		strValue =  mSQZOptionsServer.mOptionsCheck.get(strKey, "NOLIMITATION");
		
		// Example: a stored "-5" shows "-5" plus the sensor unit string from SQZCommonApis, while
		// the sentinel shows the no-limit text instead of a number.
		if (strValue.equals("NOLIMITATION"))
			viewItemOptions.mTextViewDetails.setText(getString(R.string.common_no_limit));
		else
			viewItemOptions.mTextViewDetails.setText(
					strValue
					+ " " + SQZCommonApis.getServerSensorUnitString(this, mSQZOptionsServer));
			
	}

	@Override
	void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex) {

		switch (iIndex) {
			case 0 :
				displayValue(viewItemOptions, "KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X");
				break;
			case 1 :
				displayValue(viewItemOptions, "KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X");
				break;
			case 2 :
				// Unit "0" means seconds. The default value passed differs per unit, 300 for
				// seconds or 5 for minutes, which is the same span.
				if (mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "0").equals("0"))
					viewItemOptions.mTextViewDetails.setText(
						mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", "300")
						+ " " + getString(R.string.common_unit_seconds));
				else
					viewItemOptions.mTextViewDetails.setText(
							mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", "5")
							+ " " + getString(R.string.common_unit_minutes));				
				break;
			case 3 :
				// The down interval uses the same scheme, with a default of 30 seconds, or 1 when
				// the unit is minutes.
				if (mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "0").equals("0"))
					viewItemOptions.mTextViewDetails.setText(
							mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "30")
							+ " " + getString(R.string.common_unit_seconds));
				else
					viewItemOptions.mTextViewDetails.setText(
							mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "1")
							+ " " + getString(R.string.common_unit_minutes));				
				break;
			case 4 :
				// Shows the count, with "3" as the default, followed by the times label.
				viewItemOptions.mTextViewDetails.setText(
						mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", "3")
						+ " " + getString(R.string.common_times));
				break;
			case 5:
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_ui_set_notification_options));
				break;
		}
	}
	
	public void editValue(String strKey,String strTitle)
	{
		String strValue;
		mstrEditKey = strKey;
		
		mEditText = new EditText(ActivityOptionsServerCheckSensor.this);
		mCheckBox = new CheckBox(ActivityOptionsServerCheckSensor.this);
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
		// Builds the dialog content from layout_input_value; the check box and value field are
		// then taken from this view, replacing the two widgets created just above.
		View viewLayout = inflater.inflate(R.layout.layout_input_value, (ViewGroup)findViewById(R.id.linearLayoutRoot));
		
		mCheckBox = (CheckBox)viewLayout.findViewById(R.id.checkBoxNoLimit);
		mEditText = (EditText)viewLayout.findViewById(R.id.editTextValue);
		// Ticking the no-limit box disables the value field, and unticking it re-enables it.
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mCheckBox.isChecked())
					mEditText.setEnabled(false);
				else
					mEditText.setEnabled(true);
			}
		});
		strValue = mSQZOptionsServer.mOptionsCheck.get(strKey, "NOLIMITATION");
			
		if (strValue.equals("NOLIMITATION")) {
			// Uses performClick rather than setChecked, so the box becomes ticked and its listener
			// also disables the field; the field starts empty.
			mCheckBox.performClick();
			mEditText.setText("");
		} else {
			mEditText.setText(strValue);
		}
		
		// Signed numbers are allowed, so a bound may be negative; unlike the interval and count
		// dialogs, no length filter applies here.
		mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		
        new AlertDialog.Builder(this)
        .setTitle(strTitle)  
        .setIcon(android.R.drawable.ic_dialog_info)  
        .setView(viewLayout)
        .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {  
            @Override
            public void onClick(DialogInterface dialog, int which) {  
            	String strInputValue;
            	strInputValue = mEditText.getText().toString();
            	// Empty text counts as no limit, so clearing the field and pressing OK stores the
            	// sentinel, just as ticking the box does.
            	if (strInputValue.length() == 0)
            		strInputValue = "NOLIMITATION";
            	// A ticked box wins over any typed text: with "12" typed and the box ticked,
            	// "NOLIMITATION" is stored.
            	if (mCheckBox.isChecked())
            		mSQZOptionsServer.mOptionsCheck.set(mstrEditKey, "NOLIMITATION");
            	else
            		mSQZOptionsServer.mOptionsCheck.set(mstrEditKey, strInputValue);
            	mSQZAdapterOptions.notifyDataSetChanged();
            }  
        })
        .setNegativeButton(getString(R.string.common_cancel), null)
        .show();    

	}

	@Override
	void onClickListViewItem(int iIndex) {
		Intent intent = new Intent();
		String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_check_sensor_item_title);
		switch (iIndex) {
			case 0:
				editValue("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", strArrayTitles[iIndex]);
				break;
			case 1:
				editValue("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", strArrayTitles[iIndex]);
				break;
			case 2:
				mEditText = new EditText(this);
				LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewLayout = inflater.inflate(R.layout.layout_check_interval, (ViewGroup)findViewById(R.id.linearLayoutRoot));

				mRadioButtonUnitSeconds = (RadioButton)viewLayout.findViewById(R.id.radioButtonUnitSeconds);
				mRadioButtonUnitMinutes = (RadioButton)viewLayout.findViewById(R.id.radioButtonUnitMinutes);
				mEditText = (EditText)viewLayout.findViewById(R.id.editTextValue);
				
				// These radio listeners do nothing; the chosen unit is read from isChecked only
				// when OK is pressed.
				mRadioButtonUnitSeconds.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				mRadioButtonUnitMinutes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// Prefills the field with the stored up interval, with "300" as the default, and
				// caps input at five unsigned digits.
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", "300"));
				mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Clicking the radio button that matches the stored unit selects it before the
				// dialog shows, so pressing OK without changes saves the same unit back.
				if (mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "0").equals("0"))
					mRadioButtonUnitSeconds.performClick();
				else
					mRadioButtonUnitMinutes.performClick();
				
				
		        new AlertDialog.Builder(this)
		        .setTitle(strArrayTitles[iIndex])  
	            .setIcon(android.R.drawable.ic_dialog_info)  
	            .setView(viewLayout)
	            .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {  
	                @Override
	                public void onClick(DialogInterface dialog, int which) {  
	                	mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", mEditText.getText().toString());
	                	// Stores the unit as "0" for seconds and "1" otherwise, which matches
	                	// onDrawListViewItem, where any value other than "0" reads as minutes.
	                	if (mRadioButtonUnitSeconds.isChecked())
	                		mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "0");
	                	else
	                		mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "1");
	                	mSQZAdapterOptions.notifyDataSetChanged();
	                }  
	            })
	            .setNegativeButton(getString(R.string.common_cancel), null)
	            .show();    
				break;
			case 3 :
				mEditText = new EditText(this);
				inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				viewLayout = inflater.inflate(R.layout.layout_check_interval, (ViewGroup)findViewById(R.id.linearLayoutRoot));

				mRadioButtonUnitSeconds = (RadioButton)viewLayout.findViewById(R.id.radioButtonUnitSeconds);
				mRadioButtonUnitMinutes = (RadioButton)viewLayout.findViewById(R.id.radioButtonUnitMinutes);
				mEditText = (EditText)viewLayout.findViewById(R.id.editTextValue);
				
				mRadioButtonUnitSeconds.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				mRadioButtonUnitMinutes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				
				// Same dialog as row 2 but bound to the down interval keys, with "30" as the
				// default value.
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "30"));
				mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "0").equals("0"))
					mRadioButtonUnitSeconds.performClick();
				else
					mRadioButtonUnitMinutes.performClick();
				
				
		        new AlertDialog.Builder(this)
		        .setTitle(strArrayTitles[iIndex])  
	            .setIcon(android.R.drawable.ic_dialog_info)  
	            .setView(viewLayout)
	            .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {  
	                @Override
	                public void onClick(DialogInterface dialog, int which) {  
	                	mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", mEditText.getText().toString());
	                	if (mRadioButtonUnitSeconds.isChecked())
	                		mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "0");
	                	else
	                		mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "1");
	                	mSQZAdapterOptions.notifyDataSetChanged();
	                }  
	            })
	            .setNegativeButton(getString(R.string.common_cancel), null)
	            .show();    
				break;
			case 4 :
				mEditText = new EditText(this);
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", "3"));
				// Two unsigned digits limit the count to 0 to 99; as with the intervals, the text
				// is saved as typed, so an empty field stores an empty string.
				mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				
		        new AlertDialog.Builder(this)
		        .setTitle(strArrayTitles[iIndex])  
	            .setIcon(android.R.drawable.ic_dialog_info)  
	            .setView(mEditText)
	            .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {  
	                @Override
	                public void onClick(DialogInterface dialog, int which) {  
	                	mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", mEditText.getText().toString());
	                	mSQZAdapterOptions.notifyDataSetChanged();
	                }  
	            })
	            .setNegativeButton(getString(R.string.common_cancel), null)
	            .show();    
				break;
			case 5 :
				// Opens the notifications screen with the same "0" data type that the power
				// options screen sends.
				intent.putExtra("KEY_UI_DATA_TYPE", "0");
				intent.setClass(this, ActivityOptionsServerNotifications.class);
				startActivity(intent);
				break;

		}
	}

}
