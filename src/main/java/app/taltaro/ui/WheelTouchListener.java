package app.taltaro.ui;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import kara300.mookjukido.KidoPlayViewAct;

/**
 * Touch handling for the dial: rotating it around its centre, scrolling it
 * along the arm and sliding the page up and down.
 */
public final class WheelTouchListener implements View.OnTouchListener {

	/**
	 * The handlers below set only one of these at a time, and ACTION_MOVE checks them in the order
	 * rotating, scrolling, sliding. ACTION_UP does not clear them; the next ACTION_DOWN overwrites
	 * them when currentSlot is between -2 and 9.
	 */
	public boolean rotating;
	public boolean scrolling;
	public boolean sliding;
	public int lastY = 0;

	/**
	 * Radians on the scale built in onTouch, running from about π/2 to 2.5π.
	 */
	public double touchAngle;
	public double prevTouchAngle;
	public double rotation;
	public double offset;
	public int savedTop;

	// Upper y limits for starting a slide or a scroll.
	public final int upperBound;
	public final int middleBound;

	// X limits for starting a rotation from the last or the first slot.
	public final int rightEdgeX;
	public final int leftEdgeX;

	public final KidoPlayViewAct activity;

	public WheelTouchListener(KidoPlayViewAct activity) {
		this.activity = activity;
		this.rotating = false;
		this.scrolling = false;
		this.sliding = false;

		int homeY = activity.homeY;
		int halfSize = activity.halfSize;
		int topInset = activity.topInset;
		// Both bounds are compared with raw screen y, hence topInset. Example: homeY 400, halfSize
		// 30 and topInset 50 give 480.
		this.upperBound = homeY + halfSize + topInset;

		int originY = activity.originY;
		this.middleBound = originY + halfSize + topInset;

		int[] dialXs = activity.dialXs;
		// Index 9 is the last slot, so dialXs and dialAngles need at least ten entries.
		this.rightEdgeX = dialXs[9] + halfSize;
		this.leftEdgeX  = dialXs[0] + halfSize;
	}

	// -----------------------------------------------------------------------
	// Converts the current rotation to the dial's top-left position and
	// posts it to the dial handler.
	// -----------------------------------------------------------------------
	public void updateDialPosition() {
		double cosRot = Math.cos(rotation);
		double sinRot = Math.sin(rotation);
		KidoPlayViewAct activity = this.activity;

		// Puts the dial centre on a circle of the given radius and subtracts halfSize to get the
		// top-left corner. Example: radius 100, rotation 0, halfSize 20 and screenCenterX 200 give
		// newX 280.
		int newX = (int)(activity.radius * cosRot) - activity.halfSize + activity.screenCenterX;
		int newY = (int)(activity.radius * sinRot) - activity.halfSize + activity.screenCenterY;

		activity.dialHandler.sendMessage(
				KidoPlayViewAct.createMessage(newX, newY));
	}

	// -----------------------------------------------------------------------
	// Map the rotation angle to the nearest dial slot index and update the
	// state with it.
	// -----------------------------------------------------------------------
	public void resolveSlot() {
		KidoPlayViewAct activity = this.activity;
		// Each midpoint between adjacent slots owns the snap-to-slot decisions.
		double[] angles = activity.dialAngles;
		int prev = activity.currentSlot;
		// One half-gap, taken from slots 0 and 1, serves every slot, so the splits fall on
		// midpoints only if dialAngles is evenly spaced. Example: angles 0.0 and 0.4 give 0.2, and
		// rotation 0.5 falls in slot 1.
		double boundary = (angles[1] - angles[0]) / 2.0;

		// targetSlot keeps the slot held before this update.
		activity.targetSlot = prev;
		double angle = rotation;
		// Each pair of branches gives slot k the range angles[k] ± boundary. Rotations below the
		// first range or past the last map to slot 0 or 9. A NaN rotation matches nothing and
		// leaves currentSlot unchanged.
		if (angle < angles[0] + boundary) {
			activity.currentSlot = 0;
		} else if (angle < angles[1] && angle >= angles[0] + boundary) {
			activity.currentSlot = 1;
		} else if (angle < angles[1] + boundary) {
			activity.currentSlot = 1;
		} else if (angle < angles[2] && angle >= angles[1] + boundary) {
			activity.currentSlot = 2;
		} else if (angle < angles[2] + boundary) {
			activity.currentSlot = 2;
		} else if (angle < angles[3] && angle >= angles[2] + boundary) {
			activity.currentSlot = 3;
		} else if (angle < angles[3] + boundary) {
			activity.currentSlot = 3;
		} else if (angle < angles[4] && angle >= angles[3] + boundary) {
			activity.currentSlot = 4;
		} else if (angle < angles[4] + boundary) {
			activity.currentSlot = 4;
		} else if (angle < angles[5] && angle >= angles[4] + boundary) {
			activity.currentSlot = 5;
		} else if (angle < angles[5] + boundary) {
			activity.currentSlot = 5;
		} else if (angle < angles[6] && angle >= angles[5] + boundary) {
			activity.currentSlot = 6;
		} else if (angle < angles[6] + boundary) {
			activity.currentSlot = 6;
		} else if (angle < angles[7] && angle >= angles[6] + boundary) {
			activity.currentSlot = 7;
		} else if (angle < angles[7] + boundary) {
			activity.currentSlot = 7;
		} else if (angle < angles[8] && angle >= angles[7] + boundary) {
			activity.currentSlot = 8;
		} else if (angle < angles[8] + boundary) {
			activity.currentSlot = 8;
		} else if (angle >= angles[8] + boundary) {
			activity.currentSlot = 9;
		}

		// Set touch mode on state.
		KidoState s = activity.state;
		int sc = s.nw;
		// Only modes 0 and 6 are remapped; any other mode is kept before the phase is set.
		if (sc == 0) {
			s.setNw(1);
		} else if (sc == 6) {
			s.setNw(5);
		}
		activity.state.setNd(2);

		// Build state with new slot.
		activity.state.setCh(activity.currentSlot);
	}

