package extras;

// Extras initialized with a copy of another set's entries
public final class ExtrasBundle extends Extras {

    /**
     * initialCapacity is not used; entries are copied from EmptyExtras.INSTANCE.
     */
    public ExtrasBundle(int initialCapacity) {
        this(EmptyExtras.INSTANCE);
    }

    public ExtrasBundle(Extras source) {
        super();
        this.map.putAll(source.map);
    }
}
