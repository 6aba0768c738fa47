/**
 * Respuesta APERAK a una factura, leida por InvoicPlugIn y FacturaTelematicaModel:
 * <APERAK><docHeader><function/><messagename/></docHeader><message><cabecera><numeroDocumento/>
 * <numeroMensaje/><referenciasDocumento><numeroDocumento/></referenciasDocumento></cabecera></message></APERAK>
 * function: 29 aceptada, 27 rechazada (codigos EDIFACT 1225).
 */
@XmlAccessorType(XmlAccessType.FIELD)
package tornevo.facturatelematica.jaxb.aperak;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
