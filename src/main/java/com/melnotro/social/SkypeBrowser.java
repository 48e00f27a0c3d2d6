package com.melnotro.social;

import android.os.Bundle;

/**
 * Skype for Web. Started with no extras, like TelegramBrowser, so it names its own title and
 * address.
 */
public class SkypeBrowser extends SocialBrowserGecko {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("webname", "Skype");
        getIntent().putExtra("postUrl", "https://web.skype.com");
        super.onCreate(savedInstanceState);
    }
}
