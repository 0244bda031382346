/*
 * Holds a server-id list, start and end times, a log level and a path. clone is shallow, so a copy
 * shares the same id list.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.Serializable;
import java.util.ArrayList;

class SQZLogExportOptions implements Serializable, Cloneable
{
	private static final long	serialVersionUID	= 1L;

	ArrayList<String>			mArrayListServerIds;

	long						mlStartDateTime;
	long						mlEndDateTime;

	int							miLogLevel;

	String						mstrExportPath;

	@Override
	public Object clone( )
	{
		Object objectOut = null;

		try
		{
			objectOut = super.clone();
		}
		catch ( Exception e )
		{
		}

		return objectOut;
	}

}
