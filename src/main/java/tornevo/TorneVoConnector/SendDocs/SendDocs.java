/*
 * Sends a batch of outgoing document files and routes each file to the sent, inbox or error
 * folder. For each path, send checks free memory and builds a MessageDescriptor from the file
 * name. It may validate EDIXML against a DTD and a remote checker. It either transforms a few name
 * prefixes locally or converts the file to the configured send format, then signs it if needed,
 * hashes it and passes it to TorneVoConnectorMessageService. Plug-ins from PlugInFactory are
 * called before and after the batch and around each document, and per-run results gather in oList
 * for the final batch call. noSent moves badly named files to the error folder, and
 * tratarFicherosSigned reconciles leftover ".signed" files from signing.
 */
package tornevo.TorneVoConnector.SendDocs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.PlugIn.IPlugIn;
import tornevo.TorneVoConnector.PlugIn.PlugInException;
import tornevo.TorneVoConnector.PlugIn.PlugInFactory;
import tornevo.TorneVoConnector.SendDocs.parsers.CallCheck;
import tornevo.TorneVoConnector.SendDocs.parsers.ParserAgainstDTD;
import tornevo.TorneVoConnector.Transformation.ITransformation;
import tornevo.TorneVoConnector.Transformation.TransformAUSYD_IFTMCS;
import tornevo.TorneVoConnector.Transformation.TransformTELE2EDIBilbao;
import tornevo.TorneVoConnector.Transformation.TransformTELE2EDIValencia;
import tornevo.TorneVoConnector.Transformation.TransformationFactory;
import tornevo.TorneVoConnector.Util.FacturaUtils;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.Folder;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.PconnUtils;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.StringUtil;
import tornevo.TorneVoConnector.WebServices.TorneVoConnectorMessageService;
import tornevo.TorneVoConnector.security.MD5Hash;

/**
 * Instances keep state between calls: send clears oList at its start, and calculateHash rewrites
 * hasError and errorHash on every call.
 */
public class SendDocs {

	private final static String CLASS_NAME = "SendDocs ";
	/**
	 * Results of the current send run, handed to the default plug-in's afterSendingDocs at the
	 * end; noSent does not touch it.
	 */
	private ListExecutionResult oList;
	private Configuration oConfig;

	/**
	 * Written only by calculateHash, and false after a hash failure rather than true.
	 */
	private boolean hasError = true;
	private String errorHash = null;

	/**
	 * Each instance starts with an empty result list that send reuses and clears per run.
	 */
	private void init(Configuration oConfig) {
		this.oConfig = oConfig;
		oList = new ListExecutionResult();
	}

	public SendDocs(Configuration oConfig) {
		init(oConfig);
	}

