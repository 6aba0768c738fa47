package tornevo.TorneVoConnector.Deamon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Deamon.cma.ConstantesIntegracionTornevoCMA;
import tornevo.TorneVoConnector.Deamon.cma.IntegracionTornevoCMA;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.constantes.ConstantesAplicacionGenerador;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.parser.GeneradorOrdenTransporteCMA;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.parser.ParserIntegracionCMAWrapper;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.Folder;
import tornevo.TorneVoConnector.Util.MatrizDinamica;
import tornevo.TorneVoConnector.Util.TokenChar;

/**
 * Ordenes de transporte de MarMedSA: las de OUTFIX se convierten en mensajes EDIFACT (o EDIXML para Perez)
 * en OUTBOX; los APERAK de INBOX pasan a INFIX como registros de MarmedsaAperak, el resto se copia tal cual.
 */
public class MarMedSA {

	/**
	 * Files ending in .tmp are never listed, and escriure always writes under this suffix before
	 * renaming, so a file still being written is never picked up.
	 */
	private static final String TMP = ".tmp";
	/**
	 * ISO-8859-1 maps every byte to one char and back, so reading and rewriting a file keeps its
	 * bytes unchanged.
	 */
	private static final String ISO = "ISO-8859-1";

	/**
	 * These defaults hold only until inicialitzarCarpetes replaces them from the configuration.
	 */
	private String FOLDERIN = "./INBOX/";
	private String FOLDEROUT = "./OUTBOX/";
	private String FOLDERINFIX = "./INFIX/";
	private String FOLDEROUTFIX = "./OUTFIX/";
	private String FOLDERERROR = "./ERROR/";

	private Configuration oConfig;

	public MarMedSA(Configuration oConfig) {
		this.oConfig = oConfig;
	}

	/**
	 * Inicializa las rutas de las carpetas y crea INFIX y OUTFIX si no existen.
	 */
	public void inicialitzarCarpetes() throws Exception {
		// The separator is appended because every path is then built by plain concatenation,
		// folder plus file name.
		String sep = System.getProperty("file.separator");
		FOLDERIN = oConfig.getInbox() + sep;
		FOLDEROUT = oConfig.getOutbox() + sep;
		FOLDERINFIX = oConfig.getInfix() + sep;
		FOLDEROUTFIX = oConfig.getOutfix() + sep;
		FOLDERERROR = oConfig.getErrorDir() + sep;

		// ERROR is not created here; error() creates it when a file first fails.
		File f = new File(FOLDERINFIX);
		if (!f.exists()) f.mkdirs();
		f = new File(FOLDEROUTFIX);
		if (!f.exists()) f.mkdirs();
	}

	/**
	 * Convierte cada orden de OUTFIX en sus mensajes de OUTBOX. Una orden que falla va a ERROR con su .err.
	 */
	public void processarOutfix() throws Exception {
		String[] arxius = llistar(FOLDEROUTFIX);
		for (int i = 0; i < arxius.length; i++) {
			String path = FOLDEROUTFIX + arxius[i];
			DeamonUtils.mostrar("MarMedSA -> processarOutfix: " + path);
			try {
				// With sender2CMA an EDIFACT file goes straight to IntegracionTornevoCMA, and any
				// other file is read as a CMA plain-text order.
				if (Configuration.getSender2CMA() && esEdifact(path)) {
					new IntegracionTornevoCMA().generarImport(ConstantesIntegracionTornevoCMA.ORDEN_TRANSPORTE_IMPORT, path, oConfig.getOutbox());
				} else {
					// Every message is built before the first is written, so a build failure
					// writes nothing. A write failure leaves the earlier messages in OUTBOX.
					ArrayList missatges = Configuration.getSender2CMA() ? ordresCMA(path) : ordre(arxius[i], path);
					for (int m = 0; m < missatges.size(); m++) {
						String[] nomContingut = (String[]) missatges.get(m);
						escriure(FOLDEROUT, nomContingut[0], nomContingut[1]);
					}
				}
				// The source is deleted only after all its output exists. On any exception error()
				// moves it to ERROR instead.
				new File(path).delete();
			} catch (Exception e) {
				error(path, arxius[i], e);
			}
		}
	}

