package tornevo.TorneVoConnector.Deamon.cma;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import tornevo.TorneVoConnector.Util.EdifactSegmentGenerator;
import tornevo.TorneVoConnector.Util.MatrizDinamica;

/**
 * Import IFTMIN output: copies the input segments, completes RFF references and rewrites the UNT
 * count.
 */
public class GeneradorIFTMIN2I05 extends GeneradorAbstract {

	private StringBuffer mensajeIFTMIN2I05 = new StringBuffer();	
	/** EMISORID PARA EL NOMBRE DEL FICHERO */
	private String emisorId = null;
	/** RECEPTORID PARA EL NOMBRE DEL FICHERO */
	private String receptorId = null;
	/** NUMERO DE DOCUMENTO PARA EL NOMBRE DEL FICHERO */
	private String numDocumento = null;
	/** NUMERO DE SEGMENTOS DEL MENSAJE QUE SE ESCRIBE EN EL UNT */
	private long numeroSegmentosMensaje = 0;
	
	/**
	 * < UNA/UNB/UNG/UNE/UNH/........../.........../........../UNT/UNE/UNZ/ > 
	 */
	@Override
	public String genera() {
		MatrizDinamica md = null;
		// Count excludes UNB and UNZ, and UNA when the message opens with it. Example: 30 fichas
		// without UNA give 28 in UNT.
		numeroSegmentosMensaje = segmentos.size() - 2;
		if (((FichaSegmentoBean)segmentos.get(0)).getCalificadorSegmento().startsWith("UNA"))
			numeroSegmentosMensaje--;
		
		for (int i = 0; i < segmentos.size(); i++) {
			md = getMatrizDinamicaFromSegmento(((FichaSegmentoBean)segmentos.get(i)).getCalificadorSegmento(), 
											   ((FichaSegmentoBean)segmentos.get(i)).getSegmento());
			// Only UNT is rebuilt; every other segment is written exactly as stored.
			if (md.getValor(0, 0).equalsIgnoreCase("UNT")) {
				md.setValor(new Long(numeroSegmentosMensaje).toString(), 1, 0);
				mensajeIFTMIN2I05.append(EdifactSegmentGenerator.getEdifactSegment(md));
			} else
				mensajeIFTMIN2I05.append(((FichaSegmentoBean)segmentos.get(i)).getSegmento());
		}
		return mensajeIFTMIN2I05.toString();
	}

	/**
	 * Generates the message, then writes it under a name made of emisor, receptor, document number
	 * and the next sequence number.
	 */
	public void generaToFile(String rutaFicheroSalida) throws Exception{
		genera();
		String nombreFichero = null;
		nombreFichero = new StringBuffer().append("IFTMIN2I05")
										  .append(".")
										  .append(emisorId)
										  .append(".")
										  .append(receptorId)
										  .append(".")
										  .append(numDocumento)
										  .append(".")
										  .append(getLastNumMensaje(rutaFicheroSalida,"IFTMIN2I05"))
										  .append(".")
										  .append("EDIFACT")
										  .append(".")
										  .append("N")
										  .append(".")
										  .append("msg")
										  .toString();
		// Emisor, receptor and document number come from the message, so the name is checked to
		// stay inside the output folder.
		compruebaNombreFichero(nombreFichero);
		PrintWriter outFile = new PrintWriter(new BufferedWriter(new FileWriter(new StringBuffer().append(rutaFicheroSalida)
																								  .append(java.io.File.separator)
																								  .append(nombreFichero).toString()))); 
		outFile.println(mensajeIFTMIN2I05.toString());
		outFile.close();
	}

	/**
	 * El nombre del fichero debe quedar dentro de la carpeta de salida:
	 * no puede contener separadores de ruta.
	 * @param nombreFichero
	 */
	private void compruebaNombreFichero(String nombreFichero) {
		if (nombreFichero.indexOf('/') != -1 || nombreFichero.indexOf('\\') != -1
				|| nombreFichero.indexOf(java.io.File.separatorChar) != -1) {
			throw new IllegalArgumentException("Nombre de fichero no valido: " + nombreFichero);
		}
	}

