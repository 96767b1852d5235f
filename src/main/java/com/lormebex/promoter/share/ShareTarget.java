package com.lormebex.promoter.share;

import android.graphics.drawable.Drawable;

/**
 * An app activity that takes plain-text sends, and what its cell in the share grid shows.
 */
public final class ShareTarget {

    public String packageName;

    public String activityName;

    public CharSequence label;

    public Drawable icon;
}
