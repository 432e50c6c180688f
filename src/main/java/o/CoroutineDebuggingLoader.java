/*
 * Lazily creates one shared DebuggingSupport by loading o.CoroutineDebuggingKt through reflection
 * and calling its constructor, then caches it in a static field. Each reflective failure is
 * printed and leaves the field unset, so a later call tries again and this call returns null.
 */
package o;

import java.lang.reflect.InvocationTargetException;

public class CoroutineDebuggingLoader {
    private static int index = 1;
    private static int mask = 64;
    private static DebuggingSupport instance;

    public static DebuggingSupport getInstance() {
        int i = mask;
        int i2 = i & 87;
        int i3 = i2 << 1;
        int i4 = (i ^ 87) + i3;
        index = i4 % 128;
        if ((i4 % 2 == 0 ? 'T' : 'S') != 'S') {
            throw null;
        } else if ((instance == null ? 20 : 'J') == 20) {
            int i5 = i2 + (i | 87);
            index = i5 % 128;
            int i6 = i5 % 2;
            Object loaded = null;
            try {
                if (i6 == 0) {
                    loaded = Class.forName("o.CoroutineDebuggingKt").getConstructor(new Class[1]).newInstance();
                } else {
                    loaded = Class.forName("o.CoroutineDebuggingKt").getConstructor(new Class[0]).newInstance();
                }
                // A ClassCastException is not caught here, so it propagates if the loaded class
                // does not implement DebuggingSupport.
                instance = (DebuggingSupport) loaded;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e3) {
                e3.printStackTrace();
            } catch (InstantiationException e4) {
                e4.printStackTrace();
            } catch (InvocationTargetException e5) {
                e5.printStackTrace();
            }
        }
        return instance;
    }
}
