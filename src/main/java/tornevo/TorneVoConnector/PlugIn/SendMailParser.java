/*
 * Reads an XML message file and stores semicolon-joined free-text values into senders or
 * receivers, chosen by each block's subject qualifier. parseEMails picks the block tag from the
 * message type, then calls GenericXMLParser.getTagValue repeatedly on the open reader. Each block
 * found goes to getFTXEMails, which joins its text fields with getFTXValues and stores the result
 * by qualifier. Reading stops once both fields are set or a read finds no block. The fields live
 * on the instance and are never cleared, so a second parse on the same object starts from the
 * first one's values.
 */
package tornevo.TorneVoConnector.PlugIn;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

import tornevo.TorneVoConnector.Util.GenericXMLParser;

public class SendMailParser extends GenericXMLParser {
    private static final String CLASS_NAME = "SendMailParser";
   
    /**
     * Null until a block with qualifier ZSE (senders) or ZRE (receivers) is seen. A later block
     * with the same qualifier overwrites the value.
     */
    private String senders;
    private String receivers;
    
    public String getSenders() {
        return senders;
    }
    
    public String getReceivers() {
        return receivers;
    }

    /**
     * True only when the block's tred_text.subject.qualifier value equals qualifier exactly; a
     * missing tag gives false.
     */
    private boolean hasFTXQualifier(String qualifier, String xml) throws IOException {
        String calificador = getTagValue("tred_text.subject.qualifier",xml);
        if ((calificador != null) && (calificador.equals(qualifier)))
            return true;
        return false;
    }
    
    /**
     * Joins tred_free.text, then text1 to text5 in that order, with ';' between present values;
     * missing tags add nothing. For example, text1 "a", no text2 and text3 "b" give "a;b". The
     * separator test looks at the joined string so far, so an empty leading value is followed by
     * the next value with no ';'. With no tags at all the result is "".
     */
    public String getFTXValues(String xml) throws IOException {
        String values = "";
        
        String text = getTagValue("tred_free.text",xml);
        if (text != null) {
            values = values + text;
        }
        
        String text1 = getTagValue("tred_free.text1",xml);
        if (text1 != null) {
        	if (values.equals("")) {
                values = values + text1;
            } else {
                values = values +";"+ text1;
            }
        }
        
        String text2 = getTagValue("tred_free.text2",xml);
        if (text2!= null) {
        	if (values.equals("")) {
                values = values + text2;
            } else {
                values = values +";"+ text2;
            }
        }
        
        String text3 = getTagValue("tred_free.text3",xml);
        if (text3 != null) {
        	if (values.equals("")) {
                values = values + text3;
            } else {
                values = values +";"+ text3;
            }
        }
        
        String text4 = getTagValue("tred_free.text4",xml);
        if (text4 != null) {
        	if (values.equals("")) {
                values = values + text4;
            } else {
                values = values +";"+ text4;
            }
        }
        
        String text5 = getTagValue("tred_free.text5",xml);
        if (text5 != null) {
        	if (values.equals("")) {
                values = values  + text5;
            } else {
                values = values +";"+ text5;
            }
        }
                           
        return values;
    }
    
    
    /**
     * Joins the values first, then stores them in senders for qualifier ZSE, or else in receivers
     * for ZRE. Any other qualifier leaves both fields unchanged.
     */
    private void getFTXEMails(String freeText) throws IOException {
        String values = getFTXValues(freeText);
        if (hasFTXQualifier("ZSE",freeText)) {
            senders = values;
        } else if (hasFTXQualifier("ZRE",freeText)) {
            receivers = values;
        }
            
    }

