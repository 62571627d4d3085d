/*
 * Keeps extras in a LinkedHashMap, so iteration follows insertion order.
 */
package extras;

import java.util.LinkedHashMap;
import java.util.Map;

// A set of extras, held in a map
public abstract class Extras {

    public final Map<Object, Object> map = new LinkedHashMap<>();
}
