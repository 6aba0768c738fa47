/*
 * Runs external command lines configured in ExecutionFiles.properties at eight points of the send
 * and receive cycle, passing file paths as arguments. The constructor loads the properties into a
 * static field shared by every instance, and each hook reads its own key from it, such as
 * SENT_OK_EXE or RECEIVED_ALL_EXE. A missing or empty key skips the command and the hook returns
 * 0. Single-document hooks pass one path, batch hooks append one path per item in list order, and
 * hooks return 0 on success or -1 on failure.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.util.UnixCommands;

/**
 * Clase PlugIn que ejecuta programas UNIX que esten declarados en el fichero ExecutionFiles.properties 
 *  
 */
public class ExecutionFilesPlugIn implements IPlugIn {
	
	/** Configuracion de la aplicacion */
	private Configuration oConfig = SingletonConfiguration.getInstance();
	/** Propiedades del plugin cargado de fichero ExecutionFiles.properties */
	private static Properties oConfPlugin;
	
	private final static String CLASS_NAME =" ExecutionPlugIn "; 
	
	/**
	 * Carga ExecutionFiles.properties del directorio base, reintentando hasta 10 veces con esperas crecientes.
	 */
	public ExecutionFilesPlugIn() {		
		// Replaces the shared static properties, so every instance reads what the most recently
		// constructed instance loaded; if all attempts fail it stays empty and every hook skips
		// its command.
		oConfPlugin=new Properties();
		int numRepeticiones=10;
		boolean cargaOk=false;
		// Up to ten attempts; before attempt i the loop sleeps i seconds while nothing has loaded,
		// so the first try is immediate and ten failures wait 0+1+...+9 = 45 seconds in total.
		for (int i=0; i<numRepeticiones; i++) {
			if (!cargaOk) {
				try {Thread.sleep(1000*i);}catch(Exception ign) {}
			}
			try {
				StringBuffer buffer = new StringBuffer();
				// The path is the base directory, the platform separator and the fixed file name.
				File f = new File(buffer.append(Configuration.getBaseDir()).append(System.getProperty("file.separator")).append("ExecutionFiles.properties").toString());
				// try-with-resources closes the stream whether or not loading succeeds.
				try (FileInputStream in = new FileInputStream(f)) { oConfPlugin.load(in); }
				cargaOk=true;
				// Setting i to 10 ends the loop right after the first successful load.
				i=10;
			} catch(FileNotFoundException e) {
				// Each failure is only logged and the loop goes on to the next attempt, so the
				// constructor itself never throws from a load error.
				Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::ExecutionFilesPlugIn[FileNotFoundException ").append(Log4j.stackTrace(e)).append(" ]").toString());
			}catch(IOException e) {
				Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::ExecutionFilesPlugIn[IOException ").append(Log4j.stackTrace(e)).append(" ]").toString());
			}
			catch(Exception e) {
				Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::ExecutionFilesPlugIn[Exception ").append(Log4j.stackTrace(e)).append(" ]").toString());
			}
		}
	}

	
	/**
	 * Método que se ejecuta despues de haber recibido un fichero, con éxito o fracaso.
	 */
	public int afterReceivingDoc(String sPathFileDoc, Result oReturn) throws PlugInException {	
	 int resInt=0;
		UnixCommands execute=null;
		String pathFile=null;
     String commandLine=null;
     boolean resExec=false;
		System.out.println(CLASS_NAME+"::afterReceivingDoc [ Inicio "+oReturn.getMessageDescriptor().toPathFile()+" ]");
     try {
			pathFile = sPathFileDoc;
			execute = new UnixCommands();
			// The return code picks RECEIVED_OK_EXE or RECEIVED_ERR_EXE, and the path follows the
			// program after two spaces; e.g. program /x/ok.sh with path /in/a.txt gives "/x/ok.sh
			// /in/a.txt".
			if (oReturn.getReturnCode() == Constants.SUCCESS) {
				if (oConfPlugin.getProperty("RECEIVED_OK_EXE")!=null && oConfPlugin.getProperty("RECEIVED_OK_EXE").length()>0) {
					commandLine=oConfPlugin.getProperty("RECEIVED_OK_EXE")+"  "+pathFile;
				}
			}	else {
				if (oConfPlugin.getProperty("RECEIVED_ERR_EXE")!=null && oConfPlugin.getProperty("RECEIVED_ERR_EXE").length()>0) {
					commandLine=oConfPlugin.getProperty("RECEIVED_ERR_EXE")+"  "+pathFile;
				}
			}
			// With no command configured resExec is true, so the hook reports 0; otherwise it is 0
			// only if execNoWait returns true.
			resExec=(commandLine!=null) ? execute.execNoWait(commandLine): true;
			resInt = (resExec==true)? 0: -1;
		 
			System.out.println(CLASS_NAME+"::afterReceivingDoc [ resInt "+((resInt==0)? "SUCCESS": "ERROR"+execute.getErrorMessage())   +" ]");
		} 
		catch(Exception igno) {
			igno.printStackTrace();
			resInt=-1;
		}

		return resInt;
	}

