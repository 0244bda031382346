/*
 * Shows a modal message box whose showDialog call blocks the caller until a button is pressed,
 * then returns the chosen result code. showDialog creates a Handler, shows the dialog and runs a
 * nested Looper.loop. A button listener calls endDialog, which dismisses the dialog, stores the
 * result and posts a message whose handler throws a RuntimeException tagged with this class name.
 * That exception unwinds the nested loop back into showDialog, which returns miDialogResult.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class SQZActivityMessageBox extends Dialog {

	Activity mactivity;
	
	TextView mtextViewTitle;
	TextView mtextViewMessage;
	Button mbutton1;
	Button mbutton2;
	Button mbutton3;
	
	String mstrTitle;
	String mstrMessage;
	int miDialogType;
	/**
	 * Starts at 0 and is changed only through setDialogResult, so 0 is returned when no button has
	 * stored a code.
	 */
	int miDialogResult;
 
	/**
	 * Created in showDialog and used by endDialog, so endDialog must not run before showDialog has
	 * been called.
	 */
	Handler mHandler;
    
	public SQZActivityMessageBox(Activity activity, String strTitle, String strMessage, int iDialogType) {
		super(activity);   	
		miDialogType = iDialogType;
		miDialogResult = 0;
		setOwnerActivity(activity);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mactivity = activity;
		setContentView(R.layout.sqz_activity_message_box);
		mtextViewTitle = (TextView)findViewById(R.id.textViewTitle);
		mtextViewMessage = (TextView)findViewById(R.id.textViewMessage);
		mtextViewTitle.setText(strTitle);
		mtextViewMessage.setText(strMessage);
		mbutton1 = (Button)findViewById(R.id.buttonStartDateTime);
		mbutton2 = (Button)findViewById(R.id.button2);
		mbutton3 = (Button)findViewById(R.id.button3);
		// Only the OK and YES_NO types hide buttons and attach listeners; OK keeps one button and
		// YES_NO keeps two.
		switch(miDialogType) {
		case SQZCommon.MESSAGEBOX_TYPE_OK:
			mbutton2.setVisibility(View.GONE);
			mbutton3.setVisibility(View.GONE);
			mbutton1.setText(mactivity.getString(R.string.common_ok));
			mbutton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endDialog(SQZCommon.MESSAGEBOX_RESULT_OK);
				}
			});							
			break;
		case SQZCommon.MESSAGEBOX_TYPE_YES_NO:
			mbutton3.setVisibility(View.GONE);
			mbutton1.setText(mactivity.getString(R.string.common_yes));
			mbutton2.setText(mactivity.getString(R.string.common_no));
			mbutton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endDialog(SQZCommon.MESSAGEBOX_RESULT_YES);
				}
			});			
			mbutton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					endDialog(SQZCommon.MESSAGEBOX_RESULT_NO);
				}
			});			
			break;
		}		
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        // The back key is swallowed so the box cannot be closed without a button; a dismiss that
        // skips endDialog would leave the nested loop in showDialog running.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {                	
        	return true;
        }
        
        return super.onKeyDown(keyCode, event);  
    } 
		
	public int getDialogResult() {
		return miDialogResult;
	}
	
    public void setDialogResult(int dialogResult) {
		miDialogResult = dialogResult;
	}
    
    public void endDialog(int result) {
		dismiss();
		// The result is stored before the message is queued, so it is already in place when the
		// handler's exception returns control to showDialog.
		setDialogResult(result);
		mHandler.sendMessage(mHandler.obtainMessage());	
	}
    
    public int showDialog() {    	
        mHandler = new Handler() {
        	@Override
            public void handleMessage(Message mesg) {
                throw new RuntimeException(SQZActivityMessageBox.class.getName());
            }
        };
        
        super.show();
        
        try {        	
            Looper.getMainLooper();
            Looper.loop();                 
        } catch(RuntimeException e) {
            // Only endDialog's own message ends the loop; any other error goes on.
            if (!SQZActivityMessageBox.class.getName().equals(e.getMessage())) {
                throw e;
            }
        }
    
        return miDialogResult;
    }
}
