package com.torratec.serverstatusmonitorfree;

/**
 * Fields in an interface are always public, static and final, so any class that implements or
 * imports this one reads them unqualified. The primitive and String values are constant
 * expressions, so each class that uses one keeps its own copy of the value. Changing a value here
 * only takes effect in classes rebuilt after the change.
 */
interface SQZCommon {
    boolean SQZDEBUG = false;		// debug switch

    boolean HAVE_AD = true;			// display ads or not

    String APPLICATION_SERVICE_ACTION = "com.torratec.serverstatusmonitorfree.SERVER_STATUS_MONITOR_SERVICE";		// for check status
    String WEB_MANAGEMENT_SERVICE_ACTION = "com.torratec.serverstatusmonitorfree.WEB_MANAGEMENT_SERVICE";		// for web management

    String GOOGLE_SKU = "com.torratec.serverstatusmonitorfree";
    String GOOGLE_LICENSE_KEY = "YOUR_LICENSE_KEY";
    String GOOGLE_AD_ID = "YOUR_AD_UNIT_ID";

    int MAX_FREE_MONITORS = 3;

    long SERIALIZE_VERSION = 1L;				// Serialize version

    /**
     * Statuses run from READY (-1, never checked) through UNKNOWN (0) to the result codes 1 to 5.
     * Any code that orders or compares statuses depends on these numbers, so insert a new status
     * rather than renumber the existing ones.
     */
    int SERVER_STATUS_READY = -1;			// Server Status: not checked yet
    int SERVER_STATUS_UNKNOWN = 0;			// no data or not connected yet
    int SERVER_STATUS_OK = 1;
    int SERVER_STATUS_WARNING = 2;			// response time is above server check warning threshold time
    int SERVER_STATUS_DOWN = 3;				// response time is above server check down threshold time or can't connect
    int SERVER_STATUS_BELOW = 4;			// below minimal value
    int SERVER_STATUS_ABOVE = 5;			// above maximum value

    int RESULT_OK = 0;
    int RESULT_CANCEL = 1;
    int RESULT_ERROR_FILE = 200;
    int RESULT_ERROR_DATABASE = 201;
    int RESULT_ERROR = 255;
    int RESULT_LOGOUT = 2;
    int RESULT_SD_CARD_NOT_PRESENTS = 210;

    int CHECK_UNIT_SECONDS = 0;				// ckeck value settings
    int CHECK_UNIT_MINUTES = 1;

    /**
     * A response value of 2 means 2 ms with unit 0, and 2000 ms with unit 1.
     */
    int RESPONSE_UNIT_MS = 0;
    int RESPONSE_UNIT_SECONDS = 1;

    /**
     * Each level keeps everything the lower levels keep. A level of N saves a message whose level
     * is at most N. For example, level 3 (WARNING) keeps status changes, errors and warnings, but
     * not information or debug lines.
     */
    int LOG_LEVEL_NO_LOG = 0;				// don't save any log.
    int LOG_LEVEL_STATUS_CHANGED = 1;		// only save status change log, up to down, or down to up
    int LOG_LEVEL_ERROR = 2;				// save all error including down and warning.
    int LOG_LEVEL_WARNING = 3;				// save all info,below and above limit,
    int LOG_LEVEL_INFORMATION = 4;			// save all other information also
    int LOG_LEVEL_DEBUG = 5;				// save all debug information also

    int LOG_CONSOLE_LIMIT = 100;			// consle log show only latest 100 lines
    /**
     * A 450-record log is exported as 200, 200 and 50 records.
     */
    int LOG_EXPORT_UNIT = 200;				// 200 records in one export
    int LOG_REFRESH_INTERVAL = 1000;		// Logs UI refresh every 1 seconds

    /**
     * 5000 ms, which is 5 seconds.
     */
    int HTTP_REQUEST_TIMEOUT = 5000;		// in miliseconds


    /**
     * 3600 s is 60 * 60, one hour between runs.
     */
    int REMOVE_EXPIRED_LOGS_INTERVAL = 3600;	// seconds, 1 hour

