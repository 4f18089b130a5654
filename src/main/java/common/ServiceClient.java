package common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import client.ApiClient;

/**
 * Binds a service of another app by its start action and wraps its binder. Connection results
 * reach the callbacks on the looper the client was given.
 */
public abstract class ServiceClient {

    private final Context context;
    private final Handler handler;
    private final ApiClient.ConnectionCallbacks connectionCallbacks;
    private final ApiClient.OnConnectionFailedListener connectionFailedListener;
    private ServiceConnection connection;
    private IInterface service;

    /** {@code serviceId} and {@code clientSettings} are not read yet. */
    protected ServiceClient(Context context, Looper looper, int serviceId,
            ClientSettings clientSettings, ApiClient.ConnectionCallbacks connectionCallbacks,
            ApiClient.OnConnectionFailedListener connectionFailedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
    }

    /** The descriptor the service's binder must report. */
    protected abstract String getServiceDescriptor();

    /** The intent action that starts the service. */
    protected abstract String getStartServiceAction();

    /** The lowest version code of the service's package that the client accepts. */
    public abstract int getMinApkVersion();

    /** Wraps the service's binder. */
    protected abstract IInterface createServiceInterface(IBinder binder);

    /** The extras of the intent that binds the service. */
    protected abstract Bundle getServiceRequestExtraArgs();

    /**
     * Binds the service if its package is installed and not older than
     * {@link #getMinApkVersion()}. Otherwise, or if the bound binder reports another descriptor,
     * the failure listener is told.
     */
    @SuppressWarnings("deprecation") // getLongVersionCode needs API 28, above minSdk 21
    public void connect() {
        Intent intent = new Intent(getStartServiceAction());
        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveService(intent, 0);
        if (resolveInfo == null) {
            fail("no service for " + intent.getAction());
            return;
        }
        String packageName = resolveInfo.serviceInfo.packageName;
        int versionCode;
        try {
            versionCode = packageManager.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            fail("no service package " + packageName);
            return;
        }
        if (versionCode < getMinApkVersion()) {
            fail("service version " + versionCode + " is below " + getMinApkVersion());
            return;
        }
        intent.setPackage(packageName).putExtras(getServiceRequestExtraArgs());
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                String descriptor;
                try {
                    descriptor = binder.getInterfaceDescriptor();
                } catch (RemoteException e) {
                    descriptor = null;
                }
                if (!getServiceDescriptor().equals(descriptor)) {
                    fail("service descriptor " + descriptor + " is not " + getServiceDescriptor());
                    return;
                }
                service = createServiceInterface(binder);
                handler.post(connectionCallbacks::onConnected);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Unbinds the service, if it was bound. */
    public void disconnect() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        service = null;
    }

    /** Returns the wrapped service binder, or null while not connected. */
    public IInterface getService() {
        return service;
    }

    private void fail(String reason) {
        handler.post(() -> connectionFailedListener.onConnectionFailed(reason));
    }
}
