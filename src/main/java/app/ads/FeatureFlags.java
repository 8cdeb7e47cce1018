/*
 * Tracking switches whose defaults parseConfig overwrites from the at section.
 */
package app.ads;

public final class FeatureFlags {
	public boolean session = true;
	boolean purchase = false;
	public boolean location = false;
}
