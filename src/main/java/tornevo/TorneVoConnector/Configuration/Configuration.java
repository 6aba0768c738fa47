package tornevo.TorneVoConnector.Configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import tornevo.TorneVoConnector.MainVisual.MainScreen;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.Folder;
import tornevo.TorneVoConnector.Util.UnjarUtil;
import tornevo.TorneVoConnector.security.DESEncription;

/**
 * Static holder for two property sets: confInterna, read only, from the bundled
 * IntTorneVoConnector.properties, and confExterna, the per-user TorneVoConnector.properties that
 * the update methods rewrite. Both tables only exist after a constructor call, so every static
 * getter that reads them throws NullPointerException before that. Nothing here is synchronized.
 */
public class Configuration
{
	/** Nombre de la clase                */
	private static final String CLASS_NAME = "Configuration";
	
	/** Nombre del fichero de configuracion   */
	private static final String CONF_FILENAME = "TorneVoConnector.properties";
	private static final String CONF_INTERNAL_FILENAME = "resources/IntTorneVoConnector.properties";
	/** Propiedades del fichero externo de configuracion  */
	private static Properties confExterna = null;
	/** Propiedades del fichero interno de configuracion  */
	private static Properties confInterna = null; 
	/** Password desencriptado                             */
	public static String passwordDesencriptado = null;
	/** Pantalla Principal */
	private static MainScreen MAINSCREEN = null;
	/** Token de 	seguridad */
	private static String tokenSeguridad = null;
	/** Variable para saber si hemos de mostrar el modo visual  */
	private static boolean visual = true;
	/** Para saber que tipo de S.O. tenemos en el cliente */
	private static String osName = "windows";
	/** variable para guardar el valor de LASTSYNC anterior, por si	ocurre un error y hay que reestablecerlo con este valor   */
	private static String previousLastSync = "";
	
	public static String altConfFile = null;// Fichero auxialiar de configuracion para probar configuraciones especiales
	
	/**
	 * Constructor vacio. Comprueba que existe el fichero de propiedades en la configuracion del usuario, en caso que no exista,
	 * crea el mismo a partir de la plantilla de la configuracion por defecto
	*/
	public Configuration()
	{		
		System.out.println("Configuration init");

		//Obtenemos si el S.O. donde nos encontramos es windows, linux, mac, etc
		try 
		{
			// Only Windows turns the visual mode on. If reading os.name fails, visual keeps its
			// current value, which is true by default.
			String osNameAux = System.getProperty("os.name").toUpperCase();
			//Para linux comprobamos si el string pasado esta incluido dentro de WINDOWS
			if( osNameAux.indexOf("WINDOWS") != -1)
			{
				setVisual(true);
			}
			else 
			{
				setVisual(false);
			}
		}
		catch (Exception e) 
		{
			System.out.println("Error obteniendo la versi\u00f3n de S.O.");
			e.printStackTrace();
		}
		
		// Both tables are replaced on every construction, so a later instance reloads everything
		// from disk and drops values held only in memory.
		confExterna = new Properties();
		confInterna = new Properties();
		ClassLoader classLoader		= null;
		InputStream inputStream 	= null;
		URL url						= null;
		String jarPath				= null;
		try
		{
			classLoader = Configuration.class.getClassLoader();
			inputStream = classLoader.getResourceAsStream(CONF_INTERNAL_FILENAME);
			// Classpath first. When the file is not on the classpath it is read from inside
			// resources.jar. Only IOException is caught below; any other exception from this
			// block, such as resources.jar not being found, leaves the constructor.
			if(inputStream==null)
			{
				url = classLoader.getResource("resources.jar");//Cargamos jar
		        jarPath = url.getFile();//Cogemos la ubicacion del jar con los ficheros
		        inputStream = UnjarUtil.extract(jarPath, CONF_INTERNAL_FILENAME);//Cargamos el inputstream del fichero indicado del jar 
			}
		
			confInterna.load( inputStream );
		}
		catch ( IOException ioe ) 
		{
			System.out.println( "Error cargando propiedades internas: " + ioe.getMessage() );
			ioe.printStackTrace();
		}
		

		String pathDestino = null; 
		Properties aux = null;
		Enumeration auxKeys = null;
		try 
		{
		
			classLoader = Configuration.class.getClassLoader();
			// The template stream is opened up front and used by both branches: to create the
			// missing file, or to find keys missing from an existing one.
			inputStream = classLoader.getResourceAsStream("resources/TorneVoConnector.properties");
						
			File file = getTorneVoConnectorProperties();//Obtiene el fichero TorneVoConnector.properties
			boolean faltanParametros = false;//Indica si al comprobar las variables, faltan variables
			if( !file.exists() )//Si no existe	                
			{	
				if(inputStream == null){
					url 	= classLoader.getResource("resources.jar");//Cargamos jar
					jarPath = url.getFile();//Cogemos la ubicacion del jar con los ficheros
					pathDestino = FileUtil.getPathFichero(file);
					//Extraemos TorneVoConnector.properties del jar con los ficheros
					UnjarUtil.extract(jarPath, "resources/TorneVoConnector.properties", pathDestino);                   
				}
				else 
				{
					//Si no lo tenemos extraemos el fichero a la ubicacion del properties
					FileUtil.writeFile( file, inputStream , false);
				}
			
				//Cargamos el inputstream con el fichero de propiedades
				inputStream = new FileInputStream(file);
			
				//Cargamos el nuevo fichero de configuracion
				confExterna.load( inputStream );
				// Directory paths come from BASEDIR, so they can only be created after the file is
				// loaded.
				comprobarDirectorios();
			}
			else
			{			
				//Cargamos el fichero de configuracion
				confExterna.load( new FileInputStream(file) );

				
				//Buscamos las variables que faltan en el TorneVoConnector.properties y las añadimos
				aux = new Properties();
				if(inputStream == null){
					url 	= classLoader.getResource("resources.jar");//Cargamos la plantilla del jar
					inputStream = UnjarUtil.extract(url.getFile(), "resources/TorneVoConnector.properties");
				}
				aux.load( inputStream );
				
				//quitamos las variables en las que no queremos comprobar si existen o no
				aux.remove("RECEIVE.*.FORMAT");
				
				// The template was already unescaped by load, so a real tab or newline would be
				// written raw into an appended line. The newline would split the line, and
				// Properties skips whitespace before a value on reload. Writing the two-character
				// escape gives "SEPARADORCOLUMN = \t" in the file, which reads back as one tab
				// character. This only matters when the key is missing from the user file.
				aux.setProperty("SEPARADORCOLUMN", "\\t");
				aux.setProperty("LINESEPARATOR", "\\n");
				auxKeys = aux.keys();				
				String key = null;
				while ( auxKeys.hasMoreElements() )
				{
					key = (String)auxKeys.nextElement();
					// Only keys absent from the user file are appended, each as "KEY = value" on
					// its own line at the end. Existing values are never overwritten, so user
					// edits survive changes to the template.
					if ( !confExterna.containsKey( key ) )//Falta la variable en el properties principal
					{
						faltanParametros = true;//Marcamos como que falta una variable
                        //Escribimos en una nueva linea del TorneVoConnector.properties
						FileUtil.writeInEndOfFile(file,new String(key + " = " + aux.getProperty(key) + "\n").getBytes());
					}
				}
				if ( faltanParametros )
                {
					// load adds to the existing table without clearing it, so this just merges the
					// appended keys in. It only runs when something was appended.
					confExterna.load( new FileInputStream(file) );/*Cargamos las nuevas variables al completo*/
                }
					  
				comprobarDirectorios();
			      
				//Extraemos el resto de ficheros de propiedades necesarios
				/* Si el plugin es ExecutionFilesPlugIn y no tenemos ExecutionFiles.properties, lo extraemos tb */
				if(getPlugInClassName().indexOf("tornevo.TorneVoConnector.PlugIn.ExecutionFilesPlugIn")!=-1){
					// Reached only when the properties file already existed at startup. On the
					// first run neither ExecutionFiles.properties nor the keystore is extracted.
					// If BASEDIR is unset, the path starts with the text "null".
					file = new File(confExterna.getProperty("BASEDIR") + System.getProperty("file.separator")+ "ExecutionFiles.properties" );
					if(!file.exists()){
						inputStream = classLoader.getResourceAsStream("resources/ExecutionFiles.properties");
						if(inputStream == null){
							url = classLoader.getResource("resources.jar");//Cargamos jar
					        jarPath = url.getFile();//Cogemos la ubicacion del jar con los ficheros
					        //Extraemos ExecutionFiles.properties del jar con los ficheros y los acopiamos en la ubicacion del properties
					        UnjarUtil.extract(jarPath, "resources/ExecutionFiles.properties", FileUtil.getPathFichero(file));                   
						}
						else 
						{
							//Si no lo tenemos extraemos el fichero a la ubicacion del properties
							FileUtil.writeFile( file, inputStream , false);
						}
					}
				}
				if ( useSSL() )//Comprobamos si se va a usar mecanismos de seguridad SSL
				{
					// The keystore is extracted into BASEDIR only when USE_SSL is exactly "TRUE".
					UnjarUtil.extractBinary("resources/client.keystore", confExterna.getProperty("BASEDIR"));
				}
			}	
		}
		
		catch ( IOException ioe ) 
		{
			ioe.printStackTrace();
		}
		catch ( Exception e ) 
		{
			e.printStackTrace();
		}
		System.out.println("Configuration ok");
	}
	
	
	/**
	 * Devuelve el nombre del fichero de propiedades externo con el path completo
	 * @return Nombre del fichero de propiedades externo con el path completo
	 */
	public static String getNombreFicheroProperties()
	{
		File f = getTorneVoConnectorProperties();
		if ( f != null )
		{
			return f.getAbsolutePath();
		}
		else
		{
			return "";
		}			
	}
	
