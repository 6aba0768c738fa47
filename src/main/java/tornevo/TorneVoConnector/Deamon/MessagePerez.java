/*
 * Builds one XML message string from a transportOrder, and the message type given at construction
 * chooses its layout. createMessage compares that type, ignoring case, with six layouts. For the
 * chosen layout it joins the output of the private segment builders, which write the header,
 * references, transport details, locations, dates, parties, goods, equipment and seals. Some
 * layouts also add vessel and berth rows that QueryESMT looks up by the order's escala number. The
 * builders pass every value through escapeXml, and several of them return an empty string when
 * their input or lookup data is empty, which leaves that element out. The result is kept in
 * MESSAGE, so createMessage must run before getMessage returns anything but the empty string.
 */
package tornevo.TorneVoConnector.Deamon;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tornevo.TorneVoConnector.Util.QueryESMT;
import tornevo.xfer.ResGen;

public class MessagePerez {

    /**
     * Recipient identification written into every header. It stays empty unless the two-argument
     * constructor supplies it.
     */
    private String receptor = "";
    /**
     * Layout selector read by createMessage. The constructors store it through noNull, so the
     * comparisons there never see null after construction.
     */
    private String messageType = "";
    /**
     * Last message built by createMessage. It is empty until a type matches, and a type that
     * matches none of the six layouts leaves it unchanged.
     */
    private String MESSAGE = "";
    
    /** Creates a new instance of MessagePerez */
    public MessagePerez(String messageType) {
        // This constructor leaves the recipient empty, so headers built by this instance carry an
        // empty recipient identification element.
        DeamonUtils.mostrar("MessagePerez -> Constructor 1");                
        this.messageType = noNull(messageType);

    }

    /** Creates a new instance of MessagePerez */
    public MessagePerez(String messageType,String receptor) {
        // Both arguments pass through noNull, so a null recipient becomes an empty element rather
        // than the text null.
        DeamonUtils.mostrar("MessagePerez -> Constructor 2");                
        this.messageType = noNull(messageType);
        this.receptor = noNull(receptor);
    }
    
    /**
     * Writes the interchange header, the message header, the beginning-of-message element and one
     * date element. The order's message reference is used both as the message reference number and
     * as the document number. The message date goes through parseDate with the same pattern on
     * both sides, so a value that cannot be parsed becomes an empty date element rather than an
     * error.
     */
    private String createHeader(transportOrder trOrder, String tipoUNH, String versionUNH, String codiMsg, String codiDTM){
        
       String xmlOut =
            "<anxs_interchange.header> <anxe_sender.identification>" + escapeXml(trOrder.getNIFemisor()) + "</anxe_sender.identification>" +
            "<anxe_recipient.identification>" + escapeXml(receptor) + "</anxe_recipient.identification>" +
            "</anxs_interchange.header>" + 

            "<anxs_message.header>" + 
            "<anxe_message.reference.number> "+ escapeXml(trOrder.getMessageReference()) + " </anxe_message.reference.number>" + 
            "<anxe_message.type> " + escapeXml(tipoUNH) + " </anxe_message.type>" + 
            "<anxe_message.version.number> " + escapeXml(versionUNH) + " </anxe_message.version.number>" + 
            "</anxs_message.header>" + 

            "<trsd_beginning.of.message>" + 
            "<tred_document.message.name.coded> " + escapeXml(codiMsg) + " </tred_document.message.name.coded>" + 
            "<tred_document.message.number> "+ escapeXml(trOrder.getMessageReference()) + " </tred_document.message.number>" + 
            "<tred_message.function.coded> " + escapeXml(trOrder.getMessageFunctionNumeric()) + " </tred_message.function.coded>" + 
            "</trsd_beginning.of.message>" + 

            createDtm(codiDTM,parseDate(trOrder.getMessageDate(), "yyyyMMddHHmm", "yyyyMMddHHmm"));
             
            return xmlOut;
    }

    /**
     * Produces the same markup as createHeader. COREORI03 and COPARNI04 call this variant, so a
     * change meant only for those two layouts belongs here.
     */
    private String createHeaderI03(transportOrder trOrder, String tipoUNH, String versionUNH, String codiMsg, String codiDTM){
        
        String xmlOut =
           "<anxs_interchange.header> <anxe_sender.identification>" + escapeXml(trOrder.getNIFemisor()) + "</anxe_sender.identification>" +
           "<anxe_recipient.identification>" + escapeXml(receptor) + "</anxe_recipient.identification>" +
           "</anxs_interchange.header>" + 

           "<anxs_message.header>" + 
           "<anxe_message.reference.number> "+ escapeXml(trOrder.getMessageReference()) + " </anxe_message.reference.number>" + 
           "<anxe_message.type> " + escapeXml(tipoUNH) + " </anxe_message.type>" + 
           "<anxe_message.version.number> " + escapeXml(versionUNH) + " </anxe_message.version.number>" + 
           "</anxs_message.header>" + 

           "<trsd_beginning.of.message>" + 
           "<tred_document.message.name.coded> " + escapeXml(codiMsg) + " </tred_document.message.name.coded>" + 
           "<tred_document.message.number> "+ escapeXml(trOrder.getMessageReference()) + " </tred_document.message.number>" + 
           "<tred_message.function.coded> " + escapeXml(trOrder.getMessageFunctionNumeric()) + " </tred_message.function.coded>" + 
           "</trsd_beginning.of.message>" + 

           createDtm(codiDTM,parseDate(trOrder.getMessageDate(), "yyyyMMddHHmm", "yyyyMMddHHmm"));
            
            return xmlOut;
    }
    
    /**
     * Produces the same markup again and is used only by IFTMIN2I05. The inline notes record the
     * values that layout passes in.
     */
    private String createHeaderI05(transportOrder trOrder, String tipoUNH, String versionUNH, String codiMsg, String codiDTM){
        
           String xmlOut =
            "<anxs_interchange.header> <anxe_sender.identification>" + escapeXml(trOrder.getNIFemisor()) + "</anxe_sender.identification>" +
            "<anxe_recipient.identification>" + escapeXml(receptor) + "</anxe_recipient.identification>" +
            "</anxs_interchange.header>" + 

            "<anxs_message.header>" + 
            "<anxe_message.reference.number> "+ escapeXml(trOrder.getMessageReference()) + " </anxe_message.reference.number>" + 
            "<anxe_message.type> " + escapeXml(tipoUNH) + " </anxe_message.type>" +  //IFTMIN
            "<anxe_message.version.number> " + escapeXml(versionUNH) + " </anxe_message.version.number>" +  //'D'
            "</anxs_message.header>" + 

            "<trsd_beginning.of.message>" + 
            "<tred_document.message.name.coded> " + escapeXml(codiMsg) + " </tred_document.message.name.coded>" +  //'701'
            "<tred_document.message.number> "+ escapeXml(trOrder.getMessageReference()) + " </tred_document.message.number>" + 
            "<tred_message.function.coded> " + escapeXml(trOrder.getMessageFunctionNumeric()) + " </tred_message.function.coded>" + 
            "</trsd_beginning.of.message>" + 

            createDtm(codiDTM,parseDate(trOrder.getMessageDate(), "yyyyMMddHHmm", "yyyyMMddHHmm"));
             
            return xmlOut;
    }


