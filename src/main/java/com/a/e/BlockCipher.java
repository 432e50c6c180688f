/*
 * Applies a keyed Feistel network to one 64-bit block given as two ints and writes both result
 * words to output; the encrypt flag only changes the key order.
 */
package com.a.e;

public final class BlockCipher {
    public static void crypt(int data1, int data2, boolean encrypt, int rounds, int[] keys, int[][] sBoxes, int[] output) {
        // Decryption runs over the reversed key array, which is restored afterwards.
        if (!encrypt) {
            reverse(keys);
        }

        for (int i = 0; i < rounds; ++i) {
            int mixed = data1 ^ keys[i];
            // By Java precedence the round function is ((S0[top byte] + S1[second byte]) ^
            // S2[third byte]) + S3[low byte], after which the halves swap.
            data1 = data2 ^ (sBoxes[2][mixed >>> 8 & 255] ^ sBoxes[0][mixed >>> 24] + sBoxes[1][mixed >>> 16 & 255]) + sBoxes[3][mixed & 255];
            data2 = mixed;
        }

        // These are read before the keys are restored, so decryption finishes with the first two
        // original keys.
        int secondLastKey = keys[keys.length - 2];
        int lastKey = keys[keys.length - 1];
        if (!encrypt) {
            reverse(keys);
        }

        output[0] = data2 ^ lastKey;
        output[1] = data1 ^ secondLastKey;
    }

    private static void reverse(int[] array) {
        int i = 0;

        while (i < array.length / 2) {
            int tmp = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = tmp;
            ++i;
        }

    }
}