	/**
	 * Nos devuelve elfichero TorneVoConnector.properties
	 * @return el objeto fichero con el TorneVoConnector.properties
	 */
	private static File getTorneVoConnectorProperties() {
		// When set, this path replaces the default location for every read and every rewrite.
		if(altConfFile != null)
			return new File(altConfFile);
		// Default location is the user's home directory, e.g. <home>/TorneVoConnector.properties.
		String pathDestino = System.getProperty("user.home") + System.getProperty("file.separator");
		return new File(FileUtil.creaPathNameFile(pathDestino, CONF_FILENAME ));
	}


	/**
	 * Nos devuelve el TIMEOUT del fichero de propiedades externo
	 * @return String
	 */
	private static String getTimeoutExterno()
	{
		// Accepted only if it parses as an int. A blank value or text such as "30s" returns null,
		// and getTimeout then uses the internal value.
		String timeout = confExterna.getProperty( "TIMEOUT" );
		if((timeout==null) || (timeout.trim().equals("")))
            return null;
		try
		{
			Integer.parseInt(timeout);
		}
		catch(NumberFormatException nfe)
		{
			return null;
		}
		return timeout;
	}

	/**
	 * Nos devuelve el TIMEOUT
	 * @return String
	 */
	public static String getTimeout()
	{
		String timeout = getTimeoutExterno();
		if (timeout!=null) 
		{
			return timeout;	
		}
		else
		{
			return confInterna.getProperty( "TIMEOUT" );	
		}		
	}
	
	/**
	 * Nos devuelve el nombre completo de la clase del transformador
	 * @return el nombre completo de la clase
	 */
	public static String getTransformationClassName(String msgType, String fromFormat, String toFormat)
	{
        // Fallback runs from most to least specific. For type X from A to B it tries X.A.B, then
        // X.A.*, X.*.*, then *.*.*. A wildcard only ever replaces trailing parts, so X.*.B is
        // never looked up.
        String transformator = confInterna.getProperty("TRANSFORMATOR."+ msgType +"." + fromFormat + "." + toFormat + ".CLASSNAME");
	    if ( transformator == null )
            transformator = confInterna.getProperty("TRANSFORMATOR." + msgType +"." + fromFormat + ".*.CLASSNAME");
	    if ( transformator == null )
            transformator = confInterna.getProperty("TRANSFORMATOR." + msgType +".*.*.CLASSNAME");
	    if ( transformator == null )
            transformator = confInterna.getProperty("TRANSFORMATOR.*.*.*.CLASSNAME");
		return transformator;
	}
	
	/**
	 * Nos devuelve el HOST del proxy
	 * @return el HOST del proxy
	 */
	public static String getPROXYHOST()
	{
		// Reads the bundled file. getProxyHost and getProxyPort read the same keys from the user
		// file.
		return confInterna.getProperty( "PROXYHOST" );
	}
	
	/**
	 * Nos devuelve el PORT del proxy
	 * @return el PORT del proxy en formato texto
	 */
	public static String getPROXYPORT()
	{
		return confInterna.getProperty( "PROXYPORT" );
	}
	
	/**
	 * Devuelve el tipo de acceso a la web del agente (S.Externos o S.Internos)
	 * @return el tipo de acceso a la web del agente en formato texto
	 */
	public static String getEnterType()
	{
		return confInterna.getProperty( "enterType" );
	}
	
	/**
	 * Nos devuelve la dirección del WSDL de los WebServices
	 * @return la direccion del WSDL de los WebServices
	 */
	public static String getURL()
	{
		return confInterna.getProperty( "URL" );
	}
	
	/**
	 * Nos devuelve la dirección del WebServer con el que se va a conectar
	 * @return la dirección del WebServer con el que se va a conectar
	 */
	public static String getWebServer()
        {
                return confInterna.getProperty( "WEBSERVER" );
        }

	public static String getURLSERVLET()
        {
                return confInterna.getProperty( "URL_SERVLET" );
        }
	
	
	/**
	 * Nos devuelve la "urn" del servicios web
	 * @return la "urn" del servicio web
	 */
	public static String getUrnServices()
        {
                return confInterna.getProperty( "URN_SERVICES" );
        }
	
	/**
	 * Nos devuelve la url del servicios web para los plugins externos
	 * @return la dirección url a la que se conecta el agente
	 */
	public static String getUrlServices()
        {
                return confInterna.getProperty( "URL_SERVICES" );
        }

