/*
 * Loads InvoicPlugIn through PlugInFactory for two companies, A and B, each with its own base
 * folder and user file, and follows one invoice's state file through an exchange. When A sends,
 * the step before sending renames the file after the invoice number and records PENDIENTE_ENVIO,
 * and the step after sending records ENVIADA with the reference taken from the sent name. B
 * receives the invoice, sending an INVAPERAK marks it ACEPTADA, and A receiving that APERAK marks
 * its own copy ACEPTADA. Further cases cover a failed send, the mail sent on receipt and an APERAK
 * for an unknown invoice. Each call to empresa rebuilds Configuration, so plug-in calls act on the
 * company configured last.
 */
package tornevo.TorneVoConnector.PlugIn;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;

/** InvoicPlugIn cargado como lo carga el programa, llevando el estado de una factura de A a B y su APERAK */
public class InvoicPlugInTest
{
	@TempDir
	Path dir;

	/**
	 * The sample invoice has number F2024/7; in file names and state keys the slash becomes an
	 * underscore, giving F2024_7.
	 */
	public static final String INVOIC = "<INVOIC><factura><cabecera><numeroDocumento>F2024/7</numeroDocumento>"
		+ "<numeroMensaje>1</numeroMensaje><fechaFactura>20240105</fechaFactura><terminosDePago>"
		+ "<fechaVencimientoFactura>20240205</fechaVencimientoFactura></terminosDePago></cabecera>"
		+ "<resumen><importeBruto><importe>1210.50</importe><divisa>EUR</divisa></importeBruto></resumen></factura></INVOIC>";

	/**
	 * Builds an APERAK with function code 29 and message name INVAPERAK that refers to the given
	 * invoice number; the number is placed into the XML as given.
	 */
	static String aperak(String factura)
	{
		return "<APERAK><docHeader><function>29</function><messagename>INVAPERAK</messagename></docHeader>"
			+ "<message><cabecera><numeroDocumento>AP/1</numeroDocumento><numeroMensaje>1</numeroMensaje>"
			+ "<referenciasDocumento><numeroDocumento>" + factura + "</numeroDocumento></referenciasDocumento>"
			+ "</cabecera></message></APERAK>";
	}

	/** Configura la empresa (su BASEDIR) y devuelve su plug-in para el tipo y evento */
	IPlugIn empresa(String nombre, String tipo, String evento) throws Exception
	{
		// The user file sets BASEDIR to a folder named after the company and maps INVOIC and
		// INVAPERAK, for any event, to InvoicPlugIn; the new Configuration then lets the factory
		// resolve them.
		Path base = dir.resolve(nombre);
		Files.createDirectories(base.resolve("outbox"));
		Path conf = Files.write(dir.resolve(nombre + ".properties"), ("BASEDIR=" + base + "\nCOMPANY=" + nombre
			+ "\nPLUGIN.*.INVOIC.CLASSNAME=tornevo.TorneVoConnector.PlugIn.InvoicPlugIn"
			+ "\nPLUGIN.*.INVAPERAK.CLASSNAME=tornevo.TorneVoConnector.PlugIn.InvoicPlugIn\n").getBytes());
		Configuration.altConfFile = conf.toString();
		new Configuration();
		return PlugInFactory.getPlugIn(tipo, evento);
	}

	/**
	 * Reads an invoice's state from facturas/<key>.properties under the company's folder; the key
	 * is direction, sender, receiver, invoice number and message number, for example
	 * EMITIDA.A.B.F2024_7.1.
	 */
	Properties factura(String empresa, String clave) throws Exception
	{
		Properties p = new Properties();
		p.load(new FileInputStream(dir.resolve(empresa).resolve("facturas").resolve(clave + ".properties").toFile()));
		return p;
	}

	Result resultado(String path, String ref)
	{
		// The descriptor is filled from the file name and then given the document reference, which
		// is null for a file not sent yet.
		MessageDescriptor m = new MessageDescriptor();
		m.fillFromPathFile(path);
		m.setIdDocument(ref);
		Result r = new Result();
		r.setMessageDescriptor(m);
		return r;
	}