	/**
	 * Pasa los ficheros de INBOX a INFIX: un APERAK como registro de MarmedsaAperak (nada si es un duplicado),
	 * el resto sin cambios.
	 */
	public void processarInfix() throws Exception {
		String[] arxius = llistar(FOLDERIN);
		for (int i = 0; i < arxius.length; i++) {
			String path = FOLDERIN + arxius[i];
			DeamonUtils.mostrar("MarMedSA -> processarInfix: " + path);
			try {
				// The prefix match ignores case.
				if (arxius[i].toUpperCase().startsWith("APERAK.")) {
					String registre = llegirAperak(llegir(path)).makeMsg();
					// An empty record is treated as a duplicate. Nothing goes to INFIX, but the
					// source is still deleted.
					if (registre.length() > 0)
						escriure(FOLDERINFIX, arxius[i], registre);
					else
						DeamonUtils.mostrar("MarMedSA -> processarInfix: APERAK duplicado, se descarta " + arxius[i]);
				} else {
					escriure(FOLDERINFIX, arxius[i], llegir(path));
				}
				new File(path).delete();
			} catch (Exception e) {
				error(path, arxius[i], e);
			}
		}
	}

	/**
	 * Mensaje de una orden plana (o XML para Perez); el tipo es la primera parte del nombre del fichero.
	 */
	private ArrayList ordre(String nomFitxer, String path) throws Exception {
		// For example, "IFTMIN.ABC.txt" gives "IFTMIN". A name with no dot, or starting with a
		// dot, is used whole.
		String tipus = nomFitxer.indexOf('.') > 0 ? nomFitxer.substring(0, nomFitxer.indexOf('.')) : nomFitxer;
		transportOrder to = new transportOrder(path);
		ArrayList missatges = new ArrayList();
		if (Configuration.isReceiverPerez()) {
			to.parsearXML();
			String receptor = ambES(to.getNIFreceptor());
			MessagePerez mp = new MessagePerez(tipus, receptor);
			// The flag is true when the receiver is also the freight forwarder. Both ids are
			// compared after the ES normalisation.
			mp.createMessage(to, receptor.equals(ambES(to.getFreightForwarderIdentificationNumber())));
			afegir(missatges, tipus, receptor, to, mp.getMessage(), "EDIXML");
		} else {
			to.parsear();
			String receptor = ambES(to.getNIFreceptor());
			Message msg = new Message(tipus, receptor);
			if (Configuration.isReceiverMacandrews())
				msg.createMessageMc(to);
			else
				msg.createMessage(to);
			afegir(missatges, tipus, receptor, to, msg.getMessage(), "EDIFACT");
		}
		return missatges;
	}

	/**
	 * Mensajes de un fichero plano de CMA: para cada cargo a tratar de cada agrupacion (la 0 es lo anterior
	 * al primer BOL) un COREORI03 al terminal, un COPARNI04 al deposito y un IFTMIN2I05 al transitario.
	 */
	private ArrayList ordresCMA(String path) throws Exception {
		String[] tipus = {"COREORI03", "COPARNI04", "IFTMIN2I05"};
		int[] codis = {ConstantesAplicacionGenerador.MENSAJE_COREORI03, ConstantesAplicacionGenerador.MENSAJE_COPARNI04,
				ConstantesAplicacionGenerador.MENSAJE_IFTMIN2I05};
		GeneradorOrdenTransporteCMA gen = new GeneradorOrdenTransporteCMA(path);
		ParserIntegracionCMAWrapper wr = gen.getParserIntegracionCMAWrapper();
		// A non-numeric count throws NumberFormatException, and the whole file goes to ERROR.
		int numAgrupaciones = Integer.parseInt(wr.getNumTotalAgrupacionSegmentosCargados());
		ArrayList missatges = new ArrayList();
		// Groups start at 1, so group 0, which holds the content before the first BOL, never
		// produces messages.
		for (int g = 1; g <= numAgrupaciones; g++) {
			for (int c = 0; c < gen.getNumCargoSegments(g); c++) {
				if (!wr.isAgrupacionToTake(g, c)) continue;
				for (int t = 0; t < tipus.length; t++) {
					// tipus and codis must stay aligned index by index, because the name comes
					// from one array and the generated order from the other.
					transportOrder to = gen.generaOrdenTransporte(g, c, codis[t]);
					String receptor;
					if (codis[t] == ConstantesAplicacionGenerador.MENSAJE_COREORI03)
						receptor = ambES(to.getCollectionPartyIdentificationNumber());
					else if (codis[t] == ConstantesAplicacionGenerador.MENSAJE_COPARNI04)
						receptor = ambES(to.getAcceptancePartyIdentificationNumber());
					else
						receptor = ambES(wr.getTransitario(String.valueOf(g)));
					Message msg = new Message(tipus[t], receptor);
					msg.createMessage(to);
					afegir(missatges, tipus[t], receptor, to, msg.getMessage(), "EDIFACT");
				}
			}
		}
		return missatges;
	}

