package ipc;

import java.util.UUID;

/** Makes the session ids of credentials clients. */
final class SessionIdGenerator {

    private SessionIdGenerator() {
    }

    /** Returns a new random id on each call. */
    static String generate() {
        return UUID.randomUUID().toString();
    }
}