    /**
     * 10 * 1000 = 10000 ms, which is 10 seconds.
     */
    int TIMEOUT_SEND_EMAIL = 10 * 1000;			// in miliseconds
    int SEND_EMAIL_RESULT_OK = 0;
    int SEND_EMAIL_RESULT_ERROR_PARAMETER = 1;
    int SEND_EMAIL_RESULT_ERROR_CONNECT = 2;
    int SEND_EMAIL_RESULT_ERROR_AUTH = 3;
    int SEND_EMAIL_RESULT_ERROR_SEND = 4;
    /**
     * CANCEL is the only negative email result, so it cannot be mistaken for success (0) or for
     * any error code.
     */
    int SEND_EMAIL_RESULT_CANCEL = -1;
    int SEND_EMAIL_RESULT_ERROR = 255;

    /**
     * The explicit "public static" changes nothing here: these are final like every other field in
     * the interface and cannot be reassigned.
     */
    public static String DB_FILE_NAME = "ssm.db";				// database file name
    public static String PREFERENCE_NAME = "com.torratec.serverstatusmonitorfree";		// preference name

    int MIN_SELECT_CHECK_INTERVAL = 500;
    int NOTIFICATION_TYPE_TASK_BAR_NOTIFICATION = 10;			// Task Bar Notification
    int NOTIFICATION_TYPE_PLAY_SOUND = 20;						// play sound when down
    int NOTIFICATION_TYPE_VIBRATE = 30;							// vibrate when down
    int NOTIFICATION_TYPE_SEND_SMS = 40;						// send SMS to ...
    int NOTIFICATION_TYPE_SEND_MMS = 50;						// send MMS to ...
    int NOTIFICATION_TYPE_SEND_EMAIL = 60;						// send Email to ...
    int NOTIFICATION_TYPE_CALL = 70;							// call phone when down

    /**
     * MESSAGEBOX_TYPE_* chooses the buttons and MESSAGEBOX_RESULT_* reports the choice. Both start
     * at 0, so keep the two sets apart and do not test one against the other.
     */
    int MESSAGEBOX_TYPE_OK = 0;									// options for user to choose in message box
    int MESSAGEBOX_TYPE_YES_NO = 1;
    int MESSAGEBOX_RESULT_OK = 0;								// value returned from user input via Message Box
    int MESSAGEBOX_RESULT_YES = 1;
    int MESSAGEBOX_RESULT_NO = 2;
    int MESSAGEBOX_RESULT_CANCEL = 3;
    /**
     * These defaults are kept as strings, like every stored option, and must be parsed before any
     * arithmetic. The warning default (2000 ms) sits below the down default (3000 ms), so a slow
     * reply reaches WARNING before DOWN.
     */
    String KEY_VALUE_DEFAULT_DOWN_TIME_OUT = "3000";							// default time out is 3000ms = 3seconds
    String KEY_VALUE_DEFAULT_WARNING_TIME_OUT = "2000";							// default warning time out is 2000ms = 2seconds


    /**
     * This is a sentinel rather than a real setting. A per-server option holding it takes its
     * value from the current global option.
     */
    String KEY_VALUE_DEFAULT = "DEFAULT";								// default value, which means it must use current default option value
    String KEY_VALUE_ENABLED = "ENABLED";								// for check box
    String KEY_VALUE_DISABLED = "DISABLED";								// for check box
    String KEY_VALUE_NO_LIMITATION = "NOLIMITATION";					// for email


    /**
     * Intent Key
     */
    String BROADCAST_SERVER_STATUS = "BROADCAST_SERVER_STATUS";
    String KEY_FLAG_BOOT_COMPLETE = "KEY_FLAG_BOOT_COMPLETE";
    String KEY_ACTIVITY_DATA = "KEY_ACTIVITY_DATA";						// data that pass to activity, read only
    String KEY_ACTIVITY_DATA2 = "KEY_ACTIVITY_DATA2";					// data that pass to activity,read only
    String KEY_CONFIG_DATA = "CONFIG_DATA";								// configure data that pass to activity, read only

