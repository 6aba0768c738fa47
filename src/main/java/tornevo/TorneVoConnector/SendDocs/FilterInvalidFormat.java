/*
 * Acts as the complement of the valid-name filter among names ending in .MSG in any letter case:
 * it accepts exactly those that fail a check. The checks are seven fields per
 * MessageDescriptor.numCampos, a non-null format, sender, receiver, message number and version,
 * and a sign of S or N. Names without the .MSG suffix are rejected outright, so this filter counts
 * them as neither valid nor invalid. Each failure reason is logged at debug level, and any
 * exception during the checks also marks the name as invalid.
 */
package tornevo.TorneVoConnector.SendDocs;

import java.io.FilenameFilter;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;

/**
 * <p>Filtro que deja pasar de la lista de ficheros de un directorio
 * sólo los *.MSG cuyo nombre no tiene un formato válido</p>
 */
public class FilterInvalidFormat implements FilenameFilter {

  /** Objeto Configuration que alberga la configuracion del connectorTorneVo*/
  private Configuration oConf = SingletonConfiguration.getInstance();

  private static final String CLASS_NAME = "FilterInvalidFormat ";

  public FilterInvalidFormat() {
    super();
  }

  /**
   * The first failing check returns true; passing every check is the only way past the suffix test
   * to return false.
   */
  public boolean accept(java.io.File dir, String fileName)
  {
    boolean result = false;

    MessageDescriptor msg = null;
    try
    {
      fileName = fileName.toUpperCase();
      if (fileName == null) {
         return false;
      }

      if (!fileName.endsWith(".MSG")){
         return false;
      }


      // 1ª Comprobar que el fichero cumple con el formato.
      if(MessageDescriptor.numCampos(fileName)!=7){
        Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "Formato Incorrecto, Faltan campos File ," + fileName + " ]");
         return true;
      } else {
             msg = new MessageDescriptor();
             msg.fillFromPathFile(fileName);

             if(msg.getFormat()==null) {
                Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "Formato Incorrecto, " + msg.getFormat() + " File ," + msg + " ]");
                return true;
             }

             if(msg.getSender()==null){
               Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "Sender Incorrecto, " + msg + " ]");
                return true;
             }

             if(msg.getReceiver()==null) {
               Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "getReceiver Incorrecto, " + msg.getReceiver() + " File ," + msg + " ]");
                return true;
             }

             if(msg.getMsgNumber()==null) {
               Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "getMsgNumber Incorrecto, " + msg.getMsgNumber() + " File ," + msg + " ]");
                return true;
             }

             if(msg.getNumVersion()==null) {
               Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "getNumVersion Incorrecto, " + msg.getNumVersion() + " File ," + msg + " ]");
                return true;
             }
             // True when the sign is neither S nor N, so a sign of "X" or no sign at all marks the
             // name as invalid.
             if(!"S".equals(msg.getSign()) && !"N".equals(msg.getSign())) {
               Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "firma invalida, " + msg.getSign() + " File ," + msg + " ]");
                return true;
             }
           return false;
        }


    }catch (NullPointerException e)
    {
      // A NullPointerException, such as one raised while reading the name, counts as an invalid
      // name without printing a trace, unlike the other exceptions below.
      result = true;
    }
    catch(Exception e)
    {
      e.printStackTrace();
      result = true;
    }

    return result;
  }
}
