/*
 * Shows the app name and version on one line, then, after a blank line, the text of
 * releasenotes.txt read from the assets, all in a single text view.
 */
package com.torratec.serverstatusmonitorfree;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The app's name and version, and the release notes.
 */
public class ActivityAbout extends SQZActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		TextView textViewAbout = (TextView)findViewById(R.id.textViewAbout);
		textViewAbout.setText(getString(R.string.app_name) + " " + getString(R.string.app_version) + "\n\n"
				+ SQZCommonApis.loadFromAssets(this, "releasenotes.txt"));
	}
}
