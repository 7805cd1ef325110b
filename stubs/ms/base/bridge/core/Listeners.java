// Stand-in for the SDK core's listener registry: only the callback type that ListenerForwarder implements.
package ms.base.bridge.core;

public final class Listeners {

    private Listeners() {
    }

    public interface Callback {
        void onObserverAdded(String observerId);

        void onObserverRemoved(String observerId);

        void onMessage(String message);
    }
}
