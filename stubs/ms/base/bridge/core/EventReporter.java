// Stand-in for the SDK core's event channel: it logs each event code that it is given.
package ms.base.bridge.core;

import android.util.Log;

public final class EventReporter {

    private EventReporter() {
    }

    public static void report(int eventCode) {
        Log.i("EventReporter", "event 0x" + Integer.toHexString(eventCode));
    }
}
