/*
 * Stand-in for uCrop 2.2.x's UCropActivity (the served 2.2.0 has no UCropFragment and needs the old support
 * library). A plain screen: a bar in the toolbar colours with Cancel (android.R.id.button2), the title and Done
 * (android.R.id.button1) above the picture. Done writes the whole source picture, scaled down to the maximum result
 * size if one is set, to the destination Uri in the compression format and quality of the options, and answers
 * RESULT_OK with UCrop.EXTRA_OUTPUT_URI (or RESULT_ERROR with UCrop.EXTRA_ERROR); Cancel and back answer
 * RESULT_CANCELED with no data. Manifest: <activity android:name="com.yalantis.ucrop.UCropActivity" />
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yalantis.ucrop.view.UCropView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        getWindow().setStatusBarColor(extras.getInt(UCrop.Options.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        // Done saves the whole picture at once on the main thread; uCrop crops the chosen area,
        // with rotation and scale, in a background task.
        setContentView(screen(this, extras, true, v -> {
            try {
                setResult(RESULT_OK, cropAndSave(this, extras));
            } catch (Exception e) {
                setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            finish();
        }, v -> finish()));
    }

    /** The screen shared with UCropFragment: a bar (with Cancel and a title when withCancel) and the picture. */
    static View screen(Context context, Bundle extras, boolean withCancel, View.OnClickListener done,
                       View.OnClickListener cancel) {
        int widgetColor = extras.getInt(UCrop.Options.EXTRA_UCROP_WIDGET_COLOR_TOOLBAR, Color.WHITE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_UCROP_ROOT_VIEW_BACKGROUND_COLOR, Color.BLACK));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(extras.getInt(UCrop.Options.EXTRA_TOOL_BAR_COLOR, Color.DKGRAY));
        TextView title = new TextView(context);
        title.setTextColor(widgetColor);
        title.setPadding(24, 0, 24, 0);
        if (withCancel) {
            bar.addView(button(context, android.R.id.button2, "Cancel", widgetColor, cancel));
            String text = extras.getString(UCrop.Options.EXTRA_UCROP_TITLE_TEXT_TOOLBAR);
            title.setText(text != null ? text : "Edit Photo");
        }
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(context, android.R.id.button1, "Done", widgetColor, done));

        UCropView cropView = new UCropView(context);
        try {
            cropView.getCropImageView().setImageUri(extras.getParcelable(UCrop.EXTRA_INPUT_URI),
                    extras.getParcelable(UCrop.EXTRA_OUTPUT_URI));
        } catch (Exception e) {
            // the picture is not shown; Done reports the error
        }
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(cropView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private static Button button(Context context, int id, String text, int color, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(listener);
        return button;
    }

    /** Writes the source picture to the destination and gives the result data UCrop.getOutput reads. */
    static Intent cropAndSave(Context context, Bundle extras) throws IOException {
        Uri input = extras.getParcelable(UCrop.EXTRA_INPUT_URI);
        Uri output = extras.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        if (input == null || output == null) {
            throw new IOException("Both input and output Uri must be specified");
        }
        ContentResolver resolver = context.getContentResolver();
        Bitmap bitmap;
        try (InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath())
                : resolver.openInputStream(input)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode the picture " + input);
        }
        int maxX = extras.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = extras.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (bitmap.getWidth() > maxX || bitmap.getHeight() > maxY)) {
            float scale = Math.min(maxX / (float) bitmap.getWidth(), maxY / (float) bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                extras.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
        int quality = extras.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : resolver.openOutputStream(output)) {
            if (out == null || !bitmap.compress(format, quality, out)) {
                throw new IOException("Cannot write the picture to " + output);
            }
        }
        return new Intent()
                .putExtra(UCrop.EXTRA_OUTPUT_URI, output)
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, bitmap.getWidth())
                .putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, bitmap.getHeight());
    }
}
