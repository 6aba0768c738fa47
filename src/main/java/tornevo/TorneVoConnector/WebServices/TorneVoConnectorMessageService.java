/*
 * Static entry points that send messages, transform requests and APERAK acknowledgements to
 * TorneVo over SOAP, each returning a Result instead of throwing. Each call reads the service URN
 * and either the SSL or the plain URL from SingletonConfiguration, rejects a null or empty
 * security token without contacting the server, and otherwise delegates to a fresh ClienteSOAP.
 * SOAPException and IOException become a SERVER_ERROR Result whose message holds the method name
 * and stack trace, and that message is also logged. sendAperakReintentos retries sendAperak until
 * it succeeds. The main methods are manual drivers that first obtain a token from
 * TornevoConnectorRPCService.authenticate.
 */
package tornevo.TorneVoConnector.WebServices;

import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.security.MD5Hash;

public class TorneVoConnectorMessageService {

	/**
	 * Prefixed to every error message so each log line names this class; the surrounding spaces
	 * keep it apart from neighbouring text.
	 */
	private static final String CLASS_NAME=" TorneVoConnectorMessageService ";

	public TorneVoConnectorMessageService() {
		super();
	}

	/**
	 * Env&iacute;a un mensaje de negocio a TorneVo mediante el cliente SOAP.
	 * @param oMessDescriptor descriptor del mensaje, se devuelve en el resultado
	 * @param digest resumen del mensaje
	 * @param messageContent contenido del mensaje
	 * @return resultado del env&iacute;o; -4 si el token no es v&aacute;lido, -6 si falla la llamada
	 */
	public static Result sendMessage(String securityToken,
			String company,
			MessageDescriptor oMessDescriptor,
			String digest,
			byte [] messageContent) {
		// The URN and both URLs are read from the configuration on every call, and useSSL alone
		// decides which URL is used.
		String urnServices = SingletonConfiguration.getInstance().getUrnServices();
		String urlServices = "";
		if (SingletonConfiguration.getInstance().useSSL()){
			urlServices = SingletonConfiguration.getInstance().getSSLUrlServices();
		}
		else{
			urlServices = SingletonConfiguration.getInstance().getUrlServices();
		}
		// Created before the try so the token-rejection branch and both catch blocks have an
		// object to fill; on a successful call it is replaced by the client's own Result.
		Result result = new Result();
		try{
			// A null or empty token returns TOKEN_INCORRECT without building a client or opening a
			// connection.
			if(securityToken!=null && securityToken.length()>0){
				// A new client is built per call, so no connection state is shared between calls.
				ClienteSOAP cliente = new ClienteSOAP(urnServices,urlServices);
				result = cliente.sendMessage(securityToken,company,oMessDescriptor,digest,messageContent);
			}
			else{
				result.setReturnCode(Constants.TOKEN_INCORRECT);
				result.setMessageError(" El token de seguridad no es válido");
			}

		}
		catch(org.apache.soap.SOAPException e){
			result.setReturnCode(Constants.SERVER_ERROR);
			result.setMessageError(CLASS_NAME+"::sendMessage[SOAPException "+Log4j.stackTrace(e)+" ]");
			Log4j.TorneVoConnector.error(result.getMessageError());
		}
		catch(java.io.IOException e){
			result.setReturnCode(Constants.SERVER_ERROR);
			result.setMessageError(CLASS_NAME+"::sendMessage[IOException "+Log4j.stackTrace(e)+" ]");
			Log4j.TorneVoConnector.error(result.getMessageError());
		}

		// Runs after every branch, so the caller always gets its own descriptor back, even on
		// failure, replacing whatever descriptor the client's Result carried.
		result.setMessageDescriptor(oMessDescriptor);
		return result;
	}

