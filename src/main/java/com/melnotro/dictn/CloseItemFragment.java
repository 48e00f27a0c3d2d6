/*
 * Fragment whose whole view is the dictionary_close_item layout, inflated without attaching it to
 * the container, because the fragment manager attaches the returned view itself.
 */
package com.melnotro.dictn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kaiboyule.c11120001.R;

/**
 * 关闭的碎片
 * 
 */
public final class CloseItemFragment
		extends android.support.v4.app.Fragment
{
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.dictionary_close_item, container, false);
	}
}
