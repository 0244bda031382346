/*
 * Lists one directory at a time and returns the chosen path to the caller through the activity
 * result. showDirectory refills mArrayListFiles and the displayed names together, so a clicked
 * position indexes straight into mArrayListFiles. A directory click descends, a file click returns
 * filePathRet, and the select directory button returns the folder last shown, kept in
 * mFileCurrent.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a folder (action SELECT_DIRECTORY_ACTION, result extra directoryPathRet) or a file
 * (SELECT_FILE_ACTION, result extra filePathRet), starting in the directoryPath extra or on the SD
 * card. With showCannotRead false, unreadable entries are hidden.
 */
public class ActivityFileBrowser extends SQZActivity {
	static final String KEY_PREFIX = "com.torratec.serverstatusmonitorfree.";

	boolean mbFlagSelectDirectory;
	boolean mbFlagShowCannotRead;
	File mFileCurrent;
	ArrayList<File> mArrayListFiles = new ArrayList<File>();
	ListView mListView;
	TextView mTextViewCurrentPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_browser);

		Intent intent = getIntent();
		// Any action other than the directory one, including none, means file mode.
		mbFlagSelectDirectory = (KEY_PREFIX + "SELECT_DIRECTORY_ACTION").equals(intent.getAction());
		mbFlagShowCannotRead = intent.getBooleanExtra(KEY_PREFIX + "showCannotRead", true);
		String strPath = intent.getStringExtra(KEY_PREFIX + "directoryPath");

		// In file mode the button is gone, so only a file click can finish the activity.
		findViewById(R.id.buttonSelectDirectory).setVisibility(mbFlagSelectDirectory ? View.VISIBLE : View.GONE);
		mTextViewCurrentPath = (TextView)findViewById(R.id.textViewCurrentPath);
		mListView = (ListView)findViewById(R.id.listViewMain);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				File file = mArrayListFiles.get(position);
				if (file.isDirectory()) {
					showDirectory(file);
				} else {
					returnPath("filePathRet", file.getPath());
				}
			}
		});

		// A null, missing or non-directory start path falls back to the external storage root.
		if (strPath != null && new File(strPath).isDirectory()) {
			showDirectory(new File(strPath));
		} else {
			showDirectory(Environment.getExternalStorageDirectory());
		}
	}

	void showDirectory(File fileDirectory) {
		ArrayList<String> arrayListNames = new ArrayList<String>();

		mFileCurrent = fileDirectory;
		mTextViewCurrentPath.setText(fileDirectory.getPath());
		mArrayListFiles.clear();

		// The root has no parent and gets no ".." entry; elsewhere ".." sits at position 0 and
		// leads to the parent.
		if (fileDirectory.getParentFile() != null) {
			mArrayListFiles.add(fileDirectory.getParentFile());
			arrayListNames.add("..");
		}

		// listFiles returns null for a directory that cannot be read, which leaves only the ".."
		// entry.
		File[] files = fileDirectory.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				// With showCannotRead false, unreadable entries drop out; in directory mode plain
				// files drop out too, so only folders can be clicked.
				if ((mbFlagShowCannotRead || file.canRead()) && (file.isDirectory() || !mbFlagSelectDirectory)) {
					mArrayListFiles.add(file);
					// A trailing slash marks folders, e.g. "Music/"; files keep their bare name.
					arrayListNames.add(file.isDirectory() ? file.getName() + "/" : file.getName());
				}
			}
		}

		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arrayListNames));
	}

	public void onClickSelectDirectory(View v) {
		returnPath("directoryPathRet", mFileCurrent.getPath());
	}

	void returnPath(String strKey, String strPath) {
		Intent data = new Intent();
		data.putExtra(KEY_PREFIX + strKey, strPath);
		setResult(RESULT_OK, data);
		finish();
	}
}
