package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.MatrizDinamica;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.QueryESMT;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.TokenChar;
import tornevo.xfer.ResGen;

/**
 * <p>
 * Transformador de mensajes CODECO de TCB.
 * </p>
 */

public class TCBCodecoTransformator implements ITransformation {
	private static final String CLASS_NAME = "TCBCodecoTransformator";
	
	
	/** Datos que se van a insertar en el segmento TDT */
	class TDTSegment {
		public String numViaje;
		public String idTransportista;
		public String nombreTransportista;
		public String idTransporte;
		public String nombreTransporte;
		public String bandera;
		
		/** Constructor */
		public TDTSegment(){
			
		}
		
		/** Rellenamos los atributos nulos con cadenas vacías */
		private void clearAttributes(){
			if (numViaje == null){
				numViaje = "";
			}
			if (idTransportista == null){
				idTransportista = "";
			}
			if (nombreTransportista == null){
				nombreTransportista = "";
			}
			if (idTransporte == null){
				idTransporte = "";
			}
			if (nombreTransporte == null){
				nombreTransporte = "";
			}
			if (bandera == null){
				bandera = "";
			}
		}
		
		
		/** Compone el segmento EDIFACT
		 * @return El segmento TDT compuesto
		 */
		public String getEDIFACTSegment(){
			String transportista;
			
			clearAttributes();
			
			//Escapamos los caracteres de control EDIFACT del nombre del transporte.
			nombreTransporte = nombreTransporte.replaceAll("\\?", "??");
			nombreTransporte = nombreTransporte.replaceAll("\\'", "?'");
			nombreTransporte = nombreTransporte.replaceAll("\\+", "?+");
			nombreTransporte = nombreTransporte.replaceAll("\\:", "?:");
			
			//Segun los campos, componemos diferentes cadenas (id:::nombre, id, :::nombre o vacía).
			transportista = "";
			// The four branches give "id:::nombre", "id", ":::nombre" or an empty carrier element.
			// After clearAttributes the null checks can no longer be true, so only the
			// empty-string tests decide.
			if (idTransportista!=null && !idTransportista.equals("") && nombreTransportista!=null && !nombreTransportista.equals("")){
				transportista =  new StringBuffer().append(idTransportista).append(":::").append(nombreTransportista).toString(); 
			}
			else if (idTransportista!=null && !idTransportista.equals("") && (nombreTransportista==null || nombreTransportista.equals(""))){
				transportista =  idTransportista;
			}
			else if ((idTransportista==null || idTransportista.equals("")) && (nombreTransportista!=null && !nombreTransportista.equals(""))){
				transportista =  new StringBuffer().append(":::").append(nombreTransportista).toString();
			}
			else{
				transportista = "";
			}
			
			// With numViaje "V1", no carrier, idTransporte "9100267", nombreTransporte "FANTASTIC"
			// and bandera "IT", the result is "TDT+20+V1+1+++++9100267:::FANTASTIC:IT'".
			return new StringBuffer()
				.append("TDT+20+").append(numViaje).append("+1++")
				.append(transportista).append("+++")
				.append(idTransporte).append(":::").append(nombreTransporte).append(":").append(bandera)
				.append("'")
				.toString();		
		}
	}
	
	
	
	/** TRUE si se ha tratado el TDT */
	private boolean TDTTratado = false;
	
	/** Datos del buque obtenidos del admitase o del entreguese. */
	private TDTSegment tdtDeEntregueseAdmitase = null;
	
	/** TRUE: estamos tratando registros de la partida */
	private boolean isPartida = false;

