/*
 * Runs on a background thread. It calls moveAlongAngle at growing distances from the given start
 * up to radiusLength, sleeping 5 ms between calls, then posts the origin coordinates to one of the
 * activity's two handlers. With currentSlot below -1 the message goes to dialHandler and a
 * PageSnapTask thread starts from originY; otherwise it goes to loopHandler.
 */
package app.taltaro.ui;

import android.os.Handler;
import android.os.SystemClock;

import kara300.mookjukido.KidoPlayViewAct;

// Moves along the radius from the given start, then sends the origin position
public final class ForwardRunnable implements Runnable {

    public final KidoPlayViewAct act;
    public final double speed;

    public ForwardRunnable(KidoPlayViewAct act,
                        double step) {
        this.act = act;
        this.speed = step;
    }

    @Override
    public final void run() {

        double speed = this.speed;
        KidoPlayViewAct act = this.act;
        // speed is a distance: it starts at the constructor value and grows by getStepDelay() each
        // pass. For example, start 1.0, step 2 and radius 7 move at 1, 3 and 5. getStepDelay()
        // must be positive for the loop to end.
        while (speed < (double) act.radiusLength) {
            act.moveAlongAngle((double) speed);
            SystemClock.sleep(5);
            speed += (double) act.getStepDelay();
        }
        Handler handler;
        if (act.currentSlot < -1) {
            handler = act.dialHandler;
            handler.sendMessage(KidoPlayViewAct.createMessage(act.originX, act.originY));
            int start = act.originY;
            Thread pageSnapThread = new Thread(new PageSnapTask(act, start, 0));
            pageSnapThread.start();
        } else {
            handler = act.loopHandler;
            handler.sendMessage(KidoPlayViewAct.createMessage(act.originX, act.originY));
        }

    }
}
