/*
 * Builds one CODECO message as an XML string from a flat set of fields describing a container, its
 * parties and the truck that brought it, and can fill most of those fields from one fixed-width
 * text line. Callers set fields through the setters or through fillFromDamexLine, then call
 * getXml, which reads every field at that moment and concatenates the document in a fixed element
 * order. Most String setters store the value upper-cased; fillFromDamexLine writes the fields
 * directly with trimming only. getXml passes every field value through escapeXml, and date values
 * through getDate202, before they are inserted.
 */
package tornevo.TorneVoConnector.Transformation.msgGenerators;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CodecoI09Generator implements IMsgGenerator {

	private String nifSender;
	private String nifReceiver;
	private String numDoc;
	private String numMsg;
	private Date fechaDoc;
	private String declaracionSumaria;
	/**
	 * Reference number emitted under qualifier ACA; fillFromDamexLine sets it to null when the
	 * line is shorter than 185 characters.
	 */
	private String admitase;
	private String nifCN;
	private String nombreCN;
	private String calleCN;
	private String ciudadCN;
	private String paisCN;
	private String nifGA;
	private String nombreGA;
	private String calleGA;
	private String ciudadGA;
	private String paisGA;
	private String nifCR;
	private String nombreCR;
	private String calleCR;
	private String ciudadCR;
	private String paisCR;
	private String matriculaCont;
	private String tipoCont;
	/**
	 * Optional damage code; when null or empty, getXml leaves out the whole GROUP9 block.
	 */
	private String estadoCont;
	private String precinto;
	// Datos del transportista
	private String nifTransp;
	private String nombreTransp;
	private String matriculaTransp;
	/**
	 * When set, this Date wins over sFechaLlegadaTransp for the arrival date in getXml; the string
	 * form is inserted as given, without reformatting.
	 */
	private Date fechaLlegadaTransp;
	private String sFechaLlegadaTransp;
	private String nombreTransportista;


	/**
	 * Builds one GROUP3 party block. The qualifier and identifier elements are always written.
	 * Name, street, city and country lines appear in that order, and each appears only when its
	 * value is non-null and non-empty. For example, a party with only a NIF and country gives
	 * qualifier, id and tred_country.coded.
	 */
	private String getNad(String calificador, String nif, String nombre,
			String direccion, String ciudad, String pais) {
		String nombreEDI = "";
		String direccionEDI = "";
		String ciudadEDI = "";
		String paisEDI = "";

		if ((nombre != null) && (!nombre.equals("")))
			nombreEDI = "\t\t\t<tred_name.and.address.line>" + escapeXml(nombre)
					+ "</tred_name.and.address.line>\n";

		if ((direccion != null) && (!direccion.equals("")))
			direccionEDI = "\t\t\t<tred_street.and.number.p.o.box>" + escapeXml(direccion)
					+ "</tred_street.and.number.p.o.box>\n";

		if ((ciudad != null) && (!ciudad.equals("")))
			ciudadEDI = "\t\t\t<tred_city.name>" + escapeXml(ciudad)
					+ "</tred_city.name>\n";

		if ((pais != null) && (!pais.equals("")))
			paisEDI = "\t\t\t<tred_country.coded>" + escapeXml(pais)
					+ "</tred_country.coded>\n";

		// The optional lines already end in a newline, so they are simply joined between the id
		// element and the closing tags.
		return "\t<CODECOI09.GROUP3>\n" + "\t\t<trsd_name.and.address>\n"
				+ "\t\t\t<tred_party.qualifier>" + escapeXml(calificador)
				+ "</tred_party.qualifier>\n"
				+ "\t\t\t<tred_party.id.identification>" + escapeXml(nif)
				+ "</tred_party.id.identification>\n" + nombreEDI + direccionEDI
				+ ciudadEDI + paisEDI + "\t\t</trsd_name.and.address>\n"
				+ "\t</CODECOI09.GROUP3>\n";
	}

	// ---------------------
	/**
	 * Genera el mensaje CODECO I09 en formato XML.
	 * 
	 * @return La cadena XML del mensaje.
	 */
	public String getXml() {

		String codigoEstado = "";
		// The indentation of the inner element uses spaces where the rest of the document uses
		// tabs; this affects only whitespace, not the XML structure.
		if ((estadoCont != null) && (!estadoCont.equals(""))) {
			codigoEstado = "\t\t<CODECOI09.GROUP9>\n"
					+ "\t\t\t<trsd_damage>\n"
					+ "               <tred_damage.details.qualifier>"
					+ escapeXml(estadoCont) + "</tred_damage.details.qualifier>\n"
					+ "\t\t\t</trsd_damage>\n" + "\t\t</CODECOI09.GROUP9>\n";
		}

		// La fecha de llegada del transportista puede venir como fecha
		// o como cadena ya formateada
		String fechaEntregaCN;
		// A Date value is formatted by getDate202. Otherwise a preset string is escaped and used
		// as is. With neither set, the date element is written empty.
		if (fechaLlegadaTransp != null) {
			fechaEntregaCN = getDate202(fechaLlegadaTransp);
		} else if (sFechaLlegadaTransp != null) {
			fechaEntregaCN = escapeXml(sFechaLlegadaTransp);
		} else {
			fechaEntregaCN = "";
		}

		String matriculaCamion = "";
		// With no truck plate, the trcd_transport.identification element is still written, only
		// without a child.
		if ((matriculaTransp != null) && (!matriculaTransp.equals(""))) // Matrícula del camion
			matriculaCamion =
				"\t\t\t\t\t<tred_id.of.the.means.of.transport>" + escapeXml(matriculaTransp)
					+ "</tred_id.of.the.means.of.transport>\n";
		
		String sumaria = "";
		// The AAE reference is built on a single line without tabs or newline and is placed
		// between the ACA and ER reference groups.
		if ((declaracionSumaria != null) && (!declaracionSumaria.equals("")))
			sumaria = "<CODECOI09.GROUP1><trcd_reference><tred_reference.qualifier>AAE"
				+ "</tred_reference.qualifier><tred_reference.number>"
				+ escapeXml(declaracionSumaria)
				+ "</tred_reference.number></trcd_reference></CODECOI09.GROUP1>";
				
		
		
		// Element order in the result: a header with sender, recipient, numMsg (used both as the
		// message reference and as the document number) and fechaDoc under qualifier 137. Then the
		// ACA, optional AAE and ER references, then parties CN, GA and CR. After them comes the
		// equipment group, where matriculaCont is written both as the equipment id and as the SQ
		// reference, followed by the optional damage block and the transport stage carrying the
		// arrival date under qualifier 201.
		return "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
				+ "<!DOCTYPE CODECOI09 SYSTEM \"CODECOI09.dtd\">\n"
				+ "<CODECOI09>\n" + "\t<CODECOI09.HEADER>\n"
				+ "\t\t<anxs_interchange.header>\n"
				+ "\t\t\t<anxe_sender.identification>" + escapeXml(nifSender)
				+ "</anxe_sender.identification>\n"
				+ "\t\t\t<anxe_recipient.identification>" + escapeXml(nifReceiver)
				+ "</anxe_recipient.identification>\n"
				+ "\t\t</anxs_interchange.header>\n"
				+ "\t\t<anxs_message.header>\n"
				+ "\t\t\t<anxe_message.reference.number>" + escapeXml(numMsg)
				+ "</anxe_message.reference.number>\n"
				+ "\t\t\t<anxe_message.type>CODECO</anxe_message.type>\n"
				+ "\t\t\t<anxe_message.version.number>D99A</anxe_message.version.number>\n"
				+ "\t\t</anxs_message.header>\n"
				+ "\t\t<trsd_beginning.of.message>\n"
				+ "\t\t\t<tred_document.message.name.coded>110</tred_document.message.name.coded>\n"
				+ "\t\t\t<tred_document.message.number>" + escapeXml(numMsg)
				+ "</tred_document.message.number>\n"
				+ "\t\t\t<tred_message.function.coded>9</tred_message.function.coded>\n"
				+ "\t\t</trsd_beginning.of.message>\n"
				+ "\t\t<trcd_date.time.period>\n"
				+ "\t\t\t<tred_date.time.period.qualifier>137</tred_date.time.period.qualifier>\n"
				+ "\t\t\t<tred_date.time.period>" + getDate202(fechaDoc)
				+ "</tred_date.time.period>\n" + "\t\t</trcd_date.time.period>\n"
				+ "\t</CODECOI09.HEADER>\n" + "\t<CODECOI09.GROUP1>\n"
				+ "\t\t<trcd_reference>\n"
				+ "\t\t\t<tred_reference.qualifier>ACA</tred_reference.qualifier>\n"
				+ "\t\t\t<tred_reference.number>" + escapeXml(admitase)
				+ "</tred_reference.number>\n"
				+ "\t\t</trcd_reference>\n" + "\t</CODECOI09.GROUP1>\n"
				+ sumaria + "\t<CODECOI09.GROUP1>\n"
				+ "\t\t<trcd_reference>\n"
				+ "\t\t\t<tred_reference.qualifier>ER</tred_reference.qualifier>\n"
				+ "\t\t\t<tred_reference.number>" + escapeXml(numDoc)
				+ "</tred_reference.number>\n" + "\t\t</trcd_reference>\n"
				+ "\t</CODECOI09.GROUP1>\n"
				+ getNad("CN", nifCN, nombreCN, calleCN, ciudadCN, paisCN)
				+ getNad("GA", nifGA, nombreGA, calleGA, ciudadGA, paisGA)
				+ getNad("CR", nifCR, nombreCR, calleCR, ciudadCR, paisCR)
				+ "\t<CODECOI09.GROUP8>\n" + "\t\t<trsd_equipment.details>\n"
				+ "\t\t\t<tred_equipment.qualifier>CN"
				+ "</tred_equipment.qualifier>\n"
				+ "\t\t\t<tred_equipment.identification.number>" + escapeXml(matriculaCont)
				+ "</tred_equipment.identification.number>\n"
				+ "\t\t\t<tred_equipment.size.and.type.identification>"
				+ escapeXml(tipoCont)
				+ "</tred_equipment.size.and.type.identification>\n"
				+ "\t\t</trsd_equipment.details>\n" + "\t\t<trcd_reference>\n"
				+ "\t\t\t<tred_reference.qualifier>SQ"
				+ "</tred_reference.qualifier>\n"
				+ "\t\t\t<tred_reference.number>" + escapeXml(matriculaCont)
				+ "</tred_reference.number>\n" + "\t\t</trcd_reference>\n"
				+ codigoEstado + "\t\t<CODECOI09.GROUP10>\n"
				+ "\t\t\t<trsd_details.of.transport>\n"
				+ "\t\t\t\t<tred_transport.stage.qualifier>30"
				+ "</tred_transport.stage.qualifier>\n"
				+ "\t\t\t\t<tred_mode.of.transport.coded>"
				+ "3" + "</tred_mode.of.transport.coded>\n" + "\t\t\t\t<trcd_transport.identification>\n" + matriculaCamion
				+ "\t\t\t\t</trcd_transport.identification>\n"
				+ "\t\t\t</trsd_details.of.transport>\n"
				+ "\t\t\t<trcd_date.time.period>\n" + "\t\t\t\t<tred_date.time.period.qualifier>201"
				+ "</tred_date.time.period.qualifier>\n"
				+ "\t\t\t\t<tred_date.time.period>" + fechaEntregaCN
				+ "</tred_date.time.period>\n"
				+ "\t\t\t</trcd_date.time.period>\n"
				+ "\t\t</CODECOI09.GROUP10>\n"
				+ "\t</CODECOI09.GROUP8>\n" + "</CODECOI09>";

	}

	// ---------------------
	/**
	 * Rellena los valores del generador desde una línea del fichero de
	 * recepción del depósito.
	 * 
	 */
	public void fillFromDamexLine(String linea) {
		// Fixed columns, end exclusive: 4-19 container, 19-33 carrier NIF, 33-69 carrier name,
		// 69-89 truck plate, 89-109 container type, 109-117 date plus 117-121 time, 121-131 state.
		// Columns 0-3 and 131-149 are not read. A line shorter than 131 characters makes substring
		// throw StringIndexOutOfBoundsException.
		matriculaCont = (linea.substring(4, 19)).trim();
		// Transportista
		nifTransp = (linea.substring(19, 33)).trim();
		// A blank NIF column is replaced by the literal DESCONOCIDO rather than left empty.
		if ("".equals(nifTransp))
			nifTransp="DESCONOCIDO";
		nombreTransp = (linea.substring(33, 69)).trim();
		// The same trimmed name is kept in both carrier-name fields, without the upper-casing the
		// setters apply.
		nombreTransportista = nombreTransp;
		matriculaTransp =(linea.substring(69, 89)).trim();
		// Tipo de contenedor
		tipoCont = (linea.substring(89, 109)).trim();
		// Fecha y hora de llegada del transportista
		sFechaLlegadaTransp = (linea.substring(109, 117)
				+ linea.substring(117, 121));
		// The date and time columns are joined before trimming, so trailing blanks in the time
		// part are removed. An all-blank pair gives an empty string, which getXml then writes as
		// an empty date element.
		if (sFechaLlegadaTransp != null) sFechaLlegadaTransp = sFechaLlegadaTransp.trim();
		// Estado del contenedor
		estadoCont = (linea.substring(121, 131)).trim();

		// Solo las líneas largas traen el número de admítase
		if (linea.length() >= 185) {
			// Characters 150 to 184 hold the value, so a length of exactly 185 is the shortest
			// line that has it.
			admitase = (linea.substring(150, 185)).trim();
		} else {
			admitase = null;
		}
	}

	// --------------------
	private static String escapeXml(String s) {
		// Null passes through unchanged, so callers concatenating the result get whatever Java
		// produces for a null String.
		if (s == null) {
			return null;
		}
		// Each of the five XML special characters becomes its entity and every other character is
		// copied. For example, A&B<C becomes A&amp;B&lt;C.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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

	// --------------------
	private static String stringWith1Zero(int i) {
		// Left-pads a non-negative number below ten with one zero: 5 gives 05, while 12 stays 12.
		if (i >= 10) {
			return "" + i;
		} else {
			return "0" + i;
		}
	}

	// -------------
	private static String getDate202(Date fecha) {
		// Produces yyyyMMddHHmm in the JVM default time zone, adding 1 to Calendar.MONTH because
		// that field starts at 0. For example, 9 December 2003 at 18:43 gives 2003 + 12 + 09 + 18
		// + 43 = 200312091843. A null date gives an empty string.
		if (fecha != null) {
			Calendar cal = new GregorianCalendar();
			cal.setTime(fecha);
			return "" + cal.get(Calendar.YEAR)
					+ stringWith1Zero(cal.get(Calendar.MONTH) + 1)
					+ stringWith1Zero(cal.get(Calendar.DAY_OF_MONTH))
					+ stringWith1Zero(cal.get(Calendar.HOUR_OF_DAY))
					+ stringWith1Zero(cal.get(Calendar.MINUTE));
		} else {
			return "";
		}
	}

	/**
	 * Uses the default locale of String.toUpperCase; null is returned unchanged, so the setters
	 * can store null.
	 */
	private static String upperCase(String string) {
		if (string != null) {
			return string.toUpperCase();
		} else {
			return string;
		}
	}

	// --------------------------
	// Getters y Setters
	public String getNifSender() {
		return nifSender;
	}

	public void setNifSender(String nifSender) {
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
		// Dates are stored as given; only getDate202 formats them, when getXml runs.
		this.fechaDoc = fechaDoc;
	}

	public String getDeclaracionSumaria() {
		return declaracionSumaria;
	}

	public void setDeclaracionSumaria(String declaracionSumaria) {
		this.declaracionSumaria = upperCase(declaracionSumaria);
	}

	public String getAdmitase() {
		return admitase;
	}

	public void setAdmitase(String admitase) {
		this.admitase = upperCase(admitase);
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

	public void setSFechaLlegadaTransp(String fechaLlegadaTransp) {
		// The string date is stored without upper-casing and is later escaped but otherwise
		// inserted verbatim.
		sFechaLlegadaTransp = fechaLlegadaTransp;
	}

	public String getNombreTransportista() {
		return nombreTransportista;
	}

	public void setNombreTransportista(String nombre) {
		nombreTransportista = upperCase(nombre);
	}

	public String getNifGA() {
		return nifGA;
	}

	public void setNifGA(String nifGA) {
		// The GA setters, unlike the CN and CR ones, keep the case of the value they are given.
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

	/**
	 * @return Returns the nifTransp.
	 */
	public String getNifTransp() {
		return nifTransp;
	}
	/**
	 * @param nifTransp The nifTransp to set.
	 */
	public void setNifTransp(String nifTransp) {
		// The carrier NIF is stored as given; fillFromDamexLine also writes this field, but getXml
		// does not read it.
		this.nifTransp = nifTransp;
	}

	// ----------------------------
	public static void main0(String[] args) {

		// Sample run: the lower-case admítase a12bc34 is stored as A12BC34 by its setter. The GA
		// party has no values set, so its GROUP3 block holds only the GA qualifier.
		CodecoI09Generator generador = new CodecoI09Generator();
		generador.setNifSender("ESA00000001");
		generador.setNifReceiver("ESA00000002");
		generador.setNumDoc("A000000014");
		generador.setNumMsg("A0000000120044");
		generador.setFechaDoc(new Date());
		generador.setDeclaracionSumaria("DEC_SUM");
		generador.setAdmitase("a12bc34");
		generador.setNifCN("A00000002");
		generador.setNifCR("A00000003");
		generador.setNombreCR("DEPOSITO EJEMPLO S.A.");
		generador.setCalleCR("CALLE EJEMPLO 1");
		generador.setCiudadCR("CIUDAD EJEMPLO");
		generador.setPaisCR("ES");
		generador.setMatriculaCont("MATRICULA");
		generador.setTipoCont("22G0");
		generador.setEstadoCont("DM");
		generador.setNombreTransp("transportes ejemplo");
		generador.setMatriculaTransp("XX0000XX");
		// Because no Date arrival is set, this string appears unchanged as the qualifier 201 date.
		generador.setSFechaLlegadaTransp("200312091843");

		System.out.println(generador.getXml());

	}

}
