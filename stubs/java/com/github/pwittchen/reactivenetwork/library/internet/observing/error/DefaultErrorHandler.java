// Stand-in for ReactiveNetwork's DefaultErrorHandler (RxJava 1.x line): logs the error.
package com.github.pwittchen.reactivenetwork.library.internet.observing.error;

import android.util.Log;

public class DefaultErrorHandler implements ErrorHandler {
    @Override
    public void handleError(Exception exception, String message) {
        Log.e("ReactiveNetwork", message, exception);
    }
}
