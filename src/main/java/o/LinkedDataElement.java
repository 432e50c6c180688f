/*
 * A DataElement holding a private copy of a byte array plus a link to another DataElement, so
 * elements can form a chain. getData returns the stored copy and getCallback returns the linked
 * element.
 */
package o;

public final class LinkedDataElement implements DataElement {
    private static int nextPhase = 1;
    private static int phase;
    private byte[] data;
    private DataElement next;

    public LinkedDataElement(DataElement next, byte[] bytes) {
        this(next, bytes, bytes.length);
    }

    /**
     * Copies exactly length bytes, so later changes to the caller's array do not affect this
     * element; a null array fails in the public constructor when its length is read.
     */
    private LinkedDataElement(DataElement next, byte[] bytes, int length) {
        this.data = new byte[length];
        this.next = next;
        System.arraycopy(bytes, 0, this.data, 0, length);
    }

    public final byte[] getData() {
        int i = phase;
        int i2 = (i & 115) + (i | 115);
        nextPhase = i2 % 128;
        byte[] bytes;
        if ((i2 % 2 == 0 ? 85 : 53) != 53) {
            bytes = this.data;
            int i3 = 33 / 0;
        } else {
            bytes = this.data;
        }
        nextPhase = ((i & 121) + (i | 121)) % 128;
        return bytes;
    }

    public final DataElement getCallback() {
        int i = phase;
        int i2 = i + 82 - 1;
        nextPhase = i2 % 128;
        if ((i2 % 2 == 0 ? 1 : 0) == 1) {
            throw null;
        }
        // This is whatever the constructor received, which may be null.
        DataElement next = this.next;
        nextPhase = (((i | 119) << 1) - (i ^ 119)) % 128;
        return next;
    }
}
