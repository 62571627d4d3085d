/*
 * Renders a RadioGroup's buttons as a joined segmented control. After inflation, and again
 * whenever the tint changes, refreshChildren picks left, middle and right drawables (or a single
 * one for one child) and pulls each non-last child's right edge back by the stroke width so
 * neighbouring borders overlap. styleButton gives each child text colours and a checked or
 * unchecked background tinted with tintColor. Children must be Buttons whose drawables are
 * GradientDrawables, or the casts throw ClassCastException.
 */
package kara300.mookjukido;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {
	// background tint color for segments (ie, Radio Button backgrounds)
	public int tintColor; // checked background, stroke and unchecked text color
	public final int checkedTextColor = Color.WHITE;
	public final Resources resources; // so we don't have to re-request it constantly
	/**
	 * One dip in pixels, from the device density: at density 2.0 it is 2 px.
	 */
	public final int strokeWidth;

	@Override
	public final void onFinishInflate() {
		super.onFinishInflate();
		// Styling waits until inflation ends because the children from the layout do not exist
		// before then.
		refreshChildren();
	}

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = getResources();
		// Prepare tint color
		tintColor = resources.getColor(R.color.colorAccent, null);
		strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				1, resources.getDisplayMetrics());
	}

	public final void refreshChildren() {
		final int childCount = super.getChildCount();
		// With zero children nothing is styled.
		if (childCount > 1) {
			final View firstChild = getChildAt(0);
			{
				final RadioGroup.LayoutParams layoutParams =
						(RadioGroup.LayoutParams) firstChild.getLayoutParams();
				// Only width, height and weight are copied, so any margins set in the layout are
				// replaced by the one below.
				final RadioGroup.LayoutParams newParams = new RadioGroup.LayoutParams(
						layoutParams.width, layoutParams.height, layoutParams.weight);

				// A negative right margin equal to the stroke width lets this segment's border sit
				// under the next one's, giving one shared line instead of a doubled one. The last
				// child keeps its own params.
				newParams.setMargins(0, 0, -strokeWidth, 0);
				firstChild.setLayoutParams(newParams);
			}
			styleButton(getChildAt(0), R.drawable.radio_checked_left, R.drawable.radio_unchecked_left);
			for (int i = 1; i < childCount - 1; i++) {
				styleButton(getChildAt(i),
						R.drawable.radio_checked_middle, R.drawable.radio_unchecked_middle);

				final View child = getChildAt(i);
				{
					final RadioGroup.LayoutParams layoutParams =
							(RadioGroup.LayoutParams) child.getLayoutParams();
					final RadioGroup.LayoutParams newParams = new RadioGroup.LayoutParams(
							layoutParams.width, layoutParams.height, layoutParams.weight);

					newParams.setMargins(0, 0, -strokeWidth, 0);
					child.setLayoutParams(newParams);
				}
			}
			styleButton(getChildAt(childCount - 1),
					R.drawable.radio_checked_right, R.drawable.radio_unchecked_right);
		} else if (childCount == 1) {
			styleButton(getChildAt(0), R.drawable.radio_checked_alone, R.drawable.radio_unchecked_alone);
		}
	}

	public final void styleButton(View button, int checked, int unchecked) {
		// The first matching state wins, so a pressed button is gray even when checked; unpressed
		// buttons are tinted when unchecked and white when checked.
		final ColorStateList colorStateList = new ColorStateList(new int[][]{
				new int[]{android.R.attr.state_pressed},
				new int[]{-android.R.attr.state_pressed, -android.R.attr.state_checked},
				new int[]{-android.R.attr.state_pressed, android.R.attr.state_checked}
		}, new int[]{
				Color.GRAY,
				tintColor,
				checkedTextColor
		});

		((Button) button).setTextColor(colorStateList);

		// mutate gives these drawables their own state, so recolouring them does not change other
		// users of the same resource.
		final Drawable checkedDrawable = resources.getDrawable(checked, null).mutate();
		final Drawable uncheckedDrawable = resources.getDrawable(unchecked, null).mutate();

		((GradientDrawable) checkedDrawable).setColor(tintColor);
		((GradientDrawable) uncheckedDrawable).setStroke(strokeWidth, tintColor);

		StateListDrawable states = new StateListDrawable();
		// Unchecked segments are outlined in the tint while checked ones are filled with it, and
		// the white checked text stays readable on that fill.
		states.addState(new int[]{-android.R.attr.state_checked}, uncheckedDrawable);
		states.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
		button.setBackground(states);
	}

	public void setTintColor(int tintColor) {
		this.tintColor = tintColor;

		// Existing children keep their old colours until they are restyled here.
		refreshChildren();
	}
}