	// -----------------------------------------------------------------------
	// Map the scroll offset along the arm to a slot state.
	// Returns true (slot 0) if the offset is at most half the radius length,
	// false (slot -1) otherwise.
	// -----------------------------------------------------------------------
	public boolean resolveScrollSlot() {
		KidoPlayViewAct activity = this.activity;
		activity.targetSlot = activity.currentSlot;
		// An offset of exactly half radiusLength still counts as slot 0.
		if (offset > activity.radiusLength / 2.0) {
			activity.currentSlot = -1;

			KidoState s = activity.state;
			int sc = s.nw;
			if (sc == 6) {
				s.setNw(5);
			}
			activity.state.setNd(0);
			return false;
		} else {
			activity.currentSlot = 0;

			KidoState s = activity.state;
			int sc = s.nw;
			if (sc == 0) {
				s.setNw(1);
			} else if (sc == 6) {
				s.setNw(5);
			}
			activity.state.setNd(2);

			activity.state.setCh(activity.currentSlot);
			return true;
		}
	}

	// -----------------------------------------------------------------------
	// Map the page's top margin during a slide to a snap point.
	// Returns true (slot -1) if it is closer to the origin, false (slot -2)
	// if it is closer to the home position.
	// -----------------------------------------------------------------------
	public boolean resolveSlideSlot() {
		KidoPlayViewAct activity = this.activity;
		// Threshold: midpoint between originY and homeY.
		activity.targetSlot = activity.currentSlot;

		int topMargin = activity.centerParams.topMargin;
		// Integer midpoint, e.g. originY 100 and homeY 500 give 300, so a topMargin of 299 snaps
		// to the origin. Unlike the other resolvers, this one sets the mode outright.
		int threshold = (activity.homeY - activity.originY) / 2 + activity.originY;

		if (topMargin < threshold) {
			// Origin side -> slot -1.
			activity.currentSlot = -1;

			activity.state.setNw(1);
			return true;
		} else {
			// Home side -> slot -2.
			activity.currentSlot = -2;

			activity.state.setNw(0);

			return false;
		}
	}

	// -----------------------------------------------------------------------
	// Main touch handler. rotating drives the dial angle; scrolling and
	// sliding handle the arm scroll and the page slide.
	// -----------------------------------------------------------------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KidoPlayViewAct activity = this.activity;
		Handler dialHandler = activity.dialHandler;

		double[] angles = activity.dialAngles;

