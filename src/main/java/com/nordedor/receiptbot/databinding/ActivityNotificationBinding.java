/*
 * Abstract data-binding class for the activity_notification layout. It exposes the layout's
 * coordinator root, tab strip and view pager as final fields. Each static factory ends in
 * ViewDataBinding.inflateInternal or the base bind, with the layout id and the default binding
 * component when the caller gives none. The concrete subclass finds the views and passes them to
 * the constructor.
 */
package com.nordedor.receiptbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nordedor.receiptbot.R;

public abstract class ActivityNotificationBinding extends ViewDataBinding {
    @NonNull
    public final CoordinatorLayout mainLayout;
    @NonNull
    public final TabLayout tlNotification;
    @NonNull
    public final ViewPager vpNotification;
    /**
     * Takes views that the concrete subclass has already found, so the fields are set once and
     * never change; _localFieldCount goes to the base class, which uses it to track observed
     * fields.
     */
    public ActivityNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CoordinatorLayout mainLayout, TabLayout tlNotification, ViewPager vpNotification) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mainLayout = mainLayout;
        this.tlNotification = tlNotification;
        this.vpNotification = vpNotification;
    }
    @NonNull
    public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Convenience overload that supplies DataBindingUtil.getDefaultComponent() and delegates
        // to the four-argument inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static ActivityNotificationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.activity_notification under root; the view is added to root only when
        // attachToRoot is true.
        return ViewDataBinding.<ActivityNotificationBinding>inflateInternal(inflater, R.layout.activity_notification, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static ActivityNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With a null root and attachToRoot false, the inflated tree is returned detached, and the
        // caller adds it to a parent.
        return ViewDataBinding.<ActivityNotificationBinding>inflateInternal(inflater, R.layout.activity_notification, null, false, component);
    }
    @Nullable
    @Deprecated
    public static ActivityNotificationBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind returns a plain ViewDataBinding, so the result is cast to this layout's
        // binding type.
        return (ActivityNotificationBinding)bind(component, view, R.layout.activity_notification);
    }
}
