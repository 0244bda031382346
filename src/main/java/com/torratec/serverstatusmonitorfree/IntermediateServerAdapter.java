/*
 * Shows every configured server, in the parent's sorted order, with a checkbox that marks whether
 * its id is among the intermediate servers of the server being edited. The adapter holds
 * references to the parent's own list objects, so changes the parent makes to either list appear
 * when rows are next drawn.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

class IntermediateServerAdapter extends BaseAdapter {
    ArrayList<String>mArrayListIntermediateServerIds;
    ArrayList<String>mArrayListSortedAllServerIds;
    SQZConfig mSQZConfig;
    private  Context mContext=null;
    private ActivityOptionsServerIntermediateServers mActivityParents;
    private LayoutInflater mInflater;
    
    /**
     * The context must be an ActivityOptionsServerIntermediateServers; its lists and config are
     * read once, here.
     */
    public IntermediateServerAdapter(Context c) {
        mContext = c;
        mActivityParents = (ActivityOptionsServerIntermediateServers)c;
        mArrayListIntermediateServerIds = mActivityParents.mSQZOptionsServer.mArrayListIntermediateServerIds;
        mArrayListSortedAllServerIds = mActivityParents.mArrayListSortedAllServerIds;
        mSQZConfig = mActivityParents.mSQZConfig;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mArrayListSortedAllServerIds.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void DisplayItem(ViewHolderIntermediateServerItem holderView, int position) {
        String strId, strName;
        strId = mArrayListSortedAllServerIds.get(position);
        // Each id in the sorted list must exist in the server options map; a missing name option
        // shows as empty text.
        strName = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.
                get(strId).mOptionsGeneral.
                get("KEY_OPTION_SERVER_NAME","");
        holderView.mTextViewName.setText(strName);

        // The checkbox is set in both branches because a recycled row may still carry another
        // server's state.
        if (mArrayListIntermediateServerIds.contains(strId)) {
            holderView.mCheckBox.setChecked(true);
        } else {
            holderView.mCheckBox.setChecked(false);
        }
        
    }
    
    
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolderIntermediateServerItem holderView;
        // Inflates and looks up the two views only for a new row; otherwise it takes them from the
        // tag.
        if(view == null){
            view = mInflater.inflate(R.layout.layout_list_intermidate_server_item, null);
            holderView = new ViewHolderIntermediateServerItem();
            holderView.mTextViewName = (TextView)view.findViewById(R.id.textViewItemName);
            holderView.mCheckBox = (CheckBox)view.findViewById(R.id.checkBoxSelected);
            view.setTag(holderView);
        } else {  
            holderView =(ViewHolderIntermediateServerItem)view.getTag();
        }

        DisplayItem(holderView, position);
        return view;
    }

}
