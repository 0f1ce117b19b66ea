// Stand-in for ReactiveNetwork's ErrorHandler (RxJava 1.x line).
package com.github.pwittchen.reactivenetwork.library.internet.observing.error;

public interface ErrorHandler {
    void handleError(Exception exception, String message);
}
