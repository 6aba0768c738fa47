package tornevo.xfer;

import java.io.Serializable;

/**
 * Petición (y respuesta) que viaja serializada entre el conector y el servlet de ESMT:
 * los parámetros del comando, los datos de autenticación y el estado de la sesión.
 */
public class Request implements Serializable {
	/**
	 * The same class is serialized in both directions, so both sides need this UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * In a request from CallToReqServlet, index 0 is the action. In a reply, index 0 is the
	 * result.
	 */
	private Object[] commandParameters;
	private String authMethod;
	private String userName;
	private byte[] signedRequest;
	private String sessionID;
	/**
	 * Never set by CallToReqServlet; it is only read from the reply.
	 */
	private String status;

	public void SetCommandParameters(Object[] parametros){ commandParameters = parametros; }
	public Object[] GetCommandParameters(){ return commandParameters; }
	public void SetAuthMethod(String metodo){ authMethod = metodo; }
	public String GetAuthMethod(){ return authMethod; }
	public void SetUserName(String usuario){ userName = usuario; }
	public String GetUserName(){ return userName; }
	/** En el login por "Password" lleva la clave del usuario. */
	public void SetSignedRequest(byte[] firma){ signedRequest = firma; }
	public byte[] GetSignedRequest(){ return signedRequest; }
	public void SetSessionID(String id){ sessionID = id; }
	public String GetSessionID(){ return sessionID; }
	/** "validated" cuando el servlet acepta el login o la consulta. */
	public void SetStatus(String estado){ status = estado; }
	public String GetStatus(){ return status; }
}
