package tornevo.TorneVoConnector.Deamon;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.EsmtServletStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.parser.GeneradorOrdenTransporteCMA;
import tornevo.TorneVoConnector.Util.MatrizDinamica;
import tornevo.TorneVoConnector.Util.QueryESMT;
import tornevo.TorneVoConnector.Util.TokenChar;

/**
 * Transport orders out (Sender2) and acknowledgements in (Receiver2) through MarMedSA, as those threads call it,
 * with the ESMT stand-in answering the vessel and company lookups.
 */
class MarMedSATest {

	@TempDir
	static Path dir;
	static EsmtServletStub esmt;
	/**
	 * All the file helpers resolve against the current base, so after a second marmedsa call in
	 * one test they see only the new folders.
	 */
	static Path base;

	@BeforeAll
	static void arrancar() throws Exception {
		esmt = Connectors.startEsmt("marmedsa", "clave");
	}

	@AfterAll
	static void parar() throws Exception {
		esmt.parar();
	}

	/** User file (as -conffile names it) for a fresh BASEDIR, loaded as the program loads it. */
	private MarMedSA marmedsa(String sender2, String receiver2) throws Exception {
		// A unique folder per call lets macandrewsYPerez start each step with empty folders.
		base = Files.createTempDirectory(dir, "base");
		Path conf = base.resolve("TorneVoConnector.properties");
		Files.writeString(conf, "BASEDIR = " + base + "\nUSERNAME = marmedsa\nPASSWORD = x\nCOMPANY = ESA08000001\n"
				+ "SENDER2 = " + sender2 + "\nRECEIVER2 = " + receiver2 + "\nLASTSYNC = \n");
		// The user file is named the way -conffile would name it.
		Configuration.altConfFile = conf.toString();
		Configuration oConfig = new Configuration();
		SingletonConfiguration.getInstance(); // made now: making it later (QueryESMT) would reload the settings
		Configuration.passwordDesencriptado = "clave";
		// URL_ESMT is an internal setting (inside the jar): point it at the stand-in's free port; log in afresh
		Connectors.internal("URL_ESMT", "http://localhost:" + esmt.getPuerto() + "/esmt/");
		// The static flag is cleared by reflection so that the next ESMT query logs in again
		// against the new address.
		Field f = QueryESMT.class.getDeclaredField("initial");
		f.setAccessible(true);
		f.set(null, false);
		MarMedSA m = new MarMedSA(oConfig);
		// Must run before escribir, which writes into folders that have to exist already.
		m.inicialitzarCarpetes();
		return m;
	}

