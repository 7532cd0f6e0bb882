/*
 * Sets up process-wide services when the app starts: a Volley request queue created on first use,
 * push and in-app messaging, an image loader with a disk cache under external storage, and a
 * default handler for uncaught exceptions. getInstance returns the instance stored in onCreate, so
 * it is null until onCreate has run; the request-queue methods, the crash screen and
 * UncaughtHandler's posted runnable all reach the app through it. An uncaught error goes from
 * UncaughtHandler to showCrashDisplayActivity, and an error from a background thread is first
 * wrapped in BackgroundException with that thread's id and name. reportCrash builds a plain-text
 * device and stack report and hands it to a mail app.
 */
package com.nordedor.receiptbot.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.onesignal.OSInAppMessage;
import com.onesignal.OSInAppMessageLifecycleHandler;
import com.onesignal.OneSignal;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.nordedor.receiptbot.NotificationHandler;

import com.android.volley.toolbox.Volley;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppController extends Application {

    /**
     * Default tag for queued requests, so cancelPendingRequests(TAG) cancels every request that
     * was added without its own tag.
     */
    public static final String TAG = AppController.class.getSimpleName();
    private static final String LOG_TAG = "CrashCatch";
    private RequestQueue mRequestQueue;
    /**
     * Static so that exception handlers and other classes can reach the application without a
     * Context.
     */
    private static AppController mInstance;
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * A null or empty tag falls back to TAG; for example, passing "" makes the request cancellable
     * through cancelPendingRequests(TAG).
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Reads the field instead of calling getRequestQueue, so cancelling never creates a queue;
        // if no queue exists yet, there is nothing to cancel.
        RequestQueue queue = mRequestQueue;
        if (queue != null) {
            queue.cancelAll(tag);
        }
    }

    @Override
    public void onCreate() {
        mInstance = this;
        // An error that no thread catches opens the crash screen.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(new Handler(getMainLooper())));
        // The first level sets logcat output and the second sets on-screen alerts, so everything
        // is logged and nothing is shown to the user.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        //OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // The handler is set after the app id.
        OneSignal.setNotificationOpenedHandler(new NotificationHandler());

        // This callback is called when a IAM changes states in the app life cycle
        OneSignal.setInAppMessageLifecycleHandler(new OSInAppMessageLifecycleHandler() {

            @Override
            public void onWillDisplayInAppMessage(OSInAppMessage message) {
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "MainApplication onWillDisplayInAppMessage");
            }

            @Override
            public void onDidDisplayInAppMessage(OSInAppMessage message) {
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "MainApplication onDidDisplayInAppMessage");
            }

            @Override
            public void onWillDismissInAppMessage(OSInAppMessage message) {
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "MainApplication onWillDismissInAppMessage");
            }

            @Override
            public void onDidDismissInAppMessage(OSInAppMessage message) {
                OneSignal.onesignalLog(OneSignal.LOG_LEVEL.VERBOSE, "MainApplication onDidDismissInAppMessage");
            }

        });


        // Passing false lets in-app messages display.
        OneSignal.pauseInAppMessages(false);
        OneSignal.setLocationShared(false);

        // Directory that the disk cache is built on below; it is created with any missing parents
        // before the loader configuration uses it.
        File file = new File(Environment.getExternalStorageDirectory() + "/Nordedor/Cache");
        if (!file.exists()) {
            file.mkdirs();
        }

        // UIL configuration for efficient background image loading
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.resetViewBeforeLoading(true);
        // A resource id of 0 means no placeholder image for an empty URI, a failed load or a load
        // in progress.
        optionsBuilder.showImageForEmptyUri(0);
        optionsBuilder.showImageOnFail(0);
        // EXACTLY scales decoded images down to the target view size to save memory.
        optionsBuilder.imageScaleType(ImageScaleType.EXACTLY);
        optionsBuilder.showImageOnLoading(0);
        optionsBuilder.displayer(new FadeInBitmapDisplayer(300));
        DisplayImageOptions default_options = optionsBuilder.build();

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        configBuilder.defaultDisplayImageOptions(default_options);
        // Weak references let the garbage collector reclaim cached bitmaps under memory pressure.
        configBuilder.memoryCache(new WeakMemoryCache());
        configBuilder.diskCache(new UnlimitedDiskCache(file));
        // Cache file names come from the hash code of each image URI.
        configBuilder.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
        ImageLoaderConfiguration config = configBuilder.build();

        // Must run before any ImageLoader display call, because the loader needs this
        // configuration first.
        ImageLoader.getInstance().init(config);

        super.onCreate();
    }

    /**
     * Creates the queue on first use and returns that same queue on every later call.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        return mRequestQueue;
    }

    /**
     * Builds sections for device and OS, locale country, exception message and stack frames, then
     * opens a mail compose screen with a timestamp in yyyyMMdd_HHmmss form in the subject.
     */
    public void reportCrash(Throwable e) {

        String osVersion = Build.VERSION.RELEASE;
        int apiVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Country code of the current locale, for example "US"; it is empty when the locale has no
        // country.
        String location = getResources().getConfiguration().locale.getCountry();

        String content = "------------------------\n";
        content += ("MANUFACTURER : " + manufacturer + " (Model: " + model + ")\n");
        content += ("Android SDK: " + apiVersion + " (" + osVersion + ")\n");

        content += "------------------------\n";
        content += ("LOCATION : " + location + "\n");

        content += "-------------------------\n";
        content += "MESSAGE: " + "\n";
        content += e.getMessage() + "\n";

        content += "-------------------------\n";
        content += "STACK TRACE: " + "\n";
        content += toString(e.getStackTrace()) + "\n";

        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // add recipients
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Crash Report " + fileName);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setData(Uri.parse("mailto:crashes@mailhost.example"));
        // Needed because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Returns "" for null; otherwise puts each frame on its own line, so two frames a and b give
     * "a\nb\n".
     */
    public static String toString(StackTraceElement[] stackTraceElements) {

        if (stackTraceElements == null)
            return "";

        StringBuilder stackTrace = new StringBuilder();
        for (StackTraceElement traceElement : stackTraceElements) {
            stackTrace.append(traceElement.toString()).append("\n");
        }

        return stackTrace.toString();
    }

    public void showCrashDisplayActivity(Throwable e) {
        Intent intent = new Intent(this, CrashDisplayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The Throwable goes into the extra as a Serializable under key "e", which
        // CrashDisplayActivity reads.
        intent.putExtra("e", e);
        startActivity(intent);
    }

    /**
     * Holds a Handler on the main looper so that crashes from background threads can be shown from
     * the UI thread.
     */
    public static class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        private final Handler mHandler;

        public UncaughtHandler(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable e) {
            String message = "Caught the exception in the background " + thread + " propagating it " +
                    "to the UI thread, e:";

            // myTid is read here, on the failing thread; inside the posted runnable it would
            // return the main thread's id.
            final int tid = android.os.Process.myTid();
            final String threadName = thread.getName();
            if (thread == Looper.getMainLooper().getThread()) {
                // The UI thread's loop has ended with this error, so nothing posted to it would run.
                getInstance().showCrashDisplayActivity(e);
                return;
            }
            // A background failure is shown from the main thread, wrapped so the crash screen also
            // gets the thread id and name.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getInstance().showCrashDisplayActivity(new BackgroundException(e, tid, threadName));
                }
            });
        }
    }

    /**
     * Keeps the original error as its cause and adds the thread id and name; its fields are an int
     * and a String, so it can still travel as a Serializable extra.
     */
    public static class BackgroundException extends RuntimeException {
        public final int tid;
        public final String threadName;

        public BackgroundException(Throwable e, int tid, String threadName) {
            super(e);
            this.tid = tid;
            this.threadName = threadName;
        }
    }
}
