package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import tornevo.TorneVoConnector.Util.MessageDescriptor;

/**
 * Each implementation returns a Vector of results; it may be empty, as in the bypass case, and may
 * change the descriptor it is given.
 */
public interface ITransformation {

	/**
	 * Transforma el mensaje de entrada y devuelve la lista de resultados
	 */
	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageIn, String formatOut);
	
}
