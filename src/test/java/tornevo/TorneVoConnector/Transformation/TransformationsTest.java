package tornevo.TorneVoConnector.Transformation;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.EsmtServletStub;
import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Transformation.msgGenerators.DepotsResources;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;
import tornevo.TorneVoConnector.security.DESEncription;

/**
 * Each transformer as SendDocs and ReceiveDocs reach it: the class that Configuration names for the message's
 * type and formats, made by TransformationFactory, with the ESMT and TorneVo stand-ins where the transformer
 * looks things up.
 */
class TransformationsTest {

	@TempDir
	static Path base;
	static EsmtServletStub esmt;
	static TorneVoStub tornevo;

	@BeforeAll
	static void arrancar() throws Exception {
		esmt = Connectors.startEsmt("USERA", "secretA");
		Properties tv = new Properties();
		tv.setProperty("user.USERA", "secretA,ESA00000001");
		tornevo = new TorneVoStub(tv);
		int puertoTv = tornevo.start(0);
		Path conf = base.resolve("TorneVoConnector.properties");
		Files.writeString(conf, "BASEDIR = " + base + "\nCOMPANY = ESA00000001\nUSERNAME = USERA\nPASSWORD = "
				+ new DESEncription().getEncriptedB64String("secretA") + "\nNULLCOLUMN = #\nSEPARADORCOLUMN = \\t\nLINESEPARATOR = \\n\n");
		Configuration.altConfFile = conf.toString();
		new Configuration();
		SingletonConfiguration.getInstance();
		Files.createDirectories(base.resolve("outbox"));
		Connectors.internal("URL_ESMT", "http://localhost:" + esmt.getPuerto() + "/esmt/");
		Connectors.internal("URL_SERVICES", "http://localhost:" + puertoTv + "/soap/servlet/rpcrouter");
	}

	@AfterAll
	static void parar() throws Exception {
		esmt.parar();
		tornevo.stop();
	}

	/** The message named nombre (as it lies in outbox) turned to formato by the registered transformer. */
	static List<Result> transformar(String nombre, byte[] contenido, String formato) throws Exception {
		MessageDescriptor d = new MessageDescriptor();
		d.fillFromPathFile(base.resolve("outbox").resolve(nombre).toString());
		String clase = Configuration.getTransformationClassName(d.getDocType(), d.getFormat(), formato);
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		in.write(contenido);
		Vector res = TransformationFactory.getTransformerByClassName(clase).transform(d, in, formato);
		List<Result> l = new ArrayList<>();
		for (Object o : res)
			l.add((Result) o);
		return l;
	}

	static String texto(Result r) {
		return new String((byte[]) r.getContent(), StandardCharsets.ISO_8859_1);
	}

	static byte[] recurso(String nombre) throws Exception {
		return TransformationsTest.class.getResourceAsStream("/transformation/" + nombre).readAllBytes();
	}

	@Test
	void edixmlAFtablaUnFicheroPorFormaYAEdisimplex() throws Exception {
		String nombre = "COPARNE02.ESA08000001.ESB08000002.OT77.1.EDIXML.N.msg";
		List<Result> res = transformar(nombre, recurso("COPARNE02.edixml"), "FTABLA");
		List<String> nombres = new ArrayList<>();
		for (Result r : res) {
			assertEquals(0, r.getReturnCode(), r.getMessageError());
			nombres.add(r.getMessageDescriptor().toPathFile());
		}
		assertEquals(Arrays.asList("COPARNE02_CABECERA", "COPARNE02_EQUIPAMIENTOS", "COPARNE02_MMPP",
				"COPARNE02_PARTIDAS_EQUIPAMIENTOS", "COPARNE02_PARTIDAS").stream()
				.map(t -> t + ".ESA08000001.ESB08000002.OT77.1.FTABLA.N.msg").toList(), nombres);
		// The whole document is read, in its own charset; empty values as NULLCOLUMN, the date of the conversion last
		String cabecera = texto(res.get(0));
		assertTrue(cabecera.startsWith("OT77\tA08000001\tESB08000002\t135\t9\t202305011000\tAOT77\tBK1\t23001\tV123\t#\t9301234\tMAR DE BARCELONA\t"), cabecera);
		assertTrue(cabecera.matches("(?s).*\tEntrega en muelle de Castellón, caña\t\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d\n"), cabecera);
		assertEquals("OT77\tCN\tMSKU1234567\t22G1\tOT77\tSEAL01\t#\t#\t#\n", texto(res.get(1)));
		assertEquals("OT77\t1\t3\t#\t#\t1203\n", texto(res.get(2)));
		assertEquals("OT77\t1\tMSKU1234567\n", texto(res.get(3)));
		assertEquals("OT77\t1\t10\tPK\tMAQUINARIA\tAAG\t12000\n", texto(res.get(4)));

		res = transformar(nombre, recurso("COPARNE02.edixml"), "EDISIMPLEX");
		assertEquals(1, res.size());
		assertEquals("COPARNE02.ESA08000001.ESB08000002.OT77.1.EDISIMPLEX.N.msg", res.get(0).getMessageDescriptor().toPathFile());
		String simplex = texto(res.get(0));
		assertTrue(simplex.startsWith("anxs_interchange.header\tA08000001\tESB08000002\n"), simplex);
		assertTrue(simplex.contains("\ntrsd_free.text\tACB\tEntrega en muelle de Castellón, caña\n"), simplex);
		assertTrue(simplex.endsWith("\ntrsd_seal.number\tSEAL01\n"), simplex);
	}

