/*
 * Turns one input file into three output messages for an import transport order, using three
 * independent generators that each hold their own loaded text and segment list. Every generator
 * runs through the same order: load the input file, parse it into segments, then write its message
 * to the output folder.
 */
package tornevo.TorneVoConnector.Deamon.cma;

import tornevo.TorneVoConnector.Deamon.DeamonUtils;

public class IntegracionTornevoCMA {

	/**
	 * Para una orden de import genera los mensajes COREORI03, COPARNI04 e
	 * IFTMIN2I05 a partir del fichero de entrada.
	 * @param tipoMensaje
	 * @param pathEntrada
	 * @param pathSalida
	 * @throws Exception
	 */
	public void generarImport(String tipoMensaje, String pathEntrada, String pathSalida) throws Exception{
		GeneradorCOREORI03 generadorCOREORI03 = null;
		GeneradorCOPARNI04 generadorCOPARNI04 = null;
		GeneradorIFTMIN2I05 generadorIFTMIN2I05 = null;
		
		// Only the import code "I" does any work; any other value, including the export code,
		// returns without writing anything, and a null value throws from equals.
		if (tipoMensaje.equals(ConstantesIntegracionTornevoCMA.ORDEN_TRANSPORTE_IMPORT)){
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: ORDEN_TRANSPORTE_IMPORT");
			/* 1) */ generadorCOREORI03 = new GeneradorCOREORI03();
			/* 2) */ generadorCOPARNI04 = new GeneradorCOPARNI04();
			/* 3) */ generadorIFTMIN2I05 = new GeneradorIFTMIN2I05();
			// All three loads and parses finish before any generaToFile call, so an exception in
			// those steps leaves no output file written.
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: Creados los news"); 
			/* 1) */ generadorCOREORI03.cargarFicheroMensaje(pathEntrada);
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: cargar I03"); 
			/* 2) */ generadorCOPARNI04.cargarFicheroMensaje(pathEntrada);
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: cargar I04");
			/* 3) */ generadorIFTMIN2I05.cargarFicheroMensaje(pathEntrada);
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: cargar I05"); 
			
			/* 1) */ generadorCOREORI03.parseaMensaje();
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: parsea I03"); 
			/* 2) */ generadorCOPARNI04.parseaMensaje();
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: parsea I04");
			/* 3) */ generadorIFTMIN2I05.parseaMensaje();
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: parsea I05"); 
			
			/* 1) */ generadorCOREORI03.generaToFile(pathSalida);
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: genera I03");
			/* 2) */ generadorCOPARNI04.generaToFile(pathSalida);
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: genera I04");
			/* 3) */ generadorIFTMIN2I05.generaToFile(pathSalida);
			DeamonUtils.mostrar("IntegracionTornevoCMA -> generarImport: genera I05");
		}
	}
}
