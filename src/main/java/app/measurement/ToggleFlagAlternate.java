/*
 * Declares two boolean queries, isAllowed and isEnabled, with no defaults.
 */
package app.measurement;

public interface ToggleFlagAlternate {
    boolean isAllowed();

    boolean isEnabled();
}
