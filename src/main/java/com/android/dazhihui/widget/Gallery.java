/*
 * Subclass of the platform Gallery that only passes through the XML constructor.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Gallery extends android.widget.Gallery {
    public Gallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
