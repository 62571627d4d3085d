/*
 * A shared Extras instance whose map is left empty.
 */
package extras;

// The empty set of extras
public final class EmptyExtras extends Extras {

    public static final EmptyExtras INSTANCE = new EmptyExtras();
}
