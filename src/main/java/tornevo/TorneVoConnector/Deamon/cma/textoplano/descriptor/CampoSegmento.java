package tornevo.TorneVoConnector.Deamon.cma.textoplano.descriptor;

import java.util.Hashtable;

/**
 * Un campo de un segmento de fichero plano: nombre, posiciones [posInicial, posFinal) en la linea y validaciones.
 */
public class CampoSegmento {

	private String nombreCampo;
	/**
	 * Positions are half-open; for example 10 and 15 cover 5 chars.
	 */
	private int posInicial;
	private int posFinal;
	/**
	 * The map is never null, and the getter returns this same map, so callers add validations into
	 * it.
	 */
	private Hashtable validaciones = new Hashtable();

	public String getNombreCampo() {
		return nombreCampo;
	}

	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}

	public int getPosInicial() {
		return posInicial;
	}

	public void setPosInicial(int posInicial) {
		this.posInicial = posInicial;
	}

	public int getPosFinal() {
		return posFinal;
	}

	public void setPosFinal(int posFinal) {
		this.posFinal = posFinal;
	}

	public Hashtable getValidaciones() {
		return validaciones;
	}
}
