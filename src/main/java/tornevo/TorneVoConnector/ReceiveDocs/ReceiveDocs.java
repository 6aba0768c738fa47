package tornevo.TorneVoConnector.ReceiveDocs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.PlugIn.IPlugIn;
import tornevo.TorneVoConnector.PlugIn.PlugInException;
import tornevo.TorneVoConnector.PlugIn.PlugInFactory;
import tornevo.TorneVoConnector.Transformation.ITransformation;
import tornevo.TorneVoConnector.Transformation.TransformationFactory;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.StringUtil;
import tornevo.TorneVoConnector.WebServices.TorneVoConnectorMessageService;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;
import tornevo.facturatelematica.aeat.AEATUtils;

/**
 * <p> This class procced to receive and transform the original format documents
 * ready to be processed</p>
 */
public class ReceiveDocs {
    /** Setting configuration options. */
    private Configuration oConfig;
    private static final String CLASS_NAME = "ReceiveDocs ";

    private void init(Configuration oConfigPar) {
        oList = new ListExecutionResult();
        oConfig = oConfigPar; // Get configuration options.
    }

    public ReceiveDocs(Configuration oConfigPar) {
        init(oConfigPar);
    }

    /**
     * This method makes the action to get and transform the
     * new docs to be processed
     * @param oListMessage list of messages to process
     * @throws PlugInException exception throws when a plugin errors
     * @return ReturnCode
     */
    public int receive(MessageList oListMessage) throws PlugInException {

        String pathRes = null;
        String receiverFormat = null;
        Enumeration elements = null;

        MessageDescriptor oMessDes = null;
        String refTorneVoActual = null, msgTorneVoActual = null;
        Result oReturn = null, execRes = null;
        Vector res = new Vector();

        IPlugIn oDefaultPlugIn = PlugInFactory.getPlugIn("*", "RECEIVE");
        int i = 0;
        try {
            if (oListMessage.size() > 0) //Miramos si hemos recibido algo para devolver
            {
                oList.clear();
                //Preguntamos al plugin
                oDefaultPlugIn.beforeReceivingDocs(oListMessage);
                //Cogemos el elemento de la listaMensajes
                elements = oListMessage.elements();

                Log4j.AuditLog.info("ReceiveDocs ::receive[ MENSAJES A RECIBIR " + oListMessage + " ]");
                while (elements.hasMoreElements()) {
                    //Cogemos el elemento de recibir los mensajes de la configuracion tipoMensaje --> formato   "*", "DEFAULT"
                    receiverFormat = null;
                    //Cogemos el elemento de la lista
                    oMessDes = (MessageDescriptor) elements.nextElement();

                    //recordamos la referencia
                    refTorneVoActual = StringUtil.getIdDocumentRefTorneVo(oMessDes.getIdDocument());
                    msgTorneVoActual = StringUtil.getIdDocumentMsgTorneVo(oMessDes.getIdDocument());

                    //Referenciamos al plugin de tipo de mensajes (Aperak o Otros).
                    IPlugIn oMsgPlugIn = PlugInFactory.getPlugIn(oMessDes.getDocType(), "RECEIVE");
                    //Comprobamos que esta definido dentro de la configuracion
                    if (((receiverFormat = oConfig.getReceiveFormat(oMessDes.getDocType())) != null) &&
                        (receiverFormat.equals("") == false)) {
                        oReturn = TornevoConnectorRPCService.getMessage(oConfig.getTokenSeguridad(), oConfig.getCompany(),
                                                                       oMessDes);
                        if (oReturn.getReturnCode() != Constants.SUCCESS) {
                            Log4j.TorneVoConnector.error("ReceiveDocs  ::receive[  " + oReturn.getMessageError() + " ]");
                            //Movemos el mensaje con error
                            if ((oReturn.getReturnCode() != Constants.TOKEN_INCORRECT) &&
                                (oReturn.getReturnCode() != Constants.SERVER_ERROR) &&
                                (oReturn.getReturnCode() != Constants.SERVICIOS_DESACTIVADOS)) {
                                errorMsgReceived(oConfig.getErrorDir(), oMessDes.toPathFile(), oReturn.getMessageError(),
                                                 (byte[]) oReturn.getContent());

                                //Llamamos a los plugin
                                oMsgPlugIn.afterReceivingDoc(oConfig.getErrorDir() + System.getProperty("file.separator") +
                                                             oMessDes.toPathFile(), oReturn);
                                //Y lo anadimos a la lista de resultados
                                oList.add(oReturn);
                                continue;
                            } //en caso de ser un error que no nos permita obtener el documento parar el proceso.
                            else {
                                if (oReturn.getReturnCode() == Constants.SERVER_ERROR) {
                                    Log4j.TorneVoConnector.fatal("Receive (" + oMessDes.toPathFile() + ") ERROR:" +
                                                                StringUtil.getFirstLine(oReturn.getMessageError()));
                                }
                                // Return codes -4, -6 and -12 abort the whole batch at once: the
                                // remaining messages are left unread and afterReceivingDocs is
                                // never called for this run.
                                return oReturn.getReturnCode();
                            }
                        } else {
                            //Si el mensaje va firmado comprobamos que las librerias de firma se pueden cargar.
                            if (oMessDes.isSigned()) {
                                try {
                                    // The instance is built only to see whether the signature
                                    // library classes can be loaded. If they cannot, the message
                                    // is skipped, but lastSync is still moved forward so the
                                    // download counts as done even though it can never be
                                    // verified.
                                    AEATUtils utils = new AEATUtils();
                                } catch (NoClassDefFoundError e) {
                                    //Debemos de advertir al lastsync que estan sincronizado porque es mas importante saber que han descargado el mensaje
                                    //Indiferentemente de si se puede verificar.
                                    if (oReturn.getVectorContent() != null && oReturn.getVectorContent().size() > 0) {
                                        try {
                                            // Any failure while updating lastSync here is
                                            // swallowed, so a skipped signed message never stops
                                            // the loop.
                                            oConfig.updataLastSync((String) oReturn.getVectorContent().get(0));
                                        } catch (Exception ee) { ; }
                                        ;
                                        Log4j.TorneVoConnector.debug("ReceiveDocs ::receive: lastSync actualizado");
                                    }
                                    // avisamos en el log
                                    Log4j.TorneVoConnector.debug(
                                        "ReceiveDocs ::receive:ha saltado NoClassDefFoundError Se ignora el mensaje: " +
                                        oReturn.getMessageDescriptor().toPathFile());
                                    continue;
                                }
                            }

                            String pathFileTmp = oConfig.getInbox() + System.getProperty("file.separator");
                            String nameFileTmp = oReturn.getMessageDescriptor().toPathFile();
                            String ficheroFinal = nameFileTmp + ".tmp";
                            //escribir oReturn en el inbox
                            int ok = FileUtil.writeFile(pathFileTmp + ficheroFinal, (byte[]) oReturn.getContent());
                            // A failed write only marks oReturn with -1; processing still goes on,
                            // so a later verify or transform can run against a .tmp file that was
                            // never written.
                            if (ok != 0) {
                                oReturn.setReturnCode(Constants.ERROR);
                                String error = "ReceiveDocs ::receive[writeFile]";
                                oReturn.setMessageError(error);
                                Log4j.TorneVoConnector.error(error);
                            }

                            String lastSync = null;
                            boolean todosOk = true;
                            //Aqui un oReturn viene con la fecha de sincroizacion del servidor tornevo.
                            //Si recibimos otro doc es que podemos actualizar el fichero de oConfig.getLastSync()
                            if (oReturn.getVectorContent() != null && oReturn.getVectorContent().size() > 0) {
                                lastSync = (String) oReturn.getVectorContent().get(0);
                            }
                            Log4j.TorneVoConnector.debug("ReceiveDocs ::receive [oReturn de soap " +
                                                        ((oReturn.getReturnCode() == Constants.SUCCESS) ?
                                                         "ExecutionResult.SUCCESS" :
                                                         "ExecutionResult.ERROR") + "]");
                            // The descriptor now points at the .tmp copy in the inbox, and from
                            // here on plugins and the verifier see that path.
                            oMessDes.setPathFile(pathFileTmp + ficheroFinal);
                            //el plugin comprueba si es un mensaje normal o aperak gracias al id doc
                            oMessDes.setIdDocument(refTorneVoActual); //lo seteamos para cargar correctamente la plantilla
                            oReturn.setMessageDescriptor(oMessDes);
                            oMsgPlugIn.beforeReceivingDoc(oReturn);
                            oMessDes.setIdDocument(null);

                            if (oMessDes.isSigned()) {
                                Log4j.TorneVoConnector.info("ReceiveDocs ::receive [Documento firmado]");
                                //Parametros verify : nombre fichero firmado, nombre fichero final sin firmar.
                                AEATUtils utils = new AEATUtils();

                                // verify reads the signed .tmp file and writes the unsigned
                                // payload next to it as "<name>.unsigned". Zero means the
                                // signature is valid.
                                int verifyResult = utils.verify(pathFileTmp + ficheroFinal,
                                                                pathFileTmp + nameFileTmp + ".unsigned");

                                if (verifyResult != 0) {
                                    Log4j.TorneVoConnector.error("ReceiveDocs ::receive [Error verificando firma:" +
                                                                utils.getErrorMsg() + " ERR CODE:" + verifyResult +
                                                                "]");
                                    errorMsgReceived(
                                        oConfig.getErrorDir(),
                                        oMessDes.toPathFile(),
                                        "Error verificando firma: " + utils.getErrorMsg(),
                                        (byte[]) oReturn.getContent());
                                    // A failed signature leaves the message in error and goes on
                                    // with the next message of the list.
                                    // The garbage collector is requested before deleting,
                                    // presumably so streams left open by the verifier release the
                                    // file. The delete is then retried once if it fails.
                                    System.gc();
                                    boolean okBorradoObtenido =
                                        new File(pathFileTmp + ficheroFinal).delete();
                                    if (!okBorradoObtenido) {
                                        Log4j.TorneVoConnector.error(
                                            "ReceiveDocs ::receive [Error borrando fichero obtenido:" +
                                            pathFileTmp + ficheroFinal + "]");
                                        okBorradoObtenido =
                                                new File(pathFileTmp + ficheroFinal).delete();
                                        if (!okBorradoObtenido) {
                                            Log4j.TorneVoConnector.error(
                                                "ReceiveDocs ::receive [Error borrando fichero obtenido 2:" +
                                                pathFileTmp + ficheroFinal + "]");
                                        } else {
                                            Log4j.TorneVoConnector.info(
                                                "ReceiveDocs ::receive [Fichero borrado correctamente 2:" +
                                                pathFileTmp + ficheroFinal + "]");
                                        }
                                    } else {
                                        Log4j.TorneVoConnector.info(
                                            "ReceiveDocs ::receive [Fichero borrado correctamente:" +
                                            pathFileTmp + ficheroFinal + "]");
                                    }
                                    continue;
                                }

                                Log4j.TorneVoConnector.info("ReceiveDocs ::receive [La firma es valida. Firmante:" +
                                                           utils.getOwner() + "]");
                                // The content handed to transformation is replaced by the verified
                                // unsigned bytes, so everything downstream works on the payload
                                // with no signature.
                                oReturn.setContent(FileUtil.readFile(pathFileTmp + nameFileTmp +
                                                                              ".unsigned"));

                                boolean okBorradoTmp = new File(pathFileTmp + nameFileTmp + ".unsigned").delete();
                                if (!okBorradoTmp) {
                                    Log4j.TorneVoConnector.error(
                                        "ReceiveDocs ::receive [Error borrando fichero sin firma:" +
                                        pathFileTmp + nameFileTmp + ".unsigned");
                                }
                            }

                            // The signed flag is captured before it is cleared, so the
                            // keep-or-delete decision below still knows the file arrived signed.
                            // Clearing it keeps later naming and plugins from treating the payload
                            // as signed.
                            boolean eraSigned = oMessDes.isSigned();
                            oMessDes.setSigned(false);

                            System.gc();

                            System.out.println("&__ eraSigned:" + eraSigned);
                            //Si el oReturn va firmado debemos de comprobar si nos lo tenemos que quedar o eliminarlo.
                            if ((!eraSigned || !oConfig.conservarDocumentoFirmado())) {
                                boolean okBorradoObtenido =
                                    new File(pathFileTmp + ficheroFinal).delete();
                                if (!okBorradoObtenido) {
                                    Log4j.TorneVoConnector.error(
                                        "ReceiveDocs ::receive [Error borrando fichero obtenido:" + pathFileTmp +
                                        ficheroFinal + "]");
                                    okBorradoObtenido =
                                            new File(pathFileTmp + ficheroFinal).delete();
                                    if (!okBorradoObtenido) {
                                        Log4j.TorneVoConnector.error(
                                            "ReceiveDocs ::receive [Error borrando fichero obtenido 2:" +
                                            pathFileTmp + ficheroFinal + "]");
                                    } else {
                                        Log4j.TorneVoConnector.info(
                                            "ReceiveDocs ::receive [Fichero borrado correctamente 2:" +
                                            pathFileTmp + ficheroFinal + "]");
                                    }
                                } else {
                                    Log4j.TorneVoConnector.info(
                                        "ReceiveDocs ::receive [Fichero borrado correctamente:" + pathFileTmp +
                                        ficheroFinal + "]");
                                }
                            } else {
                                boolean okRenombrado = new File(pathFileTmp + ficheroFinal).renameTo(new File(pathFileTmp + nameFileTmp));
                                Log4j.TorneVoConnector.info(
                                    "ReceiveDocs ::receive [Fichero firmado y KEEP_SIGNED_DOC = TRUE Fichero renombrado de:" +
                                    pathFileTmp + ficheroFinal + " a " + pathFileTmp + nameFileTmp + "? " +
                                    okRenombrado);
                            }

                            //Transformamos al formato de recepcion configurado
                            res = transform(receiverFormat, oReturn);
                            // An empty result vector, or a first result of -14 (a server-side
                            // transformation timeout), stops the batch with -6 without calling
                            // afterReceivingDocs.
                            if (res.size() == 0) {
                                return Constants.SERVER_ERROR;
                            } else { //En caso de ser timeout en el servidor
                                Result result = (Result) res.get(0);
                                if (result.getReturnCode() == Constants.CONN_TIMEOUT) {
                                    Log4j.TorneVoConnector.info("ReceiveDocs ::receive [Timeout en transformacion de servidor.]");
                                    return Constants.SERVER_ERROR;
                                }
                            }

                            for (i = 0; i < res.size(); i++) {
                                if ((execRes = (Result) res.get(i)) != null) {
                                    //Hacemos copia de seguridad de los ficheros existentes con el mismo nombre
                                    // Any existing file with the output name in the inbox or the
                                    // error directory is backed up first, so the write below never
                                    // silently replaces an earlier document.
                                    crearBksFile(execRes.getMessageDescriptor().toPathFile(), oConfig.getInbox(), oConfig.getErrorDir());

                                    if (execRes.getReturnCode() == Constants.FILE_SIZE_ZERO) {
                                        continue;
                                    }
                                    if (execRes.getReturnCode() != Constants.SUCCESS) {
                                        Log4j.TorneVoConnector.error("ReceiveDocs  ::receive[  " +
                                                                    execRes.getMessageError() + " ]");
                                        // This checks oReturn, the download result, not execRes.
                                        // It ends the batch only if the download code itself was
                                        // one of the abort codes.
                                        if ((oReturn.getReturnCode() == Constants.TOKEN_INCORRECT) ||
                                            (oReturn.getReturnCode() == Constants.SERVER_ERROR) ||
                                            (oReturn.getReturnCode() == Constants.SERVICIOS_DESACTIVADOS)) {
                                            return oReturn.getReturnCode();
                                        }
                                        pathRes = oConfig.getErrorDir();
                                        errorMsgReceived(pathRes,
                                                         oMessDes.toPathFile(),
                                                         execRes.getMessageError(),
                                                         (byte[]) oReturn.getContent());
                                        // One failed transformed result keeps lastSync from
                                        // advancing and stops the "collected" aperak for the whole
                                        // source message.
                                        todosOk = false;
                                    } else { //el mensaje lo transladamos ya recibido ubic correcta
                                        FileUtil.writeMsg(FileUtil.creaPathNameFile(oConfig.getInbox(), execRes.getMessageDescriptor().toPathFile()),
                                                          (byte[]) execRes.getContent(), true);
                                        Log4j.TorneVoConnector.info("ReceiveDocs ::receive[  " +
                                                                   execRes.getMessageDescriptor().toPathFile() +
                                                                   " Recibido correctamente]");
                                        Log4j.AuditLog.info("ReceiveDocs ::receive[  " +
                                                            execRes.getMessageDescriptor().toPathFile() +
                                                            " Recibido correctamente]");
                                        pathRes = oConfig.getInbox();
                                    }
                                    //Llamamos a los plugin
                                    oMsgPlugIn.afterReceivingDoc(pathRes +
                                                                 System.getProperty("file.separator") +
                                                                 execRes.getMessageDescriptor().
                                        toPathFile(), execRes);
                                    //Y lo anadimos a la lista de resultados
                                    oList.add(execRes);
                                }
                            }
                            // lastSync moves and the aperak is sent only when every result
                            // succeeded or was skipped. A failure while persisting lastSync
                            // returns -15 before the aperak goes out.
                            if (todosOk) {
                                if (lastSync != null) {
                                    //Si todos los documentos han ido bien actualizo mi lastsync
                                    //Escribo en el fichero
                                    try {
                                        oConfig.updataLastSync(lastSync);
                                    } catch (Exception e) {
                                        return Constants.LOCAL_PROPERTIES_ERROR;
                                    }
                                    Log4j.TorneVoConnector.debug("ReceiveDocs ::receive Se actualiza lastsync a " +
                                                                lastSync);
                                }
                                //Aperak RECOGIDO
                                generarAperakRecogido(execRes.getMessageDescriptor(), refTorneVoActual,
                                                      msgTorneVoActual);
                            }
                        }
                    } //Miramos si esta definido en la configuracion
                    else {
                        Log4j.TorneVoConnector.info("ReceiveDocs ::receive[ " + oMessDes.toPathFile() +
                                                   "  no está definido en la configuración ... tipo de mensaje no deseado]");
                    }
                }
                //Preguntamos al plugin
                oDefaultPlugIn.afterReceivingDocs(oList);
                // An empty message list returns 0 without calling either batch-level plugin hook.
                return 0;
            } else
                return 0;
        } catch (Exception e) {
            // Any unexpected exception ends the batch with -1 and skips afterReceivingDocs. The
            // error is written both to the log and to the native event log.
            Log4j.TorneVoConnector.error("ReceiveDocs ::receive[Exception  " + Log4j.stackTrace(e) + " ]");
            JNIEventLog.logError("Error TorneVoConnector.ReceiveDocs.receive Exception:" + e.getMessage());
            return -1;
        }
    }

