/*
 * Static helpers that read and write files on disk and rework XML text held in memory. Writes go
 * through writeFile(File, byte[], boolean), which can first rename the existing file to a
 * timestamped backup with createBkFile before it overwrites. writeMsg writes a ".msg" file under a
 * name without the extension and then renames it into place. The DOCTYPE helpers share
 * appendDTDReferenceAUX and decode bytes as ISO-8859-1, so each byte maps to one char and back.
 * Caught failures are logged, not rethrown, and are reported as -1, null or an empty string.
 */
package tornevo.TorneVoConnector.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

import tornevo.TorneVoConnector.Configuration.Log4j;

public class FileUtil {
	
	  /**
	   * Prefix put at the start of every log message from this class.
	   */
	  private static final String CLASS_NAME = " FileUtil "; 

	     
	
	/**
	 * Renames the file to "<name>.bak.<stamp>" in its own folder, so the original path no longer
	 * exists on success; returns 0 on success and -1 if the rename fails or throws.
	 */
	public static int createBkFile(File fFile) { 
		int result = 0;
		SimpleDateFormat formatter = null;
		java.util.Date today = null;
		String path = null;
		String nombreFichero = null;
		String extension = null;
		File toFile = null;
		try {
			today = new java.util.Date();
			// "hh" is the 12-hour field (01 to 12) with no AM/PM marker, and the stamp has
			// one-second resolution, so two backups can get the same suffix.
			formatter = new java.text.SimpleDateFormat("yyyyMMddhhmmss");
			extension = formatter.format(today);			
			path = getPathFichero(fFile);			
			// The full name keeps its extension, e.g. "a.msg" becomes "a.msg.bak.<stamp>".
			nombreFichero = getNombrefichero(fFile) + ".bak." + extension;
			toFile = new File(path + File.separator + nombreFichero);			
			// renameTo reports failure by returning false rather than throwing, so the result has
			// to be tested here.
			if (fFile.renameTo(toFile) == false) {				
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::createBkFile[" + "Error creando el bk del fichero " 
						                                   + fFile.getPath() + "  ]");
				 result = -1;				
			}			
		} catch (Exception e) {
			result = -1;
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::createBkFile[" + "Exception, error creando el bk del fichero " 
					                                   + fFile.getPath() + " " + Log4j.stackTrace(e) + " ]");
		}
		return result;
	}

	

	
		