	/**
	 * Walks the list in order and returns 0 once every path has been handled, even if some went to
	 * error. It returns the code at once on a token, server or disabled-service result from the
	 * checker, the transformer or the service; the remaining paths are then left untouched and
	 * afterSendingDocs is not called.
	 */
	public int send(ArrayList listOfPathFile) throws PlugInException {

		String sPathFileDoc = null;
		String pathRes = null;
		String sendFormat = null;
		String digest = null;
		MessageDescriptor oMess = null;
		MessageDescriptor oMessOrginal = null;
		Result oReturn = null;		
		
		boolean enviarATorneVo = true;

		oList.clear();

		// The "*" plug-in sees the whole batch before and after; each document also gets the
		// plug-in for its own doc type.
		IPlugIn oDefaultPlugIn = PlugInFactory.getPlugIn("*", "SEND");
		oDefaultPlugIn.beforeSendingDocs(listOfPathFile);

		Iterator it = listOfPathFile.iterator();

		while (it.hasNext()) {
			sPathFileDoc = (String) it.next();
			enviarATorneVo = true;

			if (new File(sPathFileDoc).exists()) {

				long memoriaDisponible = PconnUtils.memoriaDisponible();
				long pesFitxer = new File(sPathFileDoc).length();

				// the file needs roughly twice its size in memory to be sent
				if (pesFitxer*2 > memoriaDisponible) {

					Log4j.TorneVoConnector.info(CLASS_NAME + "::send. peso fichero " + pesFitxer);
					Log4j.TorneVoConnector.info(CLASS_NAME + "::send. memoriaDisponible " + memoriaDisponible);

					// Example: a 600 MB file with 1000 MB free needs 1200 MB, so it is skipped
					// with a warning; it stays where it is, gets no result in oList and no plug-in
					// call, and a later run can retry it.
					PconnUtils.enviarAviso(oConfig, CLASS_NAME,
							"El fichero " + sPathFileDoc + " pesa " + pesFitxer + " bytes. "
									+ "El cliente no tiene memoria suficiente para enviarlo");
					continue;
				}

				// Both descriptors come from the same path. oMess has its path updated to wherever
				// the file ends up, for afterSendingDoc. oMessOrginal keeps the incoming name and
				// type, because transform may relabel the descriptor it is given.
				oMess = new MessageDescriptor();
				oMess.fillFromPathFile(sPathFileDoc);

				oMessOrginal = new MessageDescriptor();
				oMessOrginal.fillFromPathFile(sPathFileDoc);
				
				IPlugIn oMsgPlugIn = PlugInFactory.getPlugIn(oMess.getDocType(),
						"SEND");

				// The result starts as SUCCESS with the raw file bytes; later steps either keep it
				// or replace it with the result they return.
				oReturn = new Result();
				oReturn.setReturnCode(Constants.SUCCESS);
				oReturn.setMessageDescriptor(oMess);
				oReturn.setContent(FileUtil.readFile(sPathFileDoc));

				// pathRes defaults to the error folder and is the destination for every fileNoSent
				// call below; it changes only on the inbox and sent paths.
				pathRes = oConfig.getErrorDir();

				if (oMess.getFormat().equals("EDIXML") && oConfig.llamarCheckerXML()) {
					// parsingDoc changes and returns this same Result. SERVER_ERROR means the
					// checker could not be reached or validation threw, and it stops the whole
					// batch. Any other negative code, such as a checker rejection, moves the file
					// to error under its own name.
					oReturn = parsingDoc(sPathFileDoc, oReturn);
					if (oReturn.getReturnCode() == Constants.SERVER_ERROR) {
						return oReturn.getReturnCode();
					} else if (oReturn.getReturnCode() < 0) {
						fileNoSent(sPathFileDoc, pathRes, oMess
								.toPathFile(), oReturn.getMessageError());
						oMess.setPathFile(pathRes
								+ System.getProperty("file.separator")
								+ oMess.toPathFile());
					
					}
				}
				else {
					// Names are matched on their leading prefix. For BIO_IFCSUM and VLC_IFCSUM the
					// inbox copy has the first "TELEINF" in its name replaced by "EDIFACT". The
					// original goes to the sent folder with "1." in front of its name, and the
					// workfix folder holds the temporary output.
					String nomMsg = oReturn.getMessageDescriptor().toPathFile();
					// These AUS* IFTMCS, BIO_IFCSUM and VLC_IFCSUM files are transformed locally
					// and dropped straight into the inbox; enviarATorneVo turns false so they are
					// never sent and afterSendingDoc is not called for them. One that cannot be
					// transformed goes to error with its reason and to the plug-ins, as a refused
					// file does.
					try {
						if (nomMsg.startsWith("AUSSP_IFTMCS.") ||
								nomMsg.startsWith("AUSUK_IFTMCS.") ||
								nomMsg.startsWith("AUSPT_IFTMCS.")) {
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ "+nomMsg+" transformando");
							TransformAUSYD_IFTMCS sydneyTransform = new TransformAUSYD_IFTMCS();
							String iftmcsIn= sPathFileDoc;
							String iftmcsTmp= oConfig.getWorkfixOut() + System.getProperty("file.separator") +nomMsg;
							String iftmcsOut= oConfig.getInbox();
							String iftmcsCopy= oConfig.getSentDir();
							sydneyTransform.edi2Sydney(iftmcsIn,iftmcsTmp);
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ "+nomMsg+" transformado de "+iftmcsIn+" a "+iftmcsTmp);
							Folder.moveFile(iftmcsTmp, iftmcsOut, oReturn.getMessageDescriptor().toPathFile());
							Folder.moveFile(iftmcsIn, iftmcsCopy, "1." + oReturn.getMessageDescriptor().toPathFile());
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ "+nomMsg+" Movido a la carpeta de enviados "+iftmcsCopy);
							enviarATorneVo=false;
						}
						else if (nomMsg.startsWith("BIO_IFCSUM.")) {
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ " + nomMsg + " transformando");
							TransformTELE2EDIBilbao bilbaoTransform = new TransformTELE2EDIBilbao();
							String maniIn = sPathFileDoc;
							String maniTmp = oConfig.getWorkfixOut() + System.getProperty("file.separator") + nomMsg;
							String maniOut = oConfig.getInbox();
							String maniCopy = oConfig.getSentDir();
							bilbaoTransform.tele2edi(maniIn, maniTmp);
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ " + nomMsg + " transformado de " + maniIn + " a " + maniTmp);
							String nomEdifact = oReturn.getMessageDescriptor().toPathFile().replaceFirst("TELEINF", "EDIFACT");
							Folder.moveFile(maniTmp, maniOut, nomEdifact);
							Folder.moveFile(maniIn, maniCopy, "1." + oReturn.getMessageDescriptor().toPathFile());
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ " + nomMsg + " Movido a la carpeta de enviados " + maniCopy);
							enviarATorneVo = false;
						}
						else if (nomMsg.startsWith("VLC_IFCSUM.")) {
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ " + nomMsg + " transformando");
							TransformTELE2EDIValencia vlcTransform = new TransformTELE2EDIValencia();
							String maniIn = sPathFileDoc;
							String maniTmp = oConfig.getWorkfixOut() + System.getProperty("file.separator") + nomMsg;
							String maniOut = oConfig.getInbox();
							String maniCopy = oConfig.getSentDir();
							vlcTransform.tele2edi(maniIn, maniTmp);
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ " + nomMsg + " transformado de " + maniIn + " a " + maniTmp);
							String nomEdifact = oReturn.getMessageDescriptor().toPathFile().replaceFirst("TELEINF", "EDIFACT");
							Folder.moveFile(maniTmp, maniOut, nomEdifact);
							Folder.moveFile(maniIn, maniCopy, "1." + oReturn.getMessageDescriptor().toPathFile());
							Log4j.TorneVoConnector.info(CLASS_NAME + "::send[ " + nomMsg + " Movido a la carpeta de enviados " + maniCopy);
							enviarATorneVo = false;
						}
					} catch (IOException e) {
						oReturn.setReturnCode(Constants.ERROR);
						oReturn.setMessageError("Error transformando el documento: " + e.getMessage());
						fileNoSent(sPathFileDoc, pathRes, nomMsg, oReturn.getMessageError());
						oMess.setPathFile(pathRes + System.getProperty("file.separator") + nomMsg);
					}
				}

				// Only a result still at SUCCESS that was not handled locally goes on to
				// conversion and sending.
				if (oReturn.getReturnCode() == Constants.SUCCESS && enviarATorneVo) {

					sendFormat = oConfig.getSendFormat(oMess.getDocType());
					// transform always returns at least one element, and only the first is used;
					// it may be a new Result whose descriptor and content differ from oMess.
					oReturn = (Result) transform(sendFormat, oReturn)
							.firstElement();

					if (oReturn.getReturnCode() < 0) {
						if (oReturn.getReturnCode() == Constants.TOKEN_INCORRECT
								|| oReturn.getReturnCode() == Constants.SERVER_ERROR
								|| oReturn.getReturnCode() == Constants.SERVICIOS_DESACTIVADOS) {
							return oReturn.getReturnCode();
						}
						// A conversion failure moves the untouched input file to error under its
						// incoming name, not the converted name.
						fileNoSent(sPathFileDoc, pathRes, oMessOrginal
								.toPathFile(), oReturn.getMessageError());
						oMess.setPathFile(pathRes
								+ System.getProperty("file.separator")
								+ oMessOrginal.toPathFile());
					} else {

						// From here on the outbox file named after the possibly relabelled
						// descriptor is the one signed, sent and moved. Setting its path first
						// lets beforeSendingDoc see that file.
						String ficheroAntesEnvio = oConfig.getOutbox()
								+ System.getProperty("file.separator") + oReturn.getMessageDescriptor().toPathFile();
						oReturn.getMessageDescriptor().setPathFile(
								ficheroAntesEnvio);
						oMsgPlugIn.beforeSendingDoc(oReturn);

						// In transform-only mode the transformed outbox file is moved to the inbox
						// and nothing is sent to TorneVo.
						if (oConfig.onlyTransform(oMessOrginal.getDocType(),
								oMessOrginal.getFormat())) {
							
						    pathRes=oConfig.getInbox();
						    String sPathDoc=oConfig.getOutbox() + System.getProperty("file.separator") + oReturn.getMessageDescriptor().toPathFile();
						    Folder.moveFile(sPathDoc,pathRes,oReturn.getMessageDescriptor().toPathFile());
							String fDestino = pathRes + System.getProperty("file.separator") + oReturn.getMessageDescriptor().toPathFile();
							oMess.setPathFile(fDestino);
						    Log4j.TorneVoConnector.info(CLASS_NAME+"::send[ "+oReturn.getMessageDescriptor().toPathFile()+" transformado correctamente: "+fDestino);
						    Log4j.AuditLog.info(CLASS_NAME+"::send[ "+oReturn.getMessageDescriptor().toPathFile()+" transformado correctamente: "+fDestino);

						} else envio: {
							
							// Signing rewrites the outbox file in place. When it succeeds, the
							// Result content holds the signed bytes, so the hash below covers what
							// is actually sent.
							boolean isSignedFile = oReturn.getMessageDescriptor().isSigned();
							if (isSignedFile) {
								Log4j.TorneVoConnector.info("SendDocs ::send El documento debemos firmarlo.");
								boolean firmaOk = firmarDocumento(oReturn.getMessageDescriptor().getPathFile(), oReturn);
								if (!firmaOk) {
									// Any unsigned file but a signing error is left in place for a later run.
									if (oReturn.getReturnCode() >= 0)
										continue;
									// A signing error sends the file to error with its reason, and its
									// result goes unsent to the list and the plug-ins.
									fileNoSent(oReturn.getMessageDescriptor().getPathFile(), pathRes,
											oReturn.getMessageDescriptor().toPathFile(), oReturn.getMessageError());
									oMess.setPathFile(pathRes + System.getProperty("file.separator")
											+ oReturn.getMessageDescriptor().toPathFile());
									break envio;
								}
							}
							// Base64 MD5 of the exact bytes sent; null if hashing failed.
							digest = calculateHash((byte[]) oReturn.getContent());
							// oReturn is replaced by the service's result. On success its content
							// is the TorneVo reference string read below.
							oReturn = TorneVoConnectorMessageService.sendMessage(
									oConfig.getTokenSeguridad(), oConfig.getCompany(),
									oReturn.getMessageDescriptor(), digest,
									(byte[]) oReturn.getContent());

							// Token, server and disabled-service errors end the batch; only
							// SERVER_ERROR is also logged as fatal and written to the event log,
							// using the first line of its message.
							if (oReturn.getReturnCode() < 0) {
								if (oReturn.getReturnCode() == Constants.TOKEN_INCORRECT
										|| oReturn.getReturnCode() == Constants.SERVER_ERROR
										|| oReturn.getReturnCode() == Constants.SERVICIOS_DESACTIVADOS) {
									if (oReturn.getReturnCode() == Constants.SERVER_ERROR) {
										Log4j
												.TorneVoConnector
												.fatal(
														"Send Server ("
																+ oMessOrginal
																		.toPathFile()
																+ ") ERROR:"
																+ StringUtil
																		.getFirstLine(oReturn.getMessageError()));
										JNIEventLog
												.logError("Error TorneVoConnector.SendDocs.send() ERROR:"
														+ StringUtil
																.getFirstLine(oReturn
																		.getMessageError()));
									}
									return oReturn.getReturnCode();
								}
								// Any other refusal moves the outbox copy, not the original input,
								// to error under the sent name.
								String sPathDoc=oConfig.getOutbox() + System.getProperty("file.separator") + oReturn.getMessageDescriptor().toPathFile();
								fileNoSent(sPathDoc, pathRes, oReturn.getMessageDescriptor()
										.toPathFile(), oReturn
										.getMessageError());
								oMess.setPathFile(pathRes
										+ System.getProperty("file.separator")
										+ oReturn.getMessageDescriptor().toPathFile());
							} else {
								String referenciaInterna = (String) oReturn.getContent();
								Log4j.TorneVoConnector
										.info(CLASS_NAME
												+ "::send[ "
												+ oReturn.getMessageDescriptor()
														.toPathFile()
												+ " enviado correctamente RefTorneVo: "+referenciaInterna+"]");
								Log4j.AuditLog
										.info(CLASS_NAME
												+ "::send[ "
												+ oReturn.getMessageDescriptor()
														.toPathFile()
												+ " enviado correctamente RefTorneVo: "+referenciaInterna+"]");
								// Success switches the destination to the sent folder for the
								// moves below.
								pathRes = oConfig.getSentDir();
								// A null reference or one starting with "-" means no TorneVo
								// reference came back, so the original input is moved under its
								// own name; otherwise the outbox copy is moved with the reference
								// as a prefix, e.g. "12345.<name>".
								if (referenciaInterna == null
										|| referenciaInterna.startsWith("-")) {
									Folder.moveFile(sPathFileDoc, pathRes, oReturn.getMessageDescriptor
											().toPathFile());
									oMess.setPathFile(pathRes							
											+ System.getProperty("file.separator")
   											+ oReturn.getMessageDescriptor().toPathFile());
								} else {
									String sPathDoc=oConfig.getOutbox() + System.getProperty("file.separator") + oReturn.getMessageDescriptor().toPathFile();
									Folder.moveFile(sPathDoc, pathRes,
											referenciaInterna
													+ "."
													+ oReturn
															.getMessageDescriptor()
															.toPathFile());
									oMess.setPathFile(pathRes
											+ System.getProperty("file.separator")									
											+ referenciaInterna + "."
											+ oReturn.getMessageDescriptor().toPathFile());
								}
								
							}
						}
					}
				}
				
				// Each file that reaches this point is recorded, including locally transformed
				// files and failures; files skipped for memory or left unsigned for a later run
				// are not.
				oList.add(oReturn);
				
				// A plug-in failure here is only logged, so one bad plug-in call does not stop the
				// remaining files.
				try {
					if (enviarATorneVo)
						oMsgPlugIn.afterSendingDoc(oMess.getPathFile(), oReturn);
				} catch (Exception e) {
					Log4j.TorneVoConnector
							.error("SendDocs :: Error en afterSendingDoc:[ "
									+ e.getMessage() + " ]");
				}

			} else
				Log4j.TorneVoConnector
						.warn("SendDocs :: No se ha encontrado el documento pendiente de envio:[ "
								+ sPathFileDoc + " ]");
			
		}

		// Reached only when no error code returned early from the loop.
		oDefaultPlugIn.afterSendingDocs(oList);

		return 0;

	}

