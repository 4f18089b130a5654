package com.cashfree.pg.core.hidden.repo;

import android.os.Handler;
import android.os.Looper;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFSubscriptionSession;
import com.cashfree.pg.core.api.subscription.card.CFSubsCardPayment;
import com.cashfree.pg.core.api.utils.CFUtil;
import com.cashfree.pg.core.hidden.network.ICardDetailNetworkResponseListener;
import com.cashfree.pg.core.hidden.utils.CFNetworkUtil;
import com.cashfree.pg.core.hidden.utils.CardDetailMode;
import com.cashfree.pg.network.NetworkChecks;

import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Looks up a card's details at the gateway: POST {base}/cards/{mode} with {"card_number": the
 * first eight digits} and the session's headers. The lookup runs on the executor and answers on
 * the main thread. Only the latest lookup answers; cancel() drops its answer too.
 */
public class CardDetailRepo {

    private final ExecutorService executorService;
    private final NetworkChecks networkChecks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The lookup whose answer is still wanted; only touched on the main thread.
     */
    private Object currentLookup;

    public CardDetailRepo(ExecutorService executorService, NetworkChecks networkChecks) {
        this.executorService = executorService;
        this.networkChecks = networkChecks;
    }

    public void getCardDetails(String rawCardNumber, CardDetailMode mode, CFSubscriptionSession session,
                               ICardDetailNetworkResponseListener listener) {
        Object lookup = new Object();
        currentLookup = lookup;
        executorService.execute(() -> {
            JSONObject error;
            try {
                if (!networkChecks.isNetworkConnected()) {
                    error = CFUtil.getFailedResponse("no internet connection");
                } else {
                    // The card payment's session carries the subscription in the gateway's terms.
                    CFSession cfSession = new CFSubsCardPayment.CFSubsCardPaymentBuilder()
                            .setSubscriptionSession(session).build().getCfSession();
                    CFNetworkUtil.Reply reply = CFNetworkUtil.send("POST",
                            CFNetworkUtil.getBaseUrl(cfSession.getCFEnvironment()) + "/cards/"
                                    + mode.name().toLowerCase(Locale.ROOT),
                            CFNetworkUtil.getHeaders(cfSession),
                            new JSONObject().put("card_number", rawCardNumber.substring(0, 8)).toString());
                    if (reply.isSuccessful()) {
                        answer(lookup, () -> listener.onSuccess(reply.body));
                        return;
                    }
                    error = new JSONObject(reply.body);
                }
            } catch (Exception e) {
                error = CFUtil.getFailedResponse(e.getMessage());
            }
            JSONObject failure = error;
            answer(lookup, () -> listener.onFailure(CFUtil.getResponseFromError(failure)));
        });
    }

    public void cancel() {
        currentLookup = null;
    }

    private void answer(Object lookup, Runnable delivery) {
        mainHandler.post(() -> {
            if (lookup == currentLookup) {
                delivery.run();
            }
        });
    }
}