	/** Lee el siguiente segmento del StringReader 
	 * @param reader
	 * @return El siguiente segmento del StringReader, null si EOF
	 * @throws IOException
	 */
	private String readSegment(StringReader reader) throws IOException {
		String segment = "";
		//lee el siguiente segmento
		int c = -1;
		int anterior = -1;
		boolean finDeSegmento = false;
		boolean finDeFichero = false;
		while (!finDeSegmento && !finDeFichero) {
			// anterior is a '?' only while it escapes the next character: in "??'" the second '?'
			// is escaped, so the apostrophe ends the segment.
			anterior = (anterior == (int) '?' && c == (int) '?') ? -1 : c;
			c = reader.read();
			if (c == -1){
				finDeFichero = true;
				// A trailing fragment with no terminating apostrophe is returned as it is; null is
				// returned only when nothing at all was read before end of input.
				if (segment.equals("")){
					segment = null;
				}
			}
			else{
				//Fin de segmento si es un apóstrofo no escapado.
				if ((c == (int) '\'') && (anterior != (int) '?')) {
					finDeSegmento = true;
					segment =  new StringBuffer().append(segment).append((char)c).toString();
				}
				else{
					// Control characters below 32 (CR, LF, tabs) are dropped, so line breaks
					// between segments never reach the output.
					if (c>=32) {
						segment =  new StringBuffer().append(segment).append((char)c).toString();
					}
				}
			}
		}
		
		return segment;
	}

	/** Escribe el segmento en el mensaje de salida.
	 * @param segmento
	 * @param messageOut
	 * @throws IOException
	 */
	private void escribirSegmento(String segmento, ByteArrayOutputStream messageOut) throws IOException{
		// Same charset the input is decoded with, so every byte comes out as it came in.
		messageOut.write(segmento.getBytes(StandardCharsets.ISO_8859_1));
	}	
	
	/** Trata segmento GID 
	 * @param segmento Segmento completo
	 * @return El segmento GID recompuesto
	 */
	private String tratarSegmentoGID(String segmento) {
		String numPartida; 
		String numBultos; 
		String tipoEmbalaje;
		
		if (segmento!=null && !segmento.equals("")){			
			//*** TRATAMIENTO PARA CODECO
			//*** segmento = GID+4+0+:FI'
			
			//Convertimos +++ en +.
			segmento = segmento.replaceAll("\\+\\+\\+", "\\+");
			
			//Inicializamos el tokenizador
			TokenChar tc = new TokenChar(segmento.toCharArray(), 9, 2);
			tc.setCEscape('?');
			MatrizDinamica md = tc.tokeniza("GID", '+', ':', '\'');
			numPartida = md.getValor(1, 0);
			numBultos = md.getValor(2, 0);
			// A missing package count is written as "0", so the rebuilt segment always has a count
			// before the ':'.
			if (numBultos==null || numBultos.equals("")){
				numBultos = "0";
			}
			tipoEmbalaje = md.getValor(2, 1);
			// An empty or "ZZZ" package type is written as "ZZ", so "GID+4+0+:FI'" becomes
			// "GID+4+0:FI'" and "GID+0+++0:ZZZ'" becomes "GID+0+0:ZZ'".
			if (tipoEmbalaje==null || tipoEmbalaje.equals("") || tipoEmbalaje.equals("ZZZ")){
				//Sin tipo de embalaje o ZZZ: ponemos ZZ.
				tipoEmbalaje = "ZZ";
			}
			
			//Recomponemos el GID
			segmento = new StringBuffer()
				.append("GID+")
				.append(numPartida)
				.append("+")
				.append(numBultos)
				.append(":")
				.append(tipoEmbalaje)
				.append("'")
				.toString();
		}
		return segmento;
	}

	/** Comprueba si solo hay uno o ninguno con un estado específico.
	 * @param res
	 * @param estado
	 * @return El número del buque o -1 si hay más de uno y -2 si ninguno.
	 */
	private static int soloUnoConUnEstado(ResGen[] res, String estado){
		int contador = 0;
		int i = 0;
		int numBuqueEstado = -1;
		String situacion;
		
		//Contamos los registros con el estado indicado
		if (res != null){
			// The loop stops once a second match is found, because the caller only needs to know
			// if there are none, exactly one or more than one.
			while (contador <= 1 && i < res.length) {
				//Recuperamos la situación
				situacion = res[i].getRes()[2]; 
				if (situacion != null && situacion.equals(estado)){ //Alta = 'A'
					numBuqueEstado= i;
					contador++;
				}
				i++;
			}
		}
				
		//Observamos el resultado
		if (contador == 1){
			return numBuqueEstado;
		}
		if (contador == 0){
			//No se ha encontrado ningún registro con ese estado.
			return -2;
		}
		
		//Más de uno, tenemos que seguir.
		return -1;
	}
	
