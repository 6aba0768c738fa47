/*
 * Reads a transport order from a file and keeps nearly every value as a String field behind
 * getters and setters; the Contenedor list and the two collections are the exceptions. parsear
 * treats the file as fixed-width lines keyed by a three-letter prefix: it pads each line to the
 * width its prefix needs and cuts fields at fixed columns through sublinea, which also puts a
 * question mark before ? ' + and :. EQD, RFN and SEL lines additionally build Contenedor objects
 * that collect in vEquipos. parsearXML joins the file into one string, cuts named groups out with
 * extraer and hands each group to a tratar method that fills fields from child tags. The path must
 * be set by the constructor or setFilePath before either call, and neither call resets the String
 * fields first.
 */
package tornevo.TorneVoConnector.Deamon;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * Parsea el fichero del TO.
 */

public class transportOrder {


    /**
     * Ruta del fichero.
     */
    private String filePath;

    /**
     * Filled from BGM columns 42 to 56 in parsear, or from the messageReference tag inside
     * MessageHeader in parsearXML.
     */
    private String messageReference = "";

    /**
     * Raw message function text, padded with spaces when it comes from BGM;
     * getMessageFunctionNumeric trims it before mapping it to a digit.
     */
    private String messageFunction = "";
    
    /**
     * BGM columns 73 to 92, taken with plain substring, so unlike most fields it keeps any ? ' + :
     * characters unescaped.
     */
    private String messageDate = "";
    
    /**
     * Sender tax id from BGM columns 95 to 104 or the senderId tag; setNifEmisor changes only this
     * field and leaves sender as it was.
     */
    private String NIFemisor = "";
    
    /**
     * Receiver id from BGM columns 112 to 121 or the receiverId tag.
     */
    private String NIFreceptor = "";
    /**
     * In parsear this is the wider slice 95 to 112, covering NIFemisor plus the eight columns
     * after it; in parsearXML it is a straight copy of NIFemisor.
     */
    private String sender = "";

    /**
     * Numero de identificación del equipamiento.
     */
    private String numIdentEquipamiento = "";


    /**
     * Numero de bultos.
     */
    private String numBultos = "";
    /**
     * DGS columns 3 to 10, or the imdgClass tag searched across the whole GoodsItemDetails group
     * in the XML path.
     */
    private String imdgClass = "";
    /**
     * DGS columns 10 to 17, or the imdgPage tag of the goods group.
     */
    private String imdgPage = "";
    /**
     * DGS columns 17 to 27, or the imdgVersion tag of the goods group.
     */
    private String imdgVersion = "";
    /**
     * DGS columns 27 to 31, or the onuNumber tag of the goods group.
     */
    private String onuNumber = "";
    /**
     * This and the next four dimension fields are filled only by a DIM line, three columns each
     * from 3 to 18; the XML path fills the offStandardDimension fields instead.
     */
    private String extraDimFront = "";
    private String extraDimBack = "";
    private String extraDimRight = "";
    private String extraDimLeft = "";
    private String extraDimHeight = "";
    /**
     * Neither parse method reads or writes this list; only getDGSInfoCMA and setDGSInfoCMA reach
     * it.
     */
    private ArrayList dgsInfoCMA = new ArrayList();
    
    /**
     * Fecha prevista de salida a muelle de descarga.
     */
    private String estimatedLoadingDate = "";

    /**
     * Fecha prevista de recogida del contenedor en vacio.
     */
    private String estimatedPickUpDate = "";

    /**
     * Fecha prevista de entrega del contenedor lleno.
     */
    private String estimatedDeliveryDate = "";

    /**
     * Fecha real de recogida del contenedor.
     */
    private String realPickUpDate = "";

    /**
     * Matrícula del contenedor.
     */
    private String equipmentIdentificationNumber = "";
    /**
     * Set from EQD columns 23 to 27 and copied onto the Contenedor created for that line; in XML
     * it comes from the equipmentType tag.
     */
    private String equipmentType = "";
    /**
     * Filled only by the XML path from the equipmentCode tag of EquipmentDetails.
     */
    private String equipmentCode = "";

    /**
     * Descripción de las mercancias que transporta el contenedor.
     */
    private String goodsName = "";

    /**
     * Marcas a nivel de contenedor en la aceptación.
     */
    private String acceptanceContainerRemarks = "";

    /**
     * Marcas a nivel de TO.
     */
    private String transportGeneralRemarks = "";

    /**
     * Marcas a nivel general (de fichero) para la aceptación terrestre.
     */
    private String inlandTransportRemarksAN = "";

    /**
     * Marcas a nivel de contenedor en la liberación.
     */
    private String releaseContainerRemarks = "";

    /**
     * Número de bultos de la mercancia.
     */
    private String numberOfPackages = "";

    /**
     * Neither parser writes it; only setTipoBultos changes it.
     */
    private String tipoBultos = "";
    
    /**
     * Neither parser writes it; only setReciverAgentAdress changes it.
     */
    private String reciverAgentAdress = "";
    
    /**
     * Nombre de la empresa de carga/descarga.
     */
    private String companyName = "";

    /**
     * Dirección de la empresa de carga/descarga.
     */
    private String companyAdress = "";
    /**
     * Filled by LOL columns 143 to 178; the XML path writes cityName instead, so getCity and
     * getCityName depend on which parser ran.
     */
    private String city = "";
    /**
     * LOL columns 178 to 187, or the postalIdentificationCode tag searched across the whole
     * EquipmentDetails group.
     */
    private String postalIdentificationCode = "";

    /**
     * Código del pais de carga/descarga.
     */
    private String loadingOrDischargeCountryCode = "";

    /**
     * Código del puerto de carga/descarga.
     */
    private String loadingOrDischargePortCode = "";

    /**
     * Nombre del puerto de carga/descarga.
     */
    private String loadingOrDischargePortName = "";

    /**
     * SEGMENT LOO
     */
    private String originOrDestinationCountryCode = "";
    /**
     * LOO columns 5 to 8, the same layout that LOP uses for the loading or discharge port.
     */
    private String originOrDestinationPortCode = "";
    /**
     * LOO columns 8 to 78, seventy characters including any padding spaces.
     */
    private String originOrDestinationPortName = "";

    /**
     * Peso de la mercancia.
     */
    private String weight = "0";

    /**
     * Neither parser writes it; only setUnidadPeso changes it.
     */
    private String unidadPeso = "";

    /**
     * Peso de la tara del equipamiento.
     */
    private String tareWeight = "0";

    /**
     * Número NIF de la compañia a la que se entrega el vacio.
     */
    private String acceptancePartyIdentificationNumber = "";

    /**
     * Nombre de la compañia a la que se entrega el vacio.
     */
    private String acceptancePartyName = "";

    /**
     * Dirección de la compañia a la que se entrega el vacio.
     */
    private String acceptancePartyAdress = "";

    /**
     * Ciudad de la compañia a la que se entrega el vacio.
     */
    private String acceptancePartyCiudad = "";

    /**
     * País de la compañia a la que se entrega el vacio.
     */
    private String acceptancePartyPais = "";

    /**
     * Número NIF de la compañia de donde se recoge el contenedor.
     */
    private String collectionPartyIdentificationNumber = "";

    /**
     * Nombre compañia que recoje el vacio
     */
    private String collectionPartyName = "";

    /**
     * Dirección de la compañia de donde se recoge el contenedor.
     */
    private String collectionPartyAdress = "";

    /**
     * Ciudad de la compañia de donde se recoge el contenedor.
     */
    private String collectionPartyCiudad = "";

    /**
     * País de la compañia de donde se recoge el contenedor.
     */
    private String collectionPartyPais = "";
    
    /**
     * Dirección del transitario.
     */
    private String freightForwarderAdress = "";

    /**
     * Ciudad del transitario.
     */
    private String freightForwarderCiudad = "";

    /**
     * País del transitario.
     */
    private String freightForwarderPais = "";

    /**
     * Número NIF del transitario.
     */
    private String freightForwarderIdentificationNumber = "";
    
    /**
     * Dirección del cargador (forwarder empty) al que se entrega el vacío.
     */
    private String shipperCarrierAdress = "";

    /**
     * Nombre del cargador (forwarder empty) al que se entrega el vacio.
     */
    private String shipperCarrierName = "";

    /**
     * Identificación del cargador
     */
    private String shipperIdentificationNumber = "";

    /**
     * Ciudad del cargador
     */
    private String shipperCarrierCiudad = "";

    /**
     * País del cargador
     */
    private String shipperCarrierPais = "";

    /**
     * Dirección de la compañia que da el vacio (forwarder full)
     */
    private String shipperCarrierAdressNaq = "";

    /**
     * Nombre de la compañia que da el vacio (forwarder full)
     */
    private String shipperCarrierNameNaq = "";

    /**
     * Identificación de la compañia que da el vacío (forwarder full)
     */
    private String shipperIdentificationNumberNaq = "";

    /**
     * Ciudad de la compañia que da el vacío (forwarder full)
     */
    private String shipperCarrierCiudadNaq = "";

    /**
     * País de la compañia que da el vacío (forwarder full)
     */
    private String shipperCarrierPaisNaq = "";

    /**
     * Dirección de la compañia que da el vacio (shipper)
     */
    private String shipperCarrierAdressNao = "";

    /**
     * Nombre de la compañia que da el vacio (shipper)
     */
    private String shipperCarrierNameNao = "";

    /**
     * Identificación de la compañia que da el vacío (shipper)
     */
    private String shipperIdentificationNumberNao = "";

    /**
     * Ciudad de la compañia que da el vacío (shipper)
     */
    private String shipperCarrierCiudadNao = "";

    /**
     * País de la compañia que da el vacío (shipper)
     */
    private String shipperCarrierPaisNao = "";

    
    
    /**
     * Identificación del transportista de carretera.
     */
    private String roadCarrierIdentificationNumber = "";

    /**
     * Nombre del transportista de carretera.
     */
    private String roadCarrierName = "";

    /**
     * Dirección del transportista de carretera.
     */
    private String roadCarrierAdress = "";

    /**
     * Ciudad del transportista de carretera.
     */
    private String roadCarrierCiudad = "";

    /**
     * País del transportista de carretera.
     */
    private String roadCarrierPais = "";

    /**
     * Número NIF de la compañia que hace el TerminalAgent.
     */
    private String carriersAgentIdentificationNumber = "";

    /**
     * Nombre compañia que hace la declaración TerminalAgent.
     */
    private String carriersAgentName = "";
    

    /**
     * NAS columns 213 to 388, or the carriersAgentAddress tag in the XML CarriersAgent group.
     */
    private String carriersAgentAdress = "";

    /**
     * Only an NAS line (columns 388 to 428) sets it; the XML path leaves it untouched.
     */
    private String carriersAgentCiudad = "";

    /**
     * Only an NAS line sets it, three characters from column 428 to 431.
     */
    private String carriersAgentPais = "";    

    /**
     * RFF columns 91 to 126 trimmed, or the transportOrderReference tag of References, which is
     * not trimmed.
     */
    private String transportOrderReference = "";

    /**
     * RFF columns 126 to 161 trimmed, or the loadingReference tag of References, untrimmed.
     */
    private String loadingReference = "";

    /**
     * Neither parser writes it; only setBolNumber changes it.
     */
    private String bolNumber = "";
    /**
     * RFN columns 3 to 8, or the equipmentListReference tag searched across EquipmentDetails.
     */
    private String equipmentListReference = "";
    /**
     * RFN columns 8 to 18, which parsear also copies onto the current Contenedor as its reference;
     * XML reads equipmentDischargeCallNumber.
     */
    private String equipmentDischargeCallNumber = "";
    /**
     * RFN columns 18 to 53 trimmed, copied onto the current Contenedor as its leasing reference;
     * the XML path does not set it.
     */
    private String refAlquiler = "";

    /**
     * Numero de precinto del contenedor.
     */
    private String sealNumberItem = "";

    /**
     * TDM columns 3 to 5, which are also the first two characters of the maritimeVoyageNumber
     * slice.
     */
    private String camionImportExport = "";

    /**
     * TDM columns 3 to 20, or the maritimeVoyageNumber tag of MaritimeTransportDetails.
     */
    private String maritimeVoyageNumber = "";

    /**
     * Always the tail of the port call number: TDM columns 25 to 30 are the last five of the
     * ten-column portCallNumber, and parsearXML takes the last five characters of the tag value.
     */
    private String numEscala = "";


