/*
 * Configures one company whose user file maps pairs of event and message type to different plug-in
 * classes, asks PlugInFactory for each pair, and checks both the class returned and what the
 * plug-in does. The programs named in ExecutionFiles.properties and Printer.properties are scripts
 * under stubs/ that add their arguments to REGISTRO, and registrada polls that file for an
 * expected line. SendDocs and ReceiveDocs run against a TorneVoStub server on a free port, with a
 * token obtained from an authenticate call. All cases share the static temp folder and the
 * configuration set up once in configurar.
 */
package tornevo.TorneVoConnector.PlugIn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.TorneVoStub;
import tornevo.TorneVoConnector.Connectors;
import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.ReceiveDocs.ReceiveDocs;
import tornevo.TorneVoConnector.SendDocs.SendDocs;
import tornevo.TorneVoConnector.Util.ListExecutionResult;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.MessageList;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.WebServices.TornevoConnectorRPCService;

/**
 * Los plug-ins cargados como los carga el programa (PLUGIN.<evento>.<tipo>.CLASSNAME del fichero de
 * usuario); los programas que lanzan son los guiones de stubs/, que apuntan sus argumentos en REGISTRO.
 * AxisPlugIn busca Sent.exe y Receive.exe en el PATH: stubs/ debe estar en él.
 */
class PlugInsTest
{
	/**
	 * P is the package prefix used to write full class names into the user file.
	 */
	static final String P = "tornevo.TorneVoConnector.PlugIn.", EMPRESA = "ESA00000001";
	static final String STUBS = Path.of("stubs").toAbsolutePath().toString();
	/**
	 * TORNEVO_STUB_LOG can move the log file; the scripts and this test must agree on the path.
	 */
	static final Path REGISTRO = Path.of(System.getenv().getOrDefault("TORNEVO_STUB_LOG", "/tmp/tornevo-stubs.log"));

	@TempDir
	static Path dir;
	static TorneVoStub tornevo;

	@BeforeAll
	static void configurar() throws Exception
	{
		tornevo = new TorneVoStub(Connectors.users());
		// start(0) takes any free port and returns the one it got, which URL_SERVICES uses below.
		int puerto = tornevo.start(0);
		Path base = Files.createDirectories(dir.resolve("base"));
		// Each command is the registra script followed by a word naming the hook, so the logged
		// lines tell the hooks apart.
		Files.writeString(base.resolve("ExecutionFiles.properties"), "BEFORE_SEND_ALL_EXE = " + STUBS + "/registra antes\n"
			+ "SENT_OK_EXE = " + STUBS + "/registra enviado\nSENT_ALL_EXE = " + STUBS + "/registra todos\n"
			+ "RECEIVED_OK_EXE = " + STUBS + "/registra recibido\n");
		Files.writeString(base.resolve("Printer.properties"), "PATH_ACROBAT = " + STUBS + "/acrobat\nPRINTER_NAME = Sala1\n");
		// el fichero de usuario ya existe: la plantilla le añade PLUGIN.*.CLASSNAME = ByPassPlugIn
		Path conf = Files.writeString(dir.resolve("TorneVoConnector.properties"), "BASEDIR = " + base
			+ "\nCOMPANY = " + EMPRESA + "\nUSERNAME = USERA\nPASSWORD = x\nLASTSYNC = \nRECEIVE.*.FORMAT = DEFAULT\n"
			+ "PLUGIN.*.*.CLASSNAME = " + P + "DebugByPassPlugIn\n"
			+ "PLUGIN.SEND.*.CLASSNAME = " + P + "ExecutionFilesPlugIn\n"
			+ "PLUGIN.*.IFTMIN.CLASSNAME = " + P + "ExecutionFilesPlugIn\n"
			+ "PLUGIN.*.COPARN.CLASSNAME = " + P + "AxisPlugIn\n"
			+ "PLUGIN.RECEIVE.PDF.CLASSNAME = " + P + "PrinterPlugIn\n"
			+ "PLUGIN.*.CODECO.CLASSNAME = " + P + "PlugInImpl\n"
			+ "PLUGIN.*.IFTSTA.CLASSNAME = tornevo.NoExiste\n");
		// The user file's keys send every pair to DebugByPassPlugIn by default, and more specific
		// keys pick classes for SEND, IFTMIN, COPARN, RECEIVE of PDF and CODECO; IFTSTA names a
		// class that does not exist.
		Configuration.altConfFile = conf.toString();
		new Configuration();
		SingletonConfiguration.getInstance();
		// URL_SERVICES es un ajuste interno (dentro del jar): al puerto libre del sustituto
		Connectors.internal("URL_SERVICES", "http://localhost:" + puerto + "/soap/servlet/rpcrouter");
		// The token comes from an authenticate call to the server, so later sends and queries for
		// pending messages are accepted.
		Configuration.setTokenSeguridad((String) TornevoConnectorRPCService.authenticate("USERA", "secretA", EMPRESA).getContent());
	}

