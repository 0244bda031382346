/*
 * Supplies list rows from app resource arrays: the title string array sets the row count, and the
 * details string array and the logo typed array are read at the same position. getView inflates a
 * row once, keeps its child views in a ViewItemGeneral holder stored as the view tag, and on reuse
 * fetches that holder back before displayItem fills it. A resource id of 0 means unset: no title
 * array gives zero rows, and a missing details or logo array blanks the text or hides the image.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class SQZAdapterGeneral extends BaseAdapter {
	Context mParent;
	LayoutInflater mInflater;
	
	int miResourceIdTitle;
	int miResourceIdDetails;
	int miResourceIdLogo;
	
	public SQZAdapterGeneral(Context parent){
        mParent = parent;
        mInflater = LayoutInflater.from(mParent);
        
        miResourceIdTitle = 0;
        miResourceIdDetails = 0;
        miResourceIdLogo = 0;
	}
	
	public void setResourceIdTitle(int iResourceId)	{
		miResourceIdTitle = iResourceId;
	}
	
	public void setResourceIdDetails(int iResourceId)	{
		miResourceIdDetails = iResourceId;
	}
	
	public void setResourceIdLogo(int iResourceId)	{
		miResourceIdLogo = iResourceId;
	}
		
	public int getCount() {
		int itemCount;
		String []strArrayItemTitle;
				
		itemCount = 0;
		
		// The array is fetched on every call rather than cached, so a new id set through
		// setResourceIdTitle takes effect on the next count.
		if(miResourceIdTitle != 0) {
			strArrayItemTitle = mParent.getResources().getStringArray(miResourceIdTitle);
			
			itemCount = strArrayItemTitle.length;
		}

		return itemCount;
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent){
        ViewItemGeneral viewItemGeneral;
        
        // A recycled row already carries its holder in the tag, so findViewById runs only for
        // newly inflated rows.
        if(convertView == null){		           
	        convertView = mInflater.inflate(R.layout.layout_list_view_general, null);
	        viewItemGeneral = new ViewItemGeneral();
	        
	        viewItemGeneral.mImageViewLogo = (ImageView)convertView.findViewById(R.id.imageViewLogo);
	        viewItemGeneral.mTextViewTitle = (TextView)convertView.findViewById(R.id.textViewTitle);
	        viewItemGeneral.mTextViewDetails = (TextView)convertView.findViewById(R.id.textViewDetails);
	        viewItemGeneral.mImageViewMenu = (ImageView)convertView.findViewById(R.id.imageViewMenu);
	        
	        convertView.setTag(viewItemGeneral);
        } else {
        	viewItemGeneral = (ViewItemGeneral)convertView.getTag();
	    }
        
        displayItem(viewItemGeneral, position);
        
	    return convertView;
	}
	
	public void displayItem(ViewItemGeneral viewItemGeneral, int position) {
		int iLogoResId;
		String []strArrayItemTitle;
		String []strArrayItemDetails;
		TypedArray imgs;
		
		if(miResourceIdTitle != 0) {
			strArrayItemTitle = mParent.getResources().getStringArray(miResourceIdTitle);
			
			viewItemGeneral.mTextViewTitle.setText(strArrayItemTitle[position]);
		} else {
			viewItemGeneral.mTextViewTitle.setText("");
		}
		
		// The details array is indexed by the same position as the titles, so it needs at least as
		// many entries as the title array or this line throws ArrayIndexOutOfBoundsException.
		if(miResourceIdDetails != 0) {
			strArrayItemDetails = mParent.getResources().getStringArray(miResourceIdDetails);
			
			viewItemGeneral.mTextViewDetails.setText(strArrayItemDetails[position]);
		} else {
			viewItemGeneral.mTextViewDetails.setText("");
		}
		
		if(miResourceIdLogo != 0) {
			imgs = mParent.getResources().obtainTypedArray(miResourceIdLogo);
			// An entry that holds no resource yields the default 0, which hides the logo; the id
			// is read before recycle releases the array.
			iLogoResId = imgs.getResourceId(position, 0);
			imgs.recycle();
			if(iLogoResId != 0) {
				viewItemGeneral.mImageViewLogo.setBackgroundResource(iLogoResId);
				viewItemGeneral.mImageViewLogo.setVisibility(View.VISIBLE);
			} else {
				viewItemGeneral.mImageViewLogo.setVisibility(View.GONE);
			}
		} else {
			viewItemGeneral.mImageViewLogo.setVisibility(View.GONE);
		}
	}
}
