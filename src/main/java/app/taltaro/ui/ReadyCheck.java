/*
 * Declares one boolean readiness query for implementers to answer.
 */
package app.taltaro.ui;

public interface ReadyCheck {
	boolean isReady();
}
