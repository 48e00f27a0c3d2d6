package com.melnotro.currency;

/**
 * A class implementing the model listener should implement onChanged()
 * in order to be updated with model changes.
 */
public interface ModelListener 
{
	/**
	 * Called when the model is ready for UI update.
	 */
	void onChanged();
}
