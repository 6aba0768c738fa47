/*
 * Classes for an INVOIC root element. factura holds a cabecera (document and message numbers,
 * invoice date, payment terms) and a resumen of gross amounts. Getters return whatever was bound,
 * and null where nothing was.
 */
package tornevo.facturatelematica.jaxb.invoic;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "INVOIC")
public class INVOIC
{
	private Factura factura;

	public Factura getFactura()
	{
		return factura;
	}

	public static class Factura
	{
		private Cabecera cabecera;
		private Resumen resumen;

		public Cabecera getCabecera()
		{
			return cabecera;
		}

		public Resumen getResumen()
		{
			return resumen;
		}
	}

	public static class Cabecera
	{
		private String numeroDocumento;
		private String numeroMensaje;
		private String fechaFactura;
		private TerminosDePago terminosDePago;

		public String getNumeroDocumento()
		{
			return numeroDocumento;
		}

		public String getNumeroMensaje()
		{
			return numeroMensaje;
		}

		public String getFechaFactura()
		{
			return fechaFactura;
		}

		public TerminosDePago getTerminosDePago()
		{
			return terminosDePago;
		}
	}

	public static class TerminosDePago
	{
		private String fechaVencimientoFactura;

		public String getFechaVencimientoFactura()
		{
			return fechaVencimientoFactura;
		}
	}

	public static class Resumen
	{
		/**
		 * Starts as an empty list, so getImporteBruto returns a list rather than null when no
		 * amount is present.
		 */
		private List<TipoMOA> importeBruto = new ArrayList<TipoMOA>();

		public List<TipoMOA> getImporteBruto()
		{
			return importeBruto;
		}
	}
}
