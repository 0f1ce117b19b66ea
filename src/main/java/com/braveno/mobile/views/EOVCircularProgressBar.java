/*
 * A circular progress bar that adds a public ObjectAnimator field to its base class, and the field
 * is left null here. With only a Context-and-attributes constructor, it can be inflated from XML
 * but cannot be created from a Context alone.
 */
package com.braveno.mobile.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import progressbar.BaseCircularProgressBar;

public class EOVCircularProgressBar extends BaseCircularProgressBar {
    public ObjectAnimator progressAnimator;

    public EOVCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
