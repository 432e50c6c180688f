/*
 * Tests HexCodec's encoding and whitespace-tolerant decoding, including input longer than one
 * block, and checks that CipherParameters copies its key and defaults its tag length and IV.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexCodecTest {
    @Test
    public void hexEncodesAndDecodes() throws Exception {
        HexCodec codec = new HexCodec();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes bytes 1 to 3 of the array into six lowercase characters and returns the
        // character count.
        assertEquals(6, codec.encode(new byte[] {0, 0x1f, (byte) 0xab, 7}, 1, 3, out));
        assertEquals("1fab07", out.toString("US-ASCII"));
        // The maximum size is two characters per byte, so 4 bytes give 8.
        assertEquals(8, codec.maxEncodedSize(4));

        out.reset();
        // Upper case is accepted and whitespace is skipped, even between the two digits of "0 7";
        // the return value counts decoded bytes.
        assertEquals(3, codec.decode(" 1F\tab\n0 7 \r\n", out));
        assertArrayEquals(new byte[] {0x1f, (byte) 0xab, 7}, out.toByteArray());

        // Past one 36-byte block each way.
        byte[] data = new byte[40];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7);
        }
        out.reset();
        assertEquals(80, codec.encode(data, 0, data.length, out));
        String text = out.toString("US-ASCII");
        out.reset();
        assertEquals(40, codec.decode(text, out));
        assertArrayEquals(data, out.toByteArray());

        // A non-hex character raises IOException.
        assertThrows(IOException.class, () -> codec.decode("1g", new ByteArrayOutputStream()));
    }

    @Test
    public void cipherParametersCopyKeyAndIv() {
        CipherSpec spec = new CipherSpec() {
        };
        byte[] key = {1, 2, 3};
        CipherParameters parameters = new CipherParameters(spec, key);
        // Changing the caller's array afterwards must not reach the stored key.
        key[0] = 9;

        assertSame(spec, parameters.getCipherSpec());
        // Without a given tag length, 128 is used.
        assertEquals(128, parameters.getTagLength());
        assertArrayEquals(new byte[] {1, 2, 3}, parameters.getKey());
        // Each getKey call returns a new copy.
        assertNotSame(parameters.getKey(), parameters.getKey());
        assertNull(parameters.getIv());
    }
}
