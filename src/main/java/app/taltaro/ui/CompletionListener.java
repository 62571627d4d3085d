/*
 * Handles the end of one audio clip. It frees the player, notifies the activity, then acts on the
 * result of the state's onTap. A result of 1 moves to the next slot, and after slot 9 shows the
 * step-forward display. A result of 0 loads the title audio and description text for the current
 * state. Any other value calls stopKeepAwake.
 */
package app.taltaro.ui;

import android.media.MediaPlayer;

import kara300.mookjukido.KidoPlayViewAct;

// Releases the finished player and continues with the next slot or audio
public final class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final KidoPlayViewAct act;

    public CompletionListener(KidoPlayViewAct act) {
        this.act = act;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        KidoPlayViewAct act = this.act;
        player.reset();
        player.release();
        // The field is cleared right after release; PreparedListener compares players against this
        // field.
        act.mediaPlayer = null;
        act.onStepChanged();
        KidoState state = act.state;
        int tapResult = state.onTap();
        if (tapResult == 1) {
            int nextIndex = act.currentSlot;
            // The old slot is kept as targetSlot before currentSlot advances; for example, slot 3
            // becomes target 3 and current 4.
            act.targetSlot = nextIndex;
            act.currentSlot = ++nextIndex;
            act.setControlsEnabled(false);
            act.advance();

            nextIndex = act.currentSlot;
            // After slot 9 the counter reaches 10, so the step-forward display is shown and
            // currentSlot becomes -1.
            if (nextIndex == 10) {
                act.showStepForward(act.state.nw, true);
                act.currentSlot = -1;
            } return;
        } else {

            if (tapResult == 0) {
                act.prepareAudio(act.state.getTitleId());
                act.showText(act.state.getDescId());
            } else act.stopKeepAwake();
        }
    }

}
