package tornevo.TorneVoConnector.PlugIn;

import java.util.ArrayList;
import java.util.Iterator;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.util.UnixCommands;

// PlugIn que lanza los scripts que llaman a la rutina de tratamiento de la informacion de los ficheros enviados o recibidos
public class AxisPlugIn implements IPlugIn {

	// Constantes para el nombre de las clases
	private static final String CLASS_NAME 				= "AxisPlugIn ";
	private final static String SENT_OK_EXE				= "Sent.exe";
	private final static String SENT_ERR_EXE			= "Sent_Err.exe";
	private final static String SENT_ALL_EXE			= "Sent.exe";
	public final static String RECEIVED_ALL_EXE			= "Receive.exe";
	public final static String RECEIVED_OK_EXE			= "Receive.exe";
	public final static String RECEIVED_ERR_EXE			= "Receive.exe";
	private final static String BEFORE_SEND_EXE			= "BEFORE_SEND_EXE";
	private final static String BEFORE_SEND_ALL_EXE		= "BEFORE_SEND_ALL_EXE";
	public final static String BEFORE_RECEIVE_EXE		= "BEFORE_RECEIVE_EXE";
    public final static String BEFORE_RECEIVE_ALL_EXE	= "BEFORE_RECEIVE_ALL_EXE";

	private Configuration oConfig	= SingletonConfiguration.getInstance();
	
	/* (non-Javadoc)
	 * @see IPlugIn#afterReceivingDoc(java.lang.String, Result)
	 */
	public int afterReceivingDoc(String sPathFileDoc, Result oReturn) throws PlugInException {
		return 0;
	}

	/* (non-Javadoc)
	 * @see IPlugIn#afterReceivingDocs(ListExecutionResult)
	 */
	public int afterReceivingDocs(ListExecutionResult oListMessage) throws PlugInException {
        // Variables de trabajo
		UnixCommands 			execute	= null;
		Result 					oReturn	=	null;
		String					pathFile= null;
		// Starts empty and each file adds a leading space. With two results the command becomes
		// "Receive.exe  <path1> <path2>". An empty list still runs "Receive.exe " with no files.
		String					pathNameFiles="";
		String					commandLine=null;
		boolean 				resExec	= false;		// resultado de la ejecucion true=Ok false=algun error
        int     				resInt = 0;		// 0=todo fue bien -1=error

        System.out.println(CLASS_NAME+"::afterReceivingDocs [ Inicio ]");
        Iterator it = oListMessage.iterator();		// obtenemos el iterador
		execute = new UnixCommands();

		while ( it.hasNext() ) 	// mientras existan elementos en la lista
		{
			try 
			{  // llamada al script de tratamiento de los ficheros
				oReturn = (Result) it.next();
				// Failed results are pointed at the error directory and successful ones at the
				// inbox. Both go into the same single command.
				if ( oReturn.getReturnCode() != Constants.SUCCESS ) 
				{						
					pathFile=FileUtil.creaPathNameFile(this.oConfig.getErrorDir(),oReturn.getMessageDescriptor().toPathFile());	// creamos el path donde se depositara el documento
					pathNameFiles=pathNameFiles+" "+pathFile;
				}
				else
				{	
					pathFile=FileUtil.creaPathNameFile(this.oConfig.getInbox(),oReturn.getMessageDescriptor().toPathFile());	// creamos el path donde se depositara el documento
					pathNameFiles=pathNameFiles+" "+pathFile;
				}
				System.out.println(CLASS_NAME+"::afterReceivingDocs [ pathFile =="+pathFile+" "+( (oReturn.getReturnCode()==Constants.SUCCESS) ? "SUCESS" : "ERROR" ) + " ]");
			} 
			catch (Exception igno) 
			{
				igno.printStackTrace();
				resInt=-1;
			}
		} 
		// ahora procesamos el comando linux
		commandLine=RECEIVED_ALL_EXE+" "+pathNameFiles;
		System.out.println(CLASS_NAME+"::afterReceivingDocs [ commandLine=="+commandLine+" ]");
		// The executable is launched once for the whole batch and not awaited. The hook returns 0
		// only if the launch succeeded and no element failed.
		resExec=execute.execNoWait(commandLine);
		resInt=( resExec && resInt==0 ) ? 0 : -1;
		System.out.println(CLASS_NAME+"::afterReceivingDocs [ resInt "+( (resInt==0) ? "SUCCESS" : "ERROR" ) +" ]");

		// Devolvemos el resultado
		return resInt;
	}

	/* (non-Javadoc)
	 * @see IPlugIn#afterSendingDoc(java.lang.String, Result)
	 */
	public int afterSendingDoc(String sPathFileDoc, Result oReturn) throws PlugInException {
        // Variables de trabajo
		UnixCommands 			execute	= null;
		boolean 				resExec	= false;		// resultado de la ejecucion true=Ok false=algun error
        String					fullPathFile=null;
        String					commandLine=null;
        int     				resInt = 0;		// 0=todo fue bien -1=error
        
        // Everything, including reading oReturn, is inside the try, so a null oReturn is caught
        // and yields -1 rather than an exception.
        try 
		{ 	// llamada al script de tratamiento de los ficheros
        	System.out.println(CLASS_NAME+"::afterSendingDoc [ Inicio ]");
        	fullPathFile=sPathFileDoc;
        	execute = new UnixCommands();
			if ( oReturn.getReturnCode() == Constants.SUCCESS ) 
			{						
				// The executable is chosen by the result code. The file path is passed after two
				// spaces.
				commandLine=SENT_OK_EXE+"  "+fullPathFile;
			}
			else
			{	
				commandLine=SENT_ERR_EXE+"  "+fullPathFile;
			}
			System.out.println(CLASS_NAME+"::afterSendingDoc [ pathFile =="+fullPathFile+" "+( (oReturn.getReturnCode()==Constants.SUCCESS) ? "SUCESS" : "ERROR" ) + "\n commandLine=="+commandLine+" ]");
			resExec=execute.execNoWait(commandLine);
			resInt=(resExec) ?  0 : -1;	
			System.out.println(CLASS_NAME+"::afterSendingDoc [ resInt "+( (resInt==0) ? "SUCCESS" : "ERROR" ) +" ]");
		} 
		catch (Exception igno) 
		{
			igno.printStackTrace();
			resInt=-1;
		}
		return resInt;
	}

	/* (non-Javadoc)
	 * @see IPlugIn#afterSendingDocs(ListExecutionResult)
	 */
	public int afterSendingDocs(ListExecutionResult oList) throws PlugInException {
		return 0;
	}

	/* (non-Javadoc)
	 * @see IPlugIn#beforeReceivingDoc(Result)
	 */
	public int beforeReceivingDoc(Result oResult) throws PlugInException {
	  return 0;
	}
	
	/* (non-Javadoc)
	 * @see IPlugIn#beforeReceivingDocs(MessageList)
	 */
	public int beforeReceivingDocs(MessageList listOfDocs)
		throws PlugInException {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see IPlugIn#beforeSendingDoc(Result)
	 */
	public int beforeSendingDoc(Result oResult) throws PlugInException {
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see IPlugIn#beforeSendingDocs(java.util.ArrayList)
	 */
	public int beforeSendingDocs(ArrayList listOfDocs)
		throws PlugInException {
		return 0;
	}


    public static void main(String[] args)
    {
    }
    	
}
