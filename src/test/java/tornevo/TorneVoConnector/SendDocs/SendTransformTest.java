package tornevo.TorneVoConnector.SendDocs;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.PlugIn.ByPassPlugIn;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;

/** J11 on the send side: SEND.<type>.FORMAT transformations before sending, and the files SendDocs turns locally into inbox files. */
class SendTransformTest {

	@TempDir
	static Path base;
	static TorneVoStub tornevo;

	@BeforeAll
	static void arrancar() throws Exception {
		tornevo = new TorneVoStub(Connectors.users());
		int puerto = tornevo.start(0);
		Configuration.altConfFile = Connectors.userFile(base, "A", "SEND.PDF.FORMAT = PDFB64\nSEND.CODECO.FORMAT = XX\n"
				+ "PLUGIN.*.MALO.CLASSNAME = " + Registro.class.getName() + "\n"
				+ "CODAPBILBAO = BIO\nCONTMANIBILBAO = 41\nCODAPVALENCIA = VLC\nCONTMANIVALENCIA = 7\n").toString();
		new Configuration();
		SingletonConfiguration.getInstance();
		Files.createDirectories(base.resolve("outbox"));
		Connectors.internal("URL_SERVICES", "http://localhost:" + puerto + "/soap/servlet/rpcrouter");
		Configuration.setTokenSeguridad((String) TornevoConnectorRPCService.authenticate("USERA", "secretA", "ESA00000001").getContent());
	}

	@AfterAll
	static void parar() {
		tornevo.stop();
	}

	static int enviar(String... nombres) throws Exception {
		List<String> l = new ArrayList<>();
		for (String n : nombres)
			l.add(base.resolve("outbox").resolve(n).toString());
		return new SendDocs(SingletonConfiguration.getInstance()).send(new ArrayList<>(l));
	}

	static String leer(String carpeta, String nombre) throws Exception {
		return Files.readString(base.resolve(carpeta).resolve(nombre), StandardCharsets.ISO_8859_1);
	}

	@Test
	void pdfSeEnviaEnBase64YSaleDeOutbox() throws Exception {
		byte[] pdf = "%PDF-1.4\n\u00f1\u0000\u00ff%%EOF".getBytes(StandardCharsets.ISO_8859_1);
		Files.write(base.resolve("outbox/PDF.ESA00000001.ESB00000002.77.1.PDF.N.msg"), pdf);
		assertEquals(0, enviar("PDF.ESA00000001.ESB00000002.77.1.PDF.N.msg"));
		assertEquals(0, base.resolve("outbox").toFile().list().length);
		TorneVoStub.Stored m = tornevo.messages.get(tornevo.messages.size() - 1);
		assertEquals(Base64.getEncoder().encodeToString(pdf), new String(m.content, StandardCharsets.ISO_8859_1));
		assertEquals(Base64.getEncoder().encodeToString(pdf), leer("sent", m.ref + ".PDF.ESA00000001.ESB00000002.77.1.PDFB64.N.msg"));
	}

	/** Plug-in that keeps the content it is handed after a send */
	public static class Registro extends ByPassPlugIn {
		static Object contenido;

		public int afterSendingDoc(String pathFileDoc, Result oReturn) {
			contenido = oReturn.getContent();
			return 0;
		}
	}

	@Test
	void fallosDeTransformacionVanAErrorSinEnviarse() throws Exception {
		// An empty PDF gives an empty PDFB64 that cannot be written; CODECO's transformer does not load
		Connectors.internal("TRANSFORMATOR.CODECO.EDIFACT.XX.CLASSNAME", "tornevo.NoExiste");
		Files.write(base.resolve("outbox/PDF.ESA00000001.ESB00000002.78.1.PDF.N.msg"), new byte[0]);
		Files.writeString(base.resolve("outbox/CODECO.ESA00000001.ESB00000002.79.1.EDIFACT.N.msg"), "UNB+x'");
		int antes = tornevo.messages.size();
		assertEquals(0, enviar("PDF.ESA00000001.ESB00000002.78.1.PDF.N.msg", "CODECO.ESA00000001.ESB00000002.79.1.EDIFACT.N.msg"));
		assertEquals(antes, tornevo.messages.size());
		assertTrue(leer("error", "PDF.ESA00000001.ESB00000002.78.1.PDF.N.msg.err").contains("transform writeFile"));
		assertEquals("UNB+x'", leer("error", "CODECO.ESA00000001.ESB00000002.79.1.EDIFACT.N.msg"));

		// A name with a bad sign goes to error, and its plug-in still gets its content
		Files.writeString(base.resolve("outbox/MALO.ESA00000001.ESB00000002.80.1.EDIFACT.X.msg"), "UNB+y'");
		ArrayList l = new ArrayList(List.of(base.resolve("outbox/MALO.ESA00000001.ESB00000002.80.1.EDIFACT.X.msg").toString()));
		assertEquals(0, new SendDocs(SingletonConfiguration.getInstance()).noSent(l));
		assertArrayEquals("UNB+y'".getBytes(), (byte[]) Registro.contenido);
	}

