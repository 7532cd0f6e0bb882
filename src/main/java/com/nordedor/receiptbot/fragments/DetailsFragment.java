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

import b.i.a.b.c_2;
import b.i.a.b.d_2;
import b.i.a.b.e_2;
import b.i.a.b.f_2;
import b.i.a.b.g_2;
import b.i.a.b.h_2;
import b.i.a.b.q.b_2;
import b.i.a.c.a;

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

    private d_2 imageLoader;
    private c_2 displayOptions;
    private ImageView imgDetailView;

    private EditText etDate, etVendor, etInvoiceNumber, etTaxPercentage, etTaxAmount, etGrossAmount, etNetAmount, etUploadedDate;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    public DetailsFragment() {
        // Required empty public constructor
    }
    public static DetailsFragment newInstance(String param1, String param2) {
        DetailsFragment fragment = new DetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Fills the form from one stored invoice and starts showing its image. The vendor field falls
     * back to "Supplier Name" when the supplier id is "-1", when the lookup or number parse
     * throws, or when the id is null.
     */
    private void setData(InvoiceInfo info){
        String supplierName = "Supplier Name";
        try {
            // "-1" marks an invoice with no supplier, so no database lookup is made for it.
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
        // The image path is turned into a file URI, so a relative path becomes a URI for that path
        // as it stands.
        String imgUri = Uri.fromFile(new File(url)).toString();

        // Show the invoice image through the image loader, taking it from the memory cache when present
        b_2 imageAware = new b_2(imgDetailView);
        // The loader has to be initialised with a configuration before any display, or this
        // throws.
        e_2 configuration = imageLoader.c;
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
        b.i.a.b.r.b_2 listener = imageLoader.e;
        // Options set on this fragment take priority over the defaults in the loader
        // configuration.
        c_2 options = displayOptions == null ? configuration.m : displayOptions;
        // For an empty URI the view's pending cache key is cleared and the empty-URI image is
        // shown. A resource id other than zero wins over the drawable.
        if (TextUtils.isEmpty(imgUri)) {
            imageLoader.d.e.remove(Integer.valueOf(imageAware.a()));
            imageAware.e();
            Drawable emptyUriDrawable = options.e;
            if (emptyUriDrawable != null || options.b != 0) {
                Resources resources = imageLoader.c.a_4;
                int emptyUriRes = options.b;
                imageAware.c(emptyUriRes != 0 ? resources.getDrawable(emptyUriRes) : emptyUriDrawable);
            } else {
                imageAware.c(null);
            }
            imageAware.e();
        } else {
            // The target size starts as the full screen size and is narrowed to the view's own
            // size when that can be found.
            DisplayMetrics displayMetrics = imageLoader.c.a_4.getDisplayMetrics();
            int targetWidth = displayMetrics.widthPixels;
            int targetHeight = displayMetrics.heightPixels;
            b.i.a.b.m.c_2 maxImageSize = a.a;

            View widthView = imageAware.a.get();
            int width;
            if (widthView != null) {
                ViewGroup.LayoutParams params = widthView.getLayoutParams();
                // A measured width is used only when the view allows it and its layout width is
                // not WRAP_CONTENT (-2). Otherwise the layout width is used, and when that is not
                // positive, the view's max width.
                if (imageAware.b_4 && params != null && params.width != -2) {
                    width = widthView.getWidth();
                } else {
                    width = 0;
                }
                if (width <= 0 && params != null) {
                    width = params.width;
                }
            } else {
                width = 0;
            }
            if (width <= 0) {
                ImageView maxWidthView = (ImageView) imageAware.a.get();
                if (maxWidthView != null) {
                    width = b_2.d(maxWidthView, "mMaxWidth");
                }
            }
            if (width > 0) {
                targetWidth = width;
            }

            View heightView = imageAware.a.get();
            int height;
            if (heightView != null) {
                ViewGroup.LayoutParams params = heightView.getLayoutParams();
                // The height follows the same fallback order as the width: measured height, then
                // layout height, then mMaxHeight.
                if (imageAware.b_4 && params != null && params.height != -2) {
                    height = heightView.getHeight();
                } else {
                    height = 0;
                }
                if (height <= 0 && params != null) {
                    height = params.height;
                }
            } else {
                height = 0;
            }
            if (height <= 0) {
                ImageView maxHeightView = (ImageView) imageAware.a.get();
                if (maxHeightView != null) {
                    height = b_2.d(maxHeightView, "mMaxHeight");
                }
            }
            if (height > 0) {
                targetHeight = height;
            }

            b.i.a.b.m.c_2 targetSize = new b.i.a.b.m.c_2(targetWidth, targetHeight);
            String memoryCacheKey = new StringBuilder(imgUri).append("_").append(targetWidth).append("x").append(targetHeight)
                    .toString();
            // The key is recorded against the view before loading, so the engine can tell which
            // request the view currently belongs to.
            imageLoader.d.e.put(imageAware.a(), memoryCacheKey);
            imageAware.e();
            Bitmap bitmap = imageLoader.c.i.a(memoryCacheKey);
            // A cached bitmap that has been recycled is treated as a cache miss.
            if (bitmap != null && !bitmap.isRecycled()) {
                b.i.a.c.c_2.a("Load image from memory cache [%s]", memoryCacheKey);
                if (options.p != null) {
                    g_2 engine = imageLoader.d;
                    // Loads of the same URI share one lock, created the first time the URI is
                    // seen.
                    ReentrantLock lock = engine.f.get(imgUri);
                    if (lock == null) {
                        lock = new ReentrantLock();
                        engine.f.put(imgUri, lock);
                    }
                    h_2 loadingInfo = new h_2(imgUri, imageAware, targetSize, memoryCacheKey, options, listener, null, lock);
                    Handler handler = d_2.a(options);
                    b.i.a.b.l_2 displayTask = new b.i.a.b.l_2(imageLoader.d, bitmap, loadingInfo, handler);
                    // When this option is set the task runs on the calling thread. Otherwise it is
                    // handed to the engine's executor.
                    if (options.s) {
                        displayTask.run();
                    } else {
                        g_2 taskEngine = imageLoader.d;
                        taskEngine.a();
                        taskEngine.c.execute(displayTask);
                    }
                } else {
                    options.q.a(bitmap, imageAware, b.i.a.b.m.d_2.MEMORY_CACHE);
                    imageAware.e();
                }
            } else {
                // On a cache miss the loading placeholder is shown first, with the resource id
                // taking priority over the drawable. If neither is set, the view is cleared only
                // when that option is on.
                Drawable loadingDrawable = options.d;
                if (loadingDrawable != null || options.a != 0) {
                    Resources resources = imageLoader.c.a_4;
                    int loadingRes = options.a;
                    imageAware.c(loadingRes != 0 ? resources.getDrawable(loadingRes) : loadingDrawable);
                } else if (options.g) {
                    imageAware.c(null);
                }
                g_2 engine = imageLoader.d;
                ReentrantLock lock = engine.f.get(imgUri);
                if (lock == null) {
                    lock = new ReentrantLock();
                    engine.f.put(imgUri, lock);
                }
                h_2 loadingInfo = new h_2(imgUri, imageAware, targetSize, memoryCacheKey, options, listener, null, lock);
                Handler handler = d_2.a(options);
                b.i.a.b.j_2 loadTask = new b.i.a.b.j_2(imageLoader.d, loadingInfo, handler);
                if (options.s) {
                    loadTask.run();
                } else {
                    g_2 taskEngine = imageLoader.d;
                    // On a miss the load task is wrapped and handed to a different executor than
                    // the one used for cache hits.
                    taskEngine.d.execute(new f_2(taskEngine, loadTask));
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

        // Display options are rebuilt on every view creation. The builder field values are passed
        // on to the loader as they are.
        imageLoader = d_2.b();
        c_2.b_2 builder = new c_2.b_2();
        builder.h = true;
        builder.i = true;
        builder.g = true;
        builder.b = 0;
        builder.c = 0;
        builder.j = 5;
        builder.a = 0;
        displayOptions = builder.a();
        try {
            int i = 0;
            // mParam1 holds the list position. A null or non-numeric value throws and shows the
            // fetch-failure toast.
            i = Integer.parseInt(mParam1);
            String indx = String.valueOf(i);
            if(i != -1) {
                // Positions start at zero while invoice ids are looked up one higher, so position
                // 0 loads id 1.
                InvoiceInfo info = GlobalVariables.dbHelper.getInvoice(i + 1);
                indx = info.getStatus();
                setData(info);
            }else{
                // A position of -1 means there is no record to show.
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
