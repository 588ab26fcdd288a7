package com.fentetro.nastarecipe.api;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxApiCallHelper {

    /**
     * Runs the call on the io scheduler and hands its result to the callback on the main thread.
     * Disposing the returned subscription drops a result that has not arrived yet.
     */
    public static <T> Disposable call(Observable<T> observable, final RxApiCallback<T> callback) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        callback.onSuccess(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        callback.onFailed(throwable);
                    }
                });
    }
}
