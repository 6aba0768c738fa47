package tornevo.TorneVoConnector.Util;

import java.io.File;
import java.io.FilenameFilter;

class OKTRF_OKFilter implements FilenameFilter
{
	//Aquellos que empiecen por OKTRF_OK. y terminen en .msg
	public boolean accept(File dir, String name)
	{
		return ((name.startsWith("OKTRF_OK.")) && (name.endsWith(".msg")));
	}
}
