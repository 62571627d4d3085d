package app.taltaro.ui;

import android.view.View;

import kara300.mookjukido.KidoPlayViewAct;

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
                int flag = KidoPlayViewAct.STATE_IDLE;
                act.changeSpeed(-0.1F);
                // isIdle is what case 4 sets when resuming playback; only then is the new speed
                // applied now.
                if (act.isIdle) {
                    act.applySpeed();
                }
                break;
            }

            case 1: {
                int flag = KidoPlayViewAct.STATE_IDLE;
                act.changeSpeed(0.1F);
                if (act.isIdle) {
                    act.applySpeed();
                }
                break;
            }

            case 2:
                position = act.progressBar.getProgress();
                // Forward 5000 progress units, clamped to the bar's max.
                position += 5000;
                if (act.progressBar.getMax() < position)
                    position = act.progressBar.getMax();
                act.progressBar.setProgress(position);
                act.updateFromPosition(position);
                break;

            case 3:
                KidoPlayViewAct a2 = act;
                // When isIdle is true, this button calls k().c() and nothing else.
                if (a2.isIdle) {
                    a2.k().c();
                    break;
                }
                PlayState state = a2.state;
                int stateParts = state.trackId;
                int savedParts = act.savedState.trackId;
                // Same track as at pause: resume the existing player instead of rebuilding state.
                if (stateParts == savedParts) {
                    a2.isIdle = true;
                    a2.applySpeed();
                    a2.startPlayback();
                    break;
                }

                // The step is set first; a lower saved step means preparePreviousStep, a higher
                // one prepareNextStep.
                int changedCs = act.savedState.step - a2.state.step;
                if (changedCs != 0) {
                    a2.state.setStep(a2.savedState.step);
                }

                int changedCp = act.savedState.section - a2.state.section;
                // targetSlot keeps the slot being left before currentSlot changes.
                a2.targetSlot = a2.currentSlot;
                if (changedCs < 0) a2.preparePreviousStep();
                else if (changedCs > 0) a2.prepareNextStep();
                else if (changedCp == 0) {
                    // Same section: section 0 gives -2 for part 0, else -1; section 6 gives 9;
                    // otherwise part below 2 gives -1, above 2 gives 9, and part 2 the saved slot.
                    if ((position = act.savedState.section) == 0) {
                        if (act.savedState.part == 0) a2.currentSlot = -2;
                        else a2.currentSlot = -1;
                    } else {
                        if (position == 6) a2.currentSlot = 9;
                        else {
                            if ((position = act.savedState.part) < 2) a2.currentSlot = -1;
                            else if (position > 2) a2.currentSlot = 9;
                            else a2.currentSlot = act.savedState.slot;
                        }
                    }
                } else  {
                    // Stepping back one section into section 0 gives -2.
                    if (changedCp == -1 && act.savedState.section == 0) {
                        a2.currentSlot = -2;
                    } else {

                        // One section forward: section 6 gives 9, section 1 the saved slot, others
                        // prepareNextStep.
                        if (changedCp == 1) {
                            position = act.savedState.section;
                            if (position == 6) a2.currentSlot = 9;
                            else if (act.savedState.section == 1) a2.currentSlot = act.savedState.slot;
                            else {
                                if (changedCp < 0) a2.preparePreviousStep();
                                else a2.prepareNextStep();
                            }
                        } else {
                            if (changedCp < 0) a2.preparePreviousStep();
                            else a2.prepareNextStep();
                        }
                    }
                }
                    // All six fields are copied so state matches the paused snapshot before
                    // advance.
                    state = a2.state;
                    state.trackId = act.savedState.trackId;
                    state.step = act.savedState.step;
                    state.section = act.savedState.section;
                    state.part = act.savedState.part;
                    state.slot = act.savedState.slot;
                    state.position = act.savedState.position;

                    a2.isIdle = true;
                    a2.setControlsEnabled(false);
                    a2.setButtonsClickable(false);
                    KidoPlayViewAct a1 = a2;
                    a1.advance();
                break;

            case 4:
                KidoPlayViewAct a = act;
                if (!a.isIdle) {
                    a.isIdle = true;
                    a.setButtonsClickable(false);
                    // Same track resumes the paused player; otherwise the current state's audio
                    // and text are loaded anew.
                    if (act.savedState.trackId == act.state.trackId) {
                        a.applySpeed();
                        a.startPlayback();
                    } else {
                        a.prepareAudio(a.state.getAudio());
                        a.showText(a.state.getText());
                    }
                    break;
                }

                a.isIdle = false;
                a.setButtonsClickable(true);
                a.mediaPlayer.pause();
                a.showNavButtons();
                a.pauseButton.setBackgroundResource(2131231088);
                a.playButton.setBackgroundResource(2131230868);
                state = a.state;
                // Taken before the copy so savedState.position is the pause point.
                state.position = a.mediaPlayer.getCurrentPosition();
                PlayState temp = a.savedState;
                temp.trackId = state.trackId;
                temp.step = state.step;
                temp.section = state.section;
                temp.part = state.part;
                temp.slot = state.slot;
                temp.position = state.position;

                int total = a.state.trackId;
                a.mediaPlayer.getDuration();
                a.state.getLength();
                a.mediaPlayer.getCurrentPosition();
                a.state.getStartOffset();
                a.mediaPlayer.getCurrentPosition();

                a.progressBar.setVisibility(View.VISIBLE);
                a.hintText.setVisibility(View.VISIBLE);
                a.speedDownButton.setVisibility(View.VISIBLE);
                a.speedUpButton.setVisibility(View.VISIBLE);

                // Progress is the start offset plus the player position: offset 12000 at 3000
                // gives 15000.
                int max = a.state.getStartOffset();
                position = a.mediaPlayer.getCurrentPosition();
                position += max;
                a.setProgressValue(position);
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
