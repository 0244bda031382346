/*
 * Shows stored monitoring logs in a paged list and, for one selected server, draws a bar chart of
 * its check results into a bitmap. The current filter lives in fields: the selected server id (""
 * for all servers, "0" for app logs, otherwise a configured server key), a log level, and a start
 * and end time. The filter handlers change one part of that filter and then call doRefreshLogs,
 * which reloads the first page of 100 records and the total count. They also call
 * doRefreshLogsCheckResult, which sets which views are visible and, once the contents area has a
 * size, draws the chart. The paging handlers move mlCurrentOffset in steps of 100 and reload one
 * page each.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Relies on mSQZAppGlobalVars and mSQZConfig from SQZActivity for the log database and the stored
 * options.
 */
public class ActivityLogs extends SQZActivity {	
	SQZDatabaseLogs mSQZDatabaseLogs;
	private AdapterLogItem mAdapterLogs;
	private ListView mListViewLogs;
	TextView mTextViewCurrengPage;
	/**
	 * Never null after onCreate, since every handler compares it with equals.
	 */
	String mstrSelectedServerId;
	TextView mTextViewLogRanges;
	PopupWindow mPopupWindowMenu;
	/**
	 * Log level filter; the level dialog maps its item index i to level i+1.
	 */
	int miLogLevel;
	long mlDateTimeStart;
	long mlDateTimeEnd;
	/**
	 * Offset of the first record on the current page; it is always a multiple of 100 and is set
	 * only by doRefreshLogs and the paging handlers.
	 */
	long mlCurrentOffset;
	/**
	 * Count of logs matching the filter, refreshed only by doRefreshLogs; the next and last page
	 * handlers bound the offset by it.
	 */
	long mlTotalLogs;
	ArrayList<String> mArrayListTempSelectedServerIds;	
	ArrayList<SQZLogRecord> mArrayListLogRecords;
	
	LinearLayout mLinearLayoutContents;
	LinearLayout mLinearLayoutPage;
	ImageView mImageViewCheckResult;
	/**
	 * Set once the contents area first reports a nonzero size, after which the pre-draw listener
	 * stops measuring.
	 */
	boolean mbFlagHasMeasured;
	/**
	 * Size the chart bitmap is drawn at. doRefreshLogsCheckResult re-reads it from the layout on
	 * every call, so its divide by three for the combined view does not build up.
	 */
	int miContentsWidth;
	int miContentsHeight;
	
