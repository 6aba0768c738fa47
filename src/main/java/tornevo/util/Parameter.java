package tornevo.util;

/**
 * Datos globales de la conexión con ESMT que deja QueryESMT tras el login y usa CallToReqServlet.
 */
public class Parameter {
	/** Protocolo y máquina, p.e. "http://localhost" */
	private static String IP = "";
	/** Puerto con sus dos puntos, p.e. ":8091"; vacío para el puerto por defecto */
	private static String port = "";
	/**
	 * These stay null until set after login; CallToReqServlet sends whatever is here.
	 */
	private static String enterType = null;
	private static String sessionID = null;
	private static String usernameTornevo = null;

	public Parameter(){
	}

	/**
	 * IP and port are joined with no separator into the servlet URL.
	 */
	public static void setIP(String ip){ IP = ip; }
	public static String getIP(){ return IP; }
	public static void setPort(String puerto){ port = puerto; }
	public static String getPort(){ return port; }
	public static void setEnterType(String tipo){ enterType = tipo; }
	public static String getEnterType(){ return enterType; }
	public static void setSessionID(String id){ sessionID = id; }
	public static String getSessionID(){ return sessionID; }
	public static void setUsernameTornevo(String usuario){ usernameTornevo = usuario; }
	public static String getUsernameTornevo(){ return usernameTornevo; }
}
