package unnamed;

import java.util.HashMap;
import java.util.Map;

// Runtime of the string-hiding machinery: fields and signatures only. The helper class that
// loadClass would give is not shipped, so it fails as a missing class would.
public final class DecoderRuntime {
    public static final Map<Integer, Object> methodCache = new HashMap<>();

    public static Object loadClass(int index, int length, char key) throws ClassNotFoundException {
        throw new ClassNotFoundException();
    }
}
