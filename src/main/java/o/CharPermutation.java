package o;

public final class CharPermutation
{
    public static int limit;
    public static int offset;
    public static final Object lock = new Object();

    // Chars whose key bit matches fill the first four slots, the others follow from slot 4
    public static char[] permute(long l, char[] originalArray, int secondLoopLimit) {
        int length = originalArray.length;
        char[] result = new char[length];
        int leftPointer = 0; // Write position from the start of the array
        int rightPointer = 4; // Write position after the first four slots
        int i;
        for (i = 0; i < originalArray.length; i++) {
            int div = i & 63;
            long l2 = (l >>> div);
            long l3 = l2 & 1;
            if (l3 != secondLoopLimit || leftPointer >= 4) {
                if (rightPointer >= length) {
                    result[leftPointer] = originalArray[i];
                } else {
                    result[rightPointer] = originalArray[i];
                    rightPointer++;
                    continue;
                }
            } else {
                result[leftPointer] = originalArray[i];
            }
            leftPointer++;
        }
        return result;
    }
}
