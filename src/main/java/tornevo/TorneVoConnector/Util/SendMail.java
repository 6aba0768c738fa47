package tornevo.TorneVoConnector.Util;

import java.io.File;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import tornevo.TorneVoConnector.Configuration.Log4j;

/**
 *Realiza el envío de correos electrónicos utilizando el protocolo SMTP.
 */
public class SendMail {
	/**
	 * Logs every outcome itself: send() never throws, so callers cannot tell failure from success
	 * except through these log lines.
	 */
	private static final String CLASS_NAME = "SendMail";
	private String from;
	private String to;
	private String subject;
	private String body;
	private String attach;
	private String attachName;
	private String fileName;
	private String mailHost;
	private String username;
	private String password;

	private boolean usingUsername;


	private static class SmtpAuthenticator extends Authenticator
	{
		private String user=null;
		private String pwd=null;

		public SmtpAuthenticator(String user, String pwd) {
			this.user=user;
			this.pwd=pwd;
		}

		public SmtpAuthenticator() {
		}

		protected PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(user, pwd);
		}
	}

	/**
	 * Attachment path, with its file name used as the attachment name; pass null to send only the
	 * body text.
	 */
	public SendMail( String from, String to, String subject, String body,
			String attach, String mailHost) {
		this(from, to, subject, body,
				attach, null, mailHost,null,null);
	}
	
	public SendMail( String from, String to, String subject, String body,
			String attach, String attachName, String mailHost) {
		this(from, to, subject, body,
				attach, attachName, mailHost,null,null);
	}

	/**
	 * An empty or null username means no SMTP authentication; the password is then ignored.
	 */
	public SendMail( String from, String to, String subject, String body,
			String attach, String attachName, String mailHost,String username,String password) {

		this.from=from;
		this.to=to;
		this.subject=subject;
		this.body=body;
		this.attach=attach;
		this.attachName=attachName;
		// The name shown to the recipient is the last path segment of attachName if given, else of
		// the attach path, e.g. "C:/temp/a.ecx" gives "a.ecx".
		if (attachName != null && !attachName.equals("")) {
			fileName=(new File(attachName)).getName();
		}
		else if(this.attach!=null)   {
			fileName=(new File(attach)).getName();
		}
		this.mailHost=mailHost;
		this.username=username;
		this.password=password;
		if (username!=null && !username.equals("")) {
			usingUsername=true;
		}
		else {
			usingUsername=false;
		}
	}

	/**
	 * Any failure, including a null from or to, is caught and logged here rather than propagated.
	 */
	public void send() {
		Session session = null;
		Properties props=null;
		try{
			// Obtengo el remitente principal en la posible lista de remitentes
			String sender = getSender(from);			
			
			// Hay que cambiar los ; por , para que funcione el recipients
			// Se pueden especificar más de una dirección separada por comas.
			String receivers = to.replace( ';' , ',');
			//Obtenemos las propiedades del sistema (una copia: el puerto es de este envio)
			props = new Properties(System.getProperties());
			//Agregamos el host de salida del correo, "host" o "host:puerto"
			int dosPuntos = mailHost.lastIndexOf(':');
			props.put("mail.smtp.host", dosPuntos > 0 ? mailHost.substring(0, dosPuntos) : mailHost);
			if (dosPuntos > 0) props.put("mail.smtp.port", mailHost.substring(dosPuntos + 1));

			if (usingUsername) {
				// Requires authentication
				props.put("mail.smtp.auth", "true");
				SmtpAuthenticator auth = new SmtpAuthenticator(username, password);
				// Obtenemos la sessión
				session = Session.getInstance(props,auth);

			}
			else {
				// Obtenemos la sessión
				session = Session.getInstance(props,null);
			}
			// Creamos un objeto mensaje
			Message msg = new MimeMessage(session);
			// Agregamos el remitente
			msg.setFrom( new InternetAddress( sender ) );
			// Agregamos los destinatarios
			msg.setRecipients(Message.RecipientType.TO,InternetAddress.parse(receivers, false));
			// Agregamos el subject
			msg.setSubject(subject);
			// Agregamos la fecha de envío
			msg.setSentDate(new Date());
			// Nos permite agrupar partes en un mesnaje de correo como una sola entidad
			Multipart mp = new MimeMultipart();

			// Creamos la primera parte del mensaje
			MimeBodyPart mbp1 = new MimeBodyPart();
			// Agregamos el cuerpo del mensaje
			mbp1.setText(body,"ISO-8859-1");
			// Agregamos la primera parte
			mp.addBodyPart(mbp1);

			// Only attach is checked; attachName alone adds no attachment.
			if (attach!=null) {
				// Creamos un parte para el contenido del adjunto
				MimeBodyPart mbp2 = new MimeBodyPart();
				// Creamos un contenedor de la parte adjunto
				FileDataSource fds = new FileDataSource(attach);
				// Creamos un DataHandler y creamos el objeto que contenga algun
				// comportamiento.
				mbp2.setDataHandler(new DataHandler(fds));
				// Agregamos el nombre al adjunto.
				mbp2.setFileName(fileName);
				// Agregamos la parte dos.
				mp.addBodyPart(mbp2);
			}
			// Agregamos el contenido del mensaje al objeto del mensaje
			msg.setContent(mp);
			// Se realiza el envío
			Transport.send(msg);
			Log4j.TorneVoConnector.info(CLASS_NAME+"::send()" + " Okay sender:"+
					sender+", receivers:"+receivers+", attach:"+attach+", mailhost:"+mailHost );
		}catch (Exception e) {
			Log4j.TorneVoConnector.error(CLASS_NAME+"::send()" + " mailhost:"+mailHost+" Error:"+e.getMessage() );
			Log4j.TorneVoConnector.error(CLASS_NAME+"::send()" + " Session: " + (session != null ? session.getProperties() : null));
			Log4j.TorneVoConnector.error(CLASS_NAME+"::send()" + " Properties: " + props);
			Log4j.TorneVoConnector.error(CLASS_NAME + "::[Exception " + Log4j.stackTrace(e) + " ]");
			System.out.println("Error: " + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Accepts a ';' or ',' separated list and keeps only the first address, trimmed, e.g. "a@x;
	 * b@y" gives "a@x". A single address is returned untrimmed.
	 */
	public static String getSender(String listaSenders){
		String remitente=listaSenders;
		//cambiamos los ; por la ,
		remitente=listaSenders.replace( ';' , ',');
		int primeraComa = remitente.indexOf(',');
		if ( primeraComa != -1 ){
			String primero=remitente.substring(0, primeraComa);
			remitente=primero.trim(); // sanea los espacios en blanco al principio o al fin
			
		}
		
		return remitente;
	}

	public static void main(String[] args) {
		String fichero="C:/temp/BateriaE03/e03desa0.ecx";
		SendMail s= new SendMail( "usuario.prueba@empresa.example","usuario.prueba@empresa.example",
				"subject áéíóú àèìòù", "body áéíóú àèìòù", null, null, "mailhost.empresa.example", null, null);
		s.send();
		System.out.println("Ok");
	}
}
