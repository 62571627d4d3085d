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
    public final void onCompletion(MediaPlayer p1) {
        int manuallyStopped = KidoPlayViewAct.STATE_IDLE;

        KidoPlayViewAct act = this.act;
        p1.reset();
        p1.release();
        act.mediaPlayer = null;
        act.onStepChanged();
        KidoState state = act.state;
        manuallyStopped = state.onTap();
        if (manuallyStopped == 1) {
            int nextIndex = act.currentSlot;
            // targetSlot keeps the finished slot; currentSlot moves one on.
            act.targetSlot = nextIndex;
            act.currentSlot = ++nextIndex;
            act.setControlsEnabled(false);
            KidoPlayViewAct act1 = act;
            act1.advance();

            nextIndex = act1.currentSlot;
            // Checked after advance: stepping past slot 9 moves to the section and resets to -1.
            if (nextIndex == 10) {
                act1.showStepForward(act1.state.nw, true);
                act1.currentSlot = -1;
            } return;
        } else {

            // 0 loads the next audio and text; any value other than 0 or 1 stops keep-awake.
            if (manuallyStopped == 0) {
                act.prepareAudio(act.state.getTitleId());
                act.showText(act.state.getDescId());
            } else act.stopKeepAwake();
        }
    }

}
