/*
 * Entry point with an empty body, so running it does nothing.
 */
package tornevo.TorneVoConnector.Deamon.cma.textoplano.test;

public class pruebaParser {

	public static void main(String[] args) {
	}

}