	/**
	 * Completa los segmentos RFF: tras un AAS añade un AAJ ("E" + valor del AAS)
	 * si no existe, tras un AIO o AHZ añade un ACA ("A" + valor del AAS) si no
	 * existe, y reescribe los AAJ y ACA existentes con esos valores.
	 * También recoge emisor, receptor y número de documento para el nombre
	 * del fichero.
	 */
	@Override
	protected ArrayList preprocesadoSegmentos(ArrayList segmentos) {
		String valorSegmentoAAS = null, calificadorSegmento = "RFF";
		boolean existeAAJ = false, existeACA = false;
		MatrizDinamica md = null;
		FichaSegmentoBean fichaACA = null, fichaAAJ = null;
		ArrayList segmentosFinal = new ArrayList();
		// First pass over RFF only: learns the AAS value and whether AAJ and ACA already exist
		// before any segment is rebuilt.
		ArrayList fichasRFF = getFichasSegmentoByCalificador(calificadorSegmento);
		
		
		for (int i = 0; i < fichasRFF.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificadorSegmento, 
					   						   ((FichaSegmentoBean)fichasRFF.get(i)).getSegmento());
			// If several AAS are present the last value wins; with none, the new values read
			// "Enull" and "Anull".
			if (md.getValor(1, 0).equalsIgnoreCase("AAS")) {
				valorSegmentoAAS = md.getValor(1, 1);
			}
			if (md.getValor(1, 0).equalsIgnoreCase("AAJ")) {
				existeAAJ = true;
			}
			if (md.getValor(1, 0).equalsIgnoreCase("ACA")) {
				existeACA = true;
			}
		}
		
		for (int i = 0; i < segmentos.size(); i++) {
			md = getMatrizDinamicaFromSegmento(((FichaSegmentoBean)segmentos.get(i)).getCalificadorSegmento(), 
					   						   ((FichaSegmentoBean)segmentos.get(i)).getSegmento());
			// The original segment is kept and the AAJ copy follows it, so AAJ comes right after
			// AAS.
			if (md.getValor(1, 0) != null && md.getValor(1, 0).equalsIgnoreCase("AAS")) {
					segmentosFinal.add(segmentos.get(i));
					if (!existeAAJ) {
						fichaAAJ = new FichaSegmentoBean();
						fichaAAJ.setCalificadorSegmento("RFF");
						md.setValor("AAJ", 1, 0);
						md.setValor(new StringBuffer().append("E")
													  .append(valorSegmentoAAS).toString(), 1, 1);
						fichaAAJ.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
						segmentosFinal.add(fichaAAJ);
					}
			} else if (md.getValor(1, 0) != null && md.getValor(1, 0).equalsIgnoreCase("AAJ")) {
					fichaAAJ = new FichaSegmentoBean();
					fichaAAJ.setCalificadorSegmento("RFF");
					md.setValor("AAJ", 1, 0);
					md.setValor(new StringBuffer().append("E")
												  .append(valorSegmentoAAS).toString(), 1, 1);
					fichaAAJ.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
					segmentosFinal.add(fichaAAJ);
			} else if (md.getValor(1, 0) != null && 
					   (md.getValor(1, 0).equalsIgnoreCase("AIO")
					   ||
					   md.getValor(1, 0).equalsIgnoreCase("AHZ"))) {
					segmentosFinal.add(segmentos.get(i));
					if (!existeACA) {
						fichaACA = new FichaSegmentoBean();
						fichaACA.setCalificadorSegmento("RFF");
						
						// md is a copy of this AIO or AHZ segment; only its qualifier and value
						// are changed to form ACA.
						md.setValor("ACA", 1, 0);
						md.setValor(new StringBuffer().append("A")
								  					  .append(valorSegmentoAAS).toString(), 1, 1);
						fichaACA.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
						segmentosFinal.add(fichaACA);
						// Un solo ACA aunque haya AIO y AHZ
						existeACA = true;
					}
			} else if (md.getValor(1, 0) != null && md.getValor(1, 0).equalsIgnoreCase("ACA")) {
					fichaACA = new FichaSegmentoBean();
					fichaACA.setCalificadorSegmento("RFF");
					md.setValor("ACA", 1, 0);
					md.setValor(new StringBuffer().append("A")
								  				  .append(valorSegmentoAAS).toString(), 1, 1);
					fichaACA.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
					segmentosFinal.add(fichaACA);
			} else {
				segmentosFinal.add(segmentos.get(i));
			}
		}
		
		// Runs on the incoming list; stops once all three file name parts are found.
		for (int i = 0; i < segmentos.size(); i++) {
			md = getMatrizDinamicaFromSegmento(((FichaSegmentoBean)segmentos.get(i)).getCalificadorSegmento(), 
					   						   ((FichaSegmentoBean)segmentos.get(i)).getSegmento());
			if (md.getValor(0, 0).equalsIgnoreCase("UNB")) {
				// Third and fourth elements of UNB: the sender and receiver ids.
				emisorId = md.getValor(2, 0);
				receptorId = md.getValor(3, 0);
			}
			if (md.getValor(0, 0).equalsIgnoreCase("BGM")) {
				numDocumento = md.getValor(2, 0);
			}
			if (numDocumento != null && 
				emisorId != null && 
				receptorId != null) {
				break;
			}
		}
		
		return segmentosFinal;
	}
}
