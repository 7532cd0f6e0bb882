/*
 * Stand-in for the Pix image picker (com.fxn769:pix 1.x, package com.fxn.pix): it is not served, and its camera and
 * gallery screens need a device. Pix.start(activity, requestCode) opens this small picker activity, which lists the
 * pictures (jpg, jpeg, png, webp) in the app's external Pictures and external cache folders, newest first, and
 * answers RESULT_OK with the chosen path in the String-ArrayList extra "image_results" (back answers
 * RESULT_CANCELED).
 * Manifest: <activity android:name="com.fxn.pix.Pix" />
 */
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Pix extends Activity {

    public static final String IMAGE_RESULTS = "image_results";

    public static void start(FragmentActivity context, int requestCode) {
        context.startActivityForResult(new Intent(context, Pix.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Pick a picture");
        final List<File> pictures = findPictures();
        if (pictures.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No pictures found");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        List<String> names = new ArrayList<>();
        for (File picture : pictures) {
            names.add(picture.getName());
        }
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(pictures.get(position).getAbsolutePath());
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, paths));
            finish();
        });
        setContentView(list);
    }

    private List<File> findPictures() {
        List<File> found = new ArrayList<>();
        // Only these two app folders are searched; the Pix library reads the device gallery
        // through MediaStore and also offers the camera.
        for (File dir : new File[]{getExternalFilesDir(Environment.DIRECTORY_PICTURES), getExternalCacheDir()}) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp"))) {
                    found.add(file);
                }
            }
        }
        found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return found;
    }
}
