/*
 * Shows and edits one server's network settings as a list of option rows, and picks which rows
 * appear from the server type string in the server's general options. preCreate caches the server
 * options object and the type. After that, getItemTitleResrouceId picks the title array,
 * onDrawListViewItem fills each row's detail text through the draw methods, and
 * onClickListViewItem opens the matching edit dialog through the click methods. Each dialog writes
 * its result into the network options under a fixed key and then calls notifyDataSetChanged, so
 * the rows are redrawn from the stored values. Types "3" to "6" share one five-row layout with a
 * login switch, and types "7" and "8" share another that swaps the switch for a database name; any
 * other type gets the ping titles but no row text and no click action.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

/**
 * mSQZAppGlobalVars is read in preCreate and mSQZAdapterOptions in every dialog handler; both are
 * inherited from SQZActivityOptions.
 */
public class ActivityOptionsServerNetwork extends SQZActivityOptions {

	/**
	 * Server options object taken once in preCreate; every read and write in this class goes
	 * through its mOptionsGeneral (only for the type) or its mOptionsNetwork.
	 */
	SQZOptionsServer mSQZOptionsServer;

	@Override
	void preCreate() {
		// Must run before the title, draw and click methods, because all of them use this object
		// and strServerType.
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
		// The fallback "0" passed to get keeps strServerType a non-null string, so the equals
		// calls in the other methods can run on it.
		strServerType = mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "0");
	}
	
	@Override
	int getTitleResourceId() {
		return R.string.activity_options_server_network_title;
	}

	@Override
	int getLogoResourceId() {
		return R.drawable.logo_small;
	}

	@Override
	int getItemTitleResrouceId() {
		// Starts with the ping array so that a type matching no branch still gets a title list;
		// the "0" branch only assigns the same array again.
		int iRet = R.array.activity_options_server_network_item_title_ping;
		if (strServerType.equals("0")) {
			iRet = R.array.activity_options_server_network_item_title_ping;
		} else if (strServerType.equals("1")) {
			iRet = R.array.activity_options_server_network_item_title_tcp;
		} else if (strServerType.equals("2")) {
			iRet = R.array.activity_options_server_network_item_title_http;
		} else if (strServerType.equals("3")) {
			// Types "3" to "6" share this array, and the draw and click switches read its entries
			// by index in the order IP, port, login, username, password, so those five positions
			// must stay aligned.
			iRet = R.array.activity_options_server_network_item_title_general;
		} else if (strServerType.equals("4")) {
			iRet = R.array.activity_options_server_network_item_title_general;
		} else if (strServerType.equals("5")) {
			iRet = R.array.activity_options_server_network_item_title_general;
		} else if (strServerType.equals("6")) {
			iRet = R.array.activity_options_server_network_item_title_general;
		} else if (strServerType.equals("7")) {
			// Types "7" and "8" share this array, read by index as IP, port, username, password,
			// database name; there is no login switch row.
			iRet = R.array.activity_options_server_network_item_title_general_database;
		} else if (strServerType.equals("8")) {
			iRet = R.array.activity_options_server_network_item_title_general_database;
		}
		
		return iRet;
	}

	/**
	 * Returns 0 because each row's detail text is set at draw time from the stored network values,
	 * not taken from a resource array.
	 */
	@Override
	int getItemDetailsResourceId() {
		// Not Used
		return 0;
	}

	
	/**
	 * Shows the stored address, or an empty string when none is stored; every server type uses
	 * this as row 0.
	 */
	void drawIP (ViewItemOptions view) {
		view.mTextViewDetails.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
	}
	
	void drawPort(ViewItemOptions view) {
		view.mTextViewDetails.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", ""));
	}
	
	void drawLogin(ViewItemOptions view) {
		String strLogin = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED");
		// Only the exact string "ENABLED" shows as enabled; a missing key falls back to
		// "DISABLED", and any other stored text also shows as disabled.
		if (strLogin.equals("ENABLED")) {
			view.mTextViewDetails.setText(getString(R.string.common_enabled));
		}
		else {
			view.mTextViewDetails.setText(getString(R.string.common_disabled));
		}
	}
	
	void drawLoginUsername(ViewItemOptions view) {
		view.mTextViewDetails.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", ""));
	}
	
	void drawLoginPassword(ViewItemOptions view) {
		// Shows six asterisks whatever the stored password is, even when it is empty, so the list
		// never shows the password's length or text.
		view.mTextViewDetails.setText("******");
	}
	
	/**
	 * Only reached for types "7" and "8", at row 4.
	 */
	void drawDatabaseName (ViewItemOptions view) {
		view.mTextViewDetails.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", ""));
	}

	/**
	 * Shared by all text dialogs; each click method replaces it, and the OK handler reads the
	 * field at click time, so it reads the EditText that was created most recently.
	 */
	EditText mEditText;
	
	
	/**
	 * Prefills a text dialog with the stored address; OK stores the text exactly as typed, with no
	 * trimming or format check, and Cancel writes nothing.
	 */
	void clickIP(String strTitle) {
		mEditText = new EditText(this);
		mEditText.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Click Ok
				mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_IP", mEditText.getText().toString());
				// Makes the adapter redraw its rows, so the row's detail text shows the value just
				// stored.
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}
	
	/**
	 * The port is kept as a string; the EditText has no numeric input type here, so whatever text
	 * is typed, for example "8080" or "abc", is stored as is.
	 */
	void clickPort(String strTitle) {
		mEditText = new EditText(this);
		mEditText.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_PORT", ""));
		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Click Ok
				mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_PORT", mEditText.getText().toString());
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}
	
	void clickLogin(String strTitle) {
		int iSelectIndex = 0;
		// Index 0 is the enabled item and index 1 the disabled item; a missing or unrecognised
		// value preselects index 1, matching what drawLogin shows.
		String strLogin = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED");
		if (strLogin.equals("ENABLED")) {
			iSelectIndex = 0;
		}
		else {
			iSelectIndex = 1;
		}

		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(new String[] {getString(R.string.common_enabled), getString(R.string.common_disabled)}, iSelectIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A tap on an item closes the dialog and saves at once, because there is no OK
				// button; only Cancel leaves the stored value unchanged.
				dialog.dismiss();
				if (which == 0) {
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_LOGIN", "ENABLED");
				}
				else {
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_LOGIN", "DISABLED");
				}
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}
	
	/**
	 * Same flow as clickIP, for the username; an empty entry stores an empty string.
	 */
	void clickLoginUsername(String strTitle) {
		mEditText = new EditText(this);
		mEditText.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", ""));
		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Click Ok
				mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME", mEditText.getText().toString());
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}
	
	/**
	 * Like the row text, the edit dialog masks the stored password.
	 */
	void clickLoginPassword(String strTitle) {
		mEditText = new EditText(this);
		mEditText.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD", ""));
		// The password variation only takes effect together with the text class, so both flags are
		// combined to mask the typed characters.
		mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Click Ok
				mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD", mEditText.getText().toString());
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}
	
	/**
	 * Same flow as clickIP, for the database name used by types "7" and "8".
	 */
	void clickDatabaseName(String strTitle) {
		mEditText = new EditText(this);
		mEditText.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", ""));
		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Click Ok
				mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_DATABASE_NAME", mEditText.getText().toString());
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}
	
	void clickCheckHttpResponseCode(String strTitle) {
		int iSelectIndex = 0;
		// "0" preselects "do not check"; any other stored value preselects the 2xx item, so a
		// stored "2" would also show index 1.
		String strCheckHttpResponseCode = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE", "0");
		if (strCheckHttpResponseCode.equals("0")) {
			iSelectIndex = 0;
		}
		else {
			iSelectIndex = 1;
		}

		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(new String[] {getString(R.string.activity_options_server_network_check_do_not_check), getString(R.string.activity_options_server_network_check_response_code_must_be_2xx)}, iSelectIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0) {
					// Writes only "0" or "1", which are the two values drawHttp's row 1
					// recognises.
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE", "0");
				}
				else {
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE", "1");
				}
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}

	void clickCheckHttpResponseData(String strTitle) {
		int iSelectIndex = 0;
		// "0" preselects index 0 and "1" index 1; anything else, for example "2" or "5",
		// preselects index 2.
		String strCheckHttpResponseData = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA", "0");
		if (strCheckHttpResponseData.equals("0")) {
			iSelectIndex = 0;
		}
		else if (strCheckHttpResponseData.equals("1")) {
			iSelectIndex = 1;
		}
		else {
			iSelectIndex = 2;
		}

		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info)
		.setSingleChoiceItems(
				new String[] {
						getString(R.string.activity_options_server_network_check_do_not_check), 
						getString(R.string.activity_options_server_network_check_response_data_must_contain), 
						getString(R.string.activity_options_server_network_check_response_data_must_not_contain) 
						}, 
				iSelectIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Item positions 0, 1 and 2 are stored as the strings "0", "1" and "2", the three
				// values drawHttp's row 2 recognises.
				if (which == 0) {
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA", "0");
				}
				else if (which == 1) {
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA", "1");
				}
				else {
					mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA", "2");
				}
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}

	/**
	 * Edits the text shown in row 3 of the HTTP layout; it is stored as typed and can be empty.
	 */
	void clickCheckHttpResponseDataContents(String strTitle) {
		mEditText = new EditText(this);
		mEditText.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA_CONTENTS", ""));
		new AlertDialog.Builder(this).setTitle(strTitle)
		.setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
		.setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Click Ok
				mSQZOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA_CONTENTS", mEditText.getText().toString());
				mSQZAdapterOptions.notifyDataSetChanged();
			}
		})
		.setNegativeButton(getString(R.string.common_cancel), null)
		.show();
	}

	
	/**
	 * Fills the four HTTP rows by index: 0 address, 1 response code rule, 2 response data rule, 3
	 * data contents; any other index sets nothing.
	 */
	void drawHttp(ViewItemOptions view, int iIndex) {
		String strValue = "";
		
		switch (iIndex) {
		case 0:
			view.mTextViewDetails.setText(mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_IP", ""));
			break;
		case 1:
			// A stored value other than "0" or "1" matches no branch and sets no text.
			strValue = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE", "0");
			if (strValue.equals("0")) {
				view.mTextViewDetails.setText(getString(R.string.activity_options_server_network_check_do_not_check));
			} else if (strValue.equals("1")) {
				view.mTextViewDetails.setText(getString(R.string.activity_options_server_network_check_response_code_must_be_2xx));
			}
			break;
		case 2:
			// As with row 1, only "0", "1" and "2" set text here.
			strValue = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA", "0");
			if (strValue.equals("0")) {
				view.mTextViewDetails.setText(getString(R.string.activity_options_server_network_check_do_not_check));
			} else if (strValue.equals("1")) {
				view.mTextViewDetails.setText(getString(R.string.activity_options_server_network_check_response_data_must_contain));
			} else if (strValue.equals("2")) {
				view.mTextViewDetails.setText(getString(R.string.activity_options_server_network_check_response_data_must_not_contain));
			}
			break;
		case 3:
			strValue = mSQZOptionsServer.mOptionsNetwork.get("KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA_CONTENTS", "");
			view.mTextViewDetails.setText(strValue);
			break;
		default: 
			break;
		}
	}
	
	@Override
	void onDrawListViewItem(ViewItemOptions view, int iIndex) {
		// Dispatches first on the type and then on the row index; an index with no case leaves the
		// row's detail text untouched. Example: row 2 calls drawLogin for type "3" but
		// drawLoginUsername for type "7".
		if (strServerType.equals("0")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("1")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("2")) {
			// HTTP rows go to drawHttp, which has its own index switch.
			drawHttp(view, iIndex);
		} else if (strServerType.equals("3")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			case 2:
				drawLogin(view);
				break;
			case 3:
				drawLoginUsername(view);
				break;
			case 4:
				drawLoginPassword(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("4")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			case 2:
				drawLogin(view);
				break;
			case 3:
				drawLoginUsername(view);
				break;
			case 4:
				drawLoginPassword(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("5")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			case 2:
				drawLogin(view);
				break;
			case 3:
				drawLoginUsername(view);
				break;
			case 4:
				drawLoginPassword(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("6")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			case 2:
				drawLogin(view);
				break;
			case 3:
				drawLoginUsername(view);
				break;
			case 4:
				drawLoginPassword(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("7")) {
			// Types "7" and "8" shift username and password to rows 2 and 3 and put the database
			// name at row 4, the same order their click switch uses.
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			case 2:
				drawLoginUsername(view);
				break;
			case 3:
				drawLoginPassword(view);
				break;
			case 4:
				drawDatabaseName(view);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("8")) {
			switch (iIndex) {
			case 0:
				drawIP(view);
				break;
			case 1:
				drawPort(view);
				break;
			case 2:
				drawLoginUsername(view);
				break;
			case 3:
				drawLoginPassword(view);
				break;
			case 4:
				drawDatabaseName(view);
				break;
			default: 
				break;
			}
		}
	}

	@Override
	void onClickListViewItem(int iIndex) {
		Intent intent;
		intent = new Intent();
		
		// Each branch loads the same title array that getItemTitleResrouceId returns for that
		// type, so the dialog title is the tapped row's title. The array is indexed only inside a
		// matching case, so an index with no case never reads it.
		if (strServerType.equals("0")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_ping);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("1")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_tcp);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("2")) {
			// Example: for type "2", a tap on row 1 opens the response code chooser titled with
			// entry 1 of the HTTP title array.
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_http);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickCheckHttpResponseCode(strArrayTitles[iIndex]);
				break;
			case 2:
				clickCheckHttpResponseData(strArrayTitles[iIndex]);
				break;
			case 3:
				clickCheckHttpResponseDataContents(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("3")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_general);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;
			case 2:
				clickLogin(strArrayTitles[iIndex]);
				break;		
			case 3:
				clickLoginUsername(strArrayTitles[iIndex]);
				break;
			case 4:
				clickLoginPassword(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("4")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_general);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;
			case 2:
				clickLogin(strArrayTitles[iIndex]);
				break;		
			case 3:
				clickLoginUsername(strArrayTitles[iIndex]);
				break;
			case 4:
				clickLoginPassword(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("5")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_general);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;
			case 2:
				clickLogin(strArrayTitles[iIndex]);
				break;		
			case 3:
				clickLoginUsername(strArrayTitles[iIndex]);
				break;
			case 4:
				clickLoginPassword(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("6")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_general);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;
			case 2:
				clickLogin(strArrayTitles[iIndex]);
				break;		
			case 3:
				clickLoginUsername(strArrayTitles[iIndex]);
				break;
			case 4:
				clickLoginPassword(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("7")) {
			// For types "7" and "8", row 2 opens the username dialog rather than the login switch,
			// matching onDrawListViewItem.
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_general_database);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;		
			case 2:
				clickLoginUsername(strArrayTitles[iIndex]);
				break;
			case 3:
				clickLoginPassword(strArrayTitles[iIndex]);
				break;
			case 4:
				clickDatabaseName(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		} else if (strServerType.equals("8")) {
			String [] strArrayTitles = getResources().getStringArray(R.array.activity_options_server_network_item_title_general_database);
			switch (iIndex) {
			case 0:
				clickIP(strArrayTitles[iIndex]);
				break;
			case 1:
				clickPort(strArrayTitles[iIndex]);
				break;		
			case 2:
				clickLoginUsername(strArrayTitles[iIndex]);
				break;
			case 3:
				clickLoginPassword(strArrayTitles[iIndex]);
				break;
			case 4:
				clickDatabaseName(strArrayTitles[iIndex]);
				break;
			default: 
				break;
			}
		}
	}

	
	/**
	 * Server type code set in preCreate and read by every title, draw and click method here; it is
	 * compared only as the strings "0" to "8".
	 */
	String strServerType;
}