	ArrayList<String> mArrayListSelectedServerIds;
	Bitmap mBitmap;
	Canvas mCanvas;
	Paint mPaint;
	/**
	 * Colour of the chart axes.
	 */
	final int TABLE_COLOR = 0xff444444;
	ArrayList<SQZLogRecordCheckResult> mArrayListLogRecordsCheckResult;
	/**
	 * Server ids sorted by SQZSortServerId; entry i matches item i+2 of the server dialog.
	 */
	ArrayList<String> mArrayListSortedAllServerIds;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_logs);
        
        mSQZDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
        
        mArrayListTempSelectedServerIds = new ArrayList<String>();
        mArrayListSortedAllServerIds = new ArrayList<String>();	
        
        Intent intent = getIntent();		
	    Bundle bundle = intent.getExtras();
	    // Launched without extras or without the key, the activity shows all servers.
	    if (bundle == null) {
	    	mstrSelectedServerId = "";
	    } else {
	    	mstrSelectedServerId = bundle.getString("KEY_ACTIVITY_DATA");
	    	if (mstrSelectedServerId == null) {
	    		mstrSelectedServerId = "";
	    	}
	    }
	    
	    mTextViewLogRanges = (TextView) this.findViewById(R.id.textViewLogRange);
	    
	    miLogLevel = SQZCommon.LOG_LEVEL_DEBUG;
	    
	    // Default range: the last 24 hours
	    mlDateTimeEnd = System.currentTimeMillis();
        mlDateTimeStart = mlDateTimeEnd - 24*60*60*1000L;
	    
        mAdapterLogs = new AdapterLogItem(this);
        mListViewLogs = (ListView) findViewById(R.id.listViewMain);
        mListViewLogs.setAdapter(mAdapterLogs);
        
        mTextViewCurrengPage = (TextView) findViewById(R.id.textViewCurrentPage);
        
        mLinearLayoutContents = (LinearLayout) findViewById(R.id.linearLayoutContents);
        mLinearLayoutPage = (LinearLayout) findViewById(R.id.linearLayoutPage);
        mImageViewCheckResult = (ImageView) findViewById(R.id.imageViewCheckResult);
        
        // Draw the chart once the contents area has been measured
        ViewTreeObserver viewTreeObserver = mLinearLayoutContents.getViewTreeObserver();
		// Returns true so each frame still draws. The listener stays registered, but the flag
		// makes it act only on the first pass with a nonzero size; before that,
		// doRefreshLogsCheckResult would return without drawing.
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (mbFlagHasMeasured == false) {
					miContentsWidth  = mLinearLayoutContents.getWidth();
					miContentsHeight = mLinearLayoutContents.getHeight();
					if (miContentsWidth != 0 && miContentsHeight != 0) {
						mbFlagHasMeasured = true;
						doRefreshLogsCheckResult();
					}
				}
				return true;
			}
		});
        
        // Only the list loads here; the chart waits for the pre-draw listener because views have
        // no size yet during onCreate.
        doRefreshLogs();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The hardware menu key opens the same popup as the on-screen menu button; returning false
    	// stops the system options menu from showing.
    	onClickMenu(null);
    	return false;
    }
    
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		boolean bFlagFinished;
  		    		
  		// Back is routed through onClickBack so both paths close the activity the same way, and
  		// the event is reported as handled.
  		if (keyCode == KeyEvent.KEYCODE_BACK) {
  			onClickBack(null);
  			bFlagFinished = true;
  		} else {
  			bFlagFinished = super.onKeyDown(keyCode, event);
  		}
  		
  		return bFlagFinished;
  	}
    
  	@Override
  	public void onClickBack(View view) {
  		finish();
  	}
  	
  	public void onClickMenu(View view) {
  		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
  		// A new popup is built on each open. The item handlers below dismiss it through this
  		// field, so they must only be reached from this popup.
  		mPopupWindowMenu = new PopupWindow(mInflater.inflate(R.layout.popup_menu_logs, null, false));        		        
  		mPopupWindowMenu.setHeight(LayoutParams.WRAP_CONTENT);
  		mPopupWindowMenu.setWidth(LayoutParams.WRAP_CONTENT);
  		mPopupWindowMenu.setOutsideTouchable(true);
  		mPopupWindowMenu.setFocusable(true);
  		// An empty background drawable is set along with outside-touchable so that a touch outside
  		// the popup dismisses it.
  		mPopupWindowMenu.setBackgroundDrawable(new BitmapDrawable());
  		mPopupWindowMenu.showAsDropDown(findViewById(R.id.imageViewMenu));	        		        		
  	}
  	
  	/**
  	 * Rebuilds the sorted id list on each open, so servers added to or removed from the config
  	 * since the last open are reflected.
  	 */
  	public void onClickSelectServer(View view) {  		
  		mPopupWindowMenu.dismiss();
  		
  		ArrayList<String> arrayListServerNames = new ArrayList<String>(); 
  		
  		Iterator<String> it = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet().iterator();
  		
  		mArrayListSortedAllServerIds.clear();
  		while (it.hasNext()) {
  			String strServerId = it.next();
  			mArrayListSortedAllServerIds.add(strServerId);
  		}
  		
  		// Sorting fixes the order so that the picked dialog index can be mapped back to an id.
  		Collections.sort(mArrayListSortedAllServerIds, new SQZSortServerId());
  		
  		// The first two entries are "all servers" and "app logs"
  		arrayListServerNames.add(getString(R.string.common_ui_all_servers));
  		arrayListServerNames.add(getString(R.string.common_ui_app_logs));
  		it = mArrayListSortedAllServerIds.iterator();
  		while (it.hasNext()) {
  			String strServerId = it.next();
  			SQZOptionsServer sqzOptionsServer = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(strServerId);
  			// Names are added in the same sorted order, so item i+2 names
  			// mArrayListSortedAllServerIds entry i.
  			arrayListServerNames.add(sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
  		}
		
  		String strItems[] = new String[arrayListServerNames.size()];
		arrayListServerNames.toArray(strItems);
		
		// Preselects the current filter. A configured server is found by its display name, so
		// indexOf returns the first server with that name, or -1 when none matches, which leaves
		// no item checked; an id missing from the config falls back to item 0.
		int iDisplaySelectedServer;
		if (mstrSelectedServerId.equals("")) {
			iDisplaySelectedServer = 0;
		} else if (mstrSelectedServerId.equals("0")) {
			iDisplaySelectedServer = 1;
		} else {
			SQZOptionsServer sqzOptionsServer = mSQZConfig.getServerOptions(mstrSelectedServerId);
			if (sqzOptionsServer != null) {
				iDisplaySelectedServer = arrayListServerNames.indexOf(sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", ""));
			} else {
				iDisplaySelectedServer = 0;
			}
		}
     		
		new AlertDialog.Builder(this) 
			.setTitle(getString(R.string.activity_logs_log_select_server))
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(strItems, iDisplaySelectedServer, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					if (which == 0) {
						mstrSelectedServerId = "";
					} else if (which == 1) {
						mstrSelectedServerId = "0";
					} else {
						// Example: picking the third entry (which 2) selects the first sorted id.
						mstrSelectedServerId = mArrayListSortedAllServerIds.get(which-2); 
					}
					
					doRefreshLogs();
					
					doRefreshLogsCheckResult();
			    }
			})		
			.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int whichButton) {
			        dialog.dismiss();
			    }
			})
			.show();
  	}
  	
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request code 1 is the date range picker started in onClickSelectTimeRange. Its result
		// uses the same two extra keys for start and end, and a missing key gives 0.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			mlDateTimeStart = data.getLongExtra("KEY_ACTIVITY_DATA", 0);
			mlDateTimeEnd = data.getLongExtra("KEY_ACTIVITY_DATA2", 0);
			doRefreshLogs();
			doRefreshLogsCheckResult();
		}
	}
  	
  	public void onClickSelectTimeRange(View view) {
  		mPopupWindowMenu.dismiss();
  		
  		Intent intent = new Intent();
		intent.putExtra("KEY_ACTIVITY_DATA", mlDateTimeStart);
		intent.putExtra("KEY_ACTIVITY_DATA2",mlDateTimeEnd);
		intent.setClass(ActivityLogs.this, ActivitySelectDateRange.class);
		startActivityForResult(intent, 1);
  	}
  	
  	public void onClickSelectLogLevel(View view) {
  		mPopupWindowMenu.dismiss();
  		
  		// Item order gives the level: item i sets miLogLevel to i+1, and the current level is
  		// checked at index miLogLevel-1, so levels 1 to 5 cover the five entries.
  		new AlertDialog.Builder(this)
  			.setIcon(android.R.drawable.ic_dialog_info)
  			.setTitle(getString(R.string.activity_logs_log_select_log_level))
  			.setSingleChoiceItems(new String[] {getString(R.string.common_log_level_status_changed),
  						getString(R.string.common_log_level_error),
  						getString(R.string.common_log_level_warning),
  						getString(R.string.common_log_level_information),
  						getString(R.string.common_log_level_debug)}, miLogLevel-1, 
  					new DialogInterface.OnClickListener() {
  						public void onClick(DialogInterface dialog, int which) {
  							dialog.dismiss();
  							miLogLevel = which + 1;
  							doRefreshLogs();
  							doRefreshLogsCheckResult();
  				}
  			})
  			.setNegativeButton(getString(R.string.common_cancel), null)
  			.show();
  	}
	
  	public void onClickExport(View view) {
  		mPopupWindowMenu.dismiss();
  		
  		Intent intent = new Intent();		
		intent.setClass(ActivityLogs.this, ActivityLogsExport.class);
		// Export runs in its own activity and is passed none of the current filter.
		startActivity(intent);		
  	}
  	
  	public void onClickRemove(View view) {  		
  		mPopupWindowMenu.dismiss();
  		
  		String strMessage;
  		// The message depends on the filter form. For a single server its display name is
  		// appended, and that server's entry is read straight from the config map.
  		if (mstrSelectedServerId.equals("")) {
  			strMessage = getString(R.string.activity_logs_log_remove_confirm_all_servers);
  		} else if (mstrSelectedServerId.equals("0")) {
  			strMessage = getString(R.string.activity_logs_log_remove_confirm_app);
  		} else {
  			strMessage = getString(R.string.activity_logs_log_remove_confirm_server) 
  					+ mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(mstrSelectedServerId).mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "");
  		}
  		
  		new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(getString(R.string.common_confirm))
			.setMessage(strMessage)
			.setPositiveButton(R.string.common_yes, 
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Removes logs for the selected id, passing "" or "0" as they stand, then
						// reloads both the list and the chart.
						mSQZDatabaseLogs.removeServer(mstrSelectedServerId);
						
						doRefreshLogs();
						
						doRefreshLogsCheckResult();
					}
				}
			)
			.setNegativeButton(R.string.common_no, null)
			.show();
  	}
  	
  	/**
  	 * Dialog index of the stored display type: "0" shows list and chart, "1" the list only, and
  	 * "2" the chart only. Any other stored value preselects the chart item.
  	 */
  	int iSelectedDisplayType;
  	public void onClickDisplayType(View view) {
  		mPopupWindowMenu.dismiss();
  		
  		String strDisplayType = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", "0");
  		if (strDisplayType.equals("0")){
  			iSelectedDisplayType = 0;
  		} else if (strDisplayType.equals("1")){
  			iSelectedDisplayType = 1;
  		} else {
  			iSelectedDisplayType = 2;
  		}
  		
  		new AlertDialog.Builder(this)
  		.setIcon(android.R.drawable.ic_dialog_info)
  		.setTitle(getString(R.string.popup_menu_logs_display_type))
          .setSingleChoiceItems(new String[] {getString(R.string.activity_logs_display_type_all),
              getString(R.string.activity_logs_display_type_text_logs),
              getString(R.string.activity_logs_display_type_chart)}, 
              iSelectedDisplayType,
              new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which){
                  	dialog.dismiss();
                  	switch(which) {
                      case 0:
                          mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", "0");
                          break;
                      case 1:
                          mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", "1");
                          break;
                      case 2:
                          mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", "2");
                          break;
                      default:
                          mSQZConfig.setOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", "0");
                          break;
                  	}
                  	// The choice is persisted before redrawing because doRefreshLogsCheckResult
                  	// reads the display type back from the config; the list itself needs no
                  	// reload.
                  	mSQZConfig.saveConfigData();
                  	
  					doRefreshLogsCheckResult();
                  }
              }
          )	
  		
  		.setNegativeButton(getString(R.string.common_cancel), null)
          .show();
  	}
  	
	public void doRefreshLogs() {
		// An empty list selects all servers
		ArrayList<String> arrayListSelectedServerId = new ArrayList<String>();
		if (!mstrSelectedServerId.equals("")) {
			arrayListSelectedServerId.add(mstrSelectedServerId);
		}
		
		// Loads the first page, up to 100 records from offset 0, and the total count used by
		// paging and the page label.
		mArrayListLogRecords = mSQZDatabaseLogs.getLogs(arrayListSelectedServerId, mlDateTimeStart, mlDateTimeEnd, miLogLevel, 0, 100L, true);
		mlCurrentOffset = 0;
		mlTotalLogs = mSQZDatabaseLogs.getLogsCount(arrayListSelectedServerId, mlDateTimeStart, mlDateTimeEnd, miLogLevel);				

		mAdapterLogs.notifyDataSetChanged();
		
		updateCurrentPage();
		
		// Shows the active range in the user's configured date-time format.
		String strDateTimeFormat = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0");
		String strLogRange = String.format("%s - %s", SQZCommonApis.formatDateTime(mlDateTimeStart, strDateTimeFormat), SQZCommonApis.formatDateTime(mlDateTimeEnd, strDateTimeFormat));
		mTextViewLogRanges.setText(strLogRange);
	}
	
	/**
	 * Reloads from offset 0 with the current filter. The count is not re-read, so mlTotalLogs
	 * stays as the last doRefreshLogs left it.
	 */
	public void onClickFirstPage(View v) {
		ArrayList<String> arrayListSelectedServerId = new ArrayList<String>();
		if (!mstrSelectedServerId.equals("")) {
			arrayListSelectedServerId.add(mstrSelectedServerId);
		}
				
		mlCurrentOffset = 0;
		mArrayListLogRecords = mSQZDatabaseLogs.getLogs(arrayListSelectedServerId, mlDateTimeStart, mlDateTimeEnd, miLogLevel, mlCurrentOffset, 100L, true);				

		mAdapterLogs.notifyDataSetChanged();
		
		updateCurrentPage();
	}
	
	public void onClickPreviousPage(View v) {
		ArrayList<String> arrayListSelectedServerId = new ArrayList<String>();
		if (!mstrSelectedServerId.equals("")) {
			arrayListSelectedServerId.add(mstrSelectedServerId);
		}		
				
		// At offset 0 nothing is fetched, but the adapter and label are still refreshed.
		if ((mlCurrentOffset - 100L) >= 0) {
			mlCurrentOffset -= 100L;
			mArrayListLogRecords = mSQZDatabaseLogs.getLogs(arrayListSelectedServerId, mlDateTimeStart, mlDateTimeEnd, miLogLevel, mlCurrentOffset, 100L, true);
		}
		
		mAdapterLogs.notifyDataSetChanged();
		
		updateCurrentPage();
	}
	
	public void onClickNextPage(View v) {
		ArrayList<String> arrayListSelectedServerId = new ArrayList<String>();
		if (!mstrSelectedServerId.equals("")) {
			arrayListSelectedServerId.add(mstrSelectedServerId);
		}
				
		// Moves on only when a later page starts before the total. With 250 logs, offset 200 stays
		// because 300 is not below 250.
		if ((mlCurrentOffset + 100L) < mlTotalLogs) {
			mlCurrentOffset += 100L;
			mArrayListLogRecords = mSQZDatabaseLogs.getLogs(arrayListSelectedServerId, mlDateTimeStart, mlDateTimeEnd, miLogLevel, mlCurrentOffset, 100L, true);
		}
		
		mAdapterLogs.notifyDataSetChanged();
		
		updateCurrentPage();
	}
	
	public void onClickLastPage(View v) {
		ArrayList<String> arrayListSelectedServerId = new ArrayList<String>();
		if (!mstrSelectedServerId.equals("")) {
			arrayListSelectedServerId.add(mstrSelectedServerId);
		}
		
		// Jumps to the start of the last page that holds logs, so 250 logs give offset 200 and 200
		// logs offset 100. With at most 100 logs nothing changes.
		long lTotalPages = (mlTotalLogs - 1L)/100L;
		if (lTotalPages != 0) {
			mlCurrentOffset = lTotalPages * 100L;
			mArrayListLogRecords = mSQZDatabaseLogs.getLogs(arrayListSelectedServerId, mlDateTimeStart, mlDateTimeEnd, miLogLevel, mlCurrentOffset, 100L, true);				
			mAdapterLogs.notifyDataSetChanged();
			
			updateCurrentPage();
		}
	}
	
	public void updateCurrentPage() {		
		long lTotalPages = (mlTotalLogs - 1L)/100L;
		// Pages are counted from zero and the last is the last that holds logs. With 250 logs
		// offset 0, 100 and 200 are shown as "0/2", "1/2" and "2/2", 200 logs as "0/1" and "1/1".
		// No logs shows "0/0".
		long lCurrentPage = mlCurrentOffset / 100L;
		String strPage = String.format("%d/%d", lCurrentPage, lTotalPages);
		mTextViewCurrengPage.setText(strPage);
	}
	
	/**
	 * Decides which views show from the display type and filter, then draws the chart if the
	 * contents area has a size. A zero size returns early, and the pre-draw listener calls back
	 * here once layout has measured it.
	 */
	public void doRefreshLogsCheckResult() {			
		String strDisplayType = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE", "0");
		// Text-only mode hides the chart and shows the list with its paging bar.
		if (strDisplayType.equals("1")){
			mImageViewCheckResult.setVisibility(View.GONE);
			mListViewLogs.setVisibility(View.VISIBLE);
			mLinearLayoutPage.setVisibility(View.VISIBLE);
			return;
		} 

		// The chart is only shown for a single server
		if (mstrSelectedServerId.equals("")){
			mImageViewCheckResult.setVisibility(View.GONE);
			mListViewLogs.setVisibility(View.VISIBLE);
			mLinearLayoutPage.setVisibility(View.VISIBLE);
			return;
		}
		
		if (mstrSelectedServerId.equals("0")) {
			mImageViewCheckResult.setVisibility(View.GONE);
			mListViewLogs.setVisibility(View.VISIBLE);
			mLinearLayoutPage.setVisibility(View.VISIBLE);
			return;
		} 
		
		// Type "0" shows list and chart together and "2" only the chart; any other value leaves
		// the list as it was and still shows the chart.
		if (strDisplayType.equals("0")){
			mListViewLogs.setVisibility(View.VISIBLE);
			mLinearLayoutPage.setVisibility(View.VISIBLE);
		} else if (strDisplayType.equals("2")){
			mListViewLogs.setVisibility(View.GONE);
			mLinearLayoutPage.setVisibility(View.GONE);
		}
		
		mImageViewCheckResult.setVisibility(View.VISIBLE);
				
		miContentsWidth  = mLinearLayoutContents.getWidth();
		miContentsHeight = mLinearLayoutContents.getHeight();
		
		if (miContentsWidth != 0 && miContentsHeight != 0) {
			// Chart takes a third of the height when shown together with the list
			if (strDisplayType.equals("0")){
				miContentsHeight /= 3;
			} 
		} else {			
			return;
		}
		
		// The chart always covers exactly one server here, since the all-servers and app-log forms
		// returned above.
		mArrayListSelectedServerIds = new ArrayList<String>();
		if (!mstrSelectedServerId.equals("")) {
			mArrayListSelectedServerIds.add(mstrSelectedServerId);
		}
		
		// Ask before drawing a chart with many records
		long lLogsCount = mSQZDatabaseLogs.getLogsCountCheckResult(mArrayListSelectedServerIds, mlDateTimeStart, mlDateTimeEnd);
		// Example: 1024 records draw at once, while 1025 ask first. Cancelling leaves the previous
		// bitmap in the image view.
		if (lLogsCount > 1024) {
			new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getString(R.string.common_confirm))
				.setMessage(getString(R.string.activity_logs_warning_too_many_logs) + String.valueOf(lLogsCount))
				.setPositiveButton(R.string.common_yes, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							drawChart(mArrayListSelectedServerIds);
						}
					}
				)
				.setNegativeButton(R.string.common_cancel, null)
				.show();
		} else {
			drawChart(mArrayListSelectedServerIds);
		}
	}
	
	/**
	 * Builds a fresh bitmap of the measured contents size and sets it on mImageViewCheckResult.
	 * Each record becomes a vertical bar from its value down to the time axis, coloured by its
	 * check status.
	 */
	public void drawChart(ArrayList<String> arrayListSelectedServerIds) {		
		mArrayListLogRecordsCheckResult = mSQZDatabaseLogs.getLogsCheckResult(arrayListSelectedServerIds, mlDateTimeStart, mlDateTimeEnd, 0, 0, false);
		
		mPaint = new Paint();				
		mPaint.setAntiAlias(true);
		
		// The page label's text size is the margin unit, one text size on each side of the plot. A
		// 600 by 200 area with text size 20 gives a 560 by 160 plot.
		int iTextSize = (int)mTextViewCurrengPage.getTextSize();
		
		mPaint.setTextSize(iTextSize);
		int iWidth = miContentsWidth - iTextSize * 2;
		int iHeight = miContentsHeight - iTextSize * 2;
		
		mBitmap = Bitmap.createBitmap(miContentsWidth, miContentsHeight, Bitmap.Config.ARGB_8888);			
		mCanvas = new Canvas(mBitmap);
		
		mPaint.setColor(TABLE_COLOR);
		
		// Axes
		mCanvas.drawLine(iTextSize, iTextSize, iTextSize, miContentsHeight - iTextSize, mPaint);
		mCanvas.drawLine(iTextSize, miContentsHeight - iTextSize, miContentsWidth - iTextSize, miContentsHeight - iTextSize, mPaint);
		
		// If the server is no longer configured, this returns with only the axes drawn and the
		// bitmap never set, so the image view keeps its previous chart.
		SQZOptionsServer sqzOptionsServer = mSQZConfig.getServerOptions(mstrSelectedServerId);
		if (sqzOptionsServer == null) {
			return;
		}
		String strType = sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "");
		String strUnit = SQZCommonApis.getServerSensorUnitString(this, sqzOptionsServer);
		
		long lTimeSpan = mlDateTimeEnd - mlDateTimeStart;
		if (lTimeSpan < 0) {
			lTimeSpan = 0;
		}
		
		// Scale the vertical axis to the largest value
		long lMax = -9999;
		Iterator<SQZLogRecordCheckResult> it = mArrayListLogRecordsCheckResult.iterator();
		while (it.hasNext()) {
			SQZLogRecordCheckResult sqzLogRecordCheckResult = it.next();
			if (sqzLogRecordCheckResult.mfCheckResultValue > lMax) {
				lMax = (long)sqzLogRecordCheckResult.mfCheckResultValue;
			}
		}
		
		// With no records the sentinel stays and a per-type default is used. Otherwise the top
		// gets 25 percent headroom, so a largest value of 80 gives 100 and of 40 gives 50. Type
		// "100" is always fixed at 40 and type "102" is capped at 100; the float-to-long casts
		// drop fractions.
		if (lMax == -9999) {
			if (strType.equals("100")) {
				lMax = 40;
			} else if (strType.equals("101")) {
				lMax = 40;
			} else if (strType.equals("102")) {
				lMax = 100;
			} else {
				lMax = 1000;
			}
		} else {
			if (strType.equals("100")) {
				lMax = 40;
			} else if (strType.equals("102")) {
				lMax = (long) ((float) lMax * 1.25);
				if (lMax > 100) {
					lMax = 100;
				}
			} else {
				lMax = (long) ((float) lMax * 1.25);
			}
		}

		boolean bFlagSensor;
		// Types above KEY_VALUE_SERVER_TYPE_MAX count as sensors. strType must parse as an
		// integer, or Integer.valueOf throws NumberFormatException.
		if (Integer.valueOf(strType).intValue() > Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX).intValue()) {
			bFlagSensor = true;
		} else {
			bFlagSensor = false;
		}
		
		// Labels show only hour and minute in the default time zone, so a range longer than a day
		// repeats clock times.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		int iLogIndex, len, x, y;	
		len = mArrayListLogRecordsCheckResult.size();		
		for(iLogIndex = 0; iLogIndex < len; iLogIndex++) {
			SQZLogRecordCheckResult sqzLogRecordCheckResult = mArrayListLogRecordsCheckResult.get(iLogIndex);
			
			// Places the record by its share of the time span across the plot. Example: text size
			// 20, plot width 560, and a record 6 hours into a 24-hour span give 21 + (int)(0.25 *
			// 559) = 160.
			x = iTextSize + 1 + (int)(((float)(sqzLogRecordCheckResult.mlLogDateTime - mlDateTimeStart) / lTimeSpan) * (iWidth - 1));
			
			switch(sqzLogRecordCheckResult.miCheckStatus) {
			case SQZCommon.SERVER_STATUS_OK:
				mPaint.setColor(Color.GREEN);
				// Bar height is proportional to value over lMax. Example: plot height 160, text
				// size 20, value 50 and lMax 100 give y = 160 - 80 + 20 = 100.
				y = iHeight - (int)((sqzLogRecordCheckResult.mfCheckResultValue / lMax) * iHeight) + iTextSize;
				break;
				
			case SQZCommon.SERVER_STATUS_WARNING:
				mPaint.setColor(Color.YELLOW);
				y = iHeight - (int)((sqzLogRecordCheckResult.mfCheckResultValue / lMax) * iHeight) + iTextSize;
				break;
				
			case SQZCommon.SERVER_STATUS_DOWN:
				mPaint.setColor(Color.RED);
				// Down records draw a full-height red bar whatever their value.
				y = iTextSize;
				break;
				
			case SQZCommon.SERVER_STATUS_BELOW:
			case SQZCommon.SERVER_STATUS_ABOVE:
				y = iHeight - (int)((sqzLogRecordCheckResult.mfCheckResultValue / lMax) * iHeight) + iTextSize;
				mPaint.setColor(Color.RED);
				break;
				
			// Other statuses are skipped for sensors and drawn as full-height grey bars for other
			// server types.
			default:
				if (bFlagSensor) {
					continue;
				} else {
					mPaint.setColor(Color.GRAY);
					y = iTextSize;
				}
				break;
			}

			// Keeps low values visible. With the sizes above, a value of 0 gives y 180, which is
			// clamped to 159, so the bar runs from 159 to the axis at 179.
			if (y >= iHeight) {
				y = iHeight - 1;
			}
			
			mCanvas.drawLine(x, y, x, miContentsHeight - iTextSize - 1, mPaint);
		}
		
		mPaint.setColor(Color.GRAY);
		
		// Time labels along the horizontal axis
		int times = iWidth / (iTextSize * 4);
		int j;
		y = iHeight + iTextSize * 2; 
		for (j = 0; j < times; j++) {
			String strTime =  sdf.format(Long.valueOf(mlDateTimeStart + (long)(lTimeSpan * ((float)j/times))));
			if (j == 0) {
				x = iTextSize;
			} else {
				x = iTextSize + (int)(iWidth * ((float)j/times));
			}
			
			mCanvas.drawText(strTime, x, y, mPaint);
		}
		
		// Value labels and grid lines
		if (strType.equals("100")) {
			mCanvas.drawText(getString(R.string.common_operation_power_disconnected), iTextSize*2, iTextSize, mPaint);
			mCanvas.drawText(getString(R.string.common_operation_power_connected), iTextSize*2, iHeight/2 + iTextSize - 1, mPaint);

			mPaint.setColor(Color.LTGRAY);
			mCanvas.drawLine(iTextSize, iHeight/2 + iTextSize, miContentsWidth - iTextSize, iHeight/2 + iTextSize, mPaint);
		} else {
			mCanvas.drawText(String.format("%d %s", lMax, strUnit), iTextSize * 2, iTextSize, mPaint);
			mCanvas.drawText(String.format("%d %s", lMax * 3 / 4, strUnit), iTextSize * 2, iHeight / 4 + iTextSize - 1, mPaint);
			mCanvas.drawText(String.format("%d %s", lMax / 2, strUnit), iTextSize * 2, iHeight / 2 + iTextSize - 1, mPaint);
			mCanvas.drawText(String.format("%d %s", lMax / 4, strUnit), iTextSize * 2, iHeight * 3 / 4 + iTextSize - 1, mPaint);
			
			mPaint.setColor(Color.LTGRAY);
			mCanvas.drawLine(iTextSize, iHeight/4 + iTextSize, miContentsWidth - iTextSize, iHeight/4 + iTextSize, mPaint);
			mCanvas.drawLine(iTextSize, iHeight/2 + iTextSize, miContentsWidth - iTextSize, iHeight/2 + iTextSize, mPaint);				
			mCanvas.drawLine(iTextSize, iHeight*3/4 + iTextSize, miContentsWidth - iTextSize, iHeight*3/4 + iTextSize, mPaint);
		}
		
		// Replaces the previous chart; a new bitmap is allocated on every draw.
		mImageViewCheckResult.setImageBitmap(mBitmap);
	}
}
