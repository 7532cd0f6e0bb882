package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import b.e.g.f.c_2;
import b.e.g.g.a;
import b.e.g.g.d_2;
import b.e.j.q.b_2;

import e.a0.t;

import java.util.Arrays;

public class GenericDraweeView
        extends DraweeView<a> {
    /**
     * Every constructor calls c after super, so XML attributes are applied to the hierarchy in all
     * three.
     */
    public GenericDraweeView(Context context) {
        super(context);
        c(context, null);
    }

    /**
     * Reads the XML attributes into a builder, turns the corner flags and radius into rounding
     * radii, then sets the aspect ratio and the built hierarchy.
     */
    public void c(Context context, AttributeSet attrs) {
        b_2.b();
        b_2.b();
        Resources resources = context.getResources();
        b.e.g.g.b_2 builder = new b.e.g.g.b_2(resources);
        int bottomRight;
        int topRight;
        int cornerRadius;
        int autoRotateInterval;
        int topLeft;
        int bottomLeft;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, b.e.g.a.GenericDraweeHierarchy);
            boolean roundBottomEnd;
            boolean roundBottomStart;
            boolean roundTopLeft;
            boolean roundTopStart;
            boolean roundTopEnd;
            boolean roundTopRight;
            boolean roundBottomRight;
            boolean roundBottomLeft;
            try {
                int indexCount = typedArray.getIndexCount();
                // Every corner flag starts true, so a corner loses rounding as soon as its
                // absolute or its relative attribute is set to false.
                roundBottomEnd = true;
                roundBottomStart = true;
                cornerRadius = 0;
                autoRotateInterval = 0;
                roundTopLeft = true;
                roundTopStart = true;
                roundTopEnd = true;
                roundTopRight = true;
                roundBottomRight = true;
                roundBottomLeft = true;
                // Only the attributes present in the XML are visited, so absent ones leave the
                // builder fields as they were.
                for (int i = 0; i < indexCount; i++) {
                    int index = typedArray.getIndex(i);
                    if (index == b.e.g.a.GenericDraweeHierarchy_actualImageScaleType) {
                        builder.n = t.i0(typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_placeholderImage) {
                        builder.f = t.d0(context, typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_pressedStateOverlayImage) {
                        Drawable drawable = t.d0(context, typedArray, index);
                        if (drawable == null) {
                            builder.q = null;
                        } else {
                            // The overlay is registered only for the pressed state, so it shows
                            // only while the view is pressed.
                            StateListDrawable stateListDrawable = new StateListDrawable();
                            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
                            builder.q = stateListDrawable;
                        }
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_progressBarImage) {
                        builder.l = t.d0(context, typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_fadeDuration) {
                        builder.d = typedArray.getInt(index, 0);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_viewAspectRatio) {
                        builder.e = typedArray.getFloat(index, 0.0F);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_placeholderImageScaleType) {
                        builder.g = t.i0(typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_retryImage) {
                        builder.h = t.d0(context, typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_retryImageScaleType) {
                        builder.i = t.i0(typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_failureImage) {
                        builder.j = t.d0(context, typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_failureImageScaleType) {
                        builder.k = t.i0(typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_progressBarImageScaleType) {
                        builder.m = t.i0(typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_progressBarAutoRotateInterval) {
                        autoRotateInterval = typedArray.getInteger(index, autoRotateInterval);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_backgroundImage) {
                        builder.o = t.d0(context, typedArray, index);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_overlayImage) {
                        Drawable drawable = t.d0(context, typedArray, index);
                        if (drawable == null) {
                            builder.p = null;
                        } else {
                            // A single overlay drawable is wrapped in a one-element list.
                            builder.p = Arrays.asList(new Drawable[]{drawable});
                        }
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundAsCircle) {
                        // Rounding params are created on first use; each rounding attribute
                        // repeats this check because attributes can arrive in any order.
                        if (builder.r_2 == null) {
                            builder.r_2 = new d_2();
                        }
                        builder.r_2.b = typedArray.getBoolean(index, false);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundedCornerRadius) {
                        cornerRadius = typedArray.getDimensionPixelSize(index, cornerRadius);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundTopLeft) {
                        roundTopLeft = typedArray.getBoolean(index, roundTopLeft);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundTopRight) {
                        roundTopRight = typedArray.getBoolean(index, roundTopRight);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundBottomLeft) {
                        roundBottomLeft = typedArray.getBoolean(index, roundBottomLeft);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundBottomRight) {
                        roundBottomRight = typedArray.getBoolean(index, roundBottomRight);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundTopStart) {
                        roundTopStart = typedArray.getBoolean(index, roundTopStart);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundTopEnd) {
                        roundTopEnd = typedArray.getBoolean(index, roundTopEnd);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundBottomStart) {
                        roundBottomStart = typedArray.getBoolean(index, roundBottomStart);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundBottomEnd) {
                        roundBottomEnd = typedArray.getBoolean(index, roundBottomEnd);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundWithOverlayColor) {
                        if (builder.r_2 == null) {
                            builder.r_2 = new d_2();
                        }
                        d_2 roundingParams = builder.r_2;
                        roundingParams.d = typedArray.getColor(index, 0);
                        roundingParams.a = 1;
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundingBorderWidth) {
                        if (builder.r_2 == null) {
                            builder.r_2 = new d_2();
                        }
                        d_2 roundingParams = builder.r_2;
                        float width = typedArray.getDimensionPixelSize(index, 0);
                        t.g(width >= 0.0F, "the border width cannot be < 0");
                        roundingParams.e_4 = width;
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundingBorderColor) {
                        if (builder.r_2 == null) {
                            builder.r_2 = new d_2();
                        }
                        builder.r_2.f = typedArray.getColor(index, 0);
                    } else if (index == b.e.g.a.GenericDraweeHierarchy_roundingBorderPadding) {
                        if (builder.r_2 == null) {
                            builder.r_2 = new d_2();
                        }
                        d_2 roundingParams = builder.r_2;
                        float padding = typedArray.getDimensionPixelSize(index, 0);
                        t.g(padding >= 0.0F, "the padding cannot be < 0");
                        roundingParams.g = padding;
                    }
                }
            } catch (Throwable throwable) {
                // The array is recycled before rethrowing, so it is returned even when reading an
                // attribute fails.
                typedArray.recycle();
                context.getResources().getConfiguration().getLayoutDirection();
                throw throwable;
            }
            // The typed array must not be read after this point.
            typedArray.recycle();
            // In right-to-left layouts the start and end corners swap sides.
            if (context.getResources().getConfiguration().getLayoutDirection() == 1) {
                // A corner is rounded only when both its absolute flag and the matching relative
                // flag are true. In right-to-left layouts top end pairs with top left, so
                // roundTopStart=false clears top right here but top left in left-to-right.
                topLeft = roundTopLeft && roundTopEnd ? 1 : 0;
                topRight = roundTopRight && roundTopStart ? 1 : 0;
                bottomRight = roundBottomRight && roundBottomStart ? 1 : 0;
                bottomLeft = roundBottomLeft && roundBottomEnd ? 1 : 0;
            } else {
                topLeft = roundTopLeft && roundTopStart ? 1 : 0;
                topRight = roundTopRight && roundTopEnd ? 1 : 0;
                bottomRight = roundBottomRight && roundBottomEnd ? 1 : 0;
                bottomLeft = roundBottomLeft && roundBottomStart ? 1 : 0;
            }
        } else {
            // Without attributes all corners are flagged, but a zero radius means no corner radii
            // are set.
            topRight = 1;
            bottomLeft = 1;
            bottomRight = 1;
            topLeft = 1;
            cornerRadius = 0;
            autoRotateInterval = 0;
        }
        // The progress image is wrapped only when an image was given and the interval is positive.
        if (builder.l != null && autoRotateInterval > 0) {
            builder.l = new c_2(builder.l, autoRotateInterval);
        }
        // A radius of zero, the default, leaves any existing radii untouched.
        if (cornerRadius > 0) {
            if (builder.r_2 == null) {
                builder.r_2 = new d_2();
            }
            d_2 roundingParams = builder.r_2;
            float topLeftRadius = topLeft != 0 ? cornerRadius : 0.0F;
            float topRightRadius = topRight != 0 ? cornerRadius : 0.0F;
            float bottomRightRadius = bottomRight != 0 ? cornerRadius : 0.0F;
            float bottomLeftRadius = bottomLeft != 0 ? cornerRadius : 0.0F;
            // An existing radii array is overwritten in place, not replaced.
            if (roundingParams.c == null) {
                roundingParams.c = new float[8];
            }
            // Each corner takes an x and a y radius, clockwise from the top left.
            float[] radii = roundingParams.c;
            // With radius 16 and only the top corners flagged, the array becomes
            // [16,16,16,16,0,0,0,0].
            radii[1] = topLeftRadius;
            radii[0] = topLeftRadius;
            radii[3] = topRightRadius;
            radii[2] = topRightRadius;
            radii[5] = bottomRightRadius;
            radii[4] = bottomRightRadius;
            radii[7] = bottomLeftRadius;
            radii[6] = bottomLeftRadius;
        }
        b_2.b();
        // The aspect ratio is set before the hierarchy is built and attached.
        setAspectRatio(builder.e);
        setHierarchy(builder.a());
        b_2.b();
    }

    public GenericDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        c(context, attrs);
    }

    public GenericDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        c(context, attrs);
    }
}
