/*
 * Runs the invoice-specific hooks around sending and receiving documents. Before sending, an
 * unsigned INVOIC file is parsed as XML, its data is recorded through FacturaTelematicaModel, and
 * the file is renamed from the invoice and message numbers. INVAPERAK files are handled the same
 * way from their APERAK content. After sending, the outcome is recorded, and before receiving,
 * each document type is routed to its own model call. After a successful INVOICP receipt, a notice
 * mail may be sent using the properties the constructor loads into oConfPlugin. Every public hook
 * returns 0, and failures are wrapped in PlugInException.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.SendMail;
import tornevo.facturatelematica.jaxb.aperak.APERAK;
import tornevo.facturatelematica.jaxb.invoic.INVOIC;
import tornevo.facturatelematica.model.FacturaTelematicaModel;
import tornevo.facturatelematica.model.ModelException;

/**
 * This class is one implementation of the interface IPlugIn. Particularly this
 * class apply to the INVOIC.
 */

public class InvoicPlugIn implements IPlugIn
{

	/**
	 * Prefix put on every log line this class writes.
	 */
	public static final String CLASS_NAME = "InvoicPlugIn";

	private Configuration oConfig = SingletonConfiguration.getInstance();

	/**
	 * Filled once by the constructor and read only by envioMail. If loading fails it stays empty,
	 * so envioMail's default of "" means no mail is sent.
	 */
	private Properties oConfPlugin = new Properties();

	/** Constructors */
	public InvoicPlugIn()
	{
		try
		{
			File f = new File(
				oConfig.getBaseDir()
					+ System.getProperty("file.separator")
					+ "SendMail.properties");
			// Any failure here, such as a missing file, is only logged, so building the plug-in
			// never fails.
			try (FileInputStream in = new FileInputStream(f)) { oConfPlugin.load(in); }
		}
		catch (Exception e)
		{
			Log4j.TorneVoConnector.error(
				CLASS_NAME + "::" + "[Exception " + Log4j.stackTrace(e) + " ]");
		}
	}

	/**
	 * Function beforeSendingDocs - does nothing
	 * @param listOfDocs	ArrayList with the docs to send
	 * @throws PlugInException
	 */
	public int beforeSendingDocs(ArrayList listOfDocs) throws PlugInException
	{
		return 0;
	}

