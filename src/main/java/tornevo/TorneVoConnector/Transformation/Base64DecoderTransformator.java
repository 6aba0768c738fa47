/*
 * Decodes a Base64 message body into raw bytes and returns them as the only entry of a Vector, in
 * a successful Result whose descriptor is relabelled as PDF.
 */
package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;
import tornevo.TorneVoConnector.security.Base64;

public class Base64DecoderTransformator implements ITransformation {

	/**
	 * Decodifica el mensaje en Base64 y lo devuelve con formato PDF
	 */

	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageIn, String formatOut){
		// Reads the buffer from offset 0 for size() bytes, so the whole body is decoded; for
		// example, 8 Base64 characters give 6 bytes.
		byte[] bytesOut = Base64.decode(messageIn.toByteArray(), 0, messageIn.size());
		Result execResult = new Result();
		execResult.setContent(bytesOut);
		// Changes the caller's descriptor in place, so the caller sees the new format too.
		oMessDes.setFormat("PDF");
		execResult.setMessageDescriptor(oMessDes);
		execResult.setReturnCode(Constants.SUCCESS);
		Vector res = new Vector<Result>();
		res.add(execResult);
		return res;
	}
	
}
