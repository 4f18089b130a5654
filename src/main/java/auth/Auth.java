package auth;

import android.os.Bundle;

/** Options of the sign-in APIs. */
public final class Auth {

    private Auth() {
    }

    /** The options of the credentials client, sent to the service as its request extras. */
    public static final class CredentialsOptions {

        public static final CredentialsOptions DEFAULT = new CredentialsOptions(new Builder());

        private final String sessionId;

        public CredentialsOptions(Builder builder) {
            sessionId = builder.sessionId;
        }

        /** Returns the options as a bundle: the session id under {@code "session_id"}. */
        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putString("session_id", sessionId);
            return bundle;
        }

        public static final class Builder {

            private String sessionId;

            private Builder() {
            }

            /** Starts from the values of {@code options}. */
            public Builder(CredentialsOptions options) {
                sessionId = options.sessionId;
            }

            public Builder setSessionId(String sessionId) {
                this.sessionId = sessionId;
                return this;
            }
        }
    }
}
