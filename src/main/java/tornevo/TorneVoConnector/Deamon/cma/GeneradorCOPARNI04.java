/*
 * Builds one outgoing EDIFACT COPARN message from the segments of an incoming document, using
 * inherited lookups that fetch segment records by tag and parse them into MatrizDinamica grids
 * addressed by element and component. genera appends the parts in a fixed order to a shared
 * buffer: UNB and UNH headers, BGM, DTM and FTX, then the RFF/DTM, TDT, NAD and EQD groups, and
 * finally the UNT and UNZ trailers. The header builders store the interchange reference, message
 * reference, sender, receiver and document number in fields. The trailers and the output file name
 * read those fields back, so the headers must be built first. Each segment between UNH and UNT
 * that is actually produced adds one to a counter that UNT reports. preprocesadoSegmentos
 * separately rewrites the RFF references of an incoming segment list.
 */
package tornevo.TorneVoConnector.Deamon.cma;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

import tornevo.TorneVoConnector.Deamon.DeamonUtils;
import tornevo.TorneVoConnector.Util.EdifactSegmentGenerator;
import tornevo.TorneVoConnector.Util.MatrizDinamica;

/**
 * Clase GeneradorCOPARNI04
 * @see tornevo.TorneVoConnector.Deamon.cma.GeneradorAbstract
 */
public class GeneradorCOPARNI04 extends GeneradorAbstract {
  /**
   * Interchange reference taken from element 5 of the incoming UNB with "B" appended, for example
   * "1234" becomes "1234B". It is written into both the outgoing UNB and the closing UNZ, so the
   * two always match.
   */
  private String identificadorUnitario = null;
  /**
   * Message reference copied unchanged from element 1 of the incoming UNH, then repeated in UNT so
   * the trailer matches the header.
   */
  private String identificadorMensaje = null;
  /**
   * Counts segments that were actually produced from UNH through the last body segment. UNB, UNT
   * and UNZ never add to it, and UNT adds one to cover itself.
   */
  private int numeroSegmentosMensaje = 0;
  /**
   * Sender id copied unchanged from element 2 of the incoming UNB; it is reused as the second part
   * of the output file name.
   */
  private String emisorId = null;
  /**
   * Receiver id built as "ES" plus the party id of the first NAD+CR. It stays null when no such
   * NAD exists, and StringBuffer then writes "null" into the file name.
   */
  private String receptorId = null;
  /**
   * Raw BGM element 2 value, taken before post-processing, used only in the file name.
   */
  private String numDocumento = null;
  
  /**
   * Accumulates the whole message; genera and generaToFile only ever append to it, and it is never
   * reset.
   */
  private StringBuffer mensajeCOPARNI04 = new StringBuffer();

  /**
   * Metodo genera devuelve el mensaje en un string. 
   * @return Mensaje generado.
   */
  public String genera() {
    // The header goes first because UNB, UNH and BGM fill the fields that UNT, UNZ and the file
    // name read later. UNT must follow every counted segment so its count is complete.
    mensajeCOPARNI04.append(generaCabeceraCOPARN_I04());
    mensajeCOPARNI04.append(generaGrupo1COPARN_I04());
    mensajeCOPARNI04.append(generaGrupo2COPARN_I04());
    mensajeCOPARNI04.append(generaGrupo3COPARN_I04());
    mensajeCOPARNI04.append(generaGrupo9COPARN_I04());
    mensajeCOPARNI04.append(generaSegmentoUNT());
    mensajeCOPARNI04.append(generaSegmentoUNZ());
    
    return mensajeCOPARNI04.toString();
  }

  /**
   * Builds the message and writes it to a file in rutaFicheroSalida. For sender "A", receiver
   * "ESB1", document "77" and next number 5 from getLastNumMensaje, the name is
   * "COPARNI04.A.ESB1.77.5.EDIFACT.N.msg".
   */
  public void generaToFile(String rutaFicheroSalida) throws Exception{
    /* Se genera el mensaje */
    genera();
    
    /* Construyo el nombre del fichero */
    String nombreFichero = new StringBuffer().append("COPARNI04.").append(emisorId).append(".").append(receptorId).
      append(".").append(numDocumento).append(".").
      append(getLastNumMensaje(rutaFicheroSalida, "COPARNI04")).append(".EDIFACT.N.msg")
    .toString();
    // The name is logged before it is validated, so a rejected name still shows up in the log.
    DeamonUtils.mostrar(new StringBuffer().append("ConsignatarioEjemplo CMA(1) -> generando fichero con nombre: ").append(nombreFichero).toString());
    // The name embeds values copied from the incoming document, so it is checked before any file
    // is opened; an IllegalArgumentException here means nothing is created.
    compruebaNombreFichero(nombreFichero);

    // FileWriter creates the file or overwrites an existing one with the same name.
    PrintWriter outFile = new PrintWriter(
      new BufferedWriter(
        new FileWriter(new StringBuffer().append(rutaFicheroSalida).append(java.io.File.separator).
          append(nombreFichero).toString())));

    // println adds the platform line separator after the whole message; close flushes the buffered
    // writer so the content reaches disk.
    outFile.println(mensajeCOPARNI04.toString());
    outFile.close();
  }