	/**
	 * This method renames the Document file with the new document and message numbers.
	 * @param newNumDoc el nuevo número de documento.
	 * @param newNumMsg el nuevo número de mensaje.
	 */
	private static void renameNumMsg(
		MessageDescriptor oMess,
		String newNumDoc,
		String newNumMsg)
	{
		String pathFileDoc = oMess.getPathFile();

		// The numbers become part of the file name, so a '/' would be read as a directory
		// separator; for example "A/15" becomes "A_15".
		String numDocSinBarras = newNumDoc.replace('/', '_');
		String numMsgSinBarras = newNumMsg.replace('/', '_');

		File file = new File(pathFileDoc);
		String fileName = file.getName();
		// Keeps the path up to and including the last separator; for example "/out/x.xml" minus
		// "x.xml" gives "/out/".
		String directoryName =
			pathFileDoc.substring(0, pathFileDoc.length() - fileName.length());

		// The descriptor must hold the new numbers before toPathFile is called, because the new
		// file name is built from them.
		oMess.setMsgNumber(numDocSinBarras);
		oMess.setNumVersion(numMsgSinBarras);
		File fFileR = new File(pathFileDoc);
		// The boolean result of renameTo is not checked.
		fFileR.renameTo(
			new File(directoryName + oMess.toPathFile()));
		// The descriptor's path is updated whether or not the rename succeeded.
		oMess.setPathFile(directoryName + oMess.toPathFile());
	}
	/**
	 * This method read the APERAK Document and update the DB with the new Values.
	 * @param oMess
	 * @throws PlugInException
	 */
	public static void beforeSendingDocAperak(MessageDescriptor oMess) throws PlugInException
		{
		String pathFileDoc = oMess.getPathFile();
	
	
		try 
		{
			JAXBContext jc =
			JAXBContext.newInstance("tornevo.facturatelematica.jaxb.aperak");
			// 		create an Unmarshaller
			Unmarshaller u = jc.createUnmarshaller();
			//unmarshall an APERAK; the file is closed before it is renamed
			APERAK aperak;
			try (FileInputStream in = new FileInputStream(pathFileDoc)) {
				aperak = (APERAK) u.unmarshal(in);
			}
			// The header function is passed to the model as the APERAK type.
			String tipoAperak = aperak.getDocHeader().getFunction();

			String numDocAperak =
				aperak.getMessage().getCabecera().getNumeroDocumento();
			String numMsgAperak =
				aperak.getMessage().getCabecera().getNumeroMensaje();
				
			String messageName = aperak.getDocHeader().getMessagename();
			
			// This is the number of the document the APERAK refers to, not the APERAK's own number
			// read above. The model is keyed on this reference, while the rename uses the APERAK's
			// own numbers.
			String numeroDoc = aperak.getMessage().getCabecera().getReferenciasDocumento().getNumeroDocumento();
			
			// The model is updated before the rename, so a ModelException leaves the file under
			// its old name.
			FacturaTelematicaModel.beforeSendingDocAperak(numeroDoc,messageName,tipoAperak);

			renameNumMsg(oMess, numDocAperak, numMsgAperak);
		}
		catch (ModelException me)
		{
			// All three failure kinds are wrapped with the same prefix and are not logged here.
			throw new PlugInException(
							   "Error al enviarRespuesta :"
								   + me.getMessage());

	
		}
		catch (JAXBException je)
		{
			throw new PlugInException(
							   "Error al enviarRespuesta :"
								   + je.getMessage());
	
		}
		catch (IOException ie)
		{
			throw new PlugInException(
							   "Error al enviarRespuesta :"
								   + ie.getMessage());

		}
		
	}
	/**
	 * Content counts as signed only when it starts with the literal "<NOMFIC>"; null content
	 * counts as unsigned.
	 */
	private boolean esFirmado(String contingut)
	{
		if (contingut!=null && contingut.startsWith("<NOMFIC>"))
			return true;
		else
			return false;
	}
	/**
	 * Function beforeSendingDoc, is called before sending a Doc
	 * @param oResult	Has the MessageDescription of the Document to send
	 * @return 			0
	 * @throws PlugInException
	 */
	public int beforeSendingDoc(Result oResult) throws PlugInException
	{

		MessageDescriptor oMess = oResult.getMessageDescriptor();

		String pathFileDoc = oMess.getPathFile();

		// The whole file is read into memory only for the signed-marker test.
		String contingut = FileUtil.readFiletoString(pathFileDoc);
		
		// Signed files skip parsing, the model update and the rename.
		if (esFirmado(contingut))
			return 0;
		
		String numFactura = "";
		String numFacturaSinBarras;
		String numVersion = "";
		String importe = "";
		String moneda = "";
		String fechaFactura = "";
		String fechaVencimiento = "";

		MessageDescriptor msg = new MessageDescriptor();

		 // A separate descriptor parsed from the path. It supplies the type and the old numbers
		 // sent to the model, while oMess is the one that gets renamed.
		 msg.fillFromPathFile(pathFileDoc);

		// Document types other than INVOIC and INVAPERAK pass through untouched.
		if (msg.getDocType().equals("INVOIC"))
		{

			try
			{


				JAXBContext jc =
					JAXBContext.newInstance("tornevo.facturatelematica.jaxb.invoic");
		
				// create an Unmarshaller
				Unmarshaller u = jc.createUnmarshaller();
		
				//unmarshall an INVOIC; the file is closed before it is renamed
				INVOIC msgSend;
				try (FileInputStream in = new FileInputStream(pathFileDoc)) {
					msgSend = (INVOIC) u.unmarshal(in);
				}
				numFactura =
					msgSend.getFactura().getCabecera().getNumeroDocumento();
				// The underscore form is used only for the file name; the model receives
				// numFactura with its slashes.
				numFacturaSinBarras = numFactura.replace('/', '_');
				// Unlike renameNumMsg, the message number is used without replacing slashes.
				numVersion = msgSend.getFactura().getCabecera().getNumeroMensaje();
				// Only the first gross-amount entry supplies the amount and the currency.
				importe =
					msgSend.getFactura().getResumen().getImporteBruto().get(0)
						.getImporte();
				moneda =
					msgSend.getFactura().getResumen().getImporteBruto().get(0)
						.getDivisa();
				fechaFactura =
					msgSend.getFactura().getCabecera().getFechaFactura();
				fechaVencimiento =
					msgSend
						.getFactura()
						.getCabecera()
						.getTerminosDePago()
						.getFechaVencimientoFactura();

				// Gets both the old version taken from the path and the new one taken from the
				// XML. It runs before the rename, so a model failure keeps the original file name.
				FacturaTelematicaModel.beforeSendingDoc(
					msg.getSender(),
					msg.getReceiver(),
					msg.getMsgNumber(),
					msg.getNumVersion(),
					numVersion,
					importe,
					moneda,
					numFactura,
					fechaFactura,
					fechaVencimiento,
					pathFileDoc);
				File file = new File(pathFileDoc);
				String fileName = file.getName();
				String directoryName =
					pathFileDoc.substring(
						0,
						pathFileDoc.length() - fileName.length());

				oMess.setMsgNumber(numFacturaSinBarras);
				oMess.setNumVersion(numVersion);
				File fFileR = new File(pathFileDoc);
				fFileR.renameTo(
					new File(directoryName + oMess.toPathFile()));
				oMess.setPathFile(directoryName + oMess.toPathFile());
	
			}
			catch (ModelException me)
			{ 
				throw new PlugInException(me.getMessage());
			}
			catch (IOException ie)
			{
				throw new PlugInException(ie.getMessage());
			}
			catch (JAXBException je)
			{
				// Of the three failure kinds, only parse errors are logged before being wrapped.
				Log4j.TorneVoConnector.error(CLASS_NAME + "::" + "beforeSendingDoc" + "[JAXBException " + Log4j.stackTrace(je) + " ]");
				throw new PlugInException(je.getMessage());
				
			}
		}
		else if (msg.getDocType().equals("INVAPERAK"))
		{
			// The APERAK handling works directly on oMess, so its rename is seen by the caller.
			beforeSendingDocAperak(oMess);
		}
		return 0;

	}

