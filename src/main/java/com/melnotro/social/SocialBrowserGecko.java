package com.melnotro.social;

import android.os.Bundle;

/**
 * SocialBrowser that presents itself as desktop Firefox, as TelegramBrowser does, so web clients
 * that turn mobile browsers away (WhatsApp Web) serve their desktop page. Extras as SocialBrowser:
 * "webname" and "postUrl".
 */
public class SocialBrowserGecko extends SocialBrowser {

    static final String DESKTOP_USER_AGENT =
            "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/52.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.getSettings().setUserAgentString(DESKTOP_USER_AGENT);
        // The first load in super.onCreate went out with the WebView's own agent.
        webView.loadUrl(getIntent().getStringExtra("postUrl"));
    }
}
