package tornevo.util;

import java.io.Serializable;

/**
 * Acción que se pide al servlet de ESMT: "GetMessageResult" (login), "Query" o "UPDATE".
 */
public class MessageCommandParameters implements Serializable {
	/**
	 * This class is sent serialized, so the receiving side's copy must have the same UID.
	 */
	private static final long serialVersionUID = 1L;

	private String action;

	public void SetAction(String accion){ action = accion; }
	public String GetAction(){ return action; }
}