	/**
	 * Solicita a TorneVo el "transform" de un mensaje mediante Request/Response.
	 * @param oMessDescriptor
	 * @param formatOut formato de salida
	 * @param messageContent
	 * @return resultado; -14 si se agota la espera de respuesta, -6 en otros errores de llamada
	 */
	public static Result transform(String securityToken
			, String company
			, MessageDescriptor oMessDescriptor
			, String formatOut
			, byte [] messageContent) {
		String urnServices = SingletonConfiguration.getInstance().getUrnServices();
		String urlServices = "";
		if (SingletonConfiguration.getInstance().useSSL()){
			urlServices = SingletonConfiguration.getInstance().getSSLUrlServices();
		}
		else{
			urlServices = SingletonConfiguration.getInstance().getUrlServices();
		}
		Result result = new Result();
		try{
			if(securityToken!=null && securityToken.length()>0){
				ClienteSOAP cliente = new ClienteSOAP(urnServices,urlServices);
				result = cliente.transform(securityToken, company, oMessDescriptor, formatOut, messageContent);
			}
			else{
				result.setReturnCode(Constants.TOKEN_INCORRECT);
				result.setMessageError(" El token de seguridad no es válido");
			}

		}
		catch(org.apache.soap.SOAPException e){
			// Comprobar si es un timeout de espera por respuesta
			
		
			if ("Read timed out".equals(e.getMessage()))
				result.setReturnCode(Constants.CONN_TIMEOUT);
			else
				result.setReturnCode(Constants.SERVER_ERROR);
			

			result.setMessageError(CLASS_NAME+"::transform[SOAPException "+Log4j.stackTrace(e)+" ]");
			Log4j.TorneVoConnector.error(result.getMessageError());
		}
		catch(java.io.IOException e){
			result.setReturnCode(Constants.SERVER_ERROR);
			result.setMessageError(CLASS_NAME+"::transform[IOException "+Log4j.stackTrace(e)+" ]");
			Log4j.TorneVoConnector.error(result.getMessageError());
		}

		// Unlike sendMessage and sendAperak, the descriptor is not attached here, so the Result
		// carries only what the client or the error branches set.
		return result;
	}
	
	// Hasta 5 intentos de sendAperak, con 5 segundos de espera tras cada fallo
	public static Result sendAperakReintentos(String securityToken
			, String company
			, MessageDescriptor oMessDescriptor
			, int tipoAperak
			, String rffTipoDoc
			, String rffNumDoc
			, String rffNumMsg
			, String rffReferencia
			, String msgError
			, String numRefFichero
			, String numMensaje) {
		
		// The loop body always runs at least once, so the value returned is the Result of the last
		// attempt made.
		Result res = null;
		
		for ( int i=0 ; i<5 ; i++){
			 res = sendAperak(securityToken
					, company 
					, oMessDescriptor 
					, tipoAperak
					, rffTipoDoc
					, rffNumDoc
					, rffNumMsg
					, rffReferencia
					, msgError
					, numRefFichero
					, numMensaje) ;

			// Any code other than SUCCESS leads to a wait and another attempt; after the fifth
			// failure the method still waits once more before returning, so five failures cost
			// about 25 seconds of sleeping.
			if ( res.getReturnCode()==Constants.SUCCESS)
				break ;

			try {
				// An interrupt only cuts the current wait short; the loop goes on to its next
				// attempt.
				Thread.sleep(5*1000);
			} catch ( InterruptedException ie){
				// se captura la interrup pero se continua intentando el envío
			}
		}
		
		return res ;
	}
	
	/**
	 * Follows the same steps as sendMessage: endpoint selection, token check, a fresh ClienteSOAP,
	 * exception mapping, and the descriptor attached to the Result on every path; all APERAK
	 * fields are passed through unchanged.
	 */
	public static Result sendAperak(String securityToken
			, String company
			, MessageDescriptor oMessDescriptor
			, int tipoAperak
			, String rffTipoDoc
			, String rffNumDoc
			, String rffNumMsg
			, String rffReferencia
			, String msgError
			, String numRefFichero
			, String numMensaje) {
		String urnServices = SingletonConfiguration.getInstance().getUrnServices();
		String urlServices = "";
		if (SingletonConfiguration.getInstance().useSSL()){
			urlServices = SingletonConfiguration.getInstance().getSSLUrlServices();
		}
		else{
			urlServices = SingletonConfiguration.getInstance().getUrlServices();
		}
		Result result = new Result();
		try{
			if(securityToken!=null && securityToken.length()>0){
				ClienteSOAP cliente = new ClienteSOAP(urnServices,urlServices);
				result = cliente.sendAperak(securityToken
					, company 
					, oMessDescriptor 
					, tipoAperak
					, rffTipoDoc
					, rffNumDoc
					, rffNumMsg
					, rffReferencia
					, msgError
					, numRefFichero
					, numMensaje) ;
			}
			else{
				result.setReturnCode(Constants.TOKEN_INCORRECT);
				result.setMessageError(" El token de seguridad no es válido");
			}

		}
		catch(org.apache.soap.SOAPException e){
			result.setReturnCode(Constants.SERVER_ERROR);
			result.setMessageError(CLASS_NAME+"::sendAperak[SOAPException "+Log4j.stackTrace(e)+" ]");
			Log4j.TorneVoConnector.error(result.getMessageError());
		}
		catch(java.io.IOException e){
			result.setReturnCode(Constants.SERVER_ERROR);
			result.setMessageError(CLASS_NAME+"::sendAperak[IOException "+Log4j.stackTrace(e)+" ]");
			Log4j.TorneVoConnector.error(result.getMessageError());
		}

		result.setMessageDescriptor(oMessDescriptor);
		return result;
	}



