package tornevo.TorneVoConnector.Util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.SendDocs.FilterFileName;

public class Folder {


  public static final String CLASS_NAME = "Folder";

	public Folder() {

	}

	/**
	 * Mueve un fichero.
	 * Si existe el destino, se crea antes una copia de seguridad del mismo.
	 * Intenta moverlo con un renameTo(). Si esta operacion falla, copia el contenido
	 * al destino y borra el fichero origen.
	 *@return 0 - Operacion realizada con exito.
	 *@return -1 - No se ha realizado la operacion
	 *@param sPathFile Fichero origen 
	 *@param toDir Directorio destino 
	 *@param newName Nuevo nombre a dar al fichero
	*/
	public static int moveFile(String sPathFile, String toDir, String newName) {
		// Returns 0 on success and -1 on null arguments or any exception; newName is not checked
		// for null here.
		int result=-1;

		try {
			if ((null == sPathFile) || (null == toDir)) {
				return -1;
			}

			File fileFrom = new File(sPathFile);
			File fileTo= new File(toDir + File.separator + newName);

			if (fileTo.exists()) {

        result=FileUtil.createBkFile(fileTo);
        if (result!=0){
          Log4j.TorneVoConnector.error("Folder::[moveFile, Error renombrando " +
                         sPathFile + " a " +fileTo.getPath()+
                        " ]" );
          result = -1;
        }else {
          Log4j.TorneVoConnector.debug("Folder::[moveFile, Fichero " +
                         sPathFile  + " no existe ]");
        }
			}

			// If a backup was just made, the rename overwrites nothing; if backup failed, the move
			// still goes ahead and result is reset by the outcome below.
			if (fileFrom.renameTo(fileTo)) {
				result=0;
			}
			else {

				Log4j.TorneVoConnector.info("Folder::[moveFile, error trasladando el fichero "
						+ sPathFile + " a " + toDir + " ]");

				// Fallback when renameTo fails, for example across file systems: the whole file is
				// read into memory and written to the destination before the source is deleted.
				byte fromContents[] = FileUtil.readFile(sPathFile);

				if (fromContents == null || FileUtil.writeFile(fileTo, fromContents) != 0) {
					// The copy failed: the source stays where it is.
					return -1;
				}

        Log4j.TorneVoConnector.debug("Folder::[fileFrom.getPath(), "
                + fileFrom.getPath()+ " ]");

				// The return value of delete is ignored, so a failed delete still reports 0 and
				// leaves the source in place alongside the copy.
				fileFrom.delete();
				result=0;
			}

			return result;
		}
		catch (Exception e) {
			e.printStackTrace();

			Log4j.TorneVoConnector.error("Folder::moveFile[Exception, error trasladando el fichero "
					+ sPathFile + " a " + toDir + " " + e.getMessage() + "]");
		}
		return (-1);
	}

	/**
	 * Mueve un fichero a un directorio con su nombre original.
	 *@param sPathFile Fichero origen
	 *@param toDir Directorio destino 
	*/
	public static int moveFile(String sPathFile, String toDir) {
		// Keeps the original file name in the destination directory; a null toDir is rejected by
		// the three-argument overload.
		try {
			if (null == sPathFile) {
				return -1;
			}

			File fileFrom = new File(sPathFile);
			String fileName = fileFrom.getName();
			return moveFile(sPathFile, toDir, fileName);
		}
		catch (Exception e) {
			e.printStackTrace();
			Log4j.TorneVoConnector.error("Folder::moveFile[Exception, error trasladando el fichero "
					+ sPathFile + " a " + toDir + " " + e.getMessage() + "]");
			return -1;
		}
	}

