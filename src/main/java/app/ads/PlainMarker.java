/*
 * A Marker implementation with no members or state.
 */
package app.ads;

public final class PlainMarker implements Markers.Marker {}