	/**
	 * Método que se ejecuta despues de haber recibido una colección de resultados al haber recibido una colección de ficheros.
	 */
	public int afterReceivingDocs( ListExecutionResult oListMessage ) throws PlugInException {
		int resInt=0;
	
   System.out.println(CLASS_NAME+"::afterReceivingDocs [ Inicio, oListMessage="+oListMessage+"oConfPlugin.getProperty(RECEIVED_ALL_EXE)=="+oConfPlugin.getProperty("RECEIVED_ALL_EXE")+" ]");
   // Nothing runs unless RECEIVED_ALL_EXE is set and non-empty; then a single command receives
   // every file of the batch.
   if (oConfPlugin.getProperty("RECEIVED_ALL_EXE")!=null && oConfPlugin.getProperty("RECEIVED_ALL_EXE").length()>0) {
   	
   	String pathFile=null;
   	String pathNameFiles="";
   	String commandLine=null;
  	boolean resExec=false;
  	Result oReturn=null;
  	Iterator it=oListMessage.iterator();
		UnixCommands execute = new UnixCommands();
     	while (it.hasNext() ) {
     		try {
     			oReturn= (Result) it.next();
     			// Failed items are located in the error directory and successful ones in the
     			// inbox, keeping list order; e.g. program /x/all.sh with a.txt OK and b.txt failed
     			// gives "/x/all.sh  <inbox path of a.txt> <error path of b.txt>", with two spaces
     			// because each path is prefixed by one.
     			if (oReturn.getReturnCode()!=Constants.SUCCESS) {
     				pathFile=FileUtil.creaPathNameFile(Configuration.getErrorDir(), oReturn.getMessageDescriptor().toPathFile());
     				pathNameFiles+= " "+ pathFile;
     			}	else {
     				pathFile=FileUtil.creaPathNameFile(Configuration.getInbox(), oReturn.getMessageDescriptor().toPathFile());
     				pathNameFiles+= " "+ pathFile;
     			}
     			System.out.println(CLASS_NAME+"::afterReceivingDocs [ pathFile =="+pathFile+" "+  ((oReturn.getReturnCode() == Constants.SUCCESS)? "SUCESS":"ERROR")+" ]");
	     	} 
	     	catch(Exception igno) {
	     		igno.printStackTrace();
	     		resInt=-1;
	     	}
     	}

     	// An empty list still runs the program, just with no file arguments.
     	commandLine=oConfPlugin.getProperty("RECEIVED_ALL_EXE")+" "+pathNameFiles;
     	resExec=execute.execNoWait(commandLine);
     	// 0 only when the launch succeeded and no item threw.
     	resInt = (resExec==true &&	resInt == 0)? 0:-1;
     	System.out.println(CLASS_NAME+"::afterReceivingDocs [ resInt "+ ((resInt==0)? "SUCCESS": "ERROR"+execute.getErrorMessage()) +" ]");	
   }    
   return resInt;
	}

	/**
	 * Método que se ejecuta despues de haber enviado un fichero, con éxito o fracaso.
	 */
	public int afterSendingDoc(String sPathFileDoc, Result oReturn) throws PlugInException {
		UnixCommands execute=null;
		boolean resExec=false;
		String commandLine=null;
		int resInt=0;
		try {
			System.out.println(CLASS_NAME+"::afterSendingDoc [ Inicio "+oReturn.getMessageDescriptor().toPathFile()+" ]");
			execute = new UnixCommands();
			// Same choice as in afterReceivingDoc, using SENT_OK_EXE or SENT_ERR_EXE and the path
			// given by the caller.
			if (oReturn.getReturnCode() == Constants.SUCCESS) {
				if (oConfPlugin.getProperty("SENT_OK_EXE")!=null && oConfPlugin.getProperty("SENT_OK_EXE").length()>0) {
					commandLine=oConfPlugin.getProperty("SENT_OK_EXE")+"  "+sPathFileDoc;
				}
			}	else {
				if (oConfPlugin.getProperty("SENT_ERR_EXE")!=null && oConfPlugin.getProperty("SENT_ERR_EXE").length()>0) {
					commandLine=oConfPlugin.getProperty("SENT_ERR_EXE")+"  "+sPathFileDoc;
				}
			}
			resExec=(commandLine!=null) ? execute.execNoWait(commandLine): true;
			resInt = (resExec==true)? 0: -1;
			System.out.println(CLASS_NAME+"::afterSendingDoc [ resInt "+((resInt==0)? "SUCCESS": "ERROR"+execute.getErrorMessage())+" ]");
		}
		catch(Exception igno) {
			igno.printStackTrace();
			resInt=-1;
		}
		return resInt;
	}

