/*
 * This log4j appender writes every event to the daily rolling file as its base class does, and can
 * also email FATAL events. The constructor reads SendMail.properties from the configuration base
 * directory and turns on sendEMail only when the sender, admin address and mail host are all
 * non-empty. subAppend checks that flag for each event. Any failure while reading the settings
 * leaves sendEMail false, so the appender keeps logging to file only.
 */
package tornevo.TorneVoConnector.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

import tornevo.TorneVoConnector.Util.SendMail;

/**
 * Añade la funcionalidad de enviar e-mail a la clase org.apache.log4j.DailyRollingFileAppender
 * cuando aparece un registro en el log de tipo Fatal
 * 
 * @see        org.apache.log4j.DailyRollingFileAppender
 */
public class SendMailDailyRollingFileAppender extends DailyRollingFileAppender{

public static final String CLASS_NAME = "SendMailDailyRollingFileAppender";
	
	private String hostname = "";
	/**
	 * Field initializers run before the constructor body, so creating this appender also obtains
	 * the Configuration singleton.
	 */
	private Configuration oConfig = SingletonConfiguration.getInstance();
	private Properties oConfPlugin;
	private String senderEmail;
    private String mailAdmin;
    private String mailHost;
    private String username;
    private String password;
    /**
     * Only the constructor can set this to true, so mail sending is decided once per appender
     * instance.
     */
    private boolean sendEMail = false;
	
    public SendMailDailyRollingFileAppender(){
    	super();
    	try{	 
			// The host name is wrapped as "(name) " with a trailing space so it fits between the
			// fixed words of the mail text built in subAppend.
			hostname = new StringBuffer().append("(").append(java.net.InetAddress.getLocalHost().getHostName()).append(") ").toString();
			oConfPlugin = new Properties();
	    	// The properties file is looked up as base directory plus the platform file separator
	    	// plus "SendMail.properties".
	    	File f = new File(new StringBuffer().append(Configuration.getBaseDir()).append(System.getProperty("file.separator")).append("SendMail.properties").toString());
	    	FileInputStream fis = new FileInputStream(f);
	    	oConfPlugin.load(fis);
	    	fis.close();
	    	senderEmail = oConfPlugin.getProperty("SENDER_EMAIL");      
	    	mailAdmin = oConfPlugin.getProperty("MAIL_ADMIN");      
	    	mailHost = oConfPlugin.getProperty("MAILHOST");
	    	username = oConfPlugin.getProperty("USERNAME");
	    	// USERNAME and PASSWORD are not checked and may be null. They are passed as they are
	    	// to SendMail.
	    	password = oConfPlugin.getProperty("PASSWORD");
	    	// All three of these settings are required, and an empty string counts as missing.
	    	if ((senderEmail!=null && !senderEmail.equals(""))&&(mailAdmin!=null && !mailAdmin.equals(""))&&(mailHost!=null && !mailHost.equals("")))
	    		sendEMail = true;
	    	else {
	    		System.out.println(new StringBuffer().append(CLASS_NAME).append("::[SendMail no configurado. No se enviaran notificaciones por e-mail]").toString());
	    		System.out.println(new StringBuffer().append(CLASS_NAME).append("::[senderEmail:").append(senderEmail).append(", mailAdmin:").append(mailAdmin).append(", mailHost:").append(mailHost).append(" ]").toString());
	    	}
    	}catch (Exception e) {
    		// This catch covers failures such as host name resolution and a missing or unreadable
    		// file. sendEMail keeps its false default, and the printed values show whichever
    		// settings were read before the failure.
    		System.out.println(new StringBuffer().append(CLASS_NAME).append("::[SendMail no configurado. No se enviaran notificaciones por e-mail: ").append(e.getMessage()).append(" ]").toString());
    		System.out.println(new StringBuffer().append(CLASS_NAME).append("::[senderEmail:").append(senderEmail).append(", mailAdmin:").append(mailAdmin).append(", mailHost:").append(mailHost).append(" ]").toString());
    	}
    }
	/*
	 * Per a enviar mails
	 */
	protected void subAppend(LoggingEvent event) {
		// The base class writes the event first, so the file entry exists before any mail attempt.
		super.subAppend(event);
  
  		if (sendEMail){
	  		//e-mail
	  		Level level   = event.getLevel();
	
	  		// Only exactly FATAL triggers a mail. ERROR and lower levels are written to the file
	  		// only.
	  		if ((level.equals(org.apache.log4j.Level.FATAL))) {
	  			// The same text is used as both the subject and the body, for example
	  			// "TorneVoConnector (srv01) FATAL ERROR: " followed by the formatted event.
	  			String layout_format = new StringBuffer().append("TorneVoConnector ").append(hostname).append("FATAL ERROR: ").append(layout.format(event)).toString();
	  			SendMail s = new SendMail(senderEmail, mailAdmin, layout_format, layout_format, null, null, mailHost, username, password);
	  			// send is called inside subAppend, so the logging call does not return until send
	  			// does.
	  			s.send();
	  		}
  		}

	}
	
	public static void main(String[] args){
		Log4j.TorneVoConnector.fatal("esto va a TorneVoConnector.log como fatal y se envia un e-mail");
	}
}
