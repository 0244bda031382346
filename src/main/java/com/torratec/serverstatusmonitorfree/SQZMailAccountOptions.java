/*
 * Serializable holder of the sender address, SMTP host, port, SSL flag and login credentials that
 * SQZMail reads.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.Serializable;

class SQZMailAccountOptions implements Serializable 
{
	private static final long serialVersionUID = 1L;
	
	String mstrSendFrom;		// Local email ID
	boolean mbUseSSL;
	String mstrHostName;		// Mail server Name
	int miPort;
	String mstrLoginID;
	String mstrLoginPassword;
	
	public SQZMailAccountOptions()
	{
	}
}
