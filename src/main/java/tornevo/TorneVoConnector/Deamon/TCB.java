package tornevo.TorneVoConnector.Deamon;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Date;
import java.util.StringTokenizer;

import tornevo.TorneVoConnector.Configuration.Configuration;
import tornevo.TorneVoConnector.Util.MatrizDinamica;
import tornevo.TorneVoConnector.Util.QueryESMT;
import tornevo.TorneVoConnector.Util.TokenChar;
import tornevo.xfer.ResGen;

/**
 * Classe encarregada de traduir els fitxers d'entrada
 * per fer-los comprensibles donat que les dades no poden ser editades
 */
public class TCB {

	private final String COPARNE01 = "COPARNE01.";
	private final String COPARNE02 = "COPARNE02.";
	private final String COREORI03 = "COREORI03.";
	private final String COPARNI04 = "COPARNI04.";
	
	private final String semafor = "";
	
	private String FOLDERIN = "./INBOX/";
	private String FOLDERERROR = "./ERROR/";
	private String FOLDERINFIX = "./INFIX/";

	private Configuration oConfig;

	/**
	 * Constructor TCB.
	 */
	public TCB(Configuration oConfig) {
		this.oConfig = oConfig;
	}

	/**
	 * Inicializa las rutas de las carpetas y crea la carpeta INFIX si no existe.
	 * 
	 * @throws Exception
	 */
	public void inicialitzarCarpetes() throws Exception {
		
		FOLDERIN = oConfig.getInbox() + System.getProperty("file.separator");
		FOLDERINFIX = oConfig.getInfix() + System.getProperty("file.separator");
		FOLDERERROR = oConfig.getErrorDir() + System.getProperty("file.separator");
		
		File f = new File(FOLDERINFIX);
		if(!f.exists()) f.mkdirs();
	}

	/**
	 * Metodo que traduce los mensajes de la carpeta de entrada
	 * y los deja en la carpeta INFIX, protegido por un semaforo.
	 * 
	 * @throws Exception
	 */
	public void processarInfix() throws Exception {
		
		if (!semaforClientExists(FOLDERIN)) {
			posarSemaforTornevo(FOLDERIN);
			try {
				traduirMsg();
			} catch (Exception e) {
				DeamonUtils.mostrar("TCB -> processarInfix: " + "Se ha producido una exception " + e);
				throw e;
			}
			finally {
				treureSemaforTornevo(FOLDERIN);
			}
		}
	}
	
