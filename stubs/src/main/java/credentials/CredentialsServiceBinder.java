// Stands in for the credentials service of the sign-in app, another app on a device: the binder its
// service hands out for the start action ipc.CredentialsClient binds, under the descriptor the
// client checks. The client makes no calls on it, so it answers none.
package credentials;

import android.os.Parcel;

import ipc.RemoteStub;

public final class CredentialsServiceBinder extends RemoteStub {

    public CredentialsServiceBinder() {
        super("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    }

    @Override
    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }
}
