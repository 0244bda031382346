/*
 * Provides a settings screen for the spoken alert of one server notification kind, selected by the
 * KEY_UI_DATA_TYPE extra ("0" picks the down options, anything else the warning options), and
 * previews each change through TextToSpeech. preCreate starts the engine asynchronously and builds
 * the utterance listener that suits the API level. playText refuses to speak until onInit has set
 * both TTS flags. It then speaks under the utterance id "SPEAK" and writes the same text to a WAV
 * file under the id "SAVE". Listener callbacks are turned into message codes and posted through
 * DisplayHandler, which shows the matching toast.
 */
package com.torratec.serverstatusmonitorfree;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

public class ActivityOptionsServerNotificationsPlayVoice extends SQZActivityOptions {

    /**
     * Holds the option record edited here; it is one of the two records of mSQZOptionsServer,
     * chosen once in preCreate, and every list row reads and writes it.
     */
    SQZOptionsServer mSQZOptionsServer;
    SQZDataRecord mNotificationOptions;
    EditText mEditText;
    
    /**
     * "0" selects the down notification options and the tempvoice_down.wav file; any other value
     * selects the warning options and tempvoice_warning.wav.
     */
    String mstrDataType;
    
    String mstrSDCardPath;
    boolean mbFlagSDCardExists;

    TextToSpeech mSpeech = null;
    /**
     * Set from the onInit status and only meaningful once mbFlagTTSInitialized is true; playText
     * checks that flag first so a pending init is reported separately from a failed one.
     */
    boolean mbFlagTTSInitializeOK;
    boolean mbFlagTTSInitialized;
    /**
     * Used only on the pre-ICE_CREAM_SANDWICH_MR1 path so the completion of one "SPEAK" utterance
     * triggers at most one save; playText resets it before each new utterance.
     */
    boolean mbFlagTTSHadExecutedSaveAction;
    /**
     * Last text accepted by playText, kept so the older completion listener can save it after
     * speaking ends.
     */
    String mstrText;
    UtteranceProgressListener mUtteranceProgressListener;
    TextToSpeech.OnUtteranceCompletedListener mOnUtteranceCompletedListener;
    private DisplayHandler mDisplayHandler = null;

    /**
     * Message codes posted by the utterance listeners through sendMessage and switched on in
     * DisplayHandler.handleMessage.
     */
    static final int PLAY_VOICE_OK = 0;
    static final int PLAY_VOICE_ERROR = 1;
    static final int SAVE_VOICE_OK = 2;
    static final int SAVE_VOICE_ERROR = 3;

    @Override
    void preCreate() {
        // Only a mounted external storage is treated as present; otherwise the path stays empty
        // and the user is warned at once.
        mbFlagSDCardExists = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mbFlagSDCardExists == true) {
            mstrSDCardPath = Environment.getExternalStorageDirectory().toString();
        } else {
            mstrSDCardPath = "";
            Toast.makeText(this, getString(R.string.common_error_no_sd_card), Toast.LENGTH_LONG).show();
        }

        // The handler gets a back-reference to this activity so its toasts can use the activity as
        // context and resolve strings.
        mDisplayHandler = new DisplayHandler();
        mDisplayHandler.mActivity = this;

