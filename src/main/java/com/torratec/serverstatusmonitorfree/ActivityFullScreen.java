package com.torratec.serverstatusmonitorfree;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Full-screen summary of all monitors. It is redrawn once a second from the shared monitor map and
 * closed by a tap or Back.
 */
public class ActivityFullScreen extends SQZActivity {
	ImageView mImageViewStatus;
	TextView mTextViewTitle;
	TextView mTextViewDateTime;
	TextView mTextViewMonitoring;
	TextView mTextViewStatus;
	
	Handler mHandler;
	Timer mTimer;
	TimerTask mTimerTask;
	ConcurrentHashMap<String, SQZMonitorBase> mHashMapMonitor;
	
	AdView mAdView;
	String mstrMainScreenTheme;
		
	void getAllUIComponents() {
		mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);
		mTextViewDateTime = (TextView) findViewById(R.id.textViewLogItem);
		mImageViewStatus = (ImageView) findViewById(R.id.imageViewStatus);
		mTextViewMonitoring = (TextView) findViewById(R.id.textViewMonitoring);
		mTextViewStatus = (TextView) findViewById(R.id.textViewStatus);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mSQZAppGlobalVars = (SQZAppGlobalVars) getApplicationContext();
		mSQZConfig = mSQZAppGlobalVars.getConfig();
		mstrMainScreenTheme = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME"
				, "0");
		// Any theme value other than "0" selects the dark theme. It must be set before the layout
		// is inflated, or the views keep the default theme.
		if(false == mstrMainScreenTheme.equals("0")) {
			setTheme(android.R.style.Theme_Black);
		}
		
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android only accepts window features requested before setContentView, so this has to
		// stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_full_screen);
		
		mHashMapMonitor = mSQZAppGlobalVars.getMonitor();
		
		getAllUIComponents();
		
		getResources();
		
		// The handler is created on the UI thread, so the refresh runs there; the timer thread
		// must not touch views directly.
		mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch(msg.what) {
                case 1:
                	doRefreshStatus();
                	break;
                }
                // This drops any refresh requests still queued, so a backlog collapses into one
                // redraw.
                removeMessages(msg.what);
            }
        };
	        
        mTimerTask = new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        };
        
        // Draw once now so the screen is not blank for the first second before the timer fires.
        doRefreshStatus();
		
		mTimer = new Timer();
		// First run after 1000 ms, then every 1000 ms.
		mTimer.schedule(mTimerTask, 1000, 1000);

		//	Create an ad.
		//	Check user purchased status
		String purchased = mSQZConfig.getOption("KEY_OPTION_PURCHASED", "DISABLED");
		// Ads are shown only while the purchase option is "DISABLED", which is also the value when
		// it is unset.
		if(true == purchased.equals("DISABLED"))
		{
			mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			//	Add the AdView to the view hierarchy.
			LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutAd);
			layout.addView(mAdView);

			//	Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			//	Start loading the ad.
			mAdView.loadAd(adRequest);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        	case KeyEvent.KEYCODE_BACK:
    			// Back goes through the same path as a tap so the timer is cancelled; returning
    			// true consumes the key.
    			OnClickScreen(null);
        		return true;
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
	@Override
	protected void onDestroy() {
		// Left by Home, a rotation or the system: the timer must stop posting refreshes too.
		mTimer.cancel();
		super.onDestroy();
	}
	
	public void OnClickScreen(View view) 
	{
		// Without cancelling, the timer thread keeps posting refreshes after the activity
		// finishes.
		mTimer.purge();
		mTimer.cancel();
		finish();
	}
	
	/**
	 * Recounts the monitors by status and picks colours by precedence: red for down, below or
	 * above; otherwise orange for warning; otherwise grey for unknown. Green means monitors exist
	 * and none are in a counted state; "ready" means nothing is monitored. Status codes other than
	 * 0, 2, 3, 4 and 5 are not counted and show as OK.
	 */
	public void doRefreshStatus() 
	{
		int iRealMonitoring = 0;
		int iDown = 0;
		int iAbove = 0;
		int iBelow = 0;
		int iWarning = 0;
		int iUnknown = 0;
		
		// Re-read each tick because the global map may be null or may have changed since the last
		// refresh.
		mHashMapMonitor = mSQZAppGlobalVars.getMonitor();
		if(null == mHashMapMonitor)
		{
			iRealMonitoring = 0;
		}
		else
		{
			iRealMonitoring = mHashMapMonitor.size();
		}
		
		mTextViewMonitoring.setText(getString(R.string.activity_full_screen_monitoring) + " " + String.valueOf(iRealMonitoring));
		
		if(null != mHashMapMonitor)
		{
			// The ConcurrentHashMap iterator does not throw while monitors are added or removed
			// during the walk.
			Iterator iter = mHashMapMonitor.keySet().iterator();
			String serverId = "";
			SQZMonitorBase sqzMonitorBase = null;
			while(iter.hasNext())
			{
				serverId = (String)iter.next();
				sqzMonitorBase = mHashMapMonitor.get(serverId);
				switch(sqzMonitorBase.miCurrentStatus)
				{
				case SQZCommon.SERVER_STATUS_DOWN:
					iDown ++;
					break;
				case SQZCommon.SERVER_STATUS_UNKNOWN:
					iUnknown ++;
					break;
				case SQZCommon.SERVER_STATUS_WARNING:
					iWarning ++;
					break;
				case SQZCommon.SERVER_STATUS_ABOVE:
					iAbove ++;
					break;
				case SQZCommon.SERVER_STATUS_BELOW:
					iBelow ++;
					break;
				}
			}
		}
		
		boolean boolHasPrevious = false;
		String text = "";
		if(iDown > 0)
		{
			mTextViewStatus.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewMonitoring.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewTitle.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewDateTime.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			// Red counts are joined by spaces only; warning and unknown get a ", " before them,
			// e.g. 2 down and 1 warning gives " 2 <down>,  1 <warning>".
			text = text + " " + String.valueOf(iDown) + " " + getString(R.string.common_server_status_down);
			mImageViewStatus.setImageResource(R.drawable.status_down_full_screen);
			boolHasPrevious = true;			
		}		
		if(iBelow > 0)
		{
			mTextViewStatus.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewMonitoring.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewTitle.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewDateTime.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			text = text + " " + String.valueOf(iBelow) + " " + getString(R.string.common_sensor_status_below);
			boolHasPrevious = true;			
		}
		if(iAbove > 0)
		{
			mTextViewStatus.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewMonitoring.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewTitle.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			mTextViewDateTime.setTextColor(Color.rgb(0xff, 0x0, 0x0));
			text = text + " " + String.valueOf(iAbove) + " " + getString(R.string.common_sensor_status_above);
			boolHasPrevious = true;			
		}
		// Above together with down or below uses the combined icon; down or below alone uses the
		// down icon.
		if(iDown > 0 || iBelow > 0 || iAbove > 0)
		{
			if(iAbove > 0)
			{
				if(iDown > 0 || iBelow > 0)
				{
					mImageViewStatus.setImageResource(R.drawable.status_below_above_full_screen);
				}
				else
				{
					mImageViewStatus.setImageResource(R.drawable.status_above_full_screen);
				}
			}
			else
			{
				mImageViewStatus.setImageResource(R.drawable.status_down_full_screen);
			}
		}
		
		if(iWarning > 0)
		{
			// A red state already set the colours and icon, so a warning only appends its count.
			if(boolHasPrevious)
			{
				text = text + ", ";
			}
			else
			{
				mTextViewStatus.setTextColor(Color.rgb(0xff, 0x99, 0x0));
				mTextViewMonitoring.setTextColor(Color.rgb(0xff, 0x99, 0x0));
				mTextViewTitle.setTextColor(Color.rgb(0xff, 0x99, 0x0));
				mTextViewDateTime.setTextColor(Color.rgb(0xff, 0x99, 0x0));
				mImageViewStatus.setImageResource(R.drawable.status_warning_full_screen);
			}
			
			text = text + " " + String.valueOf(iWarning) + " " + getString(R.string.common_server_status_warning);
			boolHasPrevious = true;			
		}
		
		if(iUnknown > 0)
		{
			if(boolHasPrevious)
			{
				text = text + ", ";
			}
			else
			{
				mTextViewStatus.setTextColor(Color.GRAY);
				mTextViewMonitoring.setTextColor(Color.GRAY);
				mTextViewTitle.setTextColor(Color.GRAY);
				mTextViewDateTime.setTextColor(Color.GRAY);
				mImageViewStatus.setImageResource(R.drawable.status_unknown_full_screen);
			}
			
			text = text + " " + String.valueOf(iUnknown) + " " + getString(R.string.common_server_status_unknown);
			boolHasPrevious = true;			
		}
		
		if(false == boolHasPrevious)
		{
			if(iRealMonitoring > 0)
			{
				mTextViewStatus.setTextColor(Color.rgb(0x0, 0x99, 0x0));
				mTextViewMonitoring.setTextColor(Color.rgb(0x0, 0x99, 0x0));
				mTextViewTitle.setTextColor(Color.rgb(0x0, 0x99, 0x0));
				mTextViewDateTime.setTextColor(Color.rgb(0x0, 0x99, 0x0));
				text = getString(R.string.activity_full_screen_status_all_ok);
				mImageViewStatus.setImageResource(R.drawable.status_up_full_screen);
			}
			else
			{
				// With no monitors the text colour follows the theme: black on the default light
				// theme "0", white on the dark one.
				if(mstrMainScreenTheme.equals("0"))
				{
					mTextViewStatus.setTextColor(Color.BLACK);
					mTextViewMonitoring.setTextColor(Color.BLACK);
					mTextViewTitle.setTextColor(Color.BLACK);
					mTextViewMonitoring.setTextColor(Color.BLACK);
					mTextViewTitle.setTextColor(Color.BLACK);
					mTextViewDateTime.setTextColor(Color.BLACK);
				}
				else
				{
					mTextViewStatus.setTextColor(Color.WHITE);
					mTextViewMonitoring.setTextColor(Color.WHITE);
					mTextViewTitle.setTextColor(Color.WHITE);
					mTextViewMonitoring.setTextColor(Color.WHITE);
					mTextViewTitle.setTextColor(Color.WHITE);
					mTextViewDateTime.setTextColor(Color.WHITE);
				}

				text = getString(R.string.common_ready);
				mImageViewStatus.setImageResource(R.drawable.status_ready_full_screen);				
			}
		}
		
		mTextViewStatus.setText(text);
		
		String myTime = SQZCommonApis.formatDateTime(System.currentTimeMillis(),
				mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", 
						"0"));
		
		mTextViewDateTime.setText(myTime);
		
		return;
	}
	
}
