/*
 * Reads field values for one numbered group of an already parsed plain-text CMA file by delegating
 * every lookup to the ParserIntegracionCMA given at construction. Most getters ask the parser for
 * the group's segments under a segment name (ADDRESSES, DETAILS, CARGO or HAZARDOUS). They then
 * either search those segments by ADDRESS_TYPE or pick one by position, with numCargo as a
 * zero-based index into that list. The rest read a BOL field directly through getValueCampo.
 * Several getters replace a value that is empty after trimming with a fixed default or with a
 * field from another segment. The wrapper keeps no state besides the parser reference.
 */
package tornevo.TorneVoConnector.Deamon.cma.textoplano.parser;

import java.util.ArrayList;

import tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura.AgrupacionSegmentos;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura.SegmentoFicheroPlano;

public class ParserIntegracionCMAWrapper {
	
	/**
	 * Set once in the constructor and used by every getter, so all answers come from whatever the
	 * parser currently holds.
	 */
	private ParserIntegracionCMA parser;
	
	public ParserIntegracionCMAWrapper(ParserIntegracionCMA parser)
	{
		this.parser = parser;
	}
	
	public String getTerminal(String numAgrupacion)
	{
		// Stays null when no ADDRESSES segment has type TRM, so callers get null rather than an
		// empty string in that case.
		String terminal = null;
		String addressType = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "ADDRESSES");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
			addressType = parser.getValueCampoFromSegmento(segmento, "ADDRESSES", "ADDRESS_TYPE").trim();
			// The comparison ignores case, and the loop stops at the first match, so when several
			// TRM addresses exist only the first one's NIF is returned.
			if (addressType.equalsIgnoreCase("TRM"))
			{
				terminal = parser.getValueCampoFromSegmento(segmento,"ADDRESSES", "NIF").trim();
				break;
			}
		}
		
		return terminal;
	}
	
	/**
	 * Returns true unless the DETAILS segment at position numeroCargo has TO_TAKE equal to N in
	 * any case. An index past the end of the list also leaves the result true, as does an empty
	 * list. For example, numeroCargo 2 with three DETAILS segments reads the third one.
	 */
	public boolean isAgrupacionToTake(int numeroAgrupacion, int numeroCargo)
	{
		boolean isAgrupacionToTake = true;
		String numAgrupacion = new Long(numeroAgrupacion).toString();
		String numCargo = new Long(numeroCargo).toString();
		String toTake = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			// The loop only locates the segment at index numCargo; every other iteration does
			// nothing. The same positional pattern repeats in the per-cargo getters below.
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				toTake = parser.getValueCampoFromSegmento(segmento, "DETAILS", "TO_TAKE").trim();
				if (toTake.equalsIgnoreCase("N")){isAgrupacionToTake = false;}
				break;
			}
		}

		return isAgrupacionToTake;
	}
	
	public String getTipoBultos(String numAgrupacion, String numCargo)
	{
		String tipoBultos = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "CARGO");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				tipoBultos = parser.getValueCampoFromSegmento(segmento, "CARGO", "TYPE_PACKAGES_OUTER").trim();
				break;
			}
		}
		// An empty TYPE_PACKAGES_OUTER becomes PA, so the package type is never returned blank.
		if (tipoBultos.equalsIgnoreCase("")){tipoBultos = "PA";}
		return tipoBultos;
	}
	
	public String getNumTotalBultos(String numAgrupacion, String numCargo)
	{
		String numTotalBultos = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "CARGO");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				numTotalBultos = parser.getValueCampoFromSegmento(segmento, "CARGO", "NUMBER_PACKAGES_OUTER").trim();
				break;
			}
		}
		// An empty NUMBER_PACKAGES_OUTER becomes the string 1, so a cargo with no count is treated
		// as a single package.
		if (numTotalBultos.equalsIgnoreCase("")){numTotalBultos = "1";}
		return numTotalBultos;
	}
	
	/**
	 * Builds one inner list per HAZARDOUS segment, in segment order, and returns an empty outer
	 * list when the group has none. Callers read the inner values by position, so the five add
	 * calls below fix that layout.
	 */
	public ArrayList getDangerousGoodsInfo(String numAgrupacion)
	{
		ArrayList dangerousGoodsInfo = new ArrayList();
		ArrayList dgsInfo = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "HAZARDOUS");
		
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			dgsInfo = new ArrayList();
			
			SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
			// Order of the inner list: index 0 IMDG_CLASS, 1 HAZARD_UNDG, 2 PACKING_GROUP, 3
			// EMS_PAGE, 4 HAZARD_TECH_DESC_1. Reordering these lines changes what every caller
			// reads at each index.
			dgsInfo.add(parser.getValueCampoFromSegmento(segmento,"HAZARDOUS", "IMDG_CLASS").trim());
			dgsInfo.add(parser.getValueCampoFromSegmento(segmento,"HAZARDOUS", "HAZARD_UNDG").trim());
			dgsInfo.add(parser.getValueCampoFromSegmento(segmento,"HAZARDOUS", "PACKING_GROUP").trim());
			dgsInfo.add(parser.getValueCampoFromSegmento(segmento,"HAZARDOUS", "EMS_PAGE").trim());
			dgsInfo.add(parser.getValueCampoFromSegmento(segmento,"HAZARDOUS", "HAZARD_TECH_DESC_1").trim());
		
			dangerousGoodsInfo.add(dgsInfo);
		}
		return dangerousGoodsInfo;
	}
	
	public String getDepot(String numAgrupacion, String numCargo)
	{
		String depot = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				depot = parser.getValueCampoFromSegmento(segmento,"DETAILS", "DEPOT").trim();
				break;
			}
		}
		
		// When the indexed DETAILS segment has no DEPOT, the group-level BOL DEPOT is used
		// instead. That value is returned as the parser gives it, without the trim applied to the
		// segment value.
		if (depot.equalsIgnoreCase("")){
			depot = parser.getValueCampo(numAgrupacion, "BOL", "DEPOT");
		}
		
		return depot;
	}
	
	/**
	 * Both BOL lookups below are passed straight through untrimmed, unlike getDeclaracionSumaria
	 * and getCodigoBuque, which trim their result.
	 */
	public String getControlNum(String numAgrupacion)
	{
		return parser.getValueCampo(numAgrupacion, "BOL", "CONTROL_NUM");
	}
	
	public String getBolNumber(String numAgrupacion)
	{
		return parser.getValueCampo(numAgrupacion, "BOL", "BOL_NUMBER");
	}
	
	public String getTransitario(String numAgrupacion)
	{
		String transitario = null;
		String addressType = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "ADDRESSES");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
			addressType = parser.getValueCampoFromSegmento(segmento, "ADDRESSES", "ADDRESS_TYPE").trim();
			// FOR addresses are matched the same way as TRM in getTerminal: case-insensitive, and
			// the first match wins.
			if (addressType.equalsIgnoreCase("FOR"))
			{
				transitario = parser.getValueCampoFromSegmento(segmento,"ADDRESSES", "NIF").trim();
				break;
			}
		}
		
		//Transitario por defecto si no figura entre las direcciones
		if ((transitario == null || "".equals(transitario))){transitario = "ESA00000000";}
		return transitario;
	}
	
	public String getDeclaracionSumaria(String numAgrupacion)
	{
		return parser.getValueCampo(numAgrupacion, "BOL", "SHIPS_STAY_REFERENCE").trim();
	}
	
	public String getCodigoBuque(String numAgrupacion)
	{
		return parser.getValueCampo(numAgrupacion, "BOL", "LLOYDS_CODE").trim();
	}
	
	/**
	 * Tries three sources in turn: CARGO_DESCRIPTION of the indexed CARGO segment, then
	 * DESCRIPTION_LONG of the DETAILS segment at the same index, then the fixed text Pendiente
	 * confirmar.
	 */
	public String getDescrMercancia(String numAgrupacion, String numCargo)
	{
		String descrMercancia = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = null;
		agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "CARGO");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				descrMercancia = parser.getValueCampoFromSegmento(segmento,"CARGO", "CARGO_DESCRIPTION").trim();
				break;
			}
		}
		
		// The DETAILS list is fetched separately here, and numCargo indexes it independently of
		// the CARGO list, so both lists must line up by position for the fallback to describe the
		// same item.
		if (descrMercancia.equalsIgnoreCase("")){
			agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
			for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
			{
				if(Integer.parseInt(numCargo) == i)
				{
					SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
					
					descrMercancia = parser.getValueCampoFromSegmento(segmento,"DETAILS", "DESCRIPTION_LONG").trim();
					break;
				}
			}
			
			
		}
		if (descrMercancia.equalsIgnoreCase("")){descrMercancia  = "Pendiente confirmar"; }
		return descrMercancia;
	}
	
	/**
	 * Reads DETAILS DESCRIPTION_LONG at the given index, the same field getDescrMercancia uses as
	 * its fallback, and returns null when the index is past the end.
	 */
	public String getValorMedidaMercancia(String numAgrupacion, String numCargo)
	{
		String valorMedidaMercancia = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				valorMedidaMercancia = parser.getValueCampoFromSegmento(segmento,"DETAILS", "DESCRIPTION_LONG").trim();
				break;
			}
		}
		return valorMedidaMercancia;
	}
	
	public String getValorMatriculaEquipamiento(String numAgrupacion, String numCargo)
	{
		String matriculaEquipamiento = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				matriculaEquipamiento = parser.getValueCampoFromSegmento(segmento,"DETAILS", "CONTAINER_NUMBER").trim();
				break;
			}
		}
		return matriculaEquipamiento;
	}
	
	public String getValorTipoEquipamiento(String numAgrupacion, String numCargo)
	{
		String tipoEquipamiento = null;
		// Starts from the group-level DETAILS ISO_CODE, and the loop overwrites it with the
		// indexed segment's ISO_CODE when that index exists. An out-of-range numCargo therefore
		// returns the group-level value, unlike getTipoContenedor, which returns null.
		tipoEquipamiento = parser.getValueCampo(numAgrupacion, "DETAILS", "ISO_CODE").trim();
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				tipoEquipamiento = parser.getValueCampoFromSegmento(segmento,"DETAILS", "ISO_CODE").trim();
				break;
			}
		}
		return tipoEquipamiento;
	}
	
	public String getPesoMercancia(String numAgrupacion, String numCargo)
	{
		String pesoMercancia = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = null;
		agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "CARGO");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				pesoMercancia = parser.getValueCampoFromSegmento(segmento,"CARGO", "GROSS_WEIGHT").trim();
				break;
			}
		}
		// An empty CARGO GROSS_WEIGHT falls back to DETAILS WEIGHT at the same index. No fixed
		// default follows, so the result can still be empty.
		if (pesoMercancia.equalsIgnoreCase("")){
			agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
			for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
			{
				if(Integer.parseInt(numCargo) == i)
				{
					SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
					
					pesoMercancia = parser.getValueCampoFromSegmento(segmento,"DETAILS", "WEIGHT").trim();
					break;
				}
			}
		}
		return pesoMercancia;
	}
	
	public String getUnidadPesoMercancia(String numAgrupacion, String numCargo)
	{
		String unidadPesoMencancia = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "CARGO");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				unidadPesoMencancia = parser.getValueCampoFromSegmento(segmento,"CARGO", "WEIGHT_UOM").trim();
				break;
			}
		}
		// An empty WEIGHT_UOM defaults to KGM, pairing with the weight returned by
		// getPesoMercancia.
		if (unidadPesoMencancia.equalsIgnoreCase("")){unidadPesoMencancia = "KGM";} 
		return unidadPesoMencancia;
	}
	
	/**
	 * Reads the same CONTAINER_NUMBER field as getValorMatriculaEquipamiento, by the same index.
	 */
	public String getNumIdEquipamiento(String numAgrupacion, String numCargo)
	{
		String numIdEquipamiento = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				numIdEquipamiento = parser.getValueCampoFromSegmento(segmento,"DETAILS", "CONTAINER_NUMBER").trim();
				break;
			}
		}
		return numIdEquipamiento;
	}
	
	public String getTipoContenedor(String numAgrupacion, String numCargo)
	{
		String tipoContenedor = null;
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "DETAILS");
		for(int i=0;i<agrupSegmentosFiltrados.getSegmentos().size();++i)
		{
			if(Integer.parseInt(numCargo) == i)
			{
				SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentosFiltrados.getSegmentos().get(i);
				
				tipoContenedor = parser.getValueCampoFromSegmento(segmento,"DETAILS", "ISO_CODE").trim();
				break;
			}
		}
		return tipoContenedor;
	}
	
	public String getNumTotalAgrupacionSegmentosCargados()
	{
		// Returns the parser's total group count minus one, as a string. With five groups loaded
		// it returns 4, and with none loaded it returns -1.
		return new Long(parser.getAllAgrupacionSegmentos().size()-1).toString();
	}
	
	/**
	 * Gives the size of the CARGO list, so numCargo values from 0 to this count minus one select a
	 * segment in the CARGO-based getters.
	 */
	public int getNumCargoSegments(String numAgrupacion)
	{
		AgrupacionSegmentos agrupSegmentosFiltrados = parser.getAgrupacionSegmentosFiltered(numAgrupacion, "CARGO");
		return agrupSegmentosFiltrados.getSegmentos().size();
	}

}
