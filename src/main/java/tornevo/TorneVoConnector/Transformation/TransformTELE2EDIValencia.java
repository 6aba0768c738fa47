/*
 * Converts a fixed-width text file, one record per line, into EDIFACT IFCSUM segments and writes
 * them one per line. tele2edi first calls calcularUNH to build the reference kept in numUNH. It
 * then passes each input line to transformaEdi, which chooses a branch by the record's
 * three-letter tag, cuts fixed columns and rebuilds the segment. Each recognised message segment
 * adds to numSegmentsMsg. Once the input is exhausted, obtenerUNTyUNZ uses that count and numUNH
 * to write the closing UNT and UNZ segments.
 */
package tornevo.TorneVoConnector.Transformation;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Deamon.DeamonUtils;

public class TransformTELE2EDIValencia{
	
	/**
	 * Prefix for every log message written by this class.
	 */
	private static final String CLASS_NAME = "TransformTELE2EDIValencia";
	/**
	 * Reference built once by calcularUNH. It is written into UNB, UNH, UNT and UNZ, so those four
	 * segments carry the same value.
	 */
	private String numUNH = "";
	/**
	 * Segment count reported in UNT. It starts at 1 so that UNT counts itself; BGM adds 2 and
	 * every other recognised tag except UNB adds 1. Example: UNH, BGM, DTM, RFF gives 1+2+1+1 = 5,
	 * which is UNH, BGM, DTM, RFF and UNT.
	 */
	private int numSegmentsMsg = 1;

	/**
	 * Streams filein to fileout. A line whose conversion returns "" (unknown tag, fewer than 4
	 * characters, or a caught error) writes nothing. Any failure while opening, reading or writing
	 * is logged and rethrown. Both streams are closed either way, and errors raised while closing
	 * are ignored.
	 */
	public void tele2edi(String filein, String fileout) throws IOException {

		BufferedReader br = null;
		BufferedWriter bw = null;

		String linea = "";

		try{
			// Must run before any line is converted, because the UNB and BGM branches embed
			// numUNH.
			calcularUNH();
			// ISO-8859-1 both ways, so every byte of the input reaches the output as it is
			br = new BufferedReader(new FileReader(filein, StandardCharsets.ISO_8859_1));
			bw = new BufferedWriter(new FileWriter(fileout, StandardCharsets.ISO_8859_1));

			while ((linea = br.readLine()) != null){

				String resulTransforma = transformaEdi(linea);
				// An empty result means the record was skipped, so no blank line is written.
				if (!"".equals(resulTransforma)){
					bw.write(resulTransforma + "\n");
				}
			}

			//SEGMENTOS FINALES
			bw.write(obtenerUNTyUNZ() + "\n");
			bw.flush();
		}catch (Exception e) {
			DeamonUtils.mostrar(CLASS_NAME + ".tele2edi: Se ha producido una exception");
			DeamonUtils.mostrar(CLASS_NAME + ".tele2edi: Error:"	+ e.getMessage());
			DeamonUtils.mostrar(CLASS_NAME + ".tele2edi:[Exception " + Log4j.stackTrace(e) + " ]");
			// Rethrowing lets the caller see the failure; the finally block still closes both
			// files.
			throw e;
		}finally {
			// The writer is closed before the reader; closing it also pushes any buffered output
			// to fileout.
			if (bw != null){
				try {bw.close();}catch (Exception e2) {}
			}
			if (br != null) {
				try{br.close();}catch (Exception e2) {}
			}
		}	
	}



	/**
	 * Builds numUNH from the configured code, a two-digit year and the configured counter
	 * zero-padded to five digits. Example: counter 42 gives aux "0000042" and contador "00042". A
	 * counter of 123456 keeps only its last five digits, "23456".
	 */
	private void calcularUNH() {
		SimpleDateFormat sdt = new SimpleDateFormat("yy");
		String sDate = sdt.format(new Date());
		String aux = "00000" + Configuration.getContManiValencia();
		String contador = aux.substring(aux.length() - 5);
		numUNH = Configuration.getCodApValencia() + sDate + contador;
	}