	/**
	 * Returns the whole file as text, or "" when the file is missing or reading fails, so callers
	 * cannot tell an empty file from an error.
	 */
	public static String readFiletoString(String pathFilename) {
		
		String xmlFile = "";
		File fFile = null;
		FileInputStream in = null;
		
			try {
				fFile = new File(pathFilename);
				if (fFile.exists()) {
					in = new FileInputStream(fFile);
					// The buffer is sized from the file length at this moment and filled by one
					// read call.
					byte bt[] = new byte[(int) fFile.length()];
					in.read(bt);
					// Decodes with the platform default charset, not the ISO-8859-1 used by the
					// DTD helpers.
					xmlFile = new String(bt);
					in.close();
				}
			} catch (FileNotFoundException e) {
				xmlFile = "";	
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "FileNotFoundException, " + pathFilename + " " + e.getLocalizedMessage() + " ]");
			} catch (IOException e) {
				xmlFile = "";
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "FileNotFoundException,  " + pathFilename + " " + e.getLocalizedMessage()  + " ]");
			}
		
		return xmlFile;
		 
	}

	/**
	 * Any exception, including one while building the File, is logged and gives null.
	 */
	public static byte[] readFile(String pathFilename) {
		
		File fFile = null;
		try {
				fFile = new File(pathFilename);
				return readFile(fFile);
			} catch (Exception e) {				
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "Exception, " + pathFilename + " " + Log4j.stackTrace(e) + " ]");
				return null;
			}
	}
	/**
	 * Returns null both for a missing file and on an I/O error; callers have to test for null.
	 */
	public static byte[] readFile(File fFile) {
		  
		
		FileInputStream in = null;
			try {
				if (fFile.exists()) {
					in = new FileInputStream(fFile);
					byte bt[] = new byte[(int) fFile.length()];
					in.read(bt);
					in.close();
					return bt;
				}				
			} catch (FileNotFoundException e) {
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "FileNotFoundException, " + fFile.getName() + " " + e.getLocalizedMessage()   + " ]");
			} catch (IOException e) {
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "FileNotFoundException,  " + fFile.getName() + " " + e.getLocalizedMessage()  + " ]");
			}
		return null;
		 
	}
	/**
	 * RandomAccessFile.readUTF expects a two-byte length followed by modified UTF-8, the layout
	 * DataOutput.writeUTF produces, not a plain text file; returns "" when the file is missing or
	 * on error.
	 */
	public static String readUTFFile(String pathFilename) {
		
		String xmlFile = "";
		File fFile = null;
		RandomAccessFile fRAF = null;
			try {
				fFile = new File(pathFilename);
				if (fFile.exists()) {
					fRAF = new RandomAccessFile(fFile, "r");
					xmlFile = fRAF.readUTF();
					fRAF.close();
				}
			} catch (FileNotFoundException e) {
				xmlFile = "";
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "FileNotFoundException, " + pathFilename + " " + e.getLocalizedMessage()   + " ]");
			} catch (IOException e) {
				xmlFile = "";
				Log4j.TorneVoConnector.error( CLASS_NAME + " ::readFile[" + "FileNotFoundException,  " + pathFilename + " " + e.getLocalizedMessage()  + " ]");
			}
		
		return xmlFile;
		 
	}
	
	
		
	

		public static String getNombrefichero(String fichero) {

			File fFile = new File(fichero);
			return getNombrefichero(fFile);
			
	}
		/**
		 * Gives the last path component, e.g. "dir/a.msg" gives "a.msg".
		 */
		public static String getNombrefichero(File fFile) {

			String nomfichero = fFile.getName();
			
			if (nomfichero.indexOf(File.separatorChar) != -1) {
				nomfichero = nomfichero
						.substring(nomfichero.lastIndexOf(File.separatorChar) + 1);
			}
			
			return nomfichero;
	}

		/**
		 * A null name and any exception both give false.
		 */
		public static boolean exist(String filename) {
			File fFile = null;
			try {
				  if (filename == null)
				    return false;
				  fFile = new File(filename);				  
				 return  fFile.exists();
			} catch(Exception e) {
				Log4j.TorneVoConnector.error( CLASS_NAME + "::[exist " + filename + " " + e.getMessage() + " ]");					  
			}			
			return false;			
		}
	
		
			
	public static String getPathFichero(String pathFileName) {
		File fFile = new File(pathFileName);
		return getPathFichero(fFile);
	}
	
	public static String getPathFichero(File fFile) {
		// The folder holding the file, e.g. "dir/sub/a.txt" gives "dir/sub"; a bare name gives the
		// current folder ".".
		return fFile.getParent() != null ? fFile.getParent() : ".";
	}

	/**
	 * Makes an empty file in an existing folder, deleting any file already there under that name;
	 * returns null if path is not an existing directory.
	 */
	private static File creaFichero(String path, String nombreFichero) {
		File fFile = new File(path);
		File res = null;
		
		try {
			if (fFile.exists() && fFile.isDirectory()) {
				// res is set before createNewFile, so after an IOException the returned File may
				// not exist on disk.
				res = new File(path + File.separator + nombreFichero);
				if (res.exists()) res.delete();
				res.createNewFile();
				Log4j.TorneVoConnector.info( CLASS_NAME + " ::creaFichero[" + "res " + res.getName() + " path=" + res.getPath() + "]");
			}
		} catch (IOException e) {
			e.printStackTrace();						
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::creaFichero[" + "IOException, " + path + " " + nombreFichero + " " + e.getMessage()   + " ]");
		}
		return res;
	}
	
	/**
	 * Same as the three-argument form with createBak true, so an existing file is always backed up
	 * first.
	 */
	public static int writeFile(String filename, byte[] bytes) {
		
		File fFile = null;
		try { 
			fFile = new File(filename);
			return writeFile(fFile, bytes, true);
		} catch(Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeFile[" + "Exception, " + filename + " " + e.getMessage() + " ]");		
			return -1;
		}
	}
	/**
	 * Backs up an existing file first, like the String form with createBak true.
	 */
	public static int writeFile(File fFile, byte[] bytes) {
		
		try { 			
			return writeFile(fFile, bytes, true);
		} catch(Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeFile[" + "Exception, " + fFile.getPath() + " " + e.getMessage() + " ]");		
			return -1;
		}
	}
	public static int writeFile(String filename, byte[] bytes, boolean createBak) {		
		File fFile = null;
		try {
			fFile = new File(filename);
			return writeFile(fFile, bytes, createBak);
		} catch(Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeFile[" + "Exception, " + filename + " " + e.getMessage() + " ]");		
			return -1;
		}
	}
	
	/**
	 * Escribe un fichero a partir de un array de bytes, pudiendo crear una copia de seguridad
	 * @param fFile
	 * @param bytes
	 * @param createBak
	 * @return 0 si se ha escrito el fichero, -1 en caso contrario
	 */
	public static int writeFile(File fFile, byte[] bytes, boolean createBak) {
		
	    File ffFile = null;
		FileOutputStream fos = null;
		String filename = null; 

		try {
			if(fFile != null) {				
					// Backup runs before the empty-data check, so for an existing file with
					// createBak true and an empty array, the original is renamed to its .bak name,
					// nothing new is written and -1 is returned.
					ffFile = new File(fFile.getPath());
					if ( (ffFile.exists()) && (createBak) ) {
						//crea el bk del fichero
						if (createBkFile(ffFile) != 0)  {
							Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeFile[" + " no se ha podido crear el  backup del fichero " + filename + " ]");
							return -1; // sin backup el fichero se queda como estaba
						}
				    }	
				if ( (bytes == null) || (bytes.length <= 0) ) {
					Log4j.TorneVoConnector.info( CLASS_NAME + " ::writeFile [El fichero  " + fFile.getPath() +  "  tiene tamaño 0 ]");
					return -1;
				}
				// FileOutputStream creates the file or truncates it; after a backup the path is
				// free, so a new file is created.
				fos = new FileOutputStream(fFile);
				fos.write(bytes);
				return 0;
			}
		} catch (FileNotFoundException e) {			
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeFile[" + "FileNotFoundException, " + filename + " " + e.getMessage() + " ]");
			return -1;
		} catch (IOException e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeFile[" + "IOException, " + filename + " " + e.getMessage() + " ]");
			return -1;			
		} finally {
			try {
				if(fos != null) fos.close();
			} catch(Exception e) {}
		}
		// Reached only when fFile is null.
		return -1;
	}
	
	/**
	 * Escribe el fichero msg a través de un fichero auxiliar sin extensión que después se renombra
 	 */
	public static int writeMsg(File fFile, byte[] bytes, boolean createBak) {
		
		String extension = null;
		String pathFileName = null;
		String pathFileNameAUX = null;
		File fileFrom = null;
		// getExtension already lowercases, so "MSG", "msg" and "Msg" all pass this check.
		if ( (extension = getExtension(fFile)) == null ||  (!extension.toUpperCase().equals("MSG")) ) {		
			Log4j.TorneVoConnector.info( CLASS_NAME + " ::writeMsg[ " + fFile.getName() + " No es un mensage  ]");
			return -1;
		}
		pathFileName = fFile.getPath();
		// The extension and its dot are cut from the end, whatever their case. For example,
		// "dir/A.N.msg" gives "dir/A.N".
		pathFileNameAUX = pathFileName.substring(0, pathFileName.length() - extension.length() - 1);
	
		// This backup renames fFile away, so the createBak flag passed on to writeFile only
		// applies to an auxiliary file left from an earlier run.
		if (fFile.exists() && createBak){
			//crea el bk del fichero
			createBkFile(fFile);
		}
		// The data lands in the extension-less path first; fFile appears only once the rename
		// below succeeds.
		int res = writeFile(pathFileNameAUX, bytes, createBak);
		if (res == 0) {
		    fileFrom = new File(pathFileNameAUX);
		    boolean ok = fileFrom.renameTo(fFile);
		    if (ok) return 0;
		    else return -1;
		} else return -1;
	    
	}
	/**
	 * Unlike the File form, this one returns nothing and ignores the results of the write and the
	 * rename.
	 */
	public static void writeMsg(String pathFileName, byte[] bytes, boolean createBak) {
		
		int indexExtension = 0;
		String pathFileNameAUX = null;
		File fileFrom = null;
		File fileRes= null;
		// Short-circuit keeps the ".MSG" index when found; otherwise the index of ".msg" is used,
		// and mixed case such as ".Msg" is rejected.
		if ( ((indexExtension = pathFileName.indexOf(".MSG")) == -1) && ((indexExtension = pathFileName.indexOf(".msg")) == -1) ) {
			Log4j.TorneVoConnector.info( CLASS_NAME + " ::writeMsg[ " + pathFileName + " No es un mensage  ]");
		} else {
		
		    fileRes = new File(pathFileName);
			if (fileRes.exists() && createBak){
				//crea el bk del fichero
				createBkFile(fileRes);
			}
			// The first match anywhere in the path is cut, not only a final extension, e.g.
			// "x.msg.old" gives the auxiliary path "x".
			pathFileNameAUX = pathFileName.substring(0, indexExtension);
			writeFile(pathFileNameAUX, bytes, createBak);
		    fileFrom = new File(pathFileNameAUX);
		    fileFrom.renameTo(fileRes);
		}
	}
	
	/**
	 * "rw" mode creates the file if absent, and seeking to its length makes the write an append; a
	 * null file does nothing.
	 */
	public static void writeInEndOfFile(File fFile, byte[] contents) {
		RandomAccessFile fRAF = null;
		String filename = null; 
		
		try {
			if(fFile != null) {						
				fRAF = new RandomAccessFile(fFile, "rw");
				fRAF.seek(fFile.length());
				fRAF.write(contents);
				fRAF.close();
			}
		} catch (FileNotFoundException e) {			
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeInEndOfFile[" + "FileNotFoundException, " + filename + " " + e.getMessage() + " ]");
		} catch (IOException e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeInEndOfFile[" + "IOException, " + filename + " " + e.getMessage() + " ]");
		}
	}
	
	/**
	 * Reads the stream as text with the default charset and writes it through the core writeFile,
	 * whose result is ignored.
	 */
	public static void writeFile(File fFile, java.io.InputStream iso, boolean createbak) {
		InputStreamReader in = null;
		BufferedReader reader = null;
		java.io.InputStream is = iso;
		String line = null;
		String text = "";
		
		try {
			if(fFile != null) {						
				
				in = new InputStreamReader(is);
				reader = new BufferedReader(in);
				while ((line = reader.readLine()) != null) {
					// Every line, the last one included, ends with "\n" whatever its original
					// ending, so "a\r\nb" is written as "a\nb\n".
					line = line + "\n";
					text += line;
				}
				writeFile(fFile, text.getBytes(), createbak);
				// The readers and the stream are closed only when reading and writing finish
				// without an exception.
				in.close();
				reader.close();
				is.close();
			}
		} catch (FileNotFoundException e) {			
			e.printStackTrace();
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeInEndOfFile[" + "FileNotFoundException, " + fFile.getName() + " " + Log4j.stackTrace(e) + " ]");
		} catch (IOException e) {
			e.printStackTrace();
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeInEndOfFile[" + "IOException, " + fFile.getName() + " " + Log4j.stackTrace(e) + " ]");
		}
	}
	
	/**
	 * A null path does nothing.
	 */
	public static void writeInEndOfFile(String fPathNameFile, byte[] contents) {
		   
		String filename = null; 
		File fFile = null;
		try {			
			if(fPathNameFile != null) {				
				
				fFile = new File(fPathNameFile);
		    	writeInEndOfFile(fFile, contents);
			}
		} catch (Exception e) {			
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::writeInEndOfFile[" + "Exception, " + filename + " " + e.getMessage() + " ]");
		}
	}
	/**
	 * Only builds the name; no file is created. Returns null when path is not an existing
	 * directory.
	 */
	public static String  creaPathNameFile(String path, String nameFile) {
		File fFile = new File(path);
		String pathNameFile = null;
		try {
			if (fFile.exists() && fFile.isDirectory()) {
				pathNameFile = fFile.getPath() + File.separator + nameFile;
			} 
		} catch (Exception e) {						
			Log4j.TorneVoConnector.error( CLASS_NAME + " ::creaPathNameFile[" + "Exception, " + path + " " + nameFile + " " + e.getMessage()   + " ]");			
			pathNameFile = null;
		}
		return pathNameFile;
	}

	/**
	 * Name that SendDocs gives a sent file in the sent folder: "<TorneVo reference>.<name>", or
	 * the bare name when no reference came back (none, or one starting with "-").
	 */
	public static String nombreEnviado(Result oReturn) {
		Object ref = oReturn.getContent();
		// instanceof also rejects null content, e.g. content "R1" with path "A.msg" gives
		// "R1.A.msg", and content "-5" gives "A.msg".
		return (ref instanceof String && !((String) ref).startsWith("-") ? ref + "." : "")
				+ oReturn.getMessageDescriptor().toPathFile();
	}
	
	/**
	 * Uses the last dot and needs at least one character on each side, e.g. "A.N.MSG" gives "msg",
	 * while ".profile" and "a." give null.
	 */
	public static String getExtension(File f) {									
	    if(f != null) {
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
			if(i>0 && i<filename.length()-1)
				return filename.substring(i+1).toLowerCase();
	    }
		return null;
	}
	
	/**
	 * Returns the XML with the new DOCTYPE, or null if an exception reaches this method.
	 */
	public static String appendDTDReference(String contentXML, String pathDTD, String docType) {
		
		try {
			return appendDTDReferenceAUX(contentXML, pathDTD, docType).toString();
		} catch (Exception e) {
			Log4j.TorneVoConnector.info( CLASS_NAME + "::appendDTDReference[Exception " + e.getLocalizedMessage() + " ]");						
			return null;
		}
		
	}
	public static OutputStream appendDTDReference(OutputStream contentFile, String pathDTD, String docType) {
		StringBuffer content = new StringBuffer();	
		// The cast sits outside the try, so an OutputStream that is not a ByteArrayOutputStream
		// makes this method throw ClassCastException.
		java.io.ByteArrayOutputStream contentByte = (java.io.ByteArrayOutputStream)contentFile;
		String contentXML = contentByte.toString(StandardCharsets.ISO_8859_1); 
		try {						
			// A new stream is built and returned; the one passed in keeps its old bytes.
			contentByte = new java.io.ByteArrayOutputStream();
			content = appendDTDReferenceAUX(contentXML, pathDTD, docType);
			// ISO-8859-1 keeps each byte as one char, so the document keeps its own encoding.
			contentByte.write(content.toString().getBytes(StandardCharsets.ISO_8859_1));
			contentByte.close();
		} catch (Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + "::appendDTDReference[Exception " + e.getLocalizedMessage() + " ]");						
			
		}
		return contentByte;
	}
	/**
	 * Text before the DOCTYPE and the root element are kept as they are, and a new declaration
	 * naming pathDTD goes between them.
	 */
	private static StringBuffer appendDTDReferenceAUX(String contentXML, String pathDTD, String docType) {
		StringBuffer content = new StringBuffer();	
		try {
			if (contentXML.indexOf("DOCTYPE") == -1) {
				// The char before the first occurrence of docType is taken to be "<", e.g. in
				// "<?xml?><Inv>" with docType "Inv" the declaration goes right before "<Inv>". If
				// docType is absent, index -1 makes substring throw and an empty result comes
				// back.
				content.append(contentXML.substring(0, contentXML.indexOf(docType) - 1));
				content.append("<!DOCTYPE " + docType + " SYSTEM \"" + pathDTD + "\">");
				content.append(contentXML.substring(contentXML.indexOf(docType) - 1, contentXML.length()));
			} else {
				content.append(contentXML.substring(0, contentXML.indexOf("<!DOCTYPE")));	
				content.append("<!DOCTYPE " + docType + " SYSTEM \"" + pathDTD + "\">");
				// Needs the exact tag "<docType>"; a root tag with attributes is not found,
				// substring throws, and the result holds only the prefix and the new declaration.
				content.append(contentXML.substring(contentXML.indexOf("<" + docType + ">"), contentXML.length()));
			}			
		} catch (Exception e) {
			Log4j.TorneVoConnector.info( CLASS_NAME + "::appendDTDReferenceAUX[Exception " + e.getLocalizedMessage() + " ]");
		}
		return content;
	}
	
	/**
	 * Same insertion as the String form, for raw bytes; null on exception.
	 */
	public static String appendDTDReference2(byte[] contentFile, String pathDTD, String docType) {
		String contentXML = new String (contentFile, StandardCharsets.ISO_8859_1);
		try {						
			
			return appendDTDReferenceAUX(contentXML, pathDTD, docType).toString();
		} catch (Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + "::extractDTDReference[Exception " + e.getLocalizedMessage() + " ]");						
		}
		return null;
	}
	
	public static InputStream appendDTDReference(byte[] contentFile, String pathDTD, String docType) {
		java.io.ByteArrayInputStream bais = null;
		String contentXML = new String (contentFile, StandardCharsets.ISO_8859_1);
		try {						
			// Closing a ByteArrayInputStream has no effect, so the returned stream can still be
			// read.
			bais = new java.io.ByteArrayInputStream(appendDTDReferenceAUX(contentXML, pathDTD, docType).toString().getBytes(StandardCharsets.ISO_8859_1));
			bais.close();
			return bais;
		} catch (Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + "::extractDTDReference[Exception " + e.getLocalizedMessage() + " ]");						
		}
		return null;
	}
	/**
	 * Returns a new stream without the DOCTYPE; with no DOCTYPE, content stays empty and the
	 * returned stream is empty.
	 */
	public static OutputStream extractDTDReference(OutputStream contentFile, String docType) {
		StringBuffer content = new StringBuffer();	
		java.io.ByteArrayOutputStream contentByte = (java.io.ByteArrayOutputStream)contentFile;
		String contentXML = contentByte.toString(StandardCharsets.ISO_8859_1); 
		try {						
			
			if (contentXML.indexOf("DOCTYPE") != -1) {
				content.append(contentXML.substring(0, contentXML.indexOf("<!DOCTYPE")));				
				content.append(contentXML.substring(contentXML.indexOf("<" + docType + ">"), contentXML.length()));					
			}
			contentByte = new java.io.ByteArrayOutputStream();
			contentByte.write(content.toString().getBytes(StandardCharsets.ISO_8859_1));
			contentByte.close();
		} catch (Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + "::extractDTDReference[Exception " + e.getLocalizedMessage() + " ]");						
		}
		return contentByte;
	}
	/**
	 * Drops everything before the DOCTYPE, or before "<docType>" when there is none, which removes
	 * the XML declaration with its encoding.
	 */
	public static OutputStream extractEncodingReference(java.io.ByteArrayOutputStream contentFile, String docType) {
		StringBuffer content = new StringBuffer();	
		java.io.ByteArrayOutputStream contentByte = contentFile;
		String contentXML = contentByte.toString(StandardCharsets.ISO_8859_1); 
		try {						
			if (contentXML.indexOf("DOCTYPE") != -1) {
				content.append(contentXML.substring(contentXML.indexOf("<!DOCTYPE")));	
			} else {
				// If neither marker is found, substring(-1) throws and the stream passed in is
				// returned unchanged.
				content.append(contentXML.substring(contentXML.indexOf("<" + docType + ">")));	
			}
			contentByte = new java.io.ByteArrayOutputStream();
			contentByte.write(content.toString().getBytes(StandardCharsets.ISO_8859_1));
			contentByte.close();
		} catch (Exception e) {
			Log4j.TorneVoConnector.error( CLASS_NAME + "::extractDTDReference[Exception " + e.getLocalizedMessage() + " ]");						
		}
		return contentByte;
	}
	
	/**
	 * Makes a fresh "<name>.err", replacing any old one, then appends the message in the default
	 * charset; if the folder is missing, creaFichero returns null and nothing is written.
	 */
	public static void createErrorFile(String errorPathFile,String nombreFichero, String errorMessage) {
		File fPathNameErrorFile = null;
		
		fPathNameErrorFile = creaFichero(errorPathFile,nombreFichero + ".err");
		writeInEndOfFile(fPathNameErrorFile, errorMessage.getBytes());
		
	}

	/**
	 * Sample run: reads a file as text and writes it back into the same folder with a backup.
	 */
	public static void main1(String[] args) {
		String contentXML = FileUtil.readFiletoString("C:\\TorneVoConnector\\error\\COPARNE02.ESA99999999.ESA99999999.123.45.EDIXML.N.msg");
		File fFile = creaFichero("C:\\TorneVoConnector\\error", "COPARNE02.ESA99999999.ESA99999999.123.45.EDIXML.N.msg");
		writeFile(fFile, contentXML.getBytes());
	}


	
	/**
	 * Sample run through the String form of writeMsg.
	 */
	public static void main3(String[] args) {
		String pathFileName = "C:\\tmp\\IFTMCS.ESA10000000.ESA10000000.A999999991.20037.EDIXML.N.msg";
		
		byte[] b = readFile(pathFileName);		
		writeMsg(pathFileName, b, true);
	}
	
    /**
     * Sample run: the file is renamed to its .bak name, then rewritten from the bytes read through
     * the auxiliary path.
     */
    public static void main(String[] args) {
		String pathFileName = "C:\\tmp\\IFTMCS.ESA10000000.ESA10000000.A999999991.20037.EDIXML.N.msg";
		byte[] b = readFile(pathFileName);
		
		File fFile = new File(pathFileName);		
		writeMsg(fFile, b, true);
	}

}
