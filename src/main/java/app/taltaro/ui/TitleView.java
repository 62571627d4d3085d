/*
 * Draws the calendar screen's title bar as a vertical grey gradient fill with the text field
 * centred on it. activity and text are public and must be set before the first draw, because sizes
 * are converted through activity and the text is measured.
 */
package app.taltaro.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;

import kara300.mookjukido.CTCalendarAct;
import app.reminder.ReminderUtils;

public final class TitleView extends View {
    public CTCalendarAct activity;
    public String text;

    public TitleView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Paint bgPaint = new Paint();
        // The gradient runs from y = height up to 0, so the bottom is a darker grey and the top is
        // near white.
        bgPaint.setShader(new LinearGradient(0, getHeight(), 0, 0,Color.rgb(208,208,212), Color.rgb(250,250,250), Shader.TileMode.CLAMP));
        canvas.drawPaint(bgPaint);

        Paint titlePaint = new Paint();
        titlePaint.setTextSize(ReminderUtils.dpToPx(activity, 13));
        // The white 1px shadow is offset right and up, and both ends of the gradient share one
        // colour, so the text itself is a solid colour.
        titlePaint.setShadowLayer(1.0f, 1.0f, -1.0f, Color.WHITE);
        Shader shader = new LinearGradient(0, 0, 0, titlePaint.getTextSize(), Color.rgb(44,54,65),Color.rgb(44,54,65), Shader.TileMode.CLAMP);
        titlePaint.setShader(shader);

        int middleX = this.getWidth() / 2;
        int middleY = this.getHeight() / 2;

        int posY = ReminderUtils.dpToPx(activity, 5);

        int measureText = (int) titlePaint.measureText(text) / 2;
        titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        titlePaint.setAntiAlias(true);
        canvas.drawText(text, middleX - measureText, middleY + posY, titlePaint);
    }
}
