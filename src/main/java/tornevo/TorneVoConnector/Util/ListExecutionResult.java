/*
 * Raw ArrayList subtype that adds no members of its own.
 */
package tornevo.TorneVoConnector.Util;

import java.util.ArrayList;

public class ListExecutionResult extends ArrayList 
{
}
