package tornevo.TorneVoConnector.Util;

/**
 * Interface for objects that receive and handle TorneVo Common Message <tt>SCMEvent</tt>s.
 */
public interface SCMEventListener {

    /**
     * SCMEvent handler method.  Implemented by objects that desire 
     * to handle events of type <tt>SCMEvent</tt>.
     * 
     * @param event the Event to handle.
     * @see SCMEvent
     */
    void handleSCMEvent(SCMEvent event);

}
