/*
 * Abstract data-binding class for the dialog_transaction_notes layout. It exposes the description
 * field, the category, payment-method and VAT/GST spinners, the don't-show checkbox, and image and
 * text views for back and next. The inflate and bind factories resolve to the base inflateInternal
 * or bind with that layout id. When the caller passes no component, they use the default one. The
 * fields are set once by the constructor from views that the concrete subclass finds.
 */
package com.nordedor.receiptbot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.nordedor.receiptbot.R;

public abstract class DialogTransactionNotesBinding extends ViewDataBinding {
    @NonNull
    public final CheckBox cbDontShow;
    @NonNull
    public final EditText etDescription;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivNext;
    @NonNull
    public final Spinner spCategory;
    @NonNull
    public final Spinner spPaymentMethod;
    @NonNull
    public final Spinner spVatGstRate;
    @NonNull
    public final TextView txtBack;
    @NonNull
    public final TextView txtNext;
    /**
     * Parameter order must match the order in which the concrete subclass passes its cast slots;
     * swapping two views of the same type, such as ivBack and ivNext, would compile but wire the
     * wrong views.
     */
    public DialogTransactionNotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CheckBox cbDontShow, EditText etDescription, ImageView ivBack, ImageView ivNext, Spinner spCategory,
        Spinner spPaymentMethod, Spinner spVatGstRate, TextView txtBack, TextView txtNext) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cbDontShow = cbDontShow;
        this.etDescription = etDescription;
        this.ivBack = ivBack;
        this.ivNext = ivNext;
        this.spCategory = spCategory;
        this.spPaymentMethod = spPaymentMethod;
        this.spVatGstRate = spVatGstRate;
        this.txtBack = txtBack;
        this.txtNext = txtNext;
    }
    @NonNull
    public static DialogTransactionNotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies DataBindingUtil.getDefaultComponent() and forwards to the deprecated
        // four-argument inflate.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DialogTransactionNotesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent: a null root and attachToRoot false, through the two-argument
        // component overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Nullable
    public static DialogTransactionNotesBinding bind(@NonNull View view) {
        // Binds an existing view tree that was inflated from dialog_transaction_notes, using the
        // default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static DialogTransactionNotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
        boolean attachToRoot, @Nullable Object component) {
        // The root is used for layout parameters; the tree is attached to it only when
        // attachToRoot is true.
        return ViewDataBinding.<DialogTransactionNotesBinding>inflateInternal(inflater, R.layout.dialog_transaction_notes, root, attachToRoot, component);
    }
    @NonNull
    @Deprecated
    public static DialogTransactionNotesBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<DialogTransactionNotesBinding>inflateInternal(inflater, R.layout.dialog_transaction_notes, null, false, component);
    }
    @Nullable
    @Deprecated
    public static DialogTransactionNotesBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast is needed because the base bind returns a plain ViewDataBinding; the layout id
        // tells it which binding class to create.
        return (DialogTransactionNotesBinding)bind(component, view, R.layout.dialog_transaction_notes);
    }
}
