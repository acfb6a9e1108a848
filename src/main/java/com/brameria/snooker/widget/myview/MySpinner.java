/*
 * Spinner subclass with no added behavior, offering only the constructor used for XML layouts.
 */
package com.brameria.snooker.widget.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 自定义spinner
 *
 */
public class MySpinner extends Spinner{

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
