/*
 * Declares a single method that maps a String to some Object.
 */
package app.measurement;

public interface StringLookup {
    Object lookup(String str);
}
