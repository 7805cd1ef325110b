// Stand-in for the running SDK core: one instance, always there.
package ms.base.bridge.core;

public final class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }
}