    /**
     * TDM columns 20 to 30, ten characters, or the portCallNumber tag.
     */
    private String portCallNumber = "";


    /**
     * Codigo del armador.
     */
    private String shippingLineCode = "";

    /**
     * TDM columns 30 to 39, or the vesselCallSign tag.
     */
    private String vesselCallSign = "";

    /**
     * TDM columns 39 to 74, which spans both nomLloydsNumber (39 to 67) and lloydsNumber (67 to
     * 74); XML reads the vesselName tag.
     */
    private String vesselName = "";

    /**
     * Only TDM sets it, from columns 67 to 74, the tail of the vesselName slice.
     */
    private String lloydsNumber = "";

    /**
     * Only TDM sets it, from columns 39 to 67, the head of the vesselName slice.
     */
    private String nomLloydsNumber = "";

    /**
     * Número nombre muelle
     */
    private String vesselMuelle = "";

    /**
     * Número bandera
     */
    private String vesselBandera = "";

    /**
     * Tipo movimiento del TO.
     */
    private String movementType = "";

    /**
     * TMD column 9, a single character, or the transportType tag.
     */
    private String transportType = "";

    /**
     * Bandera LSP.
     */
    private String isLSP = "";

    /**
     * Fecha caducidad del TO.
     */
    private String expiredDate = "";

    /**
     * Unidad de la temperatura del contenedor.
     */
    private String temperatureMeasurementUnit = "";

    /**
     * Temperatura mínima del contenedor.
     */
    private String temperatureRangeMinimum = "";

    /**
     * Temperatura máxima del contenedor.
     */
    private String temperatureRangeMaximum = "";
    /**
     * Neither parser touches it; only getVarTemporal and setVarTemporal do.
     */
    private String varTemporal = "";

    /**
     * Sello prórroga.
     */
    private String extendType = "";
    
    /**
     * Filled by tratarTmp from the TemperatureRange sub-group in XML; an RNG line in parsear
     * writes the temperatureRange fields instead, so each parser leaves temperatures behind
     * different getters.
     */
    private String tmpRangeMin = "";
    /**
     * XML rangeMaximum tag, stored as given without any unit conversion.
     */
    private String tmpRangeMax = "";
    /**
     * XML temperatureMeasurementUnit tag, stored as given; the C to CEL and FAH mapping happens
     * only for RNG lines.
     */
    private String tmpMeassurementUnit = "";

	/**
	 * This field and the reference fields after it, down to acceptanceConfirmationReference, are
	 * filled only from the XML References group.
	 */
	private String transportFileNumber = "";
	
	/**
	 * Set only from the transportRequestNumber tag of References or by its setter.
	 */
	private String transportRequestNumber = "";
	
	/**
	 * Set only from the transportOrderNumber tag of References or by its setter.
	 */
	private String transportOrderNumber = "";
	
	/**
	 * Set only from the barCode tag of References or by setBarCode.
	 */
	private String barCode = "";
	
	/**
	 * Set only from the transportFileReference tag of References or by its setter.
	 */
	private String transportFileReference = "";
	
	/**
	 * Set only from the transportNotificationReference tag of References or by its setter.
	 */
	private String transportNotificationReference = "";
	
	/**
	 * Set only from the releaseConfirmationReference tag of References or by its setter.
	 */
	private String releaseConfirmationReference = "";
	
	/**
	 * Set only from the acceptanceConfirmationReference tag of References or by its setter.
	 */
	private String acceptanceConfirmationReference = "";

	/**
	 * XML shippingLineCoded tag; a separate field from shippingLineCode, which only TDM columns 74
	 * to 91 fill.
	 */
	private String shippingLineCoded = "";
	
	/**
	 * XML shippingLineName tag of MaritimeTransportDetails; parsear never sets it.
	 */
	private String shippingLineName = "";
	
	/**
	 * This field and the next five come only from the XML InlandTransportDetails group.
	 */
	private String inlandTransportMode = "";
	
	private String inlandVoyageNumber = "";
	
	/**
	 * Release-side transport identifier from releaseTransportIdentifier; its acceptance
	 * counterpart follows.
	 */
	private String releaseTransportIdentifier = "";
	
	private String acceptanceTransportIdentifier = "";
	
	/**
	 * Release-side tow identifier from releaseTowIdentifier; its acceptance counterpart follows.
	 */
	private String releaseTowIdentifier = "";
	
	private String acceptanceTowIdentifier = "";

	/**
	 * Set from the freightForwarderName tag in XML; an NAF line skips the name columns, so
	 * fixed-width input leaves it as it was.
	 */
	private String freightForwarderName = "";
	
	/**
	 * This field and the next two come only from the OfficialInspectionServices group.
	 */
	private String inspectionService = "";
	
	private String inspectionDate = "";
	
	private String inspectionSealNumberItem = "";
	
	/**
	 * XML isLeasing tag of LeasingDetails, exposed through getLeasing and setLeasing.
	 */
	private String isLeasing = "";	
	
	/**
	 * XML leasingAgent tag of LeasingDetails.
	 */
	private String leasingAgent = "";

	/**
	 * This field and the next two come only from the XML Consignee group; no fixed-width prefix
	 * fills them.
	 */
	private String consigneeIdentificationNumber = "";
	
	private String consigneeName = "";
	
	private String consigneeAddress = "";

    /**
     * Written twice in tratarGoodsItemDetails, once through tratarDangerousGoods and once
     * directly, both from the same tag of the same group, so the value is the same.
     */
    private String portNotificationNumber = "";		

    /**
     * This and the two status fields after it come only from the XML EquipmentDetails group.
     */
    private String fullEmptyIndicator = "";
    private String releaseContainerStatus = "";
    private String acceptanceContainerStatus = "";
    
    /**
     * Actual loading date from the realLoadingDate tag; DTM lines have no column for it.
     */
    private String realLoadingDate = "";
    /**
     * Actual delivery date from the realDeliveryDate tag; only the XML path sets it.
     */
    private String realDeliveryDate = "";
    /**
     * Maximum weight from the maximumWeight tag of EquipmentDetails.
     */
    private String maximumWeight = "";

    /**
     * These five come from XML tags searched across the whole goods group; they are the XML
     * counterparts of the DIM-filled extraDim fields.
     */
    private String offStandardDimensionFront = "";		
    private String offStandardDimensionBack = "";		
    private String offStandardDimensionRight = "";		
    private String offStandardDimensionLeft = "";
    private String offStandardDimensionHeight = "";
    
    /**
     * XML companyAddress tag, a separate field from companyAdress, which LOL columns 73 to 143
     * fill.
     */
    private String companyAddress = "";
    /**
     * XML cityName tag, a separate field from city, which LOL fills.
     */
    private String cityName = "";
    
    /**
     * XML inlandTransportRemarks tag; an FTI line writes inlandTransportRemarksAN instead.
     */
    private String inlandTransportRemarks = "";
    /**
     * This remarks field and the next two come only from the TransportDetailsRemarks group.
     */
    private String inlandMovementRemarks = "";
    private String releaseConfirmationRemarks = "";
    private String acceptanceConfirmationRemarks = "";
    /**
     * XML goodsCode tag, read by tratarGoodsDescription from the whole goods group.
     */
    private String goodsCode = "";
    
    
    /**
     * Containers in the order of their EQD lines; each is added when the next EQD arrives or after
     * the last line. It is never cleared, so a second parsear call appends to the first call's
     * containers.
     */
    private Vector vEquipos = new Vector();
    /**
     * Container that RFN and SEL lines write into; null until the first EQD, so those lines before
     * any EQD only set the order-level fields.
     */
    private Contenedor equipoActual = null;
    /**
     * Replaced by an empty map at the start of every parsearXML call; otherwise only setMEquips
     * changes it.
     */
    private HashMap mEquips = new HashMap();
    

//  ===========================================
//  public Constructor(s)
//  ===========================================

    public transportOrder(String url) {
      // Only stores the path; the file is opened later by parsear or parsearXML, so a bad path
      // surfaces there and is caught inside them.
      this.filePath = url;
    }


//  ===========================================
//  private methods 
//  ===========================================
     private String sublinea(String x, 
			     int ini, int fin){
	 // Cuts ini to fin and then puts a question mark before each ? ' + and :. The ? step runs
	 // first so that marks added by later steps are not doubled: "a?b:c" becomes "a??b:c" and then
	 // "a??b?:c". replaceAll takes a regex, which is why ? and + are escaped in the patterns.
	 // Callers pad the line so fin stays within its length, and the result can be longer than the
	 // column width.
	 return x.substring(ini, fin).
            replaceAll("\\?", "??").
            replaceAll("'", "?'").
            replaceAll("\\+", "?+").
            replaceAll(":", "?:");
    }
 

    private String sublinea(String x, 
			     int ini){
	 // Same escaping from ini to the end of the line; every caller passes 3, which is always in
	 // range because the line has already matched a three-letter prefix.
	 return x.substring(ini).
            replaceAll("\\?", "??").
            replaceAll("'", "?'").
            replaceAll("\\+", "?+").
            replaceAll(":", "?:");
    }

//  ===========================================    
//  public methods 
//  ===========================================