   // <trcd_reference>
   // <tred_reference.qualifier>$calificador</tred_reference.qualifier>
   // <tred_reference.number>$valor</tred_reference.number>
  //  </trcd_reference>
    private String createReference(String calificador, String valor){
        // Only the exact empty string suppresses the element. Callers that prefix a letter, such
        // as "A" + reference, always pass a non-empty value, so those references are written even
        // when the order reference is empty (the value is then just "A").
        if ("".equals(valor))
            return "";
        
        String xmlOut =
        "<trcd_reference>" +
        "<tred_reference.qualifier>" + escapeXml(calificador) + "</tred_reference.qualifier>" +
        "<tred_reference.number>" + escapeXml(valor) + "</tred_reference.number>" +
        "</trcd_reference>";
       
       return xmlOut;
    }
    
    /**
     * Works like createReference but wraps the reference in the caller's opening and closing group
     * tags. An empty value drops the wrapper as well, so COPARNE02 leaves out the whole GROUP1 for
     * an empty loading reference or escala instead of writing an empty one.
     */
    private String createReferenceTag(String calificador, String valor, String tag, String etag){
        if ("".equals(valor))
            return "";

        String xmlOut =
        tag +
	"<trcd_reference>" +
        "<tred_reference.qualifier>" + escapeXml(calificador) + "</tred_reference.qualifier>" +
        "<tred_reference.number>" + escapeXml(valor) + "</tred_reference.number>" +
        "</trcd_reference>" +
        etag;
       
       return xmlOut;
    }

   // <trsd_details.of.transport>
   // <tred_transport.stage.qualifier>$calificador</tred_transport.stage.qualifier>
   // <tred_conveyance.reference.number>$valor</tred_conveyance.reference.number>
   // <tred_mode.of.transport.coded>$mode</tred_mode.of.transport.coded>
   // <trcd_carrier>
   // <tred_carrier.identification>$valor</tred_carrier.identification>
   // <tred_carrier.name>$nombre</tred_carrier.name>
   // </trcd_carrier>
   // <trcd_transport.identification>
   // <tred_id.of.the.means.of.transport>$lloyds</tred_id.of.the.means.of.transport>
   // <tred_id.of.means.of.transport.identification>$nombrebuque</tred_id.of.means.of.transport.identification>
   // <tred_nationality.of.means.of.transport.coded>$pais</tred_nationality.of.means.of.transport.coded>
   // </trcd_transport.identification>
   // </trsd_details.of.transport>

    private String createTDT(transportOrder trOrder, String calificador, String modo, ResGen[] datosEscala){
        
        // The vessel fields default to empty strings, so the transport-identification element is
        // still written, with blank values, when the escala lookup returned no rows.
        String regLloyds = "";
        String nomVaixell = "";
        String paisVaixell = "";

        if (datosEscala != null && datosEscala.length > 0){
            // Only the first row is used. Its values 0, 1 and 2 fill the three
            // transport-identification elements in the order they appear in the markup. Nothing
            // here catches exceptions, so a failure while indexing the row propagates to
            // createMessage.
            regLloyds = datosEscala[0].getRes()[0];
            nomVaixell = datosEscala[0].getRes()[1];
            paisVaixell = datosEscala[0].getRes()[2];
        }

	// The voyage number and the carrier code and name come from the order itself, whatever the
	// escala lookup returned.
	String xmlOut =
	    "<trsd_details.of.transport>" +
            "<tred_transport.stage.qualifier> " + escapeXml(calificador) + " </tred_transport.stage.qualifier>" +   //20
            "<tred_conveyance.reference.number> " + escapeXml(trOrder.getMaritimeVoyageNumber()) + " </tred_conveyance.reference.number>" + 
            "<tred_mode.of.transport.coded> " + escapeXml(modo) + " </tred_mode.of.transport.coded>" +  //1
            "<trcd_carrier>" +
            "<tred_carrier.identification> " + escapeXml(trOrder.getShippingLineCoded()) + " </tred_carrier.identification>" + 
            "<tred_carrier.name> " + escapeXml(trOrder.getShippingLineName()) + " </tred_carrier.name>" + 
            "</trcd_carrier>" +
            "<trcd_transport.identification>" +
            "<tred_id.of.the.means.of.transport> " + escapeXml(regLloyds) + " </tred_id.of.the.means.of.transport>" + 
            "<tred_id.of.means.of.transport.identification> " + escapeXml(nomVaixell) + " </tred_id.of.means.of.transport.identification>" + 
            "<tred_nationality.of.means.of.transport.coded> " + escapeXml(paisVaixell) + " </tred_nationality.of.means.of.transport.coded>" +
            "</trcd_transport.identification>" + 
            "</trsd_details.of.transport>";

            return xmlOut;
    }

// <trsd_details.of.transport>
// <tred_transport.stage.qualifier>20</tred_transport.stage.qualifier>
// <tred_mode.of.transport.coded>1</tred_mode.of.transport.coded>
// <trcd_carrier>
// <tred_carrier.identification>$codig_naviera</tred_carrier.identification>
// <tred_carrier.name> $nom_naviera </tred_carrier.name>
// </trcd_carrier>
// </trsd_details.of.transport>

    private String createTDTI04(String codigoNaviera, String nombreNaviera) {

	// Uses a fixed stage qualifier 20 and mode 1 and carries only the carrier, with no voyage or
	// vessel data. It needs no lookup, and the COPARNE01 and COPARNI04 layouts use it.
	String xmlOut =
	    "<trsd_details.of.transport>" +
            "<tred_transport.stage.qualifier>20</tred_transport.stage.qualifier>" +  
            "<tred_mode.of.transport.coded>1</tred_mode.of.transport.coded>" +  
            "<trcd_carrier>" +
            "<tred_carrier.identification> " + escapeXml(codigoNaviera) + " </tred_carrier.identification>" + 
            "<tred_carrier.name> " + escapeXml(nombreNaviera) + " </tred_carrier.name>" + 
            "</trcd_carrier>" +
            "</trsd_details.of.transport>";

            return xmlOut;

    }


    // <trcd_location.identification>
   // <tred_place.location.qualifier>$calificador</tred_place.location.qualifier>
   // <tred_place.location.identification>$valor</tred_place.location.identification>
  //  </trcd_location.identification>
    private String createLoc(String calificador, String valor){

        // The qualifier and the identification are padded with one space on each side, as in most
        // builders here. The qualifier "8", for example, reaches the receiver as " 8 ".
        String xmlOut =
        "<trcd_location.identification>" +
        "<tred_place.location.qualifier> " + escapeXml(calificador) + " </tred_place.location.qualifier>" +
        "<tred_place.location.identification> " + escapeXml(valor) + " </tred_place.location.identification>" +
        "</trcd_location.identification>";

       return xmlOut;
    }
    
