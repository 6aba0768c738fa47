/*
 * Configures log4j when the class loads, from a properties resource whose file-based appender
 * paths are moved into the configured log directory. It also exposes two named loggers and static
 * helpers that log through the logger of a given class. Using any member triggers the static block
 * first. The trace helpers choose the log4j method by name through reflection, so each level
 * string must equal a lowercase Logger method name.
 */
package tornevo.TorneVoConnector.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import tornevo.TorneVoConnector.Util.FileUtil;

/**
 * Wrapper para el Log, la finalidad es que fuerce que una vez cargado, sobreescriba el fichero de configuracion
 * dejando por defecto los ficheros de log en el directorio de logs de la configuracion.
 * 
 * El fichero Log4java.properties debe estar en el classpath.
 */
public class Log4j extends Logger {

     public static Logger AuditLog = null;
     public static Logger TorneVoConnector = null;

    static {
        Properties props = new Properties();
        try {
     
            props.clear();
            
            //Este recurso esta definido en el classpath
        	 ClassLoader classLoader = Log4j.class.getClassLoader(); 
            
            // The path is resolved from the class loader's root. If the resource is missing, the
            // stream is null and props.load throws, so control jumps to the catch and this class
            // leaves log4j unconfigured.
            InputStream is = classLoader.getResourceAsStream("resources/Log4java.properties");
            props.load(is);
            is.close();
            // archivos .log de salida
            Enumeration keys = props.keys();
            String key = null;
            String nameLogFile = null;
            while( keys.hasMoreElements() ){
                key = (String)keys.nextElement();
                // si se identifica un log con salida a fichero se cambia del fichero;
                if ( key.indexOf("file") != -1){
                    nameLogFile = FileUtil.getNombrefichero(props.getProperty(key));
                 
                    StringBuffer buffer = new StringBuffer();
                    SingletonConfiguration.getInstance();
                    // obtengo directorio de logs de la configuracion
                    String directorio = Configuration.getLogDirectory();
                    props.setProperty(key,buffer.append(directorio).append("/").append(nameLogFile).toString());
                }
            }

            // inicializa log
            PropertyConfigurator.configure(props);

        } catch (Exception e) {
            // Failures are only printed to standard error. The two loggers below are assigned
            // outside the try, so they are set even when loading fails.
            System.err.println("Error cargando Log4java.properties. Debe ubicarse en un directorio del classpath:"+ e);
        }
        
        AuditLog = getLogger("tornevo.AuditLog");
        TorneVoConnector = getLogger("tornevo.TorneVoConnector");
    }
    public Log4j(String name) {
        super(name);
    }

	//metodos static:
    public static void traceInfo(Class cl,String msg){
        trace("info",cl,msg);
    }
    
    public static void traceDebug(Class cl,String msg){
        trace("debug",cl,msg);
    }

    /**
     * Identical to traceInfo; both log at info level.
     */
    public static void traceLog(Class cl,String msg){
        trace("info",cl,msg);
    }

    public static void traceError(Class cl,String msg){
        trace("error",cl,msg);
    }

    public static void traceFatal(Class cl,String msg){
        trace("fatal",cl,msg);
    }
    
    public  static void traceErrorException(Class cl,Exception ex , String msg){
        trace("error",cl,ex,msg);
    }
     
    public  static void traceFatalException(Class cl,Exception ex , String msg){
        trace("fatal",cl,ex,msg);
    }
     
    public  static void traceDebugException(Class cl,Exception ex , String msg){
        trace("debug",cl,ex,msg);
    }
    
    /**
     * Looks up the public method called level that takes one Object parameter and invokes it on
     * the logger for cl. For example, "info" finds Logger.info(Object). An unknown level such as
     * "warning" raises NoSuchMethodException, which is printed to standard error, and the message
     * is dropped.
     */
    public  static void trace( String level , Class cl , String msg ){
   	Class[] aClass = new Class[1];
   	Object[] aObjects = new Object[1];
   	Object object = null;
   	Class clazz = null;
   	Method method = null;
   	   aClass[0] = new Object().getClass();
   	   aObjects[0] = msg;
   	clazz = Logger.getLogger(cl).getClass();
   	   object = Logger.getLogger(cl);
   	 
       try{
       	 method = clazz.getMethod(level,aClass);
       	 method.invoke(object,aObjects);
       } catch( Exception ex ){
       	ex.printStackTrace(System.err) ;
       }
    }

    /**
     * Uses the same lookup with the signature (Object, Throwable), so the exception's stack trace
     * is attached to the entry.
     */
    public static void trace(String level,Class cl,Exception e,String msg) {

   	Class[] aClass = new Class[2];
   	Object[] aObjects = new Object[2];
   	Object object = null;
   	Class clazz = null;
   	Method method = null;

   	aClass[0] = new Object().getClass();
   	aClass[1] = new Throwable().getClass();
   	aObjects[0] = msg;
   	aObjects[1] = e;
   	clazz = Logger.getLogger(cl).getClass();
   	object = Logger.getLogger(cl);

       try{
    	 method = clazz.getMethod(level,aClass);
    	 method.invoke(object,aObjects);
       } catch( Exception ex ){
       	ex.printStackTrace(System.err) ;
       }
    }


    /**
     * Prints the trace into an in-memory buffer and returns it decoded with the platform default
     * charset. Any exception during this returns the fixed text instead.
     */
    public  static String stackTrace(Exception excepcion){
      try{
        ByteArrayOutputStream output = null;
        PrintWriter imprime = null;
        output = new ByteArrayOutputStream();
        imprime = new PrintWriter(output,true);
        excepcion.printStackTrace(imprime);
        imprime.flush();
        imprime.close();
        return output.toString();
      } catch( Exception e ){
        return "StackTrace too long";
      }
    }

    /**
     * Manual check that sends sample messages through AuditLog and through loggers looked up by
     * class and by name. Which messages appear depends on the levels in the loaded properties.
     */
    public static void  main(String[] args){
        //Log4java Test
        AuditLog.debug("esto va a tornevo como debug");
        AuditLog.info("esto va a tornevo como info");
        AuditLog.warn("esto va a tornevo como warn");
        AuditLog.error("esto va a tornevo como error");

        Logger miLogger = getLogger(Log4j.class);
        miLogger.info("NombreDeClase.class devuelve el nombre de clase completo, por ejemplo tornevo.common.log4java.Log4j");


        Logger miLogger2 = getLogger("tornevo.util");
        miLogger2.info("No existe el log tornevo.util, pero como hereda de tornevo va a tornevo");

        Logger miLogger3 = getLogger("tornevo.log4java.Prueba");
        miLogger3.info("Prueba.class!!!");

        Logger miLogger4 = getLogger("tornevo.modulo.otropackage.Clase.class");
        miLogger4.warn("Esto no sale porque tornevo.modulo... solo muestra trazas igual o superior a error");
    }
}
