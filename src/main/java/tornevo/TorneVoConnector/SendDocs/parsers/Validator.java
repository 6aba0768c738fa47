/*
 * Collects SAX error, fatal error and warning callbacks into text and a flag that the DTD parser
 * reads after parsing. Any of the three, warnings included, sets hasError to false, so true means
 * nothing was reported. Each message gets a kind prefix and a newline and is logged at error
 * level. None rethrows, so the parser decides whether parsing goes on.
 */
package tornevo.TorneVoConnector.SendDocs.parsers;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import tornevo.TorneVoConnector.Configuration.Log4j;

final class Validator extends DefaultHandler
{

  private static final String CLASS_NAME = "Validator ";
  public boolean hasError = true;
  public String stringError = "";

  public void error(SAXParseException e) throws SAXException
  {
          hasError = false;
          stringError +="[error] " + e.getMessage() + "\n";
          Log4j.TorneVoConnector.error(CLASS_NAME + "::error[" +"[error] " +e.getMessage() + "]");
  }

  public void fatalError(SAXParseException e) throws SAXException
  {
          hasError = false;
          stringError +="[fatal error] " + e.getMessage() + "\n";
          Log4j.TorneVoConnector.error(CLASS_NAME + "::error[" +"[fatalError] " +e.getMessage() + "]");


  }

  public void warning(SAXParseException e) throws SAXException
  {
          stringError +="[warning] " + e.getMessage() + "\n";
          hasError = false;
          Log4j.TorneVoConnector.error(CLASS_NAME + "::error[" +"[warning] " +e.getMessage() + "]");

  }
}
