package tornevo.TorneVoConnector.Deamon.cma;

/**
 * Constantes de la integración TORNEVO para CMA: separadores EDIFACT,
 * tipos de orden de transporte y datos de la naviera.
 */
public class ConstantesIntegracionTornevoCMA {
	/**
	 * SEPARATOR CHARS
	 */
	/** SEPARADOR DE GRUPOS */
	public static final char SEPARADOR_GRUPOS = '+';
	/** SEPARADOR DE SUBGRUPOS */
	public static final char SEPARADOR_SUBGRUPOS = ':';
	/** SEPARADOR DE SEGMENTOS */
	public static final char SEPARADOR_SEGMENTOS = '\'';
	/** CARACTER_ESCAPE */
	public static final char CARACTER_ESCAPE = '?';
	
	/**
	 * ORDEN DE TRANSPORTE DEL MENSAJE
	 */
	/** I -> IMPORT */
	public static final String ORDEN_TRANSPORTE_IMPORT = "I";
	/** E -> EXPORT */
	public static final String ORDEN_TRANSPORTE_EXPORT = "E";
	
	/**
	 * DATOS DE NAVIERA
	 * (Implementados para CMA)
	 */
	public static final String CODIGO_NAVIERA = "AP02174";
	/**
	 * Used by the message generators as the carrier identity; the code and name are kept as a
	 * pair, so change both together.
	 */
	public static final String NOMBRE_NAVIERA = "CMA-CGM";
	/** ID DEL PAIS - Valores de la lista de códigos 3166 */
	public static final String ID_PAIS = "ES";
	
	/**
	 * VALOR PARA IDENTIFICAR EN EDIFACT UN DATO SIN VALOR: "null"
	 */
	public static final String VALOR_NULO = "null";
	
}
