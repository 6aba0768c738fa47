/*
 * Prints received documents through a PDFManager built from the Acrobat path in
 * Printer.properties, sending each to the configured printer name. The constructor loads that file
 * from the configured base directory into a static Properties object. Every new instance therefore
 * reloads the file and replaces the object that all instances share. afterReceivingDoc prints only
 * for results whose code is SUCCESS, and every other hook returns 0 at once.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.PDFManager;
import tornevo.TorneVoConnector.Util.Result;

public class PrinterPlugIn implements IPlugIn{
  
  private static final String CLASS_NAME = " PrinterPlugIn ";
  private Configuration oConfig = SingletonConfiguration.getInstance();
  /**
   * Static and replaced on each construction. If the file could not be read it stays empty, and
   * getProperty then yields null for both keys.
   */
  private static Properties oConfPlugin;
  
  public PrinterPlugIn(){
    oConfPlugin = new Properties();
    try {
      // The path is the base directory, the platform file separator, then Printer.properties.
      File f = new File(new StringBuffer().append(Configuration.getBaseDir()).append(System.getProperty("file.separator")).append("Printer.properties").toString());
      try (FileInputStream in = new FileInputStream(f)) { oConfPlugin.load(in); }
    } catch (FileNotFoundException e) {
      Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::[FileNotFoundException ").append(Log4j.stackTrace(e)).append(" ]").toString());
    } catch (IOException e) {
      Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::[IOException ").append(Log4j.stackTrace(e)).append(" ]").toString());
    } catch (Exception e) {
      Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::[Exception ").append(Log4j.stackTrace(e)).append(" ]").toString());
    }
  }
  
  /**
   * Returns 0 after a good print, and also when the code is not SUCCESS, since nothing is printed
   * then. An IOException from printFile is logged with PDFManager's last command, and any other
   * exception with its stack trace; both give -1.
   */
  public int afterReceivingDoc(String sPathFileDoc, Result oReturn) throws PlugInException {
    int resInt = 0;
    String pathAcrobat = oConfPlugin.getProperty("PATH_ACROBAT");
    String printerName = oConfPlugin.getProperty("PRINTER_NAME");
    // This log line runs before the try, so a null result or descriptor throws out of the method
    // instead of returning -1.
    System.out.println(new StringBuffer().append(CLASS_NAME).append("::afterReceivingDoc [ Inicio ").append(oReturn.getMessageDescriptor().toPathFile()).append(" ]").toString());
    try{
     if(oReturn.getReturnCode() == Constants.SUCCESS){
       PDFManager pdfManager = new PDFManager(pathAcrobat);
       try {
         pdfManager.printFile(sPathFileDoc, printerName);
         resInt = 0;
         Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME).append("::[Impresion okay. PrintCommand:").append(pdfManager.getLastCommand()).toString());
       } catch (IOException e) {
         resInt = -1;
         Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::[IOException Error imprimiendo con Acrobat Reader:").append(e.getMessage()).append(" ] PrintCommand:").append(pdfManager.getLastCommand()).toString());
       }
     }
   }catch(Exception igno){
     resInt = -1;
     Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME).append("::[IOException Error inesperado imprimiendo con Acrobat Reader:").append(igno.getMessage()).append(" ] Stack: ").append(Log4j.stackTrace(igno)).toString());
   }
   return resInt;
  }

  
  public static void main(String[] args) {
  }
  
  /**
   * This hook and the others below do nothing and report 0.
   */
  public int beforeSendingDocs(ArrayList listOfDocs) throws PlugInException {
    return 0;
  }

  public int beforeSendingDoc(Result oResult) throws PlugInException {
    return 0;
  }

  public int afterSendingDoc(String pathFileDoc, Result oReturn) throws PlugInException {
    return 0;
  }

  public int afterSendingDocs(ListExecutionResult oList) throws PlugInException {
    return 0;
  }

  public int beforeReceivingDocs(MessageList listOfDocs) throws PlugInException {
    return 0;
  }

  public int beforeReceivingDoc(Result oResult) throws PlugInException {
    return 0;
  }

  public int afterReceivingDocs(ListExecutionResult oList) throws PlugInException {
    return 0;
  }
  

}
