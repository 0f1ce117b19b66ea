// Stand-in for ReactiveNetwork's Preconditions (RxJava 1.x line): only the checks the app calls.
package com.github.pwittchen.reactivenetwork.library;

public class Preconditions {
    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkGreaterThanZero(int number, String message) {
        if (number <= 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