	/**
	  * Abre el fichero y parsea línea por línea.
	  */
      public void parsear() 
			throws Exception {
        // Declared outside the try so that the finally block can close it whatever happens.
        BufferedReader br = null;
	    String str;
        // Length before padding; FTD, FTI and FTR compare it with 388 or 353 to decide how to
        // handle a short line.
        int sizeStr = 0;
        
        try{
        	// A missing or unreadable file throws here and goes straight to the catch, leaving
        	// every field as it was.
        	br = new BufferedReader(new FileReader(this.filePath));
	        // Lines are handled one at a time; a later line with the same prefix overwrites
	        // order-level fields from an earlier one, while container data is kept per EQD.
	        while (((str = br.readLine()) != null)) {
        		// Every raw line is handed to DeamonUtils.mostrar before it is parsed.
        		DeamonUtils.mostrar("transportOrder -> parsear: Linea actual =" + str);
	        	sizeStr = str.length();
	        	
	        	// Prefixes are tested in turn with startsWith and the first match wins; each is
	        	// three letters and distinct, and a line with an unknown prefix changes nothing.
	        	if (str.startsWith("BGM")) {
	        		DeamonUtils.mostrar("transportOrder -> parsear: BGM");
	        		// Pads with spaces up to column 121, the end of the last slice, so every
	        		// substring below stays in range; a 100-character line gets 21 spaces, and a
	        		// longer line is left alone with its extra columns ignored.
	        		for (int i=sizeStr;i<121;i++){
	        			str += " ";
	        		}
		            // Slices keep their padding spaces; only the RFF and RFN results are trimmed
		            // anywhere in parsear.
		            this.messageReference = sublinea(str, 42,56);
		            this.messageFunction = sublinea(str, 56,73);
		            // A 19-character slice taken with plain substring, so it is not escaped.
		            this.messageDate = str.substring(73, 92);
		            this.NIFemisor = sublinea(str, 95,104);
		            this.NIFreceptor = sublinea(str, 112,121);
		            // Overlaps the NIFemisor slice and extends eight columns past it, ending where
		            // NIFreceptor starts.
		            this.sender = sublinea(str, 95,112);
				}else if (str.startsWith("DGS")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: DGS");
	        		// DGS is padded to 31: class 3 to 10, page 10 to 17, version 17 to 27, number
	        		// 27 to 31.
	        		for (int i=sizeStr;i<31;i++){
	        			str += " ";
	        		}
		            this.imdgClass = sublinea(str, 3,10);
		            this.imdgPage =  sublinea(str, 10,17);
		            this.imdgVersion = sublinea(str, 17,27);
		            this.onuNumber = sublinea(str, 27,31);
				}else if (str.startsWith("DIM")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: DIM");
	        		// DIM is padded to 18, giving five three-column dimensions in the order front,
	        		// back, right, left, height.
	        		for (int i=sizeStr;i<18;i++){
	        			str += " ";
	        		}
		            this.extraDimFront =  sublinea(str, 3,6);
		            this.extraDimBack =  sublinea(str, 6,9);
		            this.extraDimRight =  sublinea(str, 9,12);
		            this.extraDimLeft =  sublinea(str, 12,15);
		            this.extraDimHeight =  sublinea(str, 15,18);
		            DeamonUtils.mostrar("transportOrder -> parsear: DIM extraDimFront:" 
		            			+ this.extraDimFront + ", extraDimHeight:" + this.extraDimHeight + "<");
				}else if (str.startsWith("DTM")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: DTM");
	        		// DTM is padded to 79 and holds four consecutive 19-character dates (3 to 22,
	        		// 22 to 41, 41 to 60, 60 to 79), all taken unescaped.
	        		for (int i=sizeStr;i<79;i++){
	        			str += " ";
	        		}
		            this.estimatedPickUpDate = str.substring(3, 22);
		            this.estimatedLoadingDate = str.substring(22, 41);
		            this.estimatedDeliveryDate = str.substring(41,60);
		            this.realPickUpDate = str.substring(60,79);
				}else if (str.startsWith("EQD")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: EQD");
	        		// EQD is padded to 27: identification number 6 to 23 and type 23 to 27;
	        		// columns 3 to 6 are not read.
	        		for (int i=sizeStr;i<27;i++){
	        			str += " ";
	        		}
		            this.equipmentIdentificationNumber =  sublinea(str, 6,23);
		            this.equipmentType =  sublinea(str, 23,27);
		            // The previous container is stored before a new one replaces it, which keeps
		            // vEquipos in EQD order; the last one is stored after the loop.
		            if (this.equipoActual != null)
		            {	
		            		this.vEquipos.add(this.equipoActual);
		            }
		            
		            // En una EQD me indican la matricula y tipo del equipo al que luego se 
		            // referirá el resto de informacion (referencias, precintos)
		            this.equipoActual = new Contenedor();
					// The new container starts with only type and identification number; later RFN
					// and SEL lines add its references and seal.
					this.equipoActual.setTipoCont(this.equipmentType);
		            this.equipoActual.setMatricula(this.equipmentIdentificationNumber);
				}else if (str.startsWith("FTD")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: FTD");
		            // FTD needs 388 columns; a short line is reported and padded rather than
		            // skipped, so goodsName then ends in spaces.
		            if (sizeStr < 388 ){
		            	DeamonUtils.mostrar("transportOrder -> parsear: Error en FTD. Longitud " + sizeStr);
			        	for (int i=sizeStr;i<388;i++){
			    			str += " ";
			    		}
		            }
		            // Goods text runs from column 38 to 388; columns 3 to 38 of an FTD line are
		            // not read.
		            this.goodsName = sublinea(str, 38, 388);
				}else if (str.startsWith("FTA")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: FTA");
	        		// FTA and FTG share one layout: 350 characters from column 3 to 353, padded
	        		// when shorter.
	        		for (int i=sizeStr;i<353;i++){
	        			str += " ";
	        		}
		            this.acceptanceContainerRemarks =  sublinea(str, 3, 353);
				}else if (str.startsWith("FTG")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: FTG");
	        		for (int i=sizeStr;i<353;i++){
	        			str += " ";
	        		}
		            this.transportGeneralRemarks = sublinea(str, 3, 353);
				}else if (str.startsWith("FTI")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: FTI");
		            // A short FTI line is taken whole from column 3 without padding, and continue
		            // moves on to the next line; a 100-character line gives 97 characters before
		            // escaping. A full line is cut at 353, so anything beyond is dropped.
		            if (sizeStr  < 353){
		            	DeamonUtils.mostrar("transportOrder -> parsear: FTI con Longitud " + sizeStr + ". Se esperaba de 353.");
		            	this.inlandTransportRemarksAN = sublinea(str,3);
		            	continue;
		            }
		            this.inlandTransportRemarksAN = sublinea(str, 3, 353);
				}else if (str.startsWith("FTR")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: FTR");
		            // Same rule as FTI: a short FTR line is taken whole from column 3, a long one
		            // is cut at 353.
		            if (sizeStr  < 353){
		            	DeamonUtils.mostrar("transportOrder -> parsear: FTR con Longitud " + sizeStr + ". Se esperaba de 353.");
		            	this.releaseContainerRemarks = sublinea(str,3);
		            	continue;
		            }
		            this.releaseContainerRemarks = sublinea(str, 3, 353);
				}else if (str.startsWith("GID")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: GID");
	        		// GID is padded to 11; the package count is the eight columns 3 to 11.
	        		for (int i=sizeStr;i<11;i++){
	        			str += " ";
	        		}
		            this.numberOfPackages = sublinea(str, 3, 11);
				}else if (str.startsWith("LOL")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: LOL");
	        		// LOL is padded to 187: name 3 to 73, address 73 to 143, city 143 to 178,
	        		// postal code 178 to 187.
	        		for (int i=sizeStr;i<187;i++){
	        			str += " ";
	        		}
	    			this.companyName = sublinea(str, 3,73);
	    			this.companyAdress = sublinea(str, 73,143);
	    			this.city = sublinea(str, 143,178);
	    			this.postalIdentificationCode = sublinea(str, 178,187);
				}else if (str.startsWith("LOP")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: LOP");
	        		// LOP is padded to 78: country code 3 to 5, port code 5 to 8, port name 8 to
	        		// 78.
	        		for (int i=sizeStr;i<78;i++){
	        			str += " ";
	        		}
	    			this.loadingOrDischargeCountryCode = sublinea(str, 3, 5);
	    			this.loadingOrDischargePortCode = sublinea(str, 5, 8);
	    			this.loadingOrDischargePortName = sublinea(str, 8, 78);
				}else if (str.startsWith("LOO")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: LOP");
	        		// LOO uses the same columns as LOP but fills the origin or destination fields.
	        		for (int i=sizeStr;i<78;i++){
	        			str += " ";
	        		}
	    			this.originOrDestinationCountryCode = sublinea(str, 3, 5);
	    			this.originOrDestinationPortCode = sublinea(str, 5, 8);
	    			this.originOrDestinationPortName = sublinea(str, 8, 78);
				}else if (str.startsWith("MEA")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: MEA");
	        		// MEA is padded to 14, and its eleven columns 3 to 14 replace the initial "0"
	        		// of weight.
	        		for (int i=sizeStr;i<14;i++){
	        			str += " ";
	        		}
		            this.weight = sublinea(str, 3, 14);
				}else if (str.startsWith("MEQ")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: MEQ");
	        		// MEQ uses the MEA layout but fills tareWeight.
	        		for (int i=sizeStr;i<14;i++){
	        			str += " ";
	        		}
		            this.tareWeight = sublinea(str, 3, 14);
				}else if (str.startsWith("NAA")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAA");
	        		// Every NA party line shares one layout padded to 432: id 3 to 38, name 38 to
	        		// 213, address 213 to 388, city 388 to 428, country 428 to 431. Column 431 is
	        		// padded but never read.
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            this.acceptancePartyIdentificationNumber = sublinea(str, 3, 38);
		            this.acceptancePartyName = sublinea(str, 38, 213);
		            this.acceptancePartyAdress = sublinea(str, 213, 388);
		            this.acceptancePartyCiudad = sublinea(str, 388, 428);
		            this.acceptancePartyPais = sublinea(str, 428, 431);
				}else if (str.startsWith("NAC")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAC");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            this.collectionPartyIdentificationNumber = sublinea(str, 3, 38);
		            this.collectionPartyName = sublinea(str, 38, 213);
		            this.collectionPartyAdress = sublinea(str, 213, 388);
		            this.collectionPartyCiudad = sublinea(str, 388, 428);
		            this.collectionPartyPais = sublinea(str, 428, 431);
				}else if (str.startsWith("NAF")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAF");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            // NAF reads every party column except the name, so freightForwarderName keeps
		            // its previous value.
		            this.freightForwarderIdentificationNumber = sublinea(str, 3, 38);
		            this.freightForwarderAdress = sublinea(str, 213, 388);
		            this.freightForwarderCiudad = sublinea(str, 388, 428);
		            this.freightForwarderPais = sublinea(str, 428, 431);
				}else if (str.startsWith("NAH")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAH");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            // NAH fills the unsuffixed shipper fields, the same ones the XML Shipper group
		            // writes.
		            this.shipperIdentificationNumber = sublinea(str, 3, 38);
		            this.shipperCarrierName = sublinea(str, 38, 213);
		            this.shipperCarrierAdress = sublinea(str, 213, 388);
		            this.shipperCarrierCiudad = sublinea(str, 388, 428);
		            this.shipperCarrierPais = sublinea(str, 428, 431);		            
		            
				}else if (str.startsWith("NAQ")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAQ");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            // NAQ fills the set of shipper fields suffixed Naq with the shared party
		            // layout.
		            this.shipperIdentificationNumberNaq = sublinea(str, 3, 38);
		            this.shipperCarrierNameNaq = sublinea(str, 38, 213);
		            this.shipperCarrierAdressNaq = sublinea(str, 213, 388);
		            this.shipperCarrierCiudadNaq = sublinea(str, 388, 428);
		            this.shipperCarrierPaisNaq = sublinea(str, 428, 431);
				}else if (str.startsWith("NAO")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAO");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            // NAO fills the set suffixed Nao, which the ...Nao getters return.
		            this.shipperIdentificationNumberNao = sublinea(str, 3, 38);
		            this.shipperCarrierNameNao = sublinea(str, 38, 213);
		            this.shipperCarrierAdressNao = sublinea(str, 213, 388);
		            this.shipperCarrierCiudadNao = sublinea(str, 388, 428);
		            this.shipperCarrierPaisNao = sublinea(str, 428, 431);
				}else if (str.startsWith("NAR")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAR");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            // NAR fills the road carrier fields, the same ones the XML RoadCarrier group
		            // writes.
		            this.roadCarrierIdentificationNumber = sublinea(str, 3, 38);
		            this.roadCarrierName = sublinea(str, 38, 213);
		            this.roadCarrierAdress = sublinea(str, 213, 388);
		            this.roadCarrierCiudad = sublinea(str, 388, 428);
		            this.roadCarrierPais = sublinea(str, 428, 431);
				}else if (str.startsWith("NAS")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: NAS");
	        		for (int i=sizeStr;i<432;i++){
	        			str += " ";
	        		}

		            // NAS skips the id columns 3 to 38, so carriersAgentIdentificationNumber is
		            // set only by XML or its setter.
		            this.carriersAgentName = sublinea(str, 38, 213);
		            this.carriersAgentAdress = sublinea(str, 213, 388);
		            this.carriersAgentCiudad = sublinea(str, 388, 428);
		            this.carriersAgentPais = sublinea(str, 428, 431);
				}else if (str.startsWith("RFF")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: RFF");
	        		// RFF is padded to 161; columns 3 to 91 are not read, and both references are
	        		// trimmed after escaping.
	        		for (int i=sizeStr;i<161;i++){
	        			str += " ";
	        		}

		            this.transportOrderReference = sublinea(str, 91,126).trim();
		            this.loadingReference = sublinea(str, 126,161).trim();
				}else if (str.startsWith("RFN")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: RFN");
	        		for (int i=sizeStr;i<53;i++){
	        			str += " ";
	        		}
		            // RFN is padded to 53: list reference 3 to 8, discharge call number 8 to 18,
		            // leasing reference 18 to 53.
		            this.equipmentListReference = sublinea(str, 3, 8);
		            this.equipmentDischargeCallNumber = sublinea(str, 8, 18);
		            this.refAlquiler = sublinea(str, 18, 53).trim();
		            
					// With no EQD seen yet there is no container, and the references land only in
					// the order-level fields.
					if (this.equipoActual != null)
					{
			            this.equipoActual.setReferencia(this.equipmentDischargeCallNumber);
			            this.equipoActual.setReferenciaLeasing(this.refAlquiler);
					}
				}else if (str.startsWith("SEL")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: SEL");
	        		for (int i=sizeStr;i<3;i++){
	        			str += " ";
	        		}

		            // The seal is everything after column 3, so a bare "SEL" line gives "".
		            this.sealNumberItem = sublinea(str, 3);
		            
		            // The seal goes to the current container; a second SEL before the next EQD
		            // replaces the first on both the container and sealNumberItem.
		            if (this.equipoActual != null) this.equipoActual.setPrecinto(this.sealNumberItem);
				}else if (str.startsWith("TDM")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: TDM");
	        		// TDM is padded to 140. Its slices overlap on purpose of layout: voyage 3 to
	        		// 20 contains the truck flag 3 to 5, port call 20 to 30 contains the stop
	        		// number 25 to 30, and vessel name 39 to 74 contains both Lloyds parts.
	        		// Columns 91 to 126 are not read.
	        		for (int i=sizeStr;i<140;i++){
	        			str += " ";
	        		}

		            this.camionImportExport =  sublinea(str, 3, 5);
		            this.maritimeVoyageNumber =  sublinea(str, 3, 20);
		            this.numEscala =  sublinea(str, 25, 30);

		            
		            // The port call number is ten columns; numEscala above is its last five,
		            // matching the rule parsearXML applies to the tag value.
		            this.portCallNumber = sublinea(str, 20, 30);
		            this.vesselCallSign = sublinea(str, 30, 39);
		            this.vesselName = sublinea(str, 39, 74);
		            this.lloydsNumber = sublinea(str, 67, 74);
		            this.nomLloydsNumber = sublinea(str, 39, 67);
		            this.shippingLineCode = sublinea(str, 74, 91);
		            // Berth in columns 126 to 138, then the two-character flag in 138 to 140.
		            this.vesselMuelle = sublinea(str, 126, 138);
		            this.vesselBandera = sublinea(str, 138, 140);
				}else if (str.startsWith("TMD")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: TMD");
	        		// TMD is padded to 11: movement type 3 to 9, transport type at column 9, LSP
	        		// flag at column 10.
	        		for (int i=sizeStr;i<11;i++){
	        			str += " ";
	        		}

		            this.movementType =  sublinea(str, 3, 9);
		            this.transportType =  sublinea(str, 9, 10);
		            this.isLSP =  sublinea(str, 10, 11);
				}else if (str.startsWith("TME")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: TME");
	        		// TME is padded to 28; the expiry date is 9 to 28, taken unescaped, and
	        		// columns 3 to 9 are not read.
	        		for (int i=sizeStr;i<28;i++){
	        			str += " ";
	        		}

		            this.expiredDate = str.substring(9, 28);
				}else if (str.startsWith("RNG")) {
		            DeamonUtils.mostrar("transportOrder -> parsear: RNG");
	        		// RNG is padded to 28: unit 3 to 6, minimum 6 to 17, maximum 17 to 28, all
	        		// taken unescaped and with their padding.
	        		for (int i=sizeStr;i<28;i++){
	        			str += " ";
	        		}

		            this.temperatureMeasurementUnit = str.substring(3, 6);
		            this.temperatureRangeMinimum = str.substring(6, 17);
		            this.temperatureRangeMaximum = str.substring(17,28);
	            
		            // A unit that trims to "C" becomes "CEL" and any other becomes "FAH". The
		            // padded unit is always three characters and never equals "", so "F  " and an
		            // all-blank "   " both end as "FAH".
		            if ("C".equals(this.temperatureMeasurementUnit.trim())) this.temperatureMeasurementUnit = "CEL";
		            else if (!"".equals(this.temperatureMeasurementUnit)) this.temperatureMeasurementUnit = "FAH";
				}
			}
	        
			// Añade el último equipo leído
			if (this.equipoActual != null)
            	this.vEquipos.add(this.equipoActual);
	        
        }catch (Exception e) {
    		// Any exception from opening, reading or slicing stops parsing here; fields set so far
    		// stay, and the container in progress is not added because that step sits inside the
    		// try.
    		DeamonUtils.mostrar("transportOrder -> parsear: Exception al parsear.");
    		DeamonUtils.traza(e);
		}finally {
	      try {
	        // Errors while closing are ignored so that they cannot replace the outcome of the
	        // parse.
	        if (br != null) br.close();
		} catch (Exception e) {}
	}

      }  // end Method parsear

