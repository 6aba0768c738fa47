package tornevo.TorneVoConnector.watchdog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Deamon.PConnInitializer;

/** 
 *  Proceso Watchdog que revisa que todos los procesos concretos implicados 
 *  en los flujos unitarios sigan activos y vivos.
 *  Si el Watchdog detecta un proceso caido se lo indica al PConnInitializer para que lo reiniciee.
 */
public class WatchDog extends Thread {

	/**
	 *  Tiempo que se va a dormir este proceso, en milisegundos, entre revisiones.
	 */
	private static final long MILLIS_SLEEP   = 300000; // 5 minutos = 5*1000*60 millisegundos

	/**
	 *  Listado de procesos a controlar.
	 *  Los procesos se a&ntilde;aden mediante afegirProcess.
	 */
	private static HashMap procesos = null;

	/**
	 *  Version del proceso.
	 */
	private String version = "";

	/**
	 *  El objeto PConnInitializer, necesario para reactivar procesos caidos.
	 */
	PConnInitializer pconn;




	/**
	 *  Crea un nuevo objeto <code>WatchDog</code> que monitoriza la ejecucion de los flujos unitarios
	 *  de datos y es capaz de detectar su finalizacion (error) y reactivarlos.
	 */
	public WatchDog(PConnInitializer pconn) {
		// procesos is static. Each new WatchDog replaces the shared map, and processes registered
		// before that are no longer watched.
		procesos = new HashMap();
		this.version = obtenerVersion();   
		this.pconn = pconn;
		init();
	}

	/**
	 *  Realiza la configuracion del proceso WatchDog.
	 */
	public void init (){
		setName("WatchDog");
	}

	public void run(){
		String key;
		while (true){
			try{
				Log4j.TorneVoConnector.info("Running WatchDog Version: " + version);

				// Any Throwable during the scan, including a ConcurrentModificationException if
				// afegirProcess runs meanwhile, ends this pass. The next pass comes after the
				// sleep.
				Iterator it = procesos.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry)it.next();
					key = (String)entry.getKey();
					Thread proc = (Thread) procesos.get(key);
					if (!proc.isAlive()){
						// Keys must be decimal indexes into PConnInitializer.NOM_PROCS. A
						// non-numeric or out-of-range key throws here, and the rest of the scan is
						// skipped for this cycle.
						Log4j.TorneVoConnector.info("WatchDog: Reactivando el proceso " + 
									PConnInitializer.NOM_PROCS[Integer.parseInt(key)]);
						System.out.println("Reactivando..." + key);
						pconn.restart(key);
					}
				}
				// The first scan runs as soon as the thread starts, then once every 300000 ms.
				dormir(MILLIS_SLEEP);
			}catch (Throwable e){
				Log4j.TorneVoConnector.info("WatchDog: error en ejecucion: " + e.getMessage());
				dormir(MILLIS_SLEEP);
			}
		}
	}

	/**
	 *  A&ntilde;ade un proceso a la lista de procesos del WatchDog para que sea controlado.
	 */
	public void afegirProcess(String nom, Thread proc)
	{
		procesos.put(nom, proc);

	}

	/**
	 *  Obtiene la lista de procesos configurada.
	 */
	public HashMap getProcesos()
	{
		return procesos;
	}

	/**
	 *  Obtiene la version del proceso WatchDog
	 *  @return Version del proceso.
	 */
	private String obtenerVersion(){
		String vers="";
		try{
			ClassLoader cl = WatchDog.class.getClassLoader();
			Properties props = new Properties();
			// If the resource is missing, load receives null and throws, leaving the version "".
			// If the key is missing, the version becomes null.
			props.load (cl.getResourceAsStream("tornevo/TorneVoConnector/watchdog/WatchDog.properties"));
			vers = props.getProperty("version");
		}catch (Throwable e){
            e.printStackTrace();
		}
		return vers;
	}

	/**
	 *  Hace que el proceso se duerma "n" milisegundos.
	 *  @param millis milisegundos a dormir el proceso WatchDog.
	 */
	private void dormir(long millis){
		// An interrupt only cuts this sleep short; the loop in run continues.
		try{ Thread.sleep(millis);}
		catch (Exception e){}
	}

}
