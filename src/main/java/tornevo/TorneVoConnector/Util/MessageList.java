/*
 * Turns a vector of message file names, whose last element is a synchronization date string, into
 * a list of parsed MessageDescriptor objects. The date is kept apart and returned by
 * getFechaSincronizacion.
 */
package tornevo.TorneVoConnector.Util;

import java.util.Enumeration;
import java.util.Vector;

public class MessageList extends Vector
{
	private String fechaSincronizacion;
	
	public MessageList()
	{
		super();
	}
	
	public MessageList(Vector v)
	{
		if(v != null)
		{
			// El ultimo elemento es la fecha de sincronizacion
			if(v.size()>0)
			{
				// This removes the date from the caller's vector itself; an empty vector leaves
				// the date null and the list empty, and so does a null vector.
				fechaSincronizacion=(String)v.remove(v.size()-1);
			}
			Enumeration e = v.elements();
			while(e.hasMoreElements())
			{
				String IDPathFile=(String)e.nextElement();
				MessageDescriptor md=new MessageDescriptor();
				// Each name is parsed from its end, so an optional id prefix such as "98075_1" is
				// accepted.
				md.fillFromPathFile(IDPathFile);
				add(md);
			}
		}
	}
	
	public String getFechaSincronizacion()
	{
		return fechaSincronizacion;
	}

	public static void main(String[] args)
	{
		Vector v=new Vector();
		v.add("98075_1.INVOIC.ESA43446522.ESA43446522.A434465220004.1.EDIXML.S");
		v.add("98076_1.INVOICP.ESA43446522.ESA43446522.A434465220004.1.PDF.N");
		v.add("fechaSincronizacion");
		
		MessageList m=new MessageList(v);
		System.out.println(m+" Size:"+m.size());
	}
}
