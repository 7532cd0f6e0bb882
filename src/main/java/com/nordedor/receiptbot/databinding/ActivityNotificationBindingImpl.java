/*
 * Concrete binding for activity_notification that places the layout's three views into the
 * abstract class's fields. It also keeps a single dirty flag. The layout declares no variables or
 * observable fields, so a rebind only clears that flag. sViewsWithIds gives the slot each
 * id-tagged view takes in the array filled by mapBindings, and the private constructor casts those
 * slots.
 */
package com.nordedor.receiptbot.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nordedor.receiptbot.R;

public class ActivityNotificationBindingImpl extends ActivityNotificationBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root view, so the ids start at 1; the array size 3 passed to mapBindings must
     * exceed the highest slot, 2.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tl_notification, 1);
        sViewsWithIds.put(R.id.vp_notification, 2);
    }
    private long mDirtyFlags = -1L;
    public ActivityNotificationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityNotificationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CoordinatorLayout) bindings[0]
            , (TabLayout) bindings[1]
            , (ViewPager) bindings[2]
            );
        this.mDirtyFlags = -1L;
        // Clears the plain tag on the root view; setRootTag then records this binding on the root
        // so later bind calls on the same view can find it.
        this.mainLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        // The flag is read and written only under the instance lock: here, in hasPendingBindings
        // and in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so nothing is stored and every id is reported as accepted.
        boolean variableSet = true;
            return variableSet;
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            // Nothing is bound to the views, so executing bindings only marks the binding clean,
            // making hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
