/*
 * Builds one transportOrder from a single cargo of one segment grouping of a parsed CMA plain
 * file. The constructor parses the file and wraps the parser, and generaOrdenTransporte then reads
 * every file value through that wrapper, keyed by the grouping and cargo numbers as decimal
 * strings. Vessel name and flag, and party names and addresses, are looked up through QueryESMT.
 * Message and order references and all dates are derived from the current clock. Text placed into
 * the order passes through an escaping helper, and the public getters let callers reach the
 * groupings and the cargo count of a grouping.
 */
package tornevo.TorneVoConnector.Deamon.cma.textoplano.parser;

import java.util.ArrayList;
import java.util.Calendar;

import tornevo.TorneVoConnector.Deamon.DeamonUtils;
import tornevo.TorneVoConnector.Deamon.cma.ConstantesIntegracionTornevoCMA;
import tornevo.TorneVoConnector.Deamon.transportOrder;
import tornevo.TorneVoConnector.Util.QueryESMT;

/**
 * Genera una orden de transporte a partir de los datos 
 * leídos de un fichero plano
 */
public class GeneradorOrdenTransporteCMA {

    /*OBJETOS POJO*************/
    /**Wrapper del parser de fichero plano*/
    ParserIntegracionCMAWrapper wr=null;
    /**Parser del fichero plano*/
    ParserIntegracionCMA parser =null;
    
    /**
     * Any exception from parsing propagates out of the constructor, so no generator exists without
     * a parsed file and its wrapper.
     */
    public GeneradorOrdenTransporteCMA(String pathFicheroPlano) throws Exception {
        
        DeamonUtils.mostrar("GeneradorOrdenTransporteCMA -> GeneradorOrdenTransporteCMA: Llamamos a ParserIntegracionCMA");
        
        parser = new ParserIntegracionCMA(pathFicheroPlano);        
        
        DeamonUtils.mostrar("GeneradorOrdenTransporteCMA -> GeneradorOrdenTransporteCMA: Llamamos a ParserIntegracionCMAWrapper");
        
        // The wrapper is given the finished parser, so it must be created after the parser and not
        // before.
        wr = new ParserIntegracionCMAWrapper(parser);
        
    }
    
