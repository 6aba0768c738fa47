/*
 * Builds an ITransformation by instantiating the named class reflectively; it returns null and
 * prints the stack trace if this fails.
 */
package tornevo.TorneVoConnector.Transformation;

public class TransformationFactory {
	
	public static ITransformation getTransformerByClassName(String className) {
		
		ITransformation transformer=null;
		try{
			transformer = (ITransformation) Class.forName(className).newInstance();
		}catch(Exception e){
			e.printStackTrace();
		}
		return transformer;
		
	}
}
