package tornevo.TorneVoConnector.Util;

import java.io.File;
import java.io.IOException;

import tornevo.util.UnixCommands;

/**
 * Clase que gestiona archivos en PDF desde Java contra su comando de linea.
 */

public class PDFManager
{
	/** Ruta en la que encuentran el ejecutable de acrobat*/
	private String acrobatProgramPath=null;

	/** Clase que se utilizara para ejecutar comandos de linea*/
	private UnixCommands executor;

	/**
	 * Comando lanzado a traves de una interfaz de comandos nativa del sistema operativo.
	 */
	private String command;

	/**
	 * Constructor de la clase.
	 * @param acrobatProgramPath, program path.
	 */
	public PDFManager(String acrobatProgramPath)
	{
		this.acrobatProgramPath=acrobatProgramPath;
		executor=new UnixCommands();
	}//end constructor.

	/**
	 *  Recupera el último comando lanzado a traves de una interfaz de línea de comandos del sistema operativo.
	 */
	public String getLastCommand(){return command;};

	/**
	 * Imprime un fichero PDF.
	 * @param file2Print, A pdf file to print.
	 */
	public void printFile(String file2Print)
	throws IOException
	{
		printFile(file2Print,null);
	}//end printFile.

	/**
	 * Imprime un fichero PDF en una impresora determinada.
	 * @param file2Print, A pdf file to print.
	 * @param printerName, The name of the printer where file will be printed.
	 */
	public void printFile(String file2Print,String printerName)
	throws IOException
	{
		// Both the program and the file must exist before anything runs; if either is missing an
		// IOException is thrown and the last command stays unchanged.
		File program=new File(acrobatProgramPath);
		File file=new File(file2Print);
		if(program.exists())
		{
			if(file.exists())
			{
				// With no printer, /p is used; with a printer, /t is used and the printer name is
				// quoted so names with spaces stay one argument. The paths themselves are not
				// quoted, so a path with spaces is split into several arguments.
				if(printerName==null)
					command=acrobatProgramPath+" /p "+file2Print;
				else
					command=(acrobatProgramPath+" /t "+file2Print+" \""+printerName+"\"");

				// The command is started without waiting, so a normal return does not mean the
				// print succeeded.
				executor.execNoWait(command);

			}//end if
			else
				throw new IOException("No se ha encontrado el archivo a imprimir: "+file2Print);
		}//end if
		else
			throw new IOException("No se ha encontrado el ejecutable de acrobat en: "+acrobatProgramPath);
	}//end printFile.

	/**
	 * Clase main de prueba.
	 */
	public static void main(String[] args)
	{
		String acrobatProgramPath="C:/Archivos de programa/Adobe/Acrobat 6.0/Reader/AcroRd32.exe";
		String file2Print="c:/temp/pdf.pdf";
		String printer="HP LaserJet 2100";
		PDFManager pdfManager=new PDFManager(acrobatProgramPath);
		try
		{
			pdfManager.printFile(file2Print,printer);
			System.out.println("La impresión se ha efectuado con éxito");
		}//end try.
		catch(IOException e)
		{
			System.out.println("Error: "+e.getMessage());
		}//end catch.
	}//end main.

}//end class
