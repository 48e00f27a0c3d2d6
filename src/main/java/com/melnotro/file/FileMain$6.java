package com.melnotro.file;

import android.view.View;

final class FileMain$6 implements android.view.View.OnFocusChangeListener
{
	final FileMain this$0;

	FileMain$6(FileMain filemain)
	{
		this$0 = filemain;
	}

	/**
	 * Visibility 8 is GONE; the search dropdown hides once focus leaves.
	 */
	public final void onFocusChange(View view, boolean flag)
	{
		if(!flag)
			this$0.searchDropdown.setVisibility(8);
	}
}