        mSQZOptionsServer = mSQZAppGlobalVars.getOptionsServer();
        // A missing bundle and a missing key both fall back to "0", so the down options are the
        // default record.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle == null) {
            mstrDataType = "0";
        } else {
            mstrDataType = bundle.getString("KEY_UI_DATA_TYPE");
            if (mstrDataType == null) {
                mstrDataType = "0";
            }
        }
        
        if (mstrDataType.equals("0")) {
            mNotificationOptions = mSQZOptionsServer.mNotificationOptionsDown;
        } else {
            mNotificationOptions = mSQZOptionsServer.mNotificationOptionsWarning;
        }                

        mbFlagTTSInitialized = false;
        mbFlagTTSInitializeOK = false;
        mbFlagTTSHadExecutedSaveAction = false;
        mstrText = "";

        // Construction returns at once; onInit arrives later, and until then playText only shows
        // the "waiting for initializing" toast.
        mSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {

                mbFlagTTSInitialized = true;

                if (status == TextToSpeech.SUCCESS) {
                    mbFlagTTSInitializeOK = true;
                } else {
                    mbFlagTTSInitializeOK = false;
                }

            }
        });

        // From ICE_CREAM_SANDWICH_MR1 the progress listener reports done and error separately, so
        // a failed "SAVE" or "SPEAK" gets its own error message; the older listener only reports
        // completion.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mUtteranceProgressListener = new UtteranceProgressListener() {

                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // The utterance id set in the params map tells a save apart from a speak;
                    // other ids are ignored.
                    if (utteranceId.equals("SAVE")) {
                        sendMessage(SAVE_VOICE_OK);
                    }

                    if (utteranceId.equals("SPEAK")) {
                        sendMessage(PLAY_VOICE_OK);
                    }
                }

                @Override
                public void onError(String utteranceId) {
                    if (utteranceId.equals("SAVE")) {
                        sendMessage(SAVE_VOICE_ERROR);
                    } else if (utteranceId.equals("SPEAK")) {
                        sendMessage(PLAY_VOICE_ERROR);
                    }
                }
            };
        } else {
            // Here the save is chained after speaking ends instead of being queued right after
            // speak, as the newer path does in playText.
            mOnUtteranceCompletedListener = new TextToSpeech.OnUtteranceCompletedListener() {

                @Override
                public void onUtteranceCompleted(String utteranceId) {
                    if (utteranceId.equals("SAVE")) {
                        sendMessage(SAVE_VOICE_OK);
                    }

                    if (utteranceId.equals("SPEAK")) {
                        sendMessage(PLAY_VOICE_OK);
                        
                        // This guard plus setting the flag afterwards limits each playText call to
                        // one save on this path; playText clears the flag again.
                        if (mbFlagTTSHadExecutedSaveAction == false) {
                            saveTextToVoiceFile(mstrText); 
                        }
                        
                        mbFlagTTSHadExecutedSaveAction = true;
                    }
                }
            };

        }

    }

    @SuppressWarnings("deprecation")
    public void saveTextToVoiceFile(String strText) {

        HashMap<String, String> myHash = new HashMap<String, String>();

        // On older APIs the completion listener must be attached before synthesizing, because
        // playText may have been skipped on an earlier failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mSpeech.setOnUtteranceCompletedListener(mOnUtteranceCompletedListener);    
        }

        String strVoiceFilename = "";
        // The file name follows the same data-type rule as mNotificationOptions, so down and
        // warning previews write separate files at the storage root.
        if (mstrDataType.equals("0")) {
            strVoiceFilename = mstrSDCardPath + "/tempvoice_down.wav";
        } else {
            strVoiceFilename = mstrSDCardPath + "/tempvoice_warning.wav";
        }
        
        myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SAVE");
        int iResult = mSpeech.synthesizeToFile(strText, myHash, strVoiceFilename);
        // On error the file is not written, and no listener callback follows.
        if (iResult == TextToSpeech.ERROR) {
            Toast.makeText(this, this.getString(R.string.common_operation_play_voice_save_error), Toast.LENGTH_LONG).show();
        }
    }
    
    @SuppressWarnings({ "unused", "deprecation" })
    public void playText(String strText, String strLanguage) {

        // The checks below run in a fixed order: engine finished initializing, init succeeded,
        // text within the engine limit, language available. Any failing check shows a toast and
        // returns before anything is spoken or saved.
        int len = strText.length();

        if (mbFlagTTSInitialized == false) {
            Toast.makeText(this, this.getString(R.string.common_operation_play_voice_waiting_for_initializing), Toast.LENGTH_LONG).show();
            return;
        }

        if (mbFlagTTSInitializeOK == false) {
            Toast.makeText(this, this.getString(R.string.common_operation_play_voice_tts_engine_error), Toast.LENGTH_LONG).show();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // getMaxSpeechInputLength exists only from JELLY_BEAN_MR2, so on older versions the
            // length is not checked here.
            if (strText.length() > TextToSpeech.getMaxSpeechInputLength()) {
                Toast.makeText(this, this.getString(R.string.common_operation_play_voice_text_too_long_error), Toast.LENGTH_LONG).show();
                return;
            }

        }

        // Stored before speaking so the older completion listener can save exactly the text that
        // was spoken.
        mstrText = strText;
        HashMap<String, String> myHash = new HashMap<String, String>();

        // Codes "1" to "7" map to fixed locales, e.g. "3" calls setLanguage(Locale.FRENCH). "0" or
        // any other value leaves iResult at SUCCESS, so the engine keeps its current language and
        // the check below passes.
        int iResult = TextToSpeech.SUCCESS;
        if (strLanguage.equals("1")) {
            iResult = mSpeech.setLanguage(Locale.CHINESE);
        } else if (strLanguage.equals("2")) {
            iResult = mSpeech.setLanguage(Locale.ENGLISH);
        } else if (strLanguage.equals("3")) {
            iResult = mSpeech.setLanguage(Locale.FRENCH);
        } else if (strLanguage.equals("4")) {
            iResult = mSpeech.setLanguage(Locale.GERMAN);
        } else if (strLanguage.equals("5")) {
            iResult = mSpeech.setLanguage(Locale.ITALIAN);
        } else if (strLanguage.equals("6")) {
            iResult = mSpeech.setLanguage(Locale.JAPANESE);
        } else if (strLanguage.equals("7")) {
            iResult = mSpeech.setLanguage(Locale.KOREAN);
        }

        if (iResult == TextToSpeech.LANG_MISSING_DATA || iResult == TextToSpeech.LANG_NOT_SUPPORTED) {
            // TTS engine does not support this language, maybe you need to
            // check if the language data is installed
            Toast.makeText(this, this.getString(R.string.common_operation_play_voice_language_not_supported), Toast.LENGTH_LONG).show();
            return;
        }

        // The listener is attached again on each call, and on older APIs the save flag is reset,
        // so every preview can produce its own save.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            mSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);
        } else {
            mbFlagTTSHadExecutedSaveAction = false;
            mSpeech.setOnUtteranceCompletedListener(mOnUtteranceCompletedListener);
        }

        myHash.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SPEAK");
        try {
            // QUEUE_FLUSH drops anything still queued, so a new preview cuts off the previous one
            // instead of waiting behind it.
            iResult = mSpeech.speak(strText, TextToSpeech.QUEUE_FLUSH, myHash);
            if (iResult != TextToSpeech.SUCCESS) {
                Toast.makeText(this, this.getString(R.string.common_operation_play_voice_error), Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            Toast.makeText(this, this.getString(R.string.common_operation_play_voice_error) + " " + e.toString(), Toast.LENGTH_LONG).show();
            return;
        }

        // On newer APIs the save is queued right after speak is accepted; on older APIs it is
        // started from onUtteranceCompleted instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            saveTextToVoiceFile(strText);            
        }
    }
    
    int getLogoResourceId() {
        return R.drawable.logo_small;
    }

    int getTitleResourceId() {
        return R.string.activity_options_server_notifications_play_voice_title;
    }

    int getItemTitleResrouceId() {
        return R.array.activity_options_server_notifications_play_voice_item_title;
    }

    /**
     * Returns 0 rather than a resource; the detail text of each row is set in onDrawListViewItem.
     */
    int getItemDetailsResourceId() {
        return 0;
    }

    void onDrawListViewItem(ViewItemOptions viewItem, int iPosition) {
        String strValue;
        
        // Rows 0, 1 and 2 show the enabled state, the spoken text and the language, all read from
        // mNotificationOptions with defaults "DISABLED", "" and "0".
        switch (iPosition) {
        case 0:
            strValue = mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE", "DISABLED");
            if (strValue.equals("ENABLED")) {
                viewItem.mTextViewDetails.setText(getString(R.string.common_enabled));
            } else {
                viewItem.mTextViewDetails.setText(getString(R.string.common_disabled));
            }
            break;
        case 1:
            viewItem.mTextViewDetails.setText(mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", ""));
            break;
        case 2:
            String[] strLanguages = getResources().getStringArray(R.array.common_tts_languages);
            // A stored value that does not parse as an integer falls back to index 0, the first
            // entry of common_tts_languages.
            int iIndex = 0;
            try {
                iIndex = Integer.valueOf(mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", "0")).intValue();
            } catch (Exception e) {
                iIndex = 0;
            }
            viewItem.mTextViewDetails.setText(strLanguages[iIndex]);
            break;

        }
    }
    
    void onClickListViewItem(int iPosition) {
        String[] strTitles = getResources().getStringArray(R.array.activity_options_server_notifications_play_voice_item_title);
        String strValue;

        switch (iPosition) {
        case 0:
            strValue = mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE", "DISABLED");
            // The dialog lists Enabled first and Disabled second, so a stored "ENABLED" preselects
            // item 0 and any other value, including the default "DISABLED", preselects item 1.
            int iSelect = 0;
            if (strValue.equals("ENABLED")) {
                iSelect = 0;
            } else {
                iSelect = 1;
            }

            new AlertDialog.Builder(this).setTitle(strTitles[iPosition])
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(new String[] { getString(R.string.common_enabled), getString(R.string.common_disabled) }, iSelect, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (which == 0) {
                        // Enabled
                        mNotificationOptions.set("KEY_OPTION_NOTIFICATION_PLAY_VOICE", "ENABLED");
                        // Enabling plays the stored text in the stored language as a preview;
                        // disabling only stores the value.
                        playText(mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", ""), mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", "0"));
                        
                    } else {
                        // Disabled
                        mNotificationOptions.set("KEY_OPTION_NOTIFICATION_PLAY_VOICE", "DISABLED");
                    }
                    
                    // Redraws the list so onDrawListViewItem shows the new value.
                    mSQZAdapterOptions.notifyDataSetChanged();                    
                }
            }).setNegativeButton(getString(R.string.common_cancel), null).show();
            break;
        case 1:
            // Kept in a field so the OK handler can read the edited text; Cancel leaves the stored
            // text unchanged.
            mEditText = new EditText(this);
            mEditText.setText(mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", ""));
            new AlertDialog.Builder(this).setTitle(strTitles[iPosition])
            .setIcon(android.R.drawable.ic_dialog_info).setView(mEditText)
            .setPositiveButton(getString(R.string.common_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    // The text is saved before playText runs, so it is kept even if playText
                    // rejects it, for example when it is too long or the engine is not ready.
                    mNotificationOptions.set("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", mEditText.getText().toString());
                    mSQZAdapterOptions.notifyDataSetChanged();                    
                    playText(mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", ""), mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", "0"));
                }
            }).setNegativeButton(getString(R.string.common_cancel), null).show();
            break;

        case 2:
            strValue = mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", "0");
            int iLang = 0;
            try {
                // An unparsable stored value preselects the first language entry.
                iLang = Integer.valueOf(strValue).intValue();
            } catch (Exception e) {
                iLang = 0;
            }

            String[] strLanguages = getResources().getStringArray(R.array.common_tts_languages);
            new AlertDialog.Builder(this).setTitle(strTitles[iPosition])
            .setIcon(android.R.drawable.ic_dialog_info)
            .setSingleChoiceItems(strLanguages, iLang, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The list position is stored as the language code, so choosing position 3
                    // stores "3", which playText maps to Locale.FRENCH.
                    mNotificationOptions.set("KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", String.valueOf(which));
                    mSQZAdapterOptions.notifyDataSetChanged();
                    playText(mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT", ""), mNotificationOptions.get("KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE", "0"));
                    
                }
            }).setNegativeButton(getString(R.string.common_cancel), null).show();
            break;
        }
    }
    
    protected void onDestroy() {

        // stop halts any speech in progress before shutdown releases the engine; each call has its
        // own try so a failing stop does not skip shutdown.
        if (mSpeech != null) {
            try {
                mSpeech.stop();
            } catch (Exception e) {

            }

            try {
                mSpeech.shutdown();
            } catch (Exception e1) {

            }
        }

        super.onDestroy();
    }
    
    /**
     * Static, so it holds the activity only through mActivity; its no-argument constructor binds
     * it to the looper of the thread that runs preCreate, and utterance callbacks reach the UI
     * through it.
     */
    static class DisplayHandler extends Handler {

        ActivityOptionsServerNotificationsPlayVoice mActivity = null;

        public void handleMessage(Message msg) {

            // Removes queued messages with the same code, so repeated callbacks of one kind still
            // waiting in the queue do not each show another toast.
            removeMessages(msg.what);

            // Messages are dropped silently when no activity is attached.
            if (mActivity != null) {
                switch(msg.what) {
                case PLAY_VOICE_OK:
                    Toast.makeText(mActivity, mActivity.getString(R.string.common_operation_play_voice_ok), Toast.LENGTH_LONG).show();
                    break;
                case PLAY_VOICE_ERROR:
                    Toast.makeText(mActivity, mActivity.getString(R.string.common_operation_play_voice_error), Toast.LENGTH_LONG).show();
                    break;
                case SAVE_VOICE_OK:
                    Toast.makeText(mActivity, mActivity.getString(R.string.common_operation_play_voice_save_ok), Toast.LENGTH_LONG).show();
                    break;
                case SAVE_VOICE_ERROR:
                    Toast.makeText(mActivity, mActivity.getString(R.string.common_operation_play_voice_save_error), Toast.LENGTH_LONG).show();
                    break;
                }

            }
        }
    }

    public void sendMessage(int iWhat) {
        // Message.obtain takes a message from the shared pool instead of allocating a new one;
        // only the code in what is read by DisplayHandler.
        Message msg = Message.obtain();
        msg.what = iWhat;
        msg.obj = null;
        mDisplayHandler.sendMessage(msg);
    }
    
}
