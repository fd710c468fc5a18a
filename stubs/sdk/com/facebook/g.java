package com.facebook;

/**
 * Stand-in for the Facebook SDK's callback type (shrunk name g).
 */
public interface g<T> {
    void onSuccess(T result);

    void onCancel();

    void onError(i error);
}
