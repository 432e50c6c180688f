package o;

public final class FeistelCipher {
    // Public static methods

    /**
     * Runs the Feistel rounds on one block with four lookup tables; the subkeys are used in
     * reverse order when {@code forward} is false.
     */
    public static void process(final int left, final int right, boolean forward, int numberOfRounds, final int[] subKeys, int[][] sTables, int[] ret) {
        if (!forward) {
            reverse(subKeys);
        }
        int l, r, t, f;
        l = left;
        r = right;
        for (int i = 0; i < numberOfRounds; i++) {
            t = l ^ subKeys[i];
            f = ((sTables[0][t >>> 24] + sTables[1][t >>> 16 & 0xff]) ^ sTables[2][t >>> 8 & 0xff])
                    + sTables[3][t & 0xff];
            l = r ^ f;
            r = t;
        }
        t = subKeys[subKeys.length - 2];
        f = subKeys[subKeys.length - 1];
        if (!forward) {
            reverse(subKeys);
        }
        ret[0] = r ^ f;
        ret[1] = l ^ t;
    }

    // Private static methods

    private static void reverse(int[] arr) {
        int n = arr.length;
        for (int i = 0; i < n/2; i++) {
            int tmp = arr[i];
            arr[i] = arr[n - i - 1];
            arr[n - i - 1] = tmp;
        }
    }
}
