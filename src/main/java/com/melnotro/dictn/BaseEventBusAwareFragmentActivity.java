/*
 * Base activity that keeps an event-bus subscription from onCreate to onDestroy and marks itself
 * as the current context whenever it is created, started or resumed. The isRegistered flag pairs
 * each register with one unregister per create/destroy cycle.
 */
package com.melnotro.dictn;

import android.os.Bundle;

public class BaseEventBusAwareFragmentActivity extends android.support.v4.app.FragmentActivity
{
    private boolean isRegistered = false;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (!isRegistered)
        {
            EventBusService.register(this);
            isRegistered = true;
        }
        InfrastructureUtil.setCurrentContext(this);
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (isRegistered)
        {
            EventBusService.unregister(this);
            isRegistered = false;
        }
    }
    
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Resuming makes this activity the current context again after another activity has set
        // it.
        InfrastructureUtil.setCurrentContext(this);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        InfrastructureUtil.setCurrentContext(this);
    }
}
