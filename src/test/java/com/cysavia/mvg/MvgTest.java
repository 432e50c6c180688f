/*
 * Tests Mvg's screen capture SSPCSV and its SN call. The test reads what Mvg sends to the engine
 * through UnityPlayer.sentMessages, where each message is a target object, a method and an
 * argument string. A target that is not a SurfaceView, or one with zero width or height, makes
 * SSPCSV return 0 and send a code pair. A surface with a size goes further and throws. The list is
 * static, so it is cleared before each test.
 */
package com.cysavia.mvg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.SurfaceView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MvgTest {
    @Before
    public void clear() {
        // Touching the player loads the game's native code, as the engine does before Mvg is called.
        UnityPlayer.sentMessages.clear();
    }

    private static SurfaceView surface(int width, int height) {
        SurfaceView view = new SurfaceView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, width, height);
        return view;
    }

    private static String[] sent(int index) {
        return UnityPlayer.sentMessages.get(index);
    }

    @Test
    public void screenCaptureReportsWhatItCannotCapture() {
        assertEquals(0, Mvg.SSPCSV(new Object(), "tag"));
        assertEquals(0, Mvg.SSPCSV(surface(0, 10), "tag"));
        assertEquals(0, Mvg.SSPCSV(surface(10, 0), "tag"));

        assertEquals(3, UnityPlayer.sentMessages.size());
        // The argument reads "code detail": 5 with 0 for a target that is not a surface, and 6
        // with 1 for zero width or 2 for zero height.
        assertArrayEquals(new String[] {"Mvg", "SendDataInt", "5 0"}, sent(0));
        assertArrayEquals(new String[] {"Mvg", "SendDataInt", "6 1"}, sent(1));
        assertArrayEquals(new String[] {"Mvg", "SendDataInt", "6 2"}, sent(2));
    }

    @Test
    public void sizedCaptureStopsAtTheHiddenThreadName() {
        // The thread's name is a hidden string, which this project does not decode.
        assertThrows(ClassNotFoundException.class, () -> Mvg.SSPCSV(surface(10, 10), "tag"));
        // The exception comes before any message is sent, so the list stays empty.
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }

    @Test
    public void snReturnsZero() {
        // SN returns 0 for this context, one-byte data and id.
        assertEquals(0, Mvg.SN(RuntimeEnvironment.getApplication(), new byte[] {1}, "id"));
    }
}