    // <trcd_location.identification>
   // <tred_place.location.qualifier>$calificador</tred_place.location.qualifier>
   // <tred_place.location.identification>$valor</tred_place.location.identification>
   // <tred_place.location>$descripcion</tred_place.location>
  //  </trcd_location.identification>
    private String createLoc(String calificador, String valor, String descripcion){

        String xmlOut =
        "<trcd_location.identification>" +
        "<tred_place.location.qualifier> " + escapeXml(calificador) + " </tred_place.location.qualifier>" +
        "<tred_place.location.identification> " + escapeXml(valor) + " </tred_place.location.identification>" +
        "<tred_place.location> " + escapeXml(descripcion) + " </tred_place.location>" +
        "</trcd_location.identification>";

       return xmlOut;
    }

    /**
     * Reads the berth from the first row: value 0 becomes the location identification and value 2
     * its description. Any exception, for instance from a row with fewer than three values or a
     * null first value, is logged and turns into an empty string, so the location element is left
     * out.
     */
    private String createLoc(String calificador, ResGen[] datosMuelle) {
        try {
            if (datosMuelle == null || datosMuelle.length == 0)
                return "";

            String moll = datosMuelle[0].getRes()[0];
            String nomMoll = datosMuelle[0].getRes()[2];

            // Identifiers of up to three characters get the "08M" prefix, so "12" becomes "08M12".
            // Longer ones are used unchanged.
            if (moll.length() <= 3)
                moll = "08M" + moll;

            return createLoc(calificador, moll, nomMoll);
        } catch (Exception e) {
            DeamonUtils.mostrar("MessagePerez -> createLoc: Error en Datos del muelle");
            return "";
        }
    }

    /**
     * Handles the berth the same way as createLoc(String, ResGen[]), but wraps the location in the
     * caller's group tags. Missing data therefore leaves out the group as well, and IFTMINE03 gets
     * no empty GROUP9. The error log line also names createLoc.
     */
    private String createLocTag(String calificador, ResGen[] datosMuelle, String tag, String etag) {
        try {
            if (datosMuelle == null || datosMuelle.length == 0)
                return "";

            String moll = datosMuelle[0].getRes()[0];
            String nomMoll = datosMuelle[0].getRes()[2];

            if (moll.length() <= 3)
                moll = "08M" + moll;

            // The group tags surround the location only on this success path. The catch below
            // returns nothing at all.
            return tag + createLoc(calificador, moll, nomMoll) + etag;
        } catch (Exception e) {
            DeamonUtils.mostrar("MessagePerez -> createLoc: Error en Datos del muelle");
            return "";
        }
    }

    /**
     * The qualifier and the value are written without padding, unlike most other elements. An
     * empty value still produces the element, so a caller that passes a failed parseDate result
     * writes an empty date.
     */
    private String createDtm(String calificador, String valor){
        String xmlOut = 
        "<trcd_date.time.period>" + 
        "<tred_date.time.period.qualifier>" + escapeXml(calificador) + "</tred_date.time.period.qualifier>" + 
        "<tred_date.time.period>" + escapeXml(valor) + "</tred_date.time.period>" + 
        "</trcd_date.time.period>";

        return xmlOut;
    }

    /**
     * Takes value 1 of the first berth row as a timestamp and reduces it to 12 digits before
     * writing it.
     */
    private String createDtm(String calificador, ResGen[] datosMuelle) {
        try {
            if (datosMuelle == null || datosMuelle.length == 0)
                return "";

            String data = datosMuelle[0].getRes()[1];

            // replaceAll takes a regex, but "-", " " and ":" match literally there. A value shaped
            // like yyyy-MM-dd HH:mm:ss becomes yyyyMMddHHmmss, and the cut below keeps
            // yyyyMMddHHmm.
            data = data.replaceAll("-", "").replaceAll(" ", "").replaceAll(":", "");
            // A value shorter than 12 characters after stripping throws here, and the catch turns
            // that into an empty string, which leaves the date element out.
            data = data.substring(0,12);

            return createDtm(calificador,data);
        } catch (Exception e) {
            // Any other failure, such as a null timestamp or a row with fewer than two values,
            // ends here as well and also leaves the element out.
            DeamonUtils.mostrar("MessagePerez -> createDtm: Error en Datos del muelle");
            return "";
        }
    }

    // <trsd_name.and.address>
    // <tred_party.qualifier>$calificador</tred_party.qualifier>
   // <tred_party.id.identification>$id</tred_party.id.identification>
   // <tred_name.and.address.line>$nombre</tred_name.and.address.line>
   // <tred_street.and.number.p.o.box>$direccion</tred_street.and.number.p.o.box>
   // <tred_city.name>$ciudad</tred_city.name>
   // <tred_country.coded> $pais  </tred_country.coded>
   // </trsd_name.and.address>
    private String createNad(String calificador, String nif, String nom, String direccio, String ciutat, String pais){
        // Every party field except the qualifier is padded with spaces. Callers pass "" for city
        // or country where a layout has none, and those elements are still written, with a blank
        // value.
        String xmlOut =
        "<trsd_name.and.address>" +
        "<tred_party.qualifier>" + escapeXml(calificador) + "</tred_party.qualifier>" +
        "<tred_party.id.identification> " + escapeXml(nif) + " </tred_party.id.identification>" +
        "<tred_name.and.address.line> " + escapeXml(nom) + " </tred_name.and.address.line>" +
        "<tred_street.and.number.p.o.box> " + escapeXml(direccio) + " </tred_street.and.number.p.o.box>" +
        "<tred_city.name> " + escapeXml(ciutat) + " </tred_city.name>" +
        "<tred_country.coded> " + escapeXml(pais) + " </tred_country.coded>" +
        "</trsd_name.and.address>";

        return xmlOut;
    }

    // <trsd_goods.item.details>
    // <tred_goods.item.number> $item </tred_goods.item.number>
    // <tred_number.of.packages> $num </tred_number.of.packages>
    // <tred_type.of.packages.identification> $tipus </tred_type.of.packages.identification>
    // </trsd_goods.item.details>
    private String createGID(String numPartida, String numButos, String tipoBultos){
        // Callers always pass item number "1" and package type "PK", so each message describes a
        // single goods item.
        String xmlOut =
        "<trsd_goods.item.details>" +
        "<tred_goods.item.number> " + escapeXml(numPartida) + " </tred_goods.item.number>" +
        "<tred_number.of.packages> " + escapeXml(numButos) + " </tred_number.of.packages>" +
        "<tred_type.of.packages.identification> " + escapeXml(tipoBultos) + " </tred_type.of.packages.identification>" +
        "</trsd_goods.item.details>";

        return xmlOut;
    }

