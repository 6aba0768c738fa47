package tornevo.TorneVoConnector.Util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLConnection;
import java.util.Properties;

import tornevo.util.MessageCommandParameters;
import tornevo.util.VAException;
import tornevo.xfer.Request;

/**
 * Password login against the ESMT server. A serialized Request is posted over a URLConnection, and
 * a Request comes back carrying the session ID and the user state.
 */
public class LoginUserESMT {
private static final String CLASS_NAME=" LoginUserESMT-->";
	/**
	 * Gestor de Excepciones configurables
	 */
	private VAException vaExcep = new VAException();
		
	/**
	* URL de donde se ejecuta el login
	*/
	private String URL = "";
		
	/**
	* Identificador de la Sesion
	*/
	private String SessionID = null;
		
	/**
	* Estado del usuario
	*/
	private String userState;
		
	/**
	* Tipo de acceso escogido
	*/
	private String enterType = null;
		
	/**
	* Usuario TORNEVO
	*/
	private String usernameTornevo = "";
		
	/**
	 * clave asociada al usuario TORNEVO
	 */
	private byte[] pwd = null;
		
	/**
	 * PIN asociado al usuario TORNEVO
	 */
	private String PIN = "";
		
		
	/**
	 * Retorna URL ESMT.
	 */
	public String getURL(){
		return URL;
	}
	
	/***
	* Obtiene el Identificador de la Sesion
	*/
	public String getSessionID(){
		return SessionID;
	}
	
	/***
	* Obtiene el Estado del usuario
	*/	
	public String getUserState(){
		return userState;
	}
	
	/***
	* Obtiene el  tipo de acceso escogido
	*/
	public String getEnterType(){
		return enterType;
	}
	
	/***
	* Obtiene el Usuario TORNEVO
	*/	
	public String getUsernameTornevo(){
		return usernameTornevo;
	}
	
	/***
	* Obtiene  la clave asociada al usuario TORNEVO
	*/	
	public byte[] getPwd(){
		return pwd;
	}
	
	
		
	/***
	* Inicializa el URL del ESMT
	*/
	public void setURL(String newURL){
		URL = newURL;
	}

	
	/***
	* Inicializa el  usuario de TORNEVO
	*/
	public void setUsernameTornevo(String newusernameTornevo){
		usernameTornevo = newusernameTornevo;
	}

	/***
	* Inicializa la contrase&ntilde;a de acceso del  usuario de TORNEVO
	*/
	public void setPwd(byte[] newpwd){
		pwd = newpwd;
	}	
	
	
	/***
	* Inicializa el  Estado del usuario
	*/
	public void setUserState(String newuserState){
		userState=newuserState;
	}
		

	
	/***
	* Establece las propiedades del proxy a traves del cual se accede a la maquina en la que
	* se encuentra el servidor.
	* @param host	IP o nombre del host.
	* @param port	puerto.
	*/
	public void setProxy(String host, String port)
	{
		// These are JVM-wide system properties, so they apply to every connection in the process,
		// not only to this object.
		Properties props = System.getProperties();
		props.setProperty("proxyHost",host );
		props.setProperty("proxyPort", port);
		props.setProperty("proxySet", "true");
	}
		/**
		 *  Constucture por defecto
		 */
		public LoginUserESMT() {
			super();
		}

		/**
		 *  Constructor con parametros
		 *  @param newURL String URL de Conexion con el ESMT
		 * 	@param newUsernameTornevo String Usuario ESMT
		 *  @param newPwd byte [] Clave de acceso al ESMT del usuario newUsernameTornevo
		 */
		public LoginUserESMT(String newURL, String newUsernameTornevo, byte[] newPwd) {
			super();
			URL = newURL;
			// Starting in pendingValidation makes the first login() send the credentials. With the
			// no-argument constructor userState is null, so the first login() ends in the catch
			// and returns false.
			userState="pendingValidation";
			enterType="Password";
			pwd = newPwd;
			usernameTornevo = newUsernameTornevo;
		}


		/**
		 *
		 *  @return boolean <br>
		 *  <li> true: se realiza el login correctamente
		 *  <li> false: el login ha sido erroneo
		 */
		 
		public boolean login() {
				Request peticion = null;
				boolean res=true;
				try {
					//Request params inicial
					MessageCommandParameters msgCmd = new MessageCommandParameters();
					msgCmd.SetAction("GetMessageResult");				
					//Peticion
					peticion = new Request();			
					Object[] parametros=new Object[1];
					parametros[0]=msgCmd;					
					peticion.SetCommandParameters(parametros);
					//Localizador conexion
					java.net.URL direccion = new java.net.URL(URL + "Request;jsessionid=" + SessionID);					
					Request resultado = null;
					URLConnection conexion= null;											
					ObjectOutputStream cadenaEnviada=null; 					
					//Se conecta
					conexion = direccion.openConnection();			    
					//Set Hay envio
					conexion.setDoOutput(true);							
					
					// Credentials are attached only while the user is not validated; a validated
					// session is sent with its jsessionid alone.
					if (!userState.equals("validated")){
						peticion = includeAuthPass(peticion);
					}												
					//Se recoge el flujo de salida
					cadenaEnviada = new ObjectOutputStream(conexion.getOutputStream());						
					//Envio a ESMT
					cadenaEnviada.writeObject(peticion);					
					
					//Recogida de resultado
					ObjectInputStream cadenaRecibida = new ObjectInputStream(conexion.getInputStream());
					resultado = (Request)cadenaRecibida.readObject();												
					// Extraer ID de Sesion
					SessionID = resultado.GetSessionID();
					// Extraer estado del usuario
					userState = resultado.GetStatus();		
					// Any status other than "validated" drops the session and puts the user back
					// in pendingValidation, so the next call sends the credentials again.
					if (userState==null || !userState.equals("validated")){
						SessionID = null;
						userState="pendingValidation";
						res=false;
					}					
				}catch (Exception e){
					// On failure SessionID keeps its previous value; only the state is reset.
					res=false;
					userState="pendingValidation";
					System.out.println(CLASS_NAME+" getSessionIdServer::[Exception,"+e.getMessage()+"]");									
				}					
				return res;
		}
		
		
	/**
	 * Changes and returns the same Request; the password bytes go out as the signed request.
	 */
	private Request includeAuthPass (Request peticion) {
		Request pet=peticion;
		pet.SetAuthMethod("Password");
		pet.SetUserName(usernameTornevo);
		pet.SetSignedRequest(pwd) ;			
		return pet;
	}
			
		
		public static void main(String args[]){
			 LoginUserESMT l = new LoginUserESMT("http://esmt-test.example:80/esmt-tomcat/","USUARIOTEST",new String("PASSWORDTEST").getBytes());		
			 System.out.println(CLASS_NAME+l.login());
			 System.out.println(CLASS_NAME+l.getUserState());
			 System.out.println(CLASS_NAME+l.getSessionID());
			 
		 }
			
}
