/*
 * Declares the isAllowed and isEnabled boolean queries for implementers to supply.
 */
package app.measurement;

public interface ToggleFlagPair {
    boolean isAllowed();

    boolean isEnabled();
}