	/**
	 * Tratamos todos los mensajes que estan en la carpeta de entrada de TorneVo
	 * @throws Exception
	 */
	private void traduirMsg() throws Exception {
		File f = null;
		try {
			f = new File(FOLDERIN);
			String[] arxius = f.list();
			for (int i=0; i<arxius.length; i++) {
				String nomFitxer = arxius[i];
				DeamonUtils.mostrar("TCB -> traduirMsg: " + "Nom Fitxer " + nomFitxer);
				if(!nomFitxer.equalsIgnoreCase(semafor)) {
					File currentFile = null;
					BufferedReader br = null;
					BufferedWriter bw = null;		
					try {
						DeamonUtils.mostrar("TCB -> traduirMsg: " + "No es un semaforo");
						DeamonUtils.mostrar("TCB -> traduirMsg: " + "Pertenece al grupo. " + FOLDERIN + nomFitxer);
						currentFile = new File(FOLDERIN + nomFitxer);
						
						if(nomFitxer.startsWith(COPARNE01) || nomFitxer.startsWith(COPARNE02) || nomFitxer.startsWith(COREORI03) || nomFitxer.startsWith(COPARNI04)) {
							DeamonUtils.mostrar("TCB -> traduirMsg: " + "Paso 2. " + currentFile);
							br = new BufferedReader(new FileReader(currentFile));
		
							DeamonUtils.mostrar("TCB -> traduirMsg: " + "Paso 3. " + FOLDERINFIX + nomFitxer);
							bw = new BufferedWriter(new FileWriter(FOLDERINFIX + nomFitxer));
							
							String str = "";
							String cadenaImposible1 = "";
							String cadenaImposible2 = "";
							while ((str = br.readLine()) != null) {
								str = str.replaceAll("\\?\\?", cadenaImposible1);
								str = str.replaceAll("\\?\\'", cadenaImposible2);
								StringTokenizer stk = new StringTokenizer(str, "'");
								while (stk.hasMoreTokens()) {
									String liniaActual = stk.nextToken();
									liniaActual = liniaActual.replaceAll(cadenaImposible1, "\\?\\?");
									liniaActual = liniaActual.replaceAll(cadenaImposible2, "\\?\\'");
									
									String novaLinia = traduirLinia(liniaActual);
		
									DeamonUtils.mostrar("TCB -> traduirMsg: " + "Nueva Linea " + novaLinia);
									if (novaLinia != null)  {
										bw.write(novaLinia);
										bw.newLine();
										bw.flush();
									}
								}
							}
		
							try {if (br != null) br.close();} catch(Exception ign) {}
							try {if (bw != null) bw.close();} catch(Exception ign) {}
						}
						else {
							DeamonUtils.mostrar("TCB -> traduirMsg: " + "Vamos a realizar la copia " + FOLDERINFIX + nomFitxer);
							File newFile = new File(FOLDERINFIX + nomFitxer);
							if(!newFile.exists()) {
								newFile.createNewFile();
								DeamonUtils.mostrar("TCB -> traduirMsg: " + "Vamos a copiar " + FOLDERIN + nomFitxer);
								copiarFitxer(currentFile, newFile );
							}
						}
						// Borramos los mensajes que ya han sido traducidos.
						DeamonUtils.mostrar("TCB -> traduirMsg: " + "Una vez copiado eliminamos.");
						boolean isOk = currentFile.delete();
						if (!isOk) {
							DeamonUtils.mostrar("TCB -> traduirMsg: " + "No se ha podido borrar.");
						}
					} catch (Exception e) {
						DeamonUtils.mostrar("TCB -> traduirMsg: " + "Se ha producido una excepcion " + e);
						try {if (br != null) br.close();} catch(Exception ign) {}
						try {if (bw != null) bw.close();} catch(Exception ign) {}
						throw e;
					}
				}
			}
		} catch (Exception e) {
			DeamonUtils.mostrar("TCB -> traduirMsg: " + "Se ha producido una excepcion2 " + e);
			throw e;
		}
	}
	
	/**
	 * Traducirmos la linea en un mensaje entendible.
	 * @return
	 * @throws Exception
	 */
	private String traduirLinia(String linia) throws Exception {
		String novaLinia = null;
		TokenChar tc = new TokenChar(linia.toCharArray(), 9, 2);
		tc.setCEscape('?');
		if (linia.startsWith("")) {
			MatrizDinamica md = tc.tokeniza("", '+', ':', '\'');
			String TDT8051 = md.getValor(1,0); //El Código de documento.
			String TDT8028 = md.getValor(2,0); //El Número de control del documento.
			String TDT8067 = md.getValor(3,0); //El Código de función del mensaje.
			String TDT3127 = md.getValor(5,0); //El Código de Armador.
			String TDT3128 = md.getValor(5,3); //El Número de serie de Armador.
			String TDT3213 = md.getValor(8,0); //El Identificador de lugar de salida.
			String TDT3212 = md.getValor(8,3); //El Identificador de lugar de destino.
			String TDT8453 = md.getValor(8,4);
			
			if(TDT8051 == null) TDT8051 = "";
			if(TDT8028 == null) TDT8028 = "";
			if(TDT8067 == null) TDT8067 = "";
			if(TDT3127 == null) TDT3127 = "";
			if(TDT3128 == null) TDT3128 = "";
			if(TDT3213 == null) TDT3213 = "";
			if(TDT3212 == null) TDT3212 = "";
			if(TDT8453 == null) TDT8453 = "";
			
			ResGen[]  registres = QueryESMT.obtenirCodiArmadorTCB(TDT3127);
			if(registres != null && registres.length > 0) {
				String codiArmTCB = registres[0].getRes()[0];
				DeamonUtils.mostrar("TCB -> traduirLinia: " + "Ponemos el codigo de armador de TCB = " + codiArmTCB);
				if(codiArmTCB != null && !("".equals(codiArmTCB))){
					TDT3127 = codiArmTCB;
				}
			}
			
			String grupo4 = ":" + TDT8453;
			if(grupo4.equals(":")) grupo4 = "";

			String grupo3 = ":::" + TDT3212 + grupo4; //Grupo del Identificador de lugar de destino.
			if(grupo3.equals(":::")) grupo3 = "";
			
			String grupo2 = "+++" + TDT3213 + grupo3; //Grupo del Identificador de lugar de salida. 
			if(grupo2.equals("+++")) grupo2 = "";
			
			String grupo1b = ":::" + TDT3128 + grupo2; //Grupo del Número de serie de Armador.
			if(grupo1b.equals(":::")) grupo1b = "";
			
			String grupo1 = "++" + TDT3127 + grupo1b; //Grupo del Código de Armador.
			if(grupo1.equals("++")) grupo1 = "";
			else if (grupo1.startsWith("++:::+")) {
				grupo1 = "++" + grupo2;
			}
			
			novaLinia = "" 
							 + TDT8051 //El Código de documento.
							 + "+" 
							 + TDT8028 //El Número de control del documento.
							 + "+" 
							 + TDT8067 //El Código de función del mensaje.
							 + grupo1
							 + "'";
			}
			else {
				return linia + "'";
			}
			return novaLinia;
	}
	
