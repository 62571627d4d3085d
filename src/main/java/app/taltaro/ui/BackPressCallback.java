/*
 * Handles the back gesture for every screen: the mode picks the screen, and target is that
 * screen's activity. Each mode first does its own clean-up, such as hiding the keyboard, setting a
 * result or saving player progress. Modes that return finish with their own transition. Modes that
 * break out of the switch share the final finish with the left-to-right slide.
 */
package app.taltaro.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;

import kara300.mookjukido.KidoAimAddAct;
import kara300.mookjukido.KidoAimItemEditAct;
import kara300.mookjukido.KidoGraceAddAct;
import kara300.mookjukido.KidoGraceListAct;
import kara300.mookjukido.KidoPlayEachAct;
import kara300.mookjukido.KidoPlayViewAct;
import kara300.mookjukido.R;

/**
 * The back callback of each screen, one mode per screen. Once it is registered the system no
 * longer finishes the activity, so every mode finishes it and plays the closing transition.
 */
public final class BackPressCallback extends OnBackPressedCallback {

    public final int mode;
    public final Object target;

    public BackPressCallback(Object target, int mode) {
        // Passing true enables the callback from the moment it is registered.
        super(true);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void handleOnBackPressed() {
        // The cast comes before the switch, so target must be an Activity in every mode.
        Activity act = (Activity) this.target;
        switch (mode) {
            case 1: // CTCalendarAct
                act.finish();
                act.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                return;
            case 4: // KidoAimAddAct; the list reloads in onResume, so no result
                // The keyboard is hidden before finish, while the focused view still has its
                // window.
                hideKeyboard(act, ((KidoAimAddAct) act).inputMethodManager);
                act.finish();
                act.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return;
            case 5: // KidoAimEditAct
                act.finish();
                act.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return;
            case 6: // KidoAimItemEditAct; a save has already set RESULT_OK, a cancel keeps RESULT_CANCELED
                hideKeyboard(act, ((KidoAimItemEditAct) act).inputMethodManager);
                // Falls through to the shared finish below.
                break;
            case 7: // KidoAimListAct, opened with a fade
                act.finish();
                act.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return;
            case 8: // KidoAimViewAct
                act.finish();
                act.overridePendingTransition(R.anim.up, R.anim.down);
                return;
            case 9: // KidoGraceAddAct; a save has already set RESULT_OK
                hideKeyboard(act, ((KidoGraceAddAct) act).imm);
                break;
            case 10: // KidoGraceListAct hands the record, with its graces, back to the edit screen
                KidoGraceListAct list = (KidoGraceListAct) act;
                // Reusing the launching intent returns its other extras too, with History replaced
                // by the edited record.
                Intent intent = list.getIntent();
                intent.putExtra("History", list.history);
                // The result is set before the shared finish, because a result set after finish is
                // not delivered.
                list.setResult(Activity.RESULT_OK, intent);
                break;
            case 11: // KidoMysteryListAct closes like the play screen it opens
                act.finish();
                act.overridePendingTransition(R.anim.dialog_left, R.anim.dialog_right);
                return;
            case 12: // the players: progress is saved, the record is not marked completed
                KidoPlayViewAct player = (KidoPlayViewAct) act;
                player.releaseWakeLock();
                // Progress is saved before finish, while the player is still in place.
                player.persistProgress();
                player.finish();
                // KidoPlayEachAct closes with the same dialog slide as mode 11; the other players
                // close with mode 1's left slide.
                if (player instanceof KidoPlayEachAct) {
                    player.overridePendingTransition(R.anim.dialog_left, R.anim.dialog_right);
                } else {
                    player.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
                return;
            // These modes need no clean-up and take the shared finish.
            default: // 2 ImageViewerAct, 3 InfoAct, 13 WebViewerAct
                break;
        }
        act.finish();
        act.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public static void hideKeyboard(Activity act, InputMethodManager imm) {
        View view = act.getCurrentFocus();
        // The keyboard can only be hidden through the window token of a focused view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