    /**
     * Types IFTMCS and IFTMCSP read trsd_efree.text blocks, and every other type reads
     * trsd_free.text. A null tipoMensaje throws NullPointerException before the file is opened.
     */
    public void parseEMails(String file, String tipoMensaje) throws ParseException {
        BufferedReader in = null;
        boolean fin;
        String freeText;
        String eFreeText;
        String tagFTX;
        if (tipoMensaje.equals("IFTMCS") || tipoMensaje.equals("IFTMCSP")) tagFTX = "trsd_efree.text";
        else tagFTX = "trsd_free.text";
        try {
            
            fin = false;
            // freeText is never assigned after this, so the end test below reduces to stopping
            // when a read returns null.
            freeText = null ;
            eFreeText = null;
            
            in = new BufferedReader(new FileReader(file));
            while (!fin) {
                eFreeText = getTagValue(tagFTX,in);
                if (eFreeText != null) {
                    getFTXEMails(eFreeText);
                }
                
               
                // Ends the loop when both fields are known, even if more blocks follow, or when
                // getTagValue returned null.
                if (                    
                        ((senders != null) && (receivers != null))
                        ||
                        ((eFreeText == null) && (freeText == null))
                         
                        )
                    fin = true;
                
            }
        }    
        catch (FileNotFoundException e) {
            // Both kinds of I/O failure become a ParseException with error offset 0.
            throw new ParseException("Fichero no encontrado: " + file, 0);
        }
        catch (IOException e) {
            throw new ParseException("IOException", 0);            
        }
        finally {
            // If the FileReader could not be opened, in is still null. The exception from close is
            // swallowed here, so the ParseException from the catch above is the one that reaches
            // the caller.
            try {
                in.close();
            } catch (Exception ign) {
                // ignore
            }
        }
    
    }
    
    /**
     * Parses one fixed sample file as IFTMCS and prints the senders and receivers found, or the
     * ParseException message.
     */
    public static void main(String[] args) {
        SendMailParser parser = new SendMailParser();
        String file = "C:\\Proyectos\\ESMT\\Msg\\IFTMCS\\IFTMCS.ZSE.ZRE\\IFTMCS.ZSE.ZRE.Atope.xml";
        try{
             final String tipoMensaje = "IFTMCS";
             parser.parseEMails(file, tipoMensaje);
             System.out.println("Parseado.");
             System.out.println("    senders: "+parser.getSenders());
             System.out.println("    receivers: "+parser.getReceivers());            
           
            
        } catch (ParseException e) {
            System.out.println("Error parseando documento: " + e.getMessage());
        }
        
    }
    
    /**
     * Runs getFTXValues and hasFTXQualifier on the first inline sample, a ZRE block holding only
     * tred_free.text1, and prints both results.
     */
    public static void main1(String[] args) {
        SendMailParser parser = new SendMailParser();
       
        try {
            String prueba1 = "\t\t<trsd_efree.text>\n"+
						   "<tred_text.subject.qualifier>ZRE</tred_text.subject.qualifier>\n"+
						   "<tred_free.text1>alopez@company.example</tred_free.text1>\n"+
						   "</trsd_efree.text>" ;
           
            String prueba2 = "<trsd_efree.text>\n" +
		    				  "\t<tred_text.subject.qualifier>ZSE</tred_text.subject.qualifier>\n" +
		    				  "\t<tred_free.text1>ana.lopez@company.example;luis@mail.example;marta@webmail.example</tred_free.text1>\n" +
		    				  "\t<tred_free.text2>ana.lopez2@company.example;luis2@mail.example;marta2@webmail.example</tred_free.text2>\n" +
		    				  "\t<tred_free.text3>ana.lopez3@company.example;luis3@mail.example;marta3@webmail.example</tred_free.text3>\n" +
		    				  "\t<tred_free.text4>ana.lopez4@company.example;luis4@mail.example;marta4@webmail.example</tred_free.text4>\n" +
		    				  "\t<tred_free.text5>ana.lopez5@company.example;luis5@mail.example;marta5@webmail.example</tred_free.text5>\n" +
		    				  "</trsd_efree.text>\n" ;

            String prueba3 = "<trsd_efree.text>\n" +
		    				  "\t<tred_text.subject.qualifier>TRA</tred_text.subject.qualifier>\n" +
		    				  "\t<tred_free.text1>INFORMACION RELATIVA AL TRANSPORTE</tred_free.text1>\n" +
		    				
		    				  "</trsd_efree.text>\n" ;
           	String values  = parser.getFTXValues(prueba1);
            boolean has = parser.hasFTXQualifier("ZRE",prueba1);
            System.out.println("has:"+has+", values:"+values);
        } catch (IOException e) {
            System.out.println("Error parseando documento: " + e.getMessage());
        }
        
    }

}
