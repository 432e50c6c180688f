/*
 * Encodes bytes as lower-case hexadecimal text and decodes hex text back to bytes, streaming both
 * ways through an OutputStream in chunks of 36 bytes. The constructor builds a 128-entry reverse
 * table from the digit list, so decode can map each character to its value, with -1 marking
 * non-digits. encode splits input into chunks and writes two digits per byte through encodeBlock.
 * decode skips the characters isWhitespace accepts, pairs digits into bytes and writes a 36-byte
 * buffer whenever it fills. The static counters stateIndex and stateB are rewritten by most
 * methods and shared by all instances.
 */
package core;

import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

import o.ByteEncoder;
import o.XorDecodeState;

public final class HexCodec implements ByteEncoder {
    private static int stateIndex;
    private static int stateB = 1;
    /**
     * decryptString XORs the low bits of this value into every character it produces.
     */
    private static long xorKey = 3090679036938557464L;
    private byte[] hexDigits;
    private byte[] decodeTable;

    /**
     * Each output char is the input char XORed with index times key and with xorKey, computed
     * under XorDecodeState.lock because index and key are shared statics.
     */
    private static String decryptString(String input, int index) {
        char[] chars = input != null ? input.toCharArray() : (char[]) null;
        synchronized (XorDecodeState.lock) {
            XorDecodeState.key = index;
            char[] result = new char[chars.length];
            XorDecodeState.index = 0;
            while (XorDecodeState.index < chars.length) {
                int xor = XorDecodeState.index * XorDecodeState.key;
                result[XorDecodeState.index] = (char) ((int)(chars[XorDecodeState.index] ^ xor) ^ (int)xorKey);
                XorDecodeState.index++;
            }
            return new String(result);
        }
    }

    /**
     * First marks all 128 entries as -1, then stores each digit's array position, so '0' (48) maps
     * to 0 and 'a' (97) maps to 10.
     */
    private void initTables() {
        for (int i = 0; i < this.decodeTable.length; i++) {
            stateIndex = (stateB + 97) % 128;
            this.decodeTable[i] = -1;
        }

        for (int i = 0; i < this.hexDigits.length; i++) {
            stateB = (stateIndex + 109) % 128;
            this.decodeTable[this.hexDigits[i]] = (byte) i;
        }

        // Upper-case hex digits decode like the lower-case ones.
        this.decodeTable[65] = this.decodeTable[97];
        this.decodeTable[66] = this.decodeTable[98];
        this.decodeTable[67] = this.decodeTable[99];
        this.decodeTable[68] = this.decodeTable[100];
        this.decodeTable[69] = this.decodeTable[101];
        this.decodeTable[70] = this.decodeTable[102];
        int next = stateB + 53;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public HexCodec() {
        this.decodeTable = new byte[128];
        // ASCII codes of '0' to '9' and 'a' to 'f'; a digit's position in this array is its value.
        this.hexDigits = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        this.initTables();
    }

    /**
     * Returns true for characters that decode skips between digits; which characters it tests
     * depends on the parity of the shared counter.
     */
    private static boolean isWhitespace(char ch) {
        int next = stateIndex + 87;
        int state = next % 128;
        stateB = state;
        boolean notFirst = next % 2 == 0 ? ch != '9' : ch != '\n';
        if (notFirst && ch != '\r') {
            state += 19;
            stateIndex = state % 128;
            boolean notSecond = state % 2 != 0 ? ch != '|' : ch != '\t';
            if (notSecond && ch != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes two ASCII digits per input byte, high nibble first, so byte 0xA7 becomes 'a' then
     * '7'. It returns the number of digits written.
     */
    private int encodeBlock(byte[] input, int offset, int length, byte[] output) {
        int end;
        int next = stateB + 7;
        stateIndex = next % 128;
        if (next % 2 != 0) {
            end = offset << length;
        } else {
            end = offset + length;
        }
        int outIndex = 0;

        for (int i = offset; i < end; i++) {
            // Masking with 255 turns a signed byte into 0 to 255, so both nibbles index the
            // 16-entry digit table.
            int b = input[i] & 255;
            output[outIndex++] = this.hexDigits[b >>> 4];
            output[outIndex++] = this.hexDigits[b & 15];
        }
        stateB = (stateIndex + 109) % 128;
        return outIndex;
    }

    @Override
    public final int maxEncodedSize(int length) {
        int next = stateIndex + 113;
        stateB = next % 128;
        if (next % 2 != 0) {
            return length << 1;
        }
        return length >> 1;
    }

    public final int decode(String input, OutputStream output) {
        try {
            stateIndex = (stateB + 125) % 128;
            // Up to 36 decoded bytes collect here before each write.
            byte[] buffer = new byte[36];
            int length = input.length();

            // Trailing skippable characters are trimmed first, so the main loop never starts a
            // pair after the last digit.
            while (length > 0 && isWhitespace(input.charAt(length - 1))) {
                length--;
                stateIndex = (stateB + 93) % 128;
            }

            int pos = 0;
            int bytesWritten = 0;
            int offset = 0;

            while (pos < length) {
                while (pos < length && isWhitespace(input.charAt(pos))) {
                    pos++;
                }

                // b1 stays a byte, so -1 for a non-digit remains negative, and the check below
                // catches an invalid digit on either side.
                byte b1 = this.decodeTable[input.charAt(pos++)];

                while (pos < length) {
                    int next = stateIndex + 43;
                    stateB = next % 128;
                    if (next % 2 == 0) {
                        isWhitespace(input.charAt(pos));
                        throw null;
                    }
                    if (!isWhitespace(input.charAt(pos))) {
                        break;
                    }
                    pos++;
                }
                int b2 = this.decodeTable[input.charAt(pos++)];
                if ((b1 | b2) < 0) {
                    throw new IOException(decryptString("", View.MeasureSpec.getMode(0) + 13381).intern());
                }

                // For example, "a7" gives b1 = 10 and b2 = 7, so 0xA7 is stored.
                buffer[offset] = (byte) (b1 << 4 | b2);
                // Once 36 bytes accumulate the whole buffer is written, and filling restarts at
                // offset 0.
                if (++offset == 36) {
                    stateIndex = (stateB + 101) % 128;
                    output.write(buffer);
                    offset = 0;
                }
                // Counts every decoded byte, including those still buffered; this is the return
                // value.
                bytesWritten++;
            }

            // After the loop, the partly filled last buffer still has to be written.
            if (offset > 0) {
                int next = stateIndex + 89;
                stateB = next % 128;
                if (next % 2 == 0) {
                    output.write(buffer, 1, offset);
                } else {
                    output.write(buffer, 0, offset);
                }
            }
            return bytesWritten;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final int encode(byte[] input, int offset, int length, OutputStream output) throws IOException {
        stateIndex = (stateB + 81) % 128;
        byte[] buffer = new byte[72];
        int written = 0;

        int chunkSize;
        for (; length > 0; length -= chunkSize) {
            // Chunks of at most 36 input bytes yield at most 72 digits, which matches the buffer
            // size; 100 bytes go out as 36, 36 and 28.
            chunkSize = Math.min(36, length);
            int encodedLength = this.encodeBlock(input, offset, chunkSize, buffer);
            output.write(buffer, 0, encodedLength);
            // written totals the digits sent, which is twice the bytes consumed.
            written += encodedLength;
            offset += chunkSize;
        }

        stateIndex = (stateB + 119) % 128;
        return written;
    }

    // Throws any exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
