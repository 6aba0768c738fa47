package tornevo.TorneVoConnector.Util;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Configuration.SingletonConfiguration;
import tornevo.TorneVoConnector.Deamon.DeamonUtils;
import tornevo.util.CallToReqServlet;
import tornevo.util.Parameter;
import tornevo.xfer.ResGen;

/**
 * <P>Esta clase se encarga de ejecutar consultas SQL directamente a la BD de ESMT.
 */
public class QueryESMT{
	
	/**
	 * Set only after a successful login in init, and reset whenever a servlet call fails, so the
	 * next query logs in again before querying.
	 */
	private static boolean initial= false;
	
	/**
	 * Upper bound on attempts per query; after five failures callToBDReq returns whatever the last
	 * attempt left, which may be null.
	 */
	private static final int MAX_REINTENTOS_SERVLET = 5;

	/**
	 * Escapa las comillas simples de un valor que se inserta en un literal SQL.
	 * @param valor
	 * @return el valor escapado, o null si el valor es null
	 */
	private static String escaparSql(String valor) {
		// Doubling each single quote keeps the value inside the surrounding SQL literal, e.g.
		// O'Brien becomes O''Brien. A null argument yields null, which the callers concatenate as
		// the text null.
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * Obj: Se llama al servlet para consultar la BD de ESMT, reintentando hasta MAX_REINTENTOS_SERVLET veces
	 * @param query
	 * @return
	 */	
	private static ResGen[] callToBDReq(String query) {
		// A null result and an exception both count as one failed attempt; only a non-null array
		// ends the loop early.
		boolean ok=false;
		int reintentos=0;
		ResGen[] res=null;	
		while(!ok && reintentos < MAX_REINTENTOS_SERVLET){
	        try{
	        	res = CallToReqServlet.callToBDReq(query,false,0);
				if(res!=null){
					ok=true;
				}
				else{
					// Clearing the flag forces init to log in again, though this loop does not
					// call init, so the retries here reuse the current session.
					initial=false;
					reintentos++;
				}					
	        }
	        catch(Exception e){
				initial=false;
				reintentos++;	       		
	           	DeamonUtils.mostrar("QueryESMT.callToBDReq error conectando con TorneVo: " + e.getMessage());	
	        }	            
		}
	    // Null when all attempts failed; callers that read length on it throw, and that is caught
	    // by their own handlers.
	    return res;
	}
	
	/**
	 * Obj: Se obtiene el número secuencial de órdenes de trabajo
	 * @param idEmpresa
	 * @param compServService
	 * @return el número secuencial a insertar en el elemento OrdSequenceNum
	 */
	public static String obtenerNumSecuencialOT(String idEmpresa, String compServService) {
		// Stays empty when no row matches or on any error, so callers cannot tell those cases
		// apart.
		String ret="";
		String compServCompany = "";
		
		String query = "SELECT COMP.COMP_SERV_MESSAGE_NR, COMP.COMP_SERV_COMPANY FROM COMPANY_SERVICES_OP COMP, TB_EMPRESA_2 EMP2 " +
						"WHERE COMP.COMP_SERV_COMPANY = EMP2.EMPRESA_2 AND COMP.COMP_SERV_SERVICE = '"+ escaparSql(compServService) +"' " +
						"AND EMP2.PAIS_2||EMP2.NIF_2 = '"+escaparSql(idEmpresa)+"'";
		// Runs before the query so a session exists; its boolean result is ignored and the query
		// is attempted even if login failed.
		init();
        try{
        	ResGen[] res = callToBDReq(query);
			if(res.length>0){
				// First column is the current counter, second the company code used to scope the
				// update.
				ret=res[0].getRes()[0];
				compServCompany = res[0].getRes()[1];
				
				//Se vuelve a actualizar el valor; incrementándolo 1
				DeamonUtils.mostrar("######## Inicio Update NumSecuencialOT ########");
				// The stored counter must parse as a long, else NumberFormatException lands in the
				// catch and ret keeps the value already read, e.g. "41" returns "41" and stores
				// "42".
				String valorIncrementado = new Long(Long.parseLong(ret)+1).toString();
				// Read and update are two separate servlet calls with no lock between them, so
				// concurrent callers can receive the same number.
				String queryUpdate = "UPDATE COMPANY_SERVICES_OP SET COMP_SERV_MESSAGE_NR = '"+ valorIncrementado +"' " +
								"WHERE COMP_SERV_COMPANY = '"+ escaparSql(compServCompany) +"' " +
								"AND COMP_SERV_SERVICE = '"+ escaparSql(compServService) +"'";
				DeamonUtils.mostrar("query incrementar numero secuencial: "+queryUpdate);
				new CallToReqServlet();
				// Without the increment stored, the number would be handed out again: none is returned.
				if (CallToReqServlet.callToBDReq(queryUpdate,"UPDATE","COMPANY_SERVICES_OP") < 1)
					ret="";
				DeamonUtils.mostrar("######## Fin Update NumSecuencialOT ########");
			}			
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerNumSecuencialOT: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerNumSecuencialOT -> Exception: " + e.getMessage());
        }		
		return ret;
	}
	
	/**
	 * Obj: Se obtienen el nombre y la bandera del buque
	 * @param codigoBuque
	 * @return ArrayList con [0]: nombre y [1]: país de pabellón
	 */
	public static ArrayList obtenerNombreYBanderaBarco(String codigoBuque) {
		// Either empty or holding exactly two entries, name then flag country; only the first
		// matching row is used.
		ArrayList info = new ArrayList();
		
		init();
		
		String query = "SELECT NOM_46, PAIS_P_13 " +
						"FROM TB_VAIXELL_13 V13, TB_IDIOMES_VAIXELL_46 ID_46 " +
						"WHERE V13.REG_LLOYDS_13 = '"+ escaparSql(codigoBuque) +"' " +
						"AND V13.VAIXELL_13 = ID_46.VAIXELL_46 " +
						"AND ID_46.IDIOMA_46 = 'ES'";
		
        try{
        	ResGen[] res = callToBDReq(query);
			// With several Spanish name rows for one vessel, the first returned row wins.
			if(res.length>0){
				info.add(res[0].getRes()[0]);
				info.add(res[0].getRes()[1]);
			}			
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerNombreYBanderaBarco: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerNombreYBanderaBarco -> Exception: " + e.getMessage());
        }		
		return info;
	}
	
	/**
	 * Obj: Se obtienen el nombre de la empresa y su dirección completa
	 * @param idEmpresa
	 * @return ArrayList con [0]: nombre y [1]: dirección completa
	 */
	public static ArrayList obtenerNombreYDireccionEmpresa(String idEmpresa) {
		// Empty on no match or error; otherwise name then assembled address.
		ArrayList info = new ArrayList();
		String direccion = "";
		
		String query = "SELECT NOMCOM_2, ADRECA_2, TIPUS_VIA_2, NUMERO_2 FROM TB_EMPRESA_2 " +
						"WHERE PAIS_2||NIF_2 = '"+ escaparSql(idEmpresa) +"'";
		init();
        try{
        	ResGen[] res = callToBDReq(query);
			if(res.length>0){
				// Logs how many companies share the same country plus tax id; only the first is
				// used.
				DeamonUtils.mostrar("+++++++++++++++++ Número de valores devueltos: "+ res.length);
				info.add(res[0].getRes()[0]);
				// La dirección hay que juntarla: Tipo de vía + dirección + número vía
				direccion = res[0].getRes()[2]+" "+res[0].getRes()[1]+" "+res[0].getRes()[3];
				info.add(direccion);
			}			
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerNombreYDireccionEmpresa: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerNombreYDireccionEmpresa -> Exception: " + e.getMessage());
        }		
		return info;
	}	
	
	
	/**
	 * Obtiene el nº de booking a partir de un número de entreguese.
	 * 
	 * @param numEntreguese
	 * @return
	 */
	public static String obtenerBookingDeEntreguese(String numEntreguese)
	{
		String ret="";
		
		// Dado el nº de entreguese, se busca el mensaje de mayor ID (tipo de mensaje 136) cuyo atributo ma_type = 16 coincida con el entreguese.
		// De ese mensaje se obtiene el atributo con ma_type = 8, que corresponde al número de Booking
		String query = "select DISTINCT ma_content from reingenieria.message_attributes " +
						"where ma_message_id = ( " +
						"select max(ma_message_id) from message_attributes " +
						"where ma_type = 16 and ma_message_type_id = 136 and ma_content = '"+ escaparSql(numEntreguese) +"' " +
						") " +
						"and ma_type = 8";
		
		// The subquery picks the highest message id so the most recent matching message determines
		// the booking.
		init();
        try{
        	ResGen[] res = callToBDReq(query);
          	if(res.length>0){
          		// DISTINCT may still return several contents; only the first is taken.
          		ret=res[0].getRes()[0];
          	}
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerBookingDeEntreguese: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerBookingDeEntreguese -> Exception: " + e.getMessage());
        }
		return ret;	
	}
	
	/**
	 * Obtiene la declaración sumaria de un admitase.
	 * 
	 * @param numAdmitase
	 * @return
	 */
	public static String obtenerDeclaracionSumariaDeAdmitase(String numAdmitase)
	{
		String ret="";
		
		// Se hace igual que en el de obtenerBookingDeEntreguese, solo que cambian los valores de los tipos
		String query = "select DISTINCT ma_content from reingenieria.message_attributes " +
						"where ma_message_id = ( " +
						"select max(ma_message_id) from message_attributes " +
						"where ma_type = 16 and ma_message_type_id = 108 and ma_content = '"+ escaparSql(numAdmitase) +"' " +
						") " +
						"and ma_type = 5";
		init();
        try{
        	ResGen[] res = callToBDReq(query);
          	if(res.length>0){
          		ret=res[0].getRes()[0];
          	}
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerDeclaracionSumariaDeAdmitase: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerDeclaracionSumariaDeAdmitase -> Exception: " + e.getMessage());
        }
		return ret;	
	}	
	
	/**
	 * Dada la matrícula del buque, se obtiene la declaración sumaria y el admitase correspondientes.
	 * 
	 * @param matricula
	 * @return Vector con la Declaración sumaria y admitase correspondientes
	 */
	public static Vector obtenerDeclaracionSumariaDeMatricula(String matricula)
	{
		Vector ret = new Vector();
		String declaracionSumaria = "";
		String admitase = "";
		
		// Se hace igual que en el de obtenerBookingDeEntreguese, solo que cambian los valores de los tipos
		String query = "select DISTINCT ma_type, ma_content from reingenieria.message_attributes " +
						"where ma_message_id = ( " +
						"select max(ma_message_id) from reingenieria.message_attributes " +
						"where ma_type = 9 and ma_message_type_id = 108 and ma_content = '"+ escaparSql(matricula) +"' " +
						") " +
						"and (ma_type = 5 or ma_type = 16) ";
		init();
        try{
        	ResGen[] res = callToBDReq(query);
          	// Both attributes must be present; with fewer than two rows the returned Vector is
          	// empty.
          	if(res.length>=2){
          		String type0 = res[0].getRes()[0];
          		// Row order is not fixed by the query, so the type column decides which row holds
          		// the summary declaration (type 5) and which the admitase (type 16).
          		if(type0!=null && !type0.equals("") && type0.equals("5")){
          			declaracionSumaria = res[0].getRes()[1];
          			admitase = res[1].getRes()[1];
          			ret.add(declaracionSumaria);
          			ret.add(admitase);
          		}
          		else{
          			declaracionSumaria = res[1].getRes()[1];
          			admitase = res[0].getRes()[1];
          			ret.add(declaracionSumaria);
          			ret.add(admitase);          			
          		}
          	}
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerDeclaracionSumariaDeMatricula: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerDeclaracionSumariaDeMatricula -> Exception: " + e.getMessage());
        }
		// Either empty or holding summary declaration then admitase.
		return ret;	
	}	
	
	/**
	 * Dado el numero de admitase, obtiene radio indicativo, país de pabellón, situación,
	 * código de Lloyds, nombre del buque y fecha de última modificación.
	 * La información la saca de las tablas TB_VAIXELL_13, TB_IDIOMES_VAIXELL_46
	 * Los resultados se ordenan de fecha más reciente a más antigua
	 * @param numAdmitase
	 * @return
	 */
	public static ResGen[] obtenerBuquePorNumAdmitase(String numAdmitase)
	{
		ResGen[] res = null;
    	String query = "select radi_indic_13, pais_p_13, situacio_13, reg_lloyds_13, nom_46, datultmod_46 from TB_VAIXELL_13, TB_IDIOMES_VAIXELL_46 " +
		   				"where idioma_46 = 'ES' " +
		   				"and vaixell_13 = vaixell_46 " +
		   				"and reg_lloyds_13 = ( " +
				   		"select DISTINCT ma_content from reingenieria.message_attributes " +
				   		"where ma_message_id = ( " +
				   		"select max(ma_message_id) from reingenieria.message_attributes " +
				   		"where ma_type = 16 and ma_message_type_id = 135 and ma_content = '"+ escaparSql(numAdmitase) +"' " +
				   		") " +
				   		"and ma_type = 21 " +
				   		"and ma_message_type_id = 135 " +
				   		") " +
				   		"and pais_p_13 is not null " +
				   		"and reg_lloyds_13 is not null " +
				   		"and nom_46 is not null " +
				   		"order by datultmod_46 desc ";
		init();
        try{
			res = callToBDReq(query);
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerBuquePorNumAdmitase: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerBuquePorNumAdmitase -> Exception: " + e.getMessage());
        }
		// Null when every attempt failed; rows are newest first by last modification date.
		return res;
	}
	
	
	/**
	 * Dado el numero de ENTREGUESE, obtiene radio indicativo, país de pabellón, situación,
	 * código de Lloyds, nombre del buque y fecha de última modificación.
	 * La información la saca de las tablas TB_VAIXELL_13, TB_IDIOMES_VAIXELL_46
	 * Los resultados se ordenan de fecha más reciente a más antigua
	 * @param numEntreguese
	 * @return
	 */
	public static ResGen[] obtenerBuquePorNumEntreguese(String numEntreguese)
	{
		ResGen[] res = null;
    	String query = "select radi_indic_13, pais_p_13, situacio_13, reg_lloyds_13, nom_46, datultmod_46 from TB_VAIXELL_13, TB_IDIOMES_VAIXELL_46 " +
		   				"where idioma_46 = 'ES' " +
		   				" and vaixell_13 = vaixell_46 " +
		   				"and reg_lloyds_13 = ( " +
				   		"select DISTINCT ma_content from reingenieria.message_attributes " +
				   		"where ma_message_id = ( " +
				   		"select max(ma_message_id) from reingenieria.message_attributes " +
				   		"where ma_form_id = 1 and ma_type = 16 and ma_message_type_id = 129 and ma_content = '"+ escaparSql(numEntreguese) +"' " +
				   		") " +
				   		"and ma_type = 21 " +
				   		"and ma_message_type_id = 129 " +
				   		") " +
				   		"and pais_p_13 is not null " +
				   		"and reg_lloyds_13 is not null " +
				   		"and nom_46 is not null " +
				   		"order by datultmod_46 desc ";
		init();
        try{
			res = callToBDReq(query);
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerBuquePorNumEntreguese: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerBuquePorNumEntreguese -> Exception: " + e.getMessage());
        }
		// Null when every attempt failed; unlike the admitase lookup, the subquery also requires
		// form id 1.
		return res;
	}	
	
	
	/**
	 * Dado el radio indicativo o el código de Lloyds, obtiene radio indicativo, país de pabellón,
	 * situación, código de Lloyds, nombre del buque y fecha de última modificación
	 * de los buques en situación 'A'.
	 * La información la saca de las tablas TB_VAIXELL_13, TB_IDIOMES_VAIXELL_46
	 * Los resultados se ordenan de fecha más reciente a más antigua
	 * @param radioIndicativo
	 * @return
	 */
	public static ResGen[] obtenerBuquePorRadioIndicativo(String radioIndicativo)
	{
		ResGen[] res = null;
		// Called before the query is built, unlike most methods, which has no effect on the
		// outcome.
		init();
		// El valor recibido se compara tanto con el código de Lloyds como con el radio indicativo
		String query = "select radi_indic_13, pais_p_13, situacio_13, reg_lloyds_13, nom_46, datultmod_46 from TB_VAIXELL_13, TB_IDIOMES_VAIXELL_46 " +
						"where idioma_46 = 'ES' " +
						"and vaixell_13 = vaixell_46 " +
						"and (reg_lloyds_13 = '" + escaparSql(radioIndicativo) + "' OR radi_indic_13 = '" + escaparSql(radioIndicativo) + "') " +
						"and pais_p_13 is not null " +
						"and reg_lloyds_13 is not null " +
						"and nom_46 is not null " +
						"and situacio_13 = 'A' " +
						"order by datultmod_46 desc ";						
        try{
			res = callToBDReq(query);
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenerBuquePorRadioIndicativo: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenerBuquePorRadioIndicativo -> Exception: " + e.getMessage());
        }
		// One value may match both the Lloyds code and the radio call sign, so several vessels can
		// be returned; only situation 'A' rows are included.
		return res;
	}
	
	/**
	 * Obj: Se conecta a ESMT para obtener las variables globales del parameter
	 * @return
	 */		
	private static boolean init(){
		// Only logs in once per process until a failed servlet call clears the flag.
		if (!initial){
			SingletonConfiguration.getInstance();
			String url = Configuration.getUrlESMT();
			SingletonConfiguration.getInstance();
			String username = Configuration.getUsername();
			SingletonConfiguration.getInstance();
			String password = Configuration.getPassword();
			new Parameter();
			try{
				URL u = new URL(url);
				// Only protocol and host go to Parameter; path and query of the configured URL are
				// dropped, and the port is stored separately with its colon, e.g. ":8080".
				String sUrl = u.getProtocol()+"://"+ u.getHost();
				Parameter.setIP(sUrl);
	        	if(u.getPort()!=-1)
	        		Parameter.setPort(":"+u.getPort());
	        }
	        catch(MalformedURLException e){
	        	e.getMessage();
	        	// A malformed URL leaves initial false, so every later query retries the whole
	        	// setup.
	        	return false;
	        }
			Parameter.setEnterType("Password");
		    LoginUserESMT l=new LoginUserESMT(url, username, new String (password).getBytes());
		    boolean b=l.login();
		    if(b){
	  			// Session data is stored only on a successful login; on failure the previous
	  			// values stay in Parameter.
	  			initial=true;
	  			Parameter.setSessionID(l.getSessionID());
	  			Parameter.setUsernameTornevo(username);
		    }
		    return b;
		}
		else return true;	
	}
	
	public static ResGen[] obtenirMolliDataPerEscala(String escala){
		ResGen[] res = null;
		String query = "SELECT MOLL_23, NVL(DATA_HORA_SORTIDA_23,DATA_SORTIDA_PREVISTA_23), ALINEACIO_ASSIGN_23 "+
						"FROM TB_STD_ESCALES_23 WHERE NUM_ESCALA_23='"+escaparSql(escala)+"'";		
        init();
        try{
        	res = callToBDReq(query);
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenirMolliDataPerEscala: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenirMolliDataPerEscala -> Exception: " + e.getMessage());
        }
		return res;
	}

	
	/**
	 * Obj: Se obtienen los datos del barco de una escala
	 * @param escala
	 * @return
	 */	
	public static ResGen[] obtenirDadesVaixellPerEscala(String escala){
		ResGen[] res = null;
		String query = "SELECT REG_LLOYDS_23, NOM_VAIXELL_23, PAIS_23,"+
		"TO_CHAR(NVL(DATA_HORA_ENTRADA_23,DATA_ENTRADA_PREVISTA_23),'yyyyMMddHHmm'),"+
		"TO_CHAR(NVL(DATA_HORA_SORTIDA_23,DATA_SORTIDA_PREVISTA_23),'yyyyMMddHHmm') "+
		"FROM TB_STD_ESCALES_23 WHERE NUM_ESCALA_23='"+escaparSql(escala)+"'";
		init();
        try{
       		res = callToBDReq(query);
        }
        catch(Exception e){
           	DeamonUtils.mostrar("obtenirDadesVaixellPerEscala: " + query);
           	DeamonUtils.mostrar("QueryESMT.obtenirDadesVaixellPerEscala -> Exception: " + e.getMessage());
        }
        return res;
	}
	
	public static ResGen[] obtenirCodiArmadorTCB(String codiArmadorAPB){
		ResGen[] res = null;
		String query = null;
		init();
        try{
        	query = "SELECT ARMADOR_TCB_2 FROM TB_EMPRESA_2 WHERE CODIGO_APB_ARMADOR_2 ='"+escaparSql(codiArmadorAPB)+"'";
        	res = callToBDReq(query);
        }
        catch(Exception e){
        	DeamonUtils.mostrar("obtenirCodiArmadorTCB: " + query);
        	DeamonUtils.mostrar("QueryESMT.obtenirCodiArmadorTCB -> Exception: " + e.getMessage());
        }
	    return res;
	}
	
	/**
	 * Values shorter than four characters return null without querying.
	 */
	public static ResGen[] obtenirDescMoll(String moll){
		// Los 3 primeros caracteres son la inicial de aduana y el resto el código del muelle
		if (moll!= null && moll.length()>=4){
			ResGen[] res = null;
			String query = null;
			init();
	        try{
	        	// The first three characters are the customs initial and the rest, trimmed, is the
	        	// berth code, e.g. "ABC 12 " gives "ABC" and "12".
	        	String parte1 = moll.substring(0,3);
	        	String parte2 = moll.substring(3).trim();	        	
	        	query ="SELECT NOM_45 FROM TB_MOLLS_12 a, TB_IDIOMES_MOLL_45 b "+
						"WHERE a.MOLL_12 = '"+escaparSql(parte2)+"' "+
						"AND a.INI_DUANA_12 = '"+escaparSql(parte1)+"' "+
						"AND b.IDMOLL_45 = a.IDMOLL_12 "+
						"AND b.IDIOMA_45 = 'ES'";	        	
	        	res = callToBDReq(query);
	        }
	        catch(Exception e){
	        	DeamonUtils.mostrar("obtenirDescMoll: " + query);
	        	DeamonUtils.mostrar("QueryESMT.obtenirDescMoll -> Exception: " + e.getMessage());
	        }
		    return res;
		}else return null;
	}
	
	/**
	 * Importante: El valor devuelto por la consulta debe ser numRefFichero_numeroMensaje
	 * @param tipoMsg
	 * @param emisor
	 * @param receptor
	 * @param numDocument
	 * @param versioDocument
	 * @return
	 */
	public static ResGen[] obtenirTrkMsg(String tipoMsg, String emisor, String receptor, String numDocument, String versioDocument){
		ResGen[] res = null;
		// Each row is returned as file reference and message number joined by an underscore,
		// newest file reference first.
		String sql = "SELECT trk.NUM_REF_FICHERO||'_'||trk.NUM_MENSAJE "+
						"FROM ECX.APP_TRK_MESSAGES trk " +
						"WHERE trk.TIPO_MENSAJE = '"+escaparSql(tipoMsg)+"' " +
						"AND trk.REMITENTE = '"+escaparSql(emisor)+"' " +
						"AND trk.RECEPTOR = '"+escaparSql(receptor)+"' " +
						"AND trk.NUMERO_DOCUMENTO = '"+escaparSql(numDocument)+"' " +
						"AND trk.VERSION_DOCUMENTO = '"+escaparSql(versioDocument)+"' " +
						"AND trk.ESTADO_PROCESO = 'OKRE' " +
						"ORDER BY trk.NUM_REF_FICHERO desc";
		DeamonUtils.mostrar("QueryESMT.obtenirTrkMsg -> sql: "+sql);
		init();
        try{
        	res = callToBDReq(sql);
        }
        catch(Exception e){
        	DeamonUtils.mostrar("QueryESMT.obtenirTrkMsg -> sql: "+sql);
           	DeamonUtils.mostrar("QueryESMT.obtenirTrkMsg -> Exception: " + e.getMessage());
        }
	    return res;
	}	
	
	public static ResGen[] obtenirNumEscala(String regLloyds){
		ResGen[] res = null;
		// Se obtiene la escala con la fecha de entrada más reciente del buque
		String sql = "SELECT e1.NUM_ESCALA_23 FROM TB_STD_ESCALES_23 e1, "+
				"(SELECT max(NVL(e.DATA_HORA_ENTRADA_23,e.DATA_ENTRADA_PREVISTA_23)) as lastData "+
				"FROM TB_STD_ESCALES_23 e WHERE e.REG_LLOYDS_23 = '"+escaparSql(regLloyds)+"' "+
				") d "+
				"WHERE e1.REG_LLOYDS_23 = '"+escaparSql(regLloyds)+"' "+
				"AND NVL(e1.DATA_HORA_ENTRADA_23,e1.DATA_ENTRADA_PREVISTA_23) = d.lastData";
		DeamonUtils.mostrar("QueryESMT.obtenirNumEscala -> sql: "+sql);
		init();
        try{
        	res = callToBDReq(sql);
        }
        catch(Exception e){
        	DeamonUtils.mostrar("QueryESMT.obtenirNumEscala -> sql: "+sql);
           	DeamonUtils.mostrar("QueryESMT.obtenirNumEscala -> Exception: " + e.getMessage());
        }
	    return res;
	}		
	
	public static void main0(String[] args){
		String s = obtenerBookingDeEntreguese("A434465222");
		System.out.println("Booking del admitase:"+s+":");
	}
}
