/*
 * Holds two reference strings and a growing list of Contenedor objects. The list is created empty
 * in the constructor, so addContenedor can be called right after construction.
 */
package tornevo.TorneVoConnector.Deamon;

import java.util.ArrayList;

public class Equipamiento
{
    private String referencia;
    private String refAlquiler;
    /**
     * Raw list that only addContenedor fills; getContenedores hands out this same list, so changes
     * made by callers change this object's contents.
     */
    private ArrayList contenedores;
    
    public void addContenedor(Contenedor cont)
    {
        this.contenedores.add(cont);
    }

	public Equipamiento(String referencia, String refAlquiler)
	{
		this.referencia = referencia;
		this.refAlquiler = refAlquiler;
		
		this.contenedores = new ArrayList();
	}
	
	public String getReferencia()
	{
		return referencia;
	}
	public void setReferencia(String referencia)
	{
		this.referencia = referencia;
	}
	public String getRefAlquiler()
	{
		return refAlquiler;
	}
	public void setRefAlquiler(String refAlquiler)
	{
		this.refAlquiler = refAlquiler;
	}
	public ArrayList getContenedores()
	{
		return contenedores;
	}

	
    
}
