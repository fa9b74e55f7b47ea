package com.lanrafen.data;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * SimpleObserver as an interface, so that a lambda can stand for onNext.
 */
public interface SimpleObserver2<T> extends Observer<T> {
    @Override
    default void onSubscribe(Disposable d) {
    }

    @Override
    default void onError(Throwable e) {
        Log.e("SimpleObserver2", "onError", e);
    }

    @Override
    default void onComplete() {
    }
}