    String KEY_UI_SERVICE_COMMAND = "KEY_UI_SERVICE_COMMAND";			// data send from UI to service
    String KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER = "KEY_VALUE_UI_SERVICE_COMMAND_START_SERVER";
    String KEY_VALUE_UI_SERVICE_COMMAND_STOP_SERVER = "KEY_VALUE_UI_SERVICE_COMMAND_STOP_SERVER";
    String KEY_UI_DATA_SERVER_STATUS = "KEY_UI_DATA_SERVER_STATUS";		// data send from service to UI
    String KEY_UI_DATA_TYPE = "KEY_UI_DATA_TYPE";						// data send from debug dialog to main dialog
    String KEY_UI_DATA_RESULT_STRING = "KEY_UI_DATA_RESULT_STRING";		// data send from debug dialog to main dialog
    String KEY_UI_DATA_TITLE = "KEY_UI_DATA_TITLE";						// data send from debug dialog to main dialog
    String KEY_UI_SERVER_ID = "KEY_UI_SERVER_ID";						// data send to UI to tell it which one should be displayed
    String KEY_UI_READ_ONLY = "KEY_UI_READ_ONLY";						// data send to UI to tell it open server for read only, used for view only
    String KEY_LOG_RECORD_LOG_ID = "LOG_ID";
    String KEY_LOG_RECORD_LOG_SERVER_ID = "KEY_LOG_RECORD_LOG_SERVER_ID";
    String KEY_LOG_RECORD_LOG_DATE_TIME = "LOG_DATE_TIME";
    String KEY_LOG_RECORD_LOG_LEVEL = "LOG_LEVEL";
    String KEY_LOG_RECORD_LOG_MESSAGE = "LOG_MESSAGE";

    /**
     * Stirng KEY
     */
    String KEY_OPTION_CURRENT_VERSION = "KEY_OPTION_CURRENT_VERSION";						// stored application version
    /**
     * The string, not the field name, is the lookup key. Renaming a field is harmless. Changing a
     * string makes any value saved under the old string unreachable.
     */
    String KEY_OPTION_PURCHASED = "KEY_OPTION_PURCHASED";									// purchased or not


    String KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE = "KEY_OPTION_GLOBAL_GENERAL_KEEP_DEVICE_WAKE";
    String KEY_OPTION_GLOBAL_GENERAL_TASK_BAR_ICON = "KEY_OPTION_GLOBAL_GENERAL_TASK_BAR_ICON";
    String KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT = "KEY_OPTION_GLOBAL_GENERAL_DATE_TIME_FORMAT";			// type of date time format ( YYYY-MM-DD HH:MM:SS )
    String KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME = "KEY_OPTION_GLOBAL_GENERAL_SCREEN_THEME";					// dark, light
    String KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT = "KEY_OPTION_GLOBAL_GENERAL_AUTO_START_ON_BOOT";		// auto start after device boot completed
    String KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN = "KEY_OPTION_GLOBAL_GENERAL_FULL_SCREEN";
    String KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE = "KEY_OPTION_GLOBAL_GENERAL_LOGS_DISPLAY_TYPE";		// display log only, display log and  line chart, display on chart only
    String KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION = "KEY_OPTION_GLOBAL_GENERAL_LOGS_DATABASE_FILE_LOCATION";		// location of the logs database file
    String KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_WARNING";					// default Message when Server warning
    String KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_DOWN";					// default Message when Server down
    /**
     * The field says OK but the key string says UP. Keep the string as written, or values already
     * saved under it will no longer be found.
     */
    String KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_OK = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_UP";						// default Message when Server UP
    String KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS = "KEY_OPTION_GLOBAL_NOTIFICATION_MESSAGE_AUTO_SEND_STATUS";	// default Message for auto send status

    String KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT = "KEY_OPTION_GLOBAL_CAMERA_OPTIONS_FLASHLIGHT";				// automatically, always open, always close
    String KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE = "KEY_OPTION_GLOBAL_CAMERA_OPTIONS_SIDE";							// front side, back side
    String KEY_VALUE_CAMERA_SIDE_BACK = "KEY_VALUE_CAMERA_SIDE_BACK";
    String KEY_VALUE_CAMERA_SIDE_FRONT = "KEY_VALUE_CAMERA_SIDE_FRONT";
    String KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE = "KEY_OPTION_GLOBAL_CAMERA_OPTIONS_PICTURE_SIZE";			// original size, largest, large, medium, small