	  // XML
/**
	* Abre el fichero XML y obtiene los datos del TO.
	*/
    public void parsearXML()
		throws Exception
    {
		// Kept outside the try so the finally block can close it.
		BufferedReader br = null;
		String str;
        // Lines are appended without separators, so a tag split across lines still matches, but
        // text on either side of a line break is joined.
        StringBuffer xmlIn = new StringBuffer();

		// mEquips is replaced with a new empty map before the file is read, even if reading then
		// fails.
		this.setMEquips(new HashMap());        

        // Any exception inside this block is discarded without being reported, unlike in parsear;
        // groups handled before the failure keep their values.
        try {
        	br = new BufferedReader(new FileReader(this.filePath));
        	while ((str = br.readLine()) != null) 
        		xmlIn.append(str);

        	// Carga el documento
        	str = xmlIn.toString();
        	// Each group is cut from the whole text by extraer, first occurrence only; every
        	// tratar method returns at once on "", so a missing group leaves its fields untouched.
        	this.tratarHeader(this.extraer("MessageHeader", str));
        	// TransportMovementDetails supplies movement type, transport type, LSP flag, extend
        	// type and expiry date.
        	this.tratarDetallesTransporte(this.extraer("TransportMovementDetails", str));
        	// TransportDetailsRemarks supplies the seven remarks fields.
        	this.tratarMarcasTransporte(this.extraer("TransportDetailsRemarks", str));
        	this.tratarReferences(this.extraer("References", str));
        	this.tratarTransporteMaritimo(this.extraer("MaritimeTransportDetails", str));
        	this.tratarTransporteTerrestre(this.extraer("InlandTransportDetails", str));
        	// PortOfLoadingOrDischarge fills the same fields as an LOP line.
        	this.tratarPuertoDescarga(this.extraer("PortOfLoadingOrDischarge", str));
        	// PortOfOriginOrDestination fills the same fields as an LOO line.
        	this.tratarPuertoDestino(this.extraer("PortOfOriginOrDestination", str));
        	this.tratarFreightForwarder(this.extraer("FreightForwarder", str));
        	this.tratarCarriersAgent(this.extraer("CarriersAgent", str));
        	this.tratarPlaceOfCollectionParty(this.extraer("PlaceOfCollectionParty", str));
        	this.tratarPlaceOfAcceptanceParty(this.extraer("PlaceOfAcceptanceParty", str));
        	this.tratarRoadCarrier(this.extraer("RoadCarrier", str));
        	this.tratarShipper(this.extraer("Shipper", str));
        	this.tratarConsignee(this.extraer("Consignee", str));
        	// GoodsItemDetails feeds goods, weight, dimensions, temperature and dangerous-goods
        	// fields; most of its helpers search the whole group rather than a sub-group.
        	this.tratarGoodsItemDetails(this.extraer("GoodsItemDetails", str));
        	// Only the first EquipmentDetails group is read, and it fills order-level fields; this
        	// path never adds to vEquipos.
        	this.tratarEquipmentDetails(this.extraer("EquipmentDetails", str));
        	this.tratarOfficialInspectionServices(this.extraer("OfficialInspectionServices", str));
        	// LeasingDetails is the last group read; nothing after it depends on its values.
        	this.tratarLeasingDetails(this.extraer("LeasingDetails", str));
        	
        } catch (Exception e) {}
        finally {
			try {
				if (br != null) br.close();
			} catch (Exception e) {}
		}
	} 
    
	/**
	 * Returns at once on an empty group, a guard every tratar method shares, so a missing group
	 * keeps earlier values rather than clearing them.
	 */
	private void tratarHeader(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	// A child tag missing from a group yields "" from extraer and overwrites whatever value
    	// was there before.
    	this.messageReference = this.extraer("messageReference", grupo);
    	this.messageFunction = this.extraer("messageFunction", grupo);
    	this.messageDate = this.extraer("messageDate", grupo);
    	this.NIFemisor = this.extraer("senderId", grupo);
    	this.NIFreceptor = this.extraer("receiverId", grupo);
    	// sender is a copy of the sender id here, whereas parsear takes a wider BGM slice for it.
    	this.sender = this.NIFemisor;
	}
	
	/**
	 * Takes the TransportMovementDetails group; extendType is set only here or by nothing else in
	 * the class.
	 */
	private void tratarDetallesTransporte(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.movementType = this.extraer("movementType", grupo);
    	this.transportType = this.extraer("transportType", grupo);
    	this.isLSP = this.extraer("isLSP", grupo);
    	this.extendType = this.extraer("extendType", grupo);
    	this.expiredDate = this.extraer("expiredDate", grupo);
	}

	/**
	 * Takes TransportDetailsRemarks; inlandTransportRemarks here is a separate field from the
	 * inlandTransportRemarksAN that FTI fills.
	 */
	private void tratarMarcasTransporte(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.transportGeneralRemarks = this.extraer("transportGeneralRemarks", grupo);
    	this.inlandTransportRemarks = this.extraer("inlandTransportRemarks", grupo);
    	this.releaseContainerRemarks = this.extraer("releaseContainerRemarks", grupo);
    	this.acceptanceContainerRemarks = this.extraer("acceptanceContainerRemarks", grupo);
    	this.inlandMovementRemarks = this.extraer("inlandMovementRemarks", grupo);
    	this.releaseConfirmationRemarks = this.extraer("releaseConfirmationRemarks", grupo);
    	this.acceptanceConfirmationRemarks = this.extraer("acceptanceConfirmationRemarks", grupo);
	}

	/**
	 * Takes the References group; ten fields are read, and none is trimmed.
	 */
	private void tratarReferences(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.transportFileNumber = this.extraer("transportFileNumber", grupo);            	
    	this.transportRequestNumber = this.extraer("transportRequestNumber", grupo);            	
    	this.transportOrderNumber = this.extraer("transportOrderNumber", grupo);            	
    	this.barCode = this.extraer("barCode", grupo);            	
    	this.transportFileReference = this.extraer("transportFileReference", grupo);            	
    	this.transportOrderReference = this.extraer("transportOrderReference", grupo);            	
   		// Unlike the RFF slice, this value is not trimmed.
   		this.loadingReference = this.extraer("loadingReference", grupo);
    	this.transportNotificationReference = this.extraer("transportNotificationReference", grupo);            	
    	this.releaseConfirmationReference = this.extraer("releaseConfirmationReference", grupo);            	
    	this.acceptanceConfirmationReference = this.extraer("acceptanceConfirmationReference", grupo);
	}

	/**
	 * Takes MaritimeTransportDetails; unlike TDM it does not fill the Lloyds, berth, flag or truck
	 * fields.
	 */
	private void tratarTransporteMaritimo(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.maritimeVoyageNumber = this.extraer("maritimeVoyageNumber", grupo);
    	// Feeds numEscala just below: "0123456789" gives "56789", "123" (under five characters) is
    	// used whole, and a missing tag gives "".
    	this.portCallNumber = this.extraer("portCallNumber", grupo);
    	// El número de escala son los 5 últimos caracteres del número de escala en puerto
    	if (this.portCallNumber.length() >= 5)
    		this.numEscala = this.portCallNumber.substring(this.portCallNumber.length() - 5);
    	else
    		this.numEscala = this.portCallNumber;
    	this.vesselCallSign = this.extraer("vesselCallSign", grupo);
    	this.vesselName = this.extraer("vesselName", grupo);
    	// Writes shippingLineCoded, not the shippingLineCode that TDM fills.
    	this.shippingLineCoded = this.extraer("shippingLineCoded", grupo);
    	this.shippingLineName = this.extraer("shippingLineName", grupo);

	}

	/**
	 * Takes InlandTransportDetails; these six fields have no fixed-width source.
	 */
	private void tratarTransporteTerrestre(String grupo)
	{
		if ("".equals(grupo)) return;
		
		this.inlandTransportMode = this.extraer("inlandTransportMode", grupo);
		this.inlandVoyageNumber = this.extraer("inlandVoyageNumber", grupo);
		this.releaseTransportIdentifier = this.extraer("releaseTransportIdentifier", grupo);
		this.acceptanceTransportIdentifier = this.extraer("acceptanceTransportIdentifier", grupo);
		this.releaseTowIdentifier = this.extraer("releaseTowIdentifier", grupo);
		this.acceptanceTowIdentifier = this.extraer("acceptanceTowIdentifier", grupo);
	}
	
	/**
	 * Takes PortOfLoadingOrDischarge and overwrites the same three fields an LOP line sets.
	 */
	private void tratarPuertoDescarga(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.loadingOrDischargeCountryCode = this.extraer("loadingOrDischargeCountryCode", grupo);
    	this.loadingOrDischargePortCode = this.extraer("loadingOrDischargePortCode", grupo);
    	this.loadingOrDischargePortName = this.extraer("loadingOrDischargePortName", grupo);
	}

