/*
 * Builds an email with JavaMail and sends it over SMTP, using the host, port, SSL flag and
 * credentials from the account options. The constructor registers MIME content handlers and fills
 * the SMTP properties. startSend turns the send options into a multipart message and gets a
 * transport. The caller then calls connectServer, sendData and closeConnection in that order.
 * Until startSend has run, mTransport is null, so those three calls fail with a
 * NullPointerException if made first. The class is also the session's Authenticator and supplies
 * the same login ID and password that connectServer passes.
 */
package com.torratec.serverstatusmonitorfree;

import android.content.Context;

import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * SQZMail make it easier to send email to other mails using SMTP service.
 * SQZMail is not complex but easy to use. Futher more normal users need not be very clear about SMTP
 * 
 * @see			SQZMail
 * @see         SQZMailSendOptions
 * @see         SQZMailAccountOptions
 */

public class SQZMail extends Authenticator
{
	/**
	 * The account options are fixed at construction and read again by connectServer and
	 * getPasswordAuthentication; the send options are set by each startSend.
	 */
	SQZMailAccountOptions	msqzMailAccountOptions;
	SQZMailSendOptions		msqzMailSendOptions;
	
	/**
	 * Parent context
	 */
	
	Context                 mContext;
	
    /**
     * Contains the outgoing message.
     */
    
    MimeMessage				mMimeMessage;
    
    InternetAddress[]		marrayInternetAddress;
    /**
     * The constructor creates both objects once. startSend adds mBodyPart as the first part and
     * the attachments after it, and addAttachment appends to the same multipart.
     */
    BodyPart				mBodyPart;
    Multipart				mMultipart;

	/**
	 * mProperties is built in the constructor. mSession and mTransport are created only in
	 * startSend from those properties.
	 */
	Properties				mProperties;
	Transport				mTransport;
	Session					mSession;
	
	/**
	 * Constructor
	 */
	
	public SQZMail( Context parent, SQZMailAccountOptions sqzMailAccountOptions ) 
    {
		msqzMailAccountOptions = sqzMailAccountOptions;
		mContext = parent;
		
		// To create a multiple part email message.
		
		mMultipart = new MimeMultipart();
		mBodyPart  = new MimeBodyPart();
		
        // The cast assumes the default map is a MailcapCommandMap. The new map is installed as the
        // process-wide default, so every later CommandMap user sees these entries.
        MailcapCommandMap mc = (MailcapCommandMap)CommandMap.getDefaultCommandMap();
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
        CommandMap.setDefaultCommandMap(mc);

        
        // Set up properties
        
		mProperties = new Properties();

		mProperties.put("mail.smtp.host", sqzMailAccountOptions.mstrHostName );
		// The port is stored as a String because Properties.getProperty, which JavaMail reads,
		// returns null for values that are not strings.
		mProperties.put("mail.smtp.port",String.valueOf(sqzMailAccountOptions.miPort));
		// With auth set to true, JavaMail asks this Authenticator for credentials when the
		// transport connects.
		mProperties.put("mail.smtp.auth", "true");
		
		// With SSL, the socket is created by SSLSocketFactory on the same port. Setting fallback
		// to false stops a retry over a plain connection when SSL fails.
		if (sqzMailAccountOptions.mbUseSSL==true)
		{
			mProperties.put("mail.smtp.socketFactory.port", String.valueOf(sqzMailAccountOptions.miPort) );
			mProperties.put("mail.smtp.socketFactory.class","javax.net.ssl.SSLSocketFactory");
			mProperties.put("mail.smtp.socketFactory.fallback", "false");
		}
	
		mProperties.setProperty("mail.smtp.connectionpooltimeout", String.format("%d", SQZCommon.TIMEOUT_SEND_EMAIL) );
		mProperties.setProperty("mail.smtp.connectiontimeout", String.format("%d", SQZCommon.TIMEOUT_SEND_EMAIL) );
		mProperties.setProperty("mail.smtp.timeout", String.format("%d", SQZCommon.TIMEOUT_SEND_EMAIL) );
	}

	/**
	 * startSend Prepare data to be sent.
	 */

