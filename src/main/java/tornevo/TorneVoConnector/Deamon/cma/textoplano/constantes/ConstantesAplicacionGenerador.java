package tornevo.TorneVoConnector.Deamon.cma.textoplano.constantes;

/**
 * Constantes para la generación de Orden de TRansporte CMA (fichero plano)
 */
public class ConstantesAplicacionGenerador {
    
    /*CMA-CGM Subchapter MESSAGE TYPE IDENTIFICATION*/
    public static final String CODIGO_MENSAJE_IFTMIN2I05_REING="1017";
    /**
     * The three codes are distinct strings; each pairs with one of the MENSAJE_* type constants
     * below by name.
     */
    public static final String CODIGO_MENSAJE_COPARNI04_REING="1015";
    public static final String CODIGO_MENSAJE_COREORI03_REING="1013";

    /*CMA-CGM Tipos de Mensajes IFTMIN2I05,COREORI03,COPARNI04*/ 
    public static final int MENSAJE_IFTMIN2I05=0;
    /**
     * The type constants run 0, 1, 2 and must stay distinct, since a caller passes one of them as
     * tipoMensaje.
     */
    public static final int MENSAJE_COREORI03=1;
    public static final int MENSAJE_COPARNI04=2;

}
