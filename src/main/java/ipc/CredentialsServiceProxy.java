package ipc;

import android.os.IBinder;

/** The client side of the credentials service's binder. The client makes no calls on it yet. */
final class CredentialsServiceProxy extends RemoteProxy {

    CredentialsServiceProxy(IBinder binder) {
        // The descriptor CredentialsClient binds under.
        super(binder, "com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
    }
}
