/*
 * Stand-in for the payment gateway's server, which can't be had here. A small HTTP server on
 * loopback that computes its answers from the requests it gets. Each environment is a path:
 * /sandbox/... and /production/...; errors are {"status", "message", "code", "type"}.
 */
package gateway;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class GatewayStandIn {

    private final HttpServer server;
    private final Map<String, String> statuses = new ConcurrentHashMap<>();

    private GatewayStandIn(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts on the loopback address; port 0 takes any free port.
     */
    public static GatewayStandIn start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        GatewayStandIn gateway = new GatewayStandIn(server);
        server.createContext("/", gateway::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return gateway;
    }

    /**
     * The address to give the SDK's cf.gateway.url setting.
     */
    public String url() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Runs the stand-in until the process is stopped: the port is the first argument (0 for any).
     */
    public static void main(String[] args) throws IOException {
        GatewayStandIn gateway = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("gateway stand-in at " + gateway.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            // path: /{environment}/{endpoint...}
            String[] path = exchange.getRequestURI().getPath().split("/", 3);
            String endpoint = path.length == 3 ? path[2] : "";
            String method = exchange.getRequestMethod();
            switch (method + " " + endpoint) {
                case "GET subscriptions/checkout/config": checkoutConfig(exchange); break;
                case "POST cards/bin": cardBin(exchange); break;
                case "POST subscriptions/pay": pay(exchange, path[1]); break;
                case "GET subscriptions/status": status(exchange); break;
                case "GET subscriptions/authenticate": authenticate(exchange); break;
                default:
                    sendError(exchange, 404, "no such endpoint: " + method + " " + endpoint, "not_found");
            }
        } catch (JSONException e) {
            sendError(exchange, 400, "bad request: " + e.getMessage(), "bad_request");
        }
    }

    /**
     * GET {env}/subscriptions/checkout/config: the config in gateway/checkout-config.json, for a
     * session whose x-chxs-id is its payment session id.
     */
    private static void checkoutConfig(HttpExchange exchange) throws IOException, JSONException {
        if (!hasSession(exchange)) {
            return;
        }
        Headers headers = exchange.getRequestHeaders();
        if (!headers.getFirst("x-payment-session-id").equals(headers.getFirst("x-chxs-id"))) {
            sendError(exchange, 400, "x-chxs-id is not the payment session id", "request_invalid");
            return;
        }
        try (InputStream config = GatewayStandIn.class.getResourceAsStream("/gateway/checkout-config.json")) {
            sendJSON(exchange, 200, new JSONObject(new String(config.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /**
     * True when the session headers x-payment-session-id and x-order-id are there; else answers 401.
     */
    private static boolean hasSession(HttpExchange exchange) throws IOException {
        Headers headers = exchange.getRequestHeaders();
        if (headers.getFirst("x-payment-session-id") != null && headers.getFirst("x-order-id") != null) {
            return true;
        }
        sendError(exchange, 401, "the session headers are missing", "authentication_failed");
        return false;
    }

    /**
     * {"card_number": eight digits} with the session headers answers {"card_bin", "scheme",
     * "card_type"}. A rough rule stands in for the BIN tables: 4 is visa, 34/37 amex, 2 and 5
     * mastercard, 6 rupay, else unknown; the type is credit when the eighth digit is odd, else debit.
     */
    private static void cardBin(HttpExchange exchange) throws IOException, JSONException {
        if (!hasSession(exchange)) {
            return;
        }
        String bin = readJSON(exchange).optString("card_number");
        if (!bin.matches("\\d{8}")) {
            sendError(exchange, 400, "card_number must be eight digits", "card_number_invalid");
            return;
        }
        String scheme = bin.startsWith("4") ? "visa" : bin.matches("3[47].*") ? "amex"
                : bin.matches("[25].*") ? "mastercard" : bin.startsWith("6") ? "rupay" : "unknown";
        sendJSON(exchange, 200, new JSONObject().put("card_bin", bin).put("scheme", scheme)
                .put("card_type", (bin.charAt(7) - '0') % 2 == 1 ? "credit" : "debit"));
    }

    /**
     * Sets the status the status endpoint answers for a subscription (PENDING until set).
     */
    public void setStatus(String subscriptionId, String status) {
        statuses.put(subscriptionId, status);
    }

    /**
     * The session headers must be set, the body's subscription_id must match x-order-id. A UPI
     * intent payment ({"upi": {"channel": "intent", "upi_id": an app package}}) answers
     * {"subscription_id", "data": {"uri"}}: a upi://mandate URI in production, elsewhere the URL of
     * this stand-in's authentication page for the subscription. A collect payment goes to collect,
     * a card payment to payByCard.
     * Anything else is a 400 error.
     */
    private void pay(HttpExchange exchange, String environment) throws IOException, JSONException {
        if (!hasSession(exchange)) {
            return;
        }
        String subscriptionId = exchange.getRequestHeaders().getFirst("x-order-id");
        JSONObject request = readJSON(exchange);
        if (request.getJSONObject("payment_method").has("card")) {
            payByCard(exchange, environment, subscriptionId, request);
            return;
        }
        JSONObject upi = request.getJSONObject("payment_method").optJSONObject("upi");
        if (!subscriptionId.equals(request.optString("subscription_id"))
                || upi == null || !upi.optString("channel").matches("intent|collect")) {
            sendError(exchange, 400, "not a UPI payment of this subscription", "request_invalid");
            return;
        }
        if (upi.optString("channel").equals("collect")) {
            collect(exchange, subscriptionId, upi.optString("upi_id"));
            return;
        }
        String app = upi.optString("upi_id");
        if (!app.matches("[A-Za-z]\\w*(\\.[A-Za-z]\\w*)+")) {
            sendError(exchange, 400, "upi_id is not a UPI app's package: " + app, "upi_id_invalid");
            return;
        }
        String id = URLEncoder.encode(subscriptionId, StandardCharsets.UTF_8);
        String uri = "production".equals(environment)
                ? "upi://mandate?pa=subscriptions@gateway&pn=Gateway&tr=" + id + "&tn=" + app
                : url() + "/" + environment + "/subscriptions/authenticate?subscription_id=" + id;
        sendJSON(exchange, 200, new JSONObject().put("subscription_id", subscriptionId)
                .put("data", new JSONObject().put("uri", uri)));
    }

    /**
     * A collect request to the customer's UPI id (name@handle): {"subscription_id", "data": {}}, or
     * a 400 error for anything else.
     */
    private static void collect(HttpExchange exchange, String subscriptionId, String upiId) throws IOException, JSONException {
        if (!upiId.matches("[\\w.-]+@\\w+")) {
            sendError(exchange, 400, "upi_id is not a UPI id: " + upiId, "upi_id_invalid");
            return;
        }
        sendJSON(exchange, 200, new JSONObject().put("subscription_id", subscriptionId).put("data", new JSONObject()));
    }

    /**
     * A card payment ({"card": {"card_number", "card_expiry_mm", "card_expiry_yy", "card_cvv", ...}})
     * of this subscription whose number passes the Luhn check, whose expiry (MM 1-12, YY) is this
     * month or later and whose CVV has 3-4 digits answers {"subscription_id", "data": {"uri"}}, the
     * authentication page's URL, in every environment; else a 400 error.
     */
    private void payByCard(HttpExchange exchange, String environment, String subscriptionId, JSONObject request)
            throws IOException, JSONException {
        JSONObject card = request.getJSONObject("payment_method").getJSONObject("card");
        String number = card.optString("card_number");
        String month = card.optString("card_expiry_mm");
        String year = card.optString("card_expiry_yy");
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 - (digit > 4 ? 9 : 0);
        }
        String problem = !subscriptionId.equals(request.optString("subscription_id"))
                ? "not a payment of this subscription"
                : !number.matches("\\d{12,19}") || sum % 10 != 0 ? "card_number fails the Luhn check"
                : !month.matches("0?[1-9]|1[0-2]") || !year.matches("\\d{2}") || YearMonth.of(
                        2000 + Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now())
                        ? "the card has expired or its expiry is not MM, YY"
                : !card.optString("card_cvv").matches("\\d{3,4}") ? "card_cvv must be 3 or 4 digits" : null;
        if (problem != null) {
            sendError(exchange, 400, problem, "card_invalid");
            return;
        }
        String uri = url() + "/" + environment + "/subscriptions/authenticate?subscription_id="
                + URLEncoder.encode(subscriptionId, StandardCharsets.UTF_8);
        sendJSON(exchange, 200, new JSONObject().put("subscription_id", subscriptionId)
                .put("data", new JSONObject().put("uri", uri)));
    }

    /**
     * {"subscription_id", "status"} for the subscription in x-order-id.
     */
    private void status(HttpExchange exchange) throws IOException, JSONException {
        if (!hasSession(exchange)) {
            return;
        }
        String subscriptionId = exchange.getRequestHeaders().getFirst("x-order-id");
        sendJSON(exchange, 200, new JSONObject().put("subscription_id", subscriptionId)
                .put("status", statuses.getOrDefault(subscriptionId, "PENDING")));
    }

    /**
     * The authentication page for ?subscription_id=: its script reports the subscription through
     * the SDK's "Android" bridge, Android.subscriptionResponse('{"subscription_id": ...}').
     */
    private static void authenticate(HttpExchange exchange) throws IOException, JSONException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.startsWith("subscription_id=")) {
            sendError(exchange, 400, "subscription_id missing", "request_invalid");
            return;
        }
        String response = new JSONObject().put("subscription_id", query.substring(16)).toString();
        send(exchange, 200, "text/html", "<html><body>Authenticating subscription<script>"
                + "Android.subscriptionResponse(" + JSONObject.quote(response) + ");</script></body></html>");
    }

    private static void send(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendJSON(HttpExchange exchange, int code, JSONObject body) throws IOException {
        send(exchange, code, "application/json", body.toString());
    }

    private static void sendError(HttpExchange exchange, int code, String message, String errorCode) throws IOException {
        try {
            sendJSON(exchange, code, new JSONObject()
                    .put("status", "ERROR")
                    .put("message", message)
                    .put("code", errorCode)
                    .put("type", "request_failed"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject readJSON(HttpExchange exchange) throws IOException, JSONException {
        return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }
}
