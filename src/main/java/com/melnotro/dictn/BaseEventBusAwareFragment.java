package com.melnotro.dictn;

import android.os.Bundle;

/**
 * Base fragment class that registers itself in the event bus.
 */
public class BaseEventBusAwareFragment extends android.support.v4.app.Fragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events still arrive while the fragment is
        // stopped.
        EventBusService.register(this);
    }
    
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBusService.unregister(this);
    }
}