	@AfterAll
	static void parar()
	{
		tornevo.stop();
	}

	/** Espera (los programas se lanzan sin esperar) a que el registro tenga la línea */
	static void registrada(String linea) throws Exception
	{
		// Polls up to 50 times with 100 ms pauses, about five seconds in all, because the programs
		// are launched without waiting; the whole line must match.
		for (int i = 0; i < 50; i++) {
			if (Files.exists(REGISTRO) && Files.readAllLines(REGISTRO).contains(linea)) return;
			Thread.sleep(100);
		}
		fail("no registrado: " + linea);
	}

	static Result resultado(String path, int codigo)
	{
		MessageDescriptor m = new MessageDescriptor();
		m.fillFromPathFile(path);
		Result r = new Result();
		r.setMessageDescriptor(m);
		r.setReturnCode(codigo);
		return r;
	}

	/**
	 * Captures System.out while the runnable runs and restores the previous stream in finally,
	 * even if the runnable throws.
	 */
	static String salida(Runnable r)
	{
		PrintStream antes = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try { r.run(); } finally { System.setOut(antes); }
		return b.toString();
	}

	@Test
	void executionFilesEjecutaSusComandosAlEnviarYAlRecibir() throws Exception
	{
		Path outbox = Path.of(Configuration.getOutbox());
		// Two IFTMIN messages that differ only in document id, 71 and 72; the IFTMIN key routes
		// them to ExecutionFilesPlugIn.
		String n1 = "IFTMIN." + EMPRESA + "." + EMPRESA + ".71.1.EDIFACT.N.msg", n2 = n1.replace(".71.", ".72.");
		Files.writeString(outbox.resolve(n1), "UNH+71'");
		Files.writeString(outbox.resolve(n2), "UNH+72'");
		ArrayList lista = new ArrayList(List.of(outbox.resolve(n1).toString(), outbox.resolve(n2).toString()));
		// send must return 0, and the before-send hook gets both paths in the order of the list.
		assertEquals(0, new SendDocs(SingletonConfiguration.getInstance()).send(lista));
		registrada("registra antes " + lista.get(0) + " " + lista.get(1));
		String todos = "registra todos";
		for (String n : new String[] {n1, n2})
			for (Path enviado : Files.newDirectoryStream(Path.of(Configuration.getSentDir()), "*." + n)) {
				registrada("registra enviado " + enviado);
				todos += " " + enviado;
			}
		registrada(todos);

		// Asks the server for messages pending since LASTSYNC; both messages were sent to the
		// company itself, so two come back and the received hook runs once for each file.
		Result pendientes = TornevoConnectorRPCService.getPendingMessages(Configuration.getTokenSeguridad(), EMPRESA, Configuration.getLastSync());
		assertEquals(0, new ReceiveDocs(SingletonConfiguration.getInstance()).receive((MessageList) pendientes.getContent()));
		int recibidos = 0;
		for (Path recibido : Files.newDirectoryStream(Path.of(Configuration.getInbox()), "*IFTMIN*")) {
			registrada("registra recibido " + recibido);
			recibidos++;
		}
		assertEquals(2, recibidos);
	}

