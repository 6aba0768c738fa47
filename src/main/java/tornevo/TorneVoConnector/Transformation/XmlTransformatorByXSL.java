package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.PropiedadesMensajes;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.Util.StringUtil;

/** The Class XmlTransformatorByXSL.
 * Implementacion de la interfaz ITransformation que utiliza un fichero XSL
 */
public class XmlTransformatorByXSL implements ITransformation {

	/** El Constant CLASS_NAME. */
	private static final String CLASS_NAME = "XmlTransformatorByXSL ";
	
	/** La o config. */
	private Configuration oConfig;
	
	/** El has error. */
	private int             hasError = Constants.SUCCESS;
	
	/** La string error. */
	private String          stringError = "";
	
	/**
	 * Instancia un nuevo xml transformator by xsl.
	 */
	public XmlTransformatorByXSL() {
		oConfig = SingletonConfiguration.getInstance();
	}
	
	/**
	 * Transform.
	 * (non-Javadoc)
	 * @see tornevo.TorneVoConnector.Transformation.ITransformation#transform(tornevo.TorneVoConnector.Util.MessageDescriptor, java.io.ByteArrayOutputStream, java.lang.String)
	 */
	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageXML, String formatOut ) {

		int     i             = 0;
		String  xsl_filename  = null;
		String  messageType  = null;
		String  formatTarget = null;
		Vector  res           = new Vector();
		Vector  xslFile       = new Vector();
		ByteArrayOutputStream outXML       = null ;
		MessageDescriptor  msgSource       = oMessDes;
		ByteArrayOutputStream messageOriginal = new ByteArrayOutputStream(messageXML.size());
		URL pathXSLFile = null;

		try {			
			// Guardamos el XML original en caso de error
			messageOriginal.write(messageXML.toByteArray(), 0, messageXML.size());
			messageOriginal.close();			
			// Obtenemos el tipo de mensaje a transformar
			formatTarget = formatOut;
			messageType = msgSource.getDocType().toUpperCase();			
			// Extraemos la referencia al DTD del mensaje
			if (messageXML.toString().indexOf("<"+msgSource.getDocType()+">") != -1) {
				messageXML = (ByteArrayOutputStream) FileUtil.extractDTDReference(messageXML, msgSource.getDocType());
			}
			// Obtenemos el XSL correspondiente al mensaje de entrada
			xslFile = PropiedadesMensajes.getMessageProperties(messageType,formatTarget);			
			Log4j.TorneVoConnector.debug( CLASS_NAME +"::TransformUsingXSL[xslFile "+xslFile+" ]");
			if (xslFile != null && xslFile.size()> 0) {
					for (i = 0; i < xslFile.size(); i++) {
						xsl_filename = (String)xslFile.get(i);
						Log4j.TorneVoConnector.debug(CLASS_NAME+"::TransformUsingXSL[xsl_filename "+Configuration.getPathXSL()+xsl_filename+".xsl ]");
						pathXSLFile = this.getClass().getResource(Configuration.getPathXSL()+xsl_filename+".xsl");		
						Log4j.TorneVoConnector.debug( CLASS_NAME +"::TransformUsingXSL[pathXSLFile "+pathXSLFile+" ]");
						// Realizamos la transformacion
						outXML = TransformUsingXSL(messageXML, pathXSLFile);
						// hasError is instance state, so this check also sees failures left by an
						// earlier iteration or an earlier call on the same object; any later
						// transform call inherits the last code and the accumulated stringError.
						if (hasError == Constants.ERROR) {
							// The retry starts from messageOriginal, not messageXML, so on this
							// path the DTD reference removed above is present again.
							outXML = tryWithOutNullCharacter(messageOriginal,pathXSLFile);
							if (hasError == Constants.ERROR) {
								// No hemos podido transformar el mensaje
								res.add(makeExecutionResult(msgSource,messageOriginal));
								return   res; 
							}			
						}

						// Hemos podido interpretar el mensaje y lo hemos transformado correctamente.
						if (xsl_filename.indexOf("_"+formatTarget) != -1) {
							// Eliminamos el postfijo para conseguir el formato correcto
							xsl_filename = xsl_filename.substring(0,xsl_filename.indexOf("_"+formatTarget));
						}
						MessageDescriptor msgTarget = new MessageDescriptor();
						msgTarget.fillFromPathFile(msgSource.toPathFile()); 
						msgTarget.setDocType(xsl_filename);
						msgTarget.setFormat(formatTarget );
						// An empty output is reported as code -9 even though no exception
						// occurred; the result is still added so callers must check the return
						// code per entry.
						if (outXML == null || outXML.size() == 0) {
							hasError = Constants.FILE_SIZE_ZERO;
						}else {
							hasError = Constants.SUCCESS;
						}

						res.add(makeExecutionResult(msgTarget,outXML));
						outXML = null;
					}
			}else {
				Log4j.TorneVoConnector.error(CLASS_NAME+"::transform[ERROR buscando el fichero xsl  para DOC = "+oMessDes.toString()+" ]" );
				hasError = Constants.ERROR;
				stringError += CLASS_NAME+"::transform[ERROR buscando el fichero xsl  para DOC = "+oMessDes.toString()+" ]";
				// no existe el fichero para realizar la transformacion 
				res.clear();
				res.add(makeExecutionResult(oMessDes,messageOriginal));
			}
			
		
		}catch(Exception e) {
			e.printStackTrace();
			
			hasError = Constants.ERROR;
			stringError += CLASS_NAME+"::transform[Exception "+e.getLocalizedMessage()+" DOC = "+oMessDes.toString()+" ]" ;
			Log4j.TorneVoConnector.error(CLASS_NAME+"::transform[Exception "+e.getLocalizedMessage()+" DOC = "+oMessDes.toString()+" ]" );
			// Results built for earlier XSL files are discarded, so an exception yields exactly
			// one entry carrying the original message.
			res.clear();
			res.add(makeExecutionResult(oMessDes,messageOriginal));
		}

		return res;

	}

	/**
	 * Transform using xsl.
	 * 
	 * @param messageXML el message xml
	 * @param pathXSLFile el path xsl file
	 * 
	 * @return el byte array output stream
	 */
	private ByteArrayOutputStream  TransformUsingXSL(ByteArrayOutputStream  messageXML, URL  pathXSLFile ) {
		
		ByteArrayOutputStream  target = new ByteArrayOutputStream();
		DataInputStream           source = null;
		TransformerFactory        tFactory = null;
		Transformer               transformer = null;
		String                    systemID = null;

			try{
				// Closing a ByteArrayOutputStream has no effect; its bytes are read below.
				messageXML.close();
				Log4j.TorneVoConnector.debug( CLASS_NAME +"::TransformUsingXSL[pathXSLFile "+pathXSLFile+" ]");
				systemID = pathXSLFile.toExternalForm();	
				Log4j.TorneVoConnector.debug( CLASS_NAME +"::TransformUsingXSL[systemID "+systemID+" ]");

				// The parser reads the bytes as they are, in the encoding the document declares
				source = new DataInputStream(new ByteArrayInputStream(messageXML.toByteArray()));

				tFactory = TransformerFactory.newInstance();
				// The stylesheet is compiled again on every call, once per XSL file and once more
				// on the retry.
				transformer = tFactory.newTransformer(new StreamSource(systemID));

				//Capturamos la informacion de la fecha actual
				Date today = new Date();     
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");  
				String dateString = formatter.format(today);  

				// Se informan las parametros de entrada
				transformer.setParameter("nullCharacter",new String(oConfig.getNullColumn()));	
				transformer.setParameter("separadorColum",new String(oConfig.getSeparadorColumn()));	
				transformer.setParameter("saltoLinea",new String(oConfig.getLineSeparator()));	
				transformer.setParameter("fechaActual",dateString);	
	
				// The input is parsed through createMessageReader so the message itself cannot
				// pull in external entities or DTDs, while the stylesheet is loaded through the
				// plain StreamSource.
				transformer.transform(new SAXSource(createMessageReader(), new InputSource(source)), new StreamResult(target));

			}catch(TransformerException e) {				
				hasError = Constants.ERROR;
				stringError += CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]";
				Log4j.TorneVoConnector.error(CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" );
			} catch (ParserConfigurationException e) {
				hasError = Constants.ERROR;
				stringError += CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" ;
				Log4j.TorneVoConnector.error(CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" );
			} catch (SAXException e) {
				hasError = Constants.ERROR;
				stringError += CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" ;
				Log4j.TorneVoConnector.error(CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" );
			} catch (IOException e) {
				hasError = Constants.ERROR;
				stringError += CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" ;
				Log4j.TorneVoConnector.error(CLASS_NAME+"::TransformUsingXSL[Exception "+e.getMessage()+" ]" );
			}
		 
		// On any caught exception the target is still returned, possibly partly written; callers
		// must test hasError rather than the returned stream.
		return target;
	}
	
	/**
	 * Crea el lector XML del mensaje de entrada sin resolver entidades ni DTD externos.
	 * 
	 * @return el lector XML
	 */
	private XMLReader createMessageReader() throws ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		// These three features stop the parser from fetching external general entities, parameter
		// entities and the external DTD; the last one is an Apache-specific name, so setFeature
		// throws on parsers that do not recognise it.
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return spf.newSAXParser().getXMLReader();
	}
	
	/**
	 * Intentamos realizar la transformacion sin caracteres nulos.
	 * 
	 * @param messageXML el message xml
	 * @param pathXSLFile el path xsl file
	 * 
	 * @return el byte array output stream
	 */
	private  ByteArrayOutputStream tryWithOutNullCharacter( ByteArrayOutputStream  messageXML, URL pathXSLFile) {
		
		String         read = null;
		ByteArrayOutputStream  out = new ByteArrayOutputStream();
		try {
			read =  messageXML.toString(StandardCharsets.ISO_8859_1);
			read = StringUtil.withDrawNullCharacter(read);
			out.write(read.getBytes(StandardCharsets.ISO_8859_1));	
			out.close();
			// The error state is reset before retrying so that hasError afterwards reflects only
			// this second attempt; the message from the first failure is lost.
			stringError="";
			hasError =Constants.SUCCESS;
			// If TransformUsingXSL fails, hasError is again -1 and the caller treats the message
			// as untransformable.
			out = TransformUsingXSL(out,pathXSLFile);
		}catch (IOException e) {
			hasError = Constants.ERROR;
			stringError += CLASS_NAME+"::tryWithOutNullCharacter[Exception "+e.getMessage()+" ]";
			Log4j.TorneVoConnector.error(CLASS_NAME+"::tryWithOutNullCharacter[IOException "+e.getMessage()+" ]" );
		}

		return out;
	}
	
	
	/**
	 * Make execution result.
	 * 
	 * @param oMessDes el o mess des
	 * @param content el content
	 * 
	 * @return el result
	 */
	private Result makeExecutionResult(MessageDescriptor oMessDes, ByteArrayOutputStream content) {
		Result execResult = new Result();
		// The content is copied as it stands, so for error results the caller receives the
		// original input bytes.
		execResult.setContent(content.toByteArray());
		execResult.setMessageDescriptor(oMessDes);
		execResult.setMessageError(stringError);
		execResult.setReturnCode(hasError );
		return  execResult;
	}
}
