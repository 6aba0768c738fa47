/*
 * Hooks a connector plug-in provides around sending and receiving: a before and an after call for
 * each single document and for each whole batch. Each returns an int status; ExecutionFilesPlugIn
 * returns 0 for success and -1 for failure.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.util.ArrayList;

import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;

public interface IPlugIn {

	public int beforeSendingDocs(ArrayList listOfItems) throws PlugInException;	
	public int beforeSendingDoc(Result oResult) throws PlugInException;
	public int afterSendingDoc(String sParam, Result oReturn) throws PlugInException;
	public int afterSendingDocs(ListExecutionResult oList) throws PlugInException;

	public int beforeReceivingDocs(MessageList listOfDocs) throws PlugInException;
	public int beforeReceivingDoc(Result oMess) throws PlugInException;
	public int afterReceivingDoc( String sParam, Result oMess) throws PlugInException;
	public int afterReceivingDocs( ListExecutionResult resList ) throws PlugInException;
	
} // fin interface IPlugIn
