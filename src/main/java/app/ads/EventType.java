/*
 * Event kinds whose string form is the lower-cased constant name; getValueOf maps a string back
 * without regard to case, returning null when nothing matches.
 */
package app.ads;

import android.annotation.SuppressLint;

/**
 * Event categories; each one prints as its lower-case name.
 */
public enum EventType {
  Analytics,

  VideoPlan,

  VideoViewed,

  Unsent;

  @Override
  @SuppressLint("DefaultLocale")
  public final String toString() {
    // Lower-casing uses the default locale.
    return this.name().toLowerCase();
  }

  @SuppressLint("DefaultLocale")
  public static EventType getValueOf(String type) {
    // For example, "VIDEOVIEWED" becomes "videoviewed", which matches VideoViewed further down;
    // each check lower-cases the input again.
    if (Analytics.toString().equals(type.toLowerCase())) {
      return Analytics;
    }

    if (VideoPlan.toString().equals(type.toLowerCase())) {
      return VideoPlan;
    }

    if (VideoViewed.toString().equals(type.toLowerCase())) {
      return VideoViewed;
    }

    if (Unsent.toString().equals(type.toLowerCase())) {
      return Unsent;
    }

    // Unknown names give null rather than an exception.
    return null;
  }
}
