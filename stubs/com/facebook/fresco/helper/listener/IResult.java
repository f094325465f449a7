/*
 * Stand-in for fresco-helper (not served by the registry): only what this app calls.
 * Receives the result of an asynchronous load on the main thread.
 */
package com.facebook.fresco.helper.listener;

public interface IResult<T> {

    void onResult(T result);
}
