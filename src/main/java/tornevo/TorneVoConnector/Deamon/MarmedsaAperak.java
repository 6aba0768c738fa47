/*
 * Collects segment values through its setters and renders them with makeMsg into fixed-width,
 * line-based text: one BGM line, one RES line, then one block per pair of ERC error entries.
 * afegirEspais pads or cuts every field to an exact width, so line lengths do not depend on input
 * length. If the first entry of a pair starts with the DUPLICADO1 prefix, makeMsg returns an empty
 * string instead of a message.
 */
package tornevo.TorneVoConnector.Deamon;

import java.util.Enumeration;
import java.util.Vector;

public class MarmedsaAperak
{
    /**
     * Prefix checked by makeMsg; a matching error entry suppresses the whole message.
     */
    private final String DUPLICADO1 = "ERROR (422)";
    
    
    private String BGM1 = "";
    private String BGM2 = "";
    private String BGM3 = "";
    private String BGM4 = "";
    private String BGM5 = "";
    private String BGM6 = "";
    private String BGM7 = "";
    private String BGM8 = "";
    
    private String RES1 = "";
    private String RES2 = "";
    
    private String RFF1 = "";
    private String RFF2 = "";
    private String RFF3 = "";

    
    
    /**
     * Error texts that addERC appends in order; makeMsg reads them two at a time, and setERC
     * replaces the whole vector.
     */
    private Vector ERC = new Vector();
    private String ZMN = ""; //MRN
    private String ACW = ""; //CONTAINER NUMBER
    

    
    public String getBGM1(){return BGM1;}
    public String getBGM2(){return BGM2;}
    public String getBGM3(){return BGM3;}
    public String getBGM4(){return BGM4;}
    public String getBGM5(){return BGM5;}
    public String getBGM6(){return BGM6;}
    public String getBGM7(){return BGM7;}
    public String getBGM8(){return BGM8;}
    
    public String getRES1(){return RES1;}
    public String getRES2(){return RES2;}
    
    public String getRFF1(){return RFF1;}
    public String getRFF2(){return RFF2;}
    public String getRFF3(){return RFF3;}
    
    public Vector getERC(){return ERC;}    
    public String getZMN(){return ZMN;}
    public String getACW(){return ACW;}
    
    
    
    public void setBGM1(String newValor){BGM1 = newValor;}
    public void setBGM2(String newValor){BGM2 = newValor;}
    public void setBGM3(String newValor){BGM3 = newValor;}
    public void setBGM4(String newValor){BGM4 = newValor;}
    public void setBGM5(String newValor){BGM5 = newValor;}
    public void setBGM6(String newValor){BGM6 = newValor;}
    public void setBGM7(String newValor){BGM7 = newValor;}
    public void setBGM8(String newValor){BGM8 = newValor;}
    
    public void setRES1(String newValor){RES1 = newValor;}
    public void setRES2(String newValor){RES2 = newValor;}
    
    public void setRFF1(String newValor){RFF1 = newValor;}
    public void setRFF2(String newValor){RFF2 = newValor;}
    public void setRFF3(String newValor){RFF3 = newValor;}
    
    public void setERC(Vector newValor){ERC = newValor;}
    public void addERC(String newValor){ERC.addElement(newValor);}
    public void setACW(String newValor){ACW = newValor;}
    public void setZMN(String newValor){ZMN = newValor;}
    
    /**
     * Output order is the BGM line, the RES line, then the error blocks. Each block is the ERP
     * line followed by two ERC lines, each holding ZMN, a slash, ACW, a space and one error text,
     * padded or cut to 350 characters.
     */
    public String makeMsg()
    {
        
        
        String errorActual1;
        String errorActual2;
        String errors = "";
        String bgm = "";
        String res = "";
        String rff = "";
        String erp = "ERP" + //VERSIO / PATCH
                     "4          " + 
                     "\n";
        
        Enumeration e = ERC.elements();
		while (e.hasMoreElements()) 
		{
			errorActual1 = (String) e.nextElement();
			errorActual2 = "";
			// Only the first entry of each pair is checked, so a prefix match read as the second
			// entry of a pair is emitted like any other text.
			if (errorActual1.startsWith(DUPLICADO1))
			{
			    return "";
			}			
			// Example: with entries E1, E2, E3 the loop emits two blocks, first E1 with E2, then
			// E3 with an empty second text whose ERC line holds only ZMN/ACW and a space, padded
			// to 350.
			if (e.hasMoreElements())
			{
			    errorActual2 = (String) e.nextElement();
			}
			errors = errors + erp + 
					"ERC" + afegirEspais(ZMN + "/" + ACW + " " + errorActual1, 350) + "\n" +
					"ERC" + afegirEspais(ZMN + "/" + ACW + " " + errorActual2, 350) + "\n";
		}
		
		// Field widths add up to 126, so the BGM line is always 129 characters before the newline.
		bgm += "BGM" +  
					afegirEspais(BGM1, 35) + 
					afegirEspais(BGM2, 4) + 
					afegirEspais(BGM3, 14) + 
					afegirEspais(BGM4, 17) + 
					afegirEspais(BGM5, 19) + 
					afegirEspais(BGM6, 3) + 
					afegirEspais(BGM7, 17) + 
					afegirEspais(BGM8, 17) + 
					"\n";
		
		// The RES line is always 3 + 35 + 14 = 52 characters before the newline.
		res += "RES" + 
					afegirEspais(RES1, 35) + 
					afegirEspais(RES2, 14) + 
					"\n";
		
		
		return bgm + res + rff + errors;
    }
    
    
    
    
    /**
     * Forces value to exactly maxLongStr characters: null becomes empty, longer text is cut and
     * shorter text gets trailing spaces. Example: ("AB", 4) gives "AB  " and ("ABCDEF", 4) gives
     * "ABCD".
     */
    private String afegirEspais (String value, int maxLongStr)
    {

		if (value == null) value = "";
        int longStr = value.length();
        if (longStr > maxLongStr)
        {
            return value.substring(0,maxLongStr);
        }
        else
        {
            for (int i = longStr; i<maxLongStr; i++)
            {
                value += " ";
            }
            return value;
        }
    }
    
}
