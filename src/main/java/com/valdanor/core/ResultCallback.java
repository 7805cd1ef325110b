/*
 * A generic callback that gets either a result of type T or the exception that stopped it.
 */
package com.valdanor.core;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);
}
