/*
 * Turns horizontal flings seen by its own GestureDetector into next or previous track calls on the
 * activity, while the other gesture callbacks return false or do nothing.
 */
package app.taltaro.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kara300.mookjukido.KidoPlayViewAct;

/**
 * Horizontal swipe ("fling") → track-to-track navigation.
 */
public final class GestureHandler implements GestureDetector.OnGestureListener {

	public final KidoPlayViewAct activity;
	public final GestureDetector detector;

	public GestureHandler(KidoPlayViewAct activity) {
		this.activity = activity;
		// Passing this makes the detector call back into the methods below.
		this.detector = new GestureDetector(activity, this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
	                       float velocityX, float velocityY) {
		// Ignore mostly-vertical swipes.
		if (Math.abs(e1.getY() - e2.getY()) > 250.0f) {
			return false;
		}

		KidoPlayViewAct act = activity;

		// dx is positive when the finger moved left; for example, going from x 400 to x 250 gives
		// dx 150, above 120, so a speed over 200 calls goNext().
		float dx = e1.getX() - e2.getX();
		if (dx > 120.0f && Math.abs(velocityX) > 200.0f) {
			// Swipe to the left.
			return act.goNext();
		}

		if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 200.0f) {
			// Swipe to the right.
			return act.goPrevious();
		}

		// Flings that are too short or too slow are still reported as handled.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
	                        float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
