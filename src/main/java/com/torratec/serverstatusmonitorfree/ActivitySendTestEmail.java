/*
 * Sends one test email on a background thread and shows its progress on screen. run takes the
 * steps in order: it builds an SQZMail from the account options, then calls startSend with the
 * send options, connectServer, sendData and closeConnection. Between steps it checks mbFlagStop,
 * which OnClickCancel sets. The worker never touches views: setCurrentOperation, progressDone and
 * progressError post messages 1, 2 and 3 to mHandler. The handler updates the text or shows a
 * result dialog, and OK or Back on that dialog ends the activity.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import javax.mail.AuthenticationFailedException;

public class ActivitySendTestEmail extends SQZActivity  implements Runnable {
    TextView mTextViewProgress;
    SQZMailAccountOptions mSQZMailAccountOptions;
    SQZMailSendOptions mSQZMailSendOptions;
    Button mbuttonCancel;
    /**
     * Set by OnClickCancel on the UI thread and polled by run between steps; a step already in
     * progress is not interrupted, so a cancel takes effect only at the next check.
     */
    boolean mbFlagStop;
    SQZMail mSQZMail;
    int miDialogResult;
    Handler mHandler;
    TextView mtextViewOperation;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_test_email);
    
        mTextViewProgress = (TextView)findViewById(R.id.textViewProgress);
        
        Intent intent = getIntent();
        mSQZMailAccountOptions = (SQZMailAccountOptions) intent.
                getSerializableExtra("KEY_ACTIVITY_DATA");
        mSQZMailSendOptions = (SQZMailSendOptions) intent.
                getSerializableExtra("KEY_ACTIVITY_DATA2");
        
        // Created in onCreate on the main thread, so handleMessage runs there and may change views
        // and show dialogs.
        mHandler = new Handler() {
            AlertDialog.Builder alertDialog;
            @Override
            public void handleMessage(Message msg) {
                // Drops any still-queued messages of the same type, so if several progress texts
                // pile up only the one being handled is shown.
                mHandler.removeMessages(msg.what);
                try {
                    switch(msg.what) {
                    case 1:     // set current operation
                        mTextViewProgress.setText((String) msg.obj);
                        break;
                        
                    case 2:     // progress done
                        // A null message means the worker stopped after a cancel, so the screen
                        // closes without a dialog.
                        if (msg.obj == null) {
                            finish();
                        } else {
                            alertDialog = new AlertDialog.Builder(ActivitySendTestEmail.this);
                            alertDialog.setTitle(getString(R.string.common_ok));
                            alertDialog.setMessage((String) msg.obj);
                            alertDialog.setIcon(android.R.drawable.ic_dialog_info);
                            alertDialog.setPositiveButton(getString(R.string.common_ok),
                                    new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int whichButton) {
                                  finish();
                              }
                            });
                            
                            // Back closes the activity on its first press only, ignoring key
                            // repeats; returning false leaves the dialog's own Back handling in
                            // place.
                            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (0 == event.getRepeatCount()) {
                                            finish();
                                        }
                                    } 
                                    return false;
                                }
                            });
                            alertDialog.show();
                        }
                        break;
                        
                    case 3:     // progress error
                        // Same dialog flow as success, with the error title and alert icon; OK or
                        // Back ends the screen.
                        alertDialog = new AlertDialog.Builder(ActivitySendTestEmail.this);
                        alertDialog.setTitle(getString(R.string.common_error));
                        alertDialog.setMessage((String) msg.obj);
                        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                        alertDialog.setPositiveButton(getString(R.string.common_ok),
                                new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface dialog, int whichButton) {
                              finish();
                          }
                        });
                        
                        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (0 == event.getRepeatCount()) {
                                        finish();
                                    }
                                } 
                                return false;
                            }
                        });
                        alertDialog.show();
                        break;
                    }
                } catch (Exception e) {}   //prevent crash of the app
            }
        };
        
        // Started last so mHandler and both option objects exist before run reads them.
        new Thread(this).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
    
    /**
     * Sets the stop flag and finishes at once; the worker still posts progressDone(null) when it
     * next checks the flag.
     */
    public void OnClickCancel(View v) {
        mbFlagStop = true;
        finish();
    }
    
    public void setCurrentOperation(String strOperation) {
        // Message.obtain takes a message from the shared pool; what selects the handler case and
        // obj carries the text.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = strOperation;
        mHandler.sendMessage(msg);
    }

    public void progressDone(String strMessage) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = strMessage;
        mHandler.sendMessage(msg);
    }
    
    public void progressError(String strErrorMessage) {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = strErrorMessage;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Back is swallowed here, so unlike SQZActivity it does not call onClickBack; only Cancel or a
     * result dialog ends the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void run() {
        // run executes on the worker thread, so its results reach the UI only through the three
        // posting methods.
        mSQZMail = new SQZMail(this, mSQZMailAccountOptions);
        setCurrentOperation(getString(R.string.common_email_connecting_to_mail_server));
        if (mbFlagStop) {
            progressDone(null);
            return;
        }
        
        try {
            // Any failure here is reported as a parameter error; nothing is connected yet, so
            // there is nothing to close.
            mSQZMail.startSend(mSQZMailSendOptions);
        } catch (Exception e) {
            progressError(getString(R.string.error_email_parameters) + " "+e.toString());
            return;
        }
        
        if (mbFlagStop) {
            progressDone(null);
            return;
        }
        
        try {
            // AuthenticationFailedException is caught before the general case so a wrong user or
            // password gets its own message.
            mSQZMail.connectServer();
        } catch (AuthenticationFailedException ae) {
            //Authentication Failed
            progressError(getString(R.string.error_email_user_password) + " "+ae.toString());
            return;
        } catch (Exception e) {
            progressError(getString(R.string.error_email_connect_to_server) + " "+e.toString());
            return;
        }
        
        // From here on a connection is open, so each exit path closes it first, ignoring errors
        // from the close.
        if (mbFlagStop) {
            try {
                mSQZMail.closeConnection();
            } catch (Exception e) {}
            progressDone(null);
            return;
        }
        
        setCurrentOperation(getString(R.string.common_email_sending_mail));
        try {
            mSQZMail.sendData();
        } catch (Exception e) {
            try {
                mSQZMail.closeConnection();
            } catch (Exception e2) {}
            progressError(getString(R.string.error_email_send_data) + " "+e.toString());
            return;
        }
        
        if (mbFlagStop) {
            try {
                mSQZMail.closeConnection();
            } catch (Exception e) {}
            progressDone(null);
            return;
        }
        
        setCurrentOperation(getString(R.string.common_email_disconnecting));
        try {
            mSQZMail.closeConnection();
        } catch (Exception e) {}
        // A non-null text makes the handler show the success dialog instead of just finishing.
        progressDone(getString(R.string.common_send_email_ok));
    }
}
