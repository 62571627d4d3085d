package T0;

import badge.BadgeTextDrawable;

/**
 * The layout-change listener a BadgeTextDrawable keeps for the view it follows (mode 1); the copy
 * only builds it.
 */
public final class b_2 {

    public final int mode;
    public final BadgeTextDrawable drawable;

    public b_2(int mode, BadgeTextDrawable drawable) {
        this.mode = mode;
        this.drawable = drawable;
    }
}
