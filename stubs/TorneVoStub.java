/*
 * STAND-IN for the TorneVo platform's SOAP services (not the real platform): an HTTP server on this
 * machine that answers the seven calls of ClienteSOAP (authenticate, getPendingMessages, getMessage,
 * sendMessage, transform, sendAperak, enviarAviso). Companies and users come from a small settings
 * file (stubs/tornevo-stub.properties: user.<USER> = <password>,<company>). Messages are kept in memory.
 * Start: java -cp <test classpath> stubs.TorneVoStub [port] [users file]
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.soap.Constants;
import org.apache.soap.Envelope;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.encoding.soapenc.ParameterSerializer;
import org.apache.soap.rpc.RPCConstants;
import org.apache.soap.util.Bean;
import org.apache.soap.util.xml.DOMUtils;
import org.w3c.dom.Element;
import org.apache.soap.rpc.Response;
import org.apache.soap.rpc.SOAPContext;
import org.apache.soap.util.xml.QName;
import org.apache.soap.util.xml.XMLParserUtils;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.ServerResult;

public class TorneVoStub {

	public static final String URN = "urn:TorneVoServices";

	/** A message kept for its receiver. */
	public static class Stored {
		public String ref, name, receiver, stamp;
		public byte[] content;
	}

	private final Properties users = new Properties();
	private final Map<String, String> tokens = new HashMap<>(); // token -> company
	public final List<Stored> messages = new CopyOnWriteArrayList<>();
	/** Recorded sendAperak and enviarAviso calls, one line each. */
	public final List<String> aperaks = new CopyOnWriteArrayList<>(), avisos = new CopyOnWriteArrayList<>();
	private final SOAPMappingRegistry smr = new SOAPMappingRegistry();
	private HttpServer server;
	private long lastStamp;
	private int refs;

	public TorneVoStub(Properties users) {
		this.users.putAll(users);
		BeanSerializer bean = new BeanSerializer();
		smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName(URN, "ServerResult"), ServerResult.class, bean, bean);
		smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName(URN, "MessageDescriptor"), MessageDescriptor.class, bean, bean);
	}

	public int start(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Forgets every token, as when the platform's sessions expire. */
	public synchronized void dropTokens() {
		tokens.clear();
	}

	private void handle(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			SOAPContext ctx = new SOAPContext();
			Envelope env = Envelope.unmarshall(XMLParserUtils.getXMLDocBuilder()
					.parse(new InputSource(new ByteArrayInputStream(body))).getDocumentElement(), ctx);
			// The call is the body's first element, its parameters the elements inside it
			Element call = (Element) env.getBody().getBodyEntries().get(0);
			String method = call.getLocalName();
			List<Object> values = new ArrayList<>();
			for (Element el = DOMUtils.getFirstChildElement(call); el != null; el = DOMUtils.getNextSiblingElement(el)) {
				Bean bean = new ParameterSerializer().unmarshall(Constants.NS_URI_SOAP_ENC, RPCConstants.Q_ELEM_PARAMETER, el, smr, ctx);
				values.add(((Parameter) bean.value).getValue());
			}
			Object[] args = values.toArray();
			ServerResult result = answer(method, args);
			Response resp = new Response(URN, method, new Parameter("return", ServerResult.class, result, null),
					null, null, Constants.NS_URI_SOAP_ENC, ctx);
			StringWriter out = new StringWriter();
			resp.buildEnvelope().marshall(out, smr, ctx);
			byte[] bytes = out.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			ex.sendResponseHeaders(200, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
		ex.close();
	}

	private static ServerResult error(int code, String msg) {
		ServerResult r = new ServerResult();
		r.setReturnCode(code);
		r.setMessageError(msg);
		return r;
	}

	private boolean isCompany(String company) {
		for (Object entry : users.values()) {
			if (((String) entry).endsWith("," + company)) {
				return true;
			}
		}
		return false;
	}

	private synchronized String stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(lastStamp));
	}

	synchronized ServerResult answer(String method, Object[] a) throws Exception {
		System.out.println("TorneVoStub: " + method);
		ServerResult r = new ServerResult();
		if (method.equals("authenticate")) {
			String entry = users.getProperty("user." + a[0]);
			if (entry == null || !entry.equals(a[1] + "," + a[2])) {
				return error(-3, "Usuario o password incorrectos");
			}
			String token = Long.toHexString(Double.doubleToLongBits(Math.random()));
			tokens.put(token, (String) a[2]);
			r.setStringContent(token);
			return r;
		}
		String company = (String) a[1];
		if (!company.equals(tokens.get(a[0]))) {
			return error(-4, "Token no valido");
		}
		switch (method) {
		case "getPendingMessages": {
			String lastSync = a[2] == null ? "" : ((String) a[2]).trim();
			Vector v = new Vector();
			for (Stored s : messages) {
				if (s.receiver.equals(company) && s.stamp.compareTo(lastSync) > 0) {
					v.add(s.ref + "_1." + s.name);
				}
			}
			v.add(stamp());
			r.setVectorContent(v);
			return r;
		}
		case "getMessage": {
			String ref = ((String) a[2]).split("_")[0];
			for (Stored s : messages) {
				if (s.ref.equals(ref) && s.receiver.equals(company)) {
					r.setByteContent(s.content);
					Vector v = new Vector();
					v.add(s.stamp);
					r.setVectorContent(v);
					return r;
				}
			}
			return error(-7, "Documento no encontrado: " + a[2]);
		}
		case "sendMessage": {
			MessageDescriptor md = (MessageDescriptor) a[2];
			byte[] content = (byte[]) a[4];
			String digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(content));
			if (!digest.equals(a[3])) {
				return error(-8, "El resumen MD5 no coincide");
			}
			if (!isCompany(md.getReceiver())) {
				return error(-5, "Receptor desconocido: " + md.getReceiver());
			}
			Stored s = new Stored();
			s.ref = String.valueOf(++refs);
			s.receiver = md.getReceiver();
			s.name = md.getDocType() + "." + md.getSender() + "." + md.getReceiver() + "." + md.getMsgNumber() + "."
					+ md.getNumVersion() + "." + md.getFormat() + "." + (md.isSigned() ? "S" : "N");
			s.content = content;
			s.stamp = stamp();
			messages.add(s);
			r.setStringContent(s.ref);
			return r;
		}
		case "transform":
			r.setByteContent((byte[]) a[4]);
			return r;
		case "sendAperak":
			aperaks.add(company + " " + ((MessageDescriptor) a[2]).getDocType() + " tipo=" + a[3] + " " + a[6] + " " + a[9]);
			r.setStringContent(String.valueOf(++refs));
			return r;
		case "enviarAviso":
			avisos.add(company + " " + a[2] + " " + a[3] + ": " + a[4]);
			System.out.println("TorneVoStub aviso: " + avisos.get(avisos.size() - 1));
			return r;
		default:
			return error(-1, "Metodo desconocido: " + method);
		}
	}

	public static void main(String[] args) throws Exception {
		Properties users = new Properties();
		try (FileInputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/tornevo-stub.properties")) {
			users.load(in);
		}
		int port = new TorneVoStub(users).start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("TorneVo stand-in listening on http://localhost:" + port + "/soap/servlet/rpcrouter");
	}
}
