package tornevo.TorneVoConnector.Transformation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Util.MatrizDinamica;
import tornevo.TorneVoConnector.Util.TokenChar;

public class TransformAUSYD_IFTMCS implements ITransformAUSYD_IFTMCS {

	private final static String CLASS_NAME = "TransformAUSYD_IFTMCS";
	/**
    * Este metodo recibe un fichero en formato EDI y lo transforma a un fichero con formato SYDNEY.
    * @param filein Fichero EDI IFTMCS
    * @param fileout Fichero resultante en formato SYDNEY
    * @throws IOException si no se puede leer la entrada o escribir la salida entera
    */
	public void edi2Sydney(String filein, String fileout) throws IOException {
		BufferedReader br = null;
		BufferedWriter bw = null;

		String linea = "";
		try {
			// ISO-8859-1 both ways, so every byte of the input reaches the output as it is
			br = new BufferedReader(new FileReader(filein, StandardCharsets.ISO_8859_1));
			bw = new BufferedWriter(new FileWriter(fileout, StandardCharsets.ISO_8859_1));
			// Each input line is treated as one EDI segment. Input holding several segments on one
			// line is tokenised as a single segment.
			while ((linea = br.readLine()) != null) {
				String resulTransforma = transformaSydney(linea);
				if (!"".equals(resulTransforma))
					bw.write(resulTransforma + "\n");
			}
			bw.flush();
		} catch (Exception e) {
			Log4j.TorneVoConnector.info(CLASS_NAME + ".edi2Sydney: Se ha producido una exception");
			Log4j.TorneVoConnector.error(CLASS_NAME + ".edi2Sydney: Error:" + e.getMessage());
			Log4j.TorneVoConnector.error(CLASS_NAME + ".edi2Sydney:[Exception " + Log4j.stackTrace(e) + " ]");
			throw e;
		} finally {
			try {
				// The writer is closed before the reader so buffered output is flushed. Failures
				// while closing are ignored.
				if (bw != null)
					bw.close();
			} catch (Exception exi) {
			}
			;
			try {
				if (br != null)
					br.close();
			} catch (Exception ex) {
			}
			;
		}

	}

	/**
    * Este metodo recibe el string con el segmento EDI a transformar y devuelve el mismo en formato SYDNEY.
    * @param segmento Cadena con un segmento EDI.
    * @return String con el segmento equivalente en formato Sydney.
    */
	private String transformaSydney(String segmento) {
		String ret = "";
		String iniLinia = "";
		try {
			// Lines shorter than four characters, and null, return "" so that edi2Sydney writes
			// nothing for them. A bare three-letter tag is dropped here as well.
			if ((segmento == null) || (segmento.length() < 4))
				return ret;

			iniLinia = segmento.substring(0, 3);

			// The arguments 9 and 2 are passed to TokenChar as they stand. '?' is set as the
			// escape before tokenising, so an escaped '+', ':' or '\'' inside a value is not
			// split.
			TokenChar tc = new TokenChar(segmento.toCharArray(), 9, 2);
			tc.setCEscape('?');
			// The separators are '+' between elements, ':' between components and '\'' as the
			// segment terminator.
			MatrizDinamica md = tc.tokeniza(iniLinia, '+', ':', '\'');

			// Any tag without a branch here produces "" and is only logged, so adding a segment
			// needs both a new branch and its SEG_ layout.
			if ("UNB".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_UNB);
			else if ("UNH".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_UNH);
			else if ("BGM".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_BGM);
			else if ("DTM".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_DTM);
			else if ("TSR".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_TSR);
			else if ("CUX".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_CUX);
			else if ("FTX".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_FTX);
			else if ("LOC".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_LOC);
			else if ("RFF".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_RFF);
			else if ("TCC".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_TCC);
			else if ("PRI".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_PRI);
			else if ("PCD".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_PCD);
			else if ("MOA".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_MOA);
			else if ("QTY".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_QTY);
			else if ("TDT".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_TDT);
			else if ("NAD".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_NAD);
			else if ("CTA".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_CTA);
			else if ("COM".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_COM);
			else if ("DOC".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_DOC);
			else if ("GID".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_GID);
			else if ("TMP".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_TMP);
			else if ("RNG".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_RNG);
			else if ("TMD".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_TMD);
			else if ("PIA".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_PIA);
			else if ("MEA".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_MEA);
			else if ("DIM".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_DIM);
			else if ("PCI".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_PCI);
			else if ("SGP".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_SGP);
			else if ("DGS".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_DGS);
			else if ("EQD".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_EQD);
			else if ("SEL".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_SEL);
			else if ("EQA".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_EQA);
			else if ("UNT".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_UNT);
			else if ("UNZ".equals(iniLinia))
				ret = transforma(iniLinia, md, SEG_UNZ);
			else {
				// An empty result is the signal edi2Sydney uses to leave the line out of the
				// output.
				ret = "";
				Log4j.TorneVoConnector.info(CLASS_NAME + ".transformaSydney: El tag " + iniLinia + " no esta definido y por tanto lo ignoramos.");
			}

		} catch (Exception e) {
			Log4j.TorneVoConnector.info(CLASS_NAME + ".transformaSydney: Se ha producido una exception");
			Log4j.TorneVoConnector.error(CLASS_NAME + ".transformaSydney: Error:" + e.getMessage());
			Log4j.TorneVoConnector.error(CLASS_NAME + ".transformaSydney:[Exception " + Log4j.stackTrace(e) + " ]");
		}
		return ret;
	}
	/*Transforma una matriz con los datos del segmento EDI en una cadena SYDNEY
	 * @param tipoSeg Tag del segmento a transformar (UNB, UNT, UNH...).
	 * @param md Matriz con los datos del segmento a transformar.
	 * @param datos Ayuda a la transformacion entre ambos formatos de los segmentos.
	 * @return String con el segmento equivalente en formato Sydney.
	 * */
	private String transforma(String tipoSeg, MatrizDinamica md, int[] datos) {
		StringBuffer ret = new StringBuffer();
		try {


			ret.append(tipoSeg);

			// Column 0 of datos is never read, so slot i of the layout gives the number of
			// components to emit from element i of md. For example, {x, 2, 1} yields tag~a~b~c.
			for (int i = 1; i < datos.length; i++) {
				for (int j = 0; j < datos[i]; j++) {
					// Components missing from the parsed segment come back as null. They are
					// written as empty fields, so every output line of a given tag always has the
					// same number of "~" separators whatever the input held.
					String datoActual = md.getValor(i, j);
					if (datoActual == null)
						datoActual = "";
					ret.append("~" + datoActual);
				}
			}
		} catch (Exception e) {
			Log4j.TorneVoConnector.info(CLASS_NAME + ".transforma: Se ha producido una exception");
			Log4j.TorneVoConnector.error(CLASS_NAME + ".transforma: Error:" + e.getMessage());
			Log4j.TorneVoConnector.error(CLASS_NAME + ".transforma:[Exception " + Log4j.stackTrace(e) + " ]");
		}
		// If an exception is thrown partway through, the fields appended so far are still
		// returned. The caller then writes a truncated line instead of skipping it.
		return ret.toString();
	}
}
