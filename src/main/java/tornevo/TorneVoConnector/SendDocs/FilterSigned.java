/*
 * Accepts directory entries whose upper-cased names end in .S.MSG.SIGNED and pass every check in
 * turn. The name must count exactly eight fields per MessageDescriptor.numCampos and yield a
 * descriptor with format, sender, receiver, message number and version all non-null. It applies
 * the same reject-on-first-failure order as the .MSG filter but has no sign check of its own; the
 * suffix test admits only names with S before .MSG. Exceptions are printed and reject the name.
 */
package tornevo.TorneVoConnector.SendDocs;

import java.io.FilenameFilter;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;

/**
 * <p>Filtro que deja pasar de la lista de ficheros de un directorio
 * sólo los *.S.MSG.SIGNED cuyo nombre tiene un formato válido</p>
 */
public class FilterSigned implements FilenameFilter {
  private static final String CLASS_NAME = "FilterFileName ";

  /** Objeto Configuration que alberga la configuracion del connectorTorneVo*/
  private Configuration oConf = SingletonConfiguration.getInstance();

  public FilterSigned() {
    super();
  }

  public boolean accept(java.io.File dir, String fileName)
  {
    boolean result = false;
    MessageDescriptor msg = null;

    try
    {
      // Upper-casing first lets "x.s.msg.signed" match as "X.S.MSG.SIGNED".
      fileName = fileName.toUpperCase();
      if (fileName == null)
         return false;

      if (!fileName.endsWith(".S.MSG.SIGNED"))
         return false;

      result = true;

      // 1ª Comprobar que el fichero cumple con el formato.
      if(MessageDescriptor.numCampos(fileName)!=8){
        // Eight fields are required here, against seven in the .MSG filters.
        Log4j.TorneVoConnector.debug(CLASS_NAME + " ::accept[" + "Formato Incorrecto, faltan campos File ," + fileName + " ]");
        return false;
      } else {
             msg = new MessageDescriptor();
             msg.fillFromPathFile(fileName);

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

           return true;
        }


    }catch(Exception e)
    {
      // Any exception, including the one a null name raises at toUpperCase, is printed and the
      // name is rejected.
      e.printStackTrace();
      result = false;
    }

    return result;
  }
}