    // <trsd_free.text>
    // <tred_text.subject.qualifier>$qualificador</tred_text.subject.qualifier>
    // <trcd_text.literal>
    // <tred_free.text>$valor</tred_free.text>
    // </trcd_text.literal>
    // </trsd_free.text>
    private String createFtx(String calificador, String texto){
        // Null, empty or whitespace-only text drops the whole free-text segment. This is how the
        // remarks, freight forwarder and agent address segments vanish from headers when the order
        // has no such text.
        if (texto == null || texto.trim().equals(""))
            return "";
        
        String xmlOut =
        "<trsd_free.text>" +
        "<tred_text.subject.qualifier> " + escapeXml(calificador) + " </tred_text.subject.qualifier>" +
        "<trcd_text.literal>" +
        "<tred_free.text>" + escapeXml(texto) + "</tred_free.text>" +
        "</trcd_text.literal>" +
        "</trsd_free.text>";

        return xmlOut;
    }

    // <trsd_measurements>
    // <tred_measurement.dimension.coded> $unidad </tred_measurement.dimension.coded>
    // <tred_measurement.value>$valor</tred_measurement.value>
    // </trsd_measurements>
    private String createMea(String calificador, String valor){
        // The caller turns an empty weight into "0" before calling, so an empty weight never
        // arrives here. All other values are written as given, padded with spaces.
        String xmlOut =
        "<trsd_measurements>" +
        "<tred_measurement.dimension.coded> " + escapeXml(calificador) + " </tred_measurement.dimension.coded>" +
        "<tred_measurement.value> " + escapeXml(valor) + " </tred_measurement.value>" +
        "</trsd_measurements>";

        return xmlOut;
    }


    // <trsd_equipment.details>
    // <tred_equipment.qualifier> $qualificador </tred_equipment.qualifier>
    // <tred_equipment.identification.number> $num </tred_equipment.identification.number>
    // <tred_equipment.size.and.type.identification> $tipo </tred_equipment.size.and.type.identification>
    // </trsd_equipment.details>
    private String createEqd(String calificador, String numEquip, String tipoEquip){
        // The qualifier is "CN" in COPARNE02, COPARNE01 and IFTMINE03, and the order's equipment
        // code in the other three layouts.
        String xmlOut =
        "<trsd_equipment.details>" +
        "<tred_equipment.qualifier> " + escapeXml(calificador) + " </tred_equipment.qualifier>" +
        "<tred_equipment.identification.number> " + escapeXml(numEquip) + " </tred_equipment.identification.number>" +
        "<tred_equipment.size.and.type.identification> " + escapeXml(tipoEquip) + " </tred_equipment.size.and.type.identification>" +
        "</trsd_equipment.details>";

       return xmlOut;
    }

    // <trsd_seal.number>
    // <tred_seal.number> $precinto </tred_seal.number>
    // </trsd_seal.number>
    private String createSel(String precinto){
        // Always written, so an empty seal number still yields a seal element whose content is
        // just the two padding spaces.
        String xmlOut =
        "<trsd_seal.number>" +
        "<tred_seal.number> " + escapeXml(precinto) + " </tred_seal.number>" +
        "</trsd_seal.number>";

        return xmlOut;
    }

    // <trsd_dangerous.goods>
    // <trcd_hazard.code>
    // <tred_hazard.code.identification> $imdgClase </tred_hazard.code.identification>
    // <tred_hazard.substance.item.page.number> $pagina </tred_hazard.substance.item.page.number>
    // <tred_hazard.code.version.number> $codiNacioVerIMDG </tred_hazard.code.version.number>
    // </trcd_hazard.code>
    // <tred_undg.number> $nABNumero </tred_undg.number>
    // </trsd_dangerous.goods>
    private String createDgs(String imdgClass, String imdgPage, String imdgVersion, String onuNumber){
       // All four values are written even when empty, so an order without hazard data still
       // produces this group with blank fields.
       String xmlOut =
        "<trsd_dangerous.goods>" + 
        "<trcd_hazard.code>" + 
        "<tred_hazard.code.identification> " + escapeXml(imdgClass) + " </tred_hazard.code.identification>" +
        "<tred_hazard.substance.item.page.number> " + escapeXml(imdgPage) + " </tred_hazard.substance.item.page.number>" +
        "<tred_hazard.code.version.number> " + escapeXml(imdgVersion) + " </tred_hazard.code.version.number>" +
        "</trcd_hazard.code>" +
        "<tred_undg.number> " + escapeXml(onuNumber) + " </tred_undg.number>" +
        "</trsd_dangerous.goods>";

       return xmlOut;
    }

    // <trcd_range>
    // <tred_range.minimum>$rangmin</tred_range.minimum>
    // <tred_range.maximum>$rangmax</tred_range.maximum>
    // <tred_measure.unit.qualifier>$unit</tred_measure.unit.qualifier>
    // </trcd_range>
    private String createTMP(String rangeMin,String rangeMax, String unit){
       // Writes only the range element, with no enclosing segment. The layouts place it inside the
       // equipment group, and blanks are written when the order has no range values.
       String xmlOut =
       "<trcd_range>" +
       "<tred_range.minimum> " + escapeXml(rangeMin) + " </tred_range.minimum>" +
       "<tred_range.maximum> " + escapeXml(rangeMax) + " </tred_range.maximum>" +
       "<tred_measure.unit.qualifier> " + escapeXml(unit) + " </tred_measure.unit.qualifier>" +
       "</trcd_range>";

       return xmlOut;
    }