	/**
	 * Returns null when sFolder is null and an empty list when the path is not a listable
	 * directory; entries are File objects in listing order.
	 */
	public static ArrayList dirMessage(String sFolder) {
		File file = null;
		File files[] = null;
		ArrayList result;

		result = null;
		if (null != sFolder) {
			file = new File(sFolder);
			files = file.listFiles();

			result = new ArrayList();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					result.add(files[i]);
				}
			}

		}

		return result;
	}

    /**
     * Expects a list of path strings and returns them sorted by the comparator in OrdenarBean over
     * last-modified times. A null list throws NullPointerException.
     */
    private static ArrayList ordenarPorFecha(ArrayList lista)
    {
        ArrayList desordenada=new ArrayList(); 
        //Construir la coleccion desordenada de OrdenarBean 
        Iterator it=lista.iterator();
        while (it.hasNext()) {
	      String path=(String)it.next();
	      File f=new File(path);
	      desordenada.add(new OrdenarBean(path,f.lastModified()));
        }
        //Ordenar (segun Comparator en OrdenarBean)
        Collections.sort(desordenada,new OrdenarBean());
        //Construir una coleccion ordenada de solo los nombres
        ArrayList ordenada=new ArrayList();
        it=desordenada.iterator();
        while (it.hasNext()) {
          OrdenarBean bean=(OrdenarBean)it.next();
          ordenada.add(bean.getPath());
        }
        return ordenada;
    }


	/**
	 * Unlike dirMessage, a null sFolder reaches ordenarPorFecha with a null list and throws.
	 */
	public static ArrayList dirMessagePath(String sFolder) 
	{
		File file = null;
		File files[] = null;
		ArrayList result;

		result = null;
		if (null != sFolder) {
			file = new File(sFolder);
			files = file.listFiles();

			result = new ArrayList();

			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					result.add(files[i].getPath());
				}
			}

		}
        result=ordenarPorFecha(result);
		return result;
	}

	/**
	 * Never returns null: a null folder, a non-directory or an exception yields an empty list,
	 * which is still passed through the date sort.
	 */
	public static ArrayList dirMessagePath(String sFolder,FilenameFilter filter)
	{
		File fFile = null;
		File files[] = null;
		ArrayList result = new ArrayList();

		try {
			if (null != sFolder) {
				fFile = new File(sFolder);

				if (fFile.isDirectory()) {

					if (filter != null) {
						files = fFile.listFiles(filter);
					}
					else {
						files = fFile.listFiles();
					}

					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							result.add(files[i].getPath());
						}
					}
				}				

			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		//ordenar archivos por fecha (desde el mas antiguo)
        result=ordenarPorFecha(result);
		return result;
	}


	/**
	 * Returns File objects unsorted; errors are logged and an empty or partial list is returned.
	 */
	public static ArrayList dirMessage(String sFolder,FileFilter filter) 
		{
		File fFile = null;
		File files[] = null;
		ArrayList result = new ArrayList();

		try {
			if (null != sFolder) {
				fFile = new File(sFolder);

	
				if (fFile.isDirectory()) {

					if (filter != null) {
						files = fFile.listFiles(filter);
					}
					else {
						files = fFile.listFiles();
					}

					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							result.add(files[i]);
						}
					}
				}

			}
		}
		catch (Exception e) {
			Log4j.TorneVoConnector.error("Folder::dirMessage[Exception, folder " + sFolder + " " + e.getMessage()
					+ "]");
		}
		return result;
	}

	/**
	 * A null pathName makes the File constructor throw NullPointerException.
	 */
	public static boolean existDirectory(String pathName) {

		File fFile = new File(pathName);
		if(fFile.exists() && fFile.isDirectory())
			return true;
		return false;
	}

	/**
	 * Create a directory and its parents if they do not exist.
	 * Return false if the directory already exists.
	 * 
	 * @param filename	
	 * @return true or false
	 */
	public static boolean createDirectory(String filename) {

		File fFile = null;
		try {
			if (filename == null)
				return false;

			fFile = new File(filename);

			if (fFile.exists()) {
				return false;
			}
			return fFile.mkdirs();
		}
		catch (Exception e) {
			Log4j.TorneVoConnector.error("Folder::[createDirectory, " + filename + " " + e.getMessage()
					+ " ]");
			return false;
		}
	}

	/**
	 * Renombra un fichero de un directorio.
	 * 
	 * @param path	Directorio que contiene el fichero fuente
	 * @param fileName Nombre del fichero
	 * @param newName Nombre al que se quiere cambiar
	 * @return 0 si se ha renombrado el fichero, -1 en caso contrario.
	*/
	public static int renameFileByName(String path,String fileName,String newName) {
		int result=-1;
		File fileFrom;
		File fileTo;
		
		if( ((new File (path)).exists()) ) {
			fileFrom=new File(path + System.getProperty("file.separator") + fileName);
			fileTo=new File(path + System.getProperty("file.separator") +	newName );
			if ((fileFrom.exists()) ) {
				if(fileFrom.renameTo(fileTo))
					result=0; //renameTo completado
			}
		}

		return result;
	}

	/**
	 * Renombra un fichero dandole el nuevo nombre. 
	 * La ruta del nuevo nombre sera la misma que la del original.
	 * El path del fichero tiene que estar correctamente separado mediante el
	 * file.separator del S.O.
	 * @param pathFile
	 *            String Path completo del fichero fuente
	 * @param newName
	 *            String Nombre unicamente
	 * @return int Valor devuelto por el metodo <code>renameFileByName</code>.
	 */
	public static int renameFileByName(String pathFile, String newName) 
	{
		int i;
		String path;
		String fileName;
		int result=-1;
		
		if (((null == pathFile) || (null == newName)))
			return result;
		
		// With no separator, i is -1, path becomes empty and fileName is the whole string;
		// renameFileByName then checks new File("") which usually does not exist, so relative
		// names return -1.
		i=pathFile.lastIndexOf(System.getProperty("file.separator") );
		path="";
		if(i!=-1)	
		    path=pathFile.substring(0,i);
		fileName=pathFile.substring(i+1);
		result=renameFileByName(path,fileName,newName);
		return result;
	}

	/**
	 * Compares whole elapsed days by integer division: a file 29 days and 23 hours old counts as
	 * 29, so with dias=30 it is kept. A missing file has lastModified 0 and is always considered
	 * old.
	 */
	private static boolean esMasAntiguoQue(long dias,File f) 
	{
		long fLastModified=f.lastModified();
		long now = new Date().getTime();
		long diferencia = now - fLastModified;
		long diasDiferencia = diferencia/1000/60/60/24;
		if( diasDiferencia >= dias )
			return true;
		else
			return false;
	}
	
	/**
	 * Elimina todos aquellos ficheros existentes en la carpeta sFolder cuya ultimaModificacion sea mas antigua que dias dias.
	 * El fichero TorneVoConnector.log no se elimina nunca.
	 */
	public static void eliminarMasAntiguosQue(long dias,String sFolder) 
	{
		// Throws NullPointerException if sFolder is null, through dirMessagePath. Directories in
		// the folder are also candidates for delete, which only succeeds when they are empty.
		ArrayList lista=dirMessagePath(sFolder);
		for(int n=0;n<lista.size();n++) {
			File f=new File((String)lista.get(n));
			//eliminar f si es mas antiguo que dias y NO es el log
			if (esMasAntiguoQue(dias,f) &&
			  (! f.getName().equals( "TorneVoConnector.log")
			  ) ) 
			  {
				Log4j.TorneVoConnector.debug("Folder::[eliminarLogs. Eliminando:" + f + " ]");
				f.delete();
			}
		}
	}

	// Construye el nombre del zip a partir de las partes del nombre del fichero de observaciones
	private static String getZipName(String oktrf_filename) throws Exception {
		try {
    		String[] oktrf_file_splited=oktrf_filename.split("\\.");
    		String oktrf_file_hora=oktrf_file_splited[3].substring(oktrf_file_splited[3].length()-4,oktrf_file_splited[3].length());
			return "CARAUTMMPP." + oktrf_file_splited[1] +"." + oktrf_file_splited[2] + "." + oktrf_file_hora + 
	      		"." + oktrf_file_splited[4] + "." + oktrf_file_splited[5] + "." + oktrf_file_splited[6] + ".msg";
		} catch (IndexOutOfBoundsException ioe) {
			Log4j.TorneVoConnector.debug("Folder::IndexOutOfBoundsException in Folder.getZipName(" + oktrf_filename + "");
			throw ioe;
		}
	}

	/**
	 * A group is formed only when exactly four other files match the four-character time key of
	 * the OKTRF file; any other count skips that file silently. dir.list returns null on an I/O
	 * error, which would throw here.
	 */
	private static ArrayList crearGruposZip(File dir) throws Exception {
		ArrayList groups=new ArrayList();
		FilenameFilter filterOKTRF = new OKTRF_OKFilter();
  		String[] ok_trffiles=dir.list(filterOKTRF);
		for(int i=0;i<ok_trffiles.length;i++) 
		{
			String oktrf_file=ok_trffiles[i];
    		String[] oktrf_file_splited=oktrf_file.split("\\.");
			try {
	    		String oktrf_file_hora=oktrf_file_splited[3].substring(oktrf_file_splited[3].length()-4,oktrf_file_splited[3].length());
				FilenameFilter filterResto=new RestoGrupoFilter(oktrf_file_hora);
				String[] restofiles=dir.list(filterResto);
				if (restofiles.length==4) {
					String[] grupo=new String[5];
					grupo[0]=oktrf_file;
					grupo[1]=restofiles[0];
					grupo[2]=restofiles[1];
					grupo[3]=restofiles[2];
					grupo[4]=restofiles[3];
					groups.add(grupo);
				}
			} catch (IndexOutOfBoundsException ioe) {
				Log4j.TorneVoConnector.debug("Folder::IndexOutOfBoundsException in Folder.crearGruposZip(" + dir + "");
				throw ioe;
			}
		}
		return groups;
	}

    public static ArrayList zipFilesCargasAPB(String path) throws FileNotFoundException, IOException, Exception {
    	ArrayList result=new ArrayList();
        try {
			if (path!=null) {
				File dir = new File(path);
				if (dir.isDirectory()) {
					// Paths are joined with '/', so a trailing separator is added once before file
					// names are appended.
					if (path.charAt(path.length()-1)!='/') path=path.concat("/");
					ArrayList grupos=crearGruposZip(dir);
					// No zip is written: only the expected zip name is recorded and every file in
					// the group is deleted.
					for(int j=0;j<grupos.size();j++) {
						String[] filenames=(String[])grupos.get(j);
						String zip_name=path + getZipName(filenames[0]);
						result.add(zip_name);
				        for (int i=0; i<filenames.length; i++) {
				            File infile=new File(path + filenames[i]);
				      infile.delete();
				        }
					}
				}
			}
        } catch (FileNotFoundException fnfe) {
			Log4j.TorneVoConnector.debug("Folder::FileNotFoundException in Folder.zipFiles(" + path + ")",fnfe);
			throw fnfe;
        } catch (IOException ioe) {
			Log4j.TorneVoConnector.debug("Folder::IOException in Folder.zipFiles(" + path + ")",ioe);
			throw ioe;
        } catch (Exception e) {
			Log4j.TorneVoConnector.debug("Folder::Exception in Folder.zipFiles(" + path + ")",e);
			throw e;
        }
        return result;
    }
	
	/**
	 * Case-insensitive prefix match on the bare file name; when signed is given the name must also
	 * end in "." + signed + ".msg".
	 */
	private static boolean perteneceAlPaquete(String inicioNombre,String fichero,String signed) {
		File f=new File(fichero);
		String ficheroLower=f.getName().toLowerCase();
		String inicioLower=inicioNombre.toLowerCase(); 
		String signedLower=null;
		if (signed!=null)
			signedLower=signed.toLowerCase();
		if (ficheroLower.startsWith(inicioLower)) {
			if (signedLower==null) 
				return true;
			else if (ficheroLower.endsWith("." + signedLower + ".msg"))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	/** Obtiene la lista de mensajes de sFolder que tienen el mismo nombre (sin extension)
	 * que torneVoConnectorFileExample */
	public static ArrayList mensajesMismoPaquete(String sFolder,String torneVoConnectorFileExample,
		FilenameFilter filter) 
	{
		return mensajesMismoPaquete(sFolder,torneVoConnectorFileExample,filter,null,null);
	}

	public static ArrayList mensajesMismoPaquete(String sFolder,String torneVoConnectorFileExample,
		FilenameFilter filter,String signed) 
	{
		return mensajesMismoPaquete(sFolder,torneVoConnectorFileExample,filter,signed,null);
	}
	
	/**
	 * 
	 * @param sFolder Lista de ficheros de esta carpeta
	 * @param torneVoConnectorFileExample nombre del fichero original del mensaje
	 * @param filter filtro de ficheros
	 * @param signed firmado o no firmado ("S" o "N")
	 * @param tipoMsg tipo del paquete, por defecto el mismo que el tipo msg
	 * de torneVoConnectorFileExample
	 * @return Lista de ficheros de tipo tipoMsg, con el mismo
	 * sender, receiver,msgNumber,numVersion, signedLower de torneVoConnectorFileExample, 
	 * y estan en la misma carpeta
	 */
	public static ArrayList mensajesMismoPaquete(String sFolder,String torneVoConnectorFileExample,
		FilenameFilter filter,String signed,String tipoMsg) 
	{
	    // The prefix is docType (or tipoMsg) then sender, receiver, msgNumber and numVersion, each
	    // followed by a dot, so a longer msgNumber sharing the same leading digits cannot match.
	    ArrayList list=dirMessagePath(sFolder,filter);
	    MessageDescriptor msg=new MessageDescriptor();
	    msg.fillFromPathFile(torneVoConnectorFileExample);
	    String inicioNombre=null;
	    if (tipoMsg==null) {
			inicioNombre=msg.getDocType() + "." + msg.getSender() + "." + msg.getReceiver() + "." + msg.getMsgNumber() + 
			 	"." + msg.getNumVersion() + ".";
		}
	    else {
	    	inicioNombre=tipoMsg + "." + msg.getSender() + "." + msg.getReceiver() + "." + msg.getMsgNumber() + 
	    	"." + msg.getNumVersion() + ".";
	    }
	    
	    //anadir a listResult los ficheros de list que pertenezcan al paquete
	    ArrayList listResult=new ArrayList();
	    for(int i=0;i<list.size();i++) {
	    	if (perteneceAlPaquete(inicioNombre,(String)list.get(i),signed)) {
	      	  listResult.add(list.get(i));
	    	}
	    }
	    
	    return listResult;
	    
	}
	

	/***********************
	 * MAIN DE PRUEBA 
	 **********************/

	public static void main0(String[] args) {
		ArrayList oListPathFile;
		FilterFileName filter = new FilterFileName();
		String dir="c:/TorneVoConnector/toZip";
		
        System.out.println("Ficheros en directorio: " + dir);
        oListPathFile=dirMessagePath(dir,filter);
        System.out.println("Lista ficheros: " + oListPathFile);
        try {
	        ArrayList oListZipFiles=zipFilesCargasAPB(dir);
    	    System.out.println("Lista ficheros zip: " + oListZipFiles);
        } catch (Exception e) {
        	e.printStackTrace();
        }

		for (int i=0;i<oListPathFile.size();i++) {
			String filename = (String)(oListPathFile.get(i));
			System.out.println("Fichero:" + filename);
		}		
	}

	public static void main1(String[] args) {
		int res=renameFileByName("c:\\temp\\sqlnet.log","sqlnet.hola.log");
		System.out.println("res:" + res);
	}	

	public static void main2(String[] args) {
		File f;
		f=new File("c:/TorneVoConnector/traspaso.vbs");
		System.out.println("exists:" + f.exists());
		System.out.println("f:" + f.toString());
		System.out.println("lastmodified:" + f.lastModified());
		Date d = new Date(f.lastModified());
		System.out.println("date:" + d);
		
	    File a=new File("c:/TorneVoConnector/a");
	    File b=new File("c:/TorneVoConnector/b");
	    File c=new File("c:/TorneVoConnector/c");
	    File d1=new File("c:/TorneVoConnector/d");
	    System.out.println("a:" + a.lastModified());
	    System.out.println("b:" + b.lastModified());
	    System.out.println("c:" + c.lastModified());
	    System.out.println("d:" + d1.lastModified());
	}

	public static void main3(String[] args) {
		long dias=30;

		eliminarMasAntiguosQue(dias,"C:/temp/eliminar");
	}

	public static void main(String[] args) {
		ArrayList res=mensajesMismoPaquete("C:/TorneVoConnector/inbox/",
			"C:/TorneVoConnector/inbox/122303.INVOIC.ESA00000001.ESA00000002.A16.12349712345.EDIXML.S.msg",
			new FilterFileName(),"S","INVOICP");
		for(int i=0;i<res.size();i++)
			System.out.println(i + ".- " + res.get(i));
	}

}
