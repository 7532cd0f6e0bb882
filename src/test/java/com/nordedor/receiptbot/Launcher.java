/*
 * launch drives a single cold start and then reports what ends up on screen. It creates every
 * declared provider, resolves and builds the launcher activity, and waits for the next activity
 * that the splash screen starts. That second activity is the one printed and drawn. printTexts
 * walks the view tree recursively to produce the text listing.
 */
package com.nordedor.receiptbot;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would, with the host's part only (README: mvn -q test -Dtest=Launcher): installs the
 * content providers that the manifest declares (WorkManager's initializer, the FileProvider), creates the
 * activity that the manifest names as launcher, runs the main looper through the splash delay, then prints the
 * screen that shows with its texts and saves it as target/screen.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        AppHarness.reset();
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // GET_PROVIDERS fills providers with the manifest's declarations. Each one is instantiated
        // by its class name and created with its own ProviderInfo, so it sees its authority as it
        // would on a device.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(app, PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
        // Resolving by ACTION_MAIN and CATEGORY_LAUNCHER within this package finds the launcher
        // activity without naming it. The first match is used, so at least one must be declared,
        // or get(0) throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app);
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(found.get(0).activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();
        // peekNextStartedActivity leaves the intent in the queue, so the following
        // getNextStartedActivity can still take it.
        AppHarness.waitFor("the splash delay", () -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The started intent is only recorded, so the activity it names is built here with that
        // same intent to show the screen the app moved to.
        screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Idling runs the work the new screen posted during setup, so the texts and the drawing
        // reflect the settled state.
        AppHarness.idle();

        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        printTexts(screen.getWindow().getDecorView(), "  ");
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. That size is available only because
        // setup has already measured and laid out the view.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
    }

    private static void printTexts(View view, String indent) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView falls back to its hint, so empty input fields still show what they
            // ask for. A view with neither text nor hint prints nothing.
            CharSequence shown = text.length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are printed with the same indent as their parent, so the listing is
                // flat rather than nested.
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
