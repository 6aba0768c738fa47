package tornevo.TorneVoConnector.Transformation.msgGenerators;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;

/*
 * Propiedades para la integración con los depósitos de contenedores
 */
public class DepotsResources {

	private static final String CLASS_NAME = "DepotsResources";
	private static Properties fProperties = null;

	// -----------------------------------------------------
	private static Properties getProperties() throws IOException {
		return cargarFProperties();
	}

	/**
	 * Reads the properties file from disk on every call; nothing is cached in fProperties. A
	 * missing file gives an empty Properties and a logged error; one that exists and cannot be
	 * read throws, so that no caller takes it for empty and rewrites it.
	 */
	private synchronized static Properties cargarFProperties() throws IOException {
		Properties result = new Properties();
		StringBuffer nombreFicheroBD = new StringBuffer();
		SingletonConfiguration.getInstance();
		nombreFicheroBD = nombreFicheroBD.append(
				Configuration.getBaseDir()).append(
				System.getProperty("file.separator"));
		String nombreFichero = nombreFicheroBD + "DepotsResources.properties";

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(nombreFichero);
			result.load(fis);
		} catch (Exception exception) {
			if (new File(nombreFichero).exists())
				throw exception;
			// fichero inexistente
			Log4j.TorneVoConnector.error(CLASS_NAME
					+ " No existe el fichero "
					+ nombreFichero + ". Se creará");
		} finally {
			// fis is null when the file could not be opened; the swallowed exception covers that.
			try{fis.close();}catch(Exception e){}
		}

		return result;
	}

	// ------------------------------------
	public static String getProperty(String key) throws IOException {

		// Unlike getPropertyOrNull, a missing key is reported as an IOException.
		String result;
		Properties p = cargarFProperties();
		result = p.getProperty(key);

		if (result != null) {
			return result;
		} else {
			throw new IOException(
					CLASS_NAME
							+ ".getProperty() No se ha encontrado el elememto "
							+ key);
		}
	}

	/**
	 * Rewrites the whole file: loads current contents, changes one key, stores everything. A
	 * concurrent writer outside this lock can lose updates.
	 */
	private static void setProperty(String key, String value) throws IOException {

		Properties p = cargarFProperties();

		StringBuffer nombreFicheroBD = new StringBuffer();
		SingletonConfiguration.getInstance();
		nombreFicheroBD = nombreFicheroBD.append(
				Configuration.getBaseDir()).append(
				System.getProperty("file.separator"));
		String nombreFichero = nombreFicheroBD + "DepotsResources.properties";

		BufferedOutputStream ostream = null;
		try {
			// Opening the FileOutputStream truncates the file before store, so a failure while
			// storing can leave it empty.
			ostream = new BufferedOutputStream(new FileOutputStream(
					nombreFichero));
			p.setProperty(key, value);
			String textoCabecera = " Fichero de propiedades para integración con los Depósitos de Contenedores.\n# Este fichero debe ubicarse en el directorio base de TorneVoConnector.\n";
			p.store(ostream, textoCabecera);
		} finally {
			try {
				ostream.close();
			} catch (Exception e) {
			}
		}
	}

	// ---------------------------
	public static String getPropertyOrNull(String key) throws IOException {

		Properties p = cargarFProperties();
		return p.getProperty(key);

	}

	// --------------------
	/**
	 * Obtiene el siguiente valor del contador con nombre 'nombreContador'
	 * y lo guarda como valor actual.
	 * 
	 * @param nombreContador nombre del contador
	 * @return el nuevo valor del contador
	 * @throws IOException si no se puede leer o escribir el fichero de propiedades
	 */
	public static synchronized String getNext(String nombreContador)
			throws IOException {

		// Leer el valor anterior del contador
		String sSiguiente;
		{
			// A non-numeric stored value makes parseInt throw NumberFormatException, not
			// IOException; a value at Integer.MAX_VALUE wraps to a negative number.
			String sAnterior = getPropertyOrNull(nombreContador);

			int iAnterior;
			if (sAnterior != null) {
				iAnterior = Integer.parseInt(sAnterior);
				iAnterior++;
				sSiguiente = "" + iAnterior; // Lo transformo a cadena y lo
													// almaceno como siguiente
			} else {
				sSiguiente = "1"; // Si no existe empiezo por 1
			}

		}

		// Establecer el nuevo valor
		setProperty(nombreContador, sSiguiente);

		return sSiguiente;
	}

	// --------------------
	/**
	 * Indica si se debe traducir todo para la compañía indicada
	 * (propiedad TRANSLATEALL.&lt;company&gt; con valor TRUE).
	 * 
	 * @param company identificador de la compañía
	 * @return true si la propiedad vale TRUE
	 * @throws IOException si no se puede leer el fichero de propiedades
	 */
	public static synchronized boolean translateAllTo(String company)
			throws IOException {
		// Comparison is case-insensitive; any value other than true, or no key, means false.
		String translateAll = getPropertyOrNull("TRANSLATEALL." + company);

		if (translateAll != null) {
			if (translateAll.equalsIgnoreCase("TRUE")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	// ---------------------------
	public static void main0(String[] args) throws Exception {

		System.out.println("Depots Properties:" + DepotsResources.getProperties());
		System.out.println();
		System.out.println("e06Contador:" + DepotsResources.getNext("NUMDOC_E06"));

	}

	// ---------------------------
	public static void main1(String[] args) throws Exception {

		String company = "ESA00000002";
		System.out.println("Enviar todo a " + company + ":"
				+ DepotsResources.translateAllTo(company));
		company = "ESA00000004";
		System.out.println("Enviar todo a " + company + ":"
				+ DepotsResources.translateAllTo(company));
		company = "ESA00000001";
		System.out.println("Enviar todo a " + company + ":"
				+ DepotsResources.translateAllTo(company));

	}

}