	/**
	 * Metodo que pone un semaforo en TorneVo si no existe.
	 * 
	 * @return si el semaforo ya existia
	 * @throws Exception
	 */
	private boolean posarSemaforTornevo(String path) throws Exception {
		File fsemafor = new File(path+semafor);
		boolean existe = fsemafor.exists();
		if(!existe) {	
			fsemafor.createNewFile();
		}
		return existe;
	}
	
	/**
	 * Comprueba si existe el semaforo en la ruta indicada.
	 * Si el semaforo es mas antiguo que el tiempo maximo, se elimina.
	 * @return si existe un semaforo vigente
	 * @throws Exception
	 */
	private boolean semaforClientExists(String path) throws Exception {
		File fsemafor = new File(path+semafor);
		boolean existe = fsemafor.exists();
		if(existe) {
			long tiempoMax = 300000; //Cinco minutos de espera maxima
			long dataMaxSemafor = fsemafor.lastModified() + tiempoMax;
			Date fMaxSemafor = new Date(dataMaxSemafor);
			if(fMaxSemafor.before(new Date())) {
				DeamonUtils.mostrar("TCB -> copiarFitxer: " + "Vamos ha eliminar el semaforo.");
				fsemafor.delete();
				return false;
			}
		}
		return existe;
	}
	
	/**
	 * Eliminar el semaforo de la ruta indicada si existe.
	 */
	private void treureSemaforTornevo(String path) {
		File fsemafor = new File(path + semafor);
		if (fsemafor.exists()) {
			fsemafor.delete();
		}
	}

	/**
	 * Copia un fitxer d'entrada a un de sortida, linia a linia.
	 * 
	 * @throws Exception
	 */
	private void copiarFitxer(String documentInPath, String nameOutFile) throws Exception {	
		BufferedReader br = null;
		BufferedWriter bw = null;		
		try {
			br = new BufferedReader(new FileReader(documentInPath));
			bw = new BufferedWriter(new FileWriter(nameOutFile));
			
			String str = "";
			while ((str = br.readLine()) != null) {
				bw.write(str);
				bw.newLine();
				bw.flush();
			}
	    } catch (Exception e) {
	    	DeamonUtils.mostrar("TCB -> copiarFitxer: " + "Se ha producido una excepcion "+ e);
	    	throw e;
	    } finally {
	    	try {if (br != null) br.close();} catch(Exception ign) {}
	    	try {if (bw != null) bw.close();} catch(Exception ign) {}
	    }
	}
	
	/**
	 * Copia un fichero de entrada a uno de salida, linea a linea.
	 * @throws Exception
	 */
	private void copiarFitxer(File inFile, File outFile) throws Exception {		
		BufferedReader br = null;
		BufferedWriter bw = null;		
		try {
			br = new BufferedReader(new FileReader(inFile));
			bw = new BufferedWriter(new FileWriter(outFile));
			
			String str = "";
			while ((str = br.readLine()) != null) {
				bw.write(str);
				bw.newLine();
				bw.flush();
			}
	    } catch (Exception e) {
	    	DeamonUtils.mostrar("TCB -> copiarFitxer: " + "Se ha producido una excepcion "+ e);
	    	throw e;
	    } finally {
	    	try {if (br != null) br.close();} catch(Exception ign) {}
	    	try {if (bw != null) bw.close();} catch(Exception ign) {}
	    }
	}
}
