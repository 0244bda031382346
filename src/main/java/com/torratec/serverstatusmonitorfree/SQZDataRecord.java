/*
 * A serializable string-to-string record; set overwrites a key and get falls back to a caller's
 * default.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.Serializable;
import java.util.HashMap;

class SQZDataRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	
	HashMap<String, String> mHashMapData = new HashMap<String, String>();
		
	
	public SQZDataRecord(){
		
	}
	
	public void set(String strKey, String strValue)
	{
		mHashMapData.put(strKey, strValue);
	}
	
	/**
	 * Uses containsKey, not a null test, so a key set to null returns null rather than the
	 * default.
	 */
	public String get(String strKey, String strDefaultValue)
	{		
		if(mHashMapData.containsKey(strKey)){
			return mHashMapData.get(strKey);
		} else {
			return strDefaultValue;
		}		
	}
	

}
