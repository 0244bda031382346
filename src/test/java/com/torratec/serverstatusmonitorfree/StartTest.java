/*
 * On a first run the app saves the 11 default servers, opens its logs database and lists the
 * servers, with Internet Gateway first and details beginning with PING. Storage is checked through
 * a fresh SQZConfig, and the list through its adapter.
 */
package com.torratec.serverstatusmonitorfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase {
	@Test
	public void firstRunCreatesDefaultsAndListsThem() {
		ActivityMain activityMain = startApp();

		SQZConfig sqzConfig = new SQZConfig(app());
		assertTrue("default options saved", sqzConfig.loadConfigData());
		assertEquals(11, sqzConfig.mSQZConfigData.mHashMapOptionsServer.size());
		assertNotNull(app().getDatabaseLogs().mDB);
		assertTrue(app().getDatabaseLogs().checkDatabase());

		ListView listView = activityMain.findViewById(R.id.listViewMain);
		assertEquals(11, listView.getAdapter().getCount());
		// Rows are built from the adapter with no recycled view, so no layout pass is needed.
		TextView title = listView.getAdapter().getView(0, null, listView).findViewById(R.id.textViewTitle);
		TextView details = listView.getAdapter().getView(0, null, listView).findViewById(R.id.textViewDetails);
		assertEquals("Internet Gateway", title.getText().toString());
		assertTrue(details.getText().toString(), details.getText().toString().startsWith("PING"));
	}
}
