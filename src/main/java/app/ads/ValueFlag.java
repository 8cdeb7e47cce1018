/*
 * Pairs a string value with a boolean enabled flag.
 */
package app.ads;

public final class ValueFlag {
    boolean enabled;
    String value;
}