	/**
	 * Anade el mensaje con su nombre TYPE.EMISOR.RECEPTOR.REFERENCIA.1.FORMATO.N.msg; "" o "ERROR" es un fallo.
	 */
	private void afegir(ArrayList missatges, String tipus, String receptor, transportOrder to, String missatge, String format)
			throws Exception {
		// A failed generation stops the whole file before any name is built.
		if (missatge == null || missatge.length() == 0 || "ERROR".equals(missatge))
			throw new Exception("No se ha podido generar el mensaje " + tipus + " de la orden " + to.getMessageReference());
		// ambES always adds ES, so a length of 2 or less means the id was empty.
		if (receptor.length() <= 2)
			throw new Exception("La orden " + to.getMessageReference() + " no tiene receptor para el mensaje " + tipus);
		// Example: emisor "B12", receptor "ESA34", reference " 77 " gives
		// COPARNI04.ESB12.ESA34.77.1.EDIFACT.N.msg. A repeated name overwrites the earlier file in
		// OUTBOX.
		String nom = tipus + "." + ambES(to.getNIFemisor()) + "." + receptor + "." + to.getMessageReference().trim()
				+ ".1." + format + ".N.msg";
		missatges.add(new String[]{nom, missatge});
	}

	/** Identificador con el prefijo de pais ES, sin espacios. */
	private String ambES(String nif) {
		// null becomes "ES", " 123 " becomes "ES123", and "ES123" is kept unchanged.
		nif = nif == null ? "" : nif.trim();
		return nif.startsWith("ES") ? nif : "ES" + nif;
	}

	/**
	 * Lee un APERAK EDIFACT: BGM1 el tipo del UNH, BGM2..BGM4 y BGM6 los datos del BGM (codigo, numero, funcion,
	 * tipo de respuesta), BGM5 la fecha DTM+137, BGM7/BGM8 emisor y receptor del UNB, RES1/RES2 la referencia del
	 * mensaje contestado y su fecha (RFF y DTM siguiente), un ERC por error con el texto de su FTX (o su codigo),
	 * ZMN y ACW de los RFF de esos calificadores.
	 */
	private MarmedsaAperak llegirAperak(String contingut) {
		MarmedsaAperak ap = new MarmedsaAperak();
		// This is the previous segment's tag; it ties a DTM to its BGM and an FTX to its ERC.
		String anterior = "";
		boolean resposta = false;
		ArrayList segments = segments(contingut);
		for (int i = 0; i < segments.size(); i++) {
			String seg = (String) segments.get(i);
			// A segment shorter than three chars is used whole as its tag.
			String tag = seg.length() >= 3 ? seg.substring(0, 3) : seg;
			TokenChar tc = new TokenChar(seg.toCharArray(), 9, 2);
			tc.setCEscape('?');
			// Data elements are split on +, components on :, and the segment ends at the
			// apostrophe.
			MatrizDinamica md = tc.tokeniza(tag, '+', ':', '\'');
			boolean esResposta = false;
			if ("UNB".equals(tag)) {
				ap.setBGM7(valor(md, 2, 0));
				ap.setBGM8(valor(md, 3, 0));
			} else if ("UNH".equals(tag)) {
				ap.setBGM1(valor(md, 2, 0));
			} else if ("BGM".equals(tag)) {
				ap.setBGM2(valor(md, 1, 0));
				ap.setBGM3(valor(md, 2, 0));
				ap.setBGM4(valor(md, 3, 0));
				ap.setBGM6(valor(md, 4, 0));
			} else if ("DTM".equals(tag) && "BGM".equals(anterior)) {
				ap.setBGM5(valor(md, 1, 1));
			} else if ("DTM".equals(tag) && resposta) {
				ap.setRES2(valor(md, 1, 1));
			} else if ("RFF".equals(tag)) {
				String qual = valor(md, 1, 0);
				if ("ZMN".equals(qual))
					ap.setZMN(valor(md, 1, 1));
				else if ("ACW".equals(qual))
					ap.setACW(valor(md, 1, 1));
				else if (ap.getRES1().length() == 0 && ap.getERC().isEmpty()) {
					// RES1 comes only from the first RFF with another qualifier seen before any
					// ERC. Later ones are ignored.
					ap.setRES1(valor(md, 1, 1));
					esResposta = true;
				}
			} else if ("ERC".equals(tag)) {
				ap.addERC(valor(md, 1, 0));
			} else if ("FTX".equals(tag) && "ERC".equals(anterior)) {
				StringBuffer text = new StringBuffer();
				// Components of element 4 are joined until the first empty one, so an empty
				// component in the middle cuts the text short.
				for (int j = 0; valor(md, 4, j).length() > 0; j++)
					text.append(valor(md, 4, j));
				// anterior is ERC, so an ERC was just added and the list is not empty. The text
				// replaces that ERC's code.
				if (text.length() > 0)
					ap.getERC().set(ap.getERC().size() - 1, text.toString());
			}
			// This stays true for one segment only, so only a DTM directly after the RES1 RFF
			// becomes RES2.
			resposta = esResposta;
			anterior = tag;
		}
		return ap;
	}

