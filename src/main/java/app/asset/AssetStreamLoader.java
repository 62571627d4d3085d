/*
 * Builds a loader around a callback, executor, name and file, picks a platform-specific byte table
 * as its key, opens asset streams through AssetManager, and hands results to the executor as
 * ResultTask jobs.
 */
package app.asset;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetStreamLoader {
    public AssetRecord[] cachedTypes;
    public byte[] bytes;

    public final String name;
    public final File file;
    public final ResultCallback callback;
    public final Executor executor;
    public final byte[] key;
    public boolean loaded = false;

    public AssetStreamLoader(AssetManager assetManager, Executor executor, ResultCallback callback, String name, File file) {
        this.executor = executor;
        this.callback = callback;
        this.name = name;
        this.file = file;
        byte[] tableBytes = null;
        int i;
        // Pick the byte table that matches the running platform version.
        if (Build.VERSION.SDK_INT >= 24) {
            // Levels 31 and up share one table, and levels 24 through 30 map to four tables; for
            // example, SDK 29 falls in the 28–30 group and gets forSdk28.
            if (Build.VERSION.SDK_INT >= 31) {
                tableBytes = ByteTables.forSdk31;
            } else {
                i = Build.VERSION.SDK_INT;
                if (i == 24 || i == 25) {
                    tableBytes = ByteTables.forSdk24;
                } else if (i == 26) {
                    tableBytes = ByteTables.forSdk26;
                } else if (i == 27) {
                    tableBytes = ByteTables.forSdk27;
                } else if (i == 28 || i == 29 || i == 30) {
                    tableBytes = ByteTables.forSdk28;
                }
            }
        }
        // key stays null below SDK 24, where no branch assigns it.
        key = tableBytes;
    }

    public final FileInputStream openAssetStream(AssetManager assetManager, String assetName) throws IOException {
        AssetFileDescriptor afd;
        // Only FileNotFoundException is caught, and it gives null to the caller, which must check
        // for it; other IOExceptions propagate.
        try {
            afd = assetManager.openFd(assetName);
            return afd.createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            if (msg != null) {
                msg.contains("compressed");
            }
            return null;
        }
    }

    /**
     * Runs nothing itself: it wraps this loader, the type, the payload and the constant 2 in a
     * ResultTask and leaves timing and thread to the executor.
     */
    public final void dispatchResult(int resultType, Serializable resultPayload) {
        ResultTask task = new ResultTask(this, resultType, resultPayload, 2);
        executor.execute(task);
    }
}
