/*
 * Registry JAXB uses to create APERAK instances during unmarshalling.
 */
package tornevo.facturatelematica.jaxb.aperak;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{
	public APERAK createAPERAK()
	{
		return new APERAK();
	}
}
