/*
 * Program entry point. main creates this object and calls initialize, which picks the visual or
 * non-visual front end by Configuration.isVisual(). Building that front end's TorneVoConnector
 * object is the whole start-up step.
 */
package tornevo.TorneVoConnector.Deamon;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;

/** \addtogroup Deamon TorneVoConnector::Deamon
 * @{
 */

public class TorneVoConnector
{
	/**
	 * Taken from the shared configuration singleton when this object is created.
	 */
	private Configuration oConfig = SingletonConfiguration.getInstance() ;

	public TorneVoConnector()
	{ }
			
	public void initialize()
	{		
		if (Configuration.isVisual())
		{
			tornevo.TorneVoConnector.MainVisual.TorneVoConnector mTorneVo = new tornevo.TorneVoConnector.MainVisual.TorneVoConnector();
		}
		else
		{
			tornevo.TorneVoConnector.MainNoVisual.TorneVoConnector mTorneVo = new tornevo.TorneVoConnector.MainNoVisual.TorneVoConnector();
		}
	}
	
	/**
	 * Any Exception thrown during start-up is printed and main returns.
	 */
	public static void main(String[] args)
	{		
		
		try
		{
			TorneVoConnector oTorneVoConnector = new TorneVoConnector();
			oTorneVoConnector.initialize();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
/** @}*/
