package tornevo.TorneVoConnector.Transformation.msgGenerators;

/**
 * Contract for message generators that render their current state as a complete XML document.
 */
public interface IMsgGenerator {
	/**
	 * Genera el XML del objeto que implementa esta interfaz
	 * @return Cadena XML
	 */
	String getXml();
}
