/*
 * Lets the user edit four free-text notification messages kept in mSQZConfig: the warning, down,
 * up and automatic status messages. onDrawListViewItem shows each stored text as its row's
 * details. onClickListViewItem opens a dialog with a text field prefilled from the same key, and
 * on OK it saves the edited text and calls notifyDataSetChanged so the row shows it. Rows 0 to 3
 * map to these keys in the same order in both methods and in the title array.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class ActivityOptionsGlobalNotificationMessage extends SQZActivityOptions
{
    /**
     * Replaced by a new field on each click, and read by the OK listener when the user confirms.
     */
    EditText mEditText;
    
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
        return R.string.activity_options_global_notification_message_title;
    }
    
    @Override
    int getItemTitleResrouceId()
    {
        return R.array.activity_options_global_notification_message_item_title;
    }
    
    @Override
    int getItemDetailsResourceId()
    {
        // No details resource is given here; each row's details text is set in onDrawListViewItem
        // instead.
        return 0;
    }
    
    @Override
    void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex)
    {
        // A missing key shows as an empty details text; an index outside 0 to 3 leaves the text
        // unchanged.
        switch(iIndex)
        {
            case 0:
                viewItemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING", ""));
                break;
            case 1:
                viewItemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", ""));
                break;
            case 2:
                viewItemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP", ""));
                break;
            case 3:
                viewItemOptions.mTextViewDetails.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", ""));
                break;
        }
    }
    
    /**
     * Each case builds a fresh EditText prefilled with the stored message, so text typed into a
     * cancelled dialog does not carry over into the next one.
     */
    @Override
    void onClickListViewItem(final int iIndex)
    {
        // Dialog titles come from the same array as the row titles, so strArrayTitles[iIndex]
        // matches the row that was tapped.
        String[] strArrayTitles = getResources().getStringArray(R.array.activity_options_global_notification_message_item_title); 
        switch(iIndex)
        {
            case 0:
                mEditText = new EditText(this);
                mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING", ""));
                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
                    .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The text is stored as typed, an empty string included. Cancel leaves
                            // the option and the saved config unchanged.
                            mSQZConfig.setOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING", mEditText.getText().toString());
                            // saveConfigData persists the change before notifyDataSetChanged
                            // redraws the row with it.
                            mSQZConfig.saveConfigData();
                            mSQZAdapterOptions.notifyDataSetChanged();
                        }
                    }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 1:
                mEditText = new EditText(this);
                mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", ""));
                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
                    .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Same store, save and refresh sequence as row 0, for the down message
                            // key.
                            mSQZConfig.setOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN", mEditText.getText().toString());
                            mSQZConfig.saveConfigData();
                            mSQZAdapterOptions.notifyDataSetChanged();
                        }
                    }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 2:
                mEditText = new EditText(this);
                mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP", ""));
                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
                    .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Same sequence again, for the up message key.
                            mSQZConfig.setOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP", mEditText.getText().toString());
                            mSQZConfig.saveConfigData();
                            mSQZAdapterOptions.notifyDataSetChanged();
                        }
                    }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
            case 3:
                mEditText = new EditText(this);
                mEditText.setText(mSQZConfig.getOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", ""));
                new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex]).setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
                    .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Same sequence again, for the automatic status message key; its
                            // dialog was prefilled from this key as well.
                            mSQZConfig.setOption("KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS", mEditText.getText().toString());
                            mSQZConfig.saveConfigData();
                            mSQZAdapterOptions.notifyDataSetChanged();
                        }
                    }).setNegativeButton(getString(R.string.common_cancel), null).show();
                break;
        }
    }
}
