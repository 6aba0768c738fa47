/*
 * A background thread that, on each pass, builds a fresh MarMedSA from the configuration,
 * initializes its folders, runs processarOutfix and then sleeps for sleepTime. Any negative
 * sleepTime disables it. Exceptions are logged and the loop resumes after one sleep. A Throwable
 * that escapes the loop ends the thread after a notice is sent. init must run before start().
 */
package tornevo.TorneVoConnector.Deamon;

import java.util.Date;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.PconnUtils;

public class Sender2 extends Thread {

    private long sleepTime;

    private Configuration oConfig;
    
    private PConnInitializer launcher;
    
    private static final String CLASS_NAME = "Sender2 ";

    public Sender2() {
    }

    public void init(Configuration oConfig, long sleepTime, PConnInitializer launcher) {
        this.sleepTime = sleepTime;
        this.oConfig = oConfig;
        this.launcher = launcher;
        this.setName("Sender2 ");
    }

    public void run() {
    	// Any negative value disables the loop here, whereas Sender tests only for exactly -1.
    	if(sleepTime < 0){
			if(Configuration.isVisual())
    			Configuration.getMainScreen().writeLog("Sender2 " +" ::Stop (SLEEPING_SENDER = -1)");
    		else
    			System.out.println("Sender2 " +" ::Stop (SLEEPING_SENDER = -1)");
    		Log4j.TorneVoConnector.info("Sender2 "+" ::Stop (SLEEPING_SENDER = -1)");
		}else{
	        try {
	            while (true) {
	                try {
	                	if(Configuration.isVisual())
	            			Configuration.getMainScreen().writeLog("Sender2 " + "::run[ INICIO " + new Date().toString() + " ]");
	            		else
	            			System.out.println("Sender2 " + " ::run[ INICIO " + new Date().toString() + " ]");
	            		Log4j.TorneVoConnector.info("Sender2 " + " ::run[ INICIO " + new Date().toString() + " ]");
	            		// A new instance is built on every pass, and its folders are set up before
	            		// processarOutfix runs.
	            		MarMedSA m = new MarMedSA(oConfig);
	            		m.inicialitzarCarpetes();
	            		m.processarOutfix();
	                    sleep(sleepTime);
	                    
	                } catch (Exception e) {
	                    Log4j.TorneVoConnector.error("Sender2 " + "::run[Exception " + Log4j.stackTrace(e) + " ]");
	                    try {
	                        sleep(sleepTime);
	                    } catch (Exception ec) {
	                    	
	                    }
	                    JNIEventLog.logError("Error TorneVoConnector.Sender.run Exception:" + e.getMessage());
	                }
	            }
	        } catch (Throwable casque) {
	            // Only a Throwable that escapes the inner catch, such as an Error, gets here, and
	            // the thread then ends.
	            Log4j.TorneVoConnector.error("Sender2 " + "::casque throwable " + casque.getMessage() + " ]");
	            PconnUtils.enviarAviso(oConfig, "Sender2 ", casque);
	            casque.printStackTrace();
	        }
		}
    }
}
