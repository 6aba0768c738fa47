package tornevo.TorneVoConnector.EbXMLMessage;

import tornevo.TorneVoConnector.Util.MessageDescriptor;

public class EbXMLMessage {
	
	private MessageDescriptor oDoc;
	
	/**
	 * Constructor que carga el descriptor del mensaje desde un fichero.
	 * @param pathFile Ruta del fichero XML.
	 */	
	public EbXMLMessage (String pathFile){
		oDoc = new MessageDescriptor();
		oDoc.fillFromPathFile(pathFile);
		
		if (oDoc.isSigned()){
			//rellenar el campo de firma
			oDoc.setSign(sign());
		}
	}
	
	/**
	 * Always returns null, so signed documents get a null signature.
	 */
	private String sign(){
		//Firma pendiente de implementar
		return null;
	}
}
