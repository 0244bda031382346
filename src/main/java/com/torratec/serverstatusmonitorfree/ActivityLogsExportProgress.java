/*
 * Runs a two-phase log export on a background thread and shows its progress in this screen. run()
 * first writes the filtered log records to a text file, then writes the server check results to a
 * comma-separated file, reading both in chunks from the log database. The worker never touches
 * views: it calls the progress* methods, which post numbered messages to mHandler, and the handler
 * updates the labels or shows the final error or done dialog on the main thread. mbStop, mlOffset,
 * mlTotalRecords and mstrDone are the fields shared between the worker and the main thread.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityLogsExportProgress extends SQZActivity implements Runnable {
	TextView mTextViewProgressType;
	TextView mTextViewProgress;
	boolean mbCompleted;
	/**
	 * Set to true by OnClickCancel on the main thread; the worker checks it only at the top of
	 * each chunk loop, so a cancel takes effect after the chunk being written.
	 */
	boolean mbStop;
	/**
	 * Written by the worker and read by the handler for the progress label; both are reset by each
	 * phase, so the label restarts from zero for the CSV pass.
	 */
	long mlTotalRecords;
	long mlOffset;
	SQZLogExportOptions mSQZLogExportOptions;
	SQZDatabaseLogs mSQZDatabaseLogs;
	String mstrFileNameTxt;
	String mstrFileNameCsv;
	String mstrFileNameHtml;
	String mstrDone;
	
	/**
	 * Created in onCreate on the main thread, so every message the worker sends is handled there.
	 * Codes: 0 sets the phase label, 1 redraws the counter, 2 shows an error dialog, 3 shows the
	 * done dialog.
	 */
	Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logs_export_progress);
		mTextViewProgressType = (TextView)findViewById(R.id.textViewProgressType);
		mTextViewProgress = (TextView)findViewById(R.id.textViewProgress);
		// The export filters (server ids, time range, log level, target folder) arrive serialized
		// in the starting intent and are only read afterwards.
		mSQZLogExportOptions = (SQZLogExportOptions)getIntent().getSerializableExtra("KEY_ACTIVITY_DATA"); 
		mSQZDatabaseLogs = mSQZAppGlobalVars.getDatabaseLogs();
		mbCompleted = false;
		mbStop = false;
		mHandler = new Handler() {
			AlertDialog.Builder alertDialog;

			@Override
			public void handleMessage(Message msg) {
				// Drops queued progress updates. Progress is read from the fields when the message
				// is handled, so skipping older updates loses nothing.
				if (msg.what == 1) {
					ActivityLogsExportProgress.this.mHandler.removeMessages(msg.what);
				}
				switch (msg.what) {
				case 0:
					mTextViewProgressType.setText((String)msg.obj);
					break;
				case 1:
					// Float division gives a whole percent: 200 of 450 records is 0.444 × 100 =
					// 44.4, shown as 44. Type 1 is sent only after a chunk has been read, so
					// mlTotalRecords is above zero whenever this runs.
					int iPercentage = (int)(((float)mlOffset / mlTotalRecords) * 100);
					mTextViewProgress.setText(String.format("%d / %d (%d%%)", mlOffset, mlTotalRecords, iPercentage));
					break;
				case 2:
					alertDialog = new AlertDialog.Builder(ActivityLogsExportProgress.this);
					alertDialog.setTitle(getString(R.string.common_error));
					alertDialog.setMessage((String)msg.obj);
					alertDialog.setPositiveButton(getString(R.string.common_ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}
					);
					// Both OK and a first Back press close the activity; onKey returns false, so
					// the dialog still handles the key itself.
					alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
				            if (keyCode == KeyEvent.KEYCODE_BACK 
				                    && event.getRepeatCount() == 0 
								) {
				            	finish();
				            }
				            return false;
						}
					});
					
					alertDialog.show();
					break;
				case 3:
					alertDialog = new AlertDialog.Builder(ActivityLogsExportProgress.this);
					alertDialog.setTitle(getString(R.string.common_done));
					alertDialog.setMessage(mstrDone);
					alertDialog.setPositiveButton(getString(R.string.common_ok), 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									finish();
								}
							}
					);
					alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
				            if (keyCode == KeyEvent.KEYCODE_BACK 
				                    && event.getRepeatCount() == 0 
								) {
				            	finish();
				            }
				            return false;
						}
					});
					
					alertDialog.show();
					break;
				}
			}
		};
		// Started last, once the handler, options and database are in place, because run() uses
		// all of them at once.
		new Thread(this).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
	
	/**
	 * Stops the export and leaves at the same time; the worker keeps going until its next mbStop
	 * check and then skips the done message.
	 */
	public void OnClickCancel(View view) {
		mbStop = true;
		finish();
	}

    /**
     * Back is swallowed while the export runs, so the cancel button is the only way out before the
     * result dialog appears.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
    }
    
	/**
	 * The four progress methods are called from the worker thread and only package data into a
	 * message, so the view work happens in the handler.
	 */
	public void progressSetType(String strType) {
		Message message = Message.obtain();
		message.what = 0;
		message.obj = strType;
		mHandler.sendMessage(message);
	}

	public void progressUpdate() {
		Message message = Message.obtain();
		message.what = 1;
		mHandler.sendMessage(message);
	}
	
	public void progressError(String strErrorMessage) {
		Message message = Message.obtain();
		message.what = 2;
		message.obj = strErrorMessage;
		mHandler.sendMessage(message);
	}
	
	public void progressDone() {
		Message message = Message.obtain();
		// The text is built here on the worker before the message is sent, so the handler reads a
		// finished string when it handles code 3; the TXT and CSV paths are listed on separate
		// lines.
		mstrDone = getString(R.string.activity_logs_export_progress_done);
		mstrDone += "\n" + mstrFileNameTxt;
		mstrDone += "\n" + mstrFileNameCsv;
		message.what = 3;
		mHandler.sendMessage(message);
	}

	public void run() {
		// Both files share one suffix taken once, day_month_year and hour_minute_second separated
		// by a space, so the pair of files from one run can be matched by name.
		SimpleDateFormat formatter = new SimpleDateFormat ("dd_MM_yyyy HH_mm_ss");
		Date currentTime = new Date();
		String strFileNameSuffix = formatter.format(currentTime.getTime());

		//
		// TXT
		//
		mstrFileNameTxt = String.format("%s/logs_%s.txt", mSQZLogExportOptions.mstrExportPath, strFileNameSuffix);
		mstrFileNameCsv = String.format("%s/logs_%s.csv", mSQZLogExportOptions.mstrExportPath, strFileNameSuffix);
		mstrFileNameHtml = String.format("%s/logs_%s.html", mSQZLogExportOptions.mstrExportPath, strFileNameSuffix);
		
		progressSetType(getString(R.string.activity_logs_export_progress_type_txt));
		
		try {
			File file = new File(mstrFileNameTxt);
			// The writer below opens in append mode, so an earlier file with the same name is
			// deleted first to start from empty; a failed delete is ignored.
			file.delete();
		} catch(Exception e) {
			
		}
		
		FileWriter fileWriterTxt;
		try {
			fileWriterTxt = new FileWriter(mstrFileNameTxt, true);
		} catch (Exception e) {
			progressError(getString(R.string.activity_logs_export_progress_error_create_file) + mstrFileNameTxt);
			return;
		}

		// Counted with the same filters passed to getLogs, so offset and total step through the
		// same result set.
		mlTotalRecords = mSQZDatabaseLogs.getLogsCount(
				mSQZLogExportOptions.mArrayListServerIds,
				mSQZLogExportOptions.mlStartDateTime, 
				mSQZLogExportOptions.mlEndDateTime,
				mSQZLogExportOptions.miLogLevel
				);
	
		mlOffset = 0;
		while (!mbStop) {
	
			// Each pass reads a full unit while more than one unit remains, otherwise the rest:
			// 450 records with a unit of 200 are read as 200, 200 and 50, and the loop ends when
			// the remainder is 0.
			long lNumRecordsLeft = mlTotalRecords - mlOffset;
			if (lNumRecordsLeft == 0) {
				break;
			}
			
			ArrayList<SQZLogRecord> arrayListLogs;
			if (lNumRecordsLeft > SQZCommon.LOG_EXPORT_UNIT) {
				// Continue to get another 200 records
				arrayListLogs = mSQZDatabaseLogs.getLogs(
						mSQZLogExportOptions.mArrayListServerIds, 
						mSQZLogExportOptions.mlStartDateTime, 
						mSQZLogExportOptions.mlEndDateTime, 
						mSQZLogExportOptions.miLogLevel, 
						mlOffset, 
						SQZCommon.LOG_EXPORT_UNIT, 
						false
						);
				mlOffset += SQZCommon.LOG_EXPORT_UNIT;
			} else {
				// The last group of records (less than 200)
				arrayListLogs = mSQZDatabaseLogs.getLogs(
						mSQZLogExportOptions.mArrayListServerIds, 
						mSQZLogExportOptions.mlStartDateTime, 
						mSQZLogExportOptions.mlEndDateTime, 
						mSQZLogExportOptions.miLogLevel, 
						mlOffset, 
						lNumRecordsLeft, 
						false
						);
				mlOffset += lNumRecordsLeft;
			}
	
			for (int i = 0; i < arrayListLogs.size(); ++i) {
				SQZLogRecord sqzLogRecord = arrayListLogs.get(i);
				
				// Null when the record's server is no longer configured; the name lookup below
				// relies on the resulting exception.
				SQZOptionsServer sqzOptionsServer = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(sqzLogRecord.mstrServerId);
				
				try {
					String strDateTime = "[" + SQZCommonApis.formatDateTime(sqzLogRecord.mlLogDateTime, mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0")) + "] ";
					fileWriterTxt.write(strDateTime);
					
					String strServerName = "";
					// A missing server throws here: id "0" is labelled with the app-log string and
					// any other id with "[?] ".
					try {
						strServerName = "[" + sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "") + "] ";
					} catch (Exception ex) {
						if (sqzLogRecord.mstrServerId.equals("0")) {
							strServerName = "[" + getString(R.string.common_ui_app_logs) + "] ";
						} else {
							strServerName = "[?] ";
						}
					}
					
					fileWriterTxt.write(strServerName);
					
					String strLogLevel = "[" + SQZCommonApis.getLogLevelString(this, String.valueOf(sqzLogRecord.miLogLevel)) + "] ";
					fileWriterTxt.write(strLogLevel);
					
					fileWriterTxt.write(sqzLogRecord.mstrLogMessage);
					fileWriterTxt.write("\n");
				} catch (IOException e) {
					try {
						fileWriterTxt.close();
					} catch (Exception e2) {
					}
					progressError(getString(R.string.activity_logs_export_progress_error_write_file) + mstrFileNameTxt);
					return;
				}
			}
	
			progressUpdate();
		}

		try {
			// Closing flushes the writer, so a failure here is reported the same way as a write
			// error.
			fileWriterTxt.close();
		} catch (Exception e) {
			progressError(getString(R.string.activity_logs_export_progress_error_write_file) + mstrFileNameTxt);
			return;
		}
		
		//
		// CSV
		//
		progressSetType(getString(R.string.activity_logs_export_progress_type_csv));
				
		try {
			File file = new File(mstrFileNameCsv);
			file.delete();
		} catch(Exception e) {
			
		}

		FileWriter fileWriterCsv;
		try {
			fileWriterCsv = new FileWriter(mstrFileNameCsv, true);
		} catch (Exception e) {
			progressError(getString(R.string.activity_logs_export_progress_error_create_file) + mstrFileNameCsv);
			return;
		}

		// The check-result count takes no log level, unlike the text phase, so the two totals can
		// differ.
		mlTotalRecords = mSQZDatabaseLogs.getLogsCountCheckResult(
				mSQZLogExportOptions.mArrayListServerIds,
				mSQZLogExportOptions.mlStartDateTime, 
				mSQZLogExportOptions.mlEndDateTime
				);
	
		mlOffset = 0;
		while (!mbStop) {
	
			long lNumRecordsLeft = mlTotalRecords - mlOffset;
			if (lNumRecordsLeft == 0) {
				break;
			}
			
			ArrayList<SQZLogRecordCheckResult> arrayListLogsCheckResult;
			if (lNumRecordsLeft > SQZCommon.LOG_EXPORT_UNIT) {
				// Continue to get another 200 records
				arrayListLogsCheckResult = mSQZDatabaseLogs.getLogsCheckResult(
						mSQZLogExportOptions.mArrayListServerIds, 
						mSQZLogExportOptions.mlStartDateTime, 
						mSQZLogExportOptions.mlEndDateTime, 
						mlOffset, 
						SQZCommon.LOG_EXPORT_UNIT, 
						false
						);
				mlOffset += SQZCommon.LOG_EXPORT_UNIT;
			} else {
				// The last group of records (less than 200)
				arrayListLogsCheckResult = mSQZDatabaseLogs.getLogsCheckResult(
						mSQZLogExportOptions.mArrayListServerIds, 
						mSQZLogExportOptions.mlStartDateTime, 
						mSQZLogExportOptions.mlEndDateTime, 
						mlOffset, 
						lNumRecordsLeft, 
						false
						);
				mlOffset += lNumRecordsLeft;
			}
	
			for (int i = 0; i < arrayListLogsCheckResult.size(); ++i) {
				SQZLogRecordCheckResult sqzLogRecordCheckResult = arrayListLogsCheckResult.get(i);
				
				// Rows with an empty server id or id "0" have no server to describe and are left
				// out of the CSV.
				if (sqzLogRecordCheckResult.mstrServerId.length() == 0 || sqzLogRecordCheckResult.mstrServerId.equals("0")) {
					continue;
				}

				SQZOptionsServer sqzOptionsServer = mSQZConfig.mSQZConfigData.mHashMapOptionsServer.get(sqzLogRecordCheckResult.mstrServerId);
				// A server removed since keeps its rows, under the name "?" and the default type.
				if (sqzOptionsServer == null) {
					sqzOptionsServer = new SQZOptionsServer();
					sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", "?");
				}
				String strServerType = sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_TYPE", "0");
				
				try {
					String strDateTime = "[" + SQZCommonApis.formatDateTime(sqzLogRecordCheckResult.mlLogDateTime, mSQZConfig.getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT", "0")) + "], ";
					fileWriterCsv.write(strDateTime);
					
					String strServerName = "[?], ";
					try {
						strServerName = "[" + sqzOptionsServer.mOptionsGeneral.get("KEY_OPTION_SERVER_NAME", "") + "], ";
					} catch (Exception ex) {
						
					}
					fileWriterCsv.write(strServerName);
					
					// Each row is written as bracketed fields followed by ", ": time, name, status
					// and, for most statuses, a value with its unit. Power rows have no value
					// field.
					fileWriterCsv.write("[");
					
					switch (sqzLogRecordCheckResult.miCheckStatus) {
					case SQZCommon.SERVER_STATUS_OK:
						// The type string is parsed as a number and compared with the first sensor
						// type: types at or above it show the sensor unit, lower types show
						// milliseconds.
						if (Integer.valueOf(strServerType) >= Integer.valueOf(SQZCommon.KEY_VALUE_SERVER_TYPE_SENSOR_START)) {
							if (strServerType.equals("100")) {
								// Power
								fileWriterCsv.write(getString(R.string.common_operation_power_connected) + "], ");
							} else {
								// Sensor
								fileWriterCsv.write(getString(R.string.common_server_status_up));
								fileWriterCsv.write("], ");			
								fileWriterCsv.write("[" + String.valueOf(sqzLogRecordCheckResult.mfCheckResultValue) + " " + SQZCommonApis.getServerSensorUnitString(this, sqzOptionsServer) + "], ");
							}
						} else {
							// Latency
							fileWriterCsv.write(getString(R.string.common_server_status_up));
							fileWriterCsv.write("], ");					
							fileWriterCsv.write("[" + String.valueOf(sqzLogRecordCheckResult.mfCheckResultValue) + " " + getString(R.string.common_unit_ms) + "], ");
						}
						break;
					case SQZCommon.SERVER_STATUS_WARNING:
						fileWriterCsv.write(getString(R.string.common_server_status_warning));
						fileWriterCsv.write("], ");					
						fileWriterCsv.write("[" + String.valueOf(sqzLogRecordCheckResult.mfCheckResultValue) + " " + getString(R.string.common_unit_ms) + "], ");
						break;
					case SQZCommon.SERVER_STATUS_DOWN:
						if (strServerType.equals("100")) {
							fileWriterCsv.write(getString(R.string.common_operation_power_disconnected) + "], ");
						} else {
							fileWriterCsv.write(getString(R.string.common_server_status_down));
							fileWriterCsv.write("], ");					
							fileWriterCsv.write("[?], ");
						}
						break;
					case SQZCommon.SERVER_STATUS_BELOW:
						fileWriterCsv.write(getString(R.string.common_sensor_status_below));
						fileWriterCsv.write("], ");					
						fileWriterCsv.write("[" + String.valueOf(sqzLogRecordCheckResult.mfCheckResultValue) + " " + SQZCommonApis.getServerSensorUnitString(this, sqzOptionsServer) + "], ");
						break;
					case SQZCommon.SERVER_STATUS_ABOVE:
						fileWriterCsv.write(getString(R.string.common_sensor_status_above));
						fileWriterCsv.write("], ");					
						fileWriterCsv.write("[" + String.valueOf(sqzLogRecordCheckResult.mfCheckResultValue) + " " + SQZCommonApis.getServerSensorUnitString(this, sqzOptionsServer) + "], ");
						break;
					default:
						fileWriterCsv.write(getString(R.string.common_server_status_unknown));
						fileWriterCsv.write("], ");					
						fileWriterCsv.write("[?], ");
						break;
					}
					
					fileWriterCsv.write("\n");
					
					
				} catch (IOException e) {
					try {
						fileWriterCsv.close();
					} catch (Exception e2) {
					}
					progressError(getString(R.string.activity_logs_export_progress_error_write_file) + mstrFileNameCsv);
					return;
				}
			}
	
			progressUpdate();
		}

		try {
			fileWriterCsv.close();
		} catch (Exception e) {
			progressError(getString(R.string.activity_logs_export_progress_error_write_file) + mstrFileNameCsv);
			return;
		}
		
		//
		// Done
		//
		if (!mbStop) {
			progressDone();
		}
	}

}
