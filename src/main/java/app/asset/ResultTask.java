/*
 * Carries a loader's result type and payload until an executor runs the task. Only then is the
 * callback invoked, on the executor's thread.
 */
package app.asset;

/**
 * A task handed to an executor. Mode 2 passes an asset loader's result type and payload to the
 * loader's callback.
 */
public final class ResultTask implements Runnable {

    public final AssetStreamLoader loader;
    public final int type;
    public final Object payload;
    public final int mode;

    public ResultTask(AssetStreamLoader loader, int type, Object payload, int mode) {
        this.loader = loader;
        this.type = type;
        this.payload = payload;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 2 runs nothing.
        switch (mode) {
            case 2:
                loader.callback.onResult(type, payload);
                break;
        }
    }
}
