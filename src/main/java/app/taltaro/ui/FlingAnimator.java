/*
 * Steps the dial back along its angle from startOffset to zero, pausing 5 ms per step, then either
 * animates it backward from the first slot angle to the selected slot or posts the first slot
 * position to the loop handler.
 */
package app.taltaro.ui;

import android.os.SystemClock;

import kara300.mookjukido.KidoPlayViewAct;

/**
 * Pulls the dial in from the given offset, then animates it to the selected
 * slot or posts the resting position.
 */
public final class FlingAnimator implements Runnable {

	public final KidoPlayViewAct activity;
	public final double startOffset;

	public FlingAnimator(KidoPlayViewAct activity, double startOffset) {
		this.activity = activity;
		this.startOffset = startOffset;
	}

	@Override
	public void run() {
		int[] dialYs = activity.dialYs;
		int[] dialXs = activity.dialXs;
		double offset = startOffset;
		while (offset > 0.0) {
			activity.moveAlongAngle(offset);
			SystemClock.sleep(5L);
			offset -= activity.getStepDelay();
		}
		// A currentSlot of -1 or below means no slot is selected.
		if (activity.currentSlot > -1) {
			activity.dialHandler.sendMessage(KidoPlayViewAct.createMessage(
					dialXs[0], dialYs[0]));
			double[] dialAngles = activity.dialAngles;
			activity.animateBackward(dialAngles[0], dialAngles[activity.currentSlot]);
		} else {
			activity.loopHandler.sendMessage(KidoPlayViewAct.createMessage(
					dialXs[0], dialYs[0]));
		}
	}
}