	/**
	 * Function afterSendingDoc is called after sending a Doc
	 * @param pathFileDoc	Path of the Doc sent
	 *        oReturn 		ReturnCode
	 * @return 			0
	 * @throws PlugInException
	 */
	public int afterSendingDoc(String pathFileDoc, Result oReturn)
		throws PlugInException
	{
		MessageDescriptor msg = new MessageDescriptor();
		
		msg.fillFromPathFile(pathFileDoc);

		try
		{
			if (oReturn.getReturnCode() == Constants.SUCCESS)
			{
				// On success, both INVOIC and INVOICP are recorded with the sent flag set to true.
				if (msg.getDocType().equals("INVOIC")
					|| msg.getDocType().equals("INVOICP"))
				{
			
					FacturaTelematicaModel.afterSendingDoc(
						msg.getDocType(),
						msg.getSender(),
						msg.getReceiver(),
						msg.getMsgNumber(),
						msg.getNumVersion(),
						pathFileDoc,
						msg.getIdDocument(),
						true,
						pathFileDoc);
				}
				else if (
					msg.getDocType().equals("APKINV")
						|| msg.getDocType().equals("APKGEN"))
				{
				}

				Log4j.TorneVoConnector.info(CLASS_NAME + ".afterSendingDoc" + " DOCUMENTO ENVIADO CORRECTAMENTE. path:" + pathFileDoc);
			}
			else
			{
				// On failure, only INVOIC is recorded, with the flag set to false; any other type
				// is only logged.
				if (msg.getDocType().equals("INVOIC"))
					FacturaTelematicaModel.afterSendingDoc(
						msg.getDocType(),
						msg.getSender(),
						msg.getReceiver(),
						msg.getMsgNumber(),
						msg.getNumVersion(),
						pathFileDoc,
						msg.getIdDocument(),
						false,
						pathFileDoc);
	
				Log4j.TorneVoConnector.info(CLASS_NAME + ".afterSendingDoc" + " DOCUMENTO NO ENVIADO. path:" + pathFileDoc);

			}
		}
		catch (ModelException me)
		{
			// Only ModelException is caught here; it is logged and then wrapped.
			Log4j.TorneVoConnector.error(CLASS_NAME + "::" + "afterSendingDoc" + "[ModelException " + Log4j.stackTrace(me) + " ]");
			throw new PlugInException(me.getMessage());
		}
			
		return 0;

	}
	/**
	 * Function afterSendingDocs - does nothing
	 * @param oListExecRes	List of Executions used to send
	 * @throws PlugInException
	 */
	public int afterSendingDocs(ListExecutionResult oListExecRes)
		throws PlugInException
	{
		return 0;
	}
	/**
	 * Function beforeReceivingDocs - does nothing
	 * @param oDocRes	List of Docs received from the VAN
	 * @throws PlugInException
	 */
	public int beforeReceivingDocs(MessageList oDocRes)
		throws PlugInException
	{
		return 0;
	}
	/**
	 * Function beforeReceivingDoc
	 * @param oResult	MessageDescription of the new doc received by the VAN
	 * @return 			0
	 * @throws PlugInException
	 */
	public int beforeReceivingDoc(Result oResult)
		throws PlugInException
	{
		MessageDescriptor oMess = oResult.getMessageDescriptor();
		
		try
		{
			// Routes by the received descriptor's type; any other type is only logged.
			if (oMess.getDocType().equals("INVOIC"))
				FacturaTelematicaModel.beforeReceivingDoc(
					oMess.getSender(),
					oMess.getReceiver(),
					oMess.getMsgNumber(),
					oMess.getNumVersion(),
					oMess.getFormat(),
					oMess.getPathFile(),
					oMess.getIdDocument(),
					oMess.getDocType());
			else if ((oMess.getDocType().equals("INVAPERAK")) || oMess.getDocType().equals("PICAPERAK"))
			{
				boolean firmado = false;
				// A sign value of exactly "S" marks the APERAK as signed.
				if (oMess.getSign().equals("S"))
					firmado = true;
				FacturaTelematicaModel.beforeReceivingDocAperak(oMess.getPathFile(),firmado);
			}
			else if (oMess.getDocType().equals("INVOICP"))
			{
				// For INVOICP, this pre-receive hook calls the model's afterReceivingDoc.
				FacturaTelematicaModel.afterReceivingDoc(
					oMess.getSender(),
					oMess.getReceiver(),
					oMess.getMsgNumber(),
					oMess.getNumVersion(),
					oMess.getFormat(),
					oMess.getPathFile(),
					oMess.getIdDocument());
			}
			Log4j.TorneVoConnector.info(CLASS_NAME + ".afterReceivingDoc" + " DOCUMENTO RECIBIDO CORRECTAMENTE. path:" + oMess.getPathFile());
		}
		catch (ModelException me)
		{
			throw new PlugInException(me.getMessage());
		}
		return 0;
	}

