package tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura;

import java.util.ArrayList;

/**
 * Cualquier mensaje recibido se representará realmente de ésta manera, mediante
 * una estructura de este tipo se deben represetar todos los mensajes de CMA
 */
public class FicheroPlano {

    /*OBJETOS POJO*************/
    ArrayList agrupSegmentos = new ArrayList();

    /*GETTERS Y SETTERS*************/
    public ArrayList getAgrupSegmentos() {
        // The internal list of groupings is returned directly, not a copy.
        return agrupSegmentos;
    }

    public void setAgrupSegmentos(ArrayList agrupSegmentos) {
        this.agrupSegmentos = agrupSegmentos;
    }

    /**
     * This appends one grouping, so the list keeps the order in which groupings are added.
     */
    public void setAgrupSegmento(AgrupacionSegmentos agrupSegmento) {
        this.agrupSegmentos.add(agrupSegmento);
    }

}
