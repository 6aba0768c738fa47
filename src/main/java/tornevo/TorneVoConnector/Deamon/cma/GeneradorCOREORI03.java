/*
 * Builds one COREOR EDIFACT interchange from a source message that has already been loaded. It
 * reads source segments through inherited lookups and copies chosen element and component
 * positions into a fresh MatrizDinamica for each output segment. Each matrix is then rendered with
 * EdifactSegmentGenerator. genera appends the header, groups 1, 2, 3 and 5, UNT and UNZ to one
 * instance buffer, and generaToFile runs genera and writes that buffer. UNB and UNH store the
 * references that UNZ and UNT repeat, and UNB and BGM store the file name parts. Each segment
 * builder from UNH onward adds to the count that UNT reports, so UNB and UNH must run before UNT,
 * UNZ and file naming.
 */
package tornevo.TorneVoConnector.Deamon.cma;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import tornevo.TorneVoConnector.Deamon.DeamonUtils;
import tornevo.TorneVoConnector.Util.EdifactSegmentGenerator;
import tornevo.TorneVoConnector.Util.MatrizDinamica;

/**
 * Esta clase se encarga de generar un fichero COREOR codificado en EDIFACT
 */
public class GeneradorCOREORI03 extends GeneradorAbstract {

	/**
	 * Interchange control reference, set by generaSegmentoUNB to the processed UNB 5,0 value with
	 * "A" appended. generaSegmentoUNZ repeats it so the trailer matches the header, so UNB must be
	 * built before UNZ.
	 */
	private String identificadorUnitario = null;

	/**
	 * Message reference copied unchanged from source UNH 1,0; generaSegmentoUNT repeats it at 2,0
	 * so the message trailer names the same message as its header.
	 */
	private String identificadorMensaje = null;

	/**
	 * Each builder from UNH onward adds one for every segment it renders to a non-null string.
	 * UNB, UNT and UNZ add nothing, and generaSegmentoUNT adds one for itself, giving the
	 * UNH-to-UNT segment count that EDIFACT carries in UNT.
	 */
	private int numeroSegmentosMensaje = 0; // Se inicializa desde 0 y solo se

											// cuenta lo generado por el

											// programa

	private String emisorId = null;

	/**
	 * Both this and emisorId (the raw UNB 2,0) are set while UNB is built and both feed the output
	 * file name. receptorId is "ES" plus the processed 2,0 of the first NAD TR, and stays null
	 * when no NAD has qualifier TR.
	 */
	private String receptorId = null;

	/**
	 * Raw BGM 2,0 value kept for the file name; the BGM segment itself receives the post-processed
	 * value.
	 */
	private String numDocumento = null;

	/**
	 * Holds the whole interchange text; genera appends to it and generaToFile writes it out.
	 * Neither this buffer nor the segment count is reset, so a second call to genera appends
	 * another copy and counts on from the previous total.
	 */
	private StringBuffer mensajeCOREORI03 = new StringBuffer();

	/**
	 * Genera el mensaje COREOR anadiendo a este todos sus segmentos
	 * 
	 * @return el mensaje EDIFACT tipo String
	 */
	public String genera() {
		// UNT is built only after every counted segment so numeroSegmentosMensaje is final when
		// read. UNZ follows it and closes the interchange with the reference that UNB stored.
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: Cabecera");
		mensajeCOREORI03.append(generaCabeceraCOREOR_I03());
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: Grupo1");
		mensajeCOREORI03.append(generaGrupo1COREOR_I03());
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: Grupo2");
		mensajeCOREORI03.append(generaGrupo2COREOR_I03());
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: Grupo3");
		mensajeCOREORI03.append(generaGrupo3COREOR_I03());
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: Grupo5");
		mensajeCOREORI03.append(generaGrupo5COREOR_I03());
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: UNT");
		mensajeCOREORI03.append(generaSegmentoUNT());
		DeamonUtils.mostrar("GeneradorCOREORI03 -> genera: UNZ");
		mensajeCOREORI03.append(generaSegmentoUNZ());
		return (mensajeCOREORI03.toString());
	}

