/*
 * Tests CheckoutConfigRepo, which fetches the checkout configuration for a subscription UPI
 * payment on a given executor and answers through a listener, and the parsing of QuickUPIApps.
 * Each test starts a fresh GatewayStandIn and points cf.gateway.url at it. The repo receives the
 * executor and a supplier that says whether the network is up. The fetch helper turns the two
 * listener callbacks into one CompletableFuture, so tests can wait on the answer and check its
 * type.
 */
package com.cashfree.pg.core.hidden.repo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.subscription.upi.CFSubsUpiPayment;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFUPIApp;
import com.cashfree.pg.core.hidden.network.ICheckoutConfigResponseListener;
import com.cashfree.pg.core.hidden.network.response.models.CheckoutConfigResponse;
import com.cashfree.pg.core.hidden.network.response.models.config.QuickUPIApps;
import com.cashfree.pg.network.NetworkUtil;

import gateway.GatewayStandIn;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckoutConfigRepoTest {

    /**
     * Single-threaded, so the cancel test can block its only thread and hold a fetch in the queue;
     * it is shut down in stopGateway.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private GatewayStandIn gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = GatewayStandIn.start(0);
        System.setProperty("cf.gateway.url", gateway.url());
    }

    @After
    public void stopGateway() {
        // Cleared so that later tests never reach a gateway that has already been stopped.
        System.clearProperty("cf.gateway.url");
        gateway.stop();
        executor.shutdownNow();
    }

    /** The answer: a CheckoutConfigResponse or a CFErrorResponse. */
    private static CompletableFuture<Object> fetch(CheckoutConfigRepo repo) throws Exception {
        // Completed by whichever callback fires; a later completion of an already completed future
        // has no effect.
        CompletableFuture<Object> answer = new CompletableFuture<>();
        repo.getCheckoutConfigData(new CFSubsUpiPayment.CFSubsUpiPaymentBuilder()
                .setSubscriptionSession(new CFSubscriptionSession.CFSubscriptionSessionBuilder()
                        .setSubscriptionId("sub_1").setSubscriptionSessionID("session_1").build())
                .build(), new ICheckoutConfigResponseListener() {
                    @Override
                    public void onFailure(CFErrorResponse errorResponse) {
                        answer.complete(errorResponse);
                    }

                    @Override
                    public void onSuccess(CheckoutConfigResponse response) {
                        answer.complete(response);
                    }
                });
        return answer;
    }

    private static List<String> packages(QuickUPIApps apps) {
        return apps.getQuickUPIApps().stream().map(CFUPIApp::getAppPackage).collect(Collectors.toList());
    }

    @Test
    public void quickUpiAppsDropEntriesWithoutPackageAndKeepTheListOnABadDocument() throws Exception {
        QuickUPIApps apps = new QuickUPIApps();
        // org.json accepts single-quoted JSON. The bare 3 and the entry with no appPackage are
        // both dropped, leaving only "a.pay" and keeping its name "A".
        apps.fromJSONObject(new JSONObject("{'quickUPIApps': [3, {'appName': 'B'}, {'appPackage': 'a.pay', 'appName': 'A'}]}"));
        assertEquals(List.of("a.pay"), packages(apps));
        assertEquals("A", apps.getQuickUPIApps().get(0).getAppName());
        // When quickUPIApps is not an array, the previously parsed list is kept rather than
        // cleared.
        apps.fromJSONObject(new JSONObject("{'quickUPIApps': {}}"));
        assertEquals(List.of("a.pay"), packages(apps));
    }

    @Test
    public void configComesFromTheGatewayAndAnErrorReplyFails() throws Exception {
        // The network check always reports a connection, so every fetch goes to the gateway.
        CheckoutConfigRepo repo = new CheckoutConfigRepo(executor, () -> true);
        CheckoutConfigResponse config = (CheckoutConfigResponse) fetch(repo).get(10, SECONDS);
        assertEquals(List.of("com.google.android.apps.nbu.paisa.user", "com.phonepe.app", "net.one97.paytm"),
                packages(config.getQuickUPIApps()));

        // Under this path prefix the gateway answers with an error, which reaches onFailure with
        // the code "not_found".
        System.setProperty("cf.gateway.url", gateway.url() + "/v0");
        assertEquals("not_found", ((CFErrorResponse) fetch(repo).get(10, SECONDS)).getCode());

        // A page, not JSON.
        System.setProperty("cf.gateway.url", gateway.url() + "/sandbox/subscriptions/authenticate?subscription_id=x");
        // A reply that cannot be parsed as JSON fails with the code "request_failed".
        assertEquals("request_failed", ((CFErrorResponse) fetch(repo).get(10, SECONDS)).getCode());
    }

    @Test
    public void noNetworkFailsAndCancelDropsTheAnswer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without an active network, NetworkUtil reports no connection, and the repo fails with
        // the status "FAILED".
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        CFErrorResponse error = (CFErrorResponse) fetch(
                new CheckoutConfigRepo(executor, () -> NetworkUtil.isNetworkConnected(context))).get(10, SECONDS);
        assertEquals("FAILED", error.getStatus());

        // This task occupies the executor's only thread, so the fetch queued behind it cannot run
        // until after cancel has been called.
        CountDownLatch hold = new CountDownLatch(1);
        executor.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        CheckoutConfigRepo repo = new CheckoutConfigRepo(executor, () -> true);
        CompletableFuture<Object> answer = fetch(repo);
        repo.cancel();
        hold.countDown();
        // shutdown still runs the queued fetch, and awaitTermination waits for it to finish. An
        // answer that is still not done afterward shows that cancel suppressed the callback.
        executor.shutdown();
        assertTrue(executor.awaitTermination(10, SECONDS));
        assertFalse(answer.isDone());
    }
}
