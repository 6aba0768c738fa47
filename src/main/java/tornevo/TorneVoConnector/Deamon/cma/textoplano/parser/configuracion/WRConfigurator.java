/*
 * Loads a properties resource once and keeps it in a static Properties shared by every caller.
 * Each getter triggers the load while the cache is still null, and then answers from it.
 * getProperty fails when a key is absent, while getPropertyOrNull returns null. The class loader
 * comes from a Class object resolved by name on first use and cached in a static field.
 */
package tornevo.TorneVoConnector.Deamon.cma.textoplano.parser.configuracion;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import tornevo.TorneVoConnector.Deamon.DeamonUtils;
import tornevo.TorneVoConnector.Util.UnjarUtil;

public class WRConfigurator {

    private static final String CLASS_NAME = "WRConfigurator";
	
	/**
	 * Stays null until a load succeeds. A failed load leaves it null, so the next getter call
	 * tries to load again.
	 */
	private static Properties fProperties = null;

	public static Properties getProperties() throws Exception{
    	// Lazy load on first use. The check is made outside the synchronized loader.
    	if(fProperties == null)
    		cargarFProperties();
		return fProperties;
	}
	
	private static synchronized void cargarFProperties() throws Exception{
        // Carga ParserCMA.properties desde el classpath o, si no existe, desde resources.jar
        Properties props = new Properties();
        InputStream is = null;
        
        try{
        	// Resolves the Class only once, caching it in wrConfiguratorClass, and then asks it
        	// for its class loader.
        	ClassLoader cl = (wrConfiguratorClass == null ? 
                		wrConfiguratorClass = classForName("tornevo.TorneVoConnector.Deamon.cma.textoplano.parser.configuracion.WRConfigurator") :
        				wrConfiguratorClass).getClassLoader();
        	is = cl.getResourceAsStream("resources/ParserCMA.properties");	
            // A null stream means the resource is not on the classpath. The resource is then read
            // from inside the jar whose URL the class loader reports.
            if (is == null) {
    			URL url = cl.getResource("resources.jar");
    			String jarPath= url.getFile();
    			is = UnjarUtil.extract(jarPath, "resources/IntTorneVoConnector.properties");    				
    		}
        	props.load(is);
        	DeamonUtils.mostrar("Asignamos fichero properties...");
        	// Assigned only after load succeeds, so a partly read file never replaces the cache.
        	fProperties = props;
        }catch(Exception e){
			System.out.println("Error cargando propiedades::" + " ParserCMA.properties: " 
	            		 + e.getMessage());
		    e.printStackTrace();
        }     
	}

	public static String getProperty(String key) throws Exception{
		if(fProperties == null)
			cargarFProperties();	
		String toReturn = fProperties.getProperty(key);
		// An absent key is turned into an IOException naming the key, instead of being returned as
		// null.
		if (toReturn != null) {
   			 return toReturn;
   		 } else {
   		   throw new IOException (CLASS_NAME+".getProperty() No se ha encontrado el elememto "+key);
   		 }
	}		
	
	public static String getPropertyOrNull(String key) throws Exception{
		if(fProperties == null){
			cargarFProperties();}
		return fProperties.getProperty(key);
	}

    static Class wrConfiguratorClass;
    /**
     * Converts the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
     * try block.
     */
    static Class classForName(String name) {
        try { return  Class.forName(name); }
        catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage());}
    } 	


}
