/*
 * Holds the property keys used to describe segments and their fields: the count of mapped
 * segments, names, field counts, positions and the two verification flags. It also holds the
 * segment names of a plain file. SEGMENTO_INICIAL_AGRUPACION and SEGMENTO_BOL carry the same text.
 */
package tornevo.TorneVoConnector.Deamon.cma.textoplano.constantes;

/**
 * Constantes para el Parser de CMA (fichero plano)
 */
public class ConstantesAplicacionParser {
    
    /*PROPIEDADES SEGMENTOS Y CAMPOS*/
    public static final String PROPIEDAD_NUM_SEGMENTOS="NUMERO_SEGMENTOS_MAPEADOS";
    public static final String NOMBRE_SEGMENTO="NOMBRE_SEGMENTO";
    public static final String NUMERO_CAMPOS_SEGMENTO="NUMERO_CAMPOS_SEGMENTO";
    public static final String NOMBRE_CAMPO="NOMBRE_CAMPO";
    public static final String POS_CAMPO="POS_CAMPO";
    public static final String VERIFICACION_CAMPO="VERIFICACION_CAMPO";
    public static final String VERIFICACION_NULLABLE="VERIFICACION_NULLABLE";
    
    /*SEGMENTOS*/
    public static final String SEGMENTO_INICIAL_AGRUPACION= "BOL";
    public static final String SEGMENTO_HEADER="HEADER";
    public static final String SEGMENTO_BOL="BOL";
    public static final String SEGMENTO_ADDRESSES="ADDRESSES";
    public static final String SEGMENTO_DETAILS="DETAILS";
    public static final String SEGMENTO_CARGO="CARGO";
    public static final String SEGMENTO_DIMENSIONS="DIMENSIONS";
    public static final String SEGMENTO_HAZARDOUS="HAZARDOUS";
    public static final String SEGMENTO_REMARKS="REMARKS";

}
