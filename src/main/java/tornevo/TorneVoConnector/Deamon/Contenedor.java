/*
 * Plain holder of one container's text values, each a private String read through its getter. No
 * field is initialised, so any value not yet set reads as null. Setters store the string exactly
 * as given, with no trimming, checks or conversion, so padding or null passes straight through to
 * readers.
 */
package tornevo.TorneVoConnector.Deamon;

/**
 * Un equipo (contenedor) de una orden de transporte: lo llena transportOrder.parsear() y lo lee Message.
 */
public class Contenedor
{
	private String tipoCont;
	private String matricula;
	private String referencia;
	private String referenciaLeasing;
	private String precinto;
	private String indLlenoVacio;

	public String getTipoCont()
	{
		return tipoCont;
	}
	public void setTipoCont(String tipoCont)
	{
		this.tipoCont = tipoCont;
	}
	public String getMatricula()
	{
		return matricula;
	}
	public void setMatricula(String matricula)
	{
		this.matricula = matricula;
	}
	public String getReferencia()
	{
		return referencia;
	}
	public void setReferencia(String referencia)
	{
		this.referencia = referencia;
	}
	public String getReferenciaLeasing()
	{
		return referenciaLeasing;
	}
	public void setReferenciaLeasing(String referenciaLeasing)
	{
		this.referenciaLeasing = referenciaLeasing;
	}
	public String getPrecinto()
	{
		return precinto;
	}
	public void setPrecinto(String precinto)
	{
		this.precinto = precinto;
	}
	public String getIndLlenoVacio()
	{
		return indLlenoVacio;
	}
}
