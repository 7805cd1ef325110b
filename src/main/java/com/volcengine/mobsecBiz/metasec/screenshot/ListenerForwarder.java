/*
 * Passes each Listeners.Callback event (observer added, observer removed, message) unchanged to
 * one wrapped callback, adding no logic of its own.
 */
package com.volcengine.mobsecBiz.metasec.screenshot;

import ms.base.bridge.core.Listeners;

public final class ListenerForwarder implements Listeners.Callback {

    private final Listeners.Callback delegate;

    /**
     * Package-private; the delegate is not null-checked, so with null each callback would throw.
     */
    ListenerForwarder(Listeners.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onObserverAdded(String observerId) {
        delegate.onObserverAdded(observerId);
    }

    @Override
    public void onObserverRemoved(String observerId) {
        delegate.onObserverRemoved(observerId);
    }

    @Override
    public void onMessage(String message) {
        delegate.onMessage(message);
    }
}
