/*
 * Runs SendMailPlugIn as the plug-in for every document and checks the mails it sends to an
 * in-process GreenMail SMTP server that the SendMail.properties MAILHOST points at. The first test
 * drives the real SendDocs and ReceiveDocs against a TorneVoStub server: one good send, one file
 * refused for its name and one receive, each expected to produce mail to its configured addresses.
 * The second test calls afterSendingDoc directly, first for a readable document and then for a
 * path with no file, whose mail goes to the default address. Configuration is static, so each test
 * writes its own properties and sets Configuration.altConfFile before creating Configuration.
 */
package tornevo.TorneVoConnector.PlugIn;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.ReceiveDocs.ReceiveDocs;
import tornevo.TorneVoConnector.SendDocs.SendDocs;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;

/** SendMailPlugIn como plug-in por defecto: un envío, un rechazo y una recepción, con sus correos en GreenMail */
class SendMailPlugInTest
{
	/**
	 * Company used as sender and receiver in the file names, as COMPANY and in authenticate, so
	 * every document sent in the first test comes back to this same company on receive.
	 */
	static final String EMPRESA = "ESA00000001";

	/**
	 * A new directory per test; it holds the BASEDIR tree and TorneVoConnector.properties.
	 */
	@TempDir
	Path dir;

	@Test
	void avisaDelEnvioDelErrorYDeLaRecepcion() throws Exception
	{
		// dynamicPort picks a free port; the port read from getSmtp() after start goes into
		// MAILHOST, so the server is started before the properties are written.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		TorneVoStub tornevo = new TorneVoStub(Connectors.users());
		// start(0) binds a free port and returns it for URL_SERVICES.
		int puerto = tornevo.start(0);
		try {
			Path base = Files.createDirectories(dir.resolve("base"));
			// SEND_OK_INCLUDE_DEFAULT adds the default address to the issuer's on a good send;
			// errors and receives each have their own default address.
			Files.writeString(base.resolve("SendMail.properties"), "MAILHOST = 127.0.0.1:" + smtp.getSmtp().getPort()
				+ "\nSENDER_EMAIL = conector@empresa.example\nSEND_OK_EMAIL = true\nSEND_OK_INCLUDE_DEFAULT = true"
				+ "\nSEND_OK_DEFAULT_EMAIL = envios@empresa.example\nSEND_ERR_EMAIL = true\nSEND_ERR_DEFAULT_EMAIL = errores@empresa.example"
				+ "\nRECEIVE_DOCUMENTS_EMAIL = true\nRECEIVE_DOCUMENTS_DEFAULT_EMAIL = recepcion@empresa.example\n");
			// LASTSYNC is empty so the pending-message call below has no lower bound, and
			// VALIDAR_XML is off so the minimal IFTMIN bodies are not checked against a DTD.
			Path conf = Files.writeString(dir.resolve("TorneVoConnector.properties"), "BASEDIR = " + base + "\nCOMPANY = " + EMPRESA
				+ "\nUSERNAME = USERA\nPASSWORD = x\nLASTSYNC = \nRECEIVE.*.FORMAT = DEFAULT\nVALIDAR_XML = FALSE\n"
				+ "PLUGIN.*.*.CLASSNAME = tornevo.TorneVoConnector.PlugIn.SendMailPlugIn\n");
			// Points the static configuration at this test's file, and is set before the
			// Configuration objects below are created.
			Configuration.altConfFile = conf.toString();
			Configuration oConfig = new Configuration();
			SingletonConfiguration.getInstance();
			Connectors.internal("URL_SERVICES", "http://localhost:" + puerto + "/soap/servlet/rpcrouter");
			Configuration.setTokenSeguridad((String) TornevoConnectorRPCService.authenticate("USERA", "secretA", EMPRESA).getContent());

			// enviado: a quien lo emite (FTX ZSE del documento) y a la dirección por defecto
			Path outbox = Path.of(Configuration.getOutbox());
			// The name has seven dot-separated fields before .msg (type, sender, receiver, number
			// 81, version 1, format EDIXML, sign flag N), the form SendDocs accepts.
			Path bueno = Files.writeString(outbox.resolve("IFTMIN." + EMPRESA + "." + EMPRESA + ".81.1.EDIXML.N.msg"),
				"<IFTMIN><trsd_free.text><tred_text.subject.qualifier>ZSE</tred_text.subject.qualifier>"
				+ "<tred_free.text1>emisor@cliente.example</tred_free.text1></trsd_free.text></IFTMIN>");
			SendDocs send = new SendDocs(oConfig);
			assertEquals(0, send.send(new ArrayList(List.of(bueno.toString()))));
			// nombre mal formado (8 campos): a error/ con su .err, que va adjunto
			Path malo = Files.writeString(outbox.resolve("IFTMIN." + EMPRESA + "." + EMPRESA + ".82.1.EDIFACT.N.X.msg"), "UNH+82'");
			send.noSent(new ArrayList(List.of(malo.toString())));
			// The list holds the document just sent to the company itself, so receiving it makes
			// the plug-in send the receive mail.
			Result pendientes = TornevoConnectorRPCService.getPendingMessages(Configuration.getTokenSeguridad(), EMPRESA, Configuration.getLastSync());
			assertEquals(0, new ReceiveDocs(oConfig).receive((MessageList) pendientes.getContent()));

			// GreenMail guarda una copia por destinatario: el primer correo va a dos
			assertTrue(smtp.waitForIncomingEmail(5000, 4));
			MimeMessage[] correos = smtp.getReceivedMessages();
			// correos[1] is the second copy of the first mail, which is why the checks below skip
			// to index 2.
			assertEquals(4, correos.length);
			assertTrue(correos[0].getSubject().startsWith("TorneVoConnector. Documento enviado correctamente a TorneVo:"));
			assertEquals("[emisor@cliente.example, envios@empresa.example]", Arrays.toString(correos[0].getAllRecipients()));
			assertEquals("[errores@empresa.example]", Arrays.toString(correos[2].getAllRecipients()));
			// The subject holds the file's path in the error folder, so the file has already been
			// moved there when the mail is written.
			assertEquals("TorneVoConnector. DOCUMENTO CON ERRORES:" + Path.of(Configuration.getErrorDir(), malo.getFileName().toString()),
				correos[2].getSubject());
			// The .err file is attached under its own name with .txt added.
			assertTrue(GreenMailUtil.getWholeMessage(correos[2]).contains("filename=" + malo.getFileName() + ".err.txt"));
			assertEquals("TorneVoConnector. Nuevos documentos recibidos de TorneVo", correos[3].getSubject());
			assertEquals("[recepcion@empresa.example]", Arrays.toString(correos[3].getAllRecipients()));
		} finally {
			// Both servers stop in finally, so their ports are freed even when an assertion fails.
			tornevo.stop();
			smtp.stop();
		}
	}