	/**
	 * Returns true when the file is already signed or has just been signed and its Result content
	 * reloaded. A false result with the return code left alone means try again later. A false
	 * result with ERROR set means signing itself failed.
	 */
	private boolean firmarDocumento(String ficheroAntesEnvio, Result oReturn) {

		Log4j.TorneVoConnector.info(CLASS_NAME + "::firmarDocumento[ " + ficheroAntesEnvio + " ]");

		boolean ok = true;

		// A file whose text starts with "<NOMFIC>" counts as already signed, and its content is
		// sent unchanged.
		if (esFacturaFirmada(ficheroAntesEnvio)) {
			Log4j.TorneVoConnector.info(CLASS_NAME + "::firmarDocumento: Documento ya firmado anteriormente");
			return ok;
		}

		// A ".signed" copy left from an earlier run wins: the unsigned file is deleted and false
		// is returned with no error code, so send skips it. tratarFicherosSigned later renames the
		// signed copy into place.
		if (existeFichero(ficheroAntesEnvio + ".signed")) {
			Log4j.TorneVoConnector.info(CLASS_NAME
					+ "::firmarDocumento: Encontrada vesion ya firmada. Borramos esta");
			File f = new File(ficheroAntesEnvio);
			f.delete();
			ok = false;
		} else if (oConfig.getPathCertificado() != null
				&& new File(oConfig.getPathCertificado()).exists()
				&& oConfig.getCertPassword() != null) {

			FacturaUtils facturaUtils = new FacturaUtils();

			// The signer writes beside the input as "<path>.signed". Success needs both a 0 result
			// and that output file on disk.
			int res = facturaUtils.sign(ficheroAntesEnvio, oConfig
					.getPathCertificado(), oConfig.getCertPassword(),
					ficheroAntesEnvio + ".signed");

			if (res == 0 && existeFichero(ficheroAntesEnvio + ".signed")) {

				Log4j.TorneVoConnector.info(CLASS_NAME
						+ "::firmarDocumento[ fichero firmado correctamente por: "
						+ facturaUtils.getOwner() + "]");

				// The unsigned file is removed before the rename because File.renameTo onto an
				// existing file can fail on some platforms. If it cannot be removed, false keeps
				// the file for a later run, with the ".signed" copy still beside it.
				boolean delOk = borrarFicheroReintentos(ficheroAntesEnvio);
				if (!delOk) {
					Log4j
							.TorneVoConnector
							.info(CLASS_NAME
									+ "::firmarDocumento: No se pudo eliminar fichero: "
									+ ficheroAntesEnvio);
					return false;
				}
				File ficheroAntiguo = new File(ficheroAntesEnvio);
				File ficheroNuevo = new File(ficheroAntesEnvio + ".signed");
				boolean renOk = ficheroNuevo.renameTo(ficheroAntiguo);
				Log4j.TorneVoConnector.info(CLASS_NAME
						+ "::firmarDocumento[ fichero renombrado ]:" + renOk);

				// One retry after a second. If that also fails, only the ".signed" copy remains,
				// which tratarFicherosSigned handles.
				if (!renOk) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					boolean renOk2 = ficheroNuevo.renameTo(ficheroAntiguo);
					Log4j.TorneVoConnector.info(CLASS_NAME
							+ "::firmarDocumento[ fichero renombrado 2 ]:"
							+ renOk2);
					if (!renOk2)
						return false;
				}

				// The send path hashes and sends the Result content, so it must be reloaded from
				// the signed file.
				oReturn.setContent(FileUtil.readFile(ficheroAntesEnvio));
					 				
				Log4j.TorneVoConnector.info(CLASS_NAME
						+ "::firmarDocumento[ ponemos el nuevo contenido firmado para el envío ]");
			} else {
				Log4j.TorneVoConnector.info(CLASS_NAME
						+ "::firmarDocumento[ error firmando: "
						+ facturaUtils.getErrorMsg() + "]");
				// Only a failed signing sets an error code, which makes send move the file to
				// error.
				oReturn.setReturnCode(Constants.ERROR);
				oReturn.setMessageError("Error firmando el documento: " + facturaUtils.getErrorMsg());
				ok = false;
			}

		} else {
			// Without a usable certificate or password no error code is set, so the file waits for
			// a later run. The log names what is missing only when a certificate path is
			// configured: a missing file gives the certificate message, and a null password gives
			// the password message.
			if (oConfig.getPathCertificado() != null) {
				if (!new File(oConfig.getPathCertificado()).exists())
					Log4j.TorneVoConnector
							.info(CLASS_NAME
									+ "::firmarDocumento: No encontrado el certificado ");
				else
					Log4j.TorneVoConnector
							.info(CLASS_NAME
									+ "::firmarDocumento: No encontrado el password del certificado ");
			}
			ok = false;
		}

