/*
 * JAXB binding for an APERAK root element. The package's FIELD access binds the private fields
 * directly, so the classes need no setters and element names follow the field names. An element
 * missing from the XML leaves its field null, and so does its getter.
 */
package tornevo.facturatelematica.jaxb.aperak;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "APERAK")
public class APERAK
{
	private DocHeader docHeader;
	private Message message;

	public DocHeader getDocHeader()
	{
		return docHeader;
	}

	public Message getMessage()
	{
		return message;
	}

	public static class DocHeader
	{
		private String function;
		private String messagename;

		public String getFunction()
		{
			return function;
		}

		public String getMessagename()
		{
			return messagename;
		}
	}

	public static class Message
	{
		private Cabecera cabecera;

		public Cabecera getCabecera()
		{
			return cabecera;
		}
	}

	public static class Cabecera
	{
		private String numeroDocumento;
		private String numeroMensaje;
		private ReferenciasDocumento referenciasDocumento;

		public String getNumeroDocumento()
		{
			return numeroDocumento;
		}

		public String getNumeroMensaje()
		{
			return numeroMensaje;
		}

		public ReferenciasDocumento getReferenciasDocumento()
		{
			return referenciasDocumento;
		}
	}

	public static class ReferenciasDocumento
	{
		/**
		 * Distinct from Cabecera.numeroDocumento: this one is nested under referenciasDocumento.
		 */
		private String numeroDocumento;

		public String getNumeroDocumento()
		{
			return numeroDocumento;
		}
	}
}
