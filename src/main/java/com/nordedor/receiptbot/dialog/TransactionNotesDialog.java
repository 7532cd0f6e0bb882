/*
 * Full-screen, non-cancelable dialog that collects a description, category, VAT/GST rate and
 * payment method for a transaction and passes them to MainActivity. onCreateView inflates the
 * binding, then calls initVar for a preferences editor, setData to fill the three spinners from
 * the local database, and setListener to wire the controls. Each spinner listener turns its
 * selection into an id field, with 0 for the leading "Please Select" entry. Back and next both
 * send the current values through validate and then dismiss, differing only in the isMove flag
 * passed on.
 */
package com.nordedor.receiptbot.dialog;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.barteksc.pdfviewer.PDFView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.activities.MainActivity;
import com.nordedor.receiptbot.databinding.DialogTransactionNotesBinding;
import com.nordedor.receiptbot.models.DropDown;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;
import com.nordedor.receiptbot.utils.paymentMethodInfo;
import com.nordedor.receiptbot.utils.supplierInfo;
import com.nordedor.receiptbot.utils.taxPercentageInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TransactionNotesDialog extends DialogFragment implements View.OnClickListener {

    private DialogTransactionNotesBinding binding;
    private ProgressDialog dialog;
    private EditText etdescription, etcommentText, etDate,
            etInvoiceNumber, etDueDate, etdocumentId, etGrossAmount,
            et_base_currency, et_conversion_rate, et_converted_gross_amount,
            et_converted_net_amount, et_converted_tax_amount, etNetAmount, etTaxAmount;
    private AutoCompleteTextView etVendor;
    private ImageButton ibtnApprove, ibtnReject;
    private String title, show;
    private PDFView pdfView;
    public SimpleDraweeView draweeView;


    /**
     * 0 means no category is chosen; the category spinner listener updates it.
     */
    public int categoryId = 0;
    private ArrayList<String> categories;

    private ArrayList<taxPercentageInfo> taxPercentage = new ArrayList<>();
    private int taxPercentageId;

    private ArrayList<paymentMethodInfo> paymentMethods = new ArrayList<>();
    private int paymentMethodId;

    private List<supplierInfo> suppliers;
    private String SupplierName;

    private ArrayAdapter adapter_supplier;

    private int originalInvoiceId;
    private boolean isApproved = false;

    private String formatedDate;
    private int invoiceDateCount = 0;
    private int invoiceCurrencyCount = 0;
    public ImageView img1;
    private ImageView imgDetailView;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private DecimalFormat precision = new DecimalFormat("0.00");

    private InvoiceInfo invoiceInfo = new InvoiceInfo();

    private DropDown[] list;

    public String extension = "";

    private SharedPreferences.Editor editor;
    private MainActivity mainActivity;

    public TransactionNotesDialog() {
    }

    private void initVar() {


        // The editor is taken from GlobalVariables.preferences, which must already be set before
        // the view is created, or this line throws a NullPointerException.
        editor = GlobalVariables.preferences.edit();

    }

    /**
     * Stores the activity directly; onCreate takes it again from the host, so a dialog that the
     * framework recreates through the empty constructor still has it.
     */
    public static TransactionNotesDialog newInstance(MainActivity mainActivity) {
        TransactionNotesDialog transactionNotesDialog = new TransactionNotesDialog();
        // Stores the activity directly; onCreate takes it again from the host, so a dialog that
        // the framework recreates through the empty constructor still has it.
        transactionNotesDialog.mainActivity = mainActivity;
        return transactionNotesDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails with ClassCastException if the dialog is hosted by any activity other
        // than MainActivity.
        mainActivity = (MainActivity) requireActivity();
        // The style must be set before the dialog is built, so it is set in onCreate and not
        // later.
        setStyle(STYLE_NO_FRAME, R.style.DialogTheme);
        setCancelable(true);
    }

    private void setData() {
        try {
            //Category
            ArrayList<String> categoryList = new ArrayList<String>();
            // The placeholder at position 0 makes the spinner open with no real choice; the
            // listener maps it back to id 0.
            categoryList.add("Please Select");
            categoryList.addAll(GlobalVariables.dbHelper.getCategories());
            categories = categoryList;

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mainActivity,
                    R.layout.spinner_item_category, categories);
            dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            binding.spCategory.setAdapter(dataAdapter);

            //Set listener for category spinner
            binding.spCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The id is found by the displayed text through the database, not by position.
                    // Android also fires this listener once when the adapter is first shown, which
                    // resets categoryId to 0 at start.
                    String category = binding.spCategory.getSelectedItem().toString();
                    if (!category.equalsIgnoreCase("Please Select")) {
                        categoryId = GlobalVariables.dbHelper.getCategoryId(category);
                    } else {
                        categoryId = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            //tax percentage
            ArrayList<taxPercentageInfo> percentageList = new ArrayList<>();
            taxPercentageInfo percentageInfo = new taxPercentageInfo();
            // The listener compares getSelectedItem().toString() with the placeholder text, so
            // this works only while taxPercentageInfo.toString returns the percentage text set
            // here.
            percentageInfo.setTaxPercentage("Please Select");
            percentageList.add(percentageInfo);
            percentageList.addAll(GlobalVariables.dbHelper.getTaxPercentage());
            taxPercentage = percentageList;

            ArrayAdapter<taxPercentageInfo> dataAdapter2 = new ArrayAdapter<taxPercentageInfo>(mainActivity,
                    R.layout.spinner_item_category, taxPercentage);
            dataAdapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
            binding.spVatGstRate.setAdapter(dataAdapter2);
            binding.spVatGstRate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String percentage = binding.spVatGstRate.getSelectedItem().toString();
                    if (!percentage.equalsIgnoreCase("Please Select")) {
                        taxPercentageId = GlobalVariables.dbHelper.getTaxPercentageId(percentage);
                    } else {
                        taxPercentageId = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // payment method
            ArrayList<paymentMethodInfo> methodList = new ArrayList<>();
            paymentMethodInfo method = new paymentMethodInfo();
            // As with the tax rate, matching the placeholder relies on paymentMethodInfo.toString
            // returning the method name.
            method.setMethodName("Please Select");
            methodList.add(method);
            methodList.addAll(GlobalVariables.dbHelper.getPaymentMethods());
            paymentMethods = methodList;

            ArrayAdapter<paymentMethodInfo> dataAdapter3 = new ArrayAdapter<paymentMethodInfo>(mainActivity,
                    R.layout.spinner_item_category, paymentMethods);
            dataAdapter3.setDropDownViewResource(R.layout.spinner_dropdown_item);
            binding.spPaymentMethod.setAdapter(dataAdapter3);
            binding.spPaymentMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String method = binding.spPaymentMethod.getSelectedItem().toString();
                    if (!method.equalsIgnoreCase("Please Select")) {
                        paymentMethodId = GlobalVariables.dbHelper.getPaymentMethodId(method);
                    } else {
                        paymentMethodId = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } catch (Exception ex) {
            // Any failure while loading stops the remaining spinners from being filled. For
            // example, if getTaxPercentage throws, the tax and payment spinners get no adapter;
            // only a toast reports the failure.
            Toast.makeText(mainActivity, "Failed to fetch record, Please check your internet connection and try again", Toast.LENGTH_LONG).show();
        }
    }

    private void setListener() {

        binding.ivBack.setOnClickListener(this);
        binding.txtBack.setOnClickListener(this);
        binding.ivNext.setOnClickListener(this);
        binding.txtNext.setOnClickListener(this);
        binding.ivBack.setOnClickListener(this);
        // The checkbox stores the inverse of its state: checked writes transactionNotes false and
        // unchecked writes true. apply writes asynchronously.
        binding.cbDontShow.setOnCheckedChangeListener((compoundButton, isChecked) -> {

            if (isChecked) {
                editor.putBoolean("transactionNotes", false);
            } else {
                editor.putBoolean("transactionNotes", true);
            }
            editor.apply();
        });
    }

    /**
     * Performs no checks: it converts the three ids to strings, so an unchosen category is sent as
     * "0", and forwards them with the description text.
     */
    private void validate(boolean isMove) {

        String categoryIdStr = Integer.toString(categoryId);
        String taxPercentageIdStr = Integer.toString(taxPercentageId);
        String paymentMethodIdStr = Integer.toString(paymentMethodId);
        String description = binding.etDescription.getText().toString();

        // mainActivity is normally set in onCreate; the check only skips the hand-off if it is
        // null.
        if (mainActivity != null) {
            mainActivity.setDataFromTransactionNotes(binding.etDescription.getText().toString(),
                    categoryIdStr, taxPercentageIdStr, paymentMethodIdStr, isMove);
        }

    }

    @Override
    public void onClick(View view) {
        // Each button has an image and a label, and both share a case so that tapping either does
        // the same thing.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.txt_back:
                // Values are sent before dismiss, while the binding's views still hold the user's
                // input.
                validate(false);
                dismiss();
                break;
            case R.id.iv_next:
            case R.id.txt_next:
                validate(true);
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container is passed only for layout parameters; with attachToRoot false, the
        // DialogFragment attaches the returned root itself.
        binding = DialogTransactionNotesBinding.inflate(inflater, container, false);
        // This overrides setCancelable(true) from onCreate, so back presses and outside touches do
        // not close the dialog; only the back and next controls do.
        setCancelable(false);

        // Order matters: the editor must exist before setListener's checkbox handler can use it,
        // and setData needs the binding created above.
        initVar();
        setData();
        setListener();

        return binding.getRoot();
    }


}
