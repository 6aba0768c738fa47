package tornevo.TorneVoConnector.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Clase que se encarga de eliminar los caracteres de control de los archivos
 * 
 */
public class FileParser {
	/**
	 * Metodo que genera una copia del archivo sin los caracteres de control
	 * (bytes menores que 32)
	 * 
	 * @param fIn
	 *            - Archivo a parsear
	 * @return Archivo generado despues del cambio de formato
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	@SuppressWarnings("unused")
	public static File parserEdifactFormat(File fIn) throws FileNotFoundException, IOException {

		InputStream in = null;
		OutputStream out = null;
		in = new BufferedInputStream(new FileInputStream(fIn));

		// The output file is the input path with "2" added. An existing file with that name is
		// overwritten.
		File fout = new File(fIn.getPath() + "2");

		out = new BufferedOutputStream(new FileOutputStream(fout));

		int byteLeido = 0;

		// Every byte below 32 is dropped, including CR, LF and tab, so the copy becomes one line
		// with no breaks.
		while ((byteLeido = in.read()) != -1) {
			if (byteLeido >= 32)
				out.write(byteLeido);
		}
		out.close();
		in.close();

		return fout;
	}

	/**
	 * Drops the control characters (below 32) of the line; accented and other non-ASCII
	 * characters stay.
	 */
	private static String formatearLinea(String strIn) {

		String lineaFormateada = "";
		for (int i = 0; i < strIn.length(); i++) {
			if (strIn.charAt(i) >= 32)
				lineaFormateada = lineaFormateada + strIn.charAt(i);
		}
		return lineaFormateada;
	}

	@SuppressWarnings("unused")
	public static File parserPortelFormat(File fIn) throws FileNotFoundException, IOException {
		BufferedReader stdin = new BufferedReader(new InputStreamReader(new FileInputStream(fIn)));
		File fsalida = new File(fIn.getPath() + "2");
		FileWriter wr = new FileWriter(fsalida);
		String line = "";
		// readLine strips the line breaks, and each cleaned line is written back with CRLF. This
		// keeps the line structure, unlike parserEdifactFormat.
		while ((line = stdin.readLine()) != null) {
			line = formatearLinea(line);
			wr.write(line + "\r\n");

		}
		wr.close();
		stdin.close();

		return fsalida;
	}
}
