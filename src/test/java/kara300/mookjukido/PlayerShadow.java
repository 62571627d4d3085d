/*
 * Replaces MediaPlayer's playback-params getter and setter with one field per player, so a speed
 * set through setPlaybackParams reads back unchanged. Every player starts at speed 1.0.
 */
package kara300.mookjukido;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Host part: the platform player keeps its playback params natively, which the test jar leaves out. */
@Implements(MediaPlayer.class)
public class PlayerShadow extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1.0f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams p) {
        params = p;
    }
}
