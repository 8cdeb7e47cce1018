package app.ads;

/** Holds the marker type. */
final class Markers {

	/** Has no members; classes implement it only to be told apart by type. */
	interface Marker {
	}
}
