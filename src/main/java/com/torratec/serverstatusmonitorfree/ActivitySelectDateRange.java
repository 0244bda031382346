/*
 * Lets the user edit a start and an end timestamp, passed in as two long extras, and returns them
 * under the same two keys. Two Calendars hold the working values. Each picker dialog changes one
 * calendar, then refreshDateTime copies both calendars back into the long fields and rewrites the
 * four text views. onClickOK sends the long fields, so they are current only once refreshDateTime
 * has run, which onCreate and every picker callback do.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class ActivitySelectDateRange extends SQZActivity {
    TextView mTextViewStartDate;
    TextView mTextViewStartTime;
    TextView mTextViewEndDate;
    TextView mTextViewEndTime;
    /**
     * Milliseconds since the epoch: read from the intent, overwritten from the calendars on each
     * refresh, and returned by onClickOK.
     */
    long mlDateTimeStart,mlDateTimeEnd;
    String mstrDateTimeFormat;
    /**
     * Working copies that the picker callbacks change; the long fields are derived from them.
     */
    Calendar mCalendarStart,mCalendarEnd;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_date_range);
        
        Bundle bundleExtra = getIntent().getExtras();
        // Bundle.getLong gives 0 for a missing key, so an absent extra starts that end of the
        // range at the epoch.
        mlDateTimeStart = bundleExtra.getLong("KEY_ACTIVITY_DATA");
        mlDateTimeEnd = bundleExtra.getLong("KEY_ACTIVITY_DATA2");
        
        mCalendarStart = Calendar.getInstance();
        mCalendarStart.setTime(new Date(mlDateTimeStart));
        mCalendarEnd = Calendar.getInstance();
        mCalendarEnd.setTime(new Date(mlDateTimeEnd));
        
        mTextViewStartDate = (TextView)findViewById(R.id.textViewStartDate);
        mTextViewStartTime = (TextView)findViewById(R.id.textViewStartTime);
        mTextViewEndDate = (TextView)findViewById(R.id.textViewEndDate);
        mTextViewEndTime = (TextView)findViewById(R.id.textViewEndTime);
        
        // Read once here; the format code defaults to "0" and is passed unchanged to both
        // formatDateTime calls.
        mstrDateTimeFormat = mSQZConfig.
                getOption("KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT",
                        "0");
        
        // Fills the four views before any picker is used.
        refreshDateTime();
    }
    
    public void refreshDateTime() {
        String strDateTime;
        
        // Copy back first so the shown text and the values onClickOK returns both reflect the
        // latest picker choice.
        mlDateTimeStart = mCalendarStart.getTimeInMillis();
        mlDateTimeEnd = mCalendarEnd.getTimeInMillis();
        
        strDateTime = SQZCommonApis.formatDateTime(mlDateTimeStart,mstrDateTimeFormat);
        // Splits one formatted string: characters 0 to 9 are the date and everything from index 11
        // on is the time, so the format must put a ten-character date and one separator before the
        // time; for a 19-character string the time is characters 11 to 18.
        mTextViewStartDate.setText(strDateTime.substring(0, 10));
        mTextViewStartTime.setText(strDateTime.substring(11));
        strDateTime = SQZCommonApis.formatDateTime(mlDateTimeEnd,mstrDateTimeFormat);
        mTextViewEndDate.setText(strDateTime.substring(0, 10));
        mTextViewEndTime.setText(strDateTime.substring(11));

    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns the values last copied by refreshDateTime under the same keys they arrived in.
     */
    public void onClickOK(View v) {
        Intent returnData;
        
        returnData = new Intent();
        returnData.putExtra("KEY_ACTIVITY_DATA", mlDateTimeStart);
        returnData.putExtra("KEY_ACTIVITY_DATA2", mlDateTimeEnd);
        setResult(RESULT_OK, returnData);
        finish();
    }
    
    
    /**
     * Back confirms rather than discards: the edited range is returned with RESULT_OK just as with
     * the OK button.
     */
    @Override
    public void onClickBack(View v) {
        onClickOK(v);
    }
    
    public void onClickSelectStartDate (View v) {
        // The dialog opens on the calendar's current date, and its listener writes straight into
        // mCalendarStart.
        DatePickerDialog dialog = new DatePickerDialog(this, 
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // Sets only year, month and day, so the hour and minute stay as they were.
                        // monthOfYear is zero-based like Calendar.MONTH, so it is stored as is.
                        mCalendarStart.set(year, monthOfYear, dayOfMonth);
                        refreshDateTime();
                    }
                },mCalendarStart.get(Calendar.YEAR),
                mCalendarStart.get(Calendar.MONTH),
                mCalendarStart.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public void onClickSelectStartTime (View v) {
        // The final false asks for a 12-hour clock display; the listener still receives hourOfDay
        // in the range 0 to 23.
        TimePickerDialog dialog = new TimePickerDialog(this, 
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendarStart.set(Calendar.MINUTE, minute);
                        // Seconds are cleared so a picked time lands on a whole minute; the date
                        // fields are left as they are.
                        mCalendarStart.set(Calendar.SECOND, 0);
                        refreshDateTime();
                    }
                }, mCalendarStart.get(Calendar.HOUR_OF_DAY),
                mCalendarStart.get(Calendar.MINUTE),false);
        dialog.show();
    }
    
    public void onClickSelectEndDate (View v) {
        DatePickerDialog dialog = new DatePickerDialog(this, 
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // Same as the start-date handler, applied to the end calendar.
                        mCalendarEnd.set(year, monthOfYear, dayOfMonth);
                        refreshDateTime();
                    }
                },mCalendarEnd.get(Calendar.YEAR),
                mCalendarEnd.get(Calendar.MONTH),
                mCalendarEnd.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    public void onClickSelectEndTime (View v) {
        TimePickerDialog dialog = new TimePickerDialog(this, 
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        mCalendarEnd.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendarEnd.set(Calendar.MINUTE, minute);
                        // Same as the start-time handler: the end time lands on a whole minute.
                        mCalendarEnd.set(Calendar.SECOND, 0);
                        refreshDateTime();
                    }
                }, mCalendarEnd.get(Calendar.HOUR_OF_DAY),
                mCalendarEnd.get(Calendar.MINUTE),false);
        dialog.show();
    }
}
