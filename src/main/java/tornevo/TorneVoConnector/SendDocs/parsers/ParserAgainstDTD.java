/*
 * Validates an XML document, given as a string, a file URL or a stream, with a SAX parser that has
 * DTD validation and namespace awareness on and external entity resolution off. Each public entry
 * point wraps its input in an InputSource stored in xmlFile, runs parsea() and returns
 * getHasError(). A true result means nothing was reported; false means a validation error, warning
 * or parser failure. Messages from the Validator handler or from a thrown exception are appended
 * to stringError, which only initialize() clears, so successive validations on one instance pile
 * up their messages.
 */
package tornevo.TorneVoConnector.SendDocs.parsers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import tornevo.TorneVoConnector.Configuration.Log4j;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Util.FileUtil;

/**
 * Clase para validar un Documento XML contra una DTD
 */
public class ParserAgainstDTD {
  /**
   * True means no problem found; parsea sets it from the handler's verdict on a completed parse,
   * or to false when the parse throws.
   */
  private boolean hasError = true;
  private  String stringError = "";
  /**
   * Input of the latest validateAgainstDTD call, which parsea reads.
   */
  private  InputSource xmlFile = null;

  private static final String CLASS_NAME = "ParserAgainstDTD ";

  public ParserAgainstDTD() {
    initialize();
  }

  /**
   * The parser reads the string's characters, so its declared encoding does not apply.
   */
  public boolean validateAgainstDTD(String xml)
  {

          this.xmlFile = new InputSource(new StringReader(xml));
          parsea();
          return getHasError();
  }
 public boolean validateAgainstDTD(URL urlFile)
  {

          // File(URI) accepts only an absolute file: URI, so any other URL throws
          // IllegalArgumentException instead of returning false.
          File file = new File(URI.create(urlFile.toExternalForm()));
          // The whole file is read into memory, and handing the parser bytes rather than
          // characters lets it take the encoding from the XML declaration, unlike the String
          // overload.
          ByteArrayInputStream bais =   new ByteArrayInputStream(FileUtil.readFile(file));
          this.xmlFile = new InputSource(bais);
          parsea();
          return getHasError();
  }

   public boolean validateAgainstDTD(InputStream xml)
      {
            this.xmlFile = new InputSource(xml);
            parsea();
            return getHasError();
      }

       private void parsea( )
       {
                    try
                    {

                            // A new factory and parser are built for each validation, so no parser
                            // state carries over between calls.
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            //Determinamos que el SAXParserFactory tendrá que validar el
                            //documento especificado
                            factory.setValidating(true);
                            //Determinamos que el SAXParserFactory tendrá en cuenta
                            //los espacios de nombres
                            factory.setNamespaceAware(true);
                            // No se resuelven entidades generales externas
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                            // No se resuelven entidades de parámetro externas
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);


                            SAXParser parser = factory.newSAXParser();

                            // Manejador que recoge los errores de validación
                            Validator validator = new Validator();


                            // Recoverable validation errors go to the handler, which records them
                            // without throwing, so parsing continues and all of them are gathered
                            // in one pass.
                            parser.parse(xmlFile, validator);

                            // Activamos las propiedades
                            this.hasError = validator.hasError;
                            // Appended rather than replaced, so a second validation without
                            // initialize() also returns the first one's messages.
                            this.stringError += validator.stringError;
                           // Comprobación de la variable
                            if (! (validator.hasError))
                            {
                                  // Logged only when the handler reported at least one error,
                                  // fatal error or warning.
                                  Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [ " +  validator.stringError + " ]");
                            }
                    }

                    catch (FactoryConfigurationError e)
                    {
                            Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"FactoryConfigurationError unable to get a document builder factory ]");
                            Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"FactoryConfigurationError " + e.getMessage() +"]");
                            // Every caught failure counts as invalid input: hasError becomes false
                            // and the exception message joins stringError.
                            this.hasError = false;
                            this.stringError += e.getMessage();
                            e.printStackTrace();
                         }
                    catch (ParserConfigurationException e)
                    {
                              //Caso de SAX: ParserConfigurationException
                              Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"ParserConfigurationException Error en el parseo: " +" Incorrecto ]");
                              Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"ParserConfigurationException " + Log4j.stackTrace(e) +"]");

                              this.stringError += e.getMessage();
                              this.hasError = false;

                              e.printStackTrace();
                    }
                    catch (SAXException e)
                    {
                              //Caso de SAX: SAXException
                         Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"SAXException Error en el parseo: Incorrecto ]");
                         Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"SAXException " + Log4j.stackTrace(e) +"]");
                            // The parser may throw this after the handler has already recorded a
                            // fatal error, so the same problem can appear twice in stringError.
                            this.hasError = false;
                            this.stringError +=e.getMessage();

                            e.printStackTrace();
                    }


                    catch (java.io.IOException e)
                    {
                              //Caso de IO : IOException
                             Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"IOException Error en el parseo: Incorrecto ]");
                              Log4j.TorneVoConnector.error(CLASS_NAME + " ::parseoContraDTD [" +"IOException " + e.getMessage() +"]");

                            this.hasError = false;
                           
                            this.stringError +=e.getMessage();
                            e.printStackTrace();
                    }
       }


      // Devuelve String de error de Parseo
      public String getStringError()
      {
              return this.stringError;
      }

      // Devuelve False si existe algún error de Parseo
      public boolean getHasError()
      {
              return this.hasError;
      }

      /**
       * Clears the collected messages and restores hasError to true; call it between validations
       * on one instance to keep their results apart.
       */
      public void initialize()
      {
              this.stringError = "";
              this.hasError = true;

      }
      /**
       * Validates one sample file twice, first as a String and then as bytes from getBytes(),
       * which uses the platform default charset. Both runs use the text after
       * FileUtil.appendDTDReference has been given the DTD's classpath URL and the root name
       * COPARNE02.
       */
      private void prueba()
      {
        ParserAgainstDTD p = new ParserAgainstDTD();

        String contentXML = FileUtil.readFiletoString("C:\\TorneVoConnector\\outbox\\COPARNE02.ESA43446522.ESA43446522.123.45.EDIXML.N.msg");

        // getResource returns null when the DTD is not on the classpath, and toExternalForm on the
        // next line then throws NullPointerException.
        java.net.URL pathDTD = getClass().getResource(SingletonConfiguration.getInstance().getPathDTD()+"COPARNE02.dtd");
        contentXML  = FileUtil.appendDTDReference(contentXML ,pathDTD.toExternalForm(), "COPARNE02");

        byte [] bytes = contentXML.getBytes();
        ByteArrayInputStream bais =   new ByteArrayInputStream(bytes);

        p.validateAgainstDTD(contentXML);
        if (!(p.getHasError()))
        {
              System.out.println(p.getStringError());
        }

        // p is not reinitialized, so if both runs fail the second print repeats the first run's
        // messages before its own.
        p.validateAgainstDTD(bais);
        if (!(p.getHasError()))
        {
              System.out.println(p.getStringError());
        }

      }
      public static void main(String args[])
      {
        ParserAgainstDTD p = new ParserAgainstDTD();
        p.prueba();
      }
}