	/** Fixed-width line from (column, value) pairs. */
	private static String linea(Object... campos) {
		// Pads with spaces up to each column and then appends the value. Example: linea(0, "BGM",
		// 42, "X") gives "BGM", 39 spaces and "X". A value longer than the gap to the next column
		// pushes the next value right after it with no padding.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			while (sb.length() < (Integer) campos[i]) sb.append(' ');
			sb.append(campos[i + 1]);
		}
		return sb.toString();
	}

	/** A flat transport order at the columns transportOrder.parsear() cuts. */
	private static String ordenPlana(String nifReceptor) {
		// Lines are joined by "\n" with a trailing newline. An empty nifReceptor gives an order
		// with no receiver, which the last test expects to be rejected.
		return String.join("\n",
				linea(0, "BGM", 42, "20230000000001", 56, "original", 73, "2023-05-01T10:00:00", 95, "A08000001", 112, nifReceptor),
				linea(0, "TDM", 3, "V123", 20, "0811323001", 30, "EBCD", 39, "MAR DE BARCELONA", 74, "AP02174"),
				linea(0, "RFF", 91, "BK1/SOL2/DOC3", 126, "LR1"),
				linea(0, "NAA", 3, "B08000002", 38, "TRANSPORTES DEMO SL", 213, "AVDA DEL PORT 7"),
				linea(0, "NAC", 3, "A08000001", 38, "NAVIERA EJEMPLO SA"),
				linea(0, "NAS", 38, "AGENTE SA", 213, "agente@example.com"),
				linea(0, "LOP", 3, "ES", 5, "BCN", 8, "BARCELONA"),
				linea(0, "EQD", 6, "MSKU1234567", 23, "22G1"),
				linea(0, "SEL", 3, "SEAL01"),
				linea(0, "GID", 3, "10"),
				linea(0, "MEA", 3, "12000"),
				linea(0, "FTD", 38, "MAQUINARIA"),
				linea(0, "TME", 9, "2023-05-20T10:00:00")) + "\n";
	}

	private static void escribir(String carpeta, String nombre, String contenido) throws Exception {
		// Files are written and read as ISO-8859-1.
		Files.writeString(base.resolve(carpeta).resolve(nombre), contenido, StandardCharsets.ISO_8859_1);
	}

	private static String[] lista(String carpeta) {
		// A missing folder gives an empty array instead of null; sorting lets the assertions index
		// files by position.
		String[] l = base.resolve(carpeta).toFile().list();
		if (l == null) return new String[0];
		Arrays.sort(l);
		return l;
	}

	private static String leer(String carpeta, String nombre) throws Exception {
		return Files.readString(base.resolve(carpeta).resolve(nombre), StandardCharsets.ISO_8859_1);
	}

	/** The outbox message whose name starts so. */
	private static String mensaje(String prefijo) throws Exception {
		// get() fails the test when no outbox name starts with prefijo.
		return leer("outbox", Arrays.stream(lista("outbox")).filter(n -> n.startsWith(prefijo)).findFirst().get());
	}

	/** Each EDIFACT message in outbox counts in its UNT its segments from UNH to UNT. */
	private static void untCuentaSegmentos() throws Exception {
		for (String n : lista("outbox")) {
			// Removing "??" first keeps an escaped '?' from hiding the separator. Example: "Llamar
			// antes??'" becomes "Llamar antes'", whose apostrophe then ends the segment.
			String msg = leer("outbox", n).replace("??", "");
			// Splitting on apostrophes not preceded by '?' gives one entry per segment. The last
			// entry is UNT, whose second element must equal the count. Example:
			// "UNH+1'BGM+x'UNT+3+1'" gives 3 entries and a UNT value of "3".
			String[] seg = msg.substring(msg.indexOf("UNH+"), msg.indexOf("UNZ+")).trim().split("(?<!\\?)'");
			assertEquals(seg.length + "", seg[seg.length - 1].split("\\+")[1], n);
		}
	}

	@Test
	void ordenesPlanasDanMensajesEdifactEnOutbox() throws Exception {
		MarMedSA m = marmedsa("TRUE", "FALSE");
		escribir("outfix", "COPARNE02.001.txt", ordenPlana("B08000002"));
		escribir("outfix", "COREORI03.002.txt", ordenPlana("B08000002"));
		m.processarOutfix();

		// Names are type, sender, receiver, BGM reference, 1, EDIFACT, N and msg, with "ES" put
		// before the NIFs from the BGM line. Both inputs share the reference, so only the type
		// prefix differs.
		assertArrayEquals(new String[]{
				"COPARNE02.ESA08000001.ESB08000002.20230000000001.1.EDIFACT.N.msg",
				"COREORI03.ESA08000001.ESB08000002.20230000000001.1.EDIFACT.N.msg"}, lista("outbox"));
		assertEquals(0, lista("outfix").length);
		String coparn = leer("outbox", lista("outbox")[0]);
		assertTrue(coparn.startsWith("UNB+UNOA:2+ESA08000001+ESB08000002+"), coparn);
		// COPARNE02 gives BGM code 135, and COREORI03 gives 129 on the next check.
		assertTrue(coparn.contains("BGM+135+20230000000001+9'"), coparn);
		// Vessel of call 23001 as ESMT holds it: Lloyd's number, name and flag
		assertTrue(coparn.contains("+++9301234:::MAR DE BARCELONA:ES'"), coparn);
		assertTrue(leer("outbox", lista("outbox")[1]).contains("BGM+129+20230000000001+9'"));
	}

	@Test
	void macandrewsYPerez() throws Exception {
		MarMedSA m = marmedsa("TRUE", "MACANDREWS");
		escribir("outfix", "COPARNE02.001.txt", ordenPlana("B08000002"));
		m.processarOutfix();
		String[] out = lista("outbox");
		assertEquals(1, out.length);
		assertTrue(leer("outbox", out[0]).contains("BGM+135+20230000000001+9'"));

		// A new base for PEREZ, where an XML order becomes an EDIXML file named from
		// messageReference OT77.
		m = marmedsa("TRUE", "PEREZ");
		escribir("outfix", "COPARNE02.002.xml", "<TransportOrder><MessageHeader><messageReference>OT77</messageReference>"
				+ "<messageFunction>original</messageFunction><messageDate>202305011000</messageDate>"
				+ "<senderId>A08000001</senderId><receiverId>B08000002</receiverId></MessageHeader>"
				+ "<MaritimeTransportDetails><portCallNumber>0811323001</portCallNumber><shippingLineCoded>AP02174</shippingLineCoded></MaritimeTransportDetails>"
				+ "<EquipmentDetails><equipmentIdentificationNumber>MSKU1234567</equipmentIdentificationNumber>"
				+ "<equipmentType>22G1</equipmentType></EquipmentDetails></TransportOrder>");
		m.processarOutfix();
		out = lista("outbox");
		assertArrayEquals(new String[]{"COPARNE02.ESA08000001.ESB08000002.OT77.1.EDIXML.N.msg"}, out);
		String xml = leer("outbox", out[0]);
		assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"), xml);
		assertTrue(xml.contains("MAR DE BARCELONA"), xml);
		assertTrue(xml.contains("<tred_carrier.identification> AP02174 </tred_carrier.identification>"), xml);

		// IFTMINE03: the acceptance and inland remarks in the header; a function with spaces around it
		m = marmedsa("TRUE", "PEREZ");
		escribir("outfix", "IFTMINE03.003.xml", "<TransportOrder><MessageHeader><messageReference>OT78</messageReference>"
				+ "<messageFunction> replace </messageFunction><senderId>A08000001</senderId><receiverId>B08000002</receiverId>"
				+ "</MessageHeader><TransportDetailsRemarks><acceptanceContainerRemarks>Recoger de 8 a 14. </acceptanceContainerRemarks>"
				+ "<inlandTransportRemarks>Camion con grua</inlandTransportRemarks></TransportDetailsRemarks></TransportOrder>");
		m.processarOutfix();
		xml = leer("outbox", "IFTMINE03.ESA08000001.ESB08000002.OT78.1.EDIXML.N.msg");
		assertTrue(xml.contains("<tred_free.text>Recoger de 8 a 14. Camion con grua</tred_free.text>"), xml);
		// The function " replace ", padded with spaces, must still give code 5, and the two
		// remarks are joined into one free text.
		assertTrue(xml.contains("<tred_message.function.coded> 5 </tred_message.function.coded>"), xml);
	}

	@Test
	void ordenesPlanasCuentanSegmentosYLeenTodasLasLineas() throws Exception {
		MarMedSA m = marmedsa("TRUE", "FALSE");
		// Call 00000 (on board) with the real pickup date of the DTM line, with seconds
		escribir("outfix", "COPARNE02.010.txt", ordenPlana("B08000002").replace("0811323001", "0811300000")
				.replace("20230000000001", "20230000000002") + linea(0, "DTM", 60, "2023-05-02T18:00:00") + "\n");
		escribir("outfix", "COPARNI04.011.txt", ordenPlana("B08000002").replace("20230000000001", "20230000000003"));
		escribir("outfix", "IFTMIN2I05.012.txt", ordenPlana("B08000002").replace("20230000000001", "20230000000004")
				+ linea(0, "NAO", 3, "B08000002", 38, "CARGADOR SA") + "\n" + linea(0, "NAQ", 3, "A08000001", 38, "TRANSITARIO SA") + "\n");
		m.processarOutfix();

		// The error folder listing is the failure message, showing which input was rejected.
		assertEquals(3, lista("outbox").length, Arrays.toString(lista("error")));
		String coparn = mensaje("COPARNE02.");
		assertTrue(coparn.contains("LOC+14+08M000:::A BORDO DEL BARCO'"), coparn);
		assertTrue(coparn.contains("DTM+132:202305021800:203'"), coparn);
		// The NAO party must come out as NAD+ST in IFTMIN2I05.
		assertTrue(mensaje("IFTMIN2I05.").contains("NAD+ST+B08000002'"));
		untCuentaSegmentos();
	}

	@Test
	void cmaIftminYFicheroPlano() throws Exception {
		MarMedSA m = marmedsa("CMA", "FALSE");
		escribir("outfix", "IFTMIN.cma.edi", "UNA:+.? 'UNB+UNOA:2+ESA83728279+ESA00000001+230501:1000+4711'"
				+ "UNH+1+IFTMIN:D:99A:UN'BGM+610+ORD123+9'DTM+137:202305011000:203'FTX+DIN+++Entregar en terminal'"
				+ "RFF+AAS:55501'RFF+AHZ:LSP1'RFF+AAE:0811323001'DTM+36:202305201000:203'"
				+ "TDT+20+V123+1++AP02174:::CMA-CGM+++9301234:::MAR DE BARCELONA:ES'DTM+132:202305021800:203'"
				+ "NAD+CN+A83728279::ZZZ+CMA CGM IBERICA'NAD+TR+A08000001::ZZZ+NAVIERA EJEMPLO SA'"
				+ "NAD+CR+B08000002::ZZZ+TRANSPORTES DEMO SL'GID+1+10:PK'FTX+AAA+++MAQUINARIA'"
				+ "MEA+AAE+AAG+KGM:12000'SGP+MSKU1234567+10'EQD+CN+MSKU1234567+22G1:102:5'"
				+ "UNT+22+1'UNZ+1+4711'");
		// Empty values at columns 70 and 85 only pad the line out to those widths.
		String bol = linea(0, "BOL", 10, "123", 20, "BL0001", 40, "0811323001", 60, "9301234", 70, "", 85, "");
		escribir("outfix", "ZCMA.txt", String.join("\n",
				linea(0, "HEADER", 10, "CMA"),
				bol,
				linea(0, "ADDRESSES", 10, "TRM", 13, "ESA08000001", 28, "NAVIERA EJEMPLO SA", 63, ""),
				linea(0, "ADDRESSES", 10, "FOR", 13, "ESB08000002", 28, "TRANSPORTES DEMO SL", 63, ""),
				linea(0, "DETAILS", 10, "MSKU1234567", 21, "22G1", 25, "ESB08000002", 40, "Y", 41, "12000", 53, "", 123, ""),
				linea(0, "DETAILS", 10, "MSKU7654321", 21, "22G1", 25, "ESB08000002", 40, "N", 41, "9000", 53, "", 123, ""),
				linea(0, "CARGO", 10, "10", 18, "PK", 20, "12000", 32, "KGM", 35, "MAQUINARIA", 105, ""),
				linea(0, "CARGO", 10, "5", 18, "PK", 20, "9000", 32, "KGM", 35, "PIEZAS", 105, "")) + "\n");
		m.processarOutfix();

		String[] out = lista("outbox");
		// Three outputs come from the IFTMIN and three from the flat file; once sorted, their
		// names interleave.
		assertEquals(6, out.length, Arrays.toString(out));
		// IFTMIN import: the three generators' files, named from the IFTMIN's UNB, BGM and parties
		assertEquals("COPARNI04.ESA83728279.ESB08000002.ORD123.1.EDIFACT.N.msg", out[1]);
		assertEquals("COREORI03.ESA83728279.ESA08000001.ORD123.1.EDIFACT.N.msg", out[3]);
		assertEquals("IFTMIN2I05.ESA83728279.ESA00000001.ORD123.1.EDIFACT.N.msg", out[4]);
		// CMA flat file: only the first cargo is to be taken; its orders go to the depot, the terminal and the forwarder
		assertTrue(out[0].matches("COPARNI04\\.ESA83728279\\.ESB08000002\\.\\d{4}001230\\.1\\.EDIFACT\\.N\\.msg"), out[0]);
		assertTrue(out[2].matches("COREORI03\\.ESA83728279\\.ESA08000001\\.\\d{4}001230\\.1\\.EDIFACT\\.N\\.msg"), out[2]);
		assertTrue(out[5].matches("IFTMIN2I05\\.ESA83728279\\.ESB08000002\\.\\d{4}001230\\.1\\.EDIFACT\\.N\\.msg"), out[5]);
		assertTrue(leer("outbox", out[2]).contains("NAD+TR+A08000001+NAVIERA EJEMPLO SA++CALLE DEL MOLL 12'"));
		assertEquals(0, lista("outfix").length);
	}

	@Test
	void cmaEscapesFtxIdentificadoresYLineasEnBlanco() throws Exception {
		MarMedSA m = marmedsa("CMA", "FALSE");
		// A text ending in an escaped '?' right before the separator; the last FTX has no text
		escribir("outfix", "IFTMIN2.cma.edi", "UNA:+.? 'UNB+UNOA:2+ESA83728279+ESA00000001+230501:1000+4712'"
				+ "UNH+1+IFTMIN:D:99A:UN'BGM+610+ORD124+9'DTM+137:202305011000:203'FTX+DIN+++Llamar antes??'"
				+ "RFF+AAS:55502'RFF+AHZ:LSP1'RFF+AAE:0811323001'DTM+36:202305201000:203'"
				+ "TDT+20+V123+1++AP02174:::CMA-CGM+++9301234:::MAR DE BARCELONA:ES'DTM+132:202305021800:203'"
				+ "NAD+CN+A83728279::ZZZ+CMA CGM IBERICA'NAD+TR+A08000001::ZZZ+NAVIERA EJEMPLO SA'"
				+ "NAD+CR+B08000002::ZZZ+TRANSPORTES DEMO SL'GID+1+10:PK'FTX+AAA+++MAQUINARIA'"
				+ "FTX+AAD+++LIQUIDO INFLAMABLE'FTX+AAC++HAZ'MEA+AAE+AAG+KGM:12000'SGP+MSKU1234567+10'"
				+ "EQD+CN+MSKU1234567+22G1:102:5'UNT+24+1'UNZ+1+4712'");
		// Terminal and depot ids of 10 characters and of 9 that carry ES already; a line of spaces between groupings
		StringBuilder plano = new StringBuilder(linea(0, "HEADER", 10, "CMA"));
		// Each row holds a BOL number, a terminal id, a depot id and a container; the second row
		// swaps the terminal and depot ids.
		String[][] grupos = {{"124", "ESA0800003", "ESB080004", "MSKU1234567"}, {"125", "ESB080004", "ESA0800003", "MSKU7654321"}};
		for (String[] g : grupos) {
			plano.append("\n").append(linea(0, "BOL", 10, g[0], 20, "BL" + g[0], 40, "0811323001", 60, "9301234", 70, "", 85, ""))
					.append("\n").append(linea(0, "ADDRESSES", 10, "TRM", 13, g[1], 28, "TERMINAL", 63, ""))
					.append("\n").append(linea(0, "ADDRESSES", 10, "FOR", 13, "ESB08000002", 28, "TRANSPORTES DEMO SL", 63, ""))
					.append("\n").append(linea(0, "DETAILS", 10, g[3], 21, "22G1", 25, g[2], 40, "Y", 41, "12000", 53, "", 123, ""))
					.append("\n").append(linea(0, "CARGO", 10, "10", 18, "PK", 20, "12000", 32, "KGM", 35, "MAQUINARIA", 105, ""))
					.append("\n          ");
		}
		escribir("outfix", "ZCMA2.txt", plano + "\n");
		// One day after 28 February of a leap year
		Method nuevaFecha = GeneradorOrdenTransporteCMA.class.getDeclaredMethod("setNuevaFecha", int.class, int.class, int.class,
				int.class, int.class, int.class);
		nuevaFecha.setAccessible(true);
		assertEquals("202402291000", nuevaFecha.invoke(new GeneradorOrdenTransporteCMA(base + "/outfix/ZCMA2.txt"), 10, 0, 28, 1, 2024, 1));
		m.processarOutfix();

		// Nine outputs: three from the IFTMIN and three for each of the two groupings.
		assertEquals(9, lista("outbox").length, Arrays.toString(lista("outbox")) + Arrays.toString(lista("error")));
		String coreor = mensaje("COREORI03.ESA83728279.ESA08000001.ORD124.");
		// The IFTMIN's RFF+AAS value reappears as RFF+AAJ with an E in front.
		assertTrue(coreor.contains("RFF+AAJ:E55502'"), coreor);
		assertTrue(coreor.contains("FTX+AAD+++LIQUIDO INFLAMABLE'"), coreor);
		// The 10-character id ESA0800003 loses its "ES" in the NAD, while the 9-character
		// ESB080004 is kept whole.
		assertTrue(mensaje("COREORI03.ESA83728279.ESA0800003.").contains("NAD+TR+A0800003+TERMINAL SUR SA++MUELLE SUR 1'"));
		assertTrue(mensaje("COPARNI04.ESA83728279.ESB080004.").contains("NAD+CR+ESB080004+DEPOSITO NORTE SL++CALLE NORTE 4'"));
		assertTrue(mensaje("COREORI03.ESA83728279.ESB080004.").contains("NAD+TR+ESB080004+DEPOSITO NORTE SL++CALLE NORTE 4'"));
		untCuentaSegmentos();
	}

	@Test
	void aperakEnInfixYOrdenErroneaAError() throws Exception {
		// With RECEIVER2 TRUE, processarInfix turns inbox messages into records in infix.
		MarMedSA m = marmedsa("TRUE", "TRUE");
		escribir("inbox", "APERAK.ESTORNEVO.ESA08000001.9.1.EDIFACT.N.msg",
				"UNB+UNOA:2+ESTORNEVO+ESA08000001+230501:1000+77'UNH+1+APERAK:D:99A:UN'BGM+23+20230000000009+9+RE'"
				+ "DTM+137:202305011000:203'RFF+AAE:20230000000001'DTM+171:202305010900:203'\n"
				+ "RFF+ZMN:23ESMRN0001'RFF+ACW:MSKU1234567'ERC+12'FTX+AAO+++Campo obligatorio ausente?: NAD'"
				+ "ERC+35'FTX+AAO+++Escala desconocida'UNT+12+1'UNZ+1+77'");
		escribir("inbox", "APERAK.ESTORNEVO.ESA08000001.10.1.EDIFACT.N.msg",
				"UNB+UNOA:2+ESTORNEVO+ESA08000001+230501:1000+78'UNH+1+APERAK:D:99A:UN'BGM+23+20230000000010+9+RE'"
				+ "ERC+422'FTX+AAO+++ERROR (422) Documento duplicado'UNT+5+1'UNZ+1+78'");
		escribir("inbox", "COPARNE02.ESTORNEVO.ESA08000001.3.1.EDIFACT.N.msg", "UNB+UNOA:2'");
		m.processarInfix();

		// Every inbox file is consumed, but the second APERAK, carrying only ERC+422, leaves
		// nothing in infix.
		assertEquals(0, lista("inbox").length);
		assertArrayEquals(new String[]{"APERAK.ESTORNEVO.ESA08000001.9.1.EDIFACT.N.msg",
				"COPARNE02.ESTORNEVO.ESA08000001.3.1.EDIFACT.N.msg"}, lista("infix"));
		String[] reg = leer("infix", lista("infix")[0]).split("\n");
		// Five fixed-width records: BGM, RES, one record not checked here, and one ERC for each
		// error.
		assertEquals(5, reg.length);
		assertEquals(String.format("BGM%-35s%-4s%-14s%-17s%-19s%-3s%-17s%-17s", "APERAK", "23", "20230000000009", "9",
				"202305011000", "RE", "ESTORNEVO", "ESA08000001"), reg[0]);
		assertEquals(String.format("RES%-35s%-14s", "20230000000001", "202305010900"), reg[1]);
		// The ERC text joins RFF+ZMN and RFF+ACW with '/' and drops the escape from "?:".
		assertEquals(String.format("ERC%-350s", "23ESMRN0001/MSKU1234567 Campo obligatorio ausente: NAD"), reg[3]);
		assertEquals(String.format("ERC%-350s", "23ESMRN0001/MSKU1234567 Escala desconocida"), reg[4]);
		assertEquals("UNB+UNOA:2'", leer("infix", lista("infix")[1]));

		// Orders: one Message cannot build (unknown type), one without receiver, then a good one
		escribir("outfix", "COPARNX99.001.txt", ordenPlana("B08000002"));
		escribir("outfix", "COPARNE02.002.txt", ordenPlana(""));
		escribir("outfix", "COPARNE02.003.txt", ordenPlana("B08000002"));
		m.processarOutfix();
		// Each rejected input is moved to error together with a ".err" file; the unknown type name
		// appears in its message.
		assertArrayEquals(new String[]{"COPARNE02.002.txt", "COPARNE02.002.txt.err", "COPARNX99.001.txt",
				"COPARNX99.001.txt.err"}, lista("error"));
		assertTrue(leer("error", "COPARNX99.001.txt.err").contains("COPARNX99"));
		assertArrayEquals(new String[]{"COPARNE02.ESA08000001.ESB08000002.20230000000001.1.EDIFACT.N.msg"}, lista("outbox"));
		assertEquals(0, lista("outfix").length);
	}

	/** TokenChar as processarInfix and TCB read segments: a tag at the very end, a partial match that restarts, a missing tag. */
	@Test
	void tokenCharBuscaYTokeniza() {
		// buscar returns the index where the tag starts: 6 for a TDT that ends the text.
		assertEquals(6, new TokenChar("UNH+1'TDT".toCharArray()).buscar("TDT"));
		TokenChar tc = new TokenChar("RFRFF+ACW:X'".toCharArray(), 9, 2);
		// "RF" followed by "RFF" makes the first partial match restart, and the tag is found at 2.
		assertEquals(2, tc.buscar("RFF"));
		// '+' separates elements, ':' separates components and '\'' ends the segment. Element 0 is
		// the tag, so (1, 0) is "ACW".
		assertEquals("ACW", tc.tokeniza("RFF", '+', ':', '\'').getValor(1, 0));
		MatrizDinamica md = new TokenChar("BGM+23'".toCharArray(), 9, 2).tokeniza("RFF", '+', ':', '\'');
		// With no RFF in the text, tokeniza gives a matrix whose cell is null instead of throwing.
		assertNull(md.getValor(0, 0));
	}
}
