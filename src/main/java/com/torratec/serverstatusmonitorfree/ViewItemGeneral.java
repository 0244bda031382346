package com.torratec.serverstatusmonitorfree;

import android.widget.ImageView;
import android.widget.TextView;

class ViewItemGeneral {
	ImageView mImageViewLogo;
	TextView mTextViewTitle;
	TextView mTextViewDetails;
	ImageView mImageViewMenu;
}
