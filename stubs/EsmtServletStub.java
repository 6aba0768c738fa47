/*
 * STAND-IN for the port's ESMT servlet (URL_ESMT), which LoginUserESMT and tornevo.util.CallToReqServlet post to.
 * Reads the serialized tornevo.xfer.Request of a POST to /esmt/Request;jsessionid=<id>: a login (AuthMethod
 * "Password", UserName, SignedRequest = password) checked against its user list answers a new session id and status
 * "validated"; a query or update of a known session runs its SQL on an in-memory H2 database in Oracle mode, seeded
 * from stubs/esmt-seed.sql, and answers the rows as ResGen[] (or the count of changed rows).
 * Users: the TorneVo stand-in's file (stubs/tornevo-stub.properties: user.<USER> = <password>,<company>).
 * Start: java -cp <test classpath> stubs.EsmtServletStub [port] [users file]
 */
package stubs;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.h2.tools.RunScript;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import tornevo.util.MessageCommandParameters;
import tornevo.xfer.Request;
import tornevo.xfer.ResGen;

public class EsmtServletStub {
	private final HttpServer servidor;
	private final Connection bd;
	private final Properties usuarios;
	private final Map<String, String> sesiones = new HashMap<>();
	/** Requests are served one at a time (the server has no executor). Logins and SQL statements in the order they came, as printed */
	public final List<String> registro = Collections.synchronizedList(new ArrayList<>());

	public EsmtServletStub(int puerto, Properties usuarios, String semilla) throws Exception {
		this.usuarios = usuarios;
		bd = DriverManager.getConnection("jdbc:h2:mem:;MODE=Oracle");
		try (FileReader r = new FileReader(semilla)) {
			RunScript.execute(bd, r);
		}
		servidor = HttpServer.create(new InetSocketAddress("localhost", puerto), 0);
		servidor.createContext("/esmt/", this::atender);
		servidor.start();
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void parar() throws Exception {
		servidor.stop(0);
		bd.close();
	}

	private void anotar(String linea) {
		registro.add(linea);
		System.out.println("ESMT stand-in: " + linea);
	}

	private void atender(HttpExchange he) {
		try (he) {
			Request pet = (Request) new ObjectInputStream(he.getRequestBody()).readObject();
			String ruta = he.getRequestURI().getRawPath();
			int i = ruta.indexOf(";jsessionid=");
			String sesion = i < 0 ? null : ruta.substring(i + ";jsessionid=".length());
			Object[] p = pet.GetCommandParameters();
			String accion = ((MessageCommandParameters) p[0]).GetAction();
			Request resp = new Request();
			if ("GetMessageResult".equals(accion)) {
				String clave = usuarios.getProperty(String.valueOf(pet.GetUserName()));
				byte[] firma = pet.GetSignedRequest();
				if ("Password".equals(pet.GetAuthMethod()) && clave != null && firma != null && clave.equals(new String(firma))) {
					resp.SetSessionID(UUID.randomUUID().toString());
					resp.SetStatus("validated");
					sesiones.put(resp.GetSessionID(), pet.GetUserName());
					anotar("login " + pet.GetUserName() + " validated");
				} else {
					resp.SetStatus("refused");
					anotar("login " + pet.GetUserName() + " refused");
				}
			} else if (sesion == null || pet.GetUserName() == null || !pet.GetUserName().equals(sesiones.get(sesion))) {
				resp.SetStatus("refused");
				anotar("refused " + accion + ": no session " + sesion);
			} else {
				String sql = (String) p[1];
				anotar(accion + " " + sql);
				try (Statement st = bd.createStatement()) {
					if ("Query".equals(accion)) {
						st.setMaxRows((Integer) p[3]);
						List<ResGen> filas = new ArrayList<>();
						ResultSet rs = st.executeQuery(sql);
						int n = rs.getMetaData().getColumnCount();
						if ((Boolean) p[2]) {
							String[] nombres = new String[n];
							for (int c = 0; c < n; c++) nombres[c] = rs.getMetaData().getColumnLabel(c + 1);
							filas.add(new ResGen(nombres));
						}
						while (rs.next()) {
							String[] fila = new String[n];
							for (int c = 0; c < n; c++) fila[c] = rs.getString(c + 1);
							filas.add(new ResGen(fila));
						}
						resp.SetCommandParameters(new Object[]{ filas.toArray(new ResGen[0]) });
					} else {
						resp.SetCommandParameters(new Object[]{ Integer.valueOf(st.executeUpdate(sql)) });
					}
					resp.SetStatus("validated");
				} catch (Exception e) {
					resp.SetStatus("error: " + e.getMessage());
					anotar("error: " + e.getMessage());
				}
			}
			he.sendResponseHeaders(200, 0);
			OutputStream os = he.getResponseBody();
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject(resp);
			out.flush();
		} catch (Exception e) {
			anotar("bad request: " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		Properties fichero = new Properties(), usuarios = new Properties();
		try (FileInputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/tornevo-stub.properties")) {
			fichero.load(in);
		}
		for (String k : fichero.stringPropertyNames()) {
			if (k.startsWith("user.")) usuarios.setProperty(k.substring(5), fichero.getProperty(k).split(",")[0]);
		}
		EsmtServletStub s = new EsmtServletStub(puerto, usuarios, "stubs/esmt-seed.sql");
		System.out.println("ESMT stand-in on http://localhost:" + s.getPuerto() + "/esmt/ users " + usuarios.keySet());
	}
}
