/*
 * Material shape drawable that draws a text label centered in its bounds, with a marker treatment
 * on its bottom edge. Each draw scales the canvas about a pivot and shifts it sideways by
 * getTextOffsetX, so the drawing stays within textBounds. When useShapeAppearance is set,
 * onBoundsChange rebuilds the bottom edge with the marker offset the opposite way, clamped to the
 * edge. scaleX, scaleY, pivotYFraction and alphaFraction are plain fields read on each draw.
 */
package badge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import com.google.android.material.internal.TextDrawableHelper;
import com.google.android.material.resources.TextAppearanceFontCallback;
import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.lang.reflect.Field;

// Shape drawable with centered text, shifted so that it stays inside textBounds
public final class BadgeTextDrawable extends MaterialShapeDrawable implements TextDrawableHelper.TextDrawableDelegate {

    public final Context context;
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public final TextDrawableHelper textHelper = new TextDrawableHelper(this);

    public final LayoutListener layoutListener = new LayoutListener(1, this);

    public int minHeight;
    public int minWidth;
    public int cornerSize;
    public int paddingX;
    public int offset;
    public int margin;

    public CharSequence text;
    public boolean useShapeAppearance;
    public final Rect textBounds = new Rect();

    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float pivotYFraction = 0.5F;
    public float alphaFraction = 1.0F;

    public BadgeTextDrawable(Context context, int styleResId) {
        super(context, null, 0, styleResId);
        this.context = context;
        TextPaint tp = textHelper.getTextPaint();
        tp.density = context.getResources().getDisplayMetrics().density;
        // CENTER alignment makes drawText's x the middle of the text, so bounds.centerX() centers
        // it horizontally.
        tp.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.save();
        float dx = getTextOffsetX();
        // The vertical shift is -(sqrt(2)-1)*cornerSize; for example, cornerSize 10 lifts the
        // drawing by about 4.14 px.
        float dy = (float) -(Math.sqrt(2.0) * (double) cornerSize - (double) cornerSize);
        float px = getBounds().left + 0.5F * (float) getBounds().width();
        // Scaling pivots at the horizontal center and at pivotYFraction of the height, where 0.5
        // is the middle and 1.0 the bottom.
        float py = getBounds().top + pivotYFraction * (float) getBounds().height();
        canvas.scale(scaleX, scaleY, px, py);
        canvas.translate(dx, dy);
        super.draw(canvas);
        if (this.text != null) {
            Rect bounds = getBounds();
            float textY = (float) bounds.centerY();
            TextDrawableHelper helper = this.textHelper;
            TextPaint paint = helper.getTextPaint();
            paint.getFontMetrics(this.fontMetrics);
            // This baseline centers the glyphs vertically. Ascent is negative, so ascent -30,
            // descent 8 and centerY 50 give 50 - (-22)/2 = 61.
            int baseline = (int) (textY - (this.fontMetrics.descent + this.fontMetrics.ascent) / 2.0F);
            if (helper.getTextAppearance() != null) {
                paint.drawableState = this.getState();
                // The helper's fontCallback is private, so it is reached by reflection.
                try {
                    Field field = TextDrawableHelper.class.getDeclaredField("fontCallback");
                    field.setAccessible(true);
                    TextAppearanceFontCallback appearance = (TextAppearanceFontCallback) field.get(helper);
                    helper.getTextAppearance().updateDrawState(this.context, paint, appearance);
                } catch (ReflectiveOperationException e) {
                }
                // Alpha is set after updateDrawState, which sets the paint color; alphaFraction
                // 0.5 gives 127. Without a text appearance, alpha is left untouched.
                paint.setAlpha((int) (255.0F * this.alphaFraction));
            }
            canvas.drawText(this.text, 0, this.text.length(), bounds.centerX(), baseline, paint);
        }
        canvas.restore();
    }

    @Override
    public final int getIntrinsicHeight() {
        // Height is the larger of text size and minHeight, truncated to int.
        return (int) Math.max(this.textHelper.getTextPaint().getTextSize(), (float) this.minHeight);
    }

    @Override
    public final int getIntrinsicWidth() {
        float textWidth = this.text == null ? 0.0F : this.textHelper.getTextWidth(this.text.toString());
        // Width is the text width plus paddingX on both sides, at least minWidth; for example,
        // text 40, paddingX 6 and minWidth 30 give 52.
        float total = (float) (paddingX * 2) + textWidth;
        return (int) Math.max(total, (float) minWidth);
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The edge is rebuilt on each bounds change, since its offset depends on the new bounds.
        if (this.useShapeAppearance) {
            ShapeAppearanceModel.Builder builder = getShapeAppearanceModel().toBuilder();
            builder.setBottomEdge(createShapeModel());
            setShapeAppearanceModel(builder.build());
        }
    }

    // Public, as the text helper's delegate requires.
    @Override
    public final boolean onStateChange(int[] state) {
        return super.onStateChange(state);
    }

    // The text helper calls this when its text size changes, so the drawable is redrawn.
    @Override
    public final void onTextSizeChange() {
        invalidateSelf();
    }

    public final float getTextOffsetX() {
        // A negative right-side difference is returned as a leftward shift, otherwise a positive
        // left-side difference as a rightward shift, else 0. For example, textBounds.right 100,
        // bounds.right 110, offset 0 and margin 4 give -14.
        if (textBounds.right - getBounds().right - offset - margin < 0) {
            return textBounds.right - getBounds().right - offset - margin;
        } else if (textBounds.left - getBounds().left - offset + margin > 0) {
            return textBounds.left - getBounds().left - offset + margin;
        } else {
            return 0.0F;
        }
    }

    public final OffsetEdgeTreatment createShapeModel() {
        float dx = -getTextOffsetX();
        // This is half of the width minus sqrt(2)*cornerSize, and the edge offset is clamped to
        // plus or minus this value. For example, width 60 and cornerSize 10 give about 22.9.
        float halfWidth = (float) ((double) getBounds().width() - Math.sqrt(2.0) * (double) cornerSize) / 2.0F;
        float clampedDx = Math.min(Math.max(dx, -halfWidth), halfWidth);
        return new OffsetEdgeTreatment(new MarkerEdgeTreatment(cornerSize), clampedDx);
    }
}
