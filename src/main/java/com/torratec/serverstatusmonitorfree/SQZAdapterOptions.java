/*
 * Builds each row through SQZAdapterGeneral, then hands the row's details view, wrapped in a
 * ViewItemOptions, to the owning SQZActivityOptions, which writes the current value for that
 * position.
 */
package com.torratec.serverstatusmonitorfree;

import android.view.View;
import android.view.ViewGroup;

/**
 * The rows of an options screen: title and details from the screen's arrays, then the screen
 * draws its current values into the row.
 */
class SQZAdapterOptions extends SQZAdapterGeneral {

	public SQZAdapterOptions(SQZActivityOptions parent) {
		super(parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		SQZActivityOptions.ViewItemOptions viewItemOptions = new SQZActivityOptions.ViewItemOptions();
		// Only the details view is passed on; the cast of mParent holds because the constructor
		// accepts only an SQZActivityOptions.
		viewItemOptions.mTextViewDetails = ((ViewItemGeneral)view.getTag()).mTextViewDetails;
		((SQZActivityOptions)mParent).onDrawListViewItem(viewItemOptions, position);

		return view;
	}
}
