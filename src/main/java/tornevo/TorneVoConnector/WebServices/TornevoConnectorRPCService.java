package tornevo.TorneVoConnector.WebServices;

import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;

/**
 * Static SOAP wrappers for authentication and message retrieval; failures come back as Result
 * codes, with -4 for a missing token and -6 for SOAP or IO errors.
 */
public class TornevoConnectorRPCService {
  
  private static final String CLASS_NAME =" TornevoConnectorRPCService ";
  
  public static Result getPendingMessages(String securityToken, String company, String from){
	String urnServices = SingletonConfiguration.getInstance().getUrnServices();
	String urlServices ="";
	if (SingletonConfiguration.getInstance().useSSL()){
	    urlServices = SingletonConfiguration.getInstance().getSSLUrlServices();
	}
	else{
	    urlServices = SingletonConfiguration.getInstance().getUrlServices();
	}
	Result result = new Result();
	try{
	  ClienteSOAP cliente = new ClienteSOAP(urnServices,urlServices);
	  // No token check here, so a null or empty token goes through to the SOAP call.
	  result = cliente.getPendingMessages(securityToken,company,from);
	}
	catch(org.apache.soap.SOAPException e){
	  result.setReturnCode(Constants.SERVER_ERROR);
	  result.setMessageError(CLASS_NAME+"::getPendingMessages[SOAPException "+Log4j.stackTrace(e)+" ]");
	  Log4j.TorneVoConnector.error(result.getMessageError());
	}
	catch(java.io.IOException e){
	  result.setReturnCode(Constants.SERVER_ERROR);
	  result.setMessageError(CLASS_NAME+"::getPendingMessages[IOException "+Log4j.stackTrace(e)+" ]");
	  Log4j.TorneVoConnector.error(result.getMessageError());
	}
	return result;
  }
  
  /**
   * Devuelve un resultado vac&iacute;o; no realiza ninguna operaci&oacute;n.
   * @param typDoc
   * @param idDocument
   * @param documentVersion
   * @param pathFileDest
   * @return resultado vac&iacute;o
   */
  public static Result getMessageDetail(String typDoc,long idDocument,int documentVersion, String pathFileDest){
    // All parameters are ignored; the caller gets a default Result.
    return new Result();
  }
  
  /**
   * authenticate
   *   autentica al usuario en TorneVo mediante el cliente SOAP.
   *   Devuelve null si el c&oacute;digo de usuario es nulo o tiene m&aacute;s de siete caracteres.
   */
  public static Result authenticate(String codigoUsuario, String password,String paisNifConfig){
	
	// Si el usuario es nulo o mayor de siete caracteres
	// se escribe en log y se pone a dormir.
	if (codigoUsuario==null || codigoUsuario.length()>7 ){
	    // Callers must handle a null return here, not a Result with an error code.
	    Log4j.TorneVoConnector.debug(CLASS_NAME + "::authenticate. usuario no valido: " + codigoUsuario );
		try {
			// The 30 second pause runs on the caller's thread before null is returned, which slows
			// repeated calls with an invalid user. Any exception during the sleep is swallowed.
			Thread.sleep(30000);
		} catch ( Exception e ){
			
		}
		
		return null;
	}
	
	
    // Passwords and user codes are sent only after the length check, so users longer than 7
    // characters never reach TorneVo.
    String urnServices = SingletonConfiguration.getInstance().getUrnServices();
    String urlServices ="";
  	if (SingletonConfiguration.getInstance().useSSL()){
	    urlServices = SingletonConfiguration.getInstance().getSSLUrlServices();
  	}
  	else{
	    urlServices = SingletonConfiguration.getInstance().getUrlServices();
  	}
  	
    Result result = new Result();
	try{
	  ClienteSOAP cliente = new ClienteSOAP(urnServices,urlServices);
	  result = cliente.authenticate(codigoUsuario, password,paisNifConfig);
	}
	catch(org.apache.soap.SOAPException e){
	  result.setReturnCode(Constants.SERVER_ERROR);
	  result.setMessageError(CLASS_NAME+"::authenticate[SOAPException "+Log4j.stackTrace(e)+" ]");
	  Log4j.TorneVoConnector.error(result.getMessageError());
	}
	catch(java.io.IOException e){
	  result.setReturnCode(Constants.SERVER_ERROR);
	  result.setMessageError(CLASS_NAME+"::authenticate[IOException "+Log4j.stackTrace(e)+" ]");
	  Log4j.TorneVoConnector.error(result.getMessageError());
	}
	  return result;
  }

  /**
   * getMessage: Obtiene desde TorneVo el mensaje con el idDocument del descriptor
   * @param securityToken
   * @param company
   * @param oMessDescriptor
   * @return resultado con el descriptor del mensaje
   */
  public static Result getMessage(String securityToken
                                 , String company
                                 , MessageDescriptor oMessDescriptor){
    String urnServices = SingletonConfiguration.getInstance().getUrnServices();
    String urlServices ="";
    if (SingletonConfiguration.getInstance().useSSL()){
	    urlServices = SingletonConfiguration.getInstance().getSSLUrlServices();
    }
    else{
	    urlServices = SingletonConfiguration.getInstance().getUrlServices();
    }
	Result result = new Result();
	// Set before the try so the -4 path and the exception paths still carry the descriptor.
	result.setMessageDescriptor(oMessDescriptor);
	try{
		if(securityToken!=null && securityToken.length()>0){
		  ClienteSOAP cliente = new ClienteSOAP(urnServices,urlServices);
		  // oMessDescriptor must not be null here, or this throws NullPointerException, which is
		  // not caught.
		  result = cliente.getMessage(securityToken,company,oMessDescriptor.getIdDocument());

          // Tras descargarse mediante getMessage el IdDocument se pone a null
		  oMessDescriptor.setIdDocument(null);
		  // The descriptor is set again because the client's result replaced the one created
		  // above, and the idDocument in it is now null.
		  result.setMessageDescriptor(oMessDescriptor);
		}
		else{
		  result.setReturnCode(Constants.TOKEN_INCORRECT);
		  result.setMessageError(" El token de seguridad no es válido");
         }

	}
	catch(org.apache.soap.SOAPException e){
	  result.setReturnCode(Constants.SERVER_ERROR);
	  result.setMessageError(CLASS_NAME+"::getMessage[SOAPException "+Log4j.stackTrace(e)+" ]");
      Log4j.TorneVoConnector.error(result.getMessageError());
	}
	catch(java.io.IOException e){
	  result.setReturnCode(Constants.SERVER_ERROR);
	  result.setMessageError(CLASS_NAME+"::getMessage[IOException "+Log4j.stackTrace(e)+" ]");
      Log4j.TorneVoConnector.error(result.getMessageError());
	}
	return result;
  }

    public static void main(String[] args){
        // Manual check of authenticate with sample credentials; the result is discarded.
        TornevoConnectorRPCService.authenticate("USUARIO","CLAVE","ESA00000001");
    }
}
