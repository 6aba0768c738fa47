/*
 * Splits an EDI-style character buffer into a grid of fields held in a MatrizDinamica. The buffer
 * comes from a constructor or setCadena. A tag is found with buscar, and the text from that tag
 * onward is cut at delim1 (next row), delim2 (next column of the same row) and delimfin (stop).
 * Every public tokeniza overload ends in the private tag-based one; the tagless overloads first
 * take the text before the first delimiter as the tag. The optional escape character lets a
 * delimiter be copied as field text.
 */
package tornevo.TorneVoConnector.Util;

/**
 * Clase utilizada para obtener los tokens de un mensaje de edi T0
 */



public final class TokenChar {
	private char[] charArray=null;
	private Character cEscape=null;
	private static char delim1;
	private static char delim2;
	private static char delimfin;
	private int longx;
	private int longy;
	/**
	 * Set by tokeniza to the index just past delimfin, or to the buffer length if the end was
	 * reached, so a caller can resume there; left unchanged when the tag is not found.
	 */
	public int current=0;

	public TokenChar() {
		this.longx=5;
		this.longy=2;
		current=0;
	}
	public TokenChar(char[] charArray) {
		this.longx=5;
		this.longy=2;
		this.charArray=charArray;
	}
	/**
	 * longx and longy are only handed, with the tag, to the MatrizDinamica constructor; the other
	 * constructors default them to 5 and 2.
	 */
	public TokenChar(int longx, int longy) {
		this.longx=longx;
		this.longy=longy;
	}
	public TokenChar(char[] charArray, int longx, int longy) {
		this.longx=longx;
		this.longy=longy;
		this.charArray=charArray;
	}

	/**
	 * Also resets current to 0, so each new buffer is read from its start.
	 */
	public void setCadena(char[] charArray){
		current=0;
		this.charArray = charArray;
	}

	/**
	 * The escape character is itself kept in the field, followed by the character it escapes.
	 */
	public void setCEscape(char c){
		cEscape = new Character(c);
	}
	
	/**
	 * Call only after setCEscape, since unboxing a null cEscape throws NullPointerException.
	 */
	public char getCEscape(){
		return cEscape;
	}

	public MatrizDinamica tokeniza(String token,char delim1, char delim2, char delimfin) {
		return tokeniza(0,token,delim1,delim2,delimfin);
	}

	public MatrizDinamica tokeniza(String token,char delim1, char delimfin) {
		return tokeniza(0,token,delim1,(Character)null,delimfin);
	}

	public MatrizDinamica tokeniza(int posini, String token,char delim1, char delimfin) {
		return tokeniza(posini,token,delim1,(Character)null,delimfin);
	}

	public MatrizDinamica tokeniza(int posini, String token,char delim1, char delim2, char delimfin) {
		return tokeniza(posini, token,delim1,new Character(delim2),delimfin);
	}

	/**
	 * With del2 null, delim2 equals delim1, so only rows advance. The tag becomes cell 0,0: for
	 * "TDT+20+...A00000000:::NAVIERA..." with + and :, TDT goes to (0,0), 20 to (1,0), and
	 * A00000000 then two empty strings then NAVIERA fill row 5.
	 */
	private MatrizDinamica tokeniza(int posini, String token,char delim1, Character del2, char delimfin) {
		char delim2=delim1;
		MatrizDinamica md= new MatrizDinamica(token,longx,longy);


		if (del2!=null) {
			delim2=del2.charValue();
		}

		boolean fin=false;
		int i=0,j=0;

		StringBuffer sb = new StringBuffer();
		int pos = buscar(token,posini); // Nos posicionamos para empezar a leer el campo
		if (pos<0) return md; // sin el token, la matriz queda vacia

		while (!fin) {
			while (pos< charArray.length &&  charArray[pos]!=delim1 && charArray[pos]!=delim2 && charArray[pos]!=delimfin) {
				sb.append(charArray[pos++]);
				// El caracter de escape hace que el siguiente se copie literalmente
				if (cEscape!=null && pos< charArray.length &&cEscape== charArray[pos-1]) {
					sb.append(charArray[pos++]);
				}
			}

			// Running off the end without delimfin still stores the pending field.
			if (pos==charArray.length) {
				fin=true;						
				md.setValor(sb.toString(), i, j);
				break;
			}

			if (delim1== charArray[pos] ) {
				md.setValor(sb.toString(), i++, j);
				j=0;
			}

			else if (delim2== charArray[pos]) {
				md.setValor(sb.toString(), i, j++);
			}

			else if (delimfin== charArray[pos]) {
				fin=true;
				md.setValor(sb.toString(), i, j);
			}

			sb.setLength(0);    //reinicio el buffer

			pos++;
		}
		current=pos;
		return md;
	}

	public MatrizDinamica tokeniza(char delim1, char delimfin) {
		return tokeniza(0,delim1,(Character)null,delimfin);
	}

	public MatrizDinamica tokeniza(int posini,char delim1, char delimfin){
		return tokeniza(posini,delim1,(Character)null,delimfin);
	}

	public MatrizDinamica tokeniza(char delim1, char delim2, char delimfin){
		return tokeniza(0,delim1,new Character(delim2),delimfin);
	}

	public MatrizDinamica tokeniza(int posini,char delim1, char delim2, char delimfin){
		return tokeniza(posini,delim1,new Character(delim2),delimfin);
	}

	private MatrizDinamica tokeniza(int posini,char delim1, Character del2, char delimfin){
		char delim2= delim1;
		if (del2!=null ) {delim2=del2.charValue();}

		StringBuffer sb = new StringBuffer();
		int pos=posini;
		// Comienzo la cadena
		while (pos< charArray.length && charArray[pos]!=delim1 && charArray[pos]!=delim2 && charArray[pos]!=delimfin) {
			sb.append(charArray[pos++]);
		}

		// The leading text is searched for from posini, so it is found at posini itself.
		return tokeniza(posini, sb.toString(), delim1,del2, delimfin);
	}

	public int buscar(String patron){
		return buscar(patron,0);
	}

	/**
	 * Returns the index where patron starts, or -1. A partial match that fails restarts the count
	 * from the character after the one where it began.
	 */
	private int buscar(String patron, int posini){
		char[] acad= patron.toCharArray();
		boolean ok=false;
		int pos=0;

		for(int i=posini;i< charArray.length;i++){
			if (pos==acad.length) {
				return i-patron.length();
			} else if (acad[pos]== charArray[i]) {
				if (ok||pos==0) {
					pos++;
					ok=true;
				}
			} else {
				// Example: patron "AB" in "AAB" fails at index 1, restarts there and matches
				// ending at the last index.
				i-=pos; // el caracter siguiente al inicio fallido se vuelve a probar como inicio
				pos=0;
				ok=false;
			}
		}
		// A match that ends on the last character is only caught here, because the loop checks pos
		// at the start of the next iteration.
		return pos==acad.length ? charArray.length-patron.length() : -1;
	}

	public static void main0(String[] args) {
		String cadena="TDT+20+MTRANS+1++A00000000:::NAVIERA EJEMPLO SA+++9100267:::FANTASTIC:IT'";
		TokenChar tc= new TokenChar(cadena.toCharArray(),9,1);
		tc.setCEscape('?');
		MatrizDinamica md = tc.tokeniza("TDT", '+',':','\'');
		md.print();
	}
}
