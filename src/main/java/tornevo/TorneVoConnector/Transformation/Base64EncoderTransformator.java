/*
 * Base64-encodes the whole message body and returns it as the only entry of a Vector, in a
 * successful Result whose descriptor is relabelled as PDFB64.
 */
package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.security.Base64;

public class Base64EncoderTransformator implements ITransformation {

	/**
	 * Codifica el mensaje en Base64 y lo devuelve con formato PDFB64
	 */

	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageIn, String formatOut){
		// Base64 turns each 3 input bytes into 4 characters, so a 6-byte body gives an 8-character
		// string.
		String bytesOut = Base64.encodeBytes(messageIn.toByteArray(), 0, messageIn.size());
		Result execResult = new Result();
		// The encoded string is turned back into bytes with the platform default charset.
		execResult.setContent(bytesOut.getBytes());
		oMessDes.setFormat("PDFB64");
		execResult.setMessageDescriptor(oMessDes);
		execResult.setReturnCode(Constants.SUCCESS);
		Vector res = new Vector<Result>();
		res.add(execResult);
		return res;
	}
	
}
