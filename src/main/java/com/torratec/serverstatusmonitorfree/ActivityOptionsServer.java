/*
 * Top-level edit screen for one monitored server or sensor, working on the SQZOptionsServer held
 * by mSQZAppGlobalVars. preCreate picks the id to save under, either the existing one or a new
 * time-based one, and deletes leftover temporary voice files on external storage. The list shows
 * the server item set or the sensor item set depending on KEY_OPTION_SERVER_TYPE. A click goes to
 * onClickServer or onClickSensor, which open sub-screens or edit the memo in place. Nothing
 * reaches mSQZConfig until onClickBack. Yes first runs updateTTSFiles, which renames the temporary
 * recordings to per-server names, then stores the options under mstrServerId, saves, and returns
 * 0. No deletes the temporary files and returns 200.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class ActivityOptionsServer extends SQZActivityOptions {
	/**
	 * Edits on this screen change this object directly; they are written to mSQZConfig only by the
	 * Yes choice in onClickBack.
	 */
	SQZOptionsServer mSQZOptionsServer;
	String mstrServerId;
	String mstrServerType;
	String mstrSDCardPath;
	boolean mbFlagSDCardExists;

	@Override
	void preCreate() {
		mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();

		mstrServerId = mSQZOptionsServer.mOptionsGeneral.get(
				"KEY_OPTION_SERVER_GENERAL_ID", "");
		// An empty id marks a new server; the current time in milliseconds becomes its id and is
		// used as the save key and the voice file prefix.
		if (mstrServerId.length() == 0) {
			mstrServerId = String.valueOf(System.currentTimeMillis());
		}

		/*
		 * 取得SD卡路径，并删除临时文件
		 */
		mbFlagSDCardExists = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		// Deleting the temp files here keeps a recording left from an earlier, unsaved edit from
		// being picked up later by updateTTSFiles.
		if (mbFlagSDCardExists) {
			mstrSDCardPath = Environment.getExternalStorageDirectory()
					.toString();

			String strTempFileWarning = mstrSDCardPath
					+ "/tempvoice_warning.wav";
			SQZFileOperate.delFile(strTempFileWarning);
			String strTempFileDown = mstrSDCardPath
					+ "/tempvoice_down.wav";
			SQZFileOperate.delFile(strTempFileDown);
		} else {
			// 无SD卡，无法处理，不删除现有文件
			mstrSDCardPath = "";
		}
	}

	public void onClickBack(View v) {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Any non-null KEY_UI_READ_ONLY extra skips the save dialog entirely and leaves with
		// result 200, so nothing is saved.
		if (extras != null && extras.getString("KEY_UI_READ_ONLY") != null) {
			Toast.makeText(this,
					getString(R.string.activity_main_still_monitoring_readonly),
					Toast.LENGTH_LONG).show();

			setResult(200);
			finish(); // 本层窗口自动关闭
			return;
		}

		// Three choices: Yes saves and closes, Cancel stays on this screen, No discards and
		// closes.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getString(R.string.common_confirm))
				.setMessage(
						getString(R.string.activity_options_save_confirm)
								+ "\n"
								+ mSQZOptionsServer.mOptionsGeneral.get(
										"KEY_OPTION_SERVER_NAME", ""))
				.setPositiveButton(R.string.common_yes,
						new DialogInterface.OnClickListener() {
							public void
									onClick(
											DialogInterface dialog,
											int whichButton) {
								// Must run before setServerOptions so the voice file paths it
								// writes into the notification options are part of what gets
								// saved.
								updateTTSFiles();
								/*
								 * 退出时，保存主机配置数据
								 */
								mSQZConfig.setServerOptions(mstrServerId,
										mSQZOptionsServer);
								mSQZConfig.saveConfigData();
								// Result 0 follows a save; 200 follows both paths that save
								// nothing.
								setResult(0);
								finish(); // 本层窗口自动关闭
							}
						}).setNegativeButton(R.string.common_cancel, null)// 取消按钮

				.setNeutralButton(R.string.common_no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/*
								 * 删除临时声音文件
								 */
								if (mbFlagSDCardExists) {
									SQZFileOperate.delFile(mstrSDCardPath
											+ "/tempvoice_down.wav");
									SQZFileOperate.delFile(mstrSDCardPath
											+ "/tempvoice_warning.wav");
								}
								setResult(200);
								finish(); // 本层窗口自动关闭
							}
						}).show();
	}

	public void updateTTSFiles() {
		/*
		 * 移动报警和故障声音文件
		 */
		if (!mbFlagSDCardExists) {
			return;
		}

		// Only when warning voice playback is enabled is the temp file renamed to
		// <sdcard>/<id>_warning.wav, e.g. id 1234 gives 1234_warning.wav. The stored path changes
		// only if the move succeeds; otherwise the previous path stays.
		if (mSQZOptionsServer.mNotificationOptionsWarning.get(
				"KEY_OPTION_NOTIFICATION_PLAY_VOICE", "DISABLED").equals(
				"ENABLED")) {
			String strTempFileWarning = mstrSDCardPath
					+ "/tempvoice_warning.wav";
			if (SQZFileOperate.fileExists(strTempFileWarning)) {
				String strNewFileWarning = mstrSDCardPath + "/" + mstrServerId
						+ "_warning.wav";
				if (SQZFileOperate
						.moveFile(strTempFileWarning, strNewFileWarning)) {
					mSQZOptionsServer.mNotificationOptionsWarning.set(
							"KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE",
							strNewFileWarning);
				}
			}
		}

		// Same flow for the down notification, producing <sdcard>/<id>_down.wav.
		if (mSQZOptionsServer.mNotificationOptionsDown.get(
				"KEY_OPTION_NOTIFICATION_PLAY_VOICE", "DISABLED").equals(
				"ENABLED")) {
			String strTempFileDown = mstrSDCardPath + "/tempvoice_down.wav";
			if (SQZFileOperate.fileExists(strTempFileDown)) {
				String strNewFileDown = mstrSDCardPath + "/" + mstrServerId
						+ "_down.wav";
				if (SQZFileOperate.moveFile(strTempFileDown, strNewFileDown)) {
					mSQZOptionsServer.mNotificationOptionsDown.set(
							"KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE",
							strNewFileDown);
				}
			}
		}
	}

	int getLogoResourceId() {
		return R.drawable.logo_small;
	};

	int getTitleResourceId() {
		// Checks the stored id, not mstrServerId, which preCreate always fills in; an unsaved
		// server therefore gets the "add" title.
		return mSQZOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_GENERAL_ID", "").equals("") ? R.string.activity_options_server_title_add
				: R.string.activity_options_server_title_edit;
	};

	int getItemTitleResrouceId() {
		// Types above KEY_VALUE_SERVER_TYPE_MAX are treated as sensors; an unset type defaults to
		// "0" and gets the server list. A non-numeric stored type makes Integer.valueOf throw
		// NumberFormatException.
		mstrServerType = mSQZOptionsServer.mOptionsGeneral.get(
				"KEY_OPTION_SERVER_TYPE", "0");
		int iServerType = Integer.valueOf(mstrServerType);
		return iServerType > Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX) ?
				R.array.activity_options_server_sensor_item_title
				: R.array.activity_options_server_item_title;
	}

	;

	int getItemDetailsResourceId() {
		mstrServerType = mSQZOptionsServer.mOptionsGeneral.get(
				"KEY_OPTION_SERVER_TYPE", "0");
		int iServerType = Integer.valueOf(mstrServerType);
		return iServerType > Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX) ?
				R.array.activity_options_server_sensor_item_details
				: R.array.activity_options_server_item_details;
	};

	void onDrawListViewItem(ViewItemOptions viewItem, final int iIndex) {
	};

	/**
	 * iIndex follows the row order of activity_options_server_item_title.
	 */
	public void onClickServer(int iIndex) {
		Intent intent = new Intent();

		switch (iIndex) {
		case 0: // 通用选项
			intent.setClass(this, ActivityOptionsServerGeneral.class);
			// Only general options is started for a result, with request code 0, so
			// onActivityResult rebuilds this screen when it returns.
			startActivityForResult(intent, 0);
			break;
		case 1: // 网络监控
			intent.setClass(this, ActivityOptionsServerNetwork.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(this, ActivityOptionsServerCheck.class);
			startActivity(intent);
			break;
		case 3: // 自动暂停
			intent.setClass(this, ActivityOptionsServerAutoPause.class);
			startActivity(intent);
			break;
		case 4: // 中继传递
			intent.setClass(this, ActivityOptionsServerIntermediateServers.class);
			startActivity(intent);
			break;
		case 5: // 本地日志
			intent.setClass(this, ActivityOptionsServerLogs.class);
			startActivity(intent);
			break;
		case 6: // 附加备注
			String[] strArrayTitles = getResources().getStringArray(
					R.array.activity_options_server_item_title);

			// The memo is stored in the in-memory options only; it reaches the config when the
			// user saves on leaving.
			mEditText = new EditText(this);
			mEditText.setMinLines(4);
			mEditText.setText(mSQZOptionsServer.mOptionsGeneral.get(
					"KEY_OPTION_SERVER_GENERAL_MEMO", ""));
			new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String strValue = mEditText.getText()
											.toString();
									mSQZOptionsServer.mOptionsGeneral.set(
											"KEY_OPTION_SERVER_GENERAL_MEMO",
											strValue);

									mSQZAdapterOptions.notifyDataSetChanged();
								}
							}).setNegativeButton(getString(R.string.common_cancel), null).show();
			break;
		}
	}

	public void onClickSensor(int iIndex) {
		Intent intent = new Intent();

		switch (iIndex) {
		case 0: // 通用选项
			intent.setClass(this, ActivityOptionsServerGeneral.class);
			startActivityForResult(intent, 0);
			break;
		case 1: // 传感器设置
			// Type "100" opens the power check screen and every other sensor type opens the
			// generic sensor screen. This relies on onClickListViewItem having just refreshed
			// mstrServerType.
			if (mstrServerType.equals("100")) {
				intent.setClass(this, ActivityOptionsServerCheckPower.class);
			} else {
				intent.setClass(this, ActivityOptionsServerCheckSensor.class);
			}
			startActivity(intent);
			break;
		case 2: // 自动暂停
			intent.setClass(this, ActivityOptionsServerAutoPause.class);
			startActivity(intent);
			break;
		case 3: // 中继传递
			intent.setClass(this, ActivityOptionsServerIntermediateServers.class);
			startActivity(intent);
			break;
		case 4: // 本地日志
			intent.setClass(this, ActivityOptionsServerLogs.class);
			startActivity(intent);
			break;
		case 5: // 附加备注
			// Uses the sensor title array, where the memo row is at index 5 rather than 6.
			String[] strArrayTitles = getResources().getStringArray(
					R.array.activity_options_server_sensor_item_title);

			mEditText = new EditText(this);
			mEditText.setMinLines(4);
			mEditText.setText(mSQZOptionsServer.mOptionsGeneral.get(
					"KEY_OPTION_SERVER_GENERAL_MEMO", ""));
			new AlertDialog.Builder(this).setTitle(strArrayTitles[iIndex])
					.setIcon(android.R.drawable.ic_dialog_info)
					.setView(mEditText)
					.setPositiveButton(getString(R.string.common_ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String strValue = mEditText.getText()
											.toString();
									mSQZOptionsServer.mOptionsGeneral.set(
											"KEY_OPTION_SERVER_GENERAL_MEMO",
											strValue);

									mSQZAdapterOptions.notifyDataSetChanged();
								}
							}).setNegativeButton(getString(R.string.common_cancel), null).show();
			break;
		}
	}

	/**
	 * Editor of the open memo dialog, read by its OK listener.
	 */
	EditText mEditText;

	void onClickListViewItem(final int iIndex) {
		// The type is re-read on every click, so the routing matches the item set that
		// getItemTitleResrouceId chose.
		mstrServerType = mSQZOptionsServer.mOptionsGeneral.get(
				"KEY_OPTION_SERVER_TYPE", "0");
		int iServerType = Integer.valueOf(mstrServerType);
		if (iServerType > Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_MAX)) {
			onClickSensor(iIndex);
		} else {
			onClickServer(iIndex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 triggers a rebuild, whatever resultCode the general options screen
		// returned.
		if (requestCode == 0) {
			// 从通用选项返回后刷新界面
			initUI();
		}
	}
}