	/**
	 * Método que se ejecuta despues de haber recibido la lista de resultados al enviar los ficheros.
	 */
	public int afterSendingDocs(ListExecutionResult oList) throws PlugInException	{
	
	   int resInt=0;
	   System.out.println(CLASS_NAME+"::afterSendingDocs [ Inicio,"+oList+" ]");
	   if (oConfPlugin.getProperty("SENT_ALL_EXE")!=null && oConfPlugin.getProperty("SENT_ALL_EXE").length()>0) {
	   	
	   	String pathFile=null;
	   	String pathNameFiles="";
	   	String commandLine=null;
	  	boolean resExec=false;
  	  Result oReturn = null;
  	Iterator it=oList.iterator();
			UnixCommands execute = new UnixCommands();
	    	while (it.hasNext() ) {
	     	try {
	     			oReturn= (Result) it.next();
	     			// Failed items are found in the error directory under their descriptor path,
	     			// sent ones in the sent directory under the name FileUtil.nombreEnviado builds
	     			// from the result.
	     			if (oReturn.getReturnCode()!=Constants.SUCCESS) {
	     				pathFile=FileUtil.creaPathNameFile(Configuration.getErrorDir(), oReturn.getMessageDescriptor().toPathFile());
	     				pathNameFiles+= " "+ pathFile;
	     			}	else {
	     				pathFile=FileUtil.creaPathNameFile(Configuration.getSentDir(), FileUtil.nombreEnviado(oReturn));
	     				pathNameFiles+= " "+ pathFile;
	     			}
	     	} 
	    	 	catch(Exception igno) {
	     			igno.printStackTrace();
	     			resInt=-1;
	     	}
     	}
	     	commandLine=oConfPlugin.getProperty("SENT_ALL_EXE")+" "+pathNameFiles;
	     	System.out.println(CLASS_NAME+"::afterSendingDocs [ commandLine=="+commandLine+" ]");
	     	// This is the one hook that calls exec rather than execNoWait.
	     	resExec=execute.exec(commandLine);
	     	resInt = (resExec==true &&	resInt == 0)? 0:-1;
	     	System.out.println(CLASS_NAME+"::afterSendingDocs [ resInt "+ ((resInt==0)? "SUCCESS": "ERROR"+execute.getErrorMessage()) +" ]");	
	   }    
	   return resInt;
		
		}


	/**
	 * Este metodo se ejecuta antes de recibir un fichero.
	 */
	public int beforeReceivingDoc(Result oResult) throws PlugInException {
	 MessageDescriptor oMess=oResult.getMessageDescriptor();
	
    int resInt=0;
    System.out.println(CLASS_NAME+"::beforeReceivingDoc [ Inicio "+oMess.toPathFile()+"]");
    	
	 if (oConfPlugin.getProperty("BEFORE_RECEIVE_EXE")!=null && oConfPlugin.getProperty("BEFORE_RECEIVE_EXE").length()>0) {
	   try{
	   
	     String pathFile=null;
	     String commandLine=null;
	     boolean resExec=false;
	 	 UnixCommands execute=null;
       
       // The argument is the descriptor's toPathFile value, whereas beforeSendingDoc passes
       // getPathFile.
       pathFile=oMess.toPathFile();
       commandLine=oConfPlugin.getProperty("BEFORE_RECEIVE_EXE")+" "+pathFile;
	      System.out.println(CLASS_NAME+"::beforeReceivingDoc [ commandLine=="+commandLine+" ]");
       execute = new UnixCommands();
       resExec=execute.execNoWait(commandLine);
	     resInt = (resExec==true)? 0:-1;
		 	 System.out.println(CLASS_NAME+"::beforeReceivingDoc [ resInt "+((resInt==0)? "SUCCESS": "ERROR "+execute.getErrorMessage())                         +" ]");

      } catch(Exception ign) {ign.printStackTrace(); resInt=-1;}
    }
    return resInt;
	}

