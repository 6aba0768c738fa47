/*
 * Reads a plain text file into groups of lines and pulls fixed-width field values out of those
 * lines, using a layout read from configuration properties. cargarFicheroTextoPlano groups the
 * lines, starting a new group at each line whose first token is BOL. getConfiguracionSegmentos
 * then builds, for each configured segment name, a map from field name to start and end offsets.
 * Callers pick a group by its numeric index and a line by its first space-delimited token, and the
 * getters cut the field out of that line with the offsets. Only the path constructor loads both
 * the file and the layout; after the no-arg constructor the lookups have no data to work on.
 */
package tornevo.TorneVoConnector.Deamon.cma.textoplano.parser;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

import tornevo.TorneVoConnector.Deamon.DeamonUtils;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.descriptor.CampoSegmento;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.descriptor.Segmento;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura.AgrupacionSegmentos;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura.FicheroPlano;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.estructura.SegmentoFicheroPlano;
import tornevo.TorneVoConnector.Deamon.cma.textoplano.parser.configuracion.WRConfigurator;

public class ParserIntegracionCMA 
{

	/**
	 * Maps a configured segment name to its Segmento, whose field map gives each field's start and
	 * end offsets within a line; only getConfiguracionSegmentos fills it.
	 */
	private Hashtable segmentosParser;
	/**
	 * Holds the loaded file as an indexed list of line groups, which every getter reads.
	 */
	private FicheroPlano ficheroPlano;

	// Constructor
	public ParserIntegracionCMA()
	{
		segmentosParser = new Hashtable();
		ficheroPlano = new FicheroPlano();
	}
	
	public ParserIntegracionCMA (String pathFicheroPlano) throws Exception
	{
		segmentosParser = new Hashtable();
		ficheroPlano = new FicheroPlano();
		// The file is read before the layout, and the value lookups need both; an exception from
		// either step propagates out of the constructor.
		this.cargarFicheroTextoPlano(pathFicheroPlano);
		this.getConfiguracionSegmentos();
	}
	
	
	public String getValueCampo(String numAgrupSegmento, String idSegmento, String idCampo)
	{

		String valorCampo = null;
		// The group number is a decimal index into the stored list: non-numeric text throws
		// NumberFormatException, and an index past the end throws IndexOutOfBoundsException.
		int numAgrupSegm = Integer.parseInt(numAgrupSegmento);
		
		AgrupacionSegmentos agrupSegmentos = (AgrupacionSegmentos)ficheroPlano.getAgrupSegmentos().get(numAgrupSegm);
		for (int i = 0; i < agrupSegmentos.getSegmentos().size(); i++)
		{			
			String idSegmentoRecuperado = getIdSegmento(((SegmentoFicheroPlano)agrupSegmentos.getSegmentos().get(i)).getSegmento());
			// Only the first line whose leading token matches is used, and null is returned if
			// none matches. The match ignores case, but the layout lookup below uses idSegmento
			// exactly as given, because Hashtable keys are case-sensitive.
			if( idSegmentoRecuperado.equalsIgnoreCase(idSegmento) )
			{
				int bIndex = ((CampoSegmento)((Segmento)segmentosParser.get(idSegmento)).getCamposSegmento().get(idCampo)).getPosInicial();
				int lIndex = ((CampoSegmento)((Segmento)segmentosParser.get(idSegmento)).getCamposSegmento().get(idCampo)).getPosFinal();
				// Offsets are end-exclusive: with configured widths 3 then 10, the second field is
				// substring(3, 13), trimmed of padding. A line shorter than the end offset throws
				// StringIndexOutOfBoundsException.
				valorCampo = ((SegmentoFicheroPlano)agrupSegmentos.getSegmentos().get(i)).getSegmento().substring(bIndex, lIndex).trim();
				break;
			}
		}
		return valorCampo;

	}
	
	/**
	 * Does the same cut as getValueCampo, but on a line the caller already holds, without checking
	 * that the line's leading token is idSegmento.
	 */
	public String getValueCampoFromSegmento(SegmentoFicheroPlano segmento,  String idSegmento, String idCampo)
	{

		int bIndex = ((CampoSegmento)((Segmento)segmentosParser.get(idSegmento)).getCamposSegmento().get(idCampo)).getPosInicial();
		int lIndex = ((CampoSegmento)((Segmento)segmentosParser.get(idSegmento)).getCamposSegmento().get(idCampo)).getPosFinal();
		return segmento.getSegmento().substring(bIndex, lIndex).trim();
		
	}
	
	public AgrupacionSegmentos getAgrupacionSegmentos( String numAgrupSegmento )
	{
		
		return (AgrupacionSegmentos)ficheroPlano.getAgrupSegmentos().get(Integer.parseInt(numAgrupSegmento));
		
	}
	
	public ArrayList getAllAgrupacionSegmentos( )
	{
		
		return ficheroPlano.getAgrupSegmentos();
		
	}
	