  /**
   * Comprueba que el nombre del fichero no contiene separadores de ruta.
   * @param nombreFichero Nombre del fichero.
   */
  private void compruebaNombreFichero(String nombreFichero) {
    // Rejects forward and back slashes, drive-letter colons and NUL characters, so the name cannot
    // point to a different directory or device than rutaFicheroSalida.
    if (nombreFichero.indexOf('/') >= 0 || nombreFichero.indexOf('\\') >= 0
        || nombreFichero.indexOf(':') >= 0 || nombreFichero.indexOf('\0') >= 0) {
      throw new IllegalArgumentException("Nombre de fichero no valido: " + nombreFichero);
    }
  }
  
  /**
   * Metodo preprocesadoSegmentos preprocesado lo segmentos recibidos.
   * @param segmentos Segmentos
   * @see tornevo.TorneVoConnector.Deamon.cma.GeneradorAbstract#preprocesadoSegmentos(java.util.ArrayList)
   * @return ArrayList
   */
  protected ArrayList preprocesadoSegmentos(ArrayList segmentos) {
    // A first pass over the document's RFF records finds the AAS value and whether AAJ or ACA
    // references exist. A second pass copies the list, adding or rewriting AAJ as "E"+AAS and ACA
    // as "A"+AAS. Example: input RFF+AAS:123 with no AAJ gives RFF+AAS:123 followed by
    // RFF+AAJ:E123. An ACA is added only next to an existing AAJ.
    String valorSegmentoAAS = null;
    String calificadorSegmento = "RFF";
    boolean existeAAJ = false;
    boolean existeACA = false;
    MatrizDinamica md = null;
    ArrayList segmentosFinal = new ArrayList();
    
    ArrayList fichasRFF = getFichasSegmentoByCalificador(calificadorSegmento);
    
    // If several RFF+AAS records exist, the value of the last one wins.
    for(int i=0; i<fichasRFF.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificadorSegmento, ((FichaSegmentoBean)fichasRFF.get(i)).getSegmento());
      if(md.getValor(1,0).equalsIgnoreCase("AAS")) {
        valorSegmentoAAS = md.getValor(1,1);
      }
      if(md.getValor(1,0).equalsIgnoreCase("AAJ")) {
        existeAAJ = true;
      }
      if(md.getValor(1,0).equalsIgnoreCase("ACA")) {
        existeACA = true;
      }
    }
    
