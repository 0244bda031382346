/*
 * Shows the server-check settings as a ten-row list and lets the user edit each one through a
 * dialog, storing every value as a string in mSQZOptionsServer.mOptionsCheck. preCreate fetches
 * that options object from the app-wide vars, and both overridden list hooks depend on it.
 * onDrawListViewItem turns each stored value and its unit flag into the row's detail text.
 * onClickListViewItem either opens an editor dialog or starts ActivityOptionsServerNotifications.
 * Each OK handler writes back with set and calls mSQZAdapterOptions.notifyDataSetChanged, so the
 * rows are redrawn from the new values.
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
import android.widget.EditText;
import android.widget.RadioButton;

public class ActivityOptionsServerCheck extends SQZActivityOptions {
	// 暂存
	EditText mEditText;
	/**
	 * These two radio buttons are reassigned for each interval dialog. At OK time, the state of
	 * the seconds button alone decides the stored unit flag.
	 */
	RadioButton mRadioButtonUnitSeconds;
	RadioButton mRadioButtonUnitMinutes;
	/**
	 * Shared options object; both list hooks dereference it without a null check, so preCreate
	 * must assign it before any row is drawn or clicked.
	 */
	SQZOptionsServer mSQZOptionsServer;

	// 覆写
	@Override
	void preCreate() {
		// Takes the options object from the app-wide vars; edits made here go into that object
		// through set.
		mSQZOptionsServer=mSQZAppGlobalVars.getOptionsServer();
	}
	@Override
	int getLogoResourceId(){
		return R.drawable.logo_small;
	}
	@Override
	int getTitleResourceId(){
		return R.string.activity_options_server_check_title;
	}
	@Override
	int getItemTitleResrouceId(){
		// The same array gives the dialog titles in onClickListViewItem, so its order must match
		// the row indexes 0 to 9 used in both switches.
		return R.array.activity_options_server_check_item_title;
	}
	@Override
	int getItemDetailsResourceId(){
		// Returns 0 because no details array is named; each row's detail text is set in
		// onDrawListViewItem instead.
		return 0;
	}
	@Override
	void onDrawListViewItem(ViewItemOptions viewItemOptions,int iIndex){
		switch(iIndex){
			case 0:
				// A unit flag of "0", or an absent flag, means seconds; any other value means
				// minutes. Example: flag "1" with value "5" shows "5" followed by the minutes
				// string, while an absent key with no flag shows "300" with seconds.
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "0").equals("0")){
					viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", "300")+" "+getString(R.string.common_unit_seconds));
				}else{
					viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", "5")+" "+getString(R.string.common_unit_minutes));
				}
				break;
			case 1:
				// Only the exact string "ENABLED" counts as enabled; an absent key or any other
				// text shows the disabled label.
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "DISABLED").equals("ENABLED")){
					viewItemOptions.mTextViewDetails.setText(getString(R.string.common_enabled));
				}else{
					viewItemOptions.mTextViewDetails.setText(getString(R.string.common_disabled));
				}
				break;
			case 2:
				// Same seconds/minutes choice as row 0, with fallbacks of 60 seconds or 1 minute.
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING_UNIT", "0").equals("0")){
					viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING", "60")+" "+getString(R.string.common_unit_seconds));
				}else{
					viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING", "1")+" "+getString(R.string.common_unit_minutes));
				}
				break;
			case 3:
				// The timeout is shown in milliseconds, with a fallback of 2000.
				viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING", "2000")+" "+getString(R.string.common_unit_ms));
				break;
			case 4:
				viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_WARNING", "2")+" "+getString(R.string.common_times));
				break;
			case 5:
				// Rows 5 and 9 show a fixed prompt instead of a value, because clicking them opens
				// another screen.
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_ui_set_notification_options));
				break;
			case 6:
				// Same seconds/minutes choice as row 0, with fallbacks of 30 seconds or 1 minute.
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "0").equals("0")){
					viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "30")+" "+getString(R.string.common_unit_seconds));
				}else{
					viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "1")+" "+getString(R.string.common_unit_minutes));
				}
				break;
			case 7:
				viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000")+" "+getString(R.string.common_unit_ms));
				break;
			case 8:
				viewItemOptions.mTextViewDetails.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", "3")+" "+getString(R.string.common_times));
				break;
			case 9:
				viewItemOptions.mTextViewDetails.setText(getString(R.string.common_ui_set_notification_options));
				break;
		}
	}
	@Override
	void onClickListViewItem(int iIndex){
		// This intent is used only by rows 5 and 9.
		Intent intent = new Intent();//用于启动其他Activity
		// Dialog titles are indexed by iIndex, so this array needs at least ten entries.
		String[] strArrayTitles=this.getResources().getStringArray(R.array.activity_options_server_check_item_title);
		switch(iIndex){
			case 0:
				mEditText=new EditText(this);
				LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewLayout = inflater.inflate(R.layout.layout_check_interval,(ViewGroup)findViewById(R.id.linearLayoutRoot));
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
				// Pre-fills the current interval. The 5-character cap limits typed values to
				// 99999, and the number input type gives a digits-only keyboard with no sign or
				// decimal point.
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", "300"));
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Checks the radio button for the saved unit, so that at OK time isChecked
				// reflects the saved unit unless the user picks the other one.
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT","0").equals("0")){
					mRadioButtonUnitSeconds.performClick();
				}else{
					mRadioButtonUnitMinutes.performClick();
				}
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(viewLayout)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stores the text exactly as typed, so clearing the field stores an empty
						// string.
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP", mEditText.getText().toString());
						// Seconds checked stores "0" and anything else stores "1", the same two
						// flag values that onDrawListViewItem tests.
						if(mRadioButtonUnitSeconds.isChecked()){
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "0");
						}else{
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT", "1");
						}
						// Makes the adapter redraw the rows, so onDrawListViewItem shows the new
						// value at once.
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 1:
				// Index 0 is Enabled and index 1 is Disabled, matching the order of the two-item
				// array below, so the current state starts preselected.
				int iSelectIndex;
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "DISABLED").equals("ENABLED")){
					iSelectIndex=0;
				}else{
					iSelectIndex=1;
				}
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[]{getString(R.string.common_enabled), getString(R.string.common_disabled)}, iSelectIndex, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap saves immediately and closes the dialog; this list has no OK step.
						dialog.dismiss();
						if(which==0){
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "ENABLED");
						}else{
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING", "DISABLED");
						}
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			// Same flow as row 0, but for the warning interval and its unit flag, with a pre-fill
			// fallback of 60.
			case 2:
				mEditText=new EditText(this);
				LayoutInflater inflater2 = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewLayout2 = inflater2.inflate(R.layout.layout_check_interval,(ViewGroup)findViewById(R.id.linearLayoutRoot));
				mRadioButtonUnitSeconds = (RadioButton)viewLayout2.findViewById(R.id.radioButtonUnitSeconds);
				mRadioButtonUnitMinutes = (RadioButton)viewLayout2.findViewById(R.id.radioButtonUnitMinutes);
				mEditText = (EditText)viewLayout2.findViewById(R.id.editTextValue);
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
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING", "60"));
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING_UNIT", "0").equals("0")){
					mRadioButtonUnitSeconds.performClick();
				}else{
					mRadioButtonUnitMinutes.performClick();
				}
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(viewLayout2)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING", mEditText.getText().toString());
						if(mRadioButtonUnitSeconds.isChecked()){
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING_UNIT", "0");
						}else{
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING_UNIT", "1");
						}
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 3:
				// A plain number field serves as the whole dialog view, because the timeout has no
				// unit choice.
				mEditText=new EditText(this);
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING", "2000"));
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Saved as typed, in milliseconds, with the 5-character cap.
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING", mEditText.getText().toString());
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 4:
				mEditText=new EditText(this);
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_WARNING", "2"));
				// The 2-character cap limits the count to 99.
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_WARNING", mEditText.getText().toString());
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 5:
				// Row 5 sends "1" under KEY_UI_DATA_TYPE and row 9 sends "0"; the two rows differ
				// only in this extra.
				intent.putExtra("KEY_UI_DATA_TYPE", "1");
				intent.setClass(this,ActivityOptionsServerNotifications.class);//设置要启动的Class
				startActivity(intent);
				break;
			case 6:
				// Same flow as row 0, but for the down interval and its unit flag, with a pre-fill
				// fallback of 30.
				mEditText=new EditText(this);
				LayoutInflater inflater6 = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
				View viewLayout6 = inflater6.inflate(R.layout.layout_check_interval,(ViewGroup)findViewById(R.id.linearLayoutRoot));
				mRadioButtonUnitSeconds = (RadioButton)viewLayout6.findViewById(R.id.radioButtonUnitSeconds);
				mRadioButtonUnitMinutes = (RadioButton)viewLayout6.findViewById(R.id.radioButtonUnitMinutes);
				mEditText = (EditText)viewLayout6.findViewById(R.id.editTextValue);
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
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", "30"));
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				if(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "0").equals("0")){
					mRadioButtonUnitSeconds.performClick();
				}else{
					mRadioButtonUnitMinutes.performClick();
				}
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(viewLayout6)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN", mEditText.getText().toString());
						if(mRadioButtonUnitSeconds.isChecked()){
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "0");
						}else{
							mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT", "1");
						}
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 7:
				mEditText=new EditText(this);
				// Pre-fills the down timeout with a fallback of 3000 milliseconds, capped at 5
				// digits like the warning timeout.
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", "3000"));
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN", mEditText.getText().toString());
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 8:
				mEditText=new EditText(this);
				// Pre-fills the down count with a fallback of 3, capped at 2 digits like the
				// warning count.
				mEditText.setText(mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", "3"));
				mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
				mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
				new AlertDialog.Builder(this)
				.setTitle(strArrayTitles[iIndex])
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditText)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mSQZOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN", mEditText.getText().toString());
						mSQZAdapterOptions.notifyDataSetChanged();
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null)
				.show();
				break;
			case 9:
				intent.putExtra("KEY_UI_DATA_TYPE", "0");
				intent.setClass(this,ActivityOptionsServerNotifications.class);//设置要启动的Class
				startActivity(intent);
				break;
		}
	}
}
