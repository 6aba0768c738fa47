/*
 * Runs a polling loop on its own thread that fetches pending messages from the web service
 * starting at the stored last sync date and passes them to ReceiveDocs. The sync date moves
 * forward only after a batch is received without an error code, or when the service reports
 * nothing pending and supplies a date. init must be called before start, since run relies on the
 * configuration, ReceiveDocs, log purger and launcher it sets. Token failures clear the stored
 * token and call the launcher's initialize to log in again. Server errors are counted, so that
 * each third consecutive one is also reported through JNIEventLog.
 */
package tornevo.TorneVoConnector.Deamon;

import java.util.Date;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.PlugIn.PlugInException;
import tornevo.TorneVoConnector.ReceiveDocs.ReceiveDocs;
import tornevo.TorneVoConnector.Util.EjecutaUnaVezAlDia;
import tornevo.TorneVoConnector.Util.JNIEventLog;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.PconnUtils;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.StringUtil;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;

/** \addtogroup Deamon TorneVoConnector::Deamon
 * @{
 */

public class Receiver extends Thread
{
	private Configuration oConfig ;
	private ReceiveDocs oReceive ;
	/**
	 * Milliseconds passed to Thread.sleep between polls; the value -1 disables the receiver in
	 * run.
	 */
	private long sleepTime;
	private MessageList oListMessage = null;
	private static final String CLASS_NAME = "Receiver ";
    private PConnInitializer launcher;
    private EjecutaUnaVezAlDia ejecutaUnaVezAlDia;
	
	public Receiver ()
	{ }
	
	/**
	 * Builds the ReceiveDocs and the daily log purger from the same configuration, so all of them
	 * share one Configuration object.
	 */
	public void init(Configuration oConfiguration, long sleepingReceiver,  PConnInitializer launcher)
	{			
		this.oConfig = oConfiguration;
		this.sleepTime = sleepingReceiver;		
		setName(CLASS_NAME);		
		oReceive = new ReceiveDocs(oConfiguration);
		ejecutaUnaVezAlDia = new EjecutaUnaVezAlDia(oConfiguration);
		this.launcher = launcher;
	}

