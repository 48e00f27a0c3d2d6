package com.melnotro.file;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.kaiboyule.c11120001.R;

final class FileMain$5 implements android.widget.TextView.OnEditorActionListener
{
	final FileMain this$0;

	FileMain$5(FileMain filemain)
	{
		this$0 = filemain;
	}

	public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		boolean flag = false;
		// Action id 3 is the search action. It is consumed even when the text is empty, in which
		// case a short toast asks for text.
		if(i == 3)
		{
			if(this$0.searchEditText.getText().toString().length() > 0)
			{
				flag = true;
				this$0.search();
			} else
			{
				flag = true;
				Toast.makeText(this$0.getApplicationContext(), R.string.fm_EnterText, 0).show();
			}
		} else
		{
			flag = false;
		}
		return flag;
	}
}
