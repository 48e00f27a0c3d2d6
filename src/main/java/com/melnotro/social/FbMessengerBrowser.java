package com.melnotro.social;

import android.os.Bundle;

/**
 * Facebook Messenger on the web. Started with no extras, like TelegramBrowser, so it names its
 * own title and address.
 */
public class FbMessengerBrowser extends SocialBrowserGecko {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("webname", "Messenger");
        getIntent().putExtra("postUrl", "https://www.messenger.com");
        super.onCreate(savedInstanceState);
    }
}
