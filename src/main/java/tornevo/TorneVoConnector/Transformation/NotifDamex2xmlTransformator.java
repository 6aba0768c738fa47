package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Transformation.msgGenerators.CodecoE06Generator;
import tornevo.TorneVoConnector.Transformation.msgGenerators.CodecoI09Generator;
import tornevo.TorneVoConnector.Transformation.msgGenerators.DepotsResources;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.QueryESMT;
import tornevo.TorneVoConnector.Util.Result;

/*
 * Provides transformation of a Damex file into a CODECO file.
 */
public class NotifDamex2xmlTransformator implements ITransformation {
	/**
	 * The class turns each LINS/LINE line of a Damex file into its own CODECO file in the outbox
	 * and keeps every other line in the returned content; the content is only sent on if some line
	 * could not be turned.
	 */
	private static final String CLASS_NAME = "NotifDamex2xmlTransformator";
	private static final String NIF_DAMEX = "A00000000";

	private Properties tablaCodigosCN;
	private Properties tablaCodigosEstadoCN;

	/**
	 * Starts true and is set false only when a line must stay in the output content; it is never
	 * reset, so one instance carries it across calls to transform.
	 */
	private boolean ficheroVacio = true;


	/**
	 * Loads both CN-TORNEVO tables from the base directory; a missing or unreadable file is only
	 * logged, which leaves that table empty so every lookup falls back to the defaults below.
	 */
	public NotifDamex2xmlTransformator()
	{
		tablaCodigosCN = new Properties();
		tablaCodigosEstadoCN = new Properties();
		// Cargamos las tablas de traducción de CN-TORNEVO
		StringBuffer buffer = new StringBuffer();
		SingletonConfiguration.getInstance();
		String baseDir =buffer.append(Configuration.getBaseDir()).append(System.getProperty("file.separator")).toString();
		try {
		  File f = new File (new StringBuffer().append(baseDir).append("TablaCodigosCN.properties").toString());

		  try (FileInputStream in = new FileInputStream(f)) { tablaCodigosCN.load(in); }
		}
		catch (FileNotFoundException e) {
		  Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[FileNotFoundException No se ha encontrado el fichero de ")
				  	.append("traducción '").append(baseDir).append("TablaCodigosCN.properties' ]").toString());
		}
		catch (IOException e) {
		  Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[IOException ")
				  .append(Log4j.stackTrace(e)).append(" ]").toString());
		}
		catch (Exception e) {
		  Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[Exception ")
				  .append(Log4j.stackTrace(e)).append(" ]").toString());
		}

	    try {
		  File f = new File (new StringBuffer().append(baseDir).append("TablaCodigosEstadoCN.properties").toString());

		  try (FileInputStream in = new FileInputStream(f)) { tablaCodigosEstadoCN.load(in); }
		}
		catch (FileNotFoundException e) {
		  Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[FileNotFoundException No se ha encontrado el fichero de ")
				  .append("traducción '").append(baseDir).append("TablaCodigosEstadoCN.properties' ]").toString());
		}
		catch (IOException e) {
		  Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[IOException ")
				  .append(Log4j.stackTrace(e)).append(" ]").toString());
		}
		catch (Exception e) {
		  Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[Exception ")
				  .append(Log4j.stackTrace(e)).append(" ]").toString());
		}
	}

	/**
	 * Lee la siguiente línea
	 * @param reader
	 * @return la línea leída, o null si se ha llegado al final
	 * @throws IOException
	 */
	private static String readLine(StringReader reader) throws IOException
	{
		// Starts as "" rather than null so that a last line with no CR is still returned when the
		// reader runs out.
		String line = "";
		boolean finDeLinea = false;
		boolean finDeFichero = false;
		int c;
		while ((!finDeLinea) && (!finDeFichero)) { //0x0D
		  c = reader.read();
		  if (c == -1) {
			finDeFichero = true;
			// Returns null only when end of input is hit with nothing read; a text ending in "abc"
			// returns "abc" first and null on the next call.
			if (line.equals("")) {
			  line = null; // para indicar que ya hemos acabado
			}
		  }
		  else if (c == (byte)0x0D) {
   		    finDeLinea = true;
		  }
		  else if (c >= (byte)0x20) {  // Leemos el carácter, salvo si es menor que el blanco (32) (no nos interesa al ser caracteres de control)
		    // A blank line between two CRs comes back as "", not null, so the caller's loop goes
		    // on.
		    line = new StringBuffer().append(line).append((char)c).toString();
		  }
		}
		return line;
	}

