package extras;

import java.util.LinkedHashMap;
import java.util.Map;

// A set of extras, held in a map
public abstract class b_2 {

    public final Map<Object, Object> a = new LinkedHashMap<>();
}
