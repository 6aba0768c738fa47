/*
 * Builds UN/EDIFACT interchange text (COPARN, IFTMIN and COREOR messages) from a transport order,
 * one segment string at a time. Each segment builder trims and checks its inputs. It returns the
 * finished segment ending in the ' terminator, or "" when there is nothing to send, and it raises
 * the shared numSegments counter only when it returns a segment. createMessage and createMessageMc
 * choose a layout from the message type and call the builders in segment order inside one
 * left-to-right concatenation that ends with UNT and UNZ; the result goes into MESSAGE, which
 * getMessage returns. Escala, berth and vessel data come from QueryESMT lookups, and values
 * carried by the order act as fallbacks.
 */
package tornevo.TorneVoConnector.Deamon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import tornevo.TorneVoConnector.Util.QueryESMT;
import tornevo.xfer.ResGen;

/**
 * Holds the state of one message being built: the receiver, the type that selects the layout, the
 * running segment count, and the booking, request and document parts split from the order
 * reference. numSegments is never reset in this class, so one instance should build one message; a
 * second createMessage call on the same instance would add to the same count.
 */
public class Message {

  /**
   * Receiver identifier written as the recipient in UNB. createMessage also compares it with "ES"
   * plus the forwarder identification, and with a fixed identifier, to decide which email FTX
   * segments to add.
   */
  private String receptor = "";       	// Receiver
  /**
   * Compared case-insensitively against the layout names in createMessage (COPARNE02, COPARNT02,
   * COPARNE01, COPARNT01, IFTMINE03, IFTMINT03, COREORI03, COPARNI04, IFTMIN2I05). Any other value
   * leaves MESSAGE untouched.
   */
  private String messageType = "";    	// Tipo de mensaje
  private String UNB = ""; 
  private String UNH = "";
  private String BGM = "";
  private String RFF = "";
  private String FTX = "";
  private String DTM = "";
  private String DTM2 = ""; 
  private String NAD = ""; 
  private String GID = "";
  private String DGS = ""; 
  private String EQD = ""; 
  private String RFF2 = "";
  private String TDT = ""; 
  private String LOC = ""; 
  /**
   * Complete interchange text set by createMessage or createMessageMc. Once it is non-empty,
   * getMessage returns it unchanged and ignores the type.
   */
  private String MESSAGE = ""; 
  private String DTM3 = "";
  private String MEA = "";
  private String UNT = "";
  private String UNZ = "";
  /**
   * Running count of segments emitted since construction, used by setUNT for the UNT count. Each
   * builder raises it only when it returns a non-empty segment; UNB, UNZ and setRFN never touch
   * it. Segments are counted when they are built, not when they are appended, so the order of
   * calls inside a concatenation decides when each increment happens.
   */
  private int    numSegments = 0;

  /**
   * refBooking, solicitudTransport and nDocumento hold the first, second and third '/'-separated
   * parts of the order reference, filled by switchValues. createMessage uses them in the FTX
   * remark suffix and as the body of several RFF references.
   */
  private String refBooking = "";
  private String solicitudTransport = "";
  private String nDocumento = "";
  /**
   * Array from the last split of the order reference in switchValues; it is null until that method
   * runs.
   */
  private String []valores = null;
 
 
 /**
  * Constructor.
  * @param   theMessageType    Tipo del mensaje
  */
  public Message(String theMessageType) {
  	DeamonUtils.mostrar("Message -> Constructor 1");
    // A null type becomes "", and "" matches no layout in createMessage, so such a message builds
    // nothing.
    messageType = noNull(theMessageType);
  }

 /**
  * Constructor.
  * @param   theMessageType    Tipo del mensaje
  * @param   theReceptor       Empresa a la cual se le va a enviar el mensaje.
  */
  public Message(String theMessageType, String theReceptor) {
  	DeamonUtils.mostrar("Message -> Constructor 2");
    messageType = noNull(theMessageType);
    // A null receiver becomes "", so the receptor.equals and equalsIgnoreCase checks in
    // createMessage always have a non-null target.
    receptor = noNull(theReceptor);
  }

 /**
  * Segmento BGM Beginning of Message.
  * @param   BGM1001    Tipo de documento.
  * @param   BGM1004    Referencia del mensaje, en el segmento BGM.
  * @param   messageFunction    Funcion del mensaje
  */
  public String setBGM (String BGM1001, String BGM1004, String messageFunction ){
    DeamonUtils.mostrar("Message -> setBGM: Inicio");
    // Codigo de funcion: 9 original, 5 reemplazo, 1 cancelacion
	String BGM1225 = "";
    // Only the prefix is tested, so "replacement" maps to 5 just like "replace". A value that
    // matches none of the three leaves the third element empty, as in BGM+135+R1+'.
    // messageFunction must be non-null because startsWith is called on it.
    if (messageFunction.startsWith("original")){
    	BGM1225 = "9";
    }
    else if (messageFunction.startsWith("replace")){
        BGM1225 = "5";
    }
    else if (messageFunction.startsWith("cancellation")){
        BGM1225 = "1";
    }
    // Always counted, because BGM is emitted even when the document code or reference is empty.
    // Example: ("135", "R1", "original") gives BGM+135+R1+9'.
    numSegments++;
    return "BGM+"+noNull(BGM1001)+"+"+noNull(BGM1004)+"+"+BGM1225+"'";
  }
  
 /**
  * Segmento DGS Dangerous Goods
  * @param   DGS8351    Codigo Clase
  * @param   DGS8078    Pagina
  * @param   DGS8092    Version
  * @param   DGS7124    Numero Onu
  */
  public String setDGS(String DGS8351, String DGS8078, String DGS8092, String DGS7124) {
 	 DeamonUtils.mostrar("Message -> setDGS: Inicio");
 	 String dgs = "";
 	 // A missing or empty class drops the whole segment and leaves the count unchanged. The page,
 	 // version and UN number may be empty and still print as empty components.
 	 if (DGS8351==null || DGS8351.length()<=0){
 	 }
 	 else{
        numSegments++;
        // Quitar espacios
        if (DGS8351!=null)DGS8351=DGS8351.replaceAll(" ", "");
        if (DGS8078!=null)DGS8078=DGS8078.replaceAll(" ", "");
        if (DGS8092!=null)DGS8092=DGS8092.replaceAll(" ", "");			 
        if (DGS7124!=null)DGS7124=DGS7124.replaceAll(" ", "");

        // Class, page and version form one composite that follows an empty element. For example
        // ("3","P1","V2","1234") gives DGS++3:P1:V2+1234'.
        dgs = "DGS++"+noNull(DGS8351)+":"+ noNull(DGS8078)+":"+noNull(DGS8092)+"+"+noNull(DGS7124)+"'";
 	 }
     return dgs;
   }
  
 /**
  * Segmento DTM Date/Time.
  * @param   DTM2005    Calificador de la fecha
  * @param   DTM2380    Fecha, se limpia y se corta a 12 caracteres
  * @param   DTM2379    Formato de la fecha
  */
  public String setDTM (String DTM2005, String DTM2380, String DTM2379){
	 DeamonUtils.mostrar("Message -> setDTM: Inicio");
	 String dtm = "";
	 if (DTM2380!=null && DTM2380!=null){
       DeamonUtils.mostrar("Message -> setDTM: DTM2005 = "+DTM2005);
       DeamonUtils.mostrar("Message -> setDTM: DTM2380 = "+DTM2380);
       DeamonUtils.mostrar("Message -> setDTM: DTM2379 = "+DTM2379);		 
       // Any non-null date produces a segment and is counted, even one that cleans down to an
       // empty string, which gives DTM+137::203'.
       numSegments++;
       if (DTM2005!=null)DTM2005 = DTM2005.replaceAll(" ", "");
       // The separators -, T, : and spaces are stripped and the result is then cut to 12
       // characters, so an input shaped YYYY-MM-DDTHH:MM:SS becomes YYYYMMDDHHMM.
       if (DTM2380!=null)DTM2380 = DTM2380.replaceAll("-", "").replaceAll("T","").replaceAll(":","").replaceAll(" ", "");
       if (DTM2379!=null)DTM2379 = DTM2379.replaceAll(" ", "");

       if (DTM2380!=null && DTM2380.length()>12) DTM2380 = DTM2380.substring(0, 12);
 	   // Example: qualifier 137, that input and format 203 give DTM+137:YYYYMMDDHHMM:203'. A
 	   // shorter cleaned value is kept whole.
 	   dtm = "DTM+"+noNull(DTM2005)+":"+noNull(DTM2380)+":"+noNull(DTM2379)+"'";
	}  
	return dtm;
  }
  /**
   * Fecha de la escala.
   * @param   numEscala    numero de escala, buscamos la fecha de la escala segun numero
  */
  public String setDTM(String numEscala) {
	 DeamonUtils.mostrar("Message -> setDTM: Inicio 2 Numero Escala = "+numEscala);
     // Although it takes a single argument, this goes to the four-argument escala lookup with
     // qualifier 133, format 203 and no fallback date, so an escala with no record gives "" and
     // nothing is counted.
     return setDTM("133", numEscala, "203", "");           
 }
  /**
   * Fecha de la escala.
   * @param   DTM2005    Calificador de la fecha
   * @param   numEscala  numero de escala, buscamos la fecha de la escala segun numero
  */
  public String setDTM(String DTM2005, String numEscala) {
 	 DeamonUtils.mostrar("Message -> setDTM: Inicio 3 Numero Escala = "+numEscala);
     // Same lookup with a qualifier chosen by the caller and no fallback date. A call with three
     // strings reaches the plain date builder instead, so the number of arguments decides between
     // a literal date and an escala lookup.
     return setDTM(DTM2005, numEscala, "203", "");           
 }
  /**
   * Fecha de la escala.
   * @param   DTM2005	     Calificador de la fecha
   * @param   numEscala	     numero de escala, buscamos la fecha de la escala segun numero
   * @param   DTM2379    	 formato de la fecha
   * @param   fechaEscalaAux fecha a usar si no se encuentra la escala
   */
  public String setDTM(String DTM2005, String numEscala, String DTM2379, String fechaEscalaAux) {
 	 DeamonUtils.mostrar("Message -> setDTM: Inicio 4"+
 	 " Numero Escala = "+numEscala+
 	 ", DTM2005 = "+DTM2005+
 	 ", DTM2379 = "+DTM2379+
 	 ", fechaEscalaAux = "+fechaEscalaAux);
	 ResGen[] registres=null;
	 
	 // La escala 00000 no se busca
	 if (!"00000".equals(numEscala)){
	   // The escala 00000 is treated as a sentinel and is never looked up, but it can still take
	   // the fallback date below.
	   registres = QueryESMT.obtenirMolliDataPerEscala(numEscala);
	 }
	 
	 // A lookup row takes priority over the fallback date. The first row's second column is used
	 // as the escala date.
	 if (registres != null && registres.length > 0) {
       numSegments++;
       String data = "";
       DeamonUtils.mostrar("PROVA QueryESMT");
       DeamonUtils.mostrar(registres[0].getRes()[0]);
       DeamonUtils.mostrar(registres[0].getRes()[1]);       
       data = registres[0].getRes()[1]; // Fecha de la escala
       DeamonUtils.mostrar("DATA: "+data );
       // Only -, spaces and : are stripped here (T is not), and then the first 12 characters are
       // kept. The stored value is expected to hold at least 12 characters after cleaning.
       data = data.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
       // Ahora cortamos la fecha
       data = data.substring(0, 12);       
       DeamonUtils.mostrar("DATA: "+data ); 
       // Example: a stored value shaped YYYY-MM-DD HH:MM:SS with qualifier 132 and format 203
       // gives DTM+132:YYYYMMDDHHMM:203'.
       return "DTM+"+noNull(DTM2005)+":"+noNull(data)+":"+DTM2379+"'";     
        
     } else if (fechaEscalaAux != null && !"".equals(fechaEscalaAux)){
    	 // Limpiamos los separadores de la fecha
    	 String fechaEscalaActual = fechaEscalaAux.replaceAll("-", "").replaceAll("T","").replaceAll(":","").replaceAll(" ", "");
       DeamonUtils.mostrar("Message -> setDTM: "+
    		   "Fecha escala Actual = "+fechaEscalaActual+
    		   ", fechaAux = "+fechaEscalaAux);
    	 // Ahora cortamos la fecha
    	 if (fechaEscalaActual.length()>12) fechaEscalaActual = fechaEscalaActual.substring(0, 12);
    	 // Each of the two branches counts exactly one segment. When neither the lookup nor a
    	 // non-empty fallback supplies a date, nothing is emitted or counted.
    	 numSegments++;
    	 return "DTM+"+noNull(DTM2005)+":"+fechaEscalaActual+":"+DTM2379+"'";  
     } else return "";  
  }
  
  /**
   * Segmento EQD de un contenedor.
   * @param   EQD8260    Numero de contenedor, Identificacion del equipo.
   * @param   EQD8155    Tipo del contenedor.
  */
  public String setEQD(String EQD8260, String EQD8155) {
	 DeamonUtils.mostrar("Message -> setEQD: Inicio");
	 // The qualifier is fixed to CN, and the segment is always emitted and counted. Even a null
	 // number and type give EQD+CN++'.
	 String EQD8053 = "CN"; //Calificador del equipo
     if (EQD8260  != null) EQD8260 = EQD8260.trim();
     if (EQD8155  != null) EQD8155 = EQD8155.trim();    
     String eqd = "EQD+"+noNull(EQD8053)+"+"+noNull(EQD8260)+"+"+noNull(EQD8155)+"'";
	 numSegments++;
	 return eqd;           
 }  
  /**
   * Segmento EQD, vacio si no hay ningun dato.
   * @param   EQD8053    Calificador del equipo.
   * @param   EQD8260    Numero de contenedor, Identificacion del equipo.
   * @param   EQD8155    Tipo del contenedor.
  */
  public String setEQD(String EQD8053, String EQD8260, String EQD8155) {
	 DeamonUtils.mostrar("Message -> setEQD: Inicio 2");
     if (EQD8053 != null) EQD8053 = EQD8053.trim();
     if (EQD8260 != null) EQD8260 = EQD8260.trim();
     if (EQD8155 != null) EQD8155 = EQD8155.trim();
     String eqd = "EQD+"+noNull(EQD8053)+"+"+noNull(EQD8260)+"+"+noNull(EQD8155)+"'";
	 // A blank qualifier, number and type collapse to EQD+++', and that exact string means there
	 // is no data, so "" is returned without counting. Any single non-blank value keeps the
	 // segment, for example EQD+CN++'.
	 if ("EQD+++'".equals(eqd)){
		return "";
	 } else {
		numSegments++;
		 return eqd;
	 }
  }