	/** comprueba que todos los que tienen el mismo estado tengan el mismo LLOYDS.
	 * @param res
	 * @param estado
	 * @return Devuelve el primer buque con ese estado o -1 si no todos los que tienen ese estado tienen el mismo LLOYDS
	 */
	private static int mismoLloydsPorEstado(ResGen[] res, String estado){
		boolean mismoLloyds = true;
		String lloyds=null;
		String lloydsActual=null;
		int primerBuqueEstado = -1;
		
		//Recorremos los registros con el estado indicado
		String situacion;
		if (res != null){
			for (int i = 0; i < res.length;  i++) {
				//Recuperamos la situación y el Lloyds
				situacion = res[i].getRes()[2]; 
				lloydsActual = res[i].getRes()[3];
				if (lloydsActual==null){
					lloydsActual = "";
				}
				if (situacion != null && situacion.equals(estado)){ //Alta = 'A'
					if (lloyds==null){
						lloyds=lloydsActual;
					}
					if (primerBuqueEstado==-1){
						primerBuqueEstado = i;
					}
					mismoLloyds = mismoLloyds && lloyds.equals(lloydsActual);	
				}
			}
		}
		
		//Observamos el resultado
		if (mismoLloyds){
			return primerBuqueEstado;
		}
		return -1;
	}
	
	/** Obtiene el número del resultado, que tiene un mismo estado y es el buque indicado.
	 * @param res
	 * @param estado
	 * @param nombreBuque
	 * @return número del resultado, que tiene un mismo estado y es el buque indicado o -1 si no está.
	 */
	private static int obtenerResultadoPorNombreBuqueYEstado(ResGen[] res, String estado, String nombreBuque){
		boolean encontrado = false;
		String situacion;
		String nombre;
		int i = 0;
		if (res != null){
			while (!encontrado && i < res.length) {
				//Recuperamos la situación
				situacion = res[i].getRes()[2]; 
				if (situacion != null && situacion.equals(estado)){ 
					nombre = res[i].getRes()[4];
					if (nombre!=null && nombre.equals(nombreBuque)){
						encontrado = true;	
					}
				}
				// The index only moves on while nothing has been found, so after the loop i points
				// at the matching row.
				if (!encontrado){i++;}
			}
		}
		
		if (encontrado){
			return i;
		}
		return -1;
	}
	
	
	/** Obtiene el buque correcto:
	 * Estados: A: Alta, B: Baja.
	 * 1.- Si solo hay un resultado, nos quedamos con él.
	 * 2.- Si solo ve un registro en A. Nos quedamos con él.
	 * 3.- Si ve más de uno en A, con que tengan un mismo Lloyds nos vale.
	 * 4.- Comparamos los registros de A con el nombre.
	 * 5.- Si no hay ninguno en A, con que los de B tengan un mismo Lloyds nos vale.
	 * 6.- Comparamos los registros de B con el nombre.
	 * @param res
	 * @param nombreBuque
	 * @return El número de resultado (res) con el que nos quedamos o -1 si no hay nada.
	 */
	private int obtenerBuqueCorrecto(ResGen[] res, String nombreBuque){
		//para saber con qué resultado queremos quedarnos.
		int numBuque = -1;
		
		
		Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
				.append(".obtenerBuqueCorrecto nombre:").append(nombreBuque).toString());

		if (res != null && res.length>0){
			Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
					.append(".obtenerBuqueCorrecto res.length:").append(res.length).toString());
			
