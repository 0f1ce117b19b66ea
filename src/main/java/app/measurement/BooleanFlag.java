/*
 * Declares a single method reporting whether a boolean setting is enabled.
 */
package app.measurement;

public interface BooleanFlag {
    boolean isEnabled();
}
