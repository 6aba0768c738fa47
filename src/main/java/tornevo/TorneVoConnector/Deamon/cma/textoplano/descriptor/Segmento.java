package tornevo.TorneVoConnector.Deamon.cma.textoplano.descriptor;

import java.util.Hashtable;

/**
 * Representa un segmento de la estructura de un fichero plano
 */
public class Segmento {

	/**
	 * Nombre del segmento
	 */
	private String nombreSegmento;

	/**
	 * Tabla Hash con los campos que componen el segmento
	 */
	private Hashtable camposSegmento = new Hashtable();
    
    /**
     * The live table is returned, not a copy, so a caller's changes show up in this segment.
     */
    public Hashtable getCamposSegmento() {
        return camposSegmento;
    }

    /**
     * The passed table is stored as is and replaces the one created at construction.
     */
    public void setCamposSegmento(Hashtable camposSegmento) {
        this.camposSegmento = camposSegmento;
    }

    public String getNombreSegmento() {
        return nombreSegmento;
    }

    public void setNombreSegmento(String nombreSegmento) {
        this.nombreSegmento = nombreSegmento;
    }    

}
