/*
 * Holds shared constants for the IFTMCS transformation: one int array for each segment tag, from
 * UNB and UNH through UNT and UNZ, plus a separator string. The interface declares no methods;
 * classes that implement or reference it read these values.
 */
package tornevo.TorneVoConnector.Transformation;

public interface ITransformAUSYD_IFTMCS {
	
	/**
	 * Each array starts with 1 and has between 2 and 14 entries, with the segment tag in the
	 * constant name. Interface fields are implicitly final, so the array references cannot be
	 * reassigned.
	 */
	public static int[] SEG_UNB = {1,2,3,3,2,1,2,1};
	public static int[] SEG_UNH = {1,1,5,1,2};
	public static int[] SEG_BGM = {1,4,3,1,1};
	public static int[] SEG_DTM = {1,3};
	public static int[] SEG_TSR = {1,3,6,3,3};
	public static int[] SEG_CUX = {1,4,4,1,1};
	public static int[] SEG_FTX = {1,1,1,3,5,1,1};
	public static int[] SEG_LOC = {1,1,4,4,4,1};
	public static int[] SEG_RFF = {1,5};
	public static int[] SEG_TCC = {1,6,10,3};
	public static int[] SEG_PRI = {1,6,1};
	public static int[] SEG_PCD = {1,5};
	public static int[] SEG_MOA = {1,5};
	public static int[] SEG_QTY = {1,3};
	public static int[] SEG_TDT = {1,1,1,2,2,4,1,3,5,1};
	public static int[] SEG_NAD = {1,1,3,5,6,4,1,1,1,1};
	public static int[] SEG_CTA = {1,1,2};
	public static int[] SEG_COM = {1,2};
	public static int[] SEG_DOC = {1,4,6,1,1,1};
	public static int[] SEG_GID = {1,1,6,6,6,6,6};
	public static int[] SEG_TMP = {1,1,2};
	public static int[] SEG_RNG = {1,1,3};
	public static int[] SEG_TMD = {1,2,1,1};
	public static int[] SEG_PIA = {1,1,4,4,4,4,4};
	public static int[] SEG_MEA = {1,1,4,5,1};
	public static int[] SEG_DIM = {1,1,4};
	public static int[] SEG_PCI = {1,1,10,1,3};
	public static int[] SEG_SGP = {1,4,1};
	public static int[] SEG_DGS = {1,1,3,2,2,1,1,1,1,2,3,1,1,1};
	public static int[] SEG_EQD = {1,1,4,4,1,1,1};
	public static int[] SEG_SEL = {1,1,4,1,2};
	public static int[] SEG_EQA = {1,1,4};
	public static int[] SEG_UNT = {1,1,1};
	public static int[] SEG_UNZ = {1,1,1};
	
	/**
	 * The separator is the single character "~", shared as one constant by all users of this
	 * interface.
	 */
	public static String SEPARADOR = "~";
	
}
