/*
 * Decrypts a source of 8-byte blocks on the fly, using the same buffering, look-ahead, padding and
 * partial-decryption cycle as CbcInputStream, but runs its own add, shift and XOR rounds inline.
 * The constructor turns two key words and a type into four 32-bit round keys. decryptBlock applies
 * these round keys to each block, and mode 3 adds chaining with the previous ciphertext block.
 */
package com.a.e;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DecryptInputStream extends FilterInputStream {
    /**
     * (sqrt(5) - 1) * 2^15 is about 40503.5; it truncates to 40503, which does not fit a short and
     * wraps to -25033.
     */
    private static final short DELTA = (short) (int) ((Math.sqrt(5.0) - 1.0) * Math.pow(2.0, 15.0));
    private int firstByte = Integer.MAX_VALUE;
    private int chainCount = 1;
    private byte[] buffer = new byte[8];
    private byte[] iv = new byte[8];
    private byte[] prevIv = new byte[8];
    private int bufferPos = 8;
    private int bufferLimit = 8;
    private final int maxChain;
    private int rounds;
    private int mode;
    private int key0;
    private int key1;
    private int key2;
    private int key3;
    private final int period;

    private DecryptInputStream(InputStream in, int[] key, int type, byte[] initialVector, int rounds, int mode, int period, int maxChain) {
        super(new BufferedInputStream(in, 4096));
        // Clamped to 5..16, so 2 becomes 5.
        this.rounds = Math.min(Math.max(rounds, 5), 16);
        this.mode = mode;
        if (mode == 3) {
            System.arraycopy(initialVector, 0, this.iv, 0, 8);
        }
        // Both key words form one 64-bit value from which the four round keys are derived.
        long high = key[0];
        // Masking keeps the sign of key[1] out of the top half: key {1, 2} gives
        // 0x0000000100000002.
        long combined = key[1] & 0xFFFFFFFFL | (high & 0xFFFFFFFFL) << 32;
        // Type 0 with key {1, 2}: key0 = 2, shifted = 536870912, key1 = (-25033 * 2^29) >> 32 =
        // -3130, key2 = 1, key3 = 536870912 - 25033 = 536845879.
        if (type == 0) {
            this.key0 = (int) combined;
            long shifted = combined >> 3;
            long delta = DELTA;
            this.key1 = (int) (delta * shifted >> 32);
            this.key2 = (int) (combined >> 32);
            this.key3 = (int) (shifted + delta);
        } else {
            // Any other type is mixed into the low word: key {1, 2} with type 2 gives key0 = 2,
            // key1 = 4, key2 = 0, key3 = 1.
            int low = (int) combined;
            this.key0 = low;
            this.key1 = low * type;
            this.key2 = type ^ low;
            this.key3 = (int) (combined >> 32);
        }
        this.period = period;
        this.maxChain = maxChain;
    }

    public DecryptInputStream(InputStream in, int[] data, int type, byte[] vi, int rounds, int mode) {
        this(in, data, type, vi, rounds, mode, 100, 100);
    }

    @Override
    public final int read() throws IOException {
        this.fillBuffer();
        if (this.bufferPos >= this.bufferLimit) {
            return -1;
        } else {
            byte[] buffer = this.buffer;
            int i = this.bufferPos;
            this.bufferPos++;
            return buffer[i] & 255;
        }
    }

    @Override
    public final int read(byte[] buffer, int start, int length) throws IOException {
        int i = start;
        for (int end = start + length; i < end; ++i) {
            this.fillBuffer();
            if (this.bufferPos >= this.bufferLimit) {
                return i == start ? -1 : length - (end - i);
            }

            int pos = this.bufferPos;
            ++this.bufferPos;
            buffer[i] = this.buffer[pos];
        }

        return length;
    }

    @Override
    public final long skip(long byteNum) throws IOException {
        long skipped;
        for (skipped = 0L; skipped < byteNum && this.read() != -1; ++skipped) {
        }

        return skipped;
    }

    @Override
    public final boolean markSupported() {
        return false;
    }

    @Override
    public final int available() throws IOException {
        this.fillBuffer();
        return this.bufferLimit - this.bufferPos;
    }

    private void decryptBlock() {
        if (this.mode == 3) {
            // Keeps the ciphertext before it is overwritten, so it can chain the next block.
            System.arraycopy(this.buffer, 0, this.prevIv, 0, this.buffer.length);
        }

        int left = this.buffer[0] << 24 & -16777216 | this.buffer[1] << 16 & 0xFF0000 | this.buffer[2] << 8 & 0xFF00 | this.buffer[3] & 255;
        int right = this.buffer[4] << 24 & -16777216 | this.buffer[5] << 16 & 0xFF0000 | this.buffer[6] << 8 & 0xFF00 | this.buffer[7] & 255;

        // Each round subtracts from right, then from left, the XOR of (x << 4) + key, x + n *
        // DELTA and (x >>> 5) + key, where x is the other half. Here n runs from rounds down to 1.
        for (int round = 0; round < this.rounds; ++round) {
            right -= (left << 4) + this.key2 ^ left + (this.rounds - round) * DELTA ^ (left >>> 5) + this.key3;
            left -= (right << 4) + this.key0 ^ right + (this.rounds - round) * DELTA ^ (right >>> 5) + this.key1;
        }

        this.buffer[0] = (byte) (left >> 24);
        this.buffer[1] = (byte) (left >> 16);
        this.buffer[2] = (byte) (left >> 8);
        this.buffer[3] = (byte) left;
        this.buffer[4] = (byte) (right >> 24);
        this.buffer[5] = (byte) (right >> 16);
        this.buffer[6] = (byte) (right >> 8);
        this.buffer[7] = (byte) right;
        if (this.mode == 3) {
            for (int k = 0; k < 8; ++k) {
                // XOR with the previous ciphertext block, or with the initial vector first; this
                // block's ciphertext is then kept for the next block.
                this.buffer[k] ^= this.iv[k];
            }

            System.arraycopy(this.prevIv, 0, this.iv, 0, this.prevIv.length);
        }
    }

    private int fillBuffer() throws IOException {
        if (this.firstByte == Integer.MAX_VALUE) {
            this.firstByte = this.in.read();
        }

        if (this.bufferPos == 8) {
            this.buffer[0] = (byte) this.firstByte;
            if (this.firstByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int filled = 1;
            do {
                // Gathers the rest of the block across short reads; fewer than 8 bytes in all is
                // an error.
                int count = this.in.read(this.buffer, filled, 8 - filled);
                if (count <= 0) {
                    break;
                }
                filled += count;
            } while (filled < 8);

            if (filled < 8) {
                throw new IllegalStateException("unexpected block size");
            }

            // Of every maxChain blocks only the first period ones are encrypted.
            if (this.period == this.maxChain) {
                // With the public constructor, period and maxChain are both 100, so this branch
                // always runs.
                this.decryptBlock();
            } else {
                // With period 50 and maxChain 100, blocks 1..50 are decrypted and 51..100 pass
                // through raw before the count resets.
                if (this.chainCount <= this.period) {
                    this.decryptBlock();
                }

                if (this.chainCount < this.maxChain) {
                    ++this.chainCount;
                } else {
                    this.chainCount = 1;
                }
            }

            // A byte of look-ahead marks the last block, whose final byte holds the padding length.
            this.firstByte = this.in.read();
            this.bufferPos = 0;
            // A last block ending in decrypted byte 3 yields a limit of 5.
            this.bufferLimit = this.firstByte < 0 ? 8 - (this.buffer[7] & 255) : 8;
        }
        return this.bufferLimit;
    }
}
