package T0;

import android.view.View;

import badge.BadgeTextDrawable;

/**
 * Follows a laid-out view for a drawable. Mode 1 keeps a BadgeTextDrawable's offset at the view's
 * left edge on screen and its textBounds at the view's visible window frame.
 */
public final class b_2 implements View.OnLayoutChangeListener {

    public final int mode;
    public final BadgeTextDrawable drawable;

    public b_2(int mode, BadgeTextDrawable drawable) {
        this.mode = mode;
        this.drawable = drawable;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 1:
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                drawable.offset = location[0];
                v.getWindowVisibleDisplayFrame(drawable.textBounds);
                break;
        }
    }
}
