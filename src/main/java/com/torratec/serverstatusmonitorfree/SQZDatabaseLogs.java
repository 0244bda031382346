/*
 * Stores per-server log messages and check results (a status plus a numeric value) in two tables
 * of one SQLite file, and reads them back filtered and paged. The caller builds it with a Context
 * and an optional directory, then calls openDatabase before anything else. Inserts, queries,
 * counts and deletes all go through the shared mDB handle, and closeDatabase releases it. Most
 * methods catch exceptions and report failure through their result: false, an empty list or a
 * count of 0. Timestamps are milliseconds since the epoch, taken from Date.getTime().
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

public class SQZDatabaseLogs
{
	/**
	 * Directory that holds the database file. When it is empty, openDatabase uses the app's files
	 * directory instead.
	 */
	String							mstrDBFilePath	= "";
	/**
	 * Stays null until openDatabase succeeds, and is set back to null if opening throws. Methods
	 * other than initDatabase use it directly, so a successful openDatabase must come first.
	 */
	public SQLiteDatabase			mDB				= null;
	/**
	 * Used to open the database and to find the files directory for the default database path and
	 * the sound files.
	 */
	Context							mParent			= null;

	/**
	 * Only stores the arguments. No file is opened until openDatabase runs.
	 */
	public SQZDatabaseLogs(  Context parent, String strDBFilePath)
	{
		mParent = parent;
		mstrDBFilePath = strDBFilePath;

	}

	/**
	 * Empties both tables by dropping and recreating them. Returns false when no database is open
	 * or when any statement throws. The drops run first, so the plain create (without "if not
	 * exists") cannot fail on a table that already exists.
	 */
	public boolean initDatabase( )
	{
		boolean bResult = false;

		if ( mDB != null )
		{

			try
			{

				mDB.execSQL( "DROP TABLE IF EXISTS logs" );
				mDB.execSQL( "DROP TABLE IF EXISTS logs_check_result" );

				// Column order must match openDatabase's schema, because the readers fetch columns
				// by position 0 to 4.
				mDB.execSQL( "create TABLE logs (" 
							+ "log_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
							+ "log_date_time int, " 
							+ "server_id varchar, " 
							+ "log_level integer, " 
							+ "log_message varchar)" );

				mDB.execSQL( "create TABLE logs_check_result (" 
							+ "log_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
							+ "log_date_time int, " 
							+ "server_id varchar, " 
							+ "check_status integer, " 
							+ "check_value float)" );

				bResult = true;
			}
			catch ( Exception e )
			{
			}
		}

		return bResult;
	}

	public boolean openDatabase( )
	{
		boolean bResult = false;

		String strDBFileFullPath = "";

		if ( mstrDBFilePath.equals( "" ) )
			strDBFileFullPath = mParent.getFilesDir() + "/ssm.db";
		else
		{
			// A trailing slash is checked so the path does not end up with a doubled separator.
			if ( mstrDBFilePath.endsWith( "/" ) )
				strDBFileFullPath = mstrDBFilePath + "ssm.db";
			else
				strDBFileFullPath = mstrDBFilePath + "/" + "ssm.db";
		}

		try
		{
			mDB = mParent.openOrCreateDatabase( strDBFileFullPath, Context.MODE_PRIVATE, null );

		}
		catch ( Exception e )
		{
			mDB = null;
		}

		if ( mDB != null )
		{

			try
			{
				// "if not exists" keeps rows from earlier runs when the file is reopened.
				mDB.execSQL( "create TABLE if not exists logs (" 
						+ "log_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
						+ "log_date_time int, " 
						+ "server_id varchar, " 
						+ "log_level integer, " 
						+ "log_message varchar)" );

				mDB.execSQL( "create TABLE if not exists logs_check_result (" 
						+ "log_id INTEGER PRIMARY KEY AUTOINCREMENT, " 
						+ "log_date_time int, " 
						+ "server_id varchar, " 
						+ "check_status integer, " 
						+ "check_value float)" );

				// NORMAL makes SQLite sync to disk less often than FULL, which trades some
				// durability for faster writes.
				mDB.execSQL( "PRAGMA synchronous = NORMAL" );

				bResult = true;
			}
			catch ( Exception e )
			{
			}

		}

		return bResult;
	}

	/**
	 * Tests readability by running a small query on logs. Returns true when rawQuery does not
	 * throw. The two lock checks only write debug output and never change the result.
	 */
	public boolean checkDatabase( )
	{

		boolean bResult = false;

		if ( mDB.isDbLockedByCurrentThread() )            
			Log.d( "ssma", "isDbLockedByCurrentThread()=true"); 
		
		if ( mDB.isDbLockedByOtherThreads() )            
			Log.d( "ssma", "isDbLockedByOtherThreads()=true"); 
		
		Cursor cursor;

		try
		{
			cursor = mDB.rawQuery( "select * from logs limit 10", null );
		}
		catch ( Exception e )
		{
			// A query that throws, for example because the table is missing, reports the database
			// as unusable.
			return bResult;
		}

		try
		{
			cursor.close();
		}
		catch ( Exception e )
		{
		}

		bResult = true;

		return bResult;
	}

	/**
	 * Exceptions from close are swallowed, and mDB keeps its reference after closing.
	 */
	public void closeDatabase( )
	{
		try
		{
			mDB.close();
		}
		catch ( Exception e )
		{
		}
	}

	/**
	 * An empty id deletes every row in both tables. Any other id deletes only that server's rows.
	 * Afterwards it removes two sound files named from the id; for id "abc" these are the files
	 * dir plus "/abc_warning.wav" and "/abc_down.wav".
	 */
	public void removeServer( String strServerId )
	{

		try
		{
			if ( strServerId.equals( "" ) )
			{
				mDB.execSQL( "delete from logs" );
				mDB.execSQL( "delete from logs_check_result" );
			}
			else
			{
				mDB.execSQL( "delete from logs where server_id=?", new Object[] { strServerId } );
				mDB.execSQL( "delete from logs_check_result where server_id=?", new Object[] { strServerId } );
				
			}
		}
		catch ( Exception e )
		{
		}
		
		//删除报警声音文件
		String strFilename = mParent.getFilesDir().toString()+"/"+strServerId+"_warning.wav";
		// The files are deleted even when the SQL above failed, because the try block covers only
		// the deletes.
		SQZFileOperate.delFile( strFilename );
		strFilename = mParent.getFilesDir().toString()+"/"+strServerId+"_down.wav";
		SQZFileOperate.delFile( strFilename );

	}
	
	/**
	 * Stamps the row with the current time. The null first value lets AUTOINCREMENT assign log_id.
	 * On any failure it logs the error and returns false.
	 */
	public boolean doLog( String strServerId, int iLogLevel, String strLogMessage )
	{
		boolean bResult = true;
		Date myDate = new Date();
		long lCurrentDateTime = myDate.getTime();

		try
		{
			mDB.execSQL( "insert into logs values (null, ?, ?, ?, ?)",
					new Object[] { lCurrentDateTime, strServerId, iLogLevel, strLogMessage } );
		}
		catch ( Exception e )
		{
			Log.d( "ssma", "write db err" + e.toString() );
			bResult = false;
		}

		return bResult;
	}

	
	// iLogLevel<0 nolimit
	public ArrayList<SQZLogRecord> getLogs( ArrayList<String> arrayListServerIds, long lStartDateTime,
			long lEndDateTime, int iLogLevel, long lOffset, long lLimit, boolean bReversed )
	{
		// Builds the SQL step by step with ? placeholders. Parameters must be appended in the
		// order the placeholders appear: server ids, then start and end, then level. Example: ids
		// [a,b], start 1000, end 2000, level 2, limit 50, reversed gives "where ( server_id=? or
		// server_id=? ) and log_date_time>=? and log_date_time<=? and log_level<=? order by log_id
		// desc limit 50" with parameters a, b, 1000, 2000, 2.
		ArrayList<String> arrayListParameters = new ArrayList<String>();

		ArrayList<SQZLogRecord> arrayListResult = new ArrayList<SQZLogRecord>();
		String strSQL = "select * from logs ";
		boolean bHaveWhere = false;
		boolean bHaveDateTime = false;
		boolean bHaveLogLevel = false;

		// An empty list means all servers. The OR group is wrapped in parentheses so that later
		// AND conditions apply to the whole group.
		if ( arrayListServerIds.size() > 0 )
		{
			strSQL += " where ( server_id=? ";
			arrayListParameters.add( arrayListServerIds.get( 0 ) );

			for ( int iIndex = 1; iIndex < arrayListServerIds.size(); iIndex++ )
			{
				strSQL += " or server_id=? ";
				arrayListParameters.add( arrayListServerIds.get( iIndex ) );
			}

			strSQL += " ) ";

			bHaveWhere = true;
		}

		// A start of 0 turns off the date filter, and the end value is then ignored. Both bounds
		// are inclusive.
		if ( lStartDateTime != 0 )
		{
			if ( bHaveWhere )
				strSQL += " and log_date_time>=? and log_date_time<=? ";
			else
			{
				strSQL += " where log_date_time>=? and log_date_time<=? ";
				bHaveWhere = true;
			}

			bHaveDateTime = true;
		}

		// Keeps rows whose level is at or below iLogLevel. A negative value means no level filter.
		if ( iLogLevel >= 0 )
		{
			if ( bHaveWhere )
				strSQL += " and log_level<=? ";
			else
				strSQL += " where log_level<=? ";

			bHaveLogLevel = true;
		}

		// The limit is formatted straight into the SQL instead of being bound. Ordering by log_id
		// follows insertion order, so bReversed returns the newest rows first.
		if ( lLimit > 0 )
		{
			if ( bReversed )
				strSQL += String.format( " order by log_id desc limit %d ", lLimit );
			else
				strSQL += String.format( " order by log_id asc limit %d ", lLimit );
		}
		else
		{
			// An offset needs a limit before it: -1 is none.
			if ( bReversed )
				strSQL += String.format( " order by log_id desc limit -1 " );
			else
				strSQL += String.format( " order by log_id asc limit -1 " );
		}

		// The date and level values are appended only now, after the server ids already added
		// above, so their order matches the placeholders.
		if ( bHaveDateTime )
		{
			arrayListParameters.add( String.valueOf( lStartDateTime ) );
			arrayListParameters.add( String.valueOf( lEndDateTime ) );
		}

		if ( bHaveLogLevel )
			arrayListParameters.add( String.valueOf( iLogLevel ) );

		// OFFSET must follow LIMIT in SQLite, which is why it is appended last. For example, limit
		// 50 with offset 100 returns rows 101 to 150.
		if ( lOffset > 0 )
			strSQL += " offset " + String.valueOf( lOffset );

		Cursor cursor;

		try
		{
			// rawQuery gets null instead of an empty array when the query has no placeholders.
			if ( arrayListParameters.size() > 0 )
			{
				String[] arrayStrParameters = new String[arrayListParameters.size()];
				arrayListParameters.toArray( arrayStrParameters );

				cursor = mDB.rawQuery( strSQL, arrayStrParameters );
			}
			else
				cursor = mDB.rawQuery( strSQL, null );
		}
		catch ( Exception e )
		{
			// A failed query returns an empty list, which looks the same to the caller as a query
			// with no matching rows.
			return arrayListResult;
		}

		if ( cursor.getCount() <= 0 )
		{
			try
			{
				cursor.close();
			}
			catch ( Exception e )
			{
			}

			return arrayListResult;
		}

		cursor.moveToFirst();

		if ( cursor.getCount() > 0 )
		{
			// Reads columns by position in schema order: id, time, server, level, message.
			for ( ;; )
			{
				try
				{
					SQZLogRecord sqzLogRecord = new SQZLogRecord();

					sqzLogRecord.miLogID = cursor.getInt( 0 );
					sqzLogRecord.mlLogDateTime = cursor.getLong( 1 );
					sqzLogRecord.mstrServerId = cursor.getString( 2 );
					sqzLogRecord.miLogLevel = cursor.getInt( 3 );
					sqzLogRecord.mstrLogMessage = cursor.getString( 4 );

					arrayListResult.add( sqzLogRecord );

					// isLast is checked before moveToNext so the loop stops after the final row.
					if ( cursor.isLast() )
						break;

					cursor.moveToNext();

				}
				catch ( Exception e )
				{
				}
			}
		}

		try
		{
			cursor.close();
		}
		catch ( Exception e )
		{
		}

		return arrayListResult;
	}

	// iLogLevel<0 nolimit
	public long getLogsCount( ArrayList<String> arrayListServerIds, long lStartDateTime, long lEndDateTime,
			int iLogLevel )
	{
		// Applies the same filters as getLogs, but with no order, limit or offset, and wraps the
		// query as "select count(*) from ( ... )". For example, with only level 3 it runs "select
		// count(*) from ( select * from logs where log_level<=? )" with parameter "3". Returns 0
		// on failure.
		ArrayList<String> arrayListParameters = new ArrayList<String>();

		String strSQL = "select * from logs ";
		boolean bHaveWhere = false;
		boolean bHaveDateTime = false;
		boolean bHaveLogLevel = false;

		if ( arrayListServerIds.size() > 0 )
		{
			strSQL += " where ( server_id=? ";
			arrayListParameters.add( String.valueOf( ( arrayListServerIds.get( 0 ) ) ) );

			for ( int iIndex = 1; iIndex < arrayListServerIds.size(); iIndex++ )
			{
				strSQL += " or server_id=? ";
				arrayListParameters.add( String.valueOf( arrayListServerIds.get( iIndex ) ) );
			}

			strSQL += " ) ";

			bHaveWhere = true;
		}

		if ( lStartDateTime != 0 )
		{
			if ( bHaveWhere )
				strSQL += " and log_date_time>=? and log_date_time<=? ";
			else
			{
				strSQL += " where log_date_time>=? and log_date_time<=? ";
				bHaveWhere = true;
			}

			bHaveDateTime = true;
		}

		if ( iLogLevel >= 0 )
		{
			if ( bHaveWhere )
				strSQL += " and log_level<=? ";
			else
				strSQL += " where log_level<=? ";

			bHaveLogLevel = true;
		}

		if ( bHaveDateTime )
		{
			arrayListParameters.add( String.valueOf( lStartDateTime ) );
			arrayListParameters.add( String.valueOf( lEndDateTime ) );
		}

		if ( bHaveLogLevel )
			arrayListParameters.add( String.valueOf( iLogLevel ) );

		strSQL = "select count(*) from ( " + strSQL + " )";

		Cursor cursor;
		long lCount = 0;

		try
		{
			if ( arrayListParameters.size() > 0 )
			{
				String[] arrayStrParameters = new String[arrayListParameters.size()];
				arrayListParameters.toArray( arrayStrParameters );

				cursor = mDB.rawQuery( strSQL, arrayStrParameters );
			}
			else
				cursor = mDB.rawQuery( strSQL, null );
		}
		catch ( Exception e )
		{
			return lCount;
		}

		// A count query normally yields exactly one row. This guard only covers a cursor that
		// comes back empty.
		if ( cursor.getCount() <= 0 )
		{
			try
			{
				cursor.close();
			}
			catch ( Exception e )
			{
			}

			return lCount;
		}

		try
		{
			cursor.moveToFirst();

			if ( cursor.getCount() > 0 )
			{
				// Closes the cursor before the early return. If anything throws, the close further
				// down runs instead.
				lCount = cursor.getLong( 0 );

				cursor.close();

				return lCount;
			}
		}
		catch ( Exception e )
		{
		}

		try
		{
			cursor.close();
		}
		catch ( Exception e )
		{
		}

		return lCount;
	}

	/**
	 * An empty id clears both tables no matter what lMaxDateTime is. For a given server,
	 * lMaxDateTime 0 deletes all of its rows; otherwise only rows strictly older are deleted, so
	 * with 5000 a row stamped 5000 is kept. Returns false if either delete throws, and an earlier
	 * successful delete is not undone.
	 */
	public boolean removeLogs( String strServerId, long lMaxDateTime )
	{
		boolean bResult = true;

		try
		{
			if ( "".equals( strServerId ) )
			{
				mDB.execSQL( "delete from logs", new Object[]{} );
				mDB.execSQL( "delete from logs_check_result", new Object[]{} );
			}
			else
			{
				if ( lMaxDateTime == 0 )
				{
					mDB.execSQL( "delete from logs where server_id=?", new Object[] { strServerId } );
					mDB.execSQL( "delete from logs_check_result where server_id=?", new Object[] { strServerId } );
				}
				else
				{
					mDB.execSQL( "delete from logs where server_id=? and log_date_time<?", new Object[] {
							strServerId, lMaxDateTime } );
					mDB.execSQL( "delete from logs_check_result where server_id=? and log_date_time<?", new Object[] {
							strServerId, lMaxDateTime } );

				}
			}
		}
		catch ( Exception e )
		{
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Same flow as doLog, but writes to logs_check_result with a status code and a float value.
	 */
	public boolean doLogCheckResult( String strServerId, int iCheckStatus, float fCheckValue )
	{
		boolean bResult = true;
		Date myDate = new Date();
		long lCurrentDateTime = myDate.getTime();

		try
		{
			mDB.execSQL( "insert into logs_check_result values (null, ?, ?, ?, ?)",
					new Object[] { lCurrentDateTime, strServerId, iCheckStatus, fCheckValue } );
		}
		catch ( Exception e )
		{
			Log.d( "ssma", "write db err" + e.toString() );
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Takes the timestamp from the caller instead of the clock and stores a long in the float
	 * column. Otherwise it behaves like doLogCheckResult.
	 */
	public boolean doLogCheckResultTestData( String strServerId, long lDateTime, int iCheckStatus, long lCheckValue )
	{
		boolean bResult = true;

		try
		{
			mDB.execSQL( "insert into logs_check_result values (null, ?, ?, ?, ?)",
					new Object[] { lDateTime, strServerId, iCheckStatus, lCheckValue } );
		}
		catch ( Exception e )
		{
			Log.d( "ssma", "write db err" + e.toString() );
			bResult = false;
		}

		return bResult;
	}
	
	/**
	 * Works like getLogs but on logs_check_result, with no level filter. Parameters are server ids
	 * first, then start and end. Each row's value is read with getFloat.
	 */
	public ArrayList<SQZLogRecordCheckResult> getLogsCheckResult( ArrayList<String> arrayListServerIds,
			long lStartDateTime, long lEndDateTime, long lOffset, long lLimit, boolean bReversed )
	{
		ArrayList<String> arrayListParameters = new ArrayList<String>();

		ArrayList<SQZLogRecordCheckResult> arrayListResult = new ArrayList<SQZLogRecordCheckResult>();
		String strSQL = "select * from logs_check_result ";
		boolean bHaveWhere = false;
		boolean bHaveDateTime = false;

		if ( arrayListServerIds.size() > 0 )
		{
			strSQL += " where ( server_id=? ";
			arrayListParameters.add( arrayListServerIds.get( 0 ) );

			for ( int iIndex = 1; iIndex < arrayListServerIds.size(); iIndex++ )
			{
				strSQL += " or server_id=? ";
				arrayListParameters.add( arrayListServerIds.get( iIndex ) );
			}

			strSQL += " ) ";

			bHaveWhere = true;
		}

		if ( lStartDateTime != 0 )
		{
			if ( bHaveWhere )
				strSQL += " and log_date_time>=? and log_date_time<=? ";
			else
			{
				// The date range is the last condition in this query, so nothing later reads the
				// where flag.
				strSQL += " where log_date_time>=? and log_date_time<=? ";
			}

			bHaveDateTime = true;
		}

		if ( lLimit > 0 )
		{
			if ( bReversed )
				strSQL += String.format( " order by log_id desc limit %d ", lLimit );
			else
				strSQL += String.format( " order by log_id asc limit %d ", lLimit );
		}
		else
		{
			// An offset needs a limit before it: -1 is none.
			if ( bReversed )
				strSQL += String.format( " order by log_id desc limit -1 " );
			else
				strSQL += String.format( " order by log_id asc limit -1 " );
		}

		if ( bHaveDateTime )
		{
			arrayListParameters.add( String.valueOf( lStartDateTime ) );
			arrayListParameters.add( String.valueOf( lEndDateTime ) );
		}

		if ( lOffset > 0 )
			strSQL += " offset " + String.valueOf( lOffset );

		Cursor cursor;

		try
		{
			if ( arrayListParameters.size() > 0 )
			{
				String[] arrayStrParameters = new String[arrayListParameters.size()];
				arrayListParameters.toArray( arrayStrParameters );

				cursor = mDB.rawQuery( strSQL, arrayStrParameters );
			}
			else
				cursor = mDB.rawQuery( strSQL, null );
		}
		catch ( Exception e )
		{
			return arrayListResult;
		}

		if ( cursor.getCount() <= 0 )
		{
			try
			{
				cursor.close();
			}
			catch ( Exception e )
			{
			}

			return arrayListResult;
		}

		cursor.moveToFirst();

		if ( cursor.getCount() > 0 )
		{
			for ( ;; )
			{
				try
				{
					SQZLogRecordCheckResult sqzLogRecord = new SQZLogRecordCheckResult();

					sqzLogRecord.miLogID = cursor.getInt( 0 );
					sqzLogRecord.mlLogDateTime = cursor.getLong( 1 );
					sqzLogRecord.mstrServerId = cursor.getString( 2 );
					sqzLogRecord.miCheckStatus = cursor.getInt( 3 );
					// Column 4 is the float check_value written by doLogCheckResult.
					sqzLogRecord.mfCheckResultValue = cursor.getFloat( 4 );

					arrayListResult.add( sqzLogRecord );

					if ( cursor.isLast() )
						break;

					cursor.moveToNext();

				}
				catch ( Exception e )
				{
				}
			}
		}

		try
		{
			cursor.close();
		}
		catch ( Exception e )
		{
		}

		return arrayListResult;
	}

	/**
	 * Counts check-result rows matching the server ids and the inclusive date range, using a
	 * count(*) subquery. Returns 0 when the query fails or yields no row.
	 */
	public long getLogsCountCheckResult( ArrayList<String> arrayListServerIds, long lStartDateTime, long lEndDateTime )
	{
		ArrayList<String> arrayListParameters = new ArrayList<String>();

		String strSQL = "select * from logs_check_result ";
		boolean bHaveWhere = false;
		boolean bHaveDateTime = false;

		if ( arrayListServerIds.size() > 0 )
		{
			strSQL += " where ( server_id=? ";
			arrayListParameters.add( String.valueOf( ( arrayListServerIds.get( 0 ) ) ) );

			for ( int iIndex = 1; iIndex < arrayListServerIds.size(); iIndex++ )
			{
				strSQL += " or server_id=? ";
				arrayListParameters.add( String.valueOf( arrayListServerIds.get( iIndex ) ) );
			}

			strSQL += " ) ";

			bHaveWhere = true;
		}

		if ( lStartDateTime != 0 )
		{
			if ( bHaveWhere )
				strSQL += " and log_date_time>=? and log_date_time<=? ";
			else
			{
				strSQL += " where log_date_time>=? and log_date_time<=? ";
			}

			bHaveDateTime = true;
		}


		if ( bHaveDateTime )
		{
			arrayListParameters.add( String.valueOf( lStartDateTime ) );
			arrayListParameters.add( String.valueOf( lEndDateTime ) );
		}

		// Wrapping the filtered select lets count(*) reuse the exact same conditions and
		// parameters.
		strSQL = "select count(*) from ( " + strSQL + " )";

		Cursor cursor;
		long lCount = 0;

		try
		{
			if ( arrayListParameters.size() > 0 )
			{
				String[] arrayStrParameters = new String[arrayListParameters.size()];
				arrayListParameters.toArray( arrayStrParameters );

				cursor = mDB.rawQuery( strSQL, arrayStrParameters );
			}
			else
				cursor = mDB.rawQuery( strSQL, null );
		}
		catch ( Exception e )
		{
			return lCount;
		}

		if ( cursor.getCount() <= 0 )
		{
			try
			{
				cursor.close();
			}
			catch ( Exception e )
			{
			}

			return lCount;
		}

		try
		{
			cursor.moveToFirst();

			if ( cursor.getCount() > 0 )
			{
				lCount = cursor.getLong( 0 );

				cursor.close();

				return lCount;
			}
		}
		catch ( Exception e )
		{
		}

		try
		{
			cursor.close();
		}
		catch ( Exception e )
		{
		}

		return lCount;
	}

	
}
