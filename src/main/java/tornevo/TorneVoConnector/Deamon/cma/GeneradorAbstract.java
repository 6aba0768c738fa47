package tornevo.TorneVoConnector.Deamon.cma;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tornevo.TorneVoConnector.Util.MatrizDinamica;
import tornevo.TorneVoConnector.Util.TokenChar;

/**
 * Holds one loaded message and its parsed segment list; load, then parse, then generate, in that
 * order, on a single instance.
 */
public abstract class GeneradorAbstract {
	/** IFTMIN */
	String iftmin = null;
	/** ARRAY DE SEGMENTOS */
	ArrayList segmentos = new ArrayList();
	/** STRTOK DE EXTRACION DE SEGMENTOS */
	StringTokenizer st = null;
	
	public abstract String genera();
	
	/**
	 * Next sequence number for an output name: the fifth dot-separated part of files named
	 * nombreMensaje. Example: names ending .7 and .12 give 13; an empty folder gives 1.
	 */
	public long getLastNumMensaje(String rutaFicheroSalida, String nombreMensaje){
		File f = new File(rutaFicheroSalida);
		String[] ficheros = null;
		String nombre = null, mensajeId = null;
		long numMensaje = 0;
		StringTokenizer st = null;
		
		// list() returns null if the path is not a readable directory, and the loop then throws.
		ficheros = f.list();
		for (int i = 0; i < ficheros.length; i++) {
			st = new StringTokenizer(ficheros[i],".");
			nombre = st.nextToken();
			if (nombre.equalsIgnoreCase(nombreMensaje)){
				// Skips emisor, receptor and document number; a matching name with fewer than five
				// parts makes nextToken throw.
				st.nextToken();
				st.nextToken();
				st.nextToken();
				mensajeId = st.nextToken();
				if (mensajeId !=null && numMensaje < Long.parseLong(mensajeId))
					numMensaje = Long.parseLong(mensajeId);
			}
			
		}
		// Always at least 1, since numMensaje starts at 0.
		numMensaje++;
		return numMensaje;
	}
	
	protected void cargarFicheroMensaje(String rutaFichero) throws Exception{
		// Lines are joined without line breaks, so a segment split across lines is rebuilt whole.
		BufferedReader fichero = new BufferedReader(new FileReader(rutaFichero)); 
		try {
			StringBuffer strbuff = new StringBuffer();
			String linea = null;
		    
			while((linea = fichero.readLine()) != null){
		        strbuff.append(linea);
		    }
			iftmin = strbuff.toString().trim();
		} finally {
			fichero.close();
		}
    }
	
	/**
	 * Lee un segmento completo, uniendo los tokens que se cortaron por un
	 * separador de segmento escapado (?').
	 * @return
	 */
	private String readNextSegment() {
		StringBuffer segmentoProcesado = null;
		StringBuffer segmentoFinal = new StringBuffer();
		boolean continuarProcesando = false;
		
		do {
			segmentoProcesado = new StringBuffer();
			// StringTokenizer drops the separator, so it is put back on each token.
			segmentoProcesado.append(new StringBuffer().append(st.nextToken()).append(ConstantesIntegracionTornevoCMA.SEPARADOR_SEGMENTOS).toString());
			/* SI EL SEGMENTO PROCESADO ES VACIO O UN FINAL DE SEGMENTO LO SALTAMOS */
			if (segmentoProcesado.toString().equalsIgnoreCase("") || segmentoProcesado.toString().trim().equalsIgnoreCase(ConstantesIntegracionTornevoCMA.SEPARADOR_SEGMENTOS+"")) {
				// In a do-while, continue goes to the condition; with continuarProcesando false
				// the empty token ends the call and an empty segment is returned.
				continue;
			} else {
				/* SI EL TOKEN TERMINA EN ?' EL SEPARADOR ESTABA ESCAPADO
				 * Y EL SEGMENTO CONTINUA EN EL SIGUIENTE TOKEN; EN ??' EL ? ESTA
				 * ESCAPADO Y EL SEPARADOR ES REAL: CUENTA UN NUMERO IMPAR DE ? */
				int numEscapes = 0;
				while (numEscapes < segmentoProcesado.length() - 1
						&& segmentoProcesado.charAt(segmentoProcesado.length() - 2 - numEscapes) == ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE)
					numEscapes++;
				if (numEscapes % 2 == 1) {
					// An escaped quote means this token was cut in the middle of a segment; the
					// loop reads the next token and joins it.
					continuarProcesando = true;
				} else {
					continuarProcesando = false;
				}
				
				if (segmentoFinal != null) {
					StringBuffer segmentoTemp = new StringBuffer();
					segmentoTemp.append(new StringBuffer().append(segmentoFinal.toString()).append(segmentoProcesado).toString());
					segmentoFinal = segmentoTemp;
				} else {
					segmentoFinal.append(segmentoProcesado.toString());
				}
			}
		} while (continuarProcesando);
		
		return segmentoFinal.toString();
	}
	