	public void startSend( SQZMailSendOptions sqzMailSendOptions ) throws Exception
	{
		Pattern patternEmailer = Pattern.compile("[\\w[.-]]+@[\\w[.-]]+\\.[\\w]+");
		
		// Two passes are made. The first counts the matches to size the array, and a new matcher
		// fills it, because find() continues from the previous match. An empty string gives a
		// zero-length array.
		int iSendToCount=0;
		
		Matcher		matchr = patternEmailer.matcher(sqzMailSendOptions.mstrSendTo);
		
		while (matchr.find())
		{
			iSendToCount++;
		}
		
		String[] strArraySendTo = new String[iSendToCount];
		
		matchr = patternEmailer.matcher(sqzMailSendOptions.mstrSendTo);
		iSendToCount=0;
		while (matchr.find())
		{
			strArraySendTo[iSendToCount]=matchr.group();
			iSendToCount++;
		}
		
		msqzMailSendOptions = sqzMailSendOptions;
		
		// A new Session is created on every call, with this object as its authenticator.
		mSession = Session.getInstance(mProperties, this);
		mMimeMessage = new MimeMessage(mSession);

		mMimeMessage.setFrom(new InternetAddress(msqzMailAccountOptions.mstrSendFrom));
		
		InternetAddress arrayInternetAddress[] = new InternetAddress[strArraySendTo.length]; 

		for(int i=0; i<strArraySendTo.length; i++ )
		{
			arrayInternetAddress[i] = new InternetAddress(strArraySendTo[i]);
		}
		
		mMimeMessage.setRecipients(MimeMessage.RecipientType.TO, arrayInternetAddress);
		
		// CC and BCC addresses are added one at a time as they are found. The default empty
		// strings give no matches, so no recipients are added.
		matchr = patternEmailer.matcher(sqzMailSendOptions.mstrCC);
		while (matchr.find())
		{
			mMimeMessage.addRecipient(MimeMessage.RecipientType.CC, new InternetAddress(matchr.group()));
		}
		matchr = patternEmailer.matcher(sqzMailSendOptions.mstrBCC);
		while (matchr.find())
		{
			mMimeMessage.addRecipient(MimeMessage.RecipientType.BCC, new InternetAddress(matchr.group()));
		}
		mMimeMessage.setSubject(msqzMailSendOptions.mstrSubject);
		mMimeMessage.setSentDate(new Date());

		// Message body
		
		mBodyPart.setText(msqzMailSendOptions.mstrContents);
		mMultipart.addBodyPart(mBodyPart);
		
		// Add .attachment
		
		if (msqzMailSendOptions.marrayListAttachments!=null)
		{
			Iterator<String> iterator = msqzMailSendOptions.marrayListAttachments.iterator();
			while(iterator.hasNext())
			{
				// Add the second part with an attach.
				
				BodyPart messageBodyPart = new MimeBodyPart();
				String strFileName = iterator.next();
				DataSource source = new FileDataSource(strFileName);
				messageBodyPart.setDataHandler(new DataHandler(source));
				messageBodyPart.setFileName(strFileName);
				mMultipart.addBodyPart(messageBodyPart);
			}
		}
		
		// Finish the message and get the SMTP transport
		
		mMimeMessage.setContent(mMultipart);
		// saveChanges updates the derived headers, such as Content-Type, from the content before
		// the message is sent.
		mMimeMessage.saveChanges();
		// The transport is only obtained here; it connects later in connectServer.
		mTransport = mSession.getTransport( "smtp" );
	}
	
	/**
	 * connectServer() connect to mail server
	 */
	
    public void connectServer() throws Exception
    {
    	// Try to connect to SMTP server
    	
		mTransport.connect( msqzMailAccountOptions.mstrHostName, msqzMailAccountOptions.mstrLoginID, msqzMailAccountOptions.mstrLoginPassword );
    }
    
    /**
     * sendData() send email data
     */
    
    public void sendData() throws Exception
    {
		// getAllRecipients joins the TO, CC and BCC lists into the single recipient list for the
		// SMTP envelope.
		mTransport.sendMessage(mMimeMessage, mMimeMessage.getAllRecipients());
    }

    /**
     * closeConnection() close connection
     */
    
    public void closeConnection() throws Exception
	{
		mTransport.close();
	}

	/**
	 * public void addAttachment( String filename ) throws Exception
	 * 
	 * add .attachment
	 */
	
	public void addAttachment( String filename ) throws Exception
	{
		// Add the second part with an attach.
		
		BodyPart messageBodyPart = new MimeBodyPart();
		DataSource source = new FileDataSource(filename);
		messageBodyPart.setDataHandler(new DataHandler(source));
		messageBodyPart.setFileName(filename);
		mMultipart.addBodyPart(messageBodyPart);
	}
	
	/**
	 * public PasswordAuthentication getPasswordAuthentication()
	 * 
	 * Override getPasswordAuthentication for Authenticator
	 */

    @Override
    public PasswordAuthentication getPasswordAuthentication() 
    {
        // JavaMail calls this when authentication is needed because mail.smtp.auth is "true".
        return new PasswordAuthentication(msqzMailAccountOptions.mstrLoginID, msqzMailAccountOptions.mstrLoginPassword);
    }
}
