package com.torratec.serverstatusmonitorfree;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;

/**
 * Base for the app's activities. It hides the title bar, exposes the shared config and shows no
 * options menu.
 */
public class SQZActivity extends Activity {
    SQZAppGlobalVars mSQZAppGlobalVars;
    SQZConfig mSQZConfig;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // The application object must be an SQZAppGlobalVars.
        mSQZAppGlobalVars = (SQZAppGlobalVars)getApplicationContext();
        mSQZConfig = mSQZAppGlobalVars.getConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Subclasses override onClickBack to change what Back does, so the key goes no further.
            onClickBack(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void onClickBack(View v) {
        finish();
    }

    // A service intent that names only an action resolves within this app. The service gets a
    // copy, as Android's binder delivers one, so a caller may reuse its intent.
    @Override
    public ComponentName startService(Intent service) {
        return super.startService(setOwnPackage(service));
    }

    @Override
    public boolean stopService(Intent service) {
        return super.stopService(setOwnPackage(service));
    }

    Intent setOwnPackage(Intent service) {
        service = new Intent(service);
        if (service.getPackage() == null && service.getComponent() == null) {
            service.setPackage(getPackageName());
        }
        return service;
    }
}
