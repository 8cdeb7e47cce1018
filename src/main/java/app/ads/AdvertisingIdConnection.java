/*
 * Passes the IBinder delivered to onServiceConnected through a blocking queue to one caller of
 * getBinder, which blocks until that binder has arrived.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.unity3d.ads.android.data.UnityAdsAdvertisingId;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Hands the binder of the connected service to a single waiting caller.
 */
public final class AdvertisingIdConnection implements ServiceConnection {

  /**
   * Links the connection callback with the thread waiting in getBinder; it is unbounded, so put
   * never waits for space.
   */
  private final LinkedBlockingQueue binderQueue;
  private UnityAdsAdvertisingId advertisingId;
  /**
   * Set by the first getBinder call, before that call blocks.
   */
  private boolean taken;

  private AdvertisingIdConnection(UnityAdsAdvertisingId advertisingId) {
    this.advertisingId = advertisingId;
    this.taken = false;
    this.binderQueue = new LinkedBlockingQueue();
  }

  /**
   * The byte argument is unused; this constructor only forwards to the private one.
   */
  public AdvertisingIdConnection(UnityAdsAdvertisingId advertisingId, byte b) {
    this(advertisingId);
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder) {
    try {
      binderQueue.put(binder);
    } catch (InterruptedException e) {
    }
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
  }

  public final IBinder getBinder()
      throws InterruptedException {
    // Because taken is set before take blocks, a second call throws even while the first is still
    // waiting.
    if (this.taken) {
      throw new IllegalStateException();
    }
    this.taken = true;
    // Blocks until onServiceConnected has queued a binder; if the waiting thread is interrupted,
    // take throws InterruptedException to the caller.
    return (IBinder) this.binderQueue.take();
  }
}