    String KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME = "KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_NAME";					// SMTP server address or IP
    String KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT = "KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_PORT";					// SMTP server listen port
    String KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL = "KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_USE_SSL";				// use SSL or TLS for login or not
    String KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME = "KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_USERNAME";// User Name for log on to SMTP server
    String KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD = "KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_LOGIN_PASSWORD";	// User Password for log on to SMTP server
    String KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM = "KEY_OPTION_GLOBAL_EMAIL_ACCOUNT_SMTP_SERVER_SEND_FROM";			// Your account from which you want to send email

    /**
     * The stored value is KEY_VALUE_AUTO_SEND_STATUS_BY_INTERVAL ("0") or
     * KEY_VALUE_AUTO_SEND_STATUS_BY_FIXED_TIMES ("1").
     */
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY";										// 0: by interval, 1: by fixed times
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_INTERVAL";
    String KEY_VALUE_AUTO_SEND_STATUS_BY_INTERVAL = "0";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_DAYS";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_BY_FIXED_TIMES";
    String KEY_VALUE_AUTO_SEND_STATUS_BY_FIXED_TIMES = "1";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_TO";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_SMS_TO";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_HTTP_REQUEST_URL";
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_PICTURE";		// attach camera picture
    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_EMAIL_ATTACH_LOG_LINES";	// attach log lines
    String KEY_VALUE_PICTURE_SIZE_LARGEST = "LARGEST";
    String KEY_VALUE_PICTURE_SIZE_LARGE = "LARGE";
    String KEY_VALUE_PICTURE_SIZE_MEDIEM = "MEDIEM";
    String KEY_VALUE_PICTURE_SIZE_SMALL = "SMALL";

    String KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS = "KEY_OPTION_GLOBAL_AUTO_SEND_STATUS_LOG_DAYS";



    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT = "KEY_OPTION_GLOBAL_WEB_MANAGEMENT";
    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT_USE_SSL = "KEY_OPTION_GLOBAL_WEB_MANAGEMENT_USE_SSL";
    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT = "KEY_OPTION_GLOBAL_WEB_MANAGEMENT_LISTEN_PORT";
    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME = "KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME";
    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD = "KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD";
    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_USERNAME_DEFAULT = "admin";
    String KEY_OPTION_GLOBAL_WEB_MANAGEMENT_ADMIN_LOGIN_PASSWORD_DEFAULT = "123456";

    /**
     * per-server notification options
     */
    String KEY_OPTION_NOTIFICATION_TASKBAR_ICON = "KEY_OPTION_NOTIFICATION_TASKBAR_ICON";
    /**
     * The *_WHEN_BACK_TO_OK fields below all keep "UP" in their key strings, for the same reason
     * as the OK message key above.
     */
    String KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_OK = "KEY_OPTION_NOTIFICATION_TASKBAR_ICON_WHEN_BACK_TO_UP";
    String KEY_OPTION_NOTIFICATION_PLAY_SOUND = "KEY_OPTION_NOTIFICATION_PLAY_SOUND";
    String KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE = "KEY_OPTION_NOTIFICATION_PLAY_SOUND_FILE";
    String KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX = "KEY_OPTION_NOTIFICATION_PLAY_SOUND_INDEX";
    String KEY_OPTION_NOTIFICATION_PLAY_VOICE = "KEY_OPTION_NOTIFICATION_PLAY_VOICE";
    String KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE = "KEY_OPTION_NOTIFICATION_PLAY_VOICE_FILE";
    String KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE = "KEY_OPTION_NOTIFICATION_PLAY_VOICE_LANGUAGE";
    String KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT = "KEY_OPTION_NOTIFICATION_PLAY_VOICE_TEXT";
    String KEY_OPTION_NOTIFICATION_VIBRATION = "KEY_OPTION_NOTIFICATION_VIBRATION";
    String KEY_OPTION_NOTIFICATION_SEND_SMS = "KEY_OPTION_NOTIFICATION_SEND_SMS";
    String KEY_OPTION_NOTIFICATION_SEND_SMS_TO = "KEY_OPTION_NOTIFICATION_SEND_SMS_TO";
    String KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_OK = "KEY_OPTION_NOTIFICATION_SEND_SMS_WHEN_BACK_TO_UP";
    String KEY_OPTION_NOTIFICATION_SEND_EMAIL = "KEY_OPTION_NOTIFICATION_SEND_EMAIL";
    String KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO = "KEY_OPTION_NOTIFICATION_SEND_EMAIL_TO";
    String KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_OK = "KEY_OPTION_NOTIFICATION_SEND_EMAIL_WHEN_BACK_TO_UP";
    String KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE = "KEY_OPTION_NOTIFICATION_SEND_EMAIL_TAKE_PICTURE";
    String KEY_OPTION_NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES = "KEY_OPTION_NOTIFICATION_SEND_EMAIL_ATTACH_LOG_LINES";
    String KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST = "KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST";
    String KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL = "KEY_OPTION_NOTIFICATION_SEND_HTTP_REQUEST_URL";
    String KEY_OPTION_NOTIFICATION_CALL_PHONE = "KEY_OPTION_NOTIFICATION_CALL_PHONE";
    String KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER = "KEY_OPTION_NOTIFICATION_CALL_PHONE_NUMBER";
    String KEY_OPTION_NOTIFICATION_CALL_PHONE_WHEN_BACK_TO_OK = "KEY_OPTION_NOTIFICATION_CALL_PHONE_WHEN_BACK_TO_UP";

