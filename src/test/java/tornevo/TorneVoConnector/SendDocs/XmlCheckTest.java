/*
 * Tests DTD validation on the send side with VALIDAR_XML on: SendDocs asks a CheckerStub, reached
 * through URL_SERVLET, to check each EDIXML document, sends only those that pass to TorneVoStub,
 * and moves the rest to error with the checker's messages in the .err file. A second test calls
 * ParserAgainstDTD directly, once with a file URL and once with a string. Both servers, the
 * configuration and the token are set up once in @BeforeAll and shared by the tests.
 */
package tornevo.TorneVoConnector.SendDocs;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.CheckerStub;
import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.SendDocs.parsers.ParserAgainstDTD;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;

/** J14: with VALIDAR_XML on, SendDocs has each EDIXML document checked against its DTD by the checker before sending it. */
class XmlCheckTest {

	@TempDir
	static Path base;
	static TorneVoStub tornevo;
	/**
	 * Its registro gets one "user type" entry per check request.
	 */
	static CheckerStub checker;

	@BeforeAll
	static void arrancar() throws Exception {
		tornevo = new TorneVoStub(Connectors.users());
		int puerto = tornevo.start(0);
		checker = new CheckerStub(0);
		// Only VALIDAR_XML is added to user A's configuration file.
		Configuration.altConfFile = Connectors.userFile(base, "A", "VALIDAR_XML = TRUE\n").toString();
		new Configuration();
		SingletonConfiguration.getInstance();
		Files.createDirectories(base.resolve("outbox"));
		Connectors.internal("URL_SERVICES", "http://localhost:" + puerto + "/soap/servlet/rpcrouter");
		// Check requests go to this address.
		Connectors.internal("URL_SERVLET", "http://localhost:" + checker.getPuerto() + "/checker");
		Configuration.setTokenSeguridad((String) TornevoConnectorRPCService.authenticate("USERA", "secretA", "ESA00000001").getContent());
	}

	@AfterAll
	static void parar() {
		tornevo.stop();
		checker.parar();
	}

	@Test
	void validoSeEnviaYElQueRompeSuDtdVaAErrorConLosErroresDelChecker() throws Exception {
		// A COPARNE02 document that is valid against its DTD.
		byte[] valido = XmlCheckTest.class.getResourceAsStream("/transformation/COPARNE02.edixml").readAllBytes();
		// Without its transport group the document breaks COPARNE02.dtd
		byte[] roto = new String(valido, StandardCharsets.ISO_8859_1).replaceFirst("<COPARNE02.GROUP2>.*</COPARNE02.GROUP2>", "")
				.getBytes(StandardCharsets.ISO_8859_1);
		Path outbox = base.resolve("outbox");
		// OT77, OT78 and OT79 are the message-number field, so each file has its own sent and
		// error name.
		Path ok = Files.write(outbox.resolve("COPARNE02.ESA00000001.ESB00000002.OT77.1.EDIXML.N.msg"), valido);
		Path mal = Files.write(outbox.resolve("COPARNE02.ESA00000001.ESB00000002.OT78.1.EDIXML.N.msg"), roto);
		// A valid document whose XML declaration spans two lines
		byte[] dosLineas = new String(valido, StandardCharsets.ISO_8859_1).replaceFirst(" encoding=", "\nencoding=")
				.getBytes(StandardCharsets.ISO_8859_1);
		Path lineas = Files.write(outbox.resolve("COPARNE02.ESA00000001.ESB00000002.OT79.1.EDIXML.N.msg"), dosLineas);

		// The three are sent in one call, and the return stays 0 even though one of them is
		// refused.
		assertEquals(0, new SendDocs(SingletonConfiguration.getInstance()).send(new ArrayList<>(List.of(ok.toString(), mal.toString(), lineas.toString()))));

		// One check per document, the broken one included, each as USERA for type COPARNE02.
		assertEquals(List.of("USERA COPARNE02", "USERA COPARNE02", "USERA COPARNE02"), checker.registro);
		assertEquals(0, outbox.toFile().list().length);
		// Only two of the three reach the server, in list order: index 0 is the valid file, index
		// 1 the one with the split declaration.
		assertEquals(2, tornevo.messages.size());
		assertArrayEquals(dosLineas, tornevo.messages.get(1).content);
		// Sent as it was written, in its own charset
		assertArrayEquals(valido, tornevo.messages.get(0).content);
		// The sent copy is named with the server's ref followed by the original name.
		assertTrue(Files.exists(base.resolve("sent").resolve(tornevo.messages.get(0).ref + ".COPARNE02.ESA00000001.ESB00000002.OT77.1.EDIXML.N.msg")),
				Arrays.toString(base.resolve("sent").toFile().list()));
		assertArrayEquals(roto, Files.readAllBytes(base.resolve("error/COPARNE02.ESA00000001.ESB00000002.OT78.1.EDIXML.N.msg")));
		String err = Files.readString(base.resolve("error/COPARNE02.ESA00000001.ESB00000002.OT78.1.EDIXML.N.msg.err"));
		// The .err text is the checker's report: it starts with "[error] " and names the removed
		// group.
		assertTrue(err.startsWith("[error] ") && err.contains("COPARNE02.GROUP2"), err);
	}

	@Test
	void parserValidaUnFicheroPorSuUrlYUnTextoConAcentos() throws Exception {
		byte[] valido = XmlCheckTest.class.getResourceAsStream("/transformation/COPARNE02.edixml").readAllBytes();
		URL dtd = XmlCheckTest.class.getResource("/resources/dtd/COPARNE02.dtd");
		// appendDTDReference gives a DOCTYPE that names the DTD by URL, so the parser can load it
		// from the file's location.
		Path fichero = Files.write(base.resolve("COPARNE02.xml"), FileUtil.appendDTDReference(valido, dtd.toExternalForm(), "COPARNE02").readAllBytes());
		assertTrue(new ParserAgainstDTD().validateAgainstDTD(fichero.toUri().toURL()));

		// A value with accents that the DTD allows, in a document that declares ISO-8859-1
		Path dtdAcentos = Files.writeString(base.resolve("acentos.dtd"), "<!ELEMENT a EMPTY><!ATTLIST a v (año) #REQUIRED>");
		ParserAgainstDTD p = new ParserAgainstDTD();
		// getStringError is shown as the failure message when validation returns false.
		assertTrue(p.validateAgainstDTD("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><!DOCTYPE a SYSTEM \""
				+ dtdAcentos.toUri() + "\"><a v=\"año\"/>"), p.getStringError());
	}
}