    /**
     * Builds MESSAGE for the current message type. Every call to this method repeats the QueryESMT
     * lookups that a layout needs: COPARNE02 and IFTMINE03 query both vessel and berth data,
     * COREORI03 and IFTMIN2I05 query only vessel data, and the two remaining layouts make no
     * lookups.
     */
    public void createMessage(transportOrder trOrder, boolean esFreight) {
        DeamonUtils.mostrar("MessagePerez -> createMessage: Queremos generar un " + getMessageType());

        // The freight forwarder free text is built once and shared by every layout. It is empty
        // when esFreight is false, and also when the forwarder address is blank, because createFtx
        // drops blank text.
        String freightSegment = ((esFreight)?createFtx("ZRE", trOrder.getFreightForwarderAdress()):"");
        
        // Type names are matched ignoring case, so "coparne02" selects this branch too. A type
        // that matches no branch leaves MESSAGE as it was.
        if (getMessageType().equalsIgnoreCase("COPARNE02")){

	   DeamonUtils.mostrar("MessagePerez -> createMessage: Num escala " + trOrder.getNumEscala());
           // Obtenemos los datos del buque a partir de la escala si la tenemos
           ResGen datosEscala[] = QueryESMT.obtenirDadesVaixellPerEscala(trOrder.getNumEscala());

           DeamonUtils.mostrar("MessagePerez -> createMessage: Tenemos los datos de la escala");

           // Obtenemos los datos del muelle a partir de la escala si lo tenemos
           ResGen datosMuelle[] = QueryESMT.obtenirMolliDataPerEscala(trOrder.getNumEscala());

           DeamonUtils.mostrar("MessagePerez -> createMessage: Tenemos los datos del muelle");

	   // The two remarks are joined and cut to their first 350 characters. For example, 300 + 100
	   // characters become the first 350 of the 400, and a shorter result passes unchanged.
	   String ftx = trOrder.getAcceptanceContainerRemarks() + trOrder.getTransportGeneralRemarks();

	   if (ftx.length() > 350) {
		ftx = ftx.substring(0,350);
	   } 

            // Elements appear in the output in exactly the order of this concatenation, so moving
            // a term changes the document structure. The literal GROUPn tags are written even when
            // their content is empty. The loading and destination ports are country code + port
            // code, so "XX" + "YYY" gives "XXYYY". The 133 date is the raw value 4 of the vessel
            // row.
            MESSAGE =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?> <!DOCTYPE COPARNE02 SYSTEM \"COPARNE02.dtd\">" +
            "<COPARNE02>" +
            "<COPARNE02.HEADER>" + createHeader(trOrder,"COPARN","D","135","137") +
            createFtx("ACB",ftx) +
            freightSegment +   // Freight Forwarder
            createFtx("ZSE",trOrder.getCarriersAgentAdress()) +
            "</COPARNE02.HEADER>" + 

            createReferenceTag("ACA","A" + trOrder.getTransportOrderReference(), "<COPARNE02.GROUP1>","</COPARNE02.GROUP1>") +
            createReferenceTag("BN",trOrder.getLoadingReference(),"<COPARNE02.GROUP1>","</COPARNE02.GROUP1>") +
            createReferenceTag("VON",trOrder.getNumEscala(),"<COPARNE02.GROUP1>","</COPARNE02.GROUP1>") +

            "<COPARNE02.GROUP2>" + 
            createTDT(trOrder,"20", "1", datosEscala) +
            createLoc("14",datosMuelle) +    // Loading Place 
            createLoc("13",trOrder.getLoadingOrDischargeCountryCode() + trOrder.getLoadingOrDischargePortCode(),	// Loading Port
            trOrder.getLoadingOrDischargePortName()) +    
	    createLoc("8",trOrder.getOriginOrDestinationCountryCode() + trOrder.getOriginOrDestinationPortCode(),	// Destination Port
            trOrder.getOriginOrDestinationPortName()) +    
            createDtm("133",getFechaSalida(datosEscala)) +
            "</COPARNE02.GROUP2>" + 
            
            "<COPARNE02.GROUP3>" +
            createNad("TR",trOrder.getAcceptancePartyIdentificationNumber(),trOrder.getAcceptancePartyName(),trOrder.getAcceptancePartyAdress(),"","") +
            "</COPARNE02.GROUP3>" + 
	    
	    "<COPARNE02.GROUP3>" +
            createNad("CN",trOrder.getCarriersAgentIdentificationNumber(),trOrder.getCarriersAgentName(),trOrder.getCarriersAgentAdress(),"","") +
            "</COPARNE02.GROUP3>" +
            
            "<COPARNE02.GROUP5>" +
            createGID("1", trOrder.getNumberOfPackages(),"PK") +
	    createFtx("AAA",trOrder.getGoodsName()) +
            createMea("AAG", (trOrder.getWeight().equals(""))?"0":trOrder.getWeight()) +
            "<COPARNE02.GROUP8>" +
            createDgs(trOrder.getImdgClass(), trOrder.getImdgPage(), trOrder.getImdgVersion(), trOrder.getOnuNumber()) +
            "</COPARNE02.GROUP8>" + 
            "</COPARNE02.GROUP5>" + 

            "<COPARNE02.GROUP9>" +
            createEqd("CN", trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType()) +
	    createReference("SQ",trOrder.getTransportOrderReference()) +
	    createTMP(trOrder.getTmpRangeMin(),trOrder.getTmpRangeMax(),trOrder.getTmpMeassurementUnit()) +
            createSel(trOrder.getSealNumberItem()) +
            "</COPARNE02.GROUP9>" +
            "</COPARNE02>";

        } else if (getMessageType().equalsIgnoreCase("COPARNE01")){
	   // COPARNE01 makes no QueryESMT lookups, and all of its content comes from the order.
	   String ftx = trOrder.getAcceptanceContainerRemarks() + trOrder.getTransportGeneralRemarks();

	   if (ftx.length() > 350) {
		ftx = ftx.substring(0,350);
	   } 
            
           // The expiry date and the estimated loading date both go through parseDate with the
           // 12-digit pattern on both sides, so each becomes an empty date element if it cannot be
           // parsed.
           MESSAGE =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<!DOCTYPE COPARNE01 SYSTEM \"COPARNE01.dtd\">" +
            "<COPARNE01>" +
            "<COPARNE01.HEADER>" + createHeader(trOrder,"COPARN","D","136","137") +
            createFtx("ACB",ftx) +
            freightSegment + // <ZRE> Freight Forwarder
            createFtx("ZSE",trOrder.getCarriersAgentAdress()) +
            "</COPARNE01.HEADER>" +
            
            "<COPARNE01.GROUP1>" +
            createReference("AAJ","E" + trOrder.getTransportOrderReference()) +
            createReference("BN",trOrder.getLoadingReference()) +
            createDtm("235",parseDate(trOrder.getExpiredDate(), "yyyyMMddHHmm", "yyyyMMddHHmm")) +
            createDtm("201",parseDate(trOrder.getEstimatedLoadingDate(), "yyyyMMddHHmm", "yyyyMMddHHmm")) +
            "</COPARNE01.GROUP1>" +
            
            "<COPARNE01.GROUP2>" +
            createTDTI04(trOrder.getShippingLineCoded(),trOrder.getShippingLineName()) +
            "</COPARNE01.GROUP2>" +
            
            "<COPARNE01.GROUP3>" +
            createNad("CN",trOrder.getCarriersAgentIdentificationNumber(),trOrder.getCarriersAgentName(),trOrder.getCarriersAgentAdress(),"","") +
            "</COPARNE01.GROUP3>" +
            
            "<COPARNE01.GROUP3>" +
            createNad("CR",trOrder.getCollectionPartyIdentificationNumber(),trOrder.getCollectionPartyName(),trOrder.getCollectionPartyAdress(),"","") +
            "</COPARNE01.GROUP3>" +
            
            "<COPARNE01.GROUP9>" +
            createEqd("CN", trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType()) +
	    createReference("SQ",trOrder.getTransportOrderReference()) +
            "</COPARNE01.GROUP9>" +
	    
            "</COPARNE01>";
                
        } else if (getMessageType().equalsIgnoreCase("IFTMINE03")){
           // Obtenemos los datos del buque a partir de la escala si la tenemos
           ResGen datosEscala[] = QueryESMT.obtenirDadesVaixellPerEscala(trOrder.getNumEscala());

           // Obtenemos los datos del muelle a partir de la escala si lo tenemos
           ResGen datosMuelle[] = QueryESMT.obtenirMolliDataPerEscala(trOrder.getNumEscala());

	   // This layout joins the container remarks with the inland transport remarks, not the
	   // general remarks, before the 350-character cut.
	   String ftx = trOrder.getAcceptanceContainerRemarks() + trOrder.getInlandTransportRemarks();

	   if (ftx.length() > 350) {
		ftx = ftx.substring(0,350);
	   } 

            // The 133 date comes from berth value 1, reduced by createDtm(String, ResGen[]). The
            // 200 date comes from the order and is cut to yyyyMMdd, so a yyyyMMddHHmm value loses
            // its last four digits. The berth location group is written only when berth data
            // exist, while the port group with qualifier 8 is always written. Here BN carries the
            // transport order reference.
            MESSAGE =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<!DOCTYPE IFTMINE03 SYSTEM \"IFTMINE03.dtd\">" +
            "<IFTMINE03>" +
            "<IFTMINE03.HEADER>" + createHeader(trOrder,"IFTMIN","D","702","137") +
            createFtx("CLR",ftx) +
            freightSegment + // <ZRE> Freight Forwarder
            createFtx("ZSE",trOrder.getCarriersAgentAdress()) +
            "</IFTMINE03.HEADER>" + 
            
            "<IFTMINE03.GROUP3>" +
            createReference("AAS","OT" + trOrder.getTransportOrderReference()) +
            "</IFTMINE03.GROUP3>" + 
            
            "<IFTMINE03.GROUP3>" +
            createReference("BN",trOrder.getTransportOrderReference()) +
            "</IFTMINE03.GROUP3>" + 
            
            "<IFTMINE03.GROUP3>" +
            createReference("ACA","A" + trOrder.getTransportOrderReference()) +
            "</IFTMINE03.GROUP3>" + 
            
            "<IFTMINE03.GROUP3>" +
            createReference("AAJ","E" + trOrder.getTransportOrderReference()) +
            createDtm("235",parseDate(trOrder.getExpiredDate(), "yyyyMMddHHmm", "yyyyMMddHHmm")) +
            "</IFTMINE03.GROUP3>" + 
            
            "<IFTMINE03.GROUP3>" +
            createReference("VON",trOrder.getNumEscala()) +
            "</IFTMINE03.GROUP3>" + 
	    
            "<IFTMINE03.GROUP8>" +
            createTDT(trOrder, "20", "1", datosEscala) +
            createDtm("133",datosMuelle) +
            createDtm("200",parseDate(trOrder.getEstimatedLoadingDate(), "yyyyMMddHHmm", "yyyyMMdd")) +
            createLocTag("14",datosMuelle,"<IFTMINE03.GROUP9>","</IFTMINE03.GROUP9>") +	    
	    "<IFTMINE03.GROUP9>" +
            createLoc("8",trOrder.getLoadingOrDischargeCountryCode() + trOrder.getLoadingOrDischargePortCode(),
	    trOrder.getLoadingOrDischargePortName()) +
	    "</IFTMINE03.GROUP9>" +
            "</IFTMINE03.GROUP8>" +
            
            "<IFTMINE03.GROUP11>" +
            createNad("CN",trOrder.getCarriersAgentIdentificationNumber(),trOrder.getCarriersAgentName(),trOrder.getCarriersAgentAdress(),"","") +
            "</IFTMINE03.GROUP11>" +
            
            "<IFTMINE03.GROUP11>" +
            createNad("GA",trOrder.getRoadCarrierIdentificationNumber(),trOrder.getRoadCarrierName(),trOrder.getRoadCarrierAdress(),"","") +
            "</IFTMINE03.GROUP11>" +

            "<IFTMINE03.GROUP11>" +
            createNad("TR",trOrder.getAcceptancePartyIdentificationNumber(),trOrder.getAcceptancePartyName(),trOrder.getAcceptancePartyAdress(),"","") +
            "</IFTMINE03.GROUP11>" +

             "<IFTMINE03.GROUP11>" +
            createNad("SF", "" ,trOrder.getCompanyName(), trOrder.getCompanyAddress(), trOrder.getCityName(), "") +
            "</IFTMINE03.GROUP11>" +

            "<IFTMINE03.GROUP11>" +
            createNad("CR",trOrder.getCollectionPartyIdentificationNumber(),trOrder.getCollectionPartyName(),trOrder.getCollectionPartyAdress(),"","") +
            "</IFTMINE03.GROUP11>" +
            
            "<IFTMINE03.GROUP18>" +
            createGID("1", trOrder.getNumberOfPackages(),"PK") +
	    createFtx("AAA",trOrder.getGoodsName()) +
	    "<IFTMINE03.GROUP20>" +
            createMea("AAG", (trOrder.getWeight().equals(""))?"0":trOrder.getWeight()) +
	    "</IFTMINE03.GROUP20>" +
            "<IFTMINE03.GROUP32>" +
            createDgs(trOrder.getImdgClass(), trOrder.getImdgPage(), trOrder.getImdgVersion(), trOrder.getOnuNumber()) +
           "</IFTMINE03.GROUP32>" +
            "</IFTMINE03.GROUP18>" +
            
            "<IFTMINE03.GROUP37>" +
            createEqd("CN", trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType()) +
	    createReference("SQ",trOrder.getTransportOrderReference()) +
            createSel(trOrder.getSealNumberItem()) +
	    createTMP(trOrder.getTmpRangeMin(),trOrder.getTmpRangeMax(),trOrder.getTmpMeassurementUnit()) +
            "</IFTMINE03.GROUP37>" +
            "</IFTMINE03>";
            
        } else if (getMessageType().equalsIgnoreCase("COREORI03")){
           
	   // The same 350-character cut as in the other layouts, kept in ftx_aux.
	   String ftx_aux = trOrder.getAcceptanceContainerRemarks() + trOrder.getTransportGeneralRemarks();

	   if (ftx_aux.length() > 350) {
		ftx_aux = ftx_aux.substring(0,350);
	   } 

           // Only vessel data are looked up here. The location comes from the order's port codes
           // through the two-argument createLoc, which writes no description element.
           ResGen datosEscala[] = QueryESMT.obtenirDadesVaixellPerEscala(trOrder.getNumEscala());
	   
           // The AAE reference is "0811" + the last digit of the current year + "5" + the escala
           // number. Escala "123" in a year ending in 4 gives "081145123". The 132 date is value 3
           // of the vessel row, passed on unformatted. Both parties carry city and country, unlike
           // the COPARNE layouts.
           MESSAGE =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<!DOCTYPE COREORI03 SYSTEM \"COREORI03.dtd\">" +
            "<COREORI03>" +
            "<COREORI03.HEADER>" + createHeaderI03(trOrder,"COREOR","D","129","137") +
            createFtx("ACB",ftx_aux) +
            freightSegment +   // Freight Forwarder
            createFtx("ZSE",trOrder.getCarriersAgentAdress()) +
            "</COREORI03.HEADER>" +
            
            "<COREORI03.GROUP1>" +
            createReference("AAJ",trOrder.getTransportOrderReference()) +
	    createReference("AHZ",trOrder.getIsLSP()) +
            createReference("AAE","0811" + getUltimoDigitoAnyo() + "5" + trOrder.getNumEscala()) +
            createDtm("36",parseDate(trOrder.getExpiredDate(), "yyyyMMddHHmm", "yyyyMMddHHmm")) +
            "</COREORI03.GROUP1>" + 
            
            "<COREORI03.GROUP2>" + 
            createTDT(trOrder,"20", "1", datosEscala)  +  // 20 -> Main carriage | 1 --> Mode of transport coded
            createLoc("5",trOrder.getLoadingOrDischargeCountryCode() + trOrder.getLoadingOrDischargePortCode()) +
	    createDtm("132",getFechaLlegada(datosEscala)) + 
            "</COREORI03.GROUP2>" + 
            
            "<COREORI03.GROUP3>" +
            createNad("CN",trOrder.getCarriersAgentIdentificationNumber(),trOrder.getCarriersAgentName(),trOrder.getCarriersAgentAdress(),trOrder.getCarriersAgentCiudad(),trOrder.getCarriersAgentPais()) +
            "</COREORI03.GROUP3>" + 
            
            "<COREORI03.GROUP3>" +
            createNad("TR",trOrder.getCollectionPartyIdentificationNumber(),trOrder.getCollectionPartyName(),trOrder.getCollectionPartyAdress(),trOrder.getCollectionPartyCiudad(), trOrder.getCollectionPartyPais()) +
            "</COREORI03.GROUP3>" + 
            
            "<COREORI03.GROUP5>" +
            createGID("1", trOrder.getNumberOfPackages(),"PK") +
	    createFtx("AAA",trOrder.getGoodsName()) +
	    createMea("AAG", (trOrder.getWeight().equals(""))?"0":trOrder.getWeight()) +
            "<COREORI03.GROUP8>" +
            createDgs(trOrder.getImdgClass(), trOrder.getImdgPage(), trOrder.getImdgVersion(), trOrder.getOnuNumber()) +
            "</COREORI03.GROUP8>" + 
            "</COREORI03.GROUP5>" + 
            
            "<COREORI03.GROUP10>" +
            createEqd(trOrder.getEquipmentCode(), trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType()) +
            createReference("SQ",trOrder.getEquipmentIdentificationNumber()) + // Equipment Number sin trim
	    createSel(trOrder.getSealNumberItem()) +
            createTMP(trOrder.getTmpRangeMin(),trOrder.getTmpRangeMax(),trOrder.getTmpMeassurementUnit()) +
            "</COREORI03.GROUP10>" +
            "</COREORI03>";
            
        } else if (getMessageType().equalsIgnoreCase("COPARNI04")){
           
	   // COPARNI04 makes no lookups. Its AAE reference is built only from the clock and the escala
	   // number.
	   String ftx_aux = trOrder.getAcceptanceContainerRemarks() + trOrder.getTransportGeneralRemarks();

	   if (ftx_aux.length() > 350) {
		ftx_aux = ftx_aux.substring(0,350);
	   } 
            
           // The expiry date goes with the ACA reference in the first GROUP1, and the AAE
           // reference gets a GROUP1 of its own. Because createReference never suppresses these
           // prefixed values, both groups are always filled.
           MESSAGE =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<!DOCTYPE COPARNI04 SYSTEM \"COPARNI04.dtd\">" +
            "<COPARNI04>" +
            "<COPARNI04.HEADER>" + createHeaderI03(trOrder,"COPARN","D","108","137") +
            createFtx("ACB",ftx_aux) +
            freightSegment +  // Freight Forwarder
            createFtx("ZSE",trOrder.getCarriersAgentAdress()) +
            "</COPARNI04.HEADER>" + 
            
            "<COPARNI04.GROUP1>" +
            createReference("ACA","A" + trOrder.getTransportOrderReference()) +
            createDtm("36",parseDate(trOrder.getExpiredDate(), "yyyyMMddHHmm", "yyyyMMddHHmm")) +
            "</COPARNI04.GROUP1>" +   
            
            "<COPARNI04.GROUP1>" +
            createReference("AAE","0811" + getUltimoDigitoAnyo() + "5" + trOrder.getNumEscala()) +
            "</COPARNI04.GROUP1>" +   
            
            "<COPARNI04.GROUP2>" + 
            createTDTI04(trOrder.getShippingLineCoded(),trOrder.getShippingLineName())  + //20 -> Main carriage | 1 --> Mode of transport coded
            "</COPARNI04.GROUP2>" + 
            
            "<COPARNI04.GROUP3>" +
            createNad("CN",trOrder.getCarriersAgentIdentificationNumber(),trOrder.getCarriersAgentName(), trOrder.getCarriersAgentAdress(),trOrder.getCarriersAgentCiudad(),trOrder.getCarriersAgentPais()) +
            "</COPARNI04.GROUP3>" + 
            
            "<COPARNI04.GROUP3>" +
            createNad("CR", trOrder.getAcceptancePartyIdentificationNumber(), trOrder.getAcceptancePartyName(),trOrder.getAcceptancePartyAdress(), trOrder.getAcceptancePartyCiudad(), trOrder.getAcceptancePartyPais()) +
            "</COPARNI04.GROUP3>" +
            
            "<COPARNI04.GROUP9>" +
            createEqd(trOrder.getEquipmentCode(), trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType()) +
            createReference("SQ",trOrder.getEquipmentIdentificationNumber()) +   // Equipment Number sin trim
            "</COPARNI04.GROUP9>" +
            "</COPARNI04>";
        } else if (getMessageType().equalsIgnoreCase("IFTMIN2I05")){
           ResGen datosEscala[] = QueryESMT.obtenirDadesVaixellPerEscala(trOrder.getNumEscala());  // Obtenemos los datos del buque a partir de la escala si la tenemos
            
	   // The same 350-character cut, over the container remarks and the general transport remarks.
	   String ftx = trOrder.getAcceptanceContainerRemarks() + trOrder.getTransportGeneralRemarks();

	   if (ftx.length() > 350) {
		ftx = ftx.substring(0,350);
	   } 

           // The 76 date is the order's estimated loading date cut to yyyyMMdd, and the 132 date
           // is the raw value 3 of the vessel row. The ST party takes the company name, address
           // and city with an empty id and country. The SQ reference repeats the equipment number.
           MESSAGE =
            "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" +
            "<!DOCTYPE IFTMIN2I05 SYSTEM \"IFTMIN2I05.dtd\">" +
            "<IFTMIN2I05>" +
            "<IFTMIN2I05.HEADER>" + createHeaderI05(trOrder,"IFTMIN","D","701","137") +
            createFtx("CLR",ftx) +
            freightSegment +   // Freight Forwarder
            createFtx("ZSE",trOrder.getCarriersAgentAdress()) +
            "</IFTMIN2I05.HEADER>" + 
            
            "<IFTMIN2I05.GROUP3>" +
            createReference("AAS","OT" + trOrder.getTransportOrderReference()) +
            "</IFTMIN2I05.GROUP3>" + 
            
           "<IFTMIN2I05.GROUP3>" +
            createReference("AAJ","E" + trOrder.getTransportOrderReference()) +
            createDtm("36",parseDate(trOrder.getExpiredDate(), "yyyyMMddHHmm", "yyyyMMddHHmm")) +
            "</IFTMIN2I05.GROUP3>" + 
            
            "<IFTMIN2I05.GROUP3>" +
            createReference("AAE","0811" + getUltimoDigitoAnyo() + "5" + trOrder.getNumEscala()) +
            "</IFTMIN2I05.GROUP3>" +  
              
            "<IFTMIN2I05.GROUP3>" +
            createReference("AHZ",trOrder.getIsLSP()) +
            "</IFTMIN2I05.GROUP3>" +   
            
            "<IFTMIN2I05.GROUP3>" +
            createReference("ACA","A" + trOrder.getTransportOrderReference()) +
            "</IFTMIN2I05.GROUP3>" +    
            
            "<IFTMIN2I05.GROUP8>" +
            createTDT(trOrder,"20", "1", datosEscala)  +  // 20 -> Main carriage | 1 --> Mode of transport coded
            createDtm("76",parseDate(trOrder.getEstimatedLoadingDate(), "yyyyMMddHHmm", "yyyyMMdd")) +
            createDtm("132",getFechaLlegada(datosEscala)) + 
            "</IFTMIN2I05.GROUP8>" + 
            
            "<IFTMIN2I05.GROUP11>" +
            createNad("CN",trOrder.getCarriersAgentIdentificationNumber(),trOrder.getCarriersAgentName(),trOrder.getCarriersAgentAdress(),trOrder.getCarriersAgentCiudad(),trOrder.getCarriersAgentPais()) +
            "</IFTMIN2I05.GROUP11>" + 

            "<IFTMIN2I05.GROUP11>" +
            createNad("ST", "" ,trOrder.getCompanyName(), trOrder.getCompanyAddress(), trOrder.getCityName(), "") +
            "</IFTMIN2I05.GROUP11>" +

            "<IFTMIN2I05.GROUP11>" +
            createNad("TR",trOrder.getCollectionPartyIdentificationNumber(),trOrder.getCollectionPartyName(),trOrder.getCollectionPartyAdress(), trOrder.getCollectionPartyCiudad(),trOrder.getCollectionPartyPais()) +
            "</IFTMIN2I05.GROUP11>" +
            
            "<IFTMIN2I05.GROUP11>" +
            createNad("GA",trOrder.getRoadCarrierIdentificationNumber(),trOrder.getRoadCarrierName(),trOrder.getRoadCarrierAdress(), trOrder.getRoadCarrierCiudad(),trOrder.getRoadCarrierPais()) +
            "</IFTMIN2I05.GROUP11>" + 

             "<IFTMIN2I05.GROUP11>" +
            createNad("CR",trOrder.getAcceptancePartyIdentificationNumber(),trOrder.getAcceptancePartyName(),trOrder.getAcceptancePartyAdress(), trOrder.getAcceptancePartyCiudad(),trOrder.getAcceptancePartyPais()) +
            "</IFTMIN2I05.GROUP11>" + 
            
            "<IFTMIN2I05.GROUP18>" +
            createGID("1", trOrder.getNumberOfPackages(),"PK") +
	    createFtx("AAA",trOrder.getGoodsName()) +
	    "<IFTMIN2I05.GROUP20>" +
            createMea("AAG", (trOrder.getWeight().equals(""))?"0":trOrder.getWeight()) +
	    "</IFTMIN2I05.GROUP20>" +
            "<IFTMIN2I05.GROUP32>" +
            createDgs(trOrder.getImdgClass(), trOrder.getImdgPage(), trOrder.getImdgVersion(), trOrder.getOnuNumber()) +
            "</IFTMIN2I05.GROUP32>" + 
            "</IFTMIN2I05.GROUP18>" + 
            
           "<IFTMIN2I05.GROUP37>" +
            createEqd(trOrder.getEquipmentCode(), trOrder.getEquipmentIdentificationNumber(), trOrder.getEquipmentType()) +
            createReference("SQ",trOrder.getEquipmentIdentificationNumber()) +   // Equipment Number sin trim
	    createSel(trOrder.getSealNumberItem()) +
            createTMP(trOrder.getTmpRangeMin(),trOrder.getTmpRangeMax(),trOrder.getTmpMeassurementUnit()) +
            "</IFTMIN2I05.GROUP37>" +
            "</IFTMIN2I05>";
            
        }
   }
    
