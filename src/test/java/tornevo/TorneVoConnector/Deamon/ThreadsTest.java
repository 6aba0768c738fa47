/*
 * Starts one TorneVoConnector program against a TorneVoStub server, using a temporary base folder
 * that holds one outbox message, and then checks the program's own threads from the tests. The
 * setup plants a security token that the server does not accept. The first test therefore expects
 * the Sender to get a new token and still deliver the file. The second waits for a finished
 * receive round, kills the Receiver thread and expects a new WatchDog to start it again. Both
 * tests share the one program and its static configuration.
 */
package tornevo.TorneVoConnector.Deamon;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.watchdog.WatchDog;

/** J5-J7 in the program's own threads: a lost token, an empty round, a dead thread and the watchdog. */
class ThreadsTest {

	static Path dir;
	static TorneVoStub stub;
	/**
	 * The program is kept so that a WatchDog can be built on it in the second test.
	 */
	static tornevo.TorneVoConnector.MainNoVisual.TorneVoConnector program;

	@BeforeAll
	static void start() throws Exception {
		stub = Connectors.startStub();
		dir = Files.createTempDirectory("threads");
		Files.createDirectories(dir.resolve("outbox"));
		// The outbox name has no reference prefix; after delivery the sent folder is expected to
		// hold it with a "1." prefix.
		Files.writeString(dir.resolve("outbox/COPARNE02.ESA00000001.ESB00000002.9.1.EDIFACT.N.msg"), "UNB+9'");
		// Configuration is pointed at this folder's user file before the singleton is first built,
		// so every later read uses these settings.
		Configuration.altConfFile = Connectors.userFile(dir, "A", "").toString();
		SingletonConfiguration.getInstance();
		// A token the stand-in does not know: the Sender's first send answers -4
		Configuration.setTokenSeguridad("caducado");
		// Constructing the program is the only start step here, so it comes after the token is
		// planted.
		program = new tornevo.TorneVoConnector.MainNoVisual.TorneVoConnector();
	}

	@AfterAll
	static void stop() {
		stub.stop();
	}

	/**
	 * Searches every thread in the JVM for a live one with exactly this name and returns null when
	 * none matches; callers pass the Receiver's name with its trailing space.
	 */
	private static Thread thread(String name) {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals(name) && t.isAlive()) {
				return t;
			}
		}
		return null;
	}

	@Test
	void lostTokenMakesTheSenderLogInAgainAndSend() throws Exception {
		// The file shows up in sent only if a send got through after the planted token was
		// refused, and the stored token must then differ from the planted one.
		assertTrue(Connectors.waitFor(20, () -> Files.exists(dir.resolve("sent/1.COPARNE02.ESA00000001.ESB00000002.9.1.EDIFACT.N.msg"))));
		assertTrue(!"caducado".equals(Configuration.getTokenSeguridad()));
	}

	@SuppressWarnings("deprecation")
	@Test
	void emptyRoundKeepsTheReceiverAndTheWatchDogRestartsADeadOne() throws Exception {
		Path conf = Path.of(Configuration.altConfFile);
		// The LASTSYNC line of the user file stops being empty once a receive round has finished,
		// so the Receiver has run at least once.
		assertTrue(Connectors.waitFor(20, () -> !Connectors.read(conf).contains("LASTSYNC = \n")));
		Thread receiver = thread("Receiver ");
		assertTrue(receiver != null);
		// Thread.stop is deprecated, which is why the warning is suppressed; it ends the Receiver
		// from outside, leaving a dead thread.
		receiver.stop();
		// The server collects warnings in avisos; one must name the Receiver, and on a timeout the
		// failure message prints everything collected.
		assertTrue(Connectors.waitFor(20, () -> stub.avisos.stream().anyMatch(s -> s.contains("Receiver"))), stub.avisos.toString());
		receiver.join(20000);
		WatchDog watchDog = new WatchDog(program);
		// The dead thread is registered under key "2", so the WatchDog finds it not alive and
		// starts a new Receiver, which the log line checked below records.
		watchDog.afegirProcess("2", receiver);
		watchDog.start();
		assertTrue(Connectors.waitFor(20, () -> thread("Receiver ") != null));
		assertTrue(Connectors.read(dir.resolve("log/TorneVoConnector.log")).contains("WatchDog: Reactivando el proceso Receiver"));
	}
}
