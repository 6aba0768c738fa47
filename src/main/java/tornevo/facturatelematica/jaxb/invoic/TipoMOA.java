package tornevo.facturatelematica.jaxb.invoic;

/** Importe (segmento MOA): importe y divisa */
public class TipoMOA
{
	/**
	 * Amount and currency stay as the XML text; nothing here parses or checks them.
	 */
	private String importe;
	private String divisa;

	public String getImporte()
	{
		return importe;
	}

	public String getDivisa()
	{
		return divisa;
	}
}
