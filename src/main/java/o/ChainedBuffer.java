/*
 * Declares a buffer that can attach another instance, accept a byte range and read into an array.
 */
package o;

public interface ChainedBuffer {
    void attach(ChainedBuffer freer);

    void write(byte[] in, int offset, int byteCount);

    int read(byte[] in);
}
