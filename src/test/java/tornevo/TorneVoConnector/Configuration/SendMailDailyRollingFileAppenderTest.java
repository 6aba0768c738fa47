/*
 * Configures log4j from the program's own Log4java.properties, with appender R replaced by
 * SendMailDailyRollingFileAppender and its files redirected into the temporary folder. It points
 * the TorneVo service address at a closed port and sends one outbox file. It then checks that the
 * FATAL line from the failed send reaches MAIL_ADMIN through a GreenMail SMTP server and also
 * appears in the log file.
 */
package tornevo.TorneVoConnector.Configuration;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.SendDocs.SendDocs;

/** Log4java.properties con SendMailDailyRollingFileAppender: la línea FATAL del envío con TorneVo caído llega a MAIL_ADMIN */
class SendMailDailyRollingFileAppenderTest
{
	@TempDir
	Path dir;

	@Test
	void fatalDelEnvioSeEnviaAlAdministrador() throws Exception
	{
		// The dynamic port is read back into MAILHOST, so the test does not depend on a fixed free
		// port.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			Path base = Files.createDirectories(dir.resolve("base"));
			Files.writeString(base.resolve("SendMail.properties"), "MAILHOST = 127.0.0.1:" + smtp.getSmtp().getPort()
				+ "\nSENDER_EMAIL = conector@empresa.example\nMAIL_ADMIN = admin@empresa.example\n");
			Path conf = Files.writeString(dir.resolve("TorneVoConnector.properties"), "BASEDIR = " + base
				+ "\nLOGDIRECTORY = " + dir.resolve("logs") + "\nCOMPANY = ESA00000001\nUSERNAME = USERA\nPASSWORD = x\n");
			Configuration.altConfFile = conf.toString();
			Configuration oConfig = SingletonConfiguration.getInstance();
			// TorneVo caído: URL_SERVICES (ajuste interno) a un puerto donde nadie escucha
			int cerrado;
			// Port 0 gets a free port, and the socket closes at once, so nothing listens there
			// during the send.
			try (ServerSocket s = new ServerSocket(0)) { cerrado = s.getLocalPort(); }
			Connectors.internal("URL_SERVICES", "http://localhost:" + cerrado + "/soap/servlet/rpcrouter");
			Configuration.setTokenSeguridad("token");

			// Log4java.properties del programa, con su fichero R en el appender que envía correos
			Properties log = new Properties();
			log.load(getClass().getClassLoader().getResourceAsStream("resources/Log4java.properties"));
			log.setProperty("log4j.appender.R", SendMailDailyRollingFileAppender.class.getName());
			for (String clave : log.stringPropertyNames())
				if (clave.contains("file")) log.setProperty(clave, dir.resolve("logs").resolve(log.getProperty(clave)).toString());
			Log4j.TorneVoConnector.info("inicio");
			PropertyConfigurator.configure(log);

			String nombre = "IFTMIN.ESA00000001.ESB00000002.91.1.EDIFACT.N.msg";
			Path fichero = Files.writeString(Path.of(Configuration.getOutbox(), nombre), "UNH+91'");
			// The test expects send to return -6 when the service can't be reached.
			assertEquals(-6, new SendDocs(oConfig).send(new ArrayList(List.of(fichero.toString()))));

			// Waits up to 5000 ms for one incoming mail.
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			MimeMessage correo = smtp.getReceivedMessages()[0];
			assertEquals("[admin@empresa.example]", Arrays.toString(correo.getAllRecipients()));
			assertTrue(correo.getSubject().startsWith("TorneVoConnector ("), correo.getSubject());
			assertTrue(correo.getSubject().contains("FATAL ERROR: "), correo.getSubject());
			// The subject must carry the FATAL line's text, including the file name.
			assertTrue(correo.getSubject().contains("FATAL Send Server (" + nombre + ") ERROR:"), correo.getSubject());
			assertTrue(Files.readString(dir.resolve("logs").resolve("TorneVoConnector.log")).contains("Send Server (" + nombre + ")"));
		} finally {
			smtp.stop();
		}
	}
}