 /**
  * Segmento EQD con indicadores de leasing y de lleno/vacio.
  */
  private String setEQD(
           String equipmentIdentificationNumber,
           String equipmentType,
           String indicadorLeasing,
           String indicadorLlenoVacio) {
 	 DeamonUtils.mostrar("Message -> setEQD: Inicio 3"); 	 
	 String EQD8053 = "CN"; //Calificador del equipo
     // The container number and type sit in the second and third elements, the leasing indicator
     // in the fourth and the full/empty indicator in the sixth, with the fifth left empty as in
     // the example below.
     if (equipmentIdentificationNumber != null)equipmentIdentificationNumber = equipmentIdentificationNumber.trim();
     if (equipmentType != null)equipmentType = equipmentType.trim();
     if (indicadorLeasing != null)indicadorLeasing = indicadorLeasing.trim();
     if (indicadorLlenoVacio != null)indicadorLlenoVacio = indicadorLlenoVacio.trim();
     // Ejemplo: EQD+CN+2013003368+22BM+5++4'
     String eqd = "EQD+"+noNull(EQD8053)+"+"+noNull(equipmentIdentificationNumber)+"+"+noNull(equipmentType)+
              "+"+noNull(indicadorLeasing)+"++"+noNull(indicadorLlenoVacio)+"'";

	 // Always counted, even when every input is empty, which gives EQD+CN+++++'. The per-container
	 // loops rely on this to place one EQD before each EQN.
	 numSegments++;
 	 return eqd;
  }  
  
 /**
  * No genera nada.
  * @param   ACB    Identificador asignado
  */
  public void setFTX(String ACB) {
	 // Takes a value and only logs. It emits nothing and leaves the count unchanged.
	 DeamonUtils.mostrar("Message -> setFTX: Inicio");
     return;
  }
  
 /**
  * Segmento FTX Free Text.
  * @param   FTX4451    Calificador, Subject Qualifier
  * @param   FTX4440  Comentario. Text literal
  */
  public String setFTX(String FTX4451, String FTX4440){
 	 DeamonUtils.mostrar("Message -> setFTX: Inicio 2");
 	 if (FTX4451 != null) FTX4451 = FTX4451.trim();
     if (FTX4440 != null) FTX4440 = FTX4440.trim();
     // Only the text decides the outcome: a blank text gives "" even when there is a qualifier,
     // and the qualifier may be empty. The +++ leaves two empty elements before the text, e.g.
     // FTX+AAA+++GOODS'. Callers in this class pass text already split by trocear or containing
     // ':' separators.
     if (FTX4440 != null && FTX4440.length()>0){
    	 numSegments++;      
    	 return ("FTX+"+noNull(FTX4451)+"+++"+noNull(FTX4440)+"'");
     } else return ("");
  }  
  
 /**
  * Segmento FTX para mercancias peligrosas.
  * @param   FTX4451    Calificador, Subject Qualifier
  * @param   clase  	Clase Imdg
  * @param   pagina  	Pagina Imdg
  * @param   version  	Version Imdg
  * @param   onu  		Onu Imdg
  */
  public String setFTXMMPP(String FTX4451, String clase, String pagina, String version, String onu){
 	 DeamonUtils.mostrar("Message -> setFTXMMPP: Inicio");
     // Without a non-blank UN number nothing is emitted or counted. A null class, page or version
     // becomes empty so it still prints inside the text.
     if (onu != null && !onu.trim().equals("")){ //Sin numero ONU no se genera
    	 
     	 if (clase != null)clase = clase.trim(); else clase = "";
    	 if (pagina != null)pagina = pagina.trim(); else pagina = ""; 
    	 if (version != null)version = version.trim(); else version = ""; 
    	 if (onu != null)onu = onu.trim(); 
    	 
         // Builds readable text such as "Clase 3,Página P,Versión V,ONU 1234", splits it into up
         // to five 70-character components and passes it to the two-argument setFTX, which does
         // the counting.
         String cadena = "Clase "+clase+",P\u00E1gina "+pagina+",Versi\u00F3n "+version+",ONU "+onu;
         
         return setFTX(FTX4451, trocear(cadena, 70, 5));
     } else return ("");
  }
  
  /**
   * Segmento DIM con las dimensiones extra: largo (frontal+trasera), ancho (izquierda+derecha) y alto.
   */
  public String setDIM(String DIM6145, String DIM6411, String front, String back, String right, String left, String height) {
	 DeamonUtils.mostrar("Message -> setDIM: Inicio front:"+front+", height:"+height);
	 // Returns "" without counting when all five dimensions are blank.
	 if (!tieneValor(front) && !tieneValor(back) && !tieneValor(right) && !tieneValor(left) && !tieneValor(height)) return "";
     // str2int turns blank or non-numeric values into 0, so "abc" adds nothing to the sums.
     int iFront = str2int(front);
     int iBack = str2int(back);
     int iRight = str2int(right);
     int iLeft = str2int(left);
     int iHeight = str2int(height);
     // Length is front plus back and width is left plus right. Example: front 10, back 20, left 5,
     // right 5 and height 30 give DIM+9+CMT:30:10:30'.
     String dim = "DIM+"+DIM6145+"+"+DIM6411+":"+(iFront+iBack)+":"+(iLeft+iRight)+":"+iHeight+"'";
     // Non-blank values that all parse to zero still produce no segment, so the counter rises only
     // for a real measure.
     if (iFront+iBack == 0 && iLeft+iRight == 0 && iHeight == 0) dim = "";
     else numSegments++;
	 return dim;
 }
  
 /**
  * Segmento GID Goods Item Details.
  * @param   GID1496    Numero de linea de mercancia
  * @param   GID7224    Numero de paquetes
  * @param   GID7065    Tipo de paquetes
  */  
  public String setGID(String GID1496, String GID7224, String GID7065){
 	 DeamonUtils.mostrar("Message -> setGID: Inicio");
     // Nulls become empty before trimming, so the trim calls below always have a non-null target.
     if (GID1496  == null) GID1496  = "";
     if (GID7065  == null) GID7065  = ""; //Tipo de paquete
     if (GID7224  == null) GID7224  = "";
     GID1496  = GID1496.trim(); 
     GID7065  = GID7065.trim();          
     GID7224  = GID7224.trim();             
     
     String gid = "GID+"+noNull(GID1496)+"+"+noNull(GID7224)+":"+noNull(GID7065)+"'";
     // The segment depends only on the package count: a blank count drops it, while a blank line
     // number or package type is kept. For example ("1","12","PK") gives GID+1+12:PK'.
     if ("".equals(GID7224) || "".equals(GID7224)) return "";
     else {
         numSegments++;   
    	 return gid;
     }
  }
  
 /**
  * Segmento LOC del muelle de la escala.
  * @param   numEscala   Id de la escala
  */  
  public String setLOC(String numEscala){
	 DeamonUtils.mostrar("Message -> setLOC: Inicio");
     // Delegates to the four-argument lookup with no fallback berth, so an escala with no record
     // gives "".
     return setLOC(numEscala, "", "", true);
  }
  
 /**
  * Segmento LOC.
  * @param   LOC3227  Localizacion Qualifier
  * @param   LOC3225  Valor de descripcion de localizacion
  */  
  public String setLOC(String LOC3227, String LOC3225)  {
	 DeamonUtils.mostrar("Message -> setLOC: Inicio 2");
	 if (LOC3227 == null) LOC3227 = "";
     if (LOC3225 == null) LOC3225 = "";
     LOC3227 = LOC3227.trim();
     LOC3225 = LOC3225.trim();            
     // Always emitted and counted, even with blank values, which give LOC+::6'.
     numSegments++;                 
     // Example: ("8", "ESABC") gives LOC+8+ESABC::6'.
     return "LOC+"+noNull(LOC3227)+"+"+noNull(LOC3225)+"::6'";
  }
  
 /**
  * Segmento LOC con nombre del lugar.
  * @param   LOC3227  Localizacion Qualifier
  * @param   LOC3225  Valor de descripcion de localizacion
  * @param   LOC3224  Nombre del lugar, maximo 17 caracteres
  */  
  public String setLOC(
   	String LOC3227,
   	String LOC3225,
    String LOC3224)  {
 	 DeamonUtils.mostrar("Message -> setLOC: Inicio 3");	 
	  if (LOC3227 == null) LOC3227 = "";
	  if (LOC3225 == null) LOC3225 = "";
	  if (LOC3224 == null) LOC3224 = "";
	  LOC3227 = LOC3227.trim();
	  LOC3225 = LOC3225.trim();
	  LOC3224 = LOC3224.trim();
	  // The place name is cut to 17 characters and follows the fixed ::6, as in
	  // LOC+8+ESABC::6:PORT NAME'.
	  if (LOC3224.length()>17) LOC3224 = LOC3224.substring(0, 17);
	  numSegments++;
	  return "LOC+"+LOC3227+"+"+LOC3225+"::6:"+LOC3224+"'";
 }
  
/**
 * Utilizamos el numero de escala para conocer el muelle y su descripcion.
 * @param   numEscala   Id de la escala
 * @param   mollAux     Muelle por si no se puede localizar la escala
 * @param   nomMollAux  Nombre del muelle por si no se puede localizar la escala
 */  
  public String setLOC(String numEscala, String mollAux, String nomMollAux, boolean ok) {
 	 DeamonUtils.mostrar("Message -> setLOC: Inicio num escala");
	 //Buscamos el muelle de la escala
     if (numEscala != null && !"".equals(numEscala) && !"00000".equals(numEscala)) {
       ResGen[] registres = QueryESMT.obtenirMolliDataPerEscala(numEscala);       
       if (registres != null && registres.length > 0) {
    	 String moll = "";
    	 String nomMoll = "";
         // Column 0 of the first row holds the berth code and column 2 holds its name.
         moll = registres[0].getRes()[0];
         nomMoll = registres[0].getRes()[2];
         if (nomMoll == null) nomMoll = "";
         // Escapamos los '
         moll = moll.replaceAll("'", "?'");
         nomMoll= nomMoll.replaceAll("'", "?'");         
         // Si tiene 3 o menos caracteres, anteponemos 08M
         if (moll.length()<=3) moll = "08M" + moll;
         numSegments++;         
         // The lookup form puts ::: (two empty components) before the name, while the fallback
         // form below uses ::6:.
         return "LOC+14+"+noNull(moll)+":::"+nomMoll+"'";    
       }
     } else if ("00000".equals(numEscala)){
       numSegments++;
   	   // The sentinel escala 00000 always gives this fixed berth and text without any lookup, and
   	   // it is counted.
   	   return "LOC+14+08M000:::A BORDO DEL BARCO'";     
     }
     //Usamos el muelle auxiliar, buscando su nombre si no nos lo aportan
     if (mollAux != null && !"".equals(mollAux)) {
    	 mollAux = mollAux.trim();
         // Si tiene 3 o menos caracteres, anteponemos 08M
         if (mollAux.length()<=3) mollAux = "08M" + mollAux;    	 
         // The berth name is looked up only when the caller gave none, and the code after
         // prefixing is the lookup key. If the lookup returns nothing, the name stays as it came
         // in.
         if (nomMollAux == null || "".equals(nomMollAux)){
           ResGen[] registres = QueryESMT.obtenirDescMoll(mollAux);       
           if (registres != null && registres.length > 0) {
              nomMollAux = registres[0].getRes()[0];
           }
         }
         numSegments++; 
         // Emitted and counted once a fallback berth exists, even if its name lookup found
         // nothing. With neither an escala row nor a fallback berth, "" is returned and nothing is
         // counted.
         return "LOC+14+"+noNull(mollAux)+"::6:"+nomMollAux.trim()+"'";   
     }
   return "";
  } 
  
 /**
  * Sobre los kilos de la mercancia
  * @param   MEA6311  Qualifier de la medida, "WT"
  * @param   MEA6313  Qualifier de la dimension, "AAG" ....
  * @param   MEA6411    Unidad de medida, "KGM"
  * @param   MEA6314    Cantidad de medida, 12345
  */
  private String setMEA(
             String MEA6311,
             String MEA6313,
             String MEA6411,
             String MEA6314)  {
 	 DeamonUtils.mostrar("Message -> setMEA: Inicio 1");
 	 if (MEA6311  != null) MEA6311  = MEA6311.trim();     
     if (MEA6313  != null) MEA6313  = MEA6313.trim(); 
     if (MEA6411  != null) MEA6411  = MEA6411.trim(); 
     if (MEA6314  != null) MEA6314  = MEA6314.trim();         
     // The measure qualifier and the quantity are both required, while the dimension and unit may
     // be empty. Example: ("WT","AAG","KGM","12345") gives MEA+WT+AAG+KGM:12345'.
     if (MEA6311 == null || MEA6311.length()<=0 || MEA6314 == null || MEA6314.length()<=0){
    	 return ""; // Sin calificador o sin cantidad no se genera
     }
     numSegments++;
     return "MEA+"+noNull(MEA6311)+"+"+noNull(MEA6313)+"+"+noNull(MEA6411)+":"+noNull(MEA6314)+"'";
   }

  /**
    * Segmento NAD Name and Address.
    * @param   NAD3035    Id. qualifier of party
    * @param   NAD3039    Id. Codigo de partida
    */
   public String setNAD(String NAD3035, String NAD3039){
   	 DeamonUtils.mostrar("Message -> setNAD: Inicio");
      // Code-only form. It fills name, address, city and country with "" and lets the six-argument
      // builder choose the shortest layout, e.g. NAD+CN+B1'.
      return (setNAD(
              NAD3035,
              NAD3039,
              "","","",""));
    }
   
   /**
    * Segmento NAD Name and Address.
    * @param   NAD3035    Id. qualifier of party     "CN"
    * @param   NAD3039    Id. Codigo de partida      Si es CA: shippingLineCode
    * @param   NAD3124    Nombre de partida          En el caso de la linea es el nombre de la linea
    * @return 
    */
   public String setNAD(String NAD3035, String NAD3039, String NAD3124){
	 DeamonUtils.mostrar("Message -> setNAD 2: Inicio");
// Only logs the name for parties with the CA role. The segment itself is built by the six-argument
// form, and NAD3035 must be non-null for this check.
if (NAD3035.equals("CA")){
	DeamonUtils.mostrar("BORRAME -> Nombre linea: "+NAD3124);
}
	 return setNAD(
             NAD3035,
             NAD3039,
             NAD3124,
             "","","");     
   }
   
   /**
    * Segmento NAD Name and Address.
    * @param   NAD3035    Id. qualifier of party
    * @param   NAD3039    Id. Codigo de partida
    * @param   NAD3124    Nombre de partida
    * @param   NAD3042    Direccion
    */
   public String setNAD(String NAD3035, String NAD3039, String NAD3124, String NAD3042) {
     	 DeamonUtils.mostrar("Message -> setNAD 3: Inicio");
     	 // Passes empty city and country, so the six-argument builder ends the segment at the
     	 // address or earlier.
     	 return setNAD(NAD3035, NAD3039, NAD3124, NAD3042, "", "");
   }

