/*
 * A background thread that scans the configured outbox over and over until the process stops. Each
 * pass first calls purgarDirectorioLogs. It then lists the outbox three times with different
 * filters: invalid-format files go to noSent, signed files go to tratarFicherosSigned, and
 * valid-format files go to send. It then sleeps for sleepTime. init must run before start(),
 * because run uses every field that init sets.
 */
package tornevo.TorneVoConnector.Deamon;

import java.util.ArrayList;
import java.util.Date;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.SendDocs.FilterFileName;
import tornevo.TorneVoConnector.SendDocs.FilterInvalidFormat;
import tornevo.TorneVoConnector.SendDocs.FilterSigned;
import tornevo.TorneVoConnector.SendDocs.SendDocs;
import tornevo.TorneVoConnector.Util.EjecutaUnaVezAlDia;
import tornevo.TorneVoConnector.Util.Folder;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.PconnUtils;

public class Sender extends Thread {

    private Configuration oConfig;

    private SendDocs oSend;

    /**
     * Holds the valid-format listing. The same field first holds the signed-file listing in each
     * pass.
     */
    private ArrayList oListPathFile;

    private ArrayList oListPathFile2;

    private long sleepTime;

    /**
     * These filters are static, so every call to init replaces the instances seen by all Sender
     * objects.
     */
    private static FilterFileName filterValidFormat = null;

    private static FilterInvalidFormat filterInvalidFormat = null;

    private static FilterSigned filterSigned = null;

    private static final String CLASS_NAME = "Sender ";

    private PConnInitializer launcher;

    private EjecutaUnaVezAlDia ejecutaUnaVezAlDia;

    public Sender() {
    }

    /**
     * Builds SendDocs and EjecutaUnaVezAlDia from the same Configuration, so both see the token
     * changes made in run.
     */
    public void init(Configuration oConfig, long sleepTime, PConnInitializer launcher) {
        this.oConfig = oConfig;
        this.sleepTime = sleepTime;
        this.setName("Sender ");
        oSend = new SendDocs(oConfig);
        filterValidFormat = new FilterFileName();
        filterInvalidFormat = new FilterInvalidFormat();
        filterSigned = new FilterSigned();
        ejecutaUnaVezAlDia = new EjecutaUnaVezAlDia(oConfig);
        this.launcher = launcher;
    }

    public void run() {
        int sendResult = 0;
        // Only exactly -1 disables the loop. In that case the thread logs the stop and returns at
        // once.
        if(sleepTime==-1){
			if(Configuration.isVisual())
    			Configuration.getMainScreen().writeLog("Sender " +" ::Stop (SLEEPING_SENDER = -1)");
    		else
    			System.out.println("Sender " +" ::Stop (SLEEPING_SENDER = -1)");
    		Log4j.TorneVoConnector.info("Sender "+" ::Stop (SLEEPING_SENDER = -1)");
    	}else{
	        try {
	            while (true) {
	                try {
	                	ejecutaUnaVezAlDia.purgarDirectorioLogs();
	                    if(Configuration.isVisual())
	                    	Configuration.getMainScreen().writeLog("Sender " + "::run[ INICIO " + new Date().toString() + " ]");
	                    else
	                    	System.out.println("Sender " + " ::run[ INICIO " + new Date().toString() + " ]");
	                    Log4j.TorneVoConnector.info("Sender " + " ::run[ INICIO " + new Date().toString() + " ]");
	                    // The valid-format listing is taken only after the invalid-format and
	                    // signed handlers have run, so it reflects the outbox as they left it.
	                    oListPathFile2 = Folder.dirMessagePath(oConfig.getOutbox(), filterInvalidFormat);
	                    if (oListPathFile2 != null && oListPathFile2.size() > 0) {
	                    	oSend.noSent(oListPathFile2);
						}
	                    
	                    oListPathFile = Folder.dirMessagePath(oConfig.getOutbox(), filterSigned);
	                    if (oListPathFile != null && oListPathFile.size() > 0) {
	                    	oSend.tratarFicherosSigned(oListPathFile);
						}
	                    
	                    oListPathFile = Folder.dirMessagePath(oConfig.getOutbox(), filterValidFormat);
	                    if (oListPathFile != null && oListPathFile.size() > 0) {
	                        Log4j.AuditLog.info("Sender " + "::run[ MENSAJES A ENVIAR " + oListPathFile + " ]");
	                        sendResult = oSend.send(oListPathFile);
	                        // Sin token de seguridad valido: se reinicializa la conexion sin esperar
	                        if(sendResult == Constants.TOKEN_INCORRECT)
	                        {
	                        	// The token is cleared before initialize() runs. continue then
	                        	// skips the sleep, so the retry starts at once.
	                        	oConfig.setTokenSeguridad(null);
	                        	launcher.initialize();
	                        	continue;
	                        }
	                        sleep(sleepTime);
	                    } else {
	                        sleep(sleepTime);
	                    }
	                } catch (Exception e) {
	                    // A failing pass is logged, the thread waits one sleepTime, the failure is
	                    // written to the event log, and the loop goes on. One bad pass therefore
	                    // never stops the thread.
	                    Log4j.TorneVoConnector.error("Sender " + "::run[Exception " + Log4j.stackTrace(e) + " ]");
	                    try {
	                        sleep(sleepTime);
	                    } catch (Exception ec) {
	                    	
	                    }
	                    JNIEventLog.logError("Error TorneVoConnector.Sender.run Exception:" + e.getMessage());
	                }
	            }
	        } catch (Throwable casque) {
	            // Reached only by a Throwable that escapes the per-pass handler, such as an Error.
	            // It ends the thread after a notice is sent through enviarAviso.
	            Log4j.TorneVoConnector.error("Sender " + "::casque throwable " + casque.getMessage() + " ]");
	            PconnUtils.enviarAviso(oConfig, "Sender ", casque);
	            casque.printStackTrace();
	        }
    	}
    }

}
