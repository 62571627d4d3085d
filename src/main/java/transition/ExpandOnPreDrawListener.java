package transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

// One-shot pre-draw listener: if the behavior is still in the expected state, passes the change on to it
public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ExpandableBehavior behavior;
    public final View anchor;
    public final int anchorId;
    public final N0.a_2 child;

    public ExpandOnPreDrawListener(ExpandableBehavior behavior,
                                   View anchor,
                                   int anchorId,
                                   N0.a_2 child) {
        this.behavior = behavior;
        this.anchor = anchor;
        this.anchorId = anchorId;
        this.child = child;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first so it runs on a single pre-draw only.
        this.anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        // Acts only if behavior.f still equals the id given at construction.
        if (this.behavior.f == this.anchorId) {
            ExpandableBehavior b = this.behavior;
            // child must be a FloatingActionButton, or the cast throws.
            b.w((View) this.child, this.anchor, ((FloatingActionButton) this.child).t.a, false);
        }
        // False cancels this drawing pass.
        return false;
    }
}
