package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import tornevo.TorneVoConnector.Util.MessageDescriptor;

public class ByPassTransformator implements ITransformation {
	/**
	 * Returns an empty result list without transforming the message.
	 */

	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageXML, String formatOut){
		// The list is always empty, so callers that iterate over the results produce no output for
		// this message.
		return new Vector();
	}
	
}
