package com.torratec.serverstatusmonitorfree;

import android.widget.TextView;

class ViewHolderLogItem {
	TextView mTextViewLogItem;
}