	@Test
	void documentoQueNoSeLeeVaALaDireccionPorDefecto() throws Exception
	{
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			Path base = Files.createDirectories(dir.resolve("base"));
			// Without SEND_OK_INCLUDE_DEFAULT, the default address is used only when no issuer
			// address is found.
			Files.writeString(base.resolve("SendMail.properties"), "MAILHOST = 127.0.0.1:" + smtp.getSmtp().getPort()
				+ "\nSENDER_EMAIL = conector@empresa.example\nSEND_OK_EMAIL = true\nSEND_OK_DEFAULT_EMAIL = envios@empresa.example\n");
			Configuration.altConfFile = Files.writeString(dir.resolve("TorneVoConnector.properties"), "BASEDIR = " + base
				+ "\nCOMPANY = " + EMPRESA + "\n").toString();
			new Configuration();
			// One plug-in instance serves both calls, so the second mail must not reuse the
			// address read for the first.
			SendMailPlugIn plugIn = new SendMailPlugIn();
			Path leido = Files.writeString(base.resolve("IFTMIN.A.B.1.1.EDIXML.N.msg"), "<IFTMIN><trsd_free.text><tred_text.subject.qualifier>"
				+ "ZSE</tred_text.subject.qualifier><tred_free.text1>emisor@cliente.example</tred_free.text1></trsd_free.text></IFTMIN>");
			// the same plug-in, then a document that is no longer where it is said to be
			for (Path doc : List.of(leido, base.resolve("IFTMIN.A.B.2.1.EDIXML.N.msg"))) {
				MessageDescriptor m = new MessageDescriptor();
				m.fillFromPathFile(doc.toString());
				Result r = new Result();
				r.setMessageDescriptor(m);
				// The Result carries only the descriptor parsed from the name; the second path has
				// no file behind it.
				plugIn.afterSendingDoc(doc.toString(), r);
			}
			assertTrue(smtp.waitForIncomingEmail(5000, 2));
			// Index order is arrival order: the issuer of the readable document first, then the
			// default address for the missing one.
			assertEquals("[emisor@cliente.example]", Arrays.toString(smtp.getReceivedMessages()[0].getAllRecipients()));
			assertEquals("[envios@empresa.example]", Arrays.toString(smtp.getReceivedMessages()[1].getAllRecipients()));
		} finally {
			smtp.stop();
		}
	}
}
