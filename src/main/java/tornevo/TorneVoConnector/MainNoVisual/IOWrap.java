package tornevo.TorneVoConnector.MainNoVisual;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class IOWrap {

	private java.io.PrintWriter out = null;
	private BufferedReader in = null;
	/**
	 * Stored by the second constructor, but no method here reads it.
	 */
	private long delay = 500;

	/**
	 * constructor predeterminado
	 */
	public IOWrap() throws IOException {
		// Autoflush is on, so each println reaches the console immediately.
		out = new PrintWriter( new OutputStreamWriter(System.out), true);
		in = new BufferedReader (new InputStreamReader( System.in));
	}

	/**
	 * segundo constructor, con el retardo maximo (en milisegundos) de espera para leer las lineas.
	 */
	public IOWrap (String command, long maxReadWait) throws IOException {
		this();
		delay = maxReadWait;
	}


	/**
	 * imprime un string seguido de un fin de linea
	 */
	public void printLine (String str) {
		out.println(str);
	}

	/**
	 * imprime un string.
	 */
	public void print (String str) {
		out.print(str);
	}

	/**
	 * Lee una cadena teclada y la devuelve.
	 */
	public String readLine(){
		String result = "";
		try{
			char [] buff = new char[1];
			int car = in.read();
			// se detiene al final de linea o al final de la entrada
			while(car != -1 && car != '\n'){
				buff[0] = (char)car;
				result = result.concat(new String(buff));
				car = in.read();
			}
		}catch(IOException e){
			return e.getMessage();
		}
		return result;
	}
	/**
	 * Consume la entrada hasta el fin de linea y devuelve el caracter de fin de linea.
	 */
	public char readPass(){
		char [] buff = new char[1];
		try{
			buff[0] = (char)in.read();
			while(buff[0] != '\n'){
				buff[0] = (char)in.read();
			}
		}catch(IOException e){
			return '\0';
		}
		return buff[0];
	}	
	

	/**
	 * acaba la ejecucion del proceso.
	 */
	public void destroy() {
		// Ends the whole JVM, not just this wrapper.
		System.exit(0);
	}

	public static void main(String[] args) {
		try {
			IOWrap wrap = new IOWrap();

			String a = wrap.readLine();
			System.out.println("a=="+a);

			wrap.destroy();
		}catch (IOException e) {}
		
	}
}
