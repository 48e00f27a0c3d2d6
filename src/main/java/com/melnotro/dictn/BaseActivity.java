/*
 * Base activity that registers itself with EventBusService when created and unregisters when
 * destroyed. It also records itself through InfrastructureUtil as the current context on create,
 * start and resume.
 */
package com.melnotro.dictn;

import android.os.Bundle;

/**
 * 基础行为
 * 
 */
public class BaseActivity extends android.support.v4.app.FragmentActivity
{
	/**
	 * Keeps registration and unregistration paired, so neither happens twice for one instance.
	 */
	private boolean isRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!this.isRegistered)
		{
			EventBusService.register(this);
			this.isRegistered = true;
		}
		// Every lifecycle callback here but onDestroy makes this activity the current context.
		InfrastructureUtil.setCurrentContext(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.isRegistered)
		{
			EventBusService.unregister(this);
			this.isRegistered = false;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		InfrastructureUtil.setCurrentContext(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		InfrastructureUtil.setCurrentContext(this);
	}
}