	@Test
	void pdfABase64YVuelta() throws Exception {
		byte[] pdf = "%PDF-1.4\n\u00e7\u00f1\u0000\u00ff%%EOF".getBytes(StandardCharsets.ISO_8859_1);
		Result b64 = transformar("PDF.ESA00000001.ESB08000002.77.1.PDF.N.msg", pdf, "PDFB64").get(0);
		assertEquals("PDF.ESA00000001.ESB08000002.77.1.PDFB64.N.msg", b64.getMessageDescriptor().toPathFile());
		assertEquals(java.util.Base64.getEncoder().encodeToString(pdf), texto(b64));
		Result vuelta = transformar("PDF.ESA00000001.ESB08000002.77.1.PDFB64.N.msg", (byte[]) b64.getContent(), "PDF").get(0);
		assertEquals("PDF.ESA00000001.ESB08000002.77.1.PDF.N.msg", vuelta.getMessageDescriptor().toPathFile());
		assertArrayEquals(pdf, (byte[]) vuelta.getContent());
	}

	@Test
	void codecoTcbConElBuqueDeEsmt() throws Exception {
		String codeco = "UNB+UNOA:2+ESTCB+ESA00000001+230501:1000+1'\r\nUNH+1+CODECO:D:95B:UN'\r\nBGM+36+C1+9'\r\n"
				+ "NAD+GT+B08000002'\r\nTDT+20+V1+1++NEJ:172:20:NAVIERA EJEMPLO+++EBCD:103::BCN SEA'\r\n"
				+ "GID+0+++0:ZZZ'\r\nFTX+AAA+++CAMIÓN SIN AÑADIDOS'\r\nEQD+CN+MSKU1234567+22G1'\r\nUNT+8+1'\r\nUNZ+1+1'\r\n";
		Result r = transformar("CODECOE07.ESTCB.ESA00000001.C1.1.TCB.N.msg", codeco.getBytes(StandardCharsets.ISO_8859_1), "EDIFACT").get(0);
		assertEquals(0, r.getReturnCode());
		assertEquals(base.resolve("outbox").resolve("CODECOE07.ESTCB.ESA00000001.C1.1.EDIFACT.N.msg").toString(),
				r.getMessageDescriptor().getPathFile());
		// One segment after another; the vessel of call sign EBCD from ESMT; NAD+GT dropped; GID mended
		assertEquals("UNB+UNOA:2+ESTCB+ESA00000001+230501:1000+1'UNH+1+CODECO:D:95B:UN'BGM+36+C1+9'"
				+ "TDT+20+V1+1++NEJ:::NAVIERA EJEMPLO+++9301234:::MAR DE BARCELONA:ES'GID+0+0:ZZ'"
				+ "FTX+AAA+++CAMIÓN SIN AÑADIDOS'EQD+CN+MSKU1234567+22G1'UNT+8+1'UNZ+1+1'", texto(r));
	}

	/** A Damex line at its columns: type, container, carrier id and name, truck, container type, date, time, state, document. */
	static String lineaDamex(String tipo, String contenedor, String transportista, String tipoCont, String estado, String documento) {
		return String.format("%-4s%-15s%-14s%-36s%-20s%-20s%-8s%-4s%-10s%-19s%-35s", tipo, contenedor, "B08000002", transportista,
				"1234ABC", tipoCont, "20230501", "1000", estado, "", documento);
	}

