/*
 * Holds the connector's shared constants: integer return codes, where 0 is success and each
 * failure is a distinct negative value from -1 to -15, Spanish texts for reporting failures, field
 * counts for message descriptor entries, a default source format, APERAK states and event names.
 * Its main method only prints the JVM's system properties.
 */
package tornevo.TorneVoConnector.Configuration;

import java.util.Enumeration;

public class Constants{
    //constantes de valores de retorno
    static public final int SUCCESS             = 0;
    static public final int ERROR               = -1;
    static public final int WARNING		= -2;
    static public final int LOGIN_INCORRECT     = -3;
    static public final int TOKEN_INCORRECT 	= -4;
    static public final int USER_INCORRECT = -5;
    static public final int SERVER_ERROR = -6;
    static public final int PARSER_ERROR = -7;
    static public final int HASH_ERROR = -8;
    static public final int FILE_SIZE_ZERO   = -9;  
    static public final int TRANSFORMATION_ERROR   = -10; 
    static public final int USER_NOT_CONECTED   = -11;
    static public final int SERVICIOS_DESACTIVADOS = -12;
    static public final int FORMAT_NAME_INCORRECT = -13;
    static public final int CONN_TIMEOUT = -14;
    static public final int LOCAL_PROPERTIES_ERROR = -15;
    //numero de campos que deben hacer una entrada
    static public final int  NUMBER_MESSAGE_DESCRIPTORS_FIELDS  = 7;
    static public final int  NUMBER_ID_MESSAGE_DESCRIPTORS_FIELDS = 8;
    //valor de retorno de las peticiones
    static public final String MESSAGE_USER_INCORRECT = " Codigo de usuario incorrecto";
    static public final String MESSAGE_COMPANY_INCORRECT = " Empresa incorrecta";
    static public final String MESSAGE_TOKEN_INCORRECT = " El token de seguridad no es válido";
    static public final String MESSAGE_NOT_FOUND=" Mensaje no encontrado ";
    static public final String MESSAGE_COMPANY_NOT_FOUND=" La empresa del Usuario no concuerda con la empresa de la configuracion ";
    static public final String MESSAGE_LOGIN_ERROR=" Usuario/password incorrectos ";
    static public final String MESSAGE_SERVER_ERROR=" Error en el servidor";
    static public final String MESSAGE_ERROR_RECEIVED_FILE=" Fichero null o con longitud incorrecta";
    static public final String MESSAGE_TYPE_ERROR=  "  Tipo de documento erroneo no concuerda con la descripcion del nombre ";
    static public final String MESSAGE_SERVER_NO_RESPONSE=  "  El servidor no responde ";
    static public final String MESSAGE_UNKONW_SERVER=  "  Url incorrecta ";
    static public final String MESSAGE_SERVER_CONNECTION_REFUSED=  "  Conexión incorrecta ";
    static public final String MESSAGE_HASH_ERROR=  " El hash del fichero enviado no coincide con el calculado";
    static public final String MESSAGE_FORMAT_INVORRECT=  "  El formato en el nombre del mensaje es incorrecto ";
    static public final String MESSAGE_ESTIMATING_HASH=  "  Error calculando el hash del fichero ";
    static public final String MESSAGE_TRANSFORMATION_ERROR=  "  Error transformando el mensaje ";
    static public final String MESSAGE_SERVICIOS_DESACTIVADOS= "  Servicios de TorneVoConnector desactivados ";
    static public final String MESSAGE_FORMAT_NAME_INCORRECT= "El nombre del fichero no tiene el formato correcto";

    //Configuracion
    static public final String FORMATO_ORIGEN = "DEFAULT";
    
    /**
     * APERAK states use -1, 0 and 1; unlike the return codes, a non-negative value here does not
     * mean success alone.
     */
    static public final int APERAK_ERROR = -1;
    static public final int APERAK_RECOGIDO = 0;
    static public final int APERAK_DEPOSITADO = 1;

	public static final String SEND_EVENT = "SEND";
	public static final String RECEIVE_EVENT ="RECEIVE";

    /**
     * Walks every property name of the running JVM and prints each one with its value as "key ==
     * value", one per line on standard output.
     */
    private  void printSystemProperties(){
	    Enumeration clList = System.getProperties().propertyNames();
	    while (clList.hasMoreElements()){
		String key = (String)clList.nextElement();
		System.out.println (key + " == " + System.getProperty(key));		
	    }
    }
    
    /**
     * An instance is created only because printSystemProperties is an instance method.
     */
    public static void main(String[] args){
	Constants c = new Constants();
	c.printSystemProperties();
    }
    
}
