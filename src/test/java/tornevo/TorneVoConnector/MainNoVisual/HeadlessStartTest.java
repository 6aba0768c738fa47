/*
 * Runs the connector as a separate process through Connectors.headless, writes the console input
 * as one string and reads what the process prints from out.txt in the temp folder. One case starts
 * with a user file that does not exist yet and checks the written keys, the data folders and that
 * both threads start. The other blanks the user name and expects a failed console login to be
 * followed by a new prompt and a correct login. Each case starts its own TorneVoStub, and in
 * finally it kills the process and stops the server.
 */
package tornevo.TorneVoConnector.MainNoVisual;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;

/** J1/J2: the headless start with a fresh user file, and the console login. */
class HeadlessStartTest {

	@TempDir
	Path dir;

	@Test
	void freshUserFileIsWrittenFoldersMadeAndThreadsStarted() throws Exception {
		TorneVoStub stub = Connectors.startStub();
		Path conf = dir.resolve("TorneVoConnector.properties");
		// The three input lines answer the prompts in order: company, user name and password.
		Process p = Connectors.headless(dir, conf, "ESA00000001\nUSERA\nsecretA\n");
		try {
			Path out = dir.resolve("out.txt");
			// On failure the output is read again, so the assertion message shows what the process
			// printed.
			assertTrue(Connectors.waitFor(30, () -> Connectors.read(out).contains("Running WatchDog")), Connectors.read(out));
			String text = Connectors.read(out);
			assertTrue(text.contains(" LOGIN  CORRECTO "));
			assertTrue(text.contains("Activando el proceso Sender") && text.contains("Activando el proceso Receiver"));
			String user = Files.readString(conf);
			// The written keys have spaces around the equals sign, so each check must match that
			// exact form.
			assertTrue(user.contains("COMPANY = ESA00000001") && user.contains("USERNAME = USERA") && user.contains("SLEEPING_SENDER"));
			for (String folder : new String[] {"outbox", "inbox", "error", "sent", "log"}) {
				// The data folders are expected under TorneVoConnectorData inside the temp folder.
				assertTrue(Files.isDirectory(dir.resolve("TorneVoConnectorData").resolve(folder)), folder);
			}
		} finally {
			// destroyForcibly followed by waitFor makes sure the process has ended before the
			// server stops and the temp folder is removed.
			p.destroyForcibly().waitFor();
			stub.stop();
		}
	}

	@Test
	void consoleAsksAgainAfterAWrongLogin() throws Exception {
		TorneVoStub stub = Connectors.startStub();
		Path conf = Connectors.userFile(dir, "B", "");
		// With USERNAME blank, the program asks for the login on the console.
		Files.writeString(conf, Files.readString(conf).replace("USERNAME = USERB", "USERNAME = "));
		// There are two attempts of three lines each, and each begins with an empty line: first
		// the unknown user NOBODY, then USERB with its password.
		Process p = Connectors.headless(dir, conf, "\nNOBODY\nsecretB\n\nUSERB\nsecretB\n");
		try {
			Path out = dir.resolve("out.txt");
			assertTrue(Connectors.waitFor(40, () -> Connectors.read(out).contains("Activando el proceso Receiver")), Connectors.read(out));
			String text = Connectors.read(out);
			assertTrue(text.contains(" LOGIN Incorrecto  número de intentos 1"));
			// The correct login must be printed after the first failure message, which shows the
			// console asked again instead of accepting the first input.
			assertTrue(text.indexOf(" LOGIN  CORRECTO ") > text.indexOf("intentos 1"));
		} finally {
			p.destroyForcibly().waitFor();
			stub.stop();
		}
	}
}
