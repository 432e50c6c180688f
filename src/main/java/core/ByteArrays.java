package core;

public final class ByteArrays {
    // A copy of the array; null stays null.
    public static byte[] copy(byte[] bytes) {
        return bytes == null ? null : bytes.clone();
    }
}
