package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.WebServices.TorneVoConnectorMessageService;

/**
 * Sends messages to the remote transformation service and retries until the first result has
 * return code 0.
 */
public class ServerTransformator implements ITransformation{
    private Configuration oConfig;
    private static final String CLASS_NAME= "ServerTransformator ";
    private int MAX_REINTENTOS=5;
    
    public  ServerTransformator() {
        super();
        oConfig = SingletonConfiguration.getInstance();

    }    
    
    /**
     * Transformo un mensaje desde un formato de entrada hasta uno de salida,
     * reintentando mientras el servidor no devuelva un resultado correcto.
     * @param oMessDescriptor Descriptor del mensaje a transformar,
     * que incluye el formato de entrada.
     * @param messageXML Contenido del mensaje XML a transformar
     * @param formatOut Formato de salida
     * @return Vector con el resultado de la transformacion
     */
    public Vector transform(MessageDescriptor oMessDescriptor, ByteArrayOutputStream messageXML,String formatOut) {
        Vector<Result> vector=null;
        for (int i=0;i<MAX_REINTENTOS;i++){
            Log4j.TorneVoConnector.info(CLASS_NAME + "::transform" + ": " + "Se transforma mensaje: " + oMessDescriptor);
            vector = _transform(oMessDescriptor,messageXML,formatOut);
            // An empty vector means _transform caught an exception, so -100 marks that case, apart
            // from the server's own codes and the -10 for a null reply.
            Result res = (vector.size()>0)?vector.get(0):null;
            int retCode = (res!=null)?res.getReturnCode():-100;
            if (retCode == Constants.SUCCESS){
                return vector;
            }
            else {
                Log4j.TorneVoConnector.error(CLASS_NAME + "::transform" + ": " + "Se obtuvo el resultado: " + retCode + " Quedan " + (MAX_REINTENTOS - i) + " reintentos");
                try{
                    // The wait grows by 10 seconds per attempt: 5, 15, 25, 35 and 45 seconds for i
                    // = 0 to 4. It also runs after the last failed attempt, before returning.
                    Thread.sleep(5000+(10000*i));
                }catch (InterruptedException ex ){
                    // Parado durante la espera: se deja la marca al hilo y no se reintenta
                    Thread.currentThread().interrupt();
                    return vector;
                }
             }//endIf
        }//end for
        // Reached only when every attempt failed. The caller gets the last vector, which may be
        // empty or hold a non-zero code.
        return vector;
        
    }//function
    
    /**
     * Realiza un unico intento de transformacion contra el servidor.
     * Si el servidor no devuelve resultado se genera uno de error.
     */
    private Vector<Result> _transform(MessageDescriptor oMessDescriptor, ByteArrayOutputStream messageXML,String formatOut) {
        Result oResult = null;
        Vector<Result> res = new Vector<Result>();
        try {
            oResult=TorneVoConnectorMessageService.transform(Configuration.getTokenSeguridad(),Configuration.getCompany(), oMessDescriptor,formatOut, messageXML.toByteArray());
            // A null reply becomes a result with code -10 that carries the original content, so
            // the caller always has a return code to check.
            if (oResult == null){
                oResult = new Result();
                oResult.setMessageDescriptor(oMessDescriptor);
                oResult.setContent(messageXML.toByteArray());
                oResult.setMessageError("  Error transformando el mensaje ");
                oResult.setReturnCode(Constants.TRANSFORMATION_ERROR);
            }
            res.addElement(oResult);
        }
        catch (Exception e) {
            Log4j.TorneVoConnector.error(CLASS_NAME + "::transform" +  "[Exception " + " " + Log4j.stackTrace(e) + " ]");
        }
        return res;

    }
}