    /**
     * Reads all file data for grouping numeroAgrupacion and cargo numeroCargo from the wrapper and
     * adds lookup results and derived values. Fields with no file source get fixed values. Party
     * name and address fields are set only when their lookup returns a row.
     */
    public transportOrder generaOrdenTransporte(int numeroAgrupacion,int numeroCargo,int tipoMensaje){
		   
	     /*VARIABLES*************/   
         String filePath="";
         // The wrapper methods take string keys, so the numbers are turned into decimal text; e.g.
         // grouping 3 becomes "3".
         String numAgrupacion= new Long(numeroAgrupacion).toString();
         String numCargo= new Long(numeroCargo).toString();
         String carriersAgentName=null;
		 
		 //Creamos un objeto vacio transportOrder 
		 
	     transportOrder OT =new transportOrder(filePath);
		 
	     // The clock is read once, so the message, pickup and expiry dates share one base hour and
	     // minute and differ only by whole days.
	     Calendar fechaActual =Calendar.getInstance();
	     
	     int dia=fechaActual.get(Calendar.DAY_OF_MONTH);
	     int minutos=fechaActual.get(Calendar.MINUTE);
	     int hora=fechaActual.get(Calendar.HOUR_OF_DAY);
	     // Calendar.MONTH is zero-based (January is 0). setNuevaFecha uses it as an index into its
	     // month-length table and adds one when formatting.
	     int mes=fechaActual.get(Calendar.MONTH);
	     int anno=fechaActual.get(Calendar.YEAR);
	  	     
         DeamonUtils.mostrar("########################################################################");
         //Necesario para busqueda de nombre y direccion
         String terminal=filterNIF(wr.getTerminal(numAgrupacion));
         String depot=filterNIF(wr.getDepot(numAgrupacion,numCargo));                   
    
         String numSecuencial="";  
         // The grouping's control number is the transport file reference and also the base of both
         // references built below.
         numSecuencial=wr.getControlNum(numAgrupacion);
         OT.setTransportFileReference(numSecuencial);
         // Appending the cargo number gives each cargo of a grouping its own reference; e.g.
         // control number "1234" and cargo 1 give "12341", which becomes the four-digit year
         // followed by "012341".
         String numReferenciaMensaje=getMessageReference(new StringBuffer().append(numSecuencial).append(numCargo).toString());
         OT.setMessageReference(numReferenciaMensaje);

         OT.setMessageFunction("original");
         OT.setNifEmisor("A83728279");
         // An increment of 0 yields the current moment as YYYYMMDDHHMM.
         OT.setMessageDate(setNuevaFecha(hora,minutos,dia,mes,anno,0));         
         OT.setCarriersAgentAdress("edi@naviera.example");

         // Built from the same "12341"-style string, so the message reference and the order
         // reference of one cargo end in the same sequence.
         String numReferenciaOrdenTransp=getTransportOrderReference(new StringBuffer().append(numSecuencial).append(numCargo).toString());
         OT.setTransportOrderReference(numReferenciaOrdenTransp);
         OT.setNumEscala(getDatoEscala(wr.getDeclaracionSumaria(numAgrupacion)));
         OT.setIsLSP("Por confirmar");
         OT.setBolNumber(wr.getBolNumber(numAgrupacion));
         // Expiry is ten days after now and the estimated pickup one day after, both at the
         // current hour and minute.
         OT.setExpiredDate(setNuevaFecha(hora,minutos,dia,mes,anno,10));
         OT.setEstimatedPickUpDate(setNuevaFecha(hora,minutos,dia,mes,anno,1));
         OT.setMaritimeVoyageNumber(null);         
         OT.setShippingLineCode(ConstantesIntegracionTornevoCMA.CODIGO_NAVIERA);
         OT.setNumEscala(getDatoEscala(wr.getDeclaracionSumaria(numAgrupacion)));
         OT.setVesselCallSign(wr.getCodigoBuque(numAgrupacion));    
         
         // The lookup result is read as name at index 0 and flag at index 1. An empty list sets
         // both fields to empty strings instead of leaving them unset.
         ArrayList infoBarco=getNombreYBanderaBarco(wr.getCodigoBuque(numAgrupacion));
         String nombreBarco="";
         String banderaBarco="";
         if (infoBarco.size()>0){
            nombreBarco=(String)infoBarco.get(0);
            banderaBarco=(String)infoBarco.get(1);
            OT.setVesselName(nombreBarco);
            OT.setVesselBandera(banderaBarco);
         }else{
            OT.setVesselName("");
            OT.setVesselBandera("");
         }
         
         OT.setRealPickUpDate(null);    

         // When this lookup finds nothing, carriersAgentName stays null and the order gets neither
         // agent name nor address. The log line further down passes that null through the escaper,
         // which returns null.
         ArrayList infoDireccion=getNombreYdireccion("ESA83728279");
         String direccion="";
         DeamonUtils.mostrar(new StringBuffer().append("-------> infoDireccion.size(): ").append(infoDireccion.size()).toString());
         
         if (infoDireccion.size()>0){
            carriersAgentName=(String)infoDireccion.get(0);
            OT.setCarriersAgentName(procesarCaracteresEspeciales(carriersAgentName));  
                        
            // Every occurrence of the text "null" in the address becomes a space, and the result
            // is trimmed before escaping, so that word does not reach the order.
            direccion=((String)infoDireccion.get(1)).replaceAll("null"," ");
            OT.setVarTemporal(procesarCaracteresEspeciales(direccion.trim()));
         }          
         
         String terminalId="";
         // The "ES" prefix is added only when terminal has no "ES" anywhere; otherwise it already
         // carries it.
         if(terminal.indexOf("ES")==(-1)){
            terminalId =new StringBuffer().append("ES").append(terminal).toString();
         }else{
            terminalId =terminal;
         }
         infoDireccion=getNombreYdireccion(terminalId);         
         
         String direccionTerminal="";
         String nombreTerminal="";
         DeamonUtils.mostrar(new StringBuffer().append("-------> infoDireccion.size(): ").append(infoDireccion.size()).toString());
         if (infoDireccion.size()>0){
                       
              // The order stores the filtered terminal code without the added ES, while the lookup
              // used the prefixed id.
              OT.setCollectionPartyIdentificationNumber(terminal); 
                            
              nombreTerminal=(String)infoDireccion.get(0);
              OT.setCollectionPartyName(procesarCaracteresEspeciales(nombreTerminal)); 

              direccionTerminal=((String)infoDireccion.get(1)).replaceAll("null"," ");
              OT.setCollectionPartyAdress(procesarCaracteresEspeciales(direccionTerminal.trim()));              
        }
         
         String depotId="";
         // Same as the terminal; a missing depot keeps the empty id, which finds no company.
         if(depot!=null&&depot.indexOf("ES")==(-1)){
            depotId =new StringBuffer().append("ES").append(depot).toString();
         }else if(depot!=null){
            depotId =depot;
         }
         infoDireccion=getNombreYdireccion(depotId);  
         DeamonUtils.mostrar(new StringBuffer().append("-------> infoDireccion.size(): ").append(infoDireccion.size()).toString());
         
         String direccionDepot="";
         String nombreDepot=""; 
         if (infoDireccion.size()>0){
              DeamonUtils.mostrar("-------> IN DEPOT: ");
              
              // As with the terminal, the order keeps the unprefixed depot code, not the id used
              // for the lookup.
              OT.setAcceptancePartyIdentificationNumber(depot);  
                          
              nombreDepot=(String)infoDireccion.get(0);
              OT.setAcceptancePartyName(procesarCaracteresEspeciales(nombreDepot));              
              
              direccionDepot=((String)infoDireccion.get(1)).replaceAll("null"," ");                           
              OT.setAcceptancePartyAdress(procesarCaracteresEspeciales(direccionDepot.trim()));
         }
         
         // Package count, description, weight, weight unit, equipment and package type are all
         // read per cargo, using both keys.
         OT.setNumberOfPackages(wr.getNumTotalBultos(numAgrupacion,numCargo));
         OT.setGoodsName(procesarCaracteresEspeciales(wr.getDescrMercancia(numAgrupacion,numCargo)));
         OT.setWeight(wr.getPesoMercancia(numAgrupacion,numCargo));        
         OT.setUnidadPeso(wr.getUnidadPesoMercancia(numAgrupacion,numCargo));
         OT.setNumIdentEquipamiento(wr.getValorMatriculaEquipamiento(numAgrupacion,numCargo));
         OT.setNumBultos(wr.getNumTotalBultos(numAgrupacion,numCargo));
         OT.setTipoBultos(wr.getTipoBultos(numAgrupacion,numCargo)); 
         
         // Dangerous goods information is read by grouping only, so every cargo of one grouping
         // gets the same value.
         OT.setDGSInfoCMA(wr.getDangerousGoodsInfo(numAgrupacion));
         OT.setEquipmentIdentificationNumber( wr.getValorMatriculaEquipamiento( numAgrupacion,numCargo)  );
         OT.setEquipmentType(wr.getValorTipoEquipamiento(numAgrupacion,numCargo));
         OT.setEquipmentIdentificationNumber(wr.getValorMatriculaEquipamiento(numAgrupacion,numCargo));

         // These log lines only trace the values chosen above and do not change the order.
         DeamonUtils.mostrar(new StringBuffer().append("-------> ").append(procesarCaracteresEspeciales(carriersAgentName)).toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> NOMBRE_TERMINAL: ").append(nombreTerminal).append("<---------------").toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> TERMINAL: ").append(terminal).append("<---------------").toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> TERMINAL_ID: ").append(terminalId).append("<---------------").toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> DIRECCION TERMINAL: ").append(direccionTerminal).append("<---------------").toString());     
         
         DeamonUtils.mostrar(new StringBuffer().append("-------> NOMBRE_DEPOT: ").append(nombreDepot).append("<---------------").toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> DEPOT: ").append(depot).append("<---------------").toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> DEPOT_ID: ").append(depotId).append("<---------------").toString());   
         DeamonUtils.mostrar(new StringBuffer().append("-------> DIRECCION DEPOT: ").append(direccionDepot).append("<---------------").toString()); 
         
   
         DeamonUtils.mostrar(new StringBuffer().append("-------> CODIGO BUQUE: ").append(wr.getCodigoBuque(numAgrupacion)).toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> NOMBRE BUQUE: ").append(nombreBarco).toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> BANDERA BUQUE: ").append(banderaBarco).toString());  
         
         DeamonUtils.mostrar(new StringBuffer().append("-------> NUMERO SECUENCIAL: ").append(numSecuencial).toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> NUMERO REFERENCIA MENSAJE(numReferenciaMensaje): ").append(numReferenciaMensaje).toString());
         DeamonUtils.mostrar(new StringBuffer().append("-------> NUMERO REFERENCIA ORDEN TRANSPORTE(numReferenciaOrdenTransp): ").append(numReferenciaOrdenTransp).toString());
         DeamonUtils.mostrar("########################################################################");
         
         
         return OT;		 
    }

    
    /**
     * Longer than 9 characters keeps characters 2 to 10 (or to the end), dropping a two-letter
     * prefix; e.g. "ESB1234567X" becomes "B1234567X" and "ESB1234567" becomes "B1234567".
     */
    private String filterNIF(String nif){
       
       String nifFiltered=null;
       // A null code, or one of nine characters or fewer, comes back unchanged.
       if(nif!=null&&nif.length()>9){
          nifFiltered=nif.substring(2,Math.min(nif.length(),11));
       }else {
          nifFiltered=nif;
       } 
       
       return nifFiltered;
    }
    
    /**
     * Prefixes each ?, :, ' and + with ?. The ? is handled first so that the ? added before the
     * other three characters is not doubled again; e.g. "A+B?" becomes "A?+B??". A null message is
     * returned as null.
     */
    private String procesarCaracteresEspeciales(String mensaje){
      if (mensaje!=null){
          mensaje=mensaje.replaceAll("\\?","\\?\\?");
          mensaje=mensaje.replaceAll("\\:","\\?\\:");
          mensaje=mensaje.replaceAll("\\'","\\?\\'");
          mensaje=mensaje.replaceAll("\\+","\\?\\+");
          
      }
      return mensaje;
    }
    
    
      /* Obtener el dato de la Escala: los 5 ultimos caracteres de la declaracion sumaria*/
    private String getDatoEscala(String numDeclaracionSumaria){
      
        // Keeps the last five characters; e.g. a declaration ending in "12345" gives "12345".
        // Input shorter than five characters makes substring throw.
        int tamNumDeclaracionSumaria=numDeclaracionSumaria.getBytes().length;
        return numDeclaracionSumaria.substring((tamNumDeclaracionSumaria-5),tamNumDeclaracionSumaria);
        
    }
    
    /* Obtener el nombre y bandera del Barco 
     * USANDO QUERYESMT*/
    private ArrayList getNombreYBanderaBarco(String codigoBuque){      
      
        // Returns the QueryESMT list as is. The caller checks its size and reads indexes 0 and 1.
        return QueryESMT.obtenerNombreYBanderaBarco(codigoBuque);
    }
  
    /* Obtener el nombre y direccion
     * USANDO QUERYESMT*/
    private ArrayList getNombreYdireccion(String idEmpresa){
      
        // The caller reads index 0 as the name and index 1 as the address, and only when the list
        // is not empty.
        return QueryESMT.obtenerNombreYDireccionEmpresa(idEmpresa);
    }
    
    
    /*Obtener un Designador para identificar las instrucciones sobre los datos proporcionados
     *Composición 9+YY+HH+MM+<numSecuencial>: YY=dos últimos dígitos del año; HH=hora; MM=minutos
     */    
    private String getTransportOrderReference(String numSecuencial){  
      
        String transportOrderReference =null;
        
        String numSecuencialFinal="";    
              
        Calendar fechaActual =Calendar.getInstance();
        int min=fechaActual.get(Calendar.MINUTE);
        String minuto="";
        // Only the minute is padded to two digits; the hour below is appended as it is, with one
        // or two digits.
        if (min<10){
            minuto =new StringBuffer().append("0").append(min).toString() ;
        }
        else{  
            minuto =new Long(min).toString();
        }
        
                
        // The reference is "9", the last two digits of the year, the hour, the padded minute and
        // then the given string. For a year ending in YY at 07:05 with "12341", the result is
        // "9YY70512341".
        transportOrderReference=new StringBuffer().append("9").append((new Long(fechaActual.get(Calendar.YEAR)).toString()).substring(2,4)).append(new Long(fechaActual.get(Calendar.HOUR_OF_DAY)).toString()).append(minuto).toString();
        
        numSecuencialFinal=new StringBuffer().append(numSecuencialFinal).append(numSecuencial).toString();  
        transportOrderReference=new StringBuffer().append(transportOrderReference).append(numSecuencialFinal).toString();     
               
        return transportOrderReference;
        
    }    
    
    
    /*Obtener el numero secuencial de la OT desde BBDD
     */    
     private String getMessageReferenceSecuencialNumber(String idEmpresa,String compServService){  
        
        return QueryESMT.obtenerNumSecuencialOT(idEmpresa, compServService);
        
     }
    
    
    /*Obtener un Designador para identificar los datos proporcionados
     *Composición YYYY<n6>: YYYY=año actual, <n6> = ultimos 6 digitos del numero secuencial, rellenado con ceros
     */    
    private String getMessageReference(String numSecuencial){  
      
        String messageReference =null;

        Calendar fechaActual =Calendar.getInstance();
        String anno=new Long(fechaActual.get(Calendar.YEAR)).toString();
        
        messageReference=anno;
        // Longer values keep only their last six characters and shorter ones are left-padded with
        // zeros, so the year is always followed by exactly six characters; e.g. "987654321" gives
        // "654321" and "12341" gives "012341".
        if (numSecuencial.length()>6){
           numSecuencial= numSecuencial.substring((numSecuencial.length()-6),numSecuencial.length());
        }
        
        String numSecuencialFinal="";        
        for (int i=0; i<(6-numSecuencial.length());i++){
          numSecuencialFinal=new StringBuffer().append(numSecuencialFinal).append("0").toString();
        }          
        numSecuencialFinal=new StringBuffer().append(numSecuencialFinal).append(numSecuencial).toString();  
        messageReference=new StringBuffer().append(messageReference).append(numSecuencialFinal).toString();     
               
        return messageReference;
        
    }
    
  

    /* Obtener una nueva fecha a partir de la fecha actual y el numero de dia que lo vamos a variar
     * El parametro incrementoDias indica el nuevo numero de días que se sumará
     * Las variable enviadas son int,para luego convertirlas a string y manipularla
     * El formato de fecha ha manejar es YYYYMMDDHHMM 
     */    
  private String setNuevaFecha(int horaActual,int minutosActual,int diaActual, int mesActual,int annoActual,int incrementoDias){
            
        // This rolls over at most one month, assuming the increment stays below a month length.
        // February has 29 days in leap years.
        int dia=diaActual+incrementoDias;
        int mes=mesActual+1;
        int anno=annoActual;
        int hora=horaActual;
        int minutos=minutosActual;
              
        // Month lengths are indexed by the zero-based month, and February follows the leap status
        // of the current year.
        int[] diaXmes={31,new java.util.GregorianCalendar().isLeapYear(annoActual)?29:28,31,30,31,30,31,31,30,31,30,31};

        // A December overflow rolls into month 1 of the next year; e.g. December 28 plus 10 days
        // gives 38 − 31 = day 7, month 1, year plus one.
        if(((mesActual==Calendar.DECEMBER)&&(diaActual+incrementoDias)>diaXmes[mesActual])){
            dia=diaActual+incrementoDias-diaXmes[mesActual];
            mes=1;
            anno++;
        }else{
            // Other months roll into the next one; e.g. January (index 0) day 28 plus 10 gives 38
            // − 31 = day 7 of month 2.
            if((diaActual+incrementoDias)>diaXmes[mesActual]){
                dia=diaActual+incrementoDias-diaXmes[mesActual];
                mes++;  
          }
        }
        
        String zDia=null;
        String zMes=null;
        String zHora=null;
        String zMinutos=null;
        // Day, month, hour and minute are each padded to two digits, so the result keeps the fixed
        // twelve-character YYYYMMDDHHMM layout.
        if (dia<10){
            zDia=new StringBuffer().append("0").append(dia).toString();
        }else{
            zDia=new Long(dia).toString();
        }
        if (mes<10){
            zMes =new StringBuffer().append("0").append(mes).toString();
        }else{
            zMes=new Long(mes).toString();
        }
        if (hora<10){
            zHora =new StringBuffer().append("0").append(hora).toString();
        }else{
            zHora=new Long(hora).toString();
        }
         if (minutos<10){
            zMinutos =new StringBuffer().append("0").append(minutos).toString();
        }else{
            zMinutos=new Long(minutos).toString();
        }
                
        return new StringBuffer().append(anno).append(zMes).append(zDia).append(zHora).append(zMinutos).toString();
  }
  
  
  /*GETTER*/
  public ParserIntegracionCMAWrapper getParserIntegracionCMAWrapper(){
      // Returns the wrapper built in the constructor, the same one that supplies the data for
      // every generated order.
      return this.wr;
  }
  
  
  /*Devuelve todos los segmentos de un agrupacion dentro del parser*/
  public ArrayList getAllAgrupacionSegmentos(){
    // Delegates to the parser created in the constructor and returns its list unchanged.
    return parser.getAllAgrupacionSegmentos();
  }
  
  /*Devuelve el numero de cargos en una agrupacion segmentos*/
  public int getNumCargoSegments(int numeroAgrupacion){
  
    //Cargamos las variables     
    String  numAgrupacion= new Long(numeroAgrupacion).toString();
    // Uses the same integer-to-string key conversion as generaOrdenTransporte, so a grouping
    // number means the same grouping in both calls.
    return wr.getNumCargoSegments(numAgrupacion);
  }
    
}