	/**
	 * Nos devuelve la url del servicios web para los plugins externos
	 * @return la dirección url a la que se conecta el agente usando SSL
	 */
	public static String getSSLUrlServices()
    {
		return confInterna.getProperty( "SSL_URL_SERVICES" );
    }
	/**
	 * 
	 * @return url servicio PortICESMT
	 */
	public static String getUrlESMT()
    {
		return confInterna.getProperty( "URL_ESMT" );
    }
	/**
	 * Nos devuelve si al recibir un fichero firmado desde eSGDP se conserva ese documento firmado, o se convierte a PDF y se conserva ese
	 * @return TRUE si queremos conservar el de SGDP || FALSE not queremos conservar el de eSGDP ni guardar el PDF resultante
	 */
	public static boolean conservarDocumentoFirmado()
	{
		// Defaults to true. Only "FALSE", in any case, turns it off, and any other text counts as
		// true.
		String conservarlo = confExterna.getProperty( "KEEP_SIGNED_DOC" );
		if((conservarlo!= null) && (conservarlo.equalsIgnoreCase("FALSE")))
		{
			return false;
		}
		return true;
	}
		
	/**
	 * Devolvemos si tenemos q validar el xml o no
	 * @return boolean
	 */
	public static boolean llamarCheckerXML()
	{
		String validacion = confExterna.getProperty( "VALIDAR_XML" );
		if((validacion!=null) && (validacion.equalsIgnoreCase("FALSE")))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Nos devuelve los dias que han de pasar desde que un log es creado hasta que se borra, o -1 si no hay que borrar ningun log
	 * @return el numero de dias que han de pasar desde que un log es creado hasta que se borra, o -1 si no hay que borrar ningun log
	 */
	public static long getMaxDaysDeleteLogs()
	{
		// Returns -1 for a missing, empty or non-numeric value and for zero or negatives.
		String sDias = confExterna.getProperty("MAX_DAYS_DELETE_LOGS");
		if((sDias == null) || (sDias.equals("")))
        {
			return -1;
        }
		try
		{
			long lDias = Long.parseLong(sDias);
			if(lDias <= 0) 
				return -1;
			return lDias;
		}
		catch(Exception e)
		{
			System.out.println("Error obteniendo MAX_DAYS_DELETE_LOGS:"+ e.getMessage());
		}
		return -1;
	}
		
	/**
	 * Nos devuelve el HOST del proxy
	 * @return el HOST del proxy
	 */
	public static String getProxyHost()
	{
		return confExterna.getProperty( "PROXYHOST" );
	}
	
	/**
	 * Nos devuelve el PORT del proxy
	 * @return el PORT del proxy en formato texto
	 */
	public static String getProxyPort()
	{
		return confExterna.getProperty( "PROXYPORT" );
	}
	
	/**
	 * Nos devuelve un boolean dependiendo de si el documento hay que enviarlo a plataforma o tambien se tiene que transformar
	 * @param msgType Nos valoramos el tipo de mensaje que nos llega para saber si es SGDP, plataforma entera, o una parte.
	 * @param format Nos indica el formato del mensaje que llega
	 * @return true si la propiedad TRANSFORM correspondiente vale TRUE, false en caso contrario
	 */
	public static boolean onlyTransform( String msgType, String format )
	{
		// The type-specific key is tried first, with an empty value treated as missing. Only exact
		// "TRUE", case-sensitive, returns true.
		String sTransform = confExterna.getProperty(  "TRANSFORM." + msgType + "." + format ); 
		if ( sTransform==null || sTransform.equals("") )
		{
			sTransform = confExterna.getProperty(  "TRANSFORM." + msgType + ".*" );
		}
		if ( sTransform!=null && sTransform.equals("TRUE") )
        {
			return true;
        }
		return false;
			
	}
	
	/**
	 * Nos devuelve un boolean dependiendo de si el documento hay que enviarlo a plataforma o tambien se tiene que transformar, para cualquier formato
	 * @param msgType Nos indica el tipo de mensaje que llega
	 * @return true si la propiedad TRANSFORM correspondiente vale TRUE, false en caso contrario
	 */
	public static boolean onlyTransform( String msgType )
	{
		// Both lookups become "TRANSFORM.<type>.*", so only the wildcard key counts here.
		return onlyTransform( msgType, "*" );
	}
	
	/**
	 * Nos devuelve el nombre de la clase que hay que instanciar como plugIn
	 * @return el nombre de la clase que hay que instanciar como plugIn
	 */
	public static String getPlugInClassName()
	{
		return getPlugInClassName( null );
	}
	

	/**
	 * Nos devuelve el nombre de la clase que hay que instanciar como plugIn para un mensaje especifico
	 * @param msgType Mensaje para el que se solicita la clase que se debe usar como plugIn
	 * @return el nombre de la clase que hay que instanciar como plugIn para un mensaje especifico
	 */
	public static String getPlugInClassName( String msgType )
	{
		// A null type looks up "PLUGIN.null.CLASSNAME" before the default.
		String sPlugIn = confExterna.getProperty( "PLUGIN." + msgType + ".CLASSNAME" );
		if (  sPlugIn==null || sPlugIn.equals("") )
			sPlugIn = confExterna.getProperty( "PLUGIN.*.CLASSNAME" );
		return sPlugIn;
	}


	/**
	 * Nos devuelve el nombre de la clase que hay que instanciar como plugIn para un mensaje especifico y, ademas, para un envento, getSended, getReceived, getStart. Asi podra venir especificado mensaje y/o evento
	 * @param msgType Mensaje para el que se solicita la clase que se debe usar como plugIn
	 * @param event evento para el que se solicita la clase que se debe usar como plugIn
	 * @return el nombre de la clase que hay que instanciar como plugIn para un mensaje especifico y evento
	 */
	public static String getPlugInClassName( String msgType, String event )
	{
		// Primero, evento y tipo de mensaje
		String sPlugIn = confExterna.getProperty( "PLUGIN." + event + "." + msgType + ".CLASSNAME" );
		// Order for event E and type X: PLUGIN.E.X, PLUGIN.*.X, PLUGIN.E.*, PLUGIN.*.*, then the
		// two-part PLUGIN.X and PLUGIN.* keys. An empty value counts as missing at every step.
		if (  sPlugIn==null || sPlugIn.equals("") )
		{
			// Despues, mensaje
			sPlugIn = confExterna.getProperty( "PLUGIN.*." + msgType + ".CLASSNAME" );
			if ( sPlugIn==null || sPlugIn.equals("") )
			{
				// Despues, evento
				sPlugIn = confExterna.getProperty( "PLUGIN." + event + ".*.CLASSNAME" );
				if ( sPlugIn==null || sPlugIn.equals("") )
				{
					// Despues, por defecto
					sPlugIn = confExterna.getProperty( "PLUGIN.*.*.CLASSNAME" );
					// y, por ultimo, por defecto de los por defecto
					if ( sPlugIn==null || sPlugIn.equals("") )
						sPlugIn = confExterna.getProperty( "PLUGIN." + msgType + ".CLASSNAME" );
					if ( sPlugIn==null || sPlugIn.equals("") )
					{
						// Si no esta, tratamos la de por defecto
						sPlugIn = confExterna.getProperty( "PLUGIN.*.CLASSNAME" );
					}
				}
			}
		}
		return sPlugIn;
	}

	/**
	 * Nos devuelve el nombre de la clase que hay que instanciar como impresora
	 * @return el nombre de la clase que hay que instanciar como impresora
	 */
	public static String getPrinterClassName()
	{
		return getPrinterClassName( null );
	}
	
	/**
	 * Nos devuelve el nombre de la clase que hay que instanciar como impresora
	 * @param msgType - el tipo de mensaje para el cual obtenemos la clase de la impresora
	 * @return el nombre de la clase que hay que instanciar como impresora
	 */
	public static String getPrinterClassName( String msgType )
	{
		String sPrinter = confExterna.getProperty( "PRINTER." + msgType + ".CLASSNAME" );
		// Same two-step fallback as getPlugInClassName, with an empty value counting as missing.
		if ( sPrinter==null || sPrinter.equals("") )
			sPrinter = confExterna.getProperty( "PRINTER.*.CLASSNAME" );
		return sPrinter;
	}
	
	/**
	 * Nos devuelve el nombre de la compañia que tenemos
	 * @return el nombre de la compania
	 */
	public static String getCompany()
	{
		String company = confExterna.getProperty( "COMPANY" );
		// An empty value is returned as null.
		company = (company!=null) && (company.length()!=0) ? company : null;		
		return company;
	}

	/**
	 * Nos devuelve el nick del usuario que se ha logueado
	 * @return el nick del usuario
	 */
	public static String getUsername()
	{
		String user = confExterna.getProperty( "USERNAME" );
		// An empty value is returned as null.
		user = (user!=null) && (user.length() != 0) ? user : null;
		return user;
	}

	/**
	 * Nos devuelve el password del usuario que se ha logueado
	 * @return el password del usuario
	 */
	public static String getPassword()
	{		
		// Decrypted once and cached in the public field. storeUserVariables also fills the cache.
		// If decryption fails the cache stays null and the next call tries again. Writing the
		// field directly changes what getPassword returns without touching the file.
		if(passwordDesencriptado==null)
		{
			String passwordEncriptado = confExterna.getProperty( "PASSWORD" );
			if(passwordEncriptado != null && passwordEncriptado.length()>0)
			{
				try
				{
					DESEncription des = new DESEncription();
					passwordDesencriptado = des.getDecriptedB64String(passwordEncriptado);
				}
				catch(Exception e)
				{
					Log4j.TorneVoConnector.error("Configuration.Se ha producido un error en la desencriptacion: " + e);
					Log4j.TorneVoConnector.error(Log4j.stackTrace(e));
				}
			}
			else
			{
				passwordDesencriptado = null;
			}
		}
		return passwordDesencriptado;		
		
	}
	
	/**
	 * Comprueba si un password es correcto
	 * @return true o false dependiendo si el password es correcto ono
	 */
	public static boolean checkPassword( String password )
	{
		String storedPassword = getPassword();
		// With no stored password this is false for any input, null included.
		return (storedPassword != null && storedPassword.equals( password ));
	}


	/**
	 * Nos establece el password del usuario que se ha logueado
	 * @param newPassword nuevo password del usuario
	 * @param certificado nuevo password del certificado
	 */
	public static void setPassword( String newPassword, String certificado )
	{
		try
		{
			// Updates memory first, then rewrites the file. updateUserVariables encrypts the
			// plaintext again by itself.
			storeUserVariables( getCompany(), getUsername(), newPassword );
			updateUserVariables( getCompany(), getUsername(), newPassword, certificado );
		}
		catch(Exception e)
		{
			Log4j.TorneVoConnector.error("Configuration.Se ha producido un error en la encriptacion: " + e);
			Log4j.TorneVoConnector.error(Log4j.stackTrace(e));
		}
	}
	
	
	/**
	 * Nos devuelve el tiempo que hay que esperar entre cada comprobacion de fichero de entrada
	 * @return el tiempo que hay que esperar entre cada comprobacion de fichero de entrada
	 */
	public static long getSleepengTimeReceiver()
	{
		String sleep = confExterna.getProperty( "SLEEPING_RECEIVER" );
		long res = 60000;
		try
		{
			if(sleep !=  null )
			{
				res =  new Long ( sleep ).longValue();
				// Value is in minutes and is returned in milliseconds. "5" gives 300000 and "-1"
				// stays -1. "0" or "-3" gives 60000, as does a missing or unparsable value.
				if(res >= 1)
				{
					res = res * 60000;
				}
				else if (res !=-1 )
				{
					res = 60000;
				}
			}
		}
		catch ( Exception e )
		{
			res = 60000;
		}
		return res;
	}
	
	/**
	 * Nos devuelve el tiempo que hay que esperar entre cada comprobacion de fichero de salida
	 * @return el tiempo que hay que esperar entre cada comprobacion de fichero de salida
	 */
	public static long getSleepengTimeSender()
	{
		String sleep = confExterna.getProperty( "SLEEPING_SENDER" );
		long res = 60000;
		try
		{
			if(sleep !=  null )
			{
				// Same rules as getSleepengTimeReceiver.
				res =  new Long ( sleep ).longValue();
				if(res >= 1)
				{
					res = res * 60000;
				}
				else if (res !=-1 )
				{
					res = 60000;
				}
			}
		}
		catch ( Exception e )
		{
			res = 60000;
		}
		return res;
	}
	

	/**
	 * Nos devuelve el tiempo que hay que esperar entre cada llamada al comprimidor del sended
	 * @return el tiempo que hay que esperar entre cada llamada al comprimidor del sended
	 */
	public static long getSleepengTimeAPBZipper()
	{
		String sleep = confExterna.getProperty( "SLEEPING_APBZIPPER" );
		// Unlike the other sleep getters, a missing or unparsable value gives -1 here rather than
		// 60000.
		long res = -1;
		try
		{
			if(sleep !=  null )
			{
				res =  new Long ( sleep ).longValue();
				if(res >= 1)
				{
					res = res * 60000;
				}
				else if (res !=-1 )
				{
					res = 60000;
				}
			}
		}
		catch ( Exception e )
		{
		}
		return res;
	}


	/**
	 * Nos devuelve el tiempo que hay que esperar entre cada comprobacion de fichero de entrada2
	 * @return el tiempo que hay que esperar entre cada comprobacion de fichero de entrada2
	 */
	public static long getSleepengTimeReceiver2()
	{
		String sleep = confExterna.getProperty( "SLEEPING_RECEIVER2" );
		long res = 60000;
		try
		{
			if(sleep !=  null )
			{
				// Same rules as getSleepengTimeReceiver.
				res =  new Long ( sleep ).longValue();
				if(res >= 1)
				{
					res = res * 60000;
				}
				else if (res !=-1 )
				{
					res = 60000;
				}
			}
		}
		catch ( Exception e )
		{
			res = 60000;
		}
		return res;
	}

	/**
	 * Nos devuelve el tiempo que hay que esperar entre cada comprobacion de fichero de salida2
	 * @return el tiempo que hay que esperar entre cada comprobacion de fichero de salida2
	 */
	public static long getSleepengTimeSender2()
	{
		String sleep = confExterna.getProperty( "SLEEPING_SENDER2" );
		long res = 60000;
		try
		{
			if(sleep !=  null )
			{
				// Same rules as getSleepengTimeReceiver.
				res =  new Long ( sleep ).longValue();
				if(res >= 1)
				{
					res = res * 60000;
				}
				else if (res !=-1 )
				{
					res = 60000;
				}
			}
		}
		catch ( Exception e )
		{
			res = 60000;
		}
		return res;
	}


	/**
	 * Nos devuelve el tiempo que hay que esperar entre cada comprobacion de fichero de entrada con el modo TCB
	 * @return el tiempo que hay que esperar entre cada comprobacion de fichero de entrada en modo TCB
	 */
	public static long getSleepengTimeReceiverTCB()
	{
		String sleep = confExterna.getProperty( "SLEEPING_RECEIVERTCB" );
		long res = 60000;
		try
		{
			if(sleep !=  null )
			{
				// Same rules as getSleepengTimeReceiver.
				res =  new Long ( sleep ).longValue();
				if(res >= 1)
				{
					res = res * 60000;
				}
				else if (res !=-1 )
				{
					res = 60000;
				}
			}
		}
		catch ( Exception e )
		{
			res = 60000;
		}
		return res;
	}
	
	
	/**
	 * Nos devuelve el path donde estan los DTD de los xml
	 * @return el path donde estan los DTD de los xml
	 */
	public static String getPathDTD()
	{
		return "/resources/dtd/";
	}
	
	/**
	 * Nos devuelve el path donde estan los XSL para transformar los xml en pdf/a
	 * @return el path donde estan los XSL
	 */
	public static String getPathXSL()
	{
		return "/resources/xsl/";
	}
	
	/**
	 * Nos devuelve el path donde estan los xml para transformar
	 * @return el path donde estan los xml
	 */
	public static String getPathCheck()
	{
		return "/resources/xml/";
	}
	
	/**
	 * Nos devuelve la fecha de la ultima sincronizacion
	 * @return la fecha de la ultima sincronizacion
	 */
	public static String getLastSync()
	{
		return confExterna.getProperty( "LASTSYNC" );
	}
	
	
	/**
	 * Nos devuelve el identificador del AP Bilbao
	 * @return identificador AP Bilbao
	 */
	public static String getCodApBilbao()
	{
		return confExterna.getProperty( "CODAPBILBAO" );
	}
	

	/**
	 * Nos devuelve el identificador del AP Valencia
	 * @return identificador AP Valencia
	 */
	public static String getCodApValencia()
	{
		return confExterna.getProperty( "CODAPVALENCIA" );
	}
	
	/**
	 * Nos devuelve el identificador del Manifiesto Bilbao e incrementa el contador almacenado
	 * @return identificador Manifiesto Bilbao
	 */
	public static String getContManiBilbao()
	{
		// Returns the current value and stores the next one. For "41" it returns "41" and leaves
		// "42" in both the file and memory, so each call uses up a number. A value that is not an
		// integer is returned unchanged and nothing is stored.
		String ret = confExterna.getProperty( "CONTMANIBILBAO" );
		try
		{
			int numActual = Integer.parseInt( ret );
			updataContManiBilbao(""+ ++numActual);
		}
		catch ( Exception  ign)
		{
			
		}
		return ret;
	}

	/**
	 * Nos devuelve el identificador del Manifiesto Valencia e incrementa el contador almacenado
	 * @return identificador Manifiesto Valencia
	 */
	public static String getContManiValencia()
	{
		String ret =  confExterna.getProperty( "CONTMANIVALENCIA" );
		try
		{
			int numActual = Integer.parseInt( ret );
			updataContManiValencia(""+ ++numActual);
		}
		catch ( Exception  ign)
		{
			
		}
		return ret;
	}

	/**
	 * Nos devuelve el caracter que hay que meter cuando viene columna vacia
	 * @return el caracter que hay que meter cuando viene columna vacia
	 */
	public static String getNullColumn()
	{
		return confExterna.getProperty( "NULLCOLUMN" );
	}

	/**
	 * Nos devuelve el caracter que hay que utilizar como separador por columna
	 * @return el caracter que hay que utilizar como separador por columna
	 */
	public static String getSeparadorColumn()
	{
		return confExterna.getProperty( "SEPARADORCOLUMN" );
	}

	/**
	 * Nos devuelve el caracter que hay que utilizar como separador de linea
	 * @return el caracter que hay que utilizar como separador de linea
	 */
	public static String getLineSeparator()
	{
		return confExterna.getProperty( "LINESEPARATOR" );
	}
	
	/**
	 * Nos devuelve la carpeta de los ficheros de salida
	 * @return la carpeta de los ficheros de salida
	 */
	public static String getOutbox()
	{
		// If BASEDIR is unset the result starts with "null" plus the separator.
		// comprobarDirectorios checks BASEDIR before using these paths.
		String outbox = confExterna.getProperty("BASEDIR");
		outbox+=System.getProperty("file.separator") + "outbox";	
		return outbox;
	}
	
	/**
	 * Nos devuelve la carpeta de los ficheros de preimpresion
	 * @return la carpeta de los ficheros de preimpresion
	 */
	public static String getOutfix()
	{
		String outfix = confExterna.getProperty("BASEDIR");
		outfix+=System.getProperty("file.separator") + "outfix";	
		return outfix;
	}
	
	/**
	 * Nos devuelve la carpeta de los ficheros de post impresion
	 * @return la carpeta de los ficheros de post impresion
	 */
	public static String getInfix()
	{
		String infix = confExterna.getProperty("BASEDIR");
		infix+=System.getProperty("file.separator") + "infix";	
		return infix;
	}
	
	/**
	 * Nos devuelve la carpeta para el mantenimiento interno
	 * @return la carpeta para el mantenimiento interno
	 */
	public static String getWorkfix()
	{
		String workfix = confExterna.getProperty("BASEDIR");
		workfix+=System.getProperty("file.separator") + "workfix";	
		return workfix;
	}

	/**
	 * Nos devuelve el sub directorio de la carpeta para el mantenimiento interno
	 * @return el sub directorio del directorio para el mantenimiento interno
	 */
	public static String getWorkfixIn()
	{
		String workfixin = confExterna.getProperty("BASEDIR");
		workfixin+=System.getProperty("file.separator") + "workfix" + System.getProperty("file.separator") + "in";	
		return workfixin;
	}

	/**
	 * Nos devuelve el sub directorio del directorio para el mantenimiento interno
	 * @return el sub directorio del directorio para el mantenimiento interno
	 */
	public static String getWorkfixOut()
	{
		String workfixout = confExterna.getProperty("BASEDIR");
		workfixout+=System.getProperty("file.separator") + "workfix" + System.getProperty("file.separator") + "out";	
		return workfixout;
	}

	
	/**
	 * Nos devuelve la carpeta de los ficheros de entrada
	 * @return la carpeta de los ficheros de entrada
	 */
	public static String getInbox()
	{
		String inbox = confExterna.getProperty("BASEDIR");
		inbox+=System.getProperty("file.separator") +"inbox";	
		return inbox;
	}
	
	/**
	 * Nos devuelve el directorio de los logs
	 * @return el directorio de los logs
	 */
	public static String getLogDirectory()
	{
            // A blank LOGDIRECTORY falls back to BASEDIR/log.
            String log = confExterna.getProperty( "LOGDIRECTORY" );
            if((log == null)||(log.trim().equals("")))
            {
			log = confExterna.getProperty("BASEDIR");
			log+=System.getProperty("file.separator") + "log";	
            }
            return log;
	}
	
	/**
	 * Nos devuelve la carpeta donde se llevan los ficheros enviados
	 * @return la carpeta donde se llevan los ficheros enviados
	 */
	public static String getSentDir()
	{
		String sentdir = confExterna.getProperty("BASEDIR");
		sentdir+=System.getProperty("file.separator") + "sent";	
		return sentdir;
	}
	
	/**
	 * Nos devuelve la carpeta donde se llevan los ficheros con error en el envio
	 * @return la carpeta donde se llevan los ficheros con error en el envio
	 */
	public static String getErrorDir()
	{
		String errordir = confExterna.getProperty("BASEDIR");
		errordir+=System.getProperty("file.separator") + "error";	
		return errordir;
	}

	/**
	 * Nos devuelve la carpeta donde se llevan los ficheros saliendo del sender
	 * @return la carpeta donde se llevan los ficheros saliendo del sender para zipearse
	 */
	public static String getToZipDir()
	{
		String toZipDir = confExterna.getProperty("BASEDIR");
		toZipDir+=System.getProperty("file.separator") + "toZip";	
		return toZipDir;
	}


	/**
	 * Nos devuelve la carpeta base
	 * @return la carpeta base
	 */
	public static String getBaseDir()
	{
		return confExterna.getProperty("BASEDIR");
	}
	
	/**
	 * Nos devuelve un boolean para el tipo de sender (normal o alternativo)
	 * @return l que indica si ese sender es normal o alternativo
	 */
	public static boolean getSender2()
	{
		boolean b = false;
		String sender2 = confExterna.getProperty("SENDER2");
		// SENDER2 is shared with getSender2CMA: exact "TRUE" selects this one and exact "CMA" the
		// other, so at most one is true.
		if ( sender2!=null && sender2.equals("TRUE") )
		{
			b = true;
		}
		return b;
	}

	/**
	 * Nos devuelve un boolean para el tipo de sender (normal o CMA)
	 * @return l que indica si ese sender es normal o CMA
	 */
	public static boolean getSender2CMA()
	{
		boolean b = false;
		String sender2 = confExterna.getProperty("SENDER2");
		if ( sender2!=null && sender2.equals("CMA") )
		{
			b = true;
		}
		return b;
	}
	
	/**
	 * Nos devuelve un boolean para el tipo de receiver (normal o alternativo)
	 * @return l que indica si ese receiver es normal o alternativo
	 */
	public static boolean getReceiver2()
	{
		boolean b = false;
		String receiver2 = confExterna.getProperty("RECEIVER2");
		if ( receiver2!=null && receiver2.equals("TRUE") )
		{
			b = true;
		}
		return b;
	}

	/**
	 * Nos devuelve si el receiver alternativo configurado es PEREZ
	 * @return un boolean que indica si RECEIVER2 vale PEREZ
	 */
	public static boolean isReceiverPerez()
	{
		String receiver2 = confExterna.getProperty("RECEIVER2");
		// Case-insensitive, unlike the "TRUE" checks on RECEIVER2 and RECEIVERTCB.
		if ( receiver2!=null && receiver2.equalsIgnoreCase("PEREZ") )
		{
			return true;
		}
		return false;
	}
	/**
	 * Nos devuelve si el agente esta configurado para recibir documentos desde macandrews
	 * @return un boolean que indica si el agente esta configurado para recibir documentos desde macandrews
	 */
	public static boolean isReceiverMacandrews()
	{
		String receiver2 = confExterna.getProperty("RECEIVER2");
		if ( receiver2!=null && receiver2.equalsIgnoreCase("MACANDREWS") )
		{
			return true;
		}
		return false;
	}
	/**
	 * Nos devuelve un boolean para el tipo de receiver (normal o TCB)
	 * @return l que indica si ese receiver es normal o TCB
	 */
	public static boolean getReceiverTCB()
	{
		boolean b = false;
		String receiver2 = confExterna.getProperty("RECEIVERTCB");
		if ( receiver2!=null && receiver2.equals("TRUE") )
		{
			b = true;
		}
		return b;
	}
	

	/**
	 * Nos devuelve el formato del mensaje que nos llega. Se usa para el receive*
	 * @param msgType Mensaje para el que se solicita la forma en la que se deberia recibir
	 * @return el formato del mensaje que hay que recibir
	 */
	public static String getReceiveFormat( String msgType )
	{
		String formatoRecepcion = confExterna.getProperty("RECEIVE."+ msgType +".FORMAT");
		// Falls back on null or empty.
		if( formatoRecepcion == null || formatoRecepcion.equals("") ) 
		{
			formatoRecepcion = confExterna.getProperty( "RECEIVE.*.FORMAT" );
		}
		return formatoRecepcion;

	}


	/**
	 * Nos devuelve el formato del mensaje a enviar
	 * @param msgType Mensaje para el que se solicita la forma en la que se deberia enviar
	 * @return el formato del mensaje que hay que enviar
	 */
	public static String getSendFormat( String msgType )
	{
		String formatoEnvio = confExterna.getProperty("SEND."+ msgType +".FORMAT");
		//si no existe en properties, se usa por defecto
		if( formatoEnvio == null ) 
        {
			formatoEnvio = confExterna.getProperty( "SEND.*.FORMAT" );
        }
		return formatoEnvio;

	}


	/**
	 * Nos devuelve la ruta al certificado de firma digital si lo tuviera
	 * @return la ruta al certificado
	 */
	public static String getPathCertificado()
	{
		return confExterna.getProperty("CERTIFICATE");

	}
	
	/**
	 * Devuelve el password del certificado
	 * @return el password del certificado o null (en el caso de que no exista en la configuracion)
	 */
	public static String getCertPassword()
	{
		// Decrypted on every call and never cached. Returns null when the key is missing or
		// decryption fails.
		String certPasswordEncriptado = confExterna.getProperty( "CERT_PASSWD" );
		if(certPasswordEncriptado != null && certPasswordEncriptado.length()>0)
		{
			try
			{
				DESEncription des = new DESEncription();
				return des.getDecriptedB64String(certPasswordEncriptado);
			}
			catch(Exception e)
			{
				Log4j.TorneVoConnector.error("Configuration.Se ha producido un error en la desencriptacion: " + e);
				Log4j.TorneVoConnector.error(Log4j.stackTrace(e));
			}
		}
		return null;		
		
	}
	
	/**
	 * Devuelve el token de seguridad.
	 * @return el token de seguridad o null (en caso de no existir)
	 */
	public static String getTokenSeguridad()
    {
            return tokenSeguridad;

    }
	
	/**
	 * Nos indica si existe certificado de firma.
	 * @return boolean que indica si existe certificado de firma.
	 */
	public static boolean getCertificadoFirma()
	{
		String certificado = confExterna.getProperty("CERTIFICATE");
		if ( certificado!=null && certificado.length()>0)
		{
			File ficheroCertificado = new File(certificado);
			// True only if a path is set and the file exists at the time of the call.
			if ( ficheroCertificado.exists() )
				return true;
			else
				return false;
		}
		else
			return false;
	}
	
	
	/**
	 * Establece el token de seguridad
	 * @param newTokenSeguridad nuevo token de seguridad
	 */
	public static void setTokenSeguridad(String newTokenSeguridad)
    {
			tokenSeguridad = newTokenSeguridad;
    }
	
	/**
	 * Nos indica si hay que usar SSL en los sockets
	 * @return true si hay que usar SSL en los sockets. false en caso contrario
	 */
	public static boolean useSSL()
	{
		String useSSL = confExterna.getProperty( "USE_SSL" );
		// Only exact "TRUE", case-sensitive, enables SSL.
		return (useSSL!=null && useSSL.equals( "TRUE" ) ) ? true : false;
	}
	
	/**
	 * A partir de los parametros del fichero de configuracion, creara los distintos directorios necesarios para que funcione el demonio correctamente
	 */
	private static void comprobarDirectorios()
	{
		//Vemos si creamos algun directorio si hiciera falta
		if ( confExterna.getProperty("BASEDIR") != null )
		{
			// Only outbox, inbox, error, sent, the log directory and workfix/out are created here.
			if ( !Folder.existDirectory( getOutbox() ) )
            {
				Folder.createDirectory(getOutbox());
            }
			if ( !Folder.existDirectory( getInbox() ) )
            {
				Folder.createDirectory(getInbox());
            }
			if ( !Folder.existDirectory( getErrorDir() ) )
            {
				Folder.createDirectory(getErrorDir());
            }
			if ( !Folder.existDirectory( getSentDir() ) )
            {
				Folder.createDirectory(getSentDir());
            }
			if ( !Folder.existDirectory( getLogDirectory() ) )
            {
				Folder.createDirectory(getLogDirectory());
            }
			// donde escriben las transformaciones locales de SendDocs (AUS*_IFTMCS, BIO_IFCSUM, VLC_IFCSUM)
			if ( !Folder.existDirectory( getWorkfixOut() ) )
            {
				Folder.createDirectory(getWorkfixOut());
            }
		}
	}
	
	/**
	 * Graba en el properties del TorneVoConnector.properties el nombre de compañia y de usuario
	 * @param company
	 * @param userName
	 * @param newPasswordDes
	 */
	public static void storeUserVariables( String company, String userName, String newPasswordDes )
	{
		// Null values are stored as "".
		confExterna.setProperty( "COMPANY", company == null ? "" : company );
		confExterna.setProperty( "USERNAME", userName == null ? "" : userName );
		try
		{
			// Caches the plaintext so getPassword does not decrypt it again. Only memory changes
			// here; the file is not written.
			if((newPasswordDes!=null) && (newPasswordDes.length()!=0))
			{
				DESEncription des = new DESEncription();
				String passwordEncriptado = des.getEncriptedB64String(newPasswordDes);
				confExterna.setProperty( "PASSWORD", passwordEncriptado );
				passwordDesencriptado = newPasswordDes;
			}
			else
			{
				newPasswordDes = null;
				confExterna.setProperty( "PASSWORD", null );
			}
		}
		catch ( Exception e ) 
		{
		}
	}
	
	/**
	 * Graba en el properties del TorneVoConnector.properties el nombre de compañia y de usuario
     * @param company
     * @param userName
     * @param newPasswordDes
     * @param newPasswordCertificado
	 */
	public static void storeUserVariables( String company, String userName, String newPasswordDes, String newPasswordCertificado )
	{
		confExterna.setProperty( "COMPANY", company );
		confExterna.setProperty( "USERNAME", userName );
		try
        {
			if((newPasswordDes!=null) && (newPasswordDes.length()!=0))
			{
				DESEncription des = new DESEncription();
				String passwordEncriptado = des.getEncriptedB64String(newPasswordDes);
				confExterna.setProperty( "PASSWORD", passwordEncriptado );
				passwordDesencriptado = newPasswordDes;
			}
			else
			{
				newPasswordDes = null;
				confExterna.setProperty( "PASSWORD", null );
			}
			if((newPasswordCertificado!=null) && (newPasswordCertificado.length()!=0))
            {
				DESEncription des = new DESEncription();
				String passwordEncriptado = des.getEncriptedB64String(newPasswordCertificado);
				confExterna.setProperty( "CERT_PASSWD", passwordEncriptado );
				passwordDesencriptado = newPasswordDes;
            }
			else
			{
				newPasswordDes = null;
				confExterna.setProperty( "CERT_PASSWD", null );
			}
		}
		catch ( Exception e )
		{
		}
	}
	
	/**
	 * Graba en el properties el userName
	 * @param user
	 */
	public static void setUserName(String user)
    {
            confExterna.setProperty( "USERNAME", user );
    }

	/**
	 * actualiza en el properties del TorneVoConnector.properties el nombre de compañia y de usuario
	 * @param company
	 * @param userName
	 * @param newPasswordDes
	 * @param certificado
	 */
	public static void updateUserVariables( String company, String userName, String newPasswordDes, String certificado )
	{
		boolean companyExist = false;
		boolean userNameExist = false;
		boolean passwordExist = false;
		try
		{
			company = company == null ? "" : company;
			userName = userName == null ? "" : userName;
			// Null becomes "", so an empty password is written as "PASSWORD = " with no value.
			newPasswordDes = newPasswordDes == null ? "" : newPasswordDes;
			String line = null;
			// Rewrites the file line by line. Any line that contains COMPANY, USERNAME, PASSWORD
			// or CERT_PASSWD anywhere, comment lines included, is replaced whole. Checks run in
			// that order, so a line containing both COMPANY and USERNAME becomes a COMPANY line.
			StringBuffer text = new StringBuffer("");
			File file = getTorneVoConnectorProperties();//Obtiene el fichero TorneVoConnector.properties
			if( file.exists() )					
			{
				//Leemos el fichero
				FileReader fileReader = new FileReader(file);
				BufferedReader reader = new BufferedReader(fileReader);
				while((line = reader.readLine()) != null)
				{
					if ( line.indexOf("COMPANY")!=-1 )
					{
						line = "COMPANY = " + company;
						companyExist = true;
					}
					else if ( line.indexOf("USERNAME")!=-1 )
					{
						line = "USERNAME = " + userName;
						userNameExist = true;
					}
					else if ( line.indexOf("PASSWORD")!=-1 )
					{
						if( newPasswordDes.length() != 0)
						{
							DESEncription des = new DESEncription();
							newPasswordDes = des.getEncriptedB64String(newPasswordDes);
						}
						else
						{
							newPasswordDes = "";
						}
						passwordExist = true;
						line = "PASSWORD = " + newPasswordDes;
					}
					else if ( line.indexOf("CERT_PASSWD")!=-1 )
                    {
                            if( certificado != null && certificado.length() != 0)
                            {
                                    DESEncription des = new DESEncription();
                                    certificado = des.getEncriptedB64String(certificado);
                            }
                            else
                            {
                            	certificado = "";
                            }
                            line = "CERT_PASSWD = " + certificado;
                    }
					//Modificamos al fichero
					line+="\n";
					text.append(line);
				}
				fileReader.close();
				reader.close();
				line = "";
				// Keys that were not found are appended, each after a newline and with a leading
				// space, which Properties ignores. CERT_PASSWD is never appended; only an existing
				// line is replaced.
				if ( !companyExist )
				{
					line+="\n COMPANY = "+ company;
				}
				if ( !userNameExist )
				{
					line+="\n USERNAME = "+ userName;
				}
				if ( ! passwordExist )
				{
					if( newPasswordDes.length() != 0)
					{
						DESEncription des = new DESEncription();
						newPasswordDes = des.getEncriptedB64String(newPasswordDes);
					}
					line+="\n PASSWORD = "+ newPasswordDes;
				}
				text.append(line);
			}
			//Sobreescribimos el fichero con las modificaciones
			FileUtil.writeFile( file, text.toString().getBytes() , false);
		}
		catch (FileNotFoundException e){}
		catch (IOException e) {}
		catch ( Exception e ) {}
	}
	
	/**
	 * Modifica el fichero de propiedades externo con una nueva fecha de ultima sincronizacion
	 * @param newLastSync
	 * @throws Exception
	 */
	
	public void updataLastSync(String newLastSync) throws Exception
	{
		try
		{
			String line = null;
			StringBuffer text = new StringBuffer("");
			File file = getTorneVoConnectorProperties();//Obtiene el fichero TorneVoConnector.properties
			if( file.exists() )					
			{
				//Leemos el fichero
				FileReader fileReader = new FileReader(file);
				BufferedReader reader = new BufferedReader(fileReader);
				while((line = reader.readLine()) != null)
				{
					if ( line.indexOf("LASTSYNC")!=-1 )
					{
						line = "LASTSYNC = " + newLastSync;
					}
					//Modificamos al fichero
					line+="\n";
					text.append(line);
				}
				fileReader.close();
				reader.close();
			}
			//Sobreescribimos el fichero con las modificaciones
			int res = FileUtil.writeFile( file, text.toString().getBytes() , false);
			if ( res != 0 ) {
				throw new Exception( "No se pudo actualizar el fichero de propiedades situado en: " + getNombreFicheroProperties() );
			}

			// Only one level is kept: the value being replaced now overwrites whatever was saved
			// before.
			previousLastSync = confExterna.getProperty("LASTSYNC");
			confExterna.setProperty( "LASTSYNC", newLastSync );
		}
		catch (FileNotFoundException e){}
		catch (IOException e) {}
	}

	/**
	 * Modifica el fichero de propiedades externo con un nuevo contador de manifiesto Bilbao
	 * @param newNum
	 */
	
	public static void updataContManiBilbao(String newNum)
	{
		try
		{
			String line = null;
			StringBuffer text = new StringBuffer("");
			File file = getTorneVoConnectorProperties();//Obtiene el fichero TorneVoConnector.properties
			if( file.exists() )					
			{
				//Leemos el fichero
				FileReader fileReader = new FileReader(file);
				BufferedReader reader = new BufferedReader(fileReader);
				while((line = reader.readLine()) != null)
				{
					if ( line.indexOf("CONTMANIBILBAO")!=-1 )
					{
						line = "CONTMANIBILBAO = " + newNum;
					}
					//Modificamos al fichero
					line+="\n";
					text.append(line);
				}
				fileReader.close();
				reader.close();
			}
			//Sobreescribimos el fichero con las modificaciones
			FileUtil.writeFile( file, text.toString().getBytes() , false);

			// Memory is updated whatever writeFile returns.
			confExterna.setProperty( "CONTMANIBILBAO", newNum );
		}
		catch (FileNotFoundException e){}
		catch (IOException e) {}
	}

	/**
	 * Modifica el fichero de propiedades externo con un nuevo contador de manifiesto Valencia
	 * @param newNum
	 */
	
	public static void updataContManiValencia(String newNum)
	{
		try
		{
			String line = null;
			StringBuffer text = new StringBuffer("");
			File file = getTorneVoConnectorProperties();//Obtiene el fichero TorneVoConnector.properties
			if( file.exists() )					
			{
				//Leemos el fichero
				FileReader fileReader = new FileReader(file);
				BufferedReader reader = new BufferedReader(fileReader);
				while((line = reader.readLine()) != null)
				{
					if ( line.indexOf("CONTMANIVALENCIA")!=-1 )
					{
						line = "CONTMANIVALENCIA = " + newNum;
					}
					//Modificamos al fichero
					line+="\n";
					text.append(line);
				}
				fileReader.close();
				reader.close();
			}
			//Sobreescribimos el fichero con las modificaciones
			FileUtil.writeFile( file, text.toString().getBytes() , false);

			confExterna.setProperty( "CONTMANIVALENCIA", newNum );
		}
		catch (FileNotFoundException e){}
		catch (IOException e) {}
	}

	/**
	 * Nos devuelve el LASTSYNC a su valor previo, por errores de conexion al intentar ejecutar el Receiver
	 * Solo almacena un valor anterior, si se ejecuta varias veces el metodo sin llamar antes al setter, el valor previo se habra perdido
	 */
	public void backToPreviousLastSync()
	{
		try
        {
			// The restore goes through updataLastSync, which itself saves the value being undone.
			// Calling twice therefore toggles: with LASTSYNC moved A to B, the first call gives A,
			// the second gives B again.
			if( previousLastSync != null && !previousLastSync.equals("") )
            {
				updataLastSync(previousLastSync);
            }
        }
        catch ( Exception ign ) { }
	}
	
	/**
	 * Nos indica si hay que mostrar el entorno visual
	 * @return un boolean que indica si hay que mostrar el entorno visual
	 */
	public static boolean isVisual() {
		return visual;
	}


	/**
	 * Permite indicar si hay que mostrar o no el entorno visual
	 * @param newVisual - nuevo valor si hay que mostrar o no el entorno visual
	 */
	public static void setVisual(boolean newVisual) {
		visual = newVisual;
	}


	/**
	 * Permite indicar la pantalla principal
	 * @param newMainScreen - nuevo MainScreen
	 */
	public static void setMainScreen(MainScreen newMainScreen) {
		MAINSCREEN = newMainScreen;
	}


	/**
	 * Permite obtener la pantalla principal
	 * @return MainScreen actual
	 */
	public static MainScreen getMainScreen() {
		return MAINSCREEN;
	}
	

	
	/**
	 * Este main compara si un password dado coincide con el configurado o genera un nuevo password
	 * @param args Dos argumentos. El primero indica la accion (checkpassword | setpassword).
	* El segundo es el password para probar o el password para generar
	*/
	public static void main(String[] args){
		// Exactly two arguments are needed. The constructor must run first so the property tables
		// exist.
		if((args.length==2) && ((args[0].equalsIgnoreCase("setpassword")) || (args[0].equalsIgnoreCase("checkpassword"))))
		{
			new Configuration();
			if(args[0].equalsIgnoreCase("setpassword"))
			{
				// Passes the current certificate password so the CERT_PASSWD line is rewritten
				// with the same value.
				setPassword( args[1], getCertPassword() );
				System.out.println( "Password actualizado correctamente" );
			}
			else
			{
				if(checkPassword( args[1] ))
					System.out.println( "El password es valido" );
				else
					System.out.println( "Este NO es el password almacenado en la configuracion" );
			}
		}
		else
		{
			System.out.println( "ERROR DE SINTAXIS" );
			System.out.println();
			System.out.println( "Sintaxis:   Configuration setpassword <PASSWORD>" );
			System.out.println( "            Configuration checkpassword <PASSWORD>" );
		}
	}

	
	public static void main1(String[] args)
	{
		new Configuration();
		long l = getMaxDaysDeleteLogs();
		System.out.println("max days delete logs:"+l);
	}
}