	/**
	 * Preprocesado de segmentos, por ejemplo a partir de un segmento generar
	 * otro, o incluso descartar alguno
	 * 
	 * @param segmentos
	 *            ArrayList de FichaSegmentosBean con los segmentos
	 * @return ArrayList de FichaSegmentosBean con los segmentos modificados
	 *         queste procede
	 */
	protected ArrayList preprocesadoSegmentos(ArrayList segmentos) {
		// The first pass only scans RFF segments, so the second pass knows the AAS reference value
		// and whether any AAJ or ACA already exists. When several AAS are present, the last one
		// found wins.
		String valorSegmentoAAS = null; // Ej. Si es 123, en el segmento RFF
										// sera AAJ+E123 y ACA+A123
		String calificadorSegmento = "RFF";
		boolean existeAAJ = false;
		boolean existeACA = false;
		MatrizDinamica md = null;
		ArrayList segmentosFinal = new ArrayList();

		ArrayList fichasRFF = getFichasSegmentoByCalificador(calificadorSegmento);
		// Se recorren los segmentos RFF para ver si existen valores AAJ,ACA,AAS
		for (int i = 0; i < fichasRFF.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificadorSegmento,
					((FichaSegmentoBean) fichasRFF.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase("AAS"))
				valorSegmentoAAS = md.getValor(1, 1);
			if (md.getValor(1, 0).equalsIgnoreCase("AAJ"))
				existeAAJ = true;
			if (md.getValor(1, 0).equalsIgnoreCase("ACA"))
				existeACA = true;
		}

		// Basicamente tendremos que procesar los segmentos RFF
		// En caso de encontrar un AAS se conserva y, si no hay AAJ, se crea
		// otro con valor AAJ
		for (int i = 0; i < segmentos.size() - 1; i++) {
			// Each segment is parsed with its own qualifier and classified by its 1,0 value. The
			// parsed matrix md then serves as the template for any generated RFF, so the new
			// segment's other positions come from the segment being processed.
			md = getMatrizDinamicaFromSegmento(((FichaSegmentoBean) segmentos
					.get(i)).getCalificadorSegmento(),
					((FichaSegmentoBean) segmentos.get(i)).getSegmento());

			if (md.getValor(1, 0) != null
					&& md.getValor(1, 0).equalsIgnoreCase("AAS")) {
				segmentosFinal.add(segmentos.get(i));
				// The original AAS ficha is added before md is altered, so it keeps its own text
				// and only the new ficha carries the AAJ values.
				if (!existeAAJ) { // Si no existe valor AAJ en algun RFF, habra
									// que incluirlo con valor E

					FichaSegmentoBean fichaAAJ = new FichaSegmentoBean();
					fichaAAJ.setCalificadorSegmento("RFF");
					md.setValor("AAJ", 1, 0);
					md.setValor("E" + valorSegmentoAAS, 1, 1);
					fichaAAJ.setSegmento(EdifactSegmentGenerator
							.getEdifactSegment(md));
					segmentosFinal.add(fichaAAJ);

				}
			} else if (md.getValor(1, 0) != null
					&& md.getValor(1, 0).equalsIgnoreCase("AAJ")) { // Si
																	// existe
																	// valor
																	// AAJ
																	// habra que
																	// crear uno
																	// con valor
																	// E y otro
																	// con valor
																	// A
				FichaSegmentoBean fichaAAJ = new FichaSegmentoBean();
				// The existing AAJ is not kept: its value is discarded and replaced by E plus the
				// AAS value, whatever it held before.
				fichaAAJ.setCalificadorSegmento("RFF");
				md.setValor("AAJ", 1, 0);
				md.setValor("E" + valorSegmentoAAS, 1, 1);
				fichaAAJ.setSegmento(EdifactSegmentGenerator
						.getEdifactSegment(md));
				segmentosFinal.add(fichaAAJ);
				// The AAJ string is rendered before md is overwritten with the ACA values, which
				// is why one matrix can serve both new fichas.
				if (!existeACA) { // Si no existe valor ACA en algun RFF, habra
									// que incluirlo con valor A
					FichaSegmentoBean fichaACA = new FichaSegmentoBean();
					fichaACA.setCalificadorSegmento("RFF");
					md.setValor("ACA", 1, 0);
					md.setValor("A" + valorSegmentoAAS, 1, 1);
					fichaACA.setSegmento(EdifactSegmentGenerator
							.getEdifactSegment(md));
					segmentosFinal.add(fichaACA);

				}
			} else if (md.getValor(1, 0) != null
					&& md.getValor(1, 0).equalsIgnoreCase("ACA")) { // Si
																	// existe
																	// valor
																	// ACA habra
																	// que
																	// sustituirlo
																	// por uno
																	// con valor
																	// A
				FichaSegmentoBean fichaACA = new FichaSegmentoBean();
				// Whatever value the source ACA carried is dropped; only the A-prefixed AAS value
				// survives.
				fichaACA.setCalificadorSegmento("RFF");
				md.setValor("ACA", 1, 0);
				md.setValor("A" + valorSegmentoAAS, 1, 1);
				fichaACA.setSegmento(EdifactSegmentGenerator
						.getEdifactSegment(md));
				segmentosFinal.add(fichaACA);
			} else
				segmentosFinal.add(segmentos.get(i));

		}

		return segmentosFinal;
	}

	/**
	 * Genera al fichero de salida con un nombre determinado en una ruta
	 * concreta ya existente
	 * 
	 * @param rutaFicheroSalida
	 *            String con la ruta de salida
	 */
	public void generaToFile(String rutaFicheroSalida) throws Exception {
		// genera must run first because it fills emisorId, receptorId and numDocumento, which the
		// name below is built from.
		genera();
		// Example: emisorId E1, receptorId ES42, numDocumento D7 and a getLastNumMensaje result of
		// 5 give COREORI03.E1.ES42.D7.5.EDIFACT.N.msg.
		String nombreFichero = "COREORI03" + "." + emisorId + "." + receptorId
				+ "." + numDocumento + "."
				+ getLastNumMensaje(rutaFicheroSalida, "COREORI03" ) + ".EDIFACT.N.msg";
		DeamonUtils.mostrar("AgenteDemo CMA(1) -> generando fichero con nombre: "
				+ nombreFichero);

		// A name whose parts contain a slash or backslash is refused, so the file is created
		// directly in rutaFicheroSalida. The check runs before the file is opened, so nothing is
		// written, although genera has already filled the buffer.
		if (nombreFichero.indexOf('/') >= 0 || nombreFichero.indexOf('\\') >= 0) {
			throw new IllegalArgumentException(
					"Nombre de fichero de salida no valido: " + nombreFichero);
		}

		// FileWriter creates the file or truncates an existing one, and throws an IOException when
		// the directory does not exist or the file cannot be opened.
		PrintWriter outFile = new PrintWriter(new BufferedWriter(new FileWriter(
				rutaFicheroSalida + java.io.File.separator + nombreFichero)));

		outFile.println(mensajeCOREORI03.toString());
		// Closing flushes the buffered text to disk.
		outFile.close();
	}

