package tornevo.TorneVoConnector.Util;

/**
 * <P>The information necessary to construct the result of a remote method call.
 */
public class Result extends ServerResult{

  private String messageError; // error message
  private int   returnCode;    // return code

  /** Descriptor of the message. */
  private MessageDescriptor oMessDescriptor=new MessageDescriptor();

  /** Contains the content of the communication. */
  private Object content;

  /**
   * Gets the operation result.
   * @return returnCode
   */
  public int getReturnCode() {
    return returnCode;
  }

  /**
	 * Sets the operation result.
	 * @param newReturnCode
	 */
  public void setReturnCode(int newReturnCode) {
    returnCode = newReturnCode;
  }

  /**
	 * Sets the new error message.
	 * @param newMessageError
	 */
   public void setMessageError(String newMessageError) {
    messageError = newMessageError;
  }

  /**
	 * Gets the error message
	 * @return messageError
	 */
   public String getMessageError() {
    return messageError;
  }

  /**
	 * Sets the <CODE>MessageDescriptor</CODE>
	 * @param oMessDescriptor
	 */
   public void setMessageDescriptor(MessageDescriptor oMessDescriptor) {
    this.oMessDescriptor = oMessDescriptor;
  }

  /**
   * Gets the <CODE>MessageDescriptor</CODE>
   */
  public MessageDescriptor getMessageDescriptor() {
    return oMessDescriptor;
  }
  
   /**
	 * Gets the content of the class
	 * @return content
	 */
  public Object getContent(){
    return content;
  }
  
  /**
	 * Sets the content of the class
	 * @param newContent
	 */
  public void setContent(Object newContent){
    this.content=newContent;
  }
    
  /**
   * Chooses the content type from the class name of contentServer but reads the content from
   * server, so the two must agree.
   */
  public void convertServerResult2Result(ServerResult server,MessageDescriptor oMessDescriptor,Object contentServer)
  {
     //Establecemos metadatos
    this.returnCode=server.getReturnCode();
    this.messageError=server.getMessageError();
        
    this.oMessDescriptor=oMessDescriptor;
        
    //Contenido
    if(contentServer!=null){
	    // Matching is by substring of the class name, so any class whose name contains Vector or
	    // String takes that branch; other types fall through to the byte content.
	    if(contentServer.getClass().toString().indexOf("Vector")!=-1)
	    	this.content=new MessageList(server.getVectorContent());
	    else if(contentServer.getClass().toString().indexOf("String")!=-1)
	    	this.content=server.getStringContent(); 
	   	else
	    	 this.content=server.getByteContent(); 
    }
  }
  
  
  /**
	 * ALERTA!!!  Esta versión de convertServerResult2Result NO establece la propiedad "oMessDescriptor.responseClassName".
	 * @param server
	 * @param oMessDescriptor
	 */
  public void convertServerResult2Result(ServerResult server,MessageDescriptor oMessDescriptor)
  {
     //Establecemos metadatos
    this.returnCode=server.getReturnCode();
    this.messageError=server.getMessageError();
        
    this.oMessDescriptor=oMessDescriptor;
        
    //Contenido
    if(server.getStringContent()!=null)
    	this.content=server.getStringContent();
    else if(server.getVectorContent()!=null)
    	this.content=new MessageList(server.getVectorContent());
    else if(server.getByteContent()!=null)
    	this.content=server.getByteContent();
  }
}