  /**
    * Segmento NAD Name and Address.
    * @param   NAD3035    Id. qualifier of party
    * @param   NAD3039    Id. Codigo de partida
    * @param   NAD3124    Nombre de partida
    * @param   NAD3042    Direccion
    * @param   NAD3164    Ciudad
    * @param   NAD3207    Pais
    */
   public String setNAD(
      String NAD3035,
      String NAD3039,
      String NAD3124,
      String NAD3042,
      String NAD3164,
      String NAD3207
    ){
	 DeamonUtils.mostrar("Message -> setNAD 4: Inicio");
	 // Nulls become "" first, so the trimming and length checks below always have a non-null
	 // target.
	 if (NAD3035==null) NAD3035 = "";
	 if (NAD3039==null) NAD3039 = "";
	 if (NAD3124==null) NAD3124 = "";
	 if (NAD3042==null) NAD3042 = "";
	 if (NAD3164==null) NAD3164 = "";
	 if (NAD3207==null) NAD3207 = "";
	// Trim
	 NAD3035	= NAD3035.trim();
	 NAD3039	= NAD3039.trim();
	 NAD3164	= NAD3164.trim();
	 NAD3207	= NAD3207.trim();
     // Troceamos nombre y direccion en partes de 35 caracteres
     NAD3124 = trocear(NAD3124.trim(), 35, 5);
     NAD3042 = trocear(NAD3042.trim(), 35, 5);  
     // Counted here and undone in the final branch, so a party with no data leaves the count
     // unchanged.
     numSegments++; 
     // Con pais
     if (NAD3207.length()>0){
         return "NAD+"+noNull(NAD3035)+"+"+noNull(NAD3039)+"+"+noNull(NAD3124)+"++"+noNull(NAD3042)+"+"+noNull(NAD3164)+"+++"+noNull(NAD3207)+"'";
     // Con ciudad
     } else if (NAD3164.length()>0){
         return "NAD+"+noNull(NAD3035)+"+"+noNull(NAD3039)+"+"+noNull(NAD3124)+"++"+noNull(NAD3042)+"+"+noNull(NAD3164)+"'";
     // Con direccion
     } else if (NAD3042.length()>0){
       	return "NAD+"+noNull(NAD3035)+"+"+noNull(NAD3039)+"+"+
         		  		  noNull(NAD3124)+"++"+noNull(NAD3042)+"'";
     // Con nombre
     } else if (NAD3124.length()>0){
         	return "NAD+"+noNull(NAD3035)+"+"+noNull(NAD3039)+"+"+noNull(NAD3124)+"'";
     // Solo con codigo
     } else if (NAD3039.length()>0){
         	return "NAD+"+noNull(NAD3035)+"+"+noNull(NAD3039)+"'";
     } else {
         	 // A qualifier alone is not enough. With every other element empty, the earlier
         	 // increment is reversed and "" is returned.
         	 numSegments--; 
         	 return "";
       }
   }
  
   
 // No genera nada
  public void setRFF(String ACA, String BN, String VON){
	 // Takes three references and only logs. Nothing is emitted or counted.
	 DeamonUtils.mostrar("Message -> setRFF: Inicio");
	 return;
  }
  
/**
 * Segmento RFF Reference.
 * @param    RFF1153    Identificador Qualifier
 * @param    RFF1154    Numero o valor.
 */
  public String setRFF(String RFF1153, String RFF1154){
	 DeamonUtils.mostrar("Message -> setRFF: Inicio 2");
	if (RFF1153  != null) RFF1153  = RFF1153.trim();
    if (RFF1154  != null) RFF1154  = RFF1154.trim();
    // Emitted only when the value is non-blank. Callers that add a prefix, as in "A"+nDocumento,
    // always get a segment, such as RFF+ACA:A' when the document part is empty.
    if (RFF1154 != null && RFF1154.length()>0){
    	numSegments++; 
    	return ("RFF+"+noNull(RFF1153)+":"+noNull(RFF1154)+"'");
    } else return (""); 
  }

/**
 * Segmento RFN con la referencia de la orden de transporte.
 * @param    transportOrderReference      Trimmeada
 */
 public String setRFN(String transportOrderReference){
	DeamonUtils.mostrar("Message -> setRFN: Inicio");
    // Unlike the other builders, this one does not add to numSegments, so UNT would not include an
    // RFN segment built here.
    if (transportOrderReference != null) {
       transportOrderReference  = transportOrderReference.trim();
       // Example: " REF1 " gives RFN+REF1++'. A null reference gives "".
       return "RFN+"+transportOrderReference+"++'";
    } else return ""; 
 }
  
 /**
  * Segmento SGP Split Goods Placement.
  * @param    SGP8260    Identificacion del equipo
  * @param    SGP7224    Numero de bultos
  */
  public String setSGP(String SGP8260, String SGP7224){
      DeamonUtils.mostrar("Message -> setSGP: Inicio ");
      if (SGP8260  != null) SGP8260  = SGP8260.trim();
      if (SGP7224 != null) SGP7224  = SGP7224.trim();
      // The equipment id is required, while the package count may be empty, e.g. SGP+CONT1+'.
      if (SGP8260 != null && SGP8260.length()>0){
      	numSegments++; 
      	return ("SGP+"+noNull(SGP8260)+"+"+noNull(SGP7224)+"'");
      } else return ("");
   }  
  
/**
 * Segmento RFF con calificador SQ.
 * @param    RFF1154    Numero o valor.
 */
 public String setRFF(String RFF1154){
 	 DeamonUtils.mostrar("Message -> setRFF: Inicio 3");
	 if (RFF1154  != null) RFF1154  = RFF1154.trim();
     // Goes through the two-argument form, which does the counting. For example "X1" gives
     // RFF+SQ:X1'.
     if (RFF1154 != null && RFF1154.length()>0) return (setRFF("SQ", RFF1154));
     else return ("");    
  }
  
/**
 * Segmento SEL con el precinto.
 * @param     SEL9308  Precinto asignado al equipo
 */   
  public String setSEL(String SEL9308){
 	 DeamonUtils.mostrar("Message -> setSEL: Inicio ");
     // A null or blank seal gives "" and is not counted.
     if (SEL9308 == null) return ("");
     SEL9308  = SEL9308.trim();
     if (!"".equals(SEL9308)) {
        numSegments++; 
        return ("SEL+"+SEL9308+"'");
     } else return ("");    
  }  

  /** 
   * Segmento TDT solo con la linea.
   * @param   shippingLineCode    Identificador de portador
   */
  public String setTDT(String shippingLineCode){
 	 DeamonUtils.mostrar("Message -> setTDT: Inicio");
 	 String linia = "";
	 if (shippingLineCode != null) {
       shippingLineCode = shippingLineCode.trim();
       // The line name comes from the fixed code table. An unknown code still emits the segment
       // with an empty name, as in TDT+20++1++CODE:::'.
       linia = obtenerCodigoLinia(shippingLineCode);
       DeamonUtils.mostrar("Message -> setTDT: shippingLineCode: "+shippingLineCode);
       DeamonUtils.mostrar("Message -> setTDT: linia           : "+linia);
       numSegments++; 
	   return ("TDT+20++1++"+ noNull(shippingLineCode)+":::"+noNull(linia)+"'");  
    } else return ("");
  }
  
    /** 
   * Segmento TDT Details of Transport
   * @param   shippingLineCode    Identificador de portador
   * @param   numEscala    		  Id de la escala.
   */
   public String setTDT(String shippingLineCode, String numEscala){
	  DeamonUtils.mostrar("Message -> setTDT: Inicio 2");
      // Line and escala only. The voyage number and the vessel fallbacks are empty, so vessel data
      // comes only from the escala lookup.
      return (setTDT("", shippingLineCode, numEscala, "", "", ""));
   }
   
  /** 
   * Segmento TDT Details of Transport
   * @param   maritimeVoyageNumber  Numero de viaje del barco
   * @param   shippingLineCode      Identificador de portador
   * @param   numEscala    		    Id de la escala.
   */
   public String setTDT(String maritimeVoyageNumber, String shippingLineCode, String numEscala){
	  DeamonUtils.mostrar("Message -> setTDT: Inicio 3");
      return (setTDT(maritimeVoyageNumber, shippingLineCode, numEscala, "", "", ""));
   }
   
  /** 
   * Segmento TDT Details of Transport
   * @param   maritimeVoyageNumber      Numero de viaje del barco
   * @param   shippingLineCode    Identificador de portador
   * @param   numEscala    		  Id de la escala.
   * @param   vesselCallSign   	  Matricula del barco.
   * @param   vesselName    	  nombre del barco
   * @param   vesselFlag    	  bandera del barco
   */
   public String setTDT(
   	  String maritimeVoyageNumber,
      String shippingLineCode,
      String numEscala,
      String vesselCallSign,
      String vesselName,
      String vesselFlag){
	  // Non-transfer default, in which the line code and name are always written.
	  return setTDT(
    		  maritimeVoyageNumber,
    		  shippingLineCode,
    		  numEscala,
    		  vesselCallSign,
    		  vesselName,
    		  vesselFlag,
    		  false);
   }
  
  
   /** 
   * Segmento TDT Details of Transport
   * @param   maritimeVoyageNumber      Numero de viaje del barco
   * @param   shippingLineCode    Identificador de portador
   * @param   numEscala    		  Id de la escala.
   * @param   vesselCallSign   	  Matricula del barco.
   * @param   vesselName    	  nombre del barco
   * @param   vesselFlag    	  bandera del barco
   * @param   traslados    	      si es un traslado se omite la linea cuando no se conoce su nombre
   */
   public String setTDT(
   	  String maritimeVoyageNumber,
      String shippingLineCode,
      String numEscala,
      String vesselCallSign,
      String vesselName,
      String vesselFlag, 
      boolean traslados){
	  DeamonUtils.mostrar("Message -> setTDT: Inicio 6");
	  String linia = "";
      // Without a line code the segment is dropped entirely, even if vessel data exists.
      if (shippingLineCode != null) {
    	  if (maritimeVoyageNumber == null) maritimeVoyageNumber = "";
          String regLloyds = "";
	      String nomVaixell = "";
    	  String paisVaixell = "";
		  // The 00000 sentinel and blank escalas skip the lookup and use the caller's vessel
		  // values, which must then be non-null because they are trimmed.
		  if (numEscala != null && 
				  !"".equals(numEscala) &&
				  !"00000".equals(numEscala)) {
		      ResGen[] registres = null;
		      // Bounds the retries to at most 10 queries.
		      int repeticiones = 0; // Un maximo de 10		      
		      // Reintentamos hasta obtener datos, esperando cada vez mas
		      do {
			      try{
			        // Waits 0, 1, 2 ... 9 seconds before successive attempts, so an escala that
			        // never returns data can block this thread for about 45 seconds in total.
			        Thread.sleep(1000*repeticiones);
			      } catch (Exception ign){}
			      registres = QueryESMT.obtenirDadesVaixellPerEscala(numEscala);  
			      DeamonUtils.mostrar(
			    	"Message -> setTDT: "+
			        "*** Obteniendo datos del barco mediante la escala **** "+numEscala+
			        " repeticion = "+repeticiones);
			        repeticiones++;
			  } while (!(registres != null && registres.length > 0) && repeticiones<10);			      
		      // The first row supplies call sign, vessel name and flag in columns 0, 1 and 2.
		      if (registres != null && registres.length > 0) {
			        regLloyds = registres[0].getRes()[0];
			        nomVaixell = registres[0].getRes()[1];
			        paisVaixell = registres[0].getRes()[2];
			        DeamonUtils.mostrar("Message -> setTDT: regLloyds=> "+regLloyds);
			        DeamonUtils.mostrar("Message -> setTDT: nomVaixell=> "+nomVaixell);
			        DeamonUtils.mostrar("Message -> setTDT: paisVaixell=> "+paisVaixell);			        
			        // Escapamos los ' con ?
			        if (regLloyds == null) regLloyds = "0000000";
			        // Each ' is escaped as ?' so the value cannot end the segment early.
			        // Exceptions, such as one from a null name or flag, are swallowed and leave
			        // the value unchanged.
			        try{regLloyds= regLloyds.replaceAll("'", "?'");} catch (Exception ign){}
			        try{nomVaixell= nomVaixell.replaceAll("'", "?'");} catch (Exception ign){}
			        try{paisVaixell= paisVaixell.replaceAll("'", "?'");} catch (Exception ign){}
			        DeamonUtils.mostrar("Message -> setTDT: Al final nos queda. ");
			        DeamonUtils.mostrar("Message -> setTDT: regLloyds=> "+regLloyds);
			        DeamonUtils.mostrar("Message -> setTDT: nomVaixell=> "+nomVaixell);
			        DeamonUtils.mostrar("Message -> setTDT: paisVaixell=> "+paisVaixell);			        			        
		      } else {
			        // No row after all retries, so the caller's call sign, name and flag are used
			        // instead, and they must be non-null.
			        regLloyds = vesselCallSign.trim();
			        nomVaixell = vesselName.trim();
			        paisVaixell = vesselFlag.trim();
		      }
		  } else {
		        regLloyds = vesselCallSign.trim();
		        nomVaixell = vesselName.trim();   
		        paisVaixell = vesselFlag.trim(); 
		  }
          // The line code and voyage number are trimmed only now, after the null check on the line
          // code and the defaulting of a null voyage number to "".
          shippingLineCode          = shippingLineCode.trim();
          maritimeVoyageNumber      = maritimeVoyageNumber.trim();
          DeamonUtils.mostrar("Message -> setTDT: Obteniendo el c\u00F3digo de linea a partir del shippingLineCode ***"+paisVaixell);
          linia = obtenerCodigoLinia(shippingLineCode);
          numSegments++; 
          String vaixell2, vaixell3, vaixell;            	
          // The vessel part is built from the right so that trailing empty components disappear.
          // Call sign R, name N and flag F give +++R:::N:F; R alone gives +++R; nothing at all
          // gives an empty string.
          vaixell3 = ":"+paisVaixell;
          if (":".equals(vaixell3)) vaixell3 = "";	  
          vaixell2 = ":::"+nomVaixell+vaixell3;
          if (":::".equals(vaixell2)) vaixell2 = "";
          vaixell = "+++"+regLloyds+vaixell2;
          if (vaixell.equals("+++")) vaixell = "";
          // Example without transfer: voyage V1, line L1 with name NAME and vessel part +++R give
          // TDT+20+V1+1++L1:::NAME+++R'.
          if (traslados == false) return ("TDT+20+"+ noNull(maritimeVoyageNumber)+"+1++"+ noNull(shippingLineCode)+":::"+noNull(linia)+vaixell+"'");
          else {
        	  // For transfers, a line code with no known name is left out of the carrier element,
        	  // giving TDT+20+V1+1+++++R' rather than a code followed by an empty name.
        	  if (tieneValor(shippingLineCode) && !tieneValor(linia)){ 	 
        		  return ("TDT+20+"+ noNull(maritimeVoyageNumber)+"+1++"+vaixell+"'");
        	  } else return ("TDT+20+"+ noNull(maritimeVoyageNumber)+"+1++"+ noNull(shippingLineCode)+":::"+noNull(linia)+vaixell+"'");
          }
       } else return ("");
  }
 
  /** 
   * Segmento TMP Temperature
   * @param   TMP6245    Qualifier de la temperatura.
   * @param   TMP6246    Valor
   * @param   TMP6411    Unidad de medida. C/F
   */
  public String setTMP(String TMP6245, String TMP6246, String TMP6411){
	  DeamonUtils.mostrar("Message -> setTMP: Inicio 3");
      if (TMP6245  == null) TMP6245  = "";
      if (TMP6246  == null) TMP6246  = "";
      if (TMP6411  == null) TMP6411  = "";
      TMP6245  = TMP6245.trim();
      TMP6246  = TMP6246.trim();
      TMP6411  = TMP6411.trim();
      // The value and the unit are both required, while the qualifier may be blank. Example:
      // ("2","-18","CEL") gives TMP+2+-18:CEL'.
      if (TMP6246.equals("")) return ("");
      if (TMP6411.equals("")) return ("");          
      numSegments++;
      return ("TMP+"+noNull(TMP6245)+"+"+
      		  noNull(TMP6246)+":"+noNull(TMP6411)+"'");
  }

