/*
 * Reads a text document by fixed column positions to pull out the sender, receiver, document
 * number and base directory. Every method that reads opens the file again. getLine remembers the
 * line it finds as the current line, which replaceCurrentLine then edits. Both replace methods pad
 * the shorter text with spaces so the line keeps its width.
 */
package tornevo.TorneVoConnector.Deamon;

import java.io.BufferedReader;
import java.io.FileReader;

public class parser {

    private String documentPath = null;
    private String sender = null;
    private String receiver = null;
    private String documentNumber = null;
    private String baseDir = null;
    private String currentLine = null;
    
    public parser(String documentPath) throws Exception{
		this.documentPath = documentPath;
    }

    public void parse() throws Exception{
    	// Every line is checked, and a later matching line overwrites an earlier value, so the
    	// last match wins.
    	BufferedReader br = new BufferedReader(new FileReader(documentPath));
    	String str;
    	while ((str = br.readLine()) != null) {
    		if (str.startsWith("")) {
    			// Takes 11 characters, columns 5 to 15. A shorter line throws
    			// StringIndexOutOfBoundsException.
    			sender = str.substring(5, 16);
    			// Checks the text that begins at offset 58. When that text is present, receiver
    			// gets a fixed value; otherwise it gets columns 58 to 68.
    			if (str.startsWith("BARCELONAPORT", 58)) {
    				receiver = "";
    			}
    			else {
    				receiver = str.substring(58, 69);
    			}
    		}
    		if (str.startsWith("")) {
    			documentNumber = str.substring(49, 60);
    		}
    		if (str.startsWith("BASEDIR")) {
    			// Skips the seven letters of BASEDIR plus one separator character.
    			baseDir = str.substring(8);
    		}
    	}
    	br.close();
    }
    
    /**
     * Returns the first line with the prefix. When none matches, it returns null and clears
     * currentLine.
     */
    public String getLine(String prefix) throws Exception{
    	BufferedReader br = new BufferedReader(new FileReader(documentPath));
    	String str;
    	while ((str = br.readLine()) != null) {
    		if (str.startsWith(prefix)) {
    			currentLine = str;
    			br.close();
    			return str;
    		}
    	}
    	br.close();
    	currentLine = null;
    	return null;
    }

    /*
     * Reemplaza en la linea actual, rellenando con espacios el texto
     * mas corto para conservar la longitud de la linea.
     */
    public String replaceCurrentLine(String regex, String replacement) {
    	// regex is a regular expression and currentLine must be set first by getLine. Example:
    	// "AB" with "X" pads the replacement to "X ". "AB" with "XYZ" pads the pattern to "AB ",
    	// which then matches only where a space follows.
    	if (regex.length() >= replacement.length()) {
    		int diferencia = regex.length() - replacement.length();
    		for (int i=0; i<diferencia; i++) {
    			replacement += " ";
    		}
			currentLine = currentLine.replaceAll(regex, replacement);
    	}
    	else {
    		int diferencia = replacement.length() - regex.length();
    		for (int i=0; i<diferencia; i++) {
    			regex += " ";
    		}
			currentLine = currentLine.replaceAll(regex, replacement);
    	}
		return currentLine;
    }
    
    /**
     * Pads the same way as replaceCurrentLine but works on the given line and leaves currentLine
     * alone.
     */
    public String replaceLine(String line, String regex, String replacement) {
    	if (regex.length() >= replacement.length()) {
    		int diferencia = regex.length() - replacement.length();
    		for (int i=0; i<diferencia; i++) {
    			replacement += " ";
    		}
			line = line.replaceAll(regex, replacement);
    	}
    	else {
    		int diferencia = replacement.length() - regex.length();
    		for (int i=0; i<diferencia; i++) {
    			regex += " ";
    		}
			line = line.replaceAll(regex, replacement);
    	}
    	return line;
    }
    
    public String getCurrentLine() {
    	return currentLine;
    }
    
    public String getSender() {
    	return sender;
    }
    
    public String getReceiver() {
    	return receiver;
    }
    
    public String getDocumentNumber() {
    	return documentNumber;
    }
    
    public String getBaseDir() {
    	return baseDir;
    }
}
