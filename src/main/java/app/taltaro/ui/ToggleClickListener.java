/*
 * Click handler for the play screen's text toggle, rewind and slot buttons, chosen by action.
 * Action 0 slides the content text in or out over 300 ms, using the view's tag as the on/off flag.
 * Action 1 moves the bar 5000 back, stopping at 0. Other actions disable input, map the clicked
 * view to a slot and state, set the bar and call advance. For the hint button, when
 * hasPreviousPage() is true, input is re-enabled instead and nothing else happens.
 */
package app.taltaro.ui;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import kara300.mookjukido.KidoPlayViewAct;
import kara300.mookjukido.R;

// Toggles the text panel, rewinds, or jumps to the clicked slot
public final class ToggleClickListener implements View.OnClickListener {

    public final int action;
    public final KidoPlayViewAct act;

    public ToggleClickListener(KidoPlayViewAct act, int action) {
        this.action = action;
        this.act = act;
    }

    @Override
    public final void onClick(View view) {

        int position;

        KidoPlayViewAct act = this.act;
        switch (action) {

            case 0:
                TranslateAnimation anim1;

                // A null tag means hidden and "on" means shown. Showing slides in from one own
                // height above its place, and hiding slides back up.
                if (view.getTag() == null) {

                    view.setTag("on");
                    anim1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                            TranslateAnimation.RELATIVE_TO_SELF, -1.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
                    view.setBackgroundResource(R.drawable.text_show);
                    act.contentText.setVisibility(View.VISIBLE);
                    // The text is refreshed on show so it matches the current state's description.
                    act.showText(act.state.getDescId());
                } else {
                    view.setTag(null);
                    anim1 = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                            TranslateAnimation.RELATIVE_TO_SELF, 0.0F, TranslateAnimation.RELATIVE_TO_SELF, -1.0F);
                    view.setBackgroundResource(R.drawable.text_hide);
                    act.contentText.setVisibility(View.GONE);
                }

                anim1.setDuration(300L);
                anim1.setInterpolator(new AccelerateInterpolator(1.0F));
                act.contentText.startAnimation(anim1);
                break;

            case 1:
                position = act.progressBar.getProgress();
                position -= 5000;
                // For example, progress 3000 becomes 0, not -2000.
                if (position < 0)
                    position = 0;
                act.progressBar.setProgress(position);
                act.updateFromPosition(position);
                break;

            default:
                act.setButtonsClickable(false);
                act.setControlsEnabled(false);
                if (view != act.bottomButton) {
                    if (view != act.hintButton) {

                        // Only the ten dial buttons are checked. A view matching none leaves the
                        // state unchanged, yet the bar is still set and advance still runs.
                        for (int i = 0; i <= 9; i++) {
                            if (view == act.dialButtons[i]) {

                                // The previous slot is kept in targetSlot. nw 0 becomes 1 and nw 6
                                // becomes 5, then nd is set to 2 and ch to the slot number.
                                act.targetSlot = act.currentSlot;
                                act.currentSlot = i;
                                KidoState state = act.state;
                                if (state.nw == 0) state.setNw(1);
                                else if (state.nw == 6) state.setNw(5);
                                act.state.setNd(2);
                                act.state.setCh(act.currentSlot);
                                break;
                         }
                        }

                    } else {
                        // With a previous page available, input is re-enabled and the break leaves
                        // the switch, so advance does not run.
                        if (act.hasPreviousPage()) {
                            act.setButtonsClickable(true);
                            act.setControlsEnabled(true);
                            break;
                        } else {
                            act.targetSlot = act.currentSlot;
                            act.currentSlot = -2;
                            act.state.setNw(0);
                        }
                    }
                } else {
                    // The bottom button selects slot -1. nw 0 moves to 1 and nw 6 to 5; any other
                    // nw is kept and nd becomes 0.
                    act.targetSlot = act.currentSlot;
                    act.currentSlot = -1;
                    KidoState s = act.state;
                    if (s.nw == 0) {
                        s.setNw(1);
                    } else if (s.nw == 6) {
                        s.setNw(5);
                    } else {
                        s.setNd(0);
                    }
                }
                act.setProgressValue(act.state.getValue());
                act.advance();
                break;
        }
    }
}
