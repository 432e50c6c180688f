/*
 * Declares an encoder that reports a size for a byte count and encodes a byte range to a stream.
 */
package o;

import java.io.IOException;
import java.io.OutputStream;

public interface ByteEncoder {
    int maxEncodedSize(int byteCount);

    int encode(byte in[], int pos, int byteCount, OutputStream out) throws IOException;
}