	public AgrupacionSegmentos getAgrupacionSegmentosFiltered( String numAgrupSegmento, String idSegmento )
	{
		
		// Builds a new group that holds the same line objects whose first token equals idSegmento,
		// ignoring case; the stored group itself is not changed.
		AgrupacionSegmentos agrupSegmentos = (AgrupacionSegmentos)ficheroPlano.getAgrupSegmentos().get(Integer.parseInt(numAgrupSegmento));
		ArrayList segmentosFiltrados = new ArrayList();
		StringTokenizer st = null;
		String idSegmentoRecuperado = null;
		
		for (int i = 0; i < agrupSegmentos.getSegmentos().size(); i++)
		{			
			SegmentoFicheroPlano segmento = (SegmentoFicheroPlano) agrupSegmentos.getSegmentos().get(i);
			st = new StringTokenizer(segmento.getSegmento().toString(), " ");
			// Stored lines are never blank, so a token is always found here.
			if( st.hasMoreTokens() )
				idSegmentoRecuperado = st.nextToken();
			if ( idSegmentoRecuperado.trim().equalsIgnoreCase(idSegmento) )
			{
				segmentosFiltrados.add(segmento);
			}
			
		}
		
		AgrupacionSegmentos agrupSegmentosFiltered = new AgrupacionSegmentos();
		agrupSegmentosFiltered.setSegmentos(segmentosFiltrados);
		
		return agrupSegmentosFiltered;
		
	}
	
	/**
	 * Returns the first space-delimited token, or null for an empty or all-space string.
	 */
	private String getIdSegmento(String segmento)
	{
		
		String idSegmento = null;
		
		StringTokenizer st = new StringTokenizer(segmento, " ");
		if( st.hasMoreTokens() )
			idSegmento = st.nextToken().trim();
		
		
		return idSegmento;
		
	}
	
	private void cargarFicheroTextoPlano(String pathFicheroPlano)  throws  Exception {
		
		BufferedReader fichero = null;
		// The reader is opened before the try, so a missing file throws before any group is
		// created.
		fichero = new BufferedReader(new FileReader(pathFicheroPlano));
		String linea = new String();
		
		DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Entramos");
		AgrupacionSegmentos agrupSegmento = new AgrupacionSegmentos();
		try
		{
			while((linea = fichero.readLine())!=null)
			{

			     // Whitespace-only lines are dropped, so isNewAgrupacion and getIdSegmento never
			     // see a line without tokens.
			     if (linea.trim().length() > 0 )
			     {
			    	 
			    	 // Comprobamos si la línea es una nueva cabecera.
			    	 
			    	 DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Leemos linea " + linea);
					 if ( isNewAgrupacion(linea) )
					 {
						 
						 DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Es una nueva agrupacion");
						 // A BOL line closes the current group, and the BOL line itself becomes
						 // the first line of the new group. The lines before the first BOL form
						 // the group handed over here, and that group is empty when the file opens
						 // with BOL.
						 ficheroPlano.setAgrupSegmento(agrupSegmento);
						 DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Es una nueva AgrupacionSegmentos");
						 agrupSegmento = new AgrupacionSegmentos();
						 
					 }
					 
					 SegmentoFicheroPlano segmento = new SegmentoFicheroPlano();
					 DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Nuevo segmento Plano");
					 segmento.setSegmento(linea);
					 DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Añadimos a la agrupacion");
					 agrupSegmento.setSegmento(segmento);
			     }
			}
		}
		finally
		{
			fichero.close();
		}
		
		DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Añadimos la ultima agrupacion");
		// No BOL line closes the group still open at end of file, so it is handed over here; an
		// empty file still hands over one empty group.
		ficheroPlano.setAgrupSegmento(agrupSegmento);
		DeamonUtils.mostrar("ParserIntegracionCMA -> cargarFicheroTextoPlano: Agrupacion Añadida");
		
	}
		
	/**
	 * Compares only the first space-delimited token, ignoring case, so "bol" and "BOL 123" both
	 * start a group while "BOLX" does not.
	 */
	public boolean isNewAgrupacion (String linea)
	{
		
		boolean isNewAgrupacion = false;
		
		String idCampo = null;
		StringTokenizer st = new StringTokenizer(linea, " ");
		if( st.hasMoreTokens() )
			idCampo = st.nextToken().trim();
		
		// A blank line or a line of only spaces leaves idCampo null and throws here. The loader
		// filters out both.
		if( idCampo.equalsIgnoreCase("BOL"))
			isNewAgrupacion = true;
		
		return isNewAgrupacion;
		
	}
	
