package com.torratec.serverstatusmonitorfree;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolderIntermediateServerItem {
	TextView mTextViewName;
	CheckBox mCheckBox;
}
