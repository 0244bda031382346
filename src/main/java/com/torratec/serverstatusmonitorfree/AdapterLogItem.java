/*
 * Lists the log records held by the parent ActivityLogs, one text row per record. getView reuses a
 * recycled row's ViewHolderLogItem through the view's tag. DisplayLogItem fills the row with a
 * line of the form [date time] [source] [level] message and colours it by source and log level.
 * The adapter keeps no copy of the records and reads mParent.mArrayListLogRecords on every call.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class AdapterLogItem extends BaseAdapter {
    private  Context mContext=null;
    private ActivityLogs mParent;
    private LayoutInflater mInflater;
    String mstrLogItemText;
    String mstrDateTimeFormat;
    
    /**
     * The context must be an ActivityLogs, as the cast requires; the date format is read once, at
     * construction.
     */
    public AdapterLogItem(Context c) {
        mContext = c;
        mParent = (ActivityLogs)c;
        mInflater = LayoutInflater.from(mContext);
        mstrDateTimeFormat = mParent.
                mSQZConfig.
                getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT",
                        "0");
    }

    @Override
    public int getCount() {
        // A list not yet loaded counts as zero rows.
        return mParent.mArrayListLogRecords==null?0:mParent.mArrayListLogRecords.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void DisplayLogItem(ViewHolderLogItem holderView, int position) {
        SQZLogRecord log;
        if (mParent.mArrayListLogRecords == null) return;
        log = mParent.mArrayListLogRecords.get(position);
        mstrLogItemText = "["+SQZCommonApis.formatDateTime(log.mlLogDateTime,
                mstrDateTimeFormat)+"]";
        // server id "0" marks logs of the UI app itself
        if (log.mstrServerId.equals("0")) {
            mstrLogItemText += " ["+mParent.getString(R.string.common_ui_app_logs)+"]";
        } else {
            // For any other id the server's display name comes from the config map, so each such
            // id must have an entry there.
            mstrLogItemText += " ["+mParent.mSQZConfig.mSQZConfigData.mHashMapOptionsServer.
                    get(log.mstrServerId).mOptionsGeneral.
                    get("KEY_OPTION_SERVER_NAME", "")+"]";
        }
        mstrLogItemText += " ["+SQZCommonApis.getLogLevelString(mParent, String.valueOf(log.miLogLevel))+"] ";
        mstrLogItemText += log.mstrLogMessage;
        holderView.mTextViewLogItem.setText(mstrLogItemText);
        
        int iTextColor;
        // UI app logs are magenta whatever their level; server logs are coloured by level, e.g. a
        // warning is rgb(255,153,0) and an unlisted level is gray.
        if (log.mstrServerId.equals("0")) {
            iTextColor = Color.MAGENTA;
        } else {
            switch(log.miLogLevel) {
            case SQZCommon.LOG_LEVEL_STATUS_CHANGED:
                iTextColor = Color.BLUE;
                break;
            case SQZCommon.LOG_LEVEL_INFORMATION:
                iTextColor = Color.BLACK;
                break;
            case SQZCommon.LOG_LEVEL_WARNING:
                iTextColor = Color.rgb(0xFF, 0x99, 0x00);
                break;
            case SQZCommon.LOG_LEVEL_ERROR:
                iTextColor = Color.rgb(0xFF, 0x00, 0x00);
                break;
            default:
                iTextColor = Color.GRAY;
                break;
            }
        }
        holderView.mTextViewLogItem.setTextColor(iTextColor);
    }  //DisplayLogItem()
    
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolderLogItem holderView;
        // Only a new row is inflated and given a holder; a recycled row gets its holder back from
        // the tag, and every row is refilled because it may now show another record.
        if(view == null){
            view = mInflater.inflate(R.layout.layout_list_log_item, null);
            holderView = new ViewHolderLogItem();
            holderView.mTextViewLogItem = (TextView)view.findViewById(R.id.textViewLogItem);
            view.setTag(holderView);
        } else {  
            holderView =(ViewHolderLogItem)view.getTag();
        }

        DisplayLogItem(holderView, position);
        return view;
    }

}
