/*
 * Implements every send and receive hook as a no-op that returns 0, so any document flow passes
 * through unchanged when this plug-in is configured.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.util.ArrayList;

import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;

public class ByPassPlugIn implements IPlugIn {

	public int beforeSendingDocs(ArrayList /*MessageDescriptor*/ listOfDocs)
		throws PlugInException {
			
		// The list is never read, so a null or empty list gives the same 0.
		return 0;
	}

	public int beforeSendingDoc(Result oResult) throws PlugInException {
		return 0;
	}

	public int afterSendingDoc(String pathFileDoc, Result oReturn)
		throws PlugInException {
		// TODO: Se pueden copiar los ficheros a un directorio destino
		return 0;
	}

	public int afterSendingDocs(ListExecutionResult  oList) throws PlugInException {
		return 0;
	}

	public int beforeReceivingDocs(MessageList listOfDocs)
		throws PlugInException {
		return 0;
	}

	public int beforeReceivingDoc(Result oResult) throws PlugInException {
		return 0;
	}

	public int afterReceivingDoc(String sPathFileDoc, Result oReturn)
		throws PlugInException {
		// TODO: Se pueden copiar los ficheros a un directorio destino
		return 0;
	}

	public int afterReceivingDocs(ListExecutionResult oList) throws PlugInException {
		return 0;
	}

}
