/*
 * Runs the connector end to end as headless child processes, one working directory per company (a
 * and b), against a TorneVoStub server started before each test, and waits with Connectors.waitFor
 * until folders, logs, configuration files or the server's records show the expected outcome. The
 * tests cover A's outbox reaching B's inbox, the SSL service address, errors for bad names and
 * unknown receivers, a wrong certificate password and FileUtil's write helpers. After each test
 * the processes are killed and the server stopped.
 */
package tornevo.TorneVoConnector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.PlugIn.InvoicPlugInTest;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;

/** J5/J6: company A's Sender sends through the stand-in, company B's Receiver fetches (headless starts). */
class SendReceiveTest {

	/**
	 * One temporary tree per company.
	 */
	@TempDir
	Path a, b;
	TorneVoStub stub;
	/**
	 * Only tests that start a connector set these, so they may be null at teardown.
	 */
	Process pa, pb;

	@BeforeEach
	void stub() throws Exception {
		stub = Connectors.startStub();
	}

	@AfterEach
	void stop() throws Exception {
		// Each process is killed and waited for, so none still works in a temporary folder when
		// that folder is cleaned up.
		for (Process p : new Process[] {pa, pb}) {
			if (p != null) {
				p.destroyForcibly().waitFor();
			}
		}
		stub.stop();
	}

	/**
	 * File.list returns null when the folder does not exist yet, as sent or error before the first
	 * file; that counts as 0.
	 */
	private static int count(Path folder) {
		String[] names = folder.toFile().list();
		return names == null ? 0 : names.length;
	}

	@Test
	void outboxOfAReachesInboxOfB() throws Exception {
		Files.createDirectories(a.resolve("outbox"));
		// Two messages, numbered 1 and 2, whose REF1 and REF2 texts are looked for later in B's
		// inbox.
		for (int n = 1; n <= 2; n++) {
			Files.writeString(a.resolve("outbox/COPARNE02.ESA00000001.ESB00000002." + n + ".1.EDIFACT.N.msg"),
					"UNB+UNOC:3+ESA00000001+ESB00000002+261212:1200+" + n + "'BGM+12+REF" + n + "+9'UNZ+1+" + n + "'");
		}
		// B's list starts with a message whose signature is refused and a PDFB64 one that does not decode
		for (String name : new String[] {"COPARNE02.ESA00000001.ESB00000002.8.1.EDIFACT.S", "PDF.ESA00000001.ESB00000002.9.1.PDFB64.N"}) {
			TorneVoStub.Stored s = new TorneVoStub.Stored();
			// Sign flag S makes B check a signature the content lacks, and the PDFB64 body is not
			// Base64; both are addressed to B so only B fetches them.
			s.ref = name.startsWith("PDF") ? "90" : "80";
			s.name = name;
			s.receiver = "ESB00000002";
			s.stamp = "1";
			s.content = "no firmado ni Base64 ***".getBytes();
			stub.messages.add(s);
		}
		pa = Connectors.headless(a, Connectors.userFile(a, "A", ""), "");
		// Polls for up to 30 seconds; the child's out.txt is shown if the wait fails.
		assertTrue(Connectors.waitFor(30, () -> count(a.resolve("sent")) == 2), Connectors.read(a.resolve("out.txt")));
		// The sent name starts with the ref the server assigns, which is 1 or 2 depending on which
		// of the two was sent first.
		assertTrue(new File(a.toFile(), "sent/1.COPARNE02.ESA00000001.ESB00000002.1.1.EDIFACT.N.msg").exists()
				|| new File(a.toFile(), "sent/2.COPARNE02.ESA00000001.ESB00000002.1.1.EDIFACT.N.msg").exists());
		assertTrue(Connectors.read(a.resolve("log/TorneVoConnector.log")).contains("enviado correctamente"));

		// RECEIVE.PDF.FORMAT = PDF makes B decode the PDFB64 message, which fails on its content
		// and sends it to error.
		Path confB = Connectors.userFile(b, "B", "RECEIVE.PDF.FORMAT = PDF\n");
		pb = Connectors.headless(b, confB, "");
		// each message is first written as a .tmp in the inbox, so the test waits for the final files
		assertTrue(Connectors.waitFor(30, () -> Connectors.read(b.resolve("inbox/COPARNE02.ESA00000001.ESB00000002.1.1.EDIFACT.N.msg")).contains("REF1")
				&& Connectors.read(b.resolve("inbox/COPARNE02.ESA00000001.ESB00000002.2.1.EDIFACT.N.msg")).contains("REF2")), Connectors.read(b.resolve("out.txt")));
		assertTrue(Connectors.read(b.resolve("error/COPARNE02.ESA00000001.ESB00000002.8.1.EDIFACT.S.msg.err")).contains("Error verificando firma"));
		assertTrue(Connectors.read(b.resolve("error/PDF.ESA00000001.ESB00000002.9.1.PDFB64.N.msg.err")).contains("transformando el mensaje"));
		assertTrue(Connectors.waitFor(10, () -> Connectors.read(b.resolve("log/TorneVoConnector.log")).contains("Recibido correctamente")));
		// B rewrites LASTSYNC in its file once a receive has finished.
		assertTrue(Connectors.waitFor(10, () -> !Connectors.read(confB).contains("LASTSYNC = \n")));
		// Exactly two PICAPERAK entries from B must reach the server.
		assertTrue(Connectors.waitFor(10, () -> stub.aperaks.stream().filter(s -> s.startsWith("ESB00000002 PICAPERAK")).count() == 2),
				stub.aperaks.toString());
	}

