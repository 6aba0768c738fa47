/*
 * Serialises a MatrizDinamica of EDIFACT elements and their components into one segment string,
 * the reverse of the TokenChar tokenisation. getEdifactSegment joins elements with '+' and ends
 * the segment with an apostrophe; getEdifactElement builds each element by joining its components
 * with ':'; escapeValue prefixes every separator inside a value with '?'. Both builders walk from
 * the last index down to 0 so trailing empty parts are dropped. chequea and the main methods
 * tokenise sample segments, regenerate them and print the results.
 */
package tornevo.TorneVoConnector.Util;

public class EdifactSegmentGenerator {

	private static final char signoMas = '+';
	
	private static final char signoDosPuntos = ':';
	
	private static final char signoComilla = '\'';
	
	private static String escapeValue(String value) {
		// Escape escape chars
		value = value.replaceAll("\\?", "??");
		// escape signoMas
		value = value.replaceAll("\\+", "?+");
		// escape signoDosPuntos
		value = value.replaceAll("\\:", "?:");
		// escape signoComilla
		value = value.replaceAll("\\'", "?'");
		return value;
	}

	/**
	 * Returns null when every component is null or empty, so the segment builder can treat the
	 * element as empty.
	 */
	private static String getEdifactElement(MatrizDinamica md, int element){
		String sElement="";
		boolean unNoNull = false;
		// Walks backwards so unNoNull stays false through trailing null components, which are
		// omitted rather than written as extra ':' separators.
		for (int j=md.length(element);j>=0;j--){
			unNoNull = unNoNull || md.getValor(element,j)!=null;
			if (unNoNull){
				if (md.getValor(element,j)!=null){
					if (sElement!=null&&!sElement.equals("")){
						sElement = escapeValue(md.getValor(element,j)) + signoDosPuntos + sElement;
					}else{
						sElement = escapeValue(md.getValor(element,j));
					}
				}else{
					// A null component after a later non-null one becomes an empty field, e.g.
					// components null and "PP" give ":PP".
					if (sElement!=null&&!sElement.equals(""))
						sElement=signoDosPuntos + sElement;
					else
						sElement="";
				}					
			}
		}
		if (sElement.equals("")){
			return null;
		}else{
			return sElement;
		}
	}
	
	public static String getEdifactSegment(MatrizDinamica md){
		String sSegment="";
		boolean unNoNull = false;
		if (md!=null){
			// Same backward walk as for components: trailing empty elements are dropped, and an
			// empty element before a filled one leaves only its '+', as in "TDT+:10++3".
			for (int i=md.length();i>=0;i--){
				unNoNull = unNoNull || getEdifactElement(md,i)!=null;
				if (unNoNull){
					if (getEdifactElement(md,i)!=null){
						if (sSegment!=null&&!sSegment.equals("")){
							sSegment = getEdifactElement(md,i) +  signoMas + sSegment;
						}else{
							sSegment = getEdifactElement(md,i);
						}
					}
					else
						sSegment=signoMas+ sSegment;
				}
			}
		}
		
		// Returns null rather than a lone apostrophe when no element has content.
		if (sSegment==null || sSegment.equals("")){
			return null;
		}else{
			return sSegment + signoComilla;
		}
	}
	
	/**
	 * Round-trip check: prints true when tokenising and regenerating reproduces the input exactly.
	 */
	private static void chequea(String segmento){
		TokenChar tc = new TokenChar(segmento.toCharArray(), 20,20 );
		tc.setCEscape('?');
		MatrizDinamica md = tc.tokeniza(segmento.substring(0,3),signoMas, signoDosPuntos, signoComilla);
		String generado = EdifactSegmentGenerator.getEdifactSegment(md);
		if (segmento.equals(generado))
			System.out.println (segmento.equals(generado) + " - "+generado);

		else
			System.out.println (segmento.equals(generado) + " - Ori:\n" + segmento + " generado:\n" + generado); 
	}
	
	
	public static void main(String args[]){
		String segmento="FTX+AAA+L?'HOSPITALET:08031+:PP'";
		TokenChar tc = new TokenChar( segmento.toCharArray(), 9,2 );
		tc.setCEscape('?');
		MatrizDinamica md = tc.tokeniza("FTX",signoMas, signoDosPuntos, signoComilla);
		md.printLog();
		EdifactSegmentGenerator esg = new EdifactSegmentGenerator();
		
		System.out.println("Segmento original:" + segmento );
		System.out.println("Segmento:         " + EdifactSegmentGenerator.getEdifactSegment(md));
	}
	public static void main1(String[] args) {

		chequea("FTX+AAA+L?'HOSPITALET:08031+:PP'");
		chequea("TDT+:10++3+++++B8723UN:::PEDRO RUIZ SOLER'");
	}

}
