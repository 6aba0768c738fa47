package tornevo.TorneVoConnector.Util;

import java.util.Vector;

/*
 * Guarda el resultado devuelto por un servidor.
 * En el caso del servidor de fichero devolverá:
 * Lista de ficheros del servidor
 */
public class ServerResult {
	private String messageError;
	/**
	 * Zero until a caller sets another code.
	 */
	private int returnCode = 0;
	/**
	 * The getters and setters below hand out the stored references themselves, so a caller
	 * changing the Vector or array changes this result too.
	 */
	private Vector vectorContent;
	private String stringContent;
	/**
	 * Raw content for results that are bytes rather than text or a list.
	 */
	private byte [] byteContent;
	
	public int getReturnCode() {
		return returnCode;
	}
	public void setReturnCode(int newReturnCode) {
		returnCode = newReturnCode;
	}
	public void setMessageError(String messageError) {
		this.messageError = messageError;
	}
	public String getMessageError() {
		return messageError;
	}
	public void setStringContent(String newStringContent) {
		stringContent = newStringContent;
	}
	public String getStringContent() {
		return stringContent;
	}	
	public Vector getVectorContent() {
		return vectorContent;
	}
	public void setVectorContent(Vector vectorContent) {
		this.vectorContent = vectorContent;
	}
	/**
	 * @return the byteContent
	 */
	public byte[] getByteContent() {
		return byteContent;
	}
	
	/**
	 * @param newByte the byteContent to set
	 */
	public void setByteContent(byte[] newByte) {
		byteContent = newByte;
	}
}
