package collection;

import java.util.LinkedHashSet;

/**
 * Strings without duplicates, kept in the order they were first added.
 */
public final class CompactSet extends LinkedHashSet<String> {

    public CompactSet(int capacity) {
        super(capacity);
    }
}
