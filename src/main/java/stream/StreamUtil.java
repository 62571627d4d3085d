/*
 * Single helper that decodes everything written so far into a byte buffer, always as UTF-8
 * whatever the platform default charset is.
 */
package stream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class StreamUtil {
    /** The buffer's bytes as UTF-8 text. */
    public static String asString(ByteArrayOutputStream stream) {
        return stream.toString(StandardCharsets.UTF_8);
    }
}
