/*
 * Binder interface with a boolean query and an id getter; both calls can throw RemoteException.
 */
package app.ads;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdInterface extends IInterface {
    boolean getEnabled(boolean enabled) throws RemoteException;

    String getId() throws RemoteException;

}
