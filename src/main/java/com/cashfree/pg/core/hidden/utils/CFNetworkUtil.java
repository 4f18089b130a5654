package com.cashfree.pg.core.hidden.utils;

import com.cashfree.pg.core.api.CFSession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The gateway's address, the session headers, and one HTTP exchange with the gateway.
 */
public final class CFNetworkUtil {

    /**
     * The one setting for where the gateway is: a system property holding its base address. Each
     * environment is a path under it.
     */
    public static final String GATEWAY_URL_PROPERTY = "cf.gateway.url";

    private CFNetworkUtil() {
    }

    /**
     * A fresh mutable map of the headers every gateway call carries.
     */
    public static Map<String, String> getHeaders(CFSession cfSession) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("x-payment-session-id", cfSession.getPaymentSessionID());
        headers.put("x-order-id", cfSession.getOrderId());
        return headers;
    }

    public static String getBaseUrl(CFSession.Environment environment) {
        return System.getProperty(GATEWAY_URL_PROPERTY, "http://localhost:8090")
                + "/" + environment.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Sends one request, with a body when body is not null, and reads the whole reply.
     */
    public static Reply send(String method, String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (in) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new Reply(code, bytes.toString(StandardCharsets.UTF_8.name()));
        } finally {
            connection.disconnect();
        }
    }

    /**
     * An HTTP status and the reply's body.
     */
    public static final class Reply {
        public final int code;
        public final String body;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
        }

        public boolean isSuccessful() {
            return code / 100 == 2;
        }
    }
}
