/*
 * Accepts, as a java.io.FilenameFilter, the directory entries whose names end in .MSG in any
 * letter case and pass every check in turn. The name must have exactly seven fields as counted by
 * MessageDescriptor.numCampos. It must also yield a descriptor with format, sender, receiver,
 * message number and version all set, and a sign of S or N. The first failed check logs its reason
 * and rejects the name, so later checks run only on names that passed the earlier ones.
 */
package tornevo.TorneVoConnector.SendDocs;

import java.io.FilenameFilter;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;

/**
 * <p>Filtro que deja pasar de la lista de ficheros de un directorio
 * sólo los *.MSG cuyo nombre tiene un formato válido y una firma S o N</p>
 */
public class FilterFileName implements FilenameFilter {
  private static final String CLASS_NAME = "FilterFileName ";

  /** Objeto Configuration que alberga la configuracion del connectorTorneVo*/
  private Configuration oConf = SingletonConfiguration.getInstance();

  public FilterFileName() {
    super();
  }

  /**
   * Returns true only when every check passes; the dir argument is never read, so the decision
   * rests on the name alone.
   */
  public boolean accept(java.io.File dir, String fileName)
  {
    boolean result = false;
    MessageDescriptor msg = null;

    try
    {
      // Upper-casing first makes the suffix test case-insensitive: "a.b.msg" becomes "A.B.MSG" and
      // passes, and the descriptor is then filled from the upper-cased name.
      fileName = fileName.toUpperCase();
      if (fileName == null) {
         return false;
      }

      if (!fileName.endsWith(".MSG")){
         return false;
      }

      result = true;

      // 1ª Comprobar que el fichero cumple con el formato.
      if(MessageDescriptor.numCampos(fileName)!=7){
        Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "Formato Incorrecto, faltan campos File ," + fileName + " ]");
         return false;
      } else {
             msg = new MessageDescriptor();
             msg.fillFromPathFile(fileName);

             // A missing format is logged at debug level, while the missing fields checked after
             // it are logged as errors.
             if(msg.getFormat()==null) {
                Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "Formato Incorrecto, " + msg.getFormat() + " File ," + fileName + " ]");
                return false;
             }

             if(msg.getSender()==null){
             Log4j.TorneVoConnector.error(CLASS_NAME + " ::accept[" + "Sender Incorrecto, " + msg.getSender() + " File ," + fileName + " ]");
                return false;
             }

             if(msg.getReceiver()==null) {
             Log4j.TorneVoConnector.error(CLASS_NAME + " ::accept[" + "Receiver NULL , " + msg.getReceiver() + " File ," + fileName + " ]");
                return false;
             }

             if(msg.getMsgNumber()==null) {
                Log4j.TorneVoConnector.error(CLASS_NAME + " ::accept[" + "MsgNumber()" + ", " + msg.getMsgNumber() + " File ," + fileName + " ]");
                return false;
             }

             if(msg.getNumVersion()==null) {
                Log4j.TorneVoConnector.error(CLASS_NAME + " ::accept[" + "NumVersion()" + ", " + msg.getNumVersion() + " File ," + fileName + " ]");
                return false;
             }

             // Comprobar firma
             if (("S".equals(msg.getSign())) || ("N".equals(msg.getSign()))) {
                // firma Ok
             } else {
                // Only the exact upper-case letters S and N pass; a null sign or any other value
                // is logged and rejected.
                Log4j.TorneVoConnector.error(CLASS_NAME + " ::accept[" + "firma invalida" + ", " + msg.getSign() + " File ," + fileName + " ]");
                return false;
             }

           return true;
        }


    }catch(Exception e)
    {
      // Any exception while checking the name is printed and treated as a rejection, so one bad
      // entry does not stop the rest of the listing.
      e.printStackTrace();
      result = false;
    }

    return result;
  }
}
