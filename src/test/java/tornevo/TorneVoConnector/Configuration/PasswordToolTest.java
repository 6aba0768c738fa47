/*
 * Runs Configuration.main as a command-line tool, with user.home set to a temporary folder, and
 * checks its console output and the user properties file it edits. The run helper captures stdout
 * for the setpassword and checkpassword commands. The last test loads Configuration in a separate
 * class loader whose only copy of the template is inside a generated resources.jar.
 */
package tornevo.TorneVoConnector.Configuration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tornevo.TorneVoConnector.security.DESEncription;

/** J4: Configuration setpassword / checkpassword on the user file in the user's home. */
class PasswordToolTest {

	/**
	 * JUnit gives each test a fresh folder.
	 */
	@TempDir
	Path home;

	/**
	 * System.out is swapped for a buffer and restored in finally, so later output prints normally
	 * even if main throws.
	 */
	private String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			// Clearing the cached decrypted password makes each call read the password back from
			// the file.
			Configuration.passwordDesencriptado = null; // read it back from the file
			Configuration.main(args);
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	void storedEncryptedAndChecked() throws Exception {
		System.setProperty("user.home", home.toString());
		Path file = home.resolve("TorneVoConnector.properties");
		// PASSWORD starts empty, so setpassword must write it.
		Files.writeString(file, "BASEDIR = " + home + "\nCOMPANY = ESA00000001\nUSERNAME = USERA\nPASSWORD = \n");
		run("setpassword", "secret");
		String stored = Files.readString(file);
		// The only check on encryption is that the plain text does not appear in the file.
		assertTrue(stored.contains("PASSWORD = ") && !stored.contains("secret"), stored);
		assertTrue(run("checkpassword", "secret").contains("El password es valido"));
		String other = run("checkpassword", "other");
		assertTrue(other.contains("Este NO es el password almacenado"));
		assertFalse(other.contains("El password es valido"));
	}

	@Test
	void setPasswordWithoutCompanyKeepsTheCertificatePassword() throws Exception {
		System.setProperty("user.home", home.toString());
		Path file = home.resolve("TorneVoConnector.properties");
		// The certificate password is encrypted in advance, so the test can compare the exact
		// stored line afterwards.
		String cert = new DESEncription().getEncriptedB64String("certpw");
		Files.writeString(file, "BASEDIR = " + home + "\nCOMPANY = \nUSERNAME = USERA\nPASSWORD = \nCERT_PASSWD = " + cert + "\n");
		run("setpassword", "secret");
		assertTrue(run("checkpassword", "secret").contains("El password es valido"));
		assertTrue(Files.readString(file).contains("CERT_PASSWD = " + cert), Files.readString(file));
	}

	/** The template only inside resources.jar: the first start writes the user file from it, the next one makes the folders. */
	@Test
	void templateOnlyInTheResourcesJar() throws Exception {
		System.setProperty("user.home", home.toString());
		Path jar = home.resolve("resources.jar");
		String template = new String(getClass().getClassLoader().getResourceAsStream("resources/TorneVoConnector.properties").readAllBytes());
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
			zip.putNextEntry(new ZipEntry("resources/TorneVoConnector.properties"));
			// BASEDIR is pointed at home/data so the folders the program makes stay inside the
			// temporary home.
			zip.write(template.replace("BASEDIR = TorneVoConnectorData", "BASEDIR = " + home.resolve("data")).getBytes());
		}
		runFromJar(jar, "setpassword", "secret");
		// The user file did not exist before, so finding a template key in it shows the file was
		// created from the jar.
		assertTrue(Files.readString(home.resolve("TorneVoConnector.properties")).contains("SLEEPING_SENDER"));
		Path outbox = home.resolve("data").resolve("outbox");
		// The empty outbox is deleted so that the second run must recreate it.
		Files.delete(outbox);
		runFromJar(jar, "checkpassword", "secret");
		assertTrue(Files.isDirectory(outbox));
	}

	/** Configuration.main in a class loader of its own, which finds the template only in the given resources.jar. */
	private static void runFromJar(Path jar, String... args) throws Exception {
		// The current classpath is turned into URLs for a loader whose parent is the platform
		// loader, so Configuration and its static state load afresh.
		String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[entries.length];
		for (int i = 0; i < entries.length; i++) {
			urls[i] = new File(entries[i]).toURI().toURL();
		}
		try (URLClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
			@Override
			public URL getResource(String name) {
				try {
					return name.equals("resources.jar") ? jar.toUri().toURL()
							: name.equals("resources/TorneVoConnector.properties") ? null : super.getResource(name);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}) {
			// main is called by reflection because this Configuration class differs from the
			// test's; the Object cast passes args as the single parameter.
			loader.loadClass(Configuration.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
		}
	}
}
