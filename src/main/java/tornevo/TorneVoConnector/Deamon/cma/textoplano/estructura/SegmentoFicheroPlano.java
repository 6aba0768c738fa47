package tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura;

/**
 * Cada consulta puede estar formada por varios segmentos.
 * Cada uno tendrá información referente al tipo de segmento y al o los cargos
 * (cada consulta puede constar de 1 o varios cargos)
 */
public class SegmentoFicheroPlano {    
    
    /**
     * Segment text is kept in a buffer but always handed out as a String.
     */
    StringBuffer segmento = new StringBuffer();

    public String getSegmento() {
        return segmento.toString();
    }
    public void setSegmento(String valor) {
        // A fresh buffer is created so that setting a value replaces earlier content instead of
        // appending to it.
        this.segmento = new StringBuffer();
        segmento.append(valor);
    }

}
