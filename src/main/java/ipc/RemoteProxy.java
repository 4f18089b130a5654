package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected RemoteProxy(IBinder iBinder, String str) {
        binder = iBinder;
        descriptor = str;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    /**
     * The token written here is what RemoteStub checks with enforceInterface.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel parcelObtain = Parcel.obtain();
        parcelObtain.writeInterfaceToken(descriptor);
        return parcelObtain;
    }

    /**
     * Makes a synchronous call (flags 0). Both parcels are recycled even when it throws, so
     * callers must not touch parcel afterwards. readException rethrows an exception sent back by
     * the remote side.
     */
    protected final void transactAndRecycle(int i, Parcel parcel) throws RemoteException {
        Parcel parcelObtain = Parcel.obtain();
        try {
            binder.transact(i, parcel, parcelObtain, 0);
            parcelObtain.readException();
        } finally {
            parcel.recycle();
            parcelObtain.recycle();
        }
    }
}
