/*
 * Checks that FacturaUtils signs an invoice file with a PKCS12 certificate and that AEATUtils
 * verifies the signed file and gives back the original. One keystore is made by keytool in the
 * class's temporary directory and shared by every test, while each test writes its own invoice, so
 * the tests do not depend on each other's order. The return codes are pinned: 0 on success, -2 for
 * a wrong keystore password, -3 for altered content, and on both failures no output file may be
 * left behind.
 */
package tornevo.TorneVoConnector.Util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tornevo.facturatelematica.aeat.AEATUtils;

class FacturaUtilsTest
{
	@TempDir
	static Path dir;
	static String cert;

	/** Certificado de prueba hecho con keytool, como indica el README */
	@BeforeAll
	static void certificado() throws Exception
	{
		cert = dir.resolve("empresaA.p12").toString();
		// keytool is taken from the running JDK's java.home, so it does not have to be on the
		// PATH; the store and key passwords are set to the same value, and the tests pass only
		// that one value to sign.
		Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
			"-genkeypair", "-alias", "firma", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
			"-dname", "CN=Empresa A,O=Pruebas,C=ES", "-storetype", "PKCS12", "-keystore", cert,
			"-storepass", "secreto", "-keypass", "secreto").inheritIO().start();
		// A nonzero exit means the keystore was not written, and every test would otherwise fail
		// later when the certificate is read.
		assertEquals(0, p.waitFor());
	}

	private Path factura() throws Exception
	{
		// createTempFile gives each call its own name starting with "INVOIC." and ending in
		// ".msg", so tests sharing the directory never overwrite each other's invoice or its
		// .signed and .unsigned files.
		return Files.write(Files.createTempFile(dir, "INVOIC.", ".msg"), "<INVOIC><factura/></INVOIC>".getBytes());
	}

	@Test
	void firmaYVerifica() throws Exception
	{
		Path doc = factura();
		String firmado = doc + ".signed";
		FacturaUtils fu = new FacturaUtils();
		assertEquals(0, fu.sign(doc.toString(), cert, "secreto", firmado), fu.getErrorMsg());
		assertEquals("Empresa A", fu.getOwner());
		// The signed output is a wrapper that starts with a NOMFIC tag, not the invoice bytes
		// themselves.
		assertTrue(new String(Files.readAllBytes(Path.of(firmado))).startsWith("<NOMFIC>"));

		AEATUtils au = new AEATUtils();
		assertEquals(0, au.verify(firmado, doc + ".unsigned"), au.getErrorMsg());
		assertEquals("Empresa A", au.getOwner());
		assertArrayEquals(Files.readAllBytes(doc), Files.readAllBytes(Path.of(doc + ".unsigned")));
	}

	@Test
	void documentoModificadoRechazado() throws Exception
	{
		Path doc = factura();
		String firmado = doc + ".signed";
		assertEquals(0, new FacturaUtils().sign(doc.toString(), cert, "secreto", firmado));
		String texto = new String(Files.readAllBytes(Path.of(firmado)));
		// Tampering works only because the signed file holds the invoice as the standard Base64 of
		// the whole file; that text is swapped for the Base64 of another document, and the
		// signature is left as it was.
		String b64 = Base64.getEncoder().encodeToString(Files.readAllBytes(doc));
		String otro = Base64.getEncoder().encodeToString("<INVOIC><factura>x</factura></INVOIC>".getBytes());
		Files.write(Path.of(firmado), texto.replace(b64, otro).getBytes());

		AEATUtils au = new AEATUtils();
		assertEquals(-3, au.verify(firmado, doc + ".unsigned"));
		assertTrue(au.getErrorMsg().contains("modificados"), au.getErrorMsg());
		// A rejected document must not leave a partial .unsigned file.
		assertFalse(new File(doc + ".unsigned").exists());
	}

	@Test
	void passwordIncorrecto() throws Exception
	{
		Path doc = factura();
		FacturaUtils fu = new FacturaUtils();
		assertEquals(-2, fu.sign(doc.toString(), cert, "otro", doc + ".signed"));
		assertTrue(fu.getErrorMsg().contains("password"), fu.getErrorMsg());
		assertFalse(new File(doc + ".signed").exists());
	}
}
