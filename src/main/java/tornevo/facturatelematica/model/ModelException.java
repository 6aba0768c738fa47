package tornevo.facturatelematica.model;

/** Operacion que FacturaTelematicaModel rechaza */
public class ModelException extends Exception
{
	/**
	 * Message only; a cause is folded into the text, not chained.
	 */
	public ModelException(String msg)
	{
		super(msg);
	}
}