	@Test
	void pendingMessagesAskedOnTheSslAddressWhenSslIsOn() throws Exception {
		// Runs in-process as company B with USE_SSL on.
		Configuration.altConfFile = Connectors.userFile(b, "B", "USE_SSL = TRUE\n").toString();
		new Configuration();
		SingletonConfiguration.getInstance();
		// only the SSL address reaches the stand-in
		Connectors.internal("SSL_URL_SERVICES", "http://localhost:8090/soap/servlet/rpcrouter");
		Connectors.internal("URL_SERVICES", "http://localhost:1/soap/servlet/rpcrouter");
		String token = (String) TornevoConnectorRPCService.authenticate("USERB", "secretB", "ESB00000002").getContent();
		assertEquals(0, TornevoConnectorRPCService.getPendingMessages(token, "ESB00000002", "").getReturnCode());
	}

	@Test
	void badNameAndUnknownReceiverGoToError() throws Exception {
		Files.createDirectories(a.resolve("outbox"));
		// Four bad cases: a name without the fields, an unknown receiver, sign flag X, and a PDF
		// for an unknown receiver.
		Files.writeString(a.resolve("outbox/mal_nombre.msg"), "x");
		Files.writeString(a.resolve("outbox/COPARNE02.ESA00000001.ESX99999999.7.1.EDIFACT.N.msg"), "x");
		Files.writeString(a.resolve("outbox/COPARNE02.ESA00000001.ESB00000002.8.1.EDIFACT.X.msg"), "x");
		// the send transformation renames this one before it is refused
		Files.writeString(a.resolve("outbox/PDF.ESA00000001.ESX99999999.R1.1.PDF.N.msg"), "x");
		pa = Connectors.headless(a, Connectors.userFile(a, "A", "SEND.PDF.FORMAT = PDFB64\n"), "");
		Path error = a.resolve("error");
		// Eight files: each of the four documents plus its .err.
		assertTrue(Connectors.waitFor(30, () -> count(error) == 8), Connectors.read(a.resolve("out.txt")));
		assertTrue(Files.exists(error.resolve("PDF.ESA00000001.ESX99999999.R1.1.PDFB64.N.msg")));
		assertTrue(Connectors.read(error.resolve("PDF.ESA00000001.ESX99999999.R1.1.PDFB64.N.msg.err")).contains("Receptor desconocido"));
		assertEquals(0, count(a.resolve("outbox")));
		assertTrue(Files.exists(error.resolve("mal_nombre.msg.err")));
		assertTrue(Files.exists(error.resolve("COPARNE02.ESA00000001.ESB00000002.8.1.EDIFACT.X.msg.err")));
		assertTrue(Connectors.read(error.resolve("COPARNE02.ESA00000001.ESX99999999.7.1.EDIFACT.N.msg.err")).contains("Receptor desconocido"));
		// None of them was sent.
		assertEquals(0, stub.messages.size());
	}

