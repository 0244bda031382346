/*
 * Keeps the app's settings in one SQZConfigData object, which holds a map of general string
 * options and a map of server option sets keyed by server id. The object is persisted by Java
 * serialization, hex-encoded into one string. That string goes to a private SharedPreferences
 * entry through saveConfigData and loadConfigData, or to a file through saveConfigDataToFile and
 * loadConfigDataFromFile. Server setters save right away, while setOption only changes memory
 * until a later save. initConfigData and loadConfigDataFromFile carry the KEY_OPTION_PURCHASED
 * value over from the data they replace.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SQZConfig {
	/**
	 * Name of the preferences file and the key that hold the hex string; changing either leaves
	 * earlier saved data unreachable by loadConfigData.
	 */
	final String PREFERENCE_NAME = "com.torratec.serverstatusmonitorfree";
	final String KEY_CONFIG_DATA = "CONFIG_DATA";	
	Context mContext;
	SQZConfigData mSQZConfigData;	
	
	boolean mbVibrating;	
	int miVibratorCounter;
	
	public SQZConfig(Context context) {
		mContext = context;
		mSQZConfigData = new SQZConfigData(context);
	}
	
	void setOption(String strKey, String strValue) {
		mSQZConfigData.mHashMapOptionsGeneral.put(strKey, strValue);			
	}
	
	/**
	 * Returns strDefault only when the key is absent; for example, getOption("X", "DISABLED")
	 * gives "DISABLED" before any setOption("X", ...).
	 */
	String getOption(String strKey, String strDefault) {
		String strResult;
		
		strResult = strDefault;
		
		if(mSQZConfigData.mHashMapOptionsGeneral.containsKey(strKey)) {
			strResult = mSQZConfigData.mHashMapOptionsGeneral.get(strKey);
		}
		
		return strResult;
	}

	boolean setServerOptions(String strServerId, SQZOptionsServer optionsServer) {
		// strServerId must not be null. An empty id asks for a new one: the current time in
		// milliseconds, raised by one until unused, so if "1000" is already taken the server gets
		// "1001".
		if(strServerId.equals("")) {
			long lId = System.currentTimeMillis();
			// servers made in the same millisecond (the default ones) must not share an id
			while(mSQZConfigData.mHashMapOptionsServer.containsKey(String.valueOf(lId))) {
				lId++;
			}
			strServerId = String.valueOf(lId);
		}
		
		// The id is also written into the server's own general options, so the stored object
		// carries its key; a non-empty id that already exists replaces that server.
		optionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_GENERAL_ID", strServerId);			
		mSQZConfigData.mHashMapOptionsServer.put(strServerId, optionsServer);
		// Each call saves the whole configuration, and the method returns the result of that save.
		return saveConfigData();
	}
	
	boolean removeServerOptions(String strServerId) {
		boolean bSaved;
		
		// Removing an id that is not present does nothing and reports success without saving.
		bSaved = true;
		
		if(mSQZConfigData.mHashMapOptionsServer.containsKey(strServerId)) {
			mSQZConfigData.mHashMapOptionsServer.remove(strServerId);
			bSaved = saveConfigData();
		}
		
		return bSaved;
	}
	
	SQZOptionsServer getServerOptions(String strServerId) {
		if(mSQZConfigData.mHashMapOptionsServer.containsKey(strServerId)) {
			return mSQZConfigData.mHashMapOptionsServer.get(strServerId);
		}	
		
		return null;
	}
	
	/**
	 * Adds a fixed set of starter servers. Each setServerOptions call assigns a clock-based id and
	 * saves, so the preferences are rewritten once per entry. Entries named from string resources
	 * carry check options (delays and min/max limits, with NOLIMITATION for an open bound) instead
	 * of network options.
	 */
	void generateDefaultServerOptions() {
		SQZOptionsServer sqzOptionsServer;
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", "Internet Gateway");
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "0");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_IP", "192.168.0.1");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", "Google DNS");
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "0");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_IP", "8.8.8.8");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", "Google HTTP Port");
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "1");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_IP", "www.google.com");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_PORT", "80");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_USE_SSL", "DISABLED");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", "Google HTTP");
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "2");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_IP", "www.google.com");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_PORT", "80");
		sqzOptionsServer.mOptionsNetwork.set("KEY_OPTION_SERVER_NETWORK_USE_SSL", "DISABLED");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_power));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "100");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "3");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_temperature));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "101");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_NOTIFICATION_DELAY", "5");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "10");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "25");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_humidity));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "102");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "40");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "70");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_light));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "103");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "10");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "NOLIMITATION");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_magnetic_field));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "104");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "NOLIMITATION");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "100");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_pressure));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "105");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "800");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "1100");
		setServerOptions("", sqzOptionsServer);
		
		sqzOptionsServer = new SQZOptionsServer();
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_NAME", mContext.getString(R.string.common_proximity));
		sqzOptionsServer.mOptionsGeneral.set("KEY_OPTION_SERVER_TYPE", "106");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "NOLIMITATION");
		sqzOptionsServer.mOptionsCheck.set("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "NOLIMITATION");
		setServerOptions("", sqzOptionsServer);
	}

	boolean initConfigData(boolean bGenerateDefaultServers) {
		String strPurchased;

		// The purchased flag is read from the data about to be discarded, defaulting to
		// "DISABLED", and is restored after the reset so it survives it.
		strPurchased = getOption("KEY_OPTION_PURCHASED", "DISABLED");    		    		
		
		mSQZConfigData = new SQZConfigData(mContext);
		
		if(bGenerateDefaultServers) {
			generateDefaultServerOptions();
		}
		
		setOption("KEY_OPTION_PURCHASED", strPurchased);
		
		// Saves again so the restored purchased flag reaches the preferences, even when no default
		// servers were made.
		return saveConfigData();
	}
	
	boolean loadConfigData() {		
		byte[] byteInput;
		ByteArrayInputStream bais;
		ObjectInputStream ois;
		
		SharedPreferences spOptions = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		String strInputData = spOptions.getString(KEY_CONFIG_DATA, "");
		
		// A missing key yields "" here, so a first run returns false and the object keeps the data
		// built in the constructor.
		if(strInputData.equals("")) {
			return false;
		}
		
		try {	
			byteInput = SQZCommonApis.hexStrToBytes(strInputData);			
				
			bais = new ByteArrayInputStream(byteInput);
			ois = new ObjectInputStream(bais);
			// mSQZConfigData is replaced only when decoding and reading both succeed; any failure
			// leaves the old data and returns false. Data read back has a null mContext, since
			// saveConfigData cleared it before writing.
			mSQZConfigData = (SQZConfigData) ois.readObject();
			ois.close();
		} catch (Exception e) {
			return false;	
		}

		return true;
	}
	
	boolean saveConfigData() {	
		String strEncodedConfigData;
		ByteArrayOutputStream baos;
		ObjectOutputStream oos;		
		Context context;
		
		context = null;
		
		try {				
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			// The context is cleared while the object is written, so the Context, which is not
			// Serializable, stays out of the stream; it is put back on both the success and the
			// failure paths.
			context = mSQZConfigData.mContext;
			mSQZConfigData.mContext = null;
            oos.writeObject(mSQZConfigData);
            mSQZConfigData.mContext = context;
            oos.close();        
            strEncodedConfigData = SQZCommonApis.bytesToHexStr(baos.toByteArray());  
		 } catch (Exception e) {	
			 mSQZConfigData.mContext = context;
	         return false;		
		 }
		
		mSQZConfigData.mContext = context;
		
		SharedPreferences spOptions = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spOptions.edit();                        
		editor.putString(KEY_CONFIG_DATA, strEncodedConfigData);
		// Returns the result of commit, so false also means the preferences write failed.
		return editor.commit();		
	}
	
	boolean loadConfigDataFromFile(String strFileName) {    	    	
		String strPurchased;
    	byte[] buffer = null;
    	String strInputData;    	
		byte[] byteInput;
		ByteArrayInputStream bais;
		ObjectInputStream ois;
		
		// As in initConfigData, the current purchased flag is kept so that an imported file cannot
		// change it.
		strPurchased = getOption("KEY_OPTION_PURCHASED", "DISABLED");    		    		
		
		FileInputStream fis = null;
        try {
            File file = new File(strFileName);
            fis = new FileInputStream(strFileName);
            // The whole file is read with one read call into a buffer sized from file.length(),
            // then decoded with the platform default charset.
            buffer = new byte[(int) file.length()];
            fis.read(buffer);
            fis.close();
            strInputData = new String(buffer);
        } catch (Exception e) {
        	return false;
        } finally {
            // If opening failed, fis is null and this close throws a NullPointerException, which
            // the empty catch swallows.
            try {
            	fis.close();
            } catch (Exception e) {
            	//nothing to do here
            }
        }  
        
        if(strInputData.equals("")) {
			return false;
		}
		
		try {	
			byteInput = SQZCommonApis.hexStrToBytes(strInputData);			
				
			bais = new ByteArrayInputStream(byteInput);
			// A file from outside may hold any class: only those of the config are read.
			ois = new ObjectInputStream(bais) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Any class outside this list aborts the read with InvalidClassException; the
					// catch below turns that into a false result and leaves the current data
					// unchanged.
					if (!Arrays.asList(SQZConfigData.class.getName(), SQZOptionsServer.class.getName(), SQZDataRecord.class.getName(),
							HashMap.class.getName(), ArrayList.class.getName()).contains(desc.getName())) {
						throw new InvalidClassException(desc.getName());
					}
					return super.resolveClass(desc);
				}
			};
			mSQZConfigData = (SQZConfigData) ois.readObject();
			ois.close();
		} catch (Exception e) {
			return false;	
		}
	
		// Nothing is saved here; the imported data stays in memory until saveConfigData runs.
		setOption("KEY_OPTION_PURCHASED", strPurchased);
		
		return true;
    }  
	
	/**
	 * Writes the same hex encoding that saveConfigData stores, with the context cleared the same
	 * way, so loadConfigDataFromFile can read the file back.
	 */
	boolean saveConfigDataToFile(String strFileName) {    	
		String strEncodedConfigData;
		ByteArrayOutputStream baos;
		ObjectOutputStream oos;		
		Context context;
		
		context = null;
		
		try {				
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			context = mSQZConfigData.mContext;
			mSQZConfigData.mContext = null;
            oos.writeObject(mSQZConfigData);
            mSQZConfigData.mContext = context;
            oos.close();        
            strEncodedConfigData = SQZCommonApis.bytesToHexStr(baos.toByteArray());  
		 } catch (Exception e) {	
			 mSQZConfigData.mContext = context;
	         return false;		
		 }
		
		mSQZConfigData.mContext = context;
		
    	FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(strFileName);
			fos.write(strEncodedConfigData.getBytes());
			fos.close();
		} catch (Exception e) {
			// If the stream never opened, fos is null and this close throws, which the inner catch
			// ignores.
			try {
				fos.close();
			} catch (Exception e2) {
			}
			return false;
		}
		
		return true;
    }    
}
