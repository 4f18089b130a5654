/*
 * Implements ApiOptions and declares no members of its own.
 */
package ipc;

import api.ApiOptions;

public final class ConnectionCallbackStub implements ApiOptions {
}
