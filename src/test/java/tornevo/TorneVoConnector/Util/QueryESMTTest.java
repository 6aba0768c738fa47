package tornevo.TorneVoConnector.Util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import stubs.EsmtServletStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.security.DESEncription;
import tornevo.util.CallToReqServlet;
import tornevo.xfer.ResGen;

/** QueryESMT against the ESMT servlet stand-in, with the user's credentials from a user file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class QueryESMTTest {
	@TempDir
	static Path dir;
	static EsmtServletStub esmt;

	@BeforeAll
	static void arrancar() throws Exception {
		esmt = Connectors.startEsmt("USERA", "secretA");
	}

	@AfterAll
	static void parar() throws Exception {
		esmt.parar();
		// The temporary directory is removed after the class, so the configuration path is cleared
		// for classes that run later in the same JVM.
		Configuration.altConfFile = null;
	}

	/** Writes the user file with this password, points URL_ESMT at the stand-in and drops any earlier ESMT session, as a new start would. */
	static void usuario(String password) throws Exception {
		File f = dir.resolve("TorneVoConnector.properties").toFile();
		Files.writeString(f.toPath(), "BASEDIR = " + dir.resolve("data").toString().replace('\\', '/') + "\nCOMPANY = ESA00000001\n"
				+ "PLUGIN.*.CLASSNAME = tornevo.TorneVoConnector.PlugIn.ByPassPlugIn\n"
				+ "USERNAME = USERA\nPASSWORD = " + new DESEncription().getEncriptedB64String(password) + "\n");
		Configuration.altConfFile = f.getPath();
		new Configuration();
		SingletonConfiguration.getInstance();
		Configuration.passwordDesencriptado = null;
		Connectors.internal("URL_ESMT", "http://localhost:" + esmt.getPuerto() + "/esmt/");
		// QueryESMT's private static initial flag is reset through reflection; together with the
		// cleared password field above, this makes the next query log in again with this file's
		// password instead of reusing an earlier session.
		Field sesion = QueryESMT.class.getDeclaredField("initial");
		sesion.setAccessible(true);
		sesion.setBoolean(null, false);
	}

	static List<String> sql() {
		List<String> l = new ArrayList<>();
		// A snapshot is taken with toArray, which the synchronized list performs atomically,
		// because the server thread may append lines while this loop runs.
		for (String s : esmt.registro.toArray(new String[0]))
			if (s.startsWith("Query ")) l.add(s);
		return l;
	}

	@Test
	@Order(1)
	void claveErroneaNoConsulta() throws Exception {
		usuario("otra");
		// A refused login gives null rather than an empty array, and no SQL is sent.
		assertNull(QueryESMT.obtenirCodiArmadorTCB("NAVEJ"));
		assertTrue(esmt.registro.contains("login USERA refused"));
		assertFalse(esmt.registro.contains("login USERA validated"));
		assertEquals(List.of(), sql());
	}

	@Test
	@Order(2)
	void consultasDesdeLasFilasSembradas() throws Exception {
		usuario("secretA");
		ResGen[] buque = QueryESMT.obtenerBuquePorRadioIndicativo("EBCD");
		assertEquals(1, buque.length);
		assertEquals(Arrays.asList("EBCD", "ES", "A", "9301234", "MAR DE BARCELONA", "2023-04-10 09:00:00"), Arrays.asList(buque[0].getRes()));
		assertEquals(List.of("NAVIERA EJEMPLO SA", "CALLE DEL MOLL 12"), QueryESMT.obtenerNombreYDireccionEmpresa("ESA08000001"));
		ResGen[] escala = QueryESMT.obtenirMolliDataPerEscala("23001");
		assertEquals(Arrays.asList("BCN1", "2023-05-02 18:00:00", "ALINEACION 5"), Arrays.asList(escala[0].getRes()));
		// Exactly one validated login over tests 1 and 2 (test 1 was refused) shows that all three
		// lookups shared one session.
		assertEquals(1, esmt.registro.stream().filter("login USERA validated"::equals).count());
	}

	@Test
	@Order(3)
	void consultaSinFilasNoReintenta() throws Exception {
		usuario("secretA");
		int antes = sql().size();
		assertEquals(0, QueryESMT.obtenirCodiArmadorTCB("NADIE").length);
		// A query with no rows gives an empty array after exactly one statement, with no retry.
		assertEquals(antes + 1, sql().size());
	}

	@Test
	@Order(4)
	void numeroSecuencialSoloSiSeGuardaElSiguiente() throws Exception {
		usuario("secretA");
		assertEquals("41", QueryESMT.obtenerNumSecuencialOT("ESB08000002", "ORDTRANS"));
		// a counter at the column's limit (NUMBER(12)) cannot be raised: its number is not handed out again
		assertEquals(1, CallToReqServlet.callToBDReq("UPDATE COMPANY_SERVICES_OP SET COMP_SERV_MESSAGE_NR = 999999999999", "UPDATE", "X"));
		// When the next counter value cannot be stored, the result is the empty string, not null.
		assertEquals("", QueryESMT.obtenerNumSecuencialOT("ESB08000002", "ORDTRANS"));
	}
}
