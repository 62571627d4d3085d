/*
 * Starts playback when a player finishes preparing, but only if it is still the activity's current
 * player. A player replaced in the meantime is ignored.
 */
package app.taltaro.ui;

import android.media.MediaPlayer;

import kara300.mookjukido.KidoPlayViewAct;

// Starts playback once the current player is prepared
public final class PreparedListener implements MediaPlayer.OnPreparedListener {

    public final KidoPlayViewAct act;

    public PreparedListener(KidoPlayViewAct act) {
        this.act = act;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        if (player == act.mediaPlayer) {
            act.startPlayback();
        }
    }
}