 /**
  * Segmento UNB Interchange Header 
  * @param    nifEmisor    Desde
  * @param    nifReceptor  Hasta
  */ 
  public String setUNB (String nifEmisor, String nifReceptor) {
 	  DeamonUtils.mostrar("Message -> setUNB: Inicio");
      // If either party is missing, the header is dropped.
      if ((nifEmisor == null) ||
      	  (nifReceptor == null)) {
            return ("");
      }
      nifEmisor = nifEmisor.trim();
      nifReceptor = nifReceptor.trim();                  
      // UNB lies outside the span that UNT reports, so it does not touch numSegments. The trailing
      // elements are fixed literals, not values from the order.
      return "UNB+UNOA:2+"+noNull(nifEmisor)+"+"+noNull(nifReceptor)+
                   "+041026:1036+123456789'";
  }
 
  // Segmento UNH Message Header
  public String setUNH (String restoUNH){
 	 DeamonUtils.mostrar("Message -> setUNH: Inicio");
     // Counted, because UNH opens the span of segments that UNT reports.
     if (restoUNH != null) {
       numSegments++; 
       return "UNH+"+restoUNH+"'";
     }
     return "";
  }
    
  // Segmento UNT Message Trailer con el numero de segmentos, contando el propio UNT
  public String setUNT (String restoUNT){
  	 DeamonUtils.mostrar("Message -> setUNT: Inicio");
      if (restoUNT != null) {
         // The counter is raised before formatting so UNT counts itself: UNH, BGM, DTM and UNT
         // give UNT+4+REF'. It must come after every other segment of the message.
         numSegments++;
         return "UNT+"+numSegments+"+"+restoUNT+"'";
      }
      return "";
   }
  
   public String setUNZ (String restoUNZ){
    	 DeamonUtils.mostrar("Message -> setUNZ: Inicio");
        if (restoUNZ != null) {
           // Not counted, because UNZ comes after UNT and closes the interchange.
           return "UNZ+"+restoUNZ+"'";
        }
        return "";
     }  
  
  /**
   * Segmento EQN con un solo elemento.
   */   
   private String setEQN (){
      // Fixed count of one, used when each EQD describes a single container.
      numSegments++;   
      return ("EQN+1'");
    }
   /**
    * Segmento EQN.
    * @param    numElems      Numero de elementos
    */   
    private String setEQN (String numElems){
       // Writes the count as given, e.g. "3" gives EQN+3'. No check is made on the value.
       numSegments++;   
       return "EQN+"+numElems+"'";
     }
  
  /**
   * getMessage
   */  
  public String getMessage() {
	  DeamonUtils.mostrar("Message -> getMessage: Inicio");
      // A built message takes priority over the per-type fallback.
      if (MESSAGE.length() > 0) {
          return (MESSAGE);
      }
      // Without a built message, COPARNE02 and COPARNE01 join the per-segment fields in their
      // layout order, and any other type returns the text ERROR.
      if (this.getMessageType().equalsIgnoreCase("COPARNE02")){	  
          return (
              UNB +
              UNH +
              BGM +
              DTM +
              FTX +
              RFF +
              TDT +
              LOC +
              DTM2 +
              NAD +
              GID +
              DGS +
              EQD +
              RFF2+
              UNT + UNZ
          );       
      } else if (this.getMessageType().equalsIgnoreCase("COPARNE01")){	  
          return (
              UNB +
              UNH +
              BGM +
              DTM +
              FTX +
              RFF +
              DTM3 +    
              TDT +
              DTM2 +              
              NAD +
              EQD +
              RFF2+ 
              UNT + UNZ
          );       	  
      } else return "ERROR";   
  }

  /**
   * getMessageType
   */  
  public String getMessageType() {
 	 return messageType;
  }  

  /**
   * setMessageType
   */  
    public void setMessageType(String theMessageType) {
      // Unlike the constructors, this setter applies no null check.
      messageType = theMessageType;
    }  

    /**
     * Parte una cadena en trozos separados por ':' sin que ningun trozo acabe en '?'.
     * @param   cadena			 Cadena
     * @param   midaTrozo		 Tamano de cada trozo
     * @param   maxTrozos		 Maximo de trozos.
     */    
   private String trocear(String cadena, int midaTrozo, int maxTrozos) {
	   // Returns "" for null. Text shorter than one chunk comes back unchanged.
	   if (cadena==null)return "";
	   String tmp = "";
	   // resto is the number of whole chunks. With midaTrozo 5, the 12-character text abcdefghijkl
	   // gives 2, and the result is abcde:fghij:kl.
	   int resto = (cadena.length()/midaTrozo);
	   // At most maxTrozos whole chunks are emitted. With 70 and 5, text past 350 characters is
	   // dropped.
	   for (int i=0; i<resto && i<maxTrozos; i++){
		  if (i==0){
			  tmp = cadena.substring(0,midaTrozo);
			  // No puede acabar en ?
			  if (tmp.endsWith("?")){
				  tmp = cadena.substring(0,midaTrozo-1);
				  cadena = tmp + " ?" + cadena.substring(midaTrozo);
				  resto = (cadena.length()/midaTrozo);
			  }
		  } else {
			  // Later chunks are cut from the working string at fixed offsets, which already
			  // include any space inserted for an earlier chunk.
			  String trozo = cadena.substring(midaTrozo*i,midaTrozo*(i+1));
			  if (trozo.endsWith("?")){
				  trozo = cadena.substring(midaTrozo*i,midaTrozo*(i+1) -1);
				  cadena = cadena.substring(0,midaTrozo*i) +trozo + " ?" + cadena.substring(midaTrozo*(i+1));
				  resto = (cadena.length()/midaTrozo);
			  }
			  tmp = tmp + ":" + trozo;
		  }
	  }
	  // With no whole chunk, the text is shorter than midaTrozo and is returned as it is.
	  if (resto==0) return cadena;
	  // The tail after the last whole chunk is appended only when fewer than maxTrozos chunks were
	  // taken; otherwise it is dropped.
	  if (resto<maxTrozos) tmp = tmp + ":" + cadena.substring(midaTrozo*(resto));
	  return tmp;	  
   }  
  
    
    /**
     * Nombre de la linea a partir de su codigo.
     * @param   codLinia    	 Codigo de la linea.
     */    
   private String obtenerCodigoLinia(String codLinia) {
	   // Maps a line code to a display name from a fixed table of eleven codes. Spaces are removed
	   // first, so "AP 00071" matches AP00071; unknown or null codes give "".
	   if (codLinia == null) return "";
	   // Quitamos los espacios
	   codLinia = codLinia.replaceAll(" ", "");
	   String linia = "";
	   if (codLinia.equals("AP00766"))linia = "BORCHARD LINES LTD.";
	   else if (codLinia.equals("AP00246"))linia = "MARUBA";
	   else if (codLinia.equals("AP05482"))linia = "COMPANHIA LIBRA DE NAVEGA\u00C7AO";
	   else if (codLinia.equals("AP03057"))linia = "COMPA\u00D1IA SUD AMERICANA DE VAPORES";
	   else if (codLinia.equals("AP00024"))linia = "FAST LINE";
	   else if (codLinia.equals("AP02026"))linia = "NORASIA";
	   else if (codLinia.equals("AP02174"))linia = "CMA-CGM";
	   else if (codLinia.equals("AP00071"))linia = "MACANDREWS";
	   else if (codLinia.equals("AP06022"))linia = "NDAL";
	   else if (codLinia.equals("AP04104"))linia = "SEATRADE REEFER CHARTERING";
	   else if (codLinia.equals("AP06110"))linia = "DOLE OCEAN CARGO EXPRESS";
	   return linia;
   }    
   
