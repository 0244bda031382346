/*
 * One row of the logs table, filled column by column by getLogs.
 */
package com.torratec.serverstatusmonitorfree;

class SQZLogRecord
{
	int		miLogID;
	long	mlLogDateTime;
	String	mstrServerId;
	int		miLogLevel;
	String	mstrLogMessage;
}
