/*
 * Seek-bar listener that passes only changes made by the user to updateFromPosition. Progress set
 * from code, such as setProgress in the skip buttons, is not fed back.
 */
package app.taltaro.ui;

import android.widget.SeekBar;

import kara300.mookjukido.KidoPlayViewAct;

// Forwards user seek-bar changes to the player
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {

    public final KidoPlayViewAct act;

    public SeekListener(KidoPlayViewAct act) {
        this.act = act;
    }

    @Override
    public final void onProgressChanged(SeekBar view, int to, boolean fromUser) {
        if (fromUser) {
            KidoPlayViewAct act = this.act;
            act.updateFromPosition(to);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
