package com.lanrafen.data;

import android.util.Log;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An observer that needs only onNext; errors are logged.
 */
public abstract class SimpleObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Log.e("SimpleObserver", "onError", e);
    }

    @Override
    public void onComplete() {
    }
}