	@Test
	void facturaEnviadaRecibidaYAceptada() throws Exception
	{
		// A envia la factura
		IPlugIn a = empresa("A", "INVOIC", "SEND");
		assertTrue(a instanceof InvoicPlugIn);
		Path outbox = dir.resolve("A").resolve("outbox");
		// The outbox name carries document id 1; the plug-in is expected to replace it with the
		// invoice number F2024_7.
		Path f = Files.write(outbox.resolve("INVOIC.A.B.1.1.EDIXML.N.msg"), INVOIC.getBytes());
		Result r = resultado(f.toString(), null);
		a.beforeSendingDoc(r);
		assertTrue(Files.exists(outbox.resolve("INVOIC.A.B.F2024_7.1.EDIXML.N.msg")));
		assertEquals("PENDIENTE_ENVIO", factura("A", "EMITIDA.A.B.F2024_7.1").getProperty("estado"));
		// The sent name starts with reference REF9, which must then be stored with the amount,
		// currency and due date read from the invoice.
		a.afterSendingDoc(dir.resolve("A").resolve("sent").resolve("REF9.INVOIC.A.B.F2024_7.1.EDIXML.N.msg").toString(), r);
		Properties fa = factura("A", "EMITIDA.A.B.F2024_7.1");
		assertEquals("ENVIADA", fa.getProperty("estado"));
		assertEquals("REF9", fa.getProperty("referencia"));
		assertEquals("1210.50", fa.getProperty("importe"));
		assertEquals("EUR", fa.getProperty("moneda"));
		assertEquals("20240205", fa.getProperty("fechaVencimiento"));

		// B la recibe y la acepta con un INVAPERAK
		IPlugIn b = empresa("B", "INVOIC", "RECEIVE");
		Path inbox = dir.resolve("B").resolve("inbox");
		Result rb = resultado(inbox.resolve("INVOIC.A.B.F2024_7.1.EDIXML.N.msg").toString(), "REF9");
		// The receive step gets the path with .tmp added, and the reference REF9 ties the file to
		// A's send.
		rb.getMessageDescriptor().setPathFile(rb.getMessageDescriptor().getPathFile() + ".tmp");
		b.beforeReceivingDoc(rb);
		assertEquals("RECIBIDA", factura("B", "RECIBIDA.A.B.F2024_7.1").getProperty("estado"));
		Path ap = Files.write(dir.resolve("B").resolve("outbox").resolve("INVAPERAK.B.A.X.1.EDIXML.N.msg"), aperak("F2024/7").getBytes());
		// B is still the configured company, so the INVAPERAK plug-in updates B's state and
		// renames the APERAK after its own document number AP/1, as AP_1.
		PlugInFactory.getPlugIn("INVAPERAK", "SEND").beforeSendingDoc(resultado(ap.toString(), null));
		assertTrue(Files.exists(ap.resolveSibling("INVAPERAK.B.A.AP_1.1.EDIXML.N.msg")));
		assertEquals("ACEPTADA", factura("B", "RECIBIDA.A.B.F2024_7.1").getProperty("estado"));

		// A recibe el APERAK y la factura queda aceptada
		IPlugIn a2 = empresa("A", "INVAPERAK", "RECEIVE");
		// The APERAK moves into A's inbox under its .tmp name; the descriptor is filled from the
		// final name and then pointed at the .tmp path.
		Path tmp = Files.createDirectories(dir.resolve("A").resolve("inbox")).resolve("INVAPERAK.B.A.AP_1.1.EDIXML.N.msg.tmp");
		Files.move(ap.resolveSibling("INVAPERAK.B.A.AP_1.1.EDIXML.N.msg"), tmp);
		Result ra = resultado(tmp.toString().replace(".tmp", ""), "REF10");
		ra.getMessageDescriptor().setPathFile(tmp.toString());
		a2.beforeReceivingDoc(ra);
		fa = factura("A", "EMITIDA.A.B.F2024_7.1");
		assertEquals("ACEPTADA", fa.getProperty("estado"));
		// The APERAK's function code 29 is recorded on A's invoice.
		assertEquals("29", fa.getProperty("aperakFuncion"));
	}

	@Test
	void envioFallidoConElNombreAnterior() throws Exception
	{
		IPlugIn a = empresa("A", "INVOIC", "SEND");
		Path f = Files.write(dir.resolve("A").resolve("outbox").resolve("INVOIC.A.B.1.1.EDIXML.N.msg"), INVOIC.getBytes());
		a.beforeSendingDoc(resultado(f.toString(), null));
		// SendDocs lleva un envio fallido a error con el nombre original del fichero
		Result r = resultado(f.toString(), null);
		// Return code -1 marks the send as failed; the state must still be found under the invoice
		// number that beforeSendingDoc gave the file.
		r.setReturnCode(-1);
		a.afterSendingDoc(dir.resolve("A").resolve("error").resolve("INVOIC.A.B.1.1.EDIXML.N.msg").toString(), r);
		assertEquals("NO_ENVIADA", factura("A", "EMITIDA.A.B.F2024_7.1").getProperty("estado"));
	}

	@Test
	void correoDeFacturaRecibidaConSuNumero() throws Exception
	{
		// GreenMail listens on a free port and receives the notice sent through the MAILHOST
		// written into B's SendMail.properties.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
		try {
			Files.writeString(Files.createDirectories(dir.resolve("B")).resolve("SendMail.properties"), "MAILHOST = 127.0.0.1:"
				+ smtp.getSmtp().getPort() + "\nSENDER_EMAIL = conector@b.example\nRECEIVE_DOCUMENTS_EMAIL = true"
				+ "\nRECEIVE_DOCUMENTS_DEFAULT_EMAIL = recepcion@b.example\n");
			// The received file does not need to exist: the mail body is expected to carry the
			// invoice number F2024_7 taken from the name.
			String recibida = dir.resolve("B").resolve("inbox").resolve("INVOICP.A.B.F2024_7.1.EDIXML.N.msg").toString();
			empresa("B", "INVOIC", "RECEIVE").afterReceivingDoc(recibida, resultado(recibida, null));
			assertTrue(smtp.waitForIncomingEmail(5000, 1));
			assertTrue(GreenMailUtil.getBody(smtp.getReceivedMessages()[0]).contains("F2024_7"));
		} finally {
			smtp.stop();
		}
	}

	@Test
	void aperakDeFacturaDesconocidaRechazado() throws Exception
	{
		IPlugIn b = empresa("B", "INVAPERAK", "SEND");
		Path ap = Files.write(dir.resolve("B").resolve("outbox").resolve("INVAPERAK.B.A.X.1.EDIXML.N.msg"), aperak("F9").getBytes());
		// B knows no invoice F9, so the plug-in must throw an exception that names it, and the
		// APERAK must stay in the outbox under its original name.
		PlugInException e = assertThrows(PlugInException.class, () -> b.beforeSendingDoc(resultado(ap.toString(), null)));
		assertTrue(e.getMessage().contains("F9"), e.getMessage());
		assertTrue(Files.exists(ap));
	}
}
