/*
 * Holds two static catalogues that are built on first use: the eight recognised format names, and
 * a nested map from message type to format name to the ordered Vector of form names for that pair.
 * getFORMATO feeds isKnownFormat. getMessageForms feeds getAllMessagesProperties, which feeds
 * getMessageProperties, so a full lookup goes from message type to format to Vector. Both
 * catalogues are filled under the class lock and then handed out by reference, so every caller
 * shares the same mutable collections. main runs a single format check.
 */
package tornevo.TorneVoConnector.Configuration;

import java.util.HashMap;
import java.util.Vector;

public final class PropiedadesMensajes {
	
	/**
	 * Shared list of format names. The reference is final but the contents are not, and it stays
	 * empty until the first getFORMATO call fills it.
	 */
	private static final Vector FORMATO = new Vector();
	private static final Vector TYPEDOC = new Vector();
	/**
	 * Outer key is a message type such as "APERAK". Each value is a HashMap whose keys are
	 * "FTABLA" and/or "EDISIMPLEX" and whose values are Vectors of form names.
	 */
	private static final HashMap MessageForms = new HashMap(); 

	/**
	 * Lazy fill keyed on size()==0, not on a flag: a caller that clears the returned Vector causes
	 * the list to be rebuilt on the next call. The check and the adds are synchronized, so a thread
	 * arriving while another fills the list waits for the full list.
	 */
	public static synchronized Vector getFORMATO() {
		if (FORMATO.size()==0) {
			// The order of these adds is the Vector's index order, which is the order
			// isKnownFormat scans. "EDIFACT" is found after one comparison and "TELEINF" after
			// eight.
			FORMATO.add("EDIFACT");
			FORMATO.add("EDISIMPLEX");
			FORMATO.add("EDIXML");
			FORMATO.add("FTABLA");
			FORMATO.add("EDISIMPLEXBI");
			FORMATO.add("FONOCOM");
			FORMATO.add("MANOSES");
			FORMATO.add("TELEINF");
		}
		return FORMATO;
	}
	
	public static boolean isKnownFormat(String format) {
		// getFORMATO runs the lazy fill if needed, so this check works even when it is the first
		// call into the class.
		Vector formats = PropiedadesMensajes.getFORMATO();
    	boolean encontrado = false; 
    	int i =0;
    	// This is a linear scan that stops at the first match, because i is not advanced once
    	// encontrado is set. An empty list would skip the loop and return false.
    	while ((!encontrado)&&(i<formats.size())) {
    		// equals is called on the stored name, not on the argument, so a null format returns
    		// false instead of throwing. The match is exact and case-sensitive: "FTABLA" gives
    		// true, "ftabla" gives false.
    		if (formats.get(i).equals(format))
    			encontrado = true;
    		else    			
    			i++;
    	}
    	// Example: "FTABLA" matches at index 3 after four comparisons and returns true. "PDF" runs
    	// through all eight entries and returns false.
    	return encontrado;
	}