    /**
     * Returns the last character of the year field from a Calendar for the default time zone and
     * locale, so a four-digit year ending in 9 yields "9".
     */
    private String getUltimoDigitoAnyo() {
       Calendar c = Calendar.getInstance();

       String any = c.get(Calendar.YEAR) + "";

       return any.substring(any.length()-1);
    }

    /**
     * Returns value 3 of the first vessel row as stored. When the lookup returned nothing it
     * returns an empty string, and createDtm still writes an empty date element for it.
     */
    private String getFechaLlegada(ResGen[] datosEscala) {
        if (datosEscala == null || datosEscala.length == 0)
            return "";

        return datosEscala[0].getRes()[3];
    }

    /**
     * Returns value 4 of the first vessel row, which COPARNE02 uses as its 133 date. Empty input
     * behaves as in getFechaLlegada.
     */
    private String getFechaSalida(ResGen[] datosEscala) {
        if (datosEscala == null || datosEscala.length == 0)
            return "";

        return datosEscala[0].getRes()[4];
    }
    
    /**
     * Maps null to the empty string so that the stored fields can be compared and concatenated
     * without null checks.
     */
    private String noNull(String valor) {
        if (valor == null)
            return "";
        return valor;
    }

    /**
     * Replaces the five XML special characters with entities, so a & b<c becomes a &amp; b&lt;c. A
     * null input returns null, which the builders' string concatenation writes as the text null.
     */
    private String escapeXml(String valor) {
        if (valor == null)
            return null;
        // The builder starts at the input length, and each replaced character makes the output
        // longer than that.
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Getter for property messageType.
     * @return Value of property messageType.
     */
    public String getMessageType() {
        return messageType;
    }

    /**
     * Setter for property messageType.
     * @param messageType New value of property messageType.
     */
    public void setMessageType(String messageType) {
        // Stores the value as given, without noNull. createMessage calls equalsIgnoreCase on it,
        // so it must not be null when createMessage runs.
        this.messageType = messageType;
    }

    /**
     * Getter for property message.
     * @return Value of property message.
     */
    public String getMessage() {
        // Returns the output of the last createMessage call whose type matched, or the empty
        // string if no call has matched yet.
        return MESSAGE;
    }
    
    /**
     * Parses with formatoFrom and formats again with formatoTo. Any failure, including a null or
     * unparseable input, yields an empty string instead of an exception. With the same pattern on
     * both sides the value is normalized, while going from yyyyMMddHHmm to yyyyMMdd drops the hour
     * and minute digits.
     */
    private String parseDate(String data, String formatoFrom, String formatoTo) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(formatoFrom);
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year instead of failing.
            Date d = f.parse(data);

            f = new SimpleDateFormat(formatoTo);
            return f.format(d);
        } catch (Exception e) {
            // The empty string reaches createDtm, which writes the date element with no content.
            return "";
        }
    }
}
