/*
 * The two outcomes of a call, which RxApiCallHelper delivers on the main thread.
 */
package com.fentetro.nastarecipe.api;

public interface RxApiCallback<T> {

    void onSuccess(T t);

    void onFailed(Throwable throwable);
}
