/*
 * Keeps one properties file per sent or received electronic invoice and moves it through its
 * states as the connector's send, receive and APERAK hooks call in. Each public hook loads or
 * creates the record with leer, adds fields with poner, which ignores nulls, and writes it with
 * guardar. guardar stamps estado and fechaEstado and replaces the file through a temporary copy.
 * APERAK handling finds records by invoice number with buscar, which scans the whole folder, and
 * updates each match. All public methods are static synchronized, so their read-modify-write of a
 * record does not interleave within one JVM.
 */
package tornevo.facturatelematica.model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBContext;

import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.facturatelematica.aeat.AEATUtils;
import tornevo.facturatelematica.jaxb.aperak.APERAK;

/**
 * Estado de las facturas telematicas emitidas y recibidas. Cada factura se guarda en
 * BASEDIR/facturas/<EMITIDA|RECIBIDA>.<emisor>.<receptor>.<numero>.<version>.properties
 * (numero y version con '/' cambiada por '_'), con sus datos y su estado:
 * PENDIENTE_ENVIO, ENVIADA, NO_ENVIADA, RECIBIDA y, tras su APERAK, ACEPTADA, RECHAZADA o RESPONDIDA.
 */
public class FacturaTelematicaModel
{
	private static final String CLASS_NAME = "FacturaTelematicaModel";
	public static final String EMITIDA = "EMITIDA";
	public static final String RECIBIDA = "RECIBIDA";

	/** Registra la factura que se va a enviar (datos leidos del INVOIC) */
	public static synchronized void beforeSendingDoc(String emisor, String receptor, String numMsgAnterior,
		String versionAnterior, String version, String importe, String moneda, String numFactura,
		String fechaFactura, String fechaVencimiento, String fichero) throws ModelException
	{
		// leer returns the record stored under EMITIDA.emisor.receptor.numFactura.version, or a
		// new one holding those key fields; any field not overwritten below keeps its stored
		// value.
		Properties p = leer(EMITIDA, emisor, receptor, numFactura, version);
		p.setProperty("tipoDocumento", "INVOIC");
		// A null argument leaves the stored value in place, because poner skips nulls.
		poner(p, "numMsgAnterior", numMsgAnterior);
		poner(p, "versionAnterior", versionAnterior);
		poner(p, "importe", importe);
		poner(p, "moneda", moneda);
		poner(p, "fechaFactura", fechaFactura);
		poner(p, "fechaVencimiento", fechaVencimiento);
		// The file name is stored without a trailing ".tmp"; a null referencia keeps any stored
		// reference.
		guardar(p, fichero, null, "PENDIENTE_ENVIO");
	}

	/** Marca la factura como enviada (con su referencia TorneVo) o no enviada */
	public static synchronized void afterSendingDoc(String tipoDocumento, String emisor, String receptor,
		String numero, String version, String fichero, String referencia, boolean enviado,
		String ficheroEnviado) throws ModelException
	{
		// A record that was never saved under this call's numero and version comes back without
		// estado, and the next test relies on that.
		Properties p = leer(EMITIDA, emisor, receptor, numero, version);
		// Un envio fallido llega con el nombre anterior al renombrado de beforeSendingDoc
		if (p.getProperty("estado") == null)
		{
			// buscar compares both sides after limpiar, so a stored "F/1" matches a wanted "F_1".
			List<Properties> anterior = buscar(EMITIDA, "emisor", emisor, "receptor", receptor,
				"numMsgAnterior", numero, "versionAnterior", version, "estado", "PENDIENTE_ENVIO");
			if (!anterior.isEmpty())
				p = anterior.get(0);
		}
		// The type stored at registration (INVOIC) wins, and the argument is used only when the
		// record has none.
		p.setProperty("tipoDocumento", p.getProperty("tipoDocumento", tipoDocumento));
		// The reference is stored only when the send succeeded. The record is written under its
		// own clave, so when the pending record was picked, the empty one from leer is never
		// saved.
		guardar(p, ficheroEnviado, enviado ? referencia : null, enviado ? "ENVIADA" : "NO_ENVIADA");
	}

