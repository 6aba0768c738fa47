package tornevo.TorneVoConnector.Util;

import java.io.IOException;
import java.io.StringReader;

import tornevo.TorneVoConnector.Configuration.Log4j;

/**
 * Clase con utilidades sobre cadenas
 */
public class StringUtil {
  private final static String CLASS_NAME = " StringUtil ";

  public static String withDrawNullCharacter(String read) {
    StringReader reader = null;
    StringBuffer strb = new StringBuffer();

    try {
      reader = new StringReader(read);

      int c = -1;

      while ( (c = reader.read()) != -1) {
        if ( (char)c != '\u0000') {
          strb.append( (char) c);
        }
      }
      strb.append(System.getProperty("line.separator"));
    }
    catch (IOException e) {
      Log4j.TorneVoConnector.error(CLASS_NAME + " ::withDrawNullCharacter[IOException, " +
                                  e.getLocalizedMessage() + " ]");
    }
    catch (Exception e) {
      Log4j.TorneVoConnector.error(CLASS_NAME + " ::withDrawNullCharacter[Exception, " +
                                  e.getLocalizedMessage() + " ]");
    }

    return strb.toString();
  }

  public static String getIdDocumentRefTorneVo(String idDocument) {
    String refTorneVo = idDocument;
    if(refTorneVo==null){
    	return refTorneVo;
    }
    
    int i = refTorneVo.indexOf('_');
    if (i == -1) {
      return refTorneVo;
    }
    else {
      return refTorneVo.substring(0, i);
    }
  }
  
  public static String getIdDocumentMsgTorneVo(String idDocument) {
	    String refTorneVo = idDocument;
	    
	    if(refTorneVo==null){
			return refTorneVo;
		}
	    
	    int i = refTorneVo.indexOf('_');
	    if (i == -1) {
	      return refTorneVo;
	    }
	    else {
	      return refTorneVo.substring(i+1, idDocument.length());
	    }
	  }
 public static String getFirstLine(String text){
	 int i=text.indexOf('\n');
	 int j=text.indexOf('\r');
	 int pos=-1;
	 if ((i!=-1) && (j!=-1)){
		 if (j<i){
			 pos=j;
		 }else{
			 pos=i;
		 }
	 }else if((i!=-1) && (j==-1)){
		 pos=i;
	 }else if((i==-1) && (j!=-1)){
		 pos=j;
	 }
	 if (pos!=-1){
		 return text.substring(0, pos);
	 }else{
		 return text;
	 }
 }

 public static void main0(String[] args){
	 String text="Hola caracola Adios \r\n señor Pepe ruiz";
	 System.out.println("- text:"+text+"\n\n- first line:"+ StringUtil.getFirstLine(text));
 }

 public static void main1(String[] args){
	 System.out.println(StringUtil.getIdDocumentMsgTorneVo("1234_1"));
 }

}
