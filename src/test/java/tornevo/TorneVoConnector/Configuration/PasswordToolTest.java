package tornevo.TorneVoConnector.Configuration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J4: Configuration setpassword / checkpassword on the user file in the user's home. */
class PasswordToolTest {

	@TempDir
	Path home;

	private String run(String... args) {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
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
		Files.writeString(file, "BASEDIR = " + home + "\nCOMPANY = ESA00000001\nUSERNAME = USERA\nPASSWORD = \n");
		run("setpassword", "secret");
		String stored = Files.readString(file);
		assertTrue(stored.contains("PASSWORD = ") && !stored.contains("secret"), stored);
		assertTrue(run("checkpassword", "secret").contains("El password es valido"));
		String other = run("checkpassword", "other");
		assertTrue(other.contains("Este NO es el password almacenado"));
		assertFalse(other.contains("El password es valido"));
	}
}