	/** Valor de la matriz sin los caracteres de escape; "" si no esta. */
	private String valor(MatrizDinamica md, int x, int y) {
		String v = md.getValor(x, y);
		// For example, "?+" becomes "+" and "??" becomes "?".
		return v == null ? "" : v.replaceAll("\\?(.)", "$1");
	}

	/** Parte un intercambio EDIFACT en segmentos (sin el apostrofo final), respetando el escape ?. */
	private ArrayList segments(String contingut) {
		ArrayList segments = new ArrayList();
		StringBuffer seg = new StringBuffer();
		for (int i = 0; i < contingut.length(); i++) {
			char c = contingut.charAt(i);
			// Line breaks are dropped everywhere, even right after a ?.
			if (c == '\r' || c == '\n') continue;
			seg.append(c);
			// The escaped char is copied as is, so "?'" does not end the segment. A ? at the very
			// end is kept alone.
			if (c == '?' && i + 1 < contingut.length()) {
				seg.append(contingut.charAt(++i));
			} else if (c == '\'') {
				// Each segment keeps its closing apostrophe, which tokeniza uses as the
				// terminator. A lone apostrophe is dropped.
				if (seg.toString().trim().length() > 1) segments.add(seg.toString().trim());
				seg.setLength(0);
			}
		}
		// An unterminated tail gets an apostrophe, so every segment ends with one.
		if (seg.toString().trim().length() > 0) segments.add(seg.toString().trim() + "'");
		return segments;
	}

	/** Un fichero EDIFACT empieza por UNA o UNB. */
	private boolean esEdifact(String path) throws Exception {
		// The whole file is read just to look at its start; leading whitespace is ignored.
		String inici = llegir(path).trim();
		return inici.startsWith("UNA") || inici.startsWith("UNB");
	}

	/** Ficheros de la carpeta en orden, sin los .tmp ni las carpetas. */
	private String[] llistar(String carpeta) {
		File[] fitxers = new File(carpeta).listFiles();
		ArrayList noms = new ArrayList();
		// listFiles returns null for a missing or unreadable folder, and that gives an empty list.
		for (int i = 0; fitxers != null && i < fitxers.length; i++) {
			if (fitxers[i].isFile() && !fitxers[i].getName().endsWith(TMP))
				noms.add(fitxers[i].getName());
		}
		String[] res = (String[]) noms.toArray(new String[0]);
		// Files are handled in name order.
		Arrays.sort(res);
		return res;
	}

	private String llegir(String path) throws Exception {
		byte[] contingut = FileUtil.readFile(path);
		if (contingut == null)
			throw new Exception("No se ha podido leer " + path);
		return new String(contingut, ISO);
	}

	/** Escribe con nombre temporal y lo renombra, para que nadie lea un fichero a medias. */
	private void escriure(String carpeta, String nom, String contingut) throws Exception {
		File tmp = new File(carpeta + nom + TMP);
		OutputStream os = new FileOutputStream(tmp);
		try {
			os.write(contingut.getBytes(ISO));
		} finally {
			os.close();
		}
		File fi = new File(carpeta + nom);
		// The old target is deleted first because File.renameTo may fail onto an existing file on
		// some platforms. If the rename fails, the .tmp file stays and is never listed.
		if (fi.exists()) fi.delete();
		if (!tmp.renameTo(fi))
			throw new Exception("No se ha podido renombrar " + tmp + " a " + fi);
	}

	private void error(String path, String nom, Exception e) {
		Log4j.TorneVoConnector.error("MarMedSA ::[" + nom + " " + Log4j.stackTrace(e) + " ]");
		DeamonUtils.traza(e);
		new File(FOLDERERROR).mkdirs();
		Folder.moveFile(path, FOLDERERROR);
		// The .err file goes to the configured errorDir, the same folder as FOLDERERROR.
		FileUtil.createErrorFile(oConfig.getErrorDir(), nom, "Error en " + nom + ": " + e);
	}
}
