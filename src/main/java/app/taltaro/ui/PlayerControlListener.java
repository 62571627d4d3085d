/*
 * One click handler for the player buttons, chosen by action. Actions 0 and 1 lower or raise the
 * speed by 0.1, 2 jumps 5000 ahead on the progress bar, 3 leaves or restores the saved position,
 * and 4 toggles play and pause. Action 5 calls goNext, and any other value calls goPrevious.
 * Pausing copies state into savedState, and actions 3 and 4 compare the two by code to decide
 * whether playback resumes in place or the activity moves to the saved step. In this code isIdle
 * is true while playing.
 */
package app.taltaro.ui;

import android.view.View;

import kara300.mookjukido.KidoPlayViewAct;
import kara300.mookjukido.R;

// Player controls: speed down/up, fast forward, back/resume, pause toggle, next and previous
public final class PlayerControlListener implements View.OnClickListener {

    public final int action;
    public final KidoPlayViewAct act;

    public PlayerControlListener(KidoPlayViewAct act, int action) {
        this.action = action;
        this.act = act;
    }

    @Override
    public final void onClick(View view) {

        int position;
        KidoPlayViewAct act = this.act;
        switch (action) {
            case 0: {
                // The player gets the new speed only while isIdle is true; when paused, the value
                // is applied by applySpeed on resume.
                act.changeSpeed(-0.1F);
                if (act.isIdle) {
                    act.applySpeed();
                }
                break;
            }

            case 1: {
                act.changeSpeed(0.1F);
                if (act.isIdle) {
                    act.applySpeed();
                }
                break;
            }

            case 2:
                position = act.progressBar.getProgress();
                position += 5000;
                // Clamped to the bar maximum; for example, progress 58000 of max 60000 gives
                // 60000, not 63000.
                if (act.progressBar.getMax() < position)
                    position = act.progressBar.getMax();
                act.progressBar.setProgress(position);
                act.updateFromPosition(position);
                break;

            case 3:
                // When isIdle is true, this button calls onBackPressed() and nothing else.
                if (act.isIdle) {
                    act.getOnBackPressedDispatcher().onBackPressed();
                    break;
                }
                KidoState state = act.state;
                int stateParts = state.code;
                int savedParts = act.savedState.code;
                // An equal code means the saved step is still current, so playback resumes where
                // it is.
                if (stateParts == savedParts) {
                    act.isIdle = true;
                    act.applySpeed();
                    act.startPlayback();
                    break;
                }

                // The saved group minus the current group. A negative value means the saved group
                // number is lower, so preparePreviousStep runs.
                int changedCs = act.savedState.group - act.state.group;
                if (changedCs != 0) {
                    act.state.setGroup(act.savedState.group);
                }

                int changedCp = act.savedState.nw - act.state.nw;
                act.targetSlot = act.currentSlot;
                if (changedCs < 0) act.preparePreviousStep();
                else if (changedCs > 0) act.prepareNextStep();
                else if (changedCp == 0) {
                    if (act.savedState.nw == 0) {
                        if (act.savedState.nd == 0) act.currentSlot = -2;
                        else act.currentSlot = -1;
                    } else {
                        if (act.savedState.nw == 6) act.currentSlot = 9;
                        else {
                            if (act.savedState.nd < 2) act.currentSlot = -1;
                            else if (act.savedState.nd > 2) act.currentSlot = 9;
                            else act.currentSlot = act.savedState.ch;
                        }
                    }
                } else  {
                    // An nw one lower with saved nw 0 maps to slot -2. An nw one higher maps to
                    // slot 9 for nw 6, or to the saved ch for nw 1. Other differences call
                    // preparePreviousStep or prepareNextStep by sign.
                    if (changedCp == -1 && act.savedState.nw == 0) {
                        act.currentSlot = -2;
                    } else {

                        if (changedCp == 1) {
                            if (act.savedState.nw == 6) act.currentSlot = 9;
                            else if (act.savedState.nw == 1) act.currentSlot = act.savedState.ch;
                            else {
                                if (changedCp < 0) act.preparePreviousStep();
                                else act.prepareNextStep();
                            }
                        } else {
                            if (changedCp < 0) act.preparePreviousStep();
                            else act.prepareNextStep();
                        }
                    }
                }
                    // The saved snapshot, progress included, is copied back into state field by
                    // field, so state and savedState stay separate objects.
                    state = act.state;
                    state.code = act.savedState.code;
                    state.group = act.savedState.group;
                    state.nw = act.savedState.nw;
                    state.nd = act.savedState.nd;
                    state.ch = act.savedState.ch;
                    state.progress = act.savedState.progress;

                    act.isIdle = true;
                    act.setControlsEnabled(false);
                    act.setButtonsClickable(false);
                    // Controls and buttons are disabled while advance moves to the restored
                    // position.
                    act.advance();
                break;

            case 4:
                if (!act.isIdle) {
                    act.isIdle = true;
                    act.setButtonsClickable(false);
                    // When resuming, an unchanged code continues the current player; otherwise
                    // audio and text are loaded for the new state.
                    if (act.savedState.code == act.state.code) {
                        act.applySpeed();
                        act.startPlayback();
                    } else {
                        act.prepareAudio(act.state.getTitleId());
                        act.showText(act.state.getDescId());
                    }
                    break;
                }

                act.isIdle = false;
                act.setButtonsClickable(true);
                // mediaPlayer must be non-null here, because CompletionListener sets it to null
                // after a clip ends.
                act.mediaPlayer.pause();
                act.showNavButtons();
                act.pauseButton.setBackgroundResource(R.drawable.pause_idle);
                act.playButton.setBackgroundResource(R.drawable.play_idle);
                state = act.state;
                // Taken before the copy so savedState.progress is the pause point.
                state.progress = act.mediaPlayer.getCurrentPosition();
                KidoState temp = act.savedState;
                temp.code = state.code;
                temp.group = state.group;
                temp.nw = state.nw;
                temp.nd = state.nd;
                temp.ch = state.ch;
                temp.progress = state.progress;

                act.mediaPlayer.getDuration();
                act.state.GetEndAt();
                act.mediaPlayer.getCurrentPosition();
                act.state.getValue();
                act.mediaPlayer.getCurrentPosition();

                act.progressBar.setVisibility(View.VISIBLE);
                act.hintText.setVisibility(View.VISIBLE);
                act.speedDownButton.setVisibility(View.VISIBLE);
                act.speedUpButton.setVisibility(View.VISIBLE);

                // The bar shows the state's base value plus the player position; for example, base
                // 120000 and position 15000 give 135000.
                int max = act.state.getValue();
                position = act.mediaPlayer.getCurrentPosition();
                position += max;
                act.setProgressValue(position);
                break;

            case 5:
                act.goNext();
                break;

            default:
                act.goPrevious();
                break;
        }

    }
}
