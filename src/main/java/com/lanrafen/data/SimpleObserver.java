package com.lanrafen.data;

/**
 * An observer that needs only onNext; errors are logged (SimpleObserver2's bodies).
 */
public abstract class SimpleObserver<T> implements SimpleObserver2<T> {
}
