// Stand-in for the security SDK's native library, which decodes the detector's hidden strings.
// It decodes nothing: every call gives an empty string, which keeps the detector running.
package ms.base.bridge.core;

public final class NativeBridge {

    private NativeBridge() {
    }

    public static Object call(int code, int flags, long handle, String arg, byte[] data) {
        return "";
    }
}
