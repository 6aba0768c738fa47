/*
 * Traces each send and receive hook by printing its arguments to standard output and always
 * returning 0, so it never changes the flow. The per-document "before" hooks take the message
 * descriptor from the result and print OKAY or KO depending on whether the return code equals
 * Constants.SUCCESS. The list hooks print their argument through string concatenation. main is a
 * standalone check of splitting a path into its directory part.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.io.File;
import java.util.ArrayList;

import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;

/*
 *
 * Plugin de ejemplo para el debug de los hitos de las operaciones del conector
 * 
 */
public class DebugByPassPlugIn implements IPlugIn {

    public static final String CLASS_NAME = "DebugByPassPlugIn";
    
    /*
     * @see IPlugIn#beforeSendingDocs(java.util.ArrayList)
     */
    public int beforeSendingDocs(ArrayList /* MessageDescriptor */listOfDocs)
        throws PlugInException
    {

        // String concatenation calls the list's toString, and prints "null" when the list is null.
        System.out.println("DebugByPassPlugIn.beforeSendingDocs. listOfDocs:" + listOfDocs);
        
        return 0;
    }

    /*
     * @see IPlugIn#beforeSendingDoc(Result)
     */
    public int beforeSendingDoc(Result oResult) throws PlugInException
    {

        // A null oResult throws NullPointerException here, and so does a null descriptor when its
        // path is read below. The exception propagates to the caller rather than the hook
        // returning 0.
        MessageDescriptor oMess = oResult.getMessageDescriptor();
        
        oMess.getPathFile();
        
        if (oResult.getReturnCode() == Constants.SUCCESS)
        {
            System.out.println("DebugByPassPlugIn.beforeSendingDoc. OKAY " + "oMess" + oMess + " pathFileDoc:" + oMess.getPathFile());
        }
        else
        {
            System.out.println("DebugByPassPlugIn.beforeSendingDoc. KO " + "oMess" + oMess + " pathFileDoc:" + oMess.getPathFile());
        }
        
        return 0;
    }

    /*
     * @see IPlugIn#afterSendingDoc(java.lang.String, Result)
     */
    public int afterSendingDoc(String pathFileDoc, Result oReturn) throws PlugInException
    {
        
        System.out.println("DebugByPassPlugIn.afterSendingDoc. pathFileDoc:" + pathFileDoc + " oReturn:" + oReturn);
        
        return 0;
    }

    /*
     * @see IPlugIn#afterSendingDocs(ListExecutionResult)
     */
    public int afterSendingDocs(ListExecutionResult oList) throws PlugInException
    {
        
        System.out.println("DebugByPassPlugIn.afterSendingDocs. oList" + oList);

        return 0;
    }

    /*
     * @see IPlugIn#beforeReceivingDocs(MessageList)
     */
    public int beforeReceivingDocs(MessageList listOfDocs) throws PlugInException
    {
        
        System.out.println("DebugByPassPlugIn.beforeReceivingDocs. listOfDocs" + listOfDocs);

        return 0;
    }

    /*
     * @see IPlugIn#beforeReceivingDoc(Result)
     */
    public int beforeReceivingDoc(Result oResult) throws PlugInException
    {
        
        MessageDescriptor oMess = oResult.getMessageDescriptor();
        
        // Any return code other than Constants.SUCCESS, not just a specific error value, takes the
        // KO branch.
        if (oResult.getReturnCode() == Constants.SUCCESS)
        {
            System.out.println("DebugByPassPlugIn.beforeReceivingDoc. OKAY " + "oMess" + oMess + " pathFileDoc:" + oMess.getPathFile());
        }
        else
        {
            System.out.println("DebugByPassPlugIn.beforeReceivingDoc. KO " + "oMess" + oMess + " pathFileDoc:" + oMess.getPathFile());
        }
    
        System.out.println(" &__ DebugByPass.beforeSendingDoc idTorneVo:" + oMess.getIdDocument());
        
        return 0;
    }

    /*
     * @see IPlugIn#afterReceivingDoc(java.lang.String, Result)
     */
    public int afterReceivingDoc(String sPathFileDoc, Result oReturn)
        throws PlugInException
    {
        
        System.out.println("DebugByPassPlugIn.afterReceivingDoc. sPathFileDoc:" + sPathFileDoc + ", oReturn:" + oReturn);

        return 0;
    }

    /*
     * @see IPlugIn#afterReceivingDocs(ListExecutionResult)
     */
    public int afterReceivingDocs(ListExecutionResult oList) throws PlugInException
    {
        
        System.out.println("DebugByPassPlugIn.afterReceivingDocs. oList:" + oList);

        return 0;
    }


	public static void main(String[] args)
	{      
     String pathFileDoc = "c:/hola/adios/invoice.usuario.usuario.1.2.edixml.n.msg";

     String name= new File(pathFileDoc).getName();
     // The directory is taken by cutting the file name's length off the end of the original
     // string. For this path that leaves "c:/hola/adios/" with its trailing separator, because
     // getName returns only the text after the last separator.
     String dir= pathFileDoc.substring(0, pathFileDoc.length()-name.length());

        System.out.println("Dir:" + dir);
	}
   
}
