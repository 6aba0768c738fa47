/*
 * Pulls the text between an opening and a closing tag by scanning characters from a reader.
 * readUntilTag first consumes input up to and including the opening tag. readValueUntilTag then
 * collects characters up to the closing tag. Both work on the same reader, so they must be called
 * in that order.
 */
package tornevo.TorneVoConnector.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class GenericXMLParser
{
	
	protected void readUntilTag(String tag,BufferedReader in) throws IOException {
		int cLeido;
		char c;
		String parecido="";
		int iParecido=0;
		
		boolean encontrado=false;
		while (!encontrado && (cLeido=in.read())!=-1) {
			c=(char)cLeido;
			if (c==tag.charAt(iParecido)) {
				parecido+=c;
				iParecido++;
				if (tag.equals(parecido)) {
					encontrado=true;
				}
			}
			else {
				parecido="";
				iParecido=0;
			}
		}
	}

	protected String readValueUntilTag(String tag,BufferedReader in) throws IOException {
		int cLeido;
		char c;
		String parecido="";
		int iParecido=0;
		boolean encontrado=false;
		String total="";
		
		// Reading stops once 1024 characters have been collected without finding the closing tag,
		// and the method then returns null.
		while (!encontrado && (cLeido=in.read())!=-1  && total.length()<1024) {
			c=(char)cLeido;
			total+=c;
			if (c==tag.charAt(iParecido)) {
				parecido+=c;
				iParecido++;
				if (tag.equals(parecido)) {
					encontrado=true;
				}
			}
			else {
				parecido="";
				iParecido=0;
			}
		}
		if (encontrado) {
			// Cuts the closing tag off the collected text and trims it, so " 42 </n>" gives "42";
			// blank text gives null.
			String res=total.substring(0,total.length()-tag.length()).trim();
			if (res.length()!=0)
				return res;
			else
				return null;
		}
		else return null;
	}

	protected String getTagValue(String tag,String xml) throws IOException {
		StringReader sr=null;	
		BufferedReader in =null;
		try { 
			sr=new StringReader(xml);
			in=new BufferedReader(sr);
			readUntilTag("<" + tag + ">",in);
			return readValueUntilTag("</" + tag + ">",in);
		} finally {
			try { sr.close(); } catch (Exception ign) {}
			try { in.close(); } catch (Exception ign) {}
		}
	}

	protected String getTagValue(String tag,BufferedReader in) throws IOException {
		readUntilTag("<" + tag + ">",in);
		return readValueUntilTag("</" + tag + ">",in);
	}
	
}