	/**
	 * Takes PortOfOriginOrDestination and overwrites the same three fields an LOO line sets.
	 */
	private void tratarPuertoDestino(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.originOrDestinationCountryCode = this.extraer("originOrDestinationCountryCode", grupo);
    	this.originOrDestinationPortCode = this.extraer("originOrDestinationPortCode", grupo);
    	this.originOrDestinationPortName = this.extraer("originOrDestinationPortName", grupo);
	}

	/**
	 * Takes FreightForwarder; the tags are spelled Address while the fields are spelled Adress.
	 */
	private void tratarFreightForwarder(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.freightForwarderIdentificationNumber = this.extraer("freightForwarderIdentificationNumber", grupo);
    	this.freightForwarderName = this.extraer("freightForwarderName", grupo);
    	this.freightForwarderAdress = this.extraer("freightForwarderAddress", grupo);        
    	// City and country are set to "" whenever the group exists, discarding values an earlier
    	// parsear may have left.
    	this.freightForwarderCiudad = "";        
    	this.freightForwarderPais = "";        
	}

	/**
	 * Takes CarriersAgent; city and country are left as they were.
	 */
	private void tratarCarriersAgent(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.carriersAgentIdentificationNumber = this.extraer("carriersAgentIdentificationNumber", grupo);
    	this.carriersAgentName = this.extraer("carriersAgentName", grupo);
    	this.carriersAgentAdress = this.extraer("carriersAgentAddress", grupo);
	}

	/**
	 * Takes PlaceOfCollectionParty; only id, name and address change, city and country are left as
	 * they were.
	 */
	private void tratarPlaceOfCollectionParty(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.collectionPartyIdentificationNumber = this.extraer("collectionPartyIdentificationNumber", grupo);
    	this.collectionPartyName = this.extraer("collectionPartyName", grupo);
    	this.collectionPartyAdress = this.extraer("collectionPartyAddress", grupo);
	}
	
	/**
	 * Takes PlaceOfAcceptanceParty; only id, name and address change, city and country are left as
	 * they were.
	 */
	private void tratarPlaceOfAcceptanceParty(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.acceptancePartyIdentificationNumber = this.extraer("acceptancePartyIdentificationNumber", grupo);
    	this.acceptancePartyName = this.extraer("acceptancePartyName", grupo);
    	this.acceptancePartyAdress = this.extraer("acceptancePartyAddress", grupo);
	}

	/**
	 * Takes RoadCarrier; only id, name and address change, city and country are left as they were.
	 */
	private void tratarRoadCarrier(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.roadCarrierIdentificationNumber = this.extraer("roadCarrierIdentificationNumber", grupo);
    	this.roadCarrierName = this.extraer("roadCarrierName", grupo);
    	this.roadCarrierAdress = this.extraer("roadCarrierAddress", grupo);
	}
	
	/**
	 * Takes Shipper; the shipperName and shipperAddress tags fill the shipperCarrier fields that
	 * NAH also writes.
	 */
	private void tratarShipper(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.shipperIdentificationNumber = this.extraer("shipperIdentificationNumber", grupo);
    	this.shipperCarrierName = this.extraer("shipperName", grupo);
    	this.shipperCarrierAdress = this.extraer("shipperAddress", grupo);
	}

	/**
	 * Takes Consignee; these three fields are filled only here or by their setters.
	 */
	private void tratarConsignee(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.consigneeIdentificationNumber = this.extraer("consigneeIdentificationNumber", grupo);
    	this.consigneeName = this.extraer("consigneeName", grupo);
    	this.consigneeAddress = this.extraer("consigneeAddress", grupo);
	}

	/**
	 * Takes GoodsItemDetails and passes the whole group to the description, dimension and
	 * dangerous-goods helpers, so their tags are found anywhere inside it.
	 */
	private void tratarGoodsItemDetails(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.numberOfPackages = this.extraer("numberOfPackages", grupo);
    	this.tratarGoodsDescription(grupo);            	
    	// Net weight from goodsNetWeight replaces the initial "0", or the MEA value, with "" when
    	// the tag is absent.
    	this.weight = this.extraer("goodsNetWeight", grupo);            	  	
    	this.tratarOffStandardDimensions(grupo);
    	// Only the temperature helper gets a cut-out sub-group, TemperatureRange.
    	this.tratarTmp(this.extraer("TemperatureRange", grupo));
    	this.tratarDangerousGoods(grupo);
    	// These four and portNotificationNumber repeat the reads tratarDangerousGoods just made
    	// from the same group, so the values do not change.
    	this.imdgClass = this.extraer("imdgClass", grupo);
    	this.imdgPage = this.extraer("imdgPage", grupo);
    	this.imdgVersion = this.extraer("imdgVersion", grupo);
    	this.onuNumber = this.extraer("onuNumber", grupo);
    	this.portNotificationNumber = this.extraer("portNotificationNumber", grupo);

	}

	/**
	 * Takes the first EquipmentDetails group; the reference and loading-place helpers get the
	 * whole group.
	 */
	private void tratarEquipmentDetails(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.equipmentCode = this.extraer("equipmentCode", grupo);            	
    	// Equipment references are read from the whole equipment group, not from a sub-group.
    	this.tratarEquipmentReference(grupo);
    	this.equipmentIdentificationNumber = this.extraer("equipmentIdentificationNumber", grupo);
    	this.equipmentType = this.extraer("equipmentType", grupo);
    	this.fullEmptyIndicator = this.extraer("fullEmptyIndicator", grupo);
    	this.releaseContainerStatus = this.extraer("releaseContainerStatus", grupo);
    	this.acceptanceContainerStatus = this.extraer("acceptanceContainerStatus", grupo);
    	this.estimatedPickUpDate = this.extraer("estimatedPickUpDate", grupo);
    	this.estimatedLoadingDate = this.extraer("estimatedLoadingDate", grupo);
    	this.estimatedDeliveryDate = this.extraer("estimatedDeliveryDate", grupo);
    	this.realPickUpDate = this.extraer("realPickUpDate", grupo);
    	this.realLoadingDate = this.extraer("realLoadingDate", grupo);
    	this.realDeliveryDate = this.extraer("realDeliveryDate", grupo);
    	// Company, address, city and postal code tags are also searched across the whole equipment
    	// group.
    	this.tratarLoadingOrDischargePlace(grupo);
    	this.tareWeight = this.extraer("tareWeight", grupo);
    	this.maximumWeight = this.extraer("maximumWeight", grupo);
    	this.sealNumberItem = this.extraer("sealNumberItem", grupo);
	}
	
	/**
	 * Fills the tmp fields from TemperatureRange, with no CEL or FAH mapping such as RNG lines
	 * get.
	 */
	private void tratarTmp(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.tmpMeassurementUnit = this.extraer("temperatureMeasurementUnit", grupo);
    	this.tmpRangeMin = this.extraer("rangeMinimum", grupo);
    	this.tmpRangeMax = this.extraer("rangeMaximum", grupo);
	}
	
	/**
	 * The five off-standard dimension tags are searched in whatever group is passed, here the
	 * whole goods group.
	 */
	private void tratarOffStandardDimensions(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.offStandardDimensionFront = this.extraer("offStandardDimensionFront", grupo);
    	this.offStandardDimensionBack = this.extraer("offStandardDimensionBack", grupo);            	
    	this.offStandardDimensionRight = this.extraer("offStandardDimensionRight", grupo);            	
    	this.offStandardDimensionLeft = this.extraer("offStandardDimensionLeft", grupo);  
    	this.offStandardDimensionHeight = this.extraer("offStandardDimensionHeight", grupo);  
	}
	
	/**
	 * goodsCode and goodsName come from the whole goods group; goodsName replaces any FTD value.
	 */
	private void tratarGoodsDescription(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.goodsCode = this.extraer("goodsCode", grupo);            	
    	this.goodsName = this.extraer("goodsName", grupo);            	
	}
	
	/**
	 * Reads the four IMDG and ONU tags plus portNotificationNumber from the group it receives.
	 */
	private void tratarDangerousGoods(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.imdgClass = this.extraer("imdgClass", grupo);            	
    	this.imdgPage = this.extraer("imdgPage", grupo);            	
    	this.imdgVersion = this.extraer("imdgVersion", grupo);  
    	this.onuNumber = this.extraer("onuNumber", grupo);  
    	this.portNotificationNumber = this.extraer("portNotificationNumber", grupo);            	 
	}

	/**
	 * Reads the list reference and discharge call number; unlike RFN, nothing goes onto a
	 * Contenedor.
	 */
	private void tratarEquipmentReference(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.equipmentListReference = this.extraer("equipmentListReference", grupo);            	
    	this.equipmentDischargeCallNumber = this.extraer("equipmentDischargeCallNumber", grupo);            	
	}
	
	/**
	 * Fills companyName and postal code, shared with LOL, and companyAddress and cityName, which
	 * LOL does not use.
	 */
	private void tratarLoadingOrDischargePlace(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.companyName = this.extraer("companyName", grupo);
    	this.companyAddress = this.extraer("companyAddress", grupo);
    	this.cityName = this.extraer("cityName", grupo);
    	this.postalIdentificationCode = this.extraer("postalIdentificationCode", grupo);
	}

	/**
	 * Takes OfficialInspectionServices; the three inspection fields have no fixed-width source.
	 */
	private void tratarOfficialInspectionServices(String grupo)
	{
		if ("".equals(grupo)) return;
		
    	this.inspectionService = this.extraer("inspectionService", grupo);            	
    	this.inspectionDate = this.extraer("inspectionDate", grupo);            	
    	this.inspectionSealNumberItem = this.extraer("inspectionSealNumberItem", grupo);
	}

	/**
	 * Takes LeasingDetails and fills the leasing flag and agent.
	 */
	private void tratarLeasingDetails(String grupo)
	{
		if ("".equals(grupo)) return;
		
		this.isLeasing = this.extraer("isLeasing", grupo);
		this.leasingAgent = this.extraer("leasingAgent", grupo);
	}
	
    /* Devuelve el valor de un tag del XML */
    private String extraer(String tag, String xml)
    {
    	// The opening pattern is "<" followed by the tag with nothing after it, so both "<tag>"
    	// and "<tag attr=...>" match; content then starts after the next '>'.
    	String tagIni = "<" + tag + "";
    	String closeIni = ">";
    	String tagFin = "</" + tag + ">";
    	// Only the first occurrence in the text is used; later elements with the same name are
    	// never reached.
    	int posIni = xml.indexOf(tagIni);
    	
    	if (posIni < 0) return "";
    	
    	posIni += tagIni.length();
    	// When no '>' follows, indexOf gives -1 and posCloseIni becomes 0, which the next check
    	// turns into "".
    	int posCloseIni = xml.indexOf(closeIni, posIni) + closeIni.length();
    	
    	if (posCloseIni < closeIni.length()) return "";
    	
    	// The end tag is searched only after the opening one, and the content stops at the first
    	// closing tag found, whatever nesting lies between.
    	int posFin = xml.indexOf(tagFin, posCloseIni);
    	if (posFin < 0) return "";

    	// Returns the raw text between the tags, neither trimmed nor decoded; for group tags that
    	// text is the nested markup the tratar methods search. For
    	// "<x><vesselName>SEA</vesselName></x>" and tag vesselName it returns "SEA".
    	return xml.substring(posCloseIni, posFin);
    }

//  ----------------------------------------    
//  getters & setters 
//  ----------------------------------------    

	public String getAcceptanceContainerRemarks() {
		// FTA columns 3 to 353, or the acceptanceContainerRemarks tag.
		return acceptanceContainerRemarks;
	}
	
	public String getAcceptancePartyIdentificationNumber() {
		// NAA columns 3 to 38, or the acceptancePartyIdentificationNumber tag.
		return acceptancePartyIdentificationNumber;
	}
	
	public String getAcceptancePartyName() {
		return acceptancePartyName;
	}

	public String getAcceptancePartyAdress() {
		return acceptancePartyAdress;
	}
	public String getReciverAgentAdress() {
		// Returns only what setReciverAgentAdress stored, or "" by default.
		return reciverAgentAdress;
	}
	public void setReciverAgentAdress(String valor) {
		reciverAgentAdress = valor;
	}


	public String getAcceptancePartyCiudad() {
		// Only an NAA line sets it; the XML acceptance group leaves it as it was.
		return acceptancePartyCiudad;
	}
	
	public String getAcceptancePartyPais() {
		return acceptancePartyPais;
	}
	    
