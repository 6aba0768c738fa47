package tornevo.TorneVoConnector;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import stubs.EsmtServletStub;
import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.security.DESEncription;

/** Test helper: the TorneVo stand-in on URL_SERVICES' port and user files of its two companies. */
public class Connectors {

	/** The users of the TorneVo stand-in (stubs/tornevo-stub.properties). */
	public static Properties users() throws Exception {
		Properties users = new Properties();
		try (FileInputStream in = new FileInputStream("stubs/tornevo-stub.properties")) {
			users.load(in);
		}
		return users;
	}

	public static TorneVoStub startStub() throws Exception {
		TorneVoStub stub = new TorneVoStub(users());
		// The port is fixed at 8090, so two stubs cannot run at once.
		stub.start(8090);
		return stub;
	}

	/** The ESMT servlet stand-in on a free port, seeded from stubs/esmt-seed.sql, with one user. */
	public static EsmtServletStub startEsmt(String user, String password) throws Exception {
		Properties users = new Properties();
		users.setProperty(user, password);
		// Port 0 takes a free port; getPuerto gives the port actually used.
		return new EsmtServletStub(0, users, "stubs/esmt-seed.sql");
	}

	/** Sets an internal setting (inside the jar), such as a stand-in's address on a free port. */
	public static void internal(String key, String value) throws Exception {
		// Changes the static settings for the whole JVM, so later tests see the value too.
		Field f = Configuration.class.getDeclaredField("confInterna");
		f.setAccessible(true);
		((Properties) f.get(null)).setProperty(key, value);
	}

	/** Writes dir/TorneVoConnector.properties for company A (USERA) or B (USERB), plus extra lines. */
	public static Path userFile(Path dir, String who, String extra) throws Exception {
		String company = who.equals("A") ? "ESA00000001" : "ESB00000002";
		// The password is "secretA" or "secretB", stored encrypted as the program expects.
		String password = new DESEncription().getEncriptedB64String("secret" + who);
		Path file = dir.resolve("TorneVoConnector.properties");
		Files.writeString(file, "BASEDIR = " + dir + "\nCOMPANY = " + company + "\nUSERNAME = USER" + who
				+ "\nPASSWORD = " + password + "\nLASTSYNC = \nRECEIVE.*.FORMAT = DEFAULT\n" + extra);
		return file;
	}

	/** Starts the headless program in its own JVM in dir, with the console input given; output goes to dir/out.txt. */
	public static Process headless(Path dir, Path userFile, String consoleInput) throws Exception {
		// Uses the same java and class path as the running tests.
		ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), "tornevo.TorneVoConnector.MainNoVisual.TorneVoConnector",
				"-conffile=" + userFile);
		pb.directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile());
		Process p = pb.start();
		// The input is flushed but not closed, so the program can still read console input after
		// it.
		p.getOutputStream().write(consoleInput.getBytes());
		p.getOutputStream().flush();
		return p;
	}

	public static String read(Path file) {
		try {
			// Missing or unreadable files read as "", so polling conditions simply retry.
			return Files.exists(file) ? new String(Files.readAllBytes(file), "UTF-8") : "";
		} catch (Exception e) {
			return "";
		}
	}

	/** Waits up to the given seconds for the condition. */
	public static boolean waitFor(int seconds, java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Checks every 100 ms, seconds*10 times, then once more at the end.
		for (int i = 0; i < seconds * 10; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(100);
		}
		return condition.getAsBoolean();
	}
}
