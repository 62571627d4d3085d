package extras;

import extras.a_2;
import extras.b_2;

// Extras initialized with a copy of another set's entries
public final class ExtrasBundle extends b_2 {

    /**
     * initialCapacity is not used; entries are copied from a_2.b.
     */
    public ExtrasBundle(int initialCapacity) {
        this(a_2.b);
    }

    public ExtrasBundle(b_2 source) {
        super();
        this.a.putAll(source.a);
    }
}
