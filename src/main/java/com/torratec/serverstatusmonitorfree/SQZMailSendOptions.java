/*
 * Serializable holder of one message's TO, CC and BCC address strings, subject, body and
 * attachment paths; every string starts empty and the list starts empty.
 */
package com.torratec.serverstatusmonitorfree;

import java.io.Serializable;
import java.util.ArrayList;

class SQZMailSendOptions implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	String mstrSendTo;		// To
	String mstrCC;			// CC
	String mstrBCC;			// BCC
	String mstrSubject;		// Subject
	String mstrContents;	// Contents
	
	ArrayList<String> marrayListAttachments;

	public SQZMailSendOptions()
	{
		mstrSendTo = "";
		mstrCC = "";
		mstrBCC = "";
		mstrSubject = "";
		mstrContents = "";
		
		marrayListAttachments = new ArrayList<String>();
	}
}
