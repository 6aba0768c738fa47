/*
 * Builds one CODECO-style XML message as a single string from container, party, transport and date
 * values held in instance fields. Callers set the fields through the setters or through
 * fillFromDamexLine, which parses a fixed-width line, and then call getXml. getXml writes the
 * header, the reference groups and three party groups built by getNad, then the equipment and
 * transport section; it reads the fields without changing them, so it can be called more than
 * once. When fillFromDamexLine and a setter write the same field, the later call wins. Most string
 * setters store their value in upper case.
 */
package tornevo.TorneVoConnector.Transformation.msgGenerators;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CodecoE06Generator implements IMsgGenerator{
	// General
	private String nifSender;
	private String nifReceiver;
	private String numDoc;
	private String numMsg;
	private Date fechaDoc;
	private String booking;
	// Documentos
	private String entreguese;
	private Date fechaExpEntreguese;
	/**
	 * Text form of the expiry date, used by getXml only when fechaExpEntreguese is null and copied
	 * as given apart from XML escaping, so it must already be in the wanted date format.
	 */
	private String sFechaExpEntreguese;
	// CN: Agencia
	private String nifCN;
	private String nombreCN;
	private String calleCN;
	private String ciudadCN;
	private String paisCN;
	// GA: Agente
	private String nifGA;
	private String nombreGA;
	private String calleGA;
	private String ciudadGA;
	private String paisGA;
	// CR: Terminal
	private String nifCR;
	private String nombreCR;
	private String calleCR;
	private String ciudadCR;
	private String paisCR;
	// Contendor
	private String matriculaCont;
	private String tipoCont;
	private String estadoCont;
	private String precinto;
	
	// Transportista
	private String nifTransp;	
	private String nombreTransp;
	private String matriculaTransp;
	private Date fechaLlegadaTransp;
	/**
	 * Text form of the arrival date, filled by fillFromDamexLine and used by getXml only when
	 * fechaLlegadaTransp is null.
	 */
	private String sFechaLlegadaTransp;
	
	
	public CodecoE06Generator() {

	}
	
	/**
	 * Returns one GROUP3 party block for the given qualifier. The qualifier and id lines are
	 * always written. Each name, street, city and country line is added only when its value is
	 * non-null and non-empty, so a party given only an id yields a block with two inner lines.
	 */
	private String getNad(String calificador, String nif, String nombre, String direccion, String ciudad, String pais)
	{
		String sName = "";
		String sStreet = "";
		String sCity = "";
		String sCountry = "";
		
		if (nombre!=null && !nombre.equals(""))
			sName = "			<tred_name.and.address.line>" +
					escapeXml(nombre) + "</tred_name.and.address.line>\n";
		
		if (direccion!=null && !direccion.equals(""))
			sStreet = "			<tred_street.and.number.p.o.box>" +
					escapeXml(direccion) + "</tred_street.and.number.p.o.box>\n";
		
		if (ciudad!=null && !ciudad.equals(""))
			sCity = "			<tred_city.name>" +
					escapeXml(ciudad) + "</tred_city.name>\n";
		
		if (pais!=null && !pais.equals(""))
			sCountry = "			<tred_country.coded>" +
					escapeXml(pais) + "</tred_country.coded>\n";
					
		// Every text value goes through escapeXml, so a name such as "A&B" is written as
		// "A&amp;B".
		return "	<CODECOE06.GROUP3>\n" +
				"		<trsd_name.and.address>\n" +
				"			<tred_party.qualifier>" +
				escapeXml(calificador) + "</tred_party.qualifier>\n" +
				"			<tred_party.id.identification>" +
				escapeXml(nif) + "</tred_party.id.identification>\n" + 
				sName + 
				sStreet + 
				sCity + 
				sCountry +
				"		</trsd_name.and.address>\n" +
				"	</CODECOE06.GROUP3>\n";
	}
	
	public String getXml() {
		// The seal and damage blocks are optional: a null or empty precinto or estadoCont leaves
		// its block out entirely rather than writing an empty element.
		String sPrecinto = "";
		if (precinto!=null && !precinto.equals(""))
		{
			sPrecinto = "		<trsd_seal.number>\n" +
					"			<tred_seal.number>" +
					escapeXml(precinto) + "</tred_seal.number>\n" +
					"		</trsd_seal.number>\n";
		}
		String sEstado = "";
		if (estadoCont!=null && !estadoCont.equals(""))
		{
			sEstado = "		<CODECOE06.GROUP9>\n" +
					"			<trsd_damage>\n" +
					"				<tred_type.of.damage>" +
					escapeXml(estadoCont) + "</tred_type.of.damage>\n" +
					"			</trsd_damage>\n" +
					"		</CODECOE06.GROUP9>\n";
		}
		
		// A Date value takes priority and is formatted by getDate202; otherwise the text value is
		// used unchanged; with neither set, the element is written empty. The expiry date below
		// follows the same rule.
		String fechaEntrega = "";
		if (fechaLlegadaTransp!=null)
			fechaEntrega = getDate202(fechaLlegadaTransp);
		else if (sFechaLlegadaTransp!=null)
			fechaEntrega = sFechaLlegadaTransp;		

		String fechaExpiracionENT = "";
		if (fechaExpEntreguese!=null)
			fechaExpiracionENT = getDate202(fechaExpEntreguese);
		else if (sFechaExpEntreguese!=null)
			fechaExpiracionENT = sFechaExpEntreguese;
			
		// numMsg fills both the message reference and the document number, and matriculaCont is
		// written twice, as the equipment id and as the SQ reference. The XML declaration names
		// ISO-8859-1, but the result is a Java String, so the bytes match that declaration only if
		// the caller encodes it that way.
		return 
			"<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" +
			"<!DOCTYPE CODECOE06 SYSTEM \"CODECOE06.dtd\">\n" + 
			"<CODECOE06>\n" +
			"	<CODECOE06.HEADER>\n" +
			"		<anxs_interchange.header>\n" +
			"			<anxe_sender.identification>" +
			escapeXml(nifSender) + "</anxe_sender.identification>\n" +
			"			<anxe_recipient.identification>" +
			escapeXml(nifReceiver) + "</anxe_recipient.identification>\n" +
			"		</anxs_interchange.header>\n" +
			"		<anxs_message.header>\n" +
			"			<anxe_message.reference.number>" +
			escapeXml(numMsg) + "</anxe_message.reference.number>\n" +
			"			<anxe_message.type>CODECO</anxe_message.type>\n" +
			"			<anxe_message.version.number>D99A</anxe_message.version.number>\n" +
			"		</anxs_message.header>\n" +
			"		<trsd_beginning.of.message>\n" +
			"			<tred_document.message.name.coded>112</tred_document.message.name.coded>\n" +
			"			<tred_document.message.number>" +
			escapeXml(numMsg) + "</tred_document.message.number>\n" +
			"			<tred_message.function.coded>9</tred_message.function.coded>\n" +
			"		</trsd_beginning.of.message>\n" +
			"		<trcd_date.time.period>\n" +
			"			<tred_date.time.period.qualifier>137</tred_date.time.period.qualifier>\n" +
			"			<tred_date.time.period>" +
			getDate202(fechaDoc) + "</tred_date.time.period>\n" +
			"		</trcd_date.time.period>\n" +
			"	</CODECOE06.HEADER>\n" +
			"	<CODECOE06.GROUP1>\n" +
			"		<trcd_reference>\n" +
			"			<tred_reference.qualifier>ER</tred_reference.qualifier>\n" +
			"			<tred_reference.number>" +
			escapeXml(numDoc) + "</tred_reference.number>\n" +
			"		</trcd_reference>\n" +
			"	</CODECOE06.GROUP1>\n" +
			"	<CODECOE06.GROUP1>\n" +
			"		<trcd_reference>\n" +
			"			<tred_reference.qualifier>BN</tred_reference.qualifier>\n" +
			"			<tred_reference.number>" +
			escapeXml(booking) + "</tred_reference.number>\n" +
			"		</trcd_reference>\n" +
			"	</CODECOE06.GROUP1>\n" +
			"	<CODECOE06.GROUP1>\n" +
			"		<trcd_reference>\n" +
			"			<tred_reference.qualifier>AAJ</tred_reference.qualifier>\n" +
			"			<tred_reference.number>" +
			escapeXml(entreguese) + "</tred_reference.number>\n" +
			"		</trcd_reference>\n" +
			"		<trcd_date.time.period>\n" +
			"			<tred_date.time.period.qualifier>235</tred_date.time.period.qualifier>\n" +
			"			<tred_date.time.period>" +
			escapeXml(fechaExpiracionENT) + "</tred_date.time.period>\n" +
			"		</trcd_date.time.period>\n" +
			"	</CODECOE06.GROUP1>\n" +
			getNad("CN", nifCN, nombreCN, calleCN, ciudadCN, paisCN) +
			getNad("GA", nifGA, nombreGA, calleGA, ciudadGA, paisGA) +
			getNad("CR", nifCR, nombreCR, calleCR, ciudadCR, paisCR) +
			"	<CODECOE06.GROUP8>\n" +
			"		<trsd_equipment.details>\n" +
			"			<tred_equipment.qualifier>CN</tred_equipment.qualifier>\n" +
			"			<tred_equipment.identification.number>" +
			escapeXml(matriculaCont) + "</tred_equipment.identification.number>\n" +
			"			<tred_equipment.size.and.type.identification>" +
			escapeXml(tipoCont) + "</tred_equipment.size.and.type.identification>\n" +
			"		</trsd_equipment.details>\n" +
			"		<trcd_reference>\n" +
			"			<tred_reference.qualifier>SQ</tred_reference.qualifier>\n" +
			"			<tred_reference.number>" +
			escapeXml(matriculaCont) + "</tred_reference.number>\n" +
			"		</trcd_reference>\n" +
			sPrecinto +
			sEstado +
			"		<CODECOE06.GROUP10>\n" +
			"			<trsd_details.of.transport>\n" +
			"				<tred_transport.stage.qualifier>10</tred_transport.stage.qualifier>\n" +
			"				<tred_mode.of.transport.coded>3</tred_mode.of.transport.coded>\n" +
			"				<trcd_transport.identification>\n" +
			"					<tred_id.of.the.means.of.transport>" +
			escapeXml(matriculaTransp) + "</tred_id.of.the.means.of.transport>\n" +
			"				</trcd_transport.identification>\n" +
			"			</trsd_details.of.transport>\n" +
			"			<trcd_date.time.period>\n" +
			"				<tred_date.time.period.qualifier>128</tred_date.time.period.qualifier>\n" +
			"				<tred_date.time.period>" +
			escapeXml(fechaEntrega) + "</tred_date.time.period>\n" +
			"			</trcd_date.time.period>\n" +
			"		</CODECOE06.GROUP10>\n" +
			"	</CODECOE06.GROUP8>\n" +
			"</CODECOE06>\n";
	}
	
	// Reads the fields from a fixed-width line at fixed column positions
	public void fillFromDamexLine(String linea)
	{
		// Offsets are zero-based with exclusive ends. The line must be at least 131 characters
		// long or substring throws StringIndexOutOfBoundsException. Each slice is trimmed, so a
		// column holding "ABCU1234567    " becomes "ABCU1234567". Values read here are not
		// upper-cased, unlike values passed to the setters.
		matriculaCont = linea.substring(4, 19).trim();
		nifTransp = linea.substring(19, 33).trim();
		// A blank carrier id column becomes the fixed placeholder text rather than an empty
		// string.
		if ("".equals(nifTransp))
			nifTransp = "DESCONOCIDO";
		nombreTransp = linea.substring(33, 69).trim();
		matriculaTransp = linea.substring(69, 89).trim();
		tipoCont = linea.substring(89, 109).trim();
		// arrival date (8) followed by arrival time (4)
		sFechaLlegadaTransp = linea.substring(109, 117) + linea.substring(117, 121);
		if (sFechaLlegadaTransp!=null)
			sFechaLlegadaTransp=sFechaLlegadaTransp.trim();
		// If the damage column is blank, the trimmed value is empty and getXml leaves out the
		// damage group. Columns 131 to 149 are not read. Lines shorter than 185 characters reset
		// entreguese to null, which clears any value set earlier.
		estadoCont = linea.substring(121, 131).trim();
		  // ENTREGUESE request number, only present in lines long enough
		  if (linea.length()>=185)
			  entreguese = linea.substring(150, 185).trim();
		  else entreguese = null;

	}
	
	/**
	 * Pads to two digits for the date fields: 7 gives "07" and 12 gives "12".
	 */
	private static String stringWith1Zero(int i)
	{
		if (i>=10)
			return "" +i;
		return "0"+i;
	}
	
	/**
	 * Formats a date as yyyyMMddHHmm in the JVM default time zone, since the calendar is created
	 * without a zone. For example, 9 December 2003 at 18:43 gives "200312091843". A null date
	 * gives an empty string.
	 */
	private static String getDate202(Date fechaDoc)
	{		
		if (fechaDoc!=null)
		{
			Calendar cal = new GregorianCalendar();
			cal.setTime(fechaDoc);
			String year = "" + cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so December is 11 and becomes "12".
			String month = stringWith1Zero(cal.get(Calendar.MONTH)+1);
			String day = stringWith1Zero(cal.get(Calendar.DAY_OF_MONTH));
			String hour = stringWith1Zero(cal.get(Calendar.HOUR_OF_DAY));
			String minute = stringWith1Zero(cal.get(Calendar.MINUTE));
			return year + month + day + hour + minute;
		}
		return "";
	}
	
	/**
	 * Upper-cases a string and passes null through unchanged, so setters can take null without a
	 * check.
	 */
	private static String upperCase(String s)
	{
		if (s!=null)
			return s.toUpperCase();
		return s;
	}
	
	/**
	 * Replaces the five characters that XML reserves with entity references and copies every other
	 * character unchanged. For example, "O'Neil <x>" becomes "O&apos;Neil &lt;x&gt;". Null is
	 * returned as null.
	 */
	private static String escapeXml(String s)
	{
		if (s==null)
			return s;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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
	
	public String getNifSender() {
		return nifSender;
	}

	public void setNifSender(String nifSender) {
		// This setter and the other upper-casing setters mean that getXml writes these values in
		// upper case whatever case the caller passed.
		this.nifSender = upperCase(nifSender);
	}

	public String getNifReceiver() {
		return nifReceiver;
	}

	public void setNifReceiver(String nifReceiver) {
		this.nifReceiver = upperCase(nifReceiver);
	}

	public String getNumDoc() {
		return numDoc;
	}

	public void setNumDoc(String numDoc) {
		this.numDoc = upperCase(numDoc);
	}

	public String getNumMsg() {
		return numMsg;
	}

	public void setNumMsg(String numMsg) {
		this.numMsg = upperCase(numMsg);
	}

	public Date getFechaDoc() {
		return fechaDoc;
	}

	public void setFechaDoc(Date fechaDoc) {
		this.fechaDoc = fechaDoc;
	}

	public String getBooking() {
		return booking;
	}

	public void setBooking(String booking) {
		this.booking = upperCase(booking);
	}

	public String getEntreguese() {
		return entreguese;
	}

	public void setEntreguese(String entreguese) {
		this.entreguese = upperCase(entreguese);
	}

	public Date getFechaExpEntreguese() {
		return fechaExpEntreguese;
	}

	public void setFechaExpEntreguese(Date fechaExpEntreguese) {
		this.fechaExpEntreguese = fechaExpEntreguese;
	}
	
	public String getSFechaExpEntreguese() {
		return sFechaExpEntreguese;
	}
	
	public void setSFechaExpEntreguese(String sFechaExpEntreguese) {
		// The text date setters store their value exactly as given, with no upper-casing or format
		// check.
		this.sFechaExpEntreguese = sFechaExpEntreguese;
	}

	public String getNifCN() {
		return nifCN;
	}

	public void setNifCN(String nifCN) {
		this.nifCN = upperCase(nifCN);
	}

	public String getNombreCN() {
		return nombreCN;
	}

	public void setNombreCN(String nombreCN) {
		this.nombreCN = upperCase(nombreCN);
	}

	public String getCalleCN() {
		return calleCN;
	}

	public void setCalleCN(String calleCN) {
		this.calleCN = upperCase(calleCN);
	}

	public String getCiudadCN() {
		return ciudadCN;
	}

	public void setCiudadCN(String ciudadCN) {
		this.ciudadCN = upperCase(ciudadCN);
	}

	public String getPaisCN() {
		return paisCN;
	}

	public void setPaisCN(String paisCN) {
		this.paisCN = upperCase(paisCN);
	}

	public String getNifCR() {
		return nifCR;
	}

	public void setNifCR(String nifCR) {
		this.nifCR = upperCase(nifCR);
	}

	public String getNombreCR() {
		return nombreCR;
	}

	public void setNombreCR(String nombreCR) {
		this.nombreCR = upperCase(nombreCR);
	}

	public String getCalleCR() {
		return calleCR;
	}

	public void setCalleCR(String calleCR) {
		this.calleCR = upperCase(calleCR);
	}

	public String getCiudadCR() {
		return ciudadCR;
	}

	public void setCiudadCR(String ciudadCR) {
		this.ciudadCR = upperCase(ciudadCR);
	}

	public String getPaisCR() {
		return paisCR;
	}

	public void setPaisCR(String paisCR) {
		this.paisCR = upperCase(paisCR);
	}

	public String getMatriculaCont() {
		return matriculaCont;
	}

	public void setMatriculaCont(String matriculaCont) {
		this.matriculaCont = upperCase(matriculaCont);
	}

	public String getTipoCont() {
		return tipoCont;
	}

	public void setTipoCont(String tipoCont) {
		this.tipoCont = upperCase(tipoCont);
	}

	public String getEstadoCont() {
		return estadoCont;
	}

	public void setEstadoCont(String estadoCont) {
		this.estadoCont = upperCase(estadoCont);
	}

	public String getPrecinto() {
		return precinto;
	}

	public void setPrecinto(String precinto) {
		this.precinto = upperCase(precinto);
	}

	public String getNombreTransp() {
		return nombreTransp;
	}

	public void setNombreTransp(String nombreTransp) {
		this.nombreTransp = upperCase(nombreTransp);
	}

	public String getMatriculaTransp() {
		return matriculaTransp;
	}

	public void setMatriculaTransp(String matriculaTransp) {
		this.matriculaTransp = upperCase(matriculaTransp);
	}
	
	public Date getFechaLlegadaTransp() {
		return fechaLlegadaTransp;
	}
	
	public void setFechaLlegadaTransp(Date fechaLlegadaTransp) {
		this.fechaLlegadaTransp = fechaLlegadaTransp;
	}
	
	public String getSFechaLlegadaTransp() {
		return sFechaLlegadaTransp;
	}
	
	public void setSFechaLlegadaTransp(String sFechaLlegadaTransp) {		
		this.sFechaLlegadaTransp = sFechaLlegadaTransp;
	}
	
	public String getNifGA() {
		return nifGA;
	}

	public void setNifGA(String nifGA) {
		// The GA setters store values as given, without upper-casing, so agent data appears in the
		// message in whatever case it arrives.
		this.nifGA = nifGA;
	}

	public String getNombreGA() {
		return nombreGA;
	}

	public void setNombreGA(String nombreGA) {
		this.nombreGA = nombreGA;
	}

	public String getCalleGA() {
		return calleGA;
	}

	public void setCalleGA(String calleGA) {
		this.calleGA = calleGA;
	}

	public String getCiudadGA() {
		return ciudadGA;
	}

	public void setCiudadGA(String ciudadGA) {
		this.ciudadGA = ciudadGA;
	}

	public String getPaisGA() {
		return paisGA;
	}

	public void setPaisGA(String paisGA) {
		this.paisGA = paisGA;
	}

	public String getNifTransp() {
		return nifTransp;
	}

	public void setNifTransp(String nifTransp) {
		// Stores the carrier id as given; fillFromDamexLine also writes this field.
		this.nifTransp = nifTransp;
	}
	
	public static void main0(String args[])
	{
		// Sample that uses Date values for the document and expiry dates and a text arrival date.
		// The CN party gets only an id, so its block has just the qualifier and id lines.
		CodecoE06Generator codeco06 = new CodecoE06Generator();
		codeco06.setNifSender("ESA00000001");
		codeco06.setNifReceiver("ESA00000002");
		codeco06.setNumDoc("DOC0000001");
		codeco06.setNumMsg("MSG00000000001");
		codeco06.setFechaDoc(new Date());
		codeco06.setBooking("BOOKING");
		codeco06.setEntreguese("ENTREGUESE");		
		codeco06.setFechaExpEntreguese(new Date());
		codeco06.setNifCN("A00000002");
		
		codeco06.setNifCR("A00000003");
		codeco06.setNombreCR("TERMINAL EJEMPLO S.A.");
		codeco06.setCalleCR("CALLE EJEMPLO 1");
		codeco06.setCiudadCR("BARCELONA");
		codeco06.setPaisCR("ES");
		codeco06.setMatriculaCont("MATRICULA");
		codeco06.setTipoCont("22G0");
		codeco06.setEstadoCont("DM");
		codeco06.setNombreTransp("TRANSPORTES EJEMPLO");
		codeco06.setMatriculaTransp("AB0000CD");
		codeco06.setSFechaLlegadaTransp("200312091843");

		
		System.out.println(codeco06.getXml());
	}
	
	public static void main1(String args[])
	{
		CodecoE06Generator codeco06 = new CodecoE06Generator();
		// Sample fixed-width line whose columns line up with the offsets that fillFromDamexLine
		// reads.
		String DAMEX_LINE_01 = "LINSMSCU4154973    ACMEX                                             " +
				"0000XYZ             40DV                200312090921                                  111410" +
				"                        ";
		codeco06.fillFromDamexLine(DAMEX_LINE_01);		
		codeco06.setNifSender("ESA00000001");
		codeco06.setNifReceiver("ESA00000002");
		codeco06.setNumDoc("12345");
		codeco06.setNumMsg("1");
		codeco06.setFechaDoc(new Date());
		codeco06.setBooking("BOOKING");		
		// Runs after fillFromDamexLine, so this value replaces whatever entreguese the line
		// parsing left.
		codeco06.setEntreguese("ab12cde345");
		codeco06.setSFechaExpEntreguese("30000101000000");
		codeco06.setNifCN("A00000002");
		codeco06.setNombreCN("AGENCIA MARITIMA EJEMPLO, S.A.");
		codeco06.setCalleCN("CALLE MUESTRA");
		codeco06.setCiudadCN("BARCELONA");
		codeco06.setPaisCN("ES");
		codeco06.setNifCR("A00000003");
		codeco06.setNombreCR("TERMINAL EJEMPLO S.A.");
		codeco06.setCalleCR("CALLE EJEMPLO 1");
		codeco06.setCiudadCR("BARCELONA");
		codeco06.setPaisCR("ES");
		// Replaces the container type parsed from the line, because the setter runs after
		// fillFromDamexLine.
		codeco06.setTipoCont("22G0");
		
		System.out.println(codeco06.getXml());	
	}	
}