	@Test
	void axisLanzaSentYReceive() throws Exception
	{
		String enviado = Path.of(Configuration.getSentDir(), "R1.COPARN." + EMPRESA + ".ESB00000002.5.1.EDIFACT.N.msg").toString();
		Result r = resultado(enviado, 0);
		IPlugIn axis = PlugInFactory.getPlugIn("COPARN", "SEND");
		assertTrue(axis instanceof AxisPlugIn);
		// AxisPlugIn runs Sent.exe with the sent path; the assertion message notes that Sent.exe
		// must be found on the PATH through stubs/.
		assertEquals(0, axis.afterSendingDoc(enviado, r), "Sent.exe en el PATH (stubs/)");
		registrada("Sent.exe " + enviado);
		String recibido = "COPARN.ESB00000002." + EMPRESA + ".6.1.EDIFACT.N.msg";
		ListExecutionResult lista = new ListExecutionResult();
		lista.add(resultado(recibido, 0));
		// The receive side is called with the list, and Receive.exe gets the file's path inside
		// the inbox, built from the bare name.
		assertEquals(0, PlugInFactory.getPlugIn("COPARN", "RECEIVE").afterReceivingDocs(lista));
		registrada("Receive.exe " + Path.of(Configuration.getInbox(), recibido));
	}

	@Test
	void printerImprimeElFicheroRecibido() throws Exception
	{
		Path pdf = Files.writeString(Path.of(Configuration.getInbox(), "PDF.ESB00000002." + EMPRESA + ".9.1.PDF.N.msg"), "%PDF-1.4");
		IPlugIn printer = PlugInFactory.getPlugIn("PDF", "RECEIVE");
		assertTrue(printer instanceof PrinterPlugIn);
		assertEquals(0, printer.afterReceivingDoc(pdf.toString(), resultado(pdf.toString(), 0)));
		// The printer command is PATH_ACROBAT, then /t, the file path and the quoted PRINTER_NAME.
		registrada("acrobat /t " + pdf + " \"Sala1\"");
	}

	@Test
	void debugByPassPorDefectoImprimeSusLlamadas() throws Exception
	{
		// PLUGIN.*.*.CLASSNAME manda sobre el PLUGIN.*.CLASSNAME que añadió la plantilla
		IPlugIn debug = PlugInFactory.getPlugIn("APERAK", "RECEIVE");
		assertTrue(debug instanceof DebugByPassPlugIn);
		String f = Path.of(Configuration.getInbox(), "APERAK.B.A.1.1.EDIFACT.N.msg").toString();
		Result r = resultado(f, 0);
		// The plug-in must not throw, and what it prints must name the call together with its
		// path.
		assertTrue(salida(() -> assertDoesNotThrow(() -> debug.afterReceivingDoc(f, r)))
			.contains("DebugByPassPlugIn.afterReceivingDoc. sPathFileDoc:" + f));
	}

	@Test
	void claseDesconocidaCaeEnByPass() throws Exception
	{
		// The class named for IFTSTA cannot be loaded, so the factory returns a ByPassPlugIn,
		// whose after-send step returns 0.
		IPlugIn p = PlugInFactory.getPlugIn("IFTSTA", "SEND");
		assertTrue(p instanceof ByPassPlugIn);
		assertEquals(0, p.afterSendingDoc("x", new Result()));
	}

	@Test
	void plugInImplEscribeSusLineasDeOrdenes() throws Exception
	{
		IPlugIn impl = PlugInFactory.getPlugIn("CODECO", "SEND");
		assertTrue(impl instanceof PlugInImpl);
		String f = Path.of(Configuration.getSentDir(), "R3.CODECO.A.B.1.1.EDIFACT.N.msg").toString();
		Result r = resultado(f, 0);
		ListExecutionResult enviados = new ListExecutionResult();
		Result enviado = resultado("CODECO.A.B.1.1.EDIFACT.N.msg", 0);
		// The content set here is the sent reference R3.
		enviado.setContent("R3");
		enviados.add(enviado);
		String out = salida(() -> assertDoesNotThrow(() -> {
			impl.afterSendingDoc(f, r);
			impl.afterSendingDocs(enviados);
			impl.beforeSendingDocs(new ArrayList(List.of("a.msg", "b.msg")));
		}));
		// PlugInImpl prints the command line built from the hook key and the paths, with two
		// spaces after the key; the before-send paths are joined by single spaces.
		assertTrue(out.contains("commandLine==SENT_OK_EXE  " + f), out);
		assertTrue(out.contains("afterSendingDocs [ pathFile ==" + f), out);
		assertTrue(out.contains("commandLine==BEFORE_SEND_ALL_EXE  a.msg b.msg"), out);
	}
}
