package tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura;

import java.util.ArrayList;

/**
 * NOS INDICA QUÉ SEGMENTOS SON NECESARIOS PARA FORMAR LA SOLICITUD
 * 1 o varios Segmentos Configuran una solicitud/petición o un cargo
 */
public class AgrupacionSegmentos {

    /**
     * Contiene todos los segmentos relacionados
     */
    ArrayList segmentos = new ArrayList();

    /**
     * The internal list is returned directly, so adding to it changes this grouping.
     */
    public ArrayList getSegmentos() {
        return segmentos;
    }

    public void setSegmentos(ArrayList segmentos) {
        this.segmentos = segmentos;
    }
    
    /**
     * This appends one segment and keeps the ones already present, unlike setSegmentos, which
     * replaces the whole list.
     */
    public void setSegmento(SegmentoFicheroPlano segmento) {
        this.segmentos.add(segmento);
    }

}