    /**
     * Generamos y enviamos el aperak para indicar recogida del documento.
     * @param oMess MessageDescriptor descriptor del documento recibido
     * @param numRefFichero referencia TorneVo del documento
     * @param numMensaje numero de mensaje TorneVo del documento
     */
    private void generarAperakRecogido(MessageDescriptor oMess, String numRefFichero, String numMensaje) {
        // The timestamp has millisecond precision, which keeps the names of aperaks sent in quick
        // succession apart, for example "20240131235959123". The first two characters of the
        // company code are dropped; substring(2) throws if the code is shorter than two
        // characters.
        SimpleDateFormat formatoFecha = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        //el nombre del fichero contiene algunos fragmentos del documento original.
        String numDoc =
                oConfig.getCompany().substring(2) + formatoFecha.format(new Date(System.currentTimeMillis()));

        // The name follows the dotted pattern that fillFromPathFile parses. Receiver and sender
        // are swapped against the received document because the aperak goes back to its sender.
        String sPathFileDoc =
                "PICAPERAK" + "." + oMess.getReceiver() + "." + oMess.getSender() + "." + numDoc + "." +
                "1" + "." +
                "EDIXML" + "." + "N" + "." + "msg";
        MessageDescriptor oMessAperak = new MessageDescriptor();
        //Pasamos por el filtro de nombre.
        oMessAperak.fillFromPathFile(sPathFileDoc);
        int tipoAperak = Constants.APERAK_RECOGIDO; //codigo NO CAMBIAR SOLO SERA CASO EXCEPCIONAL
        String rffTipoDoc = oMess.getDocType();
        String rffNumDoc = oMess.getMsgNumber();
        String rffNumMsg = oMess.getNumVersion();
        String rffReferencia = null;

        // The result of sending is only logged. A failed aperak does not change receive's return
        // code, and lastSync has already been advanced by this point.
        Result res =
                TorneVoConnectorMessageService.sendAperakReintentos(oConfig.getTokenSeguridad(), oConfig.getCompany(),
                                                                   oMessAperak, tipoAperak, rffTipoDoc, rffNumDoc,
                                                                   rffNumMsg, rffReferencia, null, numRefFichero,
                                                                   numMensaje);
        if (res.getReturnCode() == Constants.SUCCESS) {
            Log4j.TorneVoConnector.info("ReceiveDocs ::receive sendAperak[Aperak envidado correctamente a TorneVo idTorneVo:" +
                                       (String) res.getContent() + ", nombre:" + sPathFileDoc + "]");
        } else {
            Log4j.TorneVoConnector.error("ReceiveDocs ::receive sendAperak[Error enviando Aperak a TorneVo. nombre:" + sPathFileDoc + " error:" + res.getMessageError() + "]");
        }
    }

