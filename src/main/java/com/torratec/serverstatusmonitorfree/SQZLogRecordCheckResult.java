/*
 * One row of logs_check_result, filled column by column by getLogsCheckResult.
 */
package com.torratec.serverstatusmonitorfree;

class SQZLogRecordCheckResult
{
	int		miLogID;
	long	mlLogDateTime;
	String	mstrServerId;
	int		miCheckStatus;
	float	mfCheckResultValue;
}
