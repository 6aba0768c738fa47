package tornevo.util;

/**
 * Excepción de la conexión con ESMT.
 */
public class VAException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries no message and no cause.
	 */
	public VAException(){
		super();
	}
}
