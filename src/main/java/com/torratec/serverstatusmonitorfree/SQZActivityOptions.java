/*
 * Base screen for option lists. onCreate sets the layout, runs the subclass hook preCreate, then
 * calls initUI, which asks the subclass for resource ids and wires the list. A zero id means "not
 * supplied" and skips that step, so the logo, the title or the adapter arrays keep their defaults.
 * Row taps are forwarded by position to onClickListViewItem.
 */
package com.torratec.serverstatusmonitorfree;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public abstract class SQZActivityOptions extends SQZActivity {
	
	ListView mListView;
	ImageView mImageViewLogo;
	TextView mTextViewTitle;
	
	SQZAdapterOptions mSQZAdapterOptions;

	boolean mbFlagFinished;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sqz_activity_options);
        
        // preCreate runs after the layout is set but before initUI reads the resource ids, so a
        // subclass can prepare state those getters depend on.
        preCreate();
        
        initUI();    
    }

    public void initUI() {
        int iResrouceId;
        
        iResrouceId = getLogoResourceId();
        if(iResrouceId != 0) {
        	mImageViewLogo = (ImageView)findViewById(R.id.imageViewLogo);
        	mImageViewLogo.setBackgroundResource(iResrouceId);
        }
        
        iResrouceId = getTitleResourceId();
        if(iResrouceId != 0) {
        	mTextViewTitle = (TextView)findViewById(R.id.textViewTitle);
	        mTextViewTitle.setText(getString(iResrouceId));
        }
      
        // A new adapter is built on each initUI call, with this activity as its context.
        mSQZAdapterOptions = new SQZAdapterOptions(this);
                
        iResrouceId = getItemTitleResrouceId();
        if(iResrouceId != 0) {
        	mSQZAdapterOptions.setResourceIdTitle(iResrouceId);
        }
        
        iResrouceId = getItemDetailsResourceId();
        if(iResrouceId != 0) {
        	mSQZAdapterOptions.setResourceIdDetails(iResrouceId);
        }
        
        mListView = (ListView)findViewById(R.id.listViewMain);
        mListView.setAdapter(mSQZAdapterOptions);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				onClickListViewItem(position);
			}        	
		});
              		       
        // The flag is cleared only here and set in onDestroy before the superclass runs, so it
        // reads true from the start of destruction.
        mbFlagFinished = false;
	}
    
    @Override
    protected void onDestroy() {    	
    	mbFlagFinished = true; 
    	
        super.onDestroy(); 
    }
   
    abstract void preCreate();
    
    abstract int getLogoResourceId();
    
    abstract int getTitleResourceId();   
    
    abstract int getItemTitleResrouceId();
    
    abstract int getItemDetailsResourceId(); 
    
    abstract void onDrawListViewItem(ViewItemOptions viewItemOptions, int position);   
    
    abstract void onClickListViewItem(int position);

    static class ViewItemOptions {
        TextView mTextViewDetails;
    }
}
