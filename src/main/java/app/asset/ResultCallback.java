/*
 * Callback that receives an int result type and an untyped payload object.
 */
package app.asset;

public interface ResultCallback {
    void onResult(int type, Object payload);
}
