/*
 * Animates the dial between two offsets on a background thread. Each step posts the x and y for
 * the offset to dialHandler and sleeps 5 ms. The end position goes to loopHandler or, past the
 * slot range, to dialHandler followed by another animation thread. Action 0 counts up and any
 * other action counts down; step must be positive or the loop never ends.
 */
package app.taltaro.ui;

import android.os.Handler;
import android.os.SystemClock;

import kara300.mookjukido.KidoPlayViewAct;

// Moves the dial step by step from start towards end, then sends the end position
public final class SeekRunnable implements Runnable {

    public final int action;
    public final KidoPlayViewAct act;
    public final double start, step, end;

    public SeekRunnable(KidoPlayViewAct act,
                        double start, double step,  double end,
                        int action) {
        this.action = action;
        this.act = act;
        this.start = start;
        this.step = step;
        this.end = end;
    }

    @Override
    public final void run() {
        KidoPlayViewAct act = this.act;
        Handler handler = act.dialHandler;

        double step = this.step, offset;

        switch (action) {
            case 0:
                // The first posted offset is start plus one step, and end is posted only after the
                // loop. For example, start 0, step 0.3 and end 1 post about 0.3, 0.6 and 0.9, then
                // 1.
                offset = start + step;
                while (offset < end) {
                    handler.sendMessage(KidoPlayViewAct.createMessage(act.computeXOffset(offset), act.computeYOffset(offset)));
                    SystemClock.sleep(5);
                    offset += step;
                }
                int currentSlot = act.currentSlot;

                // Past slot 9, the end goes to dialHandler and AnimateTask continues; otherwise
                // loopHandler gets it.
                if (currentSlot > 9) {
                    handler.sendMessage(KidoPlayViewAct.createMessage(act.computeXOffset(end), act.computeYOffset(end)));
                    Thread snapThread = new Thread(new AnimateTask(act, 0));
                    snapThread.start();
                }
                else {
                    Handler loopHandler = act.loopHandler;
                    loopHandler.sendMessage(KidoPlayViewAct.createMessage(act.computeXOffset(end), act.computeYOffset(end)));
                }
                break;

            default:

                offset = start - step;
                while (offset > end) {
                    handler.sendMessage(KidoPlayViewAct.createMessage(act.computeXOffset(offset), act.computeYOffset(offset)));
                    SystemClock.sleep(5);
                    offset -= step;
                }

                currentSlot = act.currentSlot;
                // Below slot 0, the end goes to dialHandler and ForwardRunnable continues from
                // distance 1.0.
                if (currentSlot < 0) {
                    handler.sendMessage(KidoPlayViewAct.createMessage(act.computeXOffset(end), act.computeYOffset(end)));
                    Thread snapThread = new Thread(new ForwardRunnable(act, 1.0));
                    snapThread.start();

                } else {
                    Handler loopHandler = act.loopHandler;
                    loopHandler.sendMessage(KidoPlayViewAct.createMessage(act.computeXOffset(end), act.computeYOffset(end)));
                }

                break;
         }

    }
}
