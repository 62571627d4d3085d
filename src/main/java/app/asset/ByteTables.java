/*
 * Holds the fixed four-byte keys AssetStreamLoader chooses from by platform range; each key ends
 * in a zero byte.
 */
package app.asset;

// The four-byte version key of each platform range, as AssetStreamLoader picks it
public final class ByteTables {

    public static final byte[] forSdk31 = {'0', '1', '5', 0};
    public static final byte[] forSdk28 = {'0', '1', '0', 0};
    public static final byte[] forSdk27 = {'0', '0', '9', 0};
    public static final byte[] forSdk26 = {'0', '0', '5', 0};
    public static final byte[] forSdk24 = {'0', '0', '1', 0};
}