	/**
	 * Devuelve los segmentos de la Cabecera de COREOR_I03
	 * 
	 * @return String con los segmentos de la Cabecera del mensaje COREOR
	 */
	private String generaCabeceraCOREOR_I03() {

		// UNB goes first because it stores the interchange reference and the file name parts. It
		// is the one header segment left out of the count, since it lies outside the UNH-to-UNT
		// message. The DTM used here is the one with qualifier 137.
		StringBuffer cabeceraCOREOR_I03 = new StringBuffer();
		cabeceraCOREOR_I03.append(generaSegmentoUNB());
		cabeceraCOREOR_I03.append(generaSegmentoUNH());
		cabeceraCOREOR_I03.append(generaSegmentoBGM());
		cabeceraCOREOR_I03.append(generaSegmentoDTM("137"));
		cabeceraCOREOR_I03.append(generaSegmentoFTXCabecera());
		return cabeceraCOREOR_I03.toString();
	}

	/**
	 * Devuelve los segmentos del Grupo1 de COREOR_I03
	 * 
	 * @return String con los segmentos del Grupo1 del mensaje COREOR
	 */
	private String generaGrupo1COREOR_I03() {
		StringBuffer grupo1COREOR_I03 = new StringBuffer();
		grupo1COREOR_I03.append(generaSegmentoGrupo1());
		return grupo1COREOR_I03.toString();
	}

	/**
	 * Devuelve los segmentos del Grupo2 de COREOR_I03
	 * 
	 * @return String con los segmentos del Grupo2 del mensaje COREOR
	 */
	private String generaGrupo2COREOR_I03() {
		StringBuffer grupo2COREOR_I03 = new StringBuffer();
		// The TDT is the source TDT whose 1,0 is 20, and the DTM is the one with qualifier 132.
		// Source order does not matter, because each builder searches all segments of its type.
		grupo2COREOR_I03.append(generaSegmentoTDT("20"));
		grupo2COREOR_I03.append(generaSegmentoDTM("132"));
		return grupo2COREOR_I03.toString();
	}

	/**
	 * Devuelve los segmentos del Grupo3 de COREOR_I03
	 * 
	 * @return String con los segmentos del Grupo3 del mensaje COREOR
	 */
	private String generaGrupo3COREOR_I03() {
		StringBuffer grupo3COREOR_I03 = new StringBuffer();
		// The CN party is emitted before the TR party, and each call takes the first NAD with that
		// qualifier.
		grupo3COREOR_I03.append(generaSegmentoNAD("CN"));
		grupo3COREOR_I03.append(generaSegmentoNAD("TR"));

		return grupo3COREOR_I03.toString();
	}

	/**
	 * Devuelve los segmentos del Grupo5 de COREOR_I03
	 * 
	 * @return String con los segmentos del Grupo5 de nivel CONTENEDOR del
	 *         mensaje COREOR
	 */
	private String generaGrupo5COREOR_I03() {

		StringBuffer grupo5COREOR_I03 = new StringBuffer();

		// The append order here is the output order inside group 5. FTX AAA falls back to
		// "pendiente confirmar" only when an FTX AAA exists but its processed 4,0 is null. AAD and
		// AAC go through the one-argument builder, which drops the segment when no text is
		// present.
		grupo5COREOR_I03.append(generaSegmentoGID());
		grupo5COREOR_I03.append(generaSegmentoFTX("AAA", "pendiente confirmar"));
		grupo5COREOR_I03.append(generaSegmentoMEA("AAG"));
		grupo5COREOR_I03.append(generaSegmentoSGP());
		grupo5COREOR_I03.append(generaSegmentoDGS());
		grupo5COREOR_I03.append(generaSegmentoFTX("AAD"));
		grupo5COREOR_I03.append(generaSegmentoFTX("AAC"));
		grupo5COREOR_I03.append(generaSegmentoEQD("CN"));
		grupo5COREOR_I03.append(generaSegmentoRFF("SQ"));

		return grupo5COREOR_I03.toString();
	}

