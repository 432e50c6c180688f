/*
 * Shared static lock and counters, plus two helpers: an in-place array reversal and a function
 * that mixes the four bytes of an int through four S-boxes.
 */
package core;

public final class RoundFunction {
    public static final Object lock;
    public static int stateA;
    public static int stateB;
    public static int stateC;

    static {
        lock = new Object();
    }

    /**
     * Swaps elements from both ends toward the middle; {1,2,3} becomes {3,2,1}, the middle element
     * stays, and an empty array is left as is.
     */
    public static void reverse(int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            int temp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = temp;
        }
    }

    /**
     * Splits value into bytes a, b, c, d, most significant first, and returns ((S0[a] + S1[b]) ^
     * S2[c]) + S3[d], with int overflow wrapping.
     */
    public static int transform(int value) {
        SboxTables cipherData = SboxTables.instance;
        return (cipherData.sboxes[0][(value >>> 24) & 0xff] + cipherData.sboxes[1][(value >>> 16) & 0xff]
                ^ cipherData.sboxes[2][(value >>> 8) & 0xff]) + cipherData.sboxes[3][value & 0xff];
    }
}
