/*
 * Sends notification emails around document exchange, using mail settings that the constructor
 * loads from SendMail.properties in the configuration base directory. afterReceivingDocs mails one
 * notice for a received batch. afterSendingDoc first parses the sent document into the senders
 * field through getEmails, then mails either a success notice or an error notice that attaches the
 * .err and .err.txt files. Each message depends on a "true" flag in the properties, and every hook
 * returns 0.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Properties;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.SendMail;

public class SendMailPlugIn implements IPlugIn {
	public static final String CLASS_NAME = "SendMailPlugIn";
	
	
	private Configuration oConfig = SingletonConfiguration.getInstance();
	/**
	 * Holds the mail settings. If loading fails it stays empty, so each flag lookup with a ""
	 * default gives "" and no mail is sent.
	 */
	private Properties oConfPlugin;
	/**
	 * Overwritten by getEmails on each afterSendingDoc call, and null after a ParseException.
	 * Other exceptions from the parser are not caught there and leave the previous values.
	 */
	private String senders = null; 
	private String receivers = null;
	
	
	public SendMailPlugIn() {
		oConfPlugin = new Properties();
		
		try {
			//Obtener propiedades de configuración del plugin (SendMail.properties)
			File file = new File(new StringBuffer().append(Configuration.getBaseDir()).append(System.getProperty("file.separator")).append("SendMail.properties").toString());
			// Try-with-resources closes the stream even when load throws, and the exception then
			// reaches the catches below.
			try (FileInputStream in = new FileInputStream(file)) { oConfPlugin.load(in); }
		} catch (FileNotFoundException e) {
			// Errors are only logged, so construction still succeeds with empty or partial
			// properties.
			Log4j.TorneVoConnector.error(new StringBuffer().append("SendMailPlugIn::[FileNotFoundException ").append(Log4j.stackTrace(e)).append(" ]").toString());
		} catch (IOException e) {
			Log4j.TorneVoConnector.error(new StringBuffer().append("SendMailPlugIn::[IOException ").append(Log4j.stackTrace(e)).append(" ]").toString());
		} catch (Exception e) {
			Log4j.TorneVoConnector.error(new StringBuffer().append("SendMailPlugIn::[Exception ").append(Log4j.stackTrace(e)).append(" ]").toString());
		}
	}

	/**
	 * Este método parsea el documento enviado para obtener los EMails de emisores y receptores
	 * @param pathFileDoc ruta del documento original
	 * @param tipoMensaje tipo de mensaje del documento
	 */
	private void getEmails (String pathFileDoc, String tipoMensaje) {
		
		SendMailParser parser = new SendMailParser();
		
		try {
			parser.parseEMails(pathFileDoc, tipoMensaje);
			this.senders = parser.getSenders();
			this.receivers = parser.getReceivers();
		} catch (ParseException e) {
			System.out.println(new StringBuffer().append("Error parseando documento: ").append(e.getMessage()).toString());
			e.printStackTrace();
			// Sin los del documento anterior: el aviso va a las direcciones por defecto
			this.senders = null;
			this.receivers = null;
		}
	}

	/**
	 * metodo auxiliar para el calculo del nombre de un fichero (sin la ruta)
	 */
	private String calcularNombreAttach(String fileName) {
		// Takes whichever separator appears last, so mixed paths work. For example, in
		// "C:\in/doc.xml" the '/' at index 5 beats the '\' at index 2, giving "doc.xml". With no
		// separator both indexes are -1 and the whole name is returned.
		int posFinBackSlash = fileName.lastIndexOf('\\');
		int posFinForwardSlash = fileName.lastIndexOf('/');
		int posSlash = posFinForwardSlash > posFinBackSlash ? posFinForwardSlash : posFinBackSlash;
		return fileName.substring(posSlash+1,fileName.length());
	}
	
	public int afterReceivingDoc(String aPathFileDoc, Result aoReturn)
		throws PlugInException 
	{
		return 0;
	}
	
	public int afterReceivingDocs(ListExecutionResult aListType) 
		throws PlugInException
	{
		// The match is exact and case-sensitive, so "TRUE" or a missing key disables the notice.
		if (oConfPlugin.getProperty("RECEIVE_DOCUMENTS_EMAIL", "").equals("true")) { 
			String sText = "TorneVoConnector. Nuevos documentos recibidos de TorneVo";
			
			System.out.println(new StringBuffer().append("SendMailPlugIn.").append(sText).toString());
			
			// Always goes to the configured default address with no attachments, and the list of
			// received documents is not included in the text.
			SendMail oSendMail = new SendMail(oConfPlugin.getProperty("SENDER_EMAIL"), 
					oConfPlugin.getProperty("RECEIVE_DOCUMENTS_DEFAULT_EMAIL"),
					sText, sText, null, null,
					oConfPlugin.getProperty("MAILHOST"),
					oConfPlugin.getProperty("USERNAME"),
					oConfPlugin.getProperty("PASSWORD")
			);	
			oSendMail.send();
		}	
		
		return 0;
	}
 
	public int afterSendingDoc(String pathFileDoc, Result aoReturn)		
		throws PlugInException 		
	{
		String attachNameErr = null;
		String attachNameErrTxt = null;
		String sText = null;
		String sendersReceivers = null;
		
		// The descriptor's document type tells the parser how to read the file, so aoReturn must
		// carry a descriptor before this call.
		MessageDescriptor dataFileOriginal = aoReturn.getMessageDescriptor();
		/*Obtener emails de emisor y receptor*/
		getEmails(pathFileDoc, dataFileOriginal.getDocType());
		
		//Si la respuesta es 0 (docs.enviado sin problemas) enviamos un mail de aviso
		if (aoReturn.getReturnCode() == Constants.SUCCESS)
		{
			if (oConfPlugin.getProperty("SEND_OK_EMAIL", "").equals("true")) {
				//Enviar email de aviso
				sText = new StringBuffer().append("TorneVoConnector. Documento enviado correctamente a TorneVo:").append(pathFileDoc).toString();
				
				//Destinatarios: emisores del documento y/o dirección por defecto
				if (this.senders != null) {
					// The addresses are joined with ';'. For example, senders "a@x;b@x" plus
					// default "ops@x" gives "a@x;b@x;ops@x".
					if (oConfPlugin.getProperty("SEND_OK_INCLUDE_DEFAULT", "").equals("true")) {
						sendersReceivers = new StringBuffer().append(this.senders).append(";").append(oConfPlugin.getProperty("SEND_OK_DEFAULT_EMAIL")).toString();		
					} else {
						sendersReceivers = this.senders;
					}
					
				} else {
					// When parsing gave no senders, only the default is used, and it is null if
					// SEND_OK_DEFAULT_EMAIL is absent.
					sendersReceivers = oConfPlugin.getProperty("SEND_OK_DEFAULT_EMAIL");
				}
				
				//Enviar email
				SendMail oSendMail = new SendMail(oConfPlugin.getProperty("SENDER_EMAIL"), 
												  sendersReceivers,
												  sText, sText, null, null,
												  oConfPlugin.getProperty("MAILHOST"),
												  oConfPlugin.getProperty("USERNAME"),
												  oConfPlugin.getProperty("PASSWORD")
												  );	
				oSendMail.send();			
				
			}
		} else {
			//Enviar email de error , con los ficheros .err y .err.txt
			if (oConfPlugin.getProperty("SEND_ERR_EMAIL", "").equals("true")) {
				sText = new StringBuffer().append("TorneVoConnector. DOCUMENTO CON ERRORES:").append(pathFileDoc).toString();
				
				//Error doc. enviado. enviar emails
				if (this.senders != null) {
					// Uses the same recipient rule as the success branch, but with its own
					// SEND_ERR_* keys, so success and error notices can go to different addresses.
					if (oConfPlugin.getProperty("SEND_ERR_INCLUDE_DEFAULT", "").equals("true")) {
						sendersReceivers = new StringBuffer().append(this.senders).append(";").append(oConfPlugin.getProperty("SEND_ERR_DEFAULT_EMAIL")).toString();
					} else {
						sendersReceivers = this.senders;
					}
					
				} else {
					sendersReceivers = oConfPlugin.getProperty("SEND_ERR_DEFAULT_EMAIL");
				}
				
				
				// The attachment paths come from the document path. For example, "/out/f.xml"
				// gives "/out/f.xml.err" and "/out/f.xml.err.txt".
				attachNameErr = new StringBuffer().append(pathFileDoc).append(".err").toString();
				attachNameErrTxt = new StringBuffer().append(pathFileDoc).append(".err.txt").toString();
				
				//Enviar email
				SendMail oSendMail = new SendMail(oConfPlugin.getProperty("SENDER_EMAIL"), 
						   						  sendersReceivers, 
						   						  sText, sText, 
						   						  attachNameErr, attachNameErrTxt,
						   						  oConfPlugin.getProperty("MAILHOST"),
						   						  oConfPlugin.getProperty("USERNAME"),
						   						  oConfPlugin.getProperty("PASSWORD"));
				
				oSendMail.send();							  					  
			}
		}
		// Returns 0 whether or not a mail was sent or the send succeeded.
		return 0;
	}
	
	/**
	 * Sending batches takes no mail action.
	 */
	public int afterSendingDocs(ListExecutionResult aListType)
		throws PlugInException 
	{
		return 0;
	}
	
	public int beforeReceivingDoc(Result aoReturn) 
		throws PlugInException 
	{
		// The descriptor is fetched but not kept, and the success branch is empty, so receiving a
		// single document sends no mail.
		aoReturn.getMessageDescriptor();
		
		
		if (aoReturn.getReturnCode() == Constants.SUCCESS) {
			//No se envía email aquí; el aviso se envía al recibir todos los docs
		}
		return 0;
	}
	
	/**
	 * Takes no action before a batch is received.
	 */
	public int beforeReceivingDocs(MessageList aListType) 
		throws PlugInException 
	{
		return 0;	
	}
	
	public int beforeSendingDoc(Result aoReturn) 
		throws PlugInException 
	{
		// Only reads the descriptor's path, so no state or mail results from this hook.
		MessageDescriptor oMess = aoReturn.getMessageDescriptor();
		oMess.getPathFile();
		
		return 0;
	}
	
	/**
	 * Takes no action before a batch is sent.
	 */
	public int beforeSendingDocs(ArrayList aListType) 
		throws PlugInException 
	{
		return 0;
	}
}
