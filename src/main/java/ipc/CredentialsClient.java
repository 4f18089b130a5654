/*
 * Connects to a credentials service through the ServiceClient base class. It supplies the
 * service's interface descriptor, its start action and its minimum version, wraps the returned
 * binder in a CredentialsServiceProxy, and sends the client's options as extra request arguments.
 * The constructor builds its own options from the given ones, or from the defaults when null is
 * passed, and sets a newly generated session id on them. As a result, each client instance sends
 * its own session id.
 */
package ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import auth.Auth;
import client.ApiClient;
import common.ClientSettings;
import common.ServiceClient;

public final class CredentialsClient extends ServiceClient {

    private final Auth.CredentialsOptions credentialsOptions;

    public CredentialsClient(Context context, Looper looper, ClientSettings clientSettings,
        Auth.CredentialsOptions options, ApiClient.ConnectionCallbacks connectionCallbacks,
        ApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, 68, clientSettings, connectionCallbacks, connectionFailedListener);
        // Building a new options object leaves the caller's options, or the shared default,
        // unchanged when the session id is set.
        Auth.CredentialsOptions.Builder builder =
            new Auth.CredentialsOptions.Builder(options == null ? Auth.CredentialsOptions.DEFAULT : options);
        builder.setSessionId(SessionIdGenerator.generate());
        this.credentialsOptions = new Auth.CredentialsOptions(builder);
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.auth.api.credentials.service.START";
    }

    @Override
    public final int getMinApkVersion() {
        return 12800000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder yields no interface.
        if (binder == null) {
            return null;
        }
        // A local object is reused only when it is already a CredentialsServiceProxy; any other
        // binder gets a new proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.auth.api.credentials.internal.ICredentialsService");
        return localInterface instanceof CredentialsServiceProxy
            ? localInterface
            : new CredentialsServiceProxy(binder);
    }

    @Override
    protected final Bundle getServiceRequestExtraArgs() {
        return credentialsOptions.toBundle();
    }
}
