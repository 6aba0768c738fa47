package tornevo.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

import tornevo.xfer.Request;
import tornevo.xfer.ResGen;

/**
 * Envía SQL al servlet de ESMT (en la dirección y con la sesión que guarda Parameter) y recoge el resultado.
 */
public class CallToReqServlet {
	private static final String CLASS_NAME = " CallToReqServlet-->";
	/** Ruta del servlet en la máquina de ESMT */
	private static final String RUTA_SERVLET = "/esmt/Request";

	public CallToReqServlet(){
	}

	/**
	 * Ejecuta una consulta.
	 * @param sql SELECT a ejecutar
	 * @param cabecera true: la primera fila lleva los nombres de las columnas
	 * @param maxFilas número máximo de filas, 0 sin límite
	 * @return las filas (vacío si no hay ninguna), o null si la llamada falla o el servlet no la acepta
	 */
	public static ResGen[] callToBDReq(String sql, boolean cabecera, int maxFilas){
		// The servlet reads the parameters by position: action, SQL, header flag, row limit.
		Request respuesta = enviar("Query", new Object[]{ sql, Boolean.valueOf(cabecera), Integer.valueOf(maxFilas) });
		if (respuesta == null || respuesta.GetCommandParameters() == null)
			return null;
		// The rows come back as the first command parameter.
		return (ResGen[])respuesta.GetCommandParameters()[0];
	}

	/**
	 * Ejecuta un cambio (UPDATE, INSERT, DELETE) sobre una tabla.
	 * @return número de filas cambiadas, -1 si la llamada falla o el servlet no la acepta
	 */
	public static int callToBDReq(String sql, String accion, String tabla){
		// The action string, such as "UPDATE", is what the servlet dispatches on.
		Request respuesta = enviar(accion, new Object[]{ sql, tabla });
		if (respuesta == null || respuesta.GetCommandParameters() == null)
			return -1;
		return ((Integer)respuesta.GetCommandParameters()[0]).intValue();
	}

	/**
	 * Envía la acción con sus datos y devuelve la respuesta del servlet si la ha validado, si no null.
	 */
	private static Request enviar(String accion, Object[] datos){
		try{
			MessageCommandParameters msgCmd = new MessageCommandParameters();
			msgCmd.SetAction(accion);
			// Index 0 holds the action and the data follow it, e.g. {action, sql, tabla}.
			Object[] parametros = new Object[datos.length + 1];
			parametros[0] = msgCmd;
			System.arraycopy(datos, 0, parametros, 1, datos.length);
			Request peticion = new Request();
			peticion.SetCommandParameters(parametros);
			peticion.SetAuthMethod(Parameter.getEnterType());
			peticion.SetUserName(Parameter.getUsernameTornevo());
			peticion.SetSessionID(Parameter.getSessionID());

			URL direccion = new URL(Parameter.getIP() + Parameter.getPort() + RUTA_SERVLET + ";jsessionid=" + Parameter.getSessionID());
			URLConnection conexion = direccion.openConnection();
			// Needed to write the request body before the reply is read.
			conexion.setDoOutput(true);
			ObjectOutputStream salida = new ObjectOutputStream(conexion.getOutputStream());
			salida.writeObject(peticion);
			salida.flush();
			ObjectInputStream entrada = new ObjectInputStream(conexion.getInputStream());
			Request respuesta = (Request)entrada.readObject();
			entrada.close();
			// Only the exact status "validated" is accepted; anything else, null included, gives
			// null.
			if (!"validated".equals(respuesta.GetStatus())){
				System.out.println(CLASS_NAME + " callToBDReq::[" + accion + " no aceptada: " + respuesta.GetStatus() + "]");
				return null;
			}
			return respuesta;
		}
		catch(Exception e){
			// Every failure ends as null, which the callers turn into null or -1.
			System.out.println(CLASS_NAME + " callToBDReq::[Exception," + e.getMessage() + "]");
			return null;
		}
	}
}
