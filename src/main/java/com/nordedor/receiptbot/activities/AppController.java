package com.nordedor.receiptbot.activities;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import b.a.c1;
import b.a.n1;
import b.a.u3;
import b.b.b.o;
import b.b.b.p;
import b.i.a.a.a.c.a;
import b.i.a.b.c_2;
import b.i.a.b.d_2;
import b.i.a.b.e_2;
import b.i.a.b.o.b_2;

import com.nordedor.receiptbot.NotificationHandler;

import e.a0.t;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static final String LOG_TAG = "CrashCatch";
    private p mRequestQueue;
    private static AppController mInstance;
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The tag falls back to TAG when the given one is null or empty, so every queued request
     * carries a non-null tag for cancelPendingRequests to match.
     */
    public <T> void addToRequestQueue(o<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    public <T> void addToRequestQueue(o<T> req) {
        req.setTag(TAG);
        getRequestQueue().a(req);
    }

    /**
     * Tags are compared by reference, not equals, so the caller must pass the same object used
     * when queueing. Does nothing if the queue was never created.
     */
    public void cancelPendingRequests(Object tag) {
        p queue = mRequestQueue;
        if (queue != null) {
            if (tag == null) {
                // A null tag throws only once a queue exists; before that it returns quietly.
                throw new IllegalArgumentException("Cannot cancelAll with a null tag");
            }
            // Holding the queue's own set lock stops requests being added or removed while they
            // are cancelled.
            synchronized (queue.b) {
                for (o request : queue.b) {
                    if (request.getTag() == tag) {
                        request.cancel();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate() {
        // These two log levels are set before initialization so its own messages follow them.
        u3.g = 7;
        u3.f = 1;
        //OneSignal Initialization
        u3.E(this);
        u3.X(ONESIGNAL_APP_ID);

        // The handler is set after the app id. If the library flags it, the call below runs at
        // once.
        u3.n = new NotificationHandler();
        if (u3.o) {
            u3.i();
        }

        // This callback is called when a IAM changes states in the app life cycle
        u3.Y(new n1() {

            @Override
            public void onWillDisplayInAppMessage(c1 message) {
                u3.a(7, "MainApplication onWillDisplayInAppMessage", null);
            }

            @Override
            public void onDidDisplayInAppMessage(c1 message) {
                u3.a(7, "MainApplication onDidDisplayInAppMessage", null);
            }

            @Override
            public void onWillDismissInAppMessage(c1 message) {
                u3.a(7, "MainApplication onWillDismissInAppMessage", null);
            }

            @Override
            public void onDidDismissInAppMessage(c1 message) {
                u3.a(7, "MainApplication onDidDismissInAppMessage", null);
            }

        });


        u3.M(false);
        u3.a0(false);

        // The cache folder sits on shared external storage and is created before the disk cache
        // below is built on it. The result of mkdirs is ignored, so a failure shows up only later
        // in the image loader.
        File file = new File(Environment.getExternalStorageDirectory() + "/Nordedor/Cache");
        if (!file.exists()) {
            file.mkdirs();
        }

        // UIL configuration for efficient background image loading
        c_2.b_2 optionsBuilder = new c_2.b_2();
        optionsBuilder.h = true;
        optionsBuilder.i = true;
        optionsBuilder.g = true;
        optionsBuilder.b = 0;
        optionsBuilder.c = 0;
        optionsBuilder.j = 5;
        optionsBuilder.a = 0;
        // 300 is passed to the display option; the options are built once and shared by every
        // image load.
        optionsBuilder.q = new b_2(300);
        c_2 default_options = optionsBuilder.a();

        e_2.b_2 configBuilder = new e_2.b_2(getApplicationContext());
        configBuilder.m = default_options;
        configBuilder.h = new b.i.a.a.b.b.b_2();
        // Both warnings check what the builder held before this point and log only on overlap; the
        // disk cache and name generator are stored afterwards.
        b.i.a.a.a.b.b_2 diskCache = new b.i.a.a.a.b.b_2(file);
        if (configBuilder.g > 0L) {
            b.i.a.c.c_2.c(5, null, "diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
        }
        if (configBuilder.j != null) {
            b.i.a.c.c_2.c(5, null, "diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        }
        configBuilder.i = diskCache;
        a fileNameGenerator = new a();
        // the disk cache is already set here, so this overlap warning is always logged
        b.i.a.c.c_2.c(5, null, "diskCache() and diskCacheFileNameGenerator() calls overlap each other");
        configBuilder.j = fileNameGenerator;
        e_2 config = configBuilder.a();

        // The image loader must be set up with this config before any screen asks it for an image.
        d_2.b().c(config);

        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
    }

    /**
     * Created lazily on first use and not synchronized, so the first call should come from one
     * thread.
     */
    public p getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = t.L0(this);
        }
        return mRequestQueue;
    }

    public void reportCrash(Throwable e) {

        String osVersion = Build.VERSION.RELEASE;
        int apiVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Only the country code of the current locale goes into the report, for example "US".
        String location = getResources().getConfiguration().locale.getCountry();

        String content = "------------------------\n";
        content += ("MANUFACTURER : " + manufacturer + " (Model: " + model + ")\n");
        content += ("Android SDK: " + apiVersion + " (" + osVersion + ")\n");

        content += "------------------------\n";
        content += ("LOCATION : " + location + "\n");

        content += "-------------------------\n";
        content += "MESSAGE: " + "\n";
        // getMessage may be null, which then appears as the text "null".
        content += e.getMessage() + "\n";

        content += "-------------------------\n";
        content += "STACK TRACE: " + "\n";
        content += toString(e.getStackTrace()) + "\n";

        // The timestamp labels the subject only. No file is written.
        String fileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // add recipients
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Crash Report " + fileName);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.setData(Uri.parse("mailto:crashes@mailhost.example"));
        // NEW_TASK is needed because this starts an activity from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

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
        // The Throwable is put into the intent as a Serializable, so its whole cause chain has to
        // be serializable.
        intent.putExtra("e", e);
        startActivity(intent);
    }

    public static class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        private final Handler mHandler;

        public UncaughtHandler(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable e) {
            String message = "Caught the exception in the background " + thread + " propagating it " +
                    "to the UI thread, e:";

            final int tid = android.os.Process.myTid();
            final String threadName = thread.getName();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    throw new BackgroundException(e, tid, threadName);
                }
            }).start();
        }
    }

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
