/*
 * Custom view that paints one calendar day cell. It fills the background, centres the day number
 * with a vertical gradient, draws up to two small coloured characters under it, and adds two-tone
 * borders on the top and right edges. The setters only store values in fields and paints, and
 * onDraw reads them, so a change shows on the next draw. year, month and day are stored for
 * callers and take no part in drawing.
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

import app.reminder.ReminderUtils;

public final class DayCellView extends View {
    public String textDay;
    public String topText;
    public String bottomText;
    public int year;
    public int month;
    public int day;
    public final Paint bgPaint;
    public final Paint topPaint;
    public final Paint bottomPaint;

    public final Context context;

    public DayCellView(Context context) {
        super(context);
        this.context = context;
        bgPaint = new Paint();
        topPaint = new Paint();
        topPaint.setAntiAlias(true);
        bottomPaint = new Paint();
        bottomPaint.setAntiAlias(true);
    }

    public int getDay() {
        return this.day;
    }

    public int getMonth() {
        return this.month;
    }

    public String getTextDay() {
        return this.textDay;
    }

    public int getYear() {
        return this.year;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The background is filled first so the text and borders land on top of it, and with no
        // setBg call this paint fills opaque black.
        canvas.drawPaint(bgPaint);

        Paint calPaint = new Paint();
        calPaint.setAntiAlias(true);
        // The gradient spans the 16dp band that ends at the vertical centre, where the day text
        // sits, and CLAMP holds the end colours outside that band.
        Shader shader = new LinearGradient(
                0, this.getHeight() / 2 - ReminderUtils.dpToPx(context, 16), 0, this.getHeight() / 2, Color.rgb(56,68,82), Color.rgb(91,106,123), Shader.TileMode.CLAMP);
        calPaint.setShader(shader);

        calPaint.setTextSize(ReminderUtils.dpToPx(context, 16));
        calPaint.setTypeface(Typeface.create(Typeface.DEFAULT_BOLD, Typeface.NORMAL));
        int middleX = this.getWidth() / 2;
        int middleY = this.getHeight() / 2;

        // This is half the text width, so x = middleX - half centres the text: for a width of 100
        // and a number 20px wide, x = 50 - 10 = 40.
        int measureText = (int) calPaint.measureText(getTextDay()) / 2;
        canvas.drawText(getTextDay(), middleX - measureText, middleY + ReminderUtils.dpToPx(context, -2), calPaint);

        // bottomText is tested first because the two-character case sets both texts, and topText
        // alone takes the centred branch.
        if (bottomText != null) {
            topPaint.setTextSize(ReminderUtils.dpToPx(context, 12));
            measureText = (int) (topPaint.measureText(topText) / 2);
            // With half-width m, the top character starts at middleX - 2.5m and the bottom one at
            // middleX + m/2; for middleX 50 and m 8 that gives 30 to 46 and 54 onward, an 8px gap
            // around the centre.
            canvas.drawText(topText, middleX - measureText - measureText - (measureText / 2), middleY + ReminderUtils.dpToPx(context, 14), topPaint);

            bottomPaint.setTextSize(ReminderUtils.dpToPx(context, 12));
            measureText = (int) (bottomPaint.measureText(bottomText) / 2);
            canvas.drawText(bottomText, middleX + (measureText / 2), middleY + ReminderUtils.dpToPx(context, 14), bottomPaint);
        } else if (topText != null) {
            topPaint.setTextSize(ReminderUtils.dpToPx(context, 12));
            measureText = (int) (topPaint.measureText(topText) / 2);
            canvas.drawText(topText, middleX - measureText, middleY + ReminderUtils.dpToPx(context, 14), topPaint);
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // Each edge gets a white line one pixel inside a grey one, with the grey drawn after the
        // white, on the top and right edges only.
        canvas.drawLine(0, 1, this.getWidth(), 1, paint);
        canvas.drawLine(this.getWidth() - 2, 0, this.getWidth() - 2, this.getHeight(), paint);
        paint.setColor(Color.rgb(139,137,137));
        canvas.drawLine(0, 0, this.getWidth(), 0, paint);
        canvas.drawLine(this.getWidth() - 1, 0, this.getWidth() - 1, this.getHeight(), paint);
    }

    /**
     * Values 0 to 3 set one character with its own colour, 20 and 30 set two, and any other value
     * leaves the texts and colours as they were.
     */
    public void setActCnt(int actCnt) {
        if (actCnt == 0) {
            topText = "환";
            topPaint.setColor(Color.rgb(255, 250, 250));
        } else if (actCnt == 1) {
            topText = "빛";
            topPaint.setColor(Color.rgb(255, 215, 0));
        } else if (actCnt == 2) {
            topText = "고";
            topPaint.setColor(Color.rgb(178, 34, 34));
        } else if (actCnt == 3) {
            topText = "영";
            topPaint.setColor(Color.rgb(34, 139, 34));
        } else if (actCnt == 20 || actCnt == 30) {
            topText = "고";
            bottomText = "영";

            topPaint.setColor(Color.rgb(178, 34, 34));
            bottomPaint.setColor(Color.rgb(34, 139, 34));
        }
    }

    /**
     * Only style ids 1 to 3 change the colour, and any other id keeps the previous background.
     */
    public void setBg(int styleId) {
        if (styleId == 1) {
            bgPaint.setColor(Color.rgb(211, 211, 211));
        } else if (styleId == 2) {
            bgPaint.setColor(Color.rgb(195, 195, 195));
        } else if (styleId == 3) {
            bgPaint.setColor(Color.rgb(0, 162, 232));
        }
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setTextDay(String textDay) {
        // A day of "0" is stored as empty, so that cell draws no number.
        if ("0".equals(textDay)) {
            this.textDay = "";
        } else {
            this.textDay = textDay;
        }
    }

    public void setYear(int year) {
        this.year = year;
    }
}
