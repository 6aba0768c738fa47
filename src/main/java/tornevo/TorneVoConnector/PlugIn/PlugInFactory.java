package tornevo.TorneVoConnector.PlugIn;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;

/**
 * This class implements the Factory patern for create PlugIns.
 *
 */
public class PlugInFactory
{


	/**
	 * Method to return an object "IPlugIn"; the actual implementation depends on the configuration.
	 * @return IPlugIn object
	 */
	public static IPlugIn getPlugIn()
	{
		return getPlugIn(null);
	}
	
	/**
	 * Method for create IPlugIn objects: The actual plugin returned depends on the value of the parameter msgType.
	 * @param msgType Message type.
	 * @return IPlugIn object, or null if it could not be created
	 */
	public static IPlugIn getPlugIn(String msgType)
	{
		// A missing or unloadable class name is only printed, so this overload returns null;
		// callers must check for it.
		Object plugIn = null;
		Configuration oConf = SingletonConfiguration.getInstance();
		String sClassName = oConf.getPlugInClassName(msgType);
		try
		{
			// A class that loads but does not implement IPlugIn fails this cast and also gives
			// null.
			plugIn = (IPlugIn) Class.forName(sClassName).newInstance();
	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return (IPlugIn) plugIn;
	}
	/**
	 * Method for create IPlugIn objects: The actual plugin returned depends on the value of the parameter msgType and event.
	 * If it cannot be created, ByPassPlugIn is loaded instead.
	 * @param msgType Message type.
	 * @param event Event.
	 * @return IPlugIn object
	 */
	public static IPlugIn getPlugIn(String msgType, String event)
	{
		
		Object plugIn = null;
		Configuration oConf = SingletonConfiguration.getInstance();
		String sClassName = oConf.getPlugInClassName(msgType, event);
		try
		{
			plugIn = (IPlugIn) Class.forName(sClassName).newInstance();
	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Unlike the single-argument overload, a failure here falls back to ByPassPlugIn.
			Log4j.TorneVoConnector.error("PlugInFactory" + "::" + "getPlugIn" + "[Exception " + Log4j.stackTrace(e) + " ]");
			//try cargar defecto
			try
			{
				plugIn = Class.forName("tornevo.TorneVoConnector.PlugIn.ByPassPlugIn").newInstance();
			}
			catch(Throwable e1)
			{
				// If the fallback also fails the result is null.
				Log4j.TorneVoConnector.error("PlugInFactory" + "::" + "getPlugIn" + "[Error cargando por defecto " + e1 + " ]");
			}
		}
		return (IPlugIn) plugIn;
	}



}