	/**
	 * EXTRAE TODOS LOS SEGMENTOS DEL MENSAJE IFTMIN
	 */
	protected void parseaMensaje() {
		// The tokenizer is kept across calls, so a second parse on the same instance finds no
		// tokens left.
		if (st == null)
			st = new StringTokenizer(iftmin, ConstantesIntegracionTornevoCMA.SEPARADOR_SEGMENTOS+"");
		
		while (st.hasMoreTokens()) {
			segmentos.add(creaFichaSegmento(readNextSegment()));
		}
		
		// Subclasses may add, drop or rewrite fichas; the returned list replaces segmentos.
		segmentos = preprocesadoSegmentos(segmentos);
	}
	
	protected abstract ArrayList preprocesadoSegmentos(ArrayList segmentos);
	
	/**
	 * Quita el caracter de escape (?) delante de los separadores y del propio
	 * caracter de escape -> ejemplo ?: pasa a :
	 * @param mensaje
	 * @return
	 */
	protected String postProcesadoSegmento(String mensaje) {
		String sPattern = null;
		
		if (mensaje != null) {
			/** : */
			sPattern = "\\"+ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE+"\\"+ConstantesIntegracionTornevoCMA.SEPARADOR_SUBGRUPOS;
			// Order matters: "??" is undone last, so "??:" first becomes "?:" and only then "??"
			// would collapse.
			mensaje = mensaje.replaceAll(sPattern, ConstantesIntegracionTornevoCMA.SEPARADOR_SUBGRUPOS+"");
			/** ' */
			sPattern = "\\"+ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE+"\\"+ConstantesIntegracionTornevoCMA.SEPARADOR_SEGMENTOS;
			mensaje = mensaje.replaceAll(sPattern, ConstantesIntegracionTornevoCMA.SEPARADOR_SEGMENTOS+"");
			/** + */
			sPattern = "\\"+ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE+"\\"+ConstantesIntegracionTornevoCMA.SEPARADOR_GRUPOS;
			mensaje = mensaje.replaceAll(sPattern, ConstantesIntegracionTornevoCMA.SEPARADOR_GRUPOS+"");
			/** ? */
			sPattern = "\\"+ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE+"\\"+ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE;
			mensaje = mensaje.replaceAll(sPattern, ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE+"");
		}
		
		return mensaje;
	}
	
	
	/**
	 * CREAN FICHA_SEGMENTO A PARTIR DE UNA LINEA DE SEGMENTO
	 * @param segmento
	 * @return
	 */
	private FichaSegmentoBean creaFichaSegmento(String segmento) {
		FichaSegmentoBean fichaSegmento = new FichaSegmentoBean();
		StringTokenizer stGrupos = new StringTokenizer(segmento, ConstantesIntegracionTornevoCMA.SEPARADOR_GRUPOS+"");
		
		if (stGrupos.hasMoreTokens()) {
			// The qualifier is the text before the first '+', e.g. "RFF" for "RFF+AAS:123'".
			fichaSegmento.setCalificadorSegmento(stGrupos.nextToken());
			fichaSegmento.setSegmento(segmento);
		}
		
		return fichaSegmento;
	}
	
	/**
	 * COGEMOS EL SEGMENTO CON EL CALIFICADOR PASADO, SI APARECE EL MISMO
	 * MÁS DE UNA VEZ COGEMOS EL PRIMERO SIEMPRE
	 * @param calificador
	 * @return
	 */
	protected FichaSegmentoBean getFirstFichaSegmentoByCalificador(String calificador) {
		FichaSegmentoBean ficha = null;
		
		for (int i = 0; i < segmentos.size(); i++) {
			// Throws on a ficha with a null qualifier; returns null when none matches.
			if (((FichaSegmentoBean)segmentos.get(i)).getCalificadorSegmento().equalsIgnoreCase(calificador)) {
				ficha = (FichaSegmentoBean)segmentos.get(i);
				break;
			}
		}
		
		return ficha;
	}
	
	
	protected ArrayList getFichasSegmentoByCalificador(String calificador) {
		ArrayList fichas = new ArrayList();
		
		for (int i = 0; i < segmentos.size(); i++) {
			if (((FichaSegmentoBean)segmentos.get(i)).getCalificadorSegmento().equalsIgnoreCase(calificador)) {
				fichas.add(((FichaSegmentoBean)segmentos.get(i)));
			}
		}
		return fichas;
	}
	
	/**
	 * Cogemos el segmento pasado y lo pasamos a Matriz Dinamica
	 * @param calificador
	 * @param segmento
	 * @return
	 */
	protected MatrizDinamica getMatrizDinamicaFromSegmento(String calificador, String segmento) {
		// Escape handling is delegated to TokenChar so escaped separators stay inside their
		// fields.
		TokenChar tc = new TokenChar(segmento.toCharArray(), 10, 10);
		tc.setCEscape(ConstantesIntegracionTornevoCMA.CARACTER_ESCAPE);
		return tc.tokeniza(calificador, ConstantesIntegracionTornevoCMA.SEPARADOR_GRUPOS, ConstantesIntegracionTornevoCMA.SEPARADOR_SUBGRUPOS, ConstantesIntegracionTornevoCMA.SEPARADOR_SEGMENTOS);
	}
}