	/**
	 * Método que se ejecuta antes de realizar la recepción de una lista de mensajes.
	 * @param listOfDocs: Lista de mensajes que se reciben.
	 */
	public int beforeReceivingDocs(MessageList listOfDocs) throws PlugInException {
    int resInt=0;
    System.out.println(CLASS_NAME+"::beforeReceivingDocs [ Inicio,"+listOfDocs+" ]");
    if (oConfPlugin.getProperty("BEFORE_RECEIVE_ALL_EXE")!=null && oConfPlugin.getProperty("BEFORE_RECEIVE_ALL_EXE").length()>0) {
       // Each descriptor adds one space-separated toPathFile argument, in enumeration order.
       Enumeration e = listOfDocs.elements();
       String commandLine=null;
       String args="";
       MessageDescriptor oMess=null;
       boolean resExec=true;
       UnixCommands execute=null;
       while (e.hasMoreElements() ) {
        // An element that throws is skipped: it is missing from the arguments but, unlike the
        // after-receiving batch hook, does not change the result.
        try{
          oMess = (MessageDescriptor)e.nextElement();
          args+=" "+oMess.toPathFile();
          System.out.println(CLASS_NAME+"::beforeReceivingDocs [ oMess =="+oMess.toPathFile()+" ]");
        } catch(Exception igno) {igno.printStackTrace();}
       }

       commandLine=oConfPlugin.getProperty("BEFORE_RECEIVE_ALL_EXE")+" "+args;
	      System.out.println(CLASS_NAME+"::beforeReceivingDocs [ commandLine=="+commandLine+" ]");
       execute = new UnixCommands();
       resExec=execute.execNoWait(commandLine);
	     resInt = (resExec==true)? 0:-1;
		 	 System.out.println(CLASS_NAME+"::beforeReceivingDocs [ resInt "+((resInt==0)? "SUCCESS":"ERROR"+execute.getErrorMessage())  +" ]");

   }

		return resInt;
	}


	/**
	 * Método que se ejecuta antes de realizar el envío de un fichero.
	 * @param oResult: resultado que contiene el descriptor del mensaje que se envía.
	 */
	public int beforeSendingDoc(Result oResult) throws PlugInException {
	 MessageDescriptor oMess=oResult.getMessageDescriptor();

    // Read before the configuration check, so the descriptor must be present even when no command
    // is configured.
    String pathFileDoc=oMess.getPathFile();
    int resInt=0;
    System.out.println(CLASS_NAME+"::beforeSendingDoc [ Inicio "+pathFileDoc+" ]");
    	
		if (oConfPlugin.getProperty("BEFORE_SEND_EXE")!=null && oConfPlugin.getProperty("BEFORE_SEND_EXE").length()>0) {
		   try{
		      String commandLine=null;
           boolean resExec=false;
				   UnixCommands execute=null;

           commandLine=oConfPlugin.getProperty("BEFORE_SEND_EXE")+" "+pathFileDoc;
			      System.out.println(CLASS_NAME+"::beforeSendingDoc [ commandLine=="+commandLine+" ]");
           execute = new UnixCommands();
           resExec=execute.execNoWait(commandLine);
		      resInt = (resExec==true)? 0:-1;
		 			System.out.println(CLASS_NAME+"::beforeSendingDoc [ resInt "+((resInt==0) ? "SUCCESS": "ERROR "+execute.getErrorMessage())  +" ]");
       } catch(Exception ign) {ign.printStackTrace(); resInt=-1;}
    }
   return resInt;
	}

	/**
	 * Método que se ejecuta antes de realizar el envío de una lista de módulos.
	 * @param listOfDocs: lista de módulos que se van a enviar.
	 */
	public int beforeSendingDocs(ArrayList listOfDocs) throws PlugInException {
	 int resInt=0;
	 System.out.println(CLASS_NAME+"::beforeSendingDocs [ Inicio ==" +listOfDocs+"  ]");
	 	
		if (oConfPlugin.getProperty("BEFORE_SEND_ALL_EXE")!=null && oConfPlugin.getProperty("BEFORE_SEND_ALL_EXE").length()>0) {
		  String args="";
      String commandLine=null;
      Iterator it=listOfDocs.iterator();
      boolean resExec=false;
		  UnixCommands execute=null;     

      // Every element must be a String; the cast has no catch, so any other element makes a
      // ClassCastException leave the method.
      while( it.hasNext() ) {args+=" "+(String)it.next();} 
      commandLine=oConfPlugin.getProperty("BEFORE_SEND_ALL_EXE")+" "+args;
	      System.out.println(CLASS_NAME+"::beforeSendingDocs [ commandLine=="+commandLine+" ]");
      execute = new UnixCommands();
      resExec=execute.execNoWait(commandLine);
	    resInt = (resExec==true)? 0:-1;
		 	System.out.println(CLASS_NAME+"::beforeSendingDocs [ resInt "+((resInt==0)? "SUCCESS": "ERROR"+execute.getErrorMessage())  +" ]");
   }
   return resInt;
	}
	public static void main(String args[]) {
	}
}
