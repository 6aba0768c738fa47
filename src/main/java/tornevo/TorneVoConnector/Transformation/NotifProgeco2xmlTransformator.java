/*
 * Wraps the input bytes in one SUCCESS Result inside a Vector, with no parsing or checks of their
 * content.
 */
package tornevo.TorneVoConnector.Transformation;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Constants;
import tornevo.TorneVoConnector.Util.MessageDescriptor;
import tornevo.TorneVoConnector.Util.Result;

/**
 * Passes a PROGECO notification through unchanged, only setting its output format.
 */
public class NotifProgeco2xmlTransformator implements ITransformation  {
	
	public Vector transform(MessageDescriptor oMessDes, ByteArrayOutputStream messageIn, String formatOut) {
	
	    Result execResult = new Result();
	    byte[] bytesOut = messageIn.toByteArray();		

	    execResult.setContent(bytesOut);
        // The format is set on the caller's own descriptor rather than a copy, so the caller sees
        // the change as well.
        oMessDes.setFormat(formatOut);
        execResult.setMessageDescriptor(oMessDes);        
        execResult.setReturnCode(Constants.SUCCESS);
	    
	    // The Vector always holds exactly one Result, even when the input is empty.
	    Vector res = new Vector();
        res.add(execResult);
        return res;
	}
}
