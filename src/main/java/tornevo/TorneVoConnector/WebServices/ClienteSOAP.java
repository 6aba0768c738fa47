/*
 * Sends RPC-style SOAP calls to one service URN at one URL and turns each reply into a Result. The
 * constructor registers bean serializers for ServerResult and MessageDescriptor in a mapping
 * registry that every call reuses. Each public method packs its arguments as name/value pairs for
 * invoke. invoke builds a fresh Call, applies the configured HTTP timeout when there is one, and
 * returns the ServerResult or throws the fault. toResult then copies that into a Result, and each
 * method picks which content (string, vector or bytes) to pass along.
 */
package tornevo.TorneVoConnector.WebServices;

import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import org.apache.soap.Constants;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.ServerResult;

/**
 * Cliente RPC (Apache SOAP 2.x) de los servicios de TorneVo. Cada llamada devuelve el ServerResult
 * del servicio convertido en Result.
 */
public class ClienteSOAP {

	/**
	 * Target object URI sent with every call; it is also the namespace of the two mapped types.
	 */
	private String urn;
	private URL url;
	private SOAPMappingRegistry smr = new SOAPMappingRegistry();

	public ClienteSOAP(String urn, String url) throws IOException {
		this.urn = urn;
		// A malformed address throws MalformedURLException, an IOException, before any type is
		// registered.
		this.url = new URL(url);
		BeanSerializer bean = new BeanSerializer();
		// The same BeanSerializer both writes and reads these types, working through their bean
		// properties.
		smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName(urn, "ServerResult"), ServerResult.class, bean, bean);
		smr.mapTypes(Constants.NS_URI_SOAP_ENC, new QName(urn, "MessageDescriptor"), MessageDescriptor.class, bean, bean);
	}

	/**
	 * Llama al metodo del servicio con los parametros (nombre, valor) y devuelve su ServerResult.
	 */
	private ServerResult invoke(String method, Object[] params) throws SOAPException {
		Call call = new Call();
		call.setSOAPMappingRegistry(smr);
		call.setTargetObjectURI(urn);
		call.setMethodName(method);
		call.setEncodingStyleURI(Constants.NS_URI_SOAP_ENC);
		// Without a configured timeout the Call keeps its default transport. The setting is
		// trimmed and parsed as an int, so a non-numeric value makes invoke throw
		// NumberFormatException.
		String timeout = Configuration.getTimeout();
		if (timeout != null) {
			SOAPHTTPConnection http = new SOAPHTTPConnection();
			http.setTimeout(Integer.parseInt(timeout.trim()));
			call.setSOAPTransport(http);
		}
		Vector v = new Vector();
		// params alternates name and value, so its length must be even; an odd length throws
		// ArrayIndexOutOfBoundsException. For example {"token", t, "company", c} yields two
		// Parameters. A null value is declared as String so the parameter still has a type.
		for (int i = 0; i < params.length; i += 2) {
			Object value = params[i + 1];
			v.addElement(new Parameter((String) params[i], value == null ? String.class : value.getClass(), value, null));
		}
		call.setParams(v);
		// Empty SOAPAction header.
		Response resp = call.invoke(url, "");
		// A SOAP fault becomes a SOAPException carrying the fault code and fault string.
		if (resp.generatedFault()) {
			throw new SOAPException(resp.getFault().getFaultCode(), resp.getFault().getFaultString());
		}
		// The return value must be a ServerResult, otherwise the cast throws ClassCastException.
		return (ServerResult) resp.getReturnValue().getValue();
	}

	private Result toResult(ServerResult server, MessageDescriptor oMessDescriptor, Object content) {
		Result result = new Result();
		result.convertServerResult2Result(server, oMessDescriptor, content);
		return result;
	}

	public Result authenticate(String user, String password, String company) throws SOAPException {
		ServerResult server = invoke("authenticate", new Object[] {"user", user, "password", password, "company", company});
		// No descriptor applies here; the string content is the Result's payload.
		return toResult(server, null, server.getStringContent());
	}

	public Result getPendingMessages(String token, String company, String lastSync) throws SOAPException {
		ServerResult server = invoke("getPendingMessages", new Object[] {"token", token, "company", company, "lastSync", lastSync});
		// The pending list arrives as vector content.
		return toResult(server, null, server.getVectorContent());
	}

	public Result getMessage(String token, String company, String idDocument) throws SOAPException {
		ServerResult server = invoke("getMessage", new Object[] {"token", token, "company", company, "idDocument", idDocument});
		// The message body arrives as bytes.
		Result result = toResult(server, null, server.getByteContent());
		// La fecha de sincronizacion llega en el vector
		result.setVectorContent(server.getVectorContent());
		return result;
	}

	public Result sendMessage(String token, String company, MessageDescriptor oMessDescriptor, String digest, byte[] content)
			throws SOAPException {
		ServerResult server = invoke("sendMessage", new Object[] {"token", token, "company", company,
				"descriptor", oMessDescriptor, "digest", digest, "content", content});
		return toResult(server, oMessDescriptor, server.getStringContent());
	}

	public Result transform(String token, String company, MessageDescriptor oMessDescriptor, String formatOut, byte[] content)
			throws SOAPException {
		ServerResult server = invoke("transform", new Object[] {"token", token, "company", company,
				"descriptor", oMessDescriptor, "formatOut", formatOut, "content", content});
		// The result descriptor is a new object rebuilt from the input's path-file form, with only
		// the format replaced. The caller's descriptor is not changed here.
		MessageDescriptor out = new MessageDescriptor();
		out.fillFromPathFile(oMessDescriptor.toPathFile());
		out.setFormat(formatOut);
		return toResult(server, out, server.getByteContent());
	}

	public Result sendAperak(String token, String company, MessageDescriptor oMessDescriptor, int tipoAperak, String rffTipoDoc,
			String rffNumDoc, String rffNumMsg, String rffReferencia, String msgError, String numRefFichero, String numMensaje)
			throws SOAPException {
		// tipoAperak is boxed because the list holds Objects, so its parameter is declared as
		// Integer.
		ServerResult server = invoke("sendAperak", new Object[] {"token", token, "company", company,
				"descriptor", oMessDescriptor, "tipoAperak", Integer.valueOf(tipoAperak), "rffTipoDoc", rffTipoDoc,
				"rffNumDoc", rffNumDoc, "rffNumMsg", rffNumMsg, "rffReferencia", rffReferencia, "msgError", msgError,
				"numRefFichero", numRefFichero, "numMensaje", numMensaje});
		return toResult(server, oMessDescriptor, server.getStringContent());
	}

	public Result enviarAviso(String token, String company, String thread, String version, String message) throws SOAPException {
		ServerResult server = invoke("enviarAviso", new Object[] {"token", token, "company", company,
				"thread", thread, "version", version, "message", message});
		return toResult(server, null, server.getStringContent());
	}
}
