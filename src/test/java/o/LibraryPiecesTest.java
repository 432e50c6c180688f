/*
 * Tests small library pieces: hex text to bytes, data elements that copy their input, a loader
 * that yields null, and WebAddress executing opcodes on a stack machine with condition and result
 * fields.
 */
package o;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void textToBytesReadsHex() {
        // Two hex characters per byte, in either case.
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff, 0x10}, TextToBytes.toBytes("0aFF10"));
    }

    @Test
    public void dataElementsCopyTheirBytesAndKeepTheLink() {
        byte[] bytes = {1, 2, 3, 4};
        // Copies two bytes starting at offset 1, so the later write to the caller's array does not
        // reach it.
        RawDataElement raw = new RawDataElement(bytes, 1, 2);
        // Copies the whole array and keeps raw as its callback.
        LinkedDataElement linked = new LinkedDataElement(raw, bytes);
        bytes[1] = 9;

        assertArrayEquals(new byte[] {2, 3}, raw.getData());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, linked.getData());
        assertSame(raw, linked.getCallback());
    }

    @Test
    public void debuggingLoaderWithoutItsClassGivesNull() {
        // getInstance yields null in this environment.
        assertNull(CoroutineDebuggingLoader.getInstance());
    }

    @Test
    public void webAddressRunsOpcodes() {
        Object initial = new Object();
        WebAddress machine = new WebAddress(initial);
        // Push 0, subtract 1, keep the low 16 bits unsigned, pop into condition: 65535.
        for (int opcode : new int[] {43, 65, 60, 56}) {
            // Each of these opcodes returns 0.
            assertEquals(0, machine.execute(opcode));
        }
        assertEquals(65535, machine.condition);
        // 4 then 5: the deeper is less, so condition 1.
        machine.execute(66);
        machine.execute(79);
        machine.execute(10);
        assertEquals(1, machine.condition);
        // Push the initial object and read it into result.
        machine.execute(1);
        machine.execute(17);
        assertSame(initial, machine.result);
        // Unlike the opcodes before it, 96 returns its own value.
        assertEquals(96, machine.execute(96));
    }
}
