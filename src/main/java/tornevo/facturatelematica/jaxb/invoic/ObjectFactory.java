/*
 * Registry JAXB uses to create INVOIC instances during unmarshalling.
 */
package tornevo.facturatelematica.jaxb.invoic;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
	public INVOIC createINVOIC()
	{
		return new INVOIC();
	}
}