		// getAction() is not masked, so pointer and cancel actions match no case. They change no
		// state and return true.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				int currSlot = activity.currentSlot;
				if (currSlot > -1) {
					// A slot is selected — start rotating.
					rotating = true;
					scrolling = false;
					sliding = false;
					// Rotation starts from the slot's angle, not the touch angle. Only later touch
					// deltas are added, so the dial does not jump to the finger.
					rotation = angles[currSlot];
					offset = 0.0;
					lastY = y;

					// The dial centre in raw screen coordinates is screenCenterX, screenCenterY
					// plus topInset.
					int dx = x - activity.screenCenterX;
					int dy = y - activity.screenCenterY - activity.topInset;
					// Angle of the touch point around the dial centre.
					double acos = Math.acos(dx / Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0)));

					touchAngle = acos;
					// Remaps acos (0 to π) onto one continuous scale: left is π, up 1.5π, right
					// 2π, down 2.5π. The seam is straight down, where the value jumps between π/2
					// and 2.5π. A touch exactly at the centre gives 0/0, i.e. NaN.
					if (dy < 0) {
						touchAngle = 2 * Math.PI - touchAngle;
					} else if (dx >= 0 && dy >= 0) {
						touchAngle = 2 * Math.PI + touchAngle;
					}
					return true;
				}
				if (currSlot == -1) {
					// No slot selected — start scrolling.
					rotating = false;
					scrolling = true;
					sliding = false;
					lastY = y;
					offset = activity.radiusLength;
					return true;
				}
				if (currSlot == -2) {
					// Page at home position — start sliding.
					rotating = false;
					scrolling = false;
					sliding = true;
					lastY = y;
					savedTop = activity.homeY;
					offset = activity.radiusLength;
					return true;
				}
				return true;
			}
			case MotionEvent.ACTION_MOVE: {
				int x = (int) event.getRawX();
				int y = (int) event.getRawY();

				if (rotating) {
					// Angular rotation of the dial.
					int dx = x - activity.screenCenterX;
					int dy = y - activity.screenCenterY - activity.topInset;
					double acos = Math.acos(dx / Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy, 2.0)));

					prevTouchAngle = touchAngle;
					double ta = acos;
					if (dy < 0) {
						ta = 2 * Math.PI - ta;
					} else if (dx >= 0 && dy >= 0) {
						ta = 2 * Math.PI + ta;
					}
					touchAngle = ta;

					// Accumulate rotation delta, ignoring jumps.
					double delta = ta - prevTouchAngle;
					// Drops the near-2π jump when the finger crosses the seam, and any move larger
					// than 1 radian between events. A NaN delta also fails this test.
					if (Math.abs(delta) <= 1.0) {
						rotation += delta;
					}

					// Clamp rotation to the first and last slot angles.
					if (rotation <= angles[0]) {
						// Slot 0 — hand over to scrolling.
						rotating = false;
						scrolling = true;
						rotation = angles[0];
						lastY = y;
						updateDialPosition();
						activity.currentSlot = 0;
					} else if (rotation >= angles[9]) {
						// Slot 9 — stop rotating and snap.
						rotating = false;
						scrolling = false;
						rotation = angles[9];
						updateDialPosition();
						activity.currentSlot = 9;

						resolveSlot();
						// Trigger animation to the correct slot.
						double rot = rotation;
						double slotAngle = angles[activity.currentSlot];
						if (rot < slotAngle) {
							activity.animateBackward(rot, slotAngle);
						} else {
							activity.animateForward(rot, slotAngle);
						}
					} else {
						// Still in dial zone — just move position.
						rotating = true;
						updateDialPosition();
					}

					// Runs after every branch, so the slot and progress also follow a clamped
					// rotation.
					resolveSlot();
					activity.setProgressValue(activity.state.getValue());
					return true;
				}

				if (scrolling) {
					// Vertical scroll along the arm.
					int dy = y - lastY;
					lastY = y;
					// Turns vertical finger travel into distance along the arm. Example: with
					// sin(startAngle) 0.5, a 10 px move adds 20 to offset. startAngle must keep
					// the sine away from zero.
					offset += dy / Math.sin(activity.startAngle);

					// Handle transition to sliding.
					if (dy > 0 && offset >= activity.radiusLength && activity.state.nw <= 1) {
						offset = activity.radiusLength;
						scrolling = false;
						sliding = true;
						savedTop = activity.originY;

						resolveScrollSlot();

						activity.setProgressValue(activity.state.getValue());
						return true;
					}

					if (dy > 0 && offset >= activity.radiusLength) {
						// At full length — stop scrolling and snap.
						offset = activity.radiusLength;
						scrolling = false;
						activity.currentSlot = -1;

						activity.moveAlongAngle(offset);

						if (resolveScrollSlot()) {
							activity.spinTo(offset);
							resolveScrollSlot();
							activity.setProgressValue(activity.state.getValue());
						} else {
							// Hand the offset to a background animation.
							new Thread(new ForwardRunnable(activity, offset))
								.start();
							resolveScrollSlot();
							activity.setProgressValue(activity.state.getValue());
						}
						return true;
					}

					// Scrolling back to the arm's start resumes rotation at slot 0 within the same
					// gesture.
					if (dy < 0 && offset <= 0.0) {
						// Scrolled back past the start — switch to rotation mode.
						rotating = true;
						scrolling = false;
						sliding = false;
						activity.currentSlot = 0;
						rotation = angles[0];
						offset = 0.0;
						lastY = y;

						int dx = x - activity.screenCenterX;
						int dy2 = y - activity.screenCenterY - activity.topInset;
						double acos = Math.acos(dx / Math.sqrt(Math.pow(dx, 2.0) + Math.pow(dy2, 2.0)));
						touchAngle = acos;
						if (dy2 < 0) {
							touchAngle = 2 * Math.PI - touchAngle;
						} else if (dx >= 0 && dy2 >= 0) {
							touchAngle = 2 * Math.PI + touchAngle;
						}
					} else {
						// Just move along the arm.
						activity.moveAlongAngle(offset);
					}
					resolveScrollSlot();
					activity.setProgressValue(activity.state.getValue());
					return true;
				}

				if (sliding) {
					// Vertical slide of the page.
					int dy = y - lastY;
					lastY = y;

					// Moving up past originY hands the gesture back to scrolling.
					if (dy < 0 && savedTop <= activity.originY) {
						// Moved up past the origin — hand back to scrolling.
						dialHandler.sendMessage(
								KidoPlayViewAct.createMessage(activity.originX, activity.originY));
						scrolling = true;
						sliding = false;
						savedTop += dy;
						resolveSlideSlot();
						activity.setProgressValue(activity.state.getValue());
						return true;
					}

					if (dy > 0 && savedTop >= activity.homeY) {
						// Moved down past home — clamp and snap.
						activity.currentSlot = -2;
						savedTop = activity.homeY;
						dialHandler.sendMessage(
								KidoPlayViewAct.createMessage(activity.originX, activity.homeY));
						sliding = false;

						// Animate to the snapped side.
						if (resolveSlideSlot()) {
							int pos = activity.centerParams.topMargin;
							new Thread(new PageSnapTask(activity, pos, 1)).start();
						} else {
							int pos = activity.centerParams.topMargin;
							new Thread(new PageSnapTask(activity, pos, 0)).start();
						}
					} else {
						// Move paging position by dy.
						dialHandler.sendMessage(
								KidoPlayViewAct.createMessage(activity.originX, savedTop));
						savedTop += dy;
					}

					resolveSlideSlot();
					activity.setProgressValue(activity.state.getValue());
					return true;
				}

				// Initial drag — decide which mode to enter.
				if (activity.currentSlot == 9 && x >= rightEdgeX) {
					// On the last slot — switch to rotating.
					rotating = true;
				} else if (activity.currentSlot == 0 && x <= leftEdgeX
						&& y >= activity.dialYs[0]) {
					// On the first slot — switch to rotating.
					rotating = true;
				} else if (activity.currentSlot == -2 && y <= upperBound) {
					// Page at home, above upper bound — set sliding state.
					savedTop = activity.homeY;
					lastY = y;
					sliding = true;
				} else if (activity.currentSlot == -1 && y <= middleBound) {
					// No slot, above middle bound — set scrolling state.
					offset = activity.radiusLength;
					lastY = y;
					scrolling = true;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (rotating) {
					// Snap the dial to the nearest slot angle.
					resolveSlot();
					double rot = rotation;
					double slotAngle = activity.dialAngles[activity.currentSlot];
					if (rot < slotAngle) {
						activity.animateBackward(rot, slotAngle);
					} else {
						activity.animateForward(rot, slotAngle);
					}
				} else if (scrolling) {
					if (resolveScrollSlot()) {
						// Spin dial from current offset.
						activity.spinTo(offset);
					} else {
						// Hand the offset to a background animation.
						new Thread(new ForwardRunnable(activity, offset))
							.start();
					}
				} else if (sliding) {
					// Snap the page to the origin (1) or home (0) side.
					if (resolveSlideSlot()) {
						int pos = activity.centerParams.topMargin;
						new Thread(new PageSnapTask(activity, pos, 1)).start();
					} else {
						int pos = activity.centerParams.topMargin;
						new Thread(new PageSnapTask(activity, pos, 0)).start();
					}
				} else {
					// Simple tap — enable all controls.
					// Also reached when a move already snapped and cleared every flag, so controls
					// are re-enabled after such gestures too.
					activity.setButtonsClickable(true);
					activity.setControlsEnabled(true);
				}

				activity.setProgressValue(activity.state.getValue());
				return true;
			}
		}

		return true;
	}
}
