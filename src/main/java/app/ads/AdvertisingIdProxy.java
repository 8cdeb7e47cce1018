/*
 * Client-side proxy that turns method calls into Parcel transactions on the wrapped IBinder. Each
 * call writes the interface token and its arguments, transacts synchronously with a fixed code,
 * and lets readException rethrow any error the remote side reported. It then reads one reply
 * value. Both Parcels are recycled in a finally block, so they are released even when transact
 * throws.
 */
package app.ads;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface implementation for accessing Google Play services advertising ids
 */
public final class AdvertisingIdProxy implements AdIdInterface {

    private IBinder binder;

    public AdvertisingIdProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String id;
        try {
            // The remote side checks this token before handling the call.
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Code 1 selects the id query; flags 0 make the call wait for the reply.
            binder.transact(1, data, reply, 0);
            // Must run before the result is read, because a reported remote exception is stored
            // ahead of it in the reply.
            reply.readException();
            id = reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return id;
    }

    @Override
    public final boolean getEnabled(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();

        try
        {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The boolean travels as an int, 1 for true and 0 for false.
            data.writeInt(enabled ? 1 : 0);
            binder.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero int in the reply counts as true; the value is read before the finally
            // block recycles the Parcel.
            return 0 != reply.readInt();
        }
        finally
        {
            reply.recycle();
            data.recycle();
        }
    }
}