	public String getCarriersAgentName() {
		return carriersAgentName;
	}
	public String getCarriersAgentAdress() {
		return carriersAgentAdress;
	}
	public String getVarTemporal() {
		// Returns only what setVarTemporal stored, or "" by default.
		return varTemporal;
	}
	public void setVarTemporal(String valor) {
		varTemporal = valor;
	}

	public String getCarriersAgentCiudad() {
		// Only an NAS line sets it.
		return carriersAgentCiudad;
	}
	public String getCarriersAgentPais() {
		return carriersAgentPais;
	}	
	public String getCollectionPartyIdentificationNumber() {
		return collectionPartyIdentificationNumber;
	}
	public String getCollectionPartyName() {
		return collectionPartyName;
	}
	public String getCollectionPartyAdress() {
		return collectionPartyAdress;
	}
	public String getCollectionPartyCiudad() {
		// Only an NAC line sets it; the XML collection group leaves it as it was.
		return collectionPartyCiudad;
	}

	public String getCollectionPartyPais() {
		return collectionPartyPais;
	}
	public String getEquipmentDischargeCallNumber() {
		
		// In parsear this is the raw ten-column RFN slice with its padding; in XML it is the tag
		// value.
		return equipmentDischargeCallNumber;
	}
	public String getEquipmentIdentificationNumber() {
		// Holds the number from the last EQD line or XML tag; per-container values are in
		// vEquipos.
		return equipmentIdentificationNumber;
	}	
	public String getEquipmentListReference() {
		return equipmentListReference;
	}
	
	public String getEquipmentType() {
		return equipmentType;
	}
	
	
	public String getEstimatedLoadingDate() {
		return estimatedLoadingDate;
	}
	
    /**
     * Returns the list itself, so changes made by the caller are seen by this object.
     */
    public ArrayList getDGSInfoCMA ()
    {
    	return dgsInfoCMA;
    }
    public void setDGSInfoCMA (ArrayList valor)
    {
    	dgsInfoCMA = valor;
    }

    
    public String getTipoBultos ()
    {
    	// Returns only what setTipoBultos stored.
    	return tipoBultos;
    }
    public void setTipoBultos (String valor)
    {
    	tipoBultos = valor;
    }

	public String getEstimatedPickUpDate() {
		return estimatedPickUpDate;
	}
	public String getEstimatedDeliveryDate() {
		return estimatedDeliveryDate;
	}

	public String getRealPickUpDate() {
		return realPickUpDate;
	}
	
	public String getExtendType() {
		// Set only from the extendType tag of TransportMovementDetails.
		return extendType;
	}
	public String getExpiredDate() {
		// From TME columns 9 to 28 or the expiredDate tag.
		return expiredDate;
	}

	public String getTemperatureMeasurementUnit() {
		// After an RNG line this is "CEL" or "FAH"; the XML path never sets it, and the setter
		// stores its argument as given.
		return temperatureMeasurementUnit;
	}

	public String getTemperatureRangeMinimum() {
		// Eleven RNG columns with their padding, taken unescaped.
		return temperatureRangeMinimum;
	}
	
	public String getTemperatureRangeMaximum() {
		return temperatureRangeMaximum;
	}

	public String getFreightForwarderAdress() {
		return freightForwarderAdress;
	}
	public String getFreightForwarderCiudad() {
		// From an NAF line, or "" after an XML FreightForwarder group.
		return freightForwarderCiudad;
	}
	public String getFreightForwarderPais() {
		return freightForwarderPais;
	}
	
	
	public String getFreightForwarderIdentificationNumber() {
		return freightForwarderIdentificationNumber;
	}


	public String getGoodsName() {
		// From FTD, padded to 350 characters when the line was short, or from the goodsName tag.
		return goodsName;
	}

	public String getImdgClass() {
		return imdgClass;
	}

	public String getImdgPage() {
		return imdgPage;
	}
	
	public String getImdgVersion() {
		return imdgVersion;
	}
	
	public String getExtraDimFront() {
		// Only a DIM line sets this; XML values go to getOffStandardDimensionFront.
		return extraDimFront;
	}

	public String getExtraDimBack() {
		return extraDimBack;
	}

	public String getExtraDimRight() {
		return extraDimRight;
	}

	public String getExtraDimLeft() {
		return extraDimLeft;
	}

	public String getExtraDimHeight() {
		return extraDimHeight;
	}


	
	public String getIsLSP() {
		// Returns the same field as getLSP.
		return isLSP;
	}
	public String getLoadingOrDischargeCountryCode() {
		return loadingOrDischargeCountryCode;
	}
	public String getLoadingOrDischargePortCode() {
		return loadingOrDischargePortCode;
	}
	public String getLoadingOrDischargePortName() {
		return loadingOrDischargePortName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public String getCompanyAdress() {
		// LOL columns 73 to 143; the XML address goes to getCompanyAddress.
		return companyAdress;
	}
	public String getCity() {
		// LOL columns 143 to 178; the XML city goes to getCityName.
		return city;
	}
	public String getPostalIdentificationCode() {
		return postalIdentificationCode;
	}
	public String getMessageDate() {
		return messageDate;
	}
	public String getMessageFunction() {
		// Raw value with any BGM padding; getMessageFunctionNumeric gives the trimmed, mapped
		// form.
		return messageFunction;
	}
	/**
	 * Case-insensitive mapping, ignoring the padding spaces: original gives 9, replace gives 5,
	 * cancellation gives 1. Any other value, including empty, gives 9.
	 */
	public String getMessageFunctionNumeric() {
		// The null check covers a null passed to setMessageFunction; for example a padded BGM
		// slice "replace" plus spaces trims to "replace" and gives "5".
		String funcion = (messageFunction == null) ? "" : messageFunction.trim();
		if ("original".equalsIgnoreCase(funcion))
			return "9";
		if ("replace".equalsIgnoreCase(funcion))
			return "5";
		if ("cancellation".equalsIgnoreCase(funcion))
			return "1";
		return "9";
	}
	public String getMessageReference() {
		return messageReference;
	}
	public void setMessageReference(String messageReference) {
		this.messageReference = messageReference;
	}
	public void setMessageFunction(String messageFunction) {
		this.messageFunction = messageFunction;
	}
	public void setNifEmisor(String nifEmisor) {
		// Changes only NIFemisor; sender keeps the value the last parse gave it.
		this.NIFemisor = nifEmisor;
	}
	public void setNifReceptor(String nifReceptor) {
		this.NIFreceptor = nifReceptor;
	}
	public void setNumEscala(String numEscala) {
		// Stored as given, with no link to portCallNumber.
		this.numEscala = numEscala;
	}
	public void setIsLSP(String isLSP) {
		// Writes the same field as setLSP.
		this.isLSP = isLSP;
	}
	public String getMovementType() {
		return movementType;
	}

	public String getNIFemisor() {
		return NIFemisor;
	}
	public String getNIFreceptor() {
		return NIFreceptor;
	}
	public String getNumberOfPackages() {
		return numberOfPackages;
	}
	public String getNumIdentEquipamiento (){
		// Returns only what setNumIdentEquipamiento stored.
		return numIdentEquipamiento;
	}
	
	public void setNumIdentEquipamiento (String valor){
		 numIdentEquipamiento = valor;
	}
	
	public void setNumBultos (String valor){
		 // Stores a count separate from numberOfPackages, which GID and XML fill.
		 numBultos = valor;
	}
	public String getNumBultos (){
		return numBultos;
	}
	
	public String getCamionImportExport() {
		// TDM columns 3 to 5; the XML path never sets it.
		return camionImportExport;
	}

	public String getMaritimeVoyageNumber() {
		return maritimeVoyageNumber;
	}

	public String getNumEscala() {
		// Five characters from TDM, the tail of the XML portCallNumber, or a value from
		// setNumEscala.
		return numEscala;
	}

	public String getOnuNumber() {
		return onuNumber;
	}
	public String getPortCallNumber() {
		return portCallNumber;
	}

	public String getReleaseContainerRemarks() {
		return releaseContainerRemarks;
	}
	
	private static void print(String x) {
	    // Hands x to DeamonUtils.mostrar.
	    DeamonUtils.mostrar(x);
	}
	
	public String getRoadCarrierIdentificationNumber() {
		return roadCarrierIdentificationNumber;
	}
	
	public void setUnidadPeso(String valor)
	{
		unidadPeso = valor;
	}
	public String getUnidadPeso()
	{
		// Returns only what setUnidadPeso stored.
		return unidadPeso;
	}

	public String getRoadCarrierName() {
		return roadCarrierName;
	}

	public String getRoadCarrierAdress() {
		return roadCarrierAdress;
	}
	public String getRoadCarrierCiudad() {
		return roadCarrierCiudad;
	}
	public String getRoadCarrierPais() {
		return roadCarrierPais;
	}
    
	

	public String getSealNumberItem() {
		// Holds the seal of the last SEL line in the file or the XML tag, whichever container it
		// belonged to.
		return sealNumberItem;
	}

	public String getSender() {
		// BGM columns 95 to 112 after parsear, or a copy of the sender id after parsearXML.
		return sender;
	}

	public String getShipperCarrierAdress() {
		return shipperCarrierAdress;
	}
	public String getShipperCarrierName() {
		return shipperCarrierName;
	}	
	public String getShipperIdentificationNumber() {
		return shipperIdentificationNumber;
	}	
	public String getShipperCarrierCiudad() {
		return shipperCarrierCiudad;
	}
	public String getShipperCarrierPais() {
		return shipperCarrierPais;
	}
	public String getShipperCarrierAdressNao() {
		// Only an NAO line sets the Nao fields read by this getter and the four after it.
		return shipperCarrierAdressNao;
	}
	public String getShipperCarrierNameNao() {
		return shipperCarrierNameNao;
	}	
	public String getShipperIdentificationNumberNao() {
		return shipperIdentificationNumberNao;
	}	
	public String getShipperCarrierCiudadNao() {
		return shipperCarrierCiudadNao;
	}
	public String getShipperCarrierPaisNao() {
		return shipperCarrierPaisNao;
	}
	
	public String getShippingLineCode() {
		// TDM columns 74 to 91; the XML shipping line code is returned by getShippingLineCoded.
		return shippingLineCode;
	}
	public String getTransportGeneralRemarks() {
		// FTG columns 3 to 353, or the transportGeneralRemarks tag.
		return transportGeneralRemarks;
	}
	
	public String getTransportOrderReference() {
		// Trimmed after RFF, untrimmed after the XML tag.
		return transportOrderReference;
	}
	public String getLoadingReference() {
		return loadingReference;
	}
	public String getTransportType() {
		return transportType;
	}
	public String getVesselCallSign() {
		return vesselCallSign;
	}
	public String getVesselName() {
		return vesselName;
	}
	public String getLloydsNumber() {
		// Only TDM columns 67 to 74 set it.
		return lloydsNumber;
	}
	public String getNomLloydsNumber() {
		return nomLloydsNumber;
	}
	public String getVesselMuelle() {
		return vesselMuelle;
	}
	public String getVesselBandera() {
		return vesselBandera;
	}

	public String getWeight() {
		// Starts as "0" and becomes the MEA slice or the goodsNetWeight tag, which is "" when that
		// tag is missing from an existing goods group.
		return weight;
	}
	
	public String getTmpMeassurementUnit() {
		// Filled only by the XML TemperatureRange group or this field's setter.
		return tmpMeassurementUnit;
	}

	public void setTmpMeassurementUnit(String tmpMeassurementUnit) {
		this.tmpMeassurementUnit = tmpMeassurementUnit;
	}

	public String getTmpRangeMax() {
		return tmpRangeMax;
	}

	public void setTmpRangeMax(String tmpRangeMax) {
		this.tmpRangeMax = tmpRangeMax;
	}

	public String getTmpRangeMin() {
		return tmpRangeMin;
	}

	public void setTmpRangeMin(String tmpRangeMin) {
		this.tmpRangeMin = tmpRangeMin;
	}

	public String getEquipmentCode() {
		// Filled only by the XML equipmentCode tag or its setter.
		return equipmentCode;
	}
	public void setEquipmentCode(String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}
	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}
	public void setTemperatureMeasurementUnit(String temperatureMeasurementUnit) {
		// Stored as given; the CEL and FAH mapping happens only while parsing an RNG line.
		this.temperatureMeasurementUnit = temperatureMeasurementUnit;
	}
	public void setTemperatureRangeMinimum(String temperatureRangeMinimum) {
		this.temperatureRangeMinimum = temperatureRangeMinimum;
	}
	public void setTemperatureRangeMaximum(String temperatureRangeMaximum) {
		this.temperatureRangeMaximum = temperatureRangeMaximum;
	}
	/**
	 * @return the carriersAgentIdentificationNumber
	 */
	public String getCarriersAgentIdentificationNumber() {
		return carriersAgentIdentificationNumber;
	}
	/**
	 * @param carriersAgentIdentificationNumber the carriersAgentIdentificationNumber to set
	 */
	public void setCarriersAgentIdentificationNumber(
			String carriersAgentIdentificationNumber) {
		this.carriersAgentIdentificationNumber = carriersAgentIdentificationNumber;
	}
	/**
	 * @param carriersAgentAdress the carriersAgentAdress to set
	 */
	public void setCarriersAgentAdress(String carriersAgentAdress) {
		this.carriersAgentAdress = carriersAgentAdress;
	}
	/**
	 * @param carriersAgentName the carriersAgentName to set
	 */
	public void setCarriersAgentName(String carriersAgentName) {
		this.carriersAgentName = carriersAgentName;
	}
	/**
	 * @param collectionPartyIdentificationNumber the collectionPartyIdentificationNumber to set
	 */
	public void setCollectionPartyIdentificationNumber(
			String collectionPartyIdentificationNumber) {
		this.collectionPartyIdentificationNumber = collectionPartyIdentificationNumber;
	}
	/**
	 * @param acceptancePartyName the acceptancePartyName to set
	 */
	public void setAcceptancePartyName(String acceptancePartyName) {
		this.acceptancePartyName = acceptancePartyName;
	}
	/**
	 * @param acceptancePartyAdress the acceptancePartyAdress to set
	 */
	public void setAcceptancePartyAdress(String acceptancePartyAdress) {
		this.acceptancePartyAdress = acceptancePartyAdress;
	}
	/**
	 * @param acceptancePartyIdentificationNumber the acceptancePartyIdentificationNumber to set
	 */
	public void setAcceptancePartyIdentificationNumber(
			String acceptancePartyIdentificationNumber) {
		this.acceptancePartyIdentificationNumber = acceptancePartyIdentificationNumber;
	}
	/**
	 * @param collectionPartyName the collectionPartyName to set
	 */
	public void setCollectionPartyName(String collectionPartyName) {
		this.collectionPartyName = collectionPartyName;
	}
	/**
	 * @param collectionPartyAdress the collectionPartyAdress to set
	 */
	public void setCollectionPartyAdress(String collectionPartyAdress) {
		this.collectionPartyAdress = collectionPartyAdress;
	}
	/**
	 * @param numberOfPackages the numberOfPackages to set
	 */
	public void setNumberOfPackages(String numberOfPackages) {
		this.numberOfPackages = numberOfPackages;
	}