	@Test
	void wrongCertificatePasswordSendsNothingAndGoesToError() throws Exception {
		String cert = a.resolve("empresaA.p12").toString();
		// Creates a PKCS12 keystore with an RSA key whose password differs from the one given to
		// the connector.
		Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
				"-alias", "firma", "-keyalg", "RSA", "-dname", "CN=Empresa A", "-storetype", "PKCS12", "-keystore", cert,
				"-storepass", "secreto", "-keypass", "secreto").start();
		assertEquals(0, keytool.waitFor());
		Files.createDirectories(a.resolve("outbox"));
		Files.writeString(a.resolve("outbox/INVOIC.ESA00000001.ESB00000002.5.1.EDIXML.S.msg"), InvoicPlugInTest.INVOIC);
		// The wrong password is stored in the encrypted Base64 form CERT_PASSWD holds.
		String wrong = new tornevo.TorneVoConnector.security.DESEncription().getEncriptedB64String("otra");
		pa = Connectors.headless(a, Connectors.userFile(a, "A", "VALIDAR_XML = FALSE\nCERTIFICATE = " + cert + "\nCERT_PASSWD = " + wrong
				+ "\nPLUGIN.*.INVOIC.CLASSNAME = tornevo.TorneVoConnector.PlugIn.InvoicPlugIn\n"), "");
		// the plug-in renamed it with the invoice number before the signing
		Path err = a.resolve("error/INVOIC.ESA00000001.ESB00000002.F2024_7.1.EDIXML.S.msg.err");
		assertTrue(Connectors.waitFor(30, () -> Connectors.read(err).contains("Error firmando")), Connectors.read(a.resolve("out.txt")));
		assertTrue(Files.exists(a.resolve("error/INVOIC.ESA00000001.ESB00000002.F2024_7.1.EDIXML.S.msg")));
		// The invoice plug-in writes the invoice's state to a properties file under facturas.
		assertTrue(Connectors.waitFor(10, () -> Connectors.read(a.resolve("facturas/EMITIDA.ESA00000001.ESB00000002.F2024_7.1.properties"))
				.contains("estado=NO_ENVIADA")));
		assertEquals(0, stub.messages.size());
	}

	/** FileUtil as the send and receive write files: the backup stays beside the file, an .MSG name goes through its
	 *  auxiliary file, and a backup that cannot be made (its name would be too long) leaves the file as it was. */
	@Test
	void fileUtilBackupsAndMessages() throws Exception {
		// Its own folder, so the count below sees only the file and its backup.
		Path folder = Files.createDirectories(a.resolve("a.txt.d"));
		Path f = Files.writeString(folder.resolve("a.txt"), "one");
		assertEquals(0, FileUtil.writeFile(f.toFile(), "two".getBytes()));
		assertEquals("two", Files.readString(f));
		assertEquals(2, count(folder));
		// The extension is in upper case.
		File msg = a.resolve("COPARNE02.ESA00000001.ESB00000002.1.1.EDIFACT.N.MSG").toFile();
		assertEquals(0, FileUtil.writeMsg(msg, "UNB".getBytes(), true));
		assertEquals("UNB", Files.readString(msg.toPath()));
		// A 240-character name leaves no room for a backup name, so writeFile returns -1 and the
		// content stays "three".
		Path longName = Files.writeString(a.resolve("x".repeat(240)), "three");
		assertEquals(-1, FileUtil.writeFile(longName.toFile(), new byte[0]));
		assertEquals("three", Files.readString(longName));
	}
}