	public void run()
	{
		int receiverResult = 0;
		// Counts consecutive SERVER_ERROR results from getPendingMessages; any other outcome
		// resets it.
		int getPendingFallidos = 0;
		Result executionResult = new Result();
		
		
		// Only exactly -1 stops the thread here, after logging to the screen or the console and to
		// log4j.
		if (sleepTime == -1)
		{
			if (Configuration.isVisual())
				oConfig.getMainScreen().writeLog(CLASS_NAME + " ::Stop (SLEEPING_RECEIVER = -1)");
			else
				System.out.println(CLASS_NAME + " ::Stop (SLEEPING_RECEIVER = -1)");
			Log4j.TorneVoConnector.info(CLASS_NAME  + " ::Stop (SLEEPING_RECEIVER = -1)");
			return; 
		}
		
		
		try
		{
			while (true)
			{
				try
				{               
                    
                    //Purga del directorio de logs (una vez al dia)
                    ejecutaUnaVezAlDia.purgarDirectorioLogs();
                    
                   
					if (Configuration.isVisual())
						oConfig.getMainScreen().writeLog(CLASS_NAME + " ::run[ INICIO " + (new Date().toString()) + " ]");
					else
						System.out.println(CLASS_NAME + " ::run[ INICIO " + (new Date().toString()) + " ]");
					
					//Obtenemos lo mensages pendientes de recibir
					executionResult = TornevoConnectorRPCService.getPendingMessages(oConfig.getTokenSeguridad(), oConfig.getCompany(), oConfig.getLastSync());
					
					Log4j.TorneVoConnector.debug(CLASS_NAME + " ::run[ getPendingMessages " + ((MessageList)executionResult.getContent())+ " hash:"+hashCode()+" ]");
					
					//Ha fallado algo
					if (executionResult.getReturnCode() < 0)
					{
						// Token failure: wait 10 seconds, clear the token so initialization logs
						// in again, then retry at once without the usual poll sleep.
						if(executionResult.getReturnCode() == Constants.TOKEN_INCORRECT)
						{
							//Error Connection WS o Token no valido
							Log4j.TorneVoConnector.debug(CLASS_NAME + " ::run[ getPendingMessages: Token incorrecto ["+ oConfig.getTokenSeguridad() + "]. Se reintenta el login");
							
							sleep(10000);
                            
                            //Usamos el proceso de inicializacion para reintentar la conexion
							getPendingFallidos = 0;
							oConfig.setTokenSeguridad(null);
							launcher.initialize();
							continue;
						}
                        //Errores de conexion o WS
                        else if(executionResult.getReturnCode() == Constants.SERVER_ERROR)
                        {
                            //A la tercera vez consecutiva que falla se escribe
                            //en el EventViewer de Windows.
                            if (++getPendingFallidos == 3)
                            {
                                //Reinicio contador.
                                getPendingFallidos = 0;
                                // Example: three consecutive server errors log errors with counts
                                // 1 and 2, then on the third a fatal entry plus a JNIEventLog
                                // entry, and the counter restarts at 0, so the next failure counts
                                // as 1 again.
                                Log4j.TorneVoConnector.fatal("getPendingMessages() Falla por tercera vez consecutiva. ERROR:" 
                                                            + StringUtil.getFirstLine(executionResult.getMessageError()));
                                JNIEventLog.logError("Error TorneVoConnector.Receiver.getPendingMessages() Falla por tercera vez consecutiva. ERROR:"
                                                     + StringUtil.getFirstLine(executionResult.getMessageError()));
                            }
                            else
                            {
                                
                                Log4j.TorneVoConnector.error("getPendingMessages() (Fallos consecutivos:" + getPendingFallidos + ") ERROR:" 
                                                            + StringUtil.getFirstLine(executionResult.getMessageError()));
                            }
                            
                            // Every server error waits one poll interval before the next attempt.
                            sleep(sleepTime);
                            continue;
                            
                        }
						//Error WS Incontrolado
						else
						{
							// Any other negative code resets the consecutive server-error count,
							// so mixed failures never reach the third-time report.
							getPendingFallidos = 0;
							Log4j.TorneVoConnector.error(CLASS_NAME + "::run[ getPendingMessages " + executionResult.getMessageError()+ " ]");
							sleep(sleepTime);
							continue;
						}
					}
                    
                    // A successful call ends any run of server errors.
                    getPendingFallidos = 0;
					
					oListMessage =  (MessageList)executionResult.getContent();

					//No se ha obtenido lista de mensajes
					if (oListMessage == null)
					{
						sleep(sleepTime);
						continue;
					}

					//Si no hay pendientes de obtener
					if (oListMessage.size() == 0)
					{
						// With nothing to receive, the sync point still moves forward when the
						// service supplied a date, so the next query starts from there.
						if (oListMessage.getFechaSincronizacion() != null)
							oConfig.updataLastSync(oListMessage.getFechaSincronizacion());
						sleep(sleepTime);	
						continue;
					}

					// receive returns a status code; only the four constants checked below change
					// the flow, and any other value counts as success. After success the loop
					// starts its next cycle at once, without sleeping, so a backlog is fetched
					// batch after batch.
					receiverResult = oReceive.receive(oListMessage);					
					
					//ERROR DE LOGIN (Esto lo devuelve ReceiveDocs)
					if (receiverResult== Constants.TOKEN_INCORRECT)
					{	
						//Usamos el proceso de inicializacion para reintentar la conexion
						oConfig.setTokenSeguridad(null);
						// Unlike the fetch path, there is no 10-second pause before logging in
						// again here.
						launcher.initialize();
						continue;
					}
					else if( receiverResult== Constants.SERVER_ERROR || receiverResult== Constants.SERVICIOS_DESACTIVADOS )
					{
						// lastSync is left unchanged, so the next poll asks for the same messages
						// again.
						sleep(sleepTime);
						continue;
					}
					else if( receiverResult== Constants.LOCAL_PROPERTIES_ERROR )
					{
						// This plain Exception is not caught by the inner handlers, so it leaves
						// the loop through the outer Throwable catch and stops the thread.
						throw new Exception ("No se pudo actualizar el fichero de propiedades situado en: " + Configuration.getNombreFicheroProperties());
					}
					
					//Accion correcta actualizamos la ultima sincronización
					oConfig.updataLastSync(oListMessage.getFechaSincronizacion());					
				}
				catch (PlugInException e)
				{
					// Plug-in failures are logged, and polling resumes after one interval.
					Log4j.TorneVoConnector.error(CLASS_NAME + "::run[PlugInException " + e.getMessage() + " ]");
					try{ sleep(sleepTime); }catch(Exception i){}					
				}
				catch (InterruptedException i)
				{
					// An interrupt does not stop the thread; it is logged and polling resumes
					// after a sleep.
					Log4j.TorneVoConnector.error(CLASS_NAME + "::ruuuuuuun[InterruptedException " + i.getMessage() + " ]");
					try{ sleep(sleepTime); }catch(Exception ig){}					
				}
			}
		}
		catch(Throwable casque)
		{
			// Reached on LOCAL_PROPERTIES_ERROR and on any runtime exception or error. The alert
			// carries the lastSync value at the time of failure, and the thread then ends.
			Log4j.TorneVoConnector.error(CLASS_NAME + "::casque throwable " + casque.getMessage() + " ]");
			PconnUtils.enviarAviso(oConfig,CLASS_NAME, "Error en receptor con lastsync: " + oConfig.getLastSync(), casque);            
			casque.printStackTrace();
		}
	}
}
/** @}*/