	/**
	 * Returns the shared map from message type to a map from format name ("FTABLA", "EDISIMPLEX")
	 * to the Vector of form names for that format. Like getFORMATO it is built only while empty,
	 * under the class lock, and handed out by reference, so callers must not modify it.
	 */
	public static synchronized HashMap getMessageForms() {
		HashMap transformations = new HashMap();
		Vector forms = new Vector();
		// All 24 message types are added inside this one block while the lock is held. A second
		// caller therefore sees either the empty map, which triggers the fill, or the complete
		// table, never a partial one.
		if (MessageForms.size()==0) {
		//----------------------------------------------------------------------------------------
			forms = new Vector();
			// Each block starts with a fresh HashMap and Vector because put stores the reference,
			// not a copy. Reusing one Vector would make later adds show up under every earlier key
			// that holds it.
			transformations = new HashMap();
				// The FTABLA forms are kept in insertion order because Vector keeps order. A
				// caller iterating this list gets the forms in exactly this sequence.
				forms.add("IFTMIN1I01P_CABECERA_FTABLA");
				forms.add("IFTMIN1I01P_PARTIDAS_FTABLA");
				forms.add("IFTMIN1I01P_INSTR_MARCAJE_FTABLA");
				forms.add("IFTMIN1I01P_MMPP_FTABLA");
				forms.add("IFTMIN1I01P_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMIN1I01P_PARTIDA_EQUIPAMIENTOS_FTABLA");
				// Only two of the eight format names in FORMATO are ever used as inner keys here,
				// FTABLA and EDISIMPLEX. A lookup with "EDIXML", for example, returns null for
				// every message type.
				transformations.put("FTABLA", forms);
				// forms is replaced before the EDISIMPLEX list is built. Without this, the single
				// EDISIMPLEX name would be appended to the FTABLA Vector that was just stored.
				forms = new Vector();
				// Each EDISIMPLEX list holds exactly one form, whose name equals the message type
				// key.
				forms.add("IFTMIN1I01P");
				transformations.put("EDISIMPLEX", forms);
				// The outer key is the message type. A second put with the same key would silently
				// replace the earlier entry, so each type appears in only one block.
				MessageForms.put("IFTMIN1I01P", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("IFTMIN1I01_CABECERA_FTABLA");
				forms.add("IFTMIN1I01_PARTIDAS_FTABLA");
				forms.add("IFTMIN1I01_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMIN1I01_EQUIPAMIENTOS_PARTIDA_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("IFTMIN1I01");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("IFTMIN1I01", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("IFTMCS_CABECERA_FTABLA");
				forms.add("IFTMCS_PARTES_INTERESADAS_FTABLA");
				forms.add("IFTMCS_CLAUSULAS_CODIFICADAS_FTABLA");
				forms.add("IFTMCS_CLAUSULAS_SIN_CODIFICAR_FTABLA");
				forms.add("IFTMCS_INFO_TRANSPORTE_FTABLA");
				forms.add("IFTMCS_INFO_GENERAL_FTABLA");
				forms.add("IFTMCS_PARTIDAS_FTABLA");
				forms.add("IFTMCS_MARCAS_PARTIDA_FTABLA");
				forms.add("IFTMCS_DIMENSIONES_FTABLA");
				forms.add("IFTMCS_MEDIDAS_FTABLA");
				forms.add("IFTMCS_DOCUMENTOS_ANEXOS_FTABLA");
				forms.add("IFTMCS_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMCS_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMCS_TEXTOS_CABECERA_PIE_FTABLA");
				// This entry is stored under the FTABLA key even though its name lacks the _FTABLA
				// suffix, so the format cannot be inferred from a form's name. It must be read
				// from the inner map key.
				forms.add("IFTMCS_RESUMEN_PARTIDAS");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("IFTMCS");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("IFTMCS", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("IFTMCSP_CABECERA_FTABLA");
				forms.add("IFTMCSP_PARTES_INTERESADAS_FTABLA");
				forms.add("IFTMCSP_CLAUSULAS_CODIFICADAS_FTABLA");
				forms.add("IFTMCSP_CLAUSULAS_SIN_CODIFICAR_FTABLA");
				forms.add("IFTMCSP_INFO_TRANSPORTE_FTABLA");
				forms.add("IFTMCSP_INFO_GENERAL_FTABLA");
				forms.add("IFTMCSP_PARTIDAS_FTABLA");
				forms.add("IFTMCSP_MARCAS_PARTIDA_FTABLA");
				forms.add("IFTMCSP_DIMENSIONES_FTABLA");
				forms.add("IFTMCSP_MEDIDAS_FTABLA");
				forms.add("IFTMCSP_DOCUMENTOS_ANEXOS_FTABLA");
				forms.add("IFTMCSP_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMCSP_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMCSP_TEXTOS_CABECERA_PIE_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("IFTMCSP");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("IFTMCSP", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("CODECOE07_CABECERA_FTABLA");
				forms.add("CODECOE07_DETALLES_TRANSPORTES_FTABLA");
				forms.add("CODECOE07_EQUIPAMIENTOS_FTABLA");
				forms.add("CODECOE07_MMPP_FTABLA");
				forms.add("CODECOE07_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("CODECOE07_PARTIDAS_FTABLA");
				forms.add("CODECOE07_PELIGROS_Y_DANYOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("CODECOE07");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("CODECOE07", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("CODECOI08_CABECERA_FTABLA");
				forms.add("CODECOI08_DETALLES_TRANSPORTES_FTABLA");
				forms.add("CODECOI08_EQUIPAMIENTOS_FTABLA");
				forms.add("CODECOI08_MMPP_FTABLA");
				forms.add("CODECOI08_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("CODECOI08_PARTIDAS_FTABLA");
				forms.add("CODECOI08_PELIGROS_Y_DANYOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("CODECOI08");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("CODECOI08", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPARNE01_CABECERA_FTABLA");
				forms.add("COPARNE01_EQUIPAMIENTOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPARNE01");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPARNE01", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPARNE02_CABECERA_FTABLA");
				forms.add("COPARNE02_EQUIPAMIENTOS_FTABLA");
				forms.add("COPARNE02_MMPP_FTABLA");
				forms.add("COPARNE02_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("COPARNE02_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPARNE02");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPARNE02", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("IFTMINE03_CABECERA_FTABLA");
				forms.add("IFTMINE03_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMINE03_INSTR_MARCAJE_FTABLA");
				forms.add("IFTMINE03_LUGARES_CARGA_FTABLA");
				forms.add("IFTMINE03_MMPP_FTABLA");
				forms.add("IFTMINE03_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMINE03_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("IFTMINE03");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("IFTMINE03", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("APERAK_CABECERA_FTABLA");
				forms.add("APERAK_CANAL_COMUNICACION_EMISOR_FTABLA");
				forms.add("APERAK_CANAL_COMUNICACION_RECEPTOR_FTABLA");
				forms.add("APERAK_DETALLES_ERRORES_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("APERAK");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("APERAK", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("APERAKIE_CABECERA_FTABLA");
				forms.add("APERAKIE_DETALLES_ERRORES_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("APERAKIE");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("APERAKIE", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("CODECOE06_CABECERA_FTABLA");
				forms.add("CODECOE06_EQUIPAMIENTOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("CODECOE06");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("CODECOE06", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				// This type and two others, CODECOE07P and COEDORE, have no FTABLA entry.
				// getMessageProperties("CODECOE06P", "FTABLA") therefore returns null.
				forms.add("CODECOE06P");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("CODECOE06P", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("CODECOE07P");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("CODECOE07P", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("CODECOI09_CABECERA_FTABLA");
				forms.add("CODECOI09_EQUIPAMIENTOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("CODECOI09");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("CODECOI09", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COEDORE");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COEDORE", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPARNI04_CABECERA_FTABLA");
				forms.add("COPARNI04_EQUIPAMIENTO_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPARNI04");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPARNI04", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPINOE04_CABECERA_FTABLA");
				forms.add("COPINOE04_EQUIPAMIENTOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPINOE04");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPINOE04", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPINOE05_CABECERA_FTABLA");
				forms.add("COPINOE05_EQUIPAMIENTOS_FTABLA");
				forms.add("COPINOE05_MMPP_FTABLA");
				forms.add("COPINOE05_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("COPINOE05_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPINOE05");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPINOE05", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPINOI06_CABECERA_FTABLA");
				forms.add("COPINOI06_EQUIPAMIENTOS_FTABLA");
				forms.add("COPINOI06_MMPP_FTABLA");
				forms.add("COPINOI06_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("COPINOI06_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPINOI06");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPINOI06", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COPINOI07_CABECERA_FTABLA");
				forms.add("COPINOI07_EQUIPAMIENTOS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COPINOI07");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COPINOI07", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("COREORI03_CABECERA_FTABLA");
				forms.add("COREORI03_EQUIPAMIENTO_FTABLA");
				forms.add("COREORI03_MMPP_FTABLA");
				forms.add("COREORI03_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("COREORI03_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("COREORI03");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("COREORI03", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("IFTFCCI02_CABECERA_FTABLA");
				// This form also lacks the _FTABLA suffix but belongs to the FTABLA list, like the
				// others in this block.
				forms.add("IFTFCCI02_DATOS_CONOCIMIENTOS");
				forms.add("IFTFCCI02_DATOS_FACT_FTABLA");
				forms.add("IFTFCCI02_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTFCCI02_INSTR_MARCAJE_FTABLA");
				forms.add("IFTFCCI02_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTFCCI02_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("IFTFCCI02");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("IFTFCCI02", transformations);
		//----------------------------------------------------------------------------------------
			transformations = new HashMap();
			forms = new Vector();
				forms.add("IFTMIN2I05_CABECERA_FTABLA");
				forms.add("IFTMIN2I05_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMIN2I05_INSTR_MARCAJE_FTABLA");
				forms.add("IFTMIN2I05_LUGARES_ENTREGA_FTABLA");
				forms.add("IFTMIN2I05_MMPP_FTABLA");
				forms.add("IFTMIN2I05_PARTIDAS_EQUIPAMIENTOS_FTABLA");
				forms.add("IFTMIN2I05_PARTIDAS_FTABLA");
				transformations.put("FTABLA", forms);
				forms = new Vector();
				forms.add("IFTMIN2I05");
				transformations.put("EDISIMPLEX", forms);
				MessageForms.put("IFTMIN2I05", transformations);
		//-----------------------------------------------------------------------------------------------------
		}	
		// The live static map is returned, not a copy, and the inner maps and Vectors are the same
		// objects. Changes made by a caller are seen by all later callers.
		return MessageForms;
	}
	
	/**
	 * This returns the inner format map for one message type. It returns null for an unknown type
	 * or a null argument, since HashMap.get returns null for a missing key. Example: "APERAKIE"
	 * gives a map with keys FTABLA and EDISIMPLEX.
	 */
	public static HashMap getAllMessagesProperties(String MESSAGE_TYPE) {
		HashMap allMessages = getMessageForms();
		return (HashMap)allMessages.get(MESSAGE_TYPE);
	}
	
	/**
	 * This is a two-step lookup. An unknown MESSAGE_TYPE makes allProperties null, so the get
	 * below throws NullPointerException. A known type with an absent format returns null. Example:
	 * ("APERAKIE", "FTABLA") gives the two-element Vector of the CABECERA and DETALLES_ERRORES
	 * forms.
	 */
	public static Vector getMessageProperties(String MESSAGE_TYPE, String FORMAT) {
		HashMap allProperties = getAllMessagesProperties(MESSAGE_TYPE);
		return (Vector)allProperties.get(FORMAT);
	}
	
	public static void main(String[] args) {
		// Prints false, since "PDF" is not among the eight names.
		System.out.println(PropiedadesMensajes.isKnownFormat("PDF"));
	}
}
