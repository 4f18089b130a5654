/*
 * Robolectric tests for CredentialsClient, which binds to a credentials service found through an
 * intent action, and for sending transactions through RemoteProxy to a RemoteStub. The connect
 * helper installs a fake service package, maps the bind intent to a chosen binder, connects a
 * client and idles the main looper so that the bind result is delivered. The client's connected
 * and failure callbacks both append to events, so each test reads the outcome from that list.
 */
package ipc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import common.ClientSettings;
import credentials.CredentialsServiceBinder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IpcTest {

    /**
     * Used both to resolve the service package and to bind to it.
     */
    private static final String ACTION =
            "com.google.android.gms.auth.api.credentials.service.START";
    private static final String PKG = "com.example.credentials";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** Installs the service package at versionCode (none if null), binding its action to binder. */
    private CredentialsClient connect(Integer versionCode, IBinder binder) {
        // With a null versionCode, the package is neither installed nor resolvable, though the
        // bind mapping is still registered; this produces the "no service" report.
        if (versionCode != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = PKG;
            info.versionCode = versionCode;
            shadowOf(app.getPackageManager()).installPackage(info);
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = new ServiceInfo();
            resolve.serviceInfo.packageName = PKG;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION), resolve);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage(PKG), new ComponentName(PKG, "S"), binder);
        CredentialsClient client = new CredentialsClient(app, Looper.getMainLooper(),
                new ClientSettings(), null, () -> events.add("connected"), events::add);
        client.connect();
        // Runs the pending bind callbacks so that events and getService are settled when the
        // helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void connectsToTheCredentialsService() {
        CredentialsServiceBinder binder = new CredentialsServiceBinder();
        CredentialsClient client = connect(12800000, binder);
        assertEquals(List.of("connected"), events);
        assertTrue(client.getService() instanceof CredentialsServiceProxy);
        assertSame(binder, client.getService().asBinder());
        // Each connect sends a "session_id" extra on the started service intent. A second connect
        // sends a different, non-empty ID.
        String id = shadowOf(app).getNextStartedService().getStringExtra("session_id");
        connect(12800000, binder);
        assertNotEquals(id, shadowOf(app).getNextStartedService().getStringExtra("session_id"));
        assertFalse(id.isEmpty());
        client.disconnect();
        // Disconnecting unbinds exactly one service connection.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void reportsMissingOldOrWrongService() {
        connect(null, new CredentialsServiceBinder());
        // Version 12799999, one below the 12800000 that connects above, is refused, and the
        // message names the installed version.
        connect(12799999, new CredentialsServiceBinder());
        // A plain Binder has no interface descriptor. This is reported as "descriptor null", and
        // getService stays null.
        CredentialsClient client = connect(12800000, new Binder());
        assertEquals(3, events.size());
        assertTrue(events.get(0).startsWith("no service"));
        assertTrue(events.get(1).contains("12799999"));
        assertTrue(events.get(2).contains("descriptor null"));
        assertNull(client.getService());
    }

    /**
     * Answers as "test.Echo" and records the string it reads. Code 2 writes an
     * IllegalStateException into the reply, and any other code writes a normal reply.
     */
    static final class Stub extends RemoteStub {
        String received;

        Stub() {
            super("test.Echo");
        }

        @Override
        protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
            received = data.readString();
            if (code == 2) {
                reply.writeException(new IllegalStateException("refused " + received));
            } else {
                reply.writeNoException();
            }
            return true;
        }
    }

    static final class Proxy extends RemoteProxy {
        Proxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        /**
         * As the test below shows, an exception the stub writes into the reply is thrown to the
         * caller with the same type and message. A proxy whose descriptor differs from the stub's
         * gets a SecurityException before the stub reads any data.
         */
        void send(int code, String text) throws RemoteException {
            Parcel data = obtainRequestParcel();
            data.writeString(text);
            transactAndRecycle(code, data);
        }
    }

    @Test
    public void binderCallsReachTheStub() throws RemoteException {
        Stub stub = new Stub();
        new Proxy(stub, "test.Echo").send(1, "hi");
        assertEquals("hi", stub.received);
        Exception e = assertThrows(IllegalStateException.class,
                () -> new Proxy(stub, "test.Echo").send(2, "no"));
        assertEquals("refused no", e.getMessage());
        stub.received = null;
        assertThrows(SecurityException.class, () -> new Proxy(stub, "other").send(1, "x"));
        assertNull(stub.received);
    }
}
