/*
 * Base for payment tests. Before each test it starts a fresh local gateway, points the SDK at its
 * URL through a system property, and registers itself as the subscription callback, so the SDK's
 * success or error reply lands in result. Tests then poll with await until that reply appears.
 */
package com.cashfree.pg.core.api;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.api.utils.CFSubscriptionResponse;

import gateway.GatewayStandIn;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;

/**
 * Payment tests against the gateway stand-in, as the merchant's callback.
 */
public abstract class GatewayTest implements CFSubscriptionCallback {

    protected GatewayStandIn gateway;
    /** What the merchant's callback got last: a CFSubscriptionResponse or a CFErrorResponse. */
    protected Object result;

    @Override
    public void onSubscriptionVerify(CFSubscriptionResponse response) {
        result = response;
    }

    @Override
    public void onSubscriptionFailure(CFErrorResponse errorResponse) {
        result = errorResponse;
    }

    @Before
    public void start() throws Exception {
        // A new gateway for each test, stopped after it, keeps statuses set by one test out of the
        // next.
        gateway = GatewayStandIn.start(0);
        System.setProperty("cf.gateway.url", gateway.url());
        CFCorePaymentGatewayService.getInstance().setSubscriptionCallback(this);
    }

    @After
    public void stop() {
        gateway.stop();
    }

    protected static <T> T await(Supplier<T> value) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about five seconds plus idle time), and runs queued
        // main-looper tasks before each check so replies posted to the main thread can arrive.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = value.get();
            if (t != null) return t;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    protected Object awaitResult() throws InterruptedException {
        Object r = await(() -> result);
        // Clearing result lets a later awaitResult in the same test wait for a new reply instead
        // of returning the old one.
        result = null;
        return r;
    }
}
