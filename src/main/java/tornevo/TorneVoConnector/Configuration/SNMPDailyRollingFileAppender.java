package tornevo.TorneVoConnector.Configuration;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Extiende org.apache.log4j.DailyRollingFileAppender distinguiendo los registros
 * del log de tipo Fatal; de momento no hace nada adicional con ellos.
 * 
 * @see        org.apache.log4j.DailyRollingFileAppender
 */
public class SNMPDailyRollingFileAppender extends DailyRollingFileAppender{
    
      /**
       * The event is always written to the file first; FATAL events are only singled out
       * afterwards, and for now they get no extra handling.
       */
      protected void subAppend(LoggingEvent event) {
              super.subAppend(event);
              Level level   = event.getLevel();

              if ((level.equals(org.apache.log4j.Level.FATAL))) {
                  // sin acción para los registros Fatal
              }
      }

	
}
