/*
 * Sends messages to a native event log through the JNIEventLog library, which a static initializer
 * loads once. Each log method passes a fixed event ID, type and category, and does nothing if the
 * library failed to load.
 */
package tornevo.TorneVoConnector.Util;

public class JNIEventLog {
	/* Event Log Types */
	public static final int 	EVENTLOG_ERROR_TYPE 		=	0x0001	;
	public static final int 	EVENTLOG_WARNING_TYPE 		= 	0x0002	;
	public static final int 	EVENTLOG_INFORMATION_TYPE 	=	0x0004	;

	/* Categories */
	public static final int CAT_DATA_READ 	= 0x0001;
	public static final int CAT_DATA_WRITE 	= 0x0002;

	/* Event ID */
	public static final int INFO 		= 0x1000;
	public static final int ERROR 		= 0x1001;

	/**
	 * Set only after loadLibrary succeeds. Every log method checks it, so a missing library makes
	 * logging a silent no-op instead of an UnsatisfiedLinkError.
	 */
	private static boolean libreriaCargada=false;

	static { 
	  try {
	    System.loadLibrary("JNIEventLog");
	    libreriaCargada=true;
	  } catch (UnsatisfiedLinkError e) {
	    System.err.println("Info: No se ha cargado la libreria: JNIEventLog");
	  } catch (Exception e) {
	    System.err.println("Info: No se ha podido cargar la libreria: JNIEventLog:" + e.getMessage());
	  }
	}

	private static native void logMessage(String message,
                                          int eventID, 
                                          int eventType,
                                          int category);

	public static void logError(String message) {
	  if (libreriaCargada)
	    logMessage(message,ERROR,EVENTLOG_ERROR_TYPE,CAT_DATA_WRITE);
	}

	public static void logInfo(String message) {
  	  if (libreriaCargada)
	    logMessage(message,INFO,EVENTLOG_INFORMATION_TYPE,CAT_DATA_WRITE);
	}

	public static void logWarning(String message) {
	  // Warnings reuse the INFO event ID; only the event type differs from logInfo.
	  if (libreriaCargada)
	    logMessage(message,INFO,EVENTLOG_WARNING_TYPE,CAT_DATA_WRITE);
	}

	public static void main (String[] args) {
		System.out.println("HelloWorld");
		logInfo("Ha ocurrido lo siguiente");
	}
}