	/**
	 * @param goodsName the goodsName to set
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * @param imdgClass the imdgClass to set
	 */
	public void setImdgClass(String imdgClass) {
		this.imdgClass = imdgClass;
	}

	/**
	 * @param imdgPage the imdgPage to set
	 */
	public void setImdgPage(String imdgPage) {
		this.imdgPage = imdgPage;
	}

	/**
	 * @param imdgVersion the imdgVersion to set
	 */
	public void setImdgVersion(String imdgVersion) {
		this.imdgVersion = imdgVersion;
	}



	/**
	 * @param onuNumber the onuNumber to set
	 */
	public void setOnuNumber(String onuNumber) {
		this.onuNumber = onuNumber;
	}

	/**
	 * @param equipmentIdentificationNumber the equipmentIdentificationNumber to set
	 */
	public void setEquipmentIdentificationNumber(
			String equipmentIdentificationNumber) {
		this.equipmentIdentificationNumber = equipmentIdentificationNumber;
	}

	/**
	 * @param equipmentType the equipmentType to set
	 */
	public void setEquipmentType(String equipmentType) {
		this.equipmentType = equipmentType;
	}

	/**
	 * @return the acceptanceConfirmationReference
	 */
	public String getAcceptanceConfirmationReference() {
		return acceptanceConfirmationReference;
	}

	/**
	 * @param acceptanceConfirmationReference the acceptanceConfirmationReference to set
	 */
	public void setAcceptanceConfirmationReference(
			String acceptanceConfirmationReference) {
		this.acceptanceConfirmationReference = acceptanceConfirmationReference;
	}

	/**
	 * @param vesselBandera the vesselBandera to set
	 */
	public void setVesselBandera(String vesselBandera) {
		this.vesselBandera = vesselBandera;
	}

	/**
	 * @param vesselName the vesselName to set
	 */
	public void setVesselName(String vesselName) {
		this.vesselName = vesselName;
	}

	/**
	 * @param lloydsNumber the lloydsNumber to set
	 */
	public void setLloydsNumber(String lloydsNumber) {
		this.lloydsNumber = lloydsNumber;
	}

	/**
	 * @param nomLloydsNumber the nomLloydsNumber to set
	 */
	public void setNomLloydsNumber(String nomLloydsNumber) {
		this.nomLloydsNumber = nomLloydsNumber;
	}

	/**
	 * @param vesselCallSign the vesselCallSign to set
	 */
	public void setVesselCallSign(String vesselCallSign) {
		this.vesselCallSign = vesselCallSign;
	}

	/**
	 * @return the barCode
	 */
	public String getBarCode() {
		return barCode;
	}

	/**
	 * @param barCode the barCode to set
	 */
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		// The path both parse methods open.
		return filePath;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(String filePath) {
		// Must be set before parsear or parsearXML; changing it later leaves fields from the
		// previous file in place until a new parse overwrites them.
		this.filePath = filePath;
	}

	/**
	 * @return the isLSP
	 */
	public String getLSP() {
		// Returns the same field as getIsLSP: TMD column 10, or the isLSP tag.
		return isLSP;
	}

	/**
	 * @param LSP the isLSP to set
	 */
	public void setLSP(String LSP) {
		isLSP = LSP;
	}

	/**
	 * @return the releaseConfirmationReference
	 */
	public String getReleaseConfirmationReference() {
		return releaseConfirmationReference;
	}

	/**
	 * @param releaseConfirmationReference the releaseConfirmationReference to set
	 */
	public void setReleaseConfirmationReference(String releaseConfirmationReference) {
		this.releaseConfirmationReference = releaseConfirmationReference;
	}

	/**
	 * @return the transportFileNumber
	 */
	public String getTransportFileNumber() {
		return transportFileNumber;
	}

	/**
	 * @param transportFileNumber the transportFileNumber to set
	 */
	public void setTransportFileNumber(String transportFileNumber) {
		this.transportFileNumber = transportFileNumber;
	}

	/**
	 * @return the transportFileReference
	 */
	public String getTransportFileReference() {
		return transportFileReference;
	}

	/**
	 * @param transportFileReference the transportFileReference to set
	 */
	public void setTransportFileReference(String transportFileReference) {
		this.transportFileReference = transportFileReference;
	}

	/**
	 * @return the transportNotificationReference
	 */
	public String getTransportNotificationReference() {
		return transportNotificationReference;
	}

	/**
	 * @param transportNotificationReference the transportNotificationReference to set
	 */
	public void setTransportNotificationReference(
			String transportNotificationReference) {
		this.transportNotificationReference = transportNotificationReference;
	}

	/**
	 * @return the transportOrderNumber
	 */
	public String getTransportOrderNumber() {
		return transportOrderNumber;
	}

	/**
	 * @param transportOrderNumber the transportOrderNumber to set
	 */
	public void setTransportOrderNumber(String transportOrderNumber) {
		this.transportOrderNumber = transportOrderNumber;
	}

	/**
	 * @param transportOrderReference the transportOrderReference to set
	 */
	public void setTransportOrderReference(String transportOrderReference) {
		this.transportOrderReference = transportOrderReference;
	}

	/**
	 * @return the transportRequestNumber
	 */
	public String getTransportRequestNumber() {
		return transportRequestNumber;
	}

	/**
	 * @param transportRequestNumber the transportRequestNumber to set
	 */
	public void setTransportRequestNumber(String transportRequestNumber) {
		this.transportRequestNumber = transportRequestNumber;
	}

	/**
	 * @return the acceptanceContainerStatus
	 */
	public String getAcceptanceContainerStatus() {
		return acceptanceContainerStatus;
	}

	/**
	 * @param acceptanceContainerStatus the acceptanceContainerStatus to set
	 */
	public void setAcceptanceContainerStatus(String acceptanceContainerStatus) {
		this.acceptanceContainerStatus = acceptanceContainerStatus;
	}

	/**
	 * @return the acceptanceTowIdentifier
	 */
	public String getAcceptanceTowIdentifier() {
		return acceptanceTowIdentifier;
	}

	/**
	 * @param acceptanceTowIdentifier the acceptanceTowIdentifier to set
	 */
	public void setAcceptanceTowIdentifier(String acceptanceTowIdentifier) {
		this.acceptanceTowIdentifier = acceptanceTowIdentifier;
	}

	/**
	 * @return the acceptanceTransportIdentifier
	 */
	public String getAcceptanceTransportIdentifier() {
		return acceptanceTransportIdentifier;
	}

	/**
	 * @param acceptanceTransportIdentifier the acceptanceTransportIdentifier to set
	 */
	public void setAcceptanceTransportIdentifier(
			String acceptanceTransportIdentifier) {
		this.acceptanceTransportIdentifier = acceptanceTransportIdentifier;
	}

	/**
	 * @param estimatedLoadingDate the estimatedLoadingDate to set
	 */
	public void setEstimatedLoadingDate(String estimatedLoadingDate) {
		this.estimatedLoadingDate = estimatedLoadingDate;
	}

	/**
	 * @param estimatedPickUpDate the estimatedPickUpDate to set
	 */
	public void setEstimatedPickUpDate(String estimatedPickUpDate) {
		this.estimatedPickUpDate = estimatedPickUpDate;
	}

	/**
	 * @param estimatedDeliveryDate the estimatedDeliveryDate to set
	 */
	public void setEstimatedDeliveryDate(String estimatedDeliveryDate) {
		this.estimatedDeliveryDate = estimatedDeliveryDate;
	}

	/**
	 * @param realPickUpDate the realPickUpDate to set
	 */
	public void setRealPickUpDate(String realPickUpDate) {
		this.realPickUpDate = realPickUpDate;
	}

	/**
	 * @return the cityName
	 */
	public String getCityName() {
		return cityName;
	}

	/**
	 * @param cityName the cityName to set
	 */
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * @return the companyAddress
	 */
	public String getCompanyAddress() {
		return companyAddress;
	}

	/**
	 * @param companyAddress the companyAddress to set
	 */
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	/**
	 * @return the consigneeAddress
	 */
	public String getConsigneeAddress() {
		return consigneeAddress;
	}

