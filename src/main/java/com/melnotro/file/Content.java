/*
 * Shows the launching intent's "content" string extra as the whole screen in a plain TextView; a
 * missing extra gives null, which TextView shows as empty text.
 */
package com.melnotro.file;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Content extends Activity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(getIntent().getStringExtra("content"));
		setContentView(tv);
	}

}