	/**
	 * Function afterReceivingDoc
	 * @param sPathFileDoc	Path of the Doc Received
	 *		  oReturn	ReturnCode
	 * @return 			0
	 * @throws PlugInException
	 */
	public int afterReceivingDoc(
		String sPathFileDoc,
		Result oReturn)
		throws PlugInException
	 {
		try
		{

			// The descriptor is parsed only on success, and only INVOICP triggers the notice mail.
			if (oReturn.getReturnCode() == Constants.SUCCESS)
			{
				MessageDescriptor msg = new MessageDescriptor();

				msg.fillFromPathFile(sPathFileDoc);
				
				if (msg.getDocType().equals("INVOICP"))
				{
					envioMail(msg);
				}
				Log4j.TorneVoConnector.info(CLASS_NAME + ".afterReceivingDoc" + " DOCUMENTO RECIBIDO CORRECTAMENTE. path:" + sPathFileDoc);
			}
			else
			{
				Log4j.TorneVoConnector.info(CLASS_NAME + ".afterReceivingDoc" + " DOCUMENTO RECIBIDO CON ERRORES. path:" + sPathFileDoc);
			}
		}
		catch (Exception me)
		{
			// Any exception here is wrapped, but envioMail handles its own errors, so a failed
			// mail never reaches this point.
			throw new PlugInException(me.getMessage());
		}
			
		return 0;
	 }


	/**
	 * Function afterReceivingDocs - does nothing
	 * @param oListExecRes	List of docs received from the VAN
	 * @throws 	PlugInException
	 */
	public int afterReceivingDocs(ListExecutionResult oListExecRes)
		throws PlugInException
	{
		return 0;
	}
	
	/******* Metodo para enviar el mail de aviso de nueva factura recibida,
	 ******* si RECEIVE_DOCUMENTS_EMAIL esta activado en la configuracion.*/
	private int envioMail(MessageDescriptor msg)
	{
		try
		{
			// Mail goes out only when the property is exactly "true"; a missing key yields "", so
			// nothing is sent.
			if (oConfPlugin.getProperty("RECEIVE_DOCUMENTS_EMAIL","").equals("true"))
			{
				String titulo = "TorneVoConnector. Nuevos documentos recibidos de TorneVo";
				String mensaje = "Se ha recibido la factura n\u00famero: "+msg.getMsgNumber();
				System.out.println(CLASS_NAME+"."+titulo);
				// The sender, recipient, host and credentials all come from the properties file; a
				// missing key yields null for that argument.
				SendMail s = new SendMail(oConfPlugin.getProperty("SENDER_EMAIL"), oConfPlugin.getProperty("RECEIVE_DOCUMENTS_DEFAULT_EMAIL"),titulo,mensaje,null,null,oConfPlugin.getProperty("MAILHOST"),oConfPlugin.getProperty("USERNAME"),oConfPlugin.getProperty("PASSWORD"));
				s.send();
			}
		}
		catch(Throwable th)
		{
			Log4j.TorneVoConnector.error(CLASS_NAME+"."+"envioMail No se pudo enviar email. Error: "+th.getMessage());
			th.printStackTrace();
		}
		
		// Returns 0 whether or not the mail was sent.
		return 0;
	}

}