	/**
	 * @param consigneeAddress the consigneeAddress to set
	 */
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}

	/**
	 * @return the consigneeIdentificationNumber
	 */
	public String getConsigneeIdentificationNumber() {
		return consigneeIdentificationNumber;
	}

	/**
	 * @param consigneeIdentificationNumber the consigneeIdentificationNumber to set
	 */
	public void setConsigneeIdentificationNumber(
			String consigneeIdentificationNumber) {
		this.consigneeIdentificationNumber = consigneeIdentificationNumber;
	}

	/**
	 * @return the consigneeName
	 */
	public String getConsigneeName() {
		return consigneeName;
	}

	/**
	 * @param consigneeName the consigneeName to set
	 */
	public void setConsigneeName(String consigneeName) {
		this.consigneeName = consigneeName;
	}

	/**
	 * @return the freightForwarderName
	 */
	public String getFreightForwarderName() {
		return freightForwarderName;
	}

	/**
	 * @param freightForwarderName the freightForwarderName to set
	 */
	public void setFreightForwarderName(String freightForwarderName) {
		this.freightForwarderName = freightForwarderName;
	}

	/**
	 * @param freightForwarderAdress the freightForwarderAdress to set
	 */
	public void setFreightForwarderAdress(String freightForwarderAdress) {
		this.freightForwarderAdress = freightForwarderAdress;
	}

	/**
	 * @return the fullEmptyIndicator
	 */
	public String getFullEmptyIndicator() {
		return fullEmptyIndicator;
	}

	/**
	 * @param fullEmptyIndicator the fullEmptyIndicator to set
	 */
	public void setFullEmptyIndicator(String fullEmptyIndicator) {
		this.fullEmptyIndicator = fullEmptyIndicator;
	}

	/**
	 * @return the inlandTransportMode
	 */
	public String getInlandTransportMode() {
		return inlandTransportMode;
	}

	/**
	 * @param inlandTransportMode the inlandTransportMode to set
	 */
	public void setInlandTransportMode(String inlandTransportMode) {
		this.inlandTransportMode = inlandTransportMode;
	}

	/**
	 * @return the inlandVoyageNumber
	 */
	public String getInlandVoyageNumber() {
		return inlandVoyageNumber;
	}

	/**
	 * @param inlandVoyageNumber the inlandVoyageNumber to set
	 */
	public void setInlandVoyageNumber(String inlandVoyageNumber) {
		this.inlandVoyageNumber = inlandVoyageNumber;
	}

	/**
	 * @return the inspectionDate
	 */
	public String getInspectionDate() {
		return inspectionDate;
	}

	/**
	 * @param inspectionDate the inspectionDate to set
	 */
	public void setInspectionDate(String inspectionDate) {
		this.inspectionDate = inspectionDate;
	}

	/**
	 * @return the inspectionSealNumberItem
	 */
	public String getInspectionSealNumberItem() {
		return inspectionSealNumberItem;
	}

	/**
	 * @param inspectionSealNumberItem the inspectionSealNumberItem to set
	 */
	public void setInspectionSealNumberItem(String inspectionSealNumberItem) {
		this.inspectionSealNumberItem = inspectionSealNumberItem;
	}

	/**
	 * @return the inspectionService
	 */
	public String getInspectionService() {
		return inspectionService;
	}

	/**
	 * @param inspectionService the inspectionService to set
	 */
	public void setInspectionService(String inspectionService) {
		this.inspectionService = inspectionService;
	}

	/**
	 * @return the leasing
	 */
	public String getLeasing() {
		// Returns the isLeasing field, set from the LeasingDetails group.
		return isLeasing;
	}

	/**
	 * @param leasing the leasing to set
	 */
	public void setLeasing(String leasing) {
		isLeasing = leasing;
	}

	/**
	 * @return the leasingAgent
	 */
	public String getLeasingAgent() {
		return leasingAgent;
	}

	/**
	 * @param leasingAgent the leasingAgent to set
	 */
	public void setLeasingAgent(String leasingAgent) {
		this.leasingAgent = leasingAgent;
	}

	/**
	 * @return the maximumWeight
	 */
	public String getMaximumWeight() {
		return maximumWeight;
	}

	/**
	 * @param maximumWeight the maximumWeight to set
	 */
	public void setMaximumWeight(String maximumWeight) {
		this.maximumWeight = maximumWeight;
	}

	/**
	 * @param camionImportExport the camionImportExport to set
	 */
	public void setCamionImportExport(String camionImportExport) {
		this.camionImportExport = camionImportExport;
	}

	/**
	 * @param maritimeVoyageNumber the maritimeVoyageNumber to set
	 */
	public void setMaritimeVoyageNumber(String maritimeVoyageNumber) {
		this.maritimeVoyageNumber = maritimeVoyageNumber;
	}

	/**
	 * @return the offStandardDimensionBack
	 */
	public String getOffStandardDimensionBack() {
		return offStandardDimensionBack;
	}

	/**
	 * @param offStandardDimensionBack the offStandardDimensionBack to set
	 */
	public void setOffStandardDimensionBack(String offStandardDimensionBack) {
		this.offStandardDimensionBack = offStandardDimensionBack;
	}

	/**
	 * @return the offStandardDimensionFront
	 */
	public String getOffStandardDimensionFront() {
		return offStandardDimensionFront;
	}

	/**
	 * @param offStandardDimensionFront the offStandardDimensionFront to set
	 */
	public void setOffStandardDimensionFront(String offStandardDimensionFront) {
		this.offStandardDimensionFront = offStandardDimensionFront;
	}

	/**
	 * @return the offStandardDimensionHeight
	 */
	public String getOffStandardDimensionHeight() {
		return offStandardDimensionHeight;
	}

	/**
	 * @param offStandardDimensionHeight the offStandardDimensionHeight to set
	 */
	public void setOffStandardDimensionHeight(String offStandardDimensionHeight) {
		this.offStandardDimensionHeight = offStandardDimensionHeight;
	}

	/**
	 * @return the offStandardDimensionLeft
	 */
	public String getOffStandardDimensionLeft() {
		return offStandardDimensionLeft;
	}

	/**
	 * @param offStandardDimensionLeft the offStandardDimensionLeft to set
	 */
	public void setOffStandardDimensionLeft(String offStandardDimensionLeft) {
		this.offStandardDimensionLeft = offStandardDimensionLeft;
	}

	/**
	 * @return the offStandardDimensionRight
	 */
	public String getOffStandardDimensionRight() {
		return offStandardDimensionRight;
	}

	/**
	 * @param offStandardDimensionRight the offStandardDimensionRight to set
	 */
	public void setOffStandardDimensionRight(String offStandardDimensionRight) {
		this.offStandardDimensionRight = offStandardDimensionRight;
	}

	/**
	 * @return the originOrDestinationCountryCode
	 */
	public String getOriginOrDestinationCountryCode() {
		return originOrDestinationCountryCode;
	}

	/**
	 * @param originOrDestinationCountryCode the originOrDestinationCountryCode to set
	 */
	public void setOriginOrDestinationCountryCode(
			String originOrDestinationCountryCode) {
		this.originOrDestinationCountryCode = originOrDestinationCountryCode;
	}

	/**
	 * @return the originOrDestinationPortCode
	 */
	public String getOriginOrDestinationPortCode() {
		return originOrDestinationPortCode;
	}

	/**
	 * @param originOrDestinationPortCode the originOrDestinationPortCode to set
	 */
	public void setOriginOrDestinationPortCode(String originOrDestinationPortCode) {
		this.originOrDestinationPortCode = originOrDestinationPortCode;
	}

	/**
	 * @return the originOrDestinationPortName
	 */
	public String getOriginOrDestinationPortName() {
		return originOrDestinationPortName;
	}

	/**
	 * @param originOrDestinationPortName the originOrDestinationPortName to set
	 */
	public void setOriginOrDestinationPortName(String originOrDestinationPortName) {
		this.originOrDestinationPortName = originOrDestinationPortName;
	}

	/**
	 * @return the portNotificationNumber
	 */
	public String getPortNotificationNumber() {
		return portNotificationNumber;
	}

	/**
	 * @param portNotificationNumber the portNotificationNumber to set
	 */
	public void setPortNotificationNumber(String portNotificationNumber) {
		this.portNotificationNumber = portNotificationNumber;
	}

	/**
	 * @return the realDeliveryDate
	 */
	public String getRealDeliveryDate() {
		return realDeliveryDate;
	}

	/**
	 * @param realDeliveryDate the realDeliveryDate to set
	 */
	public void setRealDeliveryDate(String realDeliveryDate) {
		this.realDeliveryDate = realDeliveryDate;
	}

	/**
	 * @return the realLoadingDate
	 */
	public String getRealLoadingDate() {
		return realLoadingDate;
	}

	/**
	 * @param realLoadingDate the realLoadingDate to set
	 */
	public void setRealLoadingDate(String realLoadingDate) {
		this.realLoadingDate = realLoadingDate;
	}

	/**
	 * @return the releaseContainerStatus
	 */
	public String getReleaseContainerStatus() {
		return releaseContainerStatus;
	}

	/**
	 * @param releaseContainerStatus the releaseContainerStatus to set
	 */
	public void setReleaseContainerStatus(String releaseContainerStatus) {
		this.releaseContainerStatus = releaseContainerStatus;
	}

	/**
	 * @return the releaseTowIdentifier
	 */
	public String getReleaseTowIdentifier() {
		return releaseTowIdentifier;
	}

	/**
	 * @param releaseTowIdentifier the releaseTowIdentifier to set
	 */
	public void setReleaseTowIdentifier(String releaseTowIdentifier) {
		this.releaseTowIdentifier = releaseTowIdentifier;
	}

	/**
	 * @return the releaseTransportIdentifier
	 */
	public String getReleaseTransportIdentifier() {
		return releaseTransportIdentifier;
	}

	/**
	 * @param releaseTransportIdentifier the releaseTransportIdentifier to set
	 */
	public void setReleaseTransportIdentifier(
			String releaseTransportIdentifier) {
		this.releaseTransportIdentifier = releaseTransportIdentifier;
	}

	/**
	 * @return the shippingLineCoded
	 */
	public String getShippingLineCoded() {
		return shippingLineCoded;
	}

	/**
	 * @param shippingLineCoded the shippingLineCoded to set
	 */
	public void setShippingLineCoded(String shippingLineCoded) {
		this.shippingLineCoded = shippingLineCoded;
	}

	/**
	 * @param shippingLineCode the shippingLineCode to set
	 */
	public void setShippingLineCode(String shippingLineCode) {
		this.shippingLineCode = shippingLineCode;
	}

	/**
	 * @return the shippingLineName
	 */
	public String getShippingLineName() {
		return shippingLineName;
	}

	/**
	 * @param shippingLineName the shippingLineName to set
	 */
	public void setShippingLineName(String shippingLineName) {
		this.shippingLineName = shippingLineName;
	}

	/**
	 * @return the tareWeight
	 */
	public String getTareWeight() {
		return tareWeight;
	}

	/**
	 * @param tareWeight the tareWeight to set
	 */
	public void setTareWeight(String tareWeight) {
		this.tareWeight = tareWeight;
	}

	/**
	 * @return the acceptanceConfirmationRemarks
	 */
	public String getAcceptanceConfirmationRemarks() {
		return acceptanceConfirmationRemarks;
	}

	/**
	 * @param acceptanceConfirmationRemarks the acceptanceConfirmationRemarks to set
	 */
	public void setAcceptanceConfirmationRemarks(
			String acceptanceConfirmationRemarks) {
		this.acceptanceConfirmationRemarks = acceptanceConfirmationRemarks;
	}

	/**
	 * @return the inlandMovementRemarks
	 */
	public String getInlandMovementRemarks() {
		return inlandMovementRemarks;
	}

	/**
	 * @param inlandMovementRemarks the inlandMovementRemarks to set
	 */
	public void setInlandMovementRemarks(String inlandMovementRemarks) {
		this.inlandMovementRemarks = inlandMovementRemarks;
	}

	/**
	 * @return the inlandTransportRemarks
	 */
	public String getInlandTransportRemarks() {
		return inlandTransportRemarks;
	}

	/**
	 * @param inlandTransportRemarks the inlandTransportRemarks to set
	 */
	public void setInlandTransportRemarks(String inlandTransportRemarks) {
		this.inlandTransportRemarks = inlandTransportRemarks;
	}

	/**
	 * @return the releaseConfirmationRemarks
	 */
	public String getReleaseConfirmationRemarks() {
		return releaseConfirmationRemarks;
	}

	/**
	 * @param releaseConfirmationRemarks the releaseConfirmationRemarks to set
	 */
	public void setReleaseConfirmationRemarks(String releaseConfirmationRemarks) {
		this.releaseConfirmationRemarks = releaseConfirmationRemarks;
	}

	/**
	 * @return the goodsCode
	 */
	public String getGoodsCode() {
		return goodsCode;
	}

	/**
	 * @param goodsCode the goodsCode to set
	 */
	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	/**
	 * @param messageDate the messageDate to set
	 */
	public void setMessageDate(String messageDate) {
		this.messageDate = messageDate;
	}

	public String getRefAlquiler() {
		return refAlquiler;
	}

	public void setRefAlquiler(String string) {
		refAlquiler = string;
	}

	public String getBolNumber() {
		return bolNumber;
	}

	public void setBolNumber(String string) {
		bolNumber = string;
	}

	public Vector getVEquipos() {
		// Returns the Vector itself; only parsear adds to it, in EQD order, and it keeps growing
		// across repeated calls.
		return this.vEquipos;
	}

	public HashMap getMEquips() {
		// Each parsearXML call installs a new empty map, so a reference taken before that call no
		// longer refers to this object's map.
		return mEquips;
	}

	public void setMEquips(HashMap equips) {
		// Replaces the map outright; the next parsearXML call replaces it again with an empty one.
		mEquips = equips;
	}
	
}
