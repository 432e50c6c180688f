/*
 * A DataElement that keeps its own copy of a byte range and returns that copy from getData.
 */
package o;

public final class RawDataElement implements DataElement {
    private static int pos;
    private static int state = 1;
    private byte[] data;

    public RawDataElement(byte[] bytes) {
        this(bytes, 0, bytes.length);
    }

    public RawDataElement(byte[] bytes, int offset, int length) {
        // offset and length must lie within bytes, or arraycopy throws IndexOutOfBoundsException;
        // a null array throws NullPointerException.
        this.data = new byte[length];
        System.arraycopy(bytes, offset, this.data, 0, length);
    }

    public final byte[] getData() {
        int i = state;
        pos = (i + 67) % 128;
        byte[] bytes = this.data;
        pos = (i + 7) % 128;
        return bytes;
    }
}
