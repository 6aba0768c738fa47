/*
 * Writes text to the log4j logger named "transform" at info level. traza turns a throwable's stack
 * trace into one string and logs it through mostrar, so a whole trace lands in a single entry.
 */
package tornevo.TorneVoConnector.Deamon;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/** \addtogroup Deamon TorneVoConnector::Deamon
 * @{
 */
public class DeamonUtils
{
	
    //static
    public static Logger transformLog=Logger.getLogger("transform");
	
    public static void mostrar(String log) {
        transformLog.info(log);

    }

    public static void traza(Throwable th){

        // The trace is printed into an in-memory buffer rather than to standard error, so it can
        // be logged as one string.
        java.io.StringWriter sw=new java.io.StringWriter();
        java.io.PrintWriter pw=new java.io.PrintWriter(sw);
        th.printStackTrace(pw);
        mostrar(sw.toString());
    }

}
/** @}*/
