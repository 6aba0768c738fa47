/**
 * Factura telematica INVOIC leida por InvoicPlugIn. Los elementos se llaman como las propiedades:
 * <INVOIC><factura><cabecera><numeroDocumento/><numeroMensaje/><fechaFactura/>
 * <terminosDePago><fechaVencimientoFactura/></terminosDePago></cabecera>
 * <resumen><importeBruto><importe/><divisa/></importeBruto>...</resumen></factura></INVOIC>
 */
@XmlAccessorType(XmlAccessType.FIELD)
package tornevo.facturatelematica.jaxb.invoic;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