		return ok;

	}

	/**
	 * Tries once, then up to 10 more times with waits of 500, 1000 … 5000 ms, up to 27.5 seconds
	 * in all. An interrupt during a wait gives up at once and returns false.
	 */
	private boolean borrarFicheroReintentos(String nombre) {
		File fichero = new File(nombre);

		if (fichero.delete()) {
			Log4j.TorneVoConnector
					.info(CLASS_NAME
							+ "::borrarFicheroReintentos: Borrado el fichero: "
							+ nombre);
			return true;
		} else {
			for (int i = 0; i < 10; i++) {
				Log4j
						.TorneVoConnector
						.info(CLASS_NAME
								+ "::borrarFicheroReintentos: No se pudo borrar. Quedan reintentos "
								+ (10 - i));
				try {
					Thread.sleep(500 * (i + 1));
				} catch (InterruptedException e) {
					return false;
				}
				if (fichero.delete()) {
					Log4j
							.TorneVoConnector
							.info(CLASS_NAME
									+ "::borrarFicheroReintentos: Borrado el fichero: "
									+ nombre);
					return true;
				}
			}
			return false;
		}
	}

	private boolean esFacturaFirmada(String path) {

		// An unreadable file reads as null and so counts as not signed.
		String contenido = FileUtil.readFiletoString(path);
		if (contenido != null && contenido.startsWith("<NOMFIC>"))
			return true;
		return false;

	}

	private boolean existeFichero(String path) {

		File f = new File(path);
		return f.exists();

	}

	/**
	 * Mutates and returns the Result it is given. A missing DTD skips validation and leaves it at
	 * SUCCESS; a checker rejection gives PARSER_ERROR; any exception gives SERVER_ERROR, which
	 * send treats as fatal for the batch.
	 */
	private Result parsingDoc(String sPathFileDoc, Result oReturn) {

		MessageDescriptor oMess = oReturn.getMessageDescriptor();

		Result result = oReturn;
		ByteArrayInputStream is = null;
		URL pathDTD = null;
		CallCheck callCheck = null;
		ParserAgainstDTD parserDTD = null;

		try {

			// The DTD is looked up on the classpath as configured DTD path + doc type + ".dtd"; a
			// null URL means there is nothing to validate against.
			pathDTD = this.getClass().getResource(
					oConfig.getPathDTD() + oMess.getDocType() + ".dtd");

			if (pathDTD != null) {

				result.setMessageError(null);
				is = (ByteArrayInputStream) FileUtil.appendDTDReference((byte[])result
						.getContent(), pathDTD.toExternalForm(), oMess
						.getDocType());
				// The local DTD check runs on the content with an absolute DTD reference added. If
				// it throws, the Exception handler below sets SERVER_ERROR, and the remote checker
				// is never called.
				parserDTD = new ParserAgainstDTD();
				parserDTD.validateAgainstDTD(is);
				is.close();
				// The remote checker is given the file path and credentials, not the bytes changed
				// above.
				callCheck = new CallCheck(oConfig.getUsername(), oConfig
						.getPassword(), sPathFileDoc, oConfig.getURLSERVLET(),
						oMess.getDocType());

				callCheck.call();

				// getHasError() is false when the checker reported errors
				if (!callCheck.getHasError()) {
					result.setMessageError(callCheck.getStringError());
					result.setReturnCode(Constants.PARSER_ERROR);
				} else {
					// After a pass, the content sent carries a reference to the bare file name,
					// e.g. "CODECOE07.dtd" for doc type CODECOE07, encoded as ISO-8859-1.
					String bt = FileUtil.appendDTDReference2((byte[])result.getContent(),
							oMess.getDocType() + ".dtd", oMess.getDocType());
					result.setContent(bt.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));

				}
			}

		} catch (IOException e) {
			// The checker's own error text is preferred once the checker object exists; otherwise
			// the exception message is used.
			result.setMessageError(callCheck != null ? callCheck.getStringError() : e.getMessage());
			result.setReturnCode(Constants.SERVER_ERROR);
			Log4j.TorneVoConnector
					.info(CLASS_NAME
							+ " Imposible conectar con CheckerServlet[ "
							+ oReturn.getMessageDescriptor().toPathFile()
							+ "  " + e.getMessage() + "]");
			JNIEventLog
					.logError("Error TorneVoConnector.SendDocs.parsingDoc Error conectando con CheckerServlet:"
							+ e.getMessage());
		} catch (Exception e) {
			result.setMessageError(callCheck != null ? callCheck.getStringError() : e.getMessage());
			result.setReturnCode(Constants.SERVER_ERROR);
			Log4j.TorneVoConnector
					.error(CLASS_NAME
							+ " Error conectando con CheckerServlet[ Exception "
							+ oReturn.getMessageDescriptor().toPathFile()
							+ "  " + Log4j.stackTrace(e) + "]");
			JNIEventLog
					.logError("Error TorneVoConnector.SendDocs.parsingDoc Error conectando con CheckerServlet Exception:"
							+ e.getMessage());
		}

		return result;
	}

	/**
	 * Returns 0 after moving every path to error, or -1 at the first exception, which leaves the
	 * remaining paths where they are.
	 */
	public int noSent(ArrayList listOfPathFile) throws PlugInException {

		Iterator it = listOfPathFile.iterator();
		String sPathFileDoc = null;
		String fileName = null;
		Result oReturn = null;
		int counter = 0;

		try {

			while (it.hasNext()) {
				sPathFileDoc = (String) it.next();

				fileName = FileUtil.getNombrefichero(sPathFileDoc);
				String error = CLASS_NAME
						+ "::noSend[   El formato en el nombre del mensaje es incorrecto  "
						+ sPathFileDoc + "]";
				// The file is moved first, so its content below is read from its new place in the
				// error folder.
				fileNoSent(sPathFileDoc, oConfig.getErrorDir(), fileName, error);

				// Only names with 7 or 8 fields are parsed into a descriptor and reported to their
				// doc type's plug-in; other names are just moved.
				counter = MessageDescriptor.numCampos(fileName);
				if (counter == 7 || counter == 8) {
					oReturn = new Result();

					MessageDescriptor oMess = new MessageDescriptor();
					oMess.fillFromPathFile(sPathFileDoc);

					IPlugIn oMsgPlugIn = PlugInFactory.getPlugIn(oMess
							.getDocType(), "SEND");
					oReturn.setReturnCode(Constants.ERROR);
					oReturn
							.setMessageError("  El formato en el nombre del mensaje es incorrecto ");
					// fileNoSent ya lo ha movido a la carpeta de error
					oReturn.setContent(FileUtil.readFile(FileUtil.creaPathNameFile(oConfig.getErrorDir(), fileName)));
					oReturn.setMessageDescriptor(oMess);

					oMsgPlugIn.afterSendingDoc(FileUtil.creaPathNameFile(oConfig.getErrorDir(), fileName), oReturn);
				}
			}
		} catch (Exception e) {
			Log4j.TorneVoConnector.error(CLASS_NAME
					+ "::noSend[ Exception  " + Log4j.stackTrace(e) + "]");
			JNIEventLog
					.logError("Error TorneVoConnector.SendDocs.noSent Exception:"
							+ e.getMessage());
			return -1;
		}

		return 0;
	}

	/**
	 * Moves the file into inboxDir under nameFile and writes an empty line to both logs.
	 */
	private void fileTransformedToInbox(String sPathFileDoc, String inboxDir,
			String nameFile) {

		Folder.moveFile(sPathFileDoc, inboxDir, nameFile);

		Log4j.TorneVoConnector.info("");
		Log4j.AuditLog.info("");

	}

	/**
	 * Writes the error file before moving the document, and both use the same nameFile inside
	 * errorDir.
	 */
	private void fileNoSent(String sPathFileDoc, String errorDir,
			String nameFile, String errorMessage) {
		String error = null;
		FileUtil.createErrorFile(errorDir, nameFile, errorMessage);
		Folder.moveFile(sPathFileDoc, errorDir, nameFile);
		error = CLASS_NAME + "::send[ " + nameFile + " no ha podido ser enviado "
				+ errorMessage + " ]";
		Log4j.TorneVoConnector.error(error);
		Log4j.AuditLog.info(error);

	}

	/**
	 * Returns the Base64 MD5 digest, or null on any failure. In that case errorHash holds the
	 * logged message with a suffix added and hasError is false.
	 */
	private String calculateHash(byte[] messageContent) {

		String digest = null;
		hasError = true;
		errorHash = null;

		try {
			digest = MD5Hash.getBase64MD5Digest(messageContent);
		} catch (NoSuchAlgorithmException e) {
			errorHash = CLASS_NAME + "::calculateHash[NoSuchAlgorithmException "
					+ Log4j.stackTrace(e) + " ]";

		} catch (FileNotFoundException e) {
			errorHash = CLASS_NAME + "::calculateHash[FileNotFoundException "
					+ Log4j.stackTrace(e) + " ]";
		} catch (IOException e) {
			errorHash = CLASS_NAME + "::calculateHash[IOException "
					+ Log4j.stackTrace(e) + " ]";
		} catch (Exception e) {
			errorHash = CLASS_NAME + "::calculateHash[Exception "
					+ Log4j.stackTrace(e) + " ]";
		}

		if (errorHash != null) {
			hasError = false;
			Log4j.TorneVoConnector.error(errorHash);
			errorHash = errorHash
					+ (CLASS_NAME + "::sendMessageNow[   Error calculando el hash del fichero  ]");
			return null;

		} else
			return digest;
	}

	/**
	 * Returns a vector whose first element is the result to use. The input is passed through when
	 * the target is "DEFAULT" or already the current format, or when no transformation class is
	 * configured. A failure sets -10 on oReturn and returns a vector holding only oReturn.
	 */
	protected Vector transform(String formatOut, Result oReturn) {

		Vector res = new Vector();
		String transformationClassName = null;
		String error = null;
		ITransformation oTransform = null;
		// The new descriptor is discarded at once, so oMessDes is the Result's own descriptor, and
		// any relabelling by the transformer affects the caller's oMess.
		MessageDescriptor oMessDes = new MessageDescriptor();
		oMessDes = oReturn.getMessageDescriptor();

		Log4j.TorneVoConnector.debug(CLASS_NAME + "::send[Transform. Inicio  ]");
		// No conversion and no outbox write happen in the pass-through cases.
		if (formatOut.equals("DEFAULT")
				|| oMessDes.getFormat().equals(formatOut)) {
			res.add(oReturn);
		} else
		{
			// The class is chosen by doc type, current format and target format; null means no
			// conversion is configured for that combination.
			transformationClassName = oConfig.getTransformationClassName(
					oMessDes.getDocType(), oMessDes.getFormat(), formatOut);

			Log4j.TorneVoConnector
					.debug(CLASS_NAME
							+ "::send[transformationClassName. transformationClassName  ]");

			if (transformationClassName != null) {
				try {
					oTransform = TransformationFactory
							.getTransformerByClassName(transformationClassName);

					// The transformer takes the content as an output stream, so the bytes are
					// copied into one.
					ByteArrayOutputStream contentXML = new ByteArrayOutputStream();

					contentXML.write((byte[])oReturn.getContent());
					contentXML.close();

					// Named before transforming: a transformer may relabel the descriptor it is given
					String oldFile = oConfig.getOutbox() + System.getProperty("file.separator") + oMessDes.toPathFile();
					res = oTransform.transform(oMessDes, contentXML, formatOut);
					// An empty result vector makes firstElement throw, and the generic handler
					// below turns that into TRANSFORMATION_ERROR.
					Result oResult = (Result) res.firstElement();
					String outbox = oConfig.getOutbox()
							+ System.getProperty("file.separator");
					String newFileName = oResult.getMessageDescriptor()
							.toPathFile();
					// The converted bytes are written to the outbox under the new descriptor's
					// name, which send then uses for signing, sending and moving.
					int ok = FileUtil.writeFile(outbox + newFileName,
							(byte[])oResult.getContent());
					// The old outbox file is deleted only after the new one is written and exists,
					// and only when it is another file. A failed delete is retried once after a GC request.
					if (ok ==0 && existeFichero(outbox + newFileName)) {
						
						// When the old and new names match, the file was just overwritten, so
						// nothing is deleted.
						boolean ok2 = oldFile.equals(outbox + newFileName) || new File(oldFile).delete();
						if (!ok2) {
							System.gc();
							new File(oldFile).delete();
						}
						Log4j.TorneVoConnector
							.debug(CLASS_NAME
							+ "::send[transformationClassName. res=="
									+ res.size() + "  ]");
						
					} else {
						// A failed write or missing output sets TRANSFORMATION_ERROR, and the
						// check at the end then returns only oReturn.
						oReturn.setReturnCode(Constants.TRANSFORMATION_ERROR);
						error = CLASS_NAME
								+ "::send[transform writeFile ]";
						oReturn.setMessageError(error);
						Log4j.TorneVoConnector.error(error);
					}

				} catch (IOException ign) {
					oReturn.setReturnCode(Constants.TRANSFORMATION_ERROR);
					error = CLASS_NAME
							+ "::send[transform  IOException "
							+ Log4j.stackTrace(ign)
							+ " transformando el mensaje "
							+ oMessDes.toPathFile() + " ]";
					oReturn.setMessageError(error);
					Log4j.TorneVoConnector.error(error);
				} catch (Exception ign) {
					oReturn.setReturnCode(Constants.TRANSFORMATION_ERROR);
					error = CLASS_NAME + "::send[transform  Exception "
							+ Log4j.stackTrace(ign)
							+ " transformando el mensaje "
							+ oMessDes.toPathFile() + " ]";
					oReturn.setMessageError(error);
					Log4j.TorneVoConnector.error(error);
				}
			} else {
				res.add(oReturn);
				Log4j.TorneVoConnector
						.error(CLASS_NAME
								+ "::send[clase Transform  no encontrada , no transformamos ]");
			}
		}
		// Con error, o sin resultado del transformador, se devuelve el mensaje con su error
		if (oReturn.getReturnCode() < 0 || res.isEmpty()) {
			res = new Vector();
			res.add(oReturn);
		}

		return res;
	}

	/**
	 * Each path is expected to end in ".signed". If the unsigned file exists, the signed copy is
	 * deleted; otherwise the signed copy is renamed to the unsigned name. For example,
	 * "X.N.signed" becomes "X.N". A path shorter than 7 characters throws, which stops the loop.
	 */
	public void tratarFicherosSigned(ArrayList listOfPathFile) {
		Iterator it = listOfPathFile.iterator();
		String path = null;
		try {

			while (it.hasNext()) {
				path = (String) it.next();
				// path without its ".signed" suffix
				if (existeFichero(path.substring(0, path.length() - 7))) {
					
					Log4j.TorneVoConnector
							.error(CLASS_NAME
									+ "::tratarFicherosSigned: Se intenta borrar el fichero "
									+ path);
					
					// Keeping the unsigned file means the next send run signs it again from
					// scratch.
					boolean b = new File(path).delete();
					if (b)
						Log4j.TorneVoConnector
								.error(CLASS_NAME
										+ "::tratarFicherosSigned: Se borro el fichero "
										+ path);
				} else {
					Log4j.TorneVoConnector
							.error(CLASS_NAME
									+ "::tratarFicherosSigned: Se intenta renombrar el fichero "
									+ path);
					File signed = new File(path);
					File msg = new File(path.substring(0, path.length() - 7));
					boolean b = signed.renameTo(msg);
					if (b)
						Log4j.TorneVoConnector
								.error(CLASS_NAME
										+ "::tratarFicherosSigned: Se renombro el fichero "
										+ path);
				}
			}

		} catch (Exception e) {
			Log4j.TorneVoConnector.error(CLASS_NAME
					+ "::tratarFicherosSigned[ Exception  "
					+ Log4j.stackTrace(e) + "]");
		}

	}

	/**
	 * Runs a single remote checker call with fixed arguments and prints the errors when
	 * getHasError is false, or a success line otherwise.
	 */
	public static void main(String[] args) throws Exception {

		String username = "TESTUSER";
		String password = "<password>";
		String sPathFileDoc = "C:/TorneVoConnector/outbox/CODECOE07/CODECOE07.ESB12345678.ESB12345678.TEST.ConErrores.EDIXML.N";
		String url = "http://checker.example:80/checkerTomcat/Checker";
		String docType = "CODECOE07";

		CallCheck callCheck = new CallCheck(username, password, sPathFileDoc,
				url, docType);

		callCheck.call();

		if (!callCheck.getHasError()) {
			System.out.println("Tiene error:\n" + callCheck.getStringError());

		} else {

			System.out.println("Es correcto");
		}

	}

}
