/*
 * Pairs a BadgeTextDrawable with a mode; it holds both values and has no behaviour of its own.
 */
package badge;

/**
 * The layout-change listener a BadgeTextDrawable keeps for the view it follows (mode 1); the copy
 * only builds it.
 */
public final class LayoutListener {

    public final int mode;
    public final BadgeTextDrawable drawable;

    public LayoutListener(int mode, BadgeTextDrawable drawable) {
        this.mode = mode;
        this.drawable = drawable;
    }
}
