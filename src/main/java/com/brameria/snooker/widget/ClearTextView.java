/*
 * A TextView subclass that adds no behaviour; its three constructors pass their arguments
 * unchanged to the matching TextView constructors.
 */
package com.brameria.snooker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ClearTextView extends TextView {

	public ClearTextView(Context context) {
		super(context);
	}

	public ClearTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ClearTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
