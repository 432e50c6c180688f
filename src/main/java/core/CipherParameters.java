/*
 * Holds a cipher spec, a key, a tag length and an IV for one cipher setup. The key and IV pass
 * through ByteArrays.copy when stored and again in each getter. The public two-argument
 * constructor fixes the tag length at 128 and leaves the IV null. Each getter and rotateLeftInt
 * also rewrites the two static counters, which every instance shares.
 */
package core;

public final class CipherParameters implements CipherConfig {
    /**
     * stateA and stateB are static counters that the getters and rotateLeftInt recompute from each
     * other; they hold no cipher data.
     */
    private static int stateA;
    private static int stateB = 1;
    private CipherSpec cipherSpec;
    private byte[] key;
    private int tagLength;
    private byte[] iv;

    public CipherParameters(CipherSpec cipherSpec, byte[] key) {
        // Delegates with a tag length of 128 and a null IV.
        this(cipherSpec, 128, key, null);
    }

    private CipherParameters(CipherSpec cipherSpec, int tagLength, byte[] key, byte[] iv) {
        this.cipherSpec = cipherSpec;
        this.key = ByteArrays.copy(key);
        this.tagLength = tagLength;
        this.iv = ByteArrays.copy(iv);
    }

    public final CipherSpec getCipherSpec() {
        int val1 = stateA;
        int result1 = (val1 & 89) + (val1 | 89);
        stateB = result1 % 128;
        if (result1 % 2 == 0) {
            ((CipherParameters) null).superHashCode();
            throw null;
        }
        return this.cipherSpec;
    }

    public final int getTagLength() {
        int val1 = stateA;
        int result1 = (val1 ^ 31) + ((val1 & 31) << 1);
        stateB = result1 % 128;
        if (result1 % 2 == 0) {
            throw null;
        }
        return this.tagLength;
    }

    public final byte[] getIv() {
        int val1 = stateA;
        int result1 = (val1 & 7) + (val1 | 7);
        stateB = result1 % 128;
        // The returned array is whatever ByteArrays.copy gives for the stored IV, taken between
        // the two counter updates.
        byte[] ivCopy = ByteArrays.copy(this.iv);
        int result2 = stateA;
        int result3 = (result2 & 45) + (result2 | 45);
        stateB = result3 % 128;
        if ((result3 % 2 == 0 ? 0 : 1) == 0) {
            throw null;
        }
        return ivCopy;
    }

    public final byte[] getKey() {
        int val1 = stateB;
        int result1 = val1 + 88 - 1;
        stateA = result1 % 128;
        // The key handed out comes from ByteArrays.copy of the stored array rather than the field
        // itself.
        byte[] keyCopy = ByteArrays.copy(this.key);
        int result2 = stateB;
        int result3 = (result2 & 97) + (result2 | 97);
        stateA = result3 % 128;
        if (result3 % 2 != 0) {
            int throwException = 49 / 0;
        }
        return keyCopy;
    }

    /**
     * Leaves every field at its default: null spec, key and IV, and a tag length of 0.
     */
    public CipherParameters() {
    }

    /**
     * Rotates value left with Integer.rotateLeft, using distance modulo 32; for example 0x80000001
     * rotated by 1 gives 0x00000003.
     */
    public static int rotateLeftInt(int value, int distance) {
        int val1 = stateA;
        int result1 = val1 + 6 - 1;
        stateB = result1 % 128;
        if (result1 % 2 == 0) {
            Integer.rotateLeft(value, distance);
            ((CipherParameters) null).superHashCode();
            throw null;
        }
        return Integer.rotateLeft(value, distance);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
