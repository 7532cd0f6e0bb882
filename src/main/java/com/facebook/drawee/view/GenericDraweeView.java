/*
 * A Drawee view whose hierarchy is built from the layout attributes given to its constructor, or
 * from defaults when there are none. Each constructor runs the parent setup first and then
 * inflateHierarchy. That method turns the attributes into a hierarchy builder, copies the
 * builder's desired aspect ratio onto the view, and installs the built hierarchy.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.imagepipeline.systrace.FrescoSystrace;


import java.util.Arrays;

public class GenericDraweeView
        extends DraweeView<GenericDraweeHierarchy> {
    /**
     * Every constructor calls inflateHierarchy after super, so XML attributes are applied in all
     * three.
     */
    public GenericDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    /**
     * Because constructors call this, an override runs before a subclass's own field initializers
     * have executed.
     */
    protected void inflateHierarchy(Context context, AttributeSet attrs) {
        // The trace section is opened and closed only while tracing is on, so the two checks must
        // stay paired.
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.beginSection("GenericDraweeView#inflateHierarchy");
        }
        GenericDraweeHierarchyBuilder builder =
                GenericDraweeHierarchyInflater.inflateBuilder(context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        setHierarchy(builder.build());
        if (FrescoSystrace.isTracing()) {
            FrescoSystrace.endSection();
        }
    }

    public GenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }

    public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
    }
}