    // The bound stops one short, so the last element of segmentos is neither examined nor copied.
    // An empty list gives an empty result.
    for(int i=0; i<(segmentos.size()-1); i++) {
      // Each record is parsed with its own tag, and the branches below look only at element 1,
      // component 0, whatever the segment type.
      md = getMatrizDinamicaFromSegmento(((FichaSegmentoBean)segmentos.get(i)).getCalificadorSegmento(), ((FichaSegmentoBean)segmentos.get(i)).getSegmento());
      
      if (md.getValor(1,0) != null && md.getValor(1,0).equalsIgnoreCase("AAS")) {
        segmentosFinal.add(segmentos.get(i));
        
        // md still holds the parsed AAS record, so the new AAJ keeps its other elements and
        // changes only the qualifier and value. The AAS record added above keeps its original
        // segment text.
        if (!existeAAJ) {
          FichaSegmentoBean fichaAAJ = new FichaSegmentoBean();
          fichaAAJ.setCalificadorSegmento("RFF");
          md.setValor("AAJ",1,0);
          md.setValor("E" + valorSegmentoAAS,1,1);
          fichaAAJ.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
          segmentosFinal.add(fichaAAJ);
        }
        
      } else if (md.getValor(1,0) != null && md.getValor(1,0).equalsIgnoreCase("AAJ")) {
        FichaSegmentoBean fichaAAJ = new FichaSegmentoBean();
        fichaAAJ.setCalificadorSegmento("RFF");
        md.setValor("AAJ",1,0);
        md.setValor("E" + valorSegmentoAAS,1,1);
        fichaAAJ.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
        segmentosFinal.add(fichaAAJ);
        
        // The ACA is built by overwriting md again, which at this point holds the AAJ data set
        // just above.
        if (!existeACA) {
          FichaSegmentoBean fichaACA = new FichaSegmentoBean();
          fichaACA.setCalificadorSegmento("RFF");
          md.setValor("ACA",1,0);
          md.setValor("A" + valorSegmentoAAS,1,1);
          fichaACA.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
          segmentosFinal.add(fichaACA);
        }
        
      } else if (md.getValor(1,0) != null && md.getValor(1,0).equalsIgnoreCase("ACA")) {
        FichaSegmentoBean fichaACA = new FichaSegmentoBean();
        fichaACA.setCalificadorSegmento("RFF");
        md.setValor("ACA",1,0);
        md.setValor("A" + valorSegmentoAAS,1,1);
        fichaACA.setSegmento(EdifactSegmentGenerator.getEdifactSegment(md));
        segmentosFinal.add(fichaACA);
        
      } else {
        segmentosFinal.add(segmentos.get(i));
      }
    }
    