	/**
	 * Closing segments. UNT carries the message's segment count and reference, and UNZ reports one
	 * message under the same reference. This is called only after every line has been read, so the
	 * count is final.
	 */
	private String obtenerUNTyUNZ(){

		String UNT = "UNT+" + numSegmentsMsg + "+" + numUNH + "'";
		String UNZ = "UNZ+1+" + numUNH + "'";

		return UNT + "\n" + UNZ;
	}


	/**
	 * Returns one output segment, two for BGM, or "" to skip the line. Each branch pads the record
	 * with spaces up to the last column it reads, so substring cannot fail on a short record, and
	 * then trims each field. Data elements are joined with '+', components with ':', and each
	 * segment ends with an apostrophe.
	 */
	private String transformaEdi(String segmento){

		String ret = "";
		String iniLinia = "";

		try{
			// Needs the three-letter tag plus at least one more character; a bare "DTM" is
			// dropped.
			if (segmento == null || segmento.length() < 4){
				return ret;
			}
			
			iniLinia = segmento.substring(0, 3);
			if ("UNB".equals(iniLinia)){
				// Padding to 121 makes the last read, columns 117 to 121, always valid.
				while (segmento.length() < 121){
					segmento = (segmento + " ");
				}
				String emisor = segmento.substring(5,40).trim();
				String codEmi = segmento.substring(40,44).trim();
				String receptor = segmento.substring(58,93).trim();
				String codRecep = segmento.substring(93,97).trim();
				String fecha = segmento.substring(111,117).trim();
				String hora = segmento.substring(117,121).trim();

				// UNB is outside the message, so it does not add to numSegmentsMsg.
				ret = "UNB+UNOA:2+" + emisor + ":" + codEmi + "+" + receptor + ":" + codRecep + "+" + fecha + 
						":" + hora + "+" + numUNH + "++IFCSUM'";

			// MENSAJE
			}else if ("BGM".equals(iniLinia)){
				// Adds 2 because this branch writes both UNH and BGM.
				numSegmentsMsg = numSegmentsMsg + 2;
				while (segmento.length() < 87){
					segmento = (segmento + " ");
				}
				String codigoMsg = segmento.substring(5,8).trim();
				String numMani = segmento.substring(49,84).trim();
				String numFuncion = segmento.substring(84,87).trim();
				
				String codiUNH = "PE300C";
				// Message code "785" selects PE300D; any other code keeps PE300C.
				if(codigoMsg.equals("785")){
					codiUNH = "PE300D";
				}
				
				// Both segments are returned in one string separated by "\n"; tele2edi appends the
				// final newline.
				ret = "UNH+" + numUNH + "+IFCSUM:D:93A:UN:" + codiUNH + "'\n" +
						"BGM+" + codigoMsg + "+" + numMani + "+" + numFuncion + "'";
				
			} else if ("DTM".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 46){
					segmento = (segmento + " ");
				}
				String tipoFecha = segmento.substring(5,8).trim();
				String fecha = segmento.substring(8,43).trim();
				String formatoFecha = segmento.substring(43,46).trim();
				ret = "DTM+" + tipoFecha + ":" + fecha + ":" + formatoFecha + "'";
				
			} else if ("RFF".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 43){
					segmento = (segmento + " ");
				}
				String codigoRef = segmento.substring(5,8).trim();
				String numRef = segmento.substring(8,43).trim();
				ret = "RFF+" + codigoRef + ":" + numRef + "'";
			
			} else if ("GOR".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 14){
					segmento = (segmento + " ");
				}
				String codigoGor = segmento.substring(5,8).trim();
				String numGor = segmento.substring(8,11).trim();
				String cod = segmento.substring(11,14).trim();
				
