package tornevo.xfer;

import java.io.Serializable;

/**
 * Una fila del resultado de una consulta a ESMT: las columnas en el orden del SELECT, null para SQL NULL.
 */
public class ResGen implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] res;

	/**
	 * Keeps the caller's array; getRes returns that same array.
	 */
	public ResGen(String[] columnas){
		res = columnas;
	}

	public String[] getRes(){
		return res;
	}
}
