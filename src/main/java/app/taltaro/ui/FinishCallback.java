/*
 * Single-method callback that takes no arguments and returns nothing, so a lambda can implement
 * it.
 */
package app.taltaro.ui;

public interface FinishCallback {
    void onFinished();
}