    String KEY_OPTION_SERVER_GENERAL_ID = "KEY_OPTION_SERVER_GENERAL_ID";
    /**
     * The key strings for type, name and auto-start drop the GENERAL part of the field name. Look
     * them up by the field and never rebuild the key from the field name.
     */
    String KEY_OPTION_SERVER_GENERAL_TYPE = "KEY_OPTION_SERVER_TYPE";
    String KEY_OPTION_SERVER_GENERAL_NAME = "KEY_OPTION_SERVER_NAME";
    String KEY_OPTION_SERVER_GENERAL_ENABLED = "KEY_OPTION_SERVER_GENERAL_ENABLED";		// Enable or not
    String KEY_OPTION_SERVER_GENERAL_MEMO = "KEY_OPTION_SERVER_GENERAL_MEMO";
    String KEY_OPTION_SERVER_GENERAL_AUTO_START = "KEY_OPTION_SERVER_AUTO_START";
    String KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED = "KEY_OPTION_SERVER_GENERAL_PAUSE_WHEN_WIFI_3G_DISCONNECTED";
    String KEY_OPTION_SERVER_MEMO = "KEY_OPTION_SERVER_MEMO";									// for memo

    String KEY_OPTION_SERVER_NETWORK_IP = "KEY_OPTION_SERVER_NETWORK_IP";
    String KEY_OPTION_SERVER_NETWORK_LOGIN = "KEY_OPTION_SERVER_NETWORK_LOGIN";				// for server that need login
    String KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME = "KEY_OPTION_SERVER_NETWORK_LOGIN_USERNAME";					// login user name
    String KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD = "KEY_OPTION_SERVER_NETWORK_LOGIN_PASSWORD";
    String KEY_OPTION_SERVER_NETWORK_PORT = "KEY_OPTION_SERVER_NETWORK_PORT";

    String KEY_OPTION_SERVER_NETWORK_USE_SSL = "KEY_OPTION_SERVER_NETWORK_USE_SSL";			// use SSL
    String KEY_OPTION_SERVER_NETWORK_DATABASE_NAME = "KEY_OPTION_SERVER_NETWORK_DATABASE_NAME";	// database name for DB
    String KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE = "KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_CODE";	// check response code for web HTTP server.
    String KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA = "KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA";					// check response data for web HTTP server.
    String KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA_CONTENTS = "KEY_OPTION_SERVER_NETWORK_CHECK_RESPONSE_DATA_CONTENTS";		// csv data Must CONTAIN, MUST NOT Contain the HTML data
    /**
     * The response-code check and the contents check share "0" for "do not check". The contents
     * values therefore start at "1", so they never collide with it.
     */
    String KEY_VALUE_CHECK_RESPONSE_CODE_MUST_BE_2XX = "1";
    String KEY_VALUE_CHECK_RESPONSE_DO_NOT_CHECK= "0";
    String KEY_VALUE_CHECK_RESPONSE_CONTENTS_MUST_CONTAIN = "1";
    String KEY_VALUE_CHECK_RESPONSE_CONTENTS_MUST_NOT_CONTAIN = "2";


