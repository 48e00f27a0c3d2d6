/*
 * IdentifiedItem pairing a Translation with a GlService.DataProviderType, both fixed at
 * construction in public fields.
 */
package com.melnotro.dictn;

public class TranslationResult extends IdentifiedItem
{
	public final GlService.DataProviderType listener;
	public final Translation translation;

	public TranslationResult(Translation translation, GlService.DataProviderType listener)
	{
		this.translation = translation;
		this.listener = listener;
	}
}
