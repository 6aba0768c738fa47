/*
 * Converts a text file of fixed-width records, one per line, into EDIFACT IFCSUM segments.
 * tele2edi first builds the shared message reference with calcularUNH, then passes each input line
 * to transformaEdi and writes each non-empty result. It finishes by appending the UNT and UNZ
 * trailer from obtenerUNTyUNZ. numUNH and numSegmentsMsg are instance state: the reference is set
 * per call, while the segment count grows through transformaEdi and carries over between calls on
 * the same instance.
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

public class TransformTELE2EDIBilbao {
	
	/**
	 * Prefix for every log line, so messages can be traced to this converter.
	 */
	private static final String CLASS_NAME = "TransformTELE2EDIBilbao";
	
	/**
	 * Interchange and message reference, written into UNB, UNH, UNT and UNZ; it stays empty until
	 * calcularUNH runs.
	 */
	private String numUNH = "";
	/**
	 * Starts at 1 to count the UNT segment itself; each segment branch in transformaEdi adds to
	 * it, UNB excepted, so UNT carries the number of segments from UNH through UNT.
	 */
	private int numSegmentsMsg = 1;
	
	
	/**
	 * Reads filein line by line and writes the converted segments to fileout; any exception is
	 * logged and rethrown to the caller after both files are closed.
	 */
	public void tele2edi (String filein, String fileout) throws IOException {
		
		BufferedReader br = null;
		BufferedWriter bw = null;
				
		String linea = "", resulTransforma = "";
				
		try {
			
			// Must run before the loop because the UNB and UNH branches embed numUNH in their
			// output.
			calcularUNH();
			
			// ISO-8859-1 both ways, so every byte of the input reaches the output as it is
			
			br = new BufferedReader(new FileReader(filein, StandardCharsets.ISO_8859_1));
			bw = new BufferedWriter(new FileWriter(fileout, StandardCharsets.ISO_8859_1));
						
			// Lines that yield an empty result are dropped from the output: those shorter than
			// four characters, those with unknown tags, and those whose conversion failed.
			while ((linea = br.readLine()) != null) {					
				resulTransforma = transformaEdi (linea);
				
				if (!"".equals(resulTransforma)) {
					bw.write(resulTransforma + "\n");
				}				
			}
			
			// Written only after every line, so the UNT count includes all segments produced
			// above.
			bw.write(obtenerUNTyUNZ() + "\n");
			bw.flush();
			
			
		} catch (Exception e) {
			DeamonUtils.mostrar(CLASS_NAME + ".tele2edi: Se ha producido una exception");
			DeamonUtils.mostrar(CLASS_NAME + ".tele2edi: Error:" + e.getMessage());
			DeamonUtils.mostrar(CLASS_NAME + ".tele2edi:[Exception " + Log4j.stackTrace(e) + " ]");
			throw e;
		}
		finally {
			// Closing the writer flushes any remaining buffer; errors while closing are ignored so
			// the reader still gets closed.
			if (bw != null)
		       try {bw.close();} catch (Exception e){}
		    if (br != null)
		       try {br.close();} catch (Exception e){}
		}
				
	}
	
	/**
	 * Builds numUNH as the configured prefix, the two-digit current year and a five-digit counter.
	 * For example, counter 42 gives "0000042", and its last five characters give "00042"; counter
	 * 1234567 keeps only "34567".
	 */
	private void calcularUNH() {
		
		SimpleDateFormat sdt = new SimpleDateFormat("yy");
		String sDate = sdt.format(new Date());
		  
		String aux = "00000" + Configuration.getContManiBilbao();
		String contador = aux.substring(aux.length() - 5);
		numUNH = Configuration.getCodApBilbao() + sDate + contador;
		
			
	}
	
	/**
	 * Builds the trailer. For input lines UNB, BGM, DTM, DTM, NAD, the count is 1 + 2 + 1 + 1 + 1
	 * = 6, which covers UNH, BGM, DTM, DTM, NAD and UNT. UNZ declares one message, under the same
	 * reference.
	 */
	private String obtenerUNTyUNZ() {
		String UNT = "UNT+" + this.numSegmentsMsg + "+" + this.numUNH + "'"; 
		String UNZ = "UNZ+1+" + this.numUNH + "'"; 
		
		return UNT + "\n" + UNZ;
	}

	
	
	/**
	 * Maps one fixed-width line to an EDIFACT segment string chosen by its first three characters.
	 * Each branch pads the line with spaces up to the end of its last field, so every substring
	 * stays in range, then trims each field. Trailing blank components are left out, while blank
	 * ones between filled ones stay as empty slots. Returns "" for null, short, unknown or failing
	 * lines.
	 */
	private String transformaEdi (String segmento) {
		
		String ret = "", iniLinia = "";
		
		try {
				
			// A line needs at least four characters; a bare three-character tag gives no output.
			if (segmento == null || segmento.length() < 4) return ret;
			
			iniLinia = segmento.substring(0, 3);
			
				
			/** UNB **/
			if ("UNB".equals(iniLinia)) {
				
				// Pads to 121 so the time field at columns 117 to 121 can always be read; columns
				// 3 and 4 are skipped in every branch.
				while (segmento.length() < 121) {
					segmento += " ";
				}
									
				String emisor = segmento.substring(5, 40).trim();
				String codEmi = segmento.substring(40, 44).trim();
				
				String receptor = segmento.substring(58, 93).trim();
				String codRecep = segmento.substring(93, 97).trim();
				
				String fecha = segmento.substring(111, 117).trim();
				String hora = segmento.substring(117, 121).trim();	

				// UNB sits outside the message, so it does not add to numSegmentsMsg. For example,
				// sender "ABC" with code "14" gives "UNB+UNOA:2+ABC:14+...".
				ret = "UNB+UNOA:2+" + emisor + ":" + codEmi + "+" +
						receptor + ":" + codRecep + "+" +
						fecha + ":" + hora + "+" +
						numUNH + "++IFCSUM'";
				
			}
			
			/** BGM **/
			else if ("BGM".equals(iniLinia)) {
				
				// UNH and BGM segments
				this.numSegmentsMsg += 2;
				
				while (segmento.length() < 87) {
					segmento += " ";
				}
									
				String codigoMsg = segmento.substring(5, 8).trim();			
				String numMani = segmento.substring(49, 84).trim();
				String numFuncion = segmento.substring(84, 87).trim();	
												
				// Message code 785 selects PE300D; any other code, blank included, selects PE300C.
				String codiUNH = "PE300C";
				if (codigoMsg.equals("785")) codiUNH = "PE300D";
					
				// UNH and BGM are returned as one string with an embedded newline, so tele2edi
				// writes them as two output lines.
				ret = "UNH+" + numUNH + "+IFCSUM:D:93A:UN:" + codiUNH + "'\n" +
					  "BGM+" + codigoMsg + "+" +
					 numMani + "+" +
					 numFuncion + "'";
					 					
			}
			
			/** DTM **/
			else if ("DTM".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 46) {
					segmento += " ";
				}
									
				// Columns 8 to 43 hold the date value and columns 43 to 46 its format qualifier.
				String tipoFecha = segmento.substring(5, 8).trim();		
				String fecha = segmento.substring(8, 43).trim();	
				String formatoFecha = segmento.substring(43, 46).trim();
								
				ret = "DTM+" + tipoFecha + ":" + fecha + ":" + formatoFecha + "'"; 
										
			}
			
			/** RFF **/
			else if ("RFF".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 43) {
					segmento += " ";
				}
									
				String codigoRef = segmento.substring(5, 8).trim();
				String numRef = segmento.substring(8, 43).trim();
							
				ret = "RFF+" + codigoRef + ":" + numRef + "'"; 
				
			}
			
			/** GOR **/
			else if ("GOR".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 14) {
					segmento += " ";
				}
									
				String codigoGor = segmento.substring(5, 8).trim();
				String numGor = segmento.substring(8, 11).trim();
				String cod = segmento.substring(11, 14).trim();
								
				// When the third field is blank, the ":cod" component is left out instead of being
				// written empty.
				if (cod != null && !"".equals(cod)) {
					ret = "GOR+" + codigoGor + "+" + numGor + ":" + cod + "'";
				}
				else {
					ret = "GOR+" + codigoGor + "+" + numGor + "'";
				}				
			}
						
			/** TDT **/
			else if ("TDT".equals(iniLinia)) {
							
				this.numSegmentsMsg++;	
			
				while (segmento.length() < 189) {
					segmento += " ";
				}
									
				String calificador = segmento.substring(5, 8).trim();
				String numRefTDT = segmento.substring(8, 25).trim();
				String codModoTransp = segmento.substring(25, 29).trim();
				
				String idTrans = segmento.substring(154, 163).trim();
				String tdt1131 = segmento.substring(163, 166).trim();
				String tdt3055 = segmento.substring(166, 169).trim();
				String tdt8212 = segmento.substring(169, 186).trim();
				String bandera = segmento.substring(186, 189).trim();	
									
				// The last non-blank component decides how many components are written. For
				// example, idTrans "X", a blank tdt1131 and tdt3055 "11" give "X::11", keeping the
				// empty slot between them.
				String transporte = "";
				if (bandera != null && !"".equals(bandera)) {
					transporte = idTrans + ":" + tdt1131 + ":" + tdt3055 + ":" + tdt8212 + ":" + bandera;
				}
				else {
					if (tdt8212 != null && !"".equals(tdt8212)) {
						transporte = idTrans + ":" + tdt1131 + ":" + tdt3055 + ":" + tdt8212;
					}
					else {
						if (tdt3055 != null && !"".equals(tdt3055)) {
							transporte = idTrans + ":" + tdt1131 + ":" + tdt3055;
						}
						else {
							if (tdt1131 != null && !"".equals(tdt1131)) {
								transporte = idTrans + ":" + tdt1131;
							}
							else {
								if (idTrans != null && !"".equals(idTrans)) {
									transporte = idTrans;
								}
							}
						}
					}					
				}
				
				if (!"".equals(transporte)) {
					// "+++++" leaves four empty data elements, placing the transport
					// identification in the eighth element.
					ret = "TDT" + "+" + calificador + "+" + numRefTDT + "+" + codModoTransp + "+++++" + transporte + "'";
				}
				else {
					ret = "TDT" + "+" + calificador + "+" + numRefTDT + "+" + codModoTransp + "'";
				}			
			}
						
			/** LOC **/
			else if ("LOC".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 56) {
					segmento += " ";
				}
									
				String calificador = segmento.substring(5, 8).trim();
				String lugar = segmento.substring(8, 33).trim();
				String tipo = segmento.substring(33, 36).trim();
				String agencia = segmento.substring(36, 39).trim();
				String descrip = segmento.substring(39, 56).trim();
				
				// Same cascade as TDT: the last non-blank of description, agency and type decides
				// how far the place element extends.
				if (descrip != null && !"".equals(descrip)) {
					ret = "LOC+" + calificador + "+" + lugar + ":" + tipo + ":" + agencia + ":" + descrip + "'"; 
				}
				else {
					if (agencia != null && !"".equals(agencia)) {
						ret = "LOC+" + calificador + "+" + lugar + ":" + tipo + ":" + agencia + "'";
					}
					else {
						if (tipo != null && !"".equals(tipo)) {
							ret = "LOC+" + calificador + "+" + lugar + ":" + tipo + "'";
						}
						else {
							ret = "LOC+" + calificador + "+" + lugar + "'";
						}
						
					}
				}
				
			}
			
			/** NAD **/
			else if ("NAD".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				// Pads to 381 to cover five 35-character name lines (31 to 206) and five
				// 35-character address lines (206 to 381).
				while (segmento.length() < 381) {
					segmento += " ";
				}
				
				String calificador = segmento.substring(5, 8).trim();
				String nif = segmento.substring(8, 25).trim();
				String nad1131 = segmento.substring(25, 28).trim();
				String nad3055 = segmento.substring(28, 31).trim();
				
				String nombre1 = segmento.substring(31, 66).trim();
				String nombre2 = segmento.substring(66, 101).trim();
				String nombre3 = segmento.substring(101, 136).trim();
				String nombre4 = segmento.substring(136, 171).trim();
				String nombre5 = segmento.substring(171, 206).trim();				
				
				String direc1 = segmento.substring(206, 241).trim();
				String direc2 = segmento.substring(241, 276).trim();
				String direc3 = segmento.substring(276, 311).trim();
				String direc4 = segmento.substring(311, 346).trim();
				String direc5 = segmento.substring(346, 381).trim();
				
				String direcFinal = "";
				String nombreFinal = "";
							
				if (direc5 != null && !"".equals(direc5)) {
					direcFinal = direc1 + ":" + direc2 + ":" + direc3 + ":" + direc4 + ":" + direc5;
				}
				else {
					if (direc4 != null && !"".equals(direc4)) {
						direcFinal = direc1 + ":" + direc2 + ":" + direc3 + ":" + direc4;
					}
					else {
						if (direc3 != null && !"".equals(direc3)) {
							direcFinal = direc1 + ":" + direc2 + ":" + direc3;
						}
						else {
							if (direc2 != null && !"".equals(direc2)) {
								direcFinal = direc1 + ":" + direc2;
							}
							else {
								if (direc1 != null && !"".equals(direc1)) {
									direcFinal = direc1;
								}								
							}							
						}						
					}					
				}
				
				if (nombre5 != null && !"".equals(nombre5)) {
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4 + ":" + nombre5;
				}
				else {
					if (nombre4 != null && !"".equals(nombre4)) {
						nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4;
					}
					else {
						if (nombre3 != null && !"".equals(nombre3)) {
							nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3;
						}
						else {
							if (nombre2 != null && !"".equals(nombre2)) {
								nombreFinal = nombre1 + ":" + nombre2;
							}
							else {
								if (nombre1 != null && !"".equals(nombre1)) {
									nombreFinal = nombre1;
								}								
							}							
						}						
					}					
				}
				
				// When an address exists, the name element is written even if blank. For example,
				// an empty name with address "A" gives "...++A'".
				if (!"".equals(direcFinal)) {
					ret = "NAD+" + calificador + "+" + nif + ":" + nad1131 + ":" + nad3055 + "+" + nombreFinal + "+" + direcFinal + "'";
				}
				else {
					if (!"".equals(nombreFinal)) {
						ret = "NAD+" + calificador + "+" + nif + ":" + nad1131 + ":" + nad3055 + "+" + nombreFinal + "'";
					}
					else {
						ret = "NAD+" + calificador + "+" + nif + ":" + nad1131 + ":" + nad3055 + "'";
					}
				}
				
			}
			
			/** CNI **/
			else if ("CNI".equals(iniLinia)) {
				
				this.numSegmentsMsg++;
				
				while (segmento.length() < 47) {
					segmento += " ";
				}
									
				// Layout: a four-character number at columns 5 to 9, a 35-character document
				// number and a three-character type.
				String num = segmento.substring(5, 9).trim();
				String docNum = segmento.substring(9, 44).trim();	
				String tipo = segmento.substring(44, 47).trim();	
								
				ret = "CNI+" + num + "+" + docNum + ":" + tipo + "'"; 					
			}
			
			/** GID **/
			else if ("GID".equals(iniLinia)) {
				
				this.numSegmentsMsg++;
				
				while (segmento.length() < 25) {
					segmento += " ";
				}
									
				// Layout: a five-character item number, an eight-character package count and a
				// seven-character package type.
				String num = segmento.substring(5, 10).trim();
				String numPck = segmento.substring(10, 18).trim();	
				String tipo = segmento.substring(18, 25).trim();	
								
				ret = "GID+" + num + "+" + numPck + ":" + tipo + "'"; 					
			}
			
			/** FTX **/
			else if ("FTX".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				// Columns 8 to 20 are not read; the text is five 70-character blocks from column
				// 20 to 370.
				while (segmento.length() < 370) {
					segmento += " ";
				}
				
				String calificador = segmento.substring(5, 8).trim();
				String nombre1 = segmento.substring(20, 90).trim();
				String nombre2 = segmento.substring(90, 160).trim();
				String nombre3 = segmento.substring(160, 230).trim();
				String nombre4 = segmento.substring(230, 300).trim();
				String nombre5 = segmento.substring(300, 370).trim();				
				
				String nombreFinal = "";
					
				if (nombre5 != null && !"".equals(nombre5)) {
					nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4 + ":" + nombre5;
				}
				else {
					if (nombre4 != null && !"".equals(nombre4)) {
						nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3 + ":" + nombre4;
					}
					else {
						if (nombre3 != null && !"".equals(nombre3)) {
							nombreFinal = nombre1 + ":" + nombre2 + ":" + nombre3;
						}
						else {
							if (nombre2 != null && !"".equals(nombre2)) {
								nombreFinal = nombre1 + ":" + nombre2;
							}
							else {
								if (nombre1 != null && !"".equals(nombre1)) {
									nombreFinal = nombre1;
								}								
							}
							
						}						
					}					
				}
				
				if (!"".equals(nombreFinal)) {
					// "+++" leaves two empty data elements between the qualifier and the text.
					ret = "FTX+" + calificador + "+++" + nombreFinal + "'";
				}
				else {
					ret = "FTX+" + calificador + "'";
				}
				
			}
			
			/** MEA **/
			else if ("MEA".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 38) {
					segmento += " ";
				}
									
				String calificador = segmento.substring(5, 8).trim();				
				String dimension = segmento.substring(8, 11).trim();						
				// Columns 11 to 17 are not read; the unit comes from 17 to 20 and the value from
				// 20 to 38.
				String unidad = segmento.substring(17, 20).trim();
				String valor = segmento.substring(20, 38).trim();
					
				ret = "MEA+" + calificador + "+" + dimension + "+" + unidad + ":" + valor + "'"; 
									
			}
			
			/** SGP **/
			else if ("SGP".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 36) {
					segmento += " ";
				}
									
				// The first field spans 17 characters (5 to 22); columns 22 to 28 are not read.
				String calificador = segmento.substring(5, 22).trim();				
				String dimension = segmento.substring(28, 36).trim();						
						
					
				ret = "SGP" + "+" + calificador + "+" + dimension + "'";
				
			}
			
			/** EQD **/
			else if ("EQD".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 85) {
					segmento += " ";
				}
									
				String calificador = segmento.substring(5, 8).trim();				
				String matricula = segmento.substring(8, 25).trim();						
				String lista = segmento.substring(25, 28).trim();
				String agencia = segmento.substring(28, 31).trim();
				String tipoTamano = segmento.substring(31, 35).trim();
				
				// Columns 35 to 82 are not read; the full or empty indicator sits at 82 to 85.
				String lleno = segmento.substring(82, 85).trim();
				
				String matriFinal = "";
				
				if (agencia != null && !"".equals(agencia)) {
					matriFinal = matricula + ":" + lista + ":" + agencia;
				}
				else {
					if (lista != null && !"".equals(lista)) {
						matriFinal = matricula + ":" + lista;						
					}
					else {
						if (matricula != null && !"".equals(matricula)) {
							matriFinal = matricula;						
						}						
					}					
				}				
				
				// A filled indicator forces the size-type element to be written even if blank;
				// "+++" places the indicator in the sixth data element.
				if (lleno != null && !"".equals(lleno)) {
					ret = "EQD" + "+" + calificador + "+" + matriFinal + "+"+ tipoTamano + "+++" + lleno + "'";
				}
				else {
					if (tipoTamano != null && !"".equals(tipoTamano)) {
						ret = "EQD" + "+" + calificador + "+" + matriFinal + "+"+ tipoTamano + "'";
					}	
					else {
						if (matriFinal != null && !"".equals(matriFinal)) {
							ret = "EQD" + "+" + calificador + "+" + matriFinal + "'";
						}
						else {
							ret = "EQD" + "+" + calificador + "'";
						}						
					}				
				}				
				
				
			}
			
			/** SEL **/
			else if ("SEL".equals(iniLinia)) {
				
				this.numSegmentsMsg++;
				
				while (segmento.length() < 15) {
					segmento += " ";
				}
									
				String precinto = segmento.substring(5, 15).trim();
								
				ret = "SEL+" + precinto + "'";					
			}
			
			/** DGS **/
			else if ("DGS".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 44) {
					segmento += " ";
				}
									
				String codigo = segmento.substring(5, 8).trim();
				String dgs8351 = segmento.substring(8, 15).trim();
				String dgs8078 = segmento.substring(15, 22).trim();
				String dgs8092 = segmento.substring(22, 32).trim();
				String dgs7124 = segmento.substring(32, 36).trim();
				String dgs7088 = segmento.substring(36, 44).trim();
								
								
				String parte3 = "";
				String parte2 = "";
										
				// parte3 and parte2 are built separately; when parte3 is present, parte2 is still
				// written, even when empty, to keep the element order.
				if (dgs7088 != null && !"".equals(dgs7088)) {
					parte3 = dgs7124 + ":" + dgs7088;
				}
				else {				
					if (dgs7124 != null && !"".equals(dgs7124)) {
						parte3 = dgs7124;
					}
				}
				
				if (dgs8092 != null && !"".equals(dgs8092)) {
					parte2 = dgs8351 + ":" + dgs8078 + ":" + dgs8092;					
				}
				else {
					if (dgs8078 != null && !"".equals(dgs8078)) {
						parte2 = dgs8351 + ":" + dgs8078;
					}
					else {
						if (dgs8351 != null && !"".equals(dgs8351)) {
							parte2 = dgs8351;
						}	
					}
				}				
									
				if (parte3 != null && !"".equals(parte3)) {
					ret = "DGS+" + codigo + "+" + parte2 + "+" + parte3 + "'";
				}
				else {
					if (parte2 != null && !"".equals(parte2)) {
						ret = "DGS+" + codigo + "+" + parte2 + "'";
					}
					else {
						ret = "DGS+" + codigo + "'";
					}					
				}				
			}
			
			/** DOC **/
			else if ("DOC".equals(iniLinia)) {
				this.numSegmentsMsg++;
				
				while (segmento.length() < 87) {
					segmento += " ";
				}
									
				// Uses the same column layout as BGM: the number at 49 to 84 and the status at 84
				// to 87; columns 8 to 49 are not read.
				String calificador = segmento.substring(5, 8).trim();				
				String numMsg = segmento.substring(49, 84).trim();
				String codStatus = segmento.substring(84, 87).trim();
					
				ret = "DOC+" + calificador + "+" + numMsg + ":" + codStatus + "'";
					
			}
			
			else {
				// Unknown tags are logged and left out, and they are not counted in
				// numSegmentsMsg.
				DeamonUtils.mostrar(CLASS_NAME + ".TransformTELE2EDIBilbao: El tag " + iniLinia + " no esta definido y por tanto lo ignoramos.");
				ret = "";
			}
						
		} catch (Exception e) {
			// A failure is logged and not rethrown; the line gives "" and tele2edi goes on with
			// the next line.
			DeamonUtils.mostrar(CLASS_NAME + ".transformaEdi: Se ha producido una exception");
			DeamonUtils.mostrar(CLASS_NAME + ".transformaEdi: Error:" + e.getMessage());
			DeamonUtils.mostrar(CLASS_NAME + ".transformaEdi:[Exception " + Log4j.stackTrace(e) + " ]");
		}
		
		return ret;
	}
	

}