    String KEY_OPTION_SERVER_INTERMEDIATE_SERVERS = "KEY_OPTION_SERVER_INTERMEDIATE_SERVERS";				// intermediate severs



    String KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING = "KEY_OPTION_SERVER_CHECK_OPTION_CHECK_WARNING";		// KEY_OPTION_SERVER_CHECK_OPTION_XXX the options for this server
    String KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN = "KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN";
    String KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT = "KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_DOWN_UNIT";
    String KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING = "KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING";
    String KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING_UNIT = "KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_WARNING_UNIT";
    /**
     * The OK interval keys also use "UP" in their stored strings.
     */
    String KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_OK = "KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP";
    /**
     * The same 0/1 coding as KEY_VALUE_CHECK_UNIT_SECONDS and KEY_VALUE_CHECK_UNIT_MINUTES.
     */
    String KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_OK_UNIT = "KEY_OPTION_SERVER_CHECK_OPTION_INTERVAL_UP_UNIT";			// 0: s   1: m
    String KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN = "KEY_OPTION_SERVER_CHECK_OPTION_TIMES_DOWN";
    String KEY_OPTION_SERVER_CHECK_OPTION_TIMES_WARNING = "KEY_OPTION_SERVER_CHECK_OPTION_TIMES_WARNING";
    String KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN = "KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_DOWN";
    String KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING = "KEY_OPTION_SERVER_CHECK_OPTION_TIMEOUT_WARNING";

    /**
     * The X, Y and Z bounds are checked independently. A reading under its minimum gives
     * SERVER_STATUS_BELOW, and one over its maximum gives SERVER_STATUS_ABOVE.
     */
    String KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X = "KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X";			// min x, y, z for compass type server
    String KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X = "KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X";			// max x, y, z for compass type server
    String KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_Y = "KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_Y";			// min x, y, z for compass type server
    String KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_Y = "KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_Y";			// max x, y, z for compass type server
    String KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_Z = "KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_Z";			// min x, y, z for compass type server
    String KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_Z = "KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_Z";			// max x, y, z for compass type server
    String KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY = "KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY";

    String KEY_OPTION_SERVER_AUTO_PAUSE_SUNDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_SUNDAY";
    String KEY_OPTION_SERVER_AUTO_PAUSE_MONDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_MONDAY";
    String KEY_OPTION_SERVER_AUTO_PAUSE_TUESDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_TUESDAY";
    String KEY_OPTION_SERVER_AUTO_PAUSE_WEDNESDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_WEDNESDAY";
    String KEY_OPTION_SERVER_AUTO_PAUSE_THURSDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_THURSDAY";
    String KEY_OPTION_SERVER_AUTO_PAUSE_FRIDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_FRIDAY";
    String KEY_OPTION_SERVER_AUTO_PAUSE_SATURDAY = "KEY_OPTION_SERVER_AUTO_PAUSE_SATURDAY";

    String KEY_OPTION_SERVER_LOG_LEVEL = "KEY_OPTION_SERVER_LOG_LEVEL";
    String KEY_OPTION_SERVER_LOG_DAYS = "KEY_OPTION_SERVER_LOG_DAYS";						// SAVE LOGS IN LATEST X DAYS

    /**
     * Server Type
     */
    String KEY_VALUE_SERVER_TYPE_PING = "0";
    String KEY_VALUE_SERVER_TYPE_TCP = "1";
    String KEY_VALUE_SERVER_TYPE_HTTP = "2";
    String KEY_VALUE_SERVER_TYPE_FTP = "3";
    String KEY_VALUE_SERVER_TYPE_POP3 = "4";
    String KEY_VALUE_SERVER_TYPE_SMTP = "5";
    String KEY_VALUE_SERVER_TYPE_IMAP4 = "6";
    String KEY_VALUE_SERVER_TYPE_MYSQL = "7";
    String KEY_VALUE_SERVER_TYPE_POSTGRESQL = "8";
    String KEY_VALUE_SERVER_TYPE_CUSTOMIZED = "9";
    String KEY_VALUE_SERVER_TYPE_MAX = "8";

