/*
 * Moves the page's top position in 5 ms steps from start, posting each step to the dial handler:
 * mode 0 moves down to homeY and posts that to the loop handler; other modes move up to originY,
 * then spin the dial out if a slot is selected or post the origin otherwise.
 */
package app.taltaro.ui;

import android.os.Handler;
import android.os.SystemClock;

import kara300.mookjukido.KidoPlayViewAct;

/**
 * Slides the page position from {@code start} to the home position (mode 0)
 * or back to the origin (any other mode).
 */
public final class PageSnapTask implements Runnable {

	public final int mode;
	public final KidoPlayViewAct activity;
	public final int start;

	public PageSnapTask(KidoPlayViewAct activity, int start, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.start = start;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0: {
				int i = start;
				while (i < activity.homeY) {
					activity.dialHandler.sendMessage(
							KidoPlayViewAct.createMessage(activity.originX, i));
					SystemClock.sleep(5L);
					// getStepDelay() sets the step size; for example, start 100, homeY 130 and
					// step 10 post 100, 110 and 120 before the final 130.
					i += activity.getStepDelay();
				}
				activity.loopHandler.sendMessage(
						KidoPlayViewAct.createMessage(activity.originX, activity.homeY));
				break;
			}
			default: {
				Handler dialHandler = activity.dialHandler;
				int i = start;
				while (i > activity.originY) {
					dialHandler.sendMessage(
							KidoPlayViewAct.createMessage(activity.originX, i));
					SystemClock.sleep(5L);
					i -= activity.getStepDelay();
				}
				if (activity.currentSlot > -1) {
					dialHandler.sendMessage(
							KidoPlayViewAct.createMessage(activity.originX, activity.originY));
					activity.spinTo(activity.radiusLength);
				} else {
					activity.loopHandler.sendMessage(
							KidoPlayViewAct.createMessage(activity.originX, activity.originY));
				}
				break;
			}
		}
	}
}