	/**
	 * Lectura de la configuracion de segmentos desde el fichero de propiedades.
	 */
	private void getConfiguracionSegmentos() throws Exception
	{

		DeamonUtils.mostrar("ParserIntegracionCMA -> getConfiguracionSegmentos: Entramos");
		
		// Segment i is described by property SEGMENTO.i.NAME as "name,fieldCount" and its fields
		// by SEGMENTO.i.j; numbering runs from 1 up to NUMERO_SEGMENTOS_MAPEADOS inclusive.
		int numSegmentosMapeados = Integer.parseInt(WRConfigurator.getProperty("NUMERO_SEGMENTOS_MAPEADOS"));
		DeamonUtils.mostrar("ParserIntegracionCMA -> getConfiguracionSegmentos: Debemos configurar " + numSegmentosMapeados + " segmentos.");
		for (int i=1; i < numSegmentosMapeados+1; i++)
		{
			
			DeamonUtils.mostrar("ParserIntegracionCMA -> getConfiguracionSegmentos: Empezamos con el segmento " + i);
			
			Segmento segmento = new Segmento();
			String nombreSegmento = this.getSegmentHeaderElementFromProperties(i, "NOMBRE_SEGMENTO");
			segmento.setNombreSegmento(nombreSegmento);

			String numCamposSegmento = this.getSegmentHeaderElementFromProperties(i, "NUMERO_CAMPOS_SEGMENTO");
			segmento.setCamposSegmento(getCamposFromProperties(i, numCamposSegmento));
			
			DeamonUtils.mostrar("ParserIntegracionCMA -> getConfiguracionSegmentos:  [" + nombreSegmento + "] -- [" + numCamposSegmento + "]");

			// If two segments share a name, only the later one stays in the map.
			segmentosParser.put(nombreSegmento, segmento);
			
		}		
		
	}

	private Hashtable getCamposFromProperties(int posSegmento, String numCamposSegmento) throws Exception
	{
		
		Hashtable camposRecuperados = new Hashtable();
		int numCampos = Integer.parseInt(numCamposSegmento);
		
		// Offsets accumulate, each field starting where the previous one ended, so the fields must
		// be numbered in the order they appear in the line.
		int posInicialCampo = 0;
		for (int i = 1; i < numCampos+1; i++)
		{
			CampoSegmento campo = new CampoSegmento();
			
			String nombreCampo = getCampoElementFromProperties(posSegmento, i, "NOMBRE_CAMPO");
			campo.setNombreCampo(nombreCampo);
			campo.setPosInicial(posInicialCampo);
			// POS_CAMPO is a width, not a position: a start of 3 with a width of 10 gives an end
			// of 13, and the next field starts at 13. The property is read and parsed again on the
			// next line.
			campo.setPosFinal(posInicialCampo+(Integer.parseInt(getCampoElementFromProperties(posSegmento,i , "POS_CAMPO"))));
			posInicialCampo += Integer.parseInt(getCampoElementFromProperties(posSegmento,i , "POS_CAMPO"));
			// The third value of the field property is stored under VERIFICACION_NULLABLE,
			// whatever it holds.
			campo.getValidaciones().put("VERIFICACION_NULLABLE",getCampoElementFromProperties(posSegmento,i , "VERIFICACION_CAMPO"));

			camposRecuperados.put(nombreCampo, campo);			
			
		}
		
		return camposRecuperados;
		
	}
	
	private String getCampoElementFromProperties(int posSegmento, int posCampo, String elementId) throws Exception
	{

		String nombreCampo = null;
		String posicionCampo = null;
		String verificacion = null;
		String result = null;
		
		// Every call reads and splits the "name,width,verification" property again. With six
		// values the second triple wins, and any count that is not a multiple of three throws
		// NoSuchElementException. An unknown elementId returns null.
		StringTokenizer st = new StringTokenizer(WRConfigurator.getProperty("SEGMENTO." + posSegmento + "." + posCampo),",");
		while(st.hasMoreTokens())
		{
			nombreCampo = st.nextToken().trim();
			posicionCampo = st.nextToken().trim();
			verificacion = st.nextToken().trim();
		}
		
		if(elementId.equalsIgnoreCase("NOMBRE_CAMPO"))
			result = nombreCampo;
		else if (elementId.equalsIgnoreCase("POS_CAMPO"))
			result = posicionCampo;
		else if (elementId.equalsIgnoreCase("VERIFICACION_CAMPO"))
			result = verificacion;
		
		return result;	
		
	}
	
	private String getSegmentHeaderElementFromProperties(int posSegmento, String elementId) throws Exception
	{

		String nombreSegmento = null;
		String numCamposSegmento = null;
		String result = null;

		// Only the first two comma-separated values are used; a single value throws
		// NoSuchElementException, and an unknown elementId returns null.
		StringTokenizer st = new StringTokenizer(WRConfigurator.getProperty("SEGMENTO." + posSegmento + ".NAME"),",");
		if( st.hasMoreTokens() )
		{
			nombreSegmento = st.nextToken().trim();
			numCamposSegmento = st.nextToken().trim();
		}
		
		if(elementId.equalsIgnoreCase("NOMBRE_SEGMENTO"))
			result = nombreSegmento;
		else if (elementId.equalsIgnoreCase("NUMERO_CAMPOS_SEGMENTO"))
			result = numCamposSegmento;
	
		return result;	

	}


}
