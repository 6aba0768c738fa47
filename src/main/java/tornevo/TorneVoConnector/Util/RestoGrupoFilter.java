package tornevo.TorneVoConnector.Util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <P>Esta clase es usada por el deamon par seleccionar ficheros, extendiendo los filtros que se traen por defecto.
 *
 */
class RestoGrupoFilter implements FilenameFilter {
 
	String hora;

  	public RestoGrupoFilter(String hora){
  		this.hora=hora;
  	}

  public boolean accept(File dir, String name) {
  	try{
	    // Names with fewer than four dot-separated parts throw, which is caught and treated as not
	    // accepted.
	    String[] name_splited=name.split("\\.");
	    String campo4 = name_splited[3];
	    // The fourth part must equal one of the four prefixes followed by exactly the configured
	    // hour; any other suffix is rejected.
	    return ( 
	    	campo4.equals("MPCADAUTT_CON" + hora) ||
	    	campo4.equals("MPCAPAUTT_CAB" + hora) ||
	    	campo4.equals("SGMAES_MER" + hora)        ||
	    	campo4.equals("MPDETAUTT_DET" + hora));
	   }
	   catch(Exception e){
	   	return false;
	   }
  }
}