	/** Registra la factura (INVOIC) que llega */
	public static synchronized void beforeReceivingDoc(String emisor, String receptor, String numero,
		String version, String formato, String fichero, String referencia, String tipoDocumento)
		throws ModelException
	{
		Properties p = leer(RECIBIDA, emisor, receptor, numero, version);
		poner(p, "tipoDocumento", tipoDocumento);
		poner(p, "formato", formato);
		guardar(p, fichero, referencia, "RECIBIDA");
	}

	/** Registra la factura (INVOICP) recibida, sin cambiar el estado de una ya registrada */
	public static synchronized void afterReceivingDoc(String emisor, String receptor, String numero,
		String version, String formato, String fichero, String referencia) throws ModelException
	{
		Properties p = leer(RECIBIDA, emisor, receptor, numero, version);
		// A record registered by beforeReceivingDoc keeps INVOIC; only a new record is tagged
		// INVOICP.
		p.setProperty("tipoDocumento", p.getProperty("tipoDocumento", "INVOICP"));
		poner(p, "formato", formato);
		// An existing estado, such as ACEPTADA after an APERAK, is written back unchanged; only a
		// new record gets RECIBIDA.
		guardar(p, fichero, referencia, p.getProperty("estado", "RECIBIDA"));
	}

	/** Aplica el APERAK recibido (firmado o no) a la factura emitida que responde */
	public static synchronized void beforeReceivingDocAperak(String path, boolean firmado)
		throws ModelException
	{
		APERAK aperak;
		try
		{
			byte[] contenido;
			if (firmado)
			{
				// verify writes the unsigned content to a temporary file. That file is read and
				// deleted before res is checked, so a non-zero result does not leave it behind.
				File sinFirma = File.createTempFile("aperak", ".xml");
				AEATUtils utils = new AEATUtils();
				int res = utils.verify(path, sinFirma.getPath());
				contenido = Files.readAllBytes(sinFirma.toPath());
				sinFirma.delete();
				if (res != 0)
					throw new ModelException("APERAK " + path + " con firma no valida: " + utils.getErrorMsg());
			}
			else
				contenido = Files.readAllBytes(new File(path).toPath());
			// Unmarshals from the bytes already in memory, since the temporary file no longer
			// exists.
			aperak = (APERAK) JAXBContext.newInstance("tornevo.facturatelematica.jaxb.aperak")
				.createUnmarshaller().unmarshal(new ByteArrayInputStream(contenido));
			aplicarAperak(EMITIDA, aperak.getMessage().getCabecera().getReferenciasDocumento().getNumeroDocumento(),
				aperak.getDocHeader().getMessagename(), aperak.getDocHeader().getFunction());
		}
		catch (ModelException me)
		{
			throw me;
		}
		catch (Exception e)
		{
			throw new ModelException("No se puede leer el APERAK " + path + ": " + e);
		}
	}

	/** Aplica el APERAK que se envia a la factura recibida numFactura */
	public static synchronized void beforeSendingDocAperak(String numFactura, String messagename,
		String function) throws ModelException
	{
		aplicarAperak(RECIBIDA, numFactura, messagename, function);
	}

	/**
	 * Shared by both APERAK directions: tipo selects the emitted or the received side.
	 */
	private static void aplicarAperak(String tipo, String numFactura, String messagename, String function)
		throws ModelException
	{
		if (numFactura == null)
			throw new ModelException("El APERAK no indica la factura a la que responde");
		// Function "29" gives ACEPTADA and "27" gives RECHAZADA; any other value, null included,
		// gives RESPONDIDA.
		String estado = "29".equals(function) ? "ACEPTADA" : "27".equals(function) ? "RECHAZADA" : "RESPONDIDA";
		// Matches on numero alone, so every version and every counterpart holding that number gets
		// the new state.
		List<Properties> facturas = buscar(tipo, "numero", numFactura);
		if (facturas.isEmpty())
			throw new ModelException("No existe la factura " + tipo.toLowerCase() + " " + numFactura + " a la que responde el APERAK");
		for (Properties p : facturas)
		{
			poner(p, "aperakMensaje", messagename);
			poner(p, "aperakFuncion", function);
			// Null fichero and referencia keep the stored values, and each match is saved under
			// its own clave.
			guardar(p, null, null, estado);
		}
	}

