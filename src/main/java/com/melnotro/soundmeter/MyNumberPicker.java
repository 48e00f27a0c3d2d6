/*
 * A NumberPicker whose three constructors each call setDividerDrawable right after the superclass
 * constructor, so the selection divider is replaced whether the picker is built in code or
 * inflated from XML with attributes or a style.
 */
package com.melnotro.soundmeter;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.kaiboyule.c11120001.R;

import java.lang.reflect.Field;

public class MyNumberPicker extends NumberPicker {

	public MyNumberPicker(Context context) {
		super(context);
		setDividerDrawable();
	}

	public MyNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);		
		setDividerDrawable();
	}

	public MyNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDividerDrawable();
	}
	
	// Replaces the picker's private selection divider drawable through reflection.
	private void setDividerDrawable(){
        Class<?> pickerClass = null;
        try {
            pickerClass = Class.forName("android.widget.NumberPicker");
        } catch (ClassNotFoundException e){
            e.printStackTrace();
        }

        Field dividerField = null;
        try {
            // The lookup targets the private field declared on NumberPicker itself, not on this
            // subclass.
            dividerField = pickerClass.getDeclaredField("mSelectionDivider");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        // If the field is absent, the picker keeps its default divider.
        if (dividerField == null) {
            return;
        }
        try {
            dividerField.setAccessible(true);
            // setAccessible must come first because the field is private; each failure is only
            // logged, and the default divider stays.
            dividerField.set(this, getResources().getDrawable(R.color.main));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
