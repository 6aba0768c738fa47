/*
 * STAND-IN for the EDIXML checker servlet (URL_SERVLET), which SendDocs asks through CallCheck before it
 * sends an EDIXML document (not the real checker). It takes the form post (usuario, tipoFichero, psw,
 * xmlFile), checks xmlFile against resources/dtd/<tipoFichero>.dtd from the class path and answers with
 * an empty page when the document is valid, else one line per error.
 * Start: java -cp <test classpath> stubs.CheckerStub [port]   (8092, as URL_SERVLET says)
 */
package stubs;

import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class CheckerStub {

	private final HttpServer servidor;
	/** One line per post: "usuario tipoFichero". */
	public final List<String> registro = new ArrayList<>();

	public CheckerStub(int puerto) throws Exception {
		servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	private void atender(HttpExchange ex) {
		try {
			Map<String, String> form = new HashMap<>();
			for (String par : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1).split("&")) {
				int i = par.indexOf('=');
				if (i > 0)
					form.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
			}
			synchronized (registro) {
				registro.add(form.get("usuario") + " " + form.get("tipoFichero"));
			}
			byte[] respuesta = validar(form.get("tipoFichero"), form.getOrDefault("xmlFile", "")).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, respuesta.length == 0 ? -1 : respuesta.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(respuesta);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** The errors of the document against the DTD of its type, "" when there are none. */
	static String validar(String tipo, String xml) {
		URL dtd = tipo == null ? null : CheckerStub.class.getResource("/resources/dtd/" + tipo + ".dtd");
		if (dtd == null)
			return "[error] No hay DTD para el tipo " + tipo + "\n";
		// The document's own DOCTYPE, if any, gives way to the type's DTD
		xml = xml.replaceFirst("<!DOCTYPE[^>]*>", "");
		int fin = xml.startsWith("<?xml") ? xml.indexOf("?>") + 2 : 0;
		xml = xml.substring(0, fin) + "<!DOCTYPE " + tipo + " SYSTEM \"" + tipo + ".dtd\">" + xml.substring(fin);
		StringBuilder errores = new StringBuilder();
		DefaultHandler h = new DefaultHandler() {
			public void error(SAXParseException e) {
				errores.append("[error] linea ").append(e.getLineNumber()).append(": ").append(e.getMessage()).append('\n');
			}
		};
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setValidating(true);
			XMLReader r = f.newSAXParser().getXMLReader();
			r.setEntityResolver((publico, sistema) -> new InputSource(dtd.openStream()));
			r.setErrorHandler(h);
			r.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			errores.append("[fatal error] ").append(e.getMessage()).append('\n');
		}
		return errores.toString();
	}

	public static void main(String[] args) throws Exception {
		CheckerStub c = new CheckerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8092);
		System.out.println("Checker stand-in en http://localhost:" + c.getPuerto() + "/checker");
	}
}
