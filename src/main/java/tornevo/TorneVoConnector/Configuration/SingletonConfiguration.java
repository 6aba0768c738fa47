package tornevo.TorneVoConnector.Configuration;

/**
 * Da acceso a una única instancia de Configuration.
 */
public class SingletonConfiguration {
	
	private static Configuration instance = null;
	
	/**
	 * Lazy, unsynchronized creation: the repeated null check has no lock between the two tests.
	 * Two threads calling for the first time together can each build their own Configuration, and
	 * one of those instances is then lost.
	 */
	public static Configuration getInstance(){
		if (null == instance) {
				if (null == instance) {
					instance = new Configuration();
					
				}
		}
		return instance;
	}
	
	public static void main(String[] args) {
	}
}
