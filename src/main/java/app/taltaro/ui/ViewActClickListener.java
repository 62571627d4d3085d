/*
 * Handles the buttons of the view screen for one cached history. Mode 0 leaves, 1 opens the edit
 * screen with the cached record, and 2 opens the play screen for the current day. Any other mode
 * opens the calendar for that history's id. Every mode except 0 starts a new screen with a slide
 * animation.
 */
package app.taltaro.ui;

import android.content.Intent;
import android.view.View;

import kara300.mookjukido.CTCalendarAct;
import kara300.mookjukido.KidoAimEditAct;
import kara300.mookjukido.KidoAimViewAct;
import kara300.mookjukido.KidoPlay54Act;
import kara300.mookjukido.KidoPlay9Act;
import kara300.mookjukido.R;

public final class ViewActClickListener implements View.OnClickListener {

    public final int mode;
    public final KidoAimViewAct activity;

    public ViewActClickListener(KidoAimViewAct act, int mode) {
        this.mode = mode;
        this.activity = act;
    }

    @Override
    public final void onClick(View view) {
        KidoAimViewAct act = this.activity;
        switch (mode) {
            case 0:
                act.getOnBackPressedDispatcher().onBackPressed();
                return;
            case 1:
                Intent editIntent = new Intent(act, KidoAimEditAct.class);
                // The edit screen receives the whole record under the key History, the same key
                // ItemEditSaveListener uses for its result.
                editIntent.putExtra("History", act.cache);
                act.startActivity(editIntent);
                act.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 2:
                // dayCount() is one-based here: it must be from 1 to dayStates.length, or the
                // array read throws.
                int dayIndex = act.cache.dayCount() - 1;
                // Only a day whose stored value is zero or more opens the play screen. The save
                // code gives days before the current one negative values, so a click on such a day
                // does nothing.
                if (act.cache.dayStates[dayIndex] >= 0) {
                    // A kidoDays of exactly 54 selects KidoPlay54Act; every other count goes to
                    // KidoPlay9Act.
                    Class<?> cls = act.cache.kidoDays == 54 ? KidoPlay54Act.class : KidoPlay9Act.class;
                    Intent playIntent = new Intent(act, cls);
                    playIntent.putExtra("KeyId", act.cache.id);
                    playIntent.putExtra("KidoDayNo", dayIndex);
                    playIntent.putExtra("KidoDays", act.cache.kidoDays);
                    act.startActivity(playIntent);
                    act.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    return;
                }
                return;
            default:
                Intent calendarIntent = new Intent(act, CTCalendarAct.class);
                // The calendar gets only the history id, under the key _id.
                calendarIntent.putExtra("_id", act.cache.id);
                act.startActivity(calendarIntent);
                act.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return;
        }
    }
}