				// The third component is written only when columns 11 to 14 hold something.
				if(cod!= null && !"".equals(cod)){
					ret = "GOR+" + codigoGor + "+" + numGor + ":" + cod + "'";
				}else{
					ret = "GOR+" + codigoGor + "+" + numGor + "'";
				}
			
			} else if ("TDT".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 189){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				String numRefTDT = segmento.substring(8,25).trim();
				String codModoTransp = segmento.substring(25,29).trim();
				String idTrans = segmento.substring(154,163).trim();
				String tdt1131 = segmento.substring(163,166).trim();
				String tdt3055 = segmento.substring(166,169).trim();
				String tdt8212 = segmento.substring(169,186).trim();
				String bandera = segmento.substring(186,189).trim();
				
				String transporte = "";
				// Trailing empty components are dropped. The last non-empty field decides how many
				// are written, and empty fields before it stay as empty components. Example:
				// idTrans "X", tdt1131 empty, tdt3055 "11" gives "X::11".
				if(bandera != null && !"".equals(bandera)){
					transporte = idTrans + ":" + tdt1131 + ":" + tdt3055 + ":" + tdt8212 + ":" + bandera;
				}else if(tdt8212 != null && !"".equals(tdt8212)){
					transporte = idTrans + ":" + tdt1131 + ":" + tdt3055 + ":" + tdt8212;
				}else if(tdt3055 != null && !"".equals(tdt3055)){
					transporte = idTrans + ":" + tdt1131 + ":" + tdt3055;
				}else if(tdt1131 != null && !"".equals(tdt1131)){
					transporte = idTrans + ":" + tdt1131;
				}else if(idTrans != null && !"".equals(idTrans)){
					transporte = idTrans;
				}
				
				if(!"".equals(transporte)){
					// "+++++" leaves four empty data elements between the transport mode and the
					// transport identification.
					ret = "TDT+" + calificador + "+" + numRefTDT + "+" + codModoTransp 
							+ "+++++" + transporte + "'";
				}else{
					ret = "TDT+" + calificador + "+" + numRefTDT + "+" + codModoTransp + "'";
				}
				
			} else if ("LOC".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 56){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				String lugar = segmento.substring(8,33).trim();
				String tipo = segmento.substring(33,36).trim();
				String agencia = segmento.substring(36,39).trim();
				String descrip = segmento.substring(39,56).trim();

				// Uses the same rule of dropping trailing empty components, applied from descrip
				// back to tipo.
				if(descrip!= null && !"".equals(descrip)){
					ret = "LOC+" + calificador + "+" + lugar + ":" + tipo + ":" + agencia + ":" + descrip + "'";
				}else if(agencia!= null && !"".equals(agencia)){
					ret = "LOC+" + calificador + "+" + lugar + ":" + tipo + ":" + agencia + "'";
				}else if(tipo!= null && !"".equals(tipo)){
					ret = "LOC+" + calificador + "+" + lugar + ":" + tipo + "'";
				}else{
					ret = "LOC+" + calificador + "+" + lugar + "'";
				}

			} else if ("NAD".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 381){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				String nif = segmento.substring(8,25).trim();
				String nad1131 = segmento.substring(25,28).trim();
				String nad3055 = segmento.substring(28,31).trim();
				String nombre1 = segmento.substring(31,66).trim();
				String nombre2 = segmento.substring(66,101).trim();
				String nombre3 = segmento.substring(101,136).trim();
				String nombre4 = segmento.substring(136,171).trim();
				String nombre5 = segmento.substring(171,206).trim();
				String direc1 = segmento.substring(206,241).trim();
				String direc2 = segmento.substring(241,276).trim();
				String direc3 = segmento.substring(276,311).trim();
				String direc4 = segmento.substring(311,346).trim();
				String direc5 = segmento.substring(346,381).trim();
				
				String direcFinal = "";
				String nombreFinal = "";
				
				// Uses the same trailing-trim rule for the five address lines and, below, the five
				// name lines.
				if(direc5 != null && !"".equals(direc5)){
					direcFinal = direc1 + ":" + direc2 + ":" + direc3 + ":" + direc4 + ":" + direc5;
				}else if(direc4 != null && !"".equals(direc4)){
					direcFinal = direc1 + ":" + direc2 + ":" + direc3 + ":" + direc4;
				}else if (direc3 != null && !"".equals(direc3)){
					direcFinal = direc1 + ":" + direc2 + ":" + direc3;
				}else if (direc2 != null && !"".equals(direc2)){
					direcFinal = direc1 + ":" + direc2;
				}else if (direc1 != null && !"".equals(direc1)){
					direcFinal = direc1;
				}
				
				if(nombre5 != null && !"".equals(nombre5)){
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4 + ":" + nombre5;
				}else if(nombre4 != null && !"".equals(nombre4)){
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4;
				}else if(nombre3 != null && !"".equals(nombre3)){
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3;
				}else if (nombre2 != null && !"".equals(nombre2)){
					nombreFinal = nombre1 + ":" + nombre2;
				}else if (nombre1 != null && !"".equals(nombre1)){
					nombreFinal = nombre1;
				}
				
				// With an address but no name, the name element stays as an empty "++" so that the
				// address keeps its position.
				if(!"".equals(direcFinal)){
					ret = "NAD+" + calificador + "+" + nif + ":" + nad1131 + ":" + nad3055 + 
							"+" + nombreFinal + "+" + direcFinal + "'";
				}else if(!"".equals(nombreFinal)){
					ret = "NAD+" + calificador + "+" + nif + ":" + nad1131 + ":" + nad3055 + 
							"+" + nombreFinal + "'";
				}else{
					ret = "NAD+" + calificador + "+" + nif + ":" + nad1131 + ":" + nad3055 + "'";
				}

			} else if ("CNI".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 47){
					segmento = (segmento + " ");
				}
				String num = segmento.substring(5,9).trim();
				String docNum = segmento.substring(9,44).trim();
				String tipo = segmento.substring(44,47).trim();
				ret = "CNI+" + num + "+" + docNum + ":" + tipo + "'";

			} else if ("GID".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 25){
					segmento = (segmento + " ");
				}
				String num = segmento.substring(5,10).trim();
				String numPck = segmento.substring(10,18).trim();
				String tipo = segmento.substring(18,25).trim();
				ret = "GID+" + num + "+" + numPck + ":" + tipo + "'";

			} else if ("FTX".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 370){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				// Columns 8 to 20 are not read. The text comes from five 70-character fields,
				// joined with the trailing-trim rule.
				String nombre1 = segmento.substring(20,90).trim();
				String nombre2 = segmento.substring(90,160).trim();
				String nombre3 = segmento.substring(160,230).trim();
				String nombre4 = segmento.substring(230,300).trim();
				String nombre5 = segmento.substring(300,370).trim();
				String nombreFinal = "";
				
				if(nombre5 != null && !"".equals(nombre5)){
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4 + ":" + nombre5;
				}else if(nombre4 != null && !"".equals(nombre4)){
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4;
				}else if(nombre3 != null && !"".equals(nombre3)){
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3;
				}else if (nombre2 != null && !"".equals(nombre2)){
					nombreFinal = nombre1 + ":" + nombre2;
				}else if (nombre1 != null && !"".equals(nombre1)){
					nombreFinal = nombre1;
				}
				
				if(!"".equals(nombreFinal)){
					// "+++" leaves two empty data elements before the text.
					ret = "FTX+" + calificador + "+++" + nombreFinal + "'";
				}else{
					ret = "FTX+" + calificador + "'";
				}
			
			} else if ("MEA".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 38){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				String dimension = segmento.substring(8,11).trim();
				// Columns 11 to 17 are skipped.
				String unidad = segmento.substring(17,20).trim();
				String valor = segmento.substring(20,38).trim();
				ret = "MEA+" + calificador + "+" + dimension + "+" + unidad + ":" + valor + "'";

			} else if ("SGP".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 36){
					segmento = (segmento + " ");
				}
				// Columns 22 to 28 are skipped.
				String calificador = segmento.substring(5,22).trim();
				String dimension = segmento.substring(28,36).trim();
				ret = "SGP+" + calificador + "+" + dimension + "'";

			} else if ("EQD".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 85){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				String matricula = segmento.substring(8,25).trim();
				String lista = segmento.substring(25,28).trim();
				String agencia = segmento.substring(28,31).trim();
				String tipoTamano = segmento.substring(31,35).trim();
				String lleno = segmento.substring(82,85).trim();
				
				String matriFinal = "";
				
				// The container identification drops trailing empty components, as in the other
				// branches.
				if (agencia != null && !"".equals(agencia)){
					matriFinal = matricula + ":" + lista + ":" + agencia;
				}else if (lista != null && !"".equals(lista)){
					matriFinal = matricula + ":" + lista;
				}else if (matricula != null && !"".equals(matricula)){
					matriFinal = matricula;
				}
				
				// Once a later element is present, the earlier ones are written even when empty.
				// For example, a non-empty lleno outputs tipoTamano even if it is blank.
				if (lleno != null && !"".equals(lleno)){
					ret = "EQD+" + calificador + "+" + matriFinal + "+" + tipoTamano + "+++" + lleno + "'";
				}else if (tipoTamano != null && !"".equals(tipoTamano)){
					ret = "EQD+" + calificador + "+" + matriFinal + "+" + tipoTamano + "'";
				}else if (matriFinal != null && !"".equals(matriFinal)){
					ret = "EQD+" + calificador + "+" + matriFinal + "'";
				}else{
					ret = "EQD+" + calificador + "'";
				}

			} else if ("SEL".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 15){
					segmento = (segmento + " ");
				}
				String precinto = segmento.substring(5,15).trim();
				ret = "SEL+" + precinto + "'";

			} else if ("DGS".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 44){
					segmento = (segmento + " ");
				}
				String codigo = segmento.substring(5,8).trim();
				String dgs8351 = segmento.substring(8,15).trim();
				String dgs8078 = segmento.substring(15,22).trim();
				String dgs8092 = segmento.substring(22,32).trim();
				String dgs7124 = segmento.substring(32,36).trim();
				String dgs7088 = segmento.substring(36,44).trim();
				
				String parte3 = "";
				String parte2 = "";
				
				// The two groups are trimmed separately. A non-empty parte3 forces parte2's
				// position to be written, even if parte2 is empty.
				if (dgs7088 != null && !"".equals(dgs7088)){
					parte3 = dgs7124 + ":" + dgs7088;
				}else if (dgs7124 != null && !"".equals(dgs7124)){
					parte3 = dgs7124;
				}
				
				if (dgs8092 != null && !"".equals(dgs8092)){
					parte2 = dgs8351 + ":" + dgs8078 + ":" + dgs8092;
				}else if (dgs8078 != null && !"".equals(dgs8078)){
					parte2 = dgs8351 + ":" + dgs8078;
				}else if (dgs8351 != null && !"".equals(dgs8351)){
					parte2 = dgs8351;
				}
				
				if (parte3 != null && !"".equals(parte3)){
					ret = "DGS+" + codigo + "+" + parte2 + "+" + parte3 + "'";
				}else if (parte2 != null && !"".equals(parte2)){
					ret = "DGS+" + codigo + "+" + parte2 + "'";
				}else{
					ret = "DGS+" + codigo + "'";
				}

			} else if ("DOC".equals(iniLinia)){
				numSegmentsMsg++;
				while (segmento.length() < 87){
					segmento = (segmento + " ");
				}
				String calificador = segmento.substring(5,8).trim();
				// Columns 8 to 49 are not read.
				String numMsg = segmento.substring(49,84).trim();
				String codStatus = segmento.substring(84,87).trim();
				ret = "DOC+" + calificador + "+" + numMsg + ":" + codStatus + "'";

			} else{
				// Unknown tags are only logged. ret stays "" and the counter is unchanged, so the
				// line is left out of the output and out of the UNT count.
				DeamonUtils.mostrar(CLASS_NAME + ".TransformTELE2EDIBilbao: El tag " + iniLinia +
						" no esta definido y por tanto lo ignoramos.");
			}

		}catch (Exception e) {
			// The error is logged and not rethrown, so tele2edi goes on to the next line with
			// whatever ret holds.
			DeamonUtils.mostrar(CLASS_NAME + ".transformaEdi: Se ha producido una exception");
			DeamonUtils.mostrar(CLASS_NAME + ".transformaEdi: Error:"	+ e.getMessage());
			DeamonUtils.mostrar(CLASS_NAME + ".transformaEdi:[Exception " + Log4j.stackTrace(e) + " ]");
		}

		return ret;
	}

}