	@Test
	void teleinfEIftmcsSeTransformanAlInboxSinEnviarse() throws Exception {
		String teleinf = String.format("%-5s%-35s%-4s%-14s%-35s%-4s%-14s%-6s%-4s\n", "UNB", "ESA00000001", "ZZ", "", "PUERTO", "ZZ", "", "230501", "1000")
				+ String.format("%-5s%-3s%-41s%-35s%-3s\n", "BGM", "785", "", "MANI001", "9")
				+ String.format("%-5s%-3s%-17s%-6s%-35s\n", "NAD", "CA", "A08000001", "", "NAVIERA MUÑOZ");
		Files.writeString(base.resolve("outbox/BIO_IFCSUM.ESA00000001.ESB00000002.1.1.TELEINF.N.msg"), teleinf, StandardCharsets.ISO_8859_1);
		Files.writeString(base.resolve("outbox/VLC_IFCSUM.ESA00000001.ESB00000002.2.1.TELEINF.N.msg"), teleinf, StandardCharsets.ISO_8859_1);
		Files.writeString(base.resolve("outbox/AUSSP_IFTMCS.ESA00000001.ESB00000002.3.1.EDIFACT.N.msg"),
				"UNH+1+IFTMCS:D:99B:UN'\nNAD+CZ+A08000001::ZZZ+CARGADOR MUÑOZ'\nXYZ+1'\n", StandardCharsets.ISO_8859_1);
		int antes = tornevo.messages.size();
		assertEquals(0, enviar("BIO_IFCSUM.ESA00000001.ESB00000002.1.1.TELEINF.N.msg", "VLC_IFCSUM.ESA00000001.ESB00000002.2.1.TELEINF.N.msg",
				"AUSSP_IFTMCS.ESA00000001.ESB00000002.3.1.EDIFACT.N.msg"));

		assertEquals(antes, tornevo.messages.size());
		String anyo = new SimpleDateFormat("yy").format(new Date());
		String bio = "BIO" + anyo + "00041";
		assertEquals("UNB+UNOA:2+ESA00000001:ZZ+PUERTO:ZZ+230501:1000+" + bio + "++IFCSUM'\nUNH+" + bio + "+IFCSUM:D:93A:UN:PE300D'\n"
				+ "BGM+785+MANI001+9'\nNAD+CA+A08000001::+NAVIERA MUÑOZ'\nUNT+4+" + bio + "'\nUNZ+1+" + bio + "'\n",
				leer("inbox", "BIO_IFCSUM.ESA00000001.ESB00000002.1.1.EDIFACT.N.msg"));
		assertTrue(leer("inbox", "VLC_IFCSUM.ESA00000001.ESB00000002.2.1.EDIFACT.N.msg").startsWith("UNB+UNOA:2+ESA00000001:ZZ+PUERTO:ZZ+230501:1000+VLC" + anyo + "00007++IFCSUM'\n"));
		assertEquals("UNH~1~IFTMCS~D~99B~UN~~~~\nNAD~CZ~A08000001~~ZZZ~CARGADOR MUÑOZ~~~~~~~~~~~~~~~~~~\n",
				leer("inbox", "AUSSP_IFTMCS.ESA00000001.ESB00000002.3.1.EDIFACT.N.msg"));
		// The originals go to sent, the counters move on
		assertEquals(teleinf, leer("sent", "1.BIO_IFCSUM.ESA00000001.ESB00000002.1.1.TELEINF.N.msg"));
		assertTrue(Files.exists(base.resolve("sent/1.AUSSP_IFTMCS.ESA00000001.ESB00000002.3.1.EDIFACT.N.msg")));
		assertTrue(leer(".", "TorneVoConnector.properties").contains("CONTMANIBILBAO = 42"), Arrays.toString(base.toFile().list()));

		// Output that cannot be written (workfix/out gone): each file goes to error with its reason, none to sent
		Files.delete(base.resolve("workfix/out"));
		String[] fallidos = {"BIO_IFCSUM.ESA00000001.ESB00000002.4.1.TELEINF.N.msg", "VLC_IFCSUM.ESA00000001.ESB00000002.5.1.TELEINF.N.msg",
				"AUSSP_IFTMCS.ESA00000001.ESB00000002.6.1.EDIFACT.N.msg"};
		for (String n : fallidos)
			Files.writeString(base.resolve("outbox").resolve(n), teleinf, StandardCharsets.ISO_8859_1);
		assertEquals(0, enviar(fallidos));
		for (String n : fallidos) {
			assertEquals(teleinf, leer("error", n));
			assertTrue(leer("error", n + ".err").startsWith("Error transformando el documento: "), n);
		}
	}
}
