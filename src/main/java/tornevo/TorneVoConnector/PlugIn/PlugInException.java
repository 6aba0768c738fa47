package tornevo.TorneVoConnector.PlugIn;

/**
 * Exception for the PlugIns Objects
 */

public class PlugInException extends Exception {
  /**
   * Thrown by plug-in hooks; callers get only the message text, not the original exception.
   */
  public PlugInException() {
    super();
  }

  public PlugInException(String strMessage) {
    super(strMessage);
  }
}
