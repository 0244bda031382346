/*
 * Edits the HTTP-request notification settings for one server (an on/off switch and a URL) for
 * either the down or the warning state, and can send a test request. preCreate picks the
 * SQZDataRecord and creates a Handler. Tapping row 2 starts a worker thread that runs run(), which
 * fills the URL placeholders with test values and sends the request. The worker never touches
 * views itself. It reports through displayMessage and displayMessage2, which post messages that
 * the Handler turns into a toast or a dialog.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

public class ActivityOptionsServerNotificationsSendHTTPRequest extends
		SQZActivityOptions implements Runnable {

	SQZOptionsServer mSQZOptionsServer;
	/**
	 * "0" selects the down settings and the "DOWN" status text. Any other value selects the
	 * warning ones.
	 */
	String mstrDataType;

	/**
	 * The live record of mSQZOptionsServer, shared by the row handlers and the worker thread.
	 */
	SQZDataRecord mNotificationOptions;

	Handler mHandler;

	@Override
	void preCreate() {
		mSQZOptionsServer = this.mSQZAppGlobalVars.getOptionsServer();
		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			mstrDataType = "0";
		} else {
			mstrDataType = bundle.getString("KEY_UI_DATA_TYPE");
			if (mstrDataType == null)
				mstrDataType = "0";
		}

		if (mstrDataType.equals("0")) {
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsDown;
		} else {
			mNotificationOptions = mSQZOptionsServer.mNotificationOptionsWarning;
		}

		// A Handler built with no Looper argument binds to the thread running preCreate. Messages
		// from the worker are handled there, where Toast and AlertDialog can be shown.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Drops any queued messages of the same kind, so a backlog does not stack up
				// repeated toasts or dialogs.
				removeMessages(msg.what);

				String strCurrentOperation = (String) msg.obj;

				// what 0 means a short progress toast, and what 1 means a final result dialog.
				// msg.obj must hold a String.
				if (msg.what == 0) {
					Toast.makeText(
							ActivityOptionsServerNotificationsSendHTTPRequest.this,
							strCurrentOperation, Toast.LENGTH_LONG).show();
				} else if (msg.what == 1) {
					// alert
					new AlertDialog.Builder(
							ActivityOptionsServerNotificationsSendHTTPRequest.this)
							.setTitle(
									ActivityOptionsServerNotificationsSendHTTPRequest.this
											.getString(R.string.activity_options_server_notifications_send_http_request_test))
							.setIcon(android.R.drawable.ic_dialog_info)
							.setMessage(strCurrentOperation)
							.setPositiveButton(
									ActivityOptionsServerNotificationsSendHTTPRequest.this
											.getString(R.string.common_ok),
									new DialogInterface.OnClickListener() {
										// The empty listener only lets the OK button close the
										// dialog.
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).show();

				}

			}
		};

	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_notifications_send_http_request_title;
	}

	@Override
	int getItemTitleResrouceId() {
		return R.array.activity_options_server_notifications_send_http_request_item_title;
	}

	@Override
	int getItemDetailsResourceId() {
		return 0;
	}

	@Override
	void onDrawListViewItem(ViewItemOptions viewItemOptions, int iIndex) {
		switch (iIndex) {
		case 0:
			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST",
							"DISABLED").equals(
							"ENABLED"))
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_enabled));
			else
				viewItemOptions.mTextViewDetails
						.setText(getString(R.string.common_disabled));

			break;
		case 1:
			viewItemOptions.mTextViewDetails
					.setText(mNotificationOptions
							.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL",
									""));

			break;
		case 2:
			viewItemOptions.mTextViewDetails
					.setText(getString(R.string.activity_options_server_notifications_send_http_request_test));

			break;

		}
	}

	/**
	 * Replaced on each row 1 click so the OK listener reads the field currently shown.
	 */
	EditText mEditText;

	@Override
	void onClickListViewItem(int iIndex) {

		String[] strArrayTitles = getResources()
				.getStringArray(
						R.array.activity_options_server_notifications_send_http_request_item_title);

		switch (iIndex) {
		case 0:
			int iSelectIndex = 0;

			if (mNotificationOptions
					.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST",
							"DISABLED").equals(
							"ENABLED"))
				iSelectIndex = 0;
			else
				iSelectIndex = 1;

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] {
									getString(R.string.common_enabled),
									getString(R.string.common_disabled) },
							iSelectIndex, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();

									if (which == 0) {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST",
														"ENABLED");

									} else {
										mNotificationOptions
												.set("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST",
														"DISABLED");

									}

									mSQZAdapterOptions
											.notifyDataSetChanged();

								}
							})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();
			break;
		case 1:
			mEditText = new EditText(this);
			mEditText
					.setText(mNotificationOptions
							.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL",
									""));

			new AlertDialog.Builder(this)
					.setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The URL is stored as typed, placeholders included, and
									// filled in only when a request is sent.
									mNotificationOptions
											.set("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL",
													mEditText.getText()
															.toString());

									mSQZAdapterOptions
											.notifyDataSetChanged();
								}
							})
					.setNegativeButton(getString(R.string.common_cancel), null)
					.show();

			break;
		case 2:
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.common_confirm))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(
							getString(R.string.activity_options_server_notifications_send_http_request_test)
									+ " "
									+ mNotificationOptions
											.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL",
													"") + " ?")
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// A new thread runs each time the user confirms, so repeated
									// confirmations can send several requests at once.
									Thread thread = new Thread(
											ActivityOptionsServerNotificationsSendHTTPRequest.this);
									thread.start();

								}
							}).setNegativeButton(getString(R.string.common_cancel), null)
					.show();

			break;
		}
	}

	/**
	 * Callable from the worker thread, because it only posts to mHandler.
	 */
	public void displayMessage(String strCurrentOperation) {
		Message msg = mHandler.obtainMessage();
		msg.what = 0;
		msg.obj = strCurrentOperation;
		mHandler.sendMessage(msg);
	}

	public void displayMessage2(String strCurrentOperation) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = strCurrentOperation;
		mHandler.sendMessage(msg);
	}

	@Override
	public void run() {
		// String.replace swaps every occurrence. For example,
		// "...?s=$server_status&v=$check_value" for the down type becomes
		// "...?s=DOWN&v=TestValue".
		String strURL = mNotificationOptions
				.get("KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL",
						"").replace("$server_name", "TestServer");
		if (mstrDataType.equals("0"))
			strURL = strURL.replace("$server_status", "DOWN");
		else
			strURL = strURL.replace("$server_status", "WARNING");

		strURL = strURL.replace("$check_value", "TestValue");

		displayMessage(getString(R.string.activity_options_server_notifications_send_http_request_sending));

		// A blocking network call, which is why run() executes on a worker thread. It is bounded
		// by SQZCommon.HTTP_REQUEST_TIMEOUT.
		String strResult = SQZCommonApis.sendHTTPRequest(strURL, SQZCommon.HTTP_REQUEST_TIMEOUT);

		// An empty result counts as success, and any other text is shown after the error label.
		if (strResult.equals(""))
			displayMessage2(getString(R.string.activity_options_server_notifications_send_http_request_ok));
		else
			displayMessage2(getString(R.string.activity_options_server_notifications_send_http_request_error)
					+ " " + strResult);
	}

}
