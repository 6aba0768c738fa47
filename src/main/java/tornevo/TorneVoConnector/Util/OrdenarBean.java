package tornevo.TorneVoConnector.Util;

import java.util.Comparator;

/**
 * Path of a file with its last-modified time; as a Comparator it orders the oldest first.
 */
public class OrdenarBean implements Comparator {

	private String path;
	private long lastModified;

	public OrdenarBean() {
	}

	public OrdenarBean(String path, long lastModified) {
		this.path = path;
		this.lastModified = lastModified;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Long.compare cannot overflow the way subtracting the times could. Equal times give 0, and
	 * both arguments must be OrdenarBean or the cast throws.
	 */
	public int compare(Object o1, Object o2) {
		return Long.compare(((OrdenarBean) o1).lastModified, ((OrdenarBean) o2).lastModified);
	}
}