    /**
     * Sensor types
     */
    String KEY_VALUE_SERVER_TYPE_SENSOR_POWER = "100";
    String KEY_VALUE_SERVER_TYPE_SENSOR_START = "100";			// first sensor type

    String KEY_VALUE_SERVER_TYPE_SENSOR_TEMPERATURE = "101";
    String KEY_VALUE_SERVER_TYPE_SENSOR_HUMIDITY = "102";
    String KEY_VALUE_SERVER_TYPE_SENSOR_LIGHT = "103";
    String KEY_VALUE_SERVER_TYPE_SENSOR_MAGNETIC_FIELD = "104";
    String KEY_VALUE_SERVER_TYPE_SENSOR_PRESSURE = "105";
    String KEY_VALUE_SERVER_TYPE_SENSOR_PROXIMITY = "106";
    String KEY_VALUE_SERVER_TYPE_SENSOR_WIFI_SIGNAL_STRENGTH = "107";

    /**
     * YYYYMMDDHHMMSS takes "3" and sits apart from the dashed formats "0" to "2". Any list of
     * formats indexed by these values must keep "3" in fourth place.
     */
    String KEY_VALUE_DATE_TIME_FORMAT_YYYYMMDDHHMMSS = "3";

    String KEY_VALUE_DATE_TIME_FORMAT_MM_DD_YYYY = "0";
    String KEY_VALUE_DATE_TIME_FORMAT_DD_MM_YYYY = "1";
    String KEY_VALUE_DATE_TIME_FORMAT_YYYY_MM_DD = "2";

    /**
     * Any stored theme value other than "1" falls outside the dark theme.
     */
    String KEY_VALUE_SCREEN_THEME_DEFAULT = "0";
    String KEY_VALUE_SCREEN_THEME_DARK = "1";

    /**
     * ALL ("0") shows both the text log and the chart, while "1" and "2" show only one of them.
     */
    String KEY_VALUE_LOG_DISPLAY_TYPE_ALL = "0";
    String KEY_VALUE_LOG_DISPLAY_TYPE_TEXT = "1";
    String KEY_VALUE_LOG_DISPLAY_TYPE_CHART = "2";

    /**
     * These strings mirror LOG_LEVEL_* one to one, "0" to "5". Parse them to int before any
     * comparison, and keep both sets in step.
     */
    String KEY_VALUE_LOG_LEVEL_NO_LOG = "0";
    String KEY_VALUE_LOG_LEVEL_STATUS_CHANGED = "1";
    String KEY_VALUE_LOG_LEVEL_ERROR = "2";
    String KEY_VALUE_LOG_LEVEL_WARNING = "3";
    String KEY_VALUE_LOG_LEVEL_INFORMATION = "4";
    String KEY_VALUE_LOG_LEVEL_DEBUG = "5";			// save all debug information also

    /**
     * These strings mirror CHECK_UNIT_SECONDS (0) and CHECK_UNIT_MINUTES (1) as stored text.
     */
    String KEY_VALUE_CHECK_UNIT_SECONDS = "0";				// ckeck value settings
    String KEY_VALUE_CHECK_UNIT_MINUTES = "1";

    /**
     * "0" leaves the speech language at its default. The other values each select one fixed
     * language.
     */
    String KEY_VALUE_TTS_LANGUAGE_DEFAULT	= "0";
    String KEY_VALUE_TTS_LANGUAGE_CHINESE	= "1";
    String KEY_VALUE_TTS_LANGUAGE_ENGLISH	= "2";
    String KEY_VALUE_TTS_LANGUAGE_FRENCH 	= "3";
    String KEY_VALUE_TTS_LANGUAGE_GERMAN 	= "4";
    String KEY_VALUE_TTS_LANGUAGE_ITALIAN = "5";
    String KEY_VALUE_TTS_LANGUAGE_JAPANESE= "6";
    String KEY_VALUE_TTS_LANGUAGE_KOREAN = "7";
}
