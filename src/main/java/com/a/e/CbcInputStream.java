/*
 * Decrypts a source of 8-byte blocks on the fly and serves the plain bytes through the InputStream
 * methods. fillBuffer reads a whole block from a buffered source and hands it to decryptBlock.
 * decryptBlock runs BlockCipher with a KeySchedule's subkeys and tables and, in mode 2, chains
 * with the previous ciphertext block. All reads share buffer, bufferPos and bufferLimit, and one
 * byte of look-ahead marks the final, padded block.
 */
package com.a.e;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CbcInputStream extends FilterInputStream {
    private int chainCount = 1;
    private byte[] buffer;
    private byte[] iv;
    private byte[] prevIv;
    private int[] words;
    private int bufferPos;
    private int bufferLimit;
    /**
     * Integer.MAX_VALUE means the look-ahead byte has not been read yet; otherwise it holds the
     * next source byte or -1.
     */
    private int firstByte = Integer.MAX_VALUE;
    private int mode;
    private KeySchedule keySchedule;
    private final int period;
    private final int maxChain;
    private final int rounds;

    private CbcInputStream(InputStream in, int[] keyData, byte[] initialVector, int rounds, boolean reserved, int mode, byte reservedByte) {
        super(new BufferedInputStream(in, 4096));
        // Clamped to 3..16, so 0 becomes 3 and 20 becomes 16.
        this.rounds = Math.min(Math.max(rounds, 3), 16);
        this.buffer = new byte[8];
        this.iv = new byte[8];
        this.prevIv = new byte[8];
        this.words = new int[2];
        this.bufferPos = 8;
        this.bufferLimit = 8;
        this.mode = mode;
        // Only mode 2 reads the initial vector, which then needs at least 8 bytes.
        if (mode == 2) {
            System.arraycopy(initialVector, 0, this.iv, 0, 8);
        }

        this.keySchedule = new KeySchedule(keyData, this.rounds, true, false);
        this.period = 100;
        this.maxChain = 100;
    }

    public CbcInputStream(InputStream in, int[] data, byte[] initialVector, int rounds, boolean reserved, int mode) {
        this(in, data, initialVector, rounds, false, mode, (byte) 0);
    }

    @Override
    public final int read() throws IOException {
        this.fillBuffer();
        if (this.bufferPos >= this.bufferLimit) {
            return -1;
        } else {
            byte[] buffer = this.buffer;
            int pos = this.bufferPos;
            ++this.bufferPos;
            return buffer[pos] & 255;
        }
    }

    @Override
    public final int read(byte[] buffer, int start, int length) throws IOException {
        int i = start;
        for (int end = start + length; i < end; ++i) {
            this.fillBuffer();
            if (this.bufferPos >= this.bufferLimit) {
                // Gives -1 only when nothing was copied, else the count: start 2 and length 10,
                // ending at i 7, gives 10 - 5 = 5.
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
        // May block, as a drained buffer forces the next block to be read and decrypted; the
        // result is at most 8.
        this.fillBuffer();
        return this.bufferLimit - this.bufferPos;
    }

    private void decryptBlock() {
        if (this.mode == 2) {
            // The ciphertext is saved before decryption overwrites it, so it can chain the next
            // block.
            System.arraycopy(this.buffer, 0, this.prevIv, 0, this.buffer.length);
        }

        // Bytes are masked after shifting because they sign-extend; -16777216 is 0xFF000000.
        BlockCipher.crypt(
                this.buffer[0] << 24 & -16777216
                        | this.buffer[1] << 16 & 0xFF0000
                        | this.buffer[2] << 8 & 0xFF00
                        | this.buffer[3] & 255,
                this.buffer[4] << 24 & -16777216
                        | this.buffer[5] << 16 & 0xFF0000
                        | this.buffer[6] << 8 & 0xFF00
                        | this.buffer[7] & 255,
                false,
                this.rounds,
                this.keySchedule.subkeys,
                this.keySchedule.sBoxes,
                this.words
        );
        int left = this.words[0];
        int right = this.words[1];
        this.buffer[0] = (byte) (left >> 24);
        this.buffer[1] = (byte) (left >> 16);
        this.buffer[2] = (byte) (left >> 8);
        this.buffer[3] = (byte) left;
        this.buffer[4] = (byte) (right >> 24);
        this.buffer[5] = (byte) (right >> 16);
        this.buffer[6] = (byte) (right >> 8);
        this.buffer[7] = (byte) right;
        if (this.mode == 2) {
            for (int k = 0; k < 8; ++k) {
                // XOR with the previous ciphertext block, or with the initial vector for the first
                // block.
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
            // An empty source, or an end of data where a new block is needed, is rejected.
            if (this.firstByte < 0) {
                throw new IllegalStateException("unexpected block size");
            }

            int filled = 1;
            // read may return fewer bytes than asked, so this gathers the other seven; a short
            // block is an error.
            do {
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
                // Here period and maxChain are both fixed at 100, so every block takes this
                // branch.
                this.decryptBlock();
            } else {
                // With, say, period 50 and maxChain 100, blocks 1..50 are decrypted and 51..100
                // pass through raw, then the count restarts at 1.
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
            // A last block whose decrypted final byte is 3 gets limit 5, so five bytes are
            // delivered.
            this.bufferLimit = this.firstByte < 0 ? 8 - (this.buffer[7] & 255) : 8;
        }
        return this.bufferLimit;
    }
}
