/*
 * An empty public class with no state or behavior of its own.
 */
package app.measurement;

public class BaseMarker {
}
