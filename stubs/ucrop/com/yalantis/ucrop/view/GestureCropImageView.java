/*
 * Stand-in for uCrop 2.2.x's GestureCropImageView (the served 2.2.0 has no UCropFragment and needs the old support
 * library): shows the picture of the given Uri, fitted to the view, read at most about 2048 pixels a side.
 */
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picture on the calling thread, doubling inSampleSize until both sides fit within
 * 2048 (5000x3000 gets 4, about 1250x750), and throws on failure, unlike uCrop, which loads in the
 * background and reports to a listener.
 */
public class GestureCropImageView extends ImageView {

    private static final int MAX_SIDE = 2048;

    private Uri mImageInputUri;
    private Uri mImageOutputUri;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImageUri(Uri imageUri, Uri outputUri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(imageUri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize > MAX_SIDE
                || options.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode the picture " + imageUri);
        }
        mImageInputUri = imageUri;
        mImageOutputUri = outputUri;
        setImageBitmap(bitmap);
    }

    private InputStream open(Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
    }

    public Uri getImageInputUri() {
        return mImageInputUri;
    }

    public Uri getImageOutputUri() {
        return mImageOutputUri;
    }
}
