package com.cysavia.mvg;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;

import com.runtime.decoder.DecodeCursor;

import java.lang.reflect.Method;

import unnamed.DecoderRuntime;

public final class ScreenCapture {
    private static int decodeCounter;
    private static int decodeState = 1;
    private static int captureCounter;
    private static int captureState = 1;
    private static char[] encodedChars = {'\u12a5'};

    static void captureView(final Object view, final String tag) {
        try {
            captureState = (captureCounter + 61) % 128;
            if ((view instanceof SurfaceView ? 73 : 54) != 73) {
                Mvg.SendDataInt(5, 0);
                return;
            }
            final SurfaceView surfaceView = (SurfaceView) view;
            final Bitmap bitmap;
            try {
                final int width = surfaceView.getWidth();
                final int height = surfaceView.getHeight();
                captureCounter = (captureState + 49) % 128;
                try {
                    bitmap = (Bitmap) Class.forName("android.graphics.Bitmap").getMethod("createBitmap", int.class, int.class, Bitmap.Config.class).invoke(null, width, height, Bitmap.Config.ARGB_8888);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            } catch (IllegalArgumentException ex) {
                // the bitmap could not be created, report which size is missing
                if (surfaceView.getWidth() <= 0) {
                    Mvg.SendDataInt(6, 1);
                    captureCounter = (captureState + 107) % 128;
                    return;
                }
                if ((surfaceView.getHeight() <= 0 ? 52 : 34) != 34) {
                    Mvg.SendDataInt(6, 2);
                    return;
                }
                Mvg.SendDataInt(6, 3);
                return;
            }
            final Object[] threadName = new Object[1];
            decodeString(new int[] { 0, 1, 89, 0 }, false, "\u0001", threadName);
            final HandlerThread handlerThread = new HandlerThread(((String) threadName[0]).intern());
            handlerThread.start();
            final PixelCopy.OnPixelCopyFinishedListener onPixelCopyFinishedListener = copyResult -> {
                if (copyResult == PixelCopy.SUCCESS) {
                    // success
                    captureState = (captureCounter + 47) % 128;
                    Object[] data = new Object[2];
                    data[0] = tag;
                    data[1] = bitmap;
                    Mvg.SendDataObj(3, data);
                } else {
                    // error
                    Mvg.SendDataInt(4, copyResult);
                    captureState = (captureCounter + 1) % 128;
                }
                handlerThread.quitSafely();
            };
            final Handler handler = new Handler(handlerThread.getLooper());
            try {
                Class.forName("android.view.PixelCopy").getMethod("request", SurfaceView.class, Class.forName("android.graphics.Bitmap"), PixelCopy.OnPixelCopyFinishedListener.class, Handler.class).invoke(null, surfaceView, bitmap, onPixelCopyFinishedListener, handler);
            } catch (Throwable t) {
                // the listener will not run, so the thread is ended here
                handlerThread.quitSafely();
                Throwable cause = t.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw t;
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    private static void decodeString(final int[] params, final boolean reverse, final String mask, final Object[] result) {
        try {
            Object maskBytes = mask;
            if (mask != null) {
                final int state = decodeState + 59;
                decodeCounter = state % 128;
                if (state % 2 != 0) {
                    mask.getBytes("ISO-8859-1");
                    throw new NullPointerException();
                }
                maskBytes = mask.getBytes("ISO-8859-1");
            }
            final byte[] bytes = (byte[]) maskBytes;
            final DecodeCursor cursor = new DecodeCursor();
            final int offset = params[0];
            final int length = params[1];
            final int shift = params[2];
            final int rotation = params[3];
            char[] source = encodedChars;
            Throwable failure;
            decode: {
                if ((source != null ? 35 : 42) == 35) {
                    final int sourceLength = source.length;
                    final char[] decoded = new char[sourceLength];
                    int i = 0;
                    while (i < sourceLength) {
                        final char c = source[i];
                        char value;
                        try {
                            final Object[] args = { (int) c };
                            Object method = DecoderRuntime.methodCache.get(-919561049);
                            if (method == null) {
                                final int classIndex = -1 - (byte) KeyEvent.getModifierMetaStateMask();
                                final float scrollFriction = ViewConfiguration.getScrollFriction();
                                final float scrollFriction1 = ViewConfiguration.getScrollFriction();
                                method = ((Class<?>) DecoderRuntime.loadClass(classIndex,
                                        (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 15,
                                        (char) ((scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 49162)))
                                        .getMethod("b", int.class);
                                DecoderRuntime.methodCache.put(-919561049, method);
                            }
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                        decoded[i] = value;
                        i++;
                        decodeCounter = (decodeState + 53) % 128;
                    }
                    source = decoded;
                }
                char[] chars = new char[length];
                System.arraycopy(source, offset, chars, 0, length);
                if ((bytes != null ? 9 : 50) == 9) {
                    final char[] masked = new char[length];
                    cursor.index = 0;
                    char previous = '\0';
                    while (cursor.index < length) {
                        if (bytes[cursor.index] == 1) {
                            decodeCounter = (decodeState + 15) % 128;
                            final int position = cursor.index;
                            final char current = chars[cursor.index];
                            char value;
                            try {
                                final Object[] args = { (int) current, (int) previous };
                                Object method = DecoderRuntime.methodCache.get(1319287521);
                                if (method == null) {
                                    method = ((Class<?>) DecoderRuntime.loadClass(ViewConfiguration.getScrollBarFadeDuration()
                                            >> 16, KeyEvent.getDeadChar(0, 0) + 16,
                                            (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 49163)))
                                            .getMethod("e", int.class, int.class);
                                    DecoderRuntime.methodCache.put(1319287521, method);
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            masked[position] = value;
                        } else {
                            final int position = cursor.index;
                            final char current = chars[cursor.index];
                            char value;
                            try {
                                final Object[] args = { (int) current, (int) previous };
                                Object method = DecoderRuntime.methodCache.get(431783840);
                                if (method == null) {
                                    method = ((Class<?>) DecoderRuntime.loadClass(48 - AndroidCharacter.getMirror('0'),
                                            (ViewConfiguration.getEdgeSlop() >> 16) + 16,
                                            (char) (49163 - Color.argb(0, 0, 0, 0))))
                                            .getMethod("d", int.class, int.class);
                                    DecoderRuntime.methodCache.put(431783840, method);
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            masked[position] = value;
                        }
                        previous = masked[cursor.index];
                        // the loaded helper advances the cursor
                        try {
                            final Object[] args = { cursor, cursor };
                            Object method = DecoderRuntime.methodCache.get(2022174109);
                            if (method == null) {
                                method = ((Class<?>) DecoderRuntime.loadClass(ImageFormat.getBitsPerPixel(0) + 1,
                                        16 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                        (char) (View.resolveSize(0, 0) + 49163)))
                                        .getMethod("a", Object.class, Object.class);
                                DecoderRuntime.methodCache.put(2022174109, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    chars = masked;
                }
                if ((rotation > 0 ? 69 : 7) != 7) {
                    final char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    final int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                if (reverse) {
                    final char[] reversed = new char[length];
                    cursor.index = 0;
                    while (cursor.index < length) {
                        reversed[cursor.index] = chars[length - cursor.index - 1];
                        cursor.index++;
                    }
                    chars = reversed;
                }
                if ((shift > 0 ? 0 : 1) == 0) {
                    cursor.index = 0;
                    while (cursor.index < length) {
                        final int state = decodeCounter + 93;
                        decodeState = state % 128;
                        if (state % 2 == 0) {
                            chars[cursor.index] = (char) (chars[cursor.index] + params[2]);
                        } else {
                            chars[cursor.index] = (char) (chars[cursor.index] - params[2]);
                        }
                        cursor.index++;
                    }
                }
                result[0] = new String(chars);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
