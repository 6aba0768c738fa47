package tornevo.TorneVoConnector.Util;

import java.util.EventObject;

/**
 * Event handed to an SCMEventListener.
 */
public class SCMEvent extends EventObject {

	/**
	 * EventObject throws IllegalArgumentException for a null source.
	 */
	public SCMEvent(Object source) {
		super(source);
	}
}
