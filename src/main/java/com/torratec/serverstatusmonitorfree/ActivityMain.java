/*
 * Runs the main screen of a server-status monitor. It lists the configured servers and lets the
 * user add, edit, clone, remove, start and stop them; start and stop are done by sending command
 * intents to a monitoring service. onCreate loads or creates the config and log database kept in
 * the application object, builds the list, and starts a background thread that posts refresh
 * messages to DisplayHandler every second. It then auto-starts servers and the web management
 * service. Unpurchased use is capped at three monitored servers; the purchased flag in config is
 * set either by in-app billing, which setupIAB must prepare first, or by a license key.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torratec.sqziab.IabHelper;
import com.torratec.sqziab.IabResult;
import com.torratec.sqziab.Inventory;
import com.torratec.sqziab.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityMain extends SQZActivity implements Runnable {

	/**
	 * Message codes handled by DisplayHandler: the first redraws the server list and the second
	 * copies the web management status text into mTextViewWebManagement.
	 */
	static final int REFRESH_LIST_VIEW = 0;
	static final int REFRESH_WEB_MANAGEMENT_SERVICE = 1;

	SQZAppGlobalVars mSQZAppGlobalVars;
	SQZConfig mSQZConfig;
	SQZDatabaseLogs mSQZDatabaseLogs;

	ListView mListView;
	SQZAdapterServer mSQZAdapterServer;
	PopupWindow mPopupWindowMenu;
	PopupWindow mPopupWindowMenuOperations;
	PopupWindow mPopupWindowServerOperations;
	/**
	 * App-wide map of monitored servers keyed by server id, fetched again from mSQZAppGlobalVars
	 * before each refresh and auto-start; its size is what checkLicense counts, and it may be
	 * null.
	 */
	ConcurrentHashMap<String, SQZMonitorBase> mHashMapMonitor;
	/**
	 * Set by the list item click; the server-operation handlers below all act on
	 * mstrCurrentSelectedServerId rather than on the index.
	 */
	int miCurrentSelectedServerIndex;
	String mstrCurrentSelectedServerId;
	EditText mEditTextReleaseNotes;
	SQZOptionsServer mSQZOptionsServer;
	TextView mTextViewWebManagement;

	String mstrMainScreenTheme;
	LinearLayout mlinearLayoutTop;

	EditText mEditTextLicenseKey;

	/**
	 * True only between onResume and onPause, so the refresh thread posts list redraws only while
	 * the screen is visible.
	 */
	boolean mbFlagCanRefresh;
	/**
	 * Remembers that one redraw has already been done for an empty monitor map, so an empty list
	 * is not redrawn every second.
	 */
	boolean mbFlagRefreshOneTimeMore;
	/**
	 * Checked at the top of each refresh-thread pass; setting it ends the loop within about one
	 * sleep period.
	 */
	boolean mbFlagStop;
	/**
	 * Written from the billing setup callback, so it stays false until setup finishes
	 * successfully; mstrIABNotSupport then holds the failure text shown to the user.
	 */
	boolean mbIABSupported;
	String mstrIABNotSupport;
   // *************************************************************************
   // in-app billing
	IabHelper mHelper;
	/**
	 * Created in setupIAB; they stay null when the app is already purchased or when setup throws
	 * before reaching them.
	 */
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener;
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	AdView mAdView;
   /**
    * 支付购买
    */
   public void payByGooglePlay()
   {
      // Until billing setup has reported success, the user only sees the stored failure reason;
      // otherwise a confirmation dialog launches the purchase flow, whose result returns through
      // onActivityResult to mPurchaseFinishedListener.
      if (!mbIABSupported)
      {
	    AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.activity_main_in_app_billing_not_supported) + mstrIABNotSupport)
				.setTitle(getString(R.string.common_information)).setPositiveButton(R.string.common_ok, null);
	    alert.show();
      }
      else
      {
	    AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setTitle(getString(R.string.common_confirm))
	 			.setMessage(getString(R.string.activity_main_license_upgrade_hint))
				.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					try
					{
						// The request code 10001 is what handleActivityResult matches on when the
						// purchase screen returns; any exception while launching is shown as
						// billing not supported.
						mHelper.launchPurchaseFlow(ActivityMain.this, "com.torratec.serverstatusmonitorfree", 10001, mPurchaseFinishedListener,"mypurchasetoken");
					}
					catch(Exception e)
					{
						Toast.makeText(ActivityMain.this, getString(R.string.activity_main_in_app_billing_not_supported), Toast.LENGTH_SHORT).show();
					}
				}
			   }).setNegativeButton(R.string.common_no, null);
	    alert.show();
      }
   }
   /**
    * 支付输入key
    */
   public void payByLicenseKey()
   {
		// Kept in a field so the positive-button listener can read the typed key after the
		// dialog's view is built.
		mEditTextLicenseKey = new EditText( this );
		mEditTextLicenseKey.setText("");
		AlertDialog.Builder builder = new AlertDialog.Builder( this )
				.setTitle("Input License Key")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setView(mEditTextLicenseKey)
				.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String strLicenseKey = mEditTextLicenseKey.getText().toString();
						// A valid key writes the same purchased flag that billing writes and saves
						// it, then sends a stop command for every monitored server and closes the
						// activity so the user restarts.
						if (SQZCommonApis.checkLicenseKey(strLicenseKey))
						{
							mSQZConfig.setOption("KEY_OPTION_PURCHASED", "ENABLED");
							mSQZConfig.saveConfigData();
							Toast.makeText(ActivityMain.this, "Please restart app", Toast.LENGTH_SHORT).show();

							onClickStopAllServers(null);
							finish();
						}
						else
						{
							Toast.makeText(ActivityMain.this, "License Key Error", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton(getString(R.string.common_cancel), null);
		builder.show();
   }
	 /**
	  * GoogleIAP支付
	  * @param v
	  */
   public void onClickRemoveAd(View v)
   {
		if (mPopupWindowMenu != null)
			mPopupWindowMenu.dismiss();
			
		// With billing ready the purchase starts at once; otherwise a chooser offers billing
		// (index 0, which then shows the not-supported reason) or a license key (index 1),
		// matching the order of the item array.
		if (mbIABSupported)
	   	payByGooglePlay();
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder( this )
				.setTitle("Payment Method")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(new String[]{"Google In-App Purchase","Input License Key"}, 0,
					new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
							case 0:
								payByGooglePlay();
								break;
							case 1:
								payByLicenseKey();
								break;
							default:
								break;
						}
					}
				}).setNegativeButton(getString(R.string.common_cancel), null);
				builder.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The billing helper sees the result first; if it does not claim the request code, or
		// throws, the result goes to processActivityResult. Without a helper, every result goes
		// there directly.
		if (mHelper != null)
		{
			try
			{
				if (!mHelper.handleActivityResult(requestCode, resultCode, data))
					processActivityResult(requestCode, resultCode, data);
			}
			catch(Exception e)
			{
				processActivityResult(requestCode, resultCode, data);
			}
		}
		else
		{
			processActivityResult(requestCode, resultCode, data);
		}
	}
   public void setupIAB()
   {
   	// Billing is marked unsupported up front, because the setup callback is the only place that
   	// can switch it on.
   	mbIABSupported = false;
   	
		String strPurchased = mSQZConfig.getOption("KEY_OPTION_PURCHASED", "DISABLED");
		// An already purchased app hides the ad container and returns before the helper is
		// created, so mHelper stays null and purchase flows report billing as unsupported.
		if (strPurchased.equals("ENABLED"))
		{
			LinearLayout linearLayoutAd = (LinearLayout)findViewById(R.id.linearLayoutAd);
			linearLayoutAd.setVisibility(View.GONE);
			return;
		}
		
		// Create the AdView
	    mAdView = new AdView(this);
	    mAdView.setAdSize(AdSize.SMART_BANNER);
	    mAdView.setAdUnitId("YOUR_AD_UNIT_ID");
	    // Add the AdView to the view hierarchy.
	   LinearLayout linearLayoutAd = (LinearLayout)findViewById(R.id.linearLayoutAd);
	    linearLayoutAd.addView(mAdView);
	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder()
	            .build();

	    // Start loading the ad in the background.
	    mAdView.loadAd(adRequest);

	   try
	   {
  	      String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	      mHelper = new IabHelper(this, base64EncodedPublicKey);

	    	// Setup runs asynchronously; the listener records success or keeps the result text as
	    	// the reason billing is unavailable.
	    	mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
	   	{
				public void onIabSetupFinished(IabResult result)
				{
					if (!result.isSuccess())
					{
						// setup failed, keep the reason for later display
						mstrIABNotSupport = result.toString();
						mbIABSupported = false;
					}
					else
					{
						// IAB is fully set up
						mbIABSupported = true;
					}
				}
	    	});

	    	// Consuming the purchase successfully counts as a completed purchase; a failed consume
	    	// shows the error message.
	    	mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	    	{
	    		public void onConsumeFinished(Purchase purchase, IabResult result)
	    		{
	    			if (result.isSuccess())
	    			{
	    				// ok, finish progress
	    				doPurchaseSuccessfully(true);
	    			}
	    			else
	    			{
		    	    	AlertDialog.Builder alert = new AlertDialog.Builder(ActivityMain.this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.activity_main_purchase_error) + result.getMessage())
		    			.setTitle(getString(R.string.common_information)).setPositiveButton(R.string.common_ok, null);
		    	    	alert.show();
	    			}
	    		}
	    	};
	    	// A successful inventory query consumes the purchase recorded under the product id and
	    	// hands off to mConsumeFinishedListener.
	    	mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	    	{
				public void onQueryInventoryFinished(IabResult result, Inventory inventory)
				{
					if (result.isFailure())
					{
						AlertDialog.Builder alert = new AlertDialog.Builder(ActivityMain.this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.activity_main_purchase_error) + result.getMessage())
			   			.setTitle(getString(R.string.common_information)).setPositiveButton(R.string.common_ok, null);
					   alert.show();
					}
					else
					{
						mHelper.consumeAsync(inventory.getPurchase("com.torratec.serverstatusmonitorfree"), mConsumeFinishedListener);
					}
				}
	    	};
	   	mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	   	{
				public void onIabPurchaseFinished(IabResult result, Purchase purchase)
				{
					if (result.isFailure())
					{
						// A failure whose message contains "Item Already Owned" is treated as an
						// existing purchase, and the purchased state is applied once the user
						// confirms.
						if (result.getMessage().contains("Item Already Owned"))
						{
					    	AlertDialog.Builder alert = new AlertDialog.Builder(ActivityMain.this).setIcon(android.R.drawable.ic_dialog_info).setTitle(getString(R.string.common_confirm))
					 			.setMessage(getString(R.string.activity_main_already_purchased))
								.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener(){
								public void onClick(DialogInterface dialog, int which){
									doPurchaseSuccessfully(true);
								}
							   });
					    	alert.show();
						}
						else
						{
					    	AlertDialog.Builder alert = new AlertDialog.Builder(ActivityMain.this).setIcon(android.R.drawable.ic_dialog_alert).setMessage(getString(R.string.activity_main_purchase_error) + result.getMessage())
					    			.setTitle(getString(R.string.common_information)).setPositiveButton(R.string.common_ok, null);
					    	alert.show();
						}
					}
					else if (purchase.getSku().equals("com.torratec.serverstatusmonitorfree"))
					{
						doPurchaseSuccessfully(true);
					}
				}
	   	};
	   }
	   catch(Exception e)
	   {
			// Any exception during setup leaves billing unsupported, with the exception text kept
			// as the reason shown later.
			mstrIABNotSupport = e.toString();
        	mbIABSupported = false;
	   }
   }
    public void onResume()
    {
		super.onResume();
	   if (mAdView != null)
	    mAdView.resume();
		// List redraw posting resumes here; the refresh thread picks the flag up on its next pass.
		mbFlagCanRefresh = true;
	}
	public void onPause()
    {
		// Cleared before the super call so the refresh thread stops queuing list redraws while the
		// screen is hidden; web management messages are still posted.
		mbFlagCanRefresh = false;
		if (mAdView != null)
			mAdView.pause();
		super.onPause();
	}
	protected void onDestroy()
	{
		// Ends the refresh thread's loop; dispose and destroy failures are ignored so teardown
		// always reaches super.onDestroy.
		mbFlagStop = true;
		if (mHelper != null)
		{
			try
			{
			mHelper.dispose();
			}
			catch(Exception e)
			{
			
			}
			mHelper = null;
		}
		if (mAdView != null)
		{
			try
			{
				mAdView.destroy();
			}
			catch(Exception e)
			{
				
			}
		}
		if (mHashMapMonitor != null)
		{
			int iSize = mHashMapMonitor.size();
			for(int i=0; i < iSize; i++)
			{
				
			}
		}
		super.onDestroy();
	}
	/**
	 * Persists the purchased flag first, so checkLicense and onClickMenu see the new state right
	 * away; then it destroys the banner and hides its container, and shows a thank-you dialog when
	 * bShowDialog is true.
	 */
	public void doPurchaseSuccessfully(boolean bShowDialog)
	{
		mSQZConfig.setOption("KEY_OPTION_PURCHASED", "ENABLED");
		mSQZConfig.saveConfigData();
		if (mAdView != null)
		{
			mAdView.destroy();
			mAdView = null;
		}
		LinearLayout linearLayoutAd = (LinearLayout)findViewById(R.id.linearLayoutAd);
		linearLayoutAd.setVisibility(View.GONE);
		if (bShowDialog)
		{
	    	AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_info).setMessage(getString(R.string.activity_main_thank_you_for_purchasing))
			.setTitle(getString(R.string.common_information)).setPositiveButton(R.string.common_ok, null);
	    	alert.show();
		}
	}
	/**
	 * Shows the custom popup menu instead of a system menu; returning false means no options menu
	 * is displayed.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
   {
   		onClickMenu(null);
      return false;
   }
	public void onClickMenu(View v)
	{
		LayoutInflater mInflater;
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The popup layout is chosen on every click, so a purchase made during the session changes
		// the menu the next time it opens.
		String strPurchased = mSQZConfig.getOption("KEY_OPTION_PURCHASED", "DISABLED");
		if (strPurchased.equals("ENABLED"))
			mPopupWindowMenu = new PopupWindow(mInflater.inflate(R.layout.popup_menu_main_menu_purchased, null, false));
		else
			mPopupWindowMenu = new PopupWindow(mInflater.inflate(R.layout.popup_menu_main_menu_not_purchased, null, false));
		mPopupWindowMenu.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindowMenu.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWindowMenu.setOutsideTouchable(true);
		mPopupWindowMenu.setFocusable(true);
		// A background drawable is set together with outside-touchable and focusable so that
		// touching outside closes the popup.
		mPopupWindowMenu.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowMenu.showAsDropDown(findViewById(R.id.imageViewMenu));
	}
	public void onClickMenuOperations(View v)
	{
		LayoutInflater mInflater;
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupWindowMenuOperations = new PopupWindow(mInflater.inflate(R.layout.popup_menu_main_menu_operations, null, false));
		mPopupWindowMenuOperations.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindowMenuOperations.setWidth(LayoutParams.WRAP_CONTENT);
		mPopupWindowMenuOperations.setOutsideTouchable(true);
		mPopupWindowMenuOperations.setFocusable(true);
		mPopupWindowMenuOperations.setBackgroundDrawable(new BitmapDrawable());
	mPopupWindowMenuOperations.showAsDropDown(findViewById(R.id.imageViewMenuOperations));
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {

	     mSQZAppGlobalVars = (SQZAppGlobalVars)getApplicationContext();
		// Only the first launch in the process creates and loads the config. If loading fails,
		// defaults are created without a theme, and if creating them fails the activity finishes.
		// Every path calls super.onCreate after any setTheme call, because the theme has to be set
		// before the activity is created.
		if (mSQZAppGlobalVars.getFirstRunApp())
		{
		   mSQZAppGlobalVars.createConfigVar();
	     	   mSQZConfig = mSQZAppGlobalVars.getConfig();
	    	if (!mSQZConfig.loadConfigData())
	     {
		 super.onCreate(savedInstanceState);
	     if (!mSQZConfig.initConfigData(true))
	     {
				Toast.makeText(this, getString(R.string.common_ui_create_default_options_error), Toast.LENGTH_SHORT).show();
				finish();
					return;
	     }
		Toast.makeText(this, getString(R.string.common_ui_default_options_created), Toast.LENGTH_SHORT).show();
	     }
	     else
	     {
		 		mstrMainScreenTheme = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME", "0");
	    		if (!mstrMainScreenTheme.equals("0"))
	    			setTheme(android.R.style.Theme_Black);
				super.onCreate(savedInstanceState);
	     }
			} // if (mSQZAppGlobalVars.getFirstRunApp())
     else
     {
	     mSQZConfig = mSQZAppGlobalVars.getConfig();
			mstrMainScreenTheme = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME", "0");
    		if (!mstrMainScreenTheme.equals("0"))
    			setTheme(android.R.style.Theme_Black);
			super.onCreate(savedInstanceState);
     }

		// Removes server entries without a general id before anything else reads the server map.
		doBugFix1();
     mSQZDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
     // The log database is created and opened once per process and kept in the application object;
     // a failed checkDatabase triggers initDatabase, and a toast reports the outcome.
     if (mSQZDatabaseLogs == null)
     {
	 mSQZAppGlobalVars.createDatabaseLogsVar();
        	 mSQZDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
	 mSQZDatabaseLogs.openDatabase();
	 if (!mSQZDatabaseLogs.checkDatabase())
	 {
	     if (!mSQZDatabaseLogs.initDatabase())
	    	Toast.makeText(this, getString(R.string.common_ui_message_create_database_error), Toast.LENGTH_SHORT).show();
	     else
					Toast.makeText(this, getString(R.string.common_ui_message_create_database_ok), Toast.LENGTH_SHORT).show();
			}
	    }

        // The no-title feature has to be requested before setContentView, or the window has
        // already been set up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
		mSQZAdapterServer = new SQZAdapterServer(this);
		mListView = (ListView)findViewById(R.id.listViewMain);
		mListView.setAdapter(mSQZAdapterServer);
		mlinearLayoutTop = (LinearLayout)findViewById(R.id.linearLayoutTop);
		mTextViewWebManagement = (TextView)findViewById(R.id.textViewWebManagement);
		// A tap records the row's index and server id, then shows the server-operations popup
		// centred over the list.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> itemgClicked, View v, int position, long id) {
				miCurrentSelectedServerIndex = position;
				SQZOptionsServer mOptionsServer = null;
				try
				{
				// A position outside the adapter's list makes get throw, and the tap is then
				// ignored without a popup.
				mOptionsServer = mSQZAdapterServer.mArrayList.get(position);
				}
				catch(Exception e)
				{
					return;
				}
				if (mOptionsServer != null)
					mstrCurrentSelectedServerId = mOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", "");

		        LayoutInflater mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				mPopupWindowServerOperations = new PopupWindow(mInflater.inflate(R.layout.popup_menu_main_server_operations, null, false));
				mPopupWindowServerOperations.setHeight(LayoutParams.WRAP_CONTENT);
				mPopupWindowServerOperations.setWidth(LayoutParams.MATCH_PARENT);
				mPopupWindowServerOperations.setOutsideTouchable(true);
				mPopupWindowServerOperations.setFocusable(true);
				mPopupWindowServerOperations.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindowServerOperations.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			}
		});

		// boot complete bundle data
		   Intent intent = getIntent();
		   // A launch with the boot-complete extra finishes at once when auto-start on boot is not
		   // ENABLED, before billing, the refresh thread or any service starts. A launch without
		   // extras throws on the null bundle, which is caught, so the flag stays null and startup
		   // goes on normally.
		   String strBootCompleteFlag = null;
		    try
		{
			Bundle bundle = intent.getExtras();
			strBootCompleteFlag = bundle.getString("KEY_FLAG_BOOT_COMPLETE");
		}
		catch (Exception e)
		{
				
		}
		if (strBootCompleteFlag != null)
		{
			String strAutoStartOnBoot = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT", "DISABLED");
			if (!strAutoStartOnBoot.equals("ENABLED"))
			{
				finish();
				return;
			}
		}


       setupIAB();
		mSQZAppGlobalVars.setWebManagmenetServiceMessage("");

		// The handler is created on the UI thread and given its activity reference before the
		// refresh thread starts, because run uses mDisplayHandler on its first pass.
		mDisplayHandler = new DisplayHandler();
		mDisplayHandler.mActivityMain = this;
		                  	mbFlagCanRefresh = false;
		mbFlagRefreshOneTimeMore = false;
		mbFlagStop = false;
		// The thread starts with list refresh disabled; onResume turns it on.
		Thread threadRefresh = new Thread(this);
		threadRefresh.start();

		try
		{
		// Class.forName loads each JDBC driver so it registers itself with DriverManager; a
		// missing driver is silently skipped.
		Class.forName("com.mysql.jdbc.Driver");
		}
		catch (Exception e)
		{

		}
		try
		{
		Class.forName("org.postgresql.Driver");
		}
		catch (Exception e)
		{

		}

		// start monitor service for each running server
		doAutoStart();
		// start view full screen
		startFullScreen();
		// start Web Management
		startWebManagement();

		// Cleared only after doAutoStart, which acts only while the first-run flag is still set.
		mSQZAppGlobalVars.setFirstRunApp(false);

		onCreateDone();
		
		// display Release Notes after updated.
		// please save settings after displaying it
		String strCurrentVersion = mSQZConfig.getOption("KEY_OPTION_CURRENT_VERSION", "");
		// The new version is saved before the release notes are shown, so they appear once per
		// version change.
		if (!strCurrentVersion.equals(getString(R.string.app_version)))
		{
			// save current version;
			mSQZConfig.setOption("KEY_OPTION_CURRENT_VERSION", getString(R.string.app_version));
			mSQZConfig.saveConfigData();
			SQZCommonApis.displayReleaseNotes(this, mEditTextReleaseNotes);
		}
    }
	public void onClickAddServer(View v)
	{
		if (mPopupWindowMenu != null)
			mPopupWindowMenu.dismiss();
		// A fresh options object is passed to ActivityOptionsServer through the application
		// object; request code 110 with result code 0 rebuilds the list in processActivityResult.
		mSQZOptionsServer = new SQZOptionsServer();
		mSQZAppGlobalVars.setOptionsServer(mSQZOptionsServer);
        Intent intent = new Intent();
        intent.setClass(ActivityMain.this, ActivityOptionsServer.class);
        startActivityForResult(intent, 110);
	}
	  public void onClickOptions(View v)
	   {
			if (mPopupWindowMenu != null)
				mPopupWindowMenu.dismiss();
			// Global options open only when no server is being monitored; their result code 201
			// under request 100 exits the app.
			if (mHashMapMonitor != null)
			{
				if (mHashMapMonitor.size() > 0)
				{
			    	Toast.makeText(this, getString(R.string.activity_main_stop_all_servers), Toast.LENGTH_LONG).show();
			    	return;
				}
			}
	     Intent intent = new Intent();
			intent.setClass(ActivityMain.this, ActivityOptionsGlobal.class);
			startActivityForResult(intent, 100);
      }
	   public void doExitApp()
	   {
		// Stops the refresh loop and the web management service, then closes the screen; no stop
		// command is sent to the monitoring service.
		mbFlagStop = true;
		Intent intent = new Intent();
		intent.setAction("com.torratec.serverstatusmonitorfree.WEB_MANAGEMENT_SERVICE");
		stopService(intent);
		finish();
	   }
	public void processActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Example: returning from ActivityOptionsServer (request 110) with result code 0 calls
	    // refreshServersFull; codes not listed fall through to the base class.
	    switch (requestCode)
	    {
	    case 100:
		if (resultCode == 201)
		doExitApp();
	    	break;
	    case 110:
			if (resultCode == 0)
			{
				refreshServersFull();
			}
	    	break;
		default:
		    super.onActivityResult(requestCode, resultCode, data);
			break;
	    }// end switch
	}
	public void refreshServersNormal()
	{
		// Example: with 2 monitors the list is redrawn on every tick. When the count drops to 0,
		// the first tick redraws and sets the flag, and later ticks skip until servers are
		// monitored again; a null map only resets the flag.
		mHashMapMonitor = mSQZAppGlobalVars.getMonitor();
		if (mHashMapMonitor != null)
		{
			int iSize = mHashMapMonitor.size();
			if (iSize > 0)
			{
				mSQZAdapterServer.notifyDataSetChanged();
				mbFlagRefreshOneTimeMore = false;
			}
			else
			{
				if (!mbFlagRefreshOneTimeMore)
				{
					mbFlagRefreshOneTimeMore = true;
					mSQZAdapterServer.notifyDataSetChanged();
				}
			}
		}
		else
		{
			mbFlagRefreshOneTimeMore = false;
		}
	}
	public void refreshServersFull()
	{
		mHashMapMonitor = mSQZAppGlobalVars.getMonitor();
		// The adapter's mbFlagInited is cleared before notifying, so the adapter sees the cleared
		// flag during this redraw.
		mSQZAdapterServer.mbFlagInited = false;
		mSQZAdapterServer.notifyDataSetChanged();
	}
	/**
	 * Static so it does not hold an implicit reference to the activity; the activity is reached
	 * through mActivityMain, which onCreate sets.
	 */
	static class DisplayHandler extends Handler
	{
		ActivityMain mActivityMain = null;
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == REFRESH_LIST_VIEW)
			{
				// Removing queued messages of the same kind collapses any backlog into this one
				// refresh.
				removeMessages(msg.what);
				if (mActivityMain != null)
				{
					mActivityMain.refreshServersNormal();
				}
			}
			if (msg.what == REFRESH_WEB_MANAGEMENT_SERVICE)
			{
				removeMessages(msg.what);
				if (mActivityMain != null)
				{
					mActivityMain.mTextViewWebManagement.setText(mActivityMain.mSQZAppGlobalVars.getWebManagmenetServiceMessage());
				}
			}
		}
	}
	private DisplayHandler mDisplayHandler;
	@Override
	public void run()
	{
		// Each pass checks the stop flag, sleeps one second, then posts a web status update if web
		// management is enabled and a list refresh if the screen is visible. The option is read on
		// every pass, so toggling it takes effect within a second.
		while(true)
		{

			if (mbFlagStop)
				break;
			try
			{
				Thread.sleep(1000);
			}
			catch(Exception e)
			{
				
			}
			String strWebManagement = mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT", "DISABLED");
			if (strWebManagement.equals("ENABLED"))
			{
				Message msg = Message.obtain();
				msg.what = REFRESH_WEB_MANAGEMENT_SERVICE;
				msg.obj = null;
				mDisplayHandler.sendMessage(msg);
			}
			if (mbFlagCanRefresh)
			{
				Message msg = Message.obtain();
				msg.what = REFRESH_LIST_VIEW;
				msg.obj = null;
				mDisplayHandler.sendMessage(msg);
			}
		}
	}
	public void onClickStart(View v)
	{
		if (mPopupWindowServerOperations != null)
			mPopupWindowServerOperations.dismiss();
			
		if (mHashMapMonitor != null)
		{
			// The license is checked only when the selected server is not already monitored;
			// starting one that runs already adds no new monitor. With a null map no check is
			// made.
			if (!mHashMapMonitor.containsKey(mstrCurrentSelectedServerId))
			{
				// check if maybe do not pay yet
				if (!checkLicense(0))
					return;
			}
		}
        Intent intent = new Intent();
        intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER");
        intent.putExtra("KEY_UI_SERVER_ID", mstrCurrentSelectedServerId);
        intent.setAction("com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE");
        startService(intent);
	}
	public void onClickStop(View v)
	{
		if (mPopupWindowServerOperations != null)
			mPopupWindowServerOperations.dismiss();
			
        Intent intent = new Intent();
        intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_STOP_SERVER");
        intent.putExtra("KEY_UI_SERVER_ID", mstrCurrentSelectedServerId);
        intent.setAction("com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE");
        startService(intent);
	}
	public void onClickEdit(View v)
	{
		if (mPopupWindowServerOperations != null)
			mPopupWindowServerOperations.dismiss();

		SQZOptionsServer sqzOptionsServerSource = mSQZConfig.getServerOptions(mstrCurrentSelectedServerId);
		// Editing works on a clone, so backing out of the options screen leaves the stored config
		// unchanged.
		mSQZOptionsServer = SQZCommonApis.cloneFrom(sqzOptionsServerSource);
		mSQZAppGlobalVars.setOptionsServer(mSQZOptionsServer);
        Intent intent = new Intent();

        // a server that is still being monitored is opened read-only
		if (mHashMapMonitor != null)
		{
			// A server still being monitored opens read-only, marked by the KEY_UI_READ_ONLY
			// extra.
			if (mHashMapMonitor.get(mstrCurrentSelectedServerId) != null)
			{
		    	Toast.makeText(this, getString(R.string.activity_main_still_monitoring_readonly), Toast.LENGTH_LONG).show();
		        intent.putExtra("KEY_UI_READ_ONLY", "KEY_UI_READ_ONLY");
			}
		}
        intent.setClass(ActivityMain.this, ActivityOptionsServer.class);
        startActivityForResult(intent, 110);
	}
	public void onClickLogs(View v)
	{
		if (mPopupWindowServerOperations != null)
			mPopupWindowServerOperations.dismiss();
		
		Intent intent = new Intent();
		// The selected server id is passed as KEY_ACTIVITY_DATA; onClickViewAllLogs passes an
		// empty string instead.
		intent.putExtra("KEY_ACTIVITY_DATA", mstrCurrentSelectedServerId);
		intent.setClass(ActivityMain.this, ActivityLogs.class);
		startActivity(intent);
	}
	public void onClickViewAllLogs(View v)
	{
		if (mPopupWindowMenu != null)
			mPopupWindowMenu.dismiss();
		
		Intent intent = new Intent();
		intent.putExtra("KEY_ACTIVITY_DATA", "");
		intent.setClass(ActivityMain.this, ActivityLogs.class);
		startActivity(intent);
	}
	public void onClickRemove(View v)
	{
		if (mPopupWindowServerOperations != null)
			mPopupWindowServerOperations.dismiss();
			
		boolean bStillMonitoring = false;
		// Removal is refused while the server is monitored; after confirmation it is deleted from
		// both the config and the log database, and the list is rebuilt.
		if (mHashMapMonitor != null)
		{
			if (mHashMapMonitor.get(mstrCurrentSelectedServerId) != null)
			{
				bStillMonitoring = true;
			}
		}
		if (bStillMonitoring)
	    	Toast.makeText(this, getString(R.string.activity_main_stop_monitoring_before_removing), Toast.LENGTH_LONG).show();
		else
		{
			SQZOptionsServer mOptionsServer = mSQZConfig.getServerOptions(mstrCurrentSelectedServerId);
	    	if (mOptionsServer != null)
	    	{
		    	AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.common_confirm))
		    			.setMessage(getString(R.string.activity_main_confirm_remove_server) + " " + mOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "") + " ?")
		    			.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							mSQZConfig.removeServerOptions(mstrCurrentSelectedServerId);
							mSQZDatabaseLogs.removeServer(mstrCurrentSelectedServerId);
							refreshServersFull();
						}
					   }).setNegativeButton(R.string.common_no, null);
		    	alert.show();
	    	}
		}
	}
	public void onClickClone(final View v)
	{
		if (mPopupWindowServerOperations != null)
			mPopupWindowServerOperations.dismiss();

			SQZOptionsServer mOptionsServer = mSQZConfig.getServerOptions(mstrCurrentSelectedServerId);
	    	if (mOptionsServer != null)
	    	{
		    	AlertDialog.Builder alert = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getString(R.string.common_confirm))
		    			.setMessage(getString(R.string.activity_main_confirm_clone_server) + " " + mOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "") + " ?")
		    			.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which){
							// The source is fetched again when the user confirms, and the copy
							// gets a "copy of" name prefix and its own voice files before it is
							// saved and the list is rebuilt.
							SQZOptionsServer sqzOptionsServerSource = mSQZConfig.getServerOptions(mstrCurrentSelectedServerId);
							if (sqzOptionsServerSource != null)
							{
								// create a copy of the source server
								SQZOptionsServer sqzOptionsServerNew = SQZCommonApis.cloneFrom(sqzOptionsServerSource);
								// set a new name for the new server
								String strServerName = sqzOptionsServerNew.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "");
								sqzOptionsServerNew.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", getString(R.string.common_copy_of) + " " + strServerName);
								// clone voice files to avoid sharing of the same files between servers
								if (!sqzOptionsServerNew.cloneVoiceFiles())
									Toast.makeText(ActivityMain.this, getString(R.string.common_operation_copy_play_voice_file_error), Toast.LENGTH_LONG).show();
								// save the new server
								mSQZConfig.setServerOptions("", sqzOptionsServerNew);
								refreshServersFull();
							}
						}
					   }).setNegativeButton(R.string.common_no, null);
		    	alert.show();
	    	}
	}
	public void doAutoStart()
	{
        Intent intent = null;
        int iCount = 0;
        // Runs only on the first launch in the process. For each server with auto-start ENABLED it
        // checks the license against the number started so far in this loop, and returns at the
        // first refusal. Example: unpurchased, with the monitor map still empty, counts 0, 1 and 2
        // pass, and the fourth server (0+3) is refused.
        mHashMapMonitor = mSQZAppGlobalVars.getMonitor();
      if (mSQZAppGlobalVars.getFirstRunApp())
      {
	 Set<String> set = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet();
	 if (set != null)
	 {
	     Iterator<String> it = set.iterator();
	    if (it != null)
	    {
	    	 while(it.hasNext())
	    	 {
			     String strServerId = it.next();
			     String strAutoStart = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(strServerId).mOptionsGeneral.get("KEY_OPTION_SERVER_AUTO_START", "DISABLED");
			     if (strAutoStart.equals("ENABLED"))
			     {
				// check if maybe do not pay yet
					if (!checkLicense(iCount))
						return;
					iCount++;
				
				// start service here
					intent = new Intent();
		            intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER");
		            intent.putExtra("KEY_UI_SERVER_ID", strServerId);
		            intent.setAction("com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE");
		            startService(intent);
			     } // if (strAutoStart.equals("ENABLED"))
	    	 } // while(it.hasNext())
	    }
	 }
      }
	}
	public void onClickFullScreen(View v)
	{
		if (mPopupWindowMenu != null)
			mPopupWindowMenu.dismiss();
		
        Intent intent = new Intent();
        intent.setClass(ActivityMain.this, ActivityFullScreen.class);
        startActivity(intent);
	}
	/**
	 * Sends a start command for every configured server. Only servers not yet monitored are
	 * counted against the license, and the first refusal stops the loop.
	 */
	public void onClickStartAllServers(View v)
	{
		if (mPopupWindowMenuOperations != null)
			mPopupWindowMenuOperations.dismiss();
			
     Intent intent = new Intent();
	 Set<String> set = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet();
	 int iCount = 0;
	 if (set != null)
	 {
	     Iterator<String> it = set.iterator();
	    if (it != null)
	    {
	    	 while(it.hasNext())
	    	 {
	    		 String strServerId = it.next();
					// check if maybe do not pay yet; a server already monitored adds none
					if (!mHashMapMonitor.containsKey(strServerId))
					{
						if (!checkLicense(iCount))
							break;
						iCount++;
					}
				
				// One intent is reused for all servers; each pass overwrites the server-id extra
				// before the intent is sent.
				intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER");
	            intent.putExtra("KEY_UI_SERVER_ID", strServerId);
	            intent.setAction("com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE");
	            startService(intent);
	    	 }
	    }
      }
	}
	public void onClickStopAllServers(View v)
	{
		if (mPopupWindowMenuOperations != null)
			mPopupWindowMenuOperations.dismiss();
			
    	Intent intent = new Intent();
		if (mHashMapMonitor != null)
		{
			// Iterating the keys of the ConcurrentHashMap does not throw if the service removes
			// entries meanwhile, so all servers present at the start receive a stop command.
			Iterator<String> iteratorKeys = mHashMapMonitor.keySet().iterator();

			while(iteratorKeys.hasNext())
			{
			    String strServerId = iteratorKeys.next();
			    
				intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_STOP_SERVER");
		            intent.putExtra("KEY_UI_SERVER_ID", strServerId);
		            intent.setAction("com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE");
		            startService(intent);
			}
		}
	}
	public void onClickCheckAllServers(View v)
	{
		if (mPopupWindowMenuOperations != null)
			mPopupWindowMenuOperations.dismiss();
			
    	Intent intent = new Intent();
		if (mHashMapMonitor != null)
		{
			Iterator<String> iteratorKeys = mHashMapMonitor.keySet().iterator();

			while(iteratorKeys.hasNext())
			{
			    String strServerId = iteratorKeys.next();
			    
				// Sends the start command again to every server currently monitored, with the same
				// command and extras that onClickStart uses.
				intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER");
				intent.putExtra("KEY_UI_SERVER_ID", strServerId);
				intent.setAction("com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE");
				startService(intent);
			}
		}
	}
	/**
	 * Returns true when the monitor map is null or the app is purchased. Otherwise it allows a
	 * start only if the current monitors plus iCount stay below 3. Example: 2 monitored with
	 * iCount 0 gives 2 and is allowed; 2 monitored with iCount 1 gives 3 and is refused with a
	 * toast.
	 */
	public boolean checkLicense(int iCount)
	{
		boolean bResult = true;
		if (mHashMapMonitor != null)
		{
			String strPurchased = mSQZConfig.getOption("KEY_OPTION_PURCHASED", "DISABLED");
			if (!strPurchased.equals("ENABLED"))
			{
				int iMonitor = mHashMapMonitor.size();
				if ((iMonitor + iCount) >= 3)
				{
					Toast.makeText(this, getString(R.string.activity_main_license), Toast.LENGTH_LONG).show();
					return false;
				}
			}
		}
		return bResult;
	}
	public void startFullScreen()
	{
		// When the option is ENABLED, this window is set full screen and ActivityFullScreen is
		// opened on top of it.
		String strFullScreen = mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN", "DISABLED");
		if (strFullScreen.equals("ENABLED"))
		{
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			onClickFullScreen(null);
		}
	}
	public void startWebManagement()
	{
		String strWebManagement  = mSQZConfig.getOption("KEY_OPTION_GLOBAL_WEB_MANAGEMENT", "DISABLED");
		// The service is started or stopped to match the option; when it runs, the status text is
		// cleared here and later filled in by REFRESH_WEB_MANAGEMENT_SERVICE messages.
		if (strWebManagement.equals("ENABLED"))
		{
			mTextViewWebManagement.setText("");
			Intent intent = new Intent();
			intent.putExtra("KEY_UI_SERVICE_COMMAND", "KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER");
			intent.setAction("com.torratec.serverstatusmonitorfree.WEB_MANAGEMENT_SERVICE");
			startService(intent);
		}
		else
		{
			Intent intent = new Intent();
			intent.setAction("com.torratec.serverstatusmonitorfree.WEB_MANAGEMENT_SERVICE");
			stopService(intent);
			
			mTextViewWebManagement.setText(getString(R.string.web_management_service_disabled));
		}
	}
	public void doBugFix1()
	{
		// drop server entries that have no general id
		Set<String> set = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.keySet();
		 Iterator<String> it = set.iterator();
		 ArrayList<String> arrayListFound = new ArrayList<String>();
		 while(it.hasNext())
		 {
			String strServerId = it.next();
			SQZOptionsServer item = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(strServerId);
			if (item != null)
			{
				String strId = item.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", "");
				if (strId.equals(""))
				{
					arrayListFound.add(strServerId);
				}
			}
		 }
		 Iterator<String> itFound = arrayListFound.iterator();
		 while (itFound.hasNext())
		 {
			String strSelectedToRemove = itFound.next();
			mSQZConfig.mSQZConfigData.mHashMapOptionsServer.remove(strSelectedToRemove);
		 }
		 arrayListFound.size();
	}
	public void onCreateDone()
	{
		String strTest = "0123456";
		String strResult = strTest.substring(5, 7);
	}
}
