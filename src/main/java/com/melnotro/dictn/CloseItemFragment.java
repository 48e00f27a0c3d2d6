package com.melnotro.dictn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.win.bannermj.R;

/**
 * 关闭的碎片
 * 
 */
public final class CloseItemFragment
		extends android.support.v4.b.l
{
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The container only supplies layout params; false leaves the view unattached.
		return inflater.inflate(R.attr.closeItemLayout, container, false);
	}
}