	/**
	 * Manual test: builds a descriptor from the file name, computes a digest, authenticates, then
	 * sends the file bytes; a return code of 0 is treated as success, and the Result content is
	 * cast to String, as the token and then as the tracking reference.
	 */
	public static void main(String[] args) {
		String sPathFileDoc="C:\\TorneVoConnector\\outbox\\MPDETAUTT_DET.ESQ0000000I.ESA00000002.MPDETAUTT_DET1015.1.CARAPB.N.msg";
		MessageDescriptor oMess = new MessageDescriptor();
		oMess.fillFromPathFile(sPathFileDoc);

		try {
			String digest = MD5Hash.getBase64MD5Digest(sPathFileDoc);
			System.out.println("Hash: "+digest);
			System.out.println("Ok. "+oMess.toString());


			// authenticate returns null for a user code longer than seven characters; "USUARIO"
			// has exactly seven, so 7 > 7 is false and the SOAP call is made.
			Result res = TornevoConnectorRPCService.authenticate("USUARIO","CLAVE","ESA00000001");
			if (res.getReturnCode()==0){
				System.out.println("Token ok");
				String securityToken = (String)res.getContent();
				System.out.println("Content: "+securityToken);
				String company = "ESA00000001";
				Result res2 = TorneVoConnectorMessageService.sendMessage(securityToken,company, oMess, digest, FileUtil.readFile(sPathFileDoc));
				if (res2.getReturnCode()==0){
					System.out.println("Documento enviado correctamente a TorneVo");
					System.out.println("Referencia tracking:"+(String)res2.getContent());
				}
				else{
					System.out.println("Error enviando documento");
				}
			}
			else{
				System.out.println("Token KO");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Manual test for sendAperak, with the APERAK type set to -1 and the optional references and
	 * the last two fields left null.
	 */
	public static void main2(String[] args) {
		String sPathFileDoc="PICAPERAK.ESA00000001.ESA12345678.2.3.EDIXML.N.msg";
		MessageDescriptor oMess = new MessageDescriptor();

		oMess.fillFromPathFile(sPathFileDoc);

		// El Aperak se envia a la inversa
		String receiver = oMess.getReceiver();
		// The receiver was saved first because this line overwrites it; without the temporary,
		// both fields would end up holding the sender.
		oMess.setReceiver(oMess.getSender());
		oMess.setSender(receiver);

		try {

			System.out.println("Ok. "+oMess.toString());


			Result res = TornevoConnectorRPCService.authenticate("USUARIO","CLAVE","ESA00000001");
			if (res.getReturnCode()==0){
				System.out.println("Token ok");
				String securityToken = (String)res.getContent();
				System.out.println("Content: "+securityToken);
				String company = "ESA00000001";

				int tipoAperak = -1;
				String rffTipoDoc = null;
				String rffNumDoc = "A1234567890";
				String rffNumMsg = null;
				String rffReferencia = null;

				Result res2 = TorneVoConnectorMessageService.sendAperak(securityToken,company, oMess, tipoAperak, rffTipoDoc, rffNumDoc, rffNumMsg, rffReferencia, "DESCRIPCION DEL ERROR",null,null);
				if (res2.getReturnCode()==0){
					System.out.println("Aperak enviado correctamente a TorneVo");
					System.out.println("Referencia tracking:"+(String)res2.getContent());
				}
				else{
					System.out.println("Error enviando documento");
				}
			}
			else{
				System.out.println("Token KO");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Only authenticates and prints the token, without sending anything.
	 */
	public static void main3(String[] args) {
		try {

			Result res = TornevoConnectorRPCService.authenticate("USUARIO","CLAVE","ESA00000001");
			if (res.getReturnCode()==0){
				System.out.println("Token ok");
				String securityToken = (String)res.getContent();
				System.out.println("Content: "+securityToken);
				
			}
			else{
				System.out.println("Token KO");
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}

	
}
