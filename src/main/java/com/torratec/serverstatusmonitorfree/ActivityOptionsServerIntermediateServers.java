/*
 * Lets the user toggle which other configured servers are listed in the current server's
 * intermediate list. onCreate gathers every server id from the config, drops the current server's
 * own id, sorts the rest with SQZSortServerId and attaches IntermediateServerAdapter to the list
 * view. A tap on a row adds or removes that row's id in mArrayListIntermediateServerIds, then
 * notifies the adapter to redraw.
 */
package com.torratec.serverstatusmonitorfree;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ActivityOptionsServerIntermediateServers extends SQZActivity
{
	// Private Data
	SQZOptionsServer mSQZOptionsServer;
	// -- Widgets
    ListView mListViewIntermediateServers;
    IntermediateServerAdapter mListAdapter;
	
	// Controller Variables
	ArrayList<String> mArrayListIntermediateServerIds;
	// Other Data
	ArrayList<String> mArrayListSortedAllServerIds;
	String strServerType;

	// Functions
	// - Override Functions
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Activity & Component Settings
        setContentView(R.layout.activity_options_server_intermediate_servers);

        // Data
        mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();

        // Widgets
        // -- Listview
        mListViewIntermediateServers = (ListView)findViewById(R.id.listViewMain);
        mListViewIntermediateServers.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        	{
        		// position is read as an index into the sorted id list, so the adapter's rows must
        		// follow that list's order; an id is added only when absent, so it stays unique if
        		// the list started without duplicates.
        		String strSelectedServerId = mArrayListSortedAllServerIds.get(position);
        		if (mArrayListIntermediateServerIds.contains(strSelectedServerId))
        			mArrayListIntermediateServerIds.remove(mArrayListIntermediateServerIds.indexOf(strSelectedServerId));
        		else
        			mArrayListIntermediateServerIds.add(strSelectedServerId);
        		mListAdapter.notifyDataSetChanged();
        	}
		});
        
        // Data
        // -- Controllers
        mArrayListIntermediateServerIds = mSQZOptionsServer.mArrayListIntermediateServerIds;

        // -- Others
        Iterator iter = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet().iterator();
        mArrayListSortedAllServerIds = new ArrayList<String>();
        while (iter.hasNext())
        {
	        String strServerId = (String)iter.next();
	        mArrayListSortedAllServerIds.add(strServerId);
        }
        String strServerId = mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", "");
        // Drop the current server's own id so it is not offered as one of its own intermediates.
        if (mArrayListSortedAllServerIds.contains(strServerId))
        	mArrayListSortedAllServerIds.remove(mArrayListSortedAllServerIds.indexOf(strServerId));
        Collections.sort(mArrayListSortedAllServerIds, new SQZSortServerId());

        // Adapters
        mListAdapter = new IntermediateServerAdapter(this);
        mListViewIntermediateServers.setAdapter(mListAdapter);
    }
}
