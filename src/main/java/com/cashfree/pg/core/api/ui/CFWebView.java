package com.cashfree.pg.core.api.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cashfree.pg.core.api.persistence.CFPersistence;

/**
 * A web view for a payment's authentication page, with JavaScript on for the page's bridge calls.
 */
public class CFWebView extends WebView {

    private WebViewCallback webViewCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public CFWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (webViewCallback != null) webViewCallback.onLoad();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (webViewCallback != null) webViewCallback.onLoadFinished();
            }
        });
    }

    public void setWebViewCallback(WebViewCallback webViewCallback) {
        this.webViewCallback = webViewCallback;
    }

    /**
     * Loads the URL the payment request returned, as kept in CFPersistence.
     */
    public void authenticatePayment() {
        loadUrl(CFPersistence.getInstance().getURL());
    }
}
