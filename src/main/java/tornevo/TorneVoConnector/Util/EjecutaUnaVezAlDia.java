/*
 * Deletes old log directories at most once per calendar day, with the age limit and the directory
 * taken from Configuration's static getters.
 */
package tornevo.TorneVoConnector.Util;

import java.util.Calendar;
import java.util.GregorianCalendar;

import tornevo.TorneVoConnector.Configuration.Configuration;

/**
 * Este clase borrara los directorio de log viejos segun la configuracion
 * 
 */
public class EjecutaUnaVezAlDia {

	/**
	 * Static, so every instance shares the last run day.
	 */
	private static String ultimaEjecucion = null;
	long diasBorrado = -1;
	String directorioLogs = null;
	
	public EjecutaUnaVezAlDia(Configuration oConfig) {
		diasBorrado = Configuration.getMaxDaysDeleteLogs();
		directorioLogs = Configuration.getLogDirectory();
	}

	private static String getFechaActual() {
		Calendar calendar = new GregorianCalendar();
		String dia = calendar.get(Calendar.DAY_OF_MONTH)+"";
		if (dia.length() == 1) {
			dia = "0" + dia;
		}
		// Calendar.MONTH is zero-based, hence the +1; day and month are zero-padded to two digits,
		// so day 5 becomes "05".
		String mes = (calendar.get(Calendar.MONTH) + 1) + "";
		if (mes.length() == 1) {
			mes = "0" + mes;
		}
		String anyo = calendar.get(Calendar.YEAR)+"";

		return dia + "/" + mes + "/" + anyo;
	}

	
	public synchronized void purgarDirectorioLogs() {
		// A limit of -1 disables purging.
		if( diasBorrado!=-1) {
			String now = getFechaActual();
			// The first call always purges; later calls purge again only when the dd/MM/yyyy
			// string changes.
			if( ultimaEjecucion == null || !ultimaEjecucion.equals(now)) {
				Folder.eliminarMasAntiguosQue(diasBorrado, directorioLogs);
				ultimaEjecucion = now;
			}
		}
	}



}
