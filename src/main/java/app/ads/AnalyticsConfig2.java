/*
 * Holds default analytics settings in public, non-final fields initialised inline, so a new
 * instance carries these values and any holder can overwrite them directly.
 */
package app.ads;

/**
 * Default analytics settings.
 */
public final class AnalyticsConfig2 {

  public long sessionTimeoutSec = 60;

  public long retryIntervalSec = 3;

  public long uploadIntervalSec = 3;

  public long flushIntervalSec = 3;

  public int batchSize = 50;

  /**
   * Both counters start at zero.
   */
  public int failureCount = 0;

  public int dropCount = 0;

  public String endpointUrl = "https://sdkm.w.inmobi.com/user/e.asm";

  public boolean sendEnabled = true;

  public boolean collectEnabled = true;

  public boolean logEnabled = true;

  public boolean trackEnabled = true;

  public boolean reportEnabled = true;

  public boolean cacheEnabled = true;

  public boolean debugEnabled = false;

  public long maxAgeSec = 180;

  public long maxSizeKb = 50;

  /**
   * Adds nothing beyond the field initialisers.
   */
  public AnalyticsConfig2() {
  }

}
