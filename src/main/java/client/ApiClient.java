package client;

/** Holds the callbacks through which a service client reports its connection. */
public interface ApiClient {

    /** Told when the client is connected to its service. */
    interface ConnectionCallbacks {
        void onConnected();
    }

    /** Told when the client cannot connect; the reason says why. */
    interface OnConnectionFailedListener {
        void onConnectionFailed(String reason);
    }
}
