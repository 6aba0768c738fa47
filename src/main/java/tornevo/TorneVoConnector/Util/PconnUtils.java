/*
 * Static helpers for sending alert messages through a SOAP client, formatting stack traces and
 * reading runtime values. The three enviarAviso overloads build their message text, optionally
 * adding a stack trace from getTrazaException, and then reach the first overload. That overload
 * reads the service URN and URL from Configuration, truncates the message and sends it together
 * with the security token, the company, the thread name and the version read by obtenerVersion.
 */
package tornevo.TorneVoConnector.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.WebServices.ClienteSOAP;

public class PconnUtils
{
	private static String version=null;

	public static void enviarAviso(Configuration oConfig,String thread, String mensaje)
	{
		System.out.println("Enviando aviso");
		try
		{
			// The return value of getInstance is discarded; the settings are read from static
			// getters on Configuration.
			SingletonConfiguration.getInstance();
			String urnServices=Configuration.getUrnServices();
			String urlServices=null;

			SingletonConfiguration.getInstance();
			if (Configuration.useSSL())
			{
				SingletonConfiguration.getInstance();
				urlServices=Configuration.getSSLUrlServices();
			}
			else
			{
				SingletonConfiguration.getInstance();
				urlServices=Configuration.getUrlServices();
			}

			ClienteSOAP cliente=new ClienteSOAP(urnServices,urlServices);

			// Messages longer than 1024 characters are cut to their first 1024, which also trims
			// long stack traces added by the overloads.
			if(mensaje.length()>1024)
			{
				mensaje=mensaje.substring(0,1024);
			}

			cliente.enviarAviso(oConfig.getTokenSeguridad(),Configuration.getCompany(),thread,obtenerVersion(),mensaje);

			System.out.println("Aviso enviado");
		}
		catch(Exception e)
		{
			// Any failure, including a null message, is printed and swallowed, so callers never
			// see an exception from sending an alert.
			e.printStackTrace();
		}
	}

	public static void enviarAviso(Configuration oConfig,String thread, String mensaje,Throwable th)
	{
		mensaje=mensaje+"\nHa fallado el thread a causa de haberse producido el siguiente error: "+getTrazaException(th);
		enviarAviso( oConfig,thread,mensaje);
	}

	public static void enviarAviso(Configuration oConfig,String thread,Throwable th)
	{
		String mensaje="Ha fallado el thread a causa de haberse producido el siguiente error: "+getTrazaException(th);
		enviarAviso( oConfig,thread,mensaje);
	}

	public static String getTrazaException(Throwable th)
	{
		StringWriter sw=new StringWriter();
		PrintWriter pw=new PrintWriter(sw);
		th.printStackTrace(pw);
		return sw.toString();
	}
  
  /**
   * Reads the "version" property from a properties resource on the class path; if loading fails
   * the method returns an empty string, and if the property is missing it returns null.
   */
  public synchronized static String obtenerVersion()
    {
        if (version != null)
            return version;
        String vers="";
        try
        {
            ClassLoader cl = PconnUtils.class.getClassLoader();
            Properties props = new Properties();
            props.load(cl.getResourceAsStream("tornevo/TorneVoConnector/watchdog/WatchDog.properties"));
            vers=props.getProperty("version");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        
        return vers;
    }

  public static long memoriaDisponible()
  {
    long max = Runtime.getRuntime().maxMemory();
    long free = Runtime.getRuntime().freeMemory();
    long total = Runtime.getRuntime().totalMemory();

    // Free memory in the current heap plus the room the heap can still grow into; for a max of 512
    // MB, a total of 256 MB and 56 MB free, the result is 312 MB.
    long disponible = max - total + free;
    System.out.println("memoria disponible "+disponible);

    return disponible;
  }
}
