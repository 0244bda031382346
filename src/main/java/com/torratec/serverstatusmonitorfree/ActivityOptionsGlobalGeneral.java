/*
 * Lets the user view and change six general settings kept in mSQZConfig: auto start on boot, full
 * screen, date and time format, screen theme, keeping the device awake, and the logs database file
 * location. onDrawListViewItem writes each row's current value into its details text.
 * onClickListViewItem opens a dialog for the same row index, writes the choice back with
 * setOption, saves the config and calls notifyDataSetChanged so the list is redrawn with the new
 * value. Both methods, and the title array used for dialog titles, depend on the same row order 0
 * to 5. On/off settings are stored as the strings ENABLED or DISABLED, the two list choices as the
 * decimal text of the chosen index, and the database location as a path where the empty string
 * means internal memory.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

public class ActivityOptionsGlobalGeneral extends SQZActivityOptions
{
    EditText mEditText;
    EditText mEditTextPath;
    RadioButton mRadioButtonEnabled;
    RadioButton mRadioButtonDisabled;
    RadioButton mRadioButtonInternalMemory;
    RadioButton mRadioButtonExternalStorage;
    /**
     * Location read from the config when the location dialog was last opened; an empty string
     * means internal memory. The positive button sets it back if the new location fails, and the
     * external-storage radio button fills in a default path only while it is empty.
     */
    String mstrStoragePath;
    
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
        return R.string.activity_options_global_general_title;
    }
    
    @Override
    int getItemTitleResrouceId()
    {
        return R.array.activity_options_global_general_item_title;
    }
    
    @Override
    int getItemDetailsResourceId()
    {
        // No details resource is given here; each row's details text is set in onDrawListViewItem
        // instead.
        return 0;
    }
    
    /**
     * Fills the details text of row iIndex with the current value read from mSQZConfig; an index
     * outside 0 to 5 leaves the text unchanged.
     */
    @Override
    void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex)
    {
        switch(iIndex)
        {
            case 0:
                // Only the exact string ENABLED counts as on; a missing key falls back to
                // DISABLED, and any other stored text also shows as disabled.
                if(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT", "DISABLED").equals("ENABLED"))
                    viewItemOptions.mTextViewDetails.setText(getText(R.string.common_enabled));
                else
                    viewItemOptions.mTextViewDetails.setText(getText(R.string.common_disabled));
                break;
            case 1:
                if(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN", "DISABLED").equals("ENABLED"))
                    viewItemOptions.mTextViewDetails.setText(getText(R.string.common_enabled));
                else
                    viewItemOptions.mTextViewDetails.setText(getText(R.string.common_disabled));
                break;
            case 2:
                // The stored format is the decimal text of an index into the three choices below,
                // in the same order the dialog offers them; for example a stored "2" shows the
                // year-month-day label. A missing key defaults to "0".
                int iSelectIndex = Integer.valueOf(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0"));
                String[] strArrayChoices = {getString(R.string.activity_options_global_general_date_time_format_mm_dd_yyyy), getString(R.string.activity_options_global_general_date_time_format_dd_mm_yyyy), getString(R.string.activity_options_global_general_date_time_format_yyyy_mm_dd)};
                viewItemOptions.mTextViewDetails.setText(strArrayChoices[iSelectIndex]);
                break;
            case 3:
                // Same scheme as the date format: "0" is the default theme and "1" the dark one.
                iSelectIndex = Integer.valueOf(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME", "0"));
                strArrayChoices = new String[]{getString(R.string.activity_options_global_general_theme_default), getString(R.string.activity_options_global_general_theme_dark)};
                viewItemOptions.mTextViewDetails.setText(strArrayChoices[iSelectIndex]);
                break;
            case 4:
                if(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE", "DISABLED").equals("ENABLED"))
                    viewItemOptions.mTextViewDetails.setText(getText(R.string.common_enabled));
                else
                    viewItemOptions.mTextViewDetails.setText(getText(R.string.common_disabled));
                break;
            case 5:
            	String strLocation = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", "");
            	// An empty location means the logs database is in internal memory, so a label is
            	// shown instead of a path; any other value is shown as the path itself.
            	if(strLocation.equals(""))
            	{
            		viewItemOptions.mTextViewDetails.setText(getText(R.string.activity_options_global_general_log_database_file_location_internal_memory));
            	}
            	else
            	{
            		viewItemOptions.mTextViewDetails.setText(strLocation);
            	}
            	break;
        }
    }
    
    /**
     * Opens the dialog for row iIndex with the current value preselected, and on a choice stores
     * it, saves the config and refreshes the list. Cancel leaves the config as it was.
     */
    @Override
    void onClickListViewItem(final int iIndex)
    {
        int iSelectIndex;
        // Dialog titles come from the same array as the row titles, so strArrayTitles[iIndex] is
        // the title of the row that was tapped.
        String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_global_general_item_title); 
        switch(iIndex)
        {
            case 0:
                // The dialog lists Enabled at position 0 and Disabled at position 1, so ENABLED
                // maps to 0 and any other value maps to 1.
                if(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT", "DISABLED").equals("ENABLED"))
                    iSelectIndex = 0;
                else
                    iSelectIndex = 1;

                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(new String[]{getString(R.string.common_enabled), getString(R.string.common_disabled)}, iSelectIndex, new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) 
                                {
                                    // Dismissing on the first tap means a single selection commits
                                    // the change without an OK button.
                                    dialog.dismiss();
                                    if(which == 0)
                                        mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT", "ENABLED");
                                    else
                                        mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT", "DISABLED");
                                    // saveConfigData persists the option, then
                                    // notifyDataSetChanged redraws the row so its details show the
                                    // new value.
                                    mSQZConfig.saveConfigData();
                                    mSQZAdapterOptions.notifyDataSetChanged();
                                }
                            }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 1:
                if(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN", "DISABLED").equals("ENABLED"))
                    iSelectIndex = 0;
                else
                    iSelectIndex = 1;

                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(new String[]{getString(R.string.common_enabled), getString(R.string.common_disabled)}, iSelectIndex, new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) 
                                {
                                    dialog.dismiss();
                                    if(which == 0)
                                        mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN", "ENABLED");
                                    else
                                        mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN", "DISABLED");
                                    mSQZConfig.saveConfigData();
                                    mSQZAdapterOptions.notifyDataSetChanged();
                                }
                            }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 2:
                // The stored index is used directly as the dialog's checked item, and which is
                // stored back as text. Both therefore stay within 0 to 2 as long as the value was
                // written by this dialog.
                iSelectIndex = Integer.valueOf(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0"));
                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(new String[]{getString(R.string.activity_options_global_general_date_time_format_mm_dd_yyyy), getString(R.string.activity_options_global_general_date_time_format_dd_mm_yyyy), getString(R.string.activity_options_global_general_date_time_format_yyyy_mm_dd)}, iSelectIndex, new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) 
                                {
                                    dialog.dismiss();
                                    mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", String.valueOf(which));
                                    mSQZConfig.saveConfigData();
                                    mSQZAdapterOptions.notifyDataSetChanged();
                                }
                            }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 3:
                // Same index-as-text scheme as the date format, with two choices.
                iSelectIndex = Integer.valueOf(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME", "0"));
                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(new String[]{getString(R.string.activity_options_global_general_theme_default), getString(R.string.activity_options_global_general_theme_dark)}, iSelectIndex, new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) 
                                {
                                    dialog.dismiss();
                                    mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME", String.valueOf(which));
                                    mSQZConfig.saveConfigData();
                                    mSQZAdapterOptions.notifyDataSetChanged();
                                }
                            }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 4:
                if(mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE", "DISABLED").equals("ENABLED"))
                    iSelectIndex = 0;
                else
                    iSelectIndex = 1;

                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(new String[]{getString(R.string.common_enabled), getString(R.string.common_disabled)}, iSelectIndex, new DialogInterface.OnClickListener() 
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which) 
                                {
                                    dialog.dismiss();
                                    if(which == 0)
                                        mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE", "ENABLED");
                                    else
                                        mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE", "DISABLED");
                                    mSQZConfig.saveConfigData();
                                    mSQZAdapterOptions.notifyDataSetChanged();
                                }
                            }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 5:
            	//not allowed to change log database file location while there are monitors
            	if((mSQZAppGlobalVars.getMonitor() != null && mSQZAppGlobalVars.getMonitor().size() > 0))
            	{
            		Toast.makeText(this, getString(R.string.activity_options_global_stop_monitoring), Toast.LENGTH_LONG).show();
            		break;
            	}
            	
            	// The location editor is inflated from a layout holding two radio buttons and a
            	// path field. Its views are kept in fields so the listeners below and the positive
            	// button can still reach them after this method returns.
            	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);   
            	View viewLayout = inflater.inflate(R.layout.layout_logs_database_file_location, (ViewGroup)findViewById(R.id.linearLayoutRoot));  
            	mRadioButtonInternalMemory = (RadioButton) viewLayout.findViewById(R.id.radioButtonInternalMemory);
            	mRadioButtonExternalStorage = (RadioButton) viewLayout.findViewById(R.id.radioButtonExternalStorage);
            	mEditTextPath = (EditText) viewLayout.findViewById(R.id.editTextPath);
            	// The current location is captured now so the positive button can roll back to it
            	// if the new one fails.
            	mstrStoragePath = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", "");
            	
            	mRadioButtonInternalMemory.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				// Internal memory needs no path, so the field is locked but its text is
        				// kept.
        				mEditTextPath.setEnabled(false);
        			}
        		});
        		mRadioButtonExternalStorage.setOnClickListener(new View.OnClickListener() {
        			
        			@Override
        			public void onClick(View v) {
        				mEditTextPath.setEnabled(true);
        				// With no location saved yet, the field is given the device's external
        				// storage directory, replacing whatever it holds. A saved path is left as
        				// it stands.
        				if(mstrStoragePath.length() == 0)
        				{
        					mEditTextPath.setText(Environment.getExternalStorageDirectory().getPath());
        				}
        			}
        		});
        		// performClick checks the matching radio button and runs its listener, so the
        		// field's enabled state matches the saved location before the dialog appears. For
        		// an empty saved location, internal memory is checked and the empty field is
        		// disabled.
        		mEditTextPath.setText(mstrStoragePath);
        		if(mstrStoragePath.equals(""))
        		{
            		mRadioButtonInternalMemory.performClick();
        		}
        		else
        		{
            		mRadioButtonExternalStorage.performClick();
        		}
            	new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).setView(viewLayout)
	    			.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
	    	        {
	    	            @Override
	    	            public void onClick(DialogInterface dialog, int which)
	    	            {
	    	            	// The shared logs database is closed before its path changes, so the
	    	            	// openDatabase call below works on the new location.
	    	            	SQZDatabaseLogs sqzDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
	    	            	sqzDatabaseLogs.closeDatabase();
	    	            	if(mRadioButtonInternalMemory.isChecked())
	    	            	{
	    	            		// Internal memory is stored as the empty string, matching how
	    	            		// onDrawListViewItem and this dialog read it back.
	    	            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", "");
	    	            		sqzDatabaseLogs.mstrDBFilePath = "";
	    	            	}
	    	            	else
	    	            	{
	    	            		// The path is taken as typed; whether it can be used is found out
	    	            		// only by openDatabase and initDatabase below.
	    	            		mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", mEditTextPath.getText().toString());
	    	            		sqzDatabaseLogs.mstrDBFilePath = mEditTextPath.getText().toString();
	    	            	}
	    	            	// Both opening and initialising must succeed. On either failure the
	    	            	// location saved before is taken back and its database opened again.
	    	            	if(!sqzDatabaseLogs.openDatabase())
	                        {
	                        	Toast.makeText(ActivityOptionsGlobalGeneral.this, getText(R.string.activity_options_global_general_log_database_file_location_changed_error), Toast.LENGTH_LONG).show();
	                        	sqzDatabaseLogs.closeDatabase();
	                        	// This path never calls saveConfigData; only the in-memory option
	                        	// is set back.
	                        	mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", mstrStoragePath);
	                        	sqzDatabaseLogs.mstrDBFilePath = mstrStoragePath;
	                        	sqzDatabaseLogs.openDatabase();
	                        }
	                        else if(!sqzDatabaseLogs.initDatabase())
	                        {
	                        	Toast.makeText(ActivityOptionsGlobalGeneral.this, getText(R.string.activity_options_global_general_log_database_file_location_changed_error), Toast.LENGTH_LONG).show();
	                        	sqzDatabaseLogs.closeDatabase();
	                        	mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION", mstrStoragePath);
	                        	sqzDatabaseLogs.mstrDBFilePath = mstrStoragePath;
	                        	sqzDatabaseLogs.openDatabase();
	                        }
	                        else
	                        {
	                        	// On success the database object is stored back in the shared
	                        	// globals, and only then is the new location saved and the row
	                        	// redrawn.
	                        	mSQZAppGlobalVars.setDatabaseLogs(sqzDatabaseLogs);
	                        	Toast.makeText(ActivityOptionsGlobalGeneral.this, getText(R.string.activity_options_global_general_log_database_file_location_changed_ok), Toast.LENGTH_LONG).show();
	        	                mSQZConfig.saveConfigData();
	        	                mSQZAdapterOptions.notifyDataSetChanged();
	                        }
	    	            }
	    	        }).setNegativeButton(getString(R.string.common_cancel), null).show();
            	break;
        }
    }
}
