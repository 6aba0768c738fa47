package tornevo.TorneVoConnector.Deamon.cma;

/**
 * FICHA DE UN SEGMENTO, PARA PODER BUSCAR LOS SEGMENTOS POR SUS CALIFICADORES.
 */
public class FichaSegmentoBean {
	/** <b>CALIFICADOR DEL SEGMENTO<b> */
	protected String calificadorSegmento = null;
	/** <b>SEGMENTO ACTUAL<b> */
	protected String segmento = null;
	
	/**
	 * Null until setCalificadorSegmento runs; lookups in GeneradorAbstract call equalsIgnoreCase
	 * on it, so a null here throws there.
	 */
	public String getCalificadorSegmento() {
		return calificadorSegmento;
	}
	
	public void setCalificadorSegmento(String calificadorSegmento) {
		this.calificadorSegmento = calificadorSegmento;
	}
	public String getSegmento() {
		return segmento;
	}
	public void setSegmento(String segmento) {
		this.segmento = segmento;
	}
}
