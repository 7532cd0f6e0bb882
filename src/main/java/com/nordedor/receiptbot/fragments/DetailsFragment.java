/*
 * Shows one stored invoice as a form of text fields plus its image. The first argument is a
 * position string that onCreate stores. onCreateView inflates the views, builds the image options,
 * parses that position, fetches the invoice from the shared database helper and hands it to
 * setData. setData needs the views, the loader and its options assigned first, so it runs only at
 * the end of onCreateView. Parse, lookup and display errors end in a toast, not a crash.
 */
package com.nordedor.receiptbot.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.nordedor.receiptbot.R;
import com.nordedor.receiptbot.utils.GlobalVariables;
import com.nordedor.receiptbot.utils.InvoiceInfo;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DetailsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DetailsFragment extends Fragment {

    /**
     * Assigned in onCreateView before setData first uses them.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ImageView imgDetailView;

    /**
     * Filled once by setData from an InvoiceInfo; nothing in this class reads their text back.
     */
    private EditText etDate, etVendor, etInvoiceNumber, etTaxPercentage, etTaxAmount, etGrossAmount, etNetAmount, etUploadedDate;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public DetailsFragment() {
        // Required empty public constructor
    }
    /**
     * The first string must parse as an int for onCreateView to load anything; the bundle keeps
     * both values across fragment recreation.
     */
    public static DetailsFragment newInstance(String param1, String param2) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The supplier id "-1" keeps the placeholder name, and any other id is parsed and looked up. A
     * non-numeric id or a failing lookup also falls back to the placeholder instead of
     * propagating, so only the later steps can fail the whole call.
     */
    private void setData(InvoiceInfo info){
        String supplierName = "Supplier Name";
        try {
            if (!info.getSupplierId().equalsIgnoreCase("-1")) {
                supplierName = GlobalVariables.dbHelper.getSupplierName(Integer.parseInt(info.getSupplierId()));
            }
        }catch (Exception e){
            supplierName = "Supplier Name";
        }
        etVendor.setText(supplierName);
        etDate.setText(info.getInvoiceDate());
        etInvoiceNumber.setText(info.getInvoiceNumber());
        etTaxPercentage.setText(String.valueOf(info.getTaxPercentage()));
        etTaxAmount.setText(String.valueOf(info.getTaxAmount()));
        etGrossAmount.setText(String.valueOf(info.getGrossAmount()));
        etNetAmount.setText(String.valueOf(info.getNetAmount()));
        etUploadedDate.setText(info.getUploadedDate());

        String url = info.getImagePath();
        // The stored path is treated as a local file and turned into a file URI for the loader; a
        // null path makes the File constructor throw, which ends in onCreateView's fetch-failure
        // toast.
        String imgUri = Uri.fromFile(new File(url)).toString();

        // Show the invoice image through the image loader, taking it from the memory cache when present
        imageLoader.displayImage(imgUri, imgDetailView, displayOptions);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParam1 stays null, and the parse in onCreateView then throws.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_details, container, false);
        imgDetailView = (ImageView) rootView.findViewById(R.id.imgDetailView);

        etDate = (EditText) rootView.findViewById(R.id.et_date);
        etVendor = (EditText) rootView.findViewById(R.id.et_vendor);
        etInvoiceNumber = (EditText) rootView.findViewById(R.id.et_invoiceNumber);
        etTaxPercentage = (EditText) rootView.findViewById(R.id.et_taxPercentage);
        etTaxAmount = (EditText) rootView.findViewById(R.id.et_taxAmount);
        etGrossAmount = (EditText) rootView.findViewById(R.id.et_grossAmount);
        etNetAmount = (EditText) rootView.findViewById(R.id.et_netAmount);
        etUploadedDate = (EditText)rootView.findViewById(R.id.et_uploadedDate);

        // The options cache decoded images in memory and on disk, clear the view before each load
        // so an earlier image does not stay visible, and scale the image down to the view's size.
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.resetViewBeforeLoading(true);
        builder.showImageForEmptyUri(0);
        builder.showImageOnFail(0);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.showImageOnLoading(0);
        displayOptions = builder.build();
        try {
            int i = 0;
            // The position maps one above itself: "0" calls getInvoice(1), "4" calls
            // getInvoice(5), "-1" shows the no-record toast, and null or non-numeric text throws
            // into the catch below.
            i = Integer.parseInt(mParam1);
            String indx = String.valueOf(i);
            if(i != -1) {
                InvoiceInfo info = GlobalVariables.dbHelper.getInvoice(i + 1);
                indx = info.getStatus();
                setData(info);
            }else{
                Toast.makeText(getActivity(),"No record found, Please contact our support team.", Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(getActivity(),"Failed to fetch record, Please check your internet connection and try again.",Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