	/**
	 * Copies 0,0, 1,0 to 1,2 and 2,0 to 5,0 of the first source DGS, taking even 0,0 from the
	 * source. Unlike most builders it tolerates a missing DGS, in which case it renders the new
	 * matrix with nothing copied.
	 */
	private String generaSegmentoDGS() {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		FichaSegmentoBean fichaDGS;
		String calificador = null;

		fichaDGS = getFirstFichaSegmentoByCalificador("DGS");
		calificador = "DGS";
		mdCoreor = new MatrizDinamica(calificador);

		if (fichaDGS != null) {
			md = getMatrizDinamicaFromSegmento(calificador,
					fichaDGS.getSegmento());

			mdCoreor.setValor(postProcesadoSegmento(md.getValor(0, 0)), 0, 0);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 2)), 1, 2);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 0)), 4, 0);// plantilla
																				// COREORI03
			mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 0)), 5, 0);// plantilla
																				// COREORI03
		}
		// A null rendering becomes an empty string and is not counted, so UNT reflects only the
		// segments actually emitted; every counted builder follows this pattern.
		String segmentoDGS = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoDGS == null)
			segmentoDGS = "";
		else
			numeroSegmentosMensaje++;
		return segmentoDGS;
	}

	/**
	 * Needs a source SGP. 0,0 and the package count are copied without postProcesadoSegmento,
	 * while the equipment id is processed.
	 */
	private String generaSegmentoSGP() {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		FichaSegmentoBean fichaSGP;
		String calificador = null;

		fichaSGP = getFirstFichaSegmentoByCalificador("SGP");
		calificador = "SGP";
		mdCoreor = new MatrizDinamica(calificador);

		md = getMatrizDinamicaFromSegmento(calificador, fichaSGP.getSegmento());

		mdCoreor.setValor(md.getValor(0, 0), 0, 0);// plantilla COREORI03
		String numIdentificadorEquip = md.getValor(1, 0);
		if (numIdentificadorEquip == null) {
			// Si no viene, se toma el identificador del equipo del segmento EQD
			FichaSegmentoBean fichaEQD;
			// The first EQD found supplies the id, whatever its 1,0 qualifier. This differs from
			// generaSegmentoEQD, which looks for a specific qualifier.
			fichaEQD = getFirstFichaSegmentoByCalificador("EQD");
			MatrizDinamica mdEQD = getMatrizDinamicaFromSegmento("EQD",
					fichaEQD.getSegmento());
			numIdentificadorEquip = mdEQD.getValor(2, 0);

		}
		mdCoreor.setValor(postProcesadoSegmento(numIdentificadorEquip), 1, 0);// plantilla
																				// COREORI03
		String numBultos = md.getValor(2, 0);
		// A missing count defaults to 1; for example, an SGP with only 0,0 and 1,0 comes out with
		// 2,0 = 1.
		if (numBultos == null)
			numBultos = "1";
		mdCoreor.setValor(numBultos, 2, 0);// plantilla COREORI03

		String segmentoSGP = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoSGP == null)
			segmentoSGP = "";
		else
			numeroSegmentosMensaje++;
		return segmentoSGP;
	}

	/**
	 * Copies 1,0 to 3,0 of the first EQD whose 1,0 equals calificadorEQD, ignoring case, and
	 * writes the literal EQD at 0,0. The break ignores later matches. With no match, only the new,
	 * empty matrix is rendered.
	 */
	private String generaSegmentoEQD(String calificadorEQD) {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;

		fichas = getFichasSegmentoByCalificador("EQD");
		calificador = "EQD";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase(calificadorEQD)) {
				mdCoreor.setValor(calificador, 0, 0);
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																					// COREORI03
																					// losvalores
																					// origen
																					// se
																					// inicializaron
																					// cuando
																					// se
																					// cargó
																					// el
																					// mensaje
																					// original
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);// plantilla
																					// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);// plantilla
				// COREORI03
				break;
			}
		}

		String segmentoEQD = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoEQD == null)
			segmentoEQD = "";
		else
			numeroSegmentosMensaje++;
		return segmentoEQD;
	}

	/**
	 * Unlike the other builders it selects on 2,0, not 1,0. 2,0 is then rewritten from
	 * calificadorMEA, so the output carries the caller's spelling even when the source matched in
	 * another case.
	 */
	private String generaSegmentoMEA(String calificadorMEA) {

		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;
		String valor = null;

		fichas = getFichasSegmentoByCalificador("MEA");
		calificador = "MEA";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(2, 0).equalsIgnoreCase(calificadorMEA)) {
				mdCoreor.setValor(md.getValor(0, 0), 0, 0);// plantilla
															// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																					// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(calificadorMEA), 2, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);// plantilla
																					// COREORI03
				valor = md.getValor(3, 1);
				// A MEA without 3,1 gets "0" there, while a present value is post-processed.
				if (valor == null) {
					mdCoreor.setValor("0", 3, 1);// plantilla COREORI03
				} else {
					mdCoreor.setValor(postProcesadoSegmento(valor), 3, 1);// plantilla
																			// COREORI03
				}
				break;
			}
		}
		String segmentoMEA = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoMEA == null)
			segmentoMEA = "";
		else
			numeroSegmentosMensaje++;
		return segmentoMEA;

	}

	/**
	 * Needs a source GID and fills 1,0, 2,0 and 2,1, each replaced by 1 when absent. For example,
	 * a GID with only 1,0 = 5 yields 1,0 = processed 5, 2,0 = 1 and 2,1 = 1.
	 */
	private String generaSegmentoGID() {

		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		String segmento = null;
		String calificador = null;
		String valor = null;

		segmento = getFirstFichaSegmentoByCalificador("GID").getSegmento();
		calificador = "GID";
		md = getMatrizDinamicaFromSegmento(calificador, segmento);
		mdCoreor = new MatrizDinamica(calificador);

		valor = md.getValor(1, 0);
		if (valor == null) {
			mdCoreor.setValor("1", 1, 0);// plantilla COREORI03, valor por
											// defecto
		} else {
			mdCoreor.setValor(postProcesadoSegmento(valor), 1, 0);// plantilla
																	// COREORI03
		}
		valor = md.getValor(2, 0);
		if (valor == null) {
			mdCoreor.setValor("1", 2, 0);// plantilla COREORI03, valor por
											// defecto
		} else {
			mdCoreor.setValor(postProcesadoSegmento(valor), 2, 0);// plantilla
																	// COREORI03
		}
		valor = md.getValor(2, 1);
		if (valor == null) {
			mdCoreor.setValor("1", 2, 1);// plantilla COREORI03, valor por
											// defecto
		} else {
			mdCoreor.setValor(postProcesadoSegmento(valor), 2, 1);// plantilla
																	// COREORI03
		}

		mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
		String segmentoGID = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoGID == null)
			segmentoGID = "";
		else
			numeroSegmentosMensaje++;
		return segmentoGID;
	}

	/**
	 * Copies from the first NAD whose 1,0 matches calificadorNAD: 1,0 to 4,0, 5,0 to 5,2, 6,0 and
	 * 9,0. Elements 7 and 8 are not carried over.
	 */
	private String generaSegmentoNAD(String calificadorNAD) {

		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;

		fichas = getFichasSegmentoByCalificador("NAD");
		calificador = "NAD";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase(calificadorNAD)) {
				mdCoreor.setValor(calificador, 0, 0);
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																					// COREORI03
																					// losvalores
																					// origen
																					// se
																					// inicializaron
																					// cuando
																					// se
																					// cargó
																					// el
																					// mensaje
																					// original
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);// plantilla
																					// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 0)), 4, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 0)), 5, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 1)), 5, 1);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 2)), 5, 2);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(6, 0)), 6, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(9, 0)), 9, 0);// plantilla
				// COREORI03
				break;
			}
		}

		String segmentoNAD = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoNAD == null)
			segmentoNAD = "";
		else
			numeroSegmentosMensaje++;
		return segmentoNAD;
	}

	/**
	 * Copies from the first matching TDT: 0,0 raw, plus 1,0 to 3,0, 5,0, 5,2 and 5,3. Components
	 * 0, 3 and 4 of element 8 come from the source when present, or otherwise from
	 * ConstantesIntegracionTornevoCMA, so 8,0, 8,3 and 8,4 are always supplied.
	 */
	private String generaSegmentoTDT(String calificadorTDT) {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;

		fichas = getFichasSegmentoByCalificador("TDT");
		calificador = "TDT";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase(calificadorTDT)) {
				mdCoreor.setValor(md.getValor(0, 0), 0, 0);// plantilla
															// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 0)), 5, 0);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 3)), 5, 3);// plantilla
				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(5, 2)), 5, 2);
				String codigoNaviera = md.getValor(8, 0);
				if (codigoNaviera == null) {
					codigoNaviera = ConstantesIntegracionTornevoCMA.CODIGO_NAVIERA;
				}
				mdCoreor.setValor(postProcesadoSegmento(codigoNaviera), 8, 0);// plantilla
																				// COREORI03
				String nombreNaviera = md.getValor(8, 3);
				if (nombreNaviera == null) {
					nombreNaviera = ConstantesIntegracionTornevoCMA.NOMBRE_NAVIERA;
				}
				mdCoreor.setValor(postProcesadoSegmento(nombreNaviera), 8, 3);// plantilla
																				// COREORI03
				String idPais = md.getValor(8, 4);
				if (idPais == null) {
					idPais = ConstantesIntegracionTornevoCMA.ID_PAIS;
				}
				mdCoreor.setValor(postProcesadoSegmento(idPais), 8, 4);// plantilla
																		// COREORI03
				
				break;
			}
		}

		String segmentoTDT = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoTDT == null)
			segmentoTDT = "";
		else
			numeroSegmentosMensaje++;
		return segmentoTDT;
	}

	/**
	 * Copies the qualifier and components 1,1 and 1,2 of the first DTM with that qualifier. It is
	 * called for 137, 36 and 132, and each call rescans every DTM.
	 */
	private String generaSegmentoDTM(String calificadorDTM) {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;

		fichas = getFichasSegmentoByCalificador("DTM");
		calificador = "DTM";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase(calificadorDTM)) {
				mdCoreor.setValor(calificador, 0, 0);
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																					// COREORI03
																					// losvalores
																					// origen
																					// se
																					// inicializaron
																					// cuando
																					// se
																					// cargó
																					// el
																					// mensaje
																					// original
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 2)), 1, 2);
				break;
			}
		}

		String segmentoDTM = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoDTM == null)
			segmentoDTM = "";
		else
			numeroSegmentosMensaje++;
		return segmentoDTM;
	}

	/**
	 * Writes calificadorRFF itself at 1,0 rather than the source text, and copies only the
	 * reference at 1,1 from the first match. It is called for AAJ, AHZ, AIO, AAE and SQ.
	 */
	private String generaSegmentoRFF(String calificadorRFF) {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;
		String segmentoRFF = null;

		fichas = getFichasSegmentoByCalificador("RFF");
		calificador = "RFF";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase(calificadorRFF)) {
				mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
				mdCoreor.setValor(postProcesadoSegmento(calificadorRFF), 1, 0);// plantilla
																				// COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);// plantilla
																					// COREORI03
				break;
			}
		}

		segmentoRFF = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoRFF == null)
			segmentoRFF = "";
		else
			numeroSegmentosMensaje++;
		return segmentoRFF;
	}

	/**
	 * Each inner call counts its own segment, so this group adds between zero and five to the UNT
	 * total depending on which renderings are null.
	 */
	private String generaSegmentoGrupo1() {
		String segmento = "";
		segmento += generaSegmentoRFF("AAJ");
		segmento += generaSegmentoRFF("AHZ");
		segmento += generaSegmentoRFF("AIO");
		segmento += generaSegmentoRFF("AAE");
		segmento += generaSegmentoDTM("36");
		return segmento;
	}

	/**
	 * Copies only 1,0 and the first text component 4,0 of the first FTX with the qualifier.
	 * valorSubstitutivo is used only when such an FTX exists. With no matching FTX, nothing is
	 * copied and the substitute is not used.
	 */
	private String generaSegmentoFTX(String calificadorFTX,
			String valorSubstitutivo) {

		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;

		fichas = getFichasSegmentoByCalificador("FTX");
		calificador = "FTX";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (((md.getValor(1, 0) != null) && (md.getValor(1, 0)
					.equalsIgnoreCase(calificadorFTX)))) {
				mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																					// COREORI03
				String valor = postProcesadoSegmento(md.getValor(4, 0));
				if (valor == null) {
					if (valorSubstitutivo != null) {
						mdCoreor.setValor(valorSubstitutivo, 4, 0);// plantilla
																	// COREORI03
					}
				} else {
					mdCoreor.setValor(valor, 4, 0);// plantilla COREORI03
				}
				break;
			}
		}

		String segmentoFTX = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoFTX == null)
			segmentoFTX = "";
		else
			numeroSegmentosMensaje++;
		return segmentoFTX;
	}

	/**
	 * There is no break here, so every FTX with the qualifier is visited. For each of 4,0 to 4,4,
	 * the last match that is neither null nor VALOR_NULO supplies the value. A value from an
	 * earlier match stays when later matches leave that component empty.
	 */
	private String generaSegmentoFTX(String calificadorFTX) {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichas;
		String calificador = null;

		fichas = getFichasSegmentoByCalificador("FTX");
		calificador = "FTX";
		mdCoreor = new MatrizDinamica(calificador);

		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if ((md.getValor(1, 0) != null)
					&& (md.getValor(1, 0).equalsIgnoreCase(calificadorFTX))) {
				mdCoreor.setValor(calificador, 0, 0);
				mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																					// COREORI03
																					// losvalores
																					// origen
																					// se
																					// inicializaron
																					// cuando
																					// se
																					// cargó
																					// el
																					// mensaje
																					// original

				// Solo se copian los textos informados
				if ((md.getValor(4, 0) == null)
						|| (md.getValor(4, 0).equalsIgnoreCase(ConstantesIntegracionTornevoCMA.VALOR_NULO))) {
				} else {
					mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 0)), 4, 0);// plantilla
					// COREORI03
				}

				if ((md.getValor(4, 1) == null)
						|| (md.getValor(4, 1).equalsIgnoreCase(ConstantesIntegracionTornevoCMA.VALOR_NULO))) {
				} else {
					mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 1)), 4, 1);// plantilla
					// COREORI03
				}
				if ((md.getValor(4, 2) == null)
						|| (md.getValor(4, 2).equalsIgnoreCase(ConstantesIntegracionTornevoCMA.VALOR_NULO))) {
				} else {
					mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 2)), 4, 2);// plantilla
					// COREORI03
				}
				if ((md.getValor(4, 3) == null)
						|| (md.getValor(4, 3).equalsIgnoreCase(ConstantesIntegracionTornevoCMA.VALOR_NULO))) {
				} else {
					mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 3)), 4, 3);// plantilla
					// COREORI03
				}
				if ((md.getValor(4, 4) == null)
						|| (md.getValor(4, 4).equalsIgnoreCase(ConstantesIntegracionTornevoCMA.VALOR_NULO))) {
				} else {
					mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 4)), 4, 4);// plantilla
					// COREORI03
				}
			}
		}

		String segmentoFTX = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		// The segment is dropped when the copied text at 4,0 is absent, as when no FTX has the
		// qualifier.
		if ((segmentoFTX == null) || (mdCoreor.getValor(4, 0) == null)
				|| (mdCoreor.getValor(4, 0).equalsIgnoreCase(ConstantesIntegracionTornevoCMA.VALOR_NULO))) {
			segmentoFTX = "";
		} else {
			numeroSegmentosMensaje++;
		}

		return segmentoFTX;
	}

	/**
	 * Builds up to three header FTX segments, ACB, ZRE and ZSE, in that order. Each is built only
	 * when its first text component is non-empty, and each one appended is counted.
	 */
	private String generaSegmentoFTXCabecera() {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		ArrayList fichasFTX;
		String calificador = null;
		String segmentoFTX = "";
		fichasFTX = getFichasSegmentoByCalificador("FTX");
		calificador = "FTX";
		mdCoreor = new MatrizDinamica(calificador);
		String valor0 = "";
		String valor1 = "";
		String valor2 = "";
		String valor3 = "";
		String valor4 = "";
		String descrip = "";
		String separa = " ";
		// DIN and CLR texts from all FTX are joined in source order, each informed component
		// followed by a space, so a non-empty result always ends in a space. For example, DIN
		// texts AB and CD give "AB CD ".
		for (int i = 0; i < fichasFTX.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichasFTX.get(i)).getSegmento());
			if (
			// Descripcion del packing DIN y CLR
			md.getValor(1, 0) != null
					&& (md.getValor(1, 0).equalsIgnoreCase("DIN")
							|| md.getValor(1, 0).equalsIgnoreCase("CLR"))) {
				if (md.getValor(4, 0) != null) {
					descrip += md.getValor(4, 0) + separa;
				}
				if (md.getValor(4, 1) != null) {
					descrip += md.getValor(4, 1) + separa;
				}
				if (md.getValor(4, 2) != null) {
					descrip += md.getValor(4, 2) + separa;
				}
				if (md.getValor(4, 3) != null) {
					descrip += md.getValor(4, 3) + separa;
				}
				if (md.getValor(4, 4) != null) {
					descrip += md.getValor(4, 4) + separa;
				}
			}
		}
		// Se reparte la descripcion en trozos de 70 caracteres
		int descriLong = descrip.length();
		// Splits the text into at most five 70-character pieces, so anything past 350 characters
		// is dropped. For example, 150 characters give 0-69, 70-139 and the last 10 from 140,
		// leaving valor3 and valor4 empty. Exactly 70 characters stay whole in valor0.
		if (descriLong > 0) {
			if (descriLong > 70) {
				valor0 = descrip.substring(0, 70);
				if (descriLong > 140) {
					valor1 = descrip.substring(70, 140);
					if (descriLong > 210) {
						valor2 = descrip.substring(140, 210);
						if (descriLong > 280) {
							valor3 = descrip.substring(210, 280);
							if (descriLong > 350) {
								valor4 = descrip.substring(280, 350);
							} else {
								valor4 = descrip.substring(280);
							}
						} else {
							valor3 = descrip.substring(210);
						}
					} else {
						valor2 = descrip.substring(140);
					}
				} else {
					valor1 = descrip.substring(70);
				}
			} else {
				valor0 = descrip;
			}
		}
		// valor0 is non-empty whenever any DIN or CLR text was found. The output qualifier is ACB,
		// not the source's DIN or CLR.
		if (!valor0.equalsIgnoreCase("")) {

			mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
			mdCoreor.setValor("ACB", 1, 0);
			mdCoreor.setValor(postProcesadoSegmento(valor0), 4, 0);
			mdCoreor.setValor(postProcesadoSegmento(valor1), 4, 1);
			mdCoreor.setValor(postProcesadoSegmento(valor2), 4, 2);
			mdCoreor.setValor(postProcesadoSegmento(valor3), 4, 3);
			mdCoreor.setValor(postProcesadoSegmento(valor4), 4, 4);
			segmentoFTX += EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
			numeroSegmentosMensaje++;
		}

		// Mercancías peligrosas ZRE
		mdCoreor = new MatrizDinamica(calificador);
		// A fresh matrix and reset values keep ACB components from leaking into ZRE. ZRE texts are
		// joined per component with no separator, so two ZRE with 4,0 AB and CD give 4,0 ABCD.
		valor0 = "";
		valor1 = "";
		valor2 = "";
		valor3 = "";
		valor4 = "";
		for (int i = 0; i < fichasFTX.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichasFTX.get(i)).getSegmento());
			if (md.getValor(1, 0) != null
					&& md.getValor(1, 0).equalsIgnoreCase("ZRE")) {
				if (md.getValor(4, 0) != null) {
					valor0 += md.getValor(4, 0);
				}
				if (md.getValor(4, 1) != null) {
					valor1 += md.getValor(4, 1);
				}
				if (md.getValor(4, 2) != null) {
					valor2 += md.getValor(4, 2);
				}
				if (md.getValor(4, 3) != null) {
					valor3 += md.getValor(4, 3);
				}
				if (md.getValor(4, 4) != null) {
					valor4 += md.getValor(4, 4);
				}
			}
		}

		// The gate looks at 4,0 alone, so ZRE text found only in 4,1 to 4,4 is gathered but not
		// emitted.
		if (!valor0.equalsIgnoreCase("")) {

			mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
			mdCoreor.setValor("ZRE", 1, 0);
			mdCoreor.setValor(postProcesadoSegmento(valor0), 4, 0);
			mdCoreor.setValor(postProcesadoSegmento(valor1), 4, 1);
			mdCoreor.setValor(postProcesadoSegmento(valor2), 4, 2);
			mdCoreor.setValor(postProcesadoSegmento(valor3), 4, 3);
			mdCoreor.setValor(postProcesadoSegmento(valor4), 4, 4);
			segmentoFTX += EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
			numeroSegmentosMensaje++;
		}

		// Mercancias sellos ZSE
		mdCoreor = new MatrizDinamica(calificador);
		// ZSE uses the same per-component joining and the same 4,0 gate as ZRE.
		valor0 = "";
		valor1 = "";
		valor2 = "";
		valor3 = "";
		valor4 = "";
		for (int i = 0; i < fichasFTX.size(); i++) {
			md = getMatrizDinamicaFromSegmento(calificador,
					((FichaSegmentoBean) fichasFTX.get(i)).getSegmento());
			if (md.getValor(1, 0) != null
					&& md.getValor(1, 0).equalsIgnoreCase("ZSE")) {
				if (md.getValor(4, 0) != null) {
					valor0 += md.getValor(4, 0);
				}
				if (md.getValor(4, 1) != null) {
					valor1 += md.getValor(4, 1);
				}
				if (md.getValor(4, 2) != null) {
					valor2 += md.getValor(4, 2);
				}
				if (md.getValor(4, 3) != null) {
					valor3 += md.getValor(4, 3);
				}
				if (md.getValor(4, 4) != null) {
					valor4 += md.getValor(4, 4);
				}
			}
		}
		if (!valor0.equalsIgnoreCase("")) {

			mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
			mdCoreor.setValor("ZSE", 1, 0);
			mdCoreor.setValor(postProcesadoSegmento(valor0), 4, 0);
			mdCoreor.setValor(postProcesadoSegmento(valor1), 4, 1);
			mdCoreor.setValor(postProcesadoSegmento(valor2), 4, 2);
			mdCoreor.setValor(postProcesadoSegmento(valor3), 4, 3);
			mdCoreor.setValor(postProcesadoSegmento(valor4), 4, 4);
			segmentoFTX += EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
			numeroSegmentosMensaje++;
		}

		if (segmentoFTX == null)
			segmentoFTX = "";

		return segmentoFTX;
	}

	/**
	 * The document name code is fixed at 129 whatever the source holds; only 2,0 and 3,0 come from
	 * the first source BGM.
	 */
	private String generaSegmentoBGM() {
		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		String segmento = null;
		String calificador = null;

		segmento = getFirstFichaSegmentoByCalificador("BGM").getSegmento();
		calificador = "BGM";
		md = getMatrizDinamicaFromSegmento(calificador, segmento);
		mdCoreor = new MatrizDinamica(calificador);

		mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
		mdCoreor.setValor("129", 1, 0);// plantilla COREORI03
		numDocumento = md.getValor(2, 0);
		mdCoreor.setValor(postProcesadoSegmento(numDocumento), 2, 0);// plantilla
																		// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);// plantilla
																			// COREORI03

		String segmentoBGM = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoBGM == null)
			segmentoBGM = "";
		else
			numeroSegmentosMensaje++;
		return segmentoBGM;
	}

	/**
	 * Copies 1,0, 1,1, 2,0, 4,0 and 4,1, and writes its own 5,0 and 3,0. Element 3 is set only
	 * when some NAD has qualifier TR. UNB is never counted, since it precedes UNH.
	 */
	private String generaSegmentoUNB() {

		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		String segmento = null;
		String calificador = null;

		segmento = getFirstFichaSegmentoByCalificador("UNB").getSegmento();
		calificador = "UNB";
		md = getMatrizDinamicaFromSegmento(calificador, segmento);
		mdCoreor = new MatrizDinamica(calificador);

		mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);// plantilla
																			// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);// plantilla
																			// COREORI03

		emisorId = md.getValor(2, 0);
		mdCoreor.setValor(postProcesadoSegmento(emisorId), 2, 0);// plantilla
																	// COREORI03

		mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 0)), 4, 0);// plantilla
																			// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(4, 1)), 4, 1);// plantilla
																			// COREORI03

		identificadorUnitario = postProcesadoSegmento(md.getValor(5, 0)) + "A";
		// The written reference is the processed source 5,0 plus A; for example, 4711 becomes
		// 4711A when processing leaves it unchanged, and UNZ repeats it.
		mdCoreor.setValor(identificadorUnitario, 5, 0);

		// El receptor se toma del NAD con calificador TR
		ArrayList fichas = getFichasSegmentoByCalificador("NAD");
		// md is reused for parsing NAD, so every UNB value must be read before this loop; the
		// first NAD TR wins.
		for (int i = 0; i < fichas.size(); i++) {
			md = getMatrizDinamicaFromSegmento("NAD",
					((FichaSegmentoBean) fichas.get(i)).getSegmento());
			if (md.getValor(1, 0).equalsIgnoreCase("TR")) {
				receptorId = "ES" + postProcesadoSegmento(md.getValor(2, 0));
				mdCoreor.setValor(receptorId, 3, 0);
				break;
			}
		}

		String segmentoUNB = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoUNB == null)
			segmentoUNB = "";
		return segmentoUNB;
	}

	/**
	 * The message type is forced to COREOR at 2,0, while version, release, agency and association
	 * code at 2,1 to 2,4 come from the source. 1,0 is copied without postProcesadoSegmento and
	 * kept for UNT.
	 */
	private String generaSegmentoUNH() {

		MatrizDinamica mdCoreor = null;
		MatrizDinamica md = null;
		String segmento = null;
		String calificador = null;

		segmento = getFirstFichaSegmentoByCalificador("UNH").getSegmento();
		calificador = "UNH";
		md = getMatrizDinamicaFromSegmento(calificador, segmento);
		mdCoreor = new MatrizDinamica(calificador);
		mdCoreor.setValor(calificador, 0, 0);
		// campo 1:1
		identificadorMensaje = md.getValor(1, 0);
		mdCoreor.setValor(identificadorMensaje, 1, 0);

		// campo 2:1
		mdCoreor.setValor("COREOR", 2, 0);// plantilla
											// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 1)), 2, 1);// plantilla
																			// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 2)), 2, 2);// plantilla
																			// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 3)), 2, 3);// plantilla
																			// COREORI03
		mdCoreor.setValor(postProcesadoSegmento(md.getValor(2, 4)), 2, 4);// plantilla
																			// COREORI03

		String segmentoUNH = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoUNH == null)
			segmentoUNH = "";
		else
			numeroSegmentosMensaje++;
		return segmentoUNH;
	}

	/**
	 * The interchange control count is fixed at 1 because genera emits a single message. 2,0
	 * repeats the UNB reference, which EDIFACT requires to match.
	 */
	private String generaSegmentoUNZ() {

		MatrizDinamica mdCoreor = null;
		String calificador = null;

		calificador = "UNZ";
		mdCoreor = new MatrizDinamica(calificador);

		mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
		mdCoreor.setValor("1", 1, 0);// plantilla COREORI03
		mdCoreor.setValor(identificadorUnitario, 2, 0);// plantilla COREORI03

		String segmentoUNZ = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoUNZ == null)
			segmentoUNZ = "";
		return segmentoUNZ;
	}

	/**
	 * Example: with UNH, BGM, DTM and three more counted segments, numeroSegmentosMensaje is 6 and
	 * UNT carries 7. 2,0 repeats the UNH message reference.
	 */
	private String generaSegmentoUNT() {

		MatrizDinamica mdCoreor = null;
		String calificador = null;

		calificador = "UNT";
		mdCoreor = new MatrizDinamica(calificador);

		mdCoreor.setValor(calificador, 0, 0);// plantilla COREORI03
		// Se suma 1 para contar el propio segmento UNT
		mdCoreor.setValor(new Long((numeroSegmentosMensaje + 1)).toString(), 1,
				0);// plantilla COREORI03
		mdCoreor.setValor(identificadorMensaje, 2, 0);// plantilla COREORI03

		String segmentoUNT = EdifactSegmentGenerator.getEdifactSegment(mdCoreor);
		if (segmentoUNT == null)
			segmentoUNT = "";
		return segmentoUNT;
	}

}
