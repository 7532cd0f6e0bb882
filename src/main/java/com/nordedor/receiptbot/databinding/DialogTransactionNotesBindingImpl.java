/*
 * Concrete binding for dialog_transaction_notes that places the nine id-tagged views and the root
 * LinearLayout into fields. It keeps one dirty flag. No variables or observable fields are
 * declared, so invalidating and executing bindings only set and clear that flag. mapBindings fills
 * a ten-slot array by the indices in sViewsWithIds, and the private constructor casts each slot to
 * its view type.
 */
package com.nordedor.receiptbot.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nordedor.receiptbot.R;

public class DialogTransactionNotesBindingImpl extends DialogTransactionNotesBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 holds the root, so the ids take slots 1 to 9, and the array size passed to
     * mapBindings is 10.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.et_description, 1);
        sViewsWithIds.put(R.id.sp_category, 2);
        sViewsWithIds.put(R.id.sp_payment_method, 3);
        sViewsWithIds.put(R.id.sp_vat_gst_rate, 4);
        sViewsWithIds.put(R.id.cb_dont_show, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
        sViewsWithIds.put(R.id.txt_back, 7);
        sViewsWithIds.put(R.id.iv_next, 8);
        sViewsWithIds.put(R.id.txt_next, 9);
    }
    @NonNull
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;
    public DialogTransactionNotesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogTransactionNotesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the superclass parameter order, not slot order; for example, the checkbox
        // comes first but sits in slot 5, and etDescription comes from slot 1.
        super(bindingComponent, root, 0
            , (CheckBox) bindings[5]
            , (EditText) bindings[1]
            , (ImageView) bindings[6]
            , (ImageView) bindings[8]
            , (Spinner) bindings[2]
            , (Spinner) bindings[3]
            , (Spinner) bindings[4]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            );
        this.mDirtyFlags = -1L;
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the plain tag on the root LinearLayout; setRootTag then stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting the flag to 1 and calling requestRebind schedules executeBindings; until
                // it runs, hasPendingBindings returns true.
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
        // The layout has no variables, so every id is reported as accepted without storing
        // anything.
        boolean variableSet = true;
            return variableSet;
    }
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no change ever causes a rebind.
        return false;
    }
    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