    return segmentosFinal;
  }

  /**
   * Metodo generaCabeceraCOPARN_I04 generacion de segmentos para cabecera COPARN_I04.
   * @return String
   */
  private String generaCabeceraCOPARN_I04() {
    // UNB, UNH, BGM, DTM 137 and FTX, in this order; only UNB is left out of the segment count.
    StringBuffer cabeceraCOPARN_I04 = new StringBuffer();
    
    cabeceraCOPARN_I04.append(generaSegmentoUNB());
    cabeceraCOPARN_I04.append(generaSegmentoUNH());
    cabeceraCOPARN_I04.append(generaSegmentoBGM());
    cabeceraCOPARN_I04.append(generaSegmentoDTM("137"));
    cabeceraCOPARN_I04.append(generaSegmentoFTXCabecera());
    
    return cabeceraCOPARN_I04.toString();
  }
  
  /**
   * Metodo generaGrupo1COPARN_I04 generacion de segmentos para grupo 1 COPARN_I04.
   * @return String
   */
  private String generaGrupo1COPARN_I04() {
    StringBuffer grupo1COPARN_I04 = new StringBuffer();
    
    // Group 1 is made of the RFF and DTM pairs that generaSegmentoGrupo1 builds.
    grupo1COPARN_I04.append(generaSegmentoGrupo1());
    
    return grupo1COPARN_I04.toString();
  }
  
  /**
   * Metodo generaGrupo2COPARN_I04 generacion de segmentos para grupo 2 COPARN_I04.
   * @return String
   */
  private String generaGrupo2COPARN_I04() {
    StringBuffer grupo2COPARN_I04 = new StringBuffer();
    
    // Only the TDT whose element 1 equals "20" is carried over.
    grupo2COPARN_I04.append(generaSegmentoTDT("20"));
    
    return grupo2COPARN_I04.toString();
  }
  
  /**
   * Metodo generaGrupo3COPARN_I04 generacion de segmentos para grupo 3 COPARN_I04.
   * @return String
   */
  private String generaGrupo3COPARN_I04() {
    StringBuffer grupo3COPARN_I04 = new StringBuffer();
    
    // Consignee ("CN") first, then the "CR" party; either one is left out when the source has no
    // NAD with that qualifier.
    grupo3COPARN_I04.append(generaSegmentoNAD("CN"));
    grupo3COPARN_I04.append(generaSegmentoNAD("CR"));
    
    return grupo3COPARN_I04.toString();
  }
  
  /**
   * Metodo generaGrupo9COPARN_I04 generacion de segmentos para grupo 9 COPARN_I04.
   * @return String
   */
  private String generaGrupo9COPARN_I04() {
    StringBuffer grupo9COPARN_I04 = new StringBuffer();
    
    // The EQD for "CN" is followed by the RFF with qualifier "SQ".
    grupo9COPARN_I04.append(generaSegmentoEQD("CN"));
    grupo9COPARN_I04.append(generaSegmentoRFF("SQ"));
    
    return grupo9COPARN_I04.toString();
  }
  
  /**
   * Metodo generaSegmentoUNH generacion del segmento UNH COPARN_I04.
   * @return String
   */
  private String generaSegmentoUNH() {
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    
    String segmento = null;
    String calificador = null;
    
    // The first UNH record supplies the message reference and the four message-identifier
    // components of element 2; the message type component is always replaced with "COPARN".
    segmento = getFirstFichaSegmentoByCalificador("UNH").getSegmento();
    calificador = "UNH";
    
    md = getMatrizDinamicaFromSegmento(calificador, segmento);
    mdCoparn = new MatrizDinamica(calificador);
    
    mdCoparn.setValor(calificador, 0, 0);
    // Stored before use because generaSegmentoUNT repeats this value in element 2 of UNT.
    identificadorMensaje = md.getValor(1, 0);
    mdCoparn.setValor(identificadorMensaje, 1, 0);
    mdCoparn.setValor("COPARN", 2, 0);
    mdCoparn.setValor(md.getValor(2, 1), 2, 1);
    mdCoparn.setValor(md.getValor(2, 2), 2, 2);
    mdCoparn.setValor(md.getValor(2, 3), 2, 3);
    mdCoparn.setValor(md.getValor(2, 4), 2, 4);
    
    String segmentoUNH = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    // A null from the generator leaves the segment out of the message and out of the count; the
    // other builders in this class do the same.
    if (segmentoUNH == null) {
      segmentoUNH = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoUNH;
  }
  
  /**
   * Metodo generaSegmentoFTXCabecera generacion de segmentos FTX de cabecera COPARN_I04.
   * @return String
   */
  private String generaSegmentoFTXCabecera() {
    // Produces up to three FTX segments, ACB, ZRE and ZSE, in that order, each counted only when
    // emitted.
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    String calificador = null;
    String segmentoFTX = "";
    
    ArrayList fichasFTX = getFichasSegmentoByCalificador("FTX");

    calificador = "FTX";
    mdCoparn = new MatrizDinamica(calificador);
      
    String valor0 = "";
    String valor1 = "";
    String valor2 = "";
    String valor3 = "";
    String valor4 = "";
    String descrip = "";
    String separa = " ";
   
    // Texts from element 4 of every FTX with qualifier DIN or CLR are joined into one string, each
    // piece followed by a space.
    for(int i=0; i<fichasFTX.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichasFTX.get(i)).getSegmento());
      
      if ( md.getValor(1, 0) != null && (md.getValor(1, 0).equalsIgnoreCase("DIN") || md.getValor(1, 0).equalsIgnoreCase("CLR")) ) {
        if (md.getValor(4,0) != null) {
          descrip = new StringBuffer().append(descrip).append(md.getValor(4,0)).append(separa).toString(); 
        }
        if (md.getValor(4,1) != null) {
          descrip = new StringBuffer().append(descrip).append(md.getValor(4,1)).append(separa).toString(); 
        }
        if (md.getValor(4,2) != null) {
          descrip = new StringBuffer().append(descrip).append(md.getValor(4,2)).append(separa).toString(); 
        }
        if (md.getValor(4,3) != null) {
          descrip = new StringBuffer().append(descrip).append(md.getValor(4,3)).append(separa).toString(); 
        }
        if (md.getValor(4,4) != null) {
          descrip = new StringBuffer().append(descrip).append(md.getValor(4,4)).append(separa).toString(); 
        }
      }
    }
        
    /* Segmentos FTX (ACB+) */
    int descriLong = descrip.length();
    if (descriLong > 0) {
      if(descriLong > 70) {
        valor0 = descrip.substring(0, 70);
        if (descriLong > 140) {
          valor1 = descrip.substring(70, 140);
          if (descriLong > 210) {
            valor2 = descrip.substring(140, 210);
            if (descriLong > 280) {
              valor3 = descrip.substring(210, 280);
              if (descriLong > 350) {
                valor4 = descrip.substring(280, 350);
              } else {
                valor4 = descrip.substring(280);
              }
            } else {
              valor3 = descrip.substring(210);
            }
          } else {
            valor2 = descrip.substring(140);
          }
        } else {
          valor1 = descrip.substring(70);
        }
      } else {
        valor0 = descrip;
      }
    }
    // The ACB segment is emitted only when the text is not empty; unused components stay "" and go
    // through post-processing like the others.
    if (!valor0.equalsIgnoreCase("")) {
      mdCoparn.setValor(calificador, 0, 0);
      mdCoparn.setValor("ACB", 1, 0);
      mdCoparn.setValor(postProcesadoSegmento(valor0), 4, 0);
      mdCoparn.setValor(postProcesadoSegmento(valor1), 4, 1);
      mdCoparn.setValor(postProcesadoSegmento(valor2), 4, 2);
      mdCoparn.setValor(postProcesadoSegmento(valor3), 4, 3);
      mdCoparn.setValor(postProcesadoSegmento(valor4), 4, 4);
      segmentoFTX = new StringBuffer().append(segmentoFTX).append(EdifactSegmentGenerator.getEdifactSegment(mdCoparn)).toString();
      numeroSegmentosMensaje++;
    }

    /* Segmentos FTX (ZRE+) */
    mdCoparn = new MatrizDinamica(calificador);
    valor0 = "";
    valor1 = "";
    valor2 = "";
    valor3 = "";
    valor4 = "";
    // For ZRE, each element 4 component is concatenated across all matching FTX records with no
    // separator and no length limit. Two records with "AB" and "CD" in component 0 give "ABCD".
    for(int i=0; i<fichasFTX.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichasFTX.get(i)).getSegmento());
      if (md.getValor(1, 0) != null && md.getValor(1, 0).equalsIgnoreCase("ZRE")) {
        if (md.getValor(4,0) != null) {
          valor0 = new StringBuffer().append(valor0).append(md.getValor(4,0)).toString();
        }
        if (md.getValor(4,1) != null) {
          valor1 = new StringBuffer().append(valor1).append(md.getValor(4,1)).toString();
        }
        if (md.getValor(4,2) != null) {
          valor2 = new StringBuffer().append(valor2).append(md.getValor(4,2)).toString();
        }
        if (md.getValor(4,3) != null) {
          valor3 = new StringBuffer().append(valor3).append(md.getValor(4,3)).toString();
        }
        if (md.getValor(4,4) != null) {
          valor4 = new StringBuffer().append(valor4).append(md.getValor(4,4)).toString();
        }
      }
    }
    // ZRE is emitted only when component 0 collected text, even if other components are filled.
    if (!valor0.equalsIgnoreCase("")) {
      mdCoparn.setValor(calificador, 0, 0);
      mdCoparn.setValor("ZRE", 1, 0);
      mdCoparn.setValor(postProcesadoSegmento(valor0), 4, 0);
      mdCoparn.setValor(postProcesadoSegmento(valor1), 4, 1);
      mdCoparn.setValor(postProcesadoSegmento(valor2), 4, 2);
      mdCoparn.setValor(postProcesadoSegmento(valor3), 4, 3);
      mdCoparn.setValor(postProcesadoSegmento(valor4), 4, 4);
      segmentoFTX = new StringBuffer().append(segmentoFTX).append(EdifactSegmentGenerator.getEdifactSegment(mdCoparn)).toString();
      numeroSegmentosMensaje++;
    }

    /* Segmentos FTX (ZSE+) */
    mdCoparn = new MatrizDinamica(calificador);
    valor0 = "";
    valor1 = "";
    valor2 = "";
    valor3 = "";
    valor4 = "";
    for(int i=0; i<fichasFTX.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichasFTX.get(i)).getSegmento());
      if (md.getValor(1, 0) != null && md.getValor(1, 0).equalsIgnoreCase("ZSE")) {
        if (md.getValor(4,0) != null) {
          valor0 = new StringBuffer().append(valor0).append(md.getValor(4,0)).toString();
        }
        if (md.getValor(4,1) != null) {
          valor1 = new StringBuffer().append(valor1).append(md.getValor(4,1)).toString();
        }
        if (md.getValor(4,2) != null) {
          valor2 = new StringBuffer().append(valor2).append(md.getValor(4,2)).toString();
        }
        if (md.getValor(4,3) != null) {
          valor3 = new StringBuffer().append(valor3).append(md.getValor(4,3)).toString();
        }
        if (md.getValor(4,4) != null) {
          valor4 = new StringBuffer().append(valor4).append(md.getValor(4,4)).toString();
        }
      }
    }
    if (!valor0.equalsIgnoreCase("")) {
      mdCoparn.setValor(calificador, 0, 0);
      mdCoparn.setValor("ZSE", 1, 0);
      mdCoparn.setValor(postProcesadoSegmento(valor0), 4, 0);
      mdCoparn.setValor(postProcesadoSegmento(valor1), 4, 1);
      mdCoparn.setValor(postProcesadoSegmento(valor2), 4, 2);
      mdCoparn.setValor(postProcesadoSegmento(valor3), 4, 3);
      mdCoparn.setValor(postProcesadoSegmento(valor4), 4, 4);
      segmentoFTX = new StringBuffer().append(segmentoFTX).append(EdifactSegmentGenerator.getEdifactSegment(mdCoparn)).toString();
      numeroSegmentosMensaje++;
    }
    
    if (segmentoFTX == null) {
      segmentoFTX = "";
    }
    
    return segmentoFTX;
  }
  
  /**
   * Metodo generaSegmentoDTM generacion de segmento DTM para salida.
   * @param calificadorDTM Calificador del segmento DTM.
   * @return String
   */
  private String generaSegmentoDTM(String calificadorDTM) {
    // Copies the first DTM whose qualifier matches, ignoring case, keeping the qualifier, date
    // value and format code. When none matches, the matrix holds nothing, and the segment is
    // produced or left out depending on what the generator returns.
    MatrizDinamica mdCoparni = null;
    MatrizDinamica md = null;
    String calificador = null;
    ArrayList fichas = getFichasSegmentoByCalificador("DTM");

    calificador = "DTM";
    mdCoparni = new MatrizDinamica(calificador);
    
    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1, 0).equalsIgnoreCase(calificadorDTM)){
        mdCoparni.setValor(calificador, 0, 0);
        mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);
        mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);
        mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 2)), 1, 2);
        // break keeps only the first match when several DTM records share the qualifier.
        break;
      }
    }
        
    String segmentoDTM = EdifactSegmentGenerator.getEdifactSegment(mdCoparni);
    if (segmentoDTM == null) {
      segmentoDTM = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoDTM;
  }
  
  /**
   * Metodo generaSegmentoDTM generacion de segmento DTM para salida.
   * @param calificadorDTM Calificador del segmento DTM.
   * @param calificadorAlternativoDTM Calificador alternativo del segmento DTM.
   * @return String
   */
  private String generaSegmentoDTM(String calificadorDTM, String calificadorAlternativoDTM) {
    // Same lookup as the one-argument version, but the emitted qualifier can be replaced. With
    // ("36", "76") the date of the source DTM+36 is written as DTM+76.
    MatrizDinamica mdCoparni = null;
    MatrizDinamica md = null;
    String calificador = null;
    ArrayList fichas = getFichasSegmentoByCalificador("DTM");

    calificador = "DTM";
    mdCoparni = new MatrizDinamica(calificador);
    
    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1, 0).equalsIgnoreCase(calificadorDTM)){
        mdCoparni.setValor(calificador, 0, 0);
          
        if (calificadorAlternativoDTM != null) {
          // Ponemos el calificador por el que se nos indica
          mdCoparni.setValor(calificadorAlternativoDTM, 1, 0);
        } else {
          // Ponemos el calificador por el que llega del documento
          mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);
        }
      
        mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);
        mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 2)), 1, 2);
        break;
      }
    }
        
    String segmentoDTM = EdifactSegmentGenerator.getEdifactSegment(mdCoparni);
    if (segmentoDTM == null) {
      segmentoDTM = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoDTM;
  }
  
  /**
   * Metodo generaSegmentoGrupo1 generacion de segmento grupo 1.
   * @return String
   */
  private String generaSegmentoGrupo1() {
    // The DTM+36 source is used twice: once as DTM+36 after RFF+ACA and again, relabeled DTM+76,
    // after RFF+AAE.
    String segmento = "";

    segmento = new StringBuffer().append(segmento).append(generaSegmentoRFF("ACA")).toString();
    segmento = new StringBuffer().append(segmento).append(generaSegmentoDTM("36")).toString();
    segmento = new StringBuffer().append(segmento).append(generaSegmentoRFF("AAE")).toString();
    segmento = new StringBuffer().append(segmento).append(generaSegmentoDTM("36", "76")).toString();
        
    return segmento;
  }
  
  /**
   * Metodo generaSegmentoRFF generacion de segmento RFF para salida.
   * @param calificadorRFF Calificador para RFF
   * @return String
   */
  private String generaSegmentoRFF(String calificadorRFF) {
  // Copies the first RFF whose qualifier matches, ignoring case. The output qualifier is the
  // argument itself, so a lower-case source qualifier comes out in the argument's case.
  MatrizDinamica mdCoparni = null;
  MatrizDinamica md = null;
    String calificador = null;
    String segmentoRFF = null;
    ArrayList fichas = getFichasSegmentoByCalificador("RFF");

    calificador = "RFF";
    mdCoparni = new MatrizDinamica(calificador);
  
    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1, 0).equalsIgnoreCase(calificadorRFF)){
        mdCoparni.setValor(calificador, 0, 0);
        mdCoparni.setValor(calificadorRFF, 1, 0);
        mdCoparni.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);
        break;
      }
    }
  
    segmentoRFF = EdifactSegmentGenerator.getEdifactSegment(mdCoparni);
    if (segmentoRFF == null) {
      segmentoRFF = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoRFF;
  }

  /**
   * Metodo generaSegmentoTDT generacion de segmento TDT para salida.
   * @param calificadorTDT Calificador para TDT.
   * @return String
   */
  private String generaSegmentoTDT(String calificadorTDT) {
    // Unlike the other builders, element 0 is copied from the source instead of being set to the
    // tag. Elements 0–3 and components 0 and 3 of element 5 are kept; all other TDT data is
    // dropped.
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    String calificador = null;
    ArrayList fichas = getFichasSegmentoByCalificador("TDT");
  
    calificador = "TDT";
    mdCoparn = new MatrizDinamica(calificador);
      
    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1, 0).equalsIgnoreCase(calificadorTDT)) {
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(0, 0)), 0, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(5, 0)), 5, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(5, 3)), 5, 3);
        break;
      }
    }
  
    String segmentoTDT = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoTDT == null) {
      segmentoTDT = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoTDT;
  }

  /**
   * Metodo generaSegmentoNAD generacion de segmento NAD para salida.
   * @param calificadorNAD Calificador para NAD.
   * @return String
   */
  private String generaSegmentoNAD(String calificadorNAD) {
    // Carries over elements 1 to 6 and 9 of the first matching NAD, with only the first three
    // components of element 5. Elements 7 and 8 are not copied.
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    String calificador = null;
    ArrayList fichas = getFichasSegmentoByCalificador("NAD");
  
    calificador = "NAD";
    mdCoparn = new MatrizDinamica(calificador);
      
    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1, 0).equalsIgnoreCase(calificadorNAD)) {
        mdCoparn.setValor(calificador, 0, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(4, 0)), 4, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(5, 0)), 5, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(5, 1)), 5, 1);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(5, 2)), 5, 2);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(6, 0)), 6, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(9, 0)), 9, 0);
        break;
      }
    }
  
    String segmentoNAD = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoNAD == null) {
      segmentoNAD = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoNAD;
  }

  /**
   * Metodo generaSegmentoEQD generacion de segmento EQD para salida.
   * @param calificadorEQD Calificador para EQD.
   * @return String
   */
  private String generaSegmentoEQD(String calificadorEQD) {
    // Keeps only elements 1 to 3 of the first EQD whose qualifier matches.
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    String calificador = null;
    ArrayList fichas = getFichasSegmentoByCalificador("EQD");
  
    calificador = "EQD";
    mdCoparn = new MatrizDinamica(calificador);
      
    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento(calificador, ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1, 0).equalsIgnoreCase(calificadorEQD)) {
        mdCoparn.setValor(calificador, 0, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(2, 0)), 2, 0);
        mdCoparn.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);
        break;
      }
    }
  
    String segmentoEQD = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoEQD == null) {
      segmentoEQD = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoEQD;
  }

  /**
   * Metodo generaSegmentoBGM generacion de segmento BGM para salida.
   * @return String
   */
  private String generaSegmentoBGM() {
    // The document name code is always set to "108", whatever the source BGM holds; the document
    // number and element 3 are copied.
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    String segmento = null;
    String calificador = null;
  
    segmento = getFirstFichaSegmentoByCalificador("BGM").getSegmento();
    calificador = "BGM";
  
    md = getMatrizDinamicaFromSegmento(calificador, segmento);
    mdCoparn = new MatrizDinamica(calificador);
  
    mdCoparn.setValor(calificador, 0, 0);
    mdCoparn.setValor("108", 1, 0);
    // Stored raw for the file name, while the segment gets the post-processed value.
    this.numDocumento = md.getValor(2,0);
    mdCoparn.setValor(postProcesadoSegmento(this.numDocumento), 2, 0);
    mdCoparn.setValor(postProcesadoSegmento(md.getValor(3, 0)), 3, 0);
  
    String segmentoBGM = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoBGM == null) {
      segmentoBGM = "";
    } else {
      numeroSegmentosMensaje++;
    }
    
    return segmentoBGM;
  }

  /**
   * Metodo generaSegmentoUNB generacion de segmento UNB para salida.
   * @return String
   */
  private String generaSegmentoUNB() {
    // Copies syntax, sender, date/time and reference from the first UNB. The recipient in element
    // 3 is not copied; it is replaced below from the NAD+CR party.
    MatrizDinamica mdCoparn = null;
    MatrizDinamica md = null;
    String segmento = null;
    String calificador = null;
  
    segmento = getFirstFichaSegmentoByCalificador("UNB").getSegmento();
    calificador = "UNB";
  
    md = getMatrizDinamicaFromSegmento(calificador, segmento);
    mdCoparn = new MatrizDinamica(calificador);
  
    mdCoparn.setValor(calificador, 0, 0);
    mdCoparn.setValor(postProcesadoSegmento(md.getValor(1, 0)), 1, 0);
    mdCoparn.setValor(postProcesadoSegmento(md.getValor(1, 1)), 1, 1);
    emisorId = md.getValor(2, 0);
    // The sender is written without post-processing, unlike the neighbouring elements.
    mdCoparn.setValor(emisorId, 2, 0);
    mdCoparn.setValor(postProcesadoSegmento(md.getValor(4, 0)), 4, 0);
    mdCoparn.setValor(postProcesadoSegmento(md.getValor(4, 1)), 4, 1);
    identificadorUnitario = new StringBuffer().append(postProcesadoSegmento(md.getValor(5, 0))).append("B").toString();
    mdCoparn.setValor(identificadorUnitario, 5, 0);

    // Only the first NAD with qualifier CR is used. For NAD+CR+B12345 the recipient becomes
    // "ESB12345"; without one, element 3 stays empty.
    ArrayList fichas = getFichasSegmentoByCalificador("NAD");

    for(int i=0; i<fichas.size(); i++) {
      md = getMatrizDinamicaFromSegmento("NAD", ((FichaSegmentoBean)fichas.get(i)).getSegmento());
      if (md.getValor(1,0).equalsIgnoreCase("CR")) {
        receptorId = new StringBuffer().append("ES").append(postProcesadoSegmento(md.getValor(2,0))).toString();
        mdCoparn.setValor(receptorId, 3, 0);
        break;
      }
    }
  
    // UNB lies outside UNH..UNT, so it does not change the segment count.
    String segmentoUNB = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoUNB == null) {
      segmentoUNB = "";
    }
    
    return segmentoUNB;
  }

  /**
   * Metodo generaSegmentoUNZ generacion de segmento UNZ para salida.
   * @return String
   */
  private String generaSegmentoUNZ() {
    MatrizDinamica mdCoparn = null;
    String calificador = null;
  
    calificador = "UNZ";
    mdCoparn = new MatrizDinamica(calificador);
    
    // The count "1" matches the single UNH..UNT message this class builds, and the reference
    // repeats the UNB one.
    mdCoparn.setValor(calificador, 0, 0);
    mdCoparn.setValor("1", 1, 0);
    mdCoparn.setValor(identificadorUnitario, 2, 0);
    
    String segmentoUNZ = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoUNZ == null) {
      segmentoUNZ = "";
    }
      
    return segmentoUNZ;
  }
  
  /**
   * Metodo generaSegmentoUNT generacion de segmento UNT para salida.
   * @return String
   */
  private String generaSegmentoUNT() {
    MatrizDinamica mdCoparn = null;
    String calificador = null;
    
    calificador = "UNT";
    mdCoparn = new MatrizDinamica(calificador);
    mdCoparn.setValor(calificador, 0, 0);
    // The count of produced segments plus one for UNT itself. Twelve produced segments from UNH
    // through RFF+SQ give UNT+13.
    mdCoparn.setValor(new Long(numeroSegmentosMensaje+1).toString(), 1, 0);
    mdCoparn.setValor(identificadorMensaje, 2, 0);
    
    String segmentoUNT = EdifactSegmentGenerator.getEdifactSegment(mdCoparn);
    if (segmentoUNT == null) {
      segmentoUNT = "";
    }
      
    return segmentoUNT;
  }
}