	/**
	 * Rellena el número con ceros por la izquierda hasta completar 12 caracteres
	 * @param numero
	 * @return
	 */
	private String numero12Ceros(String numero)
	{
	  // Pads to twelve digits, e.g. "47" becomes "000000000047"; a value that is not a valid long
	  // is returned unchanged, without padding.
	  try {
	    NumberFormat formatter = new DecimalFormat("000000000000");
	    long l = Long.parseLong(numero);
		return formatter.format(l);
	  }
	  catch (Exception e) {
	  	e.printStackTrace();
	  	return numero;
	  }
	}

	/**
	 * Genera un fichero CODECOI09 a partir de la línea Damex de entrada
	 * @param linea
	 * @throws Exception
	 */
	private void generarCodecoI09DeEntrada(String linea, MessageDescriptor oMessDes) throws Exception
	{
		// Each required field that is empty either throws, which makes the caller keep the line in
		// the output, or, when the receiver is set to translate everything, is filled with a
		// placeholder.
		CodecoI09Generator gen = new CodecoI09Generator();

		gen.setNifSender(oMessDes.getSender());
		gen.setNifReceiver(oMessDes.getReceiver());

		boolean traducirTodo = DepotsResources.translateAllTo(oMessDes.getReceiver());

		gen.fillFromDamexLine(linea);

		if ((gen.getMatriculaCont() == null) || (gen.getMatriculaCont().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado la matrícula del contenedor");
		  }
		  else {
			  gen.setMatriculaCont("DESCONOCIDO");
		  }
		}
		if ((gen.getNombreTransp() == null) || (gen.getNombreTransp().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado el nombre del transportista");
		  }
		  else {
			gen.setNombreTransp("DESCONOCIDO");
			gen.setNombreTransportista("DESCONOCIDO");
		  }
		}
		if ((gen.getSFechaLlegadaTransp() == null) || (gen.getSFechaLlegadaTransp().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado la fecha de llegada del transporte");
		  }
		  else {
			// Placeholder arrival date in the same twelve-digit form used by the other date
			// fields.
			gen.setSFechaLlegadaTransp("209901010000");
		  }
		}

		String declaracionSumaria="";
		// Vamos consultar el EMST con la matrícula del contenedor para cotejar la declaración sumaria
        Vector res = QueryESMT.obtenerDeclaracionSumariaDeMatricula(gen.getMatriculaCont());

        // The lookup by container number counts as a hit only with exactly two items: the summary
        // declaration and the admítase number, which replaces the one read from the line.
        if ((res!=null) && ((res==null) || (res.size()==2))) {
			declaracionSumaria = (String)res.get(0);
			gen.setAdmitase((String)res.get(1));
        }
        else {
	      // No se ha encontrado nada, buscamos con el admítase a ver si hay suerte
	      if ((gen.getAdmitase() != null) && (!gen.getAdmitase().equals("")))
	      {
	        // Falls back to looking up the declaration by the admítase number taken from the line.
	        declaracionSumaria = QueryESMT.obtenerDeclaracionSumariaDeAdmitase(gen.getAdmitase());
	        if ((declaracionSumaria == null) || (declaracionSumaria.equals(""))) {
	        	if (!traducirTodo) {
				  throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado ningún " +
						        "ADMÍTASE DE CONTENEDOR VACIO con número de admítase: '" +
						  	    gen.getAdmitase() + "' o que contenga la matricula de contenedor: '" +
							    gen.getMatriculaCont() + "'");
	        	}
	        	else {
	        		declaracionSumaria = "";
	        	}
	        }
	      }
	      else {
	    	if (!traducirTodo) {
		      throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado ningún " +
		      		"ADMÍTASE DE CONTENEDOR VACIO que contenga la matricula de contenedor: '" +
		  			gen.getMatriculaCont() + "' ni número de admítase para buscar por admítase");
	    	}
	    	else {
	    		gen.setAdmitase("DESCONOCIDO");
	    		declaracionSumaria = "";
	    	}
	      }
        }
		gen.setDeclaracionSumaria(declaracionSumaria);

		// Asignamos el NUMDOC utilizando una secuencia propia de Damex
		String contadorI09 = DepotsResources.getNext("NUMDOC_I09");
		// Document number is the type prefix plus the padded counter, e.g. counter "47" gives
		// "I09000000000047".
		gen.setNumDoc(new StringBuffer().append("I09").append(numero12Ceros(contadorI09)).toString());
		gen.setNumMsg("1");

		gen.setFechaDoc(new Date());

		// El NIF emisor indicado en la notificación Damex no es el correcto.
		// Generaremos por tanto el I09 con el mismo NIF que aparece en el CODECO entrante:
		String receiver = gen.getNifReceiver();
		// Drops the first two characters of the receiver; a receiver shorter than two characters
		// throws here and the line is kept in the output.
		receiver = receiver.substring(2,receiver.length()); // quitamos el UN que viene al principio
		gen.setNifCN(receiver);  // NIF de la comunidad del que recibe la notificación (el destinatario)

		gen.setNifCR(NIF_DAMEX); // NIF de la comunidad que envía (el emisor)
		gen.setNombreCR("EXAMPLE DEPOT S.A.");
		gen.setCalleCR("CALLE EJEMPLO 1");
		gen.setCiudadCR("BARCELONA");
		gen.setPaisCR("ES");

		// Pasamos de los códigos de estado y tipo CN a códigos TORNEVO
		gen.setEstadoCont(traducirEstadoContenedor(gen.getEstadoCont()));
		// An unknown or empty type becomes "0000", while an unknown state becomes null.
		gen.setTipoCont(traducirTipoContenedor(gen.getTipoCont()));

		// El NIF del responsable indicado en la notificación Damex no existe, tomaremos como Gestor del acarreo:
		gen.setNifGA(gen.getNifTransp());
		gen.setNombreGA(gen.getNombreTransp());

		String codecoI09 = gen.getXml();

		// Nombre para el fichero de salida
		StringBuffer buffer = new StringBuffer();
		SingletonConfiguration.getInstance();
		String outbox= buffer.append(Configuration.getOutbox()).append(System.getProperty("file.separator")).toString();
		// The name carries sender, receiver, document number and message number, so each generated
		// message gets its own file.
		String newFileName= new StringBuffer().append("CODECOI09.").append(gen.getNifSender()).append(".")
							.append(gen.getNifReceiver()).append(".").append(gen.getNumDoc()).append(".")
							.append(gen.getNumMsg()).append(".EDIXML.N").toString();
		String fileName= new StringBuffer().append(outbox).append(newFileName).toString();
		// The file is first written under a name without ".msg" and only renamed to ".msg" once
		// complete; a failed write or rename throws, so the line is kept in the output.
		int ok = FileUtil.writeFile(fileName, codecoI09.getBytes(StandardCharsets.ISO_8859_1));
		if (ok != -1) {
			File f = new File (fileName);
			if (!f.renameTo(new File( new StringBuffer().append(fileName).append(".msg").toString() ))) {
				throw new Exception(new StringBuffer().append("NotifDamex2xmlTransformator Error renombrando el fichero:").append(fileName)
						.append(" a ").append(fileName).append(".msg").toString());
			}
			Log4j.TorneVoConnector.debug(new StringBuffer().append("NotifDamex2xmlTransformator.tratarLinea CODECOI09 (")
					.append(newFileName).append(") generado correctamente Linea:").append(linea).append(":").toString());
		}
		else {
			throw new Exception(new StringBuffer().append("NotifDamex2xmlTransformator Error creando el fichero:").append(fileName).toString());
		}
	}

	/**
	 * Returns null for an empty code or one missing from the state table.
	 */
	private String traducirEstadoContenedor(String estadoCont)
	{
		String estadoTorneVo;
		if ((estadoCont == null) || (estadoCont.equals(""))) {
			return null;
		}
		// Transformamos el estado del contenedor con la tabla de traducción
		estadoTorneVo = tablaCodigosEstadoCN.getProperty(estadoCont);
		if ((estadoTorneVo == null) || (estadoTorneVo.equals(""))) {
			return null;
		}
		return estadoTorneVo;
	}

	private String traducirTipoContenedor(String tipoCont) throws Exception
	{
		// Transformamos el tipo de contenedor con la tabla de traducción
		String tipoTorneVo;
		if ((tipoCont == null) || (tipoCont.equals(""))) {
			return "0000";  // El 0000 en CN-TORNEVO es que no se sabe
		}
		tipoTorneVo = tablaCodigosCN.getProperty(tipoCont);
		if ((tipoTorneVo == null) || (tipoTorneVo.equals(""))) {
			return "0000";  // El 0000 en CN-TORNEVO es que no se sabe
		}
		return tipoTorneVo;
	}

	/**
	 * Genera un fichero CODECOE06 a partir de la línea Damex de salida
	 * @param linea
	 * @throws Exception
	 */
	private void generarCodecoE06DeSalida(String linea, MessageDescriptor oMessDes) throws Exception
	{
		// Same flow as the I09 generation, for outgoing moves, which need a delivery number and a
		// truck plate.
		CodecoE06Generator gen = new CodecoE06Generator();

		gen.setNifSender(oMessDes.getSender());
		gen.setNifReceiver(oMessDes.getReceiver());

		boolean traducirTodo = DepotsResources.translateAllTo(oMessDes.getReceiver());

		gen.fillFromDamexLine(linea);

		if ((gen.getEntreguese() == null) || (gen.getEntreguese().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado numero de entréguese");
		  }
		  else {
			  gen.setEntreguese("DESCONOCIDO");
		  }
		}
		if ((gen.getMatriculaCont() == null) || (gen.getMatriculaCont().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado la matrícula del contenedor");
		  }
		  else {
			  gen.setMatriculaCont("DESCONOCIDO");
		  }
		}
		if ((gen.getNombreTransp() == null) || (gen.getNombreTransp().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado el nombre del transportista");
		  }
		  else {
			gen.setNombreTransp("DESCONOCIDO");
		  }
		}
		if ((gen.getMatriculaTransp() == null) || (gen.getMatriculaTransp().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado la matrícula del transporte");
		  }
		  else {
			gen.setMatriculaTransp("DESCONOCIDO");
		  }
		}
		if ((gen.getSFechaLlegadaTransp() == null) || (gen.getSFechaLlegadaTransp().equals(""))) {
		  if (!traducirTodo) {
		    throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado la fecha de llegada del transporte");
		  }
		  else {
			gen.setSFechaLlegadaTransp("209901010000");
		  }
		}

		// Vamos consultar el EMST con el nº de entréguese para sacar el booking de la compañía naviera
        String booking = QueryESMT.obtenerBookingDeEntreguese(gen.getEntreguese());

        if ((booking == null) || (booking.equals(""))) {
        	if (!traducirTodo) {
	          // No se ha encontrado nada, levantamos una excepción
			  throw new Exception("NotifDamex2xmlTransformator Error: No se ha encontrado ningún " +
					        "ENTRÉGUESE DE CONTENEDOR VACIO con número de entréguese: '" +
					        gen.getEntreguese() + "'");
        	}
        	else {
        		booking = "DESCONOCIDO";
        	}
        }
		gen.setBooking(booking);

		// Asignamos el NUMDOC utilizando una secuencia propia de Damex
		String contadorE06 = DepotsResources.getNext("NUMDOC_E06");
		gen.setNumDoc(new StringBuffer().append("E06").append(numero12Ceros(contadorE06)).toString());
		gen.setNumMsg("1");

		gen.setFechaDoc(new Date());

		// The delivery expiry date is always set to the placeholder date.
		gen.setSFechaExpEntreguese("209901010000");

		// El NIF emisor indicado en la notificación Damex no es el correcto.
		// Generaremos por tanto el E06 con el mismo NIF que aparece en el CODECO entrante:
		String receiver = gen.getNifReceiver();
		receiver = receiver.substring(2,receiver.length()); // quitamos el UN que viene al principio
		gen.setNifCN(receiver);  // NIF de la comunidad del que recibe la notificación (el destinatario)

		gen.setNifCR(NIF_DAMEX); // NIF de la comunidad que envía (el emisor)
		gen.setNombreCR("EXAMPLE DEPOT S.A.");
		gen.setCalleCR("CALLE EJEMPLO 1");
		gen.setCiudadCR("BARCELONA");
		gen.setPaisCR("ES");

		// Pasamos de los códigos de estado y tipo CN a códigos TORNEVO
		gen.setEstadoCont(traducirEstadoContenedor(gen.getEstadoCont()));
		gen.setTipoCont(traducirTipoContenedor(gen.getTipoCont()));

		// El NIF del responsable indicado en la notificación Damex no existe, tomaremos como Gestor del acarreo:
		gen.setNifGA(gen.getNifTransp());
		gen.setNombreGA(gen.getNombreTransp());

		String codecoE06 = gen.getXml();

		// Nombre para el fichero de salida
		StringBuffer buffer = new StringBuffer();
		SingletonConfiguration.getInstance();
		String outbox= buffer.append(Configuration.getOutbox()).append(System.getProperty("file.separator")).toString();
		String newFileName= new StringBuffer().append("CODECOE06.").append(gen.getNifSender()).append(".")
							.append(gen.getNifReceiver()).append(".").append(gen.getNumDoc()).append(".")
							.append(gen.getNumMsg()).append(".EDIXML.N").toString();
		String fileName= new StringBuffer().append(outbox).append(newFileName).toString();
		int ok = FileUtil.writeFile(fileName, codecoE06.getBytes(StandardCharsets.ISO_8859_1));
		if (ok != -1) {
			File f = new File (fileName);
			if (!f.renameTo(new File( new StringBuffer().append(fileName).append(".msg").toString() ))) {
				throw new Exception(new StringBuffer().append("NotifDamex2xmlTransformator Error renombrando el fichero:").append(fileName)
						.append(" a ").append(fileName).append(".msg").toString());
			}
			Log4j.TorneVoConnector.debug(new StringBuffer().append("NotifDamex2xmlTransformator.tratarLinea CODECOE06 (")
					.append(newFileName).append(") generado correctamente Linea:").append(linea).append(":").toString());
		}
		else {
			throw new Exception(new StringBuffer().append("NotifDamex2xmlTransformator Error creando el fichero:").append(fileName).toString());
		}
	}

	/**
	 * Writes in ISO-8859-1, the charset the input is decoded with.
	 */
	private void escribirLinea(String linea, ByteArrayOutputStream messageOut) throws IOException
	{
		messageOut.write(linea.getBytes(StandardCharsets.ISO_8859_1));
		messageOut.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));  // Salto de línea CR/LF
	}

	/**
	 * Trata cada línea del fichero Damex.
	 * @param linea
	 * @param messageOut
	 * @param oMessDes
	 * @throws IOException
	 */
	private void tratarLinea(String linea, ByteArrayOutputStream messageOut, MessageDescriptor oMessDes) throws IOException
	{
		// The record type is read from the line prefix. CAB and END lines are copied without
		// changing ficheroVacio, so a file that holds only them still counts as empty.
		if (linea.startsWith("CAB")) {
			// Es la cabecera se vuelca el contendio tal cual
			escribirLinea(linea, messageOut);
		}
		else if (linea.startsWith("LINS")) {
			// Es un movimiento de salida
			try {
				// On failure the line is kept so it still reaches its destination in the remaining
				// content.
				generarCodecoE06DeSalida(linea, oMessDes);
			}
			catch (Exception e) {
				Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator.tratarLinea Error transformando salida debido a: ")
						.append(e.getMessage()).append(". Linea:").append(linea).append(":").toString());
				// Si da algún error se vuelca el contendio tal cual para que se quede como en el original
				escribirLinea(linea, messageOut);
				ficheroVacio=false;
			}
		}
		else if (linea.startsWith("LINE")) {
			// Es un movimiento de entrada
			try {
				generarCodecoI09DeEntrada(linea, oMessDes);
			}
			catch (Exception e) {
				Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator.tratarLinea Error transformando entrada debido a: ")
						.append(e.getMessage()).append(". Linea:").append(linea).append(":").toString());
				// Si da algún error se vuelca el contendio tal cual para que se quede como en el original
				escribirLinea(linea, messageOut);
				ficheroVacio=false;
			}
		}
		else if (linea.startsWith("END")) {
			// Es el final del mensaje se vuelca el contendio tal cual
			escribirLinea(linea, messageOut);
		}
		else {
			// Cualquier otro movimiento se vuelca el contendio tal cual
			escribirLinea(linea, messageOut);
			ficheroVacio=false;
			Log4j.TorneVoConnector.debug(new StringBuffer().append("NotifDamex2xmlTransformator.tratarLinea Linea no esperada: Linea:")
					.append(linea).append(":").toString());
		}
	}

	private byte[] generateFiles(ByteArrayOutputStream messageIn, MessageDescriptor oMessDes)
	{
		Log4j.TorneVoConnector.info("NotifDamex2xmlTransformator.generateFiles ini");

		ByteArrayOutputStream messageOut = new ByteArrayOutputStream();
		StringReader reader = null;
		String linea;

		try {
			// Decoded as ISO-8859-1 so every byte maps to exactly one char.
			String msg = messageIn.toString("ISO-8859-1");
			reader = new StringReader(msg);
			linea = readLine(reader);

			while (linea != null)
			{
				tratarLinea(linea, messageOut, oMessDes);
				linea = readLine(reader);
			}

	        Log4j.TorneVoConnector.info("NotifDamex2xmlTransformator.generateFiles fin del bucle okay");
	        return messageOut.toByteArray();
		}
		catch (IOException e) {
			Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator Error IOException:").append(e.getMessage()).toString());
			Log4j.TorneVoConnector.error(new StringBuffer().append("NotifDamex2xmlTransformator::[IOException ")
					.append(Log4j.stackTrace(e)).append(" ]").toString());
			// On a read error the untouched input is returned, but ficheroVacio may still be true.
			return messageIn.toByteArray();
		}
		finally {
			try { messageOut.close(); } catch (Exception ign) {}
			// The reader is null if decoding fails; that exception is swallowed.
			try { reader.close();     } catch (Exception ign) {}
		}
	}

	private Result makeErrorExecutionResult(MessageDescriptor oMessDes, byte[] content, String stringError) {

		Result execResult = new Result();

		execResult.setContent(content);
		execResult.setMessageDescriptor(oMessDes);
		execResult.setMessageError(stringError);
		execResult.setReturnCode(Constants.ERROR);

		return execResult;
	}

	/**
	 * Transforms a DAMEX message into CODECO accepted by TorneVo
	 *
	 * @param oMessDes is the message wrapped in a MessageDescriptor
	 * @param messageIn is the content message byte array to be transformed
	 * @param formatOut is the format assigned to the output message
	 * @return a Vector with the result of transformation
	 */
	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageIn,
			String formatOut) {

		Result execResult = null;

		Log4j.TorneVoConnector.info("NotifDamex2xmlTransformator.NotifDamex2xmlTransformator ini");

		byte[] bytesOut = generateFiles(messageIn, oMessDes);

		// Antes de meter el fichero transformado o no transformado en el outbox,
		// cambiaremos el MessageDefinition

		// Aseguramos la coherencia del fichero de entrada y del de salida
		MessageDescriptor transMessDescriptor = new MessageDescriptor();
		transMessDescriptor.fillFromPathFile(oMessDes.toPathFile());

		StringBuffer buffer = new StringBuffer();
		// Volvemos a montar el outbox
		SingletonConfiguration.getInstance();
		// The result points to the outbox path with the same file name as the incoming message.
		String newPath =buffer.append(Configuration.getOutbox()).append(System.getProperty("file.separator")).append(transMessDescriptor.toPathFile()).toString();
		transMessDescriptor.setPathFile(newPath);

		// Only files that still hold lines that could not be turned into CODECO are sent on, with
		// return code 0.
		if (!ficheroVacio) {
			execResult = new Result();
			execResult.setContent(bytesOut);
			transMessDescriptor.setFormat(formatOut);
			execResult.setMessageDescriptor(transMessDescriptor);
			execResult.setReturnCode(Constants.SUCCESS);
		}
		else {
			// Si el fichero queda vacío lo asignamos erróneo para que no se envíe
			// (aseguramos su borrado)
			File fichero = new File(transMessDescriptor.getPathFile());
			Log4j.TorneVoConnector.info(new StringBuffer().append("NotifDamex2xmlTransformator.transform Eliminamos el fichero '")
					.append(fichero).append("'").toString());
			// A fully turned file is deleted and reported with code -1 so that it is not sent.
			fichero.delete();
			execResult = makeErrorExecutionResult( transMessDescriptor, bytesOut, "Información: El fichero de movimientos " +
					"se ha traducido por completo y no es necesario enviarlo");
		}

		Vector res = new Vector();
		res.add(execResult);
		Log4j.TorneVoConnector.info("NotifDamex2xmlTransformator.NotifDamex2xmlTransformator fin");
		return res;
	}

	public static void main0(String[] args) throws IOException
	{
		String msg = "Hola\r\ncaracola\n\rpascual";
		StringReader reader = new StringReader(msg);
		System.out.println(new StringBuffer().append("lin1: ").append(readLine(reader)).toString());
		System.out.println(new StringBuffer().append("lin2: ").append(readLine(reader)).toString());
		System.out.println(new StringBuffer().append("lin3: ").append(readLine(reader)).toString());
		System.out.println(new StringBuffer().append("lin4: ").append(readLine(reader)).toString());
		System.out.println(new StringBuffer().append("lin5: ").append(readLine(reader)).toString());
		System.out.println(new StringBuffer().append("lin6: ").append(readLine(reader)).toString());
		System.out.println(new StringBuffer().append("lin7: ").append(readLine(reader)).toString());
	}

	public static void main1(String[] args) throws IOException
	{
		// Field offsets of a LINS line: type 0-3, E/S flag 3-4, container 4-19, carrier 19-69, and
		// so on up to 185.
		String linea = "LINSMSCU4154973    TRANS                                             1713BKK             40DV                200312090921                                  111410                        ";
		System.out.println(new StringBuffer().append("Tam linea:").append(linea.length()).toString());
		System.out.println(new StringBuffer().append("Cabecera:").append(linea.substring(0,3)).append(":").toString());
		System.out.println(new StringBuffer().append("E/S:").append(linea.substring(3,4)).append(":").toString());
		System.out.println(new StringBuffer().append("Matricula contenedor:").append(linea.substring(4,19)).append(":").toString());
		System.out.println(new StringBuffer().append("Empresa transporte:").append(linea.substring(19,69)).append(":").toString());
		System.out.println(new StringBuffer().append("Matricula camión:").append(linea.substring(69,89)).append(":").toString());
		System.out.println(new StringBuffer().append("Tipo contenedor:").append(linea.substring(89,109)).append(":").toString());
		System.out.println(new StringBuffer().append("Fecha:").append(linea.substring(109,117)).append(":").toString());
		System.out.println(new StringBuffer().append("Hora:").append(linea.substring(117,121)).append(":").toString());
		System.out.println(new StringBuffer().append("Estado contenedor:").append(linea.substring(121,131)).append(":").toString());
		System.out.println(new StringBuffer().append("Tara:").append(linea.substring(131,138)).append(":").toString());
		System.out.println(new StringBuffer().append("Peso máximo:").append(linea.substring(138,145)).append(":").toString());
		System.out.println(new StringBuffer().append("Fecha caducidad:").append(linea.substring(145,150)).append(":").toString());
		System.out.println(new StringBuffer().append("Referencia:").append(linea.substring(150,185)).append(":").toString());
	}

	public static void main2(String[] args)
	{
		  NumberFormat formatter = new DecimalFormat("0000000000000");
		  System.out.println(new StringBuffer().append(">").append(formatter.format(47)).append("<").toString());
	}

}
