/*
 * Builds an external command line for each hook around sending and receiving documents and prints
 * it to standard output without running it. Each line is a fixed command name followed by one or
 * more file paths. Single-document hooks choose the command from the Result's return code. List
 * hooks walk a collection, resolve each entry to a path under the error, inbox or sent directory
 * from Configuration, and join the paths with spaces. Each hook's result comes from a local
 * resExec flag (0 when true, -1 when false), and only beforeReceivingDocs starts that flag as
 * true.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;

public class PlugInImpl implements IPlugIn{
  
  private static final String CLASS_NAME = "PlugInImpl ";
  /**
   * Command names placed at the head of the built command lines. The RECEIVED_* and
   * BEFORE_RECEIVE_* names are public so other classes can read them.
   */
  private static final String SENT_OK_EXE = "SENT_OK_EXE";
  private static final String SENT_ALL_EXE = "SENT_ALL_EXE";
  private static final String SENT_ERR_EXE = "SENT_ALL_EXE";
  public static final String RECEIVED_OK_EXE = "RECEIVED_OK_EXE";
  public static final String RECEIVED_ERR_EXE = "RECEIVED_ERR_EXE";
  public static final String RECEIVED_ALL_EXE = "RECEIVED_ALL_EXE";
  private static final String BEFORE_SEND_EXE = "BEFORE_SEND_EXE";
  private static final String BEFORE_SEND_ALL_EXE = "BEFORE_SEND_ALL_EXE";
  public static final String BEFORE_RECEIVE_EXE = "BEFORE_RECEIVE_EXE";
  public static final String BEFORE_RECEIVE_ALL_EXE = "BEFORE_RECEIVE_ALL_EXE";
  
  private Configuration oConfig = SingletonConfiguration.getInstance();

  public PlugInImpl(){
  }
  
  /**
   * Chooses RECEIVED_OK_EXE when the return code equals Constants.SUCCESS and RECEIVED_ERR_EXE
   * otherwise, joined to the given path by two spaces. For example, success with /in/a.xml gives
   * "RECEIVED_OK_EXE  /in/a.xml". resExec stays false, so the normal path returns -1. An
   * exception, such as from a null oReturn, is printed and also gives -1.
   */
  public int afterReceivingDoc(String sPathFileDoc, Result oReturn) throws PlugInException {
   String pathFile = null;
   String commandLine = null;
   boolean resExec= false;
   int resInt = 0;
    System.out.println(CLASS_NAME + "::afterReceivingDoc [ Inicio ]");
   try{
     pathFile = sPathFileDoc;
     if(oReturn.getReturnCode() == Constants.SUCCESS)
      commandLine =  RECEIVED_OK_EXE + "  " + pathFile;
     else
      commandLine =  RECEIVED_ERR_EXE + "  " + pathFile;
     System.out.println(CLASS_NAME + "::afterReceivingDoc [ pathFile ==" + pathFile + " " + 
                        ((oReturn.getReturnCode() == Constants.SUCCESS) ? "SUCESS" : "ERROR") + 
                        "\n commandLine==" + commandLine + " ]");
     resInt = (resExec) ? 0 : -1;
     System.out.println(CLASS_NAME + "::afterReceivingDoc [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
   }catch(Exception igno){
     igno.printStackTrace();
     resInt = -1;
   }
   return resInt;
  }//afterReceivingDoc
  
  /**
   * Each Result whose code is not SUCCESS maps to its descriptor's path under the error directory,
   * and each successful one to the same relative path under the inbox. A failing entry, such as a
   * bad cast or a null descriptor, is printed and skipped while the loop goes on. resExec is false
   * from the start and is only ever set false again, so the result is -1.
   */
  public int afterReceivingDocs(ListExecutionResult oListMessage)  throws PlugInException{
    Result oReturn = null;
    String pathFile = null;
    String pathNameFiles = "";
    String commandLine = null;
    boolean resExec= false;
    int resInt = 0;
    System.out.println(CLASS_NAME + "::afterReceivingDocs [ Inicio ]");
    // The iterator is taken outside the try, so a null list throws out of the method instead of
    // giving -1.
    Iterator it = oListMessage.iterator();
    while(it.hasNext()){
      try{
        oReturn = (Result)it.next();
        if(oReturn.getReturnCode() != Constants.SUCCESS)
         pathFile = FileUtil.creaPathNameFile(Configuration.getErrorDir(), 
                                                oReturn.getMessageDescriptor().toPathFile());
        else
         pathFile = FileUtil.creaPathNameFile(Configuration.getInbox(), 
                                              oReturn.getMessageDescriptor().toPathFile());
        // Each path is appended with a leading space, so entries a and b give " a b", and the line
        // below becomes "RECEIVED_ALL_EXE  a b" with two spaces. An empty list leaves only the
        // name and one trailing space.
        pathNameFiles = pathNameFiles + " " + pathFile;
        System.out.println(CLASS_NAME + "::afterReceivingDocs [ pathFile ==" + pathFile + " " + 
                        ((oReturn.getReturnCode() == Constants.SUCCESS) ? "SUCESS" : "ERROR") + " ]");
      }catch(Exception igno){
        igno.printStackTrace();
        resExec = false;
      }
    }//while
    commandLine = RECEIVED_ALL_EXE + " " + pathNameFiles;
    System.out.println(CLASS_NAME + "::afterReceivingDocs [ commandLine==" + commandLine + " ]");
    resInt = (resExec) ? 0 : -1;
    System.out.println(CLASS_NAME + "::afterReceivingDocs [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    return resInt;
  }

  /**
   * Works like afterReceivingDoc but with the sending names: SUCCESS selects SENT_OK_EXE and any
   * other code selects SENT_ALL_EXE, with two spaces before the path. The result is -1 on the
   * normal path, since resExec is never set, and -1 on any exception.
   */
  public int afterSendingDoc(String sPathFileDoc, Result oReturn)  throws PlugInException{
    boolean resExec= false;
    String fullPathFile = null;
    String commandLine = null;
    int resInt = 0;
    try{
      System.out.println(CLASS_NAME + "::afterSendingDoc [ Inicio ]");
      fullPathFile = sPathFileDoc;
      if(oReturn.getReturnCode() == Constants.SUCCESS)
        commandLine = SENT_OK_EXE + "  " + fullPathFile;
      else
        commandLine = SENT_ALL_EXE + "  " + fullPathFile;
      System.out.println(CLASS_NAME + "::afterSendingDoc [ pathFile ==" + fullPathFile + " " + 
                        ((oReturn.getReturnCode() == Constants.SUCCESS) ? "SUCESS" : "ERROR") + 
                        "\n commandLine==" + commandLine + " ]");
      resInt = (resExec) ? 0 : -1;
      System.out.println(CLASS_NAME + "::afterSendingDoc [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    }catch(Exception igno){
      igno.printStackTrace();
      resInt = -1;
    }
    return resInt;
  }//afterSendingDoc
  
  /**
   * Failed results map to the descriptor's path under the error directory, as on receiving.
   * Successful ones go under the sent directory with the name from FileUtil.nombreEnviado instead
   * of the descriptor path. Paths and the final SENT_ALL_EXE line are joined as in
   * afterReceivingDocs, and the method returns -1.
   */
  public int afterSendingDocs(ListExecutionResult oList)  throws PlugInException{
    Result oReturn = null;
    String pathFile = null;
    String pathNameFiles = "";
    String commandLine = null;
    boolean resExec= false;
    int resInt = 0;
    System.out.println(CLASS_NAME + "::afterSendingDocs [ Inicio ]");
    Iterator it = oList.iterator();
    while(it.hasNext()){
      try{
        oReturn = (Result)it.next();
        if(oReturn.getReturnCode() != Constants.SUCCESS)
          pathFile = FileUtil.creaPathNameFile(Configuration.getErrorDir(), 
                                               oReturn.getMessageDescriptor().toPathFile());
        else
          pathFile = FileUtil.creaPathNameFile(Configuration.getSentDir(), 
                                               FileUtil.nombreEnviado(oReturn));
        pathNameFiles = pathNameFiles + " " + pathFile;
        System.out.println(CLASS_NAME + "::afterSendingDocs [ pathFile ==" + pathFile + " " + 
                        ((oReturn.getReturnCode() == Constants.SUCCESS) ? "SUCESS" : "ERROR") + " ]");
      }catch(Exception igno){
        igno.printStackTrace();
        resExec = false;
      }
    }//while
    commandLine = SENT_ALL_EXE + " " + pathNameFiles;
    System.out.println(CLASS_NAME + "::afterSendingDocs [ commandLine==" + commandLine + " ]");
    resInt = (resExec) ? 0 : -1;
    System.out.println(CLASS_NAME + "::afterSendingDocs [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    return resInt;
  }

  /**
   * The descriptor is read before the try, so a null oResult throws NullPointerException to the
   * caller. A null descriptor instead fails inside the try and gives -1. The command is
   * BEFORE_RECEIVE_EXE, one space, then the descriptor's toPathFile value, and the normal result
   * is -1.
   */
  public int beforeReceivingDoc(Result oResult)  throws PlugInException{
    MessageDescriptor oMess = oResult.getMessageDescriptor();
    String pathFile = null;
    String commandLine = null;
    boolean resExec= false;
    int resInt = 0;
    System.out.println(CLASS_NAME + "::beforeReceivingDoc [ Inicio ]");
    try{
      pathFile = oMess.toPathFile();
      commandLine = BEFORE_RECEIVE_EXE + " " + pathFile;
      System.out.println(CLASS_NAME + "::beforeReceivingDoc [ commandLine==" + commandLine + " ]");
      resInt = (resExec) ? 0 : -1;
      System.out.println(CLASS_NAME + "::beforeReceivingDoc [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    }catch(Exception ign){
      ign.printStackTrace();
      resInt = -1;
    }
    return resInt;
  }//beforeReceivingDoc
  
  /**
   * Collects toPathFile of each MessageDescriptor into a space-led argument string and skips
   * entries that fail. resExec starts true and is never cleared, so this hook returns 0 whatever
   * the entries hold. A null list throws before the loop.
   */
  public int beforeReceivingDocs(MessageList listOfDocs) throws PlugInException{
    String commandLine = null;
    String args = "";
    MessageDescriptor oMess = null;
    boolean resExec = true;
    int resInt = -1;
    System.out.println(CLASS_NAME + "::beforeReceivingDocs [ Inicio ]");
    Enumeration e = listOfDocs.elements();
    while(e.hasMoreElements()){
      try{
        oMess = (MessageDescriptor)e.nextElement();
        args = args + " " + oMess.toPathFile();
        System.out.println(CLASS_NAME + "::beforeReceivingDocs [ oMess ==" + oMess.toPathFile() + " ]");
      }catch(Exception igno){
        igno.printStackTrace();
      }
    }//while
    commandLine = BEFORE_RECEIVE_ALL_EXE + " " + args;
    System.out.println(CLASS_NAME + "::beforeReceivingDocs [ commandLine==" + commandLine + " ]");
    resInt = (resExec) ? 0 : -1;
    System.out.println(CLASS_NAME + "::beforeReceivingDocs [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    return resInt;
  }//beforeReceivingDocs
  
  /**
   * Uses the descriptor's getPathFile, where the receiving hooks use toPathFile, and reads it
   * before the try, so a null result or descriptor throws to the caller. Otherwise the line is
   * BEFORE_SEND_EXE, a space and the path, and the result is -1.
   */
  public int beforeSendingDoc(Result oResult)  throws PlugInException{
    MessageDescriptor oMess = oResult.getMessageDescriptor();
    String pathFileDoc = oMess.getPathFile();
    String commandLine = null;
    boolean resExec = false;
    int resInt = 0;
    System.out.println(CLASS_NAME + "::beforeSendingDoc [ Inicio ]");
    try{
      commandLine = BEFORE_SEND_EXE + " " + pathFileDoc;
      System.out.println(CLASS_NAME + "::beforeSendingDoc [ commandLine==" + commandLine + " ]");
      resInt = (resExec) ? 0 : -1;
      System.out.println(CLASS_NAME + "::beforeSendingDoc [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    }catch(Exception ign){
      ign.printStackTrace();
      resInt = -1;
    }
    return resInt;
  }
  
  /**
   * Entries are cast straight to String with no try, so a non-String entry throws
   * ClassCastException out of the method. Each step prints the argument string built so far; after
   * "a" and "b" it shows " a b". No start-of-method line is logged here, and the result is -1.
   */
  public int beforeSendingDocs(ArrayList listOfDocs)  throws PlugInException{
    String args = "";
    String commandLine = null;
    Iterator it = listOfDocs.iterator();
    boolean resExec = false;
    int resInt = -1;
    while(it.hasNext()){
      args = args + " " + (String)it.next();
      System.out.println(CLASS_NAME + "::beforeSendingDocs [ args ==" + args + "  ]");
    }
    commandLine = BEFORE_SEND_ALL_EXE + " " + args;
    System.out.println(CLASS_NAME + "::beforeSendingDocs [ commandLine==" + commandLine + " ]");
    resInt = (resExec) ? 0 : -1;
    System.out.println(CLASS_NAME + "::beforeSendingDocs [ resInt " + 
                        ((resInt == 0) ? "SUCCESS" : "ERROR") + " ]");
    return resInt;
  }
}
