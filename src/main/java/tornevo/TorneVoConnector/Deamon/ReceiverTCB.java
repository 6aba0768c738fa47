/*
 * Runs a thread that, in each cycle, builds a fresh TCB from the configuration, calls
 * inicialitzarCarpetes and then processarInfix, and sleeps for the configured interval. A negative
 * interval disables the thread. Exceptions are logged, followed by a sleep and a JNIEventLog
 * entry, and the loop continues. Any other throwable ends the thread after an alert.
 */
package tornevo.TorneVoConnector.Deamon;

import java.util.Date;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.PconnUtils;

/** \addtogroup Deamon TorneVoConnector::Deamon
 * @{
 */

public class ReceiverTCB extends Thread{
	private long sleepTime;
	private Configuration oConfig ;
	private PConnInitializer launcher;

	private static final String CLASS_NAME = "ReceiverTCB ";


	public void init(Configuration oConfig, long sleepingReceiver,  PConnInitializer launcher){					
		this.sleepTime = sleepingReceiver;
		this.oConfig = oConfig;
		this.launcher = launcher;
		setName(CLASS_NAME);
	}

	public void run(){	


		// Any negative interval stops the thread before the loop starts.
		if(sleepTime < 0){
			if (Configuration.isVisual())
				oConfig.getMainScreen().writeLog(CLASS_NAME + " ::Stop (SLEEPING_RECEIVER = -1)");
			else
				System.out.println(CLASS_NAME + " ::Stop (SLEEPING_RECEIVER = -1)");
			Log4j.TorneVoConnector.info(CLASS_NAME  + " ::Stop (SLEEPING_RECEIVER = -1)");

			return; 
		}

		try {
			while (true)
			{
				try
				{	
					if (Configuration.isVisual())
						oConfig.getMainScreen().writeLog(CLASS_NAME + "::run[ INICIO " + (new Date().toString()) + " ]");
					else
						System.out.println(CLASS_NAME + " ::run[ INICIO " + (new Date().toString()) + " ]");
					Log4j.TorneVoConnector.info(CLASS_NAME + " ::run[ INICIO " + (new Date().toString()) + " ]");
					
					// A new TCB is built each cycle, so no state from it carries over between
					// runs.
					TCB m = new TCB(oConfig);
					m.inicialitzarCarpetes();
					m.processarInfix();
					
					sleep(sleepTime);
				}catch(Exception e){
					// The loop survives every Exception; the interval is still honoured before the
					// next cycle.
					Log4j.TorneVoConnector.error(CLASS_NAME + "::run[Exception " + Log4j.stackTrace(e) + " ]");
					try{ sleep(sleepTime); }catch(Exception i){}					
					JNIEventLog.logError("Error TorneVoConnector.Sender.run Exception:"+e.getMessage());
				}
			}
		}
		catch(Throwable casque)
		{
			Log4j.TorneVoConnector.error(CLASS_NAME + "::casque throwable " + casque.getMessage() + " ]");
			// Only non-Exception throwables such as errors get here, and the thread then ends.
			PconnUtils.enviarAviso(oConfig,CLASS_NAME,casque);
			casque.printStackTrace();

		}

	}
}
/** @}*/