    private ListExecutionResult oList;

    /**
     * Backups are attempted in both directories, in that order. Errors are logged and swallowed so
     * a backup failure never stops the receive.
     */
    private void crearBksFile(String fileName, String dir1, String dir2) {
        String pathResFile = null;
        try {
            pathResFile = FileUtil.creaPathNameFile(dir1, fileName);
            //renombramos el fichero por el por si acaso que nos quede pa mirar.
            if (FileUtil.exist(pathResFile)) {
                Log4j.TorneVoConnector.debug("ReceiveDocs ::crearBksFile[ " + pathResFile + " Existe renombramos]");
                FileUtil.createBkFile(new File(pathResFile));
            }
            //El segundo
            pathResFile = FileUtil.creaPathNameFile(dir2, fileName);
            //renombramos el fichero por el por si acaso que nos quede pa mirar.
            if (FileUtil.exist(pathResFile)) {
                Log4j.TorneVoConnector.debug("ReceiveDocs ::crearBksFile[ " + pathResFile + " Existe renombramos]");
                FileUtil.createBkFile(new File(pathResFile));
            }
        } catch (Exception e) {
            Log4j.TorneVoConnector.error("ReceiveDocs ::crearBksFile[Exception " + Log4j.stackTrace(e) + " ]");
        }
    }