  // Genera el mensaje segun su tipo
  public void createMessage(transportOrder trOrder) throws Exception {
	  DeamonUtils.mostrar("Message -> createMessage: Queremos generar un "+getMessageType());
	  // The FTX ZRE string is built and counted before the main concatenation and inserted later
	  // after the ACB remark. So only its position depends on the layout, not the total count.
	  String emailReceiver = "";
	  String loc8 = ""; 
	  String loc13 = "";
	  String refContenedor = "";
	  // Si el receptor es el transitario, informamos su email
      if (trOrder.getFreightForwarderIdentificationNumber()!=null){
    	 DeamonUtils.mostrar("Message -> createMessage: El receptor es ["+receptor+"] [ES"+trOrder.getFreightForwarderIdentificationNumber()+"]");
    	 // The email is added only when this message goes to the freight forwarder itself, that
    	 // is, when receptor equals "ES" followed by the forwarder's identification.
    	 if (receptor.equals(("ES"+trOrder.getFreightForwarderIdentificationNumber()).trim())){
        	 String emailReceptor = trOrder.getFreightForwarderAdress();
        	 DeamonUtils.mostrar("Message -> createMessage: El emailReceptor es "+emailReceptor);
        	 if (emailReceptor!=null &&
        	     !"".equals(emailReceptor.trim())){
    	     // The address text is split into up to five 70-character components before becoming
    	     // FTX ZRE.
    	     emailReceiver = setFTX("ZRE", trocear(emailReceptor.trim(), 70, 5));  
    	     DeamonUtils.mostrar("Message -> createMessage: El emailReceiver es "+emailReceiver);
        	 }     		       
    	 }
      } else DeamonUtils.mostrar("Message -> createMessage: El getFreightForwarderIdentificationNumber es NULL");

      // Must run before any layout, because the booking, request and document parts it fills feed
      // the FTX remark suffix and several RFF references.
      switchValues(trOrder); 
      if (this.getMessageType().equalsIgnoreCase("COPARNE02")){ 
    	  if (trOrder.getLoadingOrDischargeCountryCode() != null) {
	        	// loc8 is built and counted before the main concatenation and is appended at its
	        	// place in the layout. It carries the port name in the third element.
	        	loc8 = setLOC("8",
	        		  	       trOrder.getLoadingOrDischargeCountryCode()+ 
	        				   trOrder.getLoadingOrDischargePortCode(),
	        				   trOrder.getLoadingOrDischargePortName());    		    	  
   		  } 
    	  // The container reference is the rental reference unless that is "L" or empty, in which
    	  // case the equipment discharge call number is used.
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  refContenedor = trOrder.getEquipmentDischargeCallNumber();
    	  }    	  		  
          // Segments are concatenated left to right, so their counter increments happen in segment
          // order. setUNT, placed last before UNZ, therefore reports every segment, including loc8
          // and emailReceiver built earlier.
          MESSAGE = setUNB (
        		  "ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference()+"+COPARN:D:99A:UN:FT9922")+
        		  setBGM("135", trOrder.getMessageReference(), trOrder.getMessageFunction())+
        		  setDTM("137", trOrder.getMessageDate(), "203")+
        		  setFTX("ACB",
        		  	 trocear(trOrder.getAcceptanceContainerRemarks().trim()+
        		  			 " Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
        		  		   )+
        		  emailReceiver+//ZRE
        		  setFTX("ZSE",
        		  		 trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+              		  
        		  setRFF("ACA", "A"+nDocumento)+
        		  setRFF("BN", refBooking)+
        		  setRFF("SI", trOrder.getLoadingReference())+
        		  setRFF("VON", trOrder.getNumEscala())+	
        		  setTDT(trOrder.getMaritimeVoyageNumber(),
        		         trOrder.getShippingLineCode(),
        		         trOrder.getNumEscala(),
        		         trOrder.getVesselCallSign(),
        		  	     trOrder.getVesselName(),
        		  	     trOrder.getVesselBandera())+
        	     setLOC(trOrder.getNumEscala(),
        	    		trOrder.getVesselMuelle(), "", true)+
        	     loc8+
        	     setDTM("132",
        	    		trOrder.getNumEscala(),
        	    		"203",trOrder.getRealPickUpDate())+
        	     setNAD("TR",
        	    		trOrder.getAcceptancePartyIdentificationNumber(),
        	    		trOrder.getAcceptancePartyName(),
        	    		trOrder.getAcceptancePartyAdress())+
        	     setNAD("CN",
        	    		trOrder.getNIFemisor(),
        	    		trOrder.getCarriersAgentName(),
        	    		trOrder.getCarriersAgentAdress())+	         
        	     setGID("1",
        	    		trOrder.getNumberOfPackages(), "PK")+
        	     setFTX("AAA",
        	    		trocear(trOrder.getGoodsName().trim(), 70, 5))+
        	     setMEA("WT", "AAG", "KGM", trOrder.getWeight())+ 
        	     // Clase, pagina, version, ONU
        	     setDGS(trOrder.getImdgClass(),
        	    		trOrder.getImdgPage(),
        	    		trOrder.getImdgVersion(),
        	    		trOrder.getOnuNumber())+
        	     setEQD(trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType())+
        	     setRFF(refContenedor)+
           	     setSEL(trOrder.getSealNumberItem())+
           	     setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
           	     setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
        	     setUNT(trOrder.getMessageReference())+
                 setUNZ("1+123456789");        
      } if (this.getMessageType().equalsIgnoreCase("COPARNT02")){ 
    	  DeamonUtils.mostrar("Message -> createMessage: getLoadingOrDischargeCountryCode() "+
    	    trOrder.getLoadingOrDischargeCountryCode());
    	  // Only non-empty country codes produce the loading/discharge location (8) and the
    	  // origin/destination location (13); these use the two-argument form, so no port name is
    	  // written.
    	  if (trOrder.getLoadingOrDischargeCountryCode() != null &&
    	      !"".equals(trOrder.getLoadingOrDischargeCountryCode())) {
	        	loc8 = setLOC("8",
	        		  	       trOrder.getLoadingOrDischargeCountryCode()+ 
	        				   trOrder.getLoadingOrDischargePortCode());
   		  }		  
    	  DeamonUtils.mostrar("Message -> createMessage: getOriginOrDestinationCountryCode() "+
    	  trOrder.getOriginOrDestinationCountryCode());		  
    	  if (trOrder.getOriginOrDestinationCountryCode() != null &&
    	      !"".equals(trOrder.getOriginOrDestinationCountryCode())) {
	        	loc13 = setLOC( "13",
	        			   trOrder.getOriginOrDestinationCountryCode()+ 
	        			   trOrder.getOriginOrDestinationPortCode());
	      }     	  
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  refContenedor = trOrder.getEquipmentDischargeCallNumber();
    	  }  
    	// Lleno 5 si getFullEmptyIndicator() es 8, si no 4
        String indLleno = ("8".equals(trOrder.getFullEmptyIndicator()))?"5":"4"; 
    	// Leasing 5 si hay referencia de alquiler, si no 2
    	String indLeasing = ("".equals(trOrder.getRefAlquiler().trim()))?"2":"5";    
          // Compared with COPARNE02, the TDT is built in transfer mode, the origin location comes
          // before the loading one, and the carrier party CA carries the line name from the code
          // table. The full/empty indicator is 5 when the order's indicator is 8 and 4 otherwise;
          // leasing is 2 without a rental reference and 5 with one.
          String INICIO =
        		  setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference()+"+COPARN:D:99A:UN:FT9922")+
        		  setBGM("126", trOrder.getMessageReference(), trOrder.getMessageFunction())+
        		  setDTM("137", trOrder.getMessageDate(), "203")+
        		  setFTX("ACB",
        		  	 trocear(trOrder.getAcceptanceContainerRemarks().trim()+
        		  			 " Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
        		  		   )+
        		  emailReceiver+
        		  setFTX("ZSE",
        		  		 trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+  
        		  setRFF("ACA", "A"+nDocumento)+
        		  setRFF("TF", "TR"+nDocumento)+                		  
        		  setRFF("SI", trOrder.getLoadingReference())+
        		  setRFF("VON", trOrder.getNumEscala())+	
        		  setTDT(trOrder.getMaritimeVoyageNumber(),
        		         trOrder.getShippingLineCode(),
        		         trOrder.getNumEscala(),
        		         trOrder.getVesselCallSign(),
        		  	     trOrder.getVesselName(),
        		  	     trOrder.getVesselBandera(), true)+ //Traslado
        		  loc13+
        		  loc8+
        	     setDTM("133",
        	    		trOrder.getNumEscala(),
        	    		"203",trOrder.getRealPickUpDate())+
        	     setNAD("CN",
        	    		 trOrder.getNIFemisor(),
        	    		 trOrder.getCarriersAgentName(),
        	    		 trOrder.getCarriersAgentAdress())+
	             setNAD("ST",
	            		trOrder.getAcceptancePartyIdentificationNumber(),
        	    		trOrder.getAcceptancePartyName(),
        	    		trOrder.getAcceptancePartyAdress())+
	             setNAD("CA",
		            		trOrder.getShippingLineCode(),
		            		obtenerCodigoLinia(trOrder.getShippingLineCode()));          	     
         // Segmentos de cada contenedor
         String EQUIPOS = "";
         // Each container adds its own EQD, SQ and CV references, EQN and seal. Weight,
         // dimensions, temperatures and dangerous-goods text come from the order and are repeated
         // for every container; list elements must be Contenedor objects.
         for (int i=0;i<trOrder.getVEquipos().size(); i++){
             Contenedor cn = (Contenedor) trOrder.getVEquipos().get(i);
         	EQUIPOS = EQUIPOS + 
      	      setEQD(cn.getMatricula(),
      	    		cn.getTipoCont(),
      	    		  indLeasing,
                      indLleno)+
                    setRFF("SQ", cn.getReferencia())+
                    setRFF("CV", cn.getReferenciaLeasing())+
      	     setEQN()+
      	     setMEA("WT", "AET", "KGM", trOrder.getWeight())+
            setDIM("9", "CMT", trOrder.getExtraDimFront(), trOrder.getExtraDimBack(), trOrder.getExtraDimRight(), trOrder.getExtraDimLeft(), trOrder.getExtraDimHeight())+
            setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
            setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
            setSEL(cn.getPrecinto())+
            setFTXMMPP("AAD", trOrder.getImdgClass(), trOrder.getImdgPage(), trOrder.getImdgVersion(), trOrder.getOnuNumber());
         }

         // The trailer is built after the container loop, so UNT includes every container segment.
         String FINAL = setUNT(trOrder.getMessageReference())+
        		        setUNZ("1+123456789");
         
         // The header, container block and trailer are joined in that order only after all their
         // segments have been counted.
         MESSAGE = INICIO+
        		   EQUIPOS+
        		   FINAL;
      } else if (this.getMessageType().equalsIgnoreCase("COPARNE01")){
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){  
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  refContenedor = trOrder.getEquipmentDischargeCallNumber();
    	  }  		    	  	  
          // Release layout. The 235 and 201 dates are literal dates from the order, while the 132
          // date comes from the escala lookup with the real pick-up date as fallback; the TDT uses
          // only the line and the escala.
          MESSAGE = setUNB (
        		  "ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference()+"+COPARN:D:99A:UN:FT9922")+  
            	  setBGM("136", trOrder.getMessageReference(), trOrder.getMessageFunction())+
            	  setDTM("137", trOrder.getMessageDate(), "203")+
            	  setFTX("ACB",
            	  		 trocear(trOrder.getReleaseContainerRemarks().trim()+
        		  			 " Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
        		  		   )+
        		  emailReceiver+
                  setFTX("ZSE",
          	             trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+  
                  setRFF("AAJ", "E"+nDocumento)+
                  setRFF("BN", refBooking)+           
                  setRFF("SI", trOrder.getLoadingReference())+
                  setDTM("235", trOrder.getExpiredDate(), "203")+
                  setDTM("201" , trOrder.getEstimatedPickUpDate(),    "203")+
	              setTDT(trOrder.getShippingLineCode(),
	               	     trOrder.getNumEscala())+
	              setDTM("132",
	              		 trOrder.getNumEscala(),
	            		 "203",trOrder.getRealPickUpDate())+                
                  setNAD("CN", trOrder.getNIFemisor(),
                		 trOrder.getCarriersAgentName(), 
                		 trOrder.getCarriersAgentAdress())+
                  setNAD("CR",
                		  trOrder.getCollectionPartyIdentificationNumber(),
                		  trOrder.getCollectionPartyName(),
                		  trOrder.getCollectionPartyAdress())+
        		  setNAD("GA", 
        				  trOrder.getRoadCarrierIdentificationNumber(),
        				  trOrder.getRoadCarrierName(),
        				  trOrder.getRoadCarrierAdress())+
                  setEQD(trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType())+
                  setRFF(refContenedor)+
                  setSEL(trOrder.getSealNumberItem())+
                  setUNT(trOrder.getMessageReference())+
                  setUNZ("1+123456789");       	  
      } else if (this.getMessageType().equalsIgnoreCase("COPARNT01")){
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  refContenedor = trOrder.getEquipmentDischargeCallNumber();
    	  }    	  
    	// Lleno 5 si getFullEmptyIndicator() es 8, si no 4
          String indLleno = ("8".equals(trOrder.getFullEmptyIndicator()))?"5":"4"; 
    	  // Leasing 5 si hay referencia de alquiler, si no 2
    	  String indLeasing = ("".equals(trOrder.getRefAlquiler().trim()))?"2":"5";    
    	  
    	  // A header without vessel or location data. Each container then contributes EQD, two RFF
    	  // and EQN, with the same indicator rules as COPARNT02.
    	  String INICIO = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
    	  setUNH(trOrder.getMessageReference()+"+COPARN:D:99A:UN:FTLM10")+  
    	  setBGM("129", trOrder.getMessageReference(), trOrder.getMessageFunction())+
    	  setDTM("137", trOrder.getMessageDate(), "203")+
    	  setFTX("ACB",
    	  		 trocear(trOrder.getReleaseContainerRemarks().trim()+
		  			 " Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
		  		   )+
    	  emailReceiver+
          setFTX("ZSE",
  	             trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+  
          setRFF("AAJ", "E"+nDocumento)+
          setRFF("TF", "TR"+nDocumento)+           
          setRFF("SI", trOrder.getLoadingReference())+
    	  setNAD("CN", trOrder.getNIFemisor(),
        		 trOrder.getCarriersAgentName(), 
        		 trOrder.getCarriersAgentAdress())+
          setNAD("SF",
        		  trOrder.getCollectionPartyIdentificationNumber(),
        		  trOrder.getCollectionPartyName(),
        		  trOrder.getCollectionPartyAdress())+
          setNAD("CA",
	            		trOrder.getShippingLineCode(),
	            		obtenerCodigoLinia(trOrder.getShippingLineCode()));
    	  // Segmentos de cada contenedor
          String EQUIPOS = "";
          // Container-level data only: no weight, dimension or temperature segments are added per
          // container in this layout.
          for (int i=0;i<trOrder.getVEquipos().size(); i++){
              Contenedor cn = (Contenedor) trOrder.getVEquipos().get(i);
          	EQUIPOS = EQUIPOS + 
          	      setEQD(cn.getMatricula(),
          	    		cn.getTipoCont(),
      	    		  indLeasing,
                        indLleno)+
                      setRFF("SQ", cn.getReferencia())+
                      setRFF("CV", cn.getReferenciaLeasing())+
          	      setEQN();
          }
          
          String FINAL = setUNT(trOrder.getMessageReference())+
        		         setUNZ("1+123456789");
          
          // Juntamos los Campos
          MESSAGE = INICIO+
        		    EQUIPOS+
        		    FINAL;     	  
      } else if (this.getMessageType().equalsIgnoreCase("IFTMINE03")){ 

    	  if (trOrder.getLoadingOrDischargeCountryCode() != null) {
	        	loc8 = setLOC("8",
	        		  	       trOrder.getLoadingOrDischargeCountryCode()+ 
	        				   trOrder.getLoadingOrDischargePortCode(),
	        				   trOrder.getLoadingOrDischargePortName());    		   
    	  }
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else { 
    		  refContenedor = trOrder.getEquipmentDischargeCallNumber();
    	  }   			      	  
          // Sends the escala date (133) and a 200 date built from the estimated loading date
          // joined to itself, which setDTM cleans and cuts to its first 12 characters.
          // Temperatures appear twice, after GID and again after SEL.
          MESSAGE = setUNB (
        		  "ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference()+"+IFTMIN:D:99A:UN:702")+
        		  setBGM("702", trOrder.getMessageReference(), trOrder.getMessageFunction())+
        		  setDTM("137", trOrder.getMessageDate(), "203")+
        		  setFTX("CLR",
        		  	 trocear(trOrder.getTransportGeneralRemarks().trim()+
   		  			 " Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
   		  		   )+
        		  emailReceiver+	
                  setFTX("ZSE",
                	  trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+        		  
                  setRFF("AAS", "OT"+nDocumento)+
                  setRFF("BN", refBooking)+ // Codigo de reserva                                
                  setRFF("ACA", "A"+nDocumento)+
                  setRFF("SI", trOrder.getLoadingReference())+
                  setRFF("AAJ", "E"+nDocumento)+
                  setDTM("235", trOrder.getExpiredDate(), "203")+                                
                  setRFF("VON", trOrder.getNumEscala())+     
                  setTDT(trOrder.getMaritimeVoyageNumber(),
		         		  trOrder.getShippingLineCode(),
		         		  trOrder.getNumEscala(),
		         		  trOrder.getVesselCallSign(),
		         		  trOrder.getVesselName(),
		         		  trOrder.getVesselBandera())+             
                  setDTM("133",
                		  trOrder.getNumEscala(),
                  		  "203",trOrder.getRealPickUpDate())+
                  setDTM("200",
                  		trOrder.getEstimatedLoadingDate()+
                  		trOrder.getEstimatedLoadingDate(), "719")+
                  setLOC(trOrder.getNumEscala(),
  		    		   	 trOrder.getVesselMuelle(), "", true)+
                  loc8+
          	      setNAD("CN", trOrder.getNIFemisor(),
                	 trOrder.getCarriersAgentName(), 
                	 trOrder.getCarriersAgentAdress())+
        	      setNAD("GA", trOrder.getRoadCarrierIdentificationNumber(),
             	       trOrder.getRoadCarrierName(),
             	       trOrder.getRoadCarrierAdress()) +
        	      setNAD("TR", trOrder.getAcceptancePartyIdentificationNumber(),
    		           trOrder.getAcceptancePartyName(),
    		           trOrder.getAcceptancePartyAdress())+
        	      setNAD("SF",
             		    trOrder.getShipperIdentificationNumber(),
             		    trOrder.getCompanyName(),
             		    trOrder.getCompanyAdress(),
             		    trOrder.getCity(),
             		    "")+
            	  setNAD("CR",
           		         trOrder.getCollectionPartyIdentificationNumber(),
           		         trOrder.getCollectionPartyName(),
           		         trOrder.getCollectionPartyAdress())+
            	  setGID("1",
            	  		 trOrder.getNumberOfPackages(), "PK")+
            	  setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
            	  setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
            	  setFTX("AAA",
            	  		 trocear(trOrder.getGoodsName().trim(), 70, 5))+
            	  setDGS(trOrder.getImdgClass(),
                   		 trOrder.getImdgPage(),
                   		 trOrder.getImdgVersion(),
                   		 trOrder.getOnuNumber())+              	  
            	  setEQD(trOrder.getEquipmentIdentificationNumber(),
            		 	 trOrder.getEquipmentType())+
            	  setSEL(trOrder.getSealNumberItem())+ // Precinto
            	  setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
            	  setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
            	  setRFF(refContenedor)+
            	  setUNT(trOrder.getMessageReference())+
                  setUNZ("1+123456789");               
      } else if (this.getMessageType().equalsIgnoreCase("IFTMINT03")){
    	  if (trOrder.getLoadingOrDischargeCountryCode() != null) {
  	        	loc8 = setLOC("8",
  	        		  	       trOrder.getLoadingOrDischargeCountryCode()+ 
  	        				   trOrder.getLoadingOrDischargePortCode(),
  	        				   trOrder.getLoadingOrDischargePortName());    		    	  
    	  }    	  
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  refContenedor = trOrder.getEquipmentDischargeCallNumber();
    	  }
          // Solo la fecha, sin hora
          String getEstimatedLoadingDate = trOrder.getEstimatedLoadingDate().substring(0,10);
          // The estimated loading date was cut just above to its first 10 characters, so it must
          // be at least that long. The indicators follow the same rules as COPARNT02: 5 for a
          // full/empty indicator of 8, else 4; leasing 2 without a rental reference, else 5.
          String indLleno = ("8".equals(trOrder.getFullEmptyIndicator()))?"5":"4";
          String indLeasing = ("".equals(trOrder.getRefAlquiler().trim()))?"2":"5";    
          // Uses the bare TDT+20++3' segment without line or vessel, and adds two SF parties: the
          // shipper and the collection party.
          String INICIO = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
    	  setUNH(trOrder.getMessageReference()+"+IFTMIN:D:99A:UN:FTLM10")+  
    	  setBGM("264", trOrder.getMessageReference(), trOrder.getMessageFunction())+
          setDTM("137", trOrder.getMessageDate(), "203")+
          setFTX("CLR",
        		  	 trocear(trOrder.getTransportGeneralRemarks().trim()+
        		  			 " Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
        		  		   )+
          emailReceiver+         
          setFTX("ZSE",
        		  trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+           		  
                  setRFF("AAS", "OT"+nDocumento)+
                  setRFF("TF", "TR"+nDocumento)+  
                  setRFF("ACA", "A"+nDocumento)+
                  setRFF("SI", trOrder.getLoadingReference())+
                  setRFF("AAJ", "E"+nDocumento)+          		         
		  setTDT()+
          setDTM("201", getEstimatedLoadingDate, "102")+	
          setNAD("CN", trOrder.getNIFemisor(),
        		 trOrder.getCarriersAgentName(), 
        		 trOrder.getCarriersAgentAdress())+
          setNAD("GA", trOrder.getRoadCarrierIdentificationNumber(),
        		       trOrder.getRoadCarrierName(),
        		       trOrder.getRoadCarrierAdress()) +
          setNAD("ST", trOrder.getAcceptancePartyIdentificationNumber(),
        				trOrder.getAcceptancePartyName(),
        				trOrder.getAcceptancePartyAdress())+
          setNAD("SF",
        		    trOrder.getShipperIdentificationNumber(),
        		    trOrder.getCompanyName(),
        		    trOrder.getCompanyAdress(),
        		    trOrder.getCity(),
        		    "")+
         setNAD("SF",
        		  trOrder.getCollectionPartyIdentificationNumber(),
        		  trOrder.getCollectionPartyName(),
        		  trOrder.getCollectionPartyAdress());
        			
    	  // Segmentos de cada contenedor
          String EQUIPOS = "";         
          // The per-container order differs from COPARNT02, because the SQ and CV references come
          // last, after the dangerous-goods text.
          for (int i=0;i<trOrder.getVEquipos().size(); i++){
              Contenedor cn = (Contenedor) trOrder.getVEquipos().get(i);              
              EQUIPOS = EQUIPOS + 
	          setEQD(cn.getMatricula(),
	        		cn.getTipoCont(),
			      indLeasing,
			      indLleno)+
	          setEQN()+
	          setMEA("WT", "AET", "KGM", trOrder.getWeight())+
	          setDIM("9", "CMT", trOrder.getExtraDimFront(), trOrder.getExtraDimBack(), trOrder.getExtraDimRight(), trOrder.getExtraDimLeft(), trOrder.getExtraDimHeight())+
        	  setSEL(cn.getPrecinto())+
        	  setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
        	  setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
        	  // Mercancias peligrosas
        	  setFTXMMPP("AAD", trOrder.getImdgClass(), trOrder.getImdgPage(), trOrder.getImdgVersion(), trOrder.getOnuNumber())+
        	  setRFF("SQ",
        				    cn.getReferencia())+
        	  setRFF("CV",
           	    		  cn.getReferenciaLeasing());
          }
          String FINAL = setUNT(trOrder.getMessageReference())+
        		         setUNZ("1+123456789");
          // The header, containers and trailer are joined only after setUNT has counted all of
          // them.
          MESSAGE = INICIO + EQUIPOS + FINAL;    
      }      
      else if (this.getMessageType().equalsIgnoreCase("COREORI03")){ 
          // Ultimo digito del anyo
          String lastDigit = ("" + Calendar.getInstance().get(Calendar.YEAR)).substring(3,4);
          // A blank agent address falls back to the order's getVarTemporal value. lastDigit,
          // computed just before, is the fourth character of the current year, so the AAE
          // reference is a fixed prefix, that digit, 5 and the escala number.
          String varTemporalNAD = trOrder.getCarriersAgentAdress().trim();
          String varTemporalAAJ = null;
          String varTemporalGID = null;
          String varTemporalMEA = null;
          String textoFTXCMA = "";
          if (varTemporalNAD.equalsIgnoreCase("")){
        	  varTemporalNAD = trOrder.getVarTemporal();
          }
          // For one specific emitter identifier, the AAJ reference, package type and weight unit
          // come from the order and a fixed CHG text is added. Every other emitter gets E plus the
          // document part, PK and KGM.
          if (trOrder.getNIFemisor().equalsIgnoreCase("A83728279")){        	  
        	  varTemporalAAJ = "EC"+trOrder.getBolNumber()+"/"+trOrder.getEquipmentIdentificationNumber()+
        	  					   trOrder.getTransportFileReference();
        	  varTemporalGID = trOrder.getTipoBultos();
        	  varTemporalMEA = trOrder.getUnidadPeso();
        	  // The CHG text already contains ':' component separators, so it goes straight to
        	  // setFTX without trocear.
        	  textoFTXCMA     = setFTX("CHG", "La parte para la que se ha emitido la D.O. estar"+"\u00E1 "+"autorizada a tomar " +
					  									   "l:a entrega del contenedor/es cuando estos lleguen al lugar indicado " +
					  									   "des:de el buque previsto. Si esta D.O. se ha emitido para embarques cubier:" +
					  									   "tos por waybills, el carrier podria retener la entrega del contenedor/:" +
					  									   "es sin previo aviso al receptor.");
          } else {
              varTemporalAAJ = "E"+nDocumento;
        	  varTemporalGID = "PK";
              varTemporalMEA = "KGM";
          }
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  // In this layout the fallback container reference is the equipment number, not the
    		  // discharge call number.
    		  refContenedor = trOrder.getEquipmentIdentificationNumber();
    	  }       	  
          // Side effect on the order: its receiver-agent address is overwritten, with a fixed
          // address for one receiver and "" otherwise. As a result, the FTX ZRE below appears only
          // for that receiver.
          if (receptor.equalsIgnoreCase("ESA83728279")){
        	  trOrder.setReciverAgentAdress("edi@receptor.example");
          } else {
        	  trOrder.setReciverAgentAdress("");
          }          
    	  // DTM 36 carries the order's expiry date as a literal date, and DTM 132 uses the escala
    	  // lookup with the real pick-up date as fallback.
    	  MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
    	  setUNH(trOrder.getMessageReference()+"+COREOR:D:99A:UN:129")+
    	  setBGM("129", trOrder.getMessageReference(), trOrder.getMessageFunction())+
		  setDTM("137", trOrder.getMessageDate(), "203")+
		  setFTX("ACB",
		 		trocear(trOrder.getReleaseContainerRemarks().trim()+ 
		 				" Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5)
		 				)+
		  textoFTXCMA+
		  emailReceiver+
	      setFTX("ZSE",trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+  
	      setFTX("ZRE",trocear(trOrder.getReciverAgentAdress().trim(), 70, 5))+  
          setRFF("AAJ",varTemporalAAJ)+		                 
      	  setRFF("AHZ", trOrder.getIsLSP())+
	      setRFF("AAE","0811"+lastDigit+"5"+trOrder.getNumEscala())+
		  setDTM("36", trOrder.getExpiredDate(), "203")+       	  
	      setTDT(trOrder.getMaritimeVoyageNumber(),
	       		 trOrder.getShippingLineCode(),
	       		 trOrder.getNumEscala(),
	       		 trOrder.getVesselCallSign(),
	       		 trOrder.getVesselName(),
	       		 trOrder.getVesselBandera())+
	      setDTM("132",
          		 trOrder.getNumEscala(),
          		 "203",trOrder.getRealPickUpDate())+
          setNAD("CN", trOrder.getNIFemisor(),
         		trOrder.getCarriersAgentName(), varTemporalNAD)+
          setNAD("TR", trOrder.getCollectionPartyIdentificationNumber(),
	              trOrder.getCollectionPartyName(),
				  trOrder.getCollectionPartyAdress())+                    
          setGID("1", trOrder.getNumberOfPackages(), varTemporalGID)+
          setFTX("AAA", trocear(trOrder.getGoodsName().trim(), 70, 5))+
          setMEA("WT", "AAG", varTemporalMEA, trOrder.getWeight())+
          setDGS(trOrder.getImdgClass(),
		         trOrder.getImdgPage(),
		         trOrder.getImdgVersion(),
		         trOrder.getOnuNumber());
    	  // Mercancias peligrosas adicionales
    	  for (int i=0; i<trOrder.getDGSInfoCMA().size(); i++){
    	      // Each extra entry is a list read by position: index 0 is the class, 1 is the UN
    	      // number and 4 is the text for FTX AAD. Page and version are taken from the order.
    	      ArrayList dgsInfo = (ArrayList) trOrder.getDGSInfoCMA().get(i);           	  
        	  MESSAGE = MESSAGE + 
   		         setDGS((String) dgsInfo.get(0), trOrder.getImdgPage(), trOrder.getImdgVersion(), (String) dgsInfo.get(1))+
			     setFTX("AAD", trocear((String) dgsInfo.get(4), 70, 5));
    	  }           	  
          // Equipment, reference, temperatures, seal and trailer are appended after the extra DGS
          // pairs so that UNT counts all of them.
          MESSAGE = MESSAGE +
	          setEQD(trOrder.getEquipmentIdentificationNumber(),
	        		trOrder.getEquipmentType())+
	          setRFF("SQ", refContenedor)+
              setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
              setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
          	  setSEL(trOrder.getSealNumberItem())+
	          setUNT(trOrder.getMessageReference())+   	                                        
	          setUNZ("1+123456789");               
      }
      else if (this.getMessageType().equalsIgnoreCase("COPARNI04")){ 
    	   // Ultimo digito del anyo
    	   String lastDigit = ("" + Calendar.getInstance().get(Calendar.YEAR)).substring(3,4);
    	   String varTemporal = trOrder.getCarriersAgentAdress().trim();
           String varTemporalACA = "";
           // Same emitter rule as COREORI03, except that the special emitter's ACA reference
           // starts with AC and other emitters get E plus the document part.
           if (trOrder.getNIFemisor().equalsIgnoreCase("A83728279")){        	  
        	   varTemporalACA = "AC"+trOrder.getBolNumber()+"/"+trOrder.getEquipmentIdentificationNumber()+
        	  					   trOrder.getTransportFileReference();
           } else {
        	   varTemporalACA = "E"+nDocumento;
           }    	   
    	   if (varTemporal.equalsIgnoreCase("")){
    		   varTemporal = trOrder.getVarTemporal();
    	   }   
    	  if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
    		  refContenedor = trOrder.getRefAlquiler();
    	  } else {
    		  refContenedor = trOrder.getEquipmentIdentificationNumber();
    	  }    	  
    	  // Overwrites the order's receiver-agent address in the same way as COREORI03, so FTX ZRE
    	  // appears only for one receiver.
    	  if (receptor.equalsIgnoreCase("ESA83728279")){
        	  trOrder.setReciverAgentAdress("edi@receptor.example");
          } else {
        	  trOrder.setReciverAgentAdress("");
          }          
    	  // TDT here carries only the line, without vessel or escala data. EQD uses the
    	  // three-argument form, which is dropped when all its values are blank.
    	  MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
    	  setUNH(trOrder.getMessageReference()+"+COPARN:D:99A:UN:108")+
    	  setBGM("108", trOrder.getMessageReference(), trOrder.getMessageFunction())+
          setDTM("137", trOrder.getMessageDate(), "203")+
          setFTX("ACB",trocear(trOrder.getAcceptanceContainerRemarks().trim()+ 
  		 				" Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5))+
  		  emailReceiver+
	      setFTX("ZSE", trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
	      setFTX("ZRE",trocear(trOrder.getReciverAgentAdress().trim(), 70, 5))+ 
	      setRFF("ACA", varTemporalACA)+
		  setDTM("36", trOrder.getExpiredDate(), "203")+ 	 		
	      setRFF("AAE","0811"+lastDigit+"5"+trOrder.getNumEscala())+
	      setDTM("76",trOrder.getEstimatedPickUpDate(), "203")+
	      setTDT(trOrder.getShippingLineCode())+
          setNAD("CN", trOrder.getNIFemisor(),
		 		 trOrder.getCarriersAgentName(), varTemporal)+
          setNAD("CR", trOrder.getAcceptancePartyIdentificationNumber(),
		         trOrder.getAcceptancePartyName(),
		         trOrder.getAcceptancePartyAdress())+
	      setEQD("CN", trOrder.getEquipmentIdentificationNumber(),
           		 trOrder.getEquipmentType())+
          setRFF("SQ", refContenedor)+        
          setUNT(trOrder.getMessageReference())+ 
          setUNZ("1+123456789");         
      } else if (this.getMessageType().equalsIgnoreCase("IFTMIN2I05")){ 
           // Ultimo digito del anyo
           String lastDigit = ("" + Calendar.getInstance().get(Calendar.YEAR)).substring(3,4);
           String varTemporal = trOrder.getCarriersAgentAdress().trim();
           if (varTemporal.equalsIgnoreCase("")){
        	   varTemporal = trOrder.getVarTemporal();
           }
           if (!"L".equals(trOrder.getRefAlquiler()) && !"".equals(trOrder.getRefAlquiler())){
      		 refContenedor = trOrder.getRefAlquiler();
      	   } else {
      		 refContenedor = trOrder.getEquipmentIdentificationNumber();
      	   }   	   
           // The message reference is trimmed in this layout. SGP adds split-goods data, and the
           // 76 date is the estimated loading date joined to itself and cut to 12 characters by
           // setDTM.
           MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
           setUNH(trOrder.getMessageReference().trim()+"+IFTMIN:D:99A:UN:701")+
           setBGM("701", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
           setDTM("137", trOrder.getMessageDate(), "203")+ 
           setFTX("CLR",trocear(trOrder.getTransportGeneralRemarks().trim()+ 
  		 				" Ref.interna?:"+refBooking+"/"+solicitudTransport, 70, 5))+
           emailReceiver+ 
		   setFTX("ZSE",trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
		   setRFF("AAS","OT"+nDocumento)+		   
		   setRFF("AAJ","E"+nDocumento)+
           setDTM("36", trOrder.getExpiredDate(), "203")+ 			 		
           setRFF("AAE","0811"+lastDigit+"5"+trOrder.getNumEscala())+           
    	   setRFF("AHZ", trOrder.getIsLSP())+
           setRFF("ACA","A"+nDocumento)+
           setTDT(trOrder.getMaritimeVoyageNumber(),
    	  		 trOrder.getShippingLineCode(),
    	 		 trOrder.getNumEscala(),
    	 		 trOrder.getVesselCallSign(),
    	 		 trOrder.getVesselName(),
    	 		 trOrder.getVesselBandera())+
           setDTM("76",trOrder.getEstimatedLoadingDate()+trOrder.getEstimatedLoadingDate(), "719")+
		   setDTM("132",
		        		        trOrder.getNumEscala(),
		        		        "203",trOrder.getRealPickUpDate())+		         
           setLOC(trOrder.getNumEscala(),
    	 		  trOrder.getVesselMuelle(), "", true)+    		  
           setNAD("CN", trOrder.getNIFemisor(),
        		    trOrder.getCarriersAgentName(), varTemporal)+
    	   setNAD("ST", trOrder.getShipperIdentificationNumberNao(),
             		 trOrder.getCompanyName(),
             		 trOrder.getCompanyAdress(),
             		 trOrder.getCity(),
             		 "")+             	   
           setNAD("TR", trOrder.getCollectionPartyIdentificationNumber(),
	               trOrder.getCollectionPartyName(),
				   trOrder.getCollectionPartyAdress())+
	       setNAD("GA", trOrder.getRoadCarrierIdentificationNumber(),
		       trOrder.getRoadCarrierName(),
		       trOrder.getRoadCarrierAdress())+
    	   setNAD("CR", trOrder.getAcceptancePartyIdentificationNumber(),
       				trOrder.getAcceptancePartyName(),
       				trOrder.getAcceptancePartyAdress())+
           setGID("1", trOrder.getNumberOfPackages(),
    		      "PK")+
           setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
           setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
           setFTX("AAA", trocear(trOrder.getGoodsName().trim(), 70, 5))+ 
           setMEA("WT", "AAG", "KGM", trOrder.getWeight())+           
           setSGP(trOrder.getNumIdentEquipamiento(),
           		  trOrder.getNumBultos())+
           setDGS(trOrder.getImdgClass(),
 		         trOrder.getImdgPage(),
 		         trOrder.getImdgVersion(),
 		         trOrder.getOnuNumber())+
 		   setEQD("CN", trOrder.getEquipmentIdentificationNumber(),
    		 		trOrder.getEquipmentType())+
 		   setSEL(trOrder.getSealNumberItem())+		   
 		   setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
 		   setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
 		   setRFF("SQ", refContenedor)+  
    	   setUNT(trOrder.getMessageReference().trim())+
           setUNZ("1+123456789");            
       }   
  }

  /**
   * Segmentos EQD y EQN por cada grupo de contenedores, o de un solo contenedor si no hay grupos.
   */
  private String setEQDyEQN(transportOrder trOrder) {
	  DeamonUtils.mostrar("Message -> setEQDyEQN: Inicio ");
	  StringBuffer lRet = new StringBuffer();
	  String strEQD = "";
	  String strEQN = "";
	  // With equipment groups, each group that has containers yields one EQD built from the group
	  // reference and the first container's type and full/empty indicator, followed by EQN with
	  // the container count. Groups without containers add nothing.
	  if (trOrder.getMEquips() != null && trOrder.getMEquips().size() > 0) {
		  DeamonUtils.mostrar("Message -> setEQDyEQN: Se ha encontrado grupo de contenedores ");
		  Iterator it = trOrder.getMEquips().values().iterator();
		  while (it.hasNext()) {
			  strEQD = "";
			  strEQN = "";
			  Equipamiento eq = (Equipamiento) it.next();
			  if (eq.getContenedores() != null && eq.getContenedores().size() > 0) {
				  Contenedor cont = (Contenedor) eq.getContenedores().get(0);
				  String indLleno = ("8".equals(cont.getIndLlenoVacio()))?"5":"4";
				  // Leasing is 2 when the group's rental reference is empty and 5 otherwise, and
				  // that reference must be non-null.
				  String indLeasing = ("".equals(eq.getRefAlquiler().trim()))?"2":"5";
				  strEQD = setEQD(eq.getReferencia(), cont.getTipoCont(), indLeasing, indLleno);
				  strEQN = setEQN(String.valueOf(eq.getContenedores().size()));
				  lRet.append(strEQD+strEQN);
			  }
		  }
	  } else {
		  DeamonUtils.mostrar("Message -> setEQDyEQN: Sin referencia a grupo de contenedores, se informa \u00FAnicamente de uno ");
		  // Without groups, a single EQD is built from the order's own fields and followed by
		  // EQN+1'.
		  String indLleno = ("8".equals(trOrder.getFullEmptyIndicator()))?"5":"4";
		  String indLeasing = ("".equals(trOrder.getRefAlquiler().trim()))?"2":"5";
		  DeamonUtils.mostrar("Message -> setEQDyEQN: trOrder.getEquipmentIdentificationNumber(): {"+
				  trOrder.getEquipmentIdentificationNumber()+"}");
		  DeamonUtils.mostrar("Message -> setEQDyEQN: trOrder.getEquipmentType(): {"+
				  trOrder.getEquipmentType()+"}");
		  strEQD = setEQD(trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType(), indLeasing,
				  indLleno);
		  strEQN = setEQN();
		  lRet.append(strEQD+strEQN);
	  }
	  // The returned string holds only the EQD and EQN pairs, and each pair has already been
	  // counted.
	  String strRet = lRet.toString();
	  DeamonUtils.mostrar("Message -> setEQDyEQN: End Return: {"+strRet+"}");
	  return strRet;
  }

  // Segmento TDT sin datos de linea ni barco
  private String setTDT() {
	  // Counted like any other segment, and it carries no line or vessel data.
	  numSegments++;
	  return "TDT+20++3'";
  }

  // Genera el mensaje segun su tipo, con la linea AP00071
  public void createMessageMc(transportOrder trOrder) throws Exception {
	  DeamonUtils.mostrar("Message -> createMessageMc: Queremos generar un "+getMessageType());
	  // Same layouts as createMessage but with the fixed line code AP00071 and without
	  // switchValues. References come straight from the order's transport reference, and expiry
	  // dates are derived from the estimated delivery date.
	  String emailReceiver = "";
	  String loc8 = "";
	  String refContenedor = "";
	  // Si el receptor es el transitario, informamos su email
      if (trOrder.getFreightForwarderIdentificationNumber()!=null){
    	 DeamonUtils.mostrar("Message -> createMessageMc: El receptor es ["+receptor+"] [ES"+trOrder.getFreightForwarderIdentificationNumber()+"]");
    	 if (receptor.equals(("ES"+trOrder.getFreightForwarderIdentificationNumber()).trim())){
        	 String emailReceptor = trOrder.getFreightForwarderAdress();
        	 DeamonUtils.mostrar("Message -> createMessageMc: El emailReceptor es "+emailReceptor);
        	 if (emailReceptor!=null &&
        	     !"".equals(emailReceptor.trim())){
    	     emailReceiver = setFTX("ZRE", trocear(emailReceptor.trim(), 70, 5));  
    	     DeamonUtils.mostrar("Message -> createMessageMc: El emailReceiver es "+emailReceiver);
        	 }
    	 }
      } else DeamonUtils.mostrar("Message -> createMessageMc: El getFreightForwarderIdentificationNumber es NULL");

      // Agente por defecto
      if ("".equals(trOrder.getCarriersAgentName().trim())){
    	  // A blank agent name, and likewise a blank address, is replaced in the order itself with
    	  // a fixed default, so later segments and the caller both see the new value.
    	  trOrder.setCarriersAgentName("MACANDREWS S.A.");
      }
      if ("".equals(trOrder.getCarriersAgentAdress().trim())){
    	  trOrder.setCarriersAgentAdress("CALLE EJEMPLO 1 00000 CIUDAD");
      }
      // Sin escala, la buscamos por el nombre del barco
      if (trOrder.getNumEscala() == null || "".equals(trOrder.getNumEscala().trim())){
    	  // A missing escala is searched by the trimmed vessel name. The first row's first column
    	  // becomes the order's escala; otherwise the escala stays blank.
    	  ResGen[] registres = QueryESMT.obtenirNumEscala(trOrder.getVesselName().trim());
    	  if (registres != null && registres.length > 0){
    		  trOrder.setNumEscala(registres[0].getRes()[0]);
    	  }
      }
      if (this.getMessageType().equalsIgnoreCase("COPARNE02")){
    	  if (trOrder.getLoadingOrDischargeCountryCode() != null) {
	        	loc8 = setLOC("8",
	        		  	       trOrder.getLoadingOrDischargeCountryCode()+ 
	        				   trOrder.getLoadingOrDischargePortCode(),
	        				   trOrder.getLoadingOrDischargePortName());
   		  }
    	  // El booking es la parte anterior a la primera /
    	  String numBooking = trOrder.getTransportOrderReference();
    	  // The booking is the text before the first '/'. A reference that starts with '/' or has
    	  // no '/' is kept whole; for example BK1/REQ2/DOC3 gives booking BK1, while the container
    	  // reference keeps the full text.
    	  refContenedor = trOrder.getTransportOrderReference();
    	  if (numBooking != null){
    		  int posBook = numBooking.indexOf("/");
    		  if (posBook > 0) numBooking = numBooking.substring(0, posBook);
    	  }
          // Remarks are sent without the internal-reference suffix, and the line code is fixed in
          // TDT. The real pick-up date is trimmed here, so it must be non-null.
          MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference().trim()+"+COPARN:D:99A:UN:FT9922")+
        		  setBGM("135", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
        		  setDTM("137", trOrder.getMessageDate(), "203")+
        		  setFTX("ACB", trocear(trOrder.getAcceptanceContainerRemarks().trim(), 70, 5))+
        		  emailReceiver+
        		  setFTX("ZSE", trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
        		  setRFF("ACA", "A"+trOrder.getTransportOrderReference())+
        		  setRFF("BN", numBooking)+
        		  setRFF("SI", trOrder.getLoadingReference())+
        		  setRFF("VON", trOrder.getNumEscala())+
        		  setTDT(trOrder.getMaritimeVoyageNumber(),
        		         "AP00071",
        		         trOrder.getNumEscala(),
        		         trOrder.getVesselCallSign(),
        		  	     trOrder.getVesselName(),
        		  	     trOrder.getVesselBandera())+
        	     setLOC(trOrder.getNumEscala(),
        	    		trOrder.getVesselMuelle(), "", true)+
        	     loc8+
        	     setDTM("132",
        	    		trOrder.getNumEscala(),
        	    		"203",trOrder.getRealPickUpDate().trim())+
        	     setNAD("TR",
        	    		trOrder.getAcceptancePartyIdentificationNumber(),
        	    		trOrder.getAcceptancePartyName(),
        	    		trOrder.getAcceptancePartyAdress())+
        	     setNAD("CN",
        	    		trOrder.getNIFemisor(),
        	    		trOrder.getCarriersAgentName(),
        	    		trOrder.getCarriersAgentAdress())+
        	     setGID("1",
        	    		trOrder.getNumberOfPackages(), "PK")+
        	     setFTX("AAA",
        	    		trocear(trOrder.getGoodsName().trim(), 70, 5))+
        	     setMEA("WT", "AAG", "KGM", trOrder.getWeight())+
        	     setDGS(trOrder.getImdgClass(),
        	    		trOrder.getImdgPage(),
        	    		trOrder.getImdgVersion(),
        	    		trOrder.getOnuNumber())+
        	     setEQD(trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType())+
        	     setRFF(refContenedor)+
           	     setSEL(trOrder.getSealNumberItem())+
           	     setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
           	     setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
        	     setUNT(trOrder.getMessageReference().trim())+
                 setUNZ("1+123456789");
      } else if (this.getMessageType().equalsIgnoreCase("COPARNE01")){
    	  String numBooking = trOrder.getTransportOrderReference();
    	  refContenedor = trOrder.getTransportOrderReference();
    	  if (numBooking != null){
    		  int posBook = numBooking.indexOf("/");
    		  if (posBook > 0) numBooking = numBooking.substring(0, posBook);
    	  }
          // Unlike createMessage, the 201 date is the estimated loading date, and the AAJ
          // reference uses the whole transport reference.
          MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference().trim()+"+COPARN:D:99A:UN:FT9922")+
            	  setBGM("136", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
            	  setDTM("137", trOrder.getMessageDate(), "203")+
            	  setFTX("ACB", trocear(trOrder.getReleaseContainerRemarks().trim(), 70, 5))+
        		  emailReceiver+
                  setFTX("ZSE", trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
                  setRFF("AAJ", "E"+trOrder.getTransportOrderReference())+
                  setRFF("BN", numBooking)+
                  setRFF("SI", trOrder.getLoadingReference())+
                  setDTM("235", trOrder.getExpiredDate(), "203")+
                  setDTM("201", trOrder.getEstimatedLoadingDate(), "203")+
	              setTDT("AP00071",
	               	     trOrder.getNumEscala())+
	              setDTM("132",
	              		 trOrder.getNumEscala(),
	            		 "203",trOrder.getRealPickUpDate().trim())+
                  setNAD("CN", trOrder.getNIFemisor(),
                		 trOrder.getCarriersAgentName(),
                		 trOrder.getCarriersAgentAdress())+
                  setNAD("CR",
                		  trOrder.getCollectionPartyIdentificationNumber(),
                		  trOrder.getCollectionPartyName(),
                		  trOrder.getCollectionPartyAdress())+
        		  setNAD("GA",
        				  trOrder.getRoadCarrierIdentificationNumber(),
        				  trOrder.getRoadCarrierName(),
        				  trOrder.getRoadCarrierAdress())+
                  setEQD(trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType())+
                  setRFF(refContenedor)+
                  setSEL(trOrder.getSealNumberItem())+
                  setUNT(trOrder.getMessageReference().trim())+
                  setUNZ("1+123456789");
      } else if (this.getMessageType().equalsIgnoreCase("IFTMINE03")){
    	  if (trOrder.getLoadingOrDischargeCountryCode() != null) {
	        	loc8 = setLOC("8",
	        		  	       trOrder.getLoadingOrDischargeCountryCode()+ 
	        				   trOrder.getLoadingOrDischargePortCode(),
	        				   trOrder.getLoadingOrDischargePortName());
    	  }
    	  String numBooking = trOrder.getTransportOrderReference();
    	  refContenedor = trOrder.getTransportOrderReference();
    	  if (numBooking != null){
    		  int posBook = numBooking.indexOf("/");
    		  if (posBook > 0) numBooking = numBooking.substring(0, posBook);
    	  }
          // Same segment order as createMessage's IFTMINE03, except that temperatures are sent
          // only once, after SEL.
          MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
        		  setUNH(trOrder.getMessageReference().trim()+"+IFTMIN:D:99A:UN:702")+
        		  setBGM("702", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
        		  setDTM("137", trOrder.getMessageDate(), "203")+
        		  setFTX("CLR", trocear(trOrder.getTransportGeneralRemarks().trim(), 70, 5))+
        		  emailReceiver+
                  setFTX("ZSE", trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
                  setRFF("AAS", "OT"+trOrder.getTransportOrderReference())+
                  setRFF("BN", numBooking)+
                  setRFF("ACA", "A"+trOrder.getTransportOrderReference())+
                  setRFF("SI", trOrder.getLoadingReference())+
                  setRFF("AAJ", "E"+trOrder.getTransportOrderReference())+
                  setDTM("235", trOrder.getExpiredDate(), "203")+
                  setRFF("VON", trOrder.getNumEscala())+
                  setTDT(trOrder.getMaritimeVoyageNumber(),
		         		  "AP00071",
		         		  trOrder.getNumEscala(),
		         		  trOrder.getVesselCallSign(),
		         		  trOrder.getVesselName(),
		         		  trOrder.getVesselBandera())+
                  setDTM("133",
                		  trOrder.getNumEscala(),
                  		  "203",trOrder.getRealPickUpDate().trim())+
                  setDTM("200",
                  		trOrder.getEstimatedLoadingDate()+
                  		trOrder.getEstimatedLoadingDate(), "719")+
                  setLOC(trOrder.getNumEscala(),
  		    		   	 trOrder.getVesselMuelle(), "", true)+
                  loc8+
          	      setNAD("CN", trOrder.getNIFemisor(),
                	 trOrder.getCarriersAgentName(),
                	 trOrder.getCarriersAgentAdress())+
        	      setNAD("GA", trOrder.getRoadCarrierIdentificationNumber(),
             	       trOrder.getRoadCarrierName(),
             	       trOrder.getRoadCarrierAdress()) +
        	      setNAD("TR", trOrder.getAcceptancePartyIdentificationNumber(),
    		           trOrder.getAcceptancePartyName(),
    		           trOrder.getAcceptancePartyAdress())+
        	      setNAD("SF",
             		    trOrder.getShipperIdentificationNumber(),
             		    trOrder.getCompanyName(),
             		    trOrder.getCompanyAdress(),
             		    trOrder.getCity(),
             		    "")+
            	  setNAD("CR",
           		         trOrder.getCollectionPartyIdentificationNumber(),
           		         trOrder.getCollectionPartyName(),
           		         trOrder.getCollectionPartyAdress())+
            	  setGID("1",
            	  		 trOrder.getNumberOfPackages(), "PK")+
            	  setFTX("AAA",
            	  		 trocear(trOrder.getGoodsName().trim(), 70, 5))+
            	  setDGS(trOrder.getImdgClass(),
                   		 trOrder.getImdgPage(),
                   		 trOrder.getImdgVersion(),
                   		 trOrder.getOnuNumber())+
            	  setEQD(trOrder.getEquipmentIdentificationNumber(),
            		 	 trOrder.getEquipmentType())+
            	  setSEL(trOrder.getSealNumberItem())+
            	  setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
            	  setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
            	  setRFF(refContenedor)+
            	  setUNT(trOrder.getMessageReference().trim())+
                  setUNZ("1+123456789");
      } else if (this.getMessageType().equalsIgnoreCase("COREORI03")){
          // Ultimo digito del anyo
          String lastDigit = ("" + Calendar.getInstance().get(Calendar.YEAR)).substring(3,4);
          String varTemporalNAD = trOrder.getCarriersAgentAdress().trim();
          if (varTemporalNAD.equalsIgnoreCase("")){
        	  varTemporalNAD = trOrder.getVarTemporal();
          }
          String varTemporalAAJ = null;
          String varTemporalGID = null;
          String varTemporalMEA = null;
          String textoFTXCMA = "";
          if (trOrder.getNIFemisor().equalsIgnoreCase("A83728279")){
        	  varTemporalAAJ = "EC"+trOrder.getBolNumber()+"/"+trOrder.getEquipmentIdentificationNumber()+
        	  					   trOrder.getTransportFileReference();
        	  varTemporalGID = trOrder.getTipoBultos();
        	  varTemporalMEA = trOrder.getUnidadPeso();
        	  textoFTXCMA     = setFTX("CHG", "La parte para la que se ha emitido la D.O. estar"+"\u00E1 "+"autorizada a tomar " +
					  									   "l:a entrega del contenedor/es cuando estos lleguen al lugar indicado " +
					  									   "des:de el buque previsto. Si esta D.O. se ha emitido para embarques cubier:" +
					  									   "tos por waybills, el carrier podria retener la entrega del contenedor/:" +
					  									   "es sin previo aviso al receptor.");
          } else {
              varTemporalAAJ = "E"+trOrder.getTransportOrderReference();
        	  varTemporalGID = "PK";
              varTemporalMEA = "KGM";
          }
          // The container reference is the whole transport reference, regardless of any rental
          // reference.
          refContenedor = trOrder.getTransportOrderReference();
          // Fecha de entrega estimada + 1 mes
          String fechaExpiracion = afegirMes(trOrder.getEstimatedDeliveryDate(), 1);
    	  // The expiry date in DTM 36 is the estimated delivery date plus one month from
    	  // afegirMes. An unparsable delivery date gives "", which setDTM still emits as
    	  // DTM+36::203'.
    	  MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
    	  setUNH(trOrder.getMessageReference().trim()+"+COREOR:D:99A:UN:129")+
    	  setBGM("129", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
		  setDTM("137", trOrder.getMessageDate(), "203")+
		  setFTX("ACB", trocear(trOrder.getReleaseContainerRemarks().trim(), 70, 5))+
		  textoFTXCMA+
		  emailReceiver+
	      setFTX("ZSE",trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
	      setFTX("ZRE",trocear(trOrder.getReciverAgentAdress().trim(), 70, 5))+
          setRFF("AAJ",varTemporalAAJ)+
      	  setRFF("AHZ", trOrder.getIsLSP())+
	      setRFF("AAE","0811"+lastDigit+"5"+trOrder.getNumEscala())+
		  setDTM("36", fechaExpiracion, "203")+
	      setTDT(trOrder.getMaritimeVoyageNumber(),
	       		 "AP00071",
	       		 trOrder.getNumEscala(),
	       		 trOrder.getVesselCallSign(),
	       		 trOrder.getVesselName(),
	       		 trOrder.getVesselBandera())+
	      setDTM("132",
          		 trOrder.getNumEscala(),
          		 "203",trOrder.getRealPickUpDate())+
          setNAD("CN", trOrder.getNIFemisor(),
         		trOrder.getCarriersAgentName(), varTemporalNAD)+
          setNAD("TR", trOrder.getCollectionPartyIdentificationNumber(),
	              trOrder.getCollectionPartyName(),
				  trOrder.getCollectionPartyAdress())+
          setGID("1", trOrder.getNumberOfPackages(), varTemporalGID)+
          setFTX("AAA", trocear(trOrder.getGoodsName().trim(), 70, 5))+
          setMEA("WT", "AAG", varTemporalMEA, trOrder.getWeight())+
          setDGS(trOrder.getImdgClass(),
		         trOrder.getImdgPage(),
		         trOrder.getImdgVersion(),
		         trOrder.getOnuNumber());
    	  // Mercancias peligrosas adicionales
    	  for (int i=0; i<trOrder.getDGSInfoCMA().size(); i++){
    	      // Extra entries are read by the same positions as in createMessage: class at 0, UN
    	      // number at 1 and text at 4.
    	      ArrayList dgsInfo = (ArrayList) trOrder.getDGSInfoCMA().get(i);
        	  MESSAGE = MESSAGE +
   		         setDGS((String) dgsInfo.get(0), trOrder.getImdgPage(), trOrder.getImdgVersion(), (String) dgsInfo.get(1))+
			     setFTX("AAD", trocear((String) dgsInfo.get(4), 70, 5));
    	  }
          MESSAGE = MESSAGE +
	          setEQD(trOrder.getEquipmentIdentificationNumber(),
	        		trOrder.getEquipmentType())+
	          setRFF("SQ", refContenedor)+
              setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
              setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
          	  setSEL(trOrder.getSealNumberItem())+
	          setUNT(trOrder.getMessageReference().trim())+
	          setUNZ("1+123456789");
      } else if (this.getMessageType().equalsIgnoreCase("COPARNI04")){
    	   // Ultimo digito del anyo
    	   String lastDigit = ("" + Calendar.getInstance().get(Calendar.YEAR)).substring(3,4);
    	   String varTemporal = trOrder.getCarriersAgentAdress().trim();
           String varTemporalACA = "";
           if (trOrder.getNIFemisor().equalsIgnoreCase("A83728279")){
        	   varTemporalACA = "AC"+trOrder.getBolNumber()+"/"+trOrder.getEquipmentIdentificationNumber()+
        	  					   trOrder.getTransportFileReference();
           } else {
        	   varTemporalACA = "A"+trOrder.getTransportOrderReference();
           }
    	   if (varTemporal.equalsIgnoreCase("")){
    		   varTemporal = trOrder.getVarTemporal();
    	   }
    	  refContenedor = trOrder.getTransportOrderReference();
    	  // Fecha de entrega estimada + 1 mes
    	  String fechaExpiracion = afegirMes(trOrder.getEstimatedDeliveryDate(), 1);
    	  // Uses the same one-month expiry and a TDT that carries only the fixed line code.
    	  MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
    	  setUNH(trOrder.getMessageReference().trim()+"+COPARN:D:99A:UN:108")+
    	  setBGM("108", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
          setDTM("137", trOrder.getMessageDate(), "203")+
          setFTX("ACB", trocear(trOrder.getAcceptanceContainerRemarks().trim(), 70, 5))+
  		  emailReceiver+
	      setFTX("ZSE", trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
	      setFTX("ZRE",trocear(trOrder.getReciverAgentAdress().trim(), 70, 5))+
	      setRFF("ACA", varTemporalACA)+
		  setDTM("36", fechaExpiracion, "203")+
	      setRFF("AAE","0811"+lastDigit+"5"+trOrder.getNumEscala())+
	      setDTM("76",trOrder.getEstimatedPickUpDate(), "203")+
	      setTDT("AP00071")+
          setNAD("CN", trOrder.getNIFemisor(),
		 		 trOrder.getCarriersAgentName(), varTemporal)+
          setNAD("CR", trOrder.getAcceptancePartyIdentificationNumber(),
		         trOrder.getAcceptancePartyName(),
		         trOrder.getAcceptancePartyAdress())+
	      setEQD("CN", trOrder.getEquipmentIdentificationNumber(),
           		 trOrder.getEquipmentType())+
          setRFF("SQ", refContenedor)+
          setUNT(trOrder.getMessageReference().trim())+
          setUNZ("1+123456789");
      } else if (this.getMessageType().equalsIgnoreCase("IFTMIN2I05")){
           // Ultimo digito del anyo
           String lastDigit = ("" + Calendar.getInstance().get(Calendar.YEAR)).substring(3,4);
           String varTemporal = trOrder.getCarriersAgentAdress().trim();
           if (varTemporal.equalsIgnoreCase("")){
        	   varTemporal = trOrder.getVarTemporal();
           }
           refContenedor = trOrder.getTransportOrderReference();
           // Fecha de entrega estimada + 1 mes
           String fechaExpiracion = afegirMes(trOrder.getEstimatedDeliveryDate(), 1);
           // Uses the fixed line code in TDT, the one-month expiry in DTM 36, and the whole
           // transport reference for the OT, E and A references.
           MESSAGE = setUNB ("ES"+trOrder.getNIFemisor(), receptor)+
           setUNH(trOrder.getMessageReference().trim()+"+IFTMIN:D:99A:UN:701")+
           setBGM("701", trOrder.getMessageReference().trim(), trOrder.getMessageFunction())+
           setDTM("137", trOrder.getMessageDate(), "203")+
           setFTX("CLR",trocear(trOrder.getTransportGeneralRemarks().trim(), 70, 5))+
           emailReceiver+
		   setFTX("ZSE",trocear(trOrder.getCarriersAgentAdress().trim(), 70, 5))+
		   setRFF("AAS","OT"+trOrder.getTransportOrderReference())+
		   setRFF("AAJ","E"+trOrder.getTransportOrderReference())+
           setDTM("36", fechaExpiracion, "203")+
           setRFF("AAE","0811"+lastDigit+"5"+trOrder.getNumEscala())+
    	   setRFF("AHZ", trOrder.getIsLSP())+
           setRFF("ACA","A"+trOrder.getTransportOrderReference())+
           setTDT(trOrder.getMaritimeVoyageNumber(),
    	  		 "AP00071",
    	 		 trOrder.getNumEscala(),
    	 		 trOrder.getVesselCallSign(),
    	 		 trOrder.getVesselName(),
    	 		 trOrder.getVesselBandera())+
           setDTM("76",trOrder.getEstimatedLoadingDate()+trOrder.getEstimatedLoadingDate(), "719")+
		   setDTM("132",
		        		        trOrder.getNumEscala(),
		        		        "203",trOrder.getRealPickUpDate())+
           setLOC(trOrder.getNumEscala(),
    	 		  trOrder.getVesselMuelle(), "", true)+
           setNAD("CN", trOrder.getNIFemisor(),
        		    trOrder.getCarriersAgentName(), varTemporal)+
    	   setNAD("ST", trOrder.getShipperIdentificationNumberNao(),
             		 trOrder.getCompanyName(),
             		 trOrder.getCompanyAdress(),
             		 trOrder.getCity(),
             		 "")+
           setNAD("TR", trOrder.getCollectionPartyIdentificationNumber(),
	               trOrder.getCollectionPartyName(),
				   trOrder.getCollectionPartyAdress())+
	       setNAD("GA", trOrder.getRoadCarrierIdentificationNumber(),
		       trOrder.getRoadCarrierName(),
		       trOrder.getRoadCarrierAdress())+
    	   setNAD("CR", trOrder.getAcceptancePartyIdentificationNumber(),
       				trOrder.getAcceptancePartyName(),
       				trOrder.getAcceptancePartyAdress())+
           setGID("1", trOrder.getNumberOfPackages(),
    		      "PK")+
           setFTX("AAA", trocear(trOrder.getGoodsName().trim(), 70, 5))+
           setMEA("WT", "AAG", "KGM", trOrder.getWeight())+
           setSGP(trOrder.getNumIdentEquipamiento(),
           		  trOrder.getNumBultos())+
           setDGS(trOrder.getImdgClass(),
 		         trOrder.getImdgPage(),
 		         trOrder.getImdgVersion(),
 		         trOrder.getOnuNumber())+
 		   setEQD("CN", trOrder.getEquipmentIdentificationNumber(),
    		 		trOrder.getEquipmentType())+
 		   setSEL(trOrder.getSealNumberItem())+
 		   setTMP("2",trOrder.getTemperatureRangeMinimum(), trOrder.getTemperatureMeasurementUnit())+
 		   setTMP("5",trOrder.getTemperatureRangeMaximum(), trOrder.getTemperatureMeasurementUnit())+
 		   setRFF("SQ", refContenedor)+
    	   setUNT(trOrder.getMessageReference().trim())+
           setUNZ("1+123456789");
      }
  }

  /**
   * Suma numMes meses a la fecha, en formato yyyyMMddHHmm. Devuelve "" si no se puede interpretar.
   */   
 private String afegirMes(String data, int numMes){
	   if (data==null) return "";
	   // Any exception, parse errors included, makes the method return "".
	   try{
          SimpleDateFormat formato=new SimpleDateFormat("yyyyMMddHHmm");		   
          // Separators are removed as in setDTM, leaving digits such as YYYYMMDDHHMMSS.
          String ret = data.replaceAll("-", "").replaceAll("T","").replaceAll(":","").replaceAll(" ", "");
          // Hora de un solo digito: se completa con un 0
          if (ret.length()==13){
        	  // A 13-character value is taken to have a one-digit hour, so YYYYMMDDHMMSS becomes
        	  // YYYYMMDD0HMM by padding the hour and dropping the seconds.
        	  ret = ret.substring(0, 8)+"0"+ret.substring(8, 11);    	  
          } 
          else if (ret.length()>12){
        	  // Longer values keep year through minute. Shorter ones are parsed as they are, and a
        	  // parse failure returns "".
        	  ret = ret.substring(0, 12);
          }        
          GregorianCalendar cal = new GregorianCalendar();
          cal.setTime(formato.parse(ret));
          // Month arithmetic follows GregorianCalendar, so a day past the end of the target month
          // is clamped to that month's last day.
          cal.add(Calendar.MONTH,numMes);
          // The result is always in yyyyMMddHHmm form, which matches the 12-character dates that
          // setDTM emits.
          return formato.format(cal.getTime());
       } catch (Exception ign){ return ""; }
   } 
  
  
  /**
   * @param   valor     el valor
   */ 
  private String noNull(String valor) {
        // Maps null to "" and returns any other value unchanged and untrimmed.
        if (valor == null) {
            return ("");
        }
        return (valor);
  }
  
  /**
   * @param   valor     el valor
   */ 
  private String noNullT(String valor) {
        // Same as noNull but also trims, so "  X " gives "X".
        if (valor == null) {
            return ("");
        }
        return (valor.trim());
  }  
  
  
  /**
   * @param   valor     el valor
   */ 
  private boolean tieneValor(String valor) {
        // A whitespace-only string counts as having no value.
        return (valor != null && !valor.trim().equals(""));
  }   
  
  /**
   * @param   valor     el valor
   */ 
  private int str2int(String valor) {
	  // Returns 0 for null, blank or non-numeric input. Surrounding spaces are allowed, so " 12 "
	  // gives 12.
	  int val = 0;
      if (tieneValor(valor)) {
        try {
        	val = Integer.parseInt(valor.trim());
        } catch (Exception ignore) {}
  	  }
      return val;
  }  
  
  /**
   * Separa la referencia de la orden de transporte en booking, solicitud y documento.
   * @param   trOrder     la orden de transporte
   */ 
  private void switchValues(transportOrder trOrder) {
      // Splits the reference on '/', so B1/S2/D3 gives booking B1, request S2 and document D3, and
      // missing parts stay empty. String.split drops trailing empty parts: B1//D3 keeps an empty
      // request, while B1// yields only B1. The reference must be non-null.
      valores = trOrder.getTransportOrderReference().split("/");
      // All three parts are reset first so that values from an earlier order cannot carry over
      // into this one.
      nDocumento = "";
      solicitudTransport = "";
      refBooking = "";
      if (valores.length>=3) nDocumento = valores[2];
      if (valores.length>=2) solicitudTransport = valores[1];
      if (valores.length>=1) refBooking= valores[0];     
  }  
  
}