			// A single result is taken even if its status is neither 'A' nor 'B'.
			if (res.length == 1){
				numBuque = 0;
			}
			else{
				//Sí que hay más de un buque, nos quedamos con el que está en alta.
				
				//Buscamos el número de estados Alta
				numBuque = soloUnoConUnEstado(res, "A");
				Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
						.append(".obtenerBuqueCorrecto soloUnoConUnEstado A:").append(numBuque).toString());

				//Observamos el resultado de las altas
				if (numBuque == -1){
					//Si ve más de uno, comprobamos que todos tienen un mismo Lloyds.
					numBuque = mismoLloydsPorEstado(res, "A");
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".obtenerBuqueCorrecto mismoLloydsPorEstado A:").append(numBuque).toString());
					
					//Comparamos los registros de A con el nombre.
					if (numBuque == -1){
						numBuque = obtenerResultadoPorNombreBuqueYEstado(res, "A", nombreBuque);
						Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
								.append(".obtenerBuqueCorrecto obtenerResultadoPorNombreBuqueYEstado A:").append(numBuque).toString());
					}
				}
				else{
					//No hay ninguna alta,
					if (numBuque == -2){
						numBuque = -1;
						
						//Por lo tanto buscamos en los estados en Baja.
						numBuque = mismoLloydsPorEstado(res, "B");
						Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
								.append(".obtenerBuqueCorrecto mismoLloydsPorEstado B:").append(numBuque).toString());

						//Las bajas no tienen un mismo Lloyds.
						if (numBuque == -1){
							//Comparamos con los nombres.
							numBuque = obtenerResultadoPorNombreBuqueYEstado(res, "B", nombreBuque);
							Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
									.append(".obtenerBuqueCorrecto obtenerResultadoPorNombreBuqueYEstado B:").append(numBuque).toString());
						}
					}
				}
			}
		}
		Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
				.append(".obtenerBuqueCorrecto Resultado final:").append(numBuque).toString());
		
		//Devolvemos el resultado
		return numBuque;
	}

	/** Trata el segmento TDT.
	 * @param segmento
	 * @return El segmento TDT corregido
	 */
	private String tratarSegmentoTDT(String segmento){
		//Parseamos el segmento
		TokenChar tc = new TokenChar(segmento.toCharArray(), 9, 1);
		tc.setCEscape('?');
		MatrizDinamica md = tc.tokeniza("TDT", '+', ':', '\'');
		
		//Recogidos los valores
		TDTSegment tdt = new TDTSegment();
		tdt.numViaje = md.getValor(2, 0);
		tdt.idTransportista = md.getValor(5, 0);
		tdt.nombreTransportista = md.getValor(5, 3);
		
		//Obtenemos radio indicativo.
		String radioIndicativo = md.getValor(8, 0); 
		// The call sign comes from element 8, component 0, and element 8, component 3 is used as
		// the name to break ties. Carrier fields come from element 5.
		ResGen[] res = QueryESMT.obtenerBuquePorRadioIndicativo(radioIndicativo);
		
		//Recogemos el buque adecuado.
		int numBuque = obtenerBuqueCorrecto(res, md.getValor(8, 3));
		// If no vessel is chosen, the one saved from an earlier RFF+ACA/AAJ is used first, and the
		// fixed default only when there is none.
		if(numBuque == -1){
			//No hemos encontrado un buque correcto así que utilizamos el de la entrada o "a pelo" el por defecto.
			if (tdtDeEntregueseAdmitase!=null){
				tdt.idTransporte = tdtDeEntregueseAdmitase.idTransporte;
				tdt.nombreTransporte = tdtDeEntregueseAdmitase.nombreTransporte;
				tdt.bandera = tdtDeEntregueseAdmitase.bandera;
			}
			else{
				tdt.idTransporte = "0000000";
				tdt.nombreTransporte = "DEFECTO";
				tdt.bandera = "ES";
			}
		}
		else{
			Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
					.append(".tratarSegmentoTDT Detalles buque: Radio indic:").append(res[numBuque].getRes()[0])
					.append(", bandera:").append(res[numBuque].getRes()[1])
					.append(", situacion:").append(res[numBuque].getRes()[2])
					.append(", lloyds:").append(res[numBuque].getRes()[3])
					.append(", nombre:").append(res[numBuque].getRes()[4])
					.append(", fecha:").append(res[numBuque].getRes()[5]).toString());
			
			// Columns 3, 4 and 1 supply the transport id, name and flag. These are the same
			// columns the RFF lookups copy.
			tdt.idTransporte = res[numBuque].getRes()[3];
			tdt.nombreTransporte = res[numBuque].getRes()[4];
			tdt.bandera = res[numBuque].getRes()[1];
		}
		
		//Escribimos el segmento
		String nuevoSegmento = tdt.getEDIFACTSegment(); 
		Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
				.append(".tratarSegmentoTDT inicial:").append(segmento).toString());
		Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
				.append(".tratarSegmentoTDT corregido:").append(nuevoSegmento).toString());
		return nuevoSegmento;
	}	
	
	
	/** Trata el segmento RFF ACA y AAJ
	 * @param segmento
	 * @param isExport true si es export false si son entradas
	 */
	private void tratarSegmentoRFFAcaAaj(String segmento, boolean isExport){
		Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
				.append(".tratarSegmentoRFFAcaAaj inicial:").append(segmento).toString());
		
		if (segmento!=null){
			TokenChar tc = new TokenChar(segmento.toCharArray(), 2, 2);
			tc.setCEscape('?');
			MatrizDinamica md = tc.tokeniza("RFF", '+', ':', '\'');
			if (isExport){
				//RFF+ACA
				String numAdmitase = md.getValor(1, 1);
				
				//Recuperamos los datos del registro en LLOYDS
				ResGen[] res = QueryESMT.obtenerBuquePorNumAdmitase(numAdmitase);
				Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
						.append(".tratarSegmentoRFFAcaAaj res:").append(res).toString());
				//Si hay resultado
				if (res!=null && res.length>0){
					// Only the first returned row is used. The saved vessel is kept across later
					// segments and messages until another RFF with a result replaces it.
					tdtDeEntregueseAdmitase = new TDTSegment();
					tdtDeEntregueseAdmitase.idTransporte = res[0].getRes()[3];
					tdtDeEntregueseAdmitase.nombreTransporte = res[0].getRes()[4];
					tdtDeEntregueseAdmitase.bandera = res[0].getRes()[1];
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj tdtDeEntregueseAdmitase.idTransporte:").append(tdtDeEntregueseAdmitase.idTransporte).toString());
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj tdtDeEntregueseAdmitase.nombreTransporte:").append(tdtDeEntregueseAdmitase.nombreTransporte).toString());
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj tdtDeEntregueseAdmitase.bandera:").append(tdtDeEntregueseAdmitase.bandera).toString());
				}
				else{
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj No se ha encontrado reg lloyds en el admitase").toString());
				}
			}
			else{
				//RFF+AAJ
				String numEntreguese = md.getValor(1, 1);
				
				//Recuperamos los datos del registro en LLOYDS
				ResGen[] res = QueryESMT.obtenerBuquePorNumEntreguese(numEntreguese);
				//Si hay resultado
				if (res!=null && res.length>0){
					tdtDeEntregueseAdmitase = new TDTSegment();
					tdtDeEntregueseAdmitase.idTransporte = res[0].getRes()[3];
					tdtDeEntregueseAdmitase.nombreTransporte = res[0].getRes()[4];
					tdtDeEntregueseAdmitase.bandera = res[0].getRes()[1];
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj tdtDeEntregueseAdmitase.idTransporte:").append(tdtDeEntregueseAdmitase.idTransporte).toString());
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj tdtDeEntregueseAdmitase.nombreTransporte:").append(tdtDeEntregueseAdmitase.nombreTransporte).toString());
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj tdtDeEntregueseAdmitase.bandera:").append(tdtDeEntregueseAdmitase.bandera).toString());
				}
				else{
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmentoRFFAcaAaj No se ha encontrado reg lloyds en el entreguese").toString());
				}
			}
		}		
	}
	
	
	
	
	/** Trata cada segmento   
	 * @param segmento Segmento completo
	 * @param messageOut
	 * @param oMessDes
	 * @throws IOException 
	 */
	private void tratarSegmento(String segmento, ByteArrayOutputStream messageOut, MessageDescriptor oMessDes) throws IOException {

		//--- Tratamos los segmentos
		if (segmento != null){
			// A new UNH allows the next TDT to be rebuilt. Any later TDT in the same message falls
			// through and is copied unchanged.
			if (segmento.startsWith("UNH+")){ //INICIO DE MENSAJE
				//Reiniciamos que no ha pasado aún por el TDT para pasar por él.
				TDTTratado = false;
				escribirSegmento(segmento, messageOut);
			}
			else if (segmento.startsWith("NAD+GT+") || 
					 segmento.startsWith("NAD+GA+") ) {		 //No traspasamos estos segmentos
				return;
			}
			else if (segmento.startsWith("GID+")) { //NÚMERO Y TIPO DE EMBALAJES
				Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
						.append(".tratarSegmento Entramos en la partida.").toString());
				
				// isPartida stays true until an EQD segment, and while it is true, segments in a
				// CODECOI08 message are dropped, including the GID itself.
				isPartida = true;
				if ("CODECOI08".equals(oMessDes.getDocType())) {
					//No traspasamos estos segmentos.
					return;
				}
				String nuevoGID = tratarSegmentoGID(segmento);
				escribirSegmento(nuevoGID, messageOut);
			}
			else if (segmento.startsWith("RFF+ACA:")) { //Se guarda el buque del admitase para el TDT.
				//Guardamos los datos de esta cadena.
				tratarSegmentoRFFAcaAaj(segmento, true);
				escribirSegmento(segmento, messageOut);
			}
			else if (segmento.startsWith("RFF+AAJ:")) { //Se guarda el buque del entreguese para el TDT.
				//Guardamos los datos de esta cadena.
				tratarSegmentoRFFAcaAaj(segmento, false);
				escribirSegmento(segmento, messageOut);
			}			
			else if (segmento.startsWith("TDT+") && !TDTTratado) { //TDT.
				String nuevoTDT = tratarSegmentoTDT(segmento);
				escribirSegmento(nuevoTDT, messageOut);
				
				//Evitamos cargar más TDT.
				TDTTratado = true;
			}
			else {
				if (segmento.startsWith("EQD+")) {
					Log4j.TorneVoConnector.info(new StringBuffer().append(CLASS_NAME)
							.append(".tratarSegmento Entramos en los equipamientos.").toString());
					
					// EQD ends the goods item before the CODECOI08 filter below runs, so the EQD
					// itself is always written.
					isPartida = false;
				}
				
				if (isPartida && "CODECOI08".equals(oMessDes.getDocType())){
					//No lo cargamos si es CODECOI08 y estamos dentro de la partida
					return;
				}
				
				//Traspasamos los segmentos directamente.
				escribirSegmento(segmento, messageOut);
			}
		}
	}	
	
	/** Genera el fichero de salida
	 * @param messageIn 
	 * @param oMessDes
	 * @return El fichero generado
	 */
	private byte[] generateFiles(ByteArrayOutputStream messageIn, MessageDescriptor oMessDes) {
		Log4j.TorneVoConnector.info(CLASS_NAME + ".generateFiles ini");
		ByteArrayOutputStream messageOut;
		String segmento;
		StringReader reader = null;
		messageOut = new ByteArrayOutputStream();

		try {
			// The input is decoded as ISO-8859-1, so every byte maps to one char and no byte
			// sequence fails to decode.
			String msg = messageIn.toString("ISO-8859-1");
			reader = new StringReader(msg);

			// Leemos el primer segmento
			segmento = readSegment(reader);
			while (segmento != null) {
				//Por cada segmento leido, trataremos este segmento.
				tratarSegmento(segmento, messageOut, oMessDes);
				
				//Leemos el siguiente segmento
				segmento = readSegment(reader);
			}
			Log4j.TorneVoConnector.info(CLASS_NAME + ".generateFiles fin del bucle okay");

			return messageOut.toByteArray();

		} catch (IOException e) {
			Log4j.TorneVoConnector.error(CLASS_NAME + " Error IOException:" + e.getMessage());
			Log4j.TorneVoConnector.error(new StringBuffer().append(CLASS_NAME)
					.append("::[IOException ").append(Log4j.stackTrace(e)).append(" ]").toString());
			// Devolvemos el mensaje de entrada.
			return messageIn.toByteArray();
		} finally {
			try {
				messageOut.close();
			} catch (Exception ign) {
			}
			try {
				// reader is still null if decoding failed, and the resulting exception is ignored
				// here.
				reader.close();
			} catch (Exception ign) {
			}
		}
	}	
	
	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageIn, String formatOut) {
		Log4j.TorneVoConnector.info(CLASS_NAME + ".transform ini");
		Result execResult = new Result();
		byte[] bytesOut;
		MessageDescriptor transMessDescriptor;

		///-------Codigo Plugin
		//Transformar el vector segun el formato destino.
		bytesOut = generateFiles(messageIn, oMessDes);
		execResult.setContent(bytesOut);

		//Transformar el descriptor segun el formato de salida.
		transMessDescriptor = new MessageDescriptor();
		// The output descriptor is copied from the input's path and file name, then given the new
		// format and a path under the outbox.
		transMessDescriptor.fillFromPathFile(oMessDes.toPathFile());

		//Guardar el nuevo formato.
		transMessDescriptor.setFormat(formatOut);
			//----- Guardar la nueva ruta y nombre.
			StringBuffer buffer = new StringBuffer();
			SingletonConfiguration.getInstance();
			String newPath = buffer
				.append(Configuration.getOutbox()).append(System.getProperty("file.separator")).append(transMessDescriptor.toPathFile())
				.toString();
		transMessDescriptor.setPathFile(newPath);

		execResult.setMessageDescriptor(transMessDescriptor);
		// The return code is always 0, even when generateFiles fell back to the input bytes.
		execResult.setReturnCode(Constants.SUCCESS);

		///-------Fin Codigo Plugin

		Vector res = new Vector();
		res.add(execResult);
		Log4j.TorneVoConnector.info(CLASS_NAME + ".transform fin");

		return res;	
	}
	
	
	
	/** Programa main estático para hacer pruebas
	 * @param args
	 */
	public static void main0(String[] args){
		String a = "GID+0+++0:ZZZ'";
		
		System.out.println(a.replaceAll("ZZZ", "ZZ")); 
		a = "GID+0+++0:ZZZ'";
		System.out.println(a.replaceAll("\\+\\+\\+", "\\+"));
	}

	public void dinamicMain(){
		TDTSegment tdt = new TDTSegment();
		
		// With numViaje and the carrier fields null, the printed segment shows how clearAttributes
		// turns missing values into empty elements.
		tdt.numViaje = null;
		tdt.nombreTransportista = null;
		tdt.idTransporte = "9100267";
		tdt.nombreTransporte = "FANTASTIC";
		tdt.bandera = "IT";
		System.out.println(new StringBuffer().append("TDT: ").append(tdt.getEDIFACTSegment()).toString());
	}

	public static void main1(String[] args){
		TCBCodecoTransformator trans = new TCBCodecoTransformator();
		trans.dinamicMain();
	}
	
	public static void main2(String[] args){
		ResGen[] res = QueryESMT.obtenerBuquePorRadioIndicativo("DEFECTE");
		
		if (res!=null){
			System.out.println(new StringBuffer().append("Numero resultados:").append(res.length).toString());
			System.out.println(new StringBuffer().append("Solo 1 Alta:").append(soloUnoConUnEstado(res, "A")).toString());
			System.out.println(new StringBuffer().append("Solo 1 Baja:").append(soloUnoConUnEstado(res, "B")).toString());
			System.out.println(new StringBuffer().append("MismoLloyds A? ").append(mismoLloydsPorEstado(res, "A")).toString());
			System.out.println(new StringBuffer().append("MismoLloyds B? ").append(mismoLloydsPorEstado(res, "B")).toString());
			System.out.println(new StringBuffer().append("Buque FANTASTIC A? ").append(obtenerResultadoPorNombreBuqueYEstado(res, "A", "FANTASTIC")).toString());
			System.out.println(new StringBuffer().append("Buque ISLA DE CARTUJA A? ").append(obtenerResultadoPorNombreBuqueYEstado(res, "A", "ISLA DE CARTUJA")).toString());
			for (int i = 0; i < res.length; i++) {
				System.out.println(new StringBuffer().append("Detalles buque: Radio indic:").append(res[i].getRes()[0])
						.append(", bandera:").append(res[i].getRes()[1])
						.append(", situacion:").append(res[i].getRes()[2])
						.append(", lloyds:").append(res[i].getRes()[3])
						.append(", nombre:").append(res[i].getRes()[4])
						.append(", fecha:").append(res[i].getRes()[5]).toString());
			}
		}
		else{
			System.out.println("No hay resultados");
		}
	}

	public static void main3(String[] args){
		TCBCodecoTransformator t = new TCBCodecoTransformator();
		t.tratarSegmentoRFFAcaAaj("RFF+ACA:A4344652254'", true);
		t.tratarSegmentoRFFAcaAaj("RFF+AAJ:A4344652214'", false);
	}
	
	public static void main4(String[] args){
		ResGen[] res = QueryESMT.obtenerBuquePorNumAdmitase("A4344652254");
		
		if (res!=null){
			for (int i = 0; i < res.length; i++) {
				System.out.println(new StringBuffer().append("Detalles buque: Radio indic:").append(res[i].getRes()[0])
						.append(", bandera:").append(res[i].getRes()[1])
						.append(", situacion:").append(res[i].getRes()[2])
						.append(", lloyds:").append(res[i].getRes()[3])
						.append(", nombre:").append(res[i].getRes()[4])
						.append(", fecha:").append(res[i].getRes()[5]).toString());
			}
		}
		else{
			System.out.println("No hay resultados");
		}
	}
	
	
	
	public static void main5(String[] args){
		//CODECO
		String segmento = "GID+3+:FR";
		
		//Leemos su partida, número de bultos y embalaje.
		String numPartida;
		String numBultos;
		String tipoEmbalaje;
		TokenChar tc = new TokenChar(segmento.toCharArray(), 9, 2);
		
		tc.setCEscape('?');
		MatrizDinamica md = tc.tokeniza("GID", '+', ':', '\'');
		numPartida = md.getValor(1, 0);
		numBultos = md.getValor(2, 0);
		if (numBultos==null || numBultos.equals("")){
			numBultos = "0";
		}
		tipoEmbalaje = md.getValor(2, 1);
		// Unlike tratarSegmentoGID, this test does not map "ZZZ" to "ZZ" and does not collapse
		// "+++".
		if (tipoEmbalaje==null || tipoEmbalaje.equals("")){
			tipoEmbalaje = "ZZ";
		}
		
		System.out.println(new StringBuffer().append("numPartida:").append(numPartida)
				.append(", numBultos:").append(numBultos)
				.append(", tipoEmbalaje:").append(tipoEmbalaje).toString());
		
		
		//Recomponemos el GID
		segmento = new StringBuffer().append("GID+").append(numPartida).append("+").append(numBultos).append(":").append(tipoEmbalaje).append("'").toString();
		System.out.println(new StringBuffer().append("segmento:").append(segmento).toString());
	}
}