    /**
     * errorMsgReceived
     * @param errorDir String
     * @param nameFile String
     * @param errorMessage String
     * @param messageContent byte[]
     */
    private void errorMsgReceived(String errorDir, String nameFile, String errorMessage, byte[] messageContent) {

        Log4j.AuditLog.info("ReceiveDocs ::receive[ Error al recibir " + nameFile + " ]");

        // The error description file is written before the payload; both go under errorDir using
        // the same message file name.
        FileUtil.createErrorFile(errorDir, nameFile, errorMessage);
        FileUtil.writeMsg(FileUtil.creaPathNameFile(errorDir, nameFile), messageContent, true);

    }

    /** Transform the received message into the required format
     * @param formatOut transformation format out
     * @param oReturn result holding the received message
     * @return Vector<Result>  of the received message
     **/
    protected Vector transform(String formatOut, Result oReturn) {
        Vector res = new Vector();
        String transformationClassName = null;
        String error = null;

        MessageDescriptor oMessDes = oReturn.getMessageDescriptor();
        //Si transformaFormato es el mismo que el fichero de entrada no transformamos.
        if ((formatOut.equals("DEFAULT")) || oMessDes.getFormat().equals(formatOut)) {
            //No transformamos , se deja en el formato original
            res.add(oReturn);
        } else {
            transformationClassName = oConfig.getTransformationClassName(oMessDes.getDocType(), oMessDes.getFormat(),
                                                                         formatOut);
            if (transformationClassName != null) {
                try {

                    ITransformation oTransform = TransformationFactory.getTransformerByClassName(transformationClassName);

                    ByteArrayOutputStream contentXML = new ByteArrayOutputStream();
                    //el contenido tien que ser de tipo bytearray tratamiento de forma general
                    //al salir y al entrar.
                    contentXML.write((byte[]) oReturn.getContent());
                    contentXML.close();

                    // The transformer receives the content wrapped in a closed
                    // ByteArrayOutputStream. Closing that stream has no effect, and its bytes stay
                    // readable.
                    res = oTransform.transform(oMessDes, contentXML, formatOut);
                    // firstElement throws on an empty vector, which sends that case to the catch
                    // below, where oReturn is marked -10.
                    Result oResult = (Result) res.firstElement();

                } catch (IOException ign) {
                    oReturn.setReturnCode(Constants.TRANSFORMATION_ERROR);
                    error = "ReceiveDocs ::receive[transform  IOException " + Log4j.stackTrace(ign) +
                            " transformando el mensaje " + oMessDes.toPathFile() + " ]";
                    oReturn.setMessageError(error);
                    Log4j.TorneVoConnector.error(error);
                } catch (Exception ign) {
                    oReturn.setReturnCode(Constants.TRANSFORMATION_ERROR);
                    error = "ReceiveDocs ::receive[transform  Exception " + Log4j.stackTrace(ign) +
                            " transformando el mensaje " + oMessDes.toPathFile() + " ]";
                    oReturn.setMessageError(error);
                    Log4j.TorneVoConnector.error(error);
                }
            } else {
                //No queremos transformar y el mensaje es llanamente un genérico
                res.add(oReturn);
                Log4j.TorneVoConnector.error(
                    "ReceiveDocs ::receive[clase Transform  no encontrada , no tocamos el resultado ]");

            }
        }
        // Sin resultado del transformador se devuelve el mensaje con su error
        if (res.isEmpty()) {
            res.add(oReturn);
        }
        return res;
    }

    //Solo para pruebas
    public static void main(String[] args) {
        String random = System.currentTimeMillis() + "";
        random = random.substring(random.length() - 5, random.length());
        String numDoc = ("ESA00000000".substring(2)) + random;
        System.out.println(numDoc);
    }
}