	/** Las facturas del tipo cuyos campos tienen esos valores (pares campo, valor; '/' vale como '_') */
	private static List<Properties> buscar(String tipo, String... campoValor) throws ModelException
	{
		List<Properties> facturas = new ArrayList<Properties>();
		File[] ficheros = carpeta().listFiles();
		// listFiles gives null when the folder can't be listed; the check turns that into an empty
		// result.
		for (int i = 0; ficheros != null && i < ficheros.length; i++)
		{
			// Only files of this tipo are loaded; ".properties.tmp" files left between write and
			// move do not end in ".properties" and are skipped.
			if (!ficheros[i].getName().startsWith(tipo + ".") || !ficheros[i].getName().endsWith(".properties"))
				continue;
			Properties p = cargar(ficheros[i]);
			boolean igual = true;
			// campoValor must hold an even number of entries, read as field, value pairs.
			for (int j = 0; j < campoValor.length; j += 2)
				igual &= limpiar(campoValor[j + 1]).equals(limpiar(p.getProperty(campoValor[j])));
			if (igual)
				facturas.add(p);
		}
		return facturas;
	}

	/** La factura guardada con esa clave, o una nueva con la clave puesta */
	private static Properties leer(String tipo, String emisor, String receptor, String numero, String version)
		throws ModelException
	{
		// Example: EMITIDA, ESA1, ESB2, "F/23", "1" gives "EMITIDA.ESA1.ESB2.F_23.1.properties". A
		// null part is concatenated as the text "null" before limpiar runs.
		String nombre = limpiar(tipo + "." + emisor + "." + receptor + "." + numero + "." + version) + ".properties";
		File f = new File(carpeta(), nombre);
		Properties p = f.exists() ? cargar(f) : new Properties();
		p.setProperty("tipo", tipo);
		poner(p, "emisor", emisor);
		poner(p, "receptor", receptor);
		// Stored numero and version take precedence, so the original values with '/' survive even
		// though the key uses '_'.
		poner(p, "numero", p.getProperty("numero", numero));
		poner(p, "version", p.getProperty("version", version));
		// clave is the file name guardar writes to.
		p.setProperty("clave", nombre);
		return p;
	}

	private static void guardar(Properties p, String fichero, String referencia, String estado)
		throws ModelException
	{
		// Example: "a.xml.tmp" is stored as "a.xml".
		poner(p, "fichero", fichero != null && fichero.endsWith(".tmp") ? fichero.substring(0, fichero.length() - 4) : fichero);
		poner(p, "referencia", referencia);
		p.setProperty("estado", estado);
		p.setProperty("fechaEstado", java.time.LocalDateTime.now().toString());
		File f = new File(carpeta(), p.getProperty("clave"));
		// The record is written to a sibling ".tmp" file and then moved over the old one, so a
		// failed store leaves the previous file as it was.
		File tmp = new File(f.getPath() + ".tmp");
		try
		{
			try (OutputStream os = new FileOutputStream(tmp))
			{
				p.store(os, "Factura telematica");
			}
			Files.move(tmp.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
			throw new ModelException("No se puede guardar la factura " + f + ": " + e);
		}
		Log4j.TorneVoConnector.info(CLASS_NAME + " factura " + p.getProperty("clave") + " -> " + estado);
	}

	private static Properties cargar(File f) throws ModelException
	{
		Properties p = new Properties();
		try (InputStream is = new FileInputStream(f))
		{
			p.load(is);
		}
		catch (Exception e)
		{
			throw new ModelException("No se puede leer la factura " + f + ": " + e);
		}
		return p;
	}

	private static File carpeta() throws ModelException
	{
		// The folder is created on first use; a path that is not a directory and can't be made
		// raises.
		File d = new File(SingletonConfiguration.getInstance().getBaseDir(), "facturas");
		if (!d.isDirectory() && !d.mkdirs())
			throw new ModelException("No se puede crear la carpeta " + d);
		return d;
	}

	private static void poner(Properties p, String campo, String valor)
	{
		if (valor != null)
			p.setProperty(campo, valor);
	}

	private static String limpiar(String s)
	{
		// Any character other than letters, digits, '.', '_' and '-' becomes '_'.
		return s == null ? "" : s.replaceAll("[^A-Za-z0-9._-]", "_");
	}
}
