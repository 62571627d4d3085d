package transition;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.expandable.ExpandableWidget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.transformation.ExpandableBehavior;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

// One-shot pre-draw listener: if the behavior is still in the expected state, passes the change on to it
public final class ExpandOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final ExpandableBehavior behavior;
    public final View anchor;
    public final int expectedState;
    public final ExpandableWidget dependency;

    public ExpandOnPreDrawListener(ExpandableBehavior behavior,
                                   View anchor,
                                   int expectedState,
                                   ExpandableWidget dependency) {
        this.behavior = behavior;
        this.anchor = anchor;
        this.expectedState = expectedState;
        this.dependency = dependency;
    }

    @Override
    public final boolean onPreDraw() {
        // Removed first so it runs on a single pre-draw only.
        this.anchor.getViewTreeObserver().removeOnPreDrawListener(this);
        // Acts only if the behavior's currentState still equals expectedState.
        // currentState and onExpandedStateChange are not public, so they are reached by reflection.
        try {
            Field state = ExpandableBehavior.class.getDeclaredField("currentState");
            state.setAccessible(true);
            if (state.getInt(this.behavior) == this.expectedState) {
                Method change = ExpandableBehavior.class.getDeclaredMethod("onExpandedStateChange", View.class, View.class, boolean.class, boolean.class);
                change.setAccessible(true);
                // dependency must be a FloatingActionButton, or the cast throws.
                change.invoke(this.behavior, (View) this.dependency, this.anchor, ((FloatingActionButton) this.dependency).isExpanded(), false);
            }
        } catch (ReflectiveOperationException e) {
        }
        // False cancels this drawing pass.
        return false;
    }
}