	@Test
	void avisoDamexDaCodecosEnOutbox() throws Exception {
		Files.writeString(base.resolve("TablaCodigosCN.properties"), "40DV = 42G1\n");
		Files.writeString(base.resolve("TablaCodigosEstadoCN.properties"), "AV = 5\n");
		String aviso = "CAB00001\r\n" + lineaDamex("LINS", "MSKU7654321", "TRANSPORTES MUÑOZ", "40DV", "AV", "E0001") + "\r\n"
				+ lineaDamex("LINE", "MSKU1234567", "TRANSPORTES MUÑOZ", "22G1", "", "") + "\r\nEND\r\n";
		Result r = transformar("NOTIFDAMEX.ESA00000002.ESA08000001.1.1.DAMEX.N.msg", aviso.getBytes(StandardCharsets.ISO_8859_1), "EDIXML").get(0);
		// Every line became a CODECO, so the notice itself is not to be sent
		assertEquals(-1, r.getReturnCode());

		Path outbox = base.resolve("outbox");
		String e06 = Files.readString(outbox.resolve("CODECOE06.ESA00000002.ESA08000001.E06000000000001.1.EDIXML.N.msg"), StandardCharsets.ISO_8859_1);
		assertTrue(e06.contains("<tred_reference.qualifier>BN</tred_reference.qualifier>\n\t\t\t<tred_reference.number>BK0001<"), e06);
		assertTrue(e06.contains("<tred_equipment.size.and.type.identification>42G1<"), e06);
		assertTrue(e06.contains("<tred_type.of.damage>5<"), e06);
		assertTrue(e06.contains("<tred_name.and.address.line>TRANSPORTES MUÑOZ<"), e06);
		String i09 = Files.readString(outbox.resolve("CODECOI09.ESA00000002.ESA08000001.I09000000000001.1.EDIXML.N.msg"), StandardCharsets.ISO_8859_1);
		assertTrue(i09.contains("<tred_reference.qualifier>ACA</tred_reference.qualifier>\n\t\t\t<tred_reference.number>A0001<"), i09);
		assertTrue(i09.contains("<tred_reference.number>DS2023/0001<"), i09);
		assertTrue(i09.contains("<tred_equipment.size.and.type.identification>0000<"), i09);
		assertTrue(Files.readString(base.resolve("DepotsResources.properties"), StandardCharsets.ISO_8859_1).contains("NUMDOC_I09=1"));
	}

	@Test
	void contadorDeDepositoNoRehaceElFicheroQueNoSePuedeLeer() throws Exception {
		// A Windows path written as it is: a backslash before "u" starts an escape that Properties cannot read
		String depots = "NUMDOC_E06=7\nTRANSLATEALL.ESA08000001=TRUE\nRUTA=C:\\util\\depots\n";
		Path f = Files.writeString(base.resolve("DepotsResources.properties"), depots);
		try {
			assertThrows(IllegalArgumentException.class, () -> DepotsResources.getNext("NUMDOC_E06"));
			assertEquals(depots, Files.readString(f));
		} finally {
			Files.delete(f);
		}
	}

	@Test
	void formatoSinTransformadorLocalLoTransformaElServidor() throws Exception {
		Configuration.setTokenSeguridad((String) TornevoConnectorRPCService.authenticate("USERA", "secretA", "ESA00000001").getContent());
		Result r = transformar("COPARNE02.ESA08000001.ESB08000002.OT77.1.EDIXML.N.msg", recurso("COPARNE02.edixml"), "EDIFACT").get(0);
		assertEquals(0, r.getReturnCode(), r.getMessageError());
		assertEquals("COPARNE02.ESA08000001.ESB08000002.OT77.1.EDIFACT.N.msg", r.getMessageDescriptor().toPathFile());
		assertArrayEquals(recurso("COPARNE02.edixml"), (byte[]) r.getContent());
	}

	@Test
	void avisoProgecoPasaComoEsta() throws Exception {
		byte[] aviso = "PROGECO Ñ\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Result r = transformar("NOTIFPROGECO.ESA00000002.ESA08000001.5.1.PROGECO.N.msg", aviso, "EDIXML").get(0);
		assertEquals("NOTIFPROGECO.ESA00000002.ESA08000001.5.1.EDIXML.N.msg", r.getMessageDescriptor().toPathFile());
		assertArrayEquals(aviso, (byte[]) r.getContent());
	}
}
