/*
 * Base for monitors that watch an Android hardware sensor. initSensor reads an optional minimum
 * and maximum for each of x, y and z from the check options. It then registers a listener for the
 * sensor that the subclass returns. The listener stores the latest reading, and doCheck compares
 * the stored reading with the limits. onSensorValueChanged writes under synchronized(this) and
 * doCheck is synchronized, so a check never sees a half-updated reading. Because the constructor
 * calls initSensor, the subclass's getSensorObject runs before the subclass's own fields are
 * initialised.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.widget.Toast;

import java.util.Arrays;

public abstract class SQZMonitorBaseSensor extends SQZMonitorBase
{
	// Sensor Manager
	
	SensorManager mSensorManager;
	/**
	 * mSensor is null when the device lacks the sensor; in that case no listener is registered.
	 */
	Sensor mSensor;
	SensorEventListener mSensorEventListener;

	/**
	 * Set on the first reading and not cleared here. doCheck does not read it, so before the first
	 * reading all three axes are 0.
	 */
	boolean mbFlagHaveValues;
	
	float mfX;
	float mfY;
	float mfZ;
	
	/**
	 * Each flag tells whether the matching limit below is set; a limit value is used only when its
	 * flag is true.
	 */
	boolean mbFlagHaveValueMinX;
	boolean mbFlagHaveValueMaxX;
	boolean mbFlagHaveValueMinY;
	boolean mbFlagHaveValueMaxY;
	boolean mbFlagHaveValueMinZ;
	boolean mbFlagHaveValueMaxZ;
	
	float   mfValueMinX;
	float   mfValueMaxX;
	float   mfValueMinY;
	float   mfValueMaxY;
	float   mfValueMinZ;
	float   mfValueMaxZ;
	
	public SQZMonitorBaseSensor( ServerStatusMonitorService parent, String strServerId )
	{
		super( parent, strServerId );
		
		// Init sensor.
		
		initSensor();
	}
	
	/**
	 * Each limit is read as a string. "NOLIMITATION" means no limit, and anything else is parsed
	 * by Float.valueOf, so "-5.5" becomes -5.5f. Text that is not a number throws
	 * NumberFormatException and aborts construction.
	 */
	public void initSensor()
	{
		String strValue;
		
		// X
		
		strValue = mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_X", "NOLIMITATION" );
		
		if(strValue.equals("NOLIMITATION"))
		{
			mbFlagHaveValueMinX = false;
		}
		else
		{
			mbFlagHaveValueMinX = true;
			mfValueMinX = Float.valueOf(strValue);
		}

		
		strValue = mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_X", "NOLIMITATION" );
		
		if(strValue.equals("NOLIMITATION"))
		{
			mbFlagHaveValueMaxX = false;
		}
		else
		{
			mbFlagHaveValueMaxX = true;
			mfValueMaxX = Float.valueOf(strValue);
		}

		// Y
		
		strValue = mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_Y", "NOLIMITATION" );
		
		if(strValue.equals("NOLIMITATION"))
		{
			mbFlagHaveValueMinY = false;
		}
		else
		{
			mbFlagHaveValueMinY = true;
			mfValueMinY = Float.valueOf(strValue);
		}

		
		strValue = mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_Y", "NOLIMITATION" );
		
		if(strValue.equals("NOLIMITATION"))
		{
			mbFlagHaveValueMaxY = false;
		}
		else
		{
			mbFlagHaveValueMaxY = true;
			mfValueMaxY = Float.valueOf(strValue);
		}

		// Z
		
		strValue = mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_MIN_VALUE_Z", "NOLIMITATION" );
		
		if(strValue.equals("NOLIMITATION"))
		{
			mbFlagHaveValueMinZ = false;
		}
		else
		{
			mbFlagHaveValueMinZ = true;
			mfValueMinZ = Float.valueOf(strValue);
		}

		
		strValue = mSQZOptionsServer.mOptionsCheck.get("KEY_OPTION_SERVER_CHECK_OPTION_MAX_VALUE_Z", "NOLIMITATION" );
		
		if(strValue.equals("NOLIMITATION"))
		{
			mbFlagHaveValueMaxZ = false;
		}
		else
		{
			mbFlagHaveValueMaxZ = true;
			mfValueMaxZ = Float.valueOf(strValue);
		}
		
		mSensorManager = (SensorManager)mParent.getSystemService(Context.SENSOR_SERVICE);
		
		// Subclasses choose the sensor here; a null return marks the sensor as unsupported.
		mSensor = getSensorObject();
		
		if( mSensor!=null )
		{
			// The engine reads this flag to decide whether to start or stop this monitor.
			mbFlagSensorSupported = true;
			
			// Reg listener
			
			mSensorEventListener = new SensorEventListener() 
			{
				@Override
				public void onAccuracyChanged(Sensor sensor, int value) {
				}
	
				@Override
				public void onSensorChanged(SensorEvent sensorEvent) 
				{
					// The first three event values are used as x, y and z; a value the event lacks is 0.
					float[] fValues = Arrays.copyOf( sensorEvent.values, 3 );
					onSensorValueChanged( fValues[0], fValues[1], fValues[2] );
				}
			};
			
			// Without a Handler argument, the events are delivered on the application's main
			// thread.
			mSensorManager.registerListener(mSensorEventListener, mSensor,SensorManager.SENSOR_DELAY_NORMAL );
		}
		else
		{
			// The monitor is still created, but the engine stops it, and it is then removed from
			// the engine's map.
			mbFlagSensorSupported = false;
			
			doLogE(mParent.getString(R.string.common_sensor_not_supported));
			Toast.makeText(mParent, mParent.getString(R.string.common_sensor_not_supported), Toast.LENGTH_LONG).show();
		}
	}

	protected abstract Sensor getSensorObject();
	
	/**
	 * Worked example: with minX set to 0, maxX set to 10, minY set to 0, X at 5 and Y at -2, the X
	 * checks pass and the Y minimum returns the below status. If X were -1, below would come from
	 * X before Y was ever checked.
	 */
	@Override
	protected synchronized int doCheck()
	{
		// 1: in range, 4: below a minimum, 5: above a maximum; the first violated limit decides
		
		int iCheckStatus = SQZCommon.SERVER_STATUS_OK;
		
		if( mbFlagHaveValueMinX == true && mfX<mfValueMinX )
		{
			iCheckStatus = SQZCommon.SERVER_STATUS_BELOW;
		}
		else if( mbFlagHaveValueMaxX == true && mfX>mfValueMaxX )
		{
			iCheckStatus = SQZCommon.SERVER_STATUS_ABOVE;
		}
		else if( mbFlagHaveValueMinY == true && mfY<mfValueMinY )
		{
			iCheckStatus = SQZCommon.SERVER_STATUS_BELOW;
		}
		else if( mbFlagHaveValueMaxY == true && mfY>mfValueMaxY )
		{
			iCheckStatus = SQZCommon.SERVER_STATUS_ABOVE;
		}
		else if( mbFlagHaveValueMinZ == true && mfZ<mfValueMinZ )
		{
			iCheckStatus = SQZCommon.SERVER_STATUS_BELOW;
		}
		else if( mbFlagHaveValueMaxZ == true && mfZ>mfValueMaxZ )
		{
			iCheckStatus = SQZCommon.SERVER_STATUS_ABOVE;
		}
		
		return iCheckStatus;
	}
	
	/**
	 * Shares this object's lock with doCheck.
	 */
	protected void onSensorValueChanged(float fx, float fy, float fz)
	{
		synchronized(this)
		{
			// Fields change only when a reading differs; any reading, 0, 0, 0 too, is a value.
			if(mfX!=fx || mfY!=fy || mfZ!=fz)
			{
				mfX = fx;
				mfY = fy;
				mfZ = fz;
			}
			
			mbFlagHaveValues = true;
		}
	}
}
