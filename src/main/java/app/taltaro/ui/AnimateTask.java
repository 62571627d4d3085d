package app.taltaro.ui;

import android.os.SystemClock;

import kara300.mookjukido.KidoPlayViewAct;

/**
 * Mode 0 extends the dial arm step by step to its full length and then posts
 * the origin position; any other mode pulls it back in and, when a slot is
 * selected, animates the dial to that slot.
 */
public final class AnimateTask implements Runnable {

	public final int mode;
	public final KidoPlayViewAct activity;

	public AnimateTask(KidoPlayViewAct activity, int mode) {
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public void run() {
		switch (mode) {
			case 0: {
				double r = 1.0;
				// Each pass posts one step and blocks the running thread for 5 ms. r advances by
				// getStepDelay(), so the last step can fall short of radiusLength.
				while (r < activity.radiusLength) {
					KidoPlayViewAct.nudge(activity, r);
					SystemClock.sleep(5L);
					r += activity.getStepDelay();
				}
				activity.loopHandler.sendMessage(
						KidoPlayViewAct.createMessage(activity.originX, activity.originY));
				activity.currentSlot = -1;
				break;
			}
			default: {
				int[] dialYs = activity.dialYs;
				int[] dialXs = activity.dialXs;
				double r = activity.radiusLength;
				while (r > 0.0) {
					KidoPlayViewAct.nudge(activity, r);
					SystemClock.sleep(5L);
					r -= activity.getStepDelay();
				}
				// -1 means no slot is selected, and mode 0 always leaves that value. A selected
				// slot is animated toward from slot 9's angle.
				if (activity.currentSlot >= 0) {
					activity.dialHandler.sendMessage(
							KidoPlayViewAct.createMessage(dialXs[0], dialYs[0]));
					double[] dialAngles = activity.dialAngles;
					activity.animateForward(dialAngles[9], dialAngles[activity.currentSlot]);
				} else {
					activity.loopHandler.sendMessage(
							KidoPlayViewAct.createMessage(dialXs[0], dialYs[0]));
				}
				break;
			}
		}
	}
}
